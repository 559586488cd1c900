/*
 * Draws strings with OpenGL ES 1.0 from a bitmap font atlas laid out as a 10x10 grid of glyphs.
 * Each character maps to a grid cell and a width from the sizes table; getStringSize sums those
 * widths for alignment and getTextCoords points the shared texture buffer at one cell. draw binds
 * the font, translates to the start, then per character reloads the texture coordinates and draws
 * a unit quad scaled by fontScale, finally translating back by the tracked total. draw renders
 * nothing while the font texture id is -1; loadTexture hands that texture to the manager.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.opengl.utils.TextureManager;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLTextPantalla {
    private final float[] texCoords;
    private final Texture texture;
    private final ShortBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * texX, texY, charWidth and character are scratch state overwritten by every getTextCoords or
     * getStringSize call.
     */
    private int texX;
    private int texY;
    private short charWidth;
    private char character;
    /**
     * Running sum of every x translation draw applies, used to undo them at the end.
     */
    private float translated;

    /**
     * Glyph advance widths in units where 40 equals fontScale, indexed like the grid: 0 is space,
     * 1 to 94 cover '!' to '~' (character minus 32), and 95 to 99 hold the five accented vowels.
     */
    private final short sizes[] = {
            9, //SPACE
            //FIRST CHAR (!)
            14, 14, 18, 18, 30, 26, 8, 14,
            14, 10, 18, 9, 12, 9, 10, 18,
            18, 18, 18, 18, 18, 18, 18, 18,
            18, 9, 9, 18, 18, 18, 18,
            //@
            29,
            //A-Z
            25, 24, 25, 30, 24, 23, 28, 30,
            14, 23, 26, 23, 35, 30, 30, 23,
            30, 26, 21, 24, 29, 25, 36, 26,
            26, 25,
            14, 10, 14, 18, 18, 9,
            //a-z
            16, 19, 16, 19, 16, 11, 18, 20,
            9, 9, 19, 9, 28, 19, 18, 19,
            19, 14, 14, 11, 19, 19, 27, 19,
            18, 16,
            14, 8, 14, 18,
            //á, é, í, ó, ú
            17, 16, 9, 18, 19
    };
    private int stringWidth;
    private float scaledWidth = 0;
    private float spacing = 0;


    public GLTextPantalla() {
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asShortBuffer();
        // Unit quad in triangle-strip order; draw scales it by fontScale, so each glyph quad is
        // fontScale wide and high.
        short[] vs = {0, 0,
                1, 0,
                0, 1,
                1, 1};
        vertexBuffer.put(vs);
        vertexBuffer.flip();
        float[] vertices = new float[8];
        this.texCoords = new float[8];


        this.texture = new Texture(R.drawable.cochin_font);

        // Room for 8 floats, the four u,v pairs; it starts as zeros and getTextCoords refills it
        // for each glyph.
        ByteBuffer tbb = ByteBuffer.allocateDirect(vertices.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        textureBuffer = tbb.asFloatBuffer();
        textureBuffer.put(texCoords);
        textureBuffer.flip();
    }

    public void loadTexture(TextureManager textureManager) {
        textureManager.loadTexture(texture);
    }

    void getTextCoords(char c) {
        charWidth = 0;
        texX = 0;
        texY = 0;
        char c2;

        // 225, 233, 237, 243 and 250 are the code points of á, é, í, ó and ú; they map straight to
        // cells 95 to 99 ('_' is 95 up to 'c' 99) with no 32 offset, while every other character
        // drops 32, so 'A' (65) becomes cell 33.
        if (c == 225)
            c2 = '_';
        else if (c == 233)
            c2 = '`';
        else if (c == 237)
            c2 = 'a';
        else if (c == 243)
            c2 = 'b';
        else if (c == 250)
            c2 = 'c';
        else
            c2 = (char) (c - 32);

        // Outside the table, including characters below 32 that wrap to large char values, the
        // space width is used.
        if (c2 > 0 && c2 < sizes.length)
            charWidth = sizes[c2];
        else
            charWidth = sizes[0];


        // The font texture is a 10x10 grid of glyphs
        texX = c2 % 10;
        texY = c2 / 10;

        // Only texY can leave the grid, since c2 % 10 is always 0 to 9; such characters fall back
        // to cell 0, the space.
        if (texX < 0 || texX > 9 || texY < 0 || texY > 9) {
            texX = 0;
            texY = 0;
        }

        // Each cell is 0.1 of the atlas; the quad's bottom vertices take row texY+1 and the top
        // ones row texY. Example: 'A' is cell 33, so texX 3 and texY 3, spanning u and v from 0.3
        // to 0.4.
        texCoords[0] = (texX) * 0.1f;
        texCoords[1] = (texY + 1) * 0.1f;
        texCoords[2] = (texX + 1) * 0.1f;
        texCoords[3] = (texY + 1) * 0.1f;
        texCoords[4] = (texX) * 0.1f;
        texCoords[5] = (texY) * 0.1f;
        texCoords[6] = (texX + 1) * 0.1f;
        texCoords[7] = (texY) * 0.1f;

        // clear then flip rewinds the buffer so glTexCoordPointer reads all 8 values from the
        // start.
        textureBuffer.clear();
        textureBuffer.put(texCoords);
        textureBuffer.flip();
    }

    /**
     * Returns width in sizes units, and times fontScale / 40 that equals how far draw advances;
     * for example "Hi" is 30 + 9 = 39.
     */
    int getStringSize(String s) {
        stringWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            texX = 0;
            texY = 0;
            character = s.charAt(i);

            if (character == 225)
                character = '_';
            else if (character == 233)
                character = '`';
            else if (character == 237)
                character = 'a';
            else if (character == 243)
                character = 'b';
            else if (character == 250)
                character = 'c';
            else
                character = (char) (character - 32);

            if (character > 0 && character < sizes.length)
                stringWidth += sizes[character];
            else
                stringWidth += sizes[0];
        }

        return stringWidth;
    }


    // alignament: one of the _ALIGN values in Constants
    public void draw(String s, float fontScale, float x, float y, int alignament) {

        if (this.texture.getIdTexture() != -1) {
            GameClass.getInstance().textureManager.bindTexture(this.texture.getIdTexture());

            if (alignament == Constants.LEFT_ALIGN) {
                // Subtracting fontScale / 2 from y centres the fontScale-high quads vertically on
                // y.
                GLES10.glTranslatef(x, y - fontScale / 2f, 0);
                translated = x;
            } else if (alignament == Constants.CENTER_ALIGN) {
                // Centre alignment shifts left by half the string's screen width (width *
                // fontScale / 80), right alignment by all of it (/ 40).
                GLES10.glTranslatef((x - (getStringSize(s) * fontScale / 80f)), y - fontScale / 2f, 0);
                translated = (x - (getStringSize(s) * fontScale / 80f));
            } else if (alignament == Constants.RIGHT_ALIGN) {
                GLES10.glTranslatef(x - (getStringSize(s) * fontScale / 40f), y - fontScale / 2f, 0);
                translated = x - (getStringSize(s) * fontScale / 40f);
            }

            GLES10.glVertexPointer(2, GLES10.GL_SHORT, 0, vertexBuffer);
            for (int i = 0; i < s.length(); i++) {
                getTextCoords(s.charAt(i));
                GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, textureBuffer); //Texture coordinates
                // Each quad is nudged left by (spacing - scaledWidth) / 2, drawn, then moved right
                // by scaledWidth plus that nudge, so the net advance is scaledWidth. Example:
                // fontScale 23 and 'A' (25) give scaledWidth 14.375, spacing 28.75, nudge 7.1875
                // and move 21.5625.
                scaledWidth = ((charWidth * fontScale)) / 40f;
                spacing = 50 * fontScale / 40f;
                GLES10.glTranslatef(-(spacing - scaledWidth) / 2, 0, 0);
                translated += -(spacing - scaledWidth) / 2;

                // The scale is undone right after drawing so the following translations stay in
                // screen units.
                GLES10.glScalef(fontScale, fontScale, 1);
                GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
                GLES10.glScalef(1f / fontScale, 1f / fontScale, 1);


                GLES10.glTranslatef(scaledWidth + (spacing - scaledWidth) / 2, 0, 0);
                translated += scaledWidth + (spacing - scaledWidth) / 2;
            }

            // Undoing the accumulated x shift and the y offset returns the matrix to the caller's
            // state without glPushMatrix.
            GLES10.glTranslatef(-translated, -y + fontScale / 2f, 0);

        }
    }
}
