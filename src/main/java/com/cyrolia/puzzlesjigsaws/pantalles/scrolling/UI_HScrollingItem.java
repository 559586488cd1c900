/*
 * Abstract cell for a horizontally scrolling strip. It holds a rectangle the size of the item at
 * origin (0,0) and an opaque background in the given colour. Subclasses recolour that background
 * and add their own rectangle, image and text passes.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.scrolling;

import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;

abstract class UI_HScrollingItem {
    final CGRect rect;
    /**
     * The colour is kept so that subclasses can set the background again with a different alpha.
     */
    final float r, g, b;
    final UI_rect rectFondo;

    UI_HScrollingItem(int tamanyH, int tamanyV, float _r, float _g, float _b) {
        super();
        r = _r; g = _g; b = _b;
        rect = new CGRect(0,0,tamanyH, tamanyV);
        rectFondo = new UI_rect(rect,r,g,b,1);
    }

    public abstract void drawRect();
    public abstract void drawText();
    public abstract void drawImg();

    public void draw() {
        rectFondo.draw();
    }
    public abstract void loadTexture();
    public abstract void remove();
    public float getWidth() {
        return rect.sizeX;
    }

    public abstract Object getObject();
}
