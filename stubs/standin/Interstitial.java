package standin;

import android.util.Log;

/**
 * Stand-in for the ad network's full-screen ad, which is not rebuilt here: showing it is logged.
 */
public class Interstitial {

	public void show() {
		Log.i("Interstitial", "shown");
	}
}
