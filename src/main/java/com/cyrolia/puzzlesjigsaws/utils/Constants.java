/*
 * Holds app-wide constant codes, sizes and a colour palette, plus a formatter that turns
 * milliseconds into an hh:mm:ss string.
 */
package com.cyrolia.puzzlesjigsaws.utils;

import com.cyrolia.puzzlesjigsaws.MyApplication;

import java.util.ArrayList;

public class Constants {

	

	public static final int SOUND_UP = 1;
	public static final int SOUND_JOIN = 2;
	public static final int SOUND_ROTATION1 = 3;
	public static final int SOUND_SHUFFLE = 4;
	public static final int SOUND_APPLAUSE = 5;
	public static final int SOUND_ROTATION2 = 6;





	public static final String SUPERPUZZLE1 = "1001";
	public static final String SUPERPUZZLE2 = "1002";
	public static final String SUPERPUZZLE3 = "1003";
	public static final String SUPERPUZZLE4 = "1004";

	public static final String SUPERPUZZLE5 = "1005";
	public static final String SUPERPUZZLE6 = "1006";
	public static final String SUPERPUZZLE7 = "1007";
	public static final String SUPERPUZZLE8 = "1008";


	public static final int DURACIO_ANIMACIO = 2000;
	public static final int DURACIO_MOSTRA = 2000;
	public static final int DURACIO_FINISH = 6000;

	public static final int PANTALLA_SPLASH = 0;
	public static final int PANTALLA_MENU = 1;
	public static final int PANTALLA_INSTRUCCIONS = 2;
	public static final int PANTALLA_SELECT_PUZZLE = 3;
	public static final int PANTALLA_GAME= 4;
	public static final int PANTALLA_FINISH_GAME= 5;
	public static final int PANTALLA_CREATE_PUZZLE = 6;
	public static final int PANTALLA_SELECT_COLLECTION = 7;
	public static final int PANTALLA_NEW_PUZZLE = 8;
	public static final int PANTALLA_OPCIONS = 9;

	public static final int TAMANY_FICHA = 100 ;
	public static final int TAMANY_INTERIOR = 66;

	public static final int RIGHT_ALIGN = 2;
	public static final int LEFT_ALIGN = 1;
	public static final int CENTER_ALIGN = 0;


	/**
	 * Read once from MyApplication when this class is first initialised, so later size changes are
	 * not reflected here.
	 */
	public static final int DEVICE_WIDTH = MyApplication.getWidth ();
	public static final int DEVICE_HEIGHT = MyApplication.getHeight ();
	
	/**
	 * Pads only to two digits; values of 100 or more keep all their digits.
	 */
	private static String addZeros (long l)
	{
		if (l<10)
			return "0"+l ;
		else 
			return ""+l;
	}
	/**
	 * Truncates to whole seconds and clamps negatives to zero; e.g. 3725000 ms gives 3725 s, so
	 * 01:02:05. Hours are not wrapped, so 100 hours prints as 100:00:00.
	 */
	public static String getTimeStr (long millis)
	{
		long secs = millis / 1000;
		if (secs<0)
			secs=0;
		String result="";
		
		String s = addZeros (secs%60);		
		String m = addZeros ((secs%3600)/60);
		String h = addZeros (secs/3600);
		result = h+":"+m+":"+s;		
		
		return result;
	}
	
	/**
	 * Each entry has a red, green or blue of 1 or more, so Color stores these numbers unscaled as
	 * 0–255 channels.
	 */
	public static final ArrayList<Color> colors = new ArrayList<Color> ();
	static 
	{
		colors.add (new Color (0,160,220,255));
		colors.add (new Color (35,42,131,255));
		colors.add (new Color (229,0,125,255));
		colors.add (new Color (227,32,33,255));
		colors.add (new Color (255,233,0,255));
		colors.add (new Color (0,148,72,255));			
	}
	
	/**
	 * Read pairwise by index: entries 0 to 3 give (-1,0), (0,1), (1,0) and (0,-1), four unit steps
	 * a quarter turn apart.
	 */
	public static final float[] vecRotacioX = new float [] {-1,0,1,0,};
	public static final float[] vecRotacioY = new float [] {0,1,0,-1};
	
}
