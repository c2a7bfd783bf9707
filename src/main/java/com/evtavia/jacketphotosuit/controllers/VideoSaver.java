package com.evtavia.jacketphotosuit.controllers;

import android.content.Context;

import com.evtavia.jacketphotosuit.beans.Projeto;

import java.io.File;

public class VideoSaver {
    private Context mContext;
    private Projeto projeto;
    private int width;
    private int height;
    private int resolucao;
    private int animationTime;
    private boolean comLogo;
    private boolean salvando = false;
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
        this.width = width;
        this.height = height;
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
        throw new UnsupportedOperationException("issue #7");
    }

    public void dismissProgress() {
        throw new UnsupportedOperationException("issue #7");
    }

    /** Saves the MP4: objects[0] is the file path, objects[1] the logo bitmap. */
    public void execute(Object... objects) {
        throw new UnsupportedOperationException("issue #7");
    }
}
