/*
 * Drives the game's front screens through a live MIDlet and checks the scene number after each
 * key: 0 logo, 2 sound question, 3 loading, 4 main menu, 15 settings, 16 help, 17 about, 25 pause.
 * A new Driver is built before each test and closed after it, so no test depends on the screen
 * another one left behind. Four of the five tests reach the main menu through toMainMenu(false),
 * which leaves soundOn false.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The front of the game, from the MIDlet: logo, sound question, loading, title, main menu, pause. */
public class FrontTest {

	private Driver d;

	@Before
	public void start() throws Exception {
		d = new Driver();
	}

	@After
	public void stop() throws Exception {
		d.close();
	}

	@Test
	public void logoSoundQuestionLoadingTitleToMainMenu() throws Exception {
		d.scene(0).scene(2);
		// 5 is not an answer: the question stays
		d.press(Canvas.KEY_NUM5);
		assertEquals(2, d.game.scene);
		// Soft left answers yes, so sound is on and loading begins; by then state values 9 and 10
		// are equal and above 1.
		d.press(Driver.SOFT_LEFT).scene(3);
		assertTrue((Boolean) d.field("soundOn"));
		int[] vars = d.state();
		assertTrue(vars[10] > 1);
		assertEquals(vars[10], vars[9]);
		// The title counts as shown once state value 73 reads 1; the check is polled rather than
		// read once.
		Driver.await("title", new Driver.Check() {
			public boolean ok() {
				return d.state()[73] == 1;
			}
		});
		d.press(Canvas.KEY_NUM5).scene(4);
		// six entries, left wraps to the last, four shown at a time
		d.press(Driver.LEFT);
		// From entry 0, left wraps to entry 5; two rights then pass entry 0 and stop on entry 1.
		assertEquals(5, d.game.menuCursor);
		d.press(Driver.RIGHT).press(Driver.RIGHT);
		assertEquals(1, d.game.menuCursor);
	}

	@Test
	public void soundOffAndSettingsFollowTheLevel() throws Exception {
		d.toMainMenu(false);
		assertFalse((Boolean) d.field("soundOn"));
		// Two rights from entry 0 open settings (scene 15), where the level starts at 3.
		d.press(Driver.RIGHT).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(15);
		assertEquals(3, d.game.soundLevel);
		// Three rights stop at 5 and six lefts stop at 1, so the level is clamped to 1 to 5 and
		// never wraps.
		d.press(Driver.RIGHT).press(Driver.RIGHT).press(Driver.RIGHT);
		assertEquals(5, d.game.soundLevel);
		for (int i = 0; i < 6; i++) {
			d.press(Driver.LEFT);
		}
		assertEquals(1, d.game.soundLevel);
		d.press(Driver.SOFT_RIGHT).scene(4);
	}

	@Test
	public void helpTurnsThreePagesAndAboutReturns() throws Exception {
		d.toMainMenu(false);
		// Entry 3 opens help; its three pages wrap both ways: two rights reach page 2, one more
		// returns to 0, and left from 0 gives 2.
		d.press(Driver.RIGHT).press(Driver.RIGHT).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(16);
		d.press(Driver.RIGHT).press(Driver.RIGHT);
		assertEquals(2, d.game.pageIndex);
		d.press(Driver.RIGHT);
		assertEquals(0, d.game.pageIndex);
		d.press(Driver.LEFT);
		assertEquals(2, d.game.pageIndex);
		// Soft right returns to the menu, where one right and select open about (scene 17), which
		// soft right also leaves.
		d.press(Driver.SOFT_RIGHT).scene(4).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(17);
		d.press(Driver.SOFT_RIGHT).scene(4);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		d.toMainMenu(false);
		// Left wraps from entry 0 to entry 5, which ends the MIDlet; the test polls until the
		// emulator's current MIDlet is no longer this one.
		d.press(Driver.LEFT).press(Driver.SOFT_LEFT);
		Driver.await("the MIDlet to end", new Driver.Check() {
			public boolean ok() {
				return MIDletBridge.getCurrentMIDlet() != d.midlet;
			}
		});
		assertNotSame(d.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void pauseAndResume() throws Exception {
		d.toMainMenu(false);
		d.press(Driver.RIGHT).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(15);
		// hideNotify, called by MIDP when the canvas is hidden, moves settings to the pause scene
		// 25; 5 sets resuming, and it is cleared again once settings are back.
		d.canvas.hideNotify();
		d.scene(25);
		assertFalse(d.game.resuming);
		d.press(Canvas.KEY_NUM5);
		assertTrue(d.game.resuming);
		d.scene(15);
		assertFalse(d.game.resuming);
	}
}
