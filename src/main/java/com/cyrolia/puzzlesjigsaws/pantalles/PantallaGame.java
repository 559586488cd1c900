/*
 * Runs the puzzle play screen: update adds real elapsed time to the game clock and switches to the
 * finish screen when mainGame.update returns true, and draw delegates to mainGame. entrar picks
 * how the game starts from tipusPartida (fresh start, continue or restart) and loads the puzzle
 * image as the shared texture, unloading the one loaded before. onTouchEvent runs a state machine
 * over estat (idle, piece drag, piece rotation, board scroll, pinch zoom) and forwards each
 * gesture to mainGame. It flips Y so the origin is at the bottom. The
 * actionDown/actionMove/actionUp overrides are empty, so touch input here is handled by
 * onTouchEvent.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.os.SystemClock;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MainGame;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaGame extends Pantalla {
	
	// States
	private final int ESTAT_INICIAL = 0;
	private final int ESTAT_FICHA_MOVE = 1;
	private final int ESTAT_FICHA_ROTATION = 2;
	private final int ESTAT_SCREEN_MOVE = 3;
	private final int ESTAT_ZOOM = 4;
	/**
	 * Holds one ESTAT_* value; onTouchEvent reads only the branch for this state on each event.
	 */
	private int estat;
	
	/**
	 * elapsedRealtime at the previous update, or -1 as a sentinel telling the next update to
	 * reseed it first, so time spent paused or on other screens is never added to mainGame.time.
	 */
	private long deltaTime;
	private float oldDist = 0;
	/**
	 * Event time of the last ACTION_DOWN that grabbed a piece, or -1 when none; used both for the
	 * 250 ms double-tap check and to allow a piece drag to turn into a zoom.
	 */
	private long tempsAnterior;
	private long tempsActual = 0;
	/**
	 * Current pinch ratio against oldDist; lastScale keeps the previous ratio so the two can be
	 * averaged.
	 */
	private float scale = 1;
	private float lastScale = 1;
	private float offsetX = 0;
	private float offsetY = 0;
	private float auxX = 0;
	private float auxY = 0;
	private float midX = 0;
	private float midY = 0;
	private float eventX = 0;
	private float eventY = 0;
	/**
	 * Position of the previous ACTION_DOWN in the idle state, used to require a double tap to land
	 * within 100 px of the first.
	 */
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * Id of the puzzle whose texture was last loaded; non-null means there is a texture to unload.
	 */
	private String lastPlayed;

	private final MainGame mainGame;
	
	public PantallaGame() {
		mainGame = GameClass.getInstance().mainGame;
		mainGame.init();
	}
	
	// -----------------------------------------
	// onPause
	// -----------------------------------------
	public void onPause() {
		SystemClock.setCurrentTimeMillis(0);
		deltaTime =	-1; 
	}

	// -----------------------------------------
	// onResume
	// -----------------------------------------
	public void onResume() {
		
		estat = ESTAT_INICIAL;
		SystemClock.setCurrentTimeMillis(0);
		deltaTime =	-1; 
		
		tempsAnterior = -1;
		tempsActual = -1;
	}
	
	@Override
	public void update() {
		if (deltaTime ==	-1) {
			deltaTime = SystemClock.elapsedRealtime();
		}

		if (!mainGame.puzzleResolt && !mainGame.isModal() ) {
			// Clock only runs while unsolved and no modal is shown, e.g. updates at 1000 and 1016
			// ms add 16 ms; deltaTime still advances below so the skipped interval is not added
			// later.
			mainGame.time += SystemClock.elapsedRealtime() - deltaTime;
		}
		deltaTime = SystemClock.elapsedRealtime();
				
		if (mainGame.update()) {
            GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_FINISH_GAME, false);
		}
	}

	@Override
	public void draw() {		
		mainGame.draw();
	}

	@Override
	public void entrar() {
        estat = ESTAT_INICIAL;
        tempsAnterior = -1;tempsActual = -1;
        // loading new game or continuing?
        int tipusPartida = GameClass.getInstance().controladorPantalles.tipusPartida;
        
        int dif = GameClass.getInstance().llistaPuzzles.selectedDificulty;
        PuzzleHdr puzzleHdr = GameClass.getInstance().llistaPuzzles.selectedPuzzle;
        Collection coll = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
                
        // playing from puzzle list
        if (tipusPartida == 0) {
        	mainGame.time = puzzleHdr.getTempsActual(dif);
        	mainGame.startPuzzle(); 
        }
        // coming back to game from other screens (options, menu)
        else if (tipusPartida == 1){
        	mainGame.time = puzzleHdr.getTempsActual(dif);
        }
        // winning screen
        else if (tipusPartida == 2) {
            // updating time
            mainGame.time = 0;
            mainGame.restartPuzzle();
        }	        
        
        SystemClock.setCurrentTimeMillis(0);
        deltaTime	= -1;
    
        // loading new game
        // deleting old texture
        if (lastPlayed != null) {
        	GameClass.getInstance().textureManager.unLoadTexture(GameClass.getInstance().texturePuzzle);
        }
        lastPlayed = puzzleHdr.idPuzzle;
        // creating new texture
        GameClass.getInstance().texturePuzzle = new Texture();
        // Downloaded collections read "<filesDir>/<idCollection>/<imgFile>.jpg", bundled ones look
        // up the lowercased imgFile as a drawable, and own collections use imgFile plus ".jpg" as
        // the path.
        if (!coll.isOwn()) {
        	// Download content
        	if(coll.isDownloadContent()) {
        		String path = MyApplication.getAppContext().getFilesDir()+
        		"/"+coll.idCollection+"/"+puzzleHdr.imgFile+".jpg";
        		GameClass.getInstance().texturePuzzle.setResourcePath(path);
        	} else {
        		// RESOURCES
        		int idResourceNou = MyApplication.getAppContext().getResources().
        		getIdentifier(puzzleHdr.imgFile.toLowerCase(), "drawable", MyApplication.getAppContext().getPackageName());
        		GameClass.getInstance().texturePuzzle.setIdResource(idResourceNou);
        	}

        } else {
        	// Own resources
        	GameClass.getInstance().texturePuzzle.setResourcePath(puzzleHdr.imgFile+".jpg");
        }
        GameClass.getInstance().textureManager.loadTexture(GameClass.getInstance().texturePuzzle);
	}

	@Override
	public void sortir() {
	}

	@Override
	public void actionDown(float pX, float pY) {
	}

	@Override
	public void actionMove(float pX, float pY) {
	}

	@Override
	public void actionUp(float pX, float pY) {
	}
	
	/**
	 * Returns 0 with fewer than two pointers. Flipping Y does not change the difference. Example:
	 * (100,200) and (400,600) give auxX -300, auxY -400 and a distance of 500. auxX and auxY are
	 * overwritten as scratch values.
	 */
	private float distanceBetweenFingers(MotionEvent event) {
		float distance = 0;
		if (event.getPointerCount()>= 2) {
			auxX = event.getX(0) - event.getX(1);
			auxY = (Constants.DEVICE_HEIGHT - event.getY(0))-(Constants.DEVICE_HEIGHT - event.getY(1));	
			distance = FloatMath.sqrt(auxX * auxX + auxY * auxY);
		}
		return distance;
	}
	
	private float midPointX(MotionEvent event) {
		float mid;
		if (event.getPointerCount()>= 2) {
			auxX = event.getX(0) + event.getX(1);
			mid = auxX /2;
		} else {
			mid = event.getX(0);
		}
		
		return mid;
	}
	
	/**
	 * Midpoint in bottom-origin Y, e.g. height 800 with touches at Y 200 and 600 gives (600+200)/2
	 * = 400; a single pointer yields 0.
	 */
	private float midPointY(MotionEvent event) {
		float mid;
		if (event.getPointerCount()>= 2) {
			auxY = (Constants.DEVICE_HEIGHT - event.getY(0))+(Constants.DEVICE_HEIGHT - event.getY(1));	
			mid = auxY / 2;
		} else {
			mid = 0;
		}
		
		return mid;
	}
	
	
	@Override
	public void onTouchEvent(MotionEvent e) {
		eventX = e.getX();
		eventY = Constants.DEVICE_HEIGHT - e.getY();
		tempsActual = e.getEventTime();
		
		// Masking drops the pointer index bits so ACTION_POINTER_DOWN/UP match for any finger.
		int actionCode = e.getAction() & MotionEvent.ACTION_MASK;
		
		if (estat == ESTAT_INICIAL) {	
			if (actionCode == MotionEvent.ACTION_DOWN) {
				float difX = eventX - lastX;
				float difY = eventY - lastY;
				float difference = FloatMath.sqrt(difX * difX + difY * difY);
				
				// rotation
				if (GameClass.getInstance().preferences.rotationEnabled && tempsAnterior != -1 && tempsActual - tempsAnterior < 250 && 
						difference < 100 && mainGame.doubleTap(eventX, eventY)) {
					estat = ESTAT_FICHA_ROTATION;			
				} else {
					// tempsAnterior is set only when a piece is grabbed, so the first tap of a
					// double tap must land on a piece; a miss starts scrolling from this point.
					if (mainGame.touchesBegan(eventX, eventY)) {
						estat = ESTAT_FICHA_MOVE;
						tempsAnterior = e.getEventTime();
					} else {
						estat = ESTAT_SCREEN_MOVE;
						offsetX = eventX;
						offsetY = eventY;
					}
					
					lastX = eventX;
					lastY = eventY;
				}
			}
		}
		else if (estat == ESTAT_FICHA_MOVE) {
			if (actionCode == MotionEvent.ACTION_MOVE) {
				mainGame.touchesMoved(eventX, eventY);
			} 
			else if (actionCode == MotionEvent.ACTION_UP) {	
				// A true result means mainGame asks to leave; the target screen depends on whether
				// play began from the recent list.
				boolean exit = mainGame.touchesEnded(eventX, eventY);
				estat = ESTAT_INICIAL;	
				if (exit) {
					if (GameClass.getInstance().llistaPuzzles.playFromRecent) {
                        GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_COLLECTION, false);
					} else {
                        GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_NEW_PUZZLE, false);
					}
				}
			} 
			else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
				// A second finger within 250 ms of grabbing drops the piece and starts zooming at
				// the finger midpoint; later second fingers are ignored and the drag goes on.
				if(tempsActual - tempsAnterior < 250) {
					mainGame.touchesEnded(eventX, eventY);
					oldDist = distanceBetweenFingers(e);
					midX = midPointX(e);
					midY = midPointY(e);
					mainGame.zoom(1.0f, true, midX, midY);
					estat = ESTAT_ZOOM;
					scale = 1;lastScale = 1;
				} 
			} 
		}
		else if (estat == ESTAT_FICHA_ROTATION) {
			if (actionCode == MotionEvent.ACTION_UP) {	
				mainGame.touchesEnded(eventX, eventY);
				estat = ESTAT_INICIAL;
				// Cleared so that a third quick tap is not taken as another double tap.
				tempsAnterior = -1;
			} 
		}
		else if (estat == ESTAT_SCREEN_MOVE) {
			if (actionCode == MotionEvent.ACTION_UP) {	
				estat = ESTAT_INICIAL;
				mainGame.scrollEnd();
			} 
			// zoom
			else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
				oldDist = distanceBetweenFingers(e);	
				midX = midPointX(e);
				midY = midPointY(e);
				mainGame.zoom(1.0f, true, midX, midY);
				estat = ESTAT_ZOOM;
				scale = 1;lastScale = 1;
			} 
			else if (actionCode == MotionEvent.ACTION_MOVE) {
				// Scrolls by the delta since the last event, e.g. a finger moving from x 300 to
				// 280 gives scroll(20, ...); then the anchor moves to the new point.
				mainGame.scroll(offsetX - eventX, offsetY - eventY);
				offsetX = eventX;
				offsetY = eventY;
			
			} 
		}
		else if (estat == ESTAT_ZOOM) {
			if (actionCode == MotionEvent.ACTION_POINTER_UP) {
				// The lifted finger's index comes from the action bits; the finger still down
				// becomes the scroll anchor, so lifting one finger turns zoom into scrolling.
				int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = e.getPointerId(pointerIndex);
				if (pointerId == 0) {
					offsetX = e.getX(1);
					offsetY = Constants.DEVICE_HEIGHT - e.getY(1);
				} else {
					offsetX = e.getX(0);
					offsetY = Constants.DEVICE_HEIGHT - e.getY(0);
				}
				mainGame.zoomEnd();	
				estat = ESTAT_SCREEN_MOVE;
			} 
			// zoom
			else if (actionCode == MotionEvent.ACTION_MOVE) {
				midX = midPointX(e);
				midY = midPointY(e);
				// Ratio to the starting distance, averaged with the previous ratio, e.g. oldDist
				// 200 and now 300 give 1.5, and with lastScale 1.3 zoom receives 1.4.
				scale = distanceBetweenFingers(e) / oldDist;
				mainGame.zoom((scale + lastScale) / 2.0f, false, midX, midY);
				lastScale = scale;
				
			} else if (actionCode == MotionEvent.ACTION_UP) {
				// Releasing all fingers returns to idle.
				estat = ESTAT_INICIAL;	
			} 
		}
	}


}
