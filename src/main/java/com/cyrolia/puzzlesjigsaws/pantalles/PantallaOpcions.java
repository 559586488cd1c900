/*
 * Runs the options screen, which has rotation, sound and preview switches, a background-picture
 * chooser and a back button. entrar creates the widgets on its first call only, and on every call
 * loads the switch states and the preview texture from GameClass. Switch changes stay in the
 * widgets until back is released, which copies them into preferences, returns to the menu and
 * loads or stops sounds. The arrow buttons instead change preferences.imatgeFondo and
 * GameClass.textureFondo at once.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_switch;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaOpcions extends Pantalla {
	
	private UI_button backButton;
	
	private UI_image backgroundImage;
	
	private UI_button nextImageButton;
	private UI_button prevImageButton;
	
	private UI_switch rotationSwitch;
	private UI_switch soundSwitch;
	private UI_switch previewSwitch;
	
	boolean created = false;
		
	
	@Override
	public void draw() {
		super.draw();

		backButton.draw();	
		
		
		rotationSwitch.draw();
		soundSwitch.draw();
		previewSwitch.draw();

		backgroundImage.draw();
		nextImageButton.draw();
		prevImageButton.draw();
		
	}
	
	@Override
	public void update() {

		
	}
	
	
	@Override
	public void entrar() {
		
		
		
		if (!created) {
			
			// Thirteen rows of screen height. The labels sit on rows 6 to 9, the left margin is a
			// tenth of the width, and the switches start at 70% of the width.
			float divisio = Constants.DEVICE_HEIGHT/13f;
			float mbIzda = Constants.DEVICE_WIDTH/10f;
			float mbDcha = Constants.DEVICE_WIDTH*0.7f;
			
			// Same background fit as the new-puzzle screen: at a height/width ratio of 1.55 or
			// less the image is 1.66 widths tall and placed at y = height - 1.66*width; otherwise
			// it fills the screen.
			if (((float)Constants.DEVICE_HEIGHT / (float)Constants.DEVICE_WIDTH) <= 1.55) imatgeFondo = new UI_image(new CGRect (0, Constants.DEVICE_HEIGHT-(Constants.DEVICE_WIDTH*1.66f), Constants.DEVICE_WIDTH, Constants.DEVICE_WIDTH*1.66f), R.drawable.menu);
			else imatgeFondo = new UI_image(new CGRect (0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT), R.drawable.menu);
			
			// Rotation
			textos.add(new UI_text(MyApplication.getAppContext().getResources().getString(R.string.rotation), Constants.DEVICE_WIDTH/14f,mbIzda,9*divisio, Constants.LEFT_ALIGN));
			
			// Sound
			textos.add(new UI_text(MyApplication.getAppContext().getResources().getString(R.string.sound), Constants.DEVICE_WIDTH/14f,mbIzda,8*divisio, Constants.LEFT_ALIGN));

			// Preview
			textos.add(new UI_text(MyApplication.getAppContext().getResources().getString(R.string.three_steps_preview), Constants.DEVICE_WIDTH/14f,mbIzda,7*divisio, Constants.LEFT_ALIGN));

			// Background Image
			textos.add(new UI_text(MyApplication.getAppContext().getResources().getString(R.string.background_image), Constants.DEVICE_WIDTH/14f,mbIzda,6*divisio, Constants.LEFT_ALIGN));

						
			// Each switch sits half a row below its label's row, so the rotation label is at row 9
			// and its switch at 8.5. Each switch is 0.14 by 0.07 of the screen height, which on a
			// 1300-pixel screen is 182 by 91 with 100-pixel rows.
			rotationSwitch = new UI_switch(new CGRect (mbDcha,(8*divisio+0.5f*divisio), Constants.DEVICE_HEIGHT*0.14f, Constants.DEVICE_HEIGHT*0.07f));
			soundSwitch = new UI_switch(new CGRect (mbDcha,(7*divisio+0.5f*divisio), Constants.DEVICE_HEIGHT*0.14f, Constants.DEVICE_HEIGHT*0.07f));
			previewSwitch = new UI_switch(new CGRect (mbDcha,(6*divisio+0.5f*divisio), Constants.DEVICE_HEIGHT*0.14f, Constants.DEVICE_HEIGHT*0.07f));
		
			
			// Background image			
			backgroundImage = new UI_image(new CGRect(Constants.DEVICE_WIDTH*0.35f, 2*divisio, Constants.DEVICE_HEIGHT*0.26f*32/48, Constants.DEVICE_HEIGHT*0.26f), "");
			// Both arrows are squares 0.9 rows across at row 3, bracketing the preview. The next
			// arrow's right edge is at 80% of the width and the previous arrow's left edge is at
			// 20%.
			nextImageButton = new UI_button(new CGRect (Constants.DEVICE_WIDTH*0.8f-divisio*0.9, 3*divisio, 0.9*divisio, 0.9*divisio), R.drawable.boto_little_normal, R.drawable.boto_little_selected, ">");
			prevImageButton = new UI_button(new CGRect (Constants.DEVICE_WIDTH*0.2f, 3*divisio, 0.9*divisio, 0.9*divisio), R.drawable.boto_little_normal, R.drawable.boto_little_selected, "<");
						
			// Botón back
			backButton = new UI_button(new CGRect (mbIzda, (divisio*0.25)+(divisio*10), 0.28*Constants.DEVICE_WIDTH, divisio*0.9), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.back));
			
			
						
			created = true;
		} 
		
		// Reloaded on every entry, because the widgets persist between visits while preferences
		// may have changed.
		rotationSwitch.setState(GameClass.getInstance().preferences.rotationEnabled);
		previewSwitch.setState(GameClass.getInstance().preferences.threeStepsPreview);
		soundSwitch.setState(GameClass.getInstance().preferences.soundEnabled);
		backgroundImage.setTexture(GameClass.getInstance().textureFondo);		
		
		
		
	}
	
	@Override
	public void sortir() {
		
		

	}
	
	@Override
	public void actionDown(float x, float y) {

		// The first widget that reports the touch ends the chain.
		boolean encontrado = backButton.actionDown(x, y);
		
		if (!encontrado) encontrado = rotationSwitch.actionDown(x, y);
		if (!encontrado) encontrado = soundSwitch.actionDown(x, y);
		if (!encontrado) encontrado = previewSwitch.actionDown(x, y);
		if (!encontrado) encontrado = nextImageButton.actionDown(x, y);
		if (!encontrado) prevImageButton.actionDown(x, y);
		
	}
	
	@Override
	public void actionMove(float x, float y) {
							
	}
	
	@Override
	public void actionUp(float x, float y) {
							
		if( backButton.actionUp(x, y)) {
			
			// This is the only place preferences take the switch states.
			GameClass.getInstance().preferences.rotationEnabled = rotationSwitch.isOn();
			GameClass.getInstance().preferences.threeStepsPreview = previewSwitch.isOn();
			GameClass.getInstance().preferences.soundEnabled = soundSwitch.isOn();

			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_MENU, false);
			// Sounds are loaded or stopped to match the saved choice, after the menu screen has
			// been set.
			if (GameClass.getInstance().preferences.soundEnabled) GameClass.getInstance().controladorPantalles.loadSounds();
			else GameClass.getInstance().controladorPantalles.stopSounds();
			
		} else if(prevImageButton.actionUp(x, y)) {
			
			GameClass.getInstance().preferences.imatgeFondo--;
			// The index cycles through 0, 1 and 2; decrementing 0 gives -1, which wraps to 2.
			if (GameClass.getInstance().preferences.imatgeFondo < 0) GameClass.getInstance().preferences.imatgeFondo = 2;

			// The drawable is found by name, so index 2 looks up "fondo2".
			int id = MyApplication.getAppContext().getResources().getIdentifier("fondo"+GameClass.getInstance().preferences.imatgeFondo, "drawable", MyApplication.getAppContext().getPackageName());
			
			backgroundImage.setResourceId(id);
			// The shared field gets the preview's new texture, and entrar shows that same field on
			// the next visit.
			GameClass.getInstance().textureFondo = backgroundImage.getTexture();
			
		} else if(nextImageButton.actionUp(x, y)) {
			
			GameClass.getInstance().preferences.imatgeFondo++;
			
			// Incrementing 2 gives 3, which wraps to 0.
			if (GameClass.getInstance().preferences.imatgeFondo > 2) GameClass.getInstance().preferences.imatgeFondo = 0;

			int id = MyApplication.getAppContext().getResources().getIdentifier("fondo"+GameClass.getInstance().preferences.imatgeFondo, "drawable", MyApplication.getAppContext().getPackageName());
			
			backgroundImage.setResourceId(id);
			GameClass.getInstance().textureFondo = backgroundImage.getTexture();
			
		}
		
		
		
		
	}

}
