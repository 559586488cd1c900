/*
 * Builds the game's shared state from saved preferences and the puzzle list, gives the screen
 * controller a reference to this activity, and shows a frame with the GL surface under a
 * bottom-aligned banner. Screens call the public methods from the GL thread. These methods post
 * banner changes, interstitials, store requests and the store link to the main looper through one
 * Handler. Purchase answers come back through purchase(), which applies the paid change and then
 * always tells the controller. The Back key and the photo picker's result are passed on to the
 * controller, and collection files go through the download manager, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.cyrolia.puzzlesjigsaws;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrolia.puzzlesjigsaws.billing.util.JigsawDownloadManager;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.pantalles.OpenGLSurfaceView;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import standin.AdBanner;
import standin.Billing;
import standin.Interstitial;

/**
 * Hosts the GL view and the banner, and does for the screens what needs the activity: ads,
 * purchases, downloads, the store page and the photo picker's answer. The screens call in from the
 * GL thread, so whatever touches views or the store is posted to the UI thread.
 */
public class MainActivity extends Activity {

	/**
	 * Product id that removeAds asks the store for. Collections use their own productId instead.
	 */
	private static final String REMOVE_ADS = "remove_ads";
	/**
	 * Request code that onActivityResult matches to pick out the photo picker's answer from any
	 * other result.
	 */
	public static final int PICK_IMAGE = 852;

	/**
	 * Created and registered in onCreate, unregistered in onDestroy. downloadCollection and
	 * deleteCollection go through it.
	 */
	public JigsawDownloadManager downloadManager;
	/**
	 * Set by onActivityResult together with imageReturned. This class only ever sets these flags
	 * and never clears them.
	 */
	public boolean startedFromGallery;
	public boolean imageReturned;

	/**
	 * Package-private and not final, so a test can swap in a Billing that answers paid at once, as
	 * Host.buy does.
	 */
	Billing billing = new Billing();
	private final Interstitial interstitial = new Interstitial();
	/**
	 * Bound to the main looper, so everything posted here runs on the UI thread even when the
	 * poster is the GL thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdBanner banner;
	private OpenGLSurfaceView glView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameClass game = GameClass.getInstance();
		game.loadPreferences();
		game.loadLlistaPuzzles();
		game.createObjects();
		// Set after createObjects, whose result is read through controladorPantalles on this line.
		// From here on the screens can reach this activity.
		game.controladorPantalles.mainActivity = this;

		downloadManager = new JigsawDownloadManager(this);
		downloadManager.registerService(this);

		glView = new OpenGLSurfaceView(this);
		banner = new AdBanner(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(glView);
		// Added second, so the banner draws over the GL view: full width, its own height, at the
		// bottom. Host.banner reads it as child 1.
		layout.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(layout);
		// Posted, so the visibility follows the adsEnabled value that loadPreferences set, on the
		// next pass of the main loop.
		showAds();

		// Purchases are offered only when setUp returns true. Otherwise the controller is never
		// told to enable them.
		if (billing.setUp(this))
			game.controladorPantalles.enablePurchases();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// GLSurfaceView must be paused and resumed along with its activity, so its GL thread stops
		// and restarts with it.
		glView.onPause();
		GameClass.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		GameClass.getInstance().onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, mirroring the registration in onCreate.
		downloadManager.unregisterService(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the controller handles it. Otherwise the default handling
		// runs, which finishes the activity, as Host.back checks.
		if (keyCode == KeyEvent.KEYCODE_BACK && GameClass.getInstance().controladorPantalles.backButton())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE) {
			startedFromGallery = true;
			// Any picker answer sets startedFromGallery, but imageReturned is true only for
			// RESULT_OK. For example, a cancelled pick gives true and false.
			imageReturned = resultCode == RESULT_OK;
			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_CREATE_PUZZLE, false);
		}
	}

	/**
	 * The banner shows only while ads are enabled.
	 */
	public void showAds() {
		// adsEnabled is read when the Runnable runs on the UI thread, not when it is posted.
		handler.post(new Runnable() {
			public void run() {
				banner.setVisibility(GameClass.getInstance().preferences.adsEnabled ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void hideAds() {
		handler.post(new Runnable() {
			public void run() {
				banner.setVisibility(View.GONE);
			}
		});
	}

	public void showCharboost() {
		// The preference is checked on the calling thread, so nothing is posted while ads are
		// disabled.
		if (GameClass.getInstance().preferences.adsEnabled) {
			handler.post(new Runnable() {
				public void run() {
					interstitial.show();
				}
			});
		}
	}

	public void removeAds() {
		purchase(REMOVE_ADS, new Runnable() {
			public void run() {
				// Runs only after a paid answer: it turns ads off in the preferences and hides the
				// banner straight away.
				GameClass.getInstance().preferences.adsEnabled = false;
				banner.setVisibility(View.GONE);
			}
		});
	}

	public void buyCollection(final Collection collection) {
		purchase(collection.productId, new Runnable() {
			public void run() {
				// The store is asked for productId, but the purchase is recorded under
				// idCollection. updateLocks then moves the collection from the store table to the
				// owned ones.
				GameClass.getInstance().preferences.setPurchased(collection.idCollection, true);
				GameClass.getInstance().llistaPuzzles.updateLocks();
			}
		});
	}

	/**
	 * Runs onPaid when the store answers paid; either way the screen that asked is refreshed.
	 */
	private void purchase(final String productId, final Runnable onPaid) {
		// billing is read when the Runnable runs, so a Billing swapped in before the post is the
		// one used. Host.buy draws a frame before restoring the original for this reason.
		handler.post(new Runnable() {
			public void run() {
				billing.purchase(MainActivity.this, productId, new Billing.OnPurchaseFinished() {
					public void onPurchaseFinished(String productId, boolean paid) {
						if (paid)
							onPaid.run();
						// Called whether or not the store answered paid, so the screen that asked
						// always gets control back.
						GameClass.getInstance().controladorPantalles.returnedFromPurchases();
					}
				});
			}
		});
	}

	public void rateLink() {
		handler.post(new Runnable() {
			public void run() {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		});
	}

	/**
	 * Content to download is fetched by the download manager; bundled content is there already.
	 */
	public void downloadCollection(Collection collection) {
		if (collection.isDownloadContent()) {
			downloadManager.startDownload(collection.idCollection);
		} else {
			// Bundled content needs no download, so it is marked clicked and downloaded at once.
			GameClass.getInstance().preferences.setClicked(collection.idCollection, true);
			GameClass.getInstance().preferences.setDownloaded(collection.idCollection, true);
		}
	}

	public void deleteCollection(Collection collection) {
		// The manager removes the collection's files first, then the puzzle list drops the
		// collection.
		downloadManager.removeCollection(collection);
		GameClass.getInstance().llistaPuzzles.removeCollection(collection);
	}
}
