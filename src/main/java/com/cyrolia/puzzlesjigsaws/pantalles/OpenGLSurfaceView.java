package com.cyrolia.puzzlesjigsaws.pantalles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.cyrolia.puzzlesjigsaws.GameClass;

/**
 * The game's surface: the renderer draws the screens and every touch is queued for the GL thread.
 */
public class OpenGLSurfaceView extends GLSurfaceView {

	public OpenGLSurfaceView(Context context) {
		super(context);
		setRenderer(new OpenGLRenderer());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GameClass.getInstance().controladorPantalles.onTouchEvent(event);
		return true;
	}
}
