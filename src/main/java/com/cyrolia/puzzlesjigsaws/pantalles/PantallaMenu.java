/*
 * Main menu: a background, four stacked buttons (play, instructions, options, remove ads), four
 * animated decorative pieces and a rating prompt. draw layers the base screen, then the pieces,
 * then the prompt; update animates the pieces. While the prompt is visible it receives all
 * touches, otherwise the buttons do. Releasing on a button navigates by its index or starts the
 * ad-removal purchase. Button index 3 is enabled only when ads are on and purchases are available.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.AppRater;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.FichaMenu;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaMenu extends Pantalla {

    /**
     * Decorative pieces, drawn and updated each frame but not reachable by touch.
     */
    private final FichaMenu fichaBlava;
    private final FichaMenu fichaVerda;
    private final FichaMenu fichaGroga;
    private final FichaMenu fichaVermella;
    
	private final AppRater appRater;
	
	public PantallaMenu() {
		if( ((float)Constants.DEVICE_HEIGHT / (float)Constants.DEVICE_WIDTH) <= 1.55) {
			imatgeFondo = new UI_image(
				new CGRect(0, Constants.DEVICE_HEIGHT - Constants.DEVICE_WIDTH * 1.66f, Constants.DEVICE_WIDTH, Constants.DEVICE_WIDTH * 1.66f),
				R.drawable.menu);
		} else {
			// taller screens get a full-screen background
			imatgeFondo = new UI_image(
					new CGRect(0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT),
					R.drawable.menu);
		}
		
		// Buttons are 60% of the screen wide with a row pitch of 0.3 of that and a height of 80%
		// of the pitch, leaving a gap; width 480 gives 288 wide, pitch 86.4, height 69.12.
		float ampladaBoto = Constants.DEVICE_WIDTH * 0.6f;
		float alsadaBoto = ampladaBoto * 0.3f;
		
		// Button i sits at posicio1 - i*pitch; with height 800 and pitch 86.4 the rows are at
		// 486.4, 400, 313.6 and 227.2. The order of the adds fixes the indices used in actionUp
		// and entrar.
		float posicio1 = Constants.DEVICE_HEIGHT * 0.5f + 2*alsadaBoto;
		
		botons.add(new UI_button(
				new CGRect(Constants.DEVICE_WIDTH / 2.0 - ampladaBoto/2.0, posicio1 - (1 *alsadaBoto),  ampladaBoto, alsadaBoto * 0.8f),
				R.drawable.botonormal, 
				R.drawable.botoselected,
                MyApplication.getAppContext().getResources().getString(R.string.play)));

        botons.add(new UI_button(
                new CGRect(Constants.DEVICE_WIDTH / 2.0 - ampladaBoto/2.0, posicio1 - (2 *alsadaBoto),  ampladaBoto, alsadaBoto * 0.8f),
                R.drawable.botonormal,
                R.drawable.botoselected,
                MyApplication.getAppContext().getResources().getString(R.string.instructions)));

        botons.add(new UI_button(
                new CGRect(Constants.DEVICE_WIDTH / 2.0 - ampladaBoto/2.0, posicio1 - (3 *alsadaBoto),  ampladaBoto, alsadaBoto * 0.8f),
                R.drawable.botonormal,
                R.drawable.botoselected,
                MyApplication.getAppContext().getResources().getString(R.string.options)));

        botons.add(new UI_button(
				new CGRect(Constants.DEVICE_WIDTH / 2.0 - ampladaBoto/2.0, posicio1 - (4 *alsadaBoto),  ampladaBoto, alsadaBoto * 0.8f),
				R.drawable.botonormal, 
				R.drawable.botoselected,
                MyApplication.getAppContext().getResources().getString(R.string.removeAds)));
		
		// ----------------------------------------------
		// FITXES DE JOCS (fondo)
		// ----------------------------------------------	
		fichaBlava = new FichaMenu("ficha_menu_2", new CGRect(0, 0, Constants.DEVICE_WIDTH * 64/320.0f, Constants.DEVICE_WIDTH * 86/320.0f));
		// Sizes are given for a 320-wide layout and scaled to the device width, so a 640-wide
		// screen doubles them.
		fichaVerda = new FichaMenu("ficha_menu_1", new CGRect(0, 0, Constants.DEVICE_WIDTH * 59/320.0f, Constants.DEVICE_WIDTH * 63/320.0f));
		fichaGroga = new FichaMenu("ficha_menu_3", new CGRect(0, 0, Constants.DEVICE_WIDTH * 60/320.0f, Constants.DEVICE_WIDTH * 68/320.0f));
		fichaVermella = new FichaMenu("ficha_menu_4", new CGRect(0, 0, Constants.DEVICE_WIDTH * 74/320.0f, Constants.DEVICE_WIDTH * 71/320.0f));
		
		appRater = new AppRater();
	}
	
	@Override
	public void draw() {
		super.draw();
	
		// draw puzzle pieces
		GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
		GLES10.glDisable(GLES10.GL_TEXTURE_2D);
		GameClass.getInstance().textureManager.setClientActiveTexture(GLES10.GL_TEXTURE0);
		GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	
		// Pieces are drawn at alpha 0.8; alpha goes back to 1.0 before the rating prompt so it is
		// opaque.
		GLES10.glColor4f(1.0f, 1.0f, 10.0f, 0.8f);
		
		fichaBlava.draw();
		fichaVerda.draw();
		fichaGroga.draw();
		fichaVermella.draw();
				
		GLES10.glColor4f(1.0f, 1.0f, 10.0f, 1.0f);
		
		appRater.draw();
	}

	@Override
	public void update() {
		// update puzzle pieces
		fichaBlava.update();
		fichaVerda.update();
		fichaGroga.update();
		fichaVermella.update();
	}

	@Override
	public void entrar() {
        // Checked on every entry, so the button follows changes to the preferences or the purchase
        // state.
        if (GameClass.getInstance().preferences.adsEnabled && GameClass.getInstance().controladorPantalles.purchasesEnabled) {
            botons.elementAt(3).enable();
        } else {
            botons.elementAt(3).disable();
        }
	}

	@Override
	public void sortir() {
	}

	@Override
	public void actionDown(float pX, float pY) {
		// A visible prompt takes the touch; otherwise the first button that accepts it stops the
		// loop.
		if(!appRater.visible) {
			for(UI_button boto : botons) { 
				if(boto.actionDown(pX, pY)) 
					break;
			}
		} else {
			appRater.actionDown(pX, pY);
		}
	}

	@Override
	public void actionMove(float pX, float pY) {
	}

	@Override
	public synchronized void actionUp(float pX, float pY) {
		if(appRater.visible) {
			appRater.actionUp(pX, pY);
		} else {
			
			for(int i=0; i < botons.size(); i++) {
				boolean botoActual = botons.elementAt(i).actionUp(pX, pY);
				if(botoActual) {
					// Indices follow the constructor order: 0 play, 1 instructions, 2 options, 3
					// remove ads.
					if(i == 0) {
                        GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_COLLECTION, false);
						return;
					}
					else if(i == 1) {
                        GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_INSTRUCCIONS, false);
						return;
					}
                    else if(i == 2) {
                        GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_OPCIONS, false);
                        return;
                    }
                    else if(i == 3) {
						GameClass.getInstance().controladorPantalles.mainActivity.removeAds();
						// Disabled at once, so it stays off until entrar or enablePurchases turns
						// it back on.
						botons.elementAt(3).disable();
                        return;
                    }
				}
			}
		}
	}

    /**
     * Lets other code toggle the remove-ads button; the next entrar evaluates it again.
     */
    public void enablePurchases() {
        botons.elementAt(3).enable();
    }

    public void disablePurchases() {
        botons.elementAt(3).disable();
    }

}
