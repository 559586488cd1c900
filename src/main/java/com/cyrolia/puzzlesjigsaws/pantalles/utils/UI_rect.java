/*
 * Draws a solid coloured rectangle with texturing switched off. Only positions are stored, so the
 * buffer is tightly packed, and the colour lives in fields that setColor can change between draws.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.utils.CGRect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Clase para representar un rectangulo
 */
public class UI_rect{
	
	private final ShortBuffer vertices;
	private float r,g,b,a;
	
	public UI_rect(CGRect rect, float _r, float _g, float _b, float _a){
		this.r = _r;
		this.g = _g;
		this.b = _b;
		this.a = _a;
		// 4 vertices × 2 shorts × 2 bytes = 16 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(2*4*2);
		//rectangle
		byteBuffer.order(ByteOrder.nativeOrder());
        this.vertices = byteBuffer.asShortBuffer();
        this.vertices.put(new short[] {
            (short) rect.originX, (short) rect.originY,
            (short) (rect.originX + rect.sizeX) , (short) rect.originY,
            (short) rect.originX, (short) (rect.originY +rect.sizeY ),
            (short) (rect.originX + rect.sizeX) , (short) (rect.originY +rect.sizeY )
        });
        this.vertices.position(0);
	}

	public void setColor(float _r, float _g, float _b, float _a){
		this.r = _r;
		this.g = _g;
		this.b = _b;
		this.a = _a;
	}
	public void draw(){
		// Texturing and the texture-coordinate array are off only for this draw, so the flat
		// colour shows. Afterwards both are switched back on and the colour is reset to white,
		// which the textured widgets draw with.
		GLES10.glDisable(GLES10.GL_TEXTURE_2D);
		GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		GLES10.glColor4f(this.r,  this.g,  this.b,  this.a);
		// Stride 0 means tightly packed pairs of shorts.
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 0, this.vertices);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		GLES10.glColor4f(1.0f,  1.0f,  1.0f,  1.0f);
	}
}
