/*
 * Describes one puzzle in the list by id, image file, name and author, and keeps play statistics
 * per difficulty in three slots. Every getter and setter sends super puzzles, recognised by
 * matching the id against eight constants, to slot 0, so they share one set of statistics whatever
 * difficulty is passed.
 */
package com.cyrolia.puzzlesjigsaws.model;

import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PuzzleHdr 
{
	public String idPuzzle;
	public String imgFile;
	public String name;
	public String author;
	
	/**
	 * Slots 0 to 2 by difficulty index; a best time of -1 with a current time of 0 is what
	 * isDefaultValues treats as never played.
	 */
	private final Statistic[] statistic = new Statistic[3];
	
	public PuzzleHdr ()
	{
		for (int i = 0 ; i < 3; i++)
		{
			statistic[i] = new Statistic();
			statistic[i].completatActual = 0;
			statistic[i].tempsActual = 0;
			statistic[i].millorTemps = -1;
			statistic[i].millorCompletat = 0;
		}
	}
	
	
	/**
	 * Unlike the getters and setters, it does not redirect super puzzles to slot 0.
	 */
	public boolean isDefaultValues(int dificultat)
	{
		return statistic[dificultat].tempsActual == 0 && statistic[dificultat].millorTemps == -1;
	}
	
	public int getTempsActual(int dificultat) 
	{
		if (isSuperPuzzle())
			dificultat = 0;
		return statistic[dificultat].tempsActual;
	}
	
	public int getCompletatActual(int dificultat)
	{
		if (isSuperPuzzle())
			dificultat = 0;
		return statistic[dificultat].completatActual;
	}
	
	public int getMillorTemps(int dificultat) 
	{
		if (isSuperPuzzle())
			dificultat = 0;
		return statistic[dificultat].millorTemps;
	}
	
	public int getMillorCompletat(int dificultat)
	{
		if (isSuperPuzzle())
			dificultat = 0;
		return statistic[dificultat].millorCompletat;
	}
	
	

	public void setTempsActual(int tempsActual, int dificultat) 
	{
		if (isSuperPuzzle())
			dificultat = 0;
		this.statistic[dificultat].tempsActual = tempsActual;
	}
	
	public void setCompletatActual(int completatActual, int dificultat)
	{
		if (isSuperPuzzle())
			dificultat = 0;
		this.statistic[dificultat].completatActual = completatActual;
	}
	
	public void setMillorTemps(int millorTemps, int dificultat) 
	{
		if (isSuperPuzzle())
			dificultat = 0;
		this.statistic[dificultat].millorTemps = millorTemps;
	}
	
	public void setMillorCompletat(int millorCompletat, int dificultat)
	{
		if (isSuperPuzzle())
			dificultat = 0;
		this.statistic[dificultat].millorCompletat = millorCompletat;
	}
		
	
	
	/**
	 * Gives the piece-count label for super puzzles, so the 486-piece grids built by Puzzle get
	 * the 500 label, 726 gets 750 and 1014 gets 1000; other puzzles get null.
	 */
	public String getDifficultyString() 	
	{
		if (idPuzzle.equals(Constants.SUPERPUZZLE1) || idPuzzle.equals(Constants.SUPERPUZZLE2) || idPuzzle.equals(Constants.SUPERPUZZLE5) || idPuzzle.equals(Constants.SUPERPUZZLE6))
			return MyApplication.getAppContext().getResources().getString(R.string.pieces500);
		if (idPuzzle.equals(Constants.SUPERPUZZLE3) || idPuzzle.equals(Constants.SUPERPUZZLE7))
			return MyApplication.getAppContext().getResources().getString(R.string.pieces750);
		if (idPuzzle.equals(Constants.SUPERPUZZLE4) || idPuzzle.equals(Constants.SUPERPUZZLE8))
			return MyApplication.getAppContext().getResources().getString(R.string.pieces1000);
		return null;
	}
	
	public boolean isSuperPuzzle()
	{
		if (idPuzzle.equals(Constants.SUPERPUZZLE1) || idPuzzle.equals(Constants.SUPERPUZZLE2) || idPuzzle.equals(Constants.SUPERPUZZLE3) || idPuzzle.equals(Constants.SUPERPUZZLE4) )
			return true;
		if (idPuzzle.equals(Constants.SUPERPUZZLE5) || idPuzzle.equals(Constants.SUPERPUZZLE6) || idPuzzle.equals(Constants.SUPERPUZZLE7) || idPuzzle.equals(Constants.SUPERPUZZLE8))
			return true;
		return false;
	}
	
	/**
	 * Current and best time and completion for one difficulty; the constructor sets best time to
	 * -1 and the other fields to 0.
	 */
	class Statistic
	{
		int tempsActual;
		int completatActual;
		int millorTemps;
		int millorCompletat;
	}
}
