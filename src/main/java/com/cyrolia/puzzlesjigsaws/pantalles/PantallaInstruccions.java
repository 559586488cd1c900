/*
 * Builds the instructions screen once, on the first entrar: a background sized by the screen's
 * aspect ratio and a column of localized text lines, including a bold title. Any touch down
 * returns to the menu.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaInstruccions extends Pantalla {
	/**
	 * Guards entrar so the texts are added once; without it each visit would append another copy
	 * to textos.
	 */
	boolean created = false;
	
	@Override
	public void update() {
	}

	@Override
	public void entrar() {
		if (!created) {
			// At height/width up to 1.55 the background is 1.66 widths tall; e.g. 480x720 has
			// ratio 1.5, an image 796.8 tall and y = 720 - 796.8 = -76.8, so 76.8 px extend past
			// one edge.
			if( ((float)Constants.DEVICE_HEIGHT / (float)Constants.DEVICE_WIDTH) <= 1.55) {
				imatgeFondo = new UI_image(
					new CGRect(0, Constants.DEVICE_HEIGHT - Constants.DEVICE_WIDTH * 1.66f, Constants.DEVICE_WIDTH, Constants.DEVICE_WIDTH * 1.66f),
					R.drawable.menu);
			} else {
				// taller screens get a full-screen background
				imatgeFondo = new UI_image(
						new CGRect(0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT),
						R.drawable.menu);
			}
			
			// Lines go downward by subtracting multiples of interlineat from the title row, so y
			// grows upward; with height 800 the spacing is 32 and the title sits at y 600.
			float interlineat = Constants.DEVICE_HEIGHT / 25.0f;
			float posicioSuperior = Constants.DEVICE_HEIGHT * 0.75f;
			float posicioLeft = Constants.DEVICE_WIDTH / 15.0f;
			int size = Constants.DEVICE_WIDTH / 16;
			
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.instructions), Constants.DEVICE_WIDTH / 13,
					Constants.DEVICE_WIDTH / 2.0f, posicioSuperior, Constants.CENTER_ALIGN));
			// duplicated to make bold
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.instructions), Constants.DEVICE_WIDTH / 13,
					Constants.DEVICE_WIDTH / 2.0f + 0.5f, posicioSuperior, Constants.CENTER_ALIGN));
			
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.double_tap_pieces), size, 
					posicioLeft, posicioSuperior - interlineat * 2, Constants.LEFT_ALIGN));
			
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.touch_and_drag), size, 
					posicioLeft, posicioSuperior - interlineat * 4, Constants.LEFT_ALIGN));
			
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.zoom_in_out), size,  
					posicioLeft, posicioSuperior - interlineat * 6, Constants.LEFT_ALIGN));
			
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.saving_the_game), size,  
					posicioLeft, posicioSuperior - interlineat * 8, Constants.LEFT_ALIGN));
		
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.have_fun), size,  
					posicioLeft, posicioSuperior - interlineat * 10, Constants.LEFT_ALIGN));
		
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.for_any_questions), size,
					posicioLeft, posicioSuperior - interlineat * 12, Constants.LEFT_ALIGN));
		
			// Only one spacing below the previous line, so it reads as the same paragraph.
			textos.add(new UI_text(
					MyApplication.getAppContext().getResources().getString(R.string.contact_me), size, 
					posicioLeft, posicioSuperior - interlineat * 13, Constants.LEFT_ALIGN));
			
			created = true;
		} 
	}

	@Override
	public void sortir() {
	}

	@Override
	public void actionDown(float pX, float pY) {
        // Leaves on any touch down, wherever it lands.
        GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_MENU, false);
	}

	@Override
	public void actionMove(float pX, float pY) {
	}

	@Override
	public void actionUp(float pX, float pY) {
		// Forwards the release to each button in botons.
		for(int i=0; i < botons.size(); i++) {
			botons.elementAt(i).actionUp(pX, pY);
		}
	}
}
