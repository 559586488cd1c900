/*
 * Base for every screen. Subclasses supply entry, exit, update and touch handling, and fill the
 * background, button and text lists that draw renders.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.view.MotionEvent;

import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;

import java.util.Vector;

abstract class Pantalla {

	final Vector<UI_button> botons = new Vector<UI_button>();
	final Vector<UI_text> textos = new Vector<UI_text>();
	UI_image imatgeFondo;

	public abstract void entrar();
	public abstract void sortir();
	public abstract void update();
	public abstract void actionDown(float x, float y);
	public abstract void actionMove(float x, float y);
	public abstract void actionUp(float x, float y);
	/**
	 * These hooks do nothing by default. Only the screens that need raw events or teardown
	 * override them.
	 */
	public void onTouchEvent(MotionEvent event){}
	public void borrar(){}

	/**
	 * All button images are drawn before any button text, so every label sits on top of every
	 * button image, and the texts in textos are drawn last.
	 */
	public void draw(){
		if (imatgeFondo!=null) imatgeFondo.draw();
		for (UI_button b : botons)
			b.drawImg();
		for (UI_button b : botons)
			b.drawText();
		for (UI_text t : textos)
			t.draw();
	}

}
