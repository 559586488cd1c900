/*
 * Lazily created shared holder of a match flag and an x/y offset; clear resets all three.
 */
package com.cyrolia.puzzlesjigsaws.utils;

public class Encaixador {
	
	public boolean encaixa = false;
	public float offsetX = 0;
	public float offsetY = 0;
	
	private static Encaixador INSTANCE;

	/**
	 * Rechecks under the lock so racing callers still create only one instance.
	 */
	private static synchronized void createInstance() {
	    if (INSTANCE == null) { 
	        INSTANCE = new Encaixador();
	    }
	}
	public static Encaixador getInstance() {
		if (INSTANCE==null)			
			createInstance ();	    
	    return INSTANCE;
	}
	
	private Encaixador (){}
	
	public void clear ()
	{
		encaixa = false;
		offsetX = 0;
		offsetY = 0;
	}

}
