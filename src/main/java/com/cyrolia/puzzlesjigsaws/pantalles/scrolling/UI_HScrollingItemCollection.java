/*
 * A cell that shows a collection. It has a background whose transparency shows whether the
 * collection is downloaded, an image that fills the cell and is found by drawable name, and a
 * centred title. The image texture loads lazily on the first drawImg after construction or after
 * remove, and remove frees it again. getObject returns the Collection to the table when the cell
 * is tapped.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.scrolling;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class UI_HScrollingItemCollection extends UI_HScrollingItem{
    private final UI_image imageCollection;
    private final UI_text titol;
    private boolean textureLoaded;
    private final Collection collection;

    public UI_HScrollingItemCollection(int tamanyH, int tamanyV, float _r, float _g, float _b, final Collection _collection) {
        super(tamanyH, tamanyV, _r, _g, _b);
        collection = _collection;
        // A collection that is not downloaded gets alpha 0.6; a downloaded one gets alpha 0.3.
        if (!GameClass.getInstance().preferences.isDownloaded(_collection.idCollection)) {
            rectFondo.setColor(r,g,b,0.6f);
        } else {
            rectFondo.setColor(r,g,b,0.3f);
        }
        // The resource name is "collection" followed by the id, so id 3 looks up the drawable
        // collection3. getIdentifier returns 0 when no such drawable exists.
        final int resourceId = MyApplication.getAppContext().getResources().getIdentifier("collection"+_collection.idCollection, "drawable", MyApplication.getAppContext().getPackageName());
        this.imageCollection = new UI_image(rect,resourceId,true);

        titol = new UI_text(_collection.name, Constants.DEVICE_WIDTH/17f, tamanyH/2f, tamanyV*0.8f, Constants.CENTER_ALIGN);
        textureLoaded = false;
    }


    @Override
    public void drawRect() {
        rectFondo.draw();
    }

    @Override
    public void drawText() {
        titol.draw();
    }

    @Override
    public void drawImg() {
        if (!textureLoaded) {
            loadTexture();
        }
        imageCollection.draw();
    }

    public void loadTexture() {
        imageCollection.loadTexture();
        textureLoaded = true;
    }

    public Object getObject() {
        return collection;
    }

    public void remove() {
        imageCollection.removeTexture();
        textureLoaded = false;
    }
}
