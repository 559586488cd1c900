/*
 * Splash screen that runs startup loading in stages keyed to a frame counter. Each draw increments
 * contador and pulses the loading text's alpha. update fires continueLoading at 3, loadTextures at
 * 5 and continueLoadingTextures at 19, adding one dot to "loading" every five frames. At 20 the
 * text becomes the touch prompt, and actionDown then opens the menu.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.opengl.GLES10;
import android.util.FloatMath;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaSplash extends Pantalla {
	private int contador = 0;
	
	private UI_text  loadingText;
	
	public PantallaSplash() {
		// Carrega el fons de pantalla.
			imatgeFondo = new UI_image( new CGRect(Constants.DEVICE_WIDTH/4.0f, Constants.DEVICE_HEIGHT/2.0f, Constants.DEVICE_WIDTH/2.0f, Constants.DEVICE_WIDTH*51/358.0f), R.drawable.splash2);
		
		loadingText = new  UI_text(MyApplication.getAppContext().getResources().getString(R.string.loading), Constants.DEVICE_WIDTH/12, Constants.DEVICE_WIDTH/2.0f, Constants.DEVICE_HEIGHT*0.35f, 0);
		
		textos.add(new  UI_text("", Constants.DEVICE_WIDTH/12, Constants.DEVICE_WIDTH/2.0f, Constants.DEVICE_HEIGHT*0.4f, 0));
	}
	@Override
	public void draw() {
		GLES10.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
		super.draw();
		
		// contador*4 degrees in radians gives one full pulse every 90 frames, with aux between 0
		// and 1; e.g. contador 45 gives cos(180°) = -1, so aux = 0.
		float aux = (0.5f+FloatMath.cos(contador*4 * 3.1415927f /360.0f )/2);
		GLES10.glColor4f(aux, 1.0f,1.0f,aux);
		loadingText.draw();
		contador++;
	}

	@Override
	public void update() {
		// These steps depend on draw advancing contador; update never changes it itself.
		if (contador==3)
			GameClass.getInstance().controladorPantalles.continueLoading();
		else if (contador==5 )
			GameClass.getInstance().loadTextures();
		
		if (contador==19 ){
			GameClass.getInstance().continueLoadingTextures();
		}else if (contador==20 ){
			loadingText.setText(MyApplication.getAppContext().getResources().getString(R.string.touch_to_continue));
		}
		// Frames 0–4 show no dots, 5–9 one, 10–14 two and 15–19 three.
		if (contador<20){
			if (contador<5){
				loadingText.setText(MyApplication.getAppContext().getResources().getString(R.string.loading));
			}else if (contador<10){
				loadingText.setText(MyApplication.getAppContext().getResources().getString(R.string.loading)+".");
			}else if (contador<15){
				loadingText.setText(MyApplication.getAppContext().getResources().getString(R.string.loading)+"..");
			}else if (contador<20){
				loadingText.setText(MyApplication.getAppContext().getResources().getString(R.string.loading)+"...");
			}
		}

	}
	@Override
	public void borrar() {
		// Frees the background texture and drops the references.
		imatgeFondo.removeTexture();
		imatgeFondo= null;
		loadingText = null;
	}
	@Override
	public void entrar() {
	}

	@Override
	public void sortir() {
	}

	@Override
	public void actionDown(float x, float y) {
		// Taps are ignored until every loading step has been dispatched at contador 20.
		if (contador>=20)
			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_MENU,false);
	}

	@Override
	public void actionMove(float x, float y) {
	}

	@Override
	public void actionUp(float x, float y) {
	}

}
