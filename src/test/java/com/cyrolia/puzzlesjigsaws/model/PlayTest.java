package com.cyrolia.puzzlesjigsaws.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.Host;
import com.cyrolia.puzzlesjigsaws.MainGame;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Vector;

/**
 * Playing a puzzle from the start: pieces, joins, rotation, zoom and scroll, the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	static Vector<GrupFiches> groups() {
		return ReflectionHelpers.getField(GameClass.getInstance().puzzle, "grupsFiches");
	}

	static float screenX(float worldX) {
		CGRect area = GameClass.getInstance().mainGame.getAreaVisible();
		return (worldX - area.originX) * Host.W / area.sizeX;
	}

	static float screenY(float worldY) {
		CGRect area = GameClass.getInstance().mainGame.getAreaVisible();
		return Host.H - (worldY - area.originY) * Host.H / area.sizeY;
	}

	/**
	 * The group on top of the board moved to the middle of the view, clear of the bar, which takes
	 * the touches under it; its first piece.
	 */
	static Ficha topInTheMiddle() {
		CGRect area = GameClass.getInstance().mainGame.getAreaVisible();
		GrupFiches top = groups().lastElement();
		float dx = area.originX + area.sizeX / 2 - top.fiches.get(0).posicioX, dy = area.originY + area.sizeY / 2 - top.fiches.get(0).posicioY;
		for (Ficha piece : top.fiches) {
			piece.posicioX += dx;
			piece.posicioY += dy;
		}
		return top.fiches.get(0);
	}

	/** Drags the piece on top of the board by its centre to a point of the board, as no double tap. */
	static void dragTop(Host host, float worldX, float worldY) {
		host.waitMs(300);
		Ficha piece = topInTheMiddle();
		host.touch(MotionEvent.ACTION_DOWN, screenX(piece.posicioX), screenY(piece.posicioY));
		host.frames(1);
		host.touch(MotionEvent.ACTION_MOVE, screenX(worldX), screenY(worldY));
		host.frames(1);
		host.touch(MotionEvent.ACTION_UP, screenX(worldX), screenY(worldY));
		host.frames(1);
	}

	static Ficha piece(int x, int y) {
		for (GrupFiches group : groups())
			for (Ficha piece : group.fiches)
				if (piece.coordenadaX == x && piece.coordenadaY == y)
					return piece;
		return null;
	}

	static GrupFiches groupOf(Ficha piece) {
		for (GrupFiches group : groups())
			if (group.fiches.contains(piece))
				return group;
		return null;
	}

	/** A neighbour of the piece in the grid, found among the other groups. */
	static Ficha neighbourOf(Ficha piece) {
		for (GrupFiches group : groups())
			for (Ficha other : group.fiches)
				if (other != piece && Math.abs(other.coordenadaX - piece.coordenadaX) + Math.abs(other.coordenadaY - piece.coordenadaY) == 1)
					return other;
		return null;
	}

	static SoundPool sounds() {
		return ReflectionHelpers.getField(GameClass.getInstance().controladorPantalles, "soundPool");
	}

	@Test
	public void dropsThatFitJoinAndTheLastJoinFinishes() {
		Host host = Host.atMenu();
		GameClass.getInstance().preferences.soundEnabled = true;
		GameClass.getInstance().controladorPantalles.loadSounds();
		host.playFirstPuzzle();
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		assertEquals("easy is 4x6", 24, groups().size());

		Ficha piece = groups().lastElement().fiches.get(0);
		Ficha neighbour = neighbourOf(piece);
		// Rotate the piece to its neighbour's turn, then drop it beside the neighbour: first too far.
		piece.setRotacio(neighbour.getRotacio());
		float[] target = beside(neighbour, piece);
		dragTop(host, target[0] + 40, target[1]);
		assertTrue("40 units off does not fit", groupOf(piece) != groupOf(neighbour));
		dragTop(host, target[0] + 10, target[1]);
		assertTrue(groupOf(piece) == groupOf(neighbour));
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.union));

		joinAll(host);
		assertEquals(1, groups().size());
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.applause));
		host.waitMs(5000);
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		host.waitMs(1100);
		host.frames(1);
		assertEquals(Constants.PANTALLA_FINISH_GAME, host.screen());
	}

	/** Every piece where it belongs: touching one joins them all, one fit after another. */
	static void joinAll(Host host) {
		host.waitMs(300);
		for (GrupFiches group : groups())
			group.resoldre();
		// Solved pieces don't overlap: one of the bottom row is the only piece under its centre.
		Ficha top = piece(0, GameClass.getInstance().puzzle.numeroFichesY - 1);
		host.touch(MotionEvent.ACTION_DOWN, screenX(top.posicioX), screenY(top.posicioY));
		host.touch(MotionEvent.ACTION_UP, screenX(top.posicioX), screenY(top.posicioY));
		host.frames(1);
	}

	/** Where a piece goes to fit its neighbour, both turned by the neighbour's rotation. */
	static float[] beside(Ficha neighbour, Ficha piece) {
		int turn = (int) neighbour.getRotacio() / 90;
		float dx = (piece.coordenadaX - neighbour.coordenadaX) * 66, dy = (neighbour.coordenadaY - piece.coordenadaY) * 66;
		for (int i = 0; i < turn; i++) {
			float x = dx;
			dx = dy;
			dy = -x;
		}
		return new float[] {neighbour.posicioX + dx, neighbour.posicioY + dy};
	}

	@Test
	public void aDoubleTapRotatesAPieceWhenRotationIsOn() {
		Host host = Host.atMenu();
		host.playFirstPuzzle();
		Ficha piece = topInTheMiddle();
		float before = piece.getRotacio();
		host.tap(screenX(piece.posicioX), screenY(piece.posicioY));
		host.touch(MotionEvent.ACTION_DOWN, screenX(piece.posicioX), screenY(piece.posicioY));
		host.touch(MotionEvent.ACTION_UP, screenX(piece.posicioX), screenY(piece.posicioY));
		host.frames(12);
		assertEquals((before + 90) % 360, piece.getRotacio(), 0);

		GameClass.getInstance().preferences.rotationEnabled = false;
		host.waitMs(500);
		piece = topInTheMiddle();
		before = piece.getRotacio();
		host.tap(screenX(piece.posicioX), screenY(piece.posicioY));
		host.touch(MotionEvent.ACTION_DOWN, screenX(piece.posicioX), screenY(piece.posicioY));
		host.touch(MotionEvent.ACTION_UP, screenX(piece.posicioX), screenY(piece.posicioY));
		host.frames(12);
		assertEquals("rotation off", before, piece.getRotacio(), 0);
	}

	@Test
	public void twoFingersZoomAndOneFingerScrollsWithinTheBoard() {
		Host host = Host.atMenu();
		host.playFirstPuzzle();
		MainGame game = GameClass.getInstance().mainGame;
		float fullWidth = game.getAreaVisibleMax().sizeX;
		float[] empty = emptyPoint();
		pinch(host, empty[0], empty[1], 40, 200);
		float zoomed = game.getAreaVisible().sizeX;
		assertTrue("zoomed in", zoomed < fullWidth);
		assertTrue("not below the minimum", zoomed >= 200);

		empty = emptyPoint();
		float originX = game.getAreaVisible().originX;
		host.touch(MotionEvent.ACTION_DOWN, empty[0], empty[1]);
		host.touch(MotionEvent.ACTION_MOVE, empty[0] - 2000, empty[1]);
		host.touch(MotionEvent.ACTION_UP, empty[0] - 2000, empty[1]);
		host.frames(1);
		CGRect area = game.getAreaVisible(), max = game.getAreaVisibleMax();
		assertNotEquals(originX, area.originX);
		assertEquals("a long scroll stops at the board's right edge", max.originX + max.sizeX, area.originX + area.sizeX, 0.01);
	}

	/** A point of the screen with no piece under it. */
	static float[] emptyPoint() {
		CGRect area = GameClass.getInstance().mainGame.getAreaVisible();
		for (float y = 60; y < Host.H - 60; y += 7)
			for (float x = 20; x < Host.W - 20; x += 7) {
				float worldX = area.originX + x * area.sizeX / Host.W, worldY = area.originY + (Host.H - y) * area.sizeY / Host.H;
				boolean free = true;
				for (GrupFiches group : groups())
					free &= !group.over(worldX, worldY);
				if (free)
					return new float[] {x, y};
			}
		throw new AssertionError("no empty point");
	}

	/** Two fingers around a point, moving apart from one distance to another. */
	static void pinch(Host host, float x, float y, float from, float to) {
		long time = android.os.SystemClock.uptimeMillis();
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.glView.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from));
		for (float d = from; d <= to; d += 20)
			host.glView.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_MOVE, x, y, d));
		host.glView.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to));
		host.touch(MotionEvent.ACTION_UP, x, y);
		host.frames(15);
	}

	static MotionEvent twoFingers(long time, int action, float x, float y, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + (i == 0 ? -distance / 2 : distance / 2);
			coords[i].y = y;
		}
		return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A tap on the bar's row, after the frames that fade it in and time enough for no double tap. */
	static void tapBar(Host host, float x) {
		host.frames(20);
		host.tap(x, Host.W / 14f);
	}

	@Test
	public void theBarPreviewsAndConfirmsExitAndRestart() {
		Host host = Host.atMenu();
		GameClass.getInstance().preferences.threeStepsPreview = false;
		host.playFirstPuzzle();
		// BarraOpcions: the arrow, then preview, exit and restart, each 1.8 bar heights apart.
		float bar = Host.W / 7f, preview = bar * 1.7f, step = bar * 0.8f * 1.8f;
		tapBar(host, bar / 2);
		assertEquals("the banner shows while the bar is open", android.view.View.VISIBLE, host.banner());
		tapBar(host, preview);
		assertEquals("without three steps the preview goes straight to the whole picture", 2, (int) ReflectionHelpers.getField(GameClass.getInstance().mainGame, "estatPreview"));
		tapBar(host, preview);
		assertEquals(0, (int) ReflectionHelpers.getField(GameClass.getInstance().mainGame, "estatPreview"));

		// GLPanel's Yes and No, either side of the middle.
		float panelY = Host.H / 2f + 30 - bar * 0.4f;
		float yes = Host.W / 2f - bar * 0.8f, no = Host.W / 2f + bar * 0.8f;
		tapBar(host, preview + step);
		assertTrue(GameClass.getInstance().mainGame.isModal());
		host.tap(no, panelY);
		assertEquals(Constants.PANTALLA_GAME, host.screen());

		// Restart asks only when pressed: a drag from the board that ends on it does not.
		host.frames(20);
		host.touch(MotionEvent.ACTION_DOWN, Host.W / 2, Host.H / 2);
		host.touch(MotionEvent.ACTION_UP, preview + 2 * step, Host.W / 14f);
		host.frames(2);
		assertFalse(GameClass.getInstance().mainGame.isModal());

		float x = groups().get(0).fiches.get(0).posicioX;
		tapBar(host, preview + 2 * step);
		host.tap(yes, panelY);
		assertEquals("restart starts the clock again", 0, GameClass.getInstance().mainGame.time, 100);
		assertNotEquals("and deals a new board", x, groups().get(0).fiches.get(0).posicioX);

		host.waitMs(4100);
		tapBar(host, bar / 2);
		tapBar(host, preview + step);
		host.tap(yes, panelY);
		assertEquals(Constants.PANTALLA_NEW_PUZZLE, host.screen());
	}
}
