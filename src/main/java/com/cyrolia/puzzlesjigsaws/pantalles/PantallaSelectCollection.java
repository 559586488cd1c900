/*
 * Runs the collection chooser, which has three horizontal scrolling tables (recently played
 * puzzles, unlocked collections and locked collections) plus a back button. entrar builds the
 * tables and titles on its first call only and refills all three tables from llistaPuzzles on
 * every call; sortir calls remove on each table. A release is checked against back first, then the
 * recent table, which starts that puzzle directly in the game screen. Last come the two collection
 * tables, which store the chosen collection and open the puzzle selection screen.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.scrolling.UI_HScrollingTable;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaSelectCollection extends Pantalla {
		
		private UI_HScrollingTable lastJigsawsTable;	
		private UI_HScrollingTable ownCollectionsTable;
		private UI_HScrollingTable storeCollectionsTable;

		private UI_button backButton;
		
		private boolean created=false;
	

		
		@Override
		public void entrar() {
			
			if (!created) {

				float divisio = Constants.DEVICE_HEIGHT/13f;
				// The cast applies to divisio before the multiplication. A 1600-pixel screen gives
				// divisio 123.08, truncated to 123, so tables are 369 tall.
				int alsadaTaules = (int)divisio*3;
				// The tables start at rows 8.5, 4.5 and 0.5 and are 3 rows tall. This leaves a row
				// above each for its title at 11.6, 7.6 or 3.6 rows.
				int posicioYTaula1= (int)(divisio*8.5f);
			
				lastJigsawsTable = new UI_HScrollingTable(posicioYTaula1, alsadaTaules);
				
				int posicioYTaula2= (int)(divisio*4.5f);

				ownCollectionsTable = new UI_HScrollingTable(posicioYTaula2, alsadaTaules);

				int posicioYTaula3= (int)(divisio*0.5f);

				storeCollectionsTable = new UI_HScrollingTable(posicioYTaula3, alsadaTaules);				

				// Recently play title				
				textos.add(new UI_text(MyApplication.getAppContext().getResources().getString(R.string.unsolved_jigsaws), Constants.DEVICE_WIDTH/15f, Constants.DEVICE_WIDTH/25f, divisio*11.6f + Constants.DEVICE_WIDTH/34f, Constants.LEFT_ALIGN));
				
				// Own Collections title
				textos.add(new UI_text(MyApplication.getAppContext().getResources().getString(R.string.play_new_jigsaw), Constants.DEVICE_WIDTH/15f, Constants.DEVICE_WIDTH/25f, divisio*7.6f + Constants.DEVICE_WIDTH/34f, Constants.LEFT_ALIGN));

				// Store Collections title
				textos.add(new UI_text(MyApplication.getAppContext().getResources().getString(R.string.available_collections), Constants.DEVICE_WIDTH/15f, Constants.DEVICE_WIDTH/25f, divisio*3.6f + Constants.DEVICE_WIDTH/34f, Constants.LEFT_ALIGN));
								
				// Botón back
				backButton = new UI_button(new CGRect (Constants.DEVICE_WIDTH*0.7, (divisio*11.5f)+(divisio*0.25), Constants.DEVICE_WIDTH*0.28, divisio*0.9), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.back));
				
							
				created = true;
				
			} 
			
			// Refilled on every entry, so the tables match the puzzle list as it stands now.
			lastJigsawsTable.setData(GameClass.getInstance().llistaPuzzles.getLlistaRecentPlayed());
			ownCollectionsTable.setData(GameClass.getInstance().llistaPuzzles.getUnlockedCollections());
			storeCollectionsTable.setData(GameClass.getInstance().llistaPuzzles.getLockedCollections());
			
		}
		
		
		@Override
		public void update() {
			
			lastJigsawsTable.update();
			ownCollectionsTable.update();
			storeCollectionsTable.update();
		}
		
		
		@Override
		public void draw() {
			
			// The screen is cleared to RGB 251/183/83 before drawing. The clear colour is set back
			// to black at the end, so later clears use black again.
			GLES10.glClearColor(251f/255f, 183f/255f, 83f/255f, 1.0f);
			GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
			
			super.draw();
			
			// Each pass runs over all three tables: first rectangles, then images, then texts,
			// then second rectangles. Each layer therefore covers the previous one across all the
			// tables.
			lastJigsawsTable.drawRect1();
			ownCollectionsTable.drawRect1();
			storeCollectionsTable.drawRect1();
			
			backButton.drawImg();
			lastJigsawsTable.drawImg();
			ownCollectionsTable.drawImg();
			storeCollectionsTable.drawImg();
			lastJigsawsTable.drawText();
			ownCollectionsTable.drawText();
			storeCollectionsTable.drawText();
			backButton.drawText();
			
			lastJigsawsTable.drawRect2();
			ownCollectionsTable.drawRect2();
			storeCollectionsTable.drawRect2();
			
			
			GLES10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			
			
		}
		
		
		
		
		@Override
		public void sortir() {
						
			storeCollectionsTable.remove();
			ownCollectionsTable.remove();
			lastJigsawsTable.remove();
			
		}
		
		@Override
		public void actionDown(float x, float y) {
			
			// As on the other screens, the chain stops at the first element that claims the touch.
			boolean trobat = backButton.actionDown(x, y);
			if (!trobat) trobat = lastJigsawsTable.actionDown(x, y);			
			if (!trobat) trobat = ownCollectionsTable.actionDown(x, y);
			if (!trobat) storeCollectionsTable.actionDown(x, y);
			
			
		}
		
		@Override
		public void actionMove(float x, float y) {
			
			// Unlike actionDown, every table receives each move.
			lastJigsawsTable.actionMove(x, y);
			ownCollectionsTable.actionMove(x, y);
			storeCollectionsTable.actionMove(x, y);
			
		}
		
		@Override
		public void actionUp(float x, float y) {
			
			String idSelected;
			Collection colSelected;
						
			if (backButton.actionUp(x, y)) { // -- Back
				GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_MENU, false);
			} else {
				// The recent table returns a String id and the collection tables return a
				// Collection; null means the release hit no entry of that table.
				idSelected = (String) lastJigsawsTable.actionUp(x);
				
				if (idSelected != null) { //-- Puzzle de la tabla 1
					
					// Ids have the form puzzleId_difficulty, so "abc_2" selects puzzle "abc" at
					// difficulty 2.
					String[] chunks = idSelected.split("_");
					
					PuzzleHdr puzzleHdr = GameClass.getInstance().llistaPuzzles.getHdrById(chunks[0]);
					GameClass.getInstance().llistaPuzzles.selectedPuzzle = puzzleHdr;
					GameClass.getInstance().llistaPuzzles.selectPuzzle();
					
					// Super puzzles always use difficulty 0, matching the play path in
					// PantallaNewPuzzle.
					if (!puzzleHdr.isSuperPuzzle()) GameClass.getInstance().llistaPuzzles.selectedDificulty = Integer.parseInt(chunks[1]);
					else GameClass.getInstance().llistaPuzzles.selectedDificulty = 0;
					
					GameClass.getInstance().llistaPuzzles.saveLastOne(); 									
					// Marks a start from the recent table. Any other non-back release resets this
					// to false before the collection tables are checked.
					GameClass.getInstance().llistaPuzzles.playFromRecent = true;
					
					GameClass.getInstance().controladorPantalles.tipusPartida = 0;
							
					GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_GAME, true);
					
				} else { // Colección de la tabla 2 o 3
										
					GameClass.getInstance().llistaPuzzles.playFromRecent = false;
					colSelected = (Collection) ownCollectionsTable.actionUp(x);				 
					
					if (colSelected != null) {
						
						GameClass.getInstance().llistaPuzzles.setSelectedCollection(colSelected);
						
						GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_PUZZLE, false);

						
					} else {
						// Locked collections are handled the same way as unlocked ones: the
						// collection is selected and the puzzle selection screen is opened.
						colSelected = (Collection) storeCollectionsTable.actionUp(x);				
						
						if (colSelected != null) {
							
							GameClass.getInstance().llistaPuzzles.setSelectedCollection(colSelected);
							
							GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_PUZZLE, false);

							
						}
					}
										
				}
								
			}
			
		}

}
