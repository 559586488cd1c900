/*
 * Runs the screen shown before a chosen puzzle starts. entrar builds the widgets on its first call
 * only, then on every call points the picture at the selected puzzle's image and lays the puzzle's
 * name out on one or two centred lines. Selection state is read from and written to
 * GameClass.getInstance().llistaPuzzles. Play stores the difficulty, sends an analytics event and
 * opens the game screen, while back opens the puzzle selection screen.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_slider;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaNewPuzzle extends Pantalla {
		
	private UI_slider sliderDificultat;			

	private UI_text nomPuzzle;
	private UI_text nomPuzzle2;
	private UI_text nomPuzzle3;
	
	private UI_image imatgePuzzle;
	private UI_rect bordeImatge;
	
	private UI_button backButton;
	private UI_button playButton;
	
	/**
	 * Set once the widgets exist, so later entries reuse them and only refresh the picture and the
	 * name.
	 */
	boolean created=false;
	
	
	@Override
	public void update() {
		
		
		
		
	}
	
	@Override
	public void draw() {
		super.draw();

		// Button images and the picture are drawn before any label, so the name and button texts
		// end up on top.
		playButton.drawImg();
		backButton.drawImg();
		bordeImatge.draw();
		imatgePuzzle.draw();

		nomPuzzle.draw();
		nomPuzzle2.draw();
		nomPuzzle3.draw();

		playButton.drawText();
		backButton.drawText();
		
		// The slider is drawn for every collection except the one whose id is "003".
		if (!GameClass.getInstance().llistaPuzzles.getSelectedCollection().idCollection.equals("003")) sliderDificultat.draw();		
				
	}
	
	
	@Override
	public void entrar() {
		
		
		
		if (!created) {
 
			
			// Eight equal rows of screen height, so a 1600-pixel-high screen gives 200 per row;
			// the layout below is measured in these rows.
			float divisio = Constants.DEVICE_HEIGHT/8f;
			
			// Screens with a height/width ratio of at most 1.55 get a background 1.66 widths tall
			// at y = height - 1.66*width. On 1080x1600 (ratio 1.48) it is 1792.8 tall at y =
			// -192.8, so part of it lies outside the screen. Taller screens get it stretched to
			// exactly fill the screen.
			if (((float)Constants.DEVICE_HEIGHT / (float)Constants.DEVICE_WIDTH) <= 1.55) imatgeFondo = new UI_image(new CGRect (0, Constants.DEVICE_HEIGHT-(Constants.DEVICE_WIDTH*1.66f), Constants.DEVICE_WIDTH, Constants.DEVICE_WIDTH*1.66f), R.drawable.menu);
			else imatgeFondo = new UI_image(new CGRect (0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT), R.drawable.menu);

			
			// The picture is 4 rows tall and 32/48 of that wide, centred horizontally. With
			// 200-pixel rows it is 800 by 533.3, with its left edge at width/2 - 266.7. The
			// buttons and slider reuse this edge or width so they line up with it.
			imatgePuzzle = new UI_image(new CGRect ((Constants.DEVICE_WIDTH*0.5)-((4*divisio*32/48)/2), 2*divisio, 4*divisio*32/48, 4*divisio));
			bordeImatge = new UI_rect(new CGRect ((Constants.DEVICE_WIDTH*0.5)-((4*divisio*32/48)/2)-1, 2*divisio-1, 4*divisio*32/48+2, 4*divisio+2), 0, 0, 0, 1);
				
			// Botón back
			backButton = new UI_button(new CGRect ((Constants.DEVICE_WIDTH*0.5)-((4*divisio*32/48)/2), 1.3f*divisio, 4*divisio*32/48*0.4f, divisio*0.6), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.back));
			
			// boton Play
			playButton = new UI_button(new CGRect ((Constants.DEVICE_WIDTH*0.5)+((4*divisio*32/48)/2)-4*divisio*32/48*0.4f, 1.3f*divisio, 4*divisio*32/48*0.4f, divisio*0.6), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.play));
			
			// Nombre puzzle (1a línea de 2)
			nomPuzzle = new UI_text("", Constants.DEVICE_WIDTH*0.07f, Constants.DEVICE_WIDTH/2f, divisio*6.7f, Constants.CENTER_ALIGN);

			// Nombre puzzle (2a línea de 2)
			nomPuzzle2 = new UI_text("", Constants.DEVICE_WIDTH*0.07f, Constants.DEVICE_WIDTH/2f, divisio*6.3f, Constants.CENTER_ALIGN);

			// Nombre puzzle (1 línea)
			nomPuzzle3 = new UI_text("", Constants.DEVICE_WIDTH*0.07f, Constants.DEVICE_WIDTH/2f, divisio*6.5f, Constants.CENTER_ALIGN);
						
			sliderDificultat = new UI_slider(new CGRect((Constants.DEVICE_WIDTH*0.5)-((4*divisio*32/48)/2), divisio*0.5f, divisio*0.5f*4, divisio*0.5f));
						
			created = true;
		} 
		Collection col = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		PuzzleHdr puzzle = GameClass.getInstance().llistaPuzzles.selectedPuzzle;
		
		// There are three image sources. Own collections use imgFile plus ".jpg" as the path.
		// Downloaded collections look in a folder named after the collection id under the app's
		// files directory. The rest use the drawable named by imgFile in lower case, and
		// getIdentifier gives 0 if no such drawable exists.
		if (!col.isOwn()) {
			if (col.isDownloadContent()) {
				String ruta = MyApplication.getAppContext().getFilesDir()+"/"+col.idCollection+"/"+puzzle.imgFile+".jpg";
				imatgePuzzle.setResourcePath(ruta);
			} else {
				int id = MyApplication.getAppContext().getResources().getIdentifier(puzzle.imgFile.toLowerCase(), "drawable", MyApplication.getAppContext().getPackageName());
				imatgePuzzle.setResourceId(id);
			}
		} else {
			imatgePuzzle.setResourcePath(puzzle.imgFile+".jpg");
		}
		
		

		
		if (puzzle.name.length() >= 21) { // Two lines
			String[] palabras = puzzle.name.split(" ");
			String parte1 = "";
			String parte2 = "";
			boolean parteados = false;
			
			for (String palabra:palabras ) {
				
				// Words join the first line while that line plus the word stays under 21
				// characters. After the first word that does not fit, every later word goes to the
				// second line. "The Great Wall of China at Dawn" gives "The Great Wall of " and
				// "China at Dawn ", each with a trailing space.
				if (!parteados && (parte1+palabra).length() < 21) {
					parte1+=palabra+" ";
				} else {
					parte2+=palabra+" ";
					parteados = true;
				}
			}
			// The unused line is emptied so the name of a previously shown puzzle does not stay on
			// screen.
			nomPuzzle.setText(parte1);
			nomPuzzle2.setText(parte2);
			nomPuzzle3.setText("");
		} else {
			nomPuzzle3.setText(puzzle.name);
			nomPuzzle.setText("");
			nomPuzzle2.setText("");			
		}


	}
	
	@Override
	public void sortir() {
		// Nothing
	}
	
	@Override
	public void actionDown(float x, float y) {

		// The first widget that reports the touch stops the chain, so the slider sees only touches
		// that neither button took.
		boolean encontrado = playButton.actionDown(x, y);
		if (!encontrado) encontrado = backButton.actionDown(x, y);		
		if (!encontrado) sliderDificultat.actionDown(x, y);


	}
	
	@Override
	public void actionMove(float x, float y) {
				
		sliderDificultat.actionMove(x);
		
	}
	
	@Override
	public void actionUp(float x, float y) {
			
		if (playButton.actionUp(x, y)) {
			
			PuzzleHdr puzzle = GameClass.getInstance().llistaPuzzles.selectedPuzzle;

			
			// Super puzzles have a single board, kept at difficulty 0.
			int dif = puzzle.isSuperPuzzle() ? 0 : sliderDificultat.getOpcioSeleccionada();
			
			GameClass.getInstance().llistaPuzzles.selectedDificulty = dif;
			
						
			// saveLastOne runs only when this puzzle's progress at the chosen difficulty is below
			// 100.
			if (puzzle.getCompletatActual(dif) < 100) {
				
				GameClass.getInstance().llistaPuzzles.saveLastOne();
				
			}
			
			EasyTracker tracker = EasyTracker.getInstance(MyApplication.getAppContext());
			// Analytics event with category GAME, action PLAY, the puzzle id as label and the
			// difficulty as value.
			tracker.send(MapBuilder.createEvent("GAME","PLAY", puzzle.idPuzzle, (long)dif).build());
			
			GameClass.getInstance().controladorPantalles.tipusPartida = 0;
			
			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_GAME, true);
			
		} else if (backButton.actionUp(x, y)) {
			
			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_PUZZLE, false);
			
		} else {
			
			sliderDificultat.actionUp(x);
			
			
		}
		
	}

}
