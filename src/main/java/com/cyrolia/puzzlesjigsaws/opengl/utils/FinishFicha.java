/*
 * Moves one falling square particle. The constructor launches it from a point in a random
 * direction at a random speed. Each call to move applies a constant downward pull and a small
 * random sideways drift. draw renders a rotated unit quad tinted with the particle's RGB at full
 * opacity. move returns 1 once posicioY drops below -tamany, so the caller can discard the
 * particle.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;
import android.util.FloatMath;

import com.cyrolia.puzzlesjigsaws.utils.Color;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

class FinishFicha {
	
	private final ShortBuffer vertices;
	private final float tamany;
	private int rotation;
	float posicioX;
	float posicioY;
	final Color color;
	private float velocitatX;
	private float velocitatY;
	
	
	public FinishFicha(float posicioX, float posicioY, Color color) {
			
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertices = byteBuf.asShortBuffer();
		
		{
			short[] temporal;
			temporal = new short[8*2];		
					
			temporal[0*4+3] = 1;
			temporal[1*4] = 1;
			temporal[1*4+2] = 1; 
			temporal[1*4+3] = 1;
			temporal[2*4+1] = 1;
			temporal[3*4] = 1;
			temporal[3*4+1] = 1;
			temporal[3*4+2] = 1;


			
			vertices.put(temporal);
		}
		vertices.flip();	
		
		this.tamany = Constants.DEVICE_WIDTH / 6.0f;
	
		this.posicioX = posicioX;
		this.posicioY = posicioY;	
		
		// The angle is a whole degree from 0 to 359, and modul runs from 0 up to just under 5. For
		// example, a random 0.3456 gives 345.6 % 50 = 45.6, then 4.56.
		int angle = (int) (Math.random() * 1000.0f) % 360; 
		 float rads = (float) (angle * Math.PI / 180.0f);
		 float modul = (float) (Math.random() * 1000.0f % 50.0f);
		 modul = modul /10.0f;
		 
		 velocitatX = FloatMath.cos(rads) * modul;
		 velocitatY = FloatMath.sin(rads) * modul;
		
		this.color = color;
		rotation =  (int) (Math.random() * 1000.0f) % 360; 
			
	}
	
	public int move() {
		boolean finish = false;
		posicioY += velocitatY;
		// Each call lowers the vertical speed by 0.05, so an upward launch slows, reverses and
		// falls.
		velocitatY -= 0.05;
		
		// The sideways change lies between -0.05 and just under 0.05 per call, so velocitatX
		// wanders with no set direction.
		velocitatX += ((Math.random() * 1000.0f) % 10.0 / 100.0 - 0.05f);
		posicioX += velocitatX;
		rotation = (rotation+1) % 360;
		color.a = (short) (color.a * 0.1);
		
		if (posicioY < -tamany) finish = true;
		if (finish) return 1;	
		
		return 0;		
	}

	public void draw() {

		GLES10.glPushMatrix(); 	// Salvamos el sistema de coordenadas
		GLES10.glLoadIdentity();
		
		GLES10.glColor4f(color.getFloatR(), color.getFloatG(), color.getFloatB(), 1.0f);
		
		GLES10.glTranslatef(posicioX, posicioY, 0.0f);
		
		GLES10.glScalef(tamany, tamany, tamany);

		GLES10.glRotatef(rotation, 0f, 0f, 1f);
		
		GLES10.glTranslatef(-0.5f, -0.5f, 0.0f); 
		
		vertices.position(0);
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8,vertices);
		vertices.position(2);
		GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8,vertices);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES10.glPopMatrix();

	}
}
