package com.evtavia.jacketphotosuit.beans;

/**
 * Um ponto da imagem e o lugar para onde ele vai em um loop da animação.
 * Uma âncora não se move: o fim é o próprio ponto.
 */
public class Ponto {
    private final float x;
    private final float y;
    private final float xFinal;
    private final float yFinal;

    public Ponto(float x, float y, float xFinal, float yFinal) {
        this.x = x;
        this.y = y;
        this.xFinal = xFinal;
        this.yFinal = yFinal;
    }

    /** Âncora. */
    public Ponto(float x, float y) {
        this(x, y, x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getXFinal() {
        return xFinal;
    }

    public float getYFinal() {
        return yFinal;
    }

    /**
     * The comparison is exact, so a point is fixed only when its end equals its start precisely.
     */
    public boolean isFixo() {
        return x == xFinal && y == yFinal;
    }

    /**
     * Start and end are scaled by the same factor, so a fixed point stays fixed.
     */
    public Ponto getCopia(float escala) {
        return new Ponto(x * escala, y * escala, xFinal * escala, yFinal * escala);
    }
}
