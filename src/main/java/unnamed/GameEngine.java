/*
 * Runs the whole game from one object: update() drains the key queue that the canvas thread fills,
 * then advances the current scene, and render() asks the canvas to draw that scene. Much of the
 * play state lives in the int array vars, which is handed to the canvas on the first update so
 * both sides read the same numbers. Every scene change goes through setScene, which resets the
 * scene timer. Data tables are read from text resources by readTables and parsed into GameData
 * fields during the loading scenes, one load step per frame. Progress is kept in a record store,
 * and paid items are bought by sending SMS on a background thread.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import game.GameCanvas;
import game.GameMIDlet;

/**
 * The engine: it holds the game's state, turns keys into play each frame and tells the canvas
 * which screen to draw. Scenes: 0 logo, 1 first loading, 2 sound question, 3 title, 4 main menu,
 * 5 delete-save question, 6 map loading, 7 play, 8 option menu, 9 character pages, 10 upgrade,
 * 11 buy, 12 sell, 13 story, 14 teleport map, 15 sound settings, 16 help, 17 about, 18 SMS store,
 * 19 shop choice, 20 skill screen, 25 pause.
 */
public final class GameEngine {

	public GameCanvas canvas;

	/**
	 * Canvas size, read once in the constructor. The centers are half of it by a right shift, so
	 * odd sizes round down: a width of 177 gives 88.
	 */
	public int viewWidth;

	public int viewHeight;

	public int viewCenterX;

	public int viewCenterY;

	/** 当前场景 */
	public int scene;

	/**
	 * Created once in the constructor and reused across maps, loads and new games; placeMap only
	 * moves it.
	 */
	public Actor hero;

	/** enemies[0] the boss of a boss map */
	public Actor[] enemies = new Actor[0];

	/**
	 * Rebuilt by placeMap from the map's NPC rows. vars[54] holds the index of the NPC in reach,
	 * or -1.
	 */
	public Actor[] npcs = new Actor[0];

	/** 0 level, 1 HP, 2 attack (without the spear's bonus) */
	public int[] stats = { 1, 120, 12 };

	/** [k][0] the value before the last level-up */
	public int[][] levelStats = new int[3][1];

	/** 0 gold, 1..7 stones, 8 puppets */
	public int[] inventory = new int[9];

	/** 3 quest section, 5 opened teleport points */
	public short[] progress = new short[8];

	/** the hero figure on the pages and in cut-ins */
	public Overlay heroFigure;

	/** the upgrade-success effect */
	public Overlay upgradeEffect;

	/**
	 * Set on each walking frame by nearest() from the sprite of the nearest NPC. Because one
	 * sprite can match only one value, at most one of the three is true; openFacility tests them
	 * in this order.
	 */
	public boolean recordOpen;

	public boolean shopOpen;

	public boolean hallOpen;

	/**
	 * True from the moment a boss first comes within 160 of the hero until it is defeated. Exits
	 * are ignored while it is set, and spawn clears it.
	 */
	public boolean battleActive;

	/**
	 * Number of live entries in the three parallel message arrays, at most 4. addMessage drops the
	 * oldest entry when the list is full.
	 */
	public int messageCount;

	public int[] messageIds = new int[4];

	public int[] messageCounts = new int[4];

	/**
	 * Ceiling of the rage meter vars[47]. Normal hits add 5 for each monster struck, and the two
	 * skills spend 30 or 50.
	 */
	public int rageMax = 100;

	/**
	 * Kept between 1 and 5 by the sound-settings keys. playMusic sets the player volume to this
	 * times 20.
	 */
	public int soundLevel = 3;

	/** the last help page */
	public int pageCount = 2;

	/**
	 * When non-null, its length bounds pageIndex as the payment dialog pages up and down.
	 */
	public int[][] pages;

	public int pageIndex;

	/**
	 * 0 while a row is being chosen, 1 while a count is being chosen; trade() sets it back to 0.
	 */
	public int sellMode;

	/**
	 * Quantity for the next trade, kept between 1 and 99.
	 */
	public int sellCount;

	/**
	 * 0 enters the training hall and pays for it, 1 closes the menu; left and right toggle it.
	 */
	public int hallCursor;

	public int menuCursor;

	/**
	 * In scene 19, 0 opens the in-game shop and 1 opens the store offer.
	 */
	public int storageCursor;

	/**
	 * 0 spends a puppet to revive, 1 declines it.
	 */
	public int puppetCursor;

	/**
	 * Read only while upgradeType is 1: 0 is asking, 1 means materials were short, 2 means the
	 * upgrade succeeded.
	 */
	public int upgradeStep;

	public int hintMode;

	/**
	 * Set by key 4 on the pause screen; update returns to pausedScene 15 frames later.
	 */
	public boolean resuming;

	/** 1 sending, 2 failed, 3 done */
	public int payState;

	public int[] smsPrices = { 4, 4, 2, 4, 2 };

	/**
	 * Number of messages sendNext must send before an item takes effect, by item: item 0 needs 2
	 * and item 2 needs 1.
	 */
	public int[] smsCosts = { 2, 2, 1, 2, 1 };

	/**
	 * The number of messages already sent for item i is counted at index i+5 and reset to 0 once
	 * the item is bought.
	 */
	public byte[] smsSent = new byte[10];

	/**
	 * Item being paid for, 0..4; closeOffer and bought() read it.
	 */
	public int smsItem;

	public int smsCursor;

	/** 存档名 */
	private static final String SAVE = "program";

	/** 存档中的状态数组项：矛、环、绫的品阶，神力，经验，记录石选项 */
	private static final int[] SAVED_VARS = { 18, 44, 46, 47, 58, 59, 56 };

	/** 已购买的项目 */
	private byte[] paid = new byte[5];

	/** 教学步骤（2..7），0为没有 */
	private int tutorial;

	/** 状态数组，与画布共用 */
	private int[] vars = new int[77];

	/**
	 * Used here only to read the SMS-Number application property.
	 */
	private GameMIDlet midlet;

	/**
	 * Becomes true on the first update, which hands vars to the canvas; render draws nothing
	 * before that.
	 */
	private boolean started;

	private Random random = new Random();

	/** 按键队列与按住的键 */
	private int[] keyQueue = new int[16];

	/**
	 * Entries waiting in keyQueue. A press arriving while 16 are already waiting is not queued.
	 */
	private int keyCount;

	/**
	 * One bit per key code, set on press and cleared on release; walk() reads it so that movement
	 * continues while a key is held.
	 */
	private int held;

	/**
	 * Keys pressed since the last update, cleared at its end. A press released within one frame
	 * still moves the hero once.
	 */
	private int tapped;

	/** 场景计时 */
	private int timer;

	/** 暂停前的场景 */
	private int pausedScene;

	/** 声音设置/帮助返回的场景 */
	private int returnScene;

	/** 正在载入的数据（公共或区域）与当前区域的载入步骤表: {种类, 页, 参数} */
	private Hashtable tables;

	/**
	 * Rows of {kind, set, argument} for the load in progress. Kind 0, kind 1 and any other kind
	 * each pick a different canvas loader.
	 */
	private short[][] loadSteps;

	/**
	 * Tip shown on the map loading screen, chosen at random from 100..104 by startLoad.
	 */
	private int loadTip;

	/** 声音 */
	private boolean soundOn;

	/**
	 * Null while sound is off or after a start that failed; playMusic creates it lazily.
	 */
	private Player music;

	/** 提示 */
	private int hint = -1;

	/**
	 * Frames until the current hint closes on its own. At 0, a shown hint stays until key 12
	 * closes it, and play waits meanwhile.
	 */
	private int hintTimer;

	/**
	 * Bit flags for hints shown once per save: 1 on entering a map, 2 on reaching an NPC, 4 on a
	 * map with vars[19] equal to 1, 8 on full rage, and 16 for the level-up tutorial.
	 */
	private int hintsSeen;

	/**
	 * Frames left for each message; each starts at 40.
	 */
	private int[] messageTimers = new int[4];

	/** 地图 */
	private int area = -1;

	/**
	 * Destination of the next map load. It is set before startLoad and read by enterArea and
	 * placeMap.
	 */
	private int nextArea;

	private int nextMap;

	private int arriveX;

	private int arriveY;

	/** 当前对话规则 */
	private short[] talkRule;

	/** 绘制用的角色表 */
	private Vector actors = new Vector();

	/**
	 * The three vectors are passed to drawScene with actors. notices and numbers hold SessionState
	 * entries that play() ages each frame.
	 */
	private Vector backActors = new Vector();

	private Vector notices = new Vector();

	private Vector numbers = new Vector();

	/** 秘境与练级场的区域 */
	private static final int REALM = 20;

	private static final int TRAINING = 21;

	/** 剧情关卡所在的任务小节 */
	private static final int GATE = 4;

	/** 技能画面 */
	private Overlay effect;

	/** 战斗或付费后要播放的剧情 */
	private int pendingStory = -1;

	/** 要显示的收费项目 */
	private int offerPending = -1;

	/** 最后的记录点 {区域, 地图, x, y} */
	private int[] home = { 0, 0, 60, 220 };

	/** 进入秘境或练级场前的位置 */
	private int[] realmReturn;

	/**
	 * Time in milliseconds of the last second counted off vars[66]. It moves forward by exactly
	 * 1000 per count, so a late frame catches up one second at a time.
	 */
	private long realmClock;

	/** 强化页 */
	private int upgradeType;

	/**
	 * Row picked on the upgrade page, 0..4; the ring and sash upgrade at tier tierCursor-1.
	 */
	private int tierCursor;

	/** 买卖菜单 */
	private int shopCursor;

	/**
	 * Scene the buy/sell menu returns to: 7 when opened from play, 10 when opened from the upgrade
	 * page.
	 */
	private int shopReturn;

	/** 收费对话框 */
	private int payPage;

	/**
	 * Scene restored when the payment dialog closes. payPage picks the page: 0..4 are items, 8
	 * asks to send the next message, 9 is sending, 10 is the store choice and 11 is shown when
	 * gold runs short.
	 */
	private int payReturn;

	/** 人物页的标签与装备光标 */
	private int detailTab;

	/**
	 * On the equipment tab, 0 is the spear, 1 the ring and 2 the sash.
	 */
	private int equipCursor;

