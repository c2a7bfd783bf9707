/*
 * Renders a project's image as an animated GIF in an AsyncTask and writes it to a path.
 * onPreExecute works out the frame count from animation time and fps, then shows a progress
 * dialog. doInBackground scales the image and mask and builds a Delaunay mesh from the project's
 * points. For each frame it blends two time-shifted moving frames, overlays a static layer and
 * encodes the result. Progress, completion and failure go to the dialog and an optional
 * VideoSaveListener. Resolution, animation time and the listener must be set before execute,
 * because onPreExecute and doInBackground read them.
 */
package com.evtavia.jacketphotosuit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.evtavia.jacketphotosuit.Delaunay.Delaunay;
import com.evtavia.jacketphotosuit.beans.Ponto;
import com.evtavia.jacketphotosuit.beans.Projeto;
import com.evtavia.jacketphotosuit.controllers.FrameController;
import com.evtavia.jacketphotosuit.controllers.Utils;
import com.evtavia.jacketphotosuit.views.AnimatedGifEncoder;
import com.evtavia.jacketphotosuit.views.ShareClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * execute takes the output path as a String and a logo Bitmap as its second argument.
 */
public class GIFSaver extends AsyncTask<Object, Integer, Object> {
    private File videoFile;
    private Context mContext;
    private Projeto projeto;

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Length in pixels of the output's longer side; it defaults to the project's longer side.
     */
    private int resolucao;
    private int animationTime = 2000;
    private int fps = 30;
    /**
     * Set only in onPreExecute, from animationTime and fps.
     */
    private int totalFrames;

    private ProgressDialog dialog;

    private VideoSaveListener saveListener;
    /**
     * True from onPreExecute until onPostExecute or onCancelled runs.
     */
    private boolean isSaveProcessRunning = false;
    /**
     * Message of the exception that cancelled the task; onCancelled passes it to onError.
     */
    private String erro;

    public boolean isSaveProcessRunning() {
        return isSaveProcessRunning;
    }

