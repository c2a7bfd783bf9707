/*
 * Keeps one lazily created shared instance holding the current tool code and a list of selected
 * points; setTypeTool replaces the tool and apagarSelecao empties the list.
 */
package com.evtavia.jacketphotosuit.controllers;

import com.evtavia.jacketphotosuit.beans.Ponto;

import java.util.ArrayList;

/** Ferramenta em uso e pontos selecionados. */
public class ToolsController {
    private static ToolsController object;
    private int typeTool;
    private final ArrayList<Ponto> selecao = new ArrayList<>();

    public static ToolsController getObject() {
        if (object == null)
            object = new ToolsController();
        return object;
    }

    public void setTypeTool(int typeTool) {
        this.typeTool = typeTool;
    }

    public void apagarSelecao() {
        selecao.clear();
    }
}
