/*
 * Runs on the rendering thread that GLSurfaceView drives, and holds the fixed-function GL state
 * that the game's drawing relies on. Each frame it advances texture loading, updates and draws the
 * current screen, and takes a snapshot when one is asked for. It then runs texture removal and
 * finally the queued input, so screen changes caused by touches happen after that frame has been
 * drawn. The snapshot draws into an offscreen 683 by 1024 framebuffer, reads the pixels back, and
 * saves them as a JPEG on external storage.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.io.FileOutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

class OpenGLRenderer implements GLSurfaceView.Renderer{
	/**
	 * GameClass.getInstance() fills this in onSurfaceCreated and again in onSurfaceChanged, and
	 * GLSurfaceView calls those before onDrawFrame.
	 */
	GameClass gameClass;

	public OpenGLRenderer(){

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gameClass = GameClass.getInstance();
		// A new surface comes with a fresh GL context whose textures are gone, so the texture
		// manager rebuilds them before any GL state is set.
		gameClass.textureManager.reload();

		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		GLES10.glViewport(0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glShadeModel(GLES10.GL_FLAT);
		// There is no depth test or depth writes, so what is drawn last shows on top.
		GLES10.glDisable(GLES10.GL_DEPTH_TEST);
		GLES10.glDepthMask(false);
		GLES10.glDisable(GLES10.GL_FOG);
		GLES10.glDisable(GLES10.GL_DITHER);
		GLES10.glDisable(GLES10.GL_STENCIL_TEST);

		GLES10.glEnable(GLES10.GL_CULL_FACE);		
		GLES10.glDisable(GLES10.GL_NORMALIZE);
		// Standard alpha blending, so the alpha of textures and colours mixes them over what is
		// already drawn.
		GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);		
		GLES10.glEnable(GLES10.GL_BLEND);

		gameClass.textureManager.setClientActiveTexture(GLES10.GL_TEXTURE0);
		// On both texture units the colour comes straight from the texture (combine with replace),
		// and their texture coordinate arrays are enabled.
		GLES11.glTexEnvi( GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
		GLES11.glTexEnvi( GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_REPLACE);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);

		gameClass.textureManager.setClientActiveTexture(GLES10.GL_TEXTURE1);
		GLES11.glTexEnvi( GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
		GLES11.glTexEnvi( GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_REPLACE);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);


		// Unit 0 is left as both the client and the server active unit, so drawing that follows
		// starts on unit 0.
		gameClass.textureManager.setClientActiveTexture(GLES10.GL_TEXTURE0);
		gameClass.textureManager.setActiveTexture(GLES10.GL_TEXTURE0);		
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);

		GLES10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);		

	}

	@Override
	public void onDrawFrame(GL10 gl) {

		gameClass.textureManager.loadLoop();
		gameClass.controladorPantalles.update();

		// For every screen except the game, this resets the projection to an orthographic one with
		// the origin at the bottom left, sets the colour to white and clears. For the game screen
		// this step is skipped, so none of it happens here.
		if (GameClass.getInstance().controladorPantalles.getPantallaActual() != Constants.PANTALLA_GAME) {
			GLES10.glMatrixMode(GLES10.GL_PROJECTION);	
			GLES10.glLoadIdentity();
			GLES10.glOrthof(0.0f, Constants.DEVICE_WIDTH, 0.0f, Constants.DEVICE_HEIGHT, -1, 1);
			GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
			GLES10.glLoadIdentity();

			GLES10.glColor4f(1f, 1f, 1f, 1f);
			GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
		}

		gameClass.controladorPantalles.draw();
		// 1 asks for a snapshot. Setting it to 2 afterwards means one request gives only one
		// snapshot, even if the capture failed.
		if (gameClass.mainGame.estatSnapShot==1){
			drawOffscreen(gl);
			gameClass.mainGame.estatSnapShot=2;
		}

		gameClass.textureManager.removalLoop();
		// Queued input is handled last, after this frame has been drawn.
		gameClass.controladorPantalles.processEvents();
	}

	/**
	 * frame_buffers and render_buffers are made before the try, so the catch can still delete what
	 * was created.
	 */
	private void drawOffscreen(GL10 gl){
		int[] frame_buffers=new int[1];
		int[] render_buffers=new int[1];
		try{
			gameClass.textureManager.setActiveTexture(-1);
			gameClass.textureManager.setClientActiveTexture(-1);

			GL11ExtensionPack gl11ep = (GL11ExtensionPack)gl;
			
			gl11ep.glGenFramebuffersOES(1, frame_buffers,0);
			int viewFrameBufferOffscreen = frame_buffers[0];

			gl11ep.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, viewFrameBufferOffscreen);

			gl11ep.glGenRenderbuffersOES(1,render_buffers,0);
			int viewRenderBufferOffscreen = render_buffers[0];
			gl11ep.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, viewRenderBufferOffscreen); 

			// 683 by 1024 must match the sizes given to renderOffscreen and SavePixels below.
			gl11ep.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES, GLES11Ext.GL_RGB565_OES, 683, 1024);

			gl11ep.glFramebufferRenderbufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, GLES11Ext.GL_COLOR_ATTACHMENT0_OES, GLES11Ext.GL_RENDERBUFFER_OES, viewRenderBufferOffscreen);

			int status = gl11ep.glCheckFramebufferStatusOES(GLES11Ext.GL_FRAMEBUFFER_OES);
			// If the framebuffer is incomplete, an exception jumps to the catch, which binds the
			// window back and deletes both buffers.
			if(status != GLES11Ext.GL_FRAMEBUFFER_COMPLETE_OES)
			{
				throw new RuntimeException("Framebuffer is not complete: " +  
						Integer.toHexString(status));  
			}

			gameClass.mainGame.renderOffscreen(683, 1024);
			GLES10.glFlush();

			SavePixels(683, 1024, gl);

			gl11ep.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, viewFrameBufferOffscreen);
			gl11ep.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, viewRenderBufferOffscreen); 
			gl11ep.glDeleteFramebuffersOES(1,frame_buffers,0);
			gl11ep.glDeleteRenderbuffersOES(1,render_buffers,0);
			// Binding 0 sends drawing back to the window.
			gl11ep.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES,0);

			gameClass.textureManager.setActiveTexture(-1);
			gameClass.textureManager.setClientActiveTexture(-1);
		}
		catch (Exception e){
			// Drawing goes back to the window, and what was made for the snapshot is freed.
			GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0);
			GLES11Ext.glDeleteFramebuffersOES(1, frame_buffers, 0);
			GLES11Ext.glDeleteRenderbuffersOES(1, render_buffers, 0);
		}

	}

	/**
	 * Each buffer holds w*h ints, 699,392 for 683 by 1024. glReadPixels starts from the bottom
	 * row, so row i is written to row h-i-1, e.g. row 0 goes to row 1023.
	 */
	private static void SavePixels(int w, int h, GL10 gl)
	{
		int b[]=new int[w*h];
		int bt[]=new int[w*h];
		IntBuffer ib=IntBuffer.wrap(b);
		ib.position(0);

		gl.glReadPixels(0,0,w,h,GL10.GL_RGBA,GL10.GL_UNSIGNED_BYTE,ib);

		// swap red/blue channels and flip vertically
		for(int i=0,k=0;i<h;i++,k++)
		{
			for(int j=0;j<w;j++)
			{
				int pix=b[i*w+j];
				// Bytes 0 and 2 of each int swap places, e.g. 0xFF332211 becomes 0xFF112233. Green
				// and alpha stay where they are.
				int pb=(pix>>16)&0xff;
				int pr=(pix<<16)&0x00ff0000;
				int pix1=(pix&0xff00ff00) | pr | pb;
				bt[(h-k-1)*w+j]=pix1;
			}
		}
		// RGB_565 keeps no alpha, and each row-flipped, channel-swapped int becomes one bitmap
		// pixel.
		Bitmap sb=Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565);
		FileOutputStream fos=null;
		try{
			// Each snapshot overwrites the same file in the external storage root. An error
			// opening or writing it is only printed.
			fos=new FileOutputStream(Environment.getExternalStorageDirectory()+ "/snapshot.jpg");  
			sb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The bitmap is recycled whether the write worked or not, and the stream is closed if it
		// was opened.
		sb.recycle();
		if (fos != null){
			try { fos.close(); } catch(Exception e) { }
		}
	}



	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// width and height are not used. The projection always spans DEVICE_WIDTH by DEVICE_HEIGHT
		// with the origin at the bottom left.
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);	
		GLES10.glLoadIdentity();

		GLES10.glOrthof(0.0f, Constants.DEVICE_WIDTH, 0.0f, Constants.DEVICE_HEIGHT, -1, 1);

		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();

		GLES10.glColor4f(1f, 1f, 1f, 1f);	

		gameClass = GameClass.getInstance();
	}	
}
