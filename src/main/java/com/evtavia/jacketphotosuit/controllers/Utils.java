/*
 * Static helpers that split an image by a mask with Porter-Duff compositing, create the public
 * folders for saved videos and GIFs, and ask the media scanner to index a file. The two mask
 * methods are complementary: one keeps only the pixels outside the mask's opaque areas, the other
 * only those inside. Both results have the image's size.
 */
package com.evtavia.jacketphotosuit.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

public class Utils {

    /** A imagem sem a parte coberta pela máscara (as partes opacas da máscara). */
    public static Bitmap getImagemSemMascara(Bitmap imagem, Bitmap mascara, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(imagem.getWidth(), imagem.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(imagem, 0, 0, null);
        if (mascara != null)
            canvas.drawBitmap(mascara, 0, 0, paintModo(PorterDuff.Mode.DST_OUT));
        return bitmap;
    }

    /** Só a parte da imagem coberta pela máscara. */
    public static Bitmap getMascaraDaImagem(Bitmap imagem, Bitmap mascara, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(imagem.getWidth(), imagem.getHeight(), config);
        // With a null mask the result stays the new, fully transparent bitmap.
        if (mascara != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(imagem, 0, 0, null);
            // DST_IN keeps the image only where the mask has alpha, weighted by that alpha.
            canvas.drawBitmap(mascara, 0, 0, paintModo(PorterDuff.Mode.DST_IN));
        }
        return bitmap;
    }

    private static Paint paintModo(PorterDuff.Mode modo) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(modo));
        return paint;
    }

    /** Pasta dos vídeos: a que AlbumHelper.loadVideos lê. */
    public static File getPublicAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), albumName + File.separator + "Video");
        // Creates the folder and any missing parents. A folder that already exists is left as it
        // is.
        file.mkdirs();
        return file;
    }

    /** Pasta dos GIFs: a que AlbumHelper.loadGifString lê. */
    public static File getPublicAlbumStorageDirGif() {
        File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Movies/" + "Man Jacket Photo Suit" + " Videos");
        file.mkdirs();
        return file;
    }

    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
