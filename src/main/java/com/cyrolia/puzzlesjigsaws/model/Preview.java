/*
 * Draws the whole puzzle texture as a textured rectangle over a given screen frame. The
 * constructor builds a direct buffer with the rectangle's four corners once, and draw binds the
 * puzzle texture on unit 0 and renders those corners as a triangle strip.
 */
package com.cyrolia.puzzlesjigsaws.model;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class Preview {

    private final ShortBuffer vertices;

    public Preview(CGRect frame){

        // Four vertices of four shorts each (x, y, u, v) make 16 shorts, or 32 bytes in native
        // order as OpenGL needs.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(2 * 2 * 8);
        byteBuf.order(ByteOrder.nativeOrder());
        vertices = byteBuf.asShortBuffer();

        // Texture v is 1 at originY and 0 at originY + sizeY, so the image is mapped flipped
        // vertically compared with the frame's y axis.
        vertices.put( new short[] {
                (short)frame.originX,
                (short)frame.originY,
                0,
                1,
                (short)(frame.originX + frame.sizeX),
                (short)frame.originY,
                1,
                1,
                (short)frame.originX,
                (short)(frame.originY + frame.sizeY),
                0,
                0,
                (short)(frame.originX + frame.sizeX),
                (short)(frame.originY + frame.sizeY),
                1,
                0
        });
        ((Buffer) vertices).flip();

    }

    public void draw(){

        GLES10.glLoadIdentity();
        GLES10.glDisable( GLES10.GL_TEXTURE_2D );
        GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE0);
        GameClass.getInstance().textureManager.setClientActiveTexture(GLES10.GL_TEXTURE0);
        GLES10.glEnable( GLES10.GL_TEXTURE_2D );
        GameClass.getInstance().textureManager.bindTexture( GameClass.getInstance().texturePuzzle.getIdTexture() );

        ((Buffer) vertices).position(0);
        // The 8-byte stride skips one whole vertex, and moving the position to 2 shorts makes the
        // texture pointer start at u.
        GLES10.glVertexPointer(2, GLES10.GL_SHORT, 8, vertices);
        ((Buffer) vertices).position(2);
        GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 8, vertices);
        GLES10.glDrawArrays( GLES10.GL_TRIANGLE_STRIP, 0, 4 );

        // Texturing is left enabled on unit 1 as the active and client-active unit, for the
        // drawing that follows.
        GLES10.glDisable( GLES10.GL_TEXTURE_2D );
        GameClass.getInstance().textureManager.setActiveTexture(GLES10.GL_TEXTURE1);
        GameClass.getInstance().textureManager.setClientActiveTexture(GLES10.GL_TEXTURE1);
        GLES10.glEnable( GLES10.GL_TEXTURE_2D );


    }

}
