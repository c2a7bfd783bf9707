package com.evtavia.jacketphotosuit.controllers;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class Utils {

    public static Bitmap getImagemSemMascara(Bitmap imagem, Bitmap mascara, Bitmap.Config config) {
        throw new UnsupportedOperationException("issue #7");
    }

    public static Bitmap getMascaraDaImagem(Bitmap imagem, Bitmap mascara, Bitmap.Config config) {
        throw new UnsupportedOperationException("issue #7");
    }

    public static File getPublicAlbumStorageDir(String albumName) {
        throw new UnsupportedOperationException("issue #7");
    }

    public static File getPublicAlbumStorageDirGif() {
        throw new UnsupportedOperationException("issue #7");
    }

    public static void scannFile(Context context, File file) {
        throw new UnsupportedOperationException("issue #7");
    }
}
