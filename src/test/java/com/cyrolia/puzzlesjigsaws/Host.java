package com.cyrolia.puzzlesjigsaws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolia.puzzlesjigsaws.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Vector;

import standin.Billing;

/**
 * Plays the host's part around MainActivity under Robolectric: the GL thread's calls into the
 * renderer, the passing of time and the finger. Points are screen pixels, origin top left.
 */
public class Host {

	public static final String[] SCREENS = {"splash", "menu", "instructions", "puzzle list", "game",
			"finish", "create puzzle", "collections", "new puzzle", "options"};
	public static final float W = Constants.DEVICE_WIDTH, H = Constants.DEVICE_HEIGHT;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final View glView;
	private final GLSurfaceView.Renderer renderer;

	public Host() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		glView = layout.getChildAt(0);
		renderer = ReflectionHelpers.getField(glView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT);
	}

	/** Launches the app and plays the splash through to its touch prompt. */
	public static Host started() {
		Host host = new Host();
		host.frames(21);
		return host;
	}

	/** Launches the app and touches the splash, which opens the menu. */
	public static Host atMenu() {
		Host host = started();
		host.tap(W / 2, H / 2);
		return host;
	}

	/** One frame of the GL thread, 16 ms apart, with the UI thread running what was posted to it. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Lets time pass, then draws a frame. */
	public void waitMs(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		frames(1);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		glView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger down and up at a point, then two frames to handle it. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** The same with y measured up from the bottom, as the screens lay themselves out. */
	public void tapUp(double x, double yUp) {
		tap((float) x, (float) (H - yUp));
	}

	/** Menu button k, 1 Play to 4 Remove ads, as PantallaMenu lays them out. */
	public void tapMenu(int k) {
		double row = W * 0.6 * 0.3;
		tapUp(W / 2, H * 0.5 + 2 * row - k * row + 0.4 * row);
	}

	/** The width of a cell in the collections screen's tables. */
	public static int collectionCell() {
		return (int) ((int) (H / 13f) * 3 * 40f / 26f);
	}

	/** The middle of the owned table (Play a new jigsaw) or the store's, up from the bottom. */
	public static float collectionRowUp(boolean owned) {
		return (int) (H / 13f * (owned ? 4.5f : 0.5f)) + (int) (H / 13f) * 3 / 2;
	}

	/** Cell i of the collections screen's owned table. */
	public void tapOwnedCollection(int i) {
		tapUp(collectionCell() * (i + 0.5), collectionRowUp(true));
	}

	/** Cell i of the collections screen's store table. */
	public void tapStoreCollection(int i) {
		tapUp(collectionCell() * (i + 0.5), collectionRowUp(false));
	}

	/** The puzzle list's Buy, Download, Delete or Create, which share one place on the left. */
	public void tapListAction() {
		tapUp(W * 3 / 16, H * 0.8 + 6 * H * 0.2 / 8);
	}

	/** The puzzle list's Back, on the right. */
	public void tapListBack() {
		tapUp(W - W / 4 - W / 16 + 20, H * 0.8 + 6 * H * 0.2 / 8);
	}

	/** The first puzzle of the list, at the top of the puzzle list's table. */
	public void tapFirstPuzzle() {
		tapUp(W / 2, H * 0.8 - H / 3.5 / 2);
	}

	/** The new-puzzle screen's Play button. */
	public void tapNewPuzzlePlay() {
		double divisio = H / 8, preview = 4 * divisio * 32 / 48;
		tapUp(W / 2 + preview / 2 - preview * 0.2, 1.6 * divisio);
	}

	/** The new-puzzle screen's Back button. */
	public void tapNewPuzzleBack() {
		double divisio = H / 8, preview = 4 * divisio * 32 / 48;
		tapUp(W / 2 - preview / 2 + preview * 0.2, 1.6 * divisio);
	}

	/** From the menu: Play, the first owned collection, its first puzzle, Play; then the intro. */
	public void playFirstPuzzle() {
		tapMenu(1);
		tapOwnedCollection(0);
		tapFirstPuzzle();
		tapNewPuzzlePlay();
		waitMs(4100);
	}

	/** Buys a collection through the store as the app asks it, with the store answering paid. */
	public void buy(String idCollection) {
		Billing unpaid = activity.billing;
		activity.billing = new Billing() {
			@Override
			public void purchase(Activity activity, String productId, OnPurchaseFinished listener) {
				listener.onPurchaseFinished(productId, true);
			}
		};
		activity.buyCollection(GameClass.getInstance().llistaPuzzles.getCollectionByIdCollection(idCollection));
		frames(1);
		activity.billing = unpaid;
	}

	/** Pauses and closes the app, then starts it afresh to the menu. */
	public Host restarted() {
		controller.pause().stop().destroy();
		return atMenu();
	}

	/** The ad banner's visibility. */
	public int banner() {
		return ((ViewGroup) glView.getParent()).getChildAt(1).getVisibility();
	}

	/** Screen number index of the controller, as an object to read fields from. */
	public static Object screenObject(int index) {
		Vector<?> screens = ReflectionHelpers.getField(GameClass.getInstance().controladorPantalles, "pantalles");
		return screens.get(index);
	}

	public static <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	/** The text of a screen's UI_text field. */
	public static String text(int screen, String name) {
		return field(field(screenObject(screen), name), "text");
	}

	public int screen() {
		return GameClass.getInstance().controladorPantalles.getPantallaActual();
	}

	public String screenName() {
		return SCREENS[screen()];
	}

	/** Android's Back key pressed and released; false when it left the app. */
	public boolean back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
		return !activity.isFinishing();
	}
}
