/*
 * A push button drawn as a textured quad from GLRectangle's vertices. A press inside its rectangle
 * selects it, and a release counts as a click only when the button is selected and the release is
 * still inside. Textures are named by drawable resource names and must be set, then loaded through
 * a TextureManager, before draw. A second texture, if set, is shown while the button is pressed.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;

public class GLButton extends GLRectangle {
	
	private final CGRect rectangle;
	private boolean seleccionat;
	private Texture textura1;
	private Texture textura2;

	public GLButton(CGRect rectangle) {
		super(rectangle);
		// A separate CGRect is kept for hit tests, independent of the object the caller passed in.
		this.rectangle = new CGRect(rectangle);
		this.seleccionat = false;
	}

	public void setTextures(String img1) {
		int id1;
		id1 = MyApplication.getAppContext().getResources().getIdentifier(
				img1, "drawable", MyApplication.getAppContext().getPackageName());
		this.textura1 = new Texture(id1);
		// Clears any pressed texture, so a one-image button draws textura1 even while selected.
		this.textura2 = null;
	}
	
	public void setTextures(String img1, String img2) {
		setTextures(img1);
		int id2;
		id2 = MyApplication.getAppContext().getResources().getIdentifier(
				img2, "drawable", MyApplication.getAppContext().getPackageName());
		this.textura2 = new Texture(id2);
	}
	
	public void loadTextures(TextureManager textureManager) {
		textureManager.loadTexture(textura1);
		if (textura2 != null) textureManager.loadTexture(textura2);
	}

	@Override
	public void draw() {
	// Pintar imatge
		if (seleccionat && textura2 != null){
			GameClass.getInstance().textureManager.bindTexture(textura2.getIdTexture());
		}else {
			GameClass.getInstance().textureManager.bindTexture(textura1.getIdTexture());
		}
		vertices.position(0);
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8,vertices);
		vertices.position(2);
		GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8,vertices);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);

	}
	
	public boolean touchesEnded(float x, float y){
		boolean activar = false;
		// A release with no prior press inside returns false. Either way the selection is cleared,
		// so the next touch starts fresh.
		if (this.seleccionat) {
			activar = rectangle.containsPoint(x,y);
			this.seleccionat = false;
		}
		return activar;
	}
	
	public boolean touchesBegan(float x, float y){
		boolean activar = rectangle.containsPoint(x,y);
		this.seleccionat = activar;
		return activar;
	}
	
	public void reset(){
		this.seleccionat = false;
	}

}