	/**
	 * 创建引擎
	 */
	public GameEngine(GameCanvas canvas, GameMIDlet midlet) {
		this.canvas = canvas;
		this.midlet = midlet;
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		viewCenterX = viewWidth >> 1;
		viewCenterY = viewHeight >> 1;
		heroFigure = new Overlay(0, 0, viewCenterX, viewCenterY);
		upgradeEffect = new Overlay(0, 80, viewCenterX, viewCenterY);
		// The hero is kind 0 with sprite row 0; placeMap sets its position.
		hero = new Actor(0, 0, 0, 0);
	}

	/**
	 * 每帧更新
	 */
	public void update() {
		// The canvas receives the vars array once, on the first frame, so its later reads see
		// every change made here.
		if (!started) {
			started = true;
			canvas.setState(vars);
		}
		// vars[1] counts frames. The story screen also uses it as the number of characters typed,
		// which is why startStory and storyKey reset it.
		vars[1]++;
		timer++;
		// Keys are taken off the queue under the lock shared with onKeyPressed, and onKey runs
		// after that lock is released.
		while (keyCount > 0) {
			int key;
			synchronized (keyQueue) {
				key = keyQueue[0];
				System.arraycopy(keyQueue, 1, keyQueue, 0, --keyCount);
			}
			onKey(key);
		}
		switch (scene) {
		case 0:
			// vars[0] is shared with the canvas. Once it reaches 30, this line adds one per frame
			// and switches to the sound question when the value passes 60.
			if (vars[0] >= 30 && ++vars[0] > 60) {
				setScene(2, 0);
			}
			break;
		case 1:
		case 6:
			loadStep();
			break;
		case 3:
			// Title animation. Every second frame vars[72] rises. In phase 0 it climbs to 15,
			// which switches vars[73] to phase 1 and drops the counter straight to 0. After that
			// it cycles through 0..5.
			if (timer % 2 == 0) {
				vars[72]++;
				if (vars[73] == 0 && vars[72] > 14) {
					vars[73] = 1;
				}
				if (vars[73] == 1 && vars[72] > 5) {
					vars[72] = 0;
				}
			}
			break;
		case 7:
			play();
			break;
		case 20:
			// The skill cut-in lasts until the seventh update after it opened, then play resumes.
			if (timer > 6) {
				setScene(7, 0);
			}
			break;
		case 25:
			// The saved scene is restored directly rather than through setScene, so no loading or
			// pause setup runs again.
			if (resuming && timer > 15) {
				resuming = false;
				scene = pausedScene;
				timer = 0;
			}
			break;
		default:
			break;
		}
		// A hint with a timer closes itself. One with hintTimer 0 is left for a key to close.
		if (hintTimer > 0 && --hintTimer == 0) {
			hint = -1;
		}
		// Clearing tapped here means a tap counts for exactly one update.
		tapped = 0;
	}

