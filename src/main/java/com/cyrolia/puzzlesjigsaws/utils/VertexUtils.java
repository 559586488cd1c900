/*
 * Builds direct, native-order ShortBuffers of four 2D corners, read from position zero.
 */
package com.cyrolia.puzzlesjigsaws.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class VertexUtils {

	/**
	 * Scratch array shared by both methods; each call overwrites it, and put copies it into the
	 * new buffer.
	 */
	private final static short[] verticesShort = new short[8];
	
	
	
	
	/**
	 * Corners go (left,top), (right,top), (left,bottom), (right,bottom); casting to short drops
	 * fractions, so an origin of 10.7 becomes 10.
	 */
	public static ShortBuffer getShortBuffer (CGRect pos)
	{		
		
		verticesShort [0] = (short) pos.originX;
		verticesShort [1] = (short) pos.originY; 
		verticesShort [2] = (short) (pos.originX + pos.sizeX);
		verticesShort [3] = (short) pos.originY;
		verticesShort [4] = (short) (pos.originX);
		verticesShort [5] = (short) (pos.originY + pos.sizeY);
		verticesShort [6] = (short) (pos.originX + pos.sizeX);
		verticesShort [7] = (short) (pos.originY + pos.sizeY);
	
		ByteBuffer vbb = ByteBuffer.allocateDirect(verticesShort.length * 4); 
        vbb.order(ByteOrder.nativeOrder()); 
        
        ShortBuffer vertexBuffer = vbb.asShortBuffer(); 
        vertexBuffer.put(verticesShort); 
        ((Buffer) vertexBuffer).position(0);
        return vertexBuffer;		
	}
	
	/**
	 * Unit-square corners in the order (0,1), (1,1), (0,0), (1,0).
	 */
	public static ShortBuffer getShortBuffer ()
	{		
		
		verticesShort [0] = (short) (0);
		verticesShort [1] = (short) (1); 
		verticesShort [2] = (short) (1);
		verticesShort [3] = (short) (1);
		verticesShort [4] = (short) (0);
		verticesShort [5] = (short) (0);
		verticesShort [6] = (short) (1);
		verticesShort [7] = (short) (0);
	
		ByteBuffer vbb = ByteBuffer.allocateDirect(verticesShort.length * 4); 
        vbb.order(ByteOrder.nativeOrder()); 
        
        ShortBuffer vertexBuffer = vbb.asShortBuffer(); 
        vertexBuffer.put(verticesShort); 
        ((Buffer) vertexBuffer).position(0);
        return vertexBuffer;		
	}
}
