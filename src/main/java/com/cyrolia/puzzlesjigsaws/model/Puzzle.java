/*
 * Holds a jigsaw board as an ordered list of piece groups, where list order is drawing order and
 * the last group is the one being dragged or rotated. startPuzzle fills the list in one of two
 * ways: it resumes the saved XML for the selected puzzle and difficulty through load, or it deals
 * one single-piece group per grid cell with matching edge codes, random spots and random turns.
 * The touch methods and doubleTap pick the topmost group under a point, move it to the end and
 * then move or rotate it. touchesEnded and moure then try to join it with the others and call
 * finishPuzzle once one group is left. draw needs startPuzzle to have run first, and save writes
 * the list back and reports a solved percentage.
 */
package com.cyrolia.puzzlesjigsaws.model;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;
import com.cyrolia.puzzlesjigsaws.utils.Costats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Puzzle 
{
	

	/**
	 * Grid size in pieces across and down, set by startPuzzle; save treats 0 as no puzzle started,
	 * and load needs both set to check the piece count.
	 */
	public int numeroFichesX;
	public int numeroFichesY;
	/**
	 * True while the top group runs a rotation started by doubleTap; moure clears it when rotar
	 * returns false, and while it is set no drag can start.
	 */
	private boolean rotant;
	/**
	 * True from a touchesBegan that hit a group until touchesEnded; touchesMoved acts only while
	 * it is set.
	 */
	private boolean moventse;
	
	/**
	 * Direct native-order buffer of shorts that draw and drawResolt hand to glVertexPointer as
	 * two-component short vertices; OpenGL ES client arrays need a direct buffer.
	 */
	private final ShortBuffer vertices;

	
	/**
	 * Groups in back-to-front order; the last element is the top group that drags, rotations and
	 * joins act on, and each join removes the other group from the list.
	 */
	private Vector<GrupFiches> grupsFiches;
	
	
	public Puzzle()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(24 * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertices = byteBuffer.asShortBuffer();
		// Four rows of six shorts are written and then flipped, so the limit is 24 and the
		// position is back at 0 when GL reads the buffer.
		vertices.put(new short[] {
	              50,  50, -50,  50,   0,   0,
	              50, -50,  50,  50,   0,   0,
	             -50, -50,  50, -50,   0,   0,
	             -50,  50, -50, -50,   0,   0,
           });
		((Buffer) vertices).flip();
	}
	
	/**
	 * Clears any old groups, sets the grid size, then resumes the saved game or deals a new one;
	 * puzzleResolt is reset and set again only when a resumed save holds a single group.
	 */
	public void startPuzzle(boolean newOne) 
	{
		PuzzleHdr puzzle = GameClass.getInstance().llistaPuzzles.selectedPuzzle;
		int difficulty = GameClass.getInstance().llistaPuzzles.selectedDificulty;
		
		moventse = false;
		rotant = false;
		
		// Old groups are destroyed before the list is emptied; on the first call the list is
		// created instead.
		if (grupsFiches != null)
		{
			for (GrupFiches myGrupFicha : grupsFiches)
				myGrupFicha.destroy();
		
			grupsFiches.removeAllElements();
		}
		else
		{
			grupsFiches = new Vector<GrupFiches>();
		}
		
		// Super puzzles have fixed grids: 18 by 27 gives 486 pieces, 22 by 33 gives 726 and 26 by
		// 39 gives 1014, all in a 2:3 ratio.
		if (puzzle.idPuzzle.equals(Constants.SUPERPUZZLE1) || puzzle.idPuzzle.equals(Constants.SUPERPUZZLE5))
		{
			numeroFichesX = 18;
			numeroFichesY = 27;
		}
		else if (puzzle.idPuzzle.equals(Constants.SUPERPUZZLE2) || puzzle.idPuzzle.equals(Constants.SUPERPUZZLE6))
		{
			numeroFichesX = 18;
			numeroFichesY = 27;
		}
		else if (puzzle.idPuzzle.equals(Constants.SUPERPUZZLE3) || puzzle.idPuzzle.equals(Constants.SUPERPUZZLE7))
		{
			numeroFichesX = 22;
			numeroFichesY = 33;
		}
		else if (puzzle.idPuzzle.equals(Constants.SUPERPUZZLE4) || puzzle.idPuzzle.equals(Constants.SUPERPUZZLE8))
		{
			numeroFichesX = 26;
			numeroFichesY = 39;
		}
		else
		{
			// Other puzzles take their grid from the difficulty index: 0 to 3 give 24, 54, 96 and
			// 150 pieces, and any other index keeps the previous grid.
			if (GameClass.getInstance().llistaPuzzles.selectedDificulty == 0)
			{
				numeroFichesX = 4;
				numeroFichesY = 6;
			}
			else if (GameClass.getInstance().llistaPuzzles.selectedDificulty == 1)
			{
				numeroFichesX = 6;
				numeroFichesY = 9;
			}
			else if (GameClass.getInstance().llistaPuzzles.selectedDificulty == 2)
			{
				numeroFichesX = 8;
				numeroFichesY = 12;
			}
			else if (GameClass.getInstance().llistaPuzzles.selectedDificulty == 3)
			{
				numeroFichesX = 10;
				numeroFichesY = 15;
			}
		}
		
		// The file name joins the puzzle id and difficulty, so each difficulty keeps its own game;
		// save writes to the same path.
		File file = new File(MyApplication.getAppContext().getFilesDir() + "/jigsaws/" + puzzle.idPuzzle + "_" + difficulty + ".xml");
		
		GameClass.getInstance().mainGame.puzzleResolt = false;
		// A saved game is resumed unless newOne is set or it cannot be read, and then a new one is
		// dealt. If only one group remains, it was already solved.
		if (file.exists() && newOne == false && load(puzzle.idPuzzle + "_" + difficulty + ".xml"))
		{
			if (grupsFiches.size() == 1)
				GameClass.getInstance().mainGame.puzzleResolt = true;
		}
		else
		{
			float alcadaReal, amplitudReal;
			
			// The board size is fixed along one axis by the piece count and stretched along the
			// other to the screen's proportions.
			if (GameClass.getInstance().mainGame.proporcioIphoneOMenor)
			{
				// Alcada_real = numeroFichesY * alcadaFitxa
				// Amplitud_real keeps the screen proportion
				
				alcadaReal = numeroFichesY*Constants.TAMANY_INTERIOR;
				amplitudReal = alcadaReal / Constants.DEVICE_HEIGHT * Constants.DEVICE_WIDTH;
			}
			else
			{
				// Amplitud_real = numeroFichesX * amplitudFitxa
				
				amplitudReal = numeroFichesX*Constants.TAMANY_INTERIOR;
				alcadaReal = amplitudReal / Constants.DEVICE_WIDTH * Constants.DEVICE_HEIGHT;
			}		
			
			// Pieces are scattered over an area 1.4 times the board that reaches 20 percent past
			// it on each side, so the board sits in its middle.
			CGRect areaVisibleMax = new CGRect(-amplitudReal*0.2,-alcadaReal*0.2,amplitudReal*1.4,alcadaReal*1.4);
			
			// Groups are appended in row-major order with one piece each, so the west neighbour of
			// cell (i, j) is element i*X+j-1 and the north one is element (i-1)*X+j; for X = 4, i
			// = 1, j = 2 these are 5 and 2.
			for (int i = 0; i < numeroFichesY; i++)
					for (int j = 0; j < numeroFichesX; j++)
					{
						GrupFiches grup = new GrupFiches();
						
						Costats c = new Costats(0,0,0,0);
						// Edge codes come in pairs 1-2, 3-4 up to 13-14, and a shared edge takes
						// the partner of the neighbour's code, so a west neighbour with est 5
						// gives oest 6; code 0 stays on edges with no neighbour.
						if (j > 0)
						{
							Ficha fichaOest = grupsFiches.elementAt(i*numeroFichesX+j-1).fiches.elementAt(0);
							if (fichaOest.costats.est == 1)
								c.oest = 2;
							else if (fichaOest.costats.est == 2)
								c.oest = 1;
							else if (fichaOest.costats.est == 3)
								c.oest = 4;
							else if (fichaOest.costats.est == 4)
								c.oest = 3;
							else if (fichaOest.costats.est == 5)
								c.oest = 6;
							else if (fichaOest.costats.est == 6)
								c.oest = 5;
							else if (fichaOest.costats.est == 7)
								c.oest = 8;
							else if (fichaOest.costats.est == 8)
								c.oest = 7;
							else if (fichaOest.costats.est == 9)
								c.oest = 10;
							else if (fichaOest.costats.est == 10)
								c.oest = 9;
							else if (fichaOest.costats.est == 11)
								c.oest = 12;
							else if (fichaOest.costats.est == 12)
								c.oest = 11;
							else if (fichaOest.costats.est == 13)
								c.oest = 14;
							else if (fichaOest.costats.est == 14)
								c.oest = 13;
						}
						// The north edge takes the partner of the south code of the piece above,
						// using the same pairing.
						if (i > 0)
						{
							Ficha fichaNord = grupsFiches.elementAt((i-1)*numeroFichesX+j).fiches.elementAt(0);
							if (fichaNord.costats.sud == 1)
								c.nord = 2;
							else if (fichaNord.costats.sud == 2)
								c.nord = 1;
							else if (fichaNord.costats.sud == 3)
								c.nord = 4;
							else if (fichaNord.costats.sud == 4)
								c.nord = 3;
							else if (fichaNord.costats.sud == 5)
								c.nord = 6;
							else if (fichaNord.costats.sud == 6)
								c.nord = 5;
							else if (fichaNord.costats.sud == 7)
								c.nord = 8;
							else if (fichaNord.costats.sud == 8)
								c.nord = 7;
							else if (fichaNord.costats.sud == 9)
								c.nord = 10;
							else if (fichaNord.costats.sud == 10)
								c.nord = 9;
							else if (fichaNord.costats.sud == 11)
								c.nord = 12;
							else if (fichaNord.costats.sud == 12)
								c.nord = 11;
							else if (fichaNord.costats.sud == 13)
								c.nord = 14;
							else if (fichaNord.costats.sud == 14)
								c.nord = 13;
						}
						// Inner east and south edges get a random code from 1 to 14; on the last
						// column and row they keep 0, which forms the flat border.
						if (j < numeroFichesX-1)
							c.est = (short) (((int)(Math.random() * 1000) % 14) + 1);
						if (i < numeroFichesY-1)
							c.sud = (short) (((int)(Math.random() * 1000) % 14) + 1);
						// Each coordinate falls between origin + 50 and origin + size - 50,
						// keeping a 50-unit margin inside the scatter area.
						float posicioX =	areaVisibleMax.originX + 50 + ((int) (Math.random() * 10000) % (int)(areaVisibleMax.sizeX-100));   
						float posicioY = areaVisibleMax.originY + 50 + ((int) (Math.random() * 10000) % (int)(areaVisibleMax.sizeY-100));
						
						// A position in the corner where x lies in the first seventh of the width
						// and y beyond 85 percent of the height is drawn again until it falls
						// outside that corner.
						while(posicioX < (areaVisibleMax.sizeX / 7 +areaVisibleMax.originX)  && posicioY > areaVisibleMax.sizeY*0.85 + areaVisibleMax.originY)
						{ 
							posicioX =	areaVisibleMax.originX + 50 + ((int) (Math.random() * 10000) % (int)(areaVisibleMax.sizeX-100));   
							posicioY = areaVisibleMax.originY + 50 + ((int) (Math.random() * 10000) % (int)(areaVisibleMax.sizeY-100));   
						}
						
						// The start angle is 0, 90 or 180 degrees, and 0 when rotation is turned
						// off in the preferences.
						float rotacioInicial = ((int) (Math.random() * 1000)) % 3 * 90;
						if (GameClass.getInstance().preferences.rotationEnabled == false)
							rotacioInicial = 0;
						Ficha f = new Ficha(posicioX, posicioY, c, j, i, rotacioInicial);
						grup.addFicha(f);
						
						grupsFiches.addElement(grup);
					}
		}
	}

	/**
	 * Binds the puzzle texture on unit 0 and the pieces texture on unit 1 and draws the groups in
	 * list order, so later groups cover earlier ones; it needs at least one group, since
	 * lastElement throws on an empty list.
	 */
	public void draw() 
	{	    
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().texturePuzzle.getIdTexture());
	    
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().texturePieces.getIdTexture());
		
		GLES11.glVertexPointer(2, GLES10.GL_SHORT, 0, vertices);
		
		// A selected top group is held back from the loop and drawn last, after its shadow.
		if (grupsFiches.lastElement().seleccionat)
		{
			for (int i = 0; i < grupsFiches.size()-1; i++)
			{
				GrupFiches grup = grupsFiches.elementAt(i);
				grup.draw(i);
			}
			
		    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
		    GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			
		    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
		    GameClass.getInstance().textureManager.setClientActiveTexture(GLES10.GL_TEXTURE1);
		    
			// The shadow pass runs with unit 0 texturing off and a translucent black colour; the
			// colour is reset to opaque white and unit 0 turned back on before the top group
			// itself is drawn.
			GLES10.glColor4f(0,0,0,0.3f);
			grupsFiches.lastElement().drawSombras();
			GLES10.glColor4f(1.0f,1.0f,1.0f,1.0f);
		    
		    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
		    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		    
		    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
			
			grupsFiches.lastElement().draw(0);
		}
		else
		{
			for (int i = 0; i < grupsFiches.size(); i++)
				grupsFiches.elementAt(i).draw(i);
		}

	    // Ends with unit 0 off, unit 1 on and unit 1 as the client active texture; drawResolt ends
	    // in the same state.
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
	    GLES10.glDisable(GLES10.GL_TEXTURE_2D);
	    
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    GameClass.getInstance().textureManager.setClientActiveTexture(GLES10.GL_TEXTURE1);
	}
	
	/**
	 * Same texture setup as draw, but it draws every group in list order with no shadow pass and
	 * no check of the selected group.
	 */
	public void drawResolt()
	{
		
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().texturePuzzle.getIdTexture());
	    
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().texturePieces.getIdTexture());
		
		GLES11.glVertexPointer(2, GLES10.GL_SHORT, 0, vertices);
		for (int i = 0; i < grupsFiches.size(); i++)
			grupsFiches.elementAt(i).draw(i);

		
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
	    GLES10.glDisable(GLES10.GL_TEXTURE_2D);
	    
	    GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    GameClass.getInstance().textureManager.setClientActiveTexture(GLES10.GL_TEXTURE1);
	}

	/**
	 * Called per step: while a rotation runs, the top group advances it, and on the step where it
	 * ends the group is tested against each other group from the bottom up.
	 */
	public void moure() 
	{
		if (rotant)
		{
			GrupFiches gr = grupsFiches.elementAt(grupsFiches.size()-1);
			rotant = gr.rotar();
			if (rotant == false)
			{
				int trobat = -1;
				for (int i = 0; trobat == -1 && i < grupsFiches.size()-1; i++)
					if (grupsFiches.elementAt(grupsFiches.size()-1).encaixar(grupsFiches.elementAt(i)))
						trobat = i;
				if (trobat != -1)
				{
					// Only one join is tried per finished rotation. The applause sound and finishPuzzle
					// play when a single group remains; otherwise the join sound.
					grupsFiches.removeElementAt(trobat);
					if (grupsFiches.size() == 1)
					{
						if (GameClass.getInstance().preferences.soundEnabled)
							GameClass.getInstance().controladorPantalles.playSound(Constants.SOUND_APPLAUSE);
						GameClass.getInstance().mainGame.finishPuzzle();
					} else {
						if (GameClass.getInstance().preferences.soundEnabled)
							GameClass.getInstance().controladorPantalles.playSound(Constants.SOUND_JOIN);
					}
				}
			}			
		}
	}

	/**
	 * Advances the start animation of every group and leaves the drag and rotation flags alone.
	 */
	public void moureAnimacioInicial() 
	{
		for (int i = 0; i < grupsFiches.size(); i++)
				grupsFiches.elementAt(i).moureAnimacioInicial();
	}
	
	/**
	 * Starts a rotation of the topmost group under the point and returns true; during a rotation
	 * it returns true and does nothing else, and it returns false when no group is hit.
	 */
	public boolean doubleTap(float pointX, float pointY) 
	{
		boolean retorn = false;
		
		if (rotant == true)
			retorn = true;
		else
		{
			int seleccionat = -1;
			// Searching from the end finds the group drawn on top first.
			for (int i = grupsFiches.size()-1; seleccionat == -1 && i >= 0; i--)
				if (grupsFiches.elementAt(i).over(pointX, pointY))
					seleccionat = i;
			if (seleccionat != -1)
			{
				// Appending before removing keeps the index seleccionat valid for the removal,
				// since the copy goes at the end; the net effect moves the group to the top.
				grupsFiches.addElement(grupsFiches.elementAt(seleccionat));
				grupsFiches.removeElementAt(seleccionat);
				GrupFiches gr = grupsFiches.elementAt(grupsFiches.size()-1);
				gr.iniciarRotacio();
				rotant = true;	
				retorn = true;
			}
		}
		
		return retorn;
	}

	/**
	 * Starts a drag of the topmost group under the point by moving it to the end of the list; it
	 * is ignored while a rotation or drag is under way and returns true only when a group was hit.
	 */
	public boolean touchesBegan(float posX, float posY) 
	{
		boolean retorn = false;
		
		if (rotant == false && moventse == false)
		{
			int seleccionat = -1;
			for (int i = grupsFiches.size()-1; seleccionat == -1 && i >= 0; i--)
				if (grupsFiches.elementAt(i).over(posX, posY))
					seleccionat = i;
			if (seleccionat != -1)
			{
				grupsFiches.addElement(grupsFiches.elementAt(seleccionat));
				grupsFiches.removeElementAt(seleccionat);
				moventse = true;
				retorn = true;
			}	
		}
		
		return retorn;
	}
	
	/**
	 * Moves the top group to follow the point, only during a drag with no rotation running.
	 */
	public void touchesMoved(float pointX, float pointY) 
	{
		if (rotant == false && moventse == true)
		{
			GrupFiches gr = grupsFiches.elementAt(grupsFiches.size()-1);
			gr.moure(pointX, pointY);
			moventse = true;
		}		
	}

	/**
	 * Ends a drag: the top group is deselected and tested against the others from the bottom up,
	 * and the first one that fits is removed. While more than one group is left it calls itself
	 * again, since the grown group may now fit another, and the recursion stops when nothing fits.
	 * It returns true when the outer call joined a group; the recursive result is not used.
	 */
	public boolean touchesEnded(float pointX, float pointY, boolean snap) 
	{
		boolean retorn = false;
		boolean encaixat = false;
		
		if (moventse)
		{
			int trobat = -1;
			grupsFiches.elementAt(grupsFiches.size()-1).deseleccionar();
			for (int i = 0; trobat == -1 && i < grupsFiches.size()-1; i++)
				if (grupsFiches.elementAt(grupsFiches.size()-1).encaixar(grupsFiches.elementAt(i)))
				{
					trobat = i;
				}
			if (trobat != -1)
			{
				encaixat = true;
				grupsFiches.removeElementAt(trobat);
				if (grupsFiches.size() == 1)
				{
					if (GameClass.getInstance().preferences.soundEnabled)
						GameClass.getInstance().controladorPantalles.playSound(Constants.SOUND_APPLAUSE);
					GameClass.getInstance().mainGame.finishPuzzle();
				}
				else
					touchesEnded(pointX, pointY, snap);
			}
			retorn = true;
			// With snap set, every group is snapped to position, once at each recursion level.
			if (snap)
				for (GrupFiches myGrupFicha : grupsFiches)
					myGrupFicha.encaixarPosicio();				
		}
		// moventse is cleared only after the recursive calls, which need it still set to act.
		if (retorn)
			moventse = false;

		return encaixat;
	}



	/**
	 * Calls resoldre on every group in list order.
	 */
	public void resoldre() 
	{
		for (GrupFiches myGrupFicha : grupsFiches)
		{
			myGrupFicha.resoldre();
		}
	}
	
	/**
	 * Writes all groups as XML to the path startPuzzle reads and then reports progress; nothing is
	 * saved when no grid was set or mainGame.time is below 4000. A failed write is ignored and the
	 * percentage is still reported.
	 */
	public void save()
	{
		if (numeroFichesX == 0 || GameClass.getInstance().mainGame.time < 4000)
			return;
		
		PuzzleHdr puzzle = GameClass.getInstance().llistaPuzzles.selectedPuzzle;
		int difficulty = GameClass.getInstance().llistaPuzzles.selectedDificulty;
		StringBuffer str = new StringBuffer();
		
		str.append("<puzzle>\n");
			
		for (GrupFiches gr : grupsFiches)
			gr.save(str);
		
		str.append("</puzzle>\n");
		
		String baseFolder =  MyApplication.getAppContext().getFilesDir().getAbsolutePath();
		File file = new File(baseFolder + "/jigsaws/" + puzzle.idPuzzle + "_" + difficulty  + ".xml" );
		try 
	    {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(str.toString().getBytes());
			fos.close();
		} 
	    catch (Exception e) 
		{
		}
		// Progress counts joins made: with N pieces, N - groups of the N - 1 joins are done. A 4
		// by 6 grid with 12 groups left gives 12 * 100 / 23 = 52 after integer division, and one
		// group gives 100.
		int percent = (numeroFichesX*numeroFichesY-grupsFiches.size())*100/(numeroFichesX*numeroFichesY-1);
		GameClass.getInstance().llistaPuzzles.setSolved(percent);
		
		 str.delete(0, str.length());
	}
	
	/**
	 * Appends groups read from <puzzle><grup><ficha> elements with costats, coordenades, rotacio
	 * and posicio children. A parse error or a missing piece drops what was read and returns
	 * false.
	 */
	boolean load(String filePath)
	{
		FileInputStream in = null;
		try 
		{
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			in = new FileInputStream(MyApplication.getAppContext().getFilesDir() + "/jigsaws/" + filePath);
			parser.setInput(in, null);
			
			int eventType = parser.getEventType();
			String name;
			// One scratch Ficha collects the child values of each ficha element and is copied at
			// its end tag; a value missing from the next ficha carries over from the previous one.
			Ficha fichaAux = new Ficha();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("puzzle"))
							break;
						if (name.equalsIgnoreCase("grup"))
						{
							grupsFiches.addElement(new GrupFiches());
							break;
						}
						if (name.equalsIgnoreCase("ficha"))
							break;
						if (name.equalsIgnoreCase("costats"))
						{
							String[] costats = parser.nextText().split(" ");
							// The four numbers go to Costats as first, fourth, third, second, so
							// the order in the file is not the constructor's argument order.
							fichaAux.costats = new Costats(Integer.parseInt(costats[0]), Integer.parseInt(costats[3]),Integer.parseInt(costats[2]),Integer.parseInt(costats[1]));
							break;
						}
						if (name.equalsIgnoreCase("coordenades"))
						{
							String[] coordenades = parser.nextText().split(" ");
							fichaAux.coordenadaX = (short) Integer.parseInt(coordenades[0]);
							fichaAux.coordenadaY = (short) Integer.parseInt(coordenades[1]);
							break;
						}
						if (name.equalsIgnoreCase("rotacio"))
						{
							fichaAux.setRotacio(Float.parseFloat(parser.nextText()));
							break;
						}
						if (name.equalsIgnoreCase("posicio"))
						{
							String[] posicio = parser.nextText().split(" ");
							fichaAux.posicioX = Float.parseFloat(posicio[0]);
							fichaAux.posicioY = Float.parseFloat(posicio[1]);
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						// A ficha end tag adds the finished piece to the latest group; one that
						// comes before any grup element makes lastElement throw, which ends the
						// load as a failure.
						if (name.equalsIgnoreCase("ficha"))
							grupsFiches.lastElement().addFicha(new Ficha(fichaAux.posicioX, fichaAux.posicioY, fichaAux.costats, fichaAux.coordenadaX, fichaAux.coordenadaY, fichaAux.getRotacio()));
						break;
				}
	
				eventType = parser.next();
			}
			// A file cut short still parses, so it counts only when every piece came back.
			int fiches = 0;
			for (GrupFiches myGrupFicha : grupsFiches)
				fiches += myGrupFicha.fiches.size();
			// numeroFichesX and numeroFichesY must be set before load runs, as startPuzzle does.
			if (fiches == numeroFichesX * numeroFichesY)
				return true;
		}
		catch (Exception e)
		{		
		}
		finally
		{
			try
			{
				// in is still null if the file could not be opened, and the exception from close
				// is swallowed here.
				in.close();
			}
			catch (Exception e2)
			{		
			}
		}
		// Reached on any failure: the partial groups are destroyed, so startPuzzle gets an empty
		// list and deals a new game.
		for (GrupFiches myGrupFicha : grupsFiches)
			myGrupFicha.destroy();
		grupsFiches.removeAllElements();
		return false;
	}
	
}
