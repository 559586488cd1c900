/*
 * Holds a label with a fixed size, position and style, and draws it through GameClass's
 * glTexPantalla on each draw call; only the text can change after construction.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import com.cyrolia.puzzlesjigsaws.GameClass;

public class UI_text{
	
	private String text;
	private final float size, locationX, locationY;
	private final int style;
	
	public UI_text(String _text,  float _size, float _locationX, float _locationY, int _style){
		text = _text;
		size= _size;
		locationX = _locationX;
		locationY = _locationY;
		style = _style;
	}
	
	public void draw(){
	      GameClass.getInstance().glTexPantalla.draw(text, size, locationX, locationY, style);
	}
	
	public void setText(String newText){
		text = newText;
	}
	
	
}
