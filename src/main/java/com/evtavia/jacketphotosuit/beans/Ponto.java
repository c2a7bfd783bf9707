package com.evtavia.jacketphotosuit.beans;

public class Ponto {

    public Ponto getCopia(float escala) {
        throw new UnsupportedOperationException("issue #7");
    }
}
