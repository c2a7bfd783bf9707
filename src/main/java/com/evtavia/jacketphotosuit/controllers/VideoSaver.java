/*
 * Renders the project's point animation into an H.264 MP4 on a background thread, reporting
 * progress to a dialog and an optional listener. onPreExecute derives the frame count from
 * animationTime and fps, so setAnimationTime must be called before execute. Each frame blends two
 * deformed frames half a loop apart, then lays the static triangles and the masked part on top. An
 * exception stores its message and cancels the task, so onCancelled runs in place of
 * onPostExecute.
 */
package com.evtavia.jacketphotosuit.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.evtavia.jacketphotosuit.Delaunay.Delaunay;
import com.evtavia.jacketphotosuit.R;
import com.evtavia.jacketphotosuit.beans.Ponto;
import com.evtavia.jacketphotosuit.beans.Projeto;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;

/** Salva a animação do projeto em um MP4 H.264 (jcodec), com os mesmos quadros do GIFSaver. */
public class VideoSaver extends AsyncTask<Object, Integer, Object> {
    private Context mContext;
    private Projeto projeto;
    private File videoFile;
    private int width;
    private int height;
    private int resolucao;
    private int animationTime = 2000;
    private int fps = 30;
    private int totalFrames;
    private boolean comLogo;
    private boolean salvando = false;
    private String erro;
    private ProgressDialog dialog;
    private VideoSaveListener saveListener;

    public interface VideoSaveListener {
        void onStartSave(int frames);

        void onSaving(int frames);

        void onSaved(File file);

        void onError(String message);
    }

    public VideoSaver(Context context, Projeto projeto, int width, int height) {
        this.mContext = context;
        this.projeto = projeto;
        // An odd side grows by one: 641 + 641 % 2 = 642, while 640 stays 640.
        this.width = width + width % 2; // H.264 4:2:0 precisa de lados pares
        this.height = height + height % 2;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    public void setResolution(int resolution) {
        this.resolucao = resolution;
    }

    public void setComLogo(boolean comLogo) {
        this.comLogo = comLogo;
    }

    public void setSaveListener(VideoSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public boolean isSalvando() {
        return salvando;
    }

    public void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(mContext, R.style.MyDialog);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.setTitle("Generating Video");
            dialog.setCanceledOnTouchOutside(false);
            // NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
            // KEEP_SCREEN_ON holds the screen on while frames encode.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        dialog.show();
    }

    public void dismissProgress() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onPreExecute() {
        // With the defaults of 2000 ms and 30 fps this is round(60000 / 1000f) = 60 frames.
        totalFrames = Math.round((animationTime * fps) / 1000f);
        if (saveListener != null)
            saveListener.onStartSave(totalFrames);
        showProgress();
        salvando = true;
    }

    /** objects[0]: caminho do arquivo (objects[1], o logo, não é desenhado, como no GIFSaver). */
    @Override
    public Object doInBackground(Object... objects) {
        videoFile = new File((String) objects[0]);
        if (videoFile.exists())
            videoFile.delete();
        try {
            Bitmap bitmap = Bitmap.createScaledBitmap(projeto.getImagem(), width, height, true);
            // Each point copy is scaled by output width over project width so the points line up
            // with the scaled bitmap. For example, a 1080-wide project saved at 540 gives 0.5.
            float scaleGeral = width / (float) projeto.getWidth();
            Bitmap mask = projeto.getMascara() != null ? Bitmap.createScaledBitmap(projeto.getMascara(), width, height, true) : null;
            // The triangles warp only the unmasked part. The masked part goes into bmpLinhas and
            // is pasted unchanged over every frame.
            Delaunay delaunay = new Delaunay(Utils.getImagemSemMascara(bitmap, mask, Bitmap.Config.ARGB_8888));
            for (Ponto ponto : projeto.getListaPontos())
                delaunay.addPonto(ponto.getCopia(scaleGeral));
            Bitmap bmpLinhas = delaunay.getTriangulosStatics(Bitmap.Config.ARGB_8888);
            new Canvas(bmpLinhas).drawBitmap(Utils.getMascaraDaImagem(bitmap, mask, Bitmap.Config.ARGB_8888), 0, 0, null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvasFrame = new Canvas(frame);
            // The scaled photo is drawn once as the base. Every frame is painted over the previous
            // one on this same bitmap, so areas no triangle covers keep earlier content.
            canvasFrame.drawBitmap(bitmap, 0, 0, null);

            AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(videoFile, fps);
            try {
                for (int totalFrame = 0; totalFrame < totalFrames; totalFrame++) {
                    // Frame k sits at k * 1000 / fps ms, and tempoInicial is that instant shifted
                    // half a loop. At 2000 ms and 30 fps, frame 45 is 1500 ms and its shifted time
                    // is (1500 + 1000) % 2000 = 500 ms.
                    float tempo = totalFrame * 1000f / fps;
                    float tempoInicial = (tempo + animationTime / 2f) % animationTime;
                    Bitmap frame1 = FrameController.getInstance().getFrameEmMovimento(delaunay, animationTime, fps, tempo, Bitmap.Config.ARGB_8888);
                    Bitmap frame2 = FrameController.getInstance().getFrameEmMovimento(delaunay, animationTime, fps, tempoInicial, Bitmap.Config.ARGB_8888);
                    canvasFrame.drawBitmap(frame1, 0, 0, null);
                    // At a shifted time of 500 ms in a 2000 ms loop, getAlpha gives round(255 * (1
                    // - |0.5 - 1|)) = 128. At shifted time 0 it is 0, so frame2 vanishes exactly
                    // where its motion jumps back.
                    paint.setAlpha(FrameController.getInstance().getAlpha(animationTime, tempoInicial));
                    canvasFrame.drawBitmap(frame2, 0, 0, paint);
                    canvasFrame.drawBitmap(bmpLinhas, 0, 0, null);
                    encoder.encodeImage(frame);
                    // Both moving frames are new bitmaps on every pass. Recycling frees their
                    // pixel memory right away.
                    frame1.recycle();
                    frame2.recycle();
                    publishProgress(totalFrame, totalFrames);
                }
            } finally {
                // finish is called even when encoding a frame throws.
                encoder.finish();
            }
        } catch (Exception e) {
            Log.d("VideoSaver", "doInBackground: " + e.getMessage(), e);
            erro = e.getMessage();
            cancel(true);
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... i) {
        if (dialog != null)
            dialog.setProgress(Math.round((float) (i[0] + 1) / totalFrames * 100f));
        if (saveListener != null)
            saveListener.onSaving(i[0] + 1);
    }

    @Override
    public void onCancelled() {
        dismissProgress();
        dialog = null;
        salvando = false;
        if (saveListener != null)
            saveListener.onError(erro != null ? erro : "Cancelado");
    }

    @Override
    public void onPostExecute(Object o) {
        // mContext is cast to Activity, so it must be one. The dialog is dismissed only while that
        // activity is not finishing.
        if (!((Activity) mContext).isFinishing())
            dismissProgress();
        dialog = null;
        salvando = false;
        if (saveListener != null)
            saveListener.onSaved(videoFile);
    }
}
