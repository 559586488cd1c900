/*
 * Checks the model rules without tapping: saving and loading preferences, owned and store
 * collections after a purchase, the recent list, the statistics file and best times. A fresh Host
 * before each test runs MainActivity's onCreate, so the GameClass singleton has loaded preferences
 * and a puzzle list. Each test then works on that state directly and reloads it through GameClass
 * or a new Preferences.
 */
package com.cyrolia.puzzlesjigsaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules under the screens: preferences, locks, the recent list, statistics and best times.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	GameClass game;

	@Before
	public void start() {
		// The Host itself is thrown away. Only the singleton state its setup loaded is used.
		new Host();
		game = GameClass.getInstance();
	}

	@Test
	public void preferencesComeBackFromSaveAndLoad() {
		// The live preferences object. It is changed and saved, then a separate Preferences loads
		// the file, so the values truly round-trip.
		Preferences saved = game.preferences;
		saved.rotationEnabled = false;
		saved.imatgeFondo = 2;
		saved.soundEnabled = true;
		saved.threeStepsPreview = false;
		saved.adsEnabled = false;
		saved.collection0Tried = true;
		// Each per-collection flag is set for a different id. An id with nothing set, such as
		// "002", must still read false after loading.
		saved.setPurchased("019", true);
		saved.setClicked("010", true);
		saved.setDownloaded("004", true);
		saved.save();

		Preferences loaded = new Preferences();
		loaded.load();
		assertFalse(loaded.rotationEnabled);
		assertEquals(2, loaded.imatgeFondo);
		assertTrue(loaded.soundEnabled);
		assertFalse(loaded.threeStepsPreview);
		assertFalse(loaded.adsEnabled);
		assertTrue(loaded.collection0Tried);
		assertTrue(loaded.isPurchased("019"));
		assertTrue(loaded.isClicked("010"));
		assertTrue(loaded.isDownloaded("004"));
		assertFalse(loaded.isPurchased("002"));
		// After any save has been loaded, firstTime reads false.
		assertFalse("the first run is over", loaded.firstTime);
	}

	@Test
	public void aPurchaseMovesACollectionFromTheStoreToTheOwnedOnes() {
		// setPurchased alone moves nothing; updateLocks rebuilds both lists. Owned becomes "001"
		// then "002". The store keeps "000" first, plus "003".
		game.preferences.setPurchased("002", true);
		game.llistaPuzzles.updateLocks();
		assertEquals(Arrays.asList("001", "002"), ids(game.llistaPuzzles.getUnlockedCollections()));
		ArrayList<String> locked = ids(game.llistaPuzzles.getLockedCollections());
		assertEquals("000", locked.get(0));
		assertEquals(2, locked.size());
		assertTrue(locked.contains("003"));
	}

	static ArrayList<String> ids(ArrayList<Collection> collections) {
		ArrayList<String> ids = new ArrayList<String>();
		for (Collection collection : collections)
			ids.add(collection.idCollection);
		return ids;
	}

	@Test
	public void theRecentListKeepsEachGameOnceNewestFirstAndComesBackAtStart() {
		LlistaPuzzles list = game.llistaPuzzles;
		play(list, "101", 0);
		play(list, "102", 1);
		// Playing 101 at difficulty 0 again moves it to the front instead of adding it twice.
		// Entries are id_difficulty, joined by commas.
		play(list, "101", 0);
		assertEquals("101_0,102_1", list.getLastJigsawsPlayedStr());
		// Saving, reloading the preferences and rebuilding the list must give back the same order.
		game.savePreferences();
		game.loadPreferences();
		game.loadLlistaPuzzles();
		assertEquals(Arrays.asList("101_0", "102_1"), game.llistaPuzzles.getLlistaRecentPlayed());
	}

	/**
	 * Records a game as the app does: select the puzzle and difficulty first, because saveLastOne
	 * reads them.
	 */
	static void play(LlistaPuzzles list, String id, int difficulty) {
		list.selectedPuzzle = list.getHdrById(id);
		list.selectedDificulty = difficulty;
		list.saveLastOne();
	}

	@Test
	public void statisticsComeBackFromTheirFileAndBadLinesAreSkipped() throws Exception {
		PuzzleHdr beach = game.llistaPuzzles.getHdrById("101");
		// The current values are at difficulty 1 and the best ones at 2. Difficulty 0 stays unset,
		// which reads -1.
		beach.setCompletatActual(40, 1);
		beach.setTempsActual(5000, 1);
		beach.setMillorTemps(3000, 2);
		beach.setMillorCompletat(100, 2);
		game.llistaPuzzles.saveStatistics();
		game.loadLlistaPuzzles();
		beach = game.llistaPuzzles.getHdrById("101");
		assertEquals(40, beach.getCompletatActual(1));
		assertEquals(5000, beach.getTempsActual(1));
		assertEquals(3000, beach.getMillorTemps(2));
		assertEquals(100, beach.getMillorCompletat(2));
		assertEquals(-1, beach.getMillorTemps(0));

		FileOutputStream out = MyApplication.getAppContext().openFileOutput("statistics.txt", Context.MODE_PRIVATE);
		// "garbage" has no fields and "102,0,7" has too few, so both are skipped. The six-field
		// line sets completion 60 and time 9000 for 102 at difficulty 0.
		out.write("garbage\r\n102,0,7\r\n102,0,60,9000,-1,0\r\n".getBytes());
		out.close();
		game.loadLlistaPuzzles();
		assertEquals(60, game.llistaPuzzles.getHdrById("102").getCompletatActual(0));
		assertEquals(9000, game.llistaPuzzles.getHdrById("102").getTempsActual(0));
	}

	@Test
	public void theBestTimeIsKeptUnlessFasterAndSolvingLeavesTheRecentList() {
		LlistaPuzzles list = game.llistaPuzzles;
		play(list, "101", 0);
		// 50 percent is not solved, so no best time is kept.
		solveAt(list, 50, 8000);
		assertEquals("unsolved keeps no best time", -1, list.selectedPuzzle.getMillorTemps(0));
		solveAt(list, 100, 8000);
		assertEquals(8000, list.selectedPuzzle.getMillorTemps(0));
		// 9000 is slower than 8000 and is dropped. 7000 then replaces 8000.
		solveAt(list, 100, 9000);
		assertEquals(8000, list.selectedPuzzle.getMillorTemps(0));
		solveAt(list, 100, 7000);
		assertEquals(7000, list.selectedPuzzle.getMillorTemps(0));
		assertEquals(100, list.selectedPuzzle.getMillorCompletat(0));
		// A solved game is taken off the recent list.
		assertFalse(list.getLlistaRecentPlayed().contains("101_0"));
	}

	static void solveAt(LlistaPuzzles list, float percent, long time) {
		// setSolved reads the elapsed time from mainGame, so it is set first.
		GameClass.getInstance().mainGame.time = time;
		list.setSolved(percent);
	}
}
