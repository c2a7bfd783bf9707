/*
 * Tests the home screen, launched with the package's launcher intent, through its buttons, options
 * menu and back-press rate dialog. launch grants the camera permission, builds StartActivity with
 * setup() and idles the main looper so posted work has run. Each check then takes the next started
 * Intent off the activity's shadow, one at a time in order. The rate dialog's answers are read
 * back through SharedPrefs, and its last choice closes the app by broadcast.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Camera permission is granted first; getLaunchIntentForPackage resolves the manifest's
     * launcher activity, the same intent the home screen would use to start the app.
     */
    private StartActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void homeScreenButtonsShareAndOpenMyCreation() {
        StartActivity activity = launch();
        // The test application is the app's own My_Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof My_Application);
        // no native ad comes from the stand-in: the banner image stays
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llnative).getVisibility());

        // Share sends ACTION_SEND whose text is AppData.shareText followed directly by
        // playStoreUrl, with nothing between them.
        activity.findViewById(R.id.shareapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppData.shareText + AppData.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.mycreation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent creation = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), creation.getComponent().getClassName());
        // Opening My Creation finishes the home screen.
        assertTrue(activity.isFinishing());
        // the creations screen comes up, then the finished home screen is destroyed:
        // the app-open ad manager still knows the screen in front and can fetch
        MyCreationActivity shown = Robolectric.buildActivity(MyCreationActivity.class, creation).setup().get();
        // Order matters: the creations screen is resumed first, then the old screen is destroyed,
        // and AppOpenManager.currentActivity must still point at the new one afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertSame(shown, AppOpenManager.currentActivity);
        // fetchAd runs with that screen in front; the test passes if it does not throw.
        AppOpenManager.fetchAd();

        // A fresh home screen: rate opens the store URL and the screen stays open.
        StartActivity again = launch();
        again.findViewById(R.id.rateapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppData.playStoreUrl, shadowOf(again).getNextStartedActivity().getDataString());
        assertFalse(again.isFinishing());
    }

    @Test
    public void menuOpensStoreOrToastsWhenNoMarketApp() {
        StartActivity activity = launch();
        // RoboMenuItem lets onOptionsItemSelected run with a given id without inflating a menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        assertEquals(AppData.shareText + AppData.playStoreUrl,
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // From here startActivity throws ActivityNotFoundException for any intent nothing
        // resolves, so the market link cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));
        // The toast text, leading space included, must match exactly.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Registering a ResolveInfo for the more-apps VIEW intent lets that one intent resolve, so
        // moreapp starts it.
        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(AppData.moreAppsUrl));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(store, new ResolveInfo());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.moreapp));
        assertEquals(AppData.moreAppsUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensRateDialog() {
        StartActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positive opens the store and records rate_agree_show_dialog as false.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppData.playStoreUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(SharedPrefs.contain(activity, "rate_agree_show_dialog"));
        assertFalse(SharedPrefs.getBoolean(activity, "rate_agree_show_dialog"));

        // Clears every stored preference so the next choice starts from empty prefs.
        SharedPrefs.getPrefs(activity).edit().clear().commit();
        activity.onBackPressed();
        // Negative opens a chooser wrapping an email intent whose body carries the app version;
        // the key is stored again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 2.0.3"));
        assertTrue(SharedPrefs.contain(activity, "rate_agree_show_dialog"));

        activity.onBackPressed();
        // Neutral broadcasts ACTION_CLOSE, the first broadcast of the test, and finishes the
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ACTION_CLOSE", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
