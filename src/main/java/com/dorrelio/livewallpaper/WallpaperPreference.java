/*
 * Settings screen for the live wallpaper. It inflates R.xml.settings into a named preferences
 * file, shows a banner ad, and preloads an interstitial that is shown whenever any setting in that
 * file changes while the screen is started. On each onCreate it may show a "rate" dialog: "OK"
 * turns the "rate" flag off and opens the store page, and "Not now" stores a reminder time.
 * Several preferences and the share action launch store or chooser intents. The "rate" flag is
 * kept in the named file, while the reminder time is kept in the default preferences file.
 */
package com.dorrelio.livewallpaper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class WallpaperPreference extends PreferenceActivity implements
		OnSharedPreferenceChangeListener,
		OnPreferenceClickListener {

	private static final String TAG = "DialogActivity";
	/**
	 * Custom dialog icon. While it is null, getIcon falls back to the application's launcher icon.
	 */
	Drawable icon;
	
	private AlertDialogButtonListener listener;
	ProgressDialog mProgress;
	private SharedPreferences sharedPref;

	/**
	 * Passed both to the PreferenceManager and to getSharedPreferences, so the settings and
	 * sharedPref read and write the same file.
	 */
	public final String SHARED_PREFS_NAME = "BeachWaterfallLiveWallpaper";

	@SuppressWarnings("deprecation")
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only this class's own name is accepted as a fragment to host; any other fragment name is
		// rejected.
		return  WallpaperPreference.class.getName().equals(fragmentName);
		
	}
	private AdView mAdView;
	InterstitialAd interstitialAds;
	/**
	 * Gate for the interstitial. onStart and onResume set it true, and onStop and onDestroy set it
	 * false, so onSharedPreferenceChanged shows the ad only while the screen is started.
	 */
	Boolean interstitialAllowed = true;

	@Override
	protected void onResume()
	  {
		interstitialAllowed=true;
	    super.onResume();
	   
	  }
	
	@Override
	protected void onStart()
	  {
		interstitialAllowed=true;
	    super.onStart();
	   
	  }
	
	@Override
	  protected void onStop()
	  {
		  interstitialAllowed=false;
	    super.onStop();
	    
	  }
	@Override
	  public void onBackPressed()
	  {
		  super.onBackPressed();
	    
	  }
	
	@SuppressWarnings("deprecation")
	@Override
	  protected void onDestroy()
	  { 
		// Pairs with the registration in onCreate so that preference changes stop reaching this
		// activity once it is destroyed.
		getPreferenceManager().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
		interstitialAllowed=false;
		// mAdView is assigned in onCreate. Destroying it here releases the banner together with
		// the activity.
		mAdView.destroy();
	    super.onDestroy();
	  }
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);

		// This must come before addPreferencesFromResource so that the inflated preferences bind
		// to the named file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
		
		// The listener is registered on the same named file, so a change to any key in it,
		// including the "rate" flag, runs the interstitial check.
		getPreferenceManager().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		

		// Same file as the settings, so the "rate" flag lives beside them.
		sharedPref = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		 
		 mAdView = findViewById(R.id.adView);
			mAdView.setAdListener(new ToastAdListener(this));
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
			
			// The interstitial is only loaded here. It is displayed later, from
			// onSharedPreferenceChanged.
			interstitialAds = new InterstitialAd(this);
		    interstitialAds.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		    // Create ad request.
		    AdRequest adRequest1 = new AdRequest.Builder().build();

		    // Begin loading your interstitial.
		    interstitialAds.loadAd(adRequest1);
		    // Both overrides hand on to ToastAdListener's own handling of load and failure.
		    interstitialAds.setAdListener(new ToastAdListener(this) {
			      @Override
			      public void onAdLoaded() {
			    	  interstitialAds.isLoaded();
			    	  super.onAdLoaded();
			      }

			      @Override
			      public void onAdFailedToLoad(int errorCode) {
			        // Code to be executed when an ad request fails.
			    	  super.onAdFailedToLoad(errorCode);
			      }
			    });
		listener = new AlertDialogButtonListener();
		
		// When no reminder has been stored, getReminderTime returns 0, so any current time is
		// later. With "rate" still at its default of true, the dialog therefore appears on the
		// first open.
		Calendar c = Calendar.getInstance();

		long currentTimeStamp = c.getTimeInMillis();
		long reminderTimeStamp = getReminderTime();

		if(sharedPref.getBoolean("rate", true)){
			if (currentTimeStamp > reminderTimeStamp) {
				showDialog();
			} 
		}
		
		
		// findPreference returns null when the key is absent from R.xml.settings, so each key used
		// below must exist there or the listener call throws.
		Preference rateus = findPreference ("rating");
		rateus.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
			    Uri uri = Uri.parse("market://details?id="+getPackageName());
			    Intent goToMarket1 = new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(goToMarket1);
			    return true;
			}
		});
		
		Preference share = findPreference ("sharetheapp");
		share.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
		    	share();
			    return true;
			}
		});
		
		Preference moreapp = findPreference ("moreapp");
		moreapp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
			    // A store search by publisher rather than a single app page.
			    Uri uri = Uri.parse("market://search?q=pub:Example+Apps");
			    Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(goToMarket2);
			    return true;
			}
		});
		
		Preference hearts = findPreference ("hearts");
		hearts.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
			    Uri uri = Uri.parse("market://details?id=com.livewallpaper.christmassnowfall");
			    Intent goToMarket3 = new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(goToMarket3);
			    return true;
			}
		});
		
		Preference beach = findPreference ("beach");
		beach.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
			    Uri uri = Uri.parse("market://details?id=com.free.galaxynote4livewallpaper");
			    Intent goToMarket4 = new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(goToMarket4);
			    return true;
			}
		});
		
		Preference city = findPreference ("city");
		city.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
			    Uri uri = Uri.parse("market://details?id=com.nightcity.galaxynote4wallpaper");
			    Intent goToMarket5 = new Intent(Intent.ACTION_VIEW,uri);
			    
			    startActivity(goToMarket5);
			    return true;
			}
		});
		
		Preference pb = findPreference ("pb");
		pb.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
			    Uri uri = Uri.parse("market://details?id=com.galaxynote4livewallpaper");
			    Intent goToMarket6 = new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(goToMarket6);
			    return true;
			}
		});
	
	
	
	}

 


	/**
	 * Both buttons share one listener, which tells them apart by the "which" value. Because the
	 * dialog is cancelable, dismissing it with back changes neither the flag nor the reminder, so
	 * it can appear again on the next onCreate.
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getIcon());
		builder.setTitle("Rate this app");
		builder.setMessage(Html.fromHtml("If you like our wallpaper please rate us!!",null,null));
		// pressing button will launch marketplace.
		builder.setPositiveButton("OK", listener);
		builder.setNegativeButton("Not now", listener);
		builder.setCancelable(true);

		AlertDialog dialog = builder.create();

		// The dialog is shown only while the activity is not finishing, so no window is attached
		// to an activity that is going away.
		if (!this.isFinishing()) {
			dialog.show();
		}

	}

	public Drawable getIcon() {
		// return custom icon if set
		if (icon != null) {
			return icon;
		}

		return getDefaultAppIcon();
	}

	private Drawable getDefaultAppIcon() {
		return getApplicationInfo().loadIcon(getPackageManager());
	}

	// Internal listener for button click.
	private class AlertDialogButtonListener implements
			android.content.DialogInterface.OnClickListener {

		/**
		 * Only the positive and negative buttons are handled. Any other "which" value falls
		 * through and does nothing.
		 */
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// User chose to rate the app: stop asking and open the store page.
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("rate", false);
				// commit writes to disk synchronously, so the "rate" flag is already false before
				// the store activity starts.
				editor.commit();
			    Uri uri = Uri.parse("market://details?id="+getPackageName());
			    Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(goToMarket);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Remind me later: reset the reminder time.
				setReminderTime(0);
				// Trace: setReminderTime(0) stores 0, getReminderTime then returns 0, and
				// remindMeLater(0) adds 0 minutes. The stored reminder therefore equals the
				// current time, and any later onCreate shows the dialog again.
				remindMeLater(getReminderTime());

			}
		}
	}

	/**
	 * Adds reminderTimer minutes to the current time and stores the result. For example, 60 stores
	 * a reminder one hour from now. The cast to int truncates values outside the int range.
	 */
	public void remindMeLater(long reminderTimer) {
		Calendar c = Calendar.getInstance();
		c.getTimeInMillis();

		c.add(Calendar.MINUTE, (int) reminderTimer);

		long reminderTimeStamp = c.getTimeInMillis();
		setReminderTime(reminderTimeStamp);
	}

	private void setReminderTime(long reminderTimeStamp) {

		// The reminder is written to the default preferences file, not the named file this
		// activity listens to, so storing it does not trigger onSharedPreferenceChanged.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putLong("PREF_REMINDER_TIME", reminderTimeStamp).commit();
	}

	public long getReminderTime() {
		return PreferenceManager.getDefaultSharedPreferences(this).getLong(
				"PREF_REMINDER_TIME", 0);
	}
	
	
	/**
	 * Sends a plain-text ACTION_SEND with a subject and body through a system chooser titled
	 * "Share via".
	 */
	public void share(){
		Intent sharingIntent = new Intent(
				Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "The  most customizable and realistic Koi Fish Live wallpaper.Enjoy different views of  HD background and Fish  i.e. . Customize the wallpaper according to setting given in wallpaper preferences.Get app https://play.google.com/store/apps/details?id=com.dorrelio.livewallpaper";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Koi Fish Live wallpaper");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent,
				"Share via"));
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		// Returning false reports the click as not handled, so the preference's default click
		// handling goes ahead.
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		// Runs on every change to any key, but only shows the ad once it has loaded and the
		// visibility gate is open.
		if(interstitialAds.isLoaded() && interstitialAllowed){
			interstitialAds.show();
		}
		
	}

}
