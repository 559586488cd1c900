/*
 * Drives the whole app through a `Host` with taps to check that leaving a game writes
 * `jigsaws/<key>.xml` and progress and that the save is resumed. It also checks that a pause on
 * another puzzle's screen writes nothing for that puzzle and that the finish screen's buttons
 * share, restart, return and leave. `exitGame`, `solve` and `tapFinish` work by screen coordinates
 * scaled from `Host.W` and `Host.H`, so they depend on the layout. `describe` serialises every
 * group so two boards can be compared as strings.
 */
package com.cyrolia.puzzlesjigsaws.model;

import static com.cyrolia.puzzlesjigsaws.model.PlayTest.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.Host;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Leaving and resuming a game, and the finish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndFinishTest {

	/**
	 * Path of a puzzle's save under the app's files directory; key "101_0" is puzzle 101, slot 0
	 * in the calls here.
	 */
	static File saved(String key) {
		return new File(MyApplication.getAppContext().getFilesDir(), "jigsaws/" + key + ".xml");
	}

	/** Leaves the game through the bar's Exit and Yes. */
	static void exitGame(Host host) {
		// The bar is split into sevenths of the width; Exit sits at bar * 3.14, and Yes is a fixed
		// offset from the screen centre.
		float bar = Host.W / 7f;
		PlayTest.tapBar(host, bar / 2);
		PlayTest.tapBar(host, bar * 1.7f + bar * 0.8f * 1.8f);
		host.tap(Host.W / 2f - bar * 0.8f, Host.H / 2f + 30 - bar * 0.4f);
	}

	/** Puts every piece where it belongs, touches one and waits for the finish screen. */
	static void solve(Host host) {
		PlayTest.joinAll(host);
		// Waits past the finish delay, then renders one frame so the finish screen's texts exist.
		host.waitMs(6100);
		host.frames(1);
	}

	static void tapFinish(Host host, int k) {
		// Higher k taps higher: k = 3 is at 0.44 of the height and k = 6 at 0.14.
		host.tapUp(Host.W / 2, Host.H * (0.74 - k * 0.1));
	}

	static String finishText(String field) {
		return Host.text(Constants.PANTALLA_FINISH_GAME, field);
	}

	@Test
	public void leavingSavesTheBoardAndPlayingAgainResumesIt() throws Exception {
		Host host = Host.atMenu();
		host.playFirstPuzzle();
		host.waitMs(3000);
		Ficha piece = groups().lastElement().fiches.get(0);
		Ficha neighbour = PlayTest.neighbourOf(piece);
		piece.setRotacio(neighbour.getRotacio());
		float[] target = PlayTest.beside(neighbour, piece);
		PlayTest.dragTop(host, target[0], target[1]);
		String board = describe();
		Texture picture = GameClass.getInstance().texturePuzzle;
		exitGame(host);
		long time = GameClass.getInstance().mainGame.time;
		assertEquals(Constants.PANTALLA_NEW_PUZZLE, host.screen());
		assertTrue(saved("101_0").exists());
		PuzzleHdr beach = GameClass.getInstance().llistaPuzzles.getHdrById("101");
		// 24 pieces need 23 joins; one join leaves 23 groups, so (24 - 23) * 100 / 23 = 4 with
		// integer division.
		int percent = (24 - groups().size()) * 100 / 23;
		assertTrue(percent > 0);
		assertEquals(percent, beach.getCompletatActual(0));
		// Time is compared within 100, as the clock keeps running between reads.
		assertEquals(time, beach.getTempsActual(0), 100);

		host.tapNewPuzzlePlay();
		assertEquals(board, describe());
		assertEquals(time, GameClass.getInstance().mainGame.time, 100);
		// Resuming deals a new texture, and the previous one's id must have been reset to -1.
		assertEquals("the last game's picture is freed", -1, picture.getIdTexture());

		// Paused in the game, then started afresh: the recent list resumes the same board.
		host.controller.pause();
		assertTrue(new File(MyApplication.getAppContext().getFilesDir(), "statistics.txt").exists());
		host = host.restarted();
		host.tapMenu(1);
		// Taps on the first recent row, whose position is derived from thirteenths of the height.
		int recentRowUp = (int) (Host.H / 13f * 8.5f) + (int) (Host.H / 13f) * 3 / 2;
		host.tapUp(Host.W / 1.8 / 2, recentRowUp);
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		assertEquals(board, describe());
		assertEquals(percent, GameClass.getInstance().llistaPuzzles.getHdrById("101").getCompletatActual(0));

		// A save cut short, as when the storage fills up, deals a new board.
		for (int quarters : new int[] {2, 0}) {
			exitGame(host);
			try (RandomAccessFile file = new RandomAccessFile(saved("101_0"), "rw")) {
				file.setLength(file.length() * quarters / 4);
			}
			host.tapUp(Host.W / 1.8 / 2, recentRowUp);
			assertEquals(24, groups().size());
			assertFalse(GameClass.getInstance().mainGame.puzzleResolt);
		}
	}

	/** Every piece with its grid place, edges, rotation and position, group by group. */
	static String describe() {
		// Relies on `GrupFiches.save` writing deterministically, so equal strings mean equal
		// boards.
		StringBuffer text = new StringBuffer();
		for (GrupFiches group : groups())
			group.save(text);
		return text.toString();
	}

	@Test
	public void pausingOnAnotherPuzzlesScreenLeavesItsSaveAlone() {
		Host host = Host.atMenu();
		host.playFirstPuzzle();
		exitGame(host);
		host.tapNewPuzzleBack();
		// Selects the second puzzle in the list, which the next line asserts is "Forest".
		host.tapUp(Host.W / 2, Host.H * 0.8 - Host.H / 3.5 * 1.5);
		assertEquals("Forest", GameClass.getInstance().llistaPuzzles.selectedPuzzle.name);
		host.controller.pause();
		// The pause must write no save and no completion for a puzzle that was only viewed, not
		// played.
		assertFalse(saved("102_0").exists());
		assertEquals(0, GameClass.getInstance().llistaPuzzles.selectedPuzzle.getCompletatActual(0));
	}

	@Test
	public void theFinishScreenShowsTimesAndItsButtonsAct() {
		Host host = Host.atMenu();
		host.playFirstPuzzle();
		solve(host);
		assertEquals(Constants.PANTALLA_FINISH_GAME, host.screen());
		assertTrue(finishText("solved").startsWith("Solved in 00:00:"));
		// The first solve has no earlier record, so it is reported as the best time.
		assertEquals("This is your best time!", finishText("bestTime"));
		assertFalse("a solved puzzle leaves the recent list",
				GameClass.getInstance().llistaPuzzles.getLlistaRecentPlayed().contains("101_0"));

		tapFinish(host, 6);
		host.frames(1);
		Intent share = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/snapshot.jpg"));

		tapFinish(host, 5);
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		assertEquals("restart deals a new board", 24, groups().size());
		host.waitMs(4100);
		// Waits 9100 ms in total before solving again, so this run is slower and the screen shows
		// the earlier best time instead.
		host.waitMs(5000);
		solve(host);
		assertTrue(finishText("bestTime").startsWith("Best time is 00:00:"));
		assertEquals(Constants.PANTALLA_FINISH_GAME, host.screen());

		tapFinish(host, 3);
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		// After a finish, Return shows the solved board as a single group.
		assertEquals("Return shows the solved board", 1, groups().size());

		exitGame(host);
		host.tapNewPuzzlePlay();
		float bar = Host.W / 7f;
		PlayTest.tapBar(host, bar / 2);
		// Taps the bar button one step right of Exit, then confirms with the same Yes position
		// used by `exitGame`.
		PlayTest.tapBar(host, bar * 1.7f + 2 * bar * 0.8f * 1.8f);
		host.tap(Host.W / 2f - bar * 0.8f, Host.H / 2f + 30 - bar * 0.4f);
		host.waitMs(4100);
		solve(host);
		// The fourth finish button leads back to the new-puzzle screen.
		tapFinish(host, 4);
		assertEquals(Constants.PANTALLA_NEW_PUZZLE, host.screen());
	}
}
