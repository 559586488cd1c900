/*
 * Animates one textured piece that drifts across the screen, bounces off the edges and spins
 * slowly, drawn with OpenGL ES 1.0. The constructor loads the drawable named by nomFicha and
 * builds a quad of rect's size centred on the origin. The owner calls update each frame to move it
 * and draw to render it at its current position and angle.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.opengl.GLES10;
import android.util.FloatMath;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.opengl.utils.Texture;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class FichaMenu {
    private final Texture texture;
    private final ShortBuffer vertices;

    /**
     * Random start anywhere on screen: the % keeps it in [0, DEVICE_WIDTH) and [0, DEVICE_HEIGHT).
     */
    private float posicioX = (float) (Math.random() * 10000 % Constants.DEVICE_WIDTH);
    private float posicioY = (float) (Math.random() * 10000 % Constants.DEVICE_HEIGHT);

    private float rotacio = (float) (Math.random() * 10000 % 360);
    /**
     * Per-update rotation in degrees: the bracketed expression gives [-1, 3), so the step falls in
     * [-0.2, 0.6).
     */
    private final float incRotacio = ((float) Math.random() * 10000 % 2 * 2 - 1) * 0.2f;

    private float vectorX;
    private float vectorY;


    public FichaMenu(String nomFicha, CGRect rect) {

        float angleRand = (float) Math.random() * 10000 % 360;
        // cos and sin of the same angle give a unit vector, so the piece moves one pixel per
        // update along a random direction.
        vectorX = FloatMath.cos(angleRand);
        vectorY = FloatMath.sin(angleRand);

        int texPalet = MyApplication.getAppContext().getResources().getIdentifier(nomFicha, "drawable", MyApplication.getAppContext().getPackageName());
        this.texture = new Texture(texPalet);
        GameClass.getInstance().textureManager.loadTexture(texture);


        // 32 bytes hold 16 shorts, four vertices of x, y, u, v, so each vertex is 8 bytes, the
        // stride used in draw.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 8);
        byteBuf.order(ByteOrder.nativeOrder());
        vertices = byteBuf.asShortBuffer();

        // Interleaved: x, y, u, v per vertex
        short[] vs = {(short) (-rect.sizeX / 2), (short) (-rect.sizeY / 2), 0, 1,
                (short) (rect.sizeX / 2), (short) (-rect.sizeY / 2), 1, 1,
                (short) (-rect.sizeX / 2), (short) (rect.sizeY / 2), 0, 0,
                (short) (rect.sizeX / 2), (short) (rect.sizeY / 2), 1, 0

        };

        vertices.put(vs);
        vertices.position(0);
    }

    public void update() {
        posicioX += vectorX;
        posicioY += vectorY;

        rotacio += incRotacio;

        // Direction flips only while heading outward past an edge, so a piece still beyond the
        // edge is not flipped back on the next update.
        if ((vectorX > 0 && posicioX > Constants.DEVICE_WIDTH) || (vectorX < 0 && posicioX < 0))
            vectorX = -vectorX;

        if ((vectorY > 0 && posicioY > Constants.DEVICE_HEIGHT) || (vectorY < 0 && posicioY < 0))
            vectorY = -vectorY;

    }

    public void draw() {

        vertices.position(0);
        GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8, vertices);

        // Nothing is drawn until the texture has an id other than -1.
        if (this.texture.getIdTexture() != -1) {
            GameClass.getInstance().textureManager.bindTexture(this.texture.getIdTexture());
            // Texture coordinates start at the third short of the same buffer, with the same
            // 8-byte stride.
            vertices.position(2);
            GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8, vertices);

            // The quad is centred on the origin, so rotation is about the piece's centre; the two
            // inverse calls afterwards undo the transforms in reverse order instead of pushing the
            // matrix.
            GLES10.glTranslatef(posicioX, posicioY, 0);
            GLES10.glRotatef(rotacio, 0, 0, 1);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            GLES10.glRotatef(-rotacio, 0, 0, 1);
            GLES10.glTranslatef(-posicioX, -posicioY, 0);
        }
    }
}
