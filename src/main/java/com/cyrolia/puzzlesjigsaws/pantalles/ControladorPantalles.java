/*
 * Keeps the game's screens, one of which is current, and sends it the frame's update, draw and
 * input calls. Touch events arrive through onTouchEvent and backButton, are copied into a locked
 * queue, and are only acted on when processEvents drains that queue. setPantallaActual runs every
 * screen change: the old screen's exit, saving a puzzle in progress, the optional interstitial,
 * the new screen's entry, and the ad banner. Sound is loaded on demand into a SoundPool, and the
 * menu is told when purchases are switched on or off.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MainActivity;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.util.Vector;

/**
 * Screens live in a Vector and are addressed by position. The add order in the constructor and
 * continueLoading fixes the indices: 0 splash, 1 menu, 2 instructions, 3 select puzzle, 4 game, 5
 * finish, 6 create puzzle, 7 select collection, 8 new puzzle, 9 options. The PANTALLA_ constants in
 * Constants name those indices.
 */
public class ControladorPantalles{
	private final Vector<Pantalla> pantalles = new Vector<Pantalla>();
	/**
	 * Copies of touch events wait here until processEvents runs. Every access locks on this
	 * Vector, because onTouchEvent and backButton add to it while processEvents reads and clears
	 * it.
	 */
	private final Vector <MotionEvent> llistaEvents ;
	private SparseIntArray soundPoolMap;
	private SoundPool soundPool; 
	public MainActivity mainActivity;
	/**
	 * -1 means the volume has not been read yet. playSound reads it once and keeps it, so later
	 * changes to the device volume are not picked up.
	 */
	private float volume = -1;

	/**
	 * -1 means no screen yet. setPantallaActual then skips calling sortir on the old screen.
	 */
	private int pantalla_actual = -1;
	public int tipusPartida = -1;

	public boolean purchasesEnabled;


	public ControladorPantalles(){
		pantalles.add(new PantallaSplash());
		llistaEvents = new  Vector<MotionEvent>();
		// Only the splash exists here, so it is the only index setPantallaActual accepts until
		// continueLoading runs.
		setPantallaActual(Constants.PANTALLA_SPLASH,false);
		purchasesEnabled = false;
	}

	/**
	 * Adding, removing or reordering screens here shifts the indices that the PANTALLA_ constants
	 * name, used throughout this class and in analytics.
	 */
	public void continueLoading(){
		pantalles.add(new PantallaMenu());
		pantalles.add(new PantallaInstruccions());
		pantalles.add(new PantallaSelectPuzzle());
		pantalles.add(new PantallaGame());
		pantalles.add(new PantallaFinishGame());
		pantalles.add(new PantallaCreatePuzzle());
		pantalles.add(new PantallaSelectCollection());
		pantalles.add(new PantallaNewPuzzle());
		pantalles.add(new PantallaOpcions());

		if (GameClass.getInstance().preferences.soundEnabled) loadSounds();
	}
	
	
	public void playSound(int sound) {
		if (soundPool != null) {
			// The volume is the music stream's level as a fraction, e.g. current 6 of max 15 gives
			// 0.4, used for both left and right.
			if (volume==-1)
			{
				AudioManager mgr = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				volume = streamVolumeCurrent / streamVolumeMax;
			}

			soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		}
		
	}

	/**
	 * This runs only while soundPool is null, so calling it again does not load the sounds twice.
	 * mainActivity must already be set, because it is the context the sounds load from.
	 */
	public void loadSounds() {

		if (soundPool == null)
		{
			// At most 4 sounds can play at the same time.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			soundPoolMap = new SparseIntArray();
			soundPoolMap.put(Constants.SOUND_APPLAUSE, soundPool.load(mainActivity, R.raw.applause, 1));
			soundPoolMap.put(Constants.SOUND_JOIN, soundPool.load(mainActivity, R.raw.union, 1));
			soundPoolMap.put(Constants.SOUND_ROTATION1, soundPool.load(mainActivity, R.raw.rotacion1, 1));
			soundPoolMap.put(Constants.SOUND_ROTATION2, soundPool.load(mainActivity, R.raw.rotacion2, 1));
			soundPoolMap.put(Constants.SOUND_SHUFFLE, soundPool.load(mainActivity, R.raw.shuffle, 1));
		}
		
	}