	/**
	 * 绘制当前场景
	 */
	public void render() {
		// Nothing is drawn until the first update has passed vars to the canvas.
		if (!started) {
			return;
		}
		switch (scene) {
		case 0:
			canvas.drawLogo();
			break;
		case 1:
			canvas.drawLoading(0);
			break;
		case 2:
			canvas.drawSoundMenu();
			break;
		case 3:
			canvas.drawTitleScreen();
			break;
		case 4:
			// The main menu shows four of its six entries: cursor 0..3 shows entries 0..3, cursor
			// 4 shows 1..4 and cursor 5 shows 2..5.
			int first = menuCursor < 4 ? 0 : menuCursor - 3;
			canvas.drawSelectMenu(menuCursor, first, first + 3);
			canvas.drawHint(hint);
			break;
		case 5:
			canvas.drawDeleteConfirm();
			break;
		case 6:
			canvas.drawLoading(loadTip);
			break;
		case 7:
			canvas.drawScene(actors, notices, backActors, numbers);
			canvas.drawHint(hint);
			break;
		case 8:
			canvas.drawOptionMenu(menuCursor);
			break;
		case 9:
			canvas.drawDetailPage(detailTab, equipCursor);
			break;
		case 10:
			canvas.drawUpgrade(upgradeType, equipCursor, tierCursor);
			break;
		case 11:
			canvas.drawBuyMenu(shopCursor);
			break;
		case 12:
			canvas.drawSellMenu(shopCursor);
			break;
		case 13:
			canvas.drawStory();
			break;
		case 14:
			canvas.drawTeleportMap();
			break;
		case 15:
			canvas.drawSoundSettings();
			break;
		case 16:
			canvas.drawInfoPage(pageIndex);
			break;
		case 17:
			canvas.drawCredits();
			break;
		case 18:
			canvas.drawPaymentDialog(payPage);
			break;
		case 19:
			canvas.drawSaveMenu();
			break;
		case 20:
			canvas.drawOverlay(effect);
			break;
		case 25:
			canvas.drawPause();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换场景；进入暂停时记住原场景
	 */
	public void setScene(int next, int arg) {
		// A second pause request is ignored, since it would store 25 as the scene to return to.
		// Held keys are cleared so that the hero does not keep walking after resuming.
		if (next == 25) {
			if (scene == 25) {
				return;
			}
			pausedScene = scene;
			resuming = false;
			held = 0;
		}
		scene = next;
		timer = 0;
		// Both loading scenes restart the step counter vars[9] and set vars[10] to the step total
		// plus one. The first load also reads the shared data file and its step list; the extra
		// step is the one that parses tables.
		if (next == 1 || next == 6) {
			vars[9] = 0;
			vars[10] = 1;
			if (next == 1) {
				canvas.loadPngSet(57);
				tables = readTables("/data/game.txt");
				loadSteps = table(tables, "load");
				vars[10] = loadSteps.length + 1;
			}
		}
	}

	/**
	 * 按键按下（画布线程）：记入队列，在更新中处理
	 */
	public void onKeyPressed(int key) {
		// Negative codes are ignored, which also keeps the bit shifts below non-negative.
		if (key < 0) {
			return;
		}
		synchronized (keyQueue) {
			held |= 1 << key;
			tapped |= 1 << key;
			// When 16 presses are already waiting, a new key still updates held and tapped but is
			// not queued.
			if (keyCount < keyQueue.length) {
				keyQueue[keyCount++] = key;
			}
		}
	}

	/**
	 * 按键释放
	 */
	public void onKeyReleased(int key) {
		if (key >= 0) {
			held &= ~(1 << key);
		}
	}

	/**
	 * 处理一个按键
	 */
	private void onKey(int key) {
		switch (scene) {
		case 2:
			// Key 5 turns sound on and key 6 leaves it off. Either way the music is started or
			// stopped, and the first load begins.
			if (key == 5 || key == 6) {
				soundOn = key == 5;
				playMusic();
				setScene(1, 0);
			}
			break;
		case 3:
			// The first key 4 skips the title animation to phase 1; the next one opens the main
			// menu.
			if (key == 4) {
				if (vars[73] == 0) {
					vars[73] = 1;
					vars[72] = 0;
				} else {
					menuCursor = 0;
					setScene(4, 0);
				}
			}
			break;
		case 4:
			mainMenuKey(key);
			break;
		case 5:
			// Confirming wipes the existing save before the new game begins; key 6 backs out.
			if (key == 5) {
				deleteSave();
				newGame();
			} else if (key == 6) {
				setScene(4, 0);
			}
			break;
		case 7:
			playKey(key);
			break;
		case 8:
			optionKey(key);
			break;
		case 9:
			detailKey(key);
			break;
		case 10:
			upgradeKey(key);
			break;
		case 11:
		case 12:
			shopKey(key);
			break;
		case 13:
			storyKey(key);
			break;
		case 14:
			teleportKey(key);
			break;
		case 18:
			payKey(key);
			break;
		case 19:
			// Choice 0 shows the shop menu in play (vars[7] 8). Choice 1 opens store offer page
			// 10, which returns to scene 19.
			if (key == 0 || key == 1) {
				storageCursor = 1 - storageCursor;
			} else if (key == 5 && storageCursor == 0) {
				vars[74] = 0;
				vars[7] = 8;
				setScene(7, 0);
			} else if (key == 5) {
				menuCursor = 0;
				openOffer(10, 19);
			} else if (key == 6) {
				setScene(8, 0);
			}
			break;
		case 15:
			if (key == 2 || key == 3) {
				// Volume moves between 1 and 5 and takes effect at once through playMusic.
				soundLevel = Math.max(1, Math.min(5, soundLevel + (key == 2 ? -1 : 1)));
				playMusic();
			} else if (key == 6) {
				setScene(returnScene, 0);
			}
			break;
		case 16:
			if (key == 2 || key == 3) {
				// Pages wrap over 0..pageCount. Adding pageCount modulo pageCount+1 steps back
				// one: with pageCount 2, page 0 goes to 2.
				pageIndex = (pageIndex + (key == 2 ? pageCount : 1)) % (pageCount + 1);
			} else if (key == 6) {
				setScene(returnScene, 0);
			}
			break;
		case 17:
			if (key == 6) {
				setScene(4, 0);
			}
			break;
		case 25:
			// The resume countdown starts once; later presses of key 4 are ignored until it ends.
			if (key == 4 && !resuming) {
				resuming = true;
				timer = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 主菜单：左右移动，左软键选择
	 */
	private void mainMenuKey(int key) {
		if (key == 2 || key == 3) {
			// The six entries wrap, and adding 5 modulo 6 steps left: entry 0 goes to 5.
			menuCursor = (menuCursor + (key == 2 ? 5 : 1)) % 6;
		} else if (key == 5) {
			switch (menuCursor) {
			case 0:
				// A new game asks for confirmation before wiping an existing save.
				if (hasSave()) {
					setScene(5, 0);
				} else {
					newGame();
				}
				break;
			case 1:
				// If there is no save or reading it fails, hint 33 shows for 30 frames.
				if (!loadGame()) {
					showHint(33, 3, 30);
				}
				break;
			case 2:
				openSettings(4);
				break;
			case 3:
				openHelp(4);
				break;
			case 4:
				setScene(17, 0);
				break;
			// Entry 5 quits.
			default:
				quit();
				break;
			}
		}
	}

	/**
	 * 选项菜单：继续、商店、声音、帮助、主菜单
	 */
	private void optionKey(int key) {
		if (key == 2 || key == 3) {
			// The five entries wrap, and adding 4 modulo 5 steps left.
			menuCursor = (menuCursor + (key == 2 ? 4 : 1)) % 5;
		} else if (key == 6) {
			setScene(7, 0);
		} else if (key == 5) {
			switch (menuCursor) {
			case 0:
				setScene(7, 0);
				break;
			case 1:
				storageCursor = 0;
				setScene(19, 0);
				break;
			case 2:
				openSettings(8);
				break;
			case 3:
				openHelp(8);
				break;
			case 4:
				menuCursor = 0;
				setScene(4, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 打开声音设置
	 */
	private void openSettings(int back) {
		returnScene = back;
		setScene(15, 0);
	}

	/**
	 * 打开帮助页
	 */
	private void openHelp(int back) {
		returnScene = back;
		pageIndex = 0;
		setScene(16, 0);
	}

	/**
	 * 退出游戏
	 */
	private void quit() {
		// Sound is switched off first, so the player is closed before the canvas is asked to stop.
		soundOn = false;
		playMusic();
		canvas.requestStop();
	}

	/**
	 * 按声音开关与音量播放或停止音乐
	 */
	private void playMusic() {
		try {
			// With sound off, the player is closed and dropped, so turning sound on later builds a
			// fresh one.
			if (!soundOn) {
				if (music != null) {
					music.close();
					music = null;
				}
				return;
			}
			// The player is built once and loops forever (-1). Later calls only set the volume,
			// which runs from 20 to 100.
			if (music == null) {
				music = Manager.createPlayer(getClass().getResourceAsStream("/sound/music.wav"), "audio/x-wav");
				music.setLoopCount(-1);
				music.realize();
				music.start();
			}
			((VolumeControl) music.getControl("VolumeControl")).setLevel(soundLevel * 20);
		} catch (Throwable e) {
			// 没有音频设备时游戏照常进行
			music = null;
		}
	}

	/**
	 * 执行一步载入：首次载入公共图片，地图载入当前区域
	 */
	private void loadStep() {
		// Each frame runs one step. While vars[9] is below vars[10]-1, a step row is loaded; the
		// next value parses tables; the value after that finishes. With 3 steps, vars[10] is 4:
		// steps 0..2 load, 3 parses and 4 finishes.
		if (vars[9] < vars[10] - 1) {
			short[] s = loadSteps[vars[9]];
			if (s[0] == 0) {
				canvas.loadPngSet(s[1]);
			} else if (s[0] == 1) {
				canvas.loadZnnSet(s[1], s[2]);
			} else {
				canvas.loadImageSet(s[1], s[2]);
			}
		} else if (vars[9] == vars[10] - 1) {
			// The first load parses the shared tables. A map load rebuilds area tables only when
			// the area changed; for a move inside the same area, startLoad sets vars[10] to 1, so
			// step 0 does nothing here.
			if (scene == 1) {
				loadTables();
			} else if (nextArea != area) {
				enterArea();
			}
		} else {
			if (scene == 1) {
				// The title animation restarts at phase 0 with counter 0.
				vars[72] = 0;
				vars[73] = 0;
				setScene(3, 0);
			} else {
				placeMap();
			}
			return;
		}
		vars[9]++;
	}

	/**
	 * 读入公共数据表
	 */
	private void loadTables() {
		Hashtable t = tables;
		// spriteParts gets 90 rows, and merge fills only the rows this file gives. Rows it lacks
		// stay null for area files to fill later.
		GameData.gridA = new short[90][];
		GameData.gridB = new short[90][];
		GameData.gridD = new short[90][];
		GameData.gridE = new short[90][];
		GameData.gridF = new short[90][];
		GameData.spriteParts = new short[90][];
		merge(GameData.spriteParts, t, "spriteParts");
		GameData.messages = strings(t, "messages");
		GameData.questTexts = strings(t, "questTexts");
		GameData.equipTexts = strings(t, "equipTexts");
		// Each dialog entry is a '|'-separated list of lines; nextLines pages through it two lines
		// at a time.
		String[] lines = strings(t, "dialogLines");
		GameData.dialogLines = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			GameData.dialogLines[i] = split(lines[i], '|');
		}
		GameData.dialogSteps = table(t, "dialogSteps");
		GameData.questRules = table(t, "questRules");
		GameData.monsterTypes = table(t, "monsterTypes");
		GameData.areaMapCounts = ints(t, "areaMapCounts");
		GameData.upgradeCosts = ints(t, "upgradeCosts");
		GameData.questExits = bytes(t, "questExits");
		GameData.teleportSpots = flat(t, "teleportSpots");
		GameData.questSpots = flat(t, "questSpots");
		GameData.shopRows = flat(t, "shopRows");
		GameData.teleportPoints = flat(t, "teleportPoints");
		GameData.tierBonus = flat(t, "tierBonus");
	}

	/**
	 * 新游戏：开场剧情
	 */
	private void newGame() {
		stats = new int[] { 1, 120, 12 };
		inventory = new int[9];
		progress = new short[8];
		// Every shared var is cleared except vars[1], the frame counter.
		for (int i = 0; i < vars.length; i++) {
			if (i != 1) {
				vars[i] = 0;
			}
		}
		// Reaching level 2 takes expToNext(1), which is 50.
		vars[59] = expToNext(1);
		// vars[54] equal to -1 means no NPC is in reach.
		vars[54] = -1;
		hintsSeen = 0;
		// area -1 marks that no area is loaded. When the opening story ends, storyKey therefore
		// starts a load, and startLoad reads area 0's data.
		area = -1;
		hero.facing = 0;
		// vars[18] was just zeroed, so the spear bonus is the tier-0 one, and heal sets HP to the
		// new maximum.
		refreshHero(true);
		// The opening story shows before any load; startLoad reads the destination set below when
		// the story is closed.
		startStory(31, true);
		nextArea = 0;
		nextMap = 0;
		arriveX = 60;
		arriveY = 220;
	}

	/**
	 * 开始剧情；cutIn为真时先显示人物
	 */
	private void startStory(int text, boolean cutIn) {
		// vars[30] equal to 0 shows the hero cut-in first. vars[31] names the story text, and
		// vars[1] restarts typing from zero.
		vars[30] = cutIn ? 0 : 1;
		vars[31] = text;
		vars[1] = 0;
		setScene(13, text);
	}

	/**
	 * 剧情按键：5先打完字，再继续
	 */
	private void storyKey(int key) {
		if (key != 4) {
			return;
		}
		// Each press of key 4 advances one stage: it leaves the cut-in, then finishes the typing,
		// then closes the story. Closing loads a map when none is loaded yet.
		if (vars[30] == 0) {
			vars[30] = 1;
			vars[1] = 0;
		} else if (vars[1] < 400) {
			// drawStory types vars[1] characters; 400 is past the longest story text
			vars[1] = 400;
		} else if (area < 0) {
			startLoad();
		} else {
			setScene(7, 0);
		}
	}

	/**
	 * 开始地图载入（场景6）
	 */
	private void startLoad() {
		int steps = 0;
		// Area data is read only when the area changes. A move within the area keeps its tables
		// and images and uses zero load steps.
		if (nextArea != area) {
			// Leaving a loaded area first unloads its image sets and sprite rows 1..47 and runs
			// garbage collection before the new area's data is read.
			if (area >= 0) {
				for (int i = 0; i < loadSteps.length; i++) {
					canvas.unloadImageSet(loadSteps[i][1]);
				}
				for (int i = 1; i < 48; i++) {
					if (GameData.spriteParts[i] != null) {
						canvas.unloadData(i);
					}
				}
				canvas.runGc();
			}
			tables = readTables("/data/area" + nextArea + ".txt");
			loadSteps = table(tables, "load");
			steps = loadSteps.length;
		}
		// Random tip from 100..104.
		loadTip = 100 + random.nextInt(5);
		setScene(6, 0);
		// Set after setScene, which would otherwise leave vars[10] at 1. The +1 is the step that
		// runs enterArea.
		vars[10] = steps + 1;
	}

	/**
	 * 进入新区域：换上区域的地图表
	 */
	private void enterArea() {
		Hashtable t = tables;
		// Replaces every per-map table with the new area's. spriteParts is merged, so rows this
		// area does not give are kept.
		GameData.mapInfo = table(t, "mapInfo");
		GameData.backTiles = table(t, "backTiles");
		GameData.frontTiles = table(t, "frontTiles");
		GameData.mapExits = table(t, "mapExits");
		GameData.mapBoxes = table(t, "mapBoxes");
		GameData.mapNpcs = table(t, "mapNpcs");
		GameData.mapMonsters = table(t, "mapMonsters");
		merge(GameData.spriteParts, t, "spriteParts");
		// area changes after the tables are in place, so loadStep's nextArea != area test runs
		// this once per load.
		area = nextArea;
		vars[2] = area;
		// vars[69] set to 1 starts the counter that play() advances.
		vars[69] = 1;
	}

	/**
	 * 把英雄放到新地图，建立NPC与怪物
	 */
	private void placeMap() {
		vars[3] = nextMap;
		// mapInfo row: [0] is the width, [1] the height, [2] the top walking limit, and [3] is
		// copied to vars[19], which enables fighting and attacks when it is 1.
		short[] g = GameData.mapInfo[nextMap];
		vars[19] = g[3];
		hero.x = arriveX;
		hero.y = arriveY;
		hero.action = 0;
		short[] rows = GameData.mapNpcs[nextMap];
		// Each NPC row holds four shorts {sprite, x, y, facing}; an incomplete last row is dropped
		// by the division.
		npcs = new Actor[rows.length / 4];
		for (int i = 0; i < npcs.length; i++) {
			npcs[i] = new Actor(5, rows[i * 4], rows[i * 4 + 1], rows[i * 4 + 2]);
			npcs[i].facing = rows[i * 4 + 3];
		}
		spawn(GameData.mapMonsters[nextMap]);
		// vars[7] 0 is free walking. While vars[35] is above 0, play and playKey skip input and
		// movement.
		vars[7] = 0;
		vars[35] = 6;
		vars[54] = -1;
		// follow and sortActors run here so the first play frame has its camera set and its actors
		// in order.
		follow();
		setScene(7, 0);
		sortActors();
		// At most one hint shows per arrival: first the one-time map hint, then the realm hint
		// while its clock runs, then the one-time hint for maps with vars[19] equal to 1.
		if ((hintsSeen & 1) == 0) {
			hintsSeen |= 1;
			showHint(28, 0, 0);
		} else if (area == REALM && vars[66] > 0) {
			showHint(122, 0, 0);
		} else if (vars[19] == 1 && (hintsSeen & 4) == 0) {
			hintsSeen |= 4;
			showHint(30, 0, 0);
		}
	}

	/**
	 * 建立地图的怪物 {种类, x, y}；首领在enemies[0]，已打败的首领不再出现
	 */
	private void spawn(short[] rows) {
		enemies = new Actor[0];
		battleActive = false;
		// Monster rows are {type, x, y}. A boss whose quest section t[8] is already reached is
		// skipped, so a defeated boss never returns.
		for (int i = 0; i < rows.length; i += 3) {
			short[] t = GameData.monsterTypes[rows[i]];
			if (t[7] == 7 && progress[3] >= t[8]) {
				continue;
			}
			// In the training area, HP and attack scale by vars[63]+1, the hall level chosen at
			// entry; level 2 triples both.
			int scale = area == TRAINING ? vars[63] + 1 : 1;
			Actor m = new Actor(t[7], t[0], rows[i + 1], rows[i + 2]);
			m.type = rows[i];
			m.nameIndex = t[1];
			m.maxHp = t[2] * scale;
			m.hp = m.maxHp;
			m.attack = t[3] * scale;
			m.facing = 1;
			// The array grows by one per monster. Bosses go to the front and other monsters to the
			// back, so enemies[0] is the boss when there is one.
			Actor[] grown = new Actor[enemies.length + 1];
			if (m.kind == 7) {
				// barLevel 3 against barFloor 0 gives three bars of HP: hitMonster refills twice,
				// and the third emptied bar fells the boss.
				m.barLevel = 3;
				System.arraycopy(enemies, 0, grown, 1, enemies.length);
				grown[0] = m;
			} else {
				System.arraycopy(enemies, 0, grown, 0, enemies.length);
				grown[enemies.length] = m;
			}
			enemies = grown;
		}
	}

	/**
	 * 显示提示；frames为0时等待按0关闭
	 */
	private void showHint(int index, int mode, int frames) {
		hint = index;
		hintMode = mode;
		hintTimer = frames;
	}

	/**
	 * 游戏中的一帧
	 */
	private void play() {
		// Hero and NPCs tick every frame. Monsters tick only inside fight(), so they stand still
		// on maps where fighting is off.
		hero.tick();
		for (int i = 0; i < npcs.length; i++) {
			npcs[i].tick();
		}
		// vars[69] counts 1..19, jumps from 20 to 30, counts to 39, then rests at 0.
		if (vars[69] > 0 && ++vars[69] > 39) {
			vars[69] = 0;
		}
		if (vars[69] == 20) {
			vars[69] = 30;
		}
		// vars[37] slides up by 5 per frame to 30 while a dialog is open (vars[7] 3), and back
		// down to 0 afterwards.
		vars[37] = vars[7] == 3 ? Math.min(30, vars[37] + 5) : Math.max(0, vars[37] - 5);
		// Removing an entry shifts later ones down, so i steps back to visit the entry that moved.
		for (int i = 0; i < messageCount; i++) {
			if (--messageTimers[i] <= 0) {
				removeMessage(i--);
			}
		}
		age(numbers);
		age(notices);
		if (vars[41] > 0) {
			vars[41]--;
		}
		if (vars[17] > 0) {
			vars[17]--;
		}
		// When the 40-frame delay started by gainExp ends, the pending offer opens over play.
		if (vars[62] > 0 && --vars[62] == 0 && offerPending >= 0) {
			openOffer(offerPending, 7);
			offerPending = -1;
		}
		// Forty frames after a level-up, the upgrade tutorial starts; hint bit 16 limits it to
		// once per save.
		if (vars[75] > 0 && --vars[75] == 0 && (hintsSeen & 16) == 0) {
			hintsSeen |= 16;
			tutorial = 2;
			vars[7] = 11;
		}
		// Status effect 3 drains 1 HP on every 20th frame of its count, but never takes HP below
		// 1.
		if (hero.effects[3] > 0 && hero.effects[3] % 20 == 0 && hero.hp > 1) {
			hero.hp--;
		}
		realmTimer();
		// Timers above still run, but a hint waiting for a key, a positive vars[35], or a scene
		// change made above ends the frame here.
		if (hint >= 0 && hintTimer == 0 || vars[35] > 0 || scene != 7) {
			return;
		}
		// A pending story waits until the boss fall delay vars[17] has run out.
		if (pendingStory >= 0 && vars[17] == 0) {
			startStory(pendingStory, false);
			pendingStory = -1;
			return;
		}
		if (vars[7] == 0) {
			walk();
		}
		if (vars[19] == 1 && vars[7] == 0) {
			fight();
		}
		follow();
		sortActors();
	}

	/**
	 * 行走：方向键移动英雄，检查出口与最近的NPC
	 */
	private void walk() {
		// held covers keys kept down, and tapped covers presses released within the frame. Bits 1,
		// 2, 4 and 8 are keys 0..3: up, down, left, right. Each axis takes one direction.
		int keys = held | tapped;
		// Effect 5 halves the speed from 4 to 2.
		int speed = hero.hasEffect(5) ? 2 : 4;
		int dx = 0;
		int dy = 0;
		if ((keys & 1) != 0) {
			dy = -speed;
		} else if ((keys & 2) != 0) {
			dy = speed;
		}
		if ((keys & 4) != 0) {
			dx = -speed;
		} else if ((keys & 8) != 0) {
			dx = speed;
		}
		// The hero cannot move while attacking or down.
		if (hero.action == 3 || hero.action == 5) {
			dx = 0;
			dy = 0;
		}
		if (dx != 0 || dy != 0) {
			if (dx != 0) {
				// Facing 1 is left and 0 is right; a purely vertical move keeps the old facing.
				hero.facing = dx < 0 ? 1 : 0;
			}
			moveHero(dx, dy);
			if (hero.action == 0) {
				hero.action = 1;
			}
		} else if (hero.action == 1) {
			hero.action = 0;
		}
		// Exits are checked after moving and are blocked during a boss battle. Taking one skips
		// the spot and NPC checks for this frame.
		int exit = exitAt(vars[3], hero.x, hero.y);
		if (exit >= 0 && !battleActive) {
			takeExit(exit);
			return;
		}
		openSpots();
		nearest();
	}

	/**
	 * 移动英雄，限制在地图可走区域内
	 */
	void moveHero(int dx, int dy) {
		short[] g = GameData.mapInfo[vars[3]];
		// x stays 8 pixels inside both sides, and y stays between the top limit g[2] and 8 above
		// the bottom. A width of 480 allows x from 8 to 472.
		hero.x = Math.max(8, Math.min(g[0] - 8, hero.x + dx));
		hero.y = Math.max(g[2], Math.min(g[1] - 8, hero.y + dy));
	}

	/**
	 * 英雄所在的出口序号，没有则-1
	 */
	static int exitAt(int map, int x, int y) {
		// Exit rows are nine shorts, and e[i] picks the edge: 0 top, 1 bottom, 2 left, any other
		// value right. The tests match moveHero's clamps, so the hero must press against that edge
		// within 30 (top and bottom) or 40 (sides) of the exit. The first match is returned as a
		// row number.
		short[] e = GameData.mapExits[map];
		short[] g = GameData.mapInfo[map];
		for (int i = 0; i < e.length; i += 9) {
			boolean near;
			switch (e[i]) {
			case 0:
				near = y <= g[2] && Math.abs(x - e[i + 1]) < 30;
				break;
			case 1:
				near = y >= g[1] - 8 && Math.abs(x - e[i + 1]) < 30;
				break;
			case 2:
				near = x <= 8 && Math.abs(y - e[i + 2]) < 40;
				break;
			default:
				near = x >= g[0] - 8 && Math.abs(y - e[i + 2]) < 40;
				break;
			}
			if (near) {
				return i / 9;
			}
		}
		return -1;
	}

	/**
	 * 走出口：同区域换地图或进入别的区域，都经过载入画面
	 */
	private void takeExit(int exit) {
		short[] e = GameData.mapExits[vars[3]];
		int i = exit * 9;
		// When field [3] equals the current map, the exit leads to another area, given in [4] and
		// [5]; otherwise [3] names a map in the same area. [7] and [8] are where the hero appears.
		if (e[i + 3] == vars[3]) {
			nextArea = e[i + 4];
			nextMap = e[i + 5];
		} else {
			nextArea = area;
			nextMap = e[i + 3];
		}
		arriveX = e[i + 7];
		arriveY = e[i + 8];
		hero.action = 0;
		// Held keys are cleared, so keys still down through the load do not keep moving the hero.
		held = 0;
		startLoad();
	}

	/**
	 * 找出可交谈范围内最近的NPC，并更新设施开关
	 */
	private void nearest() {
		int best = -1;
		// Only NPCs closer than 48 on the larger axis count, and ties keep the earlier NPC.
		int bestDistance = 48;
		for (int i = 0; i < npcs.length; i++) {
			int d = npcs[i].distance(hero);
			if (d < bestDistance) {
				best = i;
				bestDistance = d;
			}
			short[] rule = questRule(npcs[i].spriteId);
			// role 2 marks an NPC whose current rule sets a new quest section (rule[3] >= 0).
			npcs[i].role = rule != null && rule[3] >= 0 ? 2 : 0;
		}
		vars[54] = best;
		int sprite = best >= 0 ? npcs[best].spriteId : -1;
		// These sprites select the record stone, the shop and the training hall, going by what
		// openFacility opens for each.
		recordOpen = sprite == 46;
		shopOpen = sprite == 33;
		hallOpen = sprite == 47;
		// The talk hint appears once, on first reaching an NPC that is not a facility.
		if (best >= 0 && (hintsSeen & 2) == 0 && !recordOpen && !shopOpen && !hallOpen) {
			hintsSeen |= 2;
			showHint(29, 0, 0);
		}
	}

	/**
	 * 与NPC交谈的规则：{NPC, 小节(-1任意), 对话, 新小节, 剧情}
	 */
	private short[] questRule(int sprite) {
		// The first row that matches the sprite and either the current section or -1 wins, so
		// section-specific rows must come before catch-all rows.
		for (int i = 0; i < GameData.questRules.length; i++) {
			short[] r = GameData.questRules[i];
			if (r[0] == sprite && (r[1] == progress[3] || r[1] == -1)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * 游戏中按键
	 */
	private void playKey(int key) {
		// While a hint waits for a key, key 12 closes it and every other key is swallowed.
		if (hint >= 0 && hintTimer == 0) {
			if (key == 12) {
				hint = -1;
			}
			return;
		}
		if (vars[35] > 0) {
			return;
		}
		// vars[7] is the play mode: 0 walking, 3 dialog, 4 world map, 5, 6 and 8 facility menus, 7
		// the puppet question, 11 the tutorial.
		switch (vars[7]) {
		case 0:
			// Key 4 talks when an NPC is in reach; otherwise it attacks on maps where fighting is
			// on.
			if (key == 4 && vars[54] >= 0) {
				talk(npcs[vars[54]]);
			} else if (vars[19] == 1 && (key == 4 || key == 8 || key == 10 || key == 11)) {
				attack(key);
			} else if (key == 9) {
				// Key 9 toggles vars[70] between 0 and 1.
				vars[70] = 1 - vars[70];
			} else if (key == 12) {
				openWorldMap();
			} else if (key == 5) {
				menuCursor = 0;
				setScene(8, 0);
			} else if (key == 6) {
				openFacility();
			}
			break;
		case 3:
			if (key == 4) {
				nextLines();
			}
			break;
		case 4:
			if (key == 12 || key == 6) {
				vars[7] = 0;
			}
			break;
		case 5:
		case 6:
		case 8:
			facilityKey(key);
			break;
		case 7:
			puppetKey(key);
			break;
		case 11:
			tutorialKey(key);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开世界地图，使本区域的地图居中
	 */
	private void openWorldMap() {
		// Centers the bounding box of all map boxes. vars[52] and vars[53] are the offsets: boxes
		// reaching 200 wide on a 240 screen give 20.
		int right = 0;
		int bottom = 0;
		for (int i = 0; i < GameData.mapBoxes.length; i++) {
			right = Math.max(right, GameData.mapBoxes[i][0] + GameData.mapBoxes[i][2]);
			bottom = Math.max(bottom, GameData.mapBoxes[i][1] + GameData.mapBoxes[i][3]);
		}
		vars[52] = (viewWidth - right) / 2;
		vars[53] = (viewHeight - bottom) / 2;
		vars[7] = 4;
	}

	/**
	 * 与NPC交谈
	 */
	private void talk(Actor npc) {
		short[] rule = questRule(npc.spriteId);
		// An NPC without a matching rule says nothing.
		if (rule == null) {
			return;
		}
		talkRule = rule;
		// vars[22] is the dialogSteps row, vars[23] the step within it, and vars[24] the first
		// line shown.
		vars[22] = rule[2];
		vars[23] = 0;
		vars[24] = 0;
		vars[7] = 3;
		hero.action = 0;
	}

	/**
	 * 对话翻到下两行，完了进入下一步，最后一步结束对话
	 */
	private void nextLines() {
		short[] d = GameData.dialogSteps[vars[22]];
		vars[24] += 2;
		if (vars[24] < GameData.dialogLines[d[vars[23] * 3 + 2]].length) {
			return;
		}
		vars[24] = 0;
		if (++vars[23] * 3 < d.length) {
			return;
		}
		vars[7] = 0;
		short[] rule = talkRule;
		talkRule = null;
		// A rule may move the quest section and then start a story. Without a story, reaching the
		// gate section opens offer 0.
		if (rule[3] >= 0) {
			progress[3] = rule[3];
		}
		if (rule[4] >= 0) {
			startStory(rule[4], false);
		} else if (progress[3] == GATE) {
			openOffer(0, 7);
		}
	}

	/**
	 * 摄像机跟随英雄，不超出地图
	 */
	private void follow() {
		short[] g = GameData.mapInfo[vars[3]];
		// The camera offset is 0 or negative. It centers the hero but stops at the map edges: with
		// a 240 view and a 480 map, a hero at x 100 gives 0 and one at 400 gives -240. Vertically,
		// the hero sits 40 pixels below center.
		vars[5] = Math.min(0, Math.max(viewWidth - g[0], viewCenterX - hero.x));
		vars[6] = Math.min(0, Math.max(viewHeight - g[1], viewCenterY + 40 - hero.y));
	}

	/**
	 * 按纵坐标排列要绘制的角色
	 */
	private void sortActors() {
		actors.removeAllElements();
		addSorted(hero);
		for (int i = 0; i < npcs.length; i++) {
			addSorted(npcs[i]);
		}
		for (int i = 0; i < enemies.length; i++) {
			addSorted(enemies[i]);
		}
	}

	/**
	 * 插入角色，保持由上到下的顺序
	 */
	private void addSorted(Actor a) {
		int i = 0;
		// Ties go after existing entries, so among equal y the hero comes first, then NPCs, then
		// enemies.
		while (i < actors.size() && ((Actor) actors.elementAt(i)).y <= a.y) {
			i++;
		}
		actors.insertElementAt(a, i);
	}

	/**
	 * 加一条消息
	 */
	void addMessage(int id, int count) {
		// A full list drops its oldest entry; each message lasts 40 play frames.
		if (messageCount == messageIds.length) {
			removeMessage(0);
		}
		messageIds[messageCount] = id;
		messageCounts[messageCount] = count;
		messageTimers[messageCount++] = 40;
	}

	/**
	 * 删去一条消息
	 */
	private void removeMessage(int i) {
		for (int k = i; k < messageCount - 1; k++) {
			messageIds[k] = messageIds[k + 1];
			messageCounts[k] = messageCounts[k + 1];
			messageTimers[k] = messageTimers[k + 1];
		}
		messageCount--;
	}

	/**
	 * 按等级与矛的品阶计算英雄的属性
	 */
	void refreshHero(boolean heal) {
		// tierBonus holds ten shorts per spear tier vars[18]; entries 8 and 9 add to max HP and
		// attack.
		hero.maxHp = stats[1] + GameData.tierBonus[vars[18] * 10 + 8];
		hero.attack = stats[2] + GameData.tierBonus[vars[18] * 10 + 9];
		// heal false keeps the current HP, which loadGame then sets from the save.
		if (heal) {
			hero.hp = hero.maxHp;
		}
	}

	/**
	 * 教学是否在第n步
	 */
	public boolean hasFlag(int n) {
		return tutorial == n;
	}

	/**
	 * 升到下一级所需的经验
	 */
	static int expToNext(int level) {
		// Level 1 needs 50 and level 5 needs 290.
		return level * level * 10 + 40;
	}

	/**
	 * 战斗：怪物走向英雄并攻击，处理倒下的怪物与首领
	 */
	private void fight() {
		for (int i = 0; i < enemies.length; i++) {
			Actor m = enemies[i];
			// A downed monster is removed once its fall timer ends, and i steps back so the next
			// monster is not skipped.
			m.tick();
			if (m.action == 5) {
				if (m.timer == 0) {
					enemies = remove(enemies, i--);
				}
				continue;
			}
			// A boss wakes within 160 and starts a battle that blocks exits.
			if (m.kind == 7 && m.state == 0 && m.distance(hero) < 160) {
				m.state = 2;
				battleActive = true;
			}
			// Monsters farther than 28 walk toward the hero, twice as fast sideways. Within 28,
			// they strike whenever anim is a multiple of 25.
			if (m.distance(hero) > 28) {
				m.x += sign(hero.x - m.x) * 2;
				m.y += sign(hero.y - m.y);
				m.facing = hero.x < m.x ? 1 : 0;
				if (m.action == 0) {
					m.action = 1;
				}
			} else if (m.anim % 25 == 0 && hero.hp > 0) {
				m.act(3, 6);
				hurtHero(m);
			}
		}
		// Death is checked once, after every monster has acted.
		if (hero.hp <= 0) {
			die();
		}
	}

	/**
	 * 英雄被怪物击中：减血、闪红屏，可能中状态
	 */
	void hurtHero(Actor m) {
		// Damage is attack minus half the hero's level, at least 1: attack 10 at level 5 deals 8.
		int damage = Math.max(1, m.attack - stats[0] / 2);
		hero.hp = Math.max(0, hero.hp - damage);
		hero.act(4, 4);
		floatNumber(damage, hero.x, hero.y - 20, 2);
		// vars[41] runs the flash for 4 frames, and vars[42] 0 picks the hurt style rather than
		// the skill style.
		vars[42] = 0;
		vars[41] = 4;
		// Column 11 of the monster type is the effect it can cause; it lands on one hit in three
		// and lasts 100 frames.
		int effect = GameData.monsterTypes[m.type][11];
		if (effect > 0 && random.nextInt(3) == 0) {
			hero.effects[effect] = 100;
		}
	}

	/**
	 * 英雄的攻击：5普通、1连击、7乾坤圈、9混天绫
	 */
	private void attack(int key) {
		// No new attack starts while one is playing.
		if (hero.action == 3) {
			return;
		}
		// Key 4 is a quick strike (5 frames, reach 50, normal attack). Key 8 is a heavy one (8
		// frames, reach 70, double attack). Each monster hit adds 5 rage, up to rageMax.
		if (key == 4 || key == 8) {
			hero.act(3, key == 4 ? 5 : 8);
			int hits = strike(hero.facing, key == 4 ? 50 : 70, hero.attack * (key == 4 ? 1 : 2));
			vars[47] = Math.min(rageMax, vars[47] + hits * 5);
			if (vars[47] == rageMax && (hintsSeen & 8) == 0) {
				hintsSeen |= 8;
				showHint(31, 0, 0);
			}
			return;
		}
		// Key 10 uses the ring: cost 30, reach 140 ahead, attack times (tier+2). Any other key
		// uses the sash: cost 50, reach 100 all around, attack times (tier+3).
		int cost = key == 10 ? 30 : 50;
		if (vars[47] < cost) {
			addMessage(48, 0);
			return;
		}
		vars[47] -= cost;
		hero.act(3, 8);
		int tier = key == 10 ? vars[44] : vars[46];
		strike(key == 10 ? hero.facing : -1, key == 10 ? 140 : 100, hero.attack * (tier + (key == 10 ? 2 : 3)));
		vars[42] = 1;
		vars[41] = 6;
		// Scene 20 shows the cut-in; update returns to play after a few frames.
		effect = new Overlay(key == 10 ? 16 : 17, 81, viewCenterX, viewCenterY);
		setScene(20, 0);
	}

	/**
	 * 打击范围内的怪物；facing为-1时打周围一圈。返回击中数
	 */
	int strike(int facing, int reach, int damage) {
		int hits = 0;
		for (int i = 0; i < enemies.length; i++) {
			Actor m = enemies[i];
			if (m.action != 5 && inReach(hero, m, facing, reach)) {
				hits++;
				// Each hit adds up to a quarter more at random: a damage of 40 becomes 40..50.
				hitMonster(m, damage + random.nextInt(damage / 4 + 1));
			}
		}
		return hits;
	}

	/**
	 * 目标是否在攻击者朝向的打击框内（0向右，1向左，-1四周）
	 */
	static boolean inReach(Actor from, Actor to, int facing, int reach) {
		int dx = to.x - from.x;
		// Targets 30 or more apart vertically are never hit.
		if (Math.abs(to.y - from.y) >= 30) {
			return false;
		}
		// The box covers the full reach ahead and 10 pixels behind.
		if (facing == 0) {
			return dx >= -10 && dx <= reach;
		}
		if (facing == 1) {
			return dx <= 10 && dx >= -reach;
		}
		return Math.abs(dx) <= reach;
	}

	/**
	 * 怪物受伤；首领的每段血用完由下一段补满
	 */
	void hitMonster(Actor m, int damage) {
		floatNumber(damage, m.x, m.y - 20, 0);
		m.hp -= damage;
		m.act(4, 4);
		if (m.hp > 0) {
			return;
		}
		// A boss refills to full while bars remain above barFloor; from barLevel 3 it takes three
		// emptied bars to fall.
		if (m.kind == 7 && m.barLevel - 1 > m.barFloor) {
			m.barLevel--;
			m.hp = m.maxHp;
			return;
		}
		m.hp = 0;
		m.state = 2;
		// The fall lasts 20 frames before fight removes the monster, and state 2 marks it as down.
		m.act(5, 20);
		defeat(m);
	}

	/**
	 * 怪物倒下：经验、金钱、材料；首领推进任务
	 */
	private void defeat(Actor m) {
		short[] t = GameData.monsterTypes[m.type];
		// In the training area the stone comes from the hall's drop list; elsewhere it comes from
		// column 6.
		int stone = area == TRAINING ? trainingDrop() : t[6];
		inventory[0] += t[5];
		addMessage(41, t[5]);
		// Gold is always given. Every boss and half of the other kills also drop a stone; the rest
		// show only the gold notice.
		if (random.nextInt(2) == 0 || m.kind == 7) {
			inventory[stone]++;
			notice(stone, 1, m);
		} else {
			notice(0, t[5], m);
		}
		// Experience doubles in the realm.
		gainExp(t[4] * (area == REALM ? 2 : 1));
		if (m.kind == 7) {
			battleActive = false;
			// vars[17] holds a boss's follow-up story back for 25 frames. Columns 10, 8 and 9 open
			// a teleport point, set the quest section and queue a story; each is skipped when
			// negative.
			vars[17] = 25;
			if (t[10] >= 0) {
				progress[5] |= 1 << t[10];
			}
			if (t[8] >= 0) {
				progress[3] = t[8];
			}
			if (t[9] >= 0) {
				pendingStory = t[9];
			}
		}
	}

	/**
	 * 获得经验，够了就升级；未开放上限时停在levelCap，最高50级
	 */
	void gainExp(int exp) {
		addMessage(40, exp);
		vars[58] += exp;
		// The loop lets one large gain raise several levels. Each level adds 20 HP and 3 attack,
		// and heals.
		while (vars[58] >= vars[59]) {
			// At the cap, experience stops at a full bar. Below level 50, the level-cap offer also
			// opens 40 frames later.
			if (stats[0] >= levelCap()) {
				vars[58] = vars[59];
				if (stats[0] < 50) {
					vars[62] = 40;
					offerPending = 1;
				}
				return;
			}
			vars[58] -= vars[59];
			for (int k = 0; k < 3; k++) {
				levelStats[k][0] = stats[k];
			}
			stats[0]++;
			stats[1] += 20;
			stats[2] += 3;
			vars[59] = expToNext(stats[0]);
			refreshHero(true);
			// vars[75] starts the 40-frame wait for the upgrade tutorial.
			vars[75] = 40;
			addMessage(44, 0);
		}
	}

	/**
	 * 当前的等级上限
	 */
	int levelCap() {
		// Buying item 1 raises the cap to 50.
		return paid[1] != 0 ? 50 : GameData.levelCap;
	}

	/**
	 * 飘起一个数字
	 */
	private void floatNumber(int value, int x, int y, int style) {
		// Style 0 marks damage to a monster and 2 damage to the hero; each number lasts 12 frames.
		SessionState s = new SessionState();
		s.value = value;
		s.x = x;
		s.y = y;
		s.timer = 12;
		s.kind = style;
		numbers.addElement(s);
	}

	/**
	 * 拾取提示“名称:+数量”
	 */
	private void notice(int item, int amount, Actor at) {
		// kind holds the item index, 0 meaning gold, and value the amount. The notice shows for 20
		// frames at the monster's position.
		SessionState s = new SessionState();
		s.value = amount;
		s.x = at.x;
		s.y = at.y;
		s.timer = 20;
		s.kind = item;
		notices.addElement(s);
	}

	/**
	 * 飘字与提示计时，到时删去
	 */
	private void age(Vector list) {
		// Removing an entry steps i back so the entry that moved up is visited.
		for (int i = 0; i < list.size(); i++) {
			SessionState s = (SessionState) list.elementAt(i);
			if (--s.timer < 0) {
				list.removeElementAt(i--);
			}
			if (list == notices) {
				break;
			}
		}
	}

	/**
	 * 英雄倒下：有人偶先问是否使用
	 */
	private void die() {
		// A timer of 0 keeps the down pose, because tick resets an action only when a running
		// timer reaches 0.
		hero.act(5, 0);
		// With a puppet in stock, the puppet question (vars[7] 7) comes first.
		if (inventory[8] > 0) {
			puppetCursor = 0;
			vars[7] = 7;
		} else {
			afterDeath();
		}
	}

	/**
	 * 不用人偶：秘境里回到原处，否则提供复活，或送回记录点
	 */
	private void afterDeath() {
		vars[7] = 0;
		// In the realm the hero returns to where they entered. Elsewhere, revive offer page 4
		// opens, and closing it unpaid sends the hero home.
		if (area == REALM) {
			leaveRealm();
		} else {
			openOffer(4, 7);
		}
	}

	/**
	 * 送回最后的记录点，满血
	 */
	private void sendHome() {
		addMessage(52, 0);
		goTo(home[0], home[1], home[2], home[3]);
	}

	/**
	 * 满血满神力复活
	 */
	void revive() {
		hero.hp = hero.maxHp;
		hero.action = 0;
		// Rage refills to rageMax as well, and play returns to walking.
		vars[47] = rageMax;
		vars[7] = 0;
	}

	/**
	 * 去某地（经过载入画面），满血
	 */
	private void goTo(int toArea, int toMap, int x, int y) {
		// Every trip through goTo revives first, so teleports and returns arrive at full HP.
		revive();
		nextArea = toArea;
		nextMap = toMap;
		arriveX = x;
		arriveY = y;
		startLoad();
	}

	/**
	 * 人偶问题：左右选择，左软键或5确定
	 */
	private void puppetKey(int key) {
		if (key == 2 || key == 3) {
			puppetCursor = 1 - puppetCursor;
		} else if (key == 4 || key == 5) {
			// Cursor 0 spends a puppet and revives in place.
			if (puppetCursor == 0) {
				inventory[8]--;
				revive();
				addMessage(51, 0);
			} else {
				afterDeath();
			}
		}
	}

	/**
	 * 符号
	 */
	private static int sign(int v) {
		return v > 0 ? 1 : v < 0 ? -1 : 0;
	}

	/**
	 * 从数组中去掉一项
	 */
	private static Actor[] remove(Actor[] from, int i) {
		// Copies around index i; from must hold at least one entry.
		Actor[] out = new Actor[from.length - 1];
		System.arraycopy(from, 0, out, 0, i);
		System.arraycopy(from, i + 1, out, i, out.length - i);
		return out;
	}

	/**
	 * 游戏中的右软键：可用的设施，否则人物页
	 */
	private void openFacility() {
		if (recordOpen) {
			// The record stone offers teleporting (vars[56] 1) only once some teleport point is
			// open; vars[57] is its cursor.
			vars[56] = progress[5] != 0 ? 1 : 0;
			vars[57] = 0;
			vars[7] = 5;
		} else if (shopOpen) {
			vars[74] = 0;
			vars[7] = 8;
		} else if (hallOpen) {
			// Hall level is 0 below level 20, then rises one per 10 levels up to 3: level 35 gives
			// 2.
			vars[63] = Math.min(3, Math.max(0, stats[0] / 10 - 1));
			hallCursor = 0;
			vars[7] = 6;
		} else {
			detailTab = 0;
			equipCursor = 0;
			setScene(9, 0);
		}
	}

	/**
	 * 记录石、练级场、商店菜单的按键
	 */
	private void facilityKey(int key) {
		if (key == 6) {
			vars[7] = 0;
			return;
		}
		if (vars[7] == 5) {
			if (key == 0 || key == 1) {
				// vars[57] flips between 0 and vars[56], so with teleporting closed the cursor
				// stays at 0.
				vars[57] = vars[56] - vars[57];
			} else if (key == 5 && vars[57] == 0) {
				// Saving records this spot as the home that sendHome returns to.
				home = new int[] { area, vars[3], hero.x, hero.y };
				saveGame();
				addMessage(43, 0);
				vars[7] = 0;
			} else if (key == 5) {
				vars[33] = 0;
				setScene(14, 0);
			}
		} else if (vars[7] == 6) {
			if (key == 2 || key == 3) {
				hallCursor = 1 - hallCursor;
			} else if (key == 5 && hallCursor == 1) {
				vars[7] = 0;
			} else if (key == 5 && pay((vars[63] + 1) * 1000)) {
				realmReturn = new int[] { area, vars[3], hero.x, hero.y + 20 };
				goTo(TRAINING, 0, 60, 230);
			}
		} else if (key == 0 || key == 1) {
			vars[74] = 1 - vars[74];
		} else if (key == 5) {
			openShop(vars[74] == 0 ? 11 : 12, 7);
		}
	}

	/**
	 * 付钱；不够时拒绝并提供4万金币
	 */
	private boolean pay(int gold) {
		// Short of gold, this shows message 42 and opens store offer page 11, which returns to the
		// current scene.
		if (inventory[0] < gold) {
			addMessage(42, 0);
			menuCursor = 0;
			openOffer(11, scene);
			return false;
		}
		inventory[0] -= gold;
		return true;
	}

	/**
	 * 打开买或卖
	 */
	private void openShop(int which, int back) {
		shopReturn = back;
		shopCursor = 0;
		sellMode = 0;
		setScene(which, 0);
	}

	/**
	 * 买卖菜单：上下选材料，5选数量，左软键成交
	 */
	private void shopKey(int key) {
		boolean buy = scene == 11;
		// Two modes: pick one of 7 rows, then a count, then trade. Key 6 steps back one mode.
		if (sellMode == 0 && (key == 0 || key == 1)) {
			shopCursor = (shopCursor + (key == 0 ? 6 : 1)) % 7;
		} else if (sellMode == 1 && (key == 2 || key == 3)) {
			sellCount = Math.max(1, Math.min(99, sellCount + (key == 2 ? -1 : 1)));
		} else if (sellMode == 0 && (key == 4 || key == 5)) {
			sellMode = 1;
			sellCount = 1;
		} else if (key == 5 || key == 4) {
			trade(buy, shopCursor, sellCount);
		} else if (key == 6) {
			if (sellMode == 1) {
				sellMode = 0;
			} else {
				setScene(shopReturn, 0);
			}
		}
	}

	/**
	 * 买入或以半价卖出count个第row行的材料
	 */
	boolean trade(boolean buy, int row, int count) {
		// shopRows holds four shorts per row: [1] is the stone and [2] the price. Selling pays
		// half price each, rounded down: price 15 gives 7 per stone.
		int stone = GameData.shopRows[row * 4 + 1];
		int price = GameData.shopRows[row * 4 + 2];
		sellMode = 0;
		if (buy) {
			if (!pay(price * count)) {
				return false;
			}
			inventory[stone] += count;
			addMessage(46, count);
		} else {
			if (inventory[stone] < count) {
				addMessage(45, 0);
				return false;
			}
			inventory[stone] -= count;
			inventory[0] += price / 2 * count;
			addMessage(47, count);
		}
		return true;
	}

	/**
	 * 传送地图：移动光标，只能去已开启的点，花费等级×40金币
	 */
	private void teleportKey(int key) {
		if (key == 0 || key == 2) {
			// The ten points wrap, and adding 9 modulo 10 steps back.
			vars[33] = (vars[33] + 9) % 10;
		} else if (key == 1 || key == 3) {
			vars[33] = (vars[33] + 1) % 10;
		} else if (key == 6) {
			vars[7] = 0;
			setScene(7, 0);
		} else if (key == 5) {
			teleport(vars[33]);
		}
	}

	/**
	 * 传送到第i点；秘境点开始计时
	 */
	boolean teleport(int i) {
		short[] spot = GameData.teleportSpots;
		// A closed point does nothing. The fee is the level times 40, which is 400 at level 10.
		if ((progress[5] & 1 << i) == 0) {
			return false;
		}
		if (!pay(stats[0] * 40)) {
			return false;
		}
		// A point whose teleportPoints field [6] is 1 is the realm: the way back is stored and a
		// 60-second clock starts.
		if (GameData.teleportPoints[i * 7 + 6] == 1) {
			realmReturn = new int[] { area, vars[3], hero.x, hero.y };
			vars[66] = 60;
			realmClock = System.currentTimeMillis();
		}
		// teleportSpots holds seven shorts per point, starting {area, map, x, y}.
		goTo(spot[i * 7], spot[i * 7 + 1], spot[i * 7 + 2], spot[i * 7 + 3]);
		return true;
	}

	/**
	 * 到达传送点附近就开启它
	 */
	private void openSpots() {
		short[] spot = GameData.teleportSpots;
		// A point opens when the hero stands within 40 pixels of it on both axes, on its map.
		for (int i = 0; i < 10; i++) {
			if (spot[i * 7] == area && spot[i * 7 + 1] == vars[3] && (progress[5] & 1 << i) == 0
					&& Math.abs(hero.x - spot[i * 7 + 2]) < 40 && Math.abs(hero.y - spot[i * 7 + 3]) < 40) {
				progress[5] |= 1 << i;
				addMessage(49, 0);
			}
		}
	}

	/**
	 * 秘境倒计时，到0回到原处
	 */
	private void realmTimer() {
		// Counts wall-clock seconds rather than frames.
		if (vars[66] > 0 && System.currentTimeMillis() - realmClock >= 1000) {
			realmClock += 1000;
			if (--vars[66] == 0) {
				addMessage(53, 0);
				leaveRealm();
			}
		}
	}

	/**
	 * 离开秘境或练级场，回到进入前的地方
	 */
	private void leaveRealm() {
		// realmReturn must have been set by teleport or the training hall before this runs.
		vars[66] = 0;
		goTo(realmReturn[0], realmReturn[1], realmReturn[2], realmReturn[3]);
	}

	/**
	 * 练级场怪物掉落该场的材料
	 */
	private int trainingDrop() {
		// Picks a random icon from the hall's drop list and maps it to the shop row with that
		// icon. Without a match, stone 1 is used.
		int icon = canvas.hallDrops[vars[63]][random.nextInt(canvas.hallDrops[vars[63]].length)];
		for (int i = 0; i < 7; i++) {
			if (GameData.shopRows[i * 4] == icon) {
				return GameData.shopRows[i * 4 + 1];
			}
		}
		return 1;
	}

	/**
	 * 人物页：左右换标签，装备页上下选装备、左软键去强化
	 */
	private void detailKey(int key) {
		if (key == 2 || key == 3) {
			// The four tabs wrap; on tab 1, up and down pick spear, ring or sash.
			detailTab = (detailTab + (key == 2 ? 3 : 1)) % 4;
		} else if (detailTab == 1 && (key == 0 || key == 1)) {
			equipCursor = (equipCursor + (key == 0 ? 2 : 1)) % 3;
			// Tutorial steps 5..7 advance as the cursor moves, the upgrade page opens, and a tier
			// is confirmed. Step 5 blocks opening the page until the cursor has moved, and key 6
			// cannot leave during the tutorial.
			if (tutorial == 5) {
				tutorial = 6;
			}
		} else if (detailTab == 1 && key == 5 && tutorial != 5) {
			// The tier cursor starts one above the ring's or sash's current tier, at most 4.
			tierCursor = equipCursor == 1 ? Math.min(4, vars[44] + 1) : Math.min(4, vars[46] + 1);
			upgradeType = 0;
			if (tutorial == 6) {
				tutorial = 7;
			}
			setScene(10, 0);
		} else if (key == 6 && tutorial == 0) {
			setScene(7, 0);
		}
	}

	/**
	 * 强化页：上下选环/绫的品阶，左软键询问，确认后强化
	 */
	private void upgradeKey(int key) {
		// upgradeType 1 is the confirm step. Key 5 checks gold first; when it is short, pay() is
		// called to show the message and the store offer.
		if (upgradeType == 1) {
			if (upgradeStep == 0 && key == 5) {
				// The spear upgrades from its current tier; the ring and sash use the tier cursor
				// minus one.
				int tier = equipCursor == 0 ? vars[18] : tierCursor - 1;
				int gold = GameData.upgradeCosts[(equipCursor * 5 + tier) * GameData.costRowLength];
				if (inventory[0] < gold) {
					upgradeType = 0;
					pay(gold);
					return;
				}
				// upgradeStep 1 means materials were short, and the next key 5 opens the buy menu,
				// which returns here.
				upgradeStep = upgrade(equipCursor) ? 2 : 1;
				timer = 0;
			} else if (upgradeStep == 1 && key == 5) {
				upgradeType = 0;
				openShop(11, 10);
			} else if (key == 6 || upgradeStep == 2) {
				upgradeType = 0;
			}
			return;
		}
		// Only the ring and sash have a tier choice, 0..4.
		if (equipCursor > 0 && (key == 0 || key == 1)) {
			tierCursor = Math.max(0, Math.min(4, tierCursor + (key == 0 ? -1 : 1)));
		} else if (key == 5) {
			int tier = equipCursor == 0 ? vars[18] : tierCursor - 1;
			int have = equipCursor == 0 ? vars[18] : equipCursor == 1 ? vars[44] : vars[46];
			// Only the next tier can be upgraded. Tier 4 and tiers below the current one are
			// ignored; higher tiers show message 55.
			if (tier >= 4 || tier < have) {
				return;
			}
			if (tier > have) {
				addMessage(55, 0);
				return;
			}
			upgradeType = 1;
			upgradeStep = 0;
			if (tutorial == 7) {
				tutorial = 0;
			}
		} else if (key == 6 && tutorial == 0) {
			setScene(9, 0);
		}
	}

	/**
	 * 强化装备kind（0矛、1环、2绫）一级：付金钱与材料；不够返回false
	 */
	boolean upgrade(int kind) {
		int slot = kind == 0 ? 18 : kind == 1 ? 44 : 46;
		// upgradeCosts holds costRowLength entries per kind and tier, five tiers per kind, indexed
		// like inventory. The ring at tier 2 uses row 7.
		int base = (kind * 5 + vars[slot]) * GameData.costRowLength;
		if (vars[slot] >= 4) {
			return false;
		}
		// All costs are checked before any is taken, so a failed upgrade spends nothing.
		for (int i = 0; i < GameData.costRowLength; i++) {
			if (inventory[i] < GameData.upgradeCosts[base + i]) {
				return false;
			}
		}
		for (int i = 0; i < GameData.costRowLength; i++) {
			inventory[i] -= GameData.upgradeCosts[base + i];
		}
		vars[slot]++;
		refreshHero(true);
		addMessage(54, 0);
		return true;
	}

	/**
	 * 升级教学：每一步等它提到的键
	 */
	private void tutorialKey(int key) {
		// Steps 2 and 3 wait for keys 5 and 4. Step 4 waits for key 6, then opens the equipment
		// tab at step 5.
		if (tutorial == 2 && key == 5 || tutorial == 3 && key == 4) {
			tutorial++;
		} else if (tutorial == 4 && key == 6) {
			tutorial = 5;
			vars[7] = 0;
			detailTab = 1;
			equipCursor = 0;
			setScene(9, 0);
		}
	}

	/**
	 * 打开收费对话框的某一页（0..4 项目，10 商店，11 金钱不足）；已买过的项目返回false
	 */
	private boolean openOffer(int page, int back) {
		// Items 0 and 1 can be bought once; after that this opens nothing.
		if (page < 2 && paid[page] != 0) {
			return false;
		}
		// Pages 10 and 11 keep the previous smsItem until a choice is made.
		if (page < 5) {
			smsItem = page;
		}
		payReturn = back;
		payPage = page;
		pageIndex = 0;
		payState = 0;
		setScene(18, 0);
		return true;
	}

	/**
	 * 收费对话框的按键
	 */
	private void payKey(int key) {
		// While sending (payState 1), nothing closes the dialog.
		if (payPage == 9) {
			if (payState != 1 && key == 6) {
				closeOffer();
			}
			return;
		}
		if (payPage == 10 || payPage == 11) {
			if (payPage == 10 && (key == 0 || key == 1)) {
				menuCursor = 1 - menuCursor;
			} else if (key == 5) {
				// Page 11 always offers item 2; on page 10 the cursor picks item 1 or 2.
				int item = payPage == 11 || menuCursor == 1 ? 2 : 1;
				payPage = item;
				smsItem = item;
				pageIndex = 0;
			} else if (key == 6) {
				closeOffer();
			}
			return;
		}
		if (payPage == 8) {
			if (key == 5) {
				sendNext();
			} else if (key == 6) {
				closeOffer();
			}
			return;
		}
		if ((key == 0 || key == 1) && pages != null) {
			pageIndex = Math.max(0, Math.min(pages.length - 1, pageIndex + (key == 0 ? -1 : 1)));
		} else if (key == 5) {
			smsItem = payPage;
			smsCursor = payPage;
			sendNext();
		} else if (key == 6) {
			closeOffer();
		}
	}

	/**
	 * 关闭收费对话框；没买复活则送回记录点
	 */
	private void closeOffer() {
		payState = 0;
		setScene(payReturn, 0);
		// Leaving the revive offer while still down sends the hero home.
		if (smsItem == 4 && hero.hp <= 0) {
			sendHome();
		}
	}

	/**
	 * 发送一条短信（另一线程），全部发完则生效
	 */
	private void sendNext() {
		// The send runs on its own thread while frames keep drawing the sending page, and its
		// results are written under the engine lock. Between messages, page 8 asks to send the
		// next; after the last, the counter resets and bought() applies.
		payPage = 9;
		payState = 1;
		new Thread() {
			public void run() {
				boolean sent = sendSms("" + smsItem);
				synchronized (GameEngine.this) {
					if (!sent) {
						payState = 2;
						return;
					}
					if (++smsSent[smsItem + 5] < smsCosts[smsItem]) {
						payPage = 8;
						payState = 0;
						return;
					}
					smsSent[smsItem + 5] = 0;
					payState = 3;
					bought(smsItem);
				}
			}
		}.start();
	}

	/**
	 * 通过WMA发一条短信；网络不接受时返回false
	 */
	private boolean sendSms(String text) {
		MessageConnection conn = null;
		try {
			// The number comes from the SMS-Number application property, or "0" when unset; the
			// message text is the item number.
			String number = midlet.getAppProperty("SMS-Number");
			conn = (MessageConnection) Connector.open("sms://" + (number == null ? "0" : number));
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(text);
			conn.send(msg);
			return true;
		} catch (Throwable e) {
			return false;
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				// 已关闭
			}
		}
	}

	/**
	 * 已付费的项目生效
	 */
	void bought(int item) {
		// Items 0 and 1 are marked paid. Gold: 5000 for items 0 and 1, 40000 for 2, 100000 for 3;
		// item 4 revives.
		if (item < 2) {
			paid[item] = 1;
		}
		if (item == 0 || item == 1) {
			inventory[0] += 5000;
		} else if (item == 2) {
			inventory[0] += 40000;
		} else if (item == 3) {
			inventory[0] += 100000;
		} else {
			revive();
		}
		// Buying item 0 at the gate section moves past it and queues story 26.
		if (item == 0 && progress[3] == GATE) {
			progress[3] = GATE + 1;
			pendingStory = 26;
		}
	}

	/**
	 * 是否有存档
	 */
	static boolean hasSave() {
		// listRecordStores returns null when the suite has no stores, hence the null test.
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(SAVE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除存档
	 */
	static void deleteSave() {
		try {
			if (hasSave()) {
				RecordStore.deleteRecordStore(SAVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存档：继续游戏所需的一切
	 */
	void saveGame() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The field order must match loadGame exactly. The saved position becomes the load
			// destination.
			out.writeInt(area);
			out.writeInt(vars[3]);
			out.writeInt(hero.x);
			out.writeInt(hero.y);
			out.writeInt(hero.hp);
			out.writeInt(hintsSeen);
			out.writeInt(tutorial);
			for (int i = 0; i < SAVED_VARS.length; i++) {
				out.writeInt(vars[SAVED_VARS[i]]);
			}
			for (int i = 0; i < 3; i++) {
				out.writeInt(stats[i]);
			}
			for (int i = 0; i < inventory.length; i++) {
				out.writeInt(inventory[i]);
			}
			for (int i = 0; i < progress.length; i++) {
				out.writeShort(progress[i]);
			}
			// paid goes last, as five raw bytes.
			out.write(paid);
			// The old store is deleted so the new one holds a single record, id 1, which loadGame
			// reads.
			deleteSave();
			RecordStore rs = RecordStore.openRecordStore(SAVE, true);
			byte[] data = bytes.toByteArray();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读档并回到存档的地点；没有存档返回false
	 */
	boolean loadGame() {
		if (!hasSave()) {
			return false;
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(SAVE, false);
			// Only record 1 is read.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			rs.closeRecordStore();
			// newGame resets everything first, and then the saved values overwrite it; startLoad
			// replaces its story scene with the loading scene.
			newGame();
			nextArea = in.readInt();
			nextMap = in.readInt();
			arriveX = in.readInt();
			arriveY = in.readInt();
			int hp = in.readInt();
			hintsSeen = in.readInt();
			tutorial = in.readInt();
			for (int i = 0; i < SAVED_VARS.length; i++) {
				vars[SAVED_VARS[i]] = in.readInt();
			}
			for (int i = 0; i < 3; i++) {
				stats[i] = in.readInt();
			}
			for (int i = 0; i < inventory.length; i++) {
				inventory[i] = in.readInt();
			}
			for (int i = 0; i < progress.length; i++) {
				progress[i] = in.readShort();
			}
			in.readFully(paid);
			// Stats are recomputed without healing, and then the saved HP is restored.
			refreshHero(false);
			hero.hp = hp;
			startLoad();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读入数据资源："@名"开始一张表，其下每行一项；"n="前缀指定行号
	 */
	static Hashtable readTables(String path) {
		// Text is decoded as UTF-8. '@name' starts a table; blank lines, lines starting with '//'
		// and lines before the first '@' are dropped. A missing or unreadable resource leaves the
		// map with whatever was read before the failure.
		Hashtable t = new Hashtable();
		try {
			InputStream in = GameEngine.class.getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			String[] lines = split(new String(out.toByteArray(), "UTF-8"), '\n');
			Vector rows = null;
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				if (line.startsWith("@")) {
					rows = new Vector();
					t.put(line.substring(1), rows);
				} else if (rows != null && line.length() > 0 && !line.startsWith("//")) {
					rows.addElement(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 表中的各行（含行号前缀时放到该行）
	 */
	private static String[] strings(Hashtable t, String name) {
		// The array is sized to the largest row number. Prefixed rows go to their number and the
		// others to their position in the table, and gaps stay null. Rows 'a' and '5=b' give
		// length 6, with [0] 'a' and [5] 'b'.
		Vector rows = (Vector) t.get(name);
		int size = 0;
		for (int i = 0; i < rows.size(); i++) {
			size = Math.max(size, rowIndex((String) rows.elementAt(i), i) + 1);
		}
		String[] out = new String[size];
		for (int i = 0; i < rows.size(); i++) {
			String line = (String) rows.elementAt(i);
			out[rowIndex(line, i)] = line.substring(prefixEnd(line) + 1);
		}
		return out;
	}

	/**
	 * 行号前缀结束的位置，没有前缀为-1
	 */
	private static int prefixEnd(String line) {
		int i = 0;
		// Digits followed by '=' form a prefix: '12=x' gives 2, while '12x' and '=x' give -1.
		while (i < line.length() && Character.isDigit(line.charAt(i))) {
			i++;
		}
		return i > 0 && i < line.length() && line.charAt(i) == '=' ? i : -1;
	}

	/**
	 * 行号：前缀的数字，否则顺序号
	 */
	private static int rowIndex(String line, int order) {
		int end = prefixEnd(line);
		return end > 0 ? Integer.parseInt(line.substring(0, end)) : order;
	}

	/**
	 * 数字表：每行一组以逗号分隔的数字
	 */
	static short[][] table(Hashtable t, String name) {
		String[] rows = strings(t, name);
		short[][] out = new short[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			out[i] = numbers(rows[i]);
		}
		return out;
	}

	/**
	 * 把表的各行放入已有的表中
	 */
	private static void merge(short[][] into, Hashtable t, String name) {
		short[][] rows = table(t, name);
		for (int i = 0; i < rows.length; i++) {
			// Empty rows, gaps included, leave the target's row unchanged.
			if (rows[i].length > 0) {
				into[i] = rows[i];
			}
		}
	}

	/**
	 * 整张表连成一行
	 */
	private static short[] flat(Hashtable t, String name) {
		// Two passes: the first sums the lengths, the second copies the rows end to end.
		short[][] rows = table(t, name);
		int size = 0;
		for (int i = 0; i < rows.length; i++) {
			size += rows[i].length;
		}
		short[] out = new short[size];
		size = 0;
		for (int i = 0; i < rows.length; i++) {
			System.arraycopy(rows[i], 0, out, size, rows[i].length);
			size += rows[i].length;
		}
		return out;
	}

	/**
	 * 整张表作为int数组
	 */
	private static int[] ints(Hashtable t, String name) {
		short[] s = flat(t, name);
		int[] out = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			out[i] = s[i];
		}
		return out;
	}

	/**
	 * 整张表作为byte数组
	 */
	private static byte[] bytes(Hashtable t, String name) {
		short[] s = flat(t, name);
		byte[] out = new byte[s.length];
		for (int i = 0; i < s.length; i++) {
			// The cast keeps the low 8 bits of each value.
			out[i] = (byte) s[i];
		}
		return out;
	}

	/**
	 * 解析逗号分隔的数字
	 */
	private static short[] numbers(String row) {
		// Null rows (gaps from strings) and empty rows become empty arrays. Values are cast to
		// short.
		if (row == null || row.length() == 0) {
			return new short[0];
		}
		String[] parts = split(row, ',');
		short[] out = new short[parts.length];
		for (int i = 0; i < parts.length; i++) {
			out[i] = (short) Integer.parseInt(parts[i].trim());
		}
		return out;
	}

	/**
	 * 按字符切分
	 */
	static String[] split(String s, char c) {
		Vector parts = new Vector();
		int start = 0;
		int at;
		// Every separator splits, so 'a,,b' gives three parts with an empty middle, and a trailing
		// separator gives an empty last part.
		while ((at = s.indexOf(c, start)) >= 0) {
			parts.addElement(s.substring(start, at));
			start = at + 1;
		}
		parts.addElement(s.substring(start));
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}
}
