/*
 * Draws the running game time as left-aligned text near the top-right of the screen. Size and
 * position are fixed once from the device size, and each draw reads the current time from the
 * GameClass singleton.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class Contador {
	
	private final int tamany;
	private final float posicioX;
	private final float posicioY;
		
	public Contador() {
		tamany  = (int)((Constants.DEVICE_WIDTH / 320.0f) * 19.0f);
		float pIzquierda = (Constants.DEVICE_WIDTH / 320.0f) * 250.0f;
		float rel1 = Constants.DEVICE_WIDTH / 4.266667f;
		posicioX = pIzquierda;
		float tamanyPanell = rel1 * 0.59f;
		// For a width of 640: rel1 is about 150, the panel height is about 88.5, and the text y is
		// DEVICE_HEIGHT minus about 51.
		float pArriba = Constants.DEVICE_HEIGHT - tamanyPanell + rel1 * 0.25f; 
		posicioY = pArriba;
	}	
	
	public void draw() {
		String temps = Constants.getTimeStr(GameClass.getInstance().mainGame.time); 
		GameClass.getInstance().glTexPantalla.draw(temps, tamany, posicioX, posicioY, Constants.LEFT_ALIGN);		
	}	
}
