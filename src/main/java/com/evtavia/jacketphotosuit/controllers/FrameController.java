package com.evtavia.jacketphotosuit.controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.evtavia.jacketphotosuit.Delaunay.Delaunay;
import com.evtavia.jacketphotosuit.beans.Ponto;

/** Desenha os quadros da animação. */
public class FrameController {
    private static FrameController instance;

    public static FrameController getInstance() {
        if (instance == null)
            instance = new FrameController();
        return instance;
    }

    /**
     * A imagem deformada triângulo a triângulo, com cada ponto que se move avançado no seu
     * caminho na fração tempo / animationTime do loop.
     */
    public Bitmap getFrameEmMovimento(Delaunay delaunay, int animationTime, int fps, float tempo, Bitmap.Config config) {
        Bitmap imagem = delaunay.getImagemDelaunay();
        Bitmap frame = Bitmap.createBitmap(imagem.getWidth(), imagem.getHeight(), config);
        Canvas canvas = new Canvas(frame);
        BitmapShader shader = new BitmapShader(imagem, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(false); // triângulos vizinhos sem costura
        paint.setFilterBitmap(true);
        paint.setShader(shader);
        // Fraction of the loop already run, e.g. tempo 500 of animationTime 2000 gives 0.25, a
        // quarter of the way from each point to its final position; points whose final position
        // equals the start stay fixed.
        float fracao = tempo / animationTime;
        Matrix matrix = new Matrix();
        float[] origem = new float[6], destino = new float[6];
        for (Ponto[] t : delaunay.getTriangulos()) {
            for (int i = 0; i < 3; i++) {
                origem[2 * i] = t[i].getX();
                origem[2 * i + 1] = t[i].getY();
                destino[2 * i] = t[i].getX() + (t[i].getXFinal() - t[i].getX()) * fracao;
                destino[2 * i + 1] = t[i].getY() + (t[i].getYFinal() - t[i].getY()) * fracao;
            }
            // Three point pairs give the affine map from the original triangle to the moved one;
            // it fails for a collinear triangle, which is skipped rather than drawn with the
            // previous matrix.
            if (!matrix.setPolyToPoly(origem, 0, destino, 0, 3))
                continue;
            // The shader reads the unmoved image through this map, so each triangle's texture
            // follows its corners.
            shader.setLocalMatrix(matrix);
            Path path = new Path();
            path.moveTo(destino[0], destino[1]);
            path.lineTo(destino[2], destino[3]);
            path.lineTo(destino[4], destino[5]);
            path.close();
            canvas.drawPath(path, paint);
        }
        return frame;
    }

    /**
     * Opacidade do quadro do tempo dado na mistura com o quadro meio loop adiante: 0 no início e no
     * fim do loop (onde o movimento salta), 255 no meio; assim o loop não tem costura.
     */
    public int getAlpha(int animationTime, float tempo) {
        // Example with animationTime 2000: tempo 500 gives 1 - |0.5 - 1| = 0.5, so 128; tempo 0
        // and 2000 give 0, and tempo 1000 gives 255.
        return Math.round(255 * (1 - Math.abs(2 * tempo / animationTime - 1)));
    }
}
