/*
 * Triangulates the added points together with the four image corners by Bowyer-Watson, and caches
 * the triangle list until a point is added or the image is replaced. getTriangulos builds the mesh
 * lazily, and getTriangulosStatics draws from that same cache. It paints the image only into
 * triangles whose three corners do not move.
 */
package com.evtavia.jacketphotosuit.Delaunay;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.evtavia.jacketphotosuit.beans.Ponto;

import java.util.ArrayList;

/** Triangulação de Delaunay (Bowyer-Watson) dos pontos e dos cantos da imagem. */
public class Delaunay {
    private Bitmap imagemDelaunay;
    private final ArrayList<Ponto> pontos = new ArrayList<>();
    /**
     * Cached mesh; null means stale, and both addPonto and setImagemDelaunay reset it.
     */
    private ArrayList<Ponto[]> triangulos;

    public Delaunay(Bitmap imagemDelaunay) {
        this.imagemDelaunay = imagemDelaunay;
    }

    public void setImagemDelaunay(Bitmap imagemDelaunay) {
        this.imagemDelaunay = imagemDelaunay;
        triangulos = null;
    }

    public Bitmap getImagemDelaunay() {
        return imagemDelaunay;
    }

    public void addPonto(Ponto ponto) {
        pontos.add(ponto);
        triangulos = null;
    }

    public ArrayList<Ponto[]> getTriangulos() {
        if (triangulos != null)
            return triangulos;
        // m = 100 * (w + h) makes a super-triangle far larger than the image: for a 100x50 image m
        // = 15000, giving corners (-15000,-15000), (60000,-15000) and (-15000,60000).
        float w = imagemDelaunay.getWidth(), h = imagemDelaunay.getHeight(), m = 100 * (w + h);
        Ponto[] superTriangulo = {new Ponto(-m, -m), new Ponto(4 * m, -m), new Ponto(-m, 4 * m)};
        ArrayList<Ponto> todos = new ArrayList<>(pontos);
        // The corners are inserted after the user points, so the mesh always spans the whole
        // bitmap rectangle.
        todos.add(new Ponto(0, 0));
        todos.add(new Ponto(w, 0));
        todos.add(new Ponto(0, h));
        todos.add(new Ponto(w, h));
        triangulos = new ArrayList<>();
        triangulos.add(superTriangulo);
        for (Ponto p : todos) {
            ArrayList<Ponto[]> ruins = new ArrayList<>();
            // Every triangle whose circumcircle holds p becomes invalid once p is inserted.
            for (Ponto[] t : triangulos)
                if (noCircuncirculo(t, p))
                    ruins.add(t);
            ArrayList<Ponto[]> borda = new ArrayList<>();
            for (Ponto[] t : ruins)
                for (int i = 0; i < 3; i++) {
                    Ponto a = t[i], b = t[(i + 1) % 3];
                    boolean compartilhada = false;
                    // An edge shared with another bad triangle lies inside the cavity; only edges
                    // owned by a single bad triangle form its boundary, and each of them is joined
                    // to p.
                    for (Ponto[] o : ruins)
                        compartilhada |= o != t && contem(o, a) && contem(o, b);
                    if (!compartilhada)
                        borda.add(new Ponto[]{a, b});
                }
            // Arrays compare by identity, so removeAll drops exactly the bad triangle objects.
            triangulos.removeAll(ruins);
            for (Ponto[] aresta : borda)
                triangulos.add(new Ponto[]{aresta[0], aresta[1], p});
        }
        // Triangles touching a super-triangle vertex are dropped last; walking the list backwards
        // keeps the indices valid while removing.
        for (Ponto s : superTriangulo)
            for (int i = triangulos.size() - 1; i >= 0; i--)
                if (contem(triangulos.get(i), s))
                    triangulos.remove(i);
        return triangulos;
    }

    /** A imagem desenhada só sobre os triângulos em que nenhum canto se move. */
    public Bitmap getTriangulosStatics(Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(imagemDelaunay.getWidth(), imagemDelaunay.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        // With CLAMP the shader maps the image at its own coordinates, so each triangle path is
        // filled with the matching part of the image.
        paint.setShader(new BitmapShader(imagemDelaunay, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        for (Ponto[] t : getTriangulos()) {
            // A triangle with any moving corner is skipped and stays transparent.
            if (!t[0].isFixo() || !t[1].isFixo() || !t[2].isFixo())
                continue;
            Path path = new Path();
            path.moveTo(t[0].getX(), t[0].getY());
            path.lineTo(t[1].getX(), t[1].getY());
            path.lineTo(t[2].getX(), t[2].getY());
            path.close();
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    /**
     * Compares by reference, not by coordinates: two Ponto objects at the same place count as
     * different vertices.
     */
    private static boolean contem(Ponto[] t, Ponto p) {
        return t[0] == p || t[1] == p || t[2] == p;
    }

    private static boolean noCircuncirculo(Ponto[] t, Ponto p) {
        double ax = t[0].getX() - p.getX(), ay = t[0].getY() - p.getY();
        double bx = t[1].getX() - p.getX(), by = t[1].getY() - p.getY();
        double cx = t[2].getX() - p.getX(), cy = t[2].getY() - p.getY();
        // In-circle determinant with p moved to the origin; its sign depends on the triangle's
        // winding as well as on where p lies.
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        double orientacao = (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
        // Normalises the winding: p counts as inside when det has the sign of the orientation, and
        // a degenerate triangle (orientation 0) needs det < 0.
        return orientacao > 0 ? det > 0 : det < 0;
    }
}
