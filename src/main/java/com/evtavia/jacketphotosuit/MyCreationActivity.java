/*
 * Shows a two-column grid of saved images found in the app's external-storage folder and lets the
 * user share or open each one. onCreate clears and refills the static imagePaths list, then hands
 * that same list to CreationAdapter, whose callbacks reach shareImage and selectImage by position.
 * Opening an image stores its path in AppData.selectedImageUri and goes through the interstitial:
 * if one is loaded it is shown and its close callback opens CreationZoom, otherwise CreationZoom
 * opens at once. Back and the home arrow both return to StartActivity and finish this screen.
 */
package com.evtavia.jacketphotosuit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity implements CreationAdapter.OnItemClickListener {
    public InterstitialAd interstitialAd;
    /**
     * Static, so it outlives any one instance; the adapter is built on this same list, so
     * positions passed to shareImage and selectImage index into it.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView recyclerView;
    CreationAdapter adapter;
    private AdView adView;

    /**
     * Skips the request while one is in flight or an ad is already waiting, so repeated calls
     * don't start duplicate loads.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Reached either from the interstitial's close callback or directly when no ad is ready;
     * finishing here means the grid is rebuilt from storage on the next visit.
     */
    private void openCreationZoom() {
        try {
            startActivity(new Intent(MyCreationActivity.this, CreationZoom.class));
            finish();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Appends qualifying files to imagePaths and never clears the list, so callers must clear it
     * first.
     */
    private void loadImages(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            try {
                // Walks the listing from last entry to first, so the grid shows files in reverse
                // of listFiles order, which has no guaranteed sort.
                for (int i = files.length - 1; i >= 0; i--) {
                    try {
                        String dFile = files[i].toString();
                        File openDFile = new File(dFile);
                        Log.d(openDFile.length() + "", openDFile.length() + "");
                        // Only files over 1024 bytes are kept; e.g. with a.jpg of 2048 bytes,
                        // b.txt of 5000 bytes and c.png of 500 bytes, c.png fails this size test,
                        // b.txt fails the extension test below, and only a.jpg is added.
                        if (openDFile.length() > 1024) {
                            // A case-sensitive substring test, so the extension can appear
                            // anywhere in the path and a name ending in .JPG is skipped.
                            if (openDFile.toString().contains(".jpg") || openDFile.toString().contains(".png") || openDFile.toString().contains(".jpeg")) {
                                try {
                                    imagePaths.add(dFile);
                                } catch (ArrayIndexOutOfBoundsException e3) {
                                    e3.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Log.e("Invalid Image", "Delete Image");
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                        System.out.println(dFile);
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
                // Returning here means "Empty Folder" prints only when listFiles gave null, as for
                // a missing or unreadable directory, or the loop itself threw; an existing empty
                // folder prints nothing.
                return;
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }
        System.out.println("Empty Folder");
    }

    /**
     * Both branches end in openCreationZoom: a shown ad reaches it through onAdClosed, the else
     * branch calls it directly.
     */
    private void showInterstitialThenOpen() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openCreationZoom();
        }
    }

    @Override
    public void shareImage(int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, AppData.appName + " Create By : " + AppData.playStoreUrl + getPackageName());
            // FileProvider hands the receiving app a content Uri rather than a raw path; the
            // authority must match a declared provider, or getUriForFile throws and the exception
            // is only printed.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(imagePaths.get(position))));
            startActivity(Intent.createChooser(intent, "Share Image using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectImage(int position) {
        try {
            // Stores the raw file path parsed as a Uri, with no file scheme, in AppData for the
            // next screen.
            AppData.selectedImageUri = Uri.parse(imagePaths.get(position));
            showInterstitialThenOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MyCreationActivity.this, StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Cleared before scanning because the list is static; without this, every recreation of
        // the screen would append the same files again.
        imagePaths.clear();
        // Scanned before the adapter is built so the grid starts with the full list; the folder
        // name comes from AppData.appName.
        loadImages(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppData.appName + "/"));
        this.recyclerView = findViewById(R.id.rv_mycreation);
        this.recyclerView.setHasFixedSize(true);
        // Two columns per row.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.adapter = new CreationAdapter(this, this, imagePaths);
        this.recyclerView.setAdapter(this.adapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTypeface(Typeface.createFromAsset(getAssets(), AppData.fontPath));
        setSupportActionBar(toolbar);
        // Clears the title just given to the toolbar, leaving the custom toolbar_title view as the
        // visible heading.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25);
        }
        this.adView = findViewById(R.id.ad_view);
        this.adView.loadAd(new AdRequest.Builder().build());
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only after an ad loads; a failed load changes
                // nothing.
                MyCreationActivity.this.adView.setVisibility(View.VISIBLE);
            }
        });
        // The interstitial is loaded once here; selectImage uses it only if it is ready by the
        // time a user taps, and otherwise opens the next screen directly.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MyCreationActivity.this.openCreationZoom();
            }
        });
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad before the activity goes away.
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow returns true so the event stops here; the other handled items fall
        // through to super at the end.
        if (item.getItemId() == android.R.id.home) {
            try {
                Intent intent = new Intent(MyCreationActivity.this, StartActivity.class);
                // CLEAR_TOP reuses an existing StartActivity in the task and removes anything
                // above it rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            String shareBody = AppData.shareText + AppData.playStoreUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppData.moreAppsUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                // Shown when no installed app can handle the view intent for the more-apps
                // address.
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() != R.id.rate_us) {
            return super.onOptionsItemSelected(item);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppData.playStoreUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e3) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
