/*
 * Checks how a freshly dealt board is laid out and when one group of pieces will join another.
 * Before each test, `deal` selects puzzle "101" at difficulty 2 on the `GameClass` singleton and
 * starts it, giving an 8 by 12 grid of single-piece groups in dealt order. `piece` and `partner`
 * read that order and the edge codes. The join test moves pieces by hand, so it relies on that
 * fresh deal.
 */
package com.cyrolia.puzzlesjigsaws.model;

import static com.cyrolia.puzzlesjigsaws.model.PlayTest.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.Host;
import com.cyrolia.puzzlesjigsaws.utils.Costats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a board is dealt and when pieces fit.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

	Puzzle puzzle;

	@Before
	public void deal() {
		new Host();
		GameClass game = GameClass.getInstance();
		game.llistaPuzzles.selectedPuzzle = game.llistaPuzzles.getHdrById("101");
		game.llistaPuzzles.selectedDificulty = 2;
		puzzle = game.puzzle;
		puzzle.startPuzzle(true);
	}

	/**
	 * Index y * numeroFichesX + x assumes groups are still in dealt order with one piece each;
	 * with 8 across, (2, 1) is group 10.
	 */
	Ficha piece(int x, int y) {
		return groups().get(y * puzzle.numeroFichesX + x).fiches.get(0);
	}

	/**
	 * Odd codes pair with the next even code and even codes with the previous one: 3 and 4 are
	 * partners. Border codes of 0 never reach this, because only inner edges are compared.
	 */
	static int partner(int code) {
		return code % 2 == 1 ? code + 1 : code - 1;
	}

	@Test
	public void neighboursGetComplementaryEdgesAndTheBorderIsFlat() {
		assertEquals(8 * 12, groups().size());
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 8; x++) {
				Costats edges = piece(x, y).costats;
				assertEquals(x == 0, edges.oest == 0);
				assertEquals(x == 7, edges.est == 0);
				assertEquals(y == 0, edges.nord == 0);
				assertEquals(y == 11, edges.sud == 0);
				// The left neighbour's east edge must be the partner of this piece's west edge,
				// and likewise north against the piece above.
				if (x > 0)
					assertEquals(partner(piece(x - 1, y).costats.est), edges.oest);
				if (y > 0)
					assertEquals(partner(piece(x, y - 1).costats.sud), edges.nord);
			}
	}

	@Test
	public void piecesJoinOnlyBesideTheirNeighbourAtTheSameTurn() {
		GrupFiches left = groups().get(0), right = groups().get(1), far = groups().get(2);
		Ficha a = left.fiches.get(0), b = right.fiches.get(0), c = far.fiches.get(0);
		a.setRotacio(0);
		b.setRotacio(90);
		// Places b 10 off the 66 gap the join expects, so the later join must also snap it into
		// place.
		b.posicioX = a.posicioX + 66 + 10;
		b.posicioY = a.posicioY;
		assertFalse("turned differently", right.encaixar(left));
		c.setRotacio(0);
		c.posicioX = b.posicioX;
		c.posicioY = b.posicioY;
		assertFalse("not a neighbour", far.encaixar(left));
		b.setRotacio(0);
		// Joining pulls the argument's pieces into the receiver, which is why `left` ends empty
		// and `right` holds 2.
		assertTrue(right.encaixar(left));
		assertEquals("moved onto its place", a.posicioX + 66, b.posicioX, 0.001);
		assertEquals(2, right.fiches.size());
		assertEquals(0, left.fiches.size());

		// Turned a quarter, the neighbour on the right lies below.
		GrupFiches top = groups().get(3), below = groups().get(4);
		top.fiches.get(0).setRotacio(90);
		below.fiches.get(0).setRotacio(90);
		below.fiches.get(0).posicioX = top.fiches.get(0).posicioX;
		// Groups 3 and 4 are side by side in row 0; at 90 degrees the second must sit 66 lower in
		// y, and is 20 beyond that, yet still joins.
		below.fiches.get(0).posicioY = top.fiches.get(0).posicioY - 66 - 20;
		assertTrue(below.encaixar(top));
	}
}
