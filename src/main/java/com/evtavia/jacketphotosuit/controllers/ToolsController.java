package com.evtavia.jacketphotosuit.controllers;

public class ToolsController {
    private int typeTool;

    public static ToolsController getObject() {
        throw new UnsupportedOperationException("issue #7");
    }

    public void setTypeTool(int typeTool) {
        this.typeTool = typeTool;
    }

    public void apagarSelecao() {
        throw new UnsupportedOperationException("issue #7");
    }
}
