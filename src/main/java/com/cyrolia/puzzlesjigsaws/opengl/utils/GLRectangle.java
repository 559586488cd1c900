/*
 * Builds a textured quad for a rectangle and draws it with the game's background texture through
 * GLES 1.x client-side arrays. Positions and texture coordinates sit interleaved in one direct
 * buffer of shorts, which setRectangle refreshes whenever the bounds change.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class GLRectangle {
	final ShortBuffer vertices;
	private final short[] shorts;
	
	public GLRectangle(CGRect componentBounds) {
		ByteBuffer bb = 
				ByteBuffer.allocateDirect(32);
		bb.order(ByteOrder.nativeOrder());
		vertices = bb.asShortBuffer();		
		// Corners go origin, +x, +y, then +x+y, the order a triangle strip needs; float bounds are
		// truncated to short.
		shorts = new short[]{
				(short) componentBounds.originX, (short) componentBounds.originY, 0, 1,
				(short) (componentBounds.originX + componentBounds.sizeX), (short) componentBounds.originY, 1, 1,
				(short) componentBounds.originX, (short) (componentBounds.originY + componentBounds.sizeY), 0, 0,
				(short) (componentBounds.originX + componentBounds.sizeX), (short) (componentBounds.originY + componentBounds.sizeY), 1, 0
			};
		// Needed to fill the buffer, since the array alone is never copied into it here.
		setRectangle(componentBounds);
	}
	
	public void draw(){
	   	 GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().textureFondo.getIdTexture());
		 vertices.position(0);
		 GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8, vertices);
		 // Offsetting by two shorts makes the texture pointer read s, t from each 8-byte stride.
		 vertices.position(2);
		 GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8, vertices);
		 GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public void setRectangle(CGRect componentBounds){
		 shorts[0] = (short) componentBounds.originX;
		 shorts[1] = (short) componentBounds.originY;
		 shorts[4] = (short) (componentBounds.originX + componentBounds.sizeX);
		 shorts[5] = (short) componentBounds.originY;
		 shorts[8] = (short) componentBounds.originX;
		 shorts[9] = (short) (componentBounds.originY + componentBounds.sizeY);
		 shorts[12] = (short) (componentBounds.originX + componentBounds.sizeX);
		 shorts[13] = (short) (componentBounds.originY + componentBounds.sizeY);
		 
		 // Clear, put and flip leave position 0 and limit 16; only the position slots change, so
		 // the texture coordinates stay fixed.
		 vertices.clear();  
		 vertices.put(shorts);  
		 
		 
		 vertices.flip();	
	}
}
