package com.cyrolia.puzzlesjigsaws;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a phone would and touches it at the points given in -Dtaps="x,y x,y ..."
 * (screen pixels, origin top left), printing the screen shown after each step.
 * Run: mvn -q test -Dtest=StartExample -Dtaps="160,240 160,155"
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void play() {
		Host host = Host.started();
		System.out.println("screen " + Host.W + "x" + Host.H + ": " + host.screenName());
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty())
				continue;
			String[] xy = tap.split(",");
			host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			host.frames(10);
			System.out.println("tap " + tap + ": " + host.screenName());
		}
	}
}
