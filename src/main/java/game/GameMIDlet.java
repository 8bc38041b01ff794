package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the game: it shows the one GameCanvas, whose loop runs the engine.
 */
public final class GameMIDlet extends MIDlet {

	/** 运行中的实例 */
	private static GameMIDlet instance;

	/** 游戏画布 */
	private GameCanvas canvas;

	/**
	 * 启动或恢复
	 */
	protected void startApp() {
		// Kept each start so quitApp can reach the running MIDlet.
		instance = this;
		if (canvas == null) {
			// Built once. A resume reuses it and keeps the game state.
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	/**
	 * 暂停
	 */
	protected void pauseApp() {
	}

	/**
	 * 销毁时停止游戏循环
	 */
	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.stopRunning();
		}
	}

	/**
	 * 游戏循环结束后退出程序
	 */
	public static void quitApp() {
		GameMIDlet midlet = instance;
		if (midlet != null) {
			// Cleared first, so a second quitApp does nothing.
			instance = null;
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}
}
