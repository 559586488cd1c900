/*
 * On/off toggle drawn with one of two textures. The constructor loads both textures and takes its
 * vertex and texture-coordinate buffers from VertexUtils. Each actionDown inside the rectangle
 * flips the state, and draw binds the texture that matches it.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.VertexUtils;

import java.nio.ShortBuffer;

/**
 * Clase para representar un switch
 */
public class UI_switch{
	
	private final ShortBuffer vertexBuffer;
	private final ShortBuffer textureBuffer;
	private final CGRect rect;
	private final Texture texturaOn, texturaOff;
	/**
	 * Starts false; changed by actionDown or setState.
	 */
	private boolean state;
	
	public UI_switch(CGRect _rect){
		rect = _rect;
		texturaOn = new Texture(R.drawable.switch_on);
		texturaOff = new Texture(R.drawable.switch_off);
		GameClass.getInstance().textureManager.loadTexture(this.texturaOn);
		GameClass.getInstance().textureManager.loadTexture(this.texturaOff);
		state = false;
		vertexBuffer = VertexUtils.getShortBuffer(rect);
		textureBuffer = VertexUtils.getShortBuffer();
	}

	public void draw(){
		// Only texturaOn's GL id is checked before either texture is bound.
		if(this.texturaOn.getIdTexture() != -1){
			if(state)
				GameClass.getInstance().textureManager.bindTexture(texturaOn.getIdTexture());
			else
				GameClass.getInstance().textureManager.bindTexture(texturaOff.getIdTexture());
			// Stride 0: both buffers are tightly packed pairs of shorts.
			GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 0, this.textureBuffer);
			GLES10.glVertexPointer(2, GLES10.GL_SHORT, 0, this.vertexBuffer);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
	//si retorna true es que s'ha fet el touch
	public boolean actionDown(float x, float y){
		if(this.rect.containsPoint(x, y)){
			// Flips on each press inside; no release is needed.
			state = state==true?false:true;
			return true;
		}else
			return false;
	}
	public void setState(boolean _state) {
		state = _state;
	}
	public boolean isOn() {
		return state;
	}

}
