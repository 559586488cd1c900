/*
 * Draws a textured rectangle with a centred text label and tracks press state from touch
 * coordinates. The constructor loads both textures and fills one interleaved buffer of four
 * vertices, each holding x, y, u, v as shorts. draw, drawImg and drawText all read that buffer and
 * the rectangle. Callers pass a touch to actionDown and then to actionUp: the first marks the
 * button pressed when the touch is inside, and the second reports a click only when the release is
 * also inside. While disabled, touches are ignored and the image is drawn grey and translucent.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Clase para representar un botón
 */
public class UI_button{
	
	private final ShortBuffer vertices;
	private final String text;
	/**
	 * texture1 is drawn in the normal state and texture2 while pressed; each one stands in when
	 * the other has no GL id (-1).
	 */
	private final Texture texture1, texture2;
	private final CGRect rectangle;
	/**
	 * True from an actionDown inside the rectangle until the next actionUp or reset; while true,
	 * draw picks texture2.
	 */
	private boolean seleccionat;
	/**
	 * Label height is 60% of the rectangle height, so a 50-unit tall button gets 30-unit text.
	 */
	float tamanyText;
	private boolean enabled = true;
	public UI_button(CGRect rect, int _resourceId1, int _resourceId2, String _text){
		this.texture1 = new Texture(_resourceId1);
		this.texture2 = new Texture(_resourceId2);
		GameClass.getInstance().textureManager.loadTexture(this.texture1);
		GameClass.getInstance().textureManager.loadTexture(this.texture2);
		this.text = _text;
		this.rectangle = rect;
		// 4 vertices × 4 shorts × 2 bytes = 32 bytes; native order is needed because GL reads the
		// direct buffer as raw memory.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(2*4*2*2);
		//rectangle i coordenades UV
		byteBuffer.order(ByteOrder.nativeOrder());
        this.vertices = byteBuffer.asShortBuffer();
        // v is 1 at originY and 0 at originY + sizeY, so the image is flipped vertically against
        // the y axis; float coordinates are truncated to short.
        this.vertices.put(new short[] {
            (short) rect.originX, (short) rect.originY, 0, 1,
            (short) (rect.originX + rect.sizeX) , (short) rect.originY , 1, 1,
            (short) rect.originX, (short) (rect.originY +rect.sizeY ), 0, 0,
            (short) (rect.originX + rect.sizeX) , (short) (rect.originY +rect.sizeY ), 1, 0
        });
        // Rewinds so reading starts at the first vertex.
        this.vertices.position(0);
        this.seleccionat = false;
        this.tamanyText = this.rectangle.sizeY * 0.6f;
	}
	public void draw(){
        if (this.seleccionat){
        	// If neither texture has a GL id the method returns before drawing anything, the label
        	// included.
        	if(this.texture2.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture2.getIdTexture());
        	else if(this.texture1.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture1.getIdTexture());
        	else 
        		return;
        }else{
        	if(this.texture1.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture1.getIdTexture());
        	else if(this.texture2.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture2.getIdTexture());
        	else 
        		return;
        }
        // The grey translucent colour tints the texture; it is reset to opaque white afterwards so
        // later draws are not tinted.
        if(!enabled)
    		GLES10.glColor4f(0.9f,  0.9f,  0.9f,  0.5f);
		
		this.vertices.position(0);
        // An 8-byte stride skips one whole vertex, so positions are read from short 0 and UVs from
        // short 2 of the same interleaved buffer.
        GLES10.glVertexPointer(2, GLES10.GL_SHORT, 2*4, this.vertices);
        this.vertices.position(2);
        GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 2*4, this.vertices);
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
	      // Texto
  		GameClass.getInstance().glTexPantalla.draw(this.text, tamanyText, this.rectangle.originX + this.rectangle.sizeX/2, this.rectangle.originY + this.rectangle.sizeY/2, Constants.CENTER_ALIGN);

        if(!enabled)
    		GLES10.glColor4f(1.0f,  1.0f,  1.0f,  1.0f);
	}
	/**
	 * Draws only the label at the rectangle's centre, with no texture bind and no disabled tint.
	 */
	public void drawText(){
		// Texto
  		GameClass.getInstance().glTexPantalla.draw(this.text, tamanyText, this.rectangle.originX + this.rectangle.sizeX/2, this.rectangle.originY + this.rectangle.sizeY/2, Constants.CENTER_ALIGN);
	}
	/**
	 * Same steps as draw but without the label, so images and text can be drawn in separate
	 * passes.
	 */
	public void drawImg(){
        if (this.seleccionat){
        	if(this.texture2.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture2.getIdTexture());
        	else if(this.texture1.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture1.getIdTexture());
        	else 
        		return;
        }else{
        	if(this.texture1.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture1.getIdTexture());
        	else if(this.texture2.getIdTexture() != -1)
        		GameClass.getInstance().textureManager.bindTexture(this.texture2.getIdTexture());
        	else 
        		return;
        }
        if(!enabled)
    		GLES10.glColor4f(0.9f,  0.9f,  0.9f,  0.5f);
		
		this.vertices.position(0);
        GLES10.glVertexPointer(2, GLES10.GL_SHORT, 2*4, this.vertices);
        this.vertices.position(2);
        GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 2*4, this.vertices);
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);

        if(!enabled)
    		GLES10.glColor4f(1.0f,  1.0f,  1.0f,  1.0f);
	}
	//si retorna true es que s'ha fet el touch
	public boolean actionDown(float x, float y){
		// When disabled, returns false and leaves seleccionat unchanged.
		if(!enabled){ return false; }
		if(this.rectangle.containsPoint(x, y)){
			this.seleccionat = true;
			return true;
		}else{
			// A touch outside clears any earlier press.
			this.seleccionat = false;
		}
		return false;
	}
	//si retorna true es que s'ha fet el touch
	public boolean actionUp(float x, float y){
		if(!enabled){ return false; }
		// Needs a release inside after a press inside; a touch that slides in from outside does
		// not count. The press is cleared either way.
		if(this.rectangle.containsPoint(x, y) && this.seleccionat){
			this.seleccionat = false;
			return true;
		}else this.seleccionat = false;
		return false;
	}

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Clears the press without any touch event.
     */
    public void reset(){
		seleccionat = false;
	}
}
