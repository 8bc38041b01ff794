/*
 * Checks the engine's rules by calling GameEngine directly rather than through keys, on the live
 * engine of a new game that the Driver reaches before each test. The rules covered are map bounds
 * and exits, reach, boss health bars, the level cap, upgrades, trades, saving, teleports and the
 * first upgrade tutorial. Tests set inventory, progress, stats or state values by hand and then
 * read back what a rule changed. The state array returned by the Driver is written to directly, so
 * a write such as the exp threshold takes effect in the engine itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import game.Driver;

/** The rules that play rests on, run in the live engine of a new game. */
public class RulesTest {

	private Driver d;

	private GameEngine game;

	@Before
	public void start() throws Exception {
		d = new Driver();
		d.toMainMenu(false);
		d.newGame();
		game = d.game;
	}

	@After
	public void stop() throws Exception {
		d.close();
	}

	@Test
	public void mapBoundsAndExits() {
		// Area 0 has exit 0 at (472, 240); the same x at y 290, or x 300 at y 240, is no exit.
		assertEquals(0, GameEngine.exitAt(0, 472, 240));
		assertEquals(-1, GameEngine.exitAt(0, 472, 290));
		assertEquals(-1, GameEngine.exitAt(0, 300, 240));
		game.hero.x = 12;
		game.hero.y = 160;
		// From (12, 160), a move of (-10, -20) ends at (8, 150): the bounds clamp x at 8 and y at
		// 150 instead of 2 and 140.
		game.moveHero(-10, -20);
		assertEquals(8, game.hero.x);
		assertEquals(150, game.hero.y);
	}

	@Test
	public void hitBoxFollowsTheFacing() {
		Actor hero = new Actor(0, 0, 100, 200);
		Actor right = new Actor(6, 1, 140, 210);
		Actor left = new Actor(6, 1, 60, 200);
		// A hero at (100, 200) with reach 50 hits the target 40 to the right only when facing 0,
		// and the one 40 to the left only when facing 1.
		assertTrue(GameEngine.inReach(hero, right, 0, 50));
		assertFalse(GameEngine.inReach(hero, left, 0, 50));
		assertTrue(GameEngine.inReach(hero, left, 1, 50));
		// Facing -1 reaches both sides, while a target 20 to the right and 40 down is out of
		// reach.
		assertTrue(GameEngine.inReach(hero, right, -1, 50) && GameEngine.inReach(hero, left, -1, 50));
		assertFalse(GameEngine.inReach(hero, new Actor(6, 1, 120, 240), 0, 50));
	}

	@Test
	public void bossSegmentsRefillThenTheQuestGoesOn() {
		Actor boss = new Actor(7, 7, 200, 200);
		boss.type = 3;
		boss.maxHp = 100;
		boss.hp = 100;
		boss.barLevel = 3;
		game.battleActive = true;
		// Each hit of 150 on a boss at 100 hp drops one bar and refills hp while bars remain; the
		// hit on the last bar leaves hp 0.
		game.hitMonster(boss, 150);
		assertEquals(2, boss.barLevel);
		assertEquals(100, boss.hp);
		game.hitMonster(boss, 150);
		assertEquals(1, boss.barLevel);
		assertTrue(game.battleActive);
		game.hitMonster(boss, 150);
		assertEquals(0, boss.hp);
		// The final hit also ends the battle, sets progress 3 to 3 and sets bit 4 in progress 5.
		assertFalse(game.battleActive);
		assertEquals(3, game.progress[3]);
		assertEquals(4, game.progress[5] & 4);
	}

	@Test
	public void levelsStopAtTheCapUntilItIsBought() {
		// Level 1 needs 50 exp to advance; the cap, level 40, is set directly with exp 0 of its
		// threshold.
		assertEquals(50, GameEngine.expToNext(1));
		game.stats[0] = GameData.levelCap;
		d.state()[58] = 0;
		d.state()[59] = GameEngine.expToNext(GameData.levelCap);
		game.gainExp(100000);
		assertEquals(40, game.stats[0]);
		// At the cap a large gain stops exp (value 58) at the threshold (value 59) and sets value
		// 62; buying item 1 lifts the cap, so the next gain reaches level 50.
		assertEquals(d.state()[59], d.state()[58]);
		assertTrue(d.state()[62] > 0);
		game.bought(1);
		game.gainExp(1000000);
		assertEquals(50, game.stats[0]);
	}

