/*
 * Shows a GIF whose file path arrives as the "video_path" intent extra and offers buttons to go
 * back, return to StartActivity, or share the file. Sharing goes through a chooser or straight to
 * Facebook, Instagram or WhatsApp. onCreate sets the layout, counts openings in the "MyPref"
 * preferences and attaches a banner ad sized to the screen width. initData reads the path and
 * hands it to Glide, and initActions wires the six buttons to onClick. Both look views up through
 * findCachedViewById, so the layout set in onCreate must exist before they run. Shares turn the
 * path into a content URI through FileProvider, and every click is limited to one per second.
 */
package com.evtavia.jacketphotosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.evtavia.jacketphotosuit.activities.BaseActivity;

import java.io.File;
import java.util.HashMap;

public final class ViewGifActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initData from the intent. It is null before that, or when the extra is absent; new
     * File(outputPath) in the share branches then throws, and the catch blocks only print the
     * trace.
     */
    private String outputPath;
    /**
     * Container from the layout that holds adView. adView is created in onCreate and released in
     * onDestroy.
     */
    private FrameLayout advertContainer;
    private com.google.android.gms.ads.AdView adView;

    /**
     * Raw map from a boxed Integer view id to its View. findCachedViewById fills it lazily and
     * initUI empties it.
     */
    private HashMap viewCache;
    /**
     * Elapsed-realtime milliseconds of the last accepted click. Ignored clicks leave it unchanged.
     */
    private long mLastClickTime = 0;

    private Activity mActivity;
    /**
     * A hit returns the stored view without calling findViewById. A null result from findViewById
     * is stored as well, but get then returns null again, so the next call repeats the lookup.
     * Before setContentView every lookup yields null.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view;
        if ((view = (View)this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before findViewById can find
        // ad_view_container, and adView must be in that container before the ad loads.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_view_gif);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = this;

        // For example, a stored 4 is read, pre-incremented to 5 and written back. apply() writes
        // in the background, so the value may not be on disk when onCreate returns.
        SharedPreferences pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int count = pref.getInt("COUNT", 0);

        // Count how many times this screen has been opened
        editor.putInt("COUNT", ++count);
        editor.apply();

        advertContainer = findViewById(R.id.ad_view_container);
        adView = new com.google.android.gms.ads.AdView(this);
        // The ad unit id comes from the ad_id_banner string resource. It is set before
        // loadAdaptiveBannerAd calls loadAd.
        adView.setAdUnitId(getString(R.string.ad_id_banner));
        advertContainer.addView(adView);
        loadAdaptiveBannerAd();
    }
    /**
     * The size from getAdSize is set on the view before loadAd is called with a default request.
     */
    private void loadAdaptiveBannerAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for an anchored adaptive
     * banner. For example, 1080 px at density 2.75 gives 392.72, which the int cast truncates to
     * 392.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        android.view.Display display = getWindowManager().getDefaultDisplay();
        android.util.DisplayMetrics outMetrics = new android.util.DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the superclass tears the activity down.
        adView.destroy();
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }


    /**
     * Shows the progress bar and reads the path, then calls playGif, which hides the bar again in
     * the same call before Glide begins loading.
     */
    public void initData() {
        ((ProgressBar)this.findCachedViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
        this.outputPath = this.getIntent().getStringExtra("video_path");
        this.playGif();
    }


    /**
     * Clearing the cache makes the next findCachedViewById for each id call findViewById again.
     */
    public void initUI() {
        HashMap cache;
        if ((cache = this.viewCache) != null) {
            cache.clear();
        }

    }


    public void initViews() {

    }


    /**
     * All six buttons share this activity as their listener, and onClick tells them apart by view
     * id. Each cast assumes the layout defines that id as an ImageView.
     */
    public void initActions() {
        ((ImageView)this.findCachedViewById(R.id.iv_back)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_share_image)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_facebook_share)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_instagram_share)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_whatsup_share)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_home)).setOnClickListener(this);
    }

    private final void playGif() {
        ((ProgressBar)this.findCachedViewById(R.id.progressBar)).setVisibility(View.GONE);
        // Glide loads the path off the main thread and animates a GIF in the gifView ImageView.
        Glide.with(this).load(this.outputPath).into((ImageView)this.findCachedViewById(R.id.gifView));
    }


    public void onClick(View view) {
        // Debounce example: a click is accepted at 5000 ms. A click at 5600 ms is 600 ms later,
        // below 1000, so it is dropped without touching mLastClickTime. A click at 6100 ms is 1100
        // ms later and is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Intent shareIntent = null;
        switch (view.getId()) {

            case R.id.iv_back: {
                // This class does not override onBackPressed, so this button gets the activity's
                // default back handling.
                this.onBackPressed();
                break;
            }

            case R.id.iv_home: {
                // Opens StartActivity, and finish() then removes this screen from the back stack.
                startActivity(
                        new Intent(this, StartActivity.class)
                ) ;
                finish();

                break;
            }


            case R.id.iv_share_image: {

                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, AppData.shareText);

                    // This second EXTRA_STREAM replaces the shareText value put just above, so
                    // only the content URI is sent. getUriForFile throws when the file lies
                    // outside the paths served by this provider authority; the catch below prints
                    // that and nothing is shared.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }catch (Exception e){
                    e.printStackTrace();

                }

                break;
            }

            case R.id.iv_facebook_share: {


                // getLaunchIntentForPackage returns null when Facebook is not installed or has no
                // launcher entry, and that case leads to the toast branch.
                if (this.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {

                    try {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.setPackage("com.facebook.katana");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                        // The caption joins shareText and playStoreUrl with one space between
                        // them.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareText + " " + AppData.playStoreUrl);
                        shareIntent.setType("image/gif");
                        this.startActivity(shareIntent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    catch (StackOverflowError e){
                        e.printStackTrace();
                    }
                    // Both the success branch and the toast branch break, so control never falls
                    // into the Instagram case.
                    break;
                } else {

                    try {
                        Toast.makeText(this.getApplicationContext(), "Facebook not installed", Toast.LENGTH_SHORT).show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    catch (StackOverflowError e){
                        e.printStackTrace();
                    }
                    break;
                }


            }

            case R.id.iv_instagram_share: {


                // Same steps as the Facebook case, aimed at the Instagram package, with its own
                // not-installed toast.
                if (this.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                    try {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.setPackage("com.instagram.android");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareText + " " + AppData.playStoreUrl);
                        shareIntent.setType("image/gif");
                        this.startActivity(shareIntent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    catch (StackOverflowError e){
                        e.printStackTrace();
                    }
                    break;
                } else {
                    try {
                        Toast.makeText(this.getApplicationContext(), "Instagram not installed", Toast.LENGTH_SHORT).show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    catch (StackOverflowError e){
                        e.printStackTrace();
                    }
                    break;
                }

            }


            case R.id.iv_whatsup_share: {

                // Same steps again, aimed at the WhatsApp package. Both branches break, which ends
                // the switch.
                if (this.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    try {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareText + " " + AppData.playStoreUrl);
                        shareIntent.setType("image/gif");
                        this.startActivity(shareIntent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    catch (StackOverflowError e){
                        e.printStackTrace();
                    }
                    break;
                } else {

                    try {
                        Toast.makeText(this.getApplicationContext(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    catch (StackOverflowError e){
                        e.printStackTrace();
                    }
                    break;
                }


            }

        }

    }


}
