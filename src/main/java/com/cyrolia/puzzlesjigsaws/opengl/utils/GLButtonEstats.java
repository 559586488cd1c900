/*
 * A button with up to three looks that steps to the next look on each press inside its rectangle,
 * wrapping round. estat is both the shown look and a value callers can read or set. setTextures
 * resolves drawable names into Texture objects, loadTextures hands them to a TextureManager, and
 * draw binds the texture at index estat.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Vector;

public class GLButtonEstats {
	
	private final CGRect rect;
	private final ShortBuffer vertices;
	private final Vector<Texture> textures;
	private int estat;
	
	
	public GLButtonEstats(CGRect rect) {
		super();
		this.rect = rect;
		this.textures = new Vector<Texture>();
		
		// Each of the four vertices holds x, y, s, t as shorts, which is the 8-byte stride draw
		// uses. t is 1 at originY and 0 at originY plus sizeY, and the float corners are truncated
		// to shorts.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		this.vertices = byteBuf.asShortBuffer();
		// Coordenadas de vértice y de textura
		this.vertices.put(new short[] {((short)this.rect.originX),((short)this.rect.originY),0,1,
									   ((short)(this.rect.originX+this.rect.sizeX)),((short)this.rect.originY),1,1,
									   ((short)this.rect.originX),((short)(this.rect.originY+this.rect.sizeY)),0,0,
									   ((short)(this.rect.originX+this.rect.sizeX)),((short)(this.rect.originY+this.rect.sizeY)),1,0});
		this.vertices.flip();	
	}
	
	public void setTextures(String img1) {
		int id1;
		id1 = MyApplication.getAppContext().getResources().getIdentifier(
				img1, "drawable", MyApplication.getAppContext().getPackageName());
		// The size guards make repeated calls add nothing. Calling setTextures(a, b) twice leaves
		// two textures, and a later call with other names keeps the first ones.
		if (textures.size() < 1){
			Texture textura = new Texture(id1);
			this.textures.add(textura);
		}	
	}
	
	public void setTextures(String img1, String img2) {
		setTextures(img1);
		int id2;
		id2 = MyApplication.getAppContext().getResources().getIdentifier(
				img2, "drawable", MyApplication.getAppContext().getPackageName());
		if (textures.size() < 2){
			Texture textura = new Texture(id2);
			this.textures.add(textura);	
		}
	}
	
	public void setTextures(String img1, String img2, String img3) {
		setTextures(img1, img2);
		int id3;
		id3 = MyApplication.getAppContext().getResources().getIdentifier(
				img3, "drawable", MyApplication.getAppContext().getPackageName());
		if (textures.size() < 3){
			Texture textura = new Texture(id3);
			this.textures.add(textura);
		}	
	}
		
	
	public void loadTextures(TextureManager textureManager) {
		for (int i = 0; i < textures.size(); i++) {
			textureManager.loadTexture(textures.elementAt(i));
		}
	}	
	
    public void draw() {
    	
    	Texture idTex;
    	
       	// estat must lie between 0 and textures.size() - 1, because setEstat does not check it and
       	// Vector.get throws otherwise.
       	idTex = textures.get(this.estat);
    	GameClass.getInstance().textureManager.bindTexture(idTex.getIdTexture());
		this.vertices.position(0);
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8,this.vertices);
		this.vertices.position(2);
		GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8,this.vertices);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
	}	
	
	public int getEstat() {
		return estat;
	}

	public void setEstat(int estat) {
		this.estat = estat;
	}

	
	public boolean touchesBegan(float x, float y){
		boolean activar = false;
		// Points on the edges count as inside; only points strictly beyond them are rejected.
		if (x < rect.originX ||
			y < rect.originY ||
			x > rect.originX + rect.sizeX ||
			y > rect.originY + rect.sizeY) return false;	
			
		activar = true;
		// Steps to the next texture and wraps; with three textures, estat 2 becomes 0.
		this.estat = (this.estat + 1) % textures.size();
		return activar;
	}
	
	
}
