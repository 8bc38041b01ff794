/*
 * Plays the opening of a new game through a live MIDlet, with each test starting from the main
 * menu with sound off, and checks numbered values of the engine's state array alongside its named
 * fields. The walk tests depend on the layout of the first area: someone to talk to near x 200, an
 * exit near x 600 leading to area 1, and an exit back at x 0. Key presses are sent one at a time,
 * and any scene the test expects is awaited before it goes on.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Play: new game, story, walking, exits, NPCs and dialog, quest arrow, world map, option menu. */
public class PlayTest {

	private Driver d;

	@Before
	public void start() throws Exception {
		d = new Driver();
		d.toMainMenu(false);
	}

	@After
	public void stop() throws Exception {
		d.close();
	}

	@Test
	public void newGameStoryThenFirstMapWithItsHint() throws Exception {
		// Soft left on entry 0 starts the story (scene 13); one 5 moves the page in state value 30
		// from 0 to 1, and value 31 then reads 31.
		d.press(Driver.SOFT_LEFT).scene(13);
		assertEquals(0, d.state()[30]);
		d.press(Canvas.KEY_NUM5);
		assertEquals(1, d.state()[30]);
		assertEquals(31, d.state()[31]);
		// Two more presses end the story and arrive in area 0, where hint 28 is open.
		d.press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5).arrive();
		assertEquals(0, d.state()[2]);
		assertEquals(28, d.field("hint"));
		// a hint holds the hero until 0 closes it
		d.hold(Driver.RIGHT, 300);
		// While the hint is up, holding right leaves the hero at x 60; 0 closes it and sets hint
		// to -1.
		assertEquals(60, d.game.hero.x);
		d.press(Canvas.KEY_NUM0);
		assertEquals(-1, d.field("hint"));
	}

	@Test
	public void walkingFollowsTheCameraAndAnExitLoadsTheNextArea() throws Exception {
		d.newGame();
		// At x 300 the hero faces right (draw info 5 is 0), and state value 5, the camera offset,
		// equals the view centre minus the hero's x.
		d.walkTo(300);
		int[] vars = d.state();
		assertEquals(0, d.game.hero.getDrawInfo(0, 0)[5]);
		assertEquals(d.game.viewCenterX - d.game.hero.x, vars[5]);
		// Walking on to 600 passes the exit: scene 6 shows until arrival in area 1, entry 0, with
		// the hero at x 40 and value 69 set.
		d.walkTo(600).scene(6).arrive();
		assertEquals(1, d.state()[2]);
		assertEquals(0, d.state()[3]);
		assertEquals(40, d.game.hero.x);
		assertTrue(d.state()[69] > 0);
		// the camera stays inside the map at its left edge
		assertEquals(0, d.state()[5]);
		// Walking back to x 0 takes the left exit into area 0, which places the hero at x 440
		// facing left (draw info 5 is 1).
		d.walkTo(0).arrive();
		assertEquals(0, d.state()[2]);
		assertEquals(440, d.game.hero.x);
		assertEquals(1, d.game.hero.getDrawInfo(0, 0)[5]);
	}

	@Test
	public void aWholeDialogMovesTheQuest() throws Exception {
		d.newGame();
		// Next to the figure at x 200, 5 opens dialog mode 3 in state value 7; values 22 to 24
		// count its progress, and progress 3 becomes 1 only when the last press closes the dialog.
		d.walkTo(200);
		assertEquals(0, d.state()[54]);
		assertEquals(0, d.game.progress[3]);
		d.press(Canvas.KEY_NUM5);
		assertEquals(3, d.state()[7]);
		assertEquals(0, d.state()[22]);
		d.press(Canvas.KEY_NUM5);
		assertEquals(1, d.state()[23]);
		// the last step has three lines: two, then one more
		d.press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5);
		assertEquals(2, d.state()[24]);
		assertEquals(0, d.game.progress[3]);
		d.press(Canvas.KEY_NUM5);
		assertEquals(0, d.state()[7]);
		assertEquals(1, d.game.progress[3]);
	}

	@Test
	public void questArrowWorldMapAndOptionMenu() throws Exception {
		d.newGame();
		// 3 turns the quest arrow on (value 70); 0 opens mode 4, which soft right closes.
		d.press(Canvas.KEY_NUM3);
		assertEquals(1, d.state()[70]);
		d.press(Canvas.KEY_NUM0);
		assertEquals(4, d.state()[7]);
		d.press(Driver.SOFT_RIGHT);
		assertEquals(0, d.state()[7]);
		// Soft left opens the option menu (scene 8); two rights and select open settings, and from
		// the menu again one right and select open help.
		d.press(Driver.SOFT_LEFT).scene(8);
		d.press(Driver.RIGHT).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(15);
		d.press(Driver.SOFT_RIGHT).scene(8).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(16);
		// Three lefts bring the cursor to 0, which resumes play (scene 7); one left from 0 reaches
		// the entry that returns to the main menu.
		d.press(Driver.SOFT_RIGHT).scene(8).press(Driver.LEFT).press(Driver.LEFT).press(Driver.LEFT);
		assertEquals(0, d.game.menuCursor);
		d.press(Driver.SOFT_LEFT).scene(7).press(Driver.SOFT_LEFT).scene(8).press(Driver.LEFT).press(Driver.SOFT_LEFT)
				.scene(4);
	}
}
