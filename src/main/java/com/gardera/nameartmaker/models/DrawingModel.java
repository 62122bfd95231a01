/*
 * Holds one eraser-mode flag, reachable through either the public field or the getter and setter.
 */
package com.gardera.nameartmaker.models;

public class DrawingModel {
    public boolean eraserMode;

    public DrawingModel(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }
}
