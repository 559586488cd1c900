/*
 * A horizontal strip of cells that the user drags sideways. It keeps scrolling with inertia after
 * release, overshoots at either end like a rubber band and eases back, and shows a scroll
 * indicator that fades. setData fills the strip. actionDown, actionMove and actionUp change the
 * shared offset, selected flag and velocity. update, run once per frame, applies inertia,
 * bounce-back and the indicator fade. Each draw pass translates OpenGL to the strip, draws only
 * the cells on screen, then undoes the translation.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.scrolling;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;
import com.cyrolia.puzzlesjigsaws.utils.VertexUtils;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class UI_HScrollingTable {
    private final UI_rect fondo;
    private final UI_rect borde;
    private final CGRect rectTaula;
    private final CGRect rectBorde;
    private final ArrayList<UI_HScrollingItem> items;
    private float touchedPositionX;
    private float touchedPositionY;
    private boolean selected;
    private float lastX;
    private float velocity;
    /**
     * This is true from a press inside the strip until the finger moves more than 10 units away.
     * Only a release while it is still true counts as a tap.
     */
    private boolean possibleTouch;

    private final int tempsTotalBouncing;
    /**
     * The scroll position in pixels; content is drawn shifted left by this amount. The valid range
     * runs from minOffset (0) to maxOffset, and values outside it are overshoot.
     */
    private float offset;
    private float minOffset;
    private float maxOffset;
    private float offsetTouched;
    private float posInicialBouncing;
    private int tempsBouncing;
    private ShortBuffer scrollingVertexBuffer;
    private float scrollingAlpha;
    private final int posicioVertical;
    private final int tamanyVertical;
    private int tamanyItem;
    private float auxX;
    private float auxY;

    public UI_HScrollingTable(int _posicioVertical, int _tamanyVertical) {
        posicioVertical = _posicioVertical;
        tamanyVertical = _tamanyVertical;
        rectTaula = new CGRect(0,posicioVertical, Constants.DEVICE_WIDTH, tamanyVertical);
        rectBorde = new CGRect(-1,posicioVertical-1, Constants.DEVICE_WIDTH+2, tamanyVertical+2);
        fondo = new UI_rect(rectTaula, 1, 227f/255f, 163f/255f, 1);
        borde = new UI_rect(rectBorde, 0, 0, 0, 1);
        items = new ArrayList<UI_HScrollingItem>();
        touchedPositionX = 0;
        touchedPositionY = 0;
        selected = false;
        this.velocity = 0;
        tempsTotalBouncing = 20;
        offset = 0;
        minOffset = 0;
        scrollingVertexBuffer = VertexUtils.getShortBuffer(new CGRect(0,posicioVertical+tamanyVertical-(tamanyVertical/25f)-(tamanyVertical/50f),Constants.DEVICE_WIDTH/maxOffset*Constants.DEVICE_WIDTH,tamanyVertical/25f));
    }


    /**
     * IMPORTANT, només pot rebre Strings o Collections
     */
    public void setData(final ArrayList<?> data) {
        // Only the first element decides which kind of cell is built. An empty list takes the
        // collection branch and adds nothing. Items are appended to any already present, so remove
        // has to run first to replace the contents.
        if (data.size() > 0 && data.get(0).getClass().equals(String.class)) {
            // Recent cells are 1/1.8 of the screen width, so a 1080-wide screen shows 1.8 of them.
            tamanyItem = (int) (Constants.DEVICE_WIDTH/1.8f);
            for(Object o: data) {
                final String newJigsaw = (String) o;
                // The colour index here is (items.size()+1)%6, one ahead of the Collection
                // branch's i%6. actionUp stores the same index as selectedColor.
                UI_HScrollingItemRecent item = new UI_HScrollingItemRecent(tamanyItem,tamanyVertical, Constants.colors.get((items.size() + 1) % 6).getFloatR(), Constants.colors.get((items.size() + 1) % 6).getFloatG(), Constants.colors.get((items.size() + 1) % 6).getFloatB(), newJigsaw);
                items.add(item);
            }
        } else {
            // Collection cells keep a 40:26 width-to-height ratio, for example 400 wide in a strip
            // 260 high.
            tamanyItem = (int) (tamanyVertical*40f/26f);
            for(int i = 0; i < data.size(); i++) {
                final Collection newCollection = (Collection) data.get(i);
                UI_HScrollingItemCollection item = new UI_HScrollingItemCollection(tamanyItem,tamanyVertical, Constants.colors.get(i%6).getFloatR(), Constants.colors.get(i%6).getFloatG(), Constants.colors.get(i%6).getFloatB(), newCollection);
                items.add(item);
            }
        }
        // The furthest the content can scroll is the total cell width minus one screen, or 0 when
        // everything fits.
        maxOffset = getMaxWidth()-Constants.DEVICE_WIDTH;
        if (maxOffset < 0) maxOffset = 0;

        if (scrollingVertexBuffer != null) ((Buffer) scrollingVertexBuffer).clear();
        this.velocity = 0;
        // The indicator's width is the visible fraction of the content times the screen width:
        // 1000 of 4000 gives 250. Its height is 1/25 of the strip, and it sits half its own height
        // above the strip's bottom.
        scrollingVertexBuffer = VertexUtils.getShortBuffer(new CGRect(0,posicioVertical+tamanyVertical-(tamanyVertical/25f)-(tamanyVertical/50f),Constants.DEVICE_WIDTH*(Constants.DEVICE_WIDTH/getMaxWidth()),tamanyVertical/25f));

        // Preloads the textures of cells visible at the current offset. A cell counts as visible
        // when its right edge is at or past 0 and its left edge is at or before the screen width.
        float posEsquerra = -offset;
        for(UI_HScrollingItem item : items) {
            if (posEsquerra + item.getWidth() >= 0 && posEsquerra <= Constants.DEVICE_WIDTH) {
                item.loadTexture();
            }
            posEsquerra += item.getWidth();
        }
    }


    public void remove() {
        for(int i = items.size()-1; i >=0; i--) {
            items.get(i).remove();
        }
        items.clear();
    }

    public void drawRect1() {
        borde.draw();
        fondo.draw();

        if (items.size() == 0) return;

        float posEsquerra = -offset;
        // Cells are built at origin (0,0), so the matrix is moved to each cell's left edge in
        // turn.
        GLES10.glTranslatef(-offset,posicioVertical,0);

        for(UI_HScrollingItem item : items) {
            if (posEsquerra + item.getWidth() >= 0 && posEsquerra <= Constants.DEVICE_WIDTH) {
                item.drawRect();
            }
            GLES10.glTranslatef(item.getWidth(),0,0);
            posEsquerra += item.getWidth();
        }

        // The total x translation so far equals posEsquerra, so this line puts the matrix back as
        // it was before the pass.
        GLES10.glTranslatef(-posEsquerra, -posicioVertical, 0);
    }

    public void drawImg() {
        if (items.size() == 0) return;

        float posEsquerra = -offset;
        GLES10.glTranslatef(-offset,posicioVertical,0);

        for(UI_HScrollingItem item : items) {
            if (posEsquerra + item.getWidth() >= 0 && posEsquerra <= Constants.DEVICE_WIDTH) {
                item.drawImg();
            }
            GLES10.glTranslatef(item.getWidth(),0,0);
            posEsquerra += item.getWidth();
        }

        GLES10.glTranslatef(-posEsquerra, -posicioVertical, 0);
    }

    public void drawText() {
        if (items.size() == 0) return;

        float posEsquerra = -offset;
        GLES10.glTranslatef(-offset,posicioVertical,0);

        for(UI_HScrollingItem item : items) {
            if ( posEsquerra + item.getWidth() >= 0 && posEsquerra <= Constants.DEVICE_WIDTH) {
                item.drawText();
            }
            GLES10.glTranslatef(item.getWidth(),0,0);
            posEsquerra += item.getWidth();
        }

        GLES10.glTranslatef(-posEsquerra, -posicioVertical, 0);
    }

    public void drawRect2() {
        if (scrollingAlpha != 0) {
            GLES10.glDisable(GL10.GL_TEXTURE_2D);
            GLES10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            GLES10.glColor4f(0.3f,0.3f,0.3f,scrollingAlpha);
            // When there is nothing to scroll the range is zero, so the bar stays at the left edge
            // rather than being divided by zero.
            if (maxOffset-minOffset != 0) {
                // The bar moves across the track that is left after its own width, in proportion
                // to offset. With a 1000 screen, 4000 of content and offset 1500, it moves
                // 1500/3000 of 750, which is 375.
                GLES10.glTranslatef((offset / (maxOffset-minOffset)) * (Constants.DEVICE_WIDTH - Constants.DEVICE_WIDTH*(Constants.DEVICE_WIDTH/getMaxWidth())), 0, 0);
                GLES10.glVertexPointer(2, GL10.GL_SHORT, 0, scrollingVertexBuffer);
                GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                GLES10.glTranslatef(-(offset / (maxOffset-minOffset)) * (Constants.DEVICE_WIDTH - Constants.DEVICE_WIDTH*(Constants.DEVICE_WIDTH/getMaxWidth())), 0, 0);
            } else {
                GLES10.glVertexPointer(2, GL10.GL_SHORT, 0, scrollingVertexBuffer);
                GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
            GLES10.glEnable(GL10.GL_TEXTURE_2D);
            GLES10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            GLES10.glColor4f(1,1,1,1);
        }
    }

    public void update() {
        //bouncing
        if (!selected && offset < minOffset && velocity == 0) {
            final float aux = ((float) tempsBouncing)/((float) tempsTotalBouncing);
            // This equals (1 - cos(aux*pi))/2, which eases in and out from 0 to 1 over the 20
            // frames. At frame 10 the offset is halfway between the start and the edge.
            final float progress = (float) ((1-Math.sin((aux*Math.PI)+Math.PI/2))/2);
            offset = (posInicialBouncing + (0 - posInicialBouncing) * progress);
            // Snaps exactly onto the edge at the last frame, so this branch no longer matches.
            if (tempsBouncing == tempsTotalBouncing) offset = 0;
            tempsBouncing++;
        } else if (!selected && offset > maxOffset && velocity == 0) {
            final float aux = ((float) tempsBouncing)/((float) tempsTotalBouncing);
            final float progress = (float) ((1 - Math.sin((aux * Math.PI) + Math.PI / 2)) / 2);
            offset = (posInicialBouncing + (maxOffset - posInicialBouncing) * progress);
            if (tempsBouncing == tempsTotalBouncing) offset = maxOffset;
            tempsBouncing++;

        } else {
            if (!selected && velocity != 0) {
                offset += velocity;
                //velocity i bounsing
                if (offset < minOffset || offset > maxOffset) {
                    // Out of range the fling keeps 70% of its speed per frame and in range 90%, so
                    // it dies faster in the overshoot.
                    velocity *= 0.7;
                } else {
                    velocity *= 0.9;
                }
            }

            // Below half a unit per frame the speed is zeroed. The current offset becomes the
            // start of any bounce-back.
            if (Math.abs(velocity) < 0.5) {
                velocity = 0;
                posInicialBouncing = offset;
                tempsBouncing = 0;
            }
        }

        if (velocity == 0) {
            // The indicator is set to 0.6 while dragging and fades out over 12 frames once motion
            // stops.
            scrollingAlpha -= 0.05;
            if (scrollingAlpha < 0) scrollingAlpha = 0;
        }
    }

    public boolean actionDown(float x, float y) {
        boolean toReturn = true;
        lastX = x;
        // A press counts only inside the strip's vertical band. The return value tells the caller
        // whether the strip took the press.
        if (y >= rectTaula.originY && y < rectTaula.originY + rectTaula.sizeY) {
            touchedPositionX = x;
            touchedPositionY = y;
            selected = true;
            offsetTouched = this.offset;
            possibleTouch = true;
        } else {
            selected = false;
            toReturn = false;
        }
        return toReturn;
    }


    public void actionMove(float x, float y) {
        if (selected) {
            //drag
            offset = offsetTouched - (x-touchedPositionX);

            //en caso de bounding al borde izquierdo
            if (offset < minOffset) offset *= 0.25f;
            //en caso de bounding al borde derecho
            if (offset > maxOffset) {
                // Overshoot past either end is shown at a quarter of the drag. Pulling 100 past
                // the left end gives -25; pulling 100 past the right end gives maxOffset + 25.
                float dif = offset - maxOffset;
                offset = maxOffset + dif * 0.25f;
            }

            //VELOCITY
            if (-x + lastX != 0) {
                // Velocity is the finger's movement since the previous move event, negated to
                // match offset, and it is quartered during overshoot.
                velocity = -x + lastX;
                if (offset < minOffset || offset > maxOffset) velocity *= 0.25f;
            }
            lastX = x;
            if (Math.abs(velocity) < 0.05) {
                velocity = 0;
            }
            scrollingAlpha = 0.6f;

            if (possibleTouch) {
                auxX = touchedPositionX - x;
                auxY = touchedPositionY - y;
                if ((Math.sqrt(auxX * auxX + auxY * auxY) > 10)) {
                    possibleTouch = false;
                }
            }
        }
    }

    public Object actionUp(float x) {
        selected = false;
        tempsBouncing = 0;
        posInicialBouncing = offset;
        if (possibleTouch) {
            // Converts the touch x to content coordinates and picks the first cell whose right
            // edge passes that point. With widths of 300, offset 500 and x 150, the point is 650,
            // which picks index 2.
            float posFinal = offset + x;
            float posAux = 0;
            for(int i = 0; i < items.size(); i++) {
                posAux += items.get(i).getWidth();
                if (posAux > posFinal) {
                    possibleTouch = false;
                    // Stores the same colour index that setData gave this cell, which is one
                    // higher for recent cells.
                    GameClass.getInstance().preferences.selectedColor = (items.get(i) instanceof UI_HScrollingItemRecent ? i + 1 : i)%6;
                    return items.get(i).getObject();
                }
            }
        }
        possibleTouch = false;
        // Returns null for a drag, or for a tap beyond the last cell.
        return null;
    }

    private float getMaxWidth() {
        float result = 0;
        for(UI_HScrollingItem item : items) {
            result += item.getWidth();
        }
        return result;
    }
}