    /**
     * The dialog is built once and reused while the field is non-null. NOT_TOUCH_MODAL lets
     * touches outside the dialog reach the window behind it, and KEEP_SCREEN_ON keeps the screen
     * on while it shows.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(mContext, R.style.MyDialog);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.setTitle("Generating GIF");
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        dialog.show();
    }

    public void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    public void setResolution(int resolution) {
        resolucao = resolution;
    }

    public void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    public void setSaveListener(VideoSaveListener videoSaveListener) {
        this.saveListener = videoSaveListener;
    }

    public GIFSaver(Context context, Projeto projeto) {
        mContext = context;
        this.projeto = projeto;
        // For example, a 1200×800 project defaults to 1200.
        resolucao = Math.max(projeto.getWidth(), projeto.getHeight());
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // With the defaults this is round(2000 * 30 / 1000) = 60 frames.
        totalFrames = Math.round((animationTime * fps) / 1000f);
        if (saveListener != null)
            saveListener.onStartSave(totalFrames);

        showProgress();//show progress
        isSaveProcessRunning = true;
    }

    @Override
    public Object doInBackground(Object... objects) {
        String savePath = (String) objects[0];
        Bitmap bmpWithLogo = null;
        if (objects.length > 1) {
            bmpWithLogo = (Bitmap) objects[1];
        }
        // An existing file at the path is deleted before rendering starts.
        videoFile = new File(savePath);
        if (videoFile.exists()) {
            videoFile.delete();
        }

        try {
            // The longer side gets resolucao and the shorter side keeps the aspect ratio; for
            // example, an 800×1200 project at 1200 gives posX = round(1200 * 0.667) = 800 and posY
            // = 1200. A square project takes the ratio branch on both sides, and ratio 1 gives
            // resolucao for both. Odd sizes are raised by one to be even.
            int posX = projeto.getWidth() > projeto.getHeight() ? resolucao : Math.round(resolucao * (projeto.getWidth() / (float) projeto.getHeight()));
            if (posX % 2 != 0) posX += 1;
            int posY = projeto.getWidth() < projeto.getHeight() ? resolucao : Math.round(resolucao * (projeto.getHeight() / (float) projeto.getWidth()));
            if (posY % 2 != 0) posY += 1;

            float rateLogo = (float) (bmpWithLogo.getHeight()) / (float) bmpWithLogo.getWidth();
            // 15% of the longer output side, never less than 80 px; a 400 px side gives 60, which
            // is raised to 80. The height keeps the logo's aspect ratio.
            float logoWidth = 0.15f * (posX > posY ? posX : posY);
            logoWidth = logoWidth >= 80 ? logoWidth : 80;
            int logoHeight = Math.round(logoWidth * rateLogo);
            Bitmap scaledLogoBmp = Bitmap.createScaledBitmap(bmpWithLogo, Math.round(logoWidth), logoHeight, true);

            Paint paintBitmap = new Paint();
            paintBitmap.setFilterBitmap(true);
            Paint paintFade = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintFade.setFilterBitmap(true);
            paintFade.setStyle(Paint.Style.FILL);
            paintFade.setColor(Color.WHITE);
            // Gradient runs from opaque white at x = 0 to fully transparent white at half the
            // output width.
            paintFade.setShader(new LinearGradient(0, scaledLogoBmp.getHeight(), posX / 2, scaledLogoBmp.getHeight(), Color.WHITE, Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));

            Bitmap bitmap = Bitmap.createScaledBitmap(projeto.getImagem(), posX, posY, true);
            // Output width over project width. The mask size and every point are scaled by it so
            // they line up with the scaled image.
            float scaleGeral = (posX) / (float) projeto.getWidth();
            Bitmap mask = projeto.getMascara() != null ? Bitmap.createScaledBitmap(projeto.getMascara(), Math.round(projeto.getMascara().getWidth() * scaleGeral), Math.round(projeto.getMascara().getHeight() * scaleGeral), true) : null;
            Delaunay delaunay = new Delaunay(Utils.getImagemSemMascara(bitmap, mask, Bitmap.Config.ARGB_8888));
            for (Ponto ponto : projeto.getListaPontos()) {
                delaunay.addPonto(ponto.getCopia(scaleGeral));
            }
            delaunay.setImagemDelaunay(Utils.getImagemSemMascara(bitmap, mask, Bitmap.Config.ARGB_8888));
            // A copy of the static triangle image with the mask image drawn on top; it is drawn
            // last in each frame, over the moving content.
            Bitmap bmpLinhas = Bitmap.createBitmap(delaunay.getTriangulosStatics(Bitmap.Config.ARGB_8888));
            Bitmap mascara = Utils.getMascaraDaImagem(bitmap, mask, Bitmap.Config.ARGB_8888);
            new Canvas(bmpLinhas).drawBitmap(mascara, 0, 0, null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            // One frame bitmap is reused. Each iteration draws over it, and addFrame reads it
            // before the next iteration draws again.
            Bitmap frame = Bitmap.createBitmap(posX, posY, Bitmap.Config.ARGB_8888);
            Canvas canvasFrame = new Canvas(frame);
            canvasFrame.drawBitmap(bitmap, 0, 0, null);

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            // Fixed at 30, which matches the default fps field.
            encoder.setFrameRate(30);
            encoder.start(outStream);
            for (int totalFrame = 0; totalFrame < totalFrames; totalFrame++) {
                // Time of this frame in ms; frame 15 at 30 fps is 500 ms. The second time is half
                // a cycle later, (500 + 1000) % 2000 = 1500.
                float tempo = totalFrame * 1000f / fps;
                float numeroFrames = animationTime / 2f;
                float tempoInicial = (tempo + numeroFrames) % animationTime;
                Bitmap frame1 = FrameController.getInstance().getFrameEmMovimento(delaunay, animationTime, fps, tempo, Bitmap.Config.ARGB_8888);
                Bitmap frame2 = FrameController.getInstance().getFrameEmMovimento(delaunay, animationTime, fps, tempoInicial, Bitmap.Config.ARGB_8888);
                paint.setAlpha(FrameController.getInstance().getAlpha(animationTime, tempo));
                canvasFrame.drawBitmap(frame1, 0, 0, null);
                paint.setAlpha(FrameController.getInstance().getAlpha(animationTime, tempoInicial));
                // frame2 is blended over the opaque frame1 using the alpha for its shifted time.
                canvasFrame.drawBitmap(frame2, 0, 0, paint);
                canvasFrame.drawBitmap(bmpLinhas, 0, 0, null);
                encoder.addFrame(frame);
                // Sends the zero-based frame index and the total frame count.
                publishProgress(totalFrame, totalFrames);
            }
            encoder.finish();
            // Recycles every bitmap held in ShareClass.foBitmapList once encoding is done.
            for (int i = 0; i < ShareClass.foBitmapList.size(); i++) {
                ShareClass.foBitmapList.get(i).recycle();
            }
            // The whole GIF is kept in memory and written in one go. A write failure records the
            // message and cancels, so onCancelled runs instead of onPostExecute.
            try (FileOutputStream fos = new FileOutputStream(new File(videoFile.getAbsolutePath()))) {
                fos.write(outStream.toByteArray());
            } catch (Exception e) {
                erro = e.getMessage();
                cancel(true);
            }

        } catch (Exception e) {
            // Any failure while rendering cancels the task, and the message is passed on through
            // onCancelled.
            e.printStackTrace();
            Log.d("TAG897-->", "doInBackground: "+e.getMessage());
            erro = e.getMessage();
            cancel(true);
        }
        return null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        dismissProgress();
        isSaveProcessRunning = false;
        if (saveListener != null) {
            saveListener.onError(erro != null ? erro : "Cancelado");
        }
    }

    @Override
    public void onProgressUpdate(Integer... i) {
        super.onProgressUpdate(i);
        if (dialog != null)
            dialog.setProgress(Math.round((float) (i[0] + 1) / totalFrames * 100f));

        if (saveListener != null) {
            saveListener.onSaving(i[0] + 1);
            Log.i("INFO", "SALVANDO FRAME " + (i[0] + 1) + " DE " + i[1]);
        }
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);

        // mContext is cast to Activity, so it must be one. The dialog is nulled either way, so the
        // next showProgress builds a new dialog.
        if (!((Activity) mContext).isFinishing()) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
        dialog = null;
        isSaveProcessRunning = false;
        if (saveListener != null) {
            saveListener.onSaved(videoFile);
        }

    }

    public void setComLogo() {

    }

    /**
     * onStartSave gets the total frame count, onSaving a one-based frame count, onSaved the
     * written file and onError a message.
     */
    public interface VideoSaveListener {
        void onStartSave(int frames);

        void onSaving(int frames);

        void onSaved(File file);

        void onError(String message);
    }
}
