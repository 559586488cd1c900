/*
 * Drives the app through Host under Robolectric and checks which screen Constants names after each
 * step. The splash ignores touches until loading has had its frames. The menu's first three
 * buttons each open a screen, and Back or a tap returns to the menu. Host.back returns false when
 * the app itself would close.
 */
package com.cyrolia.puzzlesjigsaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrolia.puzzlesjigsaws.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLoadsThenATouchOpensTheMenu() {
		Host host = new Host();
		// The assertion below expects the splash still to be loading after these ten frames, so
		// this tap must change nothing; ten more frames let the next tap through.
		host.frames(10);
		host.tap(Host.W / 2, Host.H / 2);
		assertEquals("touches wait for the loading", Constants.PANTALLA_SPLASH, host.screen());
		host.frames(10);
		host.tap(Host.W / 2, Host.H / 2);
		assertEquals(Constants.PANTALLA_MENU, host.screen());
	}

	@Test
	public void menuOpensEachScreenAndBackReturns() {
		Host host = Host.atMenu();
		host.tapMenu(1);
		assertEquals(Constants.PANTALLA_SELECT_COLLECTION, host.screen());
		assertTrue(host.back());
		assertEquals(Constants.PANTALLA_MENU, host.screen());

		host.tapMenu(2);
		assertEquals(Constants.PANTALLA_INSTRUCCIONS, host.screen());
		host.tap(10, 10);
		assertEquals(Constants.PANTALLA_MENU, host.screen());

		host.tapMenu(3);
		assertEquals(Constants.PANTALLA_OPCIONS, host.screen());
		assertTrue(host.back());
		assertEquals(Constants.PANTALLA_MENU, host.screen());

		assertFalse("Back on the menu leaves the app", host.back());
	}

	@Test
	public void backOnTheSplashLeavesTheApp() {
		assertFalse(new Host().back());
	}
}
