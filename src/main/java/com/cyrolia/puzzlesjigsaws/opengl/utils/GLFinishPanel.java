/*
 * Shows a full-width banner with "Well Done" centred on screen. It stays opaque for 150 calls to
 * move, then fades. start resets the fade, and move advances it once per frame. draw renders the
 * textured banner and the text with the current alpha. The texture must be loaded through
 * loadTexture before drawing.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

class GLFinishPanel {

	private final ShortBuffer vertices;
	private final Texture texture;
	private final float textPositionX;
	private final float textPositionY;
	private final int textSize;
	private int time;
	private float alpha;
	
	public GLFinishPanel()  {
	    ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 2 * 4);
	    byteBuf.order(ByteOrder.nativeOrder());
	    this.vertices = byteBuf.asShortBuffer();
	    // The band spans the full width and DEVICE_HEIGHT / 15 either side of the middle, using
	    // integer division. For a height of 800 that is rows 347 to 453.
	    this.vertices.put(new short[] {0	,(short)(Constants.DEVICE_HEIGHT / 2 - Constants.DEVICE_HEIGHT / 15),0,1,
	    							   (short)Constants.DEVICE_WIDTH,(short)(Constants.DEVICE_HEIGHT / 2 - Constants.DEVICE_HEIGHT / 15),1,1,
	    							   0,(short)(Constants.DEVICE_HEIGHT / 2 + Constants.DEVICE_HEIGHT / 15),0,0,
	    							   (short)Constants.DEVICE_WIDTH,(short)(Constants.DEVICE_HEIGHT / 2 + Constants.DEVICE_HEIGHT / 15),1,0});
	    this.vertices.flip();
    
	    this.textSize = (Constants.DEVICE_WIDTH) / 10;
	    this.textPositionX = Constants.DEVICE_WIDTH / 2.0f;
	    this.textPositionY = Constants.DEVICE_HEIGHT / 2.0f;
	    
		this.texture = new Texture(R.drawable.panel_finish);

		this.alpha = 1.0f;
	}
	
	public void loadTexture(TextureManager textureManager) {
		textureManager.loadTexture(this.texture);
	}
	
	public void start(){
		time = 0;
		alpha = 1.0f;
	}
	
	public void move() {
		time ++;
		// Alpha drops by 0.01 per call from call 151 onward, so it reaches about 0 near call 250.
		if (time > 150) alpha -= 0.01f;
	}
	
	public void draw() {
		GameClass.getInstance().textureManager.bindTexture(this.texture.getIdTexture());
		GLES10.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		vertices.position(0);
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8,vertices);
		vertices.position(2);
		GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8,vertices);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		
		GameClass.getInstance().glTexPantalla.draw("Well Done", textSize, textPositionX, textPositionY, Constants.CENTER_ALIGN);		
		
		// Restores opaque white so later drawing is not faded by this panel's alpha.
		GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
}
