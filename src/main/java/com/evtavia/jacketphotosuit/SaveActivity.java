/*
 * Presents a save dialog where the user picks an animation length and an output resolution for a
 * stored project, then renders it as an MP4 through VideoSaver or as a GIF through GIFSaver.
 * onCreate sizes the window, wires the three buttons, reloads the project from the database and
 * primes both seek bars so their listeners fill in the time and size fields before any click. A
 * click locks the window and starts the chosen saver with a watermark bitmap, and the saver's
 * listener later unlocks the window and opens a viewer activity. The running saver is handed
 * across configuration changes through onRetainCustomNonConfigurationInstance, with isGIF choosing
 * which one. An interstitial ad is loaded in the background and, if present, is shown after a GIF
 * save.
 */
package com.evtavia.jacketphotosuit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evtavia.jacketphotosuit.beans.Projeto;
import com.evtavia.jacketphotosuit.controllers.ToolsController;
import com.evtavia.jacketphotosuit.controllers.Utils;
import com.evtavia.jacketphotosuit.controllers.VideoSaver;
import com.evtavia.jacketphotosuit.database.DatabaseHandler;

import java.io.File;
import java.text.NumberFormat;

/**
 * Gerencia a janela de salvar o vídeo.
 **/

public final class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bounds of the long side in pixels; the resolution seek bar spans their difference, 1080 -
     * 600 = 480 steps.
     */
    public static int MAX_RESOLUTION_SAVE = 1080;
    public static int MIN_RESOLUTION_SAVE = 600;

    /**
     * Only compared against the stored resolution when the resolution seek bar is first
     * positioned.
     */
    public static int MAX_RESOLUTION_SAVE_FREE = 840;
    /**
     * Intent extra key under which the caller passes the Projeto parcelable; only its id is used.
     */
    public static String INTENT_PROJETO = "PROJETO";

    /**
     * Null until the ad loads, and set back to null when showing fails or the ad is dismissed, so
     * showInterstitial falls through to PassIntent.
     */
    public InterstitialAd interstitialAd;
    public final DatabaseHandler databaseHandler = DatabaseHandler.getInstance(this);
    private NumberFormat nf;
    public Projeto projetoToSave;
    public VideoSaver videoSaver;
    public GIFSaver gifSaver;
    /**
     * Animation length in milliseconds, always a whole number of seconds from 2000 to 10000 when
     * set by the speed bar.
     */
    public int mTimeSave;
    /**
     * Even long-side size chosen on the resolution bar, copied into the project when saving.
     */
    public int mResolutionSave;
    /**
     * Output frame size derived from mResolutionSave and the project's aspect ratio; only
     * VideoSaver receives these.
     */
    public int miWidth, miHeight;
    /**
     * Time of the last accepted click, used for the three second debounce in onClick.
     */
    private long lastelapsedTime;
    private AdView adView;
    private FrameLayout advertContainer;
    private float resolucaoOriginal;

    /**
     * Tells onRetainCustomNonConfigurationInstance which saver to hand to the next instance.
     */
    private boolean isGIF;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setTitle(getResources().getString(R.string.salvar_video_titulo));
        setContentView(R.layout.dialog_choose_gif_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Leaves a 50 pixel margin, e.g. a 1080 pixel wide screen gives a 1030 pixel dialog, with
        // height following the content.
        getWindow().setLayout(metrics.widthPixels - 50, WindowManager.LayoutParams.WRAP_CONTENT);
        // Listeners must exist before initViewAction, which may re-show a retained saver's
        // progress.
        initListner();
        initViewAction();
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; if it fails the field stays null and the GIF flow goes straight
        // to PassIntent.
        InterstitialAd.load(getApplicationContext(), getString(R.string.ad_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // A failed show only clears the ad; no navigation happens from
                                // this path.
                                interstitialAd = null;
                            }



                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                // Navigation to CreationZoom happens only once the ad is closed.
                                PassIntent();
                            }
                        });

                    }


                });
    }


    /**
     * Resets the AppOpenManager statics before showing; navigation then comes from the dismiss
     * callback rather than from here.
     */
    private void showInterstitial()
    {
        if (interstitialAd != null) {
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            interstitialAd.show(SaveActivity.this);
        }
        else {
            PassIntent();
        }
    }

    /**
     * Opens CreationZoom and closes this dialog; any exception is only printed.
     */
    private void PassIntent()
    {
        try {
            Intent intent=new Intent(SaveActivity.this, CreationZoom.class);
            startActivity(intent);
            finish();
        }catch (Exception e)
        {
           try {
               e.printStackTrace();

          }catch (Exception ee)
           {
               ee.printStackTrace();
           }
        }
    }
    /**
     * Needs adView to be assigned before it is called.
     */
    private void loadAdaptiveBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates, e.g. 1080 / 2.625 = 411.4 gives 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getApplicationContext(), adWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        // Restores portrait, since saving switches the orientation to NOSENSOR.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onPause();

    }

    /**
     * Implementa o método de acionar componentes da View.
     */
    private void initViewAction() {

        projetoToSave = getIntent().getParcelableExtra(INTENT_PROJETO);
        // The parcel only supplies the id; the database copy replaces it so settings saved earlier
        // are used.
        projetoToSave = databaseHandler.getProjeto(projetoToSave.getId());
        projetoToSave.reloadBitmapUri(this, databaseHandler);
        ((SeekBar) findViewById(R.id.seekbarSpeed)).setMax(8000);
        ((SeekBar) findViewById(R.id.seekbarSpeed)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(R.id.txtTimeSave)).setText(String.valueOf(2+(progress / 1000)) + " seconds");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only set when the user lets go of the thumb, e.g. progress 3500 gives 5000 ms.
                mTimeSave = 1000*(2+ seekBar.getProgress() / 1000);
            }
        });
        nf = NumberFormat.getInstance();
        // One decimal place, so 6500 ms is shown as 6.5.
        nf.setMaximumFractionDigits(1);
        int tempo = projetoToSave.getTimeSave();
        // Clamps the stored time to at least six seconds for this first positioning only.
        if (tempo<6000)
            tempo = 6000;

        // Valores intermediários garantem que o listener seja disparado.
        ((SeekBar) findViewById(R.id.seekbarSpeed)).setProgress(1);
        ((SeekBar) findViewById(R.id.seekbarSpeed)).setProgress(2);
        ((SeekBar) findViewById(R.id.seekbarSpeed)).setProgress(10000-tempo);
        ((SeekBar) findViewById(R.id.seekbarSpeed)).incrementProgressBy(2000);
        ((SeekBar) findViewById(R.id.seekbarResolution)).setMax(MAX_RESOLUTION_SAVE - MIN_RESOLUTION_SAVE);
        ((SeekBar) findViewById(R.id.seekbarResolution)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly onto 600..1080, e.g. progress 241 gives 600 + 241 = 841,
                // made even as 842.
                int Resolucao = MIN_RESOLUTION_SAVE + roundToInt(((float) (progress) / (float) (seekBar.getMax())) * (MAX_RESOLUTION_SAVE - MIN_RESOLUTION_SAVE));
                if (Resolucao % 2 != 0)
                    Resolucao++;

                String texto;
                // The longer project side receives Resolucao and the other is scaled, e.g.
                // 1920x1080 at 842 gives 842 by round(473.6) = 474.
                if (projetoToSave.getWidth() > projetoToSave.getHeight()) {

                    miWidth = Resolucao;
                    miHeight = roundToInt((((float) (projetoToSave.getHeight()) / (float) projetoToSave.getWidth()) * ((float) Resolucao)));
                } else {

                    miWidth = roundToInt((((float) (projetoToSave.getWidth()) / (float) projetoToSave.getHeight()) * ((float) Resolucao)));
                    miHeight = Resolucao;
                }
                // Landscape text has no spaces around the x while portrait has them, e.g.
                // "842x474" against "474 x 842".
                if (projetoToSave.getWidth() > projetoToSave.getHeight())
                    texto = String.valueOf(Resolucao) + "x" + String.valueOf(roundToInt(((float) (Resolucao) * ((float) projetoToSave.getHeight() / (float) projetoToSave.getWidth()))));
                else
                    texto = String.valueOf(roundToInt(((float) (Resolucao) * ((float) projetoToSave.getWidth() / (float) projetoToSave.getHeight()))))+ " x " +String.valueOf(Resolucao) ;

                Log.d("PROGRESS====>>>>", String.valueOf(Resolucao));
                ((TextView) findViewById(R.id.txResolucaoSave)).setText(texto);
                mResolutionSave = Resolucao;
                // Called on every change but has an empty body.
                paintTextIdeal();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The chosen resolution is written to the database as soon as the thumb is
                // released, not only when saving.
                projetoToSave.setResolutionSave(mResolutionSave);
                projetoToSave.updateProjeto(databaseHandler);
            }
        });
        // Long side capped at 1080 and rounded up to even, e.g. 721x500 gives 721, then 722.
        resolucaoOriginal = Math.min(Math.max(projetoToSave.getHeight(), projetoToSave.getWidth()), MAX_RESOLUTION_SAVE);
        resolucaoOriginal = resolucaoOriginal % 2 != 0 ? resolucaoOriginal + 1 : resolucaoOriginal;
        // Either branch positions the bar at the stored resolution minus 600 and picks up a
        // retained saver.
        if ((int) projetoToSave.getResolucaoSave() > MAX_RESOLUTION_SAVE_FREE) {

            ((SeekBar) findViewById(R.id.seekbarResolution)).setProgress(1);
            ((SeekBar) findViewById(R.id.seekbarResolution)).setProgress(2);
            ((SeekBar) findViewById(R.id.seekbarResolution)).setProgress(projetoToSave.getResolucaoSave() - MIN_RESOLUTION_SAVE);
            setFinishOnTouchOutside(true);
            // The object retained by the previous instance goes to whichever field matches its
            // type, leaving the other null.
            videoSaver = getLastCustomNonConfigurationInstance() instanceof VideoSaver ? (VideoSaver) getLastCustomNonConfigurationInstance() : null;
            gifSaver = getLastCustomNonConfigurationInstance() instanceof GIFSaver ? (GIFSaver) getLastCustomNonConfigurationInstance() : null;


        } else {

            ((SeekBar) findViewById(R.id.seekbarResolution)).setProgress(1);
            ((SeekBar) findViewById(R.id.seekbarResolution)).setProgress(2);
            ((SeekBar) findViewById(R.id.seekbarResolution)).setProgress(projetoToSave.getResolucaoSave() - MIN_RESOLUTION_SAVE);
            setFinishOnTouchOutside(true);

            videoSaver = getLastCustomNonConfigurationInstance() instanceof VideoSaver ? (VideoSaver) getLastCustomNonConfigurationInstance() : null;
            gifSaver = getLastCustomNonConfigurationInstance() instanceof GIFSaver ? (GIFSaver) getLastCustomNonConfigurationInstance() : null;

        }

        if (videoSaver != null) {
            this.videoSaver = videoSaver;
            // The retained saver still points at the destroyed activity, so it is given this one;
            // a save in progress blocks outside-touch dismissal and shows the progress again.
            videoSaver.setContext(SaveActivity.this);
            if (videoSaver.isSalvando()) {
                setFinishOnTouchOutside(false);
                videoSaver.showProgress();
            }
        }
        this.gifSaver = gifSaver;
        if (gifSaver!= null)
            gifSaver.setContext(SaveActivity.this);
        // Same reattachment for a GIF save that survived the configuration change.
        if (gifSaver!= null && gifSaver.isSaveProcessRunning())
        {
            setFinishOnTouchOutside(false);
            if (gifSaver!= null)
                gifSaver.showProgress();
        }
        ((SeekBar)findViewById(R.id.seekbarSpeed)).setProgress(projetoToSave.getTimeSave()-2000);
        Log.d("TIME====>>", String.valueOf(projetoToSave.getTimeSave()));
        // Seeds mTimeSave, because the bar's listener sets it only after a drag.
        mTimeSave = projetoToSave.getTimeSave();
        ((TextView) findViewById(R.id.txtTimeSave)).setText(nf.format(projetoToSave.getTimeSave() / 1000.0f) + " " + getResources().getString(R.string.salvar_tempo_segundos));

    }

    /**
     * Implementa o método de capturar touch de components da view.
     */
    private final void initListner() {
        // All three buttons share onClick, which dispatches by view id.
        findViewById(R.id.txtSaveClose).setOnClickListener(this);
        findViewById(R.id.txtSave).setOnClickListener(this);
        findViewById(R.id.txtGIF).setOnClickListener(this);
    }


    /**
     * Persists the chosen settings, locks the window, and starts a GIFSaver that reports back
     * through GIFSaveListnerInt.
     */
    private final void saveGIF() {
        isGIF = true;

        projetoToSave.setResolutionSave(mResolutionSave);
        projetoToSave.setTimeSave(mTimeSave);
        projetoToSave.updateProjeto(databaseHandler);
        Log.d("TIME==>>", String.valueOf(projetoToSave.getTimeSave()));

        setFinishOnTouchOutside(false);
        // Fixes the orientation during the save; the listener callbacks switch back to SENSOR.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // Blocks all touches on the dialog until onSaved or onError clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        gifSaver = new GIFSaver(this, projetoToSave);
        gifSaver.setAnimationTime(projetoToSave.getTimeSave());

        if (gifSaver != null) {
            gifSaver.setResolution(projetoToSave.getResolucaoSave());
        }
        if (gifSaver != null) {
            gifSaver.setComLogo();
        }

        @NonNull File pathGif = Utils.getPublicAlbumStorageDirGif();
        getResources().getString(R.string.project_folder);
        // The file name is the project title followed by the current time in milliseconds, so
        // repeated saves do not share a name.
        File file = new File(pathGif.getPath() + "/" + projetoToSave.getTitle() + System.currentTimeMillis() + ".gif");
        Toast.makeText(this, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        if (gifSaver != null) {
            gifSaver.setSaveListener(new GIFSaveListnerInt());
        }


        // The logo bitmap is passed to the saver together with the output path.
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_manjacketphoto, null);


        if (gifSaver != null)
            gifSaver.execute(file.getPath(), waterMark);


    }

    @Override
    public void onDestroy() {
        // Calls finish from inside onDestroy before the superclass runs.
        finish();
        super.onDestroy();


    }


    @Override
    public void onBackPressed() {
        // Back never closes this dialog; it only shows a notice.
        Toast.makeText(this, "Cant go back during generating", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the active saver to the next instance; its progress display is dismissed here and
     * shown again by initViewAction if the save is still running.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (!isGIF) {
            if (videoSaver != null) {
                videoSaver.dismissProgress();
            }
            return videoSaver;
        } else {
            if (gifSaver != null) {
                gifSaver.dismissProgress();
            }
            return gifSaver;
        }


    }

    /**
     * Salva um vídeo mp4 com os dados escolhidos pelo usuário.
     */
    private final void saveVideo() {

        // Same sequence as saveGIF, but the saver also receives miWidth and miHeight, which the
        // resolution listener has set during initViewAction.
        isGIF = false;

        projetoToSave.setResolutionSave(mResolutionSave);
        projetoToSave.setTimeSave(mTimeSave);
        projetoToSave.updateProjeto(databaseHandler);
        Log.d("TIME==>>", String.valueOf(projetoToSave.getTimeSave()));

        setFinishOnTouchOutside(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        videoSaver = new VideoSaver(this, projetoToSave, miWidth, miHeight);
        videoSaver.setAnimationTime(projetoToSave.getTimeSave());

        videoSaver.setResolution(projetoToSave.getResolucaoSave());
        videoSaver.setComLogo(false);

        getResources().getString(R.string.project_folder);
        // Videos go to a public album folder named by the videos_folder string.
        @NonNull File pathVideo = Utils.getPublicAlbumStorageDir(getResources().getString(R.string.videos_folder));
        File file = new File(pathVideo.getPath() + "/" + projetoToSave.getTitle() + System.currentTimeMillis() + ".mp4");

        Log.d("PATH_EX=====>>", file.getAbsolutePath() + "  " + file.getPath());

        videoSaver.setSaveListener(new VideoSaveListnerInt());

        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_manjacketphoto, null);

        videoSaver.execute(file.getPath(), waterMark);



    }

    /**
     * Processamento de click do componentes da View.
     */
    @Override
    public void onClick(View v) {
        // Clicks within 3000 ms of the last accepted one are ignored, including Close, so a save
        // cannot be started twice.
        if (SystemClock.elapsedRealtime() - lastelapsedTime < 3000)
            return;
        lastelapsedTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.txtSaveClose: {
                finish();
                break;
            }
            case R.id.txtSave: {

                saveVideo();

                break;
            }
            case R.id.txtGIF: {

                saveGIF();
                break;
            }
        }

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public final void paintTextIdeal() {
    }

    /**
     * Rounds half up through Math.round after clamping to the int range, e.g. 473.5 gives 474; NaN
     * throws instead.
     */
    public final static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else {
            return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (value < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) Math.round(value));
        }
    }

    /**
     * Handles VideoSaver callbacks; only completion and failure have effects.
     */
    public final class VideoSaveListnerInt implements VideoSaver.VideoSaveListener {
        @Override
        public void onStartSave(int frameCount) {

        }

        @Override
        public void onSaving(int addFrameCount) {

        }

        @Override
        public void onSaved(File videoFile) {
            // Undoes the locks set in saveVideo so the dialog accepts input and rotates again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            setFinishOnTouchOutside(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Registers the new file with the media scanner, then clears the editor's selection
            // and resets its tool to 0.
            Utils.scanFile(SaveActivity.this, videoFile);

            ToolsController toolsController = ToolsController.getObject();
            toolsController.apagarSelecao();
            toolsController.setTypeTool(0);


            // Stores the path in Helper.FinalImagePath and opens ViewVideoActivity; this dialog is
            // not finished.
            Helper.FinalImagePath =videoFile.getAbsolutePath();
            Intent intent = new Intent(SaveActivity.this, ViewVideoActivity.class);
            intent.putExtra("video_path", videoFile.getAbsolutePath());
            startActivity(intent);

        }

        @Override
        public void onError(String recentTask) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // After a failure an outside touch may close the dialog again.
            setFinishOnTouchOutside(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Implementação do listener.
     */
    public final class GIFSaveListnerInt implements GIFSaver.VideoSaveListener {
        @Override
        public void onStartSave(int frameCount) {
        }

        @Override
        public void onSaving(int addFrameCount) {
        }

        @Override
        public void onSaved(File videoFile) {
            // Cleared so a later configuration change retains no finished saver.
            gifSaver = null;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            setFinishOnTouchOutside(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


            Utils.scanFile(SaveActivity.this, videoFile);
            ToolsController toolsController = ToolsController.getObject();
            toolsController.apagarSelecao();
            toolsController.setTypeTool(0);

            // With no ad loaded this starts CreationZoom and finishes at once; ViewGifActivity is
            // still started afterwards.
            showInterstitial();
            Intent intent = new Intent(SaveActivity.this, ViewGifActivity.class);
            intent.putExtra("video_path", videoFile.getAbsolutePath());
            startActivity(intent);
        }

        @Override
        public void onError(String recentTask) {

            // The toasts are posted to the UI thread: first the task message from the saver, then
            // a fixed notice.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), recentTask, Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "Gif not Save", Toast.LENGTH_LONG).show();
                }
            });
            // Undoes the save locks; an outside touch may close the dialog again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            setFinishOnTouchOutside(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }
    }


}