	@Test
	public void upgradeTakesItsCostsOrNothing() {
		// With none of the costs held, upgrade 1 fails and value 44 stays 0.
		assertFalse(game.upgrade(1));
		assertEquals(0, d.state()[44]);
		game.inventory[0] = 1000;
		game.inventory[1] = 2;
		game.inventory[2] = 1;
		// The costs are 1000 gold, two of inventory 1 and one of inventory 2; with exactly that
		// much, all three drop to 0 and a second try fails.
		assertTrue(game.upgrade(1));
		assertEquals(1, d.state()[44]);
		assertEquals(0, game.inventory[0] + game.inventory[1] + game.inventory[2]);
		assertFalse(game.upgrade(1));
	}

	@Test
	public void tradeArithmeticAndRefusals() {
		game.inventory[0] = 250;
		// With 250 gold, buying two of good 1 is refused and takes nothing, while two of good 0
		// cost 200, leaving 50.
		assertFalse(game.trade(true, 1, 2));
		assertEquals(250, game.inventory[0]);
		assertTrue(game.trade(true, 0, 2));
		assertEquals(50, game.inventory[0]);
		// Selling three is refused with only two held; selling two returns 100 and empties
		// inventory 1.
		assertFalse(game.trade(false, 0, 3));
		assertTrue(game.trade(false, 0, 2));
		assertEquals(150, game.inventory[0]);
		assertEquals(0, game.inventory[1]);
	}

	@Test
	public void saveRestoresWhatContinuingNeeds() throws Exception {
		game.inventory[0] = 777;
		game.inventory[5] = 4;
		game.progress[3] = 2;
		d.state()[46] = 3;
		// After saving, gold and progress 3 are zeroed, so loadGame must restore them along with
		// inventory 5 and state value 46, then arrive in area 0.
		game.saveGame();
		game.inventory[0] = 0;
		game.progress[3] = 0;
		assertTrue(game.loadGame());
		d.arrive();
		assertEquals(777, game.inventory[0]);
		assertEquals(4, game.inventory[5]);
		assertEquals(2, game.progress[3]);
		assertEquals(3, d.state()[46]);
		assertEquals(0, d.state()[2]);
	}

	@Test
	public void teleportNeedsAnOpenPointAndGoldAndTheRealmTimesOut() throws Exception {
		game.inventory[0] = 100;
		// With progress 5 at 0, point 1 is refused at no cost; with progress 5 at 6, point 2 costs
		// 40 gold and lands in area 20 with 60 in value 66.
		assertFalse(game.teleport(1));
		assertEquals(100, game.inventory[0]);
		game.progress[5] = 6;
		assertTrue(game.teleport(2));
		assertEquals(60, game.inventory[0]);
		d.arrive();
		assertEquals(20, d.state()[2]);
		assertEquals(60, d.state()[66]);
		// Setting the count to 1 lets it run out, which returns the hero to area 0 in play (scene
		// 7) with the count at 0.
		d.state()[66] = 1;
		Driver.await("the realm's end", new Driver.Check() {
			public boolean ok() {
				return d.state()[2] == 0 && game.scene == 7;
			}
		});
		assertEquals(0, d.state()[66]);
	}

	@Test
	public void theFirstLevelUpTeachesTheUpgradeStepByStep() throws Exception {
		// 50 exp is exactly the first level-up, and it starts the tutorial in mode 11 with flag 2
		// set.
		game.gainExp(50);
		Driver.await("the tutorial", new Driver.Check() {
			public boolean ok() {
				return d.state()[7] == 11;
			}
		});
		assertTrue(game.hasFlag(2));
		// each step waits for the key it names
		d.press(Driver.SOFT_RIGHT);
		assertTrue(game.hasFlag(2));
		// Soft left then 5 reach flag 4, soft right opens scene 9 with flag 5, down and up give
		// flag 6, and soft left opens scene 10 with flag 7.
		d.press(Driver.SOFT_LEFT).press(javax.microedition.lcdui.Canvas.KEY_NUM5);
		assertTrue(game.hasFlag(4));
		d.press(Driver.SOFT_RIGHT).scene(9);
		assertTrue(game.hasFlag(5));
		d.press(Driver.DOWN).press(Driver.UP);
		assertTrue(game.hasFlag(6));
		d.press(Driver.SOFT_LEFT).scene(10);
		assertTrue(game.hasFlag(7));
		// The last select chooses upgradeType 1 and clears flag 7.
		d.press(Driver.SOFT_LEFT);
		assertEquals(1, d.field("upgradeType"));
		assertFalse(game.hasFlag(7));
	}
}
