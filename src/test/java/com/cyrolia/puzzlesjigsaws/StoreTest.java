/*
 * Exercises in-app purchases, collection downloads and deletion, the rate prompt, banner and
 * interstitial ads, and analytics logs. Most tests start a Host and read state back through the
 * GameClass singleton's Preferences and puzzle list. Store replaces the activity's billing object
 * so a test decides whether a purchase pays, while Downloads and PlatformCursor let Robolectric's
 * DownloadManager serve a real zip through a cursor with the platform's abilities. Download tests
 * keep a fixed order: enqueue through the list action, set sizes and status on the newest request,
 * serve the zip, broadcast completion, then poll until the unzip marks the collection downloaded.
 * The last tests call JigsawDownloadManager, UnzipThread and Preferences directly.
 */
package com.cyrolia.puzzlesjigsaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;

import com.cyrolia.puzzlesjigsaws.billing.util.JigsawDownloadManager;
import com.cyrolia.puzzlesjigsaws.billing.util.UnzipThread;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Billing;

/** Jobs 11-14: buying, downloading and deleting collections, the rate prompt, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * W and H are Host's screen size held as floats so the touch arithmetic stays in float; DAY is
	 * 86,400,000 ms, used by launches to backdate the first launch.
	 */
	static final float W = Host.W, H = Host.H;
	static final long DAY = 24 * 60 * 60 * 1000L;

	/** The store, answering as told and recording the products asked for. */
	static class Store extends Billing {
		/**
		 * Product ids in call order; tests compare its size to count purchase attempts.
		 */
		final List<String> asked = new ArrayList<String>();
		/**
		 * Not final: a test flips it between taps, and purchase passes it to the listener as the
		 * result.
		 */
		boolean pay;

		Store(boolean pay) {
			this.pay = pay;
		}

		@Override
		public void purchase(Activity activity, String productId, OnPurchaseFinished listener) {
			// The listener is called before purchase returns, so assertions made right after a tap
			// already see the outcome.
			asked.add(productId);
			listener.onPurchaseFinished(productId, pay);
		}
	}

	/** The download provider's part: serves the test's zip for openDownloadedFile. */
	public static class Downloads extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider instance itself; serveZip sets it before
		 * registering the provider.
		 */
		static File zip;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Every uri opens the same file read-only, whatever download id is asked for.
			return ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Robolectric's download cursor lacks moveToPosition and reads sizes only with getLong; the
	 * platform's has both. This gives its rows in a MatrixCursor, as the platform would.
	 */
	@Implements(DownloadManager.class)
	public static class PlatformCursor extends ShadowDownloadManager {
		/**
		 * Column order matches the getters used in query: id as long, uri and description as
		 * strings, status as int, both sizes as long.
		 */
		static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
				DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_STATUS,
				DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};

		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			// The parent query still does the filtering; its rows are copied and the original
			// cursor closed, so callers only ever see the MatrixCursor.
			Cursor rows = super.query(query);
			MatrixCursor copy = new MatrixCursor(COLUMNS);
			while (rows.moveToNext())
				copy.addRow(new Object[] {rows.getLong(rows.getColumnIndex(COLUMNS[0])), rows.getString(rows.getColumnIndex(COLUMNS[1])),
						rows.getString(rows.getColumnIndex(COLUMNS[2])), rows.getInt(rows.getColumnIndex(COLUMNS[3])),
						rows.getLong(rows.getColumnIndex(COLUMNS[4])), rows.getLong(rows.getColumnIndex(COLUMNS[5]))});
			rows.close();
			return copy;
		}
	}

	static Preferences prefs() {
		// Looked up on each call rather than cached, so after host.restarted() these read from
		// whatever instance GameClass.getInstance() returns then.
		return GameClass.getInstance().preferences;
	}

	static LlistaPuzzles list() {
		return GameClass.getInstance().llistaPuzzles;
	}

	static String logs(String tag) {
		// Joins every message logged under the tag, one per line; an empty result means nothing
		// was logged, which the interstitial checks rely on.
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	static File files(String path) {
		// Paths are relative to the app's internal files directory, where the tests look for
		// unzipped collections, e.g. "002/Desert.jpg".
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
	}

	/** On the collections screen, taps the collection's cell in the owned or the store table. */
	static void openCollection(Host host, String id) {
		int cell = Host.collectionCell();
		List<Collection> table = list().getUnlockedCollections();
		float yUp = Host.collectionRowUp(true);
		// The owned table is tried first; if the id is not there, the store table and its own row
		// height are used.
		if (indexOf(table, id) < 0) {
			table = list().getLockedCollections();
			yUp = Host.collectionRowUp(false);
		}
		int i = indexOf(table, id);
		// Pixels the table must scroll so the cell's right edge fits on screen. With cell 100, W
		// 320, i 4 and six collections: min(500, 600) - 320 = 180, and the tap then lands at 4*100
		// + 50 - 180 = 270. For i 1: min(200, 600) - 320 is negative, so offset is 0 and no drag
		// happens.
		float offset = Math.max(0, Math.min((i + 1) * cell, table.size() * cell) - W);
		if (offset > 0) { // drags the table left and stops there
			host.touch(MotionEvent.ACTION_DOWN, W - 10, H - yUp);
			// The second move covers only 0.3 pixels, so the last step of the drag is almost still
			// before the finger lifts.
			host.touch(MotionEvent.ACTION_MOVE, W - 10 - offset + 0.3f, H - yUp);
			host.touch(MotionEvent.ACTION_MOVE, W - 10 - offset, H - yUp);
			host.touch(MotionEvent.ACTION_UP, W - 10 - offset, H - yUp);
			// Frames let the drag settle before the tap below.
			host.frames(3);
		}
		// tapUp takes y from the bottom of the screen, matching the H - yUp used for the drag.
		host.tapUp(i * cell + cell / 2f - offset, yUp);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, host.screen());
		assertEquals(id, list().getSelectedCollection().idCollection);
	}

	static int indexOf(List<Collection> table, String id) {
		// Linear search by id; -1 when absent, which openCollection uses to choose the table.
		for (int i = 0; i < table.size(); i++)
			if (table.get(i).idCollection.equals(id))
				return i;
		return -1;
	}

	static DownloadManager manager() {
		return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** The id of the newest download entry. */
	static long newest() {
		// Keeps the last row's id, so the newest entry is taken to be the one listed last; with no
		// rows id stays -1 and the assertion fails.
		Cursor rows = manager().query(new DownloadManager.Query());
		long id = -1;
		while (rows.moveToNext())
			id = rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID));
		rows.close();
		assertTrue("a download is enqueued", id != -1);
		return id;
	}

	static ShadowDownloadManager.ShadowRequest entry() {
		// The newest request's shadow, whose status and byte counts a test sets to act out
		// progress.
		return Shadow.extract(shadowOf(manager()).getRequest(newest()));
	}

	static void finish(ShadowDownloadManager.ShadowRequest entry, int status, long bytes) {
		// A finished entry reports bytes so far equal to its total size.
		entry.setStatus(status);
		entry.setTotalSize(bytes);
		entry.setBytesSoFar(bytes);
	}

	/** Builds the collection's zip (two tiny JPEGs) and serves it as the downloaded file. */
	static void serveZip() throws Exception {
		// Written to the cache directory; entries sit under a collection002/ folder, and after
		// unzipping the tests find them under files/002/.
		Downloads.zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "collection002.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(Downloads.zip));
		for (String name : new String[] {"Desert.jpg", "River.jpg"}) {
			out.putNextEntry(new ZipEntry("collection002/" + name));
			// An 8x8 bitmap compressed as JPEG at quality 90, written straight into the entry; any
			// non-empty image will do.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.closeEntry();
		}
		out.close();
		Robolectric.setupContentProvider(Downloads.class, "downloads");
	}

	/** The platform's word that the newest download has ended. */
	static void complete(Host host) {
		// The broadcast carries the newest entry's id so the game handles that download; one frame
		// lets it react.
		host.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, newest()));
		host.frames(1);
	}

	/** The unzip runs on a thread of its own. */
	static void awaitDownloaded(Host host, String id) throws InterruptedException {
		// Polls every 10 ms for up to ten seconds; if the flag never flips, the assertion fails,
		// and two frames then let the screens catch up.
		long end = System.currentTimeMillis() + 10000;
		while (!prefs().isDownloaded(id) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue("unzipped in time", prefs().isDownloaded(id));
		host.frames(2);
	}

	// Job 11

	@Test
	public void buyAsksTheStoreAndUnlocksTheCollectionOnlyWhenPaid() {
		Host host = Host.atMenu();
		Store store = new Store(false);
		host.activity.billing = store;
		host.tapMenu(1);
		openCollection(host, "002");
		// On a store collection the list action buys; the product asked for is "collection" plus
		// the id.
		host.tapListAction();
		assertEquals("[collection002]", store.asked.toString());
		assertFalse(prefs().isPurchased("002"));
		// An unpaid purchase leaves the collection locked and the screen unchanged.
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, host.screen());
		store.pay = true;
		host.tapListAction();
		assertEquals("Buy is offered again", 2, store.asked.size());
		assertTrue(prefs().isPurchased("002"));
		assertTrue(list().getUnlockedCollections().contains(list().getCollectionByIdCollection("002")));
		// Once bought, the same action downloads, enqueuing exactly one request.
		host.tapListAction();
		assertEquals("Download is offered", 1, shadowOf(manager()).getRequestCount());
	}

	@Test
	public void removingAdsHidesTheBannerForGood() {
		Host host = Host.atMenu();
		// Menu button 4 asks to remove ads; with the activity's own billing it logs "remove_ads:
		// unpaid" and the banner stays.
		host.tapMenu(4);
		assertTrue(logs("Billing").contains("remove_ads: unpaid"));
		assertTrue(prefs().adsEnabled);
		assertEquals(View.VISIBLE, host.banner());
		host.activity.billing = new Store(true);
		host.tapMenu(4);
		assertFalse(prefs().adsEnabled);
		assertEquals(View.GONE, host.banner());

		// After a restart the choice still holds, so it was stored, not only kept in memory.
		host = host.restarted();
		assertFalse(prefs().adsEnabled);
		assertEquals(View.GONE, host.banner());
		host.tapMenu(1);
		openCollection(host, "001");
		host.tapFirstPuzzle();
		host.tapNewPuzzlePlay();
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		// An empty log means entering the game showed no interstitial.
		assertEquals("no interstitial either", "", logs("Interstitial"));
	}

	// Job 12

	@Test
	@Config(shadows = PlatformCursor.class)
	public void downloadShowsProgressUnpacksTheZipAndDeleteRemovesIt() throws Exception {
		Host host = Host.atMenu();
		host.buy("002");
		host.tapMenu(1);
		openCollection(host, "002");
		// A puzzle of a collection not yet downloaded does not open.
		host.tapFirstPuzzle();
		assertEquals("not downloaded yet", Constants.PANTALLA_SELECT_PUZZLE, host.screen());
		host.tapListAction();
		ShadowDownloadManager.ShadowRequest entry = entry();
		assertEquals(list().getCollectionByIdCollection("002").downloadUrl, entry.getUri().toString());
		assertEquals("002", entry.getDescription().toString());
		entry.setTotalSize(1000);
		// 420 of 1000 bytes gives the label "Downloading...42%" after a few frames.
		entry.setBytesSoFar(420);
		host.frames(10);
		assertEquals("Downloading...42%", Host.text(Constants.PANTALLA_SELECT_PUZZLE, "downloading"));

		serveZip();
		// Total and received sizes are set to the zip's real length, so the entry looks complete.
		finish(entry, DownloadManager.STATUS_SUCCESSFUL, Downloads.zip.length());
		host.frames(10);
		complete(host);
		awaitDownloaded(host, "002");
		assertTrue(files("002/Desert.jpg").length() > 0);
		assertTrue(files("002/River.jpg").length() > 0);
		// A successful download's entry is removed once handled.
		assertEquals("the entry is removed", 0, shadowOf(manager()).getRequestCount());
		host.tapFirstPuzzle();
		assertEquals(Constants.PANTALLA_NEW_PUZZLE, host.screen());
		host.tapNewPuzzleBack();

		// With the collection downloaded the list action deletes: the folder goes and both the
		// downloaded and clicked flags clear.
		host.tapListAction();
		assertFalse("Delete", files("002").exists());
		assertFalse(prefs().isDownloaded("002"));
		assertFalse(prefs().isClicked("002"));
		// The action then downloads again, enqueuing a fresh request.
		host.tapListAction();
		assertEquals("Download is offered again", 1, shadowOf(manager()).getRequestCount());
	}

	@Test
	public void aFailedDownloadIsMarkedNotDownloaded() {
		Host host = Host.atMenu();
		host.buy("002");
		host.tapMenu(1);
		openCollection(host, "002");
		// An unrelated entry is enqueued first, so the failed one is not the first row and only
		// the ended entry may be removed.
		manager().enqueue(new DownloadManager.Request(Uri.parse("http://localhost/other.zip")).setDescription("other"));
		host.tapListAction();
		finish(entry(), DownloadManager.STATUS_FAILED, 0);
		complete(host);
		assertEquals("the ended one is removed, not the first", 1, shadowOf(manager()).getRequestCount());
		assertFalse(prefs().isDownloaded("002"));
		assertFalse(files("002").exists());
	}

	@Test
	public void aBundledCollectionIsThereAsSoonAsDownloadIsTapped() {
		Host host = Host.atMenu();
		host.buy("003");
		host.tapMenu(1);
		openCollection(host, "003");
		// Collection 003 comes with the app: the action marks it downloaded without enqueuing
		// anything.
		host.tapListAction();
		assertTrue(prefs().isDownloaded("003"));
		assertEquals("nothing to fetch", 0, shadowOf(manager()).getRequestCount());
		host.tapFirstPuzzle();
		assertEquals(Constants.PANTALLA_NEW_PUZZLE, host.screen());
	}

	// Job 13

	static void launches(long count, long firstDaysAgo) {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// launches(3, 3) stores three earlier launches with the first three days back; the test
		// names treat the next start as the fourth launch.
		rater.edit().putLong("launch_count", count).putLong("date_firstlaunch", System.currentTimeMillis() - firstDaysAgo * DAY).commit();
	}

	static boolean dontShowAgain() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false);
	}

	/** A rate-panel button: 0 Rate now, 1 Later, 2 No. */
	static void tapRater(Host host, int k) {
		// Panel top is H/2 - 0.45W and side 0.9W; each button is side/10*4.5*1.5*0.2 = 0.135 side
		// high. Button k's centre is top + side*(0.41 - 0.18k) + 0.0675 side: k 0 at top + 0.4775
		// side, k 2 at top + 0.1175 side, both measured up from the bottom by tapUp.
		float top = H / 2 - W * 0.45f, side = W * 0.9f, height = side / 10 * 4.5f * 1.5f * 0.2f;
		host.tapUp(W / 2, top + side * (0.41f - 0.18f * k) + height / 2);
	}

	@Test
	public void ratePromptOnTheFourthLaunchOpensTheStorePage() {
		launches(3, 3);
		Host host = Host.atMenu();
		host.tapMenu(1);
		// While the panel shows, the menu tap is taken by the panel and the menu stays.
		assertEquals("the panel takes the touches", Constants.PANTALLA_MENU, host.screen());
		tapRater(host, 0);
		assertTrue(dontShowAgain());
		// Rate now starts a VIEW intent with the market scheme.
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		host.tapMenu(1);
		assertEquals(Constants.PANTALLA_SELECT_COLLECTION, host.screen());
	}

	@Test
	public void laterOnlyHidesThePromptAndNoStopsIt() {
		launches(3, 3);
		Host host = Host.atMenu();
		tapRater(host, 1);
		assertFalse(dontShowAgain());
		host.tapMenu(1);
		assertEquals(Constants.PANTALLA_SELECT_COLLECTION, host.screen());

		host = host.restarted();
		host.tapMenu(1);
		// Later only hides the panel, so the next start asks again.
		assertEquals("asked again", Constants.PANTALLA_MENU, host.screen());
		tapRater(host, 2);
		assertTrue(dontShowAgain());
		// No stops the prompt without opening anything.
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		host = host.restarted();
		host.tapMenu(1);
		assertEquals(Constants.PANTALLA_SELECT_COLLECTION, host.screen());
	}

	@Test
	public void ratePromptWaitsForFourLaunchesAndTwoDays() {
		// Two stored launches plus this start make three, too few; then three launches with the
		// first only a day back is too recent.
		launches(2, 3);
		Host host = Host.atMenu();
		host.tapMenu(1);
		assertEquals("third launch", Constants.PANTALLA_SELECT_COLLECTION, host.screen());
		launches(3, 1);
		host = host.restarted();
		host.tapMenu(1);
		assertEquals("first launch a day ago", Constants.PANTALLA_SELECT_COLLECTION, host.screen());
	}

	// Job 14

	@Test
	public void bannerAnalyticsAndTheInterstitialFollowTheScreens() {
		Host host = new Host();
		host.frames(1);
		// The banner shows on the splash and the menu and is gone on the collection and puzzle
		// lists.
		assertEquals("splash", View.VISIBLE, host.banner());
		host.frames(20);
		host.tap(W / 2, H / 2);
		assertEquals("menu", View.VISIBLE, host.banner());
		host.tapMenu(1);
		assertEquals("collections", View.GONE, host.banner());
		openCollection(host, "001");
		assertEquals("puzzle list", View.GONE, host.banner());
		host.tapFirstPuzzle();
		assertEquals(Constants.PANTALLA_NEW_PUZZLE, host.screen());
		assertEquals("", logs("Interstitial"));
		host.tapNewPuzzlePlay();
		assertEquals(Constants.PANTALLA_GAME, host.screen());
		// The interstitial is shown once, only on pressing play.
		assertEquals("shown\n", logs("Interstitial"));

		// Each screen visited is logged as an appview with its screen name, and play logs a
		// GAME/PLAY event.
		String views = logs("EasyTracker");
		for (String screen : new String[] {"MENU", "SELECT_COLLECTION", "SELECT_PUZZLE", "NEW_PUZZLE", "GAME"})
			assertTrue(screen, views.contains("&cd=PANTALLA_" + screen + ", &t=appview"));
		assertTrue(views.contains("&ea=PLAY, &ec=GAME"));
		String keys = logs("Crashlytics");
		// The screen keys are checked as logged pairs of last and current screen, the final pair
		// coming from entering the game.
		assertTrue(keys.contains("LAST_SCREEN=1\nCURRENT_SCREEN=7\n"));
		assertTrue(keys.endsWith("LAST_SCREEN=8\nCURRENT_SCREEN=4\n"));
	}

	// Rules of JigsawDownloadManager and Preferences

	@Test
	public void findPositionGivesTheFirstMatchingRowOrMinusOne() {
		MatrixCursor rows = new MatrixCursor(new String[] {"_id", "uri"});
		// Rows give column 1 the values "a", null, "b", "b": the first "b" is at position 2, not
		// 3, and the null uri is passed over.
		rows.addRow(new Object[] {1, "a"});
		rows.addRow(new Object[] {2, null});
		rows.addRow(new Object[] {3, "b"});
		rows.addRow(new Object[] {4, "b"});
		assertEquals(2, JigsawDownloadManager.findPosition(rows, 1, "b"));
		// The first search moved the cursor, so it is reset before the next.
		rows.moveToPosition(-1);
		assertEquals(-1, JigsawDownloadManager.findPosition(rows, 1, "c"));
		// A null cursor yields -1.
		assertEquals(-1, JigsawDownloadManager.findPosition(null, 1, "b"));
		rows.close();
	}

	@Test
	@Config(shadows = PlatformCursor.class)
	public void downloadStatusIsTheFractionReceived() {
		Host host = Host.atMenu();
		// With no request for the collection the status is -1.
		assertEquals(-1f, host.activity.downloadManager.getDownloadStatus("002"), 0);
		host.activity.downloadManager.startDownload("002");
		ShadowDownloadManager.ShadowRequest entry = entry();
		entry.setTotalSize(1000);
		entry.setBytesSoFar(250);
		// 250 of 1000 bytes gives 0.25.
		assertEquals(0.25f, host.activity.downloadManager.getDownloadStatus("002"), 0);
		// A total of -1 means the size is unknown, and the status is -1 again.
		entry.setTotalSize(-1);
		assertEquals("size not known yet", -1f, host.activity.downloadManager.getDownloadStatus("002"), 0);
	}

	@Test
	@Config(shadows = PlatformCursor.class)
	public void aFreshStartSettlesDownloadsLeftUnfinished() throws Exception {
		Host host = Host.atMenu();
		host.buy("002");
		prefs().setClicked("002", true);
		host = host.restarted();
		// Purchased and clicked but never fetched: a restart leaves it not downloaded.
		assertFalse("missing", prefs().isDownloaded("002"));

		host.activity.downloadManager.startDownload("002");
		ShadowDownloadManager.ShadowRequest failed = entry();
		finish(failed, DownloadManager.STATUS_FAILED, 100);
		// A failed entry 40 of 100 bytes in; the next start removes it and keeps the collection
		// not downloaded.
		failed.setBytesSoFar(40);
		host = host.restarted();
		assertFalse("failed", prefs().isDownloaded("002"));
		assertEquals(0, shadowOf(manager()).getRequestCount());

		host.activity.downloadManager.startDownload("002");
		serveZip();
		finish(entry(), DownloadManager.STATUS_SUCCESSFUL, Downloads.zip.length());
		// A download that succeeded while the app was closed is unzipped on the next start and its
		// entry removed.
		host = host.restarted();
		awaitDownloaded(host, "002");
		assertTrue("finished while away: unzipped", files("002/Desert.jpg").exists());
		assertEquals(0, shadowOf(manager()).getRequestCount());
	}

	@Test
	public void aZipThatCannotBeReadIsMarkedNotDownloaded() {
		Host.atMenu();
		prefs().setDownloaded("002", true);
		// A stream that fails on its first read; run() is called on the test thread, so the flag
		// set just before is checked without waiting.
		new UnzipThread(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("gone");
			}
		}, "002").run();
		assertFalse(prefs().isDownloaded("002"));
	}

	@Test
	public void deleteDirRemovesATreeOrAFile() throws Exception {
		File dir = files("tree/sub");
		assertTrue(dir.mkdirs());
		new FileOutputStream(new File(dir, "a.jpg")).close();
		new FileOutputStream(files("tree/b.jpg")).close();
		// Deletes a tree with nested files; a second call on the missing path returns false, and a
		// plain file is deleted too.
		assertTrue(JigsawDownloadManager.deleteDir(files("tree")));
		assertFalse(files("tree").exists());
		assertFalse("missing", JigsawDownloadManager.deleteDir(files("tree")));
		new FileOutputStream(files("c.jpg")).close();
		assertTrue(JigsawDownloadManager.deleteDir(files("c.jpg")));
		assertFalse(files("c.jpg").exists());
	}

	@Test
	public void preferencesKnowOnlyTheCollectionIds() {
		Host.atMenu();
		Preferences p = prefs();
		// Collection 001 always reads purchased, downloaded and clicked.
		assertTrue(p.isPurchased("001") && p.isDownloaded("001") && p.isClicked("001"));
		// Ids 008, 020 and null are ignored by every setter and read false.
		for (String id : new String[] {"008", "020", null}) {
			p.setPurchased(id, true);
			p.setDownloaded(id, true);
			p.setClicked(id, true);
			assertFalse(id, p.isPurchased(id) || p.isDownloaded(id) || p.isClicked(id));
		}
		String before = owned(p);
		// Clearing 001 has no effect, and owned(p) shows no other collection changed.
		p.setPurchased("001", false);
		p.setDownloaded("001", false);
		assertTrue(p.isPurchased("001") && p.isDownloaded("001"));
		assertEquals("no other collection changes", before, owned(p));
		// 019 is accepted.
		p.setPurchased("019", true);
		assertTrue(p.isPurchased("019"));
	}

	static String owned(Preferences p) {
		// One token per id 000 to 019: "001dc " for purchased, downloaded and clicked, "005 " for
		// purchased only, "-d " for downloaded but not purchased.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			String id = String.format("%03d", i);
			ids.append(p.isPurchased(id) ? id : "-").append(p.isDownloaded(id) ? "d" : "").append(p.isClicked(id) ? "c " : " ");
		}
		return ids.toString();
	}
}
