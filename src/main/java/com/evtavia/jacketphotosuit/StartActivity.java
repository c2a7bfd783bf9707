/*
 * Runs the home screen: it asks for camera and storage permissions, wires buttons for picking a
 * gallery image, opening saved creations, rating and sharing, and loads banner, native and
 * interstitial ads. A picked image passes through onActivityResult in two stages, first into the
 * uCrop cropper, then, when the crop returns, into DTG_Constant.originalbmp and on to
 * Activity_Auto_Erase_Selection with request code 5. A native ad, when one arrives, replaces the
 * static banner image. Back press does not leave directly; it opens a rate dialog whose ask-later
 * button finishes the activity.
 */
package com.evtavia.jacketphotosuit;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class StartActivity extends AppCompatActivity {
    LinearLayout galleryButton;
    ImageButton myCreationButton;
    ImageButton rateAppButton;
    LinearLayout nativeAdContainer;
    ImageView bannerImage;
    /**
     * Output Uri of the last successful crop, used to load the bitmap and passed as data to the
     * erase screen.
     */
    private Uri cropResultUri;
    CardView shareAppCard;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * The native ad currently shown, held so it can be destroyed when replaced or when the
     * activity ends.
     */
    private UnifiedNativeAd nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permission requests exist only from API 23; below that the listed permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only a denied camera permission triggers the request, and then all three are asked
            // together; if camera is granted but storage is not, nothing is requested here. The
            // request is asynchronous, so onCreate carries on before the user answers.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{"android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
            }
        }

        new Gdrp(this).setGdrp();
        setContentView(R.layout.startactivity);
        // Loaded once and kept in the static AppData field.
        AppData.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), AppData.fontPath);

        this.galleryButton = findViewById(R.id.gallery);
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_PICK);
                    // Request code 1 is what onActivityResult matches to start cropping the chosen
                    // image.
                    startActivityForResult(Intent.createChooser(i, "Select Pictuters Using"), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.myCreationButton = findViewById(R.id.mycreation);
        this.myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(StartActivity.this, MyCreationActivity.class);
                // This screen finishes right after, so MyCreationActivity's back and home actions
                // start a fresh StartActivity rather than returning to this instance.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                StartActivity.this.startActivity(myIntent);
                StartActivity.this.finish();
            }
        });

        this.rateAppButton = findViewById(R.id.rateapp);
        this.rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same helper the rate dialog's positive button uses.
                StartActivity.openPlayStore(StartActivity.this);
            }
        });

        this.shareAppCard = findViewById(R.id.shareapp);
        this.shareAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareBody = AppData.shareText + AppData.playStoreUrl;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
                // Sent without a chooser, so the system resolves or asks for the target app
                // itself.
                StartActivity.this.startActivity(sharingIntent);
            }
        });

        if ("mounted".equals(Environment.getExternalStorageState())) {
            new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            new File(getFilesDir(), "temp_photo.jpg");
        }

        // Load banner ad
        this.adView = findViewById(R.id.ad_view);
        // The listener is attached right after the load starts; its only effect is to make the
        // banner visible once an ad has loaded.
        this.adView.loadAd(new AdRequest.Builder().build());
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                StartActivity.this.adView.setVisibility(View.VISIBLE);
            }
        });

        // Load native ad
        this.bannerImage = findViewById(R.id.banner);
        // Both views must be looked up before loadNativeAd, since its load callback changes their
        // visibility.
        this.nativeAdContainer = findViewById(R.id.llnative);
        loadNativeAd();

        // Load interstitial ad
        this.interstitialAd = new InterstitialAd(this);
        // The close callback routes to onAdDismissed, the same end point showInterstitialAd uses
        // when no ad is ready.
        this.interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                StartActivity.this.onAdDismissed();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Requests one unified native ad; on success it renders into fl_adplaceholder, shows the
     * llnative container and hides the banner image, and on failure does nothing, so the banner
     * image stays in place.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_id_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Destroys the previously held ad before keeping the new one, so at most one
                // native ad is held at a time.
                if (StartActivity.this.nativeAd != null) {
                    StartActivity.this.nativeAd.destroy();
                }
                StartActivity.this.nativeAd = ad;
                FrameLayout frameLayout = StartActivity.this.findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent; it is attached to the placeholder only after being
                // filled.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) StartActivity.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                StartActivity.this.populateAdView(ad, adView);
                // Clears any earlier ad view so the placeholder holds only the new one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                StartActivity.this.nativeAdContainer.setVisibility(View.VISIBLE);
                StartActivity.this.bannerImage.setVisibility(View.GONE);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // The load starts only after both the ad callback and the listener are set on the builder.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Avoids a second load while one is in flight or an ad is already ready.
     */
    private void loadInterstitialAd() {
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Common end point of the interstitial: reached from onAdClosed after a shown ad, or directly
     * from showInterstitialAd when none is ready.
     */
    private void onAdDismissed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The native ad exists only once one has loaded, hence the null check; the banner view is
        // always set by onCreate.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.adView.destroy();
        super.onDestroy();
    }

    /**
     * Registers each asset view with the ad view first, then fills it from the ad; missing
     * optional assets are hidden, the icon with GONE to free its space and the rest with INVISIBLE
     * to keep the layout stable.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        // A null rating means the ad has none; otherwise the Double is converted with floatValue
        // for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Falls back to onAdDismissed when no ad is ready, so the caller reaches the same end point
     * either way.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
            onAdDismissed();
        } else {
            this.interstitialAd.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent sharingIntent;
        if (item.getItemId() == R.id.share_app) {
            String shareBody = AppData.shareText + AppData.playStoreUrl;
            sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppData.moreAppsUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() != R.id.rate_us) {
            return super.onOptionsItemSelected(item);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppData.playStoreUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back press shows the dialog instead of finishing.
        createRateDialog(getString(R.string.app_name), getString(R.string.rate_app_message)).show();
    }

    /**
     * The positive button opens the store page and the negative one starts a feedback email, both
     * then calling setAgreeShowDialog(false) on the RateDialogManager instance; the neutral button
     * dismisses the dialog, sends an "ACTION_CLOSE" broadcast and finishes this activity.
     */
    private AlertDialog createRateDialog(String title, String message) {
        return new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StartActivity.openPlayStore(StartActivity.this);
                        RateDialogManager.getInstance(StartActivity.this.getApplicationContext()).setAgreeShowDialog(false);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_your_feedback), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StartActivity.sendFeedbackEmail(StartActivity.this);
                        RateDialogManager.getInstance(StartActivity.this.getApplicationContext()).setAgreeShowDialog(false);
                    }
                })
                .setNeutralButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        StartActivity.this.sendBroadcast(new Intent("ACTION_CLOSE"));
                        StartActivity.this.finish();
                    }
                })
                .setMessage(message)
                .setTitle(title)
                .create();
    }

    /**
     * Static so the rate button and the dialog share it; it builds a view intent from
     * AppData.playStoreUrl and starts it from the given context.
     */
    public static void openPlayStore(Context mContext) {
        mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppData.playStoreUrl)));
    }

    /**
     * Builds an email intent whose body ends with the device OS version, app version, brand, model
     * and manufacturer.
     */
    public static void sendFeedbackEmail(Context mContext) {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@support.example"});
        emailIntent.putExtra("android.intent.extra.CC", "");
        try {
            // Read before the chooser starts, so a failing package lookup skips the chooser and
            // only logs.
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            emailIntent.putExtra("android.intent.extra.SUBJECT", "Feedback for Man Jacket Photo Suit");
            emailIntent.putExtra("android.intent.extra.TEXT", "\n\n----------------------------------\n Device OS: Android \n Device OS version: " + Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: " + Build.BRAND + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);
            // The message/rfc822 type limits the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            mContext.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Exception exception) {
            Log.d("OpenFeedback", exception.getMessage());
        }
    }

    /**
     * Handles three outcomes: a gallery pick starts uCrop, a finished crop loads the bitmap and
     * opens the erase screen, and a uCrop error shows its message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both the pick and crop branches require RESULT_OK; a cancelled pick or crop matches no
        // branch and does nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Every crop writes to the same destination.jpg in the cache directory, so each one
            // replaces the previous file.
            UCrop.of(intent.getData(), Uri.fromFile(new File(getCacheDir(), "destination.jpg"))).start(this);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            UCrop.getOutput(intent);
            this.cropResultUri = UCrop.getOutput(intent);
            try {
                // If decoding fails the exception is only printed and originalbmp keeps its
                // earlier value; the erase screen still starts with the Uri.
                DTG_Constant.originalbmp = MediaStore.Images.Media.getBitmap(getContentResolver(), this.cropResultUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent cropIntent = new Intent(StartActivity.this, Activity_Auto_Erase_Selection.class);
            cropIntent.setData(this.cropResultUri);
            // Started before showInterstitialAd, so launching the erase screen does not wait on
            // the ad.
            startActivityForResult(cropIntent, 5);

            showInterstitialAd();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(getApplicationContext(), UCrop.getError(intent).getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
