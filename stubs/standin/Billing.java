package standin;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app store's in-app billing service, which is not rebuilt here: setting it up
 * succeeds and every purchase answers unpaid.
 */
public class Billing {

	public interface OnPurchaseFinished {
		void onPurchaseFinished(String productId, boolean paid);
	}

	public boolean setUp(Activity activity) {
		return true;
	}

	public void purchase(Activity activity, String productId, OnPurchaseFinished listener) {
		Log.i("Billing", "purchase " + productId + ": unpaid");
		listener.onPurchaseFinished(productId, false);
	}
}
