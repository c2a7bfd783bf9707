/*
 * Plays a video whose file path arrives as the "video_path" intent extra in a UniversalVideoView
 * with a media controller. Buttons go back, return to StartActivity, or share the file through a
 * chooser or directly to Facebook, Instagram or WhatsApp. initData reads the path and sets up
 * playback, and initActions wires the buttons to onClick through findCachedViewById, so the layout
 * from onCreate must exist first. The isPlaying flag carries playback state from onPause to
 * onResume. Every share branch resets AppOpenManager's static appOpenAd and isShowingAd fields,
 * and back navigation ends in StartActivity.
 */
package com.evtavia.jacketphotosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evtavia.jacketphotosuit.activities.BaseActivity;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.util.HashMap;

public final class ViewVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initData. It is null if the extra is missing, and then the share branches throw
     * inside their try blocks and only print the trace.
     */
    private String outputPath;
    public static InterstitialAd interstitialAd;
    private HashMap viewCache;
    private long mLastClickTime = 0;

    /**
     * Starts true, so the first onResume after creation starts playback. onPause overwrites it
     * with the real state, and onResume clears it after use.
     */
    private boolean isPlaying = true;
    private Activity mActivity;
    /**
     * Each id is looked up once and then served from viewCache. A null lookup result is retried on
     * the next call because get returns null for it.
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
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_view_video);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public Context getContext() {
        return this;
    }

    public void initData() {
        this.outputPath = this.getIntent().getStringExtra("video_path");
        this.playVideo();
    }

    public void initUI() {
    }


    /**
     * Clearing the cache forces fresh findViewById calls on later lookups.
     */
    public void initViews() {
        HashMap cache;
        if ((cache = this.viewCache) != null) {
            cache.clear();
        }

    }


    /**
     * The six buttons share one listener, and onClick tells them apart by id. Each cast assumes
     * the layout defines that id as an ImageView.
     */
    public void initActions() {
        ((ImageView)this.findCachedViewById(R.id.iv_back)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_share_image)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_facebook_share)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_instagram_share)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_whatsup_share)).setOnClickListener(this);
        ((ImageView)this.findCachedViewById(R.id.iv_home)).setOnClickListener(this);
    }

    public void onPause() {
        super.onPause();
        // Records whether the video was running at the moment of pausing, so onResume can decide
        // what to do.
        isPlaying = ((UniversalVideoView)this.findCachedViewById(R.id.videoView)).isPlaying();
    }

    public void onResume() {
        super.onResume();
        // On the first resume the flag is still true, so playback starts. After a pause during
        // playback it is true again and playback resumes. If the video was already stopped it is
        // false, and the view only seeks to 100 ms.
        if (isPlaying) {
            ((UniversalVideoView)this.findCachedViewById(R.id.videoView)).start();
        } else {
            ((UniversalVideoView)this.findCachedViewById(R.id.videoView)).seekTo(100);
        }

        // Reset so the flag reflects only the state captured by the next onPause.
        isPlaying = false;;

    }
    /**
     * Sets the source and attaches the controller from the layout. When the video ends, the
     * listener seeks back to 100 ms.
     */
    private final void playVideo() {
        ((UniversalVideoView)this.findCachedViewById(R.id.videoView)).setVideoPath(this.outputPath);
        ((UniversalVideoView)this.findCachedViewById(R.id.videoView)).setMediaController((UniversalMediaController)this.findCachedViewById(R.id.media_controller));
        ((UniversalVideoView)this.findCachedViewById(R.id.videoView)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer it) {
                ((UniversalVideoView)findCachedViewById(R.id.videoView)).seekTo(100);
            }
        });
    }

    public void onClick(View view) {
        // Clicks less than 1000 ms after the last accepted one are dropped without updating
        // mLastClickTime. For example, with one accepted at 5000 ms, 5600 is ignored and 6100
        // passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
    mLastClickTime = SystemClock.elapsedRealtime();
        Intent shareIntent = null;
        switch (view.getId()) {

            case R.id.iv_back: {
                // onBackPressed is overridden below, so this button also ends in StartActivity.
                this.onBackPressed();
                break;
            }

            case R.id.iv_home: {
                // Opens StartActivity, and finish() removes this screen from the back stack.
                startActivity(
                        new Intent(this, StartActivity.class)
                ) ;
                finish();

                break;
            }


            case R.id.iv_share_image: {

                try {
                    // Resets AppOpenManager's static ad reference and its showing flag before this
                    // activity hands off to another app.
                    AppOpenManager.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, AppData.shareText);

                    // This EXTRA_STREAM replaces the shareText value put just above, so only the
                    // content URI is sent. getUriForFile throws for a null path or a file outside
                    // this provider authority's paths.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }catch (Exception e){
                    e.printStackTrace();

                }

                break;
            }

            case R.id.iv_facebook_share: {

                // The reset happens before the install check, so it takes effect even when the app
                // is missing.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // A null launch intent means Facebook is not installed or has no launcher entry,
                // and that case shows the toast instead.
                if (this.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {

                    try {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.facebook.katana");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareText + " " + AppData.playStoreUrl);
                        shareIntent.setType("video/*");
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

                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // Same steps as the Facebook case, aimed at the Instagram package.
                if (this.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                    try {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.instagram.android");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareText + " " + AppData.playStoreUrl);
                        shareIntent.setType("video/*");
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

                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // Same steps again, aimed at WhatsApp. Both branches break, which ends the switch.
                if (this.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    try {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.jacketphotosuit.provider", new File(outputPath)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareText + " " + AppData.playStoreUrl);
                        shareIntent.setType("video/*");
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


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity((new Intent(this, StartActivity.class)));
        finish();

    }

}
