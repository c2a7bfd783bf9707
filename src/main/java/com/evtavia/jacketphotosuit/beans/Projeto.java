package com.evtavia.jacketphotosuit.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtavia.jacketphotosuit.database.DatabaseHandler;

import java.util.ArrayList;

public class Projeto implements Parcelable {
    private long id;
    private String title;
    private int width;
    private int height;
    private int resolucaoSave;
    private int timeSave;
    private Bitmap imagem;
    private Bitmap mascara;
    private ArrayList<Ponto> listaPontos = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getResolucaoSave() {
        return resolucaoSave;
    }

    public void setResolutionSave(int resolucaoSave) {
        this.resolucaoSave = resolucaoSave;
    }

    public int gateTimeSave() {
        return timeSave;
    }

    public void setTimeSave(int timeSave) {
        this.timeSave = timeSave;
    }

    public Bitmap getImagem() {
        return imagem;
    }

    public Bitmap getMascara() {
        return mascara;
    }

    public ArrayList<Ponto> getListaPontos() {
        return listaPontos;
    }

    public void reloadBitmapUri(Context context, DatabaseHandler databaseHandler) {
        throw new UnsupportedOperationException("issue #7");
    }

    public void updateProjeto(DatabaseHandler databaseHandler) {
        throw new UnsupportedOperationException("issue #7");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new UnsupportedOperationException("issue #7");
    }

    public static final Creator<Projeto> CREATOR = new Creator<Projeto>() {
        @Override
        public Projeto createFromParcel(Parcel source) {
            throw new UnsupportedOperationException("issue #7");
        }

        @Override
        public Projeto[] newArray(int size) {
            return new Projeto[size];
        }
    };
}
