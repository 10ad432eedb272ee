/*
 * Checks the settings activity under Robolectric: the order and titles of its items, that chosen
 * values land in the shared settings file and reach a running wallpaper, the rate prompt and its
 * stored answers, the intent each link starts, and when the interstitial ad is shown. Each test
 * opens a fresh activity with open, which runs it through setup, where the rate prompt can appear.
 * The settings file is read directly through prefs, and prompt answers also touch the default
 * preferences.
 */
package com.dorrelio.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreferenceTest {
	/**
	 * The order the settings list is expected to show its items in.
	 */
	private static final String[] KEYS = {"backPref", "fish_1_Quantity", "fish_2_Quantity", "fish_3_Quantity",
			"fish_4_Quantity", "leafPref", "leafOnOffPref", "rating", "sharetheapp", "moreapp", "hearts", "beach", "city", "pb"};

	private static SharedPreferences prefs() {
		// Values written by the screen must show up here, and a running wallpaper reacts to them.
		return RuntimeEnvironment.getApplication().getSharedPreferences("BeachWaterfallLiveWallpaper", 0);
	}

	private static WallpaperPreference open() {
		return Robolectric.buildActivity(WallpaperPreference.class).setup().get();
	}

	/**
	 * Clicks each list item whose key matches; a key not in the list clicks nothing.
	 */
	private static void click(WallpaperPreference screen, String key) {
		ListView list = screen.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * The latest alert must be showing; idling the main looper then runs the work the button
	 * posts.
	 */
	private static void answerThePrompt(int button) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theScreenListsEverySettingAndItsValuesReachTheWallpaper() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		WallpaperPreference screen = open();
		ListView list = screen.findViewById(android.R.id.list);
		assertEquals(KEYS.length, list.getAdapter().getCount());
		for (int i = 0; i < KEYS.length; i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			assertEquals(KEYS[i], preference.getKey());
			assertFalse(TextUtils.isEmpty(preference.getTitle()));
		}
		((ListPreference) screen.findPreference("backPref")).setValue("3");
		((ListPreference) screen.findPreference("fish_4_Quantity")).setValue("5");
		assertEquals("3", prefs().getString("backPref", null));
		assertEquals(5, prefs().getInt("fish_4_Quantity", 0));
		assertEquals("koi/back5.jpg", run.sprites().get(0).getTextureRegion().getSourceName());
		assertEquals(5, run.sprites("koi/K1.png").size());
		assertTrue(screen.isValidFragment(WallpaperPreference.class.getName()));
		assertFalse(screen.isValidFragment("com.example.OtherFragment"));
	}

	@Test
	public void okOnTheRatePromptStopsItAndOpensTheStorePage() {
		WallpaperPreference screen = open();
		answerThePrompt(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean("rate", true));
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dorrelio.livewallpaper", store.getDataString());
		int shown = ShadowDialog.getShownDialogs().size();
		// Once rate is false, opening again shows no new dialog.
		open();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void notNowStoresANewReminderTimeAndAFutureOneShowsNoPrompt() {
		long before = System.currentTimeMillis();
		open();
		answerThePrompt(DialogInterface.BUTTON_NEGATIVE);
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertTrue(defaults.getLong("PREF_REMINDER_TIME", 0) >= before);
		// The reminder time goes to the default preferences, and rate stays true.
		assertTrue(prefs().getBoolean("rate", true));
		// 86400000 ms is a day, so the reminder lies in the future and no prompt may appear.
		defaults.edit().putLong("PREF_REMINDER_TIME", before + 86400000L).commit();
		int shown = ShadowDialog.getShownDialogs().size();
		open();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void eachLinkStartsItsIntent() {
		// Turning rate off first keeps the prompt from opening over the list.
		prefs().edit().putBoolean("rate", false).commit();
		WallpaperPreference screen = open();
		String[][] links = {{"rating", "market://details?id=com.dorrelio.livewallpaper"},
				{"moreapp", "market://search?q=pub:Example+Apps"},
				{"hearts", "market://details?id=com.livewallpaper.christmassnowfall"},
				{"beach", "market://details?id=com.free.galaxynote4livewallpaper"},
				{"city", "market://details?id=com.nightcity.galaxynote4wallpaper"},
				{"pb", "market://details?id=com.galaxynote4livewallpaper"}};
		for (String[] link : links) {
			click(screen, link[0]);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(link[1], intent.getDataString());
		}
		click(screen, "sharetheapp");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must carry the app's store id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dorrelio.livewallpaper"));
	}

	@Test
	public void theBannerLoadsAndTheInterstitialShowsOnAChangeOnlyWhileStarted() {
		ActivityController<WallpaperPreference> controller = Robolectric.buildActivity(WallpaperPreference.class).setup();
		WallpaperPreference screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Ad loaded"));
		// At setup the interstitial loads and the banner listener toasts "Ad loaded".
		assertTrue(screen.interstitialAds.isLoaded());
		prefs().edit().putString("leafPref", "0").commit();
		// A change while the screen is started uses up the loaded interstitial.
		assertFalse(screen.interstitialAds.isLoaded());

		screen.interstitialAds.loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		// Once stopped, a change must leave the reloaded interstitial unused.
		controller.pause().stop();
		prefs().edit().putString("leafPref", "1").commit();
		assertTrue(screen.interstitialAds.isLoaded());
		controller.destroy();
	}

	@Test
	public void anInterstitialThatHasNotLoadedIsNotShown() {
		WallpaperPreference screen = open();
		boolean[] shown = {false};
		// A replacement ad that never loads, to show that show is not called on a change.
		screen.interstitialAds = new InterstitialAd(screen) {
			@Override
			public void show() {
				shown[0] = true;
			}
		};
		prefs().edit().putString("leafPref", "0").commit();
		assertFalse(shown[0]);
	}
}
