/*
 * Holds the app-wide singleton state: screen text, texture manager and textures, the puzzle list,
 * the current puzzle, preferences, the main game and the screen controller. Call loadPreferences
 * before createObjects, because createObjects reads the background choice from preferences.
 * Texture loading has two steps: loadTextures loads only the screen text texture, and
 * continueLoadingTextures loads the game, background and piece textures. onPause saves the current
 * board, the puzzle list and preferences in that order, then pauses the screens.
 */
package com.cyrolia.puzzlesjigsaws;

import com.cyrolia.puzzlesjigsaws.model.Puzzle;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.opengl.utils.TextureManager;
import com.cyrolia.puzzlesjigsaws.pantalles.ControladorPantalles;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.GLTextPantalla;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class GameClass {

	// singleton pattern
	private static GameClass INSTANCE = null;

	/**
	 * getInstance checks without a lock. This method checks again under the lock, so two threads
	 * that race past the first check still create only one instance.
	 */
	private static synchronized void createInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameClass();
		}
	}

	public static GameClass getInstance() {
		if (INSTANCE == null) {
			createInstance();
		}
		return INSTANCE;
	}

	public MainGame mainGame;

	public ControladorPantalles controladorPantalles;

	public GLTextPantalla glTexPantalla;
	public TextureManager textureManager;
	public Texture texturePuzzle;
	public Texture texturePieces;
	public Texture textureFondo;

	public LlistaPuzzles llistaPuzzles;

	public Puzzle puzzle;

	public Preferences preferences;

	/**
	 * The background resource name is "fondo" followed by preferences.imatgeFondo, so a value of 3
	 * looks up drawable "fondo3". Android's getIdentifier returns 0 when no such drawable exists.
	 */
	public void createObjects() {

		glTexPantalla = new GLTextPantalla();
		textureManager = new TextureManager();
		texturePuzzle = new Texture();
		texturePieces = new Texture(R.drawable.masks);

		int idres = MyApplication.getAppContext().getResources()
				.getIdentifier("fondo" + getInstance().preferences.imatgeFondo, "drawable",
						MyApplication.getAppContext().getPackageName());
		textureFondo = new Texture(idres);
		puzzle = new Puzzle();
		mainGame = new MainGame();
		mainGame.init();

		controladorPantalles = new ControladorPantalles();

	}

	public void loadPreferences() {
		if (preferences == null) {
			preferences = new Preferences();
		}
		preferences.load();
	}

	public void savePreferences() {
		preferences.save();

	}

	public void loadLlistaPuzzles() {
		if (llistaPuzzles == null) {
			llistaPuzzles = new LlistaPuzzles();
		}
		llistaPuzzles.loadAll();

	}

	/**
	 * Saves only the game on screen, so a puzzle chosen later is not given this board.
	 */
	public void savePuzzleActual() {
		// llistaPuzzles and controladorPantalles must already exist here: loadLlistaPuzzles and
		// createObjects must have run.
		if (llistaPuzzles.selectedPuzzle != null && controladorPantalles.getPantallaActual() == Constants.PANTALLA_GAME) {
			puzzle.save();

		}

	}

	public void loadTextures() {

		glTexPantalla.loadTexture(textureManager);

	}

	public void continueLoadingTextures() {
		mainGame.loadTextures(textureManager);
		textureManager.loadTexture(textureFondo);
		textureManager.loadTexture(texturePieces);
	}

	/**
	 * Each step dereferences a field, so loadPreferences, loadLlistaPuzzles and createObjects must
	 * all have run before a pause.
	 */
	public void onPause() {
		savePuzzleActual();
		llistaPuzzles.saveAll();
		savePreferences();
		controladorPantalles.onPause();

	}

	public void onResume() {
		controladorPantalles.onResume();
	}

}
