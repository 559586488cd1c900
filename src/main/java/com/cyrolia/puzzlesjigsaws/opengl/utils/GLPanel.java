/*
 * A modal yes/no dialog: a two-tone box in mid-screen with the localized question and two
 * UI_button buttons. It starts hidden, and show makes it visible. While visible, draw paints it
 * and touches are routed to its buttons. A release on either button hides it again and reports
 * which button was chosen. isModal tells callers whether it is showing.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class GLPanel {
	
	private final ShortBuffer vertices;
	private final ShortBuffer vertices2;
	private boolean visible;
	private final UI_button yesButton;
	private final UI_button noButton;
	private final float positionTextX;
	private final float positionTextY;
	private final int textSize;
	private final String strQuestion;
	

	public GLPanel()  {
		
		// Sizes scale against a 320-unit-wide reference. For DEVICE_WIDTH 320, relation is 1,
		// textSize is 25, and the outer box is 192 by 128, centred on the screen.
		float relation = (float)Constants.DEVICE_WIDTH / 320;
			
		CGRect rectPanel = new CGRect(Constants.DEVICE_WIDTH / 2.0 - Constants.DEVICE_WIDTH * 0.3f,
				  Constants.DEVICE_HEIGHT / 2.0 - Constants.DEVICE_WIDTH * 0.2f, 
				  Constants.DEVICE_WIDTH * 0.6f,
				  Constants.DEVICE_WIDTH * 0.4f);
		
		// The inner box is inset on every side by 2% of the outer box's height, so the outer
		// colour shows as a thin border 2.56 units wide when the box is 128 high.
		float marge = rectPanel.sizeY * 0.02f;
		CGRect rectPanel2 = new CGRect(rectPanel.originX + marge,
				  rectPanel.originY + marge, 
				  rectPanel.sizeX - marge * 2,
				  rectPanel.sizeY - marge * 2);
	
		textSize = (int)(relation * 25);
		// Buttons are 1.7 times as wide as tall, with a gap of separador on each side of the
		// centre. For width 320, the height is about 36.6, the width about 62.2 and each gap about
		// 6.2.
		float boto_height = (Constants.DEVICE_WIDTH / 7.0f) * 0.8f;
		float separador = boto_height * 1.7f * 0.1f;
		CGRect rectbutton1 = new CGRect(Constants.DEVICE_WIDTH / 2.0 - (boto_height * 1.7f + separador), 
				  Constants.DEVICE_HEIGHT / 2.0 - relation * 30, 
				  boto_height*1.7f, 
				  boto_height);
		
		CGRect rectbutton2 = new CGRect(Constants.DEVICE_WIDTH / 2.0 + separador, 
				  Constants.DEVICE_HEIGHT / 2.0 - relation * 30, 
				  boto_height * 1.7f, 
				  boto_height);
		
		positionTextX = Constants.DEVICE_WIDTH / 2.0f;
		// The text y is the centre plus 30 scaled units, while the buttons start at the centre
		// minus 30, which keeps them on opposite sides of the middle line.
		positionTextY = Constants.DEVICE_HEIGHT / 2.0f + relation * 30; 
		
	    // These buffers hold positions only, two shorts per vertex, so draw uses a 4-byte stride
	    // for them.
	    ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 2 * 2);
	    byteBuf.order(ByteOrder.nativeOrder());
	    this.vertices = byteBuf.asShortBuffer();
	    this.vertices.put(new short[] {(short)rectPanel.originX				,(short)rectPanel.originY,
	    							   (short)(rectPanel.originX+rectPanel.sizeX)	,(short)rectPanel.originY,
	    							   (short)rectPanel.originX				,(short)(rectPanel.originY+rectPanel.sizeY),
	    							   (short)(rectPanel.originX+rectPanel.sizeX),(short)(rectPanel.originY+rectPanel.sizeY)});
	    this.vertices.flip();	    
	    
	    
	    byteBuf = ByteBuffer.allocateDirect(4 * 2 * 2);
	    byteBuf.order(ByteOrder.nativeOrder());
	    this.vertices2 = byteBuf.asShortBuffer();
	    this.vertices2.put(new short[] {(short)rectPanel2.originX				,(short)rectPanel2.originY,
					   (short)(rectPanel2.originX+rectPanel2.sizeX)	,(short)rectPanel2.originY,
					   (short)rectPanel2.originX				,(short)(rectPanel2.originY+rectPanel2.sizeY),
					   (short)(rectPanel2.originX+rectPanel2.sizeX),(short)(rectPanel2.originY+rectPanel2.sizeY)});
	    this.vertices2.flip();
	    
	    this.visible = false;
	    	
	    
		this.yesButton = new UI_button(rectbutton1, R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.yes));
		this.noButton = new UI_button(rectbutton2, R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.no));

		this.strQuestion = MyApplication.getAppContext().getResources().getString(R.string.are_you_sure);
	}
	
	public void loadTextures(TextureManager textureManager) {
	}
	
	public void show(){
		this.visible = true;
	}

	public void draw() {
		if (this.visible) { 
			
			//draw Panel
			GLES10.glColor4f(0.9843137f, 0.7176471f, 0.3254902f, 1.0f);
			// With texturing off, the two quads fill with flat colour: the outer border first,
			// then the inner box on top. Texturing is turned back on before the buttons' images
			// are drawn.
			GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			GLES10.glVertexPointer(2, GLES10.GL_SHORT, 4, vertices);
	    	GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES10.glColor4f(0.9843137f, 0.9490196f, 0.8509804f, 1.0f);
			GLES10.glVertexPointer(2, GLES10.GL_SHORT, 4, vertices2);
	    	GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			
			//draw Botones
			GLES10.glEnable(GLES10.GL_TEXTURE_2D);
			GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	     	
			this.yesButton.drawImg();
			this.noButton.drawImg();
			
			this.yesButton.drawText();
			this.noButton.drawText();
			
			GameClass.getInstance().glTexPantalla.draw(strQuestion, textSize, positionTextX, positionTextY, Constants.CENTER_ALIGN);
		}				
	}
	
	public boolean touchesBegan(float x, float y){
		boolean activar = false;
		if (this.visible) {
			// The || stops at the first hit, so when the yes button takes the press, actionDown is
			// not called on the no button.
			if (this.yesButton.actionDown(x, y) || this.noButton.actionDown(x, y)) activar = true;
		}
		return activar;
	}
	
	public int touchesEnded(float x, float y){
		int activar = 0;
		if (this.visible) {
			// Returns 0 when the panel is hidden or neither button takes the release, 1 for yes
			// and 2 for no. A choice hides the panel, so later touches return 0 until show runs
			// again.
			if (this.yesButton.actionUp(x, y)) {
				this.visible = false;
				activar = 1;
			}
			else if (this.noButton.actionUp(x, y)){
				this.visible = false;
				activar = 2;
			}	
		}
		return activar;
	}
	
	public boolean isModal(){
		return this.visible;
	}
}
