/*
 * Draws and handles touches for an in-game option bar: a full-width strip at one edge holding an
 * arrow toggle, a preview button, an exit button and a restart button, plus a confirmation panel.
 * The arrow flips visibility, and each draw call moves the fade one step while sliding the bar in
 * or out by its own height. The other bar buttons react only once the bar is fully faded in. Exit
 * and restart first open the confirmation panel, and touchesEnded reports the chosen option only
 * after the panel is confirmed.
 */
package com.cyrolia.puzzlesjigsaws.model;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Contador;
import com.cyrolia.puzzlesjigsaws.opengl.utils.GLButton;
import com.cyrolia.puzzlesjigsaws.opengl.utils.GLButtonEstats;
import com.cyrolia.puzzlesjigsaws.opengl.utils.GLPanel;
import com.cyrolia.puzzlesjigsaws.opengl.utils.TextureManager;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class BarraOpcions {

	private final CGRect rectBara;
	private boolean visible = true;
	/**
	 * Option waiting for confirmation: 1 for exit, 2 for restart, set when that button is released
	 * and returned once the panel confirms.
	 */
	private int opcioSeleccionada;

	private final ShortBuffer vertices;
	/**
	 * Current fade step, moved by 5 per draw toward 0 or maxAlpha, so a full fade takes ten draws;
	 * divided by maxAlpha it is also the bar's colour alpha.
	 */
	private int alpha;
	private final float maxAlpha;
	private final Contador contador;
	private final GLPanel panelConfirmacio;
	private final GLButtonEstats mainButton,	// Arrow
		previewButton;
	private final UI_button exitButton;
	private final GLButton restartButton;

	public BarraOpcions() {
		// Rectangles
		float alt = Constants.DEVICE_WIDTH, 
			ample = Constants.DEVICE_WIDTH / 7.0f;
		// The bar spans the device width and is one seventh of it high; e.g. a width of 700 gives
		// a 100-unit bar, a 7-unit margin and an 86-unit square arrow button.
		rectBara = new CGRect(0, Constants.DEVICE_HEIGHT - ample, alt, ample);
		float marge = ample * 0.07f;
		ample = ample - 2.0f * marge;
		
		// Vertex
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 4);
		// Four vertices of two shorts each fill the 16 bytes, and native byte order is needed
		// because GL reads this buffer directly.
		byteBuffer.order(ByteOrder.nativeOrder());
		vertices = byteBuffer.asShortBuffer();
		// Corner order (x,y), (x+w,y), (x,y+h), (x+w,y+h) lets GL_TRIANGLE_STRIP cover the
		// rectangle with two triangles.
		vertices.put((short) rectBara.originX);
		vertices.put((short) rectBara.originY);
		vertices.put((short) (rectBara.originX + rectBara.sizeX));
		vertices.put((short) rectBara.originY);
		vertices.put((short) rectBara.originX);
		vertices.put((short) (rectBara.originY + rectBara.sizeY));
		vertices.put((short) (rectBara.originX + rectBara.sizeX));
		vertices.put((short) (rectBara.originY + rectBara.sizeY));
		// flip sets the position back to 0 so glVertexPointer starts at the first vertex.
		vertices.flip();
		
		// Other
		alpha = 0;
		maxAlpha = 50.0f;
		contador = new Contador();
		panelConfirmacio = new GLPanel();
		
		// Buttons
		CGRect auxRect = new CGRect(rectBara.originX + marge, rectBara.originY + marge, ample, ample);
		mainButton = new GLButtonEstats(auxRect);
		// Preview, exit and restart share a height of 80% of the bar, a width of 1.7 times that
		// and a 10% inset, and each starts 1.8 heights after the previous one; with a 100-unit bar
		// each is 136 wide and they start 144 apart.
		auxRect = new CGRect(rectBara.originX + marge + ample + 0.1f * ample, rectBara.originY + rectBara.sizeY * 0.1f, rectBara.sizeY * 0.8f * 1.7f, rectBara.sizeY * 0.8f);
		previewButton = new GLButtonEstats(auxRect);
		
		// exit button
		auxRect = new CGRect(auxRect.originX + rectBara.sizeY * 0.8f * 1.8f, rectBara.originY + rectBara.sizeY * 0.1f, rectBara.sizeY * 0.8f * 1.7f, rectBara.sizeY * 0.8f);
		exitButton = new UI_button(auxRect, R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.exit));

		// restart button
		auxRect = new CGRect(auxRect.originX + rectBara.sizeY * 0.8f * 1.8f, rectBara.originY + rectBara.sizeY * 0.1f, rectBara.sizeY * 0.8f * 1.7f, rectBara.sizeY * 0.8f);
		restartButton = new GLButton(auxRect);
		
		// set textures
		mainButton.setTextures("boto_menu_down", "boto_menu_up");
		previewButton.setTextures("preview1", "preview2", "preview3");
		restartButton.setTextures("restart_button_off", "restart_button_on");
	}
	public void loadTextures(TextureManager textureManager) {
		mainButton.loadTextures(textureManager);
		previewButton.loadTextures(textureManager);
		restartButton.loadTextures(textureManager);
		panelConfirmacio.loadTextures(textureManager);
	}
	/**
	 * Hides the bar at once, with no fade, and puts the arrow and preview back in state 0.
	 */
	public void restart() {
		visible = false;
		alpha = 0;
		mainButton.setEstat(0);
		previewButton.setEstat(0);
		restartButton.reset();
		exitButton.reset();
	}
	public void draw() {
		if (visible) {
			// alpha is an int compared with the float 50; steps of 5 from 0 land exactly on 50 and
			// back on 0, so the fade stops at both ends.
			if (alpha != maxAlpha)
				alpha += 5;
		} else {
			if (alpha != 0)
				alpha -= 5;
		}
		// If hidden
		if (alpha <= 0) {
			mainButton.draw();
		} else {
			GLES10.glColor4f(251.0f / 255.0f, 183.0f / 255.0f, 83.0f / 255.0f, (float) alpha / maxAlpha); // Golden
			// Texturing is off for the plain golden quad, then turned back on with the colour
			// reset to white so later textured draws are not tinted.
			GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			GLES10.glVertexPointer(2, GLES10.GL_SHORT, 4, vertices);
			// Slides the bar by its hidden fraction of height: at alpha 25 it is offset half its
			// height, and at maxAlpha not at all.
			GLES10.glTranslatef(0.0f, (maxAlpha - alpha) / maxAlpha * rectBara.sizeY, 0.0f);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			GLES10.glEnable(GLES10.GL_TEXTURE_2D);
			GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			if (alpha > 0) {
				previewButton.draw();
				restartButton.draw();
				exitButton.drawImg();
				contador.draw();
				exitButton.drawText();
			}
			// Undoes the slide so the confirmation panel and the arrow draw in place.
			GLES10.glTranslatef(0.0f, -((maxAlpha - alpha) / maxAlpha) * rectBara.sizeY, 0.0f);
			panelConfirmacio.draw();
			mainButton.draw();
		}
	}
	/**
	 * Returns whether a control took the touch; an open confirmation panel takes every touch
	 * before the bar sees it.
	 */
	public boolean touchesBegan(float px, float py) {
		// Confirmation panel
		if (panelConfirmacio.isModal())
			return panelConfirmacio.touchesBegan(px, py);

		// Main button
		boolean touched = mainButton.touchesBegan(px, py);
		// The arrow toggles the bar, hiding ads when the bar hides and showing them when it shows.
		if (touched) {
			if (visible){
				visible = false;
                GameClass.getInstance().controladorPantalles.mainActivity.hideAds();
            }
			else{
				visible = true;
                GameClass.getInstance().controladorPantalles.mainActivity.showAds();
            }
		}
		
		// The other buttons respond only when the bar is fully faded in and the arrow was not hit.
		if (alpha == maxAlpha && !touched) {
			touched = previewButton.touchesBegan(px, py);
			// without three-step preview, skip the intermediate state
			if (!GameClass.getInstance().preferences.threeStepsPreview && 
                    previewButton.getEstat() == 1){
				// Calls touchesBegan again to move the preview button on from state 1 before its
				// state is passed to the game.
				previewButton.touchesBegan(px, py);
            }
			if (touched)
				GameClass.getInstance().mainGame.setEstatPreview(previewButton.getEstat());
			if (!touched) {
				// Exit is checked first, and restart is tried only if exit did not take the touch.
				touched = exitButton.actionDown(px, py) || restartButton.touchesBegan(px, py);
			}
		}
		return touched;
	}
    /**
     * Returns the confirmed option (1 exit, 2 restart) or 0.
     */
    public int touchesEnded(float px, float py) {
        int ret = 0;
        // Nothing is reported while the bar is hidden.
        if (visible) {
            // Confirmation panel
            if (panelConfirmacio.isModal()) {
                int result = panelConfirmacio.touchesEnded(px, py);
                if (result == 1) {
                    ret = opcioSeleccionada;
                }
            } else {
                // Releasing exit or restart records the option and opens the panel but returns 0
                // for now; a later release that confirms the panel with result 1 returns it.
                if (exitButton.actionUp(px, py)) {
                    opcioSeleccionada = 1;
                    panelConfirmacio.show();
                    exitButton.reset();
                } else if (restartButton.touchesEnded(px, py)){
                    opcioSeleccionada = 2;
                    panelConfirmacio.show();
                    restartButton.reset();
                }
            }
        }
        return ret;
    }
    public boolean isModal() {
    	return panelConfirmacio.isModal();
    }
}
