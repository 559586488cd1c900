/*
 * Draws one textured rectangle from the same interleaved x, y, u, v short buffer that the button
 * uses. Constructors take a resource id or a file path, and the boolean variants can skip loading
 * so the texture is loaded later through loadTexture. The setters replace the texture and unload
 * the old one first. While no texture is loaded, draw only sets the vertex pointer.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Clase para representar una imagen
 */
public class UI_image{
	
	private final ShortBuffer vertices;
	/**
	 * Stays null when built from an empty path; getIdTexture and draw treat null as not loaded.
	 */
	private Texture texture = null;

	public UI_image(CGRect rect){
		// Short.SIZE / 8 gives 2 bytes per short, times 4 vertices of 4 shorts each: 32 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(Short.SIZE / 8
				* 4 * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		this.vertices = byteBuffer.asShortBuffer();
		this.vertices.put(new short[] { (short) rect.originX,
				(short) rect.originY, 0, 1, (short) (rect.originX + rect.sizeX),
				(short) rect.originY, 1, 1, (short) rect.originX,
				(short) (rect.originY + rect.sizeY), 0, 0,
				(short) (rect.originX + rect.sizeX),
				(short) (rect.originY + rect.sizeY), 1, 0 });
		this.vertices.position(0);

	}

	public UI_image(CGRect rect, int _resourceId) {
		this(rect);
		this.texture = new Texture(_resourceId);
		GameClass.getInstance().textureManager.loadTexture(this.texture);
	}
	/**
	 * With noLoading true the texture keeps id -1 until loadTexture is called.
	 */
	public UI_image(CGRect rect, int _resourceId, boolean noLoading) {
		this(rect);
		this.texture = new Texture(_resourceId);
		if(!noLoading)
			GameClass.getInstance().textureManager.loadTexture(this.texture);
	}
	/**
	 * Loads only while the GL id is -1, so repeated calls do not reload.
	 */
	public void loadTexture(){
		if(texture.getIdTexture() == -1 )
			GameClass.getInstance().textureManager.loadTexture(this.texture);
	}
	
	public UI_image(CGRect rect, String _resourcePath) {
		this(rect);
		// An empty path leaves texture null, so nothing is drawn until setResourcePath is called.
		if(!"".equals(_resourcePath) ){
			this.texture = new Texture(_resourcePath);
			GameClass.getInstance().textureManager.loadTexture(this.texture);
		}
	}
	public UI_image(CGRect rect, String _resourcePath, boolean notLoading) {
		this(rect);
		if(!"".equals(_resourcePath) ){
			this.texture = new Texture(_resourcePath);
			if(!notLoading)
				GameClass.getInstance().textureManager.loadTexture(this.texture);
		}
	}
	
	public Texture getTexture(){
		return this.texture;
	}

	public void setResourcePath(String _resourcePath) {
		if(this.texture == null){
			this.texture = new Texture(_resourcePath);
			GameClass.getInstance().textureManager.loadTexture(this.texture);
		}else if(!_resourcePath.equals(this.texture.getResourcePath()) ||this.texture.getIdTexture()==-1){
			GameClass.getInstance().textureManager.unLoadTexture(this.texture);
			this.texture = new Texture(_resourcePath);
			GameClass.getInstance().textureManager.loadTexture(this.texture);
		}
	}

	public void setResourceId(int _resourceId) {
		if(this.texture == null){
			this.texture = new Texture(_resourceId);
			GameClass.getInstance().textureManager.loadTexture(this.texture);
		}else if(this.texture.getResourceId() != _resourceId || this.texture.getIdTexture()==-1){
			GameClass.getInstance().textureManager.unLoadTexture(this.texture);
			this.texture = new Texture(_resourceId);
			GameClass.getInstance().textureManager.loadTexture(this.texture);
		}
	}
	/**
	 * Replaces the reference without loading or unloading anything.
	 */
	public void setTexture(Texture tex) {
		this.texture = tex;
	}

	public void draw() {
		// Vertex pointer
		this.vertices.position(0);
		// The vertex pointer is set even when nothing gets drawn.
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 2 * 4, this.vertices);

		// Pintamos la textura
		if(this.texture != null && this.texture.getIdTexture() != -1){
			GameClass.getInstance().textureManager.bindTexture(this.texture.getIdTexture());
			this.vertices.position(2);
			GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 2 * 4, this.vertices);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
	
	public void removeTexture(){
		GameClass.getInstance().textureManager.unLoadTexture(this.texture);
	}
	
	public int getIdTexture(){
		// Returns -1 when there is no texture or it is not loaded.
		return this.texture != null?this.texture.getIdTexture():-1;
	}
}
