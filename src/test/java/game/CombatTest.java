package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.GameData;

/** Combat in the battle maps, from the MIDlet: attacks, skills, drops, levels, death. */
public class CombatTest {

	private Driver d;

	@Before
	public void start() throws Exception {
		d = new Driver();
		d.toMainMenu(false);
		d.newGame().walkTo(600).arrive().walkTo(600).arrive().walkTo(480).arrive();
		assertEquals(2, d.state()[2]);
		assertEquals(1, d.state()[19]);
		assertEquals(30, d.field("hint"));
		// Key 0 closes hint 30, which is still open on arrival, as walkTo does for hints on the
		// way.
		d.press(Canvas.KEY_NUM0);
	}

	@After
	public void stop() throws Exception {
		d.close();
	}

	/** Strikes with a key until the check holds. */
	private void strikeUntil(int code, Driver.Check check) throws Exception {
		// At most 200 presses of about 170 ms each, roughly 34 s, before the assertion reports the
		// failure.
		for (int i = 0; i < 200 && !check.ok(); i++) {
			d.press(code);
		}
		assertTrue(check.ok());
	}

	/** Walks into the boss's map and waits until he fights. */
	private void meetTheBoss() throws Exception {
		// Set just short of 600, so the walk is brief and arrive then waits for the map it leads
		// into.
		d.game.hero.x = 560;
		d.walkTo(600).arrive();
		Driver.await("the boss fight", new Driver.Check() {
			public boolean ok() {
				return d.game.battleActive && d.game.enemies[0].state == 2;
			}
		});
	}

	/** Faces the boss and strikes him down from his last segment's last point. */
	private void strikeTheBossDown() throws Exception {
		// Turns toward the boss before the strikes begin.
		d.press(d.game.enemies[0].x < d.game.hero.x ? Driver.LEFT : Driver.RIGHT);
		// His last segment with 1 hp, so the first blow that lands ends the fight.
		d.game.enemies[0].barLevel = 1;
		d.game.enemies[0].hp = 1;
		strikeUntil(Canvas.KEY_NUM5, new Driver.Check() {
			public boolean ok() {
				return !d.game.battleActive;
			}
		});
	}

	@Test
	public void killsWithAttacksAndSkillsThenLevelsUp() throws Exception {
		final int[] vars = d.state();
		// the town's pages went with it, though its last map changed within the area
		assertNull(GameData.frameBoxes[63]);
		// a sturdy hero, so that the test is about his blows
		d.game.hero.maxHp = 2000;
		d.game.hero.hp = 2000;
		Driver.await("a monster in reach", new Driver.Check() {
			public boolean ok() {
				return d.game.enemies[0].x - d.game.hero.x < 40;
			}
		});
		final int hp = d.game.enemies[0].hp;
		d.press(Canvas.KEY_NUM5);
		assertTrue(d.game.enemies[0].hp < hp);
		assertTrue(vars[47] > 0);
		strikeUntil(Canvas.KEY_NUM1, new Driver.Check() {
			public boolean ok() {
				return vars[58] > 0;
			}
		});
		assertTrue(d.game.inventory[0] > 0);
		assertTrue(d.game.messageCount > 0);
		// 7 with too little power is refused with a message; hits fill it
		strikeUntil(Canvas.KEY_NUM5, new Driver.Check() {
			public boolean ok() {
				return vars[47] >= 50;
			}
		});
		int power = vars[47];
		Thread.sleep(400);
		d.press(Canvas.KEY_NUM7);
		// Skill 7 costs 30 power; the loop above left at least 50, so 50 falls to 20.
		assertEquals(power - 30, vars[47]);
		d.scene(7);
		strikeUntil(Canvas.KEY_NUM5, new Driver.Check() {
			public boolean ok() {
				// Also stops once the hero has levelled, so the level checks below still run if
				// power never reaches 50.
				return vars[47] >= 50 || d.game.stats[0] > 1;
			}
		});
		Thread.sleep(400);
		d.press(Canvas.KEY_NUM9).scene(7);
		strikeUntil(Canvas.KEY_NUM5, new Driver.Check() {
			public boolean ok() {
				return d.game.stats[0] > 1;
			}
		});
		assertEquals(1, d.game.levelStats[0][0]);
		assertEquals(120, d.game.levelStats[1][0]);
		assertEquals(140, d.game.stats[1]);
		assertTrue(vars[75] > 0);
	}

	@Test
	public void deathWithAPuppetRevivesAndWithoutSendsBack() throws Exception {
		// the boss leaves the puppet
		meetTheBoss();
		strikeTheBossDown();
		assertEquals(1, d.game.inventory[8]);
		// his story first, so that the death comes after it
		d.scene(13).press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5);
		// hp is set to 0 only after the map has loaded, so the death comes in the map and not
		// during the story.
		d.arrive().game.hero.hp = 0;
		Driver.await("the puppet question", new Driver.Check() {
			public boolean ok() {
				return d.state()[7] == 7;
			}
		});
		d.press(Canvas.KEY_NUM5);
		// The puppet is used up, hp is refilled, power is set to 100 and the hero stays in area 2.
		assertEquals(0, d.game.inventory[8]);
		assertEquals(d.game.hero.maxHp, d.game.hero.hp);
		assertEquals(100, d.state()[47]);
		assertEquals(2, d.state()[2]);
		d.game.hero.hp = 0;
		// without a puppet: the revival offer, unpaid, then back to the record point
		d.scene(18);
		assertEquals(4, d.field("payPage"));
		d.press(Driver.SOFT_RIGHT).arrive();
		// Without a puppet, declining the offer sends the hero to area 0 with full hp.
		assertEquals(0, d.state()[2]);
		assertEquals(d.game.hero.maxHp, d.game.hero.hp);
	}

	@Test
	public void theBossBarFallsAndTheQuestGoesOn() throws Exception {
		meetTheBoss();
		assertEquals(1, d.state()[3]);
		assertEquals(17, d.game.enemies[0].nameIndex);
		assertEquals(3, d.game.enemies[0].barLevel);
		// no way out while the boss stands
		d.hold(Driver.LEFT, 300);
		assertEquals(1, d.state()[3]);
		// The quest is set to step 2 so that the kill can move it to 3.
		d.game.progress[3] = 2;
		strikeTheBossDown();
		assertTrue(d.state()[17] > 0);
		assertEquals(3, d.game.progress[3]);
		d.scene(13);
		assertEquals(3, d.state()[31]);
	}
}
