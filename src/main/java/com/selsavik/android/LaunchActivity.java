/*
 * Runs the launch screen: it wires four buttons to other screens, works out a stored launch key
 * from deep-link referral params, and refreshes the sticker purchase flag. On creation it starts a
 * billing query that updates the purchase preference. It also starts a Branch session whose params
 * feed getKeyFromParams and, on first run, records an upgrade date. Each resume reads the latest
 * referring params through the same key logic, refreshes the promo section and may show a reminder
 * dialog. Photo and home navigation first pass verifyStoragePermissions, which requests any
 * missing permissions and does not navigate on that tap.
 */
package com.selsavik.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.selsavik.android.helper.GeneralHelper;
import com.selsavik.android.helper.SharedDataHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BasePromoActivity {

	/**
	 * Request code sent with the permission request so the result callback can be matched to it.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Requested together whenever any checked permission is missing; INTERNET is part of the
	 * request but verifyStoragePermissions does not check it.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.INTERNET
	};
	/**
	 * Holds the last loaded interstitial; it stays null until onAdLoaded runs and goes back to
	 * null when a load fails.
	 */
	private InterstitialAd mInterstitialAd;
	protected TextView mLaunchTitle;
	protected ImageView mPromoImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		initializeBase();
		// The billing query completes asynchronously, so the purchase preference may change after
		// this screen has already read it.
		checkIsInAppSubscribe();
		GeneralHelper.trackScreen(this, "Launch-Screen");

		this.mLaunchTitle = (TextView) findViewById(R.id.mLaunchTitle);

		this.mPromoImageView = (ImageView) findViewById(R.id.mPromoImageView);

		final ImageButton infoButton = (ImageButton) findViewById(R.id.mInfoButton);
		infoButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				performInfo();
			}
		});

		final Button homeButton = (Button) findViewById(R.id.mHomeButton);
		homeButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				performHome();
			}
		});

		final Button viewPhotoButton = (Button) findViewById(R.id.mViewPhotoButton);
		viewPhotoButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				performViewPhotos();
			}
		});

		final Button createLetterButton = (Button) findViewById(R.id.mCreateLetterButton);
		createLetterButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				performCreateLetter();
			}
		});

		// The session is bound to this intent's data URI; on success its params go through
		// getKeyFromParams, the same path onResume uses.
		final Branch branch = Branch.getInstance(getApplicationContext());
		branch.initSession(new Branch.BranchReferralInitListener() {
			@Override
			public void onInitFinished(JSONObject referringParams, BranchError error) {
				if (error == null) {
					// params are the deep linked params associated with the link that the user clicked before showing up.
					Log.d("CAC-initsession", referringParams.toString());
					getKeyFromParams(referringParams);
				} else {
					Log.i("SelsaVik", error.getMessage());
				}
			}
		}, this.getIntent().getData(), this);

		// On first run only, the stored launch key is cleared and the upgrade date is stamped, so
		// later upgrade checks have a date to compare.
		if (!GeneralHelper.isUpgradeDateSet(this)) {
			GeneralHelper.resetLaunchKey(this);
			GeneralHelper.setUpgradeDate(this, new Date());
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replacing the intent lets later getIntent calls see the new link; onResume reads params
		// from Branch's latest referring params, not from the intent.
		this.setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Branch branch = Branch.getInstance(getApplicationContext());

		JSONObject debugParams = branch.getDeeplinkDebugParams();
		if (debugParams != null) {
			Log.d("CAC-Resume-Debug", debugParams.toString());
		}
		JSONObject referringParams = branch.getLatestReferringParams();
		Toast.makeText(LaunchActivity.this, referringParams.toString(), Toast.LENGTH_LONG);
		Log.d("CAC-Resume", referringParams.toString());
		// Key resolution runs again on every resume, so a referral that arrives while the screen
		// is in the background can still replace a free or paid key.
		getKeyFromParams(referringParams);
		updatePromoSection();
		performCanShowNotificationPrompt();
	}

	private void initInterstitial() {

		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this, getString(R.string.new_inter_unit_id), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
						// Dismissal and a failed show both continue to the photo screen and then
						// load a new interstitial, because a loaded interstitial is shown only
						// once.
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								performViewPhotos();
								initInterstitial();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								performViewPhotos();
								initInterstitial();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
							}

							@Override
							public void onAdImpression() {
								// Called when an impression is recorded for an ad.
							}

							@Override
							public void onAdClicked() {
								// Called when ad is clicked.
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						mInterstitialAd = null;
					}
				});
	}

	public void performCanShowNotificationPrompt() {
		// The dialog appears only when the helper allows asking; each button records the user's
		// choice through GeneralHelper.
		if (!GeneralHelper.canAskForLocalNotifyPermission(LaunchActivity.this, true)) {
			return;
		}

		new AlertDialog.Builder(LaunchActivity.this)
				.setTitle("Don't forget!")
				.setMessage("Would you like us to remind you when its time to create Easter Bunny and Santa photos?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LaunchActivity.this.askLaterForLocalNotify();
					}
				})
				.setPositiveButton("Yes, Please", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LaunchActivity.this.showNotificationPrompt();
					}
				})
				.show();
	}

	public void askLaterForLocalNotify() {
		GeneralHelper.setAskLaterLocalNotifyPermission(this);
	}

	public void showNotificationPrompt() {
		// Consent is stored before push setup starts; the cast requires the app's Application
		// class to be CharacterApplication.
		GeneralHelper.setPerformLocalNotifyPermission(this);
		CharacterApplication application = (CharacterApplication) this.getApplication();
		application.initializeOneSignal();
	}


	/**
	 * Example: params whose ~referring_link ends in "/abc" give refId "abc", which clears the
	 * stored key; if nothing is stored afterwards, "abc" is saved and returned.
	 */
	public String getKeyFromParams(JSONObject params) {
		String launchId = null;
		String userId = null;
		String refId = null;

		if (params != null) {
			// Each key is looked up at the top level first, then inside the nested "data" object.
			userId = this.returnNonNullValue(params, "usr");
			refId = this.returnNonNullValue(params, "refid");
			// A referring link, when present, supplies the id through its last path segment.
			String reflink = this.returnNonNullValue(params, "~referring_link");
			// A referring link takes priority over the refid param; a link with no path segments
			// leaves refId null.
			if (reflink != null) {
				try {
					Uri refUri = Uri.parse(reflink);
					refId = refUri.getLastPathSegment();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// An id of "upgrade" is treated as if no referral id were given.
		if (refId != null && refId.equalsIgnoreCase("upgrade")) {
			refId = null;
		}

		// A non-empty referral id clears the stored key so the code below can replace it.
		if (refId != null && !refId.equalsIgnoreCase("")) {
			GeneralHelper.resetLaunchKey(LaunchActivity.this);
		}

		// The stored key is also cleared whenever the helper reports that the app was not upgraded
		// after its cutoff.
		if (!GeneralHelper.isUpgradedAfterJuly31(LaunchActivity.this)) {
			GeneralHelper.resetLaunchKey(LaunchActivity.this);
		}

		// Example, if the stored key survives the resets above: stored "xyz" is returned whatever
		// refId is, while stored "free" with refId null is returned as "free".
		launchId = GeneralHelper.getLaunchKey(LaunchActivity.this);

		// A stored free/paid key gives way to a new referral id; any other stored key is kept.
		if (launchId != null && !launchId.equalsIgnoreCase("")
				&& (!GeneralHelper.isKeyFreeOrPaid(launchId) || refId == null)) {
			return launchId;
		}

		// With no referral id, the key falls back to "paid" or "free" depending on the sticker
		// purchase state.
		if (refId != null) {
			launchId = refId;
		} else {
			if (GeneralHelper.isStickerPurchased(this)) {
				launchId = "paid";

			} else {
				launchId = "free";
			}
		}

		// The resolved key is persisted, so later calls that keep it return it straight from
		// storage.
		if (userId != null) {
			GeneralHelper.setLaunchKey(LaunchActivity.this, launchId);
		} else {
			GeneralHelper.setLaunchKey(LaunchActivity.this, launchId);
		}
		//Set in Prefs
		return launchId;
	}

	/**
	 * Returns the value for key from the top level, or else from inside the nested "data" object.
	 * getJSONObject and getString throw when "data" or the key is missing, and the catch turns
	 * that into null.
	 */
	protected String returnNonNullValue(JSONObject input, String key) {
		String resultStr = null;
		try {
			resultStr = input.optString(key, null);
			if (resultStr != null) {
				return resultStr;
			}

			JSONObject dataObj = input.getJSONObject("data");
			if (dataObj != null) {
				resultStr = dataObj.getString(key);
				if (resultStr != null) {
					return resultStr;
				}
			}
		} catch (JSONException ex) {
		}
		return null;
	}

	private void performViewPhotos() {
		// Navigation happens only if the permissions were already granted; otherwise the system
		// request is shown and the user must tap again.
		if (verifyStoragePermissions(LaunchActivity.this)) {
			Intent intent = new Intent(this, PictureViewActivity.class);
			// Request code 110 is used only for the photo screen; the home and info screens both
			// use 100.
			startActivityForResult(intent, 110);
		}

	}

	private void performHome() {
		if (verifyStoragePermissions(LaunchActivity.this)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivityForResult(intent, 100);
		}
	}

	private void performPromoAction() {
	}

	private void performCreateLetter() {
		Intent intent = new Intent(this, SelectThemeActivity.class);
		startActivityForResult(intent, 102);
	}

	private void performInfo() {
		Intent intent = new Intent(this, InfoActivity.class);
		startActivityForResult(intent, 100);
	}

	/**
	 * Returns true only when write, read and camera permissions are all granted. Otherwise it
	 * requests the whole PERMISSIONS_STORAGE set and returns false.
	 */
	public static boolean verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int permissionCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);


		if (permissionWrite != PackageManager.PERMISSION_GRANTED
				|| permissionRead != PackageManager.PERMISSION_GRANTED
				|| permissionCamera != PackageManager.PERMISSION_GRANTED
		) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
			return false;
		}
		return true;
	}

	protected void showPromoScreen() {

	}

	@Override
	protected void updatePromoSection() {
		// The base refresh runs first, then the launch key data is loaded and the title is set to
		// a fixed string.
		super.updatePromoSection();
		GeneralHelper.getLaunchKeyData(this);
		mLaunchTitle.setText("SelsaVik");
	}

	private void checkIsInAppSubscribe() {
		BillingClient finalBillingClient;
		// The purchase listener does nothing; this client is used only to query purchases that
		// already exist.
		finalBillingClient = BillingClient.newBuilder(LaunchActivity.this)
				.enablePendingPurchases().setListener((billingResult, list) -> {
					// Do Nothing
				}).build();
		finalBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					finalBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
							.setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
						@Override
						public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
							// A non-OK query result leaves the stored purchase preference
							// unchanged.
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								boolean hasCompletedPurchase = false;
								// Any single purchase in the PURCHASED state sets the sticker pack
								// flag; product ids are not compared.
								for (Purchase purchase : list) {
									if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
										hasCompletedPurchase = true;
										break;
									}
								}
								if (hasCompletedPurchase) {
									GeneralHelper.saveToPreference(LaunchActivity.this, "iap1_sticker_pack_1", "Purchased");
									Log.e("SMD", "onQueryPurchasesResponse: " + SharedDataHelper.getInstance().isStickerPackPurchased(LaunchActivity.this));
								} else {
									// An empty string clears the flag when no completed purchase
									// is found.
									GeneralHelper.saveToPreference(LaunchActivity.this, "iap1_sticker_pack_1", "");
									Log.e("SMD", "onQueryPurchasesResponse2: " + SharedDataHelper.getInstance().isStickerPackPurchased(LaunchActivity.this));
								}
							}
						}
					});
				}
			}

			// A disconnect triggers no reconnect, so the preference keeps its last stored value.
			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}
}
