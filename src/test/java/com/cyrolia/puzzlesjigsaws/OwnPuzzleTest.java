/*
 * Takes the own collection, id "000", from the store's first cell to a made puzzle: Try it!, the
 * picker answering cancelled and then with a photo, a failed write and then a good one, playing
 * the result, a restart, buying the collection, a second puzzle and deleting the first. Host does
 * the taps, and screen state is read by reflection. A second test checks that resizeBitmap takes
 * the height before the width.
 */
package com.cyrolia.puzzlesjigsaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.utils.Constants;
import com.cyrolia.puzzlesjigsaws.utils.ImageTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Own puzzles made from a photo, from Try it! or Create to the list, the game and a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnPuzzleTest {

	/**
	 * Height, up from the bottom, of the create screen's button row. For example, with H = 800:
	 * 800 * 0.77 = 616, plus 800 * 0.6 / 6.5 * 0.4 ≈ 29.5, gives about 645.5.
	 */
	static final double CREATE_BUTTONS = Host.H * 0.77 + Host.H * 0.6 / 6.5 * 0.4;

	/**
	 * Where the test writes the picked photo. After a puzzle is made the file is gone, as the
	 * first test checks.
	 */
	static File picked() {
		return new File(Environment.getExternalStorageDirectory(), "newOwnImage.jpg");
	}

	/** Select on the create screen, and the host's picker answering with a photo or cancelled. */
	static void pickPhoto(Host host, int result) throws Exception {
		// Select, in the middle of the row. It must start an ACTION_PICK for result with request
		// code 852, MainActivity's PICK_IMAGE.
		host.tapUp(Host.W / 2, CREATE_BUTTONS);
		ShadowActivity.IntentForResult pick = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(852, pick.requestCode);
		// The activity is paused while the picker is out. The 320x480 JPEG is written during the
		// pause, before the answer arrives.
		host.controller.pause();
		ImageIO.write(new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked());
		// Delivers the answer to onActivityResult, which sets the gallery flags and switches to
		// the create screen. The two frames let the GL thread handle the switch.
		shadowOf(host.activity).receiveResult(pick.intent, result, new Intent());
		host.controller.resume();
		host.frames(2);
	}

	static boolean createEnabled() {
		// The third entry of the create screen's botons vector. Its enabled field tells whether a
		// puzzle can be made yet.
		Object create = ((java.util.Vector<?>) Host.field(Host.screenObject(Constants.PANTALLA_CREATE_PUZZLE), "botons")).get(2);
		return Host.field(create, "enabled");
	}

	static ArrayList<PuzzleHdr> own() {
		// The puzzles made so far, read from the own collection "000".
		return GameClass.getInstance().llistaPuzzles.getCollectionByIdCollection("000").getJigsaws();
	}

	@Test
	public void aPhotoBecomesAPuzzleThatPlaysAndStaysAfterARestart() throws Exception {
		// Marks external storage as mounted before the app starts, since picked() lives there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host host = Host.atMenu();
		host.tapMenu(1);
		host.tapStoreCollection(0);
		assertTrue(GameClass.getInstance().llistaPuzzles.getSelectedCollection().isOwn());
		// The middle of the list's action row, at the same height as Host.tapListAction. Here it
		// presses Try it!, since "000" has not been bought.
		host.tapUp(Host.W / 2, Host.H * 0.8 + 6 * Host.H * 0.2 / 8);
		assertEquals("Try it!", Constants.PANTALLA_CREATE_PUZZLE, host.screen());
		assertFalse(createEnabled());
		pickPhoto(host, Activity.RESULT_CANCELED);
		// A cancelled pick must leave Create disabled.
		assertFalse("cancelled", createEnabled());

		pickPhoto(host, Activity.RESULT_OK);
		assertTrue(createEnabled());
		// Where the picture cannot be written, no puzzle is made and the photo stays.
		File folder = new File(MyApplication.getAppContext().getFilesDir(), "000");
		// delete succeeds only on an empty folder, so "000" is empty at this point. Without the
		// folder, writing the picture fails.
		assertTrue(folder.delete());
		// Create, at five sixths of the width. It must leave the screen, the puzzle list and the
		// photo as they were.
		host.tapUp(Host.W * 5 / 6, CREATE_BUTTONS);
		assertEquals(Constants.PANTALLA_CREATE_PUZZLE, host.screen());
		assertEquals(0, own().size());
		assertTrue(picked().exists());
		assertTrue(folder.mkdir());
		host.tapUp(Host.W * 5 / 6, CREATE_BUTTONS);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, host.screen());
		assertEquals(1, own().size());
		PuzzleHdr made = own().get(0);
		assertEquals("Puzzle_0", made.name);
		// Both the full picture and its _little copy are written under imgFile.
		assertTrue(new File(made.imgFile + ".jpg").exists());
		assertTrue(new File(made.imgFile + "_little.jpg").exists());
		assertFalse(picked().exists());
		// Making a puzzle through Try it! uses up the trial, so the list no longer offers it.
		assertFalse("the trial is used", ScreensTest.enabled("tryButton"));

		host.tapFirstPuzzle();
		host.tapNewPuzzlePlay();
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		// The game's texture is loaded from the made puzzle's own file.
		assertEquals(made.imgFile + ".jpg", GameClass.getInstance().texturePuzzle.getResourcePath());

		// The name is changed in memory only. The restart must save it and read it back unchanged,
		// characters and all.
		made.name = "Sea & <Sky>";
		host = host.restarted();
		assertEquals(made.idPuzzle, own().get(0).idPuzzle);
		assertEquals("a name is stored as text, whatever its characters", made.name, own().get(0).name);
		// Once "000" is bought, the list's action becomes Create, not Try it!.
		host.buy("000");
		host.tapMenu(1);
		host.tapOwnedCollection(0);
		host.tapListAction();
		assertEquals("Create, once bought", Constants.PANTALLA_CREATE_PUZZLE, host.screen());
		pickPhoto(host, Activity.RESULT_OK);
		host.tapUp(Host.W * 5 / 6, CREATE_BUTTONS);
		// The counter for Puzzle_N names survives the restart, so the second puzzle is Puzzle_1.
		assertEquals("numbering goes on after a restart", "Puzzle_1", own().get(1).name);

		// del on the first row removes the first puzzle, its files and its recent game.
		host.tapUp(Host.W - Host.H / 3.5 * 0.3, Host.H * 0.8 - Host.H / 3.5 * 0.8);
		assertEquals(1, own().size());
		assertFalse(new File(made.imgFile + ".jpg").exists());
		assertFalse(GameClass.getInstance().llistaPuzzles.getLastJigsawsPlayedStr().contains(made.idPuzzle));
	}

	@Test
	public void resizeTakesTheHeightFirst() {
		Bitmap big = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		// The arguments are height then width, so 120 and 80 give a bitmap 80 wide and 120 high.
		Bitmap little = ImageTransform.resizeBitmap(big, 120.0f, 80.0f);
		assertEquals(80, little.getWidth());
		assertEquals(120, little.getHeight());
	}
}
