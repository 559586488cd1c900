/*
 * Holds four side values, narrowing each int argument to short.
 */
package com.cyrolia.puzzlesjigsaws.utils;

public class Costats {

	public short nord;
	public short oest;
	public short sud;
	public short est;

	public Costats (int n,int o,int s, int e)
	{
		nord = (short) n;
		oest =(short) o;
		sud = (short) s;
		est = (short) e;
	}
}
