/*
 * Three-position difficulty slider: a bar image, a draggable selector image and the chosen level's
 * label drawn to the right. actionDown grabs the selector when the touch is in its hit rectangle,
 * and actionMove drags it, clamped between the first and last step. actionUp snaps it to the
 * nearest step and stores that index. draw places the selector with a translation equal to
 * rectSelector.originX, because its image vertices start at x = 0.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class UI_slider{
	
	private final UI_image barra;
	private final UI_image selector;
	private CGRect rectSelector;
	private final CGRect rectBarra;
	private final float[] steps;
	private final String[] stepsStr;
	private int opcioSeleccionada;
	private boolean selected;
	
	public UI_slider(CGRect rect) {
		
		// The bar image is sizeX·19/200 tall and vertically centred: for sizeX 400 it is 38 tall
		// and starts 19 above the middle.
		this.barra = new UI_image(new CGRect(rect.originX, rect.originY + 0.5f*rect.sizeY - 19f*rect.sizeX/400f, rect.sizeX, rect.sizeX*19f/200f), R.drawable.slider_off);
		this.rectBarra = new CGRect(rect.originX, rect.originY + 0.375 * rect.sizeY, rect.sizeX, rect.sizeY/4f);

		// The selector image is built at x = 0 so draw can place it by translation alone.
		this.rectSelector = new CGRect(0, rect.originY, rect.sizeY, rect.sizeY);
		this.selector = new UI_image(rectSelector, R.drawable.selector);
		this.rectSelector.originX = rect.originX;
		// Replaced by a hit rectangle grown by 0.2·sizeY, which makes it easier to grab; its
		// originX is also the translation draw uses.
		this.rectSelector = new CGRect(rectSelector.originX - 0.2f*rect.sizeY, rectSelector.originY - 0.2f*rect.sizeY, rectSelector.sizeX + 0.2f*rect.sizeY, rectSelector.sizeY + 0.2f*rect.sizeY  );
		this.selected = false;
		
		this.steps = new float[3];
		// Evenly spaced x centres, offset by half the slider height; for originX 100, sizeX 400
		// and sizeY 50 they are 125, 325 and 525.
		for(int i = 0; i<steps.length; i++)
			steps[i] = rectBarra.sizeX/(steps.length-1f)*i + rectBarra.originX + rect.sizeY/2f;
		
		// Indexed by opcioSeleccionada, which only takes the values 0 to 2.
		stepsStr = new String[4];
		stepsStr[0] = MyApplication.getAppContext().getResources().getString(R.string.easy);
		stepsStr[1] = MyApplication.getAppContext().getResources().getString(R.string.medium);
		stepsStr[2] = MyApplication.getAppContext().getResources().getString(R.string.hard);
		opcioSeleccionada = 0;
	}

	public void draw(){
		barra.draw();
		GLES10.glTranslatef(rectSelector.originX, 0.0f, 0.0f);
		selector.draw();
		GLES10.glTranslatef(-rectSelector.originX, 0.0f, 0.0f);
		
		GameClass.getInstance().glTexPantalla.draw(stepsStr[opcioSeleccionada], Constants.DEVICE_WIDTH/15, rectBarra.originX + rectBarra.sizeX*1.2f, rectBarra.originY, Constants.LEFT_ALIGN);
	}
	public void actionDown(float x, float y){
		if(rectSelector.containsPoint(x, y))
			selected = true;
		else selected = false;
	}
	public void actionMove(float x){
		if(selected){
			// Centres the hit rectangle on the finger, then clamps it so its centre stays between
			// the first and last steps.
			rectSelector.originX = x - rectSelector.sizeX/2;
			if(rectSelector.originX < steps[0] - rectSelector.sizeX/2) rectSelector.originX = steps[0] - rectSelector.sizeX/2;
			if(rectSelector.originX > steps[steps.length-1] - rectSelector.sizeX/2) rectSelector.originX = steps[steps.length-1] - rectSelector.sizeX/2;
		}
	}
	public boolean actionUp(float x){
		if(selected){
			int st = -1;
			float dist = 10000000;
			// Strict < keeps the lower index on a tie; with steps 125, 325 and 525, x = 230 gives
			// distances 105, 95 and 295 and picks 1.
			for(int i = 0; i<steps.length; i++){
				if(Math.abs(x - steps[i]) < dist){
					dist = Math.abs(x - steps[i]);
					st = i;
				}
			}
			rectSelector.originX = steps[st] - rectSelector.sizeX/2;
			opcioSeleccionada = st;
		}
		selected = false;
		// Returns false in every case; read getOpcioSeleccionada for the result.
		return false;
	}
	
	public int getOpcioSeleccionada(){
		return opcioSeleccionada;
	}
}