	public int getPantallaActual(){
		return pantalla_actual;
	}
	public void stopSounds(){

	}


	/**
	 * Only the game screen gets pause and resume forwarded, and the cast relies on PANTALLA_GAME being
	 * PantallaGame.
	 */
	public void onPause(){
		if (pantalla_actual == Constants.PANTALLA_GAME){
			((PantallaGame)pantalles.elementAt(pantalla_actual)).onPause();
		}
		if (GameClass.getInstance().preferences.soundEnabled)
			if (soundPool!=null) soundPool.autoPause();
	}


	public void onResume(){
			if (pantalla_actual == Constants.PANTALLA_GAME){
				((PantallaGame)pantalles.elementAt(pantalla_actual)).onResume();
			}
		if (GameClass.getInstance().preferences.soundEnabled)
			if (soundPool!=null)  soundPool.autoResume();
	}


	public void update(){
		pantalles.elementAt(pantalla_actual).update();
	}


	public void draw(){		
		pantalles.elementAt(pantalla_actual).draw();
	}

	/**
	 * If the index is not below the number of screens, nothing changes, but the analytics view and
	 * both crash keys are still sent. The steps run in order: the old screen's sortir, a save when
	 * leaving the game, freeing the splash, the optional interstitial, and the new screen's
	 * entrar. pantalla_actual is updated only after entrar, so during entrar getPantallaActual
	 * still returns the old screen. Because the method is synchronized, two screen changes cannot
	 * overlap.
	 */
	public synchronized void setPantallaActual(int newPantalla, boolean showInterstitial){

		analytics(newPantalla);

		Crashlytics.setInt("LAST_SCREEN", pantalla_actual);
		Crashlytics.setInt("CURRENT_SCREEN", newPantalla);

		if (newPantalla<pantalles.size()){

			if (pantalla_actual!=-1) pantalles.elementAt(pantalla_actual).sortir();

			if (pantalla_actual==Constants.PANTALLA_GAME) GameClass.getInstance().savePuzzleActual();			
			// The splash is freed once it is left, so it cannot be shown again.
			if (pantalla_actual==Constants.PANTALLA_SPLASH) pantalles.elementAt(Constants.PANTALLA_SPLASH).borrar();

			if (showInterstitial) { GameClass.getInstance().textureManager.removalLoop(); mainActivity.showCharboost(); }

			pantalles.elementAt(newPantalla).entrar();
			pantalla_actual = newPantalla;

			
			// mainActivity is still null when the constructor switches to the splash, which is why
			// this is checked. The banner is hidden on the game, collection, puzzle-select and
			// new-puzzle screens and shown on every other screen.
			if (mainActivity!=null)
				if (pantalla_actual!=Constants.PANTALLA_GAME && pantalla_actual!=Constants.PANTALLA_SELECT_COLLECTION && pantalla_actual!=Constants.PANTALLA_SELECT_PUZZLE && pantalla_actual!=Constants.PANTALLA_NEW_PUZZLE)
					mainActivity.showAds();
				else
					mainActivity.hideAds();

						

		}
	}
	/**
	 * Only the puzzle-select screen and the menu are entered again, without sortir first, so they
	 * rebuild for the new purchase state.
	 */
	public void returnedFromPurchases(){
		if (pantalla_actual==Constants.PANTALLA_SELECT_PUZZLE) pantalles.elementAt(pantalla_actual).entrar();
		else if (pantalla_actual==Constants.PANTALLA_MENU)pantalles.elementAt(pantalla_actual).entrar();
	}
	public void onTouchEvent(MotionEvent event) {
		synchronized (llistaEvents) {
			// MotionEvent.obtain makes a copy, because the framework may reuse the event it passed
			// in once this call returns.
			llistaEvents.add(MotionEvent.obtain(event));
		}		
	}	
	/**
	 * Screens other than the game get y flipped to a bottom-left origin, e.g. DEVICE_HEIGHT 800
	 * and touch y 100 gives 700. The game screen gets the raw event. If an event changes the
	 * screen partway through the loop, the events after it go to the new screen.
	 */
	public void processEvents(){
		synchronized (llistaEvents) {
			for (MotionEvent event : llistaEvents) {
				if (pantalla_actual != Constants.PANTALLA_GAME){
					// synthetic event queued by backButton()
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE && event.getX() == -1 && event.getY() == -1){
						setPantallaActual(Constants.PANTALLA_MENU, false);
					}else	if (event.getAction() == MotionEvent.ACTION_DOWN) {
						actionDown(event.getX(), Constants.DEVICE_HEIGHT - event.getY());
					}else	if (event.getAction() == MotionEvent.ACTION_MOVE) {
						actionMove(event.getX(), Constants.DEVICE_HEIGHT - event.getY());
					}else	if (event.getAction() == MotionEvent.ACTION_UP) {
						actionUp(event.getX(), Constants.DEVICE_HEIGHT - event.getY());
					}
				} else {
					actionTouch(event);
				}
			}
			llistaEvents.clear();
		}
	}
	void actionDown(float x, float y)  {
		pantalles.elementAt(pantalla_actual).actionDown(x, y);
	}
	void actionMove(float x, float y)  {
		pantalles.elementAt(pantalla_actual).actionMove(x, y);
	}
	void actionUp(float x, float y)  {
		pantalles.elementAt(pantalla_actual).actionUp(x, y);
	}
	void actionTouch(MotionEvent event){
		pantalles.elementAt(pantalla_actual).onTouchEvent(event);
	}
	public boolean backButton(){

		boolean handled = false;

		// Splash and menu return false. The game returns true but queues nothing. Any other screen
		// queues an ACTION_OUTSIDE event at (-1, -1), which processEvents turns into a switch to
		// the menu.
		if (pantalla_actual!=-1 && pantalla_actual!=Constants.PANTALLA_SPLASH)
			if (pantalla_actual!=Constants.PANTALLA_MENU && pantalla_actual!=Constants.PANTALLA_GAME) {
				final MotionEvent backEvent = MotionEvent.obtain(-1, -1, MotionEvent.ACTION_OUTSIDE, -1f, -1f, 0, 0, 0, 0, 0, 0, 0);
				synchronized (llistaEvents) {
					llistaEvents.add(backEvent);
				}
				handled = true;
			} else if (pantalla_actual == Constants.PANTALLA_GAME){
				handled = true;
		}
		return handled;

	}
	/**
	 * An index with no branch below, such as the splash, leaves the tracker's previous screen name
	 * in place but still sends an app view.
	 */
	public void analytics(int pantalla){
		EasyTracker easyTracker = EasyTracker.getInstance(MyApplication.getAppContext());

		if (pantalla==Constants.PANTALLA_CREATE_PUZZLE) 		easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_CREATE_PUZZLE");
		else      if   (pantalla==Constants.PANTALLA_FINISH_GAME) 		easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_FINISH_GAME");
		else      if   (pantalla==Constants.PANTALLA_GAME) 				easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_GAME");
		else      if   (pantalla==Constants.PANTALLA_INSTRUCCIONS) 	easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_INSTRUCTIONS");
		else      if   (pantalla==Constants.PANTALLA_MENU) 				easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_MENU");
		else      if   (pantalla==Constants.PANTALLA_NEW_PUZZLE) 		easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_NEW_PUZZLE");
		else      if   (pantalla==Constants.PANTALLA_OPCIONS) 	easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_OPCIONS");
		else      if   (pantalla==Constants.PANTALLA_SELECT_COLLECTION) 		easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_SELECT_COLLECTION");
		else      if   (pantalla==Constants.PANTALLA_SELECT_PUZZLE) 		easyTracker.set(Fields.SCREEN_NAME, "PANTALLA_SELECT_PUZZLE");

		
		easyTracker.send(MapBuilder
				.createAppView()
				.build()
				);
	}
	/**
	 * Only a menu that is on screen now is told at once. Other screens have only the
	 * purchasesEnabled flag to read.
	 */
	public void disablePurchases() {
		purchasesEnabled = false;


		if (pantalla_actual == Constants.PANTALLA_MENU) {
			((PantallaMenu) pantalles.elementAt(pantalla_actual)).disablePurchases();
		}
		
	}
	public void enablePurchases() {
		purchasesEnabled = true;
		if (pantalla_actual == Constants.PANTALLA_MENU) {
			((PantallaMenu) pantalles.elementAt(pantalla_actual)).enablePurchases();
		}
	}
	
	
	
}
