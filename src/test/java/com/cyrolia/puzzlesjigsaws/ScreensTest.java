/*
 * Walks the screens from the menu with Host taps at the places the screens lay out, then reads
 * switches, texts, button states, the slider's choice and the resulting game by reflection.
 * openList sets the selected collection and re-enters the puzzle list directly, which reaches
 * collections with no table cell. Re-entering a screen through setPantallaActual rebuilds its
 * texts and buttons from the current state. The last test relies on that to see a preference
 * change take effect.
 */
package com.cyrolia.puzzlesjigsaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cyrolia.puzzlesjigsaws.Host.field;
import static com.cyrolia.puzzlesjigsaws.Host.screenObject;
import static com.cyrolia.puzzlesjigsaws.Host.text;

import com.cyrolia.puzzlesjigsaws.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/**
 * The options, collections, puzzle list and new-puzzle screens, reached from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Row height of the options and collections layouts. For example, with H = 1300 a row is 100
	 * pixels.
	 */
	static final float ROW = Host.H / 13f;

	/**
	 * Calls isOn on the options screen's switch field of that name.
	 */
	static boolean switchOn(String name) {
		return ReflectionHelpers.callInstanceMethod(field(screenObject(Constants.PANTALLA_OPCIONS), name), "isOn");
	}

	/**
	 * Reads the enabled field of the named button on the puzzle-list screen.
	 */
	static boolean enabled(String button) {
		return field(field(screenObject(Constants.PANTALLA_SELECT_PUZZLE), button), "enabled");
	}

	@Test
	public void optionsAreStoredOnBackAndSurviveARestart() {
		Host host = Host.atMenu();
		host.tapMenu(3);
		// The defaults on a fresh start: rotation on, sound off, preview on.
		assertTrue(switchOn("rotationSwitch"));
		assertFalse(switchOn("soundSwitch"));
		assertTrue(switchOn("previewSwitch"));
		// PantallaOpcions: switches at 70% of the width, rows of H/13; the < and > buttons below.
		host.tapUp(Host.W * 0.7 + 10, 9 * ROW);
		host.tapUp(Host.W * 0.7 + 10, 8 * ROW);
		// Two taps on < leave 2. Then > goes from 2 to 0, so the value wraps at both ends of 0 to
		// 2.
		host.tapUp(Host.W * 0.2 + 10, 3.4 * ROW);
		host.tapUp(Host.W * 0.2 + 10, 3.4 * ROW);
		assertEquals("< wraps from 0 to 2", 2, GameClass.getInstance().preferences.imatgeFondo);
		host.tapUp(Host.W * 0.8 - 10, 3.4 * ROW);
		assertEquals(0, GameClass.getInstance().preferences.imatgeFondo);
		// The background texture follows the preference as soon as it changes, not only after
		// leaving the screen.
		assertEquals("the game takes the new background", R.drawable.fondo0, GameClass.getInstance().textureFondo.getResourceId());
		// Back, at the top left. It stores the options and returns to the menu.
		host.tapUp(Host.W / 10 + 10, 10.7 * ROW);
		assertEquals(Constants.PANTALLA_MENU, host.screen());
		assertFalse(GameClass.getInstance().preferences.rotationEnabled);
		assertTrue(GameClass.getInstance().preferences.soundEnabled);
		// Turning sound on creates the controller's soundPool.
		assertNotNull("sound on loads the sounds", field(GameClass.getInstance().controladorPantalles, "soundPool"));

		// After the restart the switches are read back from the saved preferences.
		host = host.restarted();
		host.tapMenu(3);
		assertFalse(switchOn("rotationSwitch"));
		assertTrue(switchOn("soundSwitch"));
		assertEquals(0, GameClass.getInstance().preferences.imatgeFondo);
	}

	@Test
	public void collectionsOpenTheirListsAndBackReturnsToTheMenu() {
		Host host = Host.atMenu();
		host.tapMenu(1);
		// On a fresh start only "001" is owned, and the own collection "000" heads the store.
		assertEquals("001", GameClass.getInstance().llistaPuzzles.getUnlockedCollections().get(0).idCollection);
		assertEquals(1, GameClass.getInstance().llistaPuzzles.getUnlockedCollections().size());
		assertEquals("the own collection leads the store", "000", GameClass.getInstance().llistaPuzzles.getLockedCollections().get(0).idCollection);
		host.tapOwnedCollection(0);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, host.screen());
		assertEquals("001", GameClass.getInstance().llistaPuzzles.getSelectedCollection().idCollection);
		host.tapListBack();
		assertEquals(Constants.PANTALLA_SELECT_COLLECTION, host.screen());

		host.tapStoreCollection(1);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, host.screen());
		// Store cell 1 opens the list of the second locked collection.
		assertEquals(GameClass.getInstance().llistaPuzzles.getLockedCollections().get(1), GameClass.getInstance().llistaPuzzles.getSelectedCollection());
		host.tapListBack();
		// The collections screen's Back, at 84 percent of the width, 11.75 rows plus 0.45 of a row
		// up.
		host.tapUp(Host.W * 0.84, ROW * 11.75 + ROW * 0.45);
		assertEquals(Constants.PANTALLA_MENU, host.screen());
	}

	/** Opens the list of a collection the way the collections screen does. */
	static void openList(Host host, String idCollection) {
		// Reaches the list by taps first, so the list screen is the one running. Then it swaps the
		// collection and re-enters the list so it rebuilds for the new one.
		host.tapMenu(1);
		host.tapOwnedCollection(0);
		GameClass.getInstance().llistaPuzzles.setSelectedCollection(GameClass.getInstance().llistaPuzzles.getCollectionByIdCollection(idCollection));
		GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_PUZZLE, false);
	}

	@Test
	public void theListShowsTheCollectionAndTheActionItsStateAllows() {
		Host host = Host.atMenu();
		host.tapMenu(1);
		host.tapOwnedCollection(0);
		assertEquals("Landscapes", text(Constants.PANTALLA_SELECT_PUZZLE, "collectionName"));
		// The description is split into three text lines. This one leaves the first empty and
		// fills the second and third, each ending in a space.
		assertEquals("a long description takes two lines", "", text(Constants.PANTALLA_SELECT_PUZZLE, "collectionDescription1"));
		assertEquals("Beaches, forests and lakes to start ", text(Constants.PANTALLA_SELECT_PUZZLE, "collectionDescription2"));
		assertEquals("playing with. ", text(Constants.PANTALLA_SELECT_PUZZLE, "collectionDescription3"));
		for (String button : new String[] {"buyButton", "downloadButton", "deleteButton", "createButton", "tryButton"})
			assertFalse("a free bundled collection has no action", enabled(button));

		// "002" is not bought, so Buy is enabled, and tapping a puzzle opens nothing.
		openList(host, "002");
		assertEquals("Deserts and rivers.", text(Constants.PANTALLA_SELECT_PUZZLE, "collectionDescription1"));
		assertTrue(enabled("buyButton"));
		host.tapFirstPuzzle();
		assertEquals("nothing opens before the content is there", Constants.PANTALLA_SELECT_PUZZLE, host.screen());

		// Once bought, the list offers Download instead of Buy.
		host.buy("002");
		assertTrue(enabled("downloadButton"));
		assertFalse(enabled("buyButton"));

		openList(host, "000");
		assertTrue(enabled("buyButton"));
		assertTrue(enabled("tryButton"));
		// Re-entering the list after setting collection0Tried rebuilds its buttons, which turns
		// Try it! off.
		GameClass.getInstance().preferences.collection0Tried = true;
		GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_PUZZLE, false);
		assertFalse("Try it! works once", enabled("tryButton"));
	}

	@Test
	public void newPuzzleShowsThePuzzleAndPlaysAtTheChosenDifficulty() {
		Host host = Host.atMenu();
		host.tapMenu(1);
		host.tapOwnedCollection(0);
		// Rows of the list are H / 3.5 tall, and the first centre is half a row below 0.8H. An
		// offset of 2.5 rows is therefore the middle of the third row.
		host.tapUp(Host.W / 2, Host.H * 0.8 - Host.H / 3.5 * 2.5);
		assertEquals(Constants.PANTALLA_NEW_PUZZLE, host.screen());
		// The puzzle name is split over two texts, each ending in a space.
		assertEquals("The Lake below the ", text(Constants.PANTALLA_NEW_PUZZLE, "nomPuzzle"));
		assertEquals("Old Mountain ", text(Constants.PANTALLA_NEW_PUZZLE, "nomPuzzle2"));
		assertEquals(R.drawable.lake, ((com.cyrolia.puzzlesjigsaws.opengl.utils.Texture) ReflectionHelpers.callInstanceMethod(
				field(screenObject(Constants.PANTALLA_NEW_PUZZLE), "imatgePuzzle"), "getTexture")).getResourceId());

		host.tapNewPuzzleBack();
		assertEquals("Back returns to the list", Constants.PANTALLA_SELECT_PUZZLE, host.screen());
		host.tapFirstPuzzle();
		// The drag starts 0.65 of a division right of the left end. That is on the bar, not the
		// knob, so the choice stays 0.
		slideFrom(host, Host.H / 8 * 0.65f);
		assertEquals("only the knob takes a drag, not the bar beside it", 0, (int) ReflectionHelpers.callInstanceMethod(
				field(screenObject(Constants.PANTALLA_NEW_PUZZLE), "sliderDificultat"), "getOpcioSeleccionada"));
		slideToHard(host);
		host.tapNewPuzzlePlay();
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		assertEquals(2, GameClass.getInstance().llistaPuzzles.selectedDificulty);
		// Hard gives 8 by 12, which is 96 pieces.
		assertEquals("hard is 8x12", 96, GameClass.getInstance().puzzle.numeroFichesX * GameClass.getInstance().puzzle.numeroFichesY);
		// Starting a game puts id_difficulty at the head of the recent list.
		assertEquals("101_2", GameClass.getInstance().llistaPuzzles.getLlistaRecentPlayed().get(0));
	}

	/** UI_slider: its knob starts at the left; released at the right end it picks hard. */
	static void slideToHard(Host host) {
		// 5 pixels right of the left end, on the knob.
		slideFrom(host, 5);
	}

	/** A drag from x pixels right of the slider's left end to its right end. */
	static void slideFrom(Host host, float x) {
		// divisio is H / 8. The slider is centred, with half of 4 * divisio * 32 / 48 on each
		// side. For example, H = 1200 gives divisio 150, a width of 400 and a left end at W / 2 -
		// 200.
		float divisio = Host.H / 8, left = Host.W / 2 - 4 * divisio * 32 / 48 / 2;
		host.touch(android.view.MotionEvent.ACTION_DOWN, left + x, Host.H - divisio * 0.75f);
		// Released 2 divisions plus 10 pixels right of the left end, at the same height, 0.75 of a
		// division up from the bottom.
		host.touch(android.view.MotionEvent.ACTION_UP, left + divisio * 2 + 10, Host.H - divisio * 0.75f);
		host.frames(2);
	}

	@Test
	public void superPuzzlesPlayAtDifficultyZeroWhateverTheHiddenSlider() {
		Host host = Host.atMenu();
		host.buy("003");
		openList(host, "003");
		// Presses the list's action after the purchase, before any puzzle is opened.
		host.tapListAction();
		host.tapFirstPuzzle();
		assertEquals("1001", GameClass.getInstance().llistaPuzzles.selectedPuzzle.idPuzzle);
		slideToHard(host);
		host.tapNewPuzzlePlay();
		// The slider was moved to hard, yet the game starts at difficulty 0 and is recorded as
		// 1001_0.
		assertEquals(0, GameClass.getInstance().llistaPuzzles.selectedDificulty);
		assertEquals("1001_0", GameClass.getInstance().llistaPuzzles.getLlistaRecentPlayed().get(0));
		// This puzzle is 18 by 27, which is 486 pieces.
		assertEquals(18 * 27, GameClass.getInstance().puzzle.numeroFichesX * GameClass.getInstance().puzzle.numeroFichesY);
	}
}
