/*
 * Shows the end-of-game results and routes the player onward or to a share. entrar builds a
 * centred column of four buttons, three texts and a share icon once, then on every entry fills in
 * the solve time and best time of the selected puzzle at the selected difficulty. actionUp
 * switches screens for the first three buttons, and the share button sets mainGame.estatSnapShot
 * to 1. draw starts the send intent with snapshot.jpg only when it finds that state at 2, then
 * resets it to 0.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES11;
import android.os.Environment;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.io.File;

public class PantallaFinishGame extends Pantalla {

	private boolean created = false;
	
	private UI_text message;
	private UI_text solved;
	private UI_text bestTime;
	private UI_image shareImage;
	
	@Override
	public void draw() {
		// Sets the texture combiner's RGB to GL_REPLACE, so textures drawn on this screen show
		// their own colours unmodified by the current colour.
		GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_REPLACE);
		super.draw();
		message.draw();
		solved.draw();
		bestTime.draw();
		shareImage.draw();
		
		if(GameClass.getInstance().mainGame.estatSnapShot == 2){	//Comparteix la captura de la pantalla del joc
			
			 
		   Intent sendIntent = new Intent();  
		   sendIntent.setAction(Intent.ACTION_SEND);  
		   sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Puzzles & Jigsaws");  
		   sendIntent.putExtra(Intent.EXTRA_TEXT, MyApplication.getAppContext().getResources().getString(R.string.check) + "\n http://play.google.com/store/apps/details?id=com.cyrolia.puzzlesjigsaws");
		   
		   File file = new File(Environment.getExternalStorageDirectory() + "/snapshot.jpg");
		   Uri screenshotUri = Uri.fromFile(file);
		   
		   sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
	       sendIntent.setType("image/*");
	       GameClass.getInstance().controladorPantalles.mainActivity.startActivityForResult(sendIntent, 2);
		   
	       // Resetting to 0 right after starting the intent keeps the next frame from sending it
	       // again.
	       GameClass.getInstance().mainGame.estatSnapShot = 0;
		}
	}

	@Override
	public void update() {
		
	}

	@Override
	public void entrar() {
		if(created == false){
			
			// Same background rule as the create screen: short screens get a 1.66-tall image
			// anchored by its far edge, taller ones fill the screen.
			if(((float)Constants.DEVICE_HEIGHT/Constants.DEVICE_WIDTH) <= 1.55){
				imatgeFondo = new UI_image( new CGRect((float)0,Constants.DEVICE_HEIGHT - Constants.DEVICE_WIDTH*1.66f,
						Constants.DEVICE_WIDTH,Constants.DEVICE_WIDTH*1.66f),R.drawable.menu);
			}else{
				imatgeFondo = new UI_image( new CGRect((float)0,(float)0,Constants.DEVICE_WIDTH,Constants.DEVICE_HEIGHT),R.drawable.menu);
			}
			
			// Buttons are 2/3 of the width, centred, and stacked one slot apart at posicio1 minus
			// 3 to 6 slots, so index 0 (return) is nearest posicio1 and index 3 (share) furthest;
			// each slot is 0.6 of the height split into 6.
			float alsadaBoto = (Constants.DEVICE_HEIGHT*0.6f) / 6.0f;
			float ampladaBoto = Constants.DEVICE_WIDTH / 1.5f;
			
			float posicio1  = Constants.DEVICE_HEIGHT * 0.7f;
			
			botons.add(new UI_button(new CGRect(MyApplication.getWidth() / 2.0 - ampladaBoto / 2.0, posicio1 - 3.0f*alsadaBoto, ampladaBoto, alsadaBoto*0.8f), R.drawable.botonormal, R.drawable.botoselected,
					MyApplication.getAppContext().getResources().getString(R.string.rturn)));
		
			botons.add(new UI_button(new CGRect(MyApplication.getWidth() / 2.0 - ampladaBoto / 2.0, posicio1 - 4.0f*alsadaBoto, ampladaBoto, alsadaBoto*0.8f), R.drawable.botonormal, R.drawable.botoselected,
					MyApplication.getAppContext().getResources().getString(R.string.exit)));

			botons.add(new UI_button(new CGRect(MyApplication.getWidth() / 2.0 - ampladaBoto / 2.0, posicio1 - 5.0f*alsadaBoto, ampladaBoto, alsadaBoto*0.8f), R.drawable.botonormal, R.drawable.botoselected,
					MyApplication.getAppContext().getResources().getString(R.string.restart)));
			
			botons.add(new UI_button(new CGRect(MyApplication.getWidth() / 2.0 - ampladaBoto / 2.0, posicio1 - 6.0f*alsadaBoto, ampladaBoto, alsadaBoto*0.8f), R.drawable.botonormal, R.drawable.botoselected,
					MyApplication.getAppContext().getResources().getString(R.string.share)));

			
			// message, solved and bestTime sit at 0.7, 0.6 and 0.55 of the height; the last two
			// are created empty and get their text on every entry.
			message = new UI_text(MyApplication.getAppContext().getResources().getString(R.string.well_done), Constants.DEVICE_WIDTH / 10, Constants.DEVICE_WIDTH / 2.0f, Constants.DEVICE_HEIGHT * 0.7f, Constants.CENTER_ALIGN);
			
			bestTime = new UI_text("", Constants.DEVICE_WIDTH / 16, Constants.DEVICE_WIDTH / 2.0f, Constants.DEVICE_HEIGHT * 0.55f, Constants.CENTER_ALIGN);
			solved  = new UI_text("", Constants.DEVICE_WIDTH / 16, Constants.DEVICE_WIDTH / 2.0f, Constants.DEVICE_HEIGHT * 0.6f, Constants.CENTER_ALIGN);
			
			// The share icon has a 128:72 shape at button height and sits just right of the share
			// button, unless it would pass the screen edge, when it is moved back to end at the
			// edge; e.g. width 480, height 800 gives a 113.8-wide icon ending at 513.8, so it
			// starts at 366.2.
			if((MyApplication.getWidth() / 2.0 + ampladaBoto / 2.0 + alsadaBoto * 0.8f * 128.0f/72.0f) > MyApplication.getWidth()){
				shareImage  = new UI_image(new CGRect(MyApplication.getWidth() - alsadaBoto * 0.8f * 128.0f/72.0f, posicio1 - 6.0f*alsadaBoto,alsadaBoto * 0.8f * 128.0f/72.0f, alsadaBoto*0.8f), R.drawable.share);
			}else{
				shareImage  = new UI_image(new CGRect(MyApplication.getWidth() / 2.0 + ampladaBoto / 2.0, posicio1 - 6.0f*alsadaBoto,alsadaBoto * 0.8f * 128.0f/72.0f, alsadaBoto*0.8f), R.drawable.share);
			}
			
			created = true;
		}
		
		PuzzleHdr puzzleHdr = GameClass.getInstance().llistaPuzzles.selectedPuzzle;
		
		int dif = GameClass.getInstance().llistaPuzzles.selectedDificulty;
		
		solved.setText(MyApplication.getAppContext().getResources().getString(R.string.solved_in) + " " + Constants.getTimeStr(puzzleHdr.getTempsActual(dif)));
		
		// A time equal to the stored best also counts as the best, so the message shows on a tie.
		if(puzzleHdr.getTempsActual(dif) <= puzzleHdr.getMillorTemps(dif)){
			bestTime.setText(MyApplication.getAppContext().getResources().getString(R.string.this_is_your_best));
		}else{
			bestTime.setText(MyApplication.getAppContext().getResources().getString(R.string.best_time_is) + " " + Constants.getTimeStr(puzzleHdr.getMillorTemps(dif)));
		}
	}

	@Override
	public void sortir() {
		
	}

	@Override
	public void actionDown(float x, float y) {
		// Unlike the create screen, every button receives the press, with no stop at the first one
		// that claims it.
		for(int i=0;i<botons.size();i++){
			botons.elementAt(i).actionDown(x, y);
		}
	}

	@Override
	public void actionMove(float x, float y) {
		
	}

	@Override
	public void actionUp(float x, float y) {
		int i = 0;
		// The loop does not return after a match, so the remaining buttons still get actionUp.
		for(i = 0;i<botons.size();i++){
			boolean botoActual = botons.elementAt(i).actionUp(x, y);
			if(botoActual == true){
				if(i == 0){
					// Return and restart both open the game screen and differ only in the
					// tipusPartida value, 1 or 2.
					GameClass.getInstance().controladorPantalles.tipusPartida = 1;
					GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_GAME, false);	//Comença a jugar el puzzle
					
				}else if(i == 1){
					// Exit goes to the collection screen when the game was started from the recent
					// list, otherwise to the new puzzle screen.
					if(GameClass.getInstance().llistaPuzzles.playFromRecent == true){
						GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_COLLECTION, false);	//Torna a la llista de puzzles recents
					}else{
						GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_NEW_PUZZLE, false);
					}
				}else if(i == 2){
					GameClass.getInstance().controladorPantalles.tipusPartida = 2;
					GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_GAME, false);	//Comença a jugar el puzzle
				}else if(i == 3){
					// Share only raises the snapshot state here; draw sends the intent once it
					// reads 2.
					GameClass.getInstance().mainGame.estatSnapShot = 1;
				}
			}
		}
	}
	
}
