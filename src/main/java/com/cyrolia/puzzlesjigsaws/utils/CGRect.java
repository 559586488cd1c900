/*
 * Float rectangle kept as origin plus size, used for edge-inclusive hit tests and converted to an
 * Android RectF whose right and bottom are origin plus size.
 */
package com.cyrolia.puzzlesjigsaws.utils;

import android.graphics.RectF;

public class CGRect {
	
	
	public float originX;
	public float originY;
	public float sizeX;
	public float sizeY;
	
	public CGRect ()
	{
		this (0,0,0,0);
	}
	
	public CGRect (CGRect rect)
	{
		originX = rect.originX;
		originY = rect.originY;
		sizeX = rect.sizeX;
		sizeY = rect.sizeY;
	}
	
	public CGRect (float x,float y,float sx, float sy)
	{
		originX = x;
		originY = y;
		sizeX = sx;
		sizeY = sy;
	}
	
	public CGRect (double x,double y,double sx, double sy)
	{
		originX = (float) x;
		originY = (float) y;
		sizeX = (float) sx;
		sizeY = (float) sy;
	}
	
	public RectF getRectF ()
	{
		return new RectF (originX, originY,originX+sizeX,originY+sizeY);
	}
	
	/**
	 * Edges count as inside: for origin (10,10) and size (20,20), the point (30,30) returns true
	 * and (30.1,30) returns false.
	 */
	public boolean containsPoint (float x,float y)
	{
		if (x<originX)
			return false;
		else if (y<originY)
			return false;
		else if (x>(originX+sizeX))
			return false;
		else if (y>(originY+sizeY))
			return false;
		else 
			return true;
	}
	
	
	/**
	 * Grows the rectangle by margen on every side before testing; with origin (10,10), size
	 * (20,20) and margen 5, any x from 5 to 35 passes.
	 */
	public boolean containsPoint (float x,float y, float margen)
	{
		if (x<(originX-margen))
			return false;
		else if (y<(originY-margen))
			return false;
		else if (x>(originX+sizeX+margen))
			return false;
		else if (y>(originY+sizeY+margen))
			return false;
		else 
			return true;
	}
	
	/**
	 * True only when the whole given rectangle lies inside this one, with touching edges allowed.
	 */
	public boolean containsRect (float ox,float oy,float _sizex, float _sizey)
	{
		if (ox<originX)
			return false;
		else if (oy<originY)
			return false;
		else if ((ox + _sizex)> (originX+sizeX))
			return false;
		else if ((oy+_sizey)>(originY+sizeY))
			return false;
		else 
			return true;
	}
	
	public void setValues (float x,float y, float w, float h)
	{
		originX = x;
		originY = y;
		sizeX = w;
		sizeY = h;
	}
	
	public String toString ()
	{
		return "otigin:("+originX+","+originY+"   size:("+sizeX+","+sizeY+")";
	}
}
