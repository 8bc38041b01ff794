package game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameEngine;

/** Starts the real MIDlet headless in this JVM and drives it with the phone's key codes. */
public final class Driver {

	/**
	 * Arrow, fire and soft keys are negative game codes; digits use the Canvas KEY_NUM constants.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public final GameMIDlet midlet;

	public final GameCanvas canvas;

	public final GameEngine game;

	public interface Check {
		boolean ok();
	}

	public Driver() throws Exception {
		// The system class loader lets the casts and reflective reads below see the same classes
		// as the test.
		Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
				"game.GameMIDlet" });
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		await("the canvas", new Check() {
			public boolean ok() {
				return Display.getDisplay(midlet).getCurrent() != null;
			}
		});
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		// The engine is private to the canvas; reflection hands the tests the live object.
		Field f = GameCanvas.class.getDeclaredField("game");
		f.setAccessible(true);
		game = (GameEngine) f.get(canvas);
	}

	/** Ends the game's loop, as the phone's exit would. */
	public void close() throws InterruptedException {
		canvas.stopRunning();
		// Gives the loop time to end before the next test starts another MIDlet.
		Thread.sleep(200);
	}

	/** Presses and releases a key, then lets a few frames run. */
	public Driver press(int code) throws InterruptedException {
		canvas.keyPressed(code);
		// A short hold so the key is down for at least one frame, then 150 ms for the game to act
		// on it.
		Thread.sleep(20);
		canvas.keyReleased(code);
		Thread.sleep(150);
		return this;
	}

	/** Holds a key down for some milliseconds. */
	public Driver hold(int code, int millis) throws InterruptedException {
		canvas.keyPressed(code);
		Thread.sleep(millis);
		canvas.keyReleased(code);
		Thread.sleep(100);
		return this;
	}

	/** Waits until the check holds, failing after a time-out. */
	public static void await(String what, Check check) throws InterruptedException {
		// 300 tries 50 ms apart give about 15 s before the time-out.
		for (int i = 0; i < 300; i++) {
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for a scene. */
	public Driver scene(final int scene) throws InterruptedException {
		await("scene " + scene, new Check() {
			public boolean ok() {
				return game.scene == scene;
			}
		});
		return this;
	}

	/** Logo, sound question (answered), first loading and title, up to the main menu. */
	public Driver toMainMenu(boolean sound) throws InterruptedException {
		scene(2).press(sound ? SOFT_LEFT : SOFT_RIGHT).scene(3);
		await("title done", new Check() {
			public boolean ok() {
				return state()[73] == 1;
			}
		});
		return press(Canvas.KEY_NUM5).scene(4);
	}

	/** From the main menu: new game, through the opening story, into the first map with its hint closed. */
	public Driver newGame() throws InterruptedException {
		scene(4);
		// Moves the cursor left to entry 0, the new game.
		while (game.menuCursor != 0) {
			press(LEFT);
		}
		press(SOFT_LEFT);
		// Scene 5 may come in between; one more soft left passes it.
		if (game.scene == 5) {
			press(SOFT_LEFT);
		}
		scene(13).press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5);
		return arrive().press(Canvas.KEY_NUM0);
	}

	/** Waits until a map is loaded and its black frames are over. */
	public Driver arrive() throws InterruptedException {
		scene(7);
		await("the map", new Check() {
			public boolean ok() {
				// state()[35] stays nonzero while the black frames run.
				return game.scene == 7 && state()[35] == 0;
			}
		});
		return this;
	}

	/** Holds left or right until the hero passes x (or the scene changes); a hint on the way is closed. */
	public Driver walkTo(final int x) throws InterruptedException {
		final int key = game.hero.x < x ? RIGHT : LEFT;
		final boolean right = key == RIGHT;
		// Area times 100 plus map, e.g. area 2 map 1 is 201, so any change of map ends the walk.
		final int map = state()[2] * 100 + state()[3];
		final Check there = new Check() {
			public boolean ok() {
				return game.scene != 7 || state()[2] * 100 + state()[3] != map
						|| (right ? game.hero.x >= x : game.hero.x <= x);
			}
		};
		// The key is released whenever a hint opens, the hint is closed with 0, and the walk goes
		// on; finally releases the key even on a time-out.
		while (!there.ok()) {
			canvas.keyPressed(key);
			try {
				await("the hero at " + x, new Check() {
					public boolean ok() {
						// -1 means no hint is open.
						return there.ok() || !field("hint").equals(new Integer(-1));
					}
				});
			} finally {
				canvas.keyReleased(key);
			}
			Thread.sleep(100);
			if (!there.ok() && !field("hint").equals(new Integer(-1))) {
				press(Canvas.KEY_NUM0);
			}
		}
		return this;
	}

	/** The state array the canvas draws from. */
	public int[] state() {
		try {
			Field f = GameCanvas.class.getDeclaredField("vars");
			f.setAccessible(true);
			return (int[]) f.get(canvas);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A private field of the engine, read for what the screen shows of it. */
	public Object field(String name) {
		try {
			Field f = GameEngine.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(game);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
