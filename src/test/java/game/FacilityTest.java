/*
 * Each test drives the real game headless through Driver, starting at the main menu and closing
 * the game loop afterwards. Steps are key presses, followed by checks on engine fields and the
 * canvas state array. Gold and stones are written straight into the engine's inventory so that a
 * purchase or refusal can be forced.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Character pages, upgrades, merchant, record stone, continue, teleport and the training hall. */
public class FacilityTest {

	private Driver d;

	@Before
	public void start() throws Exception {
		// The Driver constructor boots the MIDlet and waits until its canvas is shown, so the
		// engine is ready before any key is sent.
		d = new Driver();
		// Passing false answers the sound question with the right soft key.
		d.toMainMenu(false);
	}

	@After
	public void stop() throws Exception {
		d.close();
	}

	@Test
	public void continueWithoutASaveIsRefused() throws Exception {
		// With no save, choosing continue leaves the game on the main menu (scene 4) and only
		// raises hint 33.
		d.press(Driver.RIGHT).press(Driver.SOFT_LEFT);
		assertEquals(4, d.game.scene);
		assertEquals(33, d.field("hint"));
	}

	@Test
	public void characterPagesAndUpgrades() throws Exception {
		d.newGame();
		d.press(Driver.SOFT_RIGHT).scene(9);
		d.press(Driver.RIGHT).press(Driver.RIGHT).press(Driver.RIGHT);
		assertEquals(3, d.field("detailTab"));
		d.press(Driver.LEFT).press(Driver.LEFT).press(Driver.SOFT_LEFT).scene(10);
		// the spear: asked; without the gold the 40k gold offer, without the stones lacking
		d.press(Driver.SOFT_LEFT);
		assertEquals(1, d.field("upgradeType"));
		d.press(Driver.SOFT_LEFT).scene(18);
		assertEquals(11, d.field("payPage"));
		d.press(Driver.SOFT_RIGHT).scene(10);
		// With 5000 gold the gold check passes, so the refusal that follows comes from the stones:
		// step 1 is reached, but state 18 stays 0.
		d.game.inventory[0] = 5000;
		d.press(Driver.SOFT_LEFT).press(Driver.SOFT_LEFT);
		assertEquals(1, d.game.upgradeStep);
		assertEquals(0, d.state()[18]);
		d.press(Driver.SOFT_RIGHT);
		d.game.inventory[1] = 10;
		d.game.inventory[2] = 10;
		d.game.inventory[3] = 10;
		int maxHp = d.game.hero.maxHp;
		d.press(Driver.SOFT_LEFT).press(Driver.SOFT_LEFT);
		assertEquals(2, d.game.upgradeStep);
		assertEquals(1, d.state()[18]);
		// Traced cost of the first spear tier: gold drops from 5000 to 4500 and stone 1 from 10 to
		// 8.
		assertEquals(4500, d.game.inventory[0]);
		assertEquals(8, d.game.inventory[1]);
		assertTrue(d.game.hero.maxHp > maxHp);
		d.press(Driver.SOFT_RIGHT).press(Driver.SOFT_RIGHT).scene(9);
		// the ring: tier 2 before tier 1 is refused, tier 1 is taken
		d.press(Driver.DOWN).press(Driver.SOFT_LEFT).scene(10);
		d.press(Driver.DOWN).press(Driver.SOFT_LEFT);
		assertEquals(0, d.field("upgradeType"));
		d.press(Driver.UP).press(Driver.SOFT_LEFT).press(Driver.SOFT_LEFT);
		assertEquals(1, d.state()[44]);
		d.press(Driver.SOFT_RIGHT).press(Driver.SOFT_RIGHT).press(Driver.DOWN).press(Driver.SOFT_LEFT).scene(10);
		d.press(Driver.SOFT_LEFT).press(Driver.SOFT_LEFT);
		assertEquals(1, d.state()[46]);
		d.press(Driver.SOFT_RIGHT).press(Driver.SOFT_RIGHT).scene(9).press(Driver.SOFT_RIGHT).scene(7);
	}

