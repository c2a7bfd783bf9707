/*
 * Shows a grid of sticker drawables. Tapping one puts its resource id in the "res" extra of the
 * result intent, sets RESULT_OK and finishes. The activity also hosts an adaptive banner and
 * preloads an interstitial ad, shown after a selection. The interstitialAd field is shared by the
 * load callback and showInterstitial. The toolbar menu handles up navigation, sharing and rating.
 */
package com.evtavia.jacketphotosuit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class StickerSelectorListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private GridView gv;
    /**
     * Drawable ids in grid order. The adapter holds the same list, so a grid position maps
     * straight to the id returned.
     */
    private List<Integer> data;
    private AdView adView;
    private FrameLayout advertContainer;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_selector);

        gv = findViewById(R.id.gv);
        gv.setOnItemClickListener(this);

        data = new ArrayList<>();


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // The title is cleared after setSupportActionBar, so the toolbar shows no text.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(25);

        // Forty drawables, s1 to s40, are added in order, so position 0 is s1 and position 39 is
        // s40.
        data.add(R.drawable.s1);
        data.add(R.drawable.s2);
        data.add(R.drawable.s3);
        data.add(R.drawable.s4);
        data.add(R.drawable.s5);
        data.add(R.drawable.s6);
        data.add(R.drawable.s7);
        data.add(R.drawable.s8);
        data.add(R.drawable.s9);

        data.add(R.drawable.s10);
        data.add(R.drawable.s11);
        data.add(R.drawable.s12);
        data.add(R.drawable.s13);
        data.add(R.drawable.s14);
        data.add(R.drawable.s15);
        data.add(R.drawable.s16);
        data.add(R.drawable.s17);
        data.add(R.drawable.s18);

        data.add(R.drawable.s19);
        data.add(R.drawable.s20);
        data.add(R.drawable.s21);
        data.add(R.drawable.s22);
        data.add(R.drawable.s23);
        data.add(R.drawable.s24);
        data.add(R.drawable.s25);
        data.add(R.drawable.s26);
        data.add(R.drawable.s27);

        data.add(R.drawable.s28);
        data.add(R.drawable.s29);
        data.add(R.drawable.s30);
        data.add(R.drawable.s31);
        data.add(R.drawable.s32);
        data.add(R.drawable.s33);
        data.add(R.drawable.s34);
        data.add(R.drawable.s35);
        data.add(R.drawable.s36);

        data.add(R.drawable.s37);
        data.add(R.drawable.s38);
        data.add(R.drawable.s39);
        data.add(R.drawable.s40);

        StickerAdapter adapter = new StickerAdapter(this, data);
        gv.setAdapter(adapter);



        mContext = this;




        advertContainer = findViewById(R.id.ad_view_container);

        // The AdView is created in code and attached to the container before its size is set and
        // loading starts.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_id_banner));
        advertContainer.addView(adView);
        loadAdaptiveBannerAd();


        AdRequest adRequest = new AdRequest.Builder().build();
        // interstitialAd stays null until this load succeeds. A selection made before then skips
        // the ad.
        InterstitialAd.load(getApplicationContext(), getString(R.string.ad_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Both the failure and dismissal callbacks clear the reference so the same ad is
                // not shown twice. Only dismissal goes on to PassIntent.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        PassIntent();
                    }
                });
            }
        });

    }
    public InterstitialAd interstitialAd;

    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise continue directly.
        if (interstitialAd != null) {
            // Resets AppOpenManager's static app-open ad state before the interstitial is shown.
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            interstitialAd.show(this);
        } else {
            PassIntent();
        }
    }

    private void loadAdaptiveBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width to dp for the adaptive size. For example, 1080px at density 2.75
        // gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getApplicationContext(), adWidth);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                Intent intent = new Intent(this, EditFrameActivity.class);
                // CLEAR_TOP removes any activities above an existing EditFrameActivity in the
                // task. This screen then finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            String text = AppData.shareText + AppData.playStoreUrl;
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(share);
        } else if (item.getItemId() == R.id.rate_us) {
            Uri uri = Uri.parse(AppData.playStoreUrl);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Without an app that can open the store URL, the user gets a toast instead of a
            // crash.
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // The share and rate branches fall through to the superclass. Only the home branch returns
        // true directly.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter's Integer is unboxed to a drawable id. Only positive ids produce a result.
        int res = (int) parent.getItemAtPosition(pos);
        if (res > 0) {
            try {
                // The launching intent is reused as the result, with the "res" extra added.
                Intent intent = getIntent();
                intent.putExtra("res", res);
                setResult(RESULT_OK, intent);
                finish();

                // The result is set and finish requested before the ad is shown. If no ad is
                // loaded, PassIntent runs instead.
                showInterstitial();
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Both ad paths end here. Its body is empty, so the finish already requested in onItemClick is
     * what closes the screen.
     */
    private void PassIntent(){

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass tears down the activity.
        adView.destroy();
        super.onDestroy();
    }

    private static class StickerAdapter extends BaseAdapter {

        private List<Integer> data;
        private Context context;

        public StickerAdapter(Context context, List<Integer> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Integer getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView iv;
            // A recycled view is reused as is. A new item_sticker view is inflated only when none
            // is given, and it is inflated with no parent.
            if (view == null) {
                try {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.item_sticker, null);
                } catch (NullPointerException e) {
                }
            }
            iv = view.findViewById(R.id.iv_sticker);
            // getItem returns the drawable id, which is set directly on the cell's image.
            iv.setImageResource(getItem(i));
            return view;
        }
    }
}
