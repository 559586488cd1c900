/*
 * A cell for a recently played puzzle, built from a key string made of a puzzle id, an underscore
 * and a difficulty index. It draws a background and a thumbnail with a black frame at the left. To
 * the right of the thumbnail it draws the completion percentage for that difficulty and a
 * difficulty label. The thumbnail texture loads on demand in drawImg and is freed by remove.
 * getObject returns the key string unchanged.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.scrolling;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class UI_HScrollingItemRecent extends UI_HScrollingItem{
    private final UI_image imgLittle;
    private final String puzzleHdrStr;
    private final UI_text percent, difficulty;
    private final UI_rect imgBorde;
    private boolean textureLoaded;

    public UI_HScrollingItemRecent(int tamanyH, int tamanyV, float _r, float _g, float _b, final String _puzzleHdrStr) {
        super(tamanyH, tamanyV, _r, _g, _b);
        rectFondo.setColor(r,g,b,0.6f);

        puzzleHdrStr =_puzzleHdrStr;
        // chunks[0] is the puzzle id and chunks[1] is the difficulty, so "key_1" gives id "key" at
        // difficulty 1. A string with no underscore has no chunks[1] and throws.
        final String chunks[] = puzzleHdrStr.split("_");
        final Collection selectedCollection = GameClass.getInstance().llistaPuzzles.getCollectionByIdPuzzle(chunks[0]);
        final int dificultat = Integer.parseInt(chunks[1]);
        final PuzzleHdr puzzleHdr = GameClass.getInstance().llistaPuzzles.getHdrById(chunks[0]);

        // Collections that are not the user's own use a drawable named after the lower-cased image
        // file plus "_little". Own collections load a file named imgFile plus "_little.jpg".
        if (!selectedCollection.isOwn()) {
            final int idRes = MyApplication.getAppContext().getResources().getIdentifier(puzzleHdr.imgFile.toLowerCase()+"_little", "drawable", MyApplication.getAppContext().getPackageName());
            // The thumbnail is inset by 8% of the cell height, is 84% of that height tall and has
            // a 2:3 width-to-height ratio. For a height of 300 that gives origin (24,24) and size
            // 168 by 252.
            this.imgLittle = new UI_image(new CGRect(tamanyV*0.08f, tamanyV*0.08f, (float) (tamanyV*0.84f*320.0/480.0), tamanyV*0.84f), idRes, true);
        } else {
            this.imgLittle = new UI_image(new CGRect(tamanyV*0.08f, tamanyV*0.08f, (float) (tamanyV*0.84f*320.0/480.0), tamanyV*0.84f), puzzleHdr.imgFile+"_little.jpg", true);
        }
        textureLoaded = false;

        // The black frame is one unit larger than the thumbnail on each side, so it shows as a
        // one-unit outline around it.
        imgBorde = new UI_rect(new CGRect(tamanyV*0.08f-1f, tamanyV*0.08f-1f, (float) (tamanyV*0.84f*320.0/480.0+2.0), tamanyV*0.84f +2f), 0f,0f,0f,1f);

        // Both text lines start 10% beyond the thumbnail's right edge: (24+168)*1.1 = 211.2 for a
        // height of 300.
        percent = new UI_text(puzzleHdr.getCompletatActual(dificultat)+"%", tamanyH/7f, (tamanyV*0.08f + (tamanyV*0.84f*320f/480f))*1.1f, tamanyV/2f, Constants.LEFT_ALIGN);
        if (puzzleHdr.isSuperPuzzle()) {
            difficulty = new UI_text(puzzleHdr.getDifficultyString(), tamanyH/9f, (tamanyV*0.08f + (tamanyV*0.84f*320f/480f))*1.1f, tamanyV/3f, Constants.LEFT_ALIGN);
        } else {
            // Index 0 is shown as easy, 1 as medium, and any other value as hard.
            if (dificultat == 0) difficulty = new UI_text(MyApplication.getAppContext().getResources().getString(R.string.easy), tamanyH/9f, (tamanyV*0.08f + (tamanyV*0.84f*320f/480f))*1.1f, tamanyV/3f, Constants.LEFT_ALIGN);
            else if (dificultat == 1) difficulty = new UI_text(MyApplication.getAppContext().getResources().getString(R.string.medium), tamanyH/9f, (tamanyV*0.08f + (tamanyV*0.84f*320f/480f))*1.1f, tamanyV/3f, Constants.LEFT_ALIGN);
            else difficulty = new UI_text(MyApplication.getAppContext().getResources().getString(R.string.hard), tamanyH/9f, (tamanyV*0.08f + (tamanyV*0.84f*320f/480f))*1.1f, tamanyV/3f, Constants.LEFT_ALIGN);
        }
    }

    public void loadTexture() {
        imgLittle.loadTexture();
        textureLoaded = true;
    }

    public void remove() {
        imgLittle.removeTexture();
        textureLoaded = false;
    }

    @Override
    public void drawRect() {
        rectFondo.draw();
        imgBorde.draw();
    }

    @Override
    public void drawText() {
        percent.draw();
        difficulty.draw();
    }

    @Override
    public void drawImg() {
        if (!textureLoaded) loadTexture();
        imgLittle.draw();
    }

    public Object getObject() {
        return puzzleHdrStr;
    }
}