	@Test
	public void merchantBuysAndSellsAndRefuses() throws Exception {
		d.newGame().walkTo(600).arrive().walkTo(440);
		assertTrue(d.game.shopOpen);
		d.press(Driver.SOFT_RIGHT);
		assertEquals(8, d.state()[7]);
		d.press(Driver.SOFT_LEFT).scene(11);
		// too little gold: refused, the 40k gold offer instead
		d.press(Driver.DOWN).press(Canvas.KEY_NUM5).press(Driver.RIGHT);
		assertEquals(2, d.game.sellCount);
		d.press(Driver.SOFT_LEFT).scene(18);
		assertEquals(11, d.field("payPage"));
		d.press(Driver.SOFT_RIGHT).scene(11);
		d.game.inventory[0] = 1000;
		d.press(Canvas.KEY_NUM5).press(Driver.RIGHT).press(Driver.SOFT_LEFT);
		// Two of item 2 are bought for 400 gold, 200 each (1000 to 600).
		assertEquals(600, d.game.inventory[0]);
		assertEquals(2, d.game.inventory[2]);
		d.press(Driver.SOFT_RIGHT).scene(7).press(Driver.DOWN).press(Driver.SOFT_LEFT).scene(12);
		// nothing of the first stone to sell
		d.press(Canvas.KEY_NUM5).press(Driver.SOFT_LEFT);
		assertEquals(600, d.game.inventory[0]);
		d.press(Driver.DOWN).press(Canvas.KEY_NUM5).press(Driver.SOFT_LEFT);
		// Selling one item 2 brings back 100 gold (600 to 700), half its buying price.
		assertEquals(700, d.game.inventory[0]);
		assertEquals(1, d.game.inventory[2]);
	}

	@Test
	public void recordQuitContinueTeleportAndTrain() throws Exception {
		d.newGame().walkTo(600).arrive().walkTo(520);
		assertTrue(d.game.recordOpen);
		assertEquals(1, d.game.progress[5]);
		d.game.inventory[0] = 3000;
		d.game.inventory[4] = 3;
		d.press(Driver.SOFT_RIGHT);
		assertEquals(5, d.state()[7]);
		assertEquals(1, d.state()[56]);
		d.press(Driver.SOFT_LEFT);
		assertEquals(0, d.state()[7]);
		int x = d.game.hero.x;
		// Quitting from the scene 8 menu returns to the main menu with the game still in memory.
		d.press(Driver.SOFT_LEFT).scene(8).press(Driver.LEFT).press(Driver.SOFT_LEFT).scene(4);
		// Zeroing the gold lets the checks below prove that continue restores the recorded gold
		// and position rather than keeping the live values.
		d.game.inventory[0] = 0;
		d.press(Driver.RIGHT).press(Driver.SOFT_LEFT).arrive();
		assertEquals(1, d.state()[2]);
		assertEquals(x, d.game.hero.x);
		assertEquals(3000, d.game.inventory[0]);
		assertEquals(3, d.game.inventory[4]);
		// teleport to the opened point 0 costs level x 40; point 1 is not open
		d.press(Driver.SOFT_RIGHT).press(Driver.DOWN).press(Driver.SOFT_LEFT).scene(14);
		// Point 1 is not open, so choosing it keeps the teleport screen (scene 14).
		d.press(Driver.RIGHT).press(Driver.SOFT_LEFT);
		assertEquals(14, d.game.scene);
		d.press(Driver.LEFT).press(Driver.SOFT_LEFT).arrive();
		// At level 1 the teleport costs 1 x 40 = 40, so 3000 becomes 2960.
		assertEquals(2960, d.game.inventory[0]);
		// the training hall behind the mysterious door
		d.walkTo(580);
		assertTrue(d.game.hallOpen);
		d.press(Driver.SOFT_RIGHT);
		assertEquals(6, d.state()[7]);
		assertEquals(0, d.state()[63]);
		d.press(Driver.SOFT_LEFT).arrive();
		assertEquals(21, d.state()[2]);
		// Entering the hall takes 1000 gold (2960 to 1960) and loads map 21, which has enemies.
		assertEquals(1960, d.game.inventory[0]);
		assertTrue(d.game.enemies.length > 0);
	}
}
