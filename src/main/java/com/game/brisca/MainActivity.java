/*
 * Runs the main menu of a card game: it sizes the menu from the visible window, restores the saved
 * level and round choices, and launches the game, colours, options, records and help screens for a
 * result. Alongside this it resolves ad consent through one of two flows, chosen by a
 * server-supplied mode kept as cDiag. It also keeps three interstitial slots and a banner loading,
 * with bounded retries backed by one shared 10-second timer, or shows an in-house promo strip
 * whose images come from a server. Every game launch goes through carga(): if no interstitial is
 * ready, it waits a random 4 to 7 seconds behind a progress overlay, and any interstitial that
 * loads during the wait launches the game first. When the game returns with request code 100, a
 * loaded interstitial is shown in the order slot 1, slot 4, slot 2. The pausado flag blocks a
 * second launch until onActivityResult clears it, and onPause saves the consent status, level and
 * rounds.
 */
package com.game.brisca;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends recordutils {
    private static final String TAG = "Naipes_Ad";
    /**
     * Timer for the wait in carga(); it is non-null only while waiting is true, and whichever path
     * launches the game cancels it and sets it to null.
     */
    Timer timer;
	MyTimerTask myTimerTask;
	MyTimerTask2 myTimerTask2;
	/**
	 * Difficulty 0, 1 or 2, read from nradioGroup before each launch and in onPause, and saved
	 * under "Nivel".
	 */
	int nivel=1;
	/**
	 * Set when a child screen is launched and cleared in onActivityResult, or in onPause if a
	 * launch wait is abandoned, so a double tap cannot open two screens.
	 */
	boolean pausado=false;
	/**
	 * True only during the wait in carga(); the timer task and every onAdLoaded check it and clear
	 * it on the UI thread, so the pending game starts once.
	 */
	boolean waiting=false;
	/**
	 * Static so it survives activity recreation; when true, carga() launches at once without
	 * waiting for an ad. It is set after an interstitial is shown on return from a game, and for
	 * game recovery.
	 */
	static boolean anunciof;
	/**
	 * Value the game returns in "Anuncioi"; 0 or 1 makes onActivityResult show an interstitial.
	 */
	static int anuncioi;
	Intent intent;//guarda el intent de la actividad que se lanza, posiblemente con retraso
	/**
	 * Set when the promo strip branch is chosen in onCreate, and overwritten by the server's
	 * "admelele" field in getAnuncio.
	 */
	boolean admelele=false;
	/**
	 * Becomes true once the server promo images are drawn, which makes anuncio() open the
	 * server-supplied links instead of the fixed ones.
	 */
	boolean adweb=false;
	AdView adView;
	/**
	 * Link and image fields filled from the server JSON in getAnuncio; each fetch resets them to
	 * empty strings before parsing.
	 */
	String rutaES;
	String rutaEN;
	String imagenES;
	String imagenEN;
	String imagenES2;
	String imagenEN2;
	/**
	 * Consent status of the older consent flow, loaded from prefs "cStatus" (2 personalized, 1
	 * non-personalized, otherwise unknown) and written back in onPause; unknown or
	 * non-personalized can add the npa extra to ad requests.
	 */
	ConsentStatus cStatus=ConsentStatus.UNKNOWN;
	com.google.ads.consent.ConsentForm form;
	/**
	 * Launch counter behind the rating prompt: 10 shows the prompt, -1 stops counting.
	 */
	int count;
	/**
	 * Consecutive load failures for the banner, for slot 2, and for the shared slot 1/slot 4
	 * series; reaching maxr hands retries to timer2.
	 */
	int reintentosb=0;
	int reintentos2=0;
	int reintentos4=0;
	/**
	 * The last dialog shown, dismissed in onPause so it does not outlive the paused window.
	 */
	AlertDialog alertDialog= null;
	/**
	 * Consent mode: 2 uses the user messaging platform flow, 1 and 3 use the older flow and force
	 * npa in EEA or unknown locations, and 0 is the default before the server has answered.
	 */
	int diag;
	private ConsentInformation consentInformation;
	private ConsentForm consentForm;
	/**
	 * Static shared retry timer, firing every 10 s. While it is non-null, onResume makes no ad
	 * requests and the failure handlers start no second timer.
	 */
	static Timer timer2;
	/**
	 * Promo images downloaded by DownloadImageTask: ad1 is the main image and ad2 the optional
	 * narrower alternate.
	 */
	Bitmap  ad1=null,ad2=null;
	/**
	 * Number of failed loads in a row before a slot stops retrying immediately and waits for
	 * timer2.
	 */
	static int maxr=3;

/*-------------------estamos extendiendo de recordutils--------------------------*/
	int Width(){
	// Returns the right edge of the visible window frame. When getMetrics and getRealMetrics
	// disagree on orientation, for example 1080x2000 against a real 2220x1080, it returns the
	// bottom edge instead, so the width follows the current real orientation.
	Rect r = new Rect();
	Window w = getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);
	int rwidth=r.right ;
	int rheight=r.bottom;

	int RealWidth = 0;
		Display disp = getWindowManager().getDefaultDisplay();

	DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		DisplayMetrics metrics2 = new DisplayMetrics();
		disp.getRealMetrics(metrics2);
		int anchoant=metrics.widthPixels,altoant=metrics.heightPixels;
		int anchoreal=metrics2.widthPixels,altoreal=metrics2.heightPixels;
		// si la orientación de las métricas no coincide con la real, se intercambian ancho y alto
        if(anchoant>altoant&&anchoreal<altoreal||anchoant<altoant&&anchoreal>altoreal) {
            RealWidth = rheight;
        }else{
            RealWidth = rwidth;
        }
		return RealWidth;
	}
	/**
	 * Mirror of Width(): returns the bottom edge of the visible frame, or the right edge when the
	 * two metric sets disagree on orientation. The value counts from the screen top, so it
	 * includes the status bar band that StatusBar() reports separately.
	 */
	int Height(){
	Rect r = new Rect();
	Window w = getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);
	int rwidth=r.right ;
	int rheight=r.bottom;
	int RealHeight= 0;
	Display disp = getWindowManager().getDefaultDisplay();
	DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		DisplayMetrics metrics2 = new DisplayMetrics();
		disp.getRealMetrics(metrics2);
		int anchoant=metrics.widthPixels,altoant=metrics.heightPixels;
		int anchoreal=metrics2.widthPixels,altoreal=metrics2.heightPixels;
		// si la orientación de las métricas no coincide con la real, se intercambian ancho y alto
		if(anchoant>altoant&&anchoreal<altoreal||anchoant<altoant&&anchoreal>altoreal) {
			RealHeight = rwidth;
		}else{
            RealHeight = rheight;
		}
		return RealHeight;
	}

	/**
	 * Top of the visible frame, which is the height taken above the app window; it is passed to
	 * the game as "StatusBar".
	 */
	int StatusBar(){
		Rect r = new Rect();
		Window w = getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}
	/**
	 * Lays out the promo strip. ad1b is the main image, adadb an optional alternate used when the
	 * strip is too narrow, and Height and Width give the screen size; the strip background takes
	 * the colour of ad1b's bottom-right pixel.
	 */
	public void adbmp(boolean admelele,Bitmap ad1b,Bitmap adadb,int Height,int Width){
		int colorAd=ad1b.getPixel(ad1b.getWidth()-1,ad1b.getHeight()-1);
		findViewById(R.id.RelativeLayout7).setBackgroundColor(colorAd);
		// Target strip height: 125 px for heights from 1000 to 1599, 75 px with the smaller side
		// image below 1000, and the image's own height from 1600 up.
		int AdadH=125;
		Bitmap bmpad=BitmapFactory.decodeResource(getResources(), R.drawable.anuncio);
		Bitmap bmpad1=BitmapFactory.decodeResource(getResources(), R.drawable.ad2);
		if(Height<1600) {
			if (Height < 1000) {
				AdadH = 75;
				bmpad1 = BitmapFactory.decodeResource(getResources(), R.drawable.ad2l);
			}
		}else{
			AdadH=ad1b.getHeight();
		}
		// Shrinks the height so the scaled main image fits the width; for example, a 400x100 image
		// at 125 px would be 500 px wide, so on a 480 px screen the height becomes 100*480/400 =
		// 120.
		if((float)AdadH/ad1b.getHeight()*ad1b.getWidth()>Width){
			AdadH=ad1b.getHeight()*Width/ad1b.getWidth();
		}
		Matrix matrix2 = new Matrix();
		Matrix matrix1 = new Matrix();
		// matrix1 scales the label image, the main image and the alternate by the main image's
		// factor; matrix2 brings the side image to the same height.
		matrix1.postScale((float)AdadH/ad1b.getHeight(), (float)AdadH/ad1b.getHeight());
		matrix2.postScale((float)AdadH/bmpad1.getHeight(), (float)AdadH/bmpad1.getHeight());

		Bitmap Adad=Bitmap.createBitmap(bmpad, 0, 0, bmpad.getWidth(), bmpad.getHeight(), matrix1, true);
		Bitmap Ad2=Bitmap.createBitmap(bmpad1, 0, 0, bmpad1.getWidth(), bmpad1.getHeight(), matrix2, true);
		Bitmap Ad1=Bitmap.createBitmap(ad1b, 0, 0, ad1b.getWidth(), ad1b.getHeight(), matrix1, true);
		int AD2=Ad2.getWidth();
		// If the main and side images cannot sit side by side, the side image is hidden and counts
		// as zero width below.
		if(Ad1.getWidth()+Ad2.getWidth()>Width) {
			((ImageView) findViewById(R.id.ad2)).setVisibility(View.GONE);
			AD2=0;
		}
		// With an alternate image and too little room for all three, the label is dropped and the
		// main image is replaced by the alternate.
		if(adadb!=null){
			if(Ad1.getWidth()+Adad.getWidth()+AD2>Width) {
				((ImageView) findViewById(R.id.adad)).setVisibility(View.GONE);
				Adad=null;
				Ad1=Bitmap.createBitmap(adadb, 0, 0, adadb.getWidth(), adadb.getHeight(), matrix1, true);
			}
		}
		if(Adad!=null) {
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)findViewById(R.id.adad).getLayoutParams();
			// Right margin of the label: it is pushed left of the side image, with a gap of 10% of
			// the strip height when that fits (for example, 12 px at 125 px height); otherwise it
			// has no gap, or no margin at all when the main and side images alone exceed the live
			// Width().
			if(Ad1.getWidth()+Adad.getWidth()+AD2*1.1>Width) {
				if(Ad1.getWidth()+AD2>Width()){
					params.setMargins(0, 0, 0, 0);
				}else{
					params.setMargins(0, 0, AD2, 0);
				}
			}else{
				params.setMargins(0, 0, AD2+(int)(AdadH*.1), 0);
			}
			((ImageView)findViewById(R.id.adad)).setImageBitmap(Adad);
		}
		((ImageView)findViewById(R.id.ad1)).setImageBitmap(Ad1);
		((ImageView)findViewById(R.id.ad2)).setImageBitmap(Ad2);
	}
	/**
	 * Requests slot 1. The npa extra is added only when the stored consent is unknown or
	 * non-personalized, the mode is 1 or 3 or the date is before a fixed cutoff, and the request
	 * location is in the EEA or unknown.
	 */
	private void requestNewInterstitial() {
		Bundle extras = new Bundle();
		Calendar date1 = Calendar.getInstance();
		Calendar date2 = Calendar.getInstance();
		date1.set(2024, 0, 16);
		if(cStatus==ConsentStatus.UNKNOWN || cStatus==ConsentStatus.NON_PERSONALIZED)
			if (diag == 1 || diag==3 || date2.before(date1))
				if (com.google.ads.consent.ConsentInformation.getInstance(this.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
				extras.putString("npa", "1");
		}
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		// Marked as loading before the request so that onResume, onPause and the retry timer do
		// not issue a duplicate request while this one is pending.
		isloading=true;
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				isloading=false;
				interstitial = interstitialAd;
				interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
						Log.d(TAG, "Ad was clicked.");
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.
						Log.d(TAG, "Ad dismissed fullscreen content.");
						// After display, the used ad is dropped and the same slot is refilled.
						interstitial = null;
						requestNewInterstitial();
					}


					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						Log.e(TAG, "Ad failed to show fullscreen content.");
						interstitial = null;
						requestNewInterstitial();
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.
						Log.d(TAG, "Ad recorded an impression.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						Log.d(TAG, "Ad showed fullscreen content.");
					}
				});
				// A successful load ends the shared slot 1/slot 4 failure series.
				reintentos4=0;
				// A launch waiting in carga() starts as soon as any ad is ready, and the random
				// wait timer is cancelled.
				if(waiting) {
					waiting = false;
					startActivityForResult(intent, 100);
					timer.cancel();
					timer = null;
				}
				Log.i(TAG, "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				// Handle the error
				Log.d(TAG, loadAdError.toString());
				isloading=false;
				interstitial = null;
				// Failures of slot 1 feed the shared counter, and retries go to slot 4 rather than
				// slot 1, and only while slot 4 is also empty and idle; after maxr failures in a
				// row the 10 s retry timer takes over unless it is already running.
				if(interstitial4 == null && !isloading4) {
					reintentos4++;
					Depuracion2("mllad_ntA:" + reintentos4);
					if (reintentos4 < maxr) {
						requestNewInterstitial4();
					} else if (timer2 == null) {
						Depuracion2("mllad_nt1:" + reintentos4);
						timer2 = new Timer();
						myTimerTask2 = new MyTimerTask2();
						timer2.schedule(myTimerTask2, 1000 * 10, 1000 * 10);
					}
				}
			}
		});

	}
	/**
	 * Slot 2, with the same npa rules as slot 1, but independent: its own loading flag, its own
	 * counter, and retries of itself.
	 */
	private void requestNewInterstitial2() {

		Bundle extras = new Bundle();
		Calendar date1 = Calendar.getInstance();
		Calendar date2 = Calendar.getInstance();
		date1.set(2024, 0, 16);
		if(cStatus==ConsentStatus.UNKNOWN || cStatus==ConsentStatus.NON_PERSONALIZED)
			if (diag == 1 || diag==3 || date2.before(date1))
				if (com.google.ads.consent.ConsentInformation.getInstance(this.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
					extras.putString("npa", "1");
				}
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		isloading2=true;
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/2222222222", adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				isloading2=false;
				interstitial2 = interstitialAd;
				interstitial2.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
						Log.d(TAG, "Ad was clicked.");
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.
						Log.d(TAG, "Ad dismissed fullscreen content.");
						interstitial2 = null;
						requestNewInterstitial2();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						Log.e(TAG, "Ad failed to show fullscreen content.");
						interstitial2 = null;
						requestNewInterstitial2();
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.
						Log.d(TAG, "Ad recorded an impression.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						Log.d(TAG, "Ad showed fullscreen content.");
					}
				});
				reintentos2=0;
				if(waiting) {
					waiting = false;
					startActivityForResult(intent, 100);
					timer.cancel();
					timer = null;
				}
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				// Handle the error
				Log.d(TAG, loadAdError.toString());
				isloading2=false;
				interstitial2 = null;
				// Counts every failure; the first two retry at once, and the third starts timer2
				// if none is running.
				reintentos2++;
				if(reintentos2<maxr) {
					requestNewInterstitial2();
				}else if(timer2==null){
					timer2 = new Timer();
					myTimerTask2 = new MyTimerTask2();
					timer2.schedule(myTimerTask2, 1000*10, 1000*10);
				}
			}
		});

	}
	/**
	 * Slot 4, the fallback slot for slot 1, with the same npa rules.
	 */
	private void requestNewInterstitial4() {

		Bundle extras = new Bundle();
		Calendar date1 = Calendar.getInstance();
		Calendar date2 = Calendar.getInstance();
		date1.set(2024, 0, 16);
		if(cStatus==ConsentStatus.UNKNOWN || cStatus==ConsentStatus.NON_PERSONALIZED)
			if (diag == 1|| diag==3 || date2.before(date1))
				if (com.google.ads.consent.ConsentInformation.getInstance(this.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
					extras.putString("npa", "1");
				}
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		isloading4=true;
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/4444444444", adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				isloading4=false;
				interstitial4 = interstitialAd;
				interstitial4.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
						Log.d(TAG, "Ad was clicked.");
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.
						Log.d(TAG, "Ad dismissed fullscreen content.");
						interstitial4 = null;
						// Dismissal refills slot 1, while a failed show refills slot 4 itself.
						requestNewInterstitial();
					}


					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						Log.e(TAG, "Ad failed to show fullscreen content.");
						interstitial4 = null;
						requestNewInterstitial4();
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.
						Log.d(TAG, "Ad recorded an impression.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						Log.d(TAG, "Ad showed fullscreen content.");
					}
				});
				reintentos4=0;
				if(waiting) {
					waiting = false;
					startActivityForResult(intent, 100);
					timer.cancel();
					timer = null;
				}
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				// Handle the error
				Log.d(TAG, loadAdError.toString());
				isloading4=false;
				interstitial4 = null;
				// A failure counts only while slot 1 is empty and idle; if slot 1 holds or is
				// fetching an ad, slot 4 simply stays empty.
				if(interstitial == null && !isloading) {
				reintentos4++;
				if (reintentos4 < maxr) {
					requestNewInterstitial4();
				} else if (timer2 == null) {
					timer2 = new Timer();
					myTimerTask2 = new MyTimerTask2();
					timer2.schedule(myTimerTask2, 1000 * 10, 1000 * 10);
				}
				}
			}
		});
	}
	/**
	 * Loads the given banner with the same npa rules; each failure retries until maxr and then
	 * leaves it to timer2.
	 */
	private void requestNewBanner(AdView adView) {
		Bundle extras = new Bundle();
		Calendar date1 = Calendar.getInstance();
		Calendar date2 = Calendar.getInstance();
		date1.set(2024, 0, 16);
		if(cStatus==ConsentStatus.UNKNOWN || cStatus==ConsentStatus.NON_PERSONALIZED)
			if (diag == 1|| diag==3 || date2.before(date1))
				if (com.google.ads.consent.ConsentInformation.getInstance(this.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
					extras.putString("npa", "1");
				}
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				// Code to be executed when an ad request fails.
				reintentosb++;
				if(reintentosb<maxr) {
					requestNewBanner(adView);
				}else if(timer2==null){
					timer2 = new Timer();
					myTimerTask2 = new MyTimerTask2();
					timer2.schedule(myTimerTask2, 1000*10, 1000*10);
				}
			}
			@Override
			public void onAdImpression() {
			}
			@Override
			public void onAdOpened() {
			}
			@Override
			public void onAdLoaded() {
			}
			@Override
			public void onAdClicked() {
			}
			});
	}

	/**
	 * Saves the visibility of the options panel and the black overlay, plus the ad flags, so they
	 * can be restored when the activity is recreated.
	 */
	public void onSaveInstanceState(Bundle savedState) {
		savedState.putInt("Opcs", findViewById(R.id.opcs_layout).getVisibility());
		savedState.putInt("Black", findViewById(R.id.blackLayout).getVisibility());
		savedState.putInt("anuncioi", anuncioi);
		savedState.putBoolean("anunciof", anunciof);
		}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuprincipal);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		adView=(AdView) findViewById(R.id.adView);
		// Marking slots 1 and 2 as loading keeps onResume, which runs right after onCreate, from
		// requesting slot 2 or slot 4 before the consent path below makes the first requests.
		isloading=true;
		isloading2=true;
		isloading4=false;

		SharedPreferences prefs = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
		diag = prefs.getInt("cDiag", 0);
		Depuracion2("Diag_1:"+diag);
		if (prefs.getInt("cStatus", 0) == 2) {
			cStatus = ConsentStatus.PERSONALIZED;
		} else {
			if (prefs.getInt("cStatus", 0) == 1) {
				cStatus = ConsentStatus.NON_PERSONALIZED;
			}
		}
		// Asks the server for the consent mode in the background; its answer can switch the
		// consent flow during this session and is stored for the next launch.
		actConsent actc = new actConsent(prefs.getInt("cStatus", 0));
		actc.execute();
		// Mode 2 goes through uConsent, which requests ads once consent info has updated.
		// Otherwise, after a fixed date and when the mode is not 1, ads are requested directly;
		// before that date or in mode 1, the mode becomes 3 and the older consent flow runs.
		if(diag==2){
			uConsent();
		}else {
			Calendar date1 = Calendar.getInstance();
			Calendar date2 = Calendar.getInstance();
			date1.set(2023, 0, 16);
			if (!date2.before(date1) && diag!=1) {
				requestNewInterstitial();
				requestNewInterstitial2();
			} else {
				diag = 3;
				cConsent(prefs.getInt("cStatus", 0));
			}
		}
		// A missing "CartasHD" key together with a stored "vel" means settings from an earlier
		// install, so the user is asked once about HD cards and sound; either answer writes the
		// key.
		if(prefs.getString("CartasHD", "ERROR").equals("ERROR")) {
			if (prefs.getInt("vel", -1) != -1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.acthdsonido))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("CartasHD", "Auto");
								editor.putBoolean("sonido", true);
								editor.commit();
								Toast.makeText(getApplicationContext(), getString(R.string.actopciones), Toast.LENGTH_LONG).show();
							}
						})
						.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("CartasHD", "LD");
								editor.putBoolean("sonido", false);
								editor.commit();
								Toast.makeText(getApplicationContext(), getString(R.string.actopciones), Toast.LENGTH_LONG).show();
							}
						});
				alertDialog = builder.create();
				alertDialog.show();
			}
		}
		SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
		// The two reads differ only when "numgrandes" is absent. An existing user, who has a
		// "Count", is asked about big numbers; a new install stores true silently.
		if (settings.getBoolean("numgrandes", false)
		!= settings.getBoolean("numgrandes", true)) {//ver si esta en la version anterior con la variable
			if (settings.getInt("Count", -999) != -999) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false)
						.setMessage(getString(R.string.actnumgrandes))
						.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("numgrandes", true);
								editor.commit();
								Toast.makeText(getApplicationContext(), getString(R.string.actopciones), Toast.LENGTH_LONG).show();
							}
						})
						.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("numgrandes", false);
								editor.commit();
								Toast.makeText(getApplicationContext(), getString(R.string.actopciones), Toast.LENGTH_LONG).show();
							}
						});
				alertDialog = builder.create();
				alertDialog.show();
			}else{//antes era true por defecto
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("numgrandes", true);
				editor.commit();
			}
		}
		nivel=settings.getInt("Nivel", 1);
		if (nivel==2){
			((RadioGroup) findViewById(R.id.nradioGroup)).check(R.id.nradio2);
		}
		else if (nivel==0){
			((RadioGroup) findViewById(R.id.nradioGroup)).check(R.id.nradio0);
		}else{
			((RadioGroup) findViewById(R.id.nradioGroup)).check(R.id.nradio1);
		}
		if (settings.getInt("Rondas", 1)==3){
			((RadioGroup) findViewById(R.id.bradioGroup)).check(R.id.bradio1);
		}
		else{
			((RadioGroup) findViewById(R.id.bradioGroup)).check(R.id.bradio0);
		}
		// factor de corrección para pantallas poco alargadas (relación de aspecto < 1.45)
		double var=1;
		if(Width()<Height()){
			if(Height()*1.0/Width()<1.45) {
				var = Height() * 1.0 / Width() / 1.778;
			}
		}else{
			if(Width()*1.0/Height()<1.45) {
				var = Width() * 1.0 / Height() / 1.778;
			}
		}

		int txt1,txt2,txt3,txt4,tam,esp;
		if(Width()<Height()){
			// Sizes come from the short side: tam = side/22 (integer division) times var, and the
			// buttons are half the side wide; for example, a 1080 px wide portrait screen gives
			// tam 49, buttons 137 px high and radios 107 px high.
			tam=(int)(Width()/22*var);
			txt1=Width()/2;
			txt2=Width()/2;
			txt3=Width()/2;
			txt4=Width()/2;
		}else{
			tam=(int)(Height()/22*var);
			txt1=Height()/2;
			txt2=Height()/2;
			txt3=Height()/2;
			txt4=Height()/2;
		}
		findViewById(R.id.mronda).getLayoutParams().width=txt1;
		findViewById(R.id.mpartida).getLayoutParams().width=txt2;
		findViewById(R.id.bradio0).getLayoutParams().width=txt3;
		findViewById(R.id.bradio1).getLayoutParams().width=txt4;
		findViewById(R.id.mronda).getLayoutParams().height=(int)(2.8*tam);
		findViewById(R.id.mpartida).getLayoutParams().height=(int)(2.8*tam);
		findViewById(R.id.bradio0).getLayoutParams().height=(int)(2.1875*tam);
		findViewById(R.id.bradio1).getLayoutParams().height=(int)(2.1875*tam);
		esp=tam;
		((LinearLayout.LayoutParams)findViewById(R.id.mronda).getLayoutParams()).setMargins(0, esp, 0, esp);
		((LinearLayout.LayoutParams)findViewById(R.id.mpartida).getLayoutParams()).setMargins(0, (int)(esp/3.1), 0, (int)(esp/1.5));
		((LinearLayout.LayoutParams)findViewById(R.id.bradioGroup).getLayoutParams()).setMargins(0, (int)(esp/3.9), 0, (int)(esp/1.5));
		((LinearLayout.LayoutParams)findViewById(R.id.nradioGroup).getLayoutParams()).setMargins(0, (int)(esp/1.5), 0, (int)(esp/3.9));
		findViewById(R.id.nradio0).getLayoutParams().width=txt3;
		findViewById(R.id.nradio0).getLayoutParams().height=(int)(2.1875*tam);
		findViewById(R.id.nradio1).getLayoutParams().width=txt4;
		findViewById(R.id.nradio1).getLayoutParams().height=(int)(2.1875*tam);
		findViewById(R.id.nradio2).getLayoutParams().width=txt3;
		findViewById(R.id.nradio2).getLayoutParams().height=(int)(2.1875*tam);

		// Text size for the six menu tiles: the short side /15 in portrait or /18 in landscape,
		// times var; icons are squares of twice that.
		int txp=(int)((Width()<Height()?Width()/15:Height()/18)*var);
		// Tiles are found by name (TextView1..6, LinearLayout1..6, imageView1..6, RL4), so those
		// ids must exist in the layout. In portrait, icon and text stack vertically; in landscape
		// they sit in a row with spacing margins.
		for (int i=1;i<=6;i++) {
			((TextView) findViewById(this.getResources().getIdentifier("TextView" + i, "id", this.getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX,txp);
			if(Width()<Height()){
				((LinearLayout) findViewById(this.getResources().getIdentifier("LinearLayout" + i, "id", this.getPackageName()))).setOrientation(LinearLayout.VERTICAL);
			}
			else{
				((LinearLayout) findViewById(this.getResources().getIdentifier("LinearLayout" + i, "id", this.getPackageName()))).setOrientation(LinearLayout.HORIZONTAL);
				// Tile 4 gets fresh centred params on its RL4 container instead of a margin on its
				// text.
				if(i==4){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					params.rightMargin=txp;
					findViewById(this.getResources().getIdentifier("RL" +i, "id", this.getPackageName())).setLayoutParams(params);
					findViewById(this.getResources().getIdentifier("RL" +i, "id", this.getPackageName())).requestLayout();
				}else{
					((LinearLayout.LayoutParams)findViewById(this.getResources().getIdentifier("TextView" +i, "id", this.getPackageName())).getLayoutParams()).setMargins(0, 0, txp, 0);
				}
				((LinearLayout.LayoutParams)findViewById(this.getResources().getIdentifier("imageView" +i, "id", this.getPackageName())).getLayoutParams()).setMargins(txp, 0, txp, 0);
			}
			findViewById(this.getResources().getIdentifier("imageView"+i, "id", this.getPackageName())).getLayoutParams().width=txp*2;
			findViewById(this.getResources().getIdentifier("imageView"+i, "id", this.getPackageName())).getLayoutParams().height=txp*2;
		}
		// Tile margins are 1.5% of the width in portrait and 0.75% in landscape, doubled on the
		// outer edges so that inner gaps (esp+esp) equal outer ones; for example, 1080 px gives 16
		// and 32.
		double espm=Width()*(Width()<Height()?0.015:0.0075);
		esp=(int)espm;
		int esp2=(int)(espm*2);
		((LinearLayout.LayoutParams)findViewById(R.id.RelativeLayout1).getLayoutParams()).setMargins(esp2, esp, esp, esp2);
		((LinearLayout.LayoutParams)findViewById(R.id.RelativeLayout2).getLayoutParams()).setMargins(esp, esp, esp2, esp2);
		((LinearLayout.LayoutParams)findViewById(R.id.RelativeLayout3).getLayoutParams()).setMargins(esp2, esp2, esp, esp);
		((LinearLayout.LayoutParams)findViewById(R.id.RelativeLayout4).getLayoutParams()).setMargins(esp, esp2, esp2, esp);
		((LinearLayout.LayoutParams)findViewById(R.id.RelativeLayout5).getLayoutParams()).setMargins(esp, esp, esp2, esp);
		((LinearLayout.LayoutParams)findViewById(R.id.RelativeLayout6).getLayoutParams()).setMargins(esp2, esp, esp, esp);

		((TextView) findViewById(R.id.TVGrab)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(txp/2));

		int altobtn=(int)((Width()<Height()?Width()/16:Height()/16)*var);
		((Button) findViewById(R.id.mronda)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(altobtn*0.8));
		((Button) findViewById(R.id.mpartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(altobtn*0.8));
		((RadioButton) findViewById(R.id.bradio0)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(altobtn*.65));
		((RadioButton) findViewById(R.id.bradio1)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(altobtn*.65));
		((RadioButton) findViewById(R.id.nradio0)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(altobtn*.65));
		((RadioButton) findViewById(R.id.nradio1)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(altobtn*.65));
		((RadioButton) findViewById(R.id.nradio2)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(altobtn*.65));

		RelativeLayout botColores = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		RelativeLayout botOpciones = (RelativeLayout)findViewById(R.id.RelativeLayout2);
		RelativeLayout botNueva = (RelativeLayout)findViewById(R.id.RelativeLayout3);
		RelativeLayout botContinuar = (RelativeLayout)findViewById(R.id.RelativeLayout4);
		RelativeLayout botRecords = (RelativeLayout)findViewById(R.id.RelativeLayout5);
		RelativeLayout botayuda = (RelativeLayout)findViewById(R.id.RelativeLayout6);
		// After recreation, the overlays are restored as saved, along with the ad flags that
		// decide whether carga() must wait.
		if(savedInstanceState!=null){
			findViewById(R.id.opcs_layout).setVisibility(savedInstanceState.getInt("Opcs", View.GONE));
			findViewById(R.id.blackLayout).setVisibility(savedInstanceState.getInt("Black", View.GONE));
			anuncioi= savedInstanceState.getInt("anuncioi",0);
			anunciof= savedInstanceState.getBoolean("anunciof",false);
		}else{
			findViewById(R.id.opcs_layout).setVisibility(RelativeLayout.GONE);
			findViewById(R.id.blackLayout).setVisibility(RelativeLayout.GONE);
		}
		// capas que solo bloquean los toques
		findViewById(R.id.blackLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		findViewById(R.id.progressLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// The "com.game.brisca_pr" package shows no promo images. Other packages pick, with equal
		// chance, either a banner or the promo strip; the promo branch draws the bundled image
		// first and then asks the server for a replacement, passing a random value.
		if(this.getPackageName().equals("com.game.brisca_pr")){
			findViewById(R.id.ad1).setVisibility(View.GONE);
			findViewById(R.id.ad2).setVisibility(View.GONE);
		}else {
			if (Math.random() < 0.5) {
				findViewById(R.id.ad1).setVisibility(View.GONE);
				findViewById(R.id.ad2).setVisibility(View.GONE);
				findViewById(R.id.adad).setVisibility(View.GONE);
				requestNewBanner(adView);
			} else {
				findViewById(R.id.RelativeLayout7ad).setVisibility(View.GONE);
				findViewById(R.id.RelativeLayout7).setVisibility(View.GONE);
				admelele=true;
				Bitmap fon=BitmapFactory.decodeResource(getResources(), R.drawable.admelele);
				adbmp(admelele,fon, null,Height(),Width());
				Depuracion2("getAd");
				new getAnuncio(Height(),Width()).execute(Math.random());//borrar para desactivar anuncios
			}
		}
		// Every part of the promo strip opens the same link.
		findViewById(R.id.RelativeLayout7).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						anuncio();
					}
				});
		findViewById(R.id.ad1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						anuncio();
					}
		});
		findViewById(R.id.ad2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				anuncio();
			}
		});
		findViewById(R.id.adad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				anuncio();
			}
		});
		// Rating prompt, skipped for the "com.game.brisca_on" package. Each launch adds 1 until
		// the stored count is 10; "yes" saves 11 so it never reappears, unless no store app opens,
		// in which case it stays 10 and asks again next launch. "Later" resets to 1, which brings
		// the prompt back after nine more launches, and "never" saves -1, which stops counting.
		if(!this.getPackageName().equals("com.game.brisca_on")) {
			count = settings.getInt("Count", 0);
			if (count == 10) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.votar))
						.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Uri uri = Uri.parse("market://details?id=" + getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
									count--;
								}
								count++;
								SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt("Count", count);
								editor.commit();
							}
						})
						.setNeutralButton(getString(R.string.mastarde), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								count = 1;
								SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt("Count", count);
								editor.commit();
							}
						})
						.setNegativeButton(getString(R.string.nunca), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								count = -1;
								SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt("Count", count);
								editor.commit();
							}
						});
				alertDialog = builder.create();
				alertDialog.show();
			} else {
				if (count != -1) {
					count++;
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Count", count);
					editor.commit();
				}
			}
		}
		// The colours and records screens use request code 999, options 900 and help 101; each
		// only clears pausado except options, which rereads consent, and help, which can ask for a
		// demo game.
		botColores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pausado) {
					pausado = true;
					Intent intent = new Intent(MainActivity.this, colores1.class);
					startActivityForResult(intent, 999);
				}
			}
		});
		botOpciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pausado) {
					pausado=true;
					Intent intent = new Intent(MainActivity.this, opciones1.class);
					startActivityForResult(intent,900);
				}
			}
		});
		botNueva.setOnClickListener(new View.OnClickListener() {
			@Override
			//boton partida grabada
			public void onClick(View v) {
				// "ncartas" non-zero means a saved game exists, so the user may resume it;
				// declining, or having none, opens the new-game options panel.
				if (getSharedPreferences("Brisca", Context.MODE_PRIVATE).getInt("ncartas", 0) != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setMessage(getString(R.string.partidagrabada))
							.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (!pausado) {
										pausado = true;
										intent = new Intent(MainActivity.this, Activity1.class);
										intent.putExtra("Cargar", true);
										intent.putExtra("Demo", false);
										intent.putExtra("Height", Height());
										intent.putExtra("Width", Width());
										intent.putExtra("StatusBar", StatusBar());
										carga();
									}
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											findViewById(R.id.opcs_layout).setVisibility(RelativeLayout.VISIBLE);
										}
									});
						alertDialog = builder.create();
						alertDialog.show();

					} else {
						findViewById(R.id.opcs_layout).setVisibility(RelativeLayout.VISIBLE);
					}
			}
		});
		botayuda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pausado) {
					pausado=true;
					Intent intent = new Intent(MainActivity.this, Ayuda.class);
					startActivityForResult(intent, 101);
				}
			}
		});
		botContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue needs a saved game; otherwise only a toast is shown and nothing
				// launches.
				if(getSharedPreferences("Brisca", Context.MODE_PRIVATE).getInt("ncartas", 0) == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.nograbada), Toast.LENGTH_SHORT).show();
				}else{
					if (!pausado) {
						pausado=true;
						intent = new Intent(MainActivity.this, Activity1.class);
						intent.putExtra("Cargar",true);//solo para saber que se debe cargar la partida
						intent.putExtra("Demo", false);
						intent.putExtra("Height",Height());
						intent.putExtra("Width",Width());
						intent.putExtra("StatusBar", StatusBar());
						carga();
					}
				}
			}
		});
		botRecords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pausado) {
					pausado=true;
					Intent intent = new Intent(MainActivity.this, records1.class);
					startActivityForResult(intent, 999);
				}
			}
		});
		// One button starts a single round, and the other a match whose round count comes from
		// bradioGroup.
		findViewById(R.id.mronda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initpartida(true);
			}
		});
		findViewById(R.id.mpartida).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initpartida(false);
			}
		});
		}
	/**
	 * Builds the game intent from the radio groups: a single round gives 1, otherwise 2, or 3 when
	 * bradio1 is checked; then it launches through carga().
	 */
	private void initpartida(boolean ronda){
		if (!pausado) {
			pausado = true;
			int Nrondas=2;
			if (ronda) Nrondas = 1;
			else if(((RadioGroup) findViewById(R.id.bradioGroup)).getCheckedRadioButtonId() == R.id.bradio1)Nrondas = 3;
			if (((RadioGroup) findViewById(R.id.nradioGroup)).getCheckedRadioButtonId() == R.id.nradio0) {
				nivel = 0;
			} else if (((RadioGroup) findViewById(R.id.nradioGroup)).getCheckedRadioButtonId() == R.id.nradio2) {
				nivel = 2;
			} else {
				nivel = 1;
			}
			intent = new Intent(MainActivity.this, Activity1.class);
			intent.putExtra("Cargar", false);
			intent.putExtra("Demo", false);
			intent.putExtra("Nrondas", Nrondas);
			intent.putExtra("Nivel", nivel);
			intent.putExtra("Height", Height());
			intent.putExtra("Width", Width());
			intent.putExtra("StatusBar", StatusBar());
			carga();
		}
	}
	/**
	 * Expects the intent field to be filled in by the caller. It launches at once when an
	 * interstitial was just shown or one is ready; otherwise it shows the progress overlay and
	 * waits 4000 to 6999 ms, unless an ad loads first.
	 */
	public void carga(){
			intent.putExtra("Anuncioi", 0);
			intent.putExtra("Anunciof", anunciof);
	if(anunciof) {
		startActivityForResult(intent, 100);
		} else if(interstitial != null || interstitial2 != null || interstitial4 != null){
		startActivityForResult(intent, 100);
        } else {
		// sin anuncio cargado: se espera un tiempo aleatorio antes de lanzar la actividad
		findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
		waiting=true;
				timer = new Timer();
				myTimerTask = new MyTimerTask();
				int randomNum = (int)(Math.random() * 3000) + 4000;
        	timer.schedule(myTimerTask, randomNum, randomNum);
		}
	}
	/**
	 * Opens the promo target: once server images are shown it uses the server links, chosen by the
	 * "idioma" string; otherwise it uses fixed links, with a toast if nothing can open them.
	 */
	private void anuncio(){
		Uri uri;
		if(adweb) {
			if (getString(R.string.idioma).equals("es")) {
				uri = Uri.parse(rutaES);
			} else {
				uri = Uri.parse(rutaEN);
			}
		}else{
			if (getString(R.string.idioma).equals("es")) {
				uri = Uri.parse("https://www.naipes.example");
			} else {
				uri = Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igM8ChkKEzcwNjE5ODUxNDMxNzQ0MDQ4OTYQCBgDEh0KF2NvbS5tZWxlbGUuY29yYXpvbmVzX29uEAEYAxgB:S:ANO1ljJa2Wo&gsr=Cj-KAzwKGQoTNzA2MTk4NTE0MzE3NDQwNDg5NhAIGAMSHQoXY29tLm1lbGVsZS5jb3Jhem9uZXNfb24QARgDGAE%3D:S:ANO1ljIJg2c&hl=en_US");
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Consent path for mode 2: refreshes consent info and requests slots 1 and 2 whether or not
	 * the refresh succeeds; only on success does it go on to load the form.
	 */
	private void uConsent(){
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						// The consent information state was updated.
						// You are now ready to check if a form is available.
						requestNewInterstitial();
						requestNewInterstitial2();
						loadForm();
					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(FormError formError) {
						// Handle the error.
						requestNewInterstitial();
						requestNewInterstitial2();
					}
				});
	}

	/**
	 * Shows the form only while consent is REQUIRED; dismissal reloads it, so once consent is
	 * given the reload takes the else branch and requests slots 1 and 2.
	 */
	public void loadForm() {
		// Loads a consent form. Must be called on the main thread.
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						MainActivity.this.consentForm = consentForm;
						if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
							consentForm.show(
									MainActivity.this,
									new ConsentForm.OnConsentFormDismissedListener() {
										@Override
										public void onConsentFormDismissed(@Nullable FormError formError) {
											// Handle dismissal by reloading form.
											loadForm();
											Depuracion2("onConsentFormDismissed");
										}
									});
						}else{
							Depuracion2("onConsent_NOREQ");
							requestNewInterstitial();
							requestNewInterstitial2();
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
						// Handle the error
					}
				}
		);
	}
	/**
	 * Older consent path: cS is the stored status code. Code 2 (personalized) skips the refresh
	 * and requests ads; otherwise the consent info is refreshed first.
	 */
	private void cConsent(int cS){
		Depuracion2("cConsent");
		if(cS==2) {
			requestNewInterstitial();
			requestNewInterstitial2();
		}else{
			com.google.ads.consent.ConsentInformation consentInformation = com.google.ads.consent.ConsentInformation.getInstance(getApplicationContext());
			String[] publisherIds = {"pub-0000000000000000"};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					// User's consent status successfully updated.
					if(cS==0){
						cStatus=consentStatus;
					}
					// Ads are requested before any form is shown, so these requests use the status
					// as it is now, possibly with npa.
					requestNewInterstitial();
					requestNewInterstitial2();
					boolean inEea = com.google.ads.consent.ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
					// In the EEA or an unknown location with no known status, a form offering
					// personalized and non-personalized ads is loaded and shown once ready, unless
					// the activity is finishing; the choice lands in cStatus and onPause saves it.
					if(inEea){
						if (cStatus == ConsentStatus.UNKNOWN) {
							URL privacyUrl = null;
							try {
								privacyUrl = new URL("http://www.naipes.example/politica.html");
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							form = new com.google.ads.consent.ConsentForm.Builder(MainActivity.this, privacyUrl)
									.withListener(new ConsentFormListener() {
										@Override
										public void onConsentFormLoaded() {
											// Consent form loaded successfully.
											if(!isFinishing())form.show();
										}
										@Override
										public void onConsentFormOpened() {
											// Consent form was displayed.
										}
										@Override
										public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
											// Consent form was closed.
											cStatus = consentStatus;
										}
										@Override
										public void onConsentFormError(String errorDescription) {
											// Consent form error.
										}
									})
									.withPersonalizedAdsOption()
									.withNonPersonalizedAdsOption()
									.build();
							form.load();
						}
					}
				}
				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					// User's consent status failed to update.
					requestNewInterstitial();
					requestNewInterstitial2();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the progress overlay is up, so a pending launch cannot be left
		// half-done; otherwise it closes the options panel first and only then finishes.
		if(findViewById(R.id.progressLayout).getVisibility()==View.GONE) {
			if (findViewById(R.id.opcs_layout).getVisibility() == RelativeLayout.VISIBLE) {
				findViewById(R.id.opcs_layout).setVisibility(RelativeLayout.GONE);
			} else {
				finish();
			}
		}
	}
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Return from the game: the overlays are reset, and if the game reported Anuncioi 0 or 1,
		// the first loaded interstitial in the order 1, 4, 2 is shown. Showing one sets anunciof,
		// so the next carga() starts at once; if none is loaded, anunciof stays false and the next
		// launch waits.
		if (requestCode == 100) {
			pausado=false;
			findViewById(R.id.opcs_layout).setVisibility(RelativeLayout.GONE);
			findViewById(R.id.progressLayout).setVisibility(View.GONE);
			findViewById(R.id.blackLayout).setVisibility(View.GONE);
			if(data!=null){
				anuncioi = data.getIntExtra("Anuncioi", 0);
				anunciof=false;
				Depuracion2("mllad:" +anuncioi+" "+anunciof);
				if(anuncioi==0 || anuncioi==1) {
					if (interstitial != null) {
						Depuracion2("Naipes_ad_1");
						interstitial.show(MainActivity.this);
						anunciof = true;
					} else if (interstitial4 != null) {
						Depuracion2("Naipes_ad_4");
						interstitial4.show(MainActivity.this);
						anunciof = true;
					} else if (interstitial2 != null) {
						Depuracion2("Naipes_ad_2");
						interstitial2.show(MainActivity.this);
						anunciof = true;
					}
				}
			}
		}else if(requestCode == 101){
			pausado=false;
			if(data!=null) {
			// Help can ask for a demo; it is started without a request code, so pausado (already
			// cleared above) plays no part.
			if (data.getBooleanExtra("demo",false)) {
				Intent intent = new Intent(MainActivity.this, Activity1.class);
				intent.putExtra("Cargar", false);
				intent.putExtra("Demo", true);
				intent.putExtra("Height",Height());
				intent.putExtra("Width",Width());
				intent.putExtra("StatusBar", StatusBar());
				startActivity(intent);
			}
			}
		}else if(requestCode == 999){
			pausado=false;
		}else if(requestCode == 900){
			pausado=false;
			// Options may have changed the stored consent; only codes 2 and 1 change cStatus here,
			// and any other code keeps the current value.
			SharedPreferences prefs = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
			if (prefs.getInt("cStatus", 0) == 2) {
				cStatus=ConsentStatus.PERSONALIZED;
			}else{
				if (prefs.getInt("cStatus", 0) == 1){
					cStatus=ConsentStatus.NON_PERSONALIZED;
				}
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();// Handle action bar item clicks here.
		if(id == R.id.actionsalir){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    @Override
	public void onStart() {
		super.onStart();
		// Shows the saved-game label only while a saved game exists, refreshed each time the menu
		// becomes visible.
		if(getSharedPreferences("Brisca", Context.MODE_PRIVATE).getInt("ncartas", 0) != 0) {
			((TextView) findViewById(R.id.TVGrab)).setText(getString(R.string.tpartidagrabada));
			findViewById(R.id.TVGrab).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.TVGrab).setVisibility(View.GONE);
		}
	}
    @Override
	public void onResume() {
    	super.onResume();
	 // While the retry timer is idle, refills slot 2 and, if both slot 1 and slot 4 are empty and
	 // idle, slot 4.
	 if(timer2 == null) {
		 if (interstitial2 == null && !isloading2){
			 requestNewInterstitial2();
		 }
		 if (interstitial == null && !isloading && interstitial4 == null && !isloading4){
			 requestNewInterstitial4();
		 }
	 }
		// A non-zero "Rootncartas" marks a game that can be recovered. An offline game is offered
		// for recovery, and accepting launches it with anunciof set so there is no wait;
		// declining, or an online game, clears the marker.
		if(findViewById(R.id.blackLayout).getVisibility() == RelativeLayout.GONE) {
			SharedPreferences prefs = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
			if (prefs.getInt("Rootncartas", 0) != 0) {
				if (!prefs.getBoolean("Rootonline", false)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.recuperar))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									intent = new Intent(MainActivity.this, Activity1.class);
									intent.putExtra("Cargar", false);
									intent.putExtra("Demo", false);
									intent.putExtra("Height",Height());
									intent.putExtra("Width",Width());
									intent.putExtra("StatusBar", StatusBar());
									anunciof = true;
									carga();
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings.edit();
									editor.putInt("Rootncartas", 0);
									editor.commit();
								}
							});
					alertDialog = builder.create();
					alertDialog.show();
				} else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("Rootncartas", 0);
					editor.commit();
				}
			}
		}
	}
	@Override
	public void onPause(){
    	super.onPause();
		if (alertDialog!= null&&alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// The retry timer is stopped, and instead each exhausted or empty slot is reset to zero
		// failures and requested once more.
		if (timer2!= null) {
			timer2.cancel();timer2 = null;
		}
		if(reintentos2>=maxr||interstitial2==null&& !isloading2) {
			reintentos2 = 0;
			requestNewInterstitial2();
		}
		if(reintentos4>=maxr||interstitial==null&& !isloading&&interstitial4==null&& !isloading4) {
			reintentos4 = 0;
			requestNewInterstitial4();
		}
		if(reintentosb>=maxr) {
			reintentosb = 0;
			requestNewBanner(adView);
		}
		// Leaving during the wait in carga() abandons the launch: the overlay is hidden, the menu
		// is unlocked and the timer is cancelled.
		if(waiting) {
			pausado=false;
			waiting = false;
			findViewById(R.id.progressLayout).setVisibility(View.GONE);
			timer.cancel();
			timer = null;
		}
		int Nrondas=2;
		if (((RadioGroup) findViewById(R.id.bradioGroup)).getCheckedRadioButtonId()==R.id.bradio1) Nrondas=3;
		if (((RadioGroup) findViewById(R.id.nradioGroup)).getCheckedRadioButtonId()==R.id.nradio0){
			nivel=0;
		}else if (((RadioGroup) findViewById(R.id.nradioGroup)).getCheckedRadioButtonId()==R.id.nradio2){
			nivel=2;
		}else{
			nivel=1;
		}
		SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Saves cStatus as 0 for unknown, 2 for personalized and 1 for non-personalized, the codes
		// onCreate and onActivityResult read back.
		if(cStatus==ConsentStatus.UNKNOWN)
			editor.putInt("cStatus", 0);
		else if(cStatus==ConsentStatus.PERSONALIZED)
			editor.putInt("cStatus", 2);
		else if(cStatus==ConsentStatus.NON_PERSONALIZED)
			editor.putInt("cStatus", 1);
		editor.putInt("Nivel", nivel);
		editor.putInt("Rondas", Nrondas);
		editor.commit();
	}

	/**
	 * Fires once after the random wait set in carga(). waiting is checked and cleared on the UI
	 * thread, as onAdLoaded does, so only one of them launches the game.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(waiting) {
						waiting=false;
						// The extras are set again just before launching, so the game gets the
						// current anunciof.
						intent.putExtra("Anuncioi", 0);
						intent.putExtra("Anunciof", anunciof);
						startActivityForResult(intent, 100);
						timer.cancel();
						timer=null;
					}
				}
			});
		}
	}
	/**
	 * Shared retry pass every 10 s on the UI thread: each slot whose series is exhausted, or which
	 * is empty and idle, gets its counter reset and one new request, and the banner is retried
	 * only when exhausted.
	 */
	class MyTimerTask2 extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Depuracion2("mllad_timer:"+reintentos2+" "+reintentos4+" "+reintentosb);
					if(reintentos2>=maxr) {
						reintentos2 = 0;
						Depuracion2("mllad_r2");
						requestNewInterstitial2();
					}else if(interstitial2==null && !isloading2) {
						reintentos2 = 0;
						Depuracion2("mllad_r2");
						requestNewInterstitial2();
					}
					if(reintentos4>=maxr) {
						reintentos4 = 0;
						Depuracion2("mllad_r4");
						requestNewInterstitial4();
					}else if(interstitial==null && !isloading&& interstitial4==null  && !isloading4) {
						reintentos4 = 0;
						requestNewInterstitial4();
					}
					if(reintentosb>=maxr) {
						reintentosb = 0;
						requestNewBanner(adView);
					}
					// sin reintentos pendientes: se anula el temporizador
					if(timer2 != null) {
                        if (reintentosb == 0){
                        	if(reintentos4 == 0){
                        		if(reintentos2 == 0){
                        			Depuracion2("mllad_anula");
                        			timer2.cancel();timer2=null;
                        		}
							}

						}
					}
				}
			});
		}
	}
	/**
	 * Fetches the consent mode: it posts the package name and a fixed VC value, and reads only the
	 * first response line as JSON with an integer "Diag".
	 */
	class actConsent extends AsyncTask<Double, Void, String>{
		HttpURLConnection urlConnection;
		private int ndiag;
		private int cS;
		public actConsent(int cS){this.cS=cS;}

		@Override
		protected String doInBackground(Double... args) {
			try {
				Depuracion2("actConsent1");
				String parametros = URLEncoder.encode("App", "UTF-8") + "=" + URLEncoder.encode(getPackageName(), "UTF-8");
				parametros +="&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(44), "UTF-8");
				URL url = new URL("https://www.naipes.example/php/GET_Consent.php");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(parametros);
				wr.flush();
				BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				boolean dat=false;
				if ((line = rd.readLine()) != null) {
					sb.append(line);
					dat=true;
				}
				// An empty response or any exception returns null, so onPostExecute changes
				// nothing and the stored mode stays as it was.
				ndiag=-1;
				if(dat) {
					JSONObject json = new JSONObject(sb.toString());
					ndiag = json.getInt("Diag");
					rd.close();
					return sb.toString();
				}else{
					rd.close();
					return null;
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected void onPostExecute(String resul) {
			Depuracion2("actConsent2");
			if(resul!=null){
				Depuracion2("Diag_2:"+ndiag+"/"+diag);
				// A new mode 2 switches to the messaging platform flow now. Mode 1 runs the older
				// flow only when neither flow has run yet, that is, when the local mode was 0.
				if(ndiag==2 && diag!=2) {
					uConsent();
				}else if(ndiag==1&&diag!=2&&diag!=3) {
					cConsent(cS);
				}
				// The server's value replaces the local mode, including a local 3, and is saved so
				// the next onCreate follows it directly.
				diag=ndiag;
				SharedPreferences prefs = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("cDiag", ndiag);
				editor.commit();
			}
		}
	}
	/**
	 * Fetches promo data: it posts the random value, the package name and a fixed Android value,
	 * and reads the first response line as JSON with the links, the image URLs and the admelele
	 * flag.
	 */
	class getAnuncio extends AsyncTask<Double, Void, String>{
		HttpURLConnection urlConnection;
		private int w,h;
		public getAnuncio(int h, int w){this.w=w;this.h=h;}
		@Override
		protected String doInBackground(Double... args) {
			try {
				Double prob = args[0];
				String parametros = URLEncoder.encode("prob", "UTF-8") + "=" + URLEncoder.encode(Double.toString(prob), "UTF-8");
				parametros +="&" + URLEncoder.encode("App", "UTF-8") + "=" + URLEncoder.encode(getPackageName(), "UTF-8");
				parametros +="&" + URLEncoder.encode("Android", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(2), "UTF-8");
				Depuracion2("Anuncios_sql_get_1:"+parametros);
				URL url = new URL("https://www.naipes.example/php/GET_Anuncios.php");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(parametros);
				wr.flush();
				BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				//leo en bufer
				String line;
				boolean dat=false;
				Depuracion2("Anuncios_sql_w");
				if ((line = rd.readLine()) != null) {
                    Depuracion2("Anuncios_sql_line:"+line);
                    sb.append(line);
					dat=true;
				}
				Depuracion2("Anuncios_sql_dat:"+dat);
				// The fields are cleared before parsing, so a failed request leaves empty strings
				// and anuncio() is only switched to them once images are drawn.
				rutaES="";rutaEN="";imagenES="";imagenEN="";imagenES2="";imagenEN2="";
				if(dat) {
					JSONObject json = new JSONObject(sb.toString());
					rutaES = json.getString("RutaES");
					rutaEN = json.getString("RutaEN");
					imagenES = json.getString("ImagenES");
					imagenEN = json.getString("ImagenEN");
					imagenES2 = json.getString("ImagenES2");
					imagenEN2 = json.getString("ImagenEN2");
					admelele=(json.getInt("admelele") != 0);
					Depuracion2(rutaES);
					rd.close();
					return sb.toString();
				}else{
					rd.close();
					return null;
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
		@Override
		protected void onPreExecute() {	}
		@Override
		protected void onPostExecute(String resul) {
			// Downloads the images for the current language. The second image is optional, and the
			// first knows through im2 whether to wait for it. A failed fetch reveals the strip
			// that already holds the bundled image.
			if(resul!=null){
				Depuracion2("onPostExecute:"+imagenES+" "+imagenES2);
				ad1=null;ad2=null;
				if (getString(R.string.idioma).equals("es")) {
					if(!imagenES2.equals(""))new DownloadImageTask(true,2,h,w).execute(imagenES2);
					if(!imagenES.equals(""))new DownloadImageTask(!imagenES2.equals(""),1, h, w).execute(imagenES);
				} else {
					if(!imagenEN2.equals(""))new DownloadImageTask(true,2,h,w).execute(imagenEN2);
					if(!imagenEN.equals(""))new DownloadImageTask(!imagenEN2.equals(""),1, h, w).execute(imagenEN);
                }
			}else{
				findViewById(R.id.RelativeLayout7).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Downloads one promo image; numim says whether it becomes ad1 or ad2, and im2 says whether
	 * ad1 must wait for ad2 before drawing.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		boolean im2;
		int numim,h,w;
		public DownloadImageTask(boolean im2,int numim, int h, int w) {
			this.im2 = im2;this.numim=numim;this.h=h;this.w=w;
		}
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Depuracion2("ondoBmp:"+urldisplay);
			Bitmap mIcon = null;
			// Any network or decode error returns null, which onPostExecute treats as a failure.
			try (InputStream in = new java.net.URL(urldisplay).openStream()) {
				mIcon = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Depuracion2("Error_doBmp:"+e.getMessage());
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon;
		}
		protected void onPostExecute(Bitmap result) {
			if(result!=null) {
				Depuracion2("onPostimg:"+numim+" "+im2);
				if(numim==1) {
					ad1 = result;
				}else {
					ad2 = result;
				}
				// se muestra cuando están descargadas todas las imágenes necesarias
				if(ad1!=null) {
					if(!im2||ad2!=null) {
						adweb=true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adbmp(admelele, ad1, ad2, h, w);
								findViewById(R.id.RelativeLayout7).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}else{
				// A failed download reveals the strip with the bundled image drawn in onCreate.
				findViewById(R.id.RelativeLayout7).setVisibility(View.VISIBLE);
				Depuracion2("onPostimg_null");
			}
		}
	}
}
