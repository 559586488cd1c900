/*
 * Animates one short-lived square sprite that grows, then shrinks, and turns one degree per call
 * to move. draw renders a textured unit quad centred on a fixed point. Callers call move once per
 * frame and drop the object once it returns 1.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.utils.Color;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

class Estrelleta {
	
	private final ShortBuffer vertices;
	private float tamany;
	private final float posicioX;
	private final float posicioY;
	private int temps;
	private final Color color;
	private int rotation;
	
	
	public Estrelleta(float posicioX, float posicioY, Color color) {
			
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertices = byteBuf.asShortBuffer();
			
		short[] temporal;
		temporal = new short[8*2];		
				
		// Builds four interleaved x, y, s, t vertices; unset entries stay 0, giving (0,0,0,1),
		// (1,0,1,1), (0,1,0,0) and (1,1,1,0). That is a unit square with the texture's t axis
		// flipped.
		temporal[0*4+3] = 1;
		temporal[1*4] = 1;
		temporal[1*4+2] = 1; 
		temporal[1*4+3] = 1;
		temporal[2*4+1] = 1;
		temporal[3*4] = 1;
		temporal[3*4+1] = 1;
		temporal[3*4+2] = 1;
		

		vertices.put(temporal);
		vertices.flip();	
		
		tamany = (float) (Math.random() * 1000.0f) % (Constants.DEVICE_WIDTH / 32);
	
		this.posicioX = posicioX;
		this.posicioY = posicioY;	
		
		temps = 0;
		this.color = color;
		rotation =  (int) (Math.random() * 1000.0f) % 360; 
			
	}
	
	public int move() {
		boolean finish = false;
		temps ++;
		rotation = (rotation+1) % 360;
		color.a = (short) (color.a * 0.1);
		
		// temps is incremented first, so calls 1 to 49 grow the size, calls 50 to 99 shrink it,
		// and call 100 returns 1.
		if (temps < 50) tamany += 1.0f;
		else if (temps < 100) tamany -= 1.0f;
		else finish = true;

		if (finish) return 1;	
		
		return 0;		
	}

	public void draw() {

		GLES10.glPushMatrix(); 	// Salvamos el sistema de coordenadas
		GLES10.glLoadIdentity();
		
		GLES10.glColor4f(1.0f, 1.0f, 1.0f, color.a);
		
		GLES10.glTranslatef(posicioX, posicioY, 0.0f);
		
		GLES10.glScalef(tamany, tamany, tamany);

		GLES10.glRotatef(rotation, 0f, 0f, 1f);
		
		// Shifting by -0.5 after the scale and rotate centres the unit quad on posicioX, posicioY,
		// so it spins about its middle.
		GLES10.glTranslatef(-0.5f, -0.5f, 0.0f); 
		
		vertices.position(0);
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8,vertices);
		vertices.position(2);
		GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8,vertices);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		
		
		GLES10.glPopMatrix();

	}
}
