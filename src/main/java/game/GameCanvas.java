/*
 * Draws every screen of the game onto a full-screen MIDP canvas and runs the fixed-rate frame loop
 * that updates the engine and then repaints. paint() stores the Graphics in the shared field g and
 * asks the engine to render, and the engine calls back into the public draw methods, so every draw
 * helper works only during a paint. The load methods read image pages from resources into the
 * images array and their frame rectangles into GameData.frameBoxes; drawFrame and drawBankFrame
 * later cut frames out of them by page and frame index. Game state arrives through the vars array
 * that setState installs, and drawing reads positions, timers and counters from it and from public
 * engine fields. Key events are turned into the engine's small key codes before being passed on.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.GameData;
import unnamed.GameEngine;
import unnamed.Overlay;
import unnamed.SessionState;

/**
 * Keeps the canvas-side drawing state: screen size and centre copied from the engine, the current
 * Graphics, loaded image pages and lookup tables. mirrorTable is indexed by facing: column 0 is
 * XORed into a part's transform and column 2 sets the sign of its x offset. anchorTable maps a
 * part's transform index to an MIDP anchor, with row 1 swapping LEFT and RIGHT against row 0 (20
 * TOP|LEFT, 36 BOTTOM|LEFT, 24 TOP|RIGHT, 40 BOTTOM|RIGHT). tierColors is indexed by equipment
 * level 0 to 4.
 */
public final class GameCanvas extends Canvas implements Runnable {

	/** 游戏引擎容器 */
	private GameEngine game;

	/** 帧间隔毫秒数 */
	private int delay;

	/** 屏幕宽度 */
	private int sw;

	/** 屏幕高度 */
	private int sh;

	/** 屏幕中心横坐标 */
	private int cw;

	/** 屏幕中心纵坐标 */
	private int ch;

	/** 界面画笔 */
	private Graphics g;

	/** 是否退出游戏 */
	private boolean bQuit = false;

	/** 角色朝向的翻转与偏移表 */
	private short[][] mirrorTable = { { 0, 36, -1 }, { 2, 40, 1 } };

	/** 转向翻转表 */
	private int[] transforms = { 0, 1, 2, 3, 4, 6, 6, 7 };

	/** 按朝向的锚点表 */
	private int[][] anchorTable = { { 20, 36, 24, 40, 20, 36, 24, 40 }, { 24, 40, 20, 36, 24, 40, 20, 36 } };

	/** Canvas里存放图片的数组 */
	private Image[][] images;

	/** 绘图用字体 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** 品阶颜色表 */
	private int[] tierColors = { 6674541, 4044011, 11689977, 16359727, 15348043 };

	/** 游戏变量表 */
	private int[] vars;

	/** 背景图层二的滚动偏移 */
	private int scrollX = 0;

	/** 当前帧的翻转值 */
	private int frameTrans = 0;

	/** 动画循环下标 */
	private int frameIndex = 0;

	/** 游戏标志图片容器 */
	private Image logoImage = null;

	/** 制作人员背景图片容器 */
	private Image creditsImage = null;

	/** NPC标志的纵向偏移 */
	private int[] npcMarkOffsets = { 51, 64, 60, 64, 60, 68, 87, 0, 0, 0, 0, 71, 51, 63, 63, 62, 62 };

	/** 地图与消息文字颜色 */
	private int[] highlightColors = { 0, 16744491 };

	/** 标签文字颜色 */
	private int[] labelColors = { 0, 4674619 };

	/** 提示文字颜色 */
	private int[] hintColors = { 16777215, 0 };

	/** 标签文字图块索引 */
	private byte[][] labelGlyphs = { { 0, 1, 2 }, { 9, 10, 1, 2 }, { 7, 8 }, { 11, 12 }, { 3, 4 }, { 5, 6 }, { 13, 14 },
			{ 15, 16 }, { 19, 20 }, { 22, 21 }, { 17, 18 }, { 23, 24 }, { 25, 26 }, { 9, 10 }, { 30, 29, 23, 24 },
			{ 27, 28 }, { 15, 16, 49, 22, 21 } };

	/** 练级场可掉落的材料图标 */
	public final int[][] hallDrops = { { 16, 13, 4 }, { 16, 14, 13 }, { 13, 14, 0, 4, 8 }, { 14, 0, 15, 4, 8 } };

	/** 各任务小节对应的横幅 */
	private byte[] chapterBanners = { -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, -1, 9, 11, 12, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1 };

	/**
	 * 收费项目说明
	 */
	private String[] offerTexts = {
			"\u5c01\u795e\u4e4b\u6218\u624d\u521a\u521a\u5f00\u59cb\uff0c\u82f1\u96c4\u600e\u80fd\u5c31\u6b64\u6b62\u6b65\uff1f\uff01\u7acb\u523b\u5f00\u542f\u540e\u7eed\u6240\u6709\u5267\u60c5\uff0c\u5e76\u8d60\u9001\u91d1\u94b15000\u3002\u5c3d\u60c5\u4f53\u9a8c\u5c01\u795e\u9b45\u529b\u3002",
			"\u611f\u89c9\u4eba\u751f\u9047\u5230\u74f6\u9888\u4e86\u5417\uff0c\u7acb\u523b\u5f00\u542f\u4eba\u7269\u7b49\u7ea7\u4e0a\u9650\uff0c\u66f4\u53ef\u989d\u5916\u83b7\u5f97\u91d1\u94b15000\u3002",
			"Th\u1ea7n T\u00e0i l\u1ec5 bao! ngay l\u1eadp t\u1ef1c nh\u1eadn \u0111\u01b0\u1ee3c 4 v\u1ea1n ti\u1ec1n v\u00e0ng",
			"Th\u1ea7n T\u00e0i \u0111\u1ea1i l\u1ec5 bao, ngay l\u1eadp t\u1ee9c nh\u1eadn 10 v\u1ea1n ti\u1ec1n v\u00e0ng",
			"Th\u1ea7n ti\u00ean d\u0129 nhi\u00ean kh\u00f4ng th\u1ec3 ch\u1ebft 1 c\u00e1ch d\u1ec5 d\u00e0ng nh\u01b0 th\u1ebf, sau khi ph\u1ee5c sinh l\u00e0m 1 t\u01b0\u1ee3ng g\u1ed7..." };

	/**
	 * 分页文字的各行
	 */
	private String[] pageLines = null;

	public GameCanvas(GameMIDlet midlet) {

		// Full-screen mode gives the canvas the bottom corners, where drawYesNo places its
		// soft-key labels.
		setFullScreenMode(true);

		// Both tables have 90 slots, so every page id given to the load, unload and draw methods
		// must be 0 to 89. The load methods fill images[id] and frameBoxes[id] together, and
		// unloadImageSet clears them together.
		images = new Image[90][];

		GameData.frameBoxes = new short[90][][];

		// 开启游戏引擎
		game = new GameEngine(this, midlet);

		// 获得屏幕宽高、中心点坐标
		sw = game.viewWidth;
		sh = game.viewHeight;
		cw = game.viewCenterX;
		ch = game.viewCenterY;

		// 获取文字长
		GameData.charWidth = font.charWidth('\u56fd');

		// 获取文字行高
		GameData.lineHeight = font.getHeight();

		// vars starts as a zeroed 77-entry table, so drawing can run before the engine installs
		// its own array through setState; indices up to 76 are read. The thread is started only
		// after game and vars exist, because run() uses both at once.
		vars = new int[77];

		// 游戏主线程
		(new Thread(this)).start();
	}

	/**
	 * 游戏主线程
	 */
	public final void run() {

		// Each pass runs one frame until bQuit is set: update the engine, request a repaint, then
		// serviceRepaints, which returns only after the pending paint has run. Update and paint
		// therefore never overlap. An exception ends the loop, is printed, and still reaches
		// quitApp below.
		try {
			long currentTimeMillis = 0;

			// 如果还在游戏则循环
			while (!bQuit) {

				// 初始化帧间隔毫秒数
				delay = 60;

				// 记录本帧开始时的系统毫秒时间
				currentTimeMillis = System.currentTimeMillis();

				// A positive vars[17] doubles the frame budget to 120 ms, which halves the frame
				// rate while it stays set.
				if (vars[17] > 0) {

					// 提高帧间隔
					delay = 120;

				}

				game.update(); // 更新游戏

				// 重绘
				repaint();

				// 刷新屏幕
				serviceRepaints();

				// 处理本帧已用时间
				currentTimeMillis = System.currentTimeMillis() - currentTimeMillis;

				// 游戏循环用时比帧毫秒数短,释放剩余时间
				if (currentTimeMillis < delay) {
					// Only the unused part of the budget is slept. With delay 60 and a 25 ms frame
					// the thread sleeps 35 ms. A frame that takes 60 ms or more gets no sleep, so
					// slow frames just run late.
					Thread.sleep(delay - currentTimeMillis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after a normal stop through stopRunning or requestStop and also after a caught
		// exception.
		GameMIDlet.quitApp();
	}

	/**
	 * 绘制画面<br>
	 * 在引擎的render中判断游戏当前场景
	 */
	protected final void paint(Graphics g2d) {

		// The private helpers all draw through this field instead of taking a Graphics parameter,
		// so they are only valid while this paint call is running.
		g = g2d;

		g.setFont(font);

		g.setColor(4674619);

		// The clip is reset to the whole screen at the start of every frame, so no narrower clip
		// left by earlier drawing limits the engine's render.
		g.setClip(0, 0, sw, sh); // *必须

		// The engine picks the draw method for its current scene, for example drawScene,
		// drawOptionMenu or drawLoading.
		game.render();

	}

	/**
	 * 用单色填满屏幕
	 */
	private void fillScreen(int col) {
		// The colour stays set to col afterwards, so text drawn next without a setColor call uses
		// it.
		g.setColor(col);
		g.fillRect(0, 0, sw, sh);
	}

	/**
	 * 键盘按下事件
	 */
	public final void keyPressed(int keyCode) {
		// A key that toGameKey does not know reaches the engine as -1, for both press and release.
		game.onKeyPressed(toGameKey(keyCode));
	}

	/**
	 * 键盘释放事件
	 */
	public final void keyReleased(int keyCode) {
		game.onKeyReleased(toGameKey(keyCode));
	}

	/**
	 * 按键码转按键常量
	 */
	private int toGameKey(int keyCode) {
		// The negative device codes and the keypad digits are folded onto one set of engine codes:
		// -1 or 2 gives 0, -2 or 8 gives 1, -3 or 4 gives 2, -4 or 6 gives 3, -5 or 5 gives 4, -6
		// gives 5, -7 gives 6, -10 and -11 give 7, keys 1, 3, 7 and 9 give 8 to 11, 0 gives 12,
		// star gives 13 and pound 14. Any other code gives -1.
		int key = -1;

		switch (keyCode) {

		case -11:
		case -10:
			key = 7;
			break;

		case -7:
			key = 6;
			break;

		case -6:
			key = 5;
			break;

		case -5:
		case Canvas.KEY_NUM5:
			key = 4;
			break;

		case -4:
		case Canvas.KEY_NUM6:
			key = 3;
			break;

		case -3:
		case Canvas.KEY_NUM4:
			key = 2;
			break;

		case -2:
		case Canvas.KEY_NUM8:
			key = 1;
			break;

		case -1:
		case Canvas.KEY_NUM2:
			key = 0;
			break;

		case Canvas.KEY_POUND:
			key = 14;
			break;

		case Canvas.KEY_STAR:
			key = 13;
			break;

		case Canvas.KEY_NUM0:
			key = 12;
			break;

		case Canvas.KEY_NUM1:
			key = 8;
			break;

		case Canvas.KEY_NUM3:
			key = 9;
			break;

		case Canvas.KEY_NUM7:
			key = 10;
			break;

		case Canvas.KEY_NUM9:
			key = 11;
			break;

		default:
			break;
		}
		return key;
	}

	/**
	 * 绘制角色
	 */
	private void drawActor(Actor actor) {

		// getDrawInfo takes the scroll offsets vars[5] and vars[6] and returns {part table id,
		// first part offset, end offset, screen x, screen y, facing}. The part loop below is the
		// same one drawSprites runs.
		int[] info = actor.getDrawInfo(vars[5], vars[6]);

		frameIndex = info[1];

		// 每帧5个数据
		while (frameIndex < info[2]) {

			// Each part record in spriteParts is 5 shorts: page, frame, x offset, y offset and
			// transform index. The transform is XORed with the facing's mirror value, and the x
			// offset is added for facing 0 and subtracted for facing 1, so a facing-1 actor is the
			// left-right mirror of the same parts.
			frameTrans = transforms[GameData.spriteParts[info[0]][frameIndex + 4]] ^ mirrorTable[info[5]][0];

			drawBankFrame(GameData.spriteParts[info[0]][frameIndex], GameData.spriteParts[info[0]][frameIndex + 1],
					info[3] - GameData.spriteParts[info[0]][frameIndex + 2] * mirrorTable[info[5]][2],
					info[4] + GameData.spriteParts[info[0]][frameIndex + 3],
					anchorTable[info[5]][GameData.spriteParts[info[0]][frameIndex + 4]], frameTrans);

			// Parts are 5 shorts apart, so info[1] 10 and info[2] 25 draw the parts at offsets 10,
			// 15 and 20.
			frameIndex += 5;
		}

		// 血条
		if (actor.kind == 6 && actor.state != 2) {
			// Actors of kind 6 that are not in state 2 get a 30 by 5 outline with a red fill hp *
			// 29 / maxHp wide: hp 40 of 120 fills 9 pixels.
			g.setColor(0);
			g.drawRect(actor.x - 15 + vars[5], actor.y + vars[6], 30, 5);
			g.setColor(16711680);
			g.fillRect(actor.x - 14 + vars[5], actor.y + 1 + vars[6], actor.hp * 29 / actor.maxHp, 4);
		}

		// 头顶标志
		if (actor.spriteId == 46) {
			// Sprites 46, 47 and 33 get an icon from page 55 (frames 42, 43 and 44), centred 20
			// pixels above the actor's point with anchor 33, BOTTOM|HCENTER.
			drawBankFrame(55, 42, actor.x + vars[5], actor.y + vars[6] - 20, 33, transforms[0]);
			return;
		}
		if (actor.spriteId == 47) {
			drawBankFrame(55, 43, actor.x + vars[5], actor.y + vars[6] - 20, 33, transforms[0]);
			return;
		}
		if (actor.spriteId == 33) {
			drawBankFrame(55, 44, actor.x + vars[5], actor.y + vars[6] - 20, 33, transforms[0]);
		}
	}

	/**
	 * 绘制精灵数组
	 */
	private void drawSprites(int[] info) {
		// Takes the same six-entry layout as drawActor and draws only its parts. frameIndex and
		// frameTrans are shared fields that each call overwrites.
		frameIndex = info[1];

		while (frameIndex < info[2]) {

			frameTrans = transforms[GameData.spriteParts[info[0]][frameIndex + 4]] ^ mirrorTable[info[5]][0];

			drawBankFrame(GameData.spriteParts[info[0]][frameIndex], GameData.spriteParts[info[0]][frameIndex + 1],
					info[3] - GameData.spriteParts[info[0]][frameIndex + 2] * mirrorTable[info[5]][2],
					info[4] + GameData.spriteParts[info[0]][frameIndex + 3],
					anchorTable[info[5]][GameData.spriteParts[info[0]][frameIndex + 4]], frameTrans);

			frameIndex += 5;
		}
	}

	/**
	 * 绘制整张图片帧
	 */
	private void drawFrame(int page, int frameIdx, int x, int y, int anchor, int trans) {
		// Draws a whole Image, which suits pages loaded by loadPngSet where each frame is a
		// separate Image. frameIdx must be below that page's frame count.
		g.drawRegion(images[page][frameIdx], 0, 0, images[page][frameIdx].getWidth(),
				images[page][frameIdx].getHeight(), trans, x, y, anchor);
	}

	/**
	 * 按帧表绘制图片帧（根据帧表↖坐标，宽高）
	 */
	private void drawBankFrame(int page, int frameIdx, int x, int y, int anchor, int trans) {

		// Only sub-image 0 of the page is used. Each frame is a source rectangle {x, y, w, h}
		// taken from frameBoxes, so the page must have been loaded by loadZnnSet or loadImageSet
		// before this is called.
		g.drawRegion(images[page][0], GameData.frameBoxes[page][frameIdx][0], GameData.frameBoxes[page][frameIdx][1],
				GameData.frameBoxes[page][frameIdx][2], GameData.frameBoxes[page][frameIdx][3], trans, x, y, anchor);
	}

	/**
	 * 设置变量表
	 */
	public final void setState(int[] state) {
		// The engine's array is kept by reference, so every later change the engine makes shows on
		// the next paint without another call.
		vars = state;
	}

	/**
	 * 绘制游戏标志
	 */
	public final void drawLogo() {
		// g is null until the first paint, and then nothing is drawn.
		if (g == null) {
			return;
		}
		if (null == logoImage) {
			try {
				// The logo loads once and stays cached until drawSelectMenu drops it. If loading
				// fails, logoImage stays null and the next call tries again.
				logoImage = Image.createImage("/pic/logo.png");
			} catch (Exception ex) {
				// 图片缺失时不绘制
			}
		}
		fillScreen(0);

		// A vars[0] below 30 is raised to 30 and the frame stays black. From 30 to 60 the logo is
		// centred, and above 60 only the black fill remains.
		if (vars[0] < 30) {

			vars[0] = 30;

			return;
		}
		/* 游戏标识绘制区 */
		if (vars[0] <= 60) {
			g.setColor(0);
			g.fillRect(0, 0, sw, sh);
			g.drawImage(logoImage, cw, ch, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	/**
	 * 声音开关提示
	 */
	public final void drawSoundMenu() {
		// The two answers sit in the bottom corners, anchor 36 BOTTOM|LEFT and 40 BOTTOM|RIGHT,
		// over the soft keys.
		fillScreen(0);
		g.setColor(16711680);
		g.drawString("B\u1eadt \u00e2m thanh?", cw, 110, 33);
		// 绘制是否选择
		g.drawString("C\u00f3", 0, sh, 36);
		g.drawString("Kh\u00f4ng", sw, sh, 40);
	}

	/**
	 * 载入带分组的znn图片
	 * 
	 * @param id
	 *            动画索引
	 * @param group
	 *            动画组
	 */
	public final void loadImageSet(int id, int group) {
		// Reads /pic/id_group.znn: a 4-byte big-endian frame count n, n records of four shorts (x,
		// y, w, h), a 4-byte image length, and then that many bytes of encoded image. The result
		// takes over page id, so a group load and a loadZnnSet of the same id replace each other.
		if (id < 0) { // 无效动画组
			return;
		}
		InputStream is = null;
		try {
			String path = "/pic/" + id + "_" + group + ".znn";
			is = getClass().getResourceAsStream(path);
			DataInputStream in = new DataInputStream(is);
			byte[] zh = new byte[4]; // 帧数
			in.readFully(zh);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(zh));
			int nFrame = dis.readInt(); // 此图片的总帧数
			// Because * binds tighter than <<, nFrame * 2 << 2 is (nFrame * 2) * 4, which is 8
			// bytes per frame: 3 frames read 24 bytes.
			zh = new byte[nFrame * 2 << 2]; // 每帧4个short坐标
			in.readFully(zh);
			DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(zh));
			GameData.frameBoxes[id] = new short[nFrame][4];
			for (int i = 0; i < nFrame; i++) {
				for (int ii = 0; ii < GameData.frameBoxes[id][i].length; ii++) {
					GameData.frameBoxes[id][i][ii] = dis2.readShort();
				}
			}
			zh = new byte[4];
			in.readFully(zh);
			dis = new DataInputStream(new ByteArrayInputStream(zh));
			int nImageLen = dis.readInt();
			zh = new byte[nImageLen]; // 创建完整的图片大小文件
			in.readFully(zh); // 加载完整的图片
			// The whole page becomes one Image. drawBankFrame later cuts single frames out of it
			// using the rectangles read above.
			Image image = Image.createImage(zh, 0, nImageLen);
			images[id] = new Image[1];
			images[id][0] = image;
		} catch (IOException io) {
			// Only IOException is caught. If reading stops early, images[id] keeps whatever it
			// held before.
			io.printStackTrace();
			System.out.println("Thi\u1ebft \u0111\u1ed3 b\u1ed9 ph\u1eadn");
		} finally {
			// The stream is closed on every path, including after an exception.
			closeStream(is);
		}
	}

	/**
	 * 载入打包的多张png
	 * 
	 * @param id
	 *            动画索引
	 */
	public final void loadPngSet(int id) {
		// Reads /pic/id.png as a pack: a 4-byte frame count n, then n 4-byte lengths, then all
		// frame images back to back. Each frame becomes its own Image, drawn with drawFrame.
		int nImageLen = 0; // 所有图片的总长度
		int nNowRemain = 0; // 已经读取的图片数据总量,用来定位下一帧的开始位置
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/pic/" + id + ".png");
			DataInputStream in = new DataInputStream(is);
			byte[] zh = new byte[4];
			in.readFully(zh);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(zh));
			int nFrame = dis.readInt(); // 总帧数为四个字节信息
			images[id] = new Image[nFrame];
			GameData.frameBoxes[id] = new short[nFrame][4];
			// 初始化图片长度数组
			int[] nLen = new int[nFrame];
			zh = new byte[nFrame * 4]; // 每帧有４个字节记录图片文件大小
			in.readFully(zh);
			dis = new DataInputStream(new ByteArrayInputStream(zh));
			for (int i = 0; i < nFrame; i++) {
				nLen[i] = dis.readInt();
				nImageLen += nLen[i];
			}
			// With lengths 100 and 250 the buffer holds 350 bytes; frame 0 is decoded from offset
			// 0 and frame 1 from offset 100.
			zh = new byte[nImageLen];
			in.readFully(zh); // 加载全部图片数据
			for (int i = 0; i < nLen.length; i++) {
				// nNowRemain is the running start offset of frame i in the shared buffer. Its
				// width and height are copied into frameBoxes so code that reads frame sizes works
				// for pages loaded this way too.
				images[id][i] = Image.createImage(zh, nNowRemain, nLen[i]);
				GameData.frameBoxes[id][i][2] = (short) images[id][i].getWidth();
				GameData.frameBoxes[id][i][3] = (short) images[id][i].getHeight();
				nNowRemain += nLen[i];
			}
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			closeStream(is);
		}
	}

	/**
	 * 读取znn资源至下标组
	 * 
	 * @param id
	 *            图片id
	 * @param colorSet
	 *            色皮方案，大于0时替换调色板
	 */
	public final void loadZnnSet(int id, int colorSet) {
		// Uses the same layout as loadImageSet but reads /pic/id.znn, and can swap in a colour set
		// before the image is decoded.
		if (id < 0) { // 无效动画组
			return;
		}
		InputStream is = null;
		try {

			String path = "/pic/" + id + ".znn";

			is = getClass().getResourceAsStream(path);
			DataInputStream in = new DataInputStream(is);
			byte[] zh = new byte[4];
			in.readFully(zh);

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(zh));

			int nFrame = dis.readInt(); // 此图片的总帧数
			zh = new byte[nFrame * 2 << 2]; // 每帧4个short坐标
			in.readFully(zh);

			DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(zh));

			GameData.frameBoxes[id] = new short[nFrame][4];

			for (int i = 0; i < nFrame; i++) {
				for (int ii = 0; ii < GameData.frameBoxes[id][i].length; ii++) {
					GameData.frameBoxes[id][i][ii] = dis2.readShort();
				}
			}

			zh = new byte[4];
			in.readFully(zh);
			dis = new DataInputStream(new ByteArrayInputStream(zh));
			int nImageLen = dis.readInt();

			zh = new byte[nImageLen];
			in.readFully(zh); // 加载完整的图片

			Image image;
			// For colorSet 0 or below the bytes are decoded as stored. Above 0, applyColorData
			// first overwrites part of the buffer with /pic/colordata/id_colorSet.date, so one
			// image file serves several colour variants.
			if (colorSet > 0) {
				image = applyColorData(id, colorSet, zh);
			} else {
				image = Image.createImage(zh, 0, nImageLen);
			}

			images[id] = new Image[1];
			images[id][0] = image;

		} catch (IOException io) {
			io.printStackTrace();
			System.out.println("Thi\u1ebft \u0111\u1ed3 b\u1ed9 ph\u1eadn");
		} finally {
			closeStream(is);
		}
	}

	/**
	 * 关闭资源流
	 */
	private static void closeStream(InputStream is) {
		// Null is accepted because getResourceAsStream returns null for a missing resource. An
		// error from close is ignored so it cannot replace the outcome of the load.
		if (is != null) {
			try {
				is.close();
			} catch (IOException io) {
			}
		}
	}

	/**
	 * 卸载图片
	 * 
	 * @param id
	 *            图片id
	 */
	public final void unloadImageSet(int id) {
		// The image and its rectangles are cleared together, so the page must be loaded again
		// before drawFrame or drawBankFrame uses this id.
		images[id] = null;

		// 释放所有帧坐标数据
		GameData.frameBoxes[id] = null;
	}

	/**
	 * 加载色皮方案（从第41字节起覆盖图片数据）
	 */
	private Image applyColorData(int id, int colorSet, byte[] data) {
		// The palette bytes overwrite data from index 41 onward in place, so the caller's buffer
		// is changed and must hold at least palette.length + 41 bytes.
		byte[] palette = loadColorData(id, colorSet);
		for (int i = 0; i < palette.length; i++) {
			data[i + 41] = palette[i];
		}
		return Image.createImage(data, 0, data.length);
	}

	/**
	 * 读取色皮数据
	 */
	private byte[] loadColorData(int id, int fmt) {
		// The file starts with a 4-byte big-endian length that counts the header itself, so the
		// payload is that value minus 4. Any exception is printed and null is returned.
		byte[] ret = null;
		try {
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(
					"/pic/colordata/" + id + "_" + fmt + ".date"));
			byte[] header = new byte[4];
			for (int i = 0; i < 4; i++) {
				header[i] = dis.readByte();
			}
			// A stored length of 52 gives a 48-byte array, which readFully must then fill
			// completely.
			ret = new byte[(((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8) | (header[3] & 0xff)) - 4];
			dis.readFully(ret);
			dis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("getColor ERROR!");
		}

		return ret;
	}

	/**
	 * 系统内存回收
	 */
	public final void runGc() {
		// Asks the runtime to collect garbage, then yields so other threads get the CPU.
		Runtime.getRuntime().gc();
		Thread.yield(); // 释放Cpu资源
	}

	/**
	 * 游戏制作
	 */
	public final void drawCredits() {
		// Each line is outlined by drawing it in black at the four one-pixel neighbours listed in
		// offsets, then in white on top. Lines are 20 pixels apart from y 55, with anchor 17,
		// TOP|HCENTER.
		drawBackground();
		drawPanelHeader(4);

		if (creditsImage == null) {
			try {
				// Loaded once and cached until drawSelectMenu drops it again.
				creditsImage = Image.createImage("/pic/100.png");
			} catch (IOException io) {
				io.printStackTrace();
			}
		}
		g.drawImage(creditsImage, 0, sh - creditsImage.getHeight(), 20);

		String[] lines = { "T\u1ef1a Game", "Phong Th\u1ea7n B\u1ea3ng 2 - Na Tra truy\u1ec1n k\u1ef3",
				"\u5f00\u53d1\u5546\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4", "\u5ba2\u670d\u7535\u8bdd\uff1a", "000",
				"\u5ba2\u670d\u90ae\u7bb1:", "support@studio.example" };

		g.setColor(4674619);

		for (int i = 0; i < lines.length; i++) {
			String text = lines[i];
			int x = cw;
			int y = 55 + i * 20;
			int[] offsets = { -1, 0, 1, 0, 0, -1, 0, 1 };

			// 黑色描边
			g.setColor(0);
			for (int ii = 0; ii < 4; ii++) {
				g.drawString(text, x + offsets[ii << 1], y + offsets[(ii << 1) + 1], 17);
			}

			// 白色正文
			g.setColor(16777215);
			g.drawString(text, x, y, 17);
		}

		// drawYesNo ignores the label text. The empty left string hides that side, so only glyph
		// row 7 shows on the right key.
		drawYesNo("", -1, "NO", 7);
	}

	/**
	 * 游戏说明页
	 */
	public final void drawInfoPage(int page) {
		// page picks one of the three title and body pairs, so it must be 0 to 2. drawWrappedText
		// treats '|' in the body as a line break.
		drawBackground();
		drawPanelHeader(3);

		String[][] txt = {
				{ "Th\u00f4ng tin Game:",
						"Game l\u1ea5y b\u1ed1i c\u1ea3nh <<Phong Th\u1ea7n di\u1ec5n ngh\u0129a>>, d\u00f9ng ng\u00f4n ng\u1eef hi\u1ec7n \u0111\u1ea1i \u0111\u1ec3 k\u1ec3 l\u1ea1i c\u00e2u chuy\u1ec7n <<Phong Th\u1ea7n di\u1ec5n ngh\u0129a>>, \u0111\u01b0a ng\u01b0\u1eddi ch\u01a1i h\u00f2a v\u00e0o v\u1edbi cu\u1ed9c \u0111\u1ea1i chi\u1ebfn th\u1ea7n ti\u00ean trong th\u1ebf gi\u1edbi th\u1ea7n tho\u1ea1i, th\u1ec3 nghi\u1ec7m nhi\u1ec1u ph\u00e9p thu\u1eadt, s\u1eed d\u1ee5ng  c\u00e1c ph\u00e1p b\u1ea3o, t\u1ea5n c\u00f4ng k\u1ebb th\u00f9 \u0111\u1ec3 t\u1eadn h\u01b0\u1edfng c\u1ea3m gi\u00e1c chi\u1ebfn \u0111\u1ea5u th\u1ef1c s\u1ef1" },
				{ "\u0110i\u1ec1u khi\u1ec3n Game:",
						"ph\u00edm 2468: l\u00ean xu\u1ed1ng v\u00e0 di chuy\u1ec3n xung quanh | ph\u00edm 5: t\u1ea5n c\u00f4ng b\u00ecnh th\u01b0\u1eddng | ph\u00edm 1: li\u00ean ho\u00e0n | ph\u00edm 3: T\u00ecm ki\u1ebfm nhanh c\u00e1c s\u1ef1 ki\u1ec7n | Ph\u00edm 7: C\u00e0n Kh\u00f4n khuy\u00ean | Ph\u00edm 9: H\u1ed7n thi\u00ean l\u0103ng | Ph\u00edm 0: b\u1ea3n \u0111\u1ed3" },
				{ "\u4eba\u7269\u5c5e\u6027\u4ecb\u7ecd\uff1a",
						"Sinh m\u1ec7nh: th\u1ec3 hi\u1ec7n m\u1ee9c sinh m\u1ec7nh|Th\u1ea7n l\u1ef1c: th\u1ec3 hi\u1ec7n m\u1ee9c th\u1ea7n l\u1ef1c |C\u00f4ng k\u00edch: th\u1ec3 hi\u1ec7n m\u1ee9c s\u00e1t th\u01b0\u01a1ng" } };

		g.setColor(4674619);
		g.drawString(txt[page][0], 15, 65, 36);

		drawWrappedText(g, txt[page][1], 16, 70, sw - 32, 4674619);

		// The counter shows the page 1-based, over game.pageCount + 1.
		g.drawString((page + 1) + "/" + (game.pageCount + 1), cw, 290, 33);
		drawArrow(1, 100, 280);
		drawArrow(0, sw - 100, 280);

		drawYesNo("", -1, "NO", 7);
	}

	/**
	 * 音量调节
	 */
	public final void drawSoundSettings() {
		drawBackground();
		drawPanelHeader(2);

		g.setColor(4674619);
		g.drawString("\u00c2m thanh:", 50, 150, 40);

		// Bar i is 8 wide and 11 + 4i high with its top at 134 - 4i, so all bars end at y 145 and
		// grow in steps of 4. Bars up to game.soundLevel get a white fill inset by one pixel, so
		// soundLevel 3 fills the first three of five.
		for (int i = 1; i <= 5; i++) {
			g.setColor(4674619);

			g.drawRect(50 + i * 15, 134 - (i << 2), 8, 11 + (i << 2));

			if (i <= game.soundLevel) {
				g.setColor(16777215);
				g.fillRect(51 + i * 15, 135 - (i << 2), 7, 10 + (i << 2));
			}

		}

		g.setColor(4674619);
		g.drawString("Tr\u00e1i ph\u1ea3i \u0111\u1ec3 \u0111i\u1ec1u ch\u1ec9nh \u00e2m l\u01b0\u1ee3ng ", cw, 225, 33);

		drawYesNo("", -1, "NO", 7);
	}

	/**
	 * 绘制载入提示
	 */
	public final void drawLoading(int hintIndex) {

		// Scene 1 uses the page-57 art. The bar fill is vars[9] * 192 / vars[10] wide, so 30 of 60
		// gives 96 pixels. Frame 2 is drawn twice: plain and right-anchored, then mirrored and
		// left-anchored, making a symmetric cap about cw.
		if (game.scene == 1) {
			// 载入背景
			drawFrame(57, 0, 0, 0, 20, transforms[0]);

			// 进度条内填充条
			g.setColor(15131619);
			g.fillRect(23, 276, vars[9] * 192 / vars[10], 3);

			drawFrame(57, 2, cw, 280, 40, transforms[0]);
			drawFrame(57, 2, cw, 280, 36, transforms[2]);

			return;
		}

		drawBackground(); // 绘制默认背景

		// 绘制载入提示文字与百分比
		drawWrappedText(g, GameData.messages[hintIndex], 10, 50, sw - 20, 4674619);

		g.setColor(16711680);
		// The percentage uses integer division: 1 of 3 shows 33.
		g.drawString("\u0110ang t\u1ea3i" + vars[9] * 100 / vars[10] + "%", sw - 20, sh - 10, 40);

	}

	/**
	 * 主菜单
	 */
	public final void drawOptionMenu(int menuCursor) {

		drawBackground();

		// vars[1] acts as a frame counter across the whole file. vars[1] % 8 > 3 holds for four
		// frames out of every eight, which drives the blinking and bobbing.
		int blink = 0;
		if (vars[1] % 8 > 3) {
			blink = 1;
		}

		// 5个菜单项
		int[] labels = { 13, 15, 2, 3, 16 };
		int[] colors = { 16766331, 11508667, 11721675, 8826176, 15565394 };

		int[] lift = { 4, 0 };

		// Buttons are 39 pixels apart from x 25. The one at menuCursor starts higher, at 79 or 75
		// as blink alternates, while the others sit at 89.
		for (int i = 0; i < 5; i++) {
			if (i == menuCursor) {
				drawButtonBox(25 + i * 39, 75 + lift[blink], labels[i], colors[i], true);
			} else {
				drawButtonBox(25 + i * 39, 89, labels[i], colors[i], false);
			}
		}

		drawArrow(1, 20, ch);
		drawArrow(0, sw - 20, ch);

		drawYesNo("YES", 6, "NO", 7);

	}

	/**
	 * 人物详细页面
	 */
	public final void drawDetailPage(int page, int menuCursor) {
		// page picks the tab, 0 to 3. The other pages keep the tab bar and the page-55 tab icons
		// 53 pixels apart.
		drawBackground();

		// 绘制标签栏背景
		g.setColor(4129538);
		g.fillRect(10, 15, 217, 31);

		g.setColor(14723072);
		g.fillRect(12, 17, 213, 27);

		g.setColor(7759189);
		g.fillRect(13, 18, 211, 25);

		g.setColor(14001415);
		g.fillRect(64, 22, 1, 16); // 分隔线
		g.fillRect(119, 22, 1, 16); // 分隔线
		g.fillRect(170, 22, 1, 16); // 分隔线

		// 当前标签的高亮框
		int x = 9 + page * 53;
		// The highlight behind the active tab is built from frames 6, 7 and 8 of page 22 starting
		// at 9 + page * 53, so tab 2 starts at x 115.
		drawBankFrame(22, 6, x, 17, 20, transforms[0]);
		drawBankFrame(22, 7, x + 17, 17, 20, transforms[0]);
		drawBankFrame(22, 7, x + 32, 17, 20, transforms[0]);
		drawBankFrame(22, 7, x + 40, 17, 20, transforms[0]);
		drawBankFrame(22, 8, x + 51, 17, 20, transforms[0]);

		int[] tabs = { 32, 33, 34, 31 };
		for (int i = 0; i < tabs.length; i++) {
			drawBankFrame(55, tabs[i], 37 + i * 53, 40, 33, transforms[0]);
		}

		switch (page) {
		case 0:

			// The hero page shows level from stats[0], spirit from vars[47] over rageMax,
			// experience from vars[58] over vars[59], and the ring and fan levels vars[44] and
			// vars[46]. The two levels also index tierColors, so they must be 0 to 4.
			drawFrameBox(7, 55, 225, 164, false);
			drawFrameBox(7, 222, 225, 65, true);

			g.setColor(4674619);
			g.drawString("\u0110\u1eb3ng c\u1ea5p:" + game.stats[0], 30, 166, 36);

			g.drawString("Sinh m\u1ec7nh:" + game.hero.hp + "/" + game.hero.maxHp, 100, 85, 36);
			g.drawString("C\u00f4ng k\u00edch:" + game.hero.attack, 100, 110, 36);

			g.drawString("Th\u1ea7n l\u1ef1c:" + vars[47] + "/" + game.rageMax, 100, 135, 36);

			g.drawString("Kinh nghi\u1ec7m:" + vars[58] + "/" + vars[59], 100, 160, 36);

			drawBankFrame(29, 6, 108, 202, 36, transforms[0]);
			g.drawString("X " + game.inventory[0], 130, 205, 36);

			drawBankFrame(29, 7, 14, 205, 36, transforms[0]);
			g.drawString("X " + game.inventory[8], 45, 205, 36);

			drawShadowText(new int[] { 0, tierColors[vars[44]] }, GameData.ringNames[vars[44]], 60, 250, 36);
			drawBankFrame(29, 1, 30, 240, 3, transforms[0]);

			drawShadowText(new int[] { 0, tierColors[vars[46]] }, GameData.fanNames[vars[46]], 60, 280, 36);
			drawBankFrame(29, 2, 30, 270, 3, transforms[0]);

			g.setColor(4674619);

			// Level 4 is the top tier and prints a fixed label. Lower levels are printed 1-based.
			if (vars[44] == 4) {
				g.drawString("M\u1ea1nh nh\u1ea5t", 170, 250, 36);
			} else {
				g.drawString("\u0110\u1eb3ng c\u1ea5p:" + (vars[44] + 1), 170, 250, 36);
			}

			if (vars[46] == 4) {
				g.drawString("M\u1ea1nh nh\u1ea5t", 170, 280, 36);
			} else {
				g.drawString("\u0110\u1eb3ng c\u1ea5p:" + (vars[46] + 1), 170, 280, 36);
			}

			drawSprites(game.heroFigure.layoutAt(-70, -20));
			break;

		case 1:

			// The three equipment boxes are 35 pixels apart from y 65, and the pointer at 80 +
			// menuCursor * 35 sits in the chosen one.
			drawFrameBox(115, 65, 120, 30, false);
			drawFrameBox(115, 100, 120, 30, false);
			drawFrameBox(115, 135, 120, 30, false);

			// 绘制选择光标
			drawBankFrame(22, 1, 130, 80 + menuCursor * 35, 10, transforms[0]);

			drawShadowText(new int[] { 0, tierColors[vars[18]] }, GameData.spearNames[vars[18]], 175, 90, 33);
			drawShadowText(new int[] { 0, tierColors[vars[44]] }, GameData.ringNames[vars[44]], 175, 125, 33);
			drawShadowText(new int[] { 0, tierColors[vars[46]] }, GameData.fanNames[vars[46]], 175, 160, 33);

			drawFrameBox(1, 170, 238, 114, true);

			if (menuCursor == 0) {
				// equipTexts is laid out as 5 entries per equipment kind, so the index is kind*5
				// + level.
				drawWrappedText(g, GameData.equipTexts[menuCursor * 5 + vars[18]], 7, 180, 224, 4674619);
			} else if (menuCursor == 1) {
				drawWrappedText(g, GameData.equipTexts[menuCursor * 5 + vars[44]], 7, 180, 224, 4674619);
			} else if (menuCursor == 2) {
				drawWrappedText(g, GameData.equipTexts[menuCursor * 5 + vars[46]], 7, 180, 224, 4674619);
			}

			drawSprites(game.heroFigure.layoutAt(-65, -20));

			drawBankFrame(29, 6, 70, 318, 36, transforms[0]);
			g.drawString("X " + game.inventory[0], 92, 319, 36);

			// Flags 5 and 6 add guidance overlays. For flag 6 the hand icon bobs 5 pixels on the
			// blink cycle.
			if (game.hasFlag(5)) {

				drawFrameBox(7, 143, 225, 57, false);
				g.setColor(16711680);
				g.drawString("Nh\u1ea5n ph\u00edm m\u0169i t\u00ean \u0111\u1ec3 ch\u1ecdn n\u00e2ng cao", cw, 165, 33);
				g.drawString("Ph\u00e1p b\u1ea3o, \u1ea5n ph\u00edm m\u1ec1m tr\u00e1i \u0111\u1ec3 x\u00e1c \u0111\u1ecbnh", cw, 185, 33);
			} else if (game.hasFlag(6)) {

				drawFrameBox(53, 116, 124, 34, false);
				g.setColor(16711680);
				g.drawString("B\u1ea5m ph\u00edm m\u1ec1m tr\u00e1i", cw, 143, 33);

				int blink = 0;
				if (vars[1] % 8 > 3) {
					blink = 1;
				}

				// 跳动的指引手势
				drawBankFrame(22, 33, 25, 295 + (new int[] { 5, 0 })[blink], 33, transforms[1]);
			}

			// This page returns after drawing its own soft keys with OK glyphs on the left, so the
			// shared NO-only keys at the end do not cover them.
			drawYesNo("OK", 11, "NO", 7);
			return;

		case 2:

			drawFrameBox(10, 60, sw - 20, 210, true);

			g.setColor(4674619);

			// The quest text for the current section, progress[3], is wrapped at 208 pixels and
			// only its first two lines are shown.
			drawColoredLines(wrapText(GameData.questTexts[game.progress[3]], 208), 15, 65, 0, 2, 4674619);
			break;

		case 3: {

			String[] names = { "Ch\u00e2u th\u1ea1ch", "Huy\u1ec1n th\u1ea1ch", "B\u1ea1ch th\u1ea1ch",
					"Thanh th\u1ea1ch", "Th\u00e1nh th\u1ea1ch", "H\u1ed3n th\u1ea1ch", "Si\u00eau h\u1ed3n th\u1ea1ch" };

			int[] icons = { 16, 13, 14, 0, 15, 4, 8 };

			// Seven material rows, 35 pixels apart. Row i shows inventory[i + 1], because
			// inventory[0] is the money amount shown beside icon 6 on other pages.
			for (int i = 0; i < 7; i++) {
				drawFrameBox(20, 54 + i * 35, 200, 30, false);

				drawBankFrame(29, icons[i], 44, 81 + i * 35, 33, transforms[0]);

				g.setColor(0);
				g.drawString(names[i], 100, 80 + i * 35, 33);

				g.setColor(4674619);
				g.drawString("S\u1ed1 l\u01b0\u1ee3ng:" + game.inventory[i + 1], 130, 80 + i * 35, 36);
			}
			break;
		}

		default:
			// An unknown page shows only the background and tabs, with no soft keys.
			return;
		}

		drawYesNo("", -1, "NO", 7);
	}

	/**
	 * 绘制地图场景
	 * 
	 * @param actors
	 * @param notices
	 * @param backActors
	 * @param numbers
	 */
	public final void drawScene(Vector actors, Vector notices, Vector backActors, Vector numbers) {

		// The screen is cleared first. While vars[35] is above 0 nothing else is drawn and the
		// counter drops by one per frame, so vars[35] = 3 gives three black frames before the
		// scene appears.
		fillScreen(0);
		if (vars[35] == 0) {

			// 背景图层１
			if (vars[41] == 0) {

				// Tile layers hold 5 shorts per tile: an entry not read here, frame, x, y and
				// transform index. The page comes from mapInfo[map][6], and vars[5] and vars[6]
				// scroll the tiles with the camera.
				short[] layer = GameData.backTiles[vars[3]];

				for (int i = 0; i < layer.length; i += 5) {

					// 处理背景偏移X
					int x = layer[i + 2] + vars[5];

					// Tiles are culled only horizontally. A tile is drawn when its right edge is
					// at 0 or beyond and its left edge at sw or before: at x -50 a 40-wide tile
					// ends at -10 and is skipped.
					if (x + GameData.frameBoxes[GameData.mapInfo[vars[3]][6]][layer[i + 1]][2] >= 0 && x <= sw) {
						drawFrame(GameData.mapInfo[vars[3]][6], layer[i + 1], x, layer[i + 3] + vars[6], 20,
								transforms[layer[i + 4]]);
					}
				}
			}

			// 任务目标指示箭头
			if (vars[70] == 1 && vars[7] == 0) {

				// The arrow is shown only when vars[70] is 1, no sub-screen is open (vars[7] 0)
				// and the area vars[2] is 0 to 19. A negative questExits entry means the map has
				// no target exit.
				short section = game.progress[3];

				if (vars[2] <= 19) {

					int mapIndex = 0;
					// This turns area vars[2] and map vars[3] into a flat map index by adding the
					// map counts of all earlier areas. questExits holds 68 entries per section,
					// and the last entry, 67, is the teleport-screen target used in
					// drawTeleportMap.
					for (int i = 0; i < vars[2]; i++) {
						mapIndex += GameData.areaMapCounts[i];
					}
					mapIndex += vars[3];

					if (GameData.questExits[section * 68 + mapIndex] >= 0) {
						// A mapExits exit record is 9 shorts: direction, x, y, and others. The arrow
						// points the same way as the target exit.
						drawEdgeArrow(GameData.mapExits[vars[3]][GameData.questExits[section * 68 + mapIndex] * 9],
								GameData.mapExits[vars[3]][GameData.questExits[section * 68 + mapIndex] * 9 + 1] + vars[5],
								GameData.mapExits[vars[3]][GameData.questExits[section * 68 + mapIndex] * 9 + 2] + vars[6]);
					}
				}
			}

			// 红黑闪屏
			if (vars[42] == 0 && vars[41] != 0) {

				// With vars[42] 0 and vars[41] non-zero, the flash alternates black and red by the
				// parity of vars[41]. It is drawn before the actors, so they stay visible on top
				// of it.
				if (vars[41] % 2 == 0) {
					fillScreen(0);
				} else {
					fillScreen(16711680);
				}
			}

			// Back actors are drawn before the main list, so list order sets the depth order.
			for (int i = 0; i < backActors.size(); i++) {
				drawActor((Actor) backActors.elementAt(i));
			}

			for (int i = 0; i < actors.size(); i++) {
				drawActor((Actor) actors.elementAt(i));
			}

			/* --背景图层二区-- */
			if (vars[41] == 0) {

				short[] layer = GameData.frontTiles[vars[3]];

				// 背景二滚动
				if (GameData.mapInfo[vars[3]][6] == 9) {

					// On maps whose tile page is 9, the front layer drifts 2 pixels left per
					// frame. When it passes -mapInfo[map][0] it jumps to mapInfo[map][0] + 20:
					// with 480 it goes from -482 to 500. All other maps reset the drift to 0.
					scrollX -= 2;

					if (scrollX < -GameData.mapInfo[vars[3]][0]) {
						scrollX = GameData.mapInfo[vars[3]][0] + 20;
					}

				} else {
					scrollX = 0;
				}

				for (int i = 0; i < layer.length; i += 5) {

					int x = layer[i + 2] + vars[5];

					if (x + scrollX + GameData.frameBoxes[GameData.mapInfo[vars[3]][6]][layer[i + 1]][2] >= 0
							&& x + scrollX <= sw) {
						drawFrame(GameData.mapInfo[vars[3]][6], layer[i + 1], x + scrollX, layer[i + 3] + vars[6], 20,
								transforms[layer[i + 4]]);
					}
				}
			}

			// 黑白闪屏
			if (vars[42] == 1 && vars[41] != 0) {

				// The black and white flash for vars[42] 1, and the black screen for 2, come after
				// the front layer, so they cover the whole map. Only later items such as the HUD
				// draw over them.
				if ((vars[41] & 0x1) == 0) {
					g.setColor(16777215);
				} else {
					g.setColor(0);
				}

				g.fillRect(0, 0, sw, sh);

			} else if (vars[42] == 2 && vars[41] != 0) {
				// 黑屏
				g.setColor(0);
				g.fillRect(0, 0, sw, sh);
			}

			// 飘动的数字
			for (int i = 0; i < numbers.size(); i++) {

				SessionState entry = (SessionState) numbers.elementAt(i);

				// timer counts down the float, so each step moves the number 2 pixels further
				// from the 50-pixel lift. Notices below do the same with an 80-pixel lift.
				drawNumber(entry.value, entry.x + vars[5], entry.y + vars[6] - 50 + (entry.timer << 1), 36,
						entry.kind);
			}

			// 获得物品提示
			if (!notices.isEmpty()) {

				// Only the head of the notice queue is shown. A value of 0 means no amount is
				// added to the item name.
				SessionState entry = (SessionState) notices.elementAt(0);

				g.setColor(0);

				if (entry.value == 0) {
					drawShadowText(new int[] { 0, 16777215 }, GameData.stoneNames[entry.kind], entry.x + vars[5],
							entry.y + vars[6] - 80 + (entry.timer << 1), 0);
				} else {
					drawShadowText(new int[] { 0, 16777215 }, GameData.stoneNames[entry.kind] + ":+" + entry.value,
							entry.x + vars[5], entry.y + vars[6] - 80 + (entry.timer << 1), 0);
				}

			}

			// The HUD is skipped while vars[7] is 1 or 3, and 3 is the dialogue state drawn
			// further below.
			if (vars[7] != 1 && vars[7] != 3) {

				/* --绘制NPC标志区-- */
				if (vars[54] >= 0 && vars[7] == 0
						&& (game.npcs[vars[54]].role == 2 || game.npcs[vars[54]].role == 3 || game.npcs[vars[54]].role == 4)) {

					// The mark's height comes from npcMarkOffsets[spriteId - 31], so only NPC
					// sprites 31 to 47 have an entry. Roles 2 to 4 get the mark above NPC
					// vars[54].
					drawBubble(5, vars[5] + game.npcs[vars[54]].x,
							vars[6] + game.npcs[vars[54]].y - npcMarkOffsets[game.npcs[vars[54]].spriteId - 31], -1);
				}

				g.setColor(16711680);

				// The HUD appears when no flash is running (vars[41] 0) or when a flash mode other
				// than 0 is set.
				if (vars[42] != 0 || vars[41] == 0) {
					drawBankFrame(22, 10, 0, 0, 20, transforms[0]);
					drawBankFrame(22, 24, 61, 24, 20, transforms[0]);
					drawBankFrame(22, 12, 61, 32, 20, transforms[0]);

					// 经验条
					if (game.stats[0] < 50 && vars[58] <= vars[59]) {
						drawBankFrame(22, 34, 59, 42, 20, transforms[0]);
						g.setColor(8310516);
						// The experience bar is 27 pixels when full, so 50 of 200 fills 6.
						g.fillRect(60, 43, vars[58] * 27 / vars[59], 1);

						g.setColor(47086);
						g.fillRect(60, 44, vars[58] * 27 / vars[59], 1);
					}

					// 血条
					g.setColor(65280);
					// Health and spirit bars scale to 115 pixels: hp 60 of 120 gives 57.
					g.fillRect(47, 25, game.hero.hp * 115 / game.hero.maxHp, 2);

					g.setColor(4833835);
					g.fillRect(47, 27, game.hero.hp * 115 / game.hero.maxHp, 2);

					// 神力条
					g.setColor(16773646);
					g.fillRect(47, 33, vars[47] * 115 / game.rageMax, 1);

					g.setColor(16686084);
					g.fillRect(47, 34, vars[47] * 115 / game.rageMax, 2);

					// 神力满时的提示
					if (vars[47] == game.rageMax && vars[19] == 1) {

						// When spirit is full in battle (vars[19] 1), a ready icon shows and frame
						// 23 blinks. It is lit only when vars[1] % 6 is 4 or 5, two frames in six.
						drawBankFrame(22, 11, 167, 38, 36, transforms[0]);

						int blink = 0;
						if (vars[1] % 6 > 3) {
							blink = 1;
						}

						if (blink == 1) {
							drawBankFrame(22, 23, -1, 0, 20, transforms[0]);
						}
					}

					// 等级数字
					if (game.stats[0] < 10) {
						// A one-digit level is drawn 10 pixels further right, so it sits in the
						// same slot as a two-digit level.
						drawNumber(game.stats[0], 51, 47, 36, 1);
					} else {
						drawNumber(game.stats[0], 41, 47, 36, 1);
					}

					drawBankFrame(22, 13, 102, 38, 20, transforms[0]);
					drawBankFrame(22, 31, 117, 53, 36, transforms[0]);

					drawBankFrame(22, 30, 135, 38, 20, transforms[0]);
					drawBankFrame(22, 32, 150, 53, 36, transforms[0]);
				}
			}

			// vars[7] chooses a sub-screen over the map: 4 world map, 5 record menu, 6 training
			// hall, 8 shop, and 11 the tutorial steps chosen by flags 2 to 4.
			if (vars[7] == 4) {
				drawWorldMap();
			} else if (vars[7] == 5) {
				drawRecordMenu();
			} else if (vars[7] == 6) {
				drawTrainingHall();
			} else if (vars[7] == 8) {
				drawShop();
			} else if (vars[7] == 10) {

			} else if (vars[7] == 11) {

				if (game.hasFlag(2)) {
					drawBankFrame(55, 41, 160, 320, 40, transforms[0]);
					drawBankFrame(55, 38, 177, 320, 40, transforms[0]);
					drawBankFrame(55, 39, 194, 320, 40, transforms[0]);
					drawBankFrame(55, 40, 211, 320, 40, transforms[0]);

					drawYesNo("YES", 9, "NO", -1);

				} else if (game.hasFlag(3)) {

					drawFrameBox(7, 98, 225, 65, false);
					g.setColor(16711680);

					g.drawString("\u4e0b\u9762\u8fdb\u5165\u6cd5\u5b9d\u5f3a\u5316\u6559\u5b66", cw, 125, 33);
					g.drawString("b\u1ea5m tr\u00ean m\u00e0n h\u00ecnh nh\u1eafc nh\u1edf", cw, 150, 33);

				} else if (game.hasFlag(4)) {

					drawFrameBox(37, 128, 161, 29, false);
					g.setColor(16711680);

					g.drawString("B\u1ea5m ph\u00edm m\u1ec1m ph\u1ea3i", cw, 153, 33);

					int blink = 0;
					if (vars[1] % 8 > 3) {
						blink = 1;
					}

					// 跳动的指引手势
					drawBankFrame(22, 33, 209, 295 + (new int[] { 5, 0 })[blink], 33, transforms[1]);

					drawBankFrame(55, 41, 160, 320, 40, transforms[0]);
					drawBankFrame(55, 38, 177, 320, 40, transforms[0]);
					drawBankFrame(55, 39, 194, 320, 40, transforms[0]);
					drawBankFrame(55, 40, 211, 320, 40, transforms[0]);
					drawYesNo("", -1, "cancel", -1);

				}

			}

			// 如果未进入战斗
			if (vars[19] == 0) {

				if (vars[7] == 0) {

					drawShadowText(hintColors, "B\u1ea5m 0 \u0111\u1ec3 xem b\u1ea3n \u0111\u1ed3", sw, 75, 40);

					// Precedence makes this (no record, shop or hall open) or battleActive. In
					// that case both soft keys show; otherwise the blinking key icons and a
					// YES-only key appear.
					if (!game.recordOpen && !game.shopOpen && !game.hallOpen || game.battleActive) {

						drawYesNo("YES", 9, "NO", 8);

					} else {

						int blink = 0;
						if (vars[1] % 8 > 3) {
							blink = 1;
						}

						if (blink == 0) {
							drawBankFrame(55, 41, 160, 320, 40, transforms[0]);
							drawBankFrame(55, 38, 177, 320, 40, transforms[0]);
							drawBankFrame(55, 39, 194, 320, 40, transforms[0]);
							drawBankFrame(55, 40, 211, 320, 40, transforms[0]);
						}

						drawYesNo("YES", 9, "NO", -1);
					}
				}

				// 返回倒计时
				if (vars[66] > 0) {

					g.setColor(11610459);
					g.fillRect(0, 80, sh, 22);

					g.setColor(16777215);
					// vars[66] is the countdown shown in seconds.
					g.drawString("Quay l\u1ea1i th\u1eddi gian d\u01b0:" + vars[66] + "Gi\u00e2y", cw, 100, 33);
				}

			} else {

				// The battle branch draws status effects, then the boss bar unless the world map
				// is open, then the revive question when vars[7] is 7.
				drawStatusEffects();

				if (game.battleActive && vars[7] != 4) {
					drawBossBar();
				}
				if (vars[7] == 7) {
					drawReviveQuestion();
				}

				// A bubble with icon vars[68] shows over the hero while vars[76] is above 0.
				// Otherwise it shows at vars[50], vars[51] when vars[45] is 1.
				if (vars[76] > 0) {
					drawBubble(vars[68], game.hero.x + vars[5], game.hero.y - 50 + vars[6], -1);
				} else if (vars[45] == 1) {
					drawBubble(vars[68], vars[50] + vars[5], vars[51] - 50 + vars[6], -1);
				}

				if ((game.recordOpen || game.shopOpen || game.hallOpen) && !game.battleActive) {

					int blink = 0;
					if (vars[1] % 8 > 3) {
						blink = 1;
					}

					if (blink == 0) {
						drawBankFrame(55, 41, 160, 320, 40, transforms[0]);
						drawBankFrame(55, 38, 177, 320, 40, transforms[0]);
						drawBankFrame(55, 39, 194, 320, 40, transforms[0]);
						drawBankFrame(55, 40, 211, 320, 40, transforms[0]);
					}

					drawYesNo("", -1, "cancel", -1);
				}
			}

			/*
			 * 升级界面
			 */
			if (vars[75] > 0) {

				// The level-up panel puts the old values from levelStats[n][0] on the left and the
				// new stats[n] on the right, with arrow frame 25 between them.
				drawPanel(10, 95, sw - 20, 140);

				drawBankFrame(16, 43, cw - 48, 130, 33, transforms[0]);
				drawBankFrame(16, 44, cw - 18, 120, 33, transforms[0]);
				drawBankFrame(16, 45, cw + 18, 120, 33, transforms[0]);
				drawBankFrame(16, 46, cw + 48, 130, 33, transforms[0]);

				g.setColor(0);

				g.drawString("\u0110\u1eb3ng c\u1ea5p:", 25, 155, 36);
				g.drawString("Sinh m\u1ec7nh:", 25, 180, 36);
				g.drawString("C\u00f4ng k\u00edch:", 25, 205, 36);

				g.drawString("" + game.levelStats[0][0], 82, 155, 33);
				g.drawString("" + game.levelStats[1][0], 82, 180, 33);
				g.drawString("" + game.levelStats[2][0], 82, 205, 33);

				drawBankFrame(22, 25, cw, 152, 33, transforms[0]);
				drawBankFrame(22, 25, cw, 177, 33, transforms[0]);
				drawBankFrame(22, 25, cw, 202, 33, transforms[0]);

				g.drawString("" + game.stats[0], 170, 155, 33);
				g.drawString("" + game.stats[1], 170, 180, 33);
				g.drawString("" + game.stats[2], 170, 205, 33);

			} else if (vars[62] > 0) {

				drawPanel(10, 70, sw - 20, 100);

				drawColoredLines(wrapText(GameData.messages[14], 208), 14, 90, 0, 4, 0);
			}

			// 消息列表
			drawMessages();

			// 上黑边框
			g.setColor(0);
			// Letterbox bars vars[37] high cover the top and bottom. The lower rectangle's height
			// of sh reaches below the screen and is clipped there.
			g.fillRect(0, 0, sw, vars[37]);
			// 下黑边框
			g.fillRect(0, sh - vars[37], sw, sh);

			// 对话
			if (vars[7] == 3) {

				int dialog = vars[22];
				int step = vars[23];
				int shownLine = vars[24];

				// dialogSteps stores 3 shorts per step: speaker, side and text id. vars[23] picks
				// the step and vars[24] the first of the two lines shown, and nothing is drawn
				// once vars[24] reaches the text's line count.
				if (shownLine < GameData.dialogLines[GameData.dialogSteps[dialog][2 + step * 3]].length) {

					short speaker = GameData.dialogSteps[dialog][step * 3];
					short side = GameData.dialogSteps[dialog][1 + step * 3];
					short text = GameData.dialogSteps[dialog][2 + step * 3];

					drawFrameBox(0, sh - 46, sw, 46, false);

					drawColoredLines(GameData.dialogLines[text], 5, sh - 43, shownLine, 2, 4674619);

					// On side 0 the portrait goes at the right edge and the name box at the left.
					// The other side swaps them and passes mirrorTable's transform for that side.
					if (side == 0) {

						// portraitPages maps a speaker to a portrait page, with -1 for none. The
						// portrait is drawn only if that page is loaded.
						if (GameData.portraitPages[speaker] != -1 && images[GameData.portraitPages[speaker]] != null) {
							drawBankFrame(GameData.portraitPages[speaker], 0, sw, sh - 46, 40, mirrorTable[side][0]);
						}

						drawFrameBox(20, sh - 68, 80, 22, false);

						g.setColor(4674619);

						g.drawString(GameData.speakerNames[speaker], 60, sh - 48, 33);
					} else {

						if (GameData.portraitPages[speaker] != -1 && images[GameData.portraitPages[speaker]] != null) {
							drawBankFrame(GameData.portraitPages[speaker], 0, 0, sh - 46, 36, mirrorTable[side][0]);
						}

						drawFrameBox(sw - 100, sh - 68, 80, 22, false);

						g.setColor(4674619);

						g.drawString(GameData.speakerNames[speaker], sw - 60, sh - 48, 33);

					}

					drawBubble(5, sw - 10, sh, -1);
				}

			}

			// 章节横幅
			byte banner = chapterBanners[vars[2]];
			// chapterBanners maps area vars[2] to a glyph row, with -1 for none. vars[69] 1 to 8
			// slides the row in 18 pixels per step, reaching sw - 144. Any other non-zero value
			// shows it at sw - 162, where step 9 would land. Values 30 to 39 show it only on
			// multiples of 3, so it blinks before it ends.
			if (banner >= 0) {

				switch (vars[69]) {
				case 0:
					break;

				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:

					drawGlyphRow(banner, sw - vars[69] * 18, 100);

					break;

				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:

					if (vars[69] % 3 == 0) {
						drawGlyphRow(banner, sw - 162, 100);
					}

					break;

				default:

					drawGlyphRow(banner, sw - 162, 100);
					break;
				}

			}

			// vars[71] values 2 to 9 draw framing pieces from page 62, and some add a translucent
			// white band from y 86. Each case returns, which matches falling through to the end of
			// the method.
			switch (vars[71]) {
			case 2:

				// 绘制屏幕边框
				drawBankFrame(62, 1, 0, 124, 20, transforms[1]);
				drawBankFrame(62, 1, sw, 124, 24, transforms[1]);

				drawBankFrame(62, 1, 0, 177, 36, transforms[0]);
				drawBankFrame(62, 1, sw, 177, 40, transforms[0]);

				g.setColor(16777215);
				g.fillRect(0, 146, 240, 10);

				drawBankFrame(62, 0, 43, 89, 24, transforms[0]);
				fillRectAlpha(0, 86, sw, 100, 0x66ffffff);

				return;

			case 3:

				drawBankFrame(62, 0, 204, 86, 24, transforms[0]);
				fillRectAlpha(0, 86, sw, 100, 0x66ffffff);
				return;

			case 4:

				drawBankFrame(62, 1, 0, 86, 20, transforms[1]);
				drawBankFrame(62, 1, sw, 86, 24, transforms[1]);

				drawBankFrame(62, 1, 0, 185, 36, transforms[0]);
				drawBankFrame(62, 1, sw, 185, 40, transforms[0]);

				g.setColor(16777215);
				g.fillRect(0, 107, 240, 56);

				drawBankFrame(62, 0, -10, 86, 20, transforms[0]);
				fillRectAlpha(0, 86, sw, 100, 0x66ffffff);
				drawBankFrame(62, 0, 0, 86, 20, transforms[0]);
				return;

			case 5:
			case 6:

				drawBankFrame(62, 1, 0, 86, 20, transforms[1]);
				drawBankFrame(62, 1, sw, 86, 24, transforms[1]);

				drawBankFrame(62, 1, 0, 185, 36, transforms[0]);
				drawBankFrame(62, 1, sw, 185, 40, transforms[0]);

				g.setColor(16777215);
				g.fillRect(0, 107, 240, 56);

				drawBankFrame(62, 0, 5, 86, 20, transforms[0]);

				return;
			case 7:

				drawBankFrame(62, 1, 0, 86, 20, transforms[1]);
				drawBankFrame(62, 1, sw, 86, 24, transforms[1]);

				drawBankFrame(62, 1, 0, 185, 36, transforms[0]);
				drawBankFrame(62, 1, sw, 185, 40, transforms[0]);

				g.setColor(16777215);
				g.fillRect(0, 107, 240, 56);

				drawBankFrame(62, 0, 10, 86, 20, transforms[0]);

				fillRectAlpha(0, 86, sw, 100, 0x66ffffff);

				return;

			case 8:

				drawBankFrame(62, 1, 0, 86, 20, transforms[1]);
				drawBankFrame(62, 1, sw, 86, 24, transforms[1]);

				drawBankFrame(62, 1, 0, 185, 36, transforms[0]);
				drawBankFrame(62, 1, sw, 185, 40, transforms[0]);

				g.setColor(16777215);
				g.fillRect(0, 107, 240, 56);

				drawBankFrame(62, 0, 20, 86, 20, transforms[0]);

				fillRectAlpha(0, 86, sw, 100, 0xBBffffff);

				return;

			case 9:

				drawBankFrame(62, 1, 202, 86, 20, transforms[1]);
				drawBankFrame(62, 1, 202, 185, 36, transforms[0]);
				g.setColor(16777215);
				g.fillRect(202, 107, 41, 56);
				break;

			default:
				break;
			}

			return;
		}
		vars[35]--;
	}

	/**
	 * 绘制商店界面
	 */
	private void drawShop() {

		// The two options are 35 pixels apart. The pointer row is vars[74]; it is drawn inside the
		// loop and lands on the same spot each time.
		String[] arr = { "Mua", "B\u00e1n ra" };
		for (int i = 0; i < 2; i++) {
			drawPanel(20, 75 + i * 35, sw - 40, 30);

			g.setColor(0);
			g.drawString(arr[i], cw, 100 + i * 35, 33);

			drawBankFrame(22, 1, 25, 90 + vars[74] * 35, 10, transforms[0]);
		}

		drawYesNo("YES", 6, "NO", 7);
	}

	/**
	 * 绘制选择菜单
	 */
	public final void drawSelectMenu(int selectStep, int first, int last) {

		/* 释放标志与制作人员图片 */
		if (logoImage != null) {
			// The logo and credits images are dropped so they can be collected. drawLogo and
			// drawCredits load them again on their next use.
			logoImage = null;
		}

		if (creditsImage != null) {
			creditsImage = null;
		}

		drawBackground();

		int[] labels = { 0, 1, 2, 3, 4, 5 };

		int[] colors = { 16645594, 16766331, 11721675, 8826176, 15565394, 16766331 };

		int blink = 0;
		if (vars[1] % 8 > 3) {
			blink = 1;
		}

		drawBankFrame(55, 35, cw - 20, 73, 33, transforms[0]);
		drawBankFrame(55, 36, 187, 68, 36, transforms[0]);
		drawBankFrame(55, 37, 187, 55, 36, transforms[0]);
		drawBankFrame(55, 50, sw - 35, 90, 40, transforms[0]);

		int[] lift = { 4, 0 };

		// Only labels first to last are shown, placed by position in that range: with first 2,
		// label 2 takes the left column at x 37 and each next one is 44 pixels further right.
		// labels and colors hold six entries, so last must be at most 5.
		for (int i = first; i <= last; i++) {
			int col = i - first;
			if (i == selectStep) {
				drawButtonBox(37 + col * 44, 103 + lift[blink], labels[i], colors[i], true);
			} else {
				drawButtonBox(37 + col * 44, 117, labels[i], colors[i], false);
			}
		}

		drawArrow(1, 30, ch + 22);
		drawArrow(0, sw - 30, ch + 22);

		drawYesNo("Yes", 6, "", -1);
	}

	/**
	 * 绘制地图
	 */
	private void drawWorldMap() {

		// vars[52] and vars[53] place the map. Each box in mapBoxes (x, y, w, h) becomes a
		// translucent panel with scaled marks for the current area vars[2].
		int mapX = vars[52];
		int mapY = vars[53];

		// 地图块外框
		for (int i = 0; i < GameData.mapBoxes.length; i++) {

			g.setColor(0);

			drawPanel(mapX + GameData.mapBoxes[i][0], mapY + GameData.mapBoxes[i][1], GameData.mapBoxes[i][2],
					GameData.mapBoxes[i][3]);

			// 传送点绘制
			for (int ii = 0; ii < GameData.teleportSpots.length; ii++) {
				// teleportSpots holds 7 shorts per teleport record. Stepping ii by 1 visits each row
				// 7 times, which just draws the same mark again. Map coordinates shrink by 1/5 in
				// x and 1/7 in y.
				int row = ii / 7;
				if (GameData.teleportSpots[row * 7] == vars[2] && GameData.teleportSpots[row * 7 + 1] == i) {
					drawBankFrame(37, 7, mapX + (GameData.mapBoxes[i][0] + GameData.teleportSpots[row * 7 + 2] / 5),
							mapY + (GameData.mapBoxes[i][1] + GameData.teleportSpots[row * 7 + 3] / 7), 33, transforms[0]);
				}
			}

			// 任务点绘制
			for (int ii = 0; ii < GameData.questSpots.length; ii++) {
				// Quest records are 5 shorts: [1] area, [2] map box, [3] and [4] position, scaled
				// the same way as teleports. Stepping ii by 1 visits each record five times.
				int row = ii / 5;
				if (GameData.questSpots[row * 5 + 1] == vars[2] && GameData.questSpots[row * 5 + 2] == i) {
					drawBankFrame(37, 6, mapX + (GameData.mapBoxes[i][0] + GameData.questSpots[row * 5 + 3] / 5),
							mapY + (GameData.mapBoxes[i][1] + GameData.questSpots[row * 5 + 4] / 7), 33, transforms[0]);
				}
			}

			// 绘制当前地图标记
			if (vars[3] == i) {
				// The current map vars[3] gets a marker centred in its box, anchor 3 being
				// VCENTER|HCENTER.
				drawBankFrame(22, 29, mapX + GameData.mapBoxes[i][0] + (GameData.mapBoxes[i][2] >> 1),
						mapY + GameData.mapBoxes[i][1] + (GameData.mapBoxes[i][3] >> 1), 3, transforms[0]);
			}
		}

		// 遍历所有地图的出口
		for (int i = 0; i < GameData.mapBoxes.length; i++) {

			// Every exit of every map is a light bar on the matching box edge: 22 by 3 for
			// directions 0 and 1, 3 by 22 for 2 and 3, placed at the exit's x / 5 or at the box's
			// middle height. The name locationNames[exit[6]] is added only when exit[3] equals the
			// box's own index.
			for (int ii = 0; ii < GameData.mapExits[i].length; ii += 9) {

				int row = ii / 9;

				int x = GameData.mapBoxes[i][0] + GameData.mapExits[i][row * 9 + 1] / 5;

				g.setColor(16777169);

				switch (GameData.mapExits[i][ii]) {

				case 0: // 上
					g.fillRect(mapX + x - 11, mapY + GameData.mapBoxes[i][1], 22, 3);
					if (GameData.mapExits[i][ii + 3] == i) {
						drawOutlinedText(highlightColors, GameData.locationNames[GameData.mapExits[i][ii + 6]], mapX + x,
								mapY + GameData.mapBoxes[i][1], 33);
					}
					break;
				case 1: // 下
					g.fillRect(mapX + x - 11, mapY + GameData.mapBoxes[i][1] + GameData.mapBoxes[i][3] - 3, 22, 3);
					if (GameData.mapExits[i][ii + 3] == i) {
						drawOutlinedText(highlightColors, GameData.locationNames[GameData.mapExits[i][ii + 6]], mapX + x,
								mapY + GameData.mapBoxes[i][1] + GameData.mapBoxes[i][3] + 3, 17);
					}
					break;
				case 2: // 左
					g.fillRect(mapX + GameData.mapBoxes[i][0], mapY + GameData.mapBoxes[i][1] + (GameData.mapBoxes[i][3] >> 1)
							- 11, 3, 22);
					if (GameData.mapExits[i][ii + 3] == i) {
						drawOutlinedText(highlightColors, GameData.locationNames[GameData.mapExits[i][ii + 6]],
								mapX + GameData.mapBoxes[i][0] + 5,
								mapY + GameData.mapBoxes[i][1] + (GameData.mapBoxes[i][3] >> 1), 40);
					}
					break;
				case 3: // 右
					g.fillRect(mapX + GameData.mapBoxes[i][0] + GameData.mapBoxes[i][2] - 3,
							mapY + GameData.mapBoxes[i][1] + (GameData.mapBoxes[i][3] >> 1) - 11, 3, 22);
					if (GameData.mapExits[i][ii + 3] == i) {
						drawOutlinedText(highlightColors, GameData.locationNames[GameData.mapExits[i][ii + 6]],
								mapX + GameData.mapBoxes[i][0] + GameData.mapBoxes[i][2] - 3 - 5,
								mapY + GameData.mapBoxes[i][1] + (GameData.mapBoxes[i][3] >> 1), 36);
					}
					break;
				default:
					break;
				}
			}
		}

		// 标题框
		drawBankFrame(22, 6, cw - 31, 7, 24, transforms[0]);
		// The title plate is two halves that meet at cw + 2: the left pieces use anchor 24,
		// TOP|RIGHT, and the right pieces anchor 20, TOP|LEFT.
		drawBankFrame(22, 7, cw - 20, 7, 24, transforms[0]);
		drawBankFrame(22, 7, cw - 9, 7, 24, transforms[0]);
		drawBankFrame(22, 7, cw + 2, 7, 24, transforms[0]);

		drawBankFrame(22, 7, cw + 2, 7, 20, transforms[0]);
		drawBankFrame(22, 7, cw + 13, 7, 20, transforms[0]);
		drawBankFrame(22, 7, cw + 24, 7, 20, transforms[0]);
		drawBankFrame(22, 8, cw + 35, 7, 20, transforms[0]);

		// 绘制地名
		g.setColor(4674619);
		// The area name comes from vars[2].
		g.drawString(GameData.locationNames[vars[2]], cw, 31, 33);

		drawYesNo("", -1, "NO", 7);
	}

	/**
	 * 装备升级界面
	 */
	public final void drawUpgrade(int type, int menuCursor, int page) {

		// menuCursor picks the equipment kind: 0 is the weapon at level vars[18], 1 the ring at
		// vars[44], 2 the fan at vars[46]. type 1 adds a confirm box and type 2 a notice.
		drawBackground();
		drawPanelHeader(14);

		if (menuCursor == 0) {

			drawFrameBox(5, 50, 94, 95, false);
			drawFrameBox(5, 150, 94, 28, false);
			drawFrameBox(104, 50, 131, 128, false);
			drawFrameBox(5, 190, 229, 108, true);

			drawSprites(game.heroFigure.layoutAt(-75, -30));

			// 当前武器等级
			int level = vars[18];
			// Level 4 is the top, so the next-level preview is replaced by the current stats.
			if (vars[18] == 4) {
				drawShadowText(new int[] { 0, tierColors[level] }, GameData.spearNames[level], 50, 173, 33);

				g.setColor(0);
				g.drawString("Sinh m\u1ec7nh:" + game.hero.maxHp, 110, 110, 36);
				g.drawString("C\u00f4ng k\u00edch:" + game.hero.attack, 110, 140, 36);
				g.drawString("M\u1ea1nh nh\u1ea5t", 160, 75, 33);

			} else {

				g.setColor(0);
				g.drawString("Hi\u1ec7u qu\u1ea3 n\u00e2ng c\u1ea5p:", 108, 54, 20);

				drawShadowText(new int[] { 0, tierColors[level + 1] }, GameData.spearNames[level + 1], 50, 173, 33);
				drawShadowText(new int[] { 0, tierColors[level + 1] }, GameData.spearNames[level + 1], 169, 92, 33);

				g.setColor(0);
				g.drawString("Sinh m\u1ec7nh:", 110, 112, 36);
				g.drawString("C\u00f4ng k\u00edch:", 110, 153, 36);

				g.drawString("" + game.hero.maxHp, 132, 132, 33);
				g.drawString("" + game.hero.attack, 132, 172, 33);

				drawBankFrame(22, 25, 162, 129, 33, transforms[0]);
				drawBankFrame(22, 25, 162, 169, 33, transforms[0]);

				// tierBonus holds 10 entries per weapon level, and slots 8 and 9 are the HP and
				// attack bonuses. The next level's value is added to the current stats to preview
				// the result.
				g.drawString("" + (GameData.tierBonus[(level + 1) * 10 + 8] + game.stats[1]), 190, 132, 33);
				g.drawString("" + (GameData.tierBonus[(level + 1) * 10 + 9] + game.stats[2]), 190, 172, 33);

				g.setColor(0);
				g.drawString("V\u1eadt li\u1ec7u c\u1ea7n \u0111\u1ec3 n\u00e2ng c\u1ea5p:", 12, 215, 36);

				int col = 0;
				int row = 0;

				// 绘制升级所需材料
				for (int i = 1; i < GameData.costRowLength; i++) {
					// upgradeCosts holds a row of costRowLength ints for each kind * 5 + level.
					// Entry 0 is the money cost shown in the confirm box, and entries 1 onward are
					// material counts matched to inventory[i]. Only needed materials appear, three
					// per row 40 pixels apart, with the need in red when the stock is short. The
					// icon is shopRows[(i - 1) * 4].
					int need = GameData.upgradeCosts[level * GameData.costRowLength + i];
					if (need > 0) {
						drawBankFrame(29, GameData.shopRows[(i - 1) << 2], 10 + col * 75, 250 + row * 40, 36,
								transforms[0]);

						g.setColor(4674619);
						g.drawString("" + game.inventory[i], 50 + col * 75, 236 + row * 40, 33);

						g.drawString("\u2014", 50 + col * 75, 243 + row * 40, 33);

						if (need <= game.inventory[i]) {
							g.setColor(4674619);
						} else {
							g.setColor(16711680);
						}

						g.drawString("" + need, 50 + col * 75, 253 + row * 40, 33);

						if (col >= 2) {
							col = 0;
							row++;
						} else {
							col++;
						}
					}
				}
			}

			if (game.hasFlag(7)) {

				drawFrameBox(20, 169, 210, 30, false);

				g.setColor(16711680);
				g.drawString("B\u1ea5m ph\u00edm m\u1ec1m tr\u00e1i \u0111\u1ec3 n\u00e2ng c\u1ea5p li\u00ean l\u1ee5c", cw + 5, 193, 33);

				int blink = 0;
				if (vars[1] % 8 > 3) {
					blink = 1;
				}

				// 跳动的指引手势
				drawBankFrame(22, 33, 25, 295 + (new int[] { 5, 0 })[blink], 33, transforms[1]);
			}

		} else if (menuCursor == 1) {

			for (int i = 0; i < GameData.ringNames.length; i++) {

				drawFrameBox(136, 41 + i * 33, 101, 25, false);

				// Levels above the owned one are grey; owned levels use their tier colour.
				if (i > vars[44]) {
					g.setColor(9737621);
					g.drawString(GameData.ringNames[i], 187, 64 + i * 33, 33);
				} else {
					drawShadowText(new int[] { 0, tierColors[i] }, GameData.ringNames[i], 187, 64 + i * 33, 33);
				}
			}

			// 未解锁的锁标
			for (int i = vars[44]; i < GameData.ringNames.length - 1; i++) {
				// From the owned level up, one lock icon is drawn per level gap, below that row's
				// name.
				drawBankFrame(22, 16, 185, 65 + i * 33, 17, transforms[4]);
			}

			drawBankFrame(22, 1, 144, 54 + page * 33, 10, transforms[0]);

			drawFrameBox(2, 42, 121, 156, false);
			drawFrameBox(2, 203, sw - 4, 30, false);
			drawFrameBox(2, 235, 235, 70, true);

			// A level not yet owned names the level below it as the condition. The name is red
			// when that level is not owned either, since levels unlock one at a time.
			if (page > vars[44]) {

				g.setColor(4674619);

				g.drawString("\u0110i\u1ec1u ki\u1ec7n n\u00e2ng c\u1ea5p:", 10, 230, 36);

				if (vars[44] + 1 < page) { // 需要先升级前一级
					g.setColor(16711680);
				}
				g.drawString(GameData.ringNames[page - 1], 187, 230, 33);

			}

			drawWrappedText(g, GameData.equipTexts[menuCursor * 5 + page], 5, 47, 112, 4674619);

			g.setColor(0);
			g.drawString("V\u1eadt li\u1ec7u c\u1ea7n \u0111\u1ec3 n\u00e2ng c\u1ea5p:", 10, 257, 36);

			int col = 0;
			int row = 0;

			// The cost shown is for going from page - 1 to page, so page 0 lists no materials.
			// Here there are four per row, 30 pixels apart.
			int prevLevel = page - 1;
			if (prevLevel >= 0) {

				for (int i = 1; i < GameData.costRowLength; i++) {
					int need = GameData.upgradeCosts[(menuCursor * 5 + prevLevel) * GameData.costRowLength + i];
					if (need > 0) {

						drawBankFrame(29, GameData.shopRows[(i - 1) << 2], 12 + col * 55, 289 + row * 30, 36,
								transforms[0]);

						g.setColor(4674619);
						g.drawString("" + game.inventory[i], 50 + col * 55, 282 + row * 30, 33);
						g.drawString("\u2014", 50 + col * 55, 290 + row * 30, 33);

						if (need <= game.inventory[i]) {
							g.setColor(4674619);
						} else {
							g.setColor(16711680);
						}

						// 每行最多4个需求
						g.drawString("" + need, 50 + col * 55, 300 + row * 30, 33);

						if (col >= 3) {
							col = 0;
							row++;
						} else {
							col++;
						}
					}
				}
			}

		} else if (menuCursor == 2) {

			// Same layout as the ring list, using fanNames and vars[46].
			for (int i = 0; i < GameData.fanNames.length; i++) {

				drawFrameBox(136, 41 + i * 33, 101, 25, false);

				if (i > vars[46]) {
					g.setColor(9737621);
					g.drawString(GameData.fanNames[i], 187, 64 + i * 33, 33);
				} else {
					drawShadowText(new int[] { 0, tierColors[i] }, GameData.fanNames[i], 187, 64 + i * 33, 33);
				}
			}

			// 未解锁的锁标
			for (int i = vars[46]; i < GameData.fanNames.length - 1; i++) {
				drawBankFrame(22, 16, 185, 65 + i * 33, 17, transforms[4]);
			}

			drawBankFrame(22, 1, 144, 54 + page * 33, 10, transforms[0]);

			drawFrameBox(2, 42, 121, 156, false);
			drawFrameBox(2, 203, sw - 4, 30, false);
			drawFrameBox(2, 235, 235, 70, true);

			if (page > vars[46]) {

				g.setColor(4674619);

				g.drawString("\u0110i\u1ec1u ki\u1ec7n n\u00e2ng c\u1ea5p:", 10, 230, 36);

				if (vars[46] + 1 < page) { // 需要先升级前一级
					g.setColor(16711680);
				}
				g.drawString(GameData.fanNames[page - 1], 187, 230, 33);

			}

			drawWrappedText(g, GameData.equipTexts[menuCursor * 5 + page], 5, 47, 112, 4674619);

			g.setColor(0);
			g.drawString("V\u1eadt li\u1ec7u c\u1ea7n \u0111\u1ec3 n\u00e2ng c\u1ea5p:", 10, 257, 36);

			int col = 0;
			int row = 0;

			int prevLevel = page - 1;
			if (prevLevel >= 0) {

				for (int i = 1; i < GameData.costRowLength; i++) {
					int need = GameData.upgradeCosts[(menuCursor * 5 + prevLevel) * GameData.costRowLength + i];
					if (need > 0) {

						drawBankFrame(29, GameData.shopRows[(i - 1) << 2], 12 + col * 55, 289 + row * 30, 36,
								transforms[0]);

						g.setColor(4674619);
						g.drawString("" + game.inventory[i], 50 + col * 55, 282 + row * 30, 33);
						g.drawString("\u2014", 50 + col * 55, 290 + row * 30, 33);

						if (need <= game.inventory[i]) {
							g.setColor(4674619);
						} else {
							g.setColor(16711680);
						}

						// 每行最多4个需求
						g.drawString("" + need, 50 + col * 55, 300 + row * 30, 33);

						if (col >= 3) {
							col = 0;
							row++;
						} else {
							col++;
						}
					}
				}
			}

		}

		// 升级确认框
		if (type == 1) {
			drawFrameBox(10, 110, sw - 20, 75, false);

			g.setColor(4674619);
			int level = 0;
			// The confirm box uses the same cost row as the list: the current weapon level, or
			// page - 1 for the ring and fan.
			if (menuCursor == 0) {
				level = vars[18];
			} else if (menuCursor == 1) {
				level = page - 1;
			} else if (menuCursor == 2) {
				level = page - 1;
			}

			// upgradeStep 0 asks to pay the money cost, 1 reports missing materials with the shop
			// keys, and 2 shows success with the upgrade effect animation.
			if (game.upgradeStep == 0) {
				g.drawString("C\u1ea7n chi ph\u00ed ti\u1ec1n:"
						+ GameData.upgradeCosts[(menuCursor * 5 + level) * GameData.costRowLength], cw, 150, 33);

				drawShadowText(new int[] { 12222372, 0 }, "C\u00f3", 13, 181, 36);
				drawShadowText(new int[] { 12222372, 0 }, "Kh\u00f4ng", 226, 181, 40);

			} else if (game.upgradeStep == 1) {
				g.drawString("Thi\u1ebfu v\u1eadt li\u1ec7u \u0111\u1ec3 n\u00e2ng c\u1ea5p", cw, 145, 33);
				g.drawString("V\u00e0o c\u1eeda h\u00e0ng ", cw, 165, 33);

				drawBankFrame(55, 46, 13, 181, 36, transforms[0]);
				drawBankFrame(55, 48, 226, 181, 40, transforms[0]);

			} else if (game.upgradeStep == 2) {

				g.drawString("N\u00e2ng c\u1ea5p th\u00e0nh c\u00f4ng", cw, 150, 33);

				drawSprites(game.upgradeEffect.layoutAt(0, 0));
			}

		} else if (type == 2) {

			drawFrameBox(22, 110, 192, 35, false);

			g.setColor(16711680);
			g.drawString("N\u00e2ng c\u1ea5p ph\u00e1p b\u1ea3o" + vars[1], cw, 140, 33);
		}
		drawYesNo("YES", 11, "NO", 7);

	}

	/**
	 * 绘制记录/传送选择界面
	 */
	private void drawRecordMenu() {
		String[] arr = { "Ghi l\u1ea1i", "\u4f20     \u9001" };
		// vars[56] 0 shows only the first option and 1 shows both; arr has two entries, so it must
		// not exceed 1. vars[57] is the pointer row.
		for (int i = 0; i <= vars[56]; i++) {
			drawPanel(20, 75 + i * 35, sw - 40, 30);

			g.setColor(0);
			g.drawString(arr[i], cw, 100 + i * 35, 33);

			drawBankFrame(22, 1, 25, 90 + vars[57] * 35, 10, transforms[0]);
		}

		drawYesNo("YES", 6, "NO", 7);
	}

	/**
	 * 绘制首领血条
	 */
	private void drawBossBar() {
		// Hidden while vars[41] is above 0, and shown only when the first enemy is in state 2.
		if (vars[41] > 0) {
			return;
		}
		// 第二阶段才显示
		if (game.enemies[0].state == 2) {

			g.setColor(4674619);
			g.drawString(GameData.monsterNames[game.enemies[0].nameIndex], sw - 10, sh - 15, 40);

			int[] colors = { 16711680, 12222372, 16773458, 16711680 };

			g.setColor(0);
			g.fillRect(2, sh - 14, sw - 4, 11);

			// The bar is layered. Segments from barLevel down to barFloor + 1 are drawn
			// right-aligned: full width except the last, barFloor + 1, which is scaled by hp and
			// so ends on top. With barLevel 3 and barFloor 1, colors[3] fills the bar, then
			// colors[2] covers hp * (sw - 6) / maxHp of it from the right. barLevel must not
			// exceed 3.
			for (int i = game.enemies[0].barLevel; i > game.enemies[0].barFloor; i--) {

				int barWidth;

				// 当前血格
				if (game.enemies[0].barFloor + 1 == i) {
					barWidth = game.enemies[0].hp * (sw - 6) / game.enemies[0].maxHp;
				} else {
					barWidth = sw - 6;
				}

				g.setColor(colors[i]);
				g.fillRect(3 + (sw - 6) - barWidth, sh - 13, barWidth, 9);
			}

		}

	}

	/**
	 * 绘制状态效果提示
	 */
	private void drawStatusEffects() {

		if (vars[41] > 0) {
			return;
		}

		// Effect ids 0 to 8 are tested: ids 0 to 2 all use message 0, and 3 to 8 use messages 114
		// to 119. Active effects stack down the right edge from y 75, 30 pixels apart, switching
		// between white and red every four frames.
		int y = 75;
		int[] labels = { 0, 0, 0, 114, 115, 116, 117, 118, 119 };

		for (int i = 0; i < labels.length; i++) {

			if (game.hero.hasEffect(i)) {

				if (vars[1] % 8 > 3) {
					drawShadowText(new int[] { 16777215, 0 }, GameData.messages[labels[i]], sw, y, 40);
				} else {
					drawShadowText(new int[] { 16711680, 0 }, GameData.messages[labels[i]], sw, y, 40);
				}

				y += 30; // 两条提示间距
			}
		}

	}

	/**
	 * 绘制消息列表
	 */
	private void drawMessages() {

		// Slots stack up from the bottom: y = sh + (i - messageCount) * 18 with anchor 36,
		// BOTTOM|LEFT, so with 3 slots slot 0 ends at sh - 54 and slot 2 at sh - 18. An id of -1
		// leaves its slot empty without moving the others, and a non-zero count is appended to the
		// text.
		for (int i = 0; i < game.messageCount; i++) {

			if (game.messageIds[i] != -1) {

				if (game.messageCounts[i] != 0) {
					drawOutlinedText(highlightColors,
							GameData.messages[game.messageIds[i]] + game.messageCounts[i], 0,
							sh + (i - game.messageCount) * 18, 36);
				} else {
					drawOutlinedText(highlightColors, GameData.messages[game.messageIds[i]], 0,
							sh + (i - game.messageCount) * 18, 36);
				}
			}

		}

	}

	/**
	 * 绘制描边字符
	 */
	private void drawOutlinedText(int[] colors, String txt, int x, int y, int anchor) {

		// Two passes: colors[0] at the point, then colors[1] one pixel to the left over it.
		g.setColor(colors[0]);
		g.drawString(txt, x, y, anchor);

		g.setColor(colors[1]);
		g.drawString(txt, x - 1, y, anchor);
	}

	/**
	 * 绘制四周描边的字符
	 */
	private void drawShadowText(int[] colors, String txt, int x, int y, int anchor) {

		// colors[0] at the four one-pixel neighbours gives an outline, and colors[1] goes in the
		// centre. MIDP treats anchor 0, used for notices, as TOP|LEFT.
		g.setColor(colors[0]);
		g.drawString(txt, x - 1, y, anchor);
		g.drawString(txt, x + 1, y, anchor);
		g.drawString(txt, x, y - 1, anchor);
		g.drawString(txt, x, y + 1, anchor);

		g.setColor(colors[1]);
		g.drawString(txt, x, y, anchor);
	}

	/**
	 * 绘制半透明面板
	 */
	private void drawPanel(int x, int y, int w, int h) {

		// drawRect covers w + 1 by h + 1 pixels, so the fill of w - 1 by h - 1 at x + 1 fits
		// exactly inside the border.
		g.setColor(4129538);
		g.drawRect(x, y, w, h);

		fillRectAlpha(x + 1, y + 1, w - 1, h - 1, -1426063407);

	}

	/**
	 * 绘制带点阵底纹的框
	 */
	private void drawFrameBox(int x, int y, int w, int h, boolean active) {

		g.setColor(4393481);
		g.fillRect(x, y, w, h);

		g.setColor(14723072);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);

		g.setColor(16777169);
		g.fillRect(x + 3, y + 3, w - 6, h - 6);

		// Three nested fills give a 2-pixel outer edge and a 1-pixel inner edge. Dots go every 8
		// pixels inside, (w - 6) / 8 across, one fewer when the width divides evenly so none lands
		// on the far edge: w 30 gives 24 / 8 = 3, cut to 2 dots at +8 and +16.
		int dotsX = (w - 6) / 8;

		int dotsY = (h - 6) / 8;

		if ((w - 6) % 8 == 0)
			dotsX--;
		if ((h - 6) % 8 == 0)
			dotsY--;

		int left = x + 3;
		int top = y + 3;

		g.setColor(15395460);
		for (int i = 1; i <= dotsX; i++) {
			for (int ii = 1; ii <= dotsY; ii++) {
				g.fillRect(left + (i << 3), top + (ii << 3), 1, 1);
			}
		}

		if (active) {
			// An active box gets frame 9 of page 22 at its bottom-right corner, just below the
			// box.
			drawBankFrame(22, 9, x + w, y + h + 3, 40, transforms[0]);
		}

	}

	/**
	 * 卸载地图数据
	 */
	public final void unloadData(int id) {
		// Drops the per-id data tables, including the sprite part table read by drawActor and
		// drawSprites, so nothing using this id can be drawn until it is loaded again.
		GameData.gridA[id] = null;
		GameData.gridB[id] = null;
		GameData.spriteParts[id] = null;
		GameData.gridD[id] = null;
		GameData.gridE[id] = null;
		GameData.gridF[id] = null;
	}

	/**
	 * 逐字绘制自动换行的文字，"|"为换行符
	 */
	private void drawWrappedText(Graphics g, String txt, int x, int y, int nMaxWidth, int colors) {

		int _line = 0; // 额外的折行偏移
		int cw = font.charWidth('\u4e00');
		int h = font.getHeight() - 3;
		// Text is laid on a fixed grid. Each character is one CJK glyph wide, a row holds
		// nMaxWidth / cw characters, half the leftover width centres the grid, and rows are font
		// height - 2 apart. Position i + _line gives the column and row, so with 10 per row the
		// character at 13 lands in row 1, column 3. The local cw hides the field here.
		int nSplitLen = nMaxWidth / cw;
		int nSpare = nMaxWidth % cw;

		g.setColor(colors);

		String str = null;

		for (int i = 0; i < txt.length(); i++) {

			str = txt.substring(i, i + 1);

			// 换行标志
			if (str.equals("|") || str == null) {

				// '|' advances _line so the next character starts a new row: at i 3 with 10 per
				// row, _line grows by 6 and character 4 maps to 10, row 1 column 0. At a row start
				// _line drops by 1 instead, so the next character takes the slot the '|' held.
				if ((i + _line) % nSplitLen != 0) {
					_line += (nSplitLen - ((i + _line) % nSplitLen)) - 1;
				} else {
					_line--;
				}
			} else {

				g.drawString(str, x + (nSpare / 2) + (((i + _line) % nSplitLen) * cw),
						y + ((h + 1) * ((i + _line) / nSplitLen)), 20);
			}

		}

	}

	/**
	 * 绘制多行文字，"#n"切换颜色
	 */
	private void drawColoredLines(String[] lines, int x, int y, int start, int count, int colors) {
		// Draws count rows from lines[start] on a grid of GameData.charWidth by
		// GameData.lineHeight. Rows outside the array are skipped but keep their slot, so start -1
		// leaves the first row blank. '#' and the digit after it take no column and switch to
		// palette[digit], which carries into later lines; only digits 0 and 1 exist.
		int colCursor = 0;

		// #0 := 绿 #1 := 红
		int[] palette = { 4674619, 16711680 };

		g.setColor(colors);

		for (int i = 0; i < count; i++) {
			int lineIndex = start + i;

			// 有效行
			if (lineIndex > -1 && lineIndex < lines.length) {

				String temp = lines[lineIndex];

				colCursor = 0;

				for (int ii = 0; ii < temp.length(); ii++) {

					char c = temp.charAt(ii);

					if (c == '#') {
						colors = palette[Integer.parseInt(String.valueOf(temp.charAt(++ii)))];
					} else {
						g.setColor(colors);
						g.drawChar(c, x + colCursor * GameData.charWidth, y + i * GameData.lineHeight, 20);

						colCursor++;
					}
				}
			}
		}
	}

	/**
	 * 绘制剧情文字（逐字出现）
	 */
	public final void drawStory() {
		// vars[30] 0 shows only the hero figure on black. vars[30] 1 types out story[vars[31]],
		// one more character for each step of the frame counter vars[1].
		if (vars[30] == 0) {
			fillScreen(0);
			drawSprites(game.heroFigure.layoutAt(0, 15));
			return;
		}
		if (vars[30] == 1) {
			fillScreen(0);
			String[] story = {
					"Linh Ch\u00e2u T\u1eed b\u1ecb Nguy\u00ean Th\u1ee7y Thi\u00ean T\u00f4n phong \u1ea5n th\u1ea7n l\u1ef1c, gi\u00e1ng tr\u1ea7n \u0111\u1ea7u thai...10 n\u0103m sau....",
					"Na Tra nhanh ch\u00f3ng x\u1eed l\u00ed xong x\u00e1c c\u1ee7a D\u1ea1 xoa...",
					"\u4e0e\u6b64\u540c\u65f6....|\u9f99\u5bab\u5927\u6bbf....",
					"Na Tra \u0111\u00e1nh b\u1ea1i Ngao B\u00ednh, tr\u1edf v\u1ec1 Tr\u1ea7n \u0110\u01b0\u1eddng quan...",
					"Na Tra k\u00e9o nh\u1eb9 c\u00e2y cung, b\u1eafn l\u00ean tr\u1eddi m\u1ed9t m\u0169i t\u00ean..",
					"L\u00fac n\u00e0y, Ch\u1ea5n Thi\u00ean Ti\u1ec5n \u0111ang th\u00e9t g\u00e0o...",
					"B\u00edch V\u00e2n \u0111\u1ed3ng t\u1eed v\u1ecb Ch\u1ea5n Thi\u00ean Ti\u1ec5n b\u1eafn ch\u1ebft, m\u1ed9t \u0111\u00f2n m\u1ea5t m\u1ea1ng",
					"\u5f69\u4e91\u7ae5\u5b50\u8fc5\u901f\u8fd4\u56de\u4e86\u767d\u9aa8\u6d1e",
					"Na Tra l\u00f2ng nh\u01b0 l\u1eeda \u0111\u1ed1t mu\u1ed1n quay l\u1ea1i Kim Quang \u0110\u1ed9ng...",
					"Ai l\u00e0 ng\u01b0\u1eddi d\u0169ng c\u1ea3m v\u00e0 d\u1eef d\u1ed9i nh\u01b0 v\u1eady b\u00ean trong \u00e1nh \u0111\u00e8n v\u00e0ng!",
					"Na Tra c\u0169ng v\u1ed9i v\u00e3 tr\u1edf v\u1ec1 nh\u00e0 b\u00e1o tin cho cha m\u1eb9...",
					"Na Tra ch\u1ea7m ch\u1eadm n\u00e2ng ki\u1ebfm, t\u1ef1 k\u1ec1 l\u00ean c\u1ed5 m\u00ecnh...",
					"Na Tra t\u1ef1 v\u1eabn, \u00c2n Th\u1ecb \u0111au \u0111\u1edbn t\u1ed9t c\u00f9ng...",
					"B\u00ed C\u1ea3nh Chi Th\u1ea1ch \u0111\u1ed9t nhi\u00ean ph\u00e1t ra ng\u0169 s\u1eafc, nh\u01b0 mu\u1ed1n h\u00fat ch\u00fang ta v\u00e0o...",
					"Na Tra \u0111\u00e3 ph\u1ee5c h\u1ea1 xong H\u1ecfa T\u1ea3o, 4 gi\u1edd sau....",
					"Th\u00e1i \u1ea4t Ch\u00e2n Nh\u00e2n k\u1ec3 l\u1ea1i cho Na Tra v\u1ec1 ti\u1ec1n ki\u1ebfp c\u1ee7a m\u00ecnh, v\u00e0 l\u00ed do h\u1ea1 ph\u00e0m....sau \u0111\u00f3.... ",
					"Th\u1ea7n b\u00ed nh\u00e2n d\u01b0\u1eddng nh\u01b0 kh\u00f4ng mu\u1ed1n \u0111\u1ed1i \u0111\u1ea7u v\u1edbi ch\u00fang ta, b\u1ecf l\u1ea1i con ng\u01b0\u1eddi c\u0169 \u0111\u1ec3 ra \u0111i",
					"\u59dc\u5b50\u7259\u5728\u54ea\u5412\u7684\u62a4\u9001\u4e0b\u6765\u5230\u4e86\u897f\u5c90\uff0c\u59dc\u5b50\u7259\u7ecf\u5386\u201c\u9493\u9c7c\u4e8b\u4ef6\u201d\u540e\u88ab\u5468\u738b\u5c01\u4e3a\u76f8\u56fd\uff0c\u6570\u6708\u540e.........",
					"L\u00fac n\u00e0y, trong tr\u1eadn chi\u1ebfn c\u00f3 1 ti\u1ebfng h\u00e9t l\u1edbn v\u1ecdng l\u1ea1i, c\u1eeda b\u00ean ph\u1ea3i m\u1edf ra...",
					"Na Tra ph\u00e1 xong L\u01b0\u1ee1ng nghi tr\u1eadn c\u1ee7a V\u0103n Th\u00e1i S\u01b0, v\u00e0 c\u00f9ng Kh\u01b0\u01a1ng T\u1eed Nha v\u1ec1 T\u00e2y K\u1ef3, nh\u01b0ng Kh\u01b0\u01a1ng T\u1eed Nha v\u1eabn c\u00f2n nhi\u1ec1u \u0111i\u1ec1u lo l\u1eafng trong l\u00f2ng....",
					"L\u00fac n\u00e0y, trong tr\u1eadn chi\u1ebfn c\u00f3 1 ti\u1ebfng h\u00e9t l\u1edbn v\u1ecdng l\u1ea1i, c\u1eeda b\u00ean tr\u00e1i m\u1edf ra...",
					"L\u00fac n\u00e0y, trong tr\u1eadn chi\u1ebfn c\u00f3 1 ti\u1ebfng h\u00e9t l\u1edbn v\u1ecdng l\u1ea1i, c\u1eeda b\u00ean d\u01b0\u1edbi m\u1edf ra...",
					"L\u00fac n\u00e0y, trong tr\u1eadn chi\u1ebfn c\u00f3 1 ti\u1ebfng h\u00e9t l\u1edbn v\u1ecdng l\u1ea1i, c\u1eeda b\u00ean tr\u00ean m\u1edf ra...",
					"\u0110\u1ea1i hi\u1ec7p, h\u00e3y b\u1eaft \u0111\u1ea7u!",
					"Na Tra t\u00f3m l\u1ea5y Th\u00e2n C\u00f4ng B\u00e1o \u0111\u00e1nh ng\u00e3 ra \u0111\u1ea5t...",
					"T\u1eeb khi khai m\u1edf \u0110\u00f4ng H\u1ea3i B\u00ed C\u1ea3nh Chi Th\u1ea1ch, hi\u1ec7n t\u1ea1i t\u1ea5t c\u1ea3 b\u00ed m\u1eadt \u1ea9n ch\u1ee9a \u0111\u00e3 m\u1edf ra! B\u00ed C\u1ea3nh Chi Th\u1ea1ch c\u00f3 th\u1ec3 thu \u0111\u01b0\u1ee3c kinh nghi\u1ec7m chi\u1ebfn \u0111\u1ea5u cao h\u01a1n c\u1ee7a \u0111\u1ed1i ph\u01b0\u01a1ng v\u00e0 nhi\u1ec1u v\u1eadt li\u1ec7u qu\u00fd hi\u1ebfm! Sau khi t\u1eed vong kh\u00f4ng ph\u1ea3i ch\u1ecbu m\u1ea5t m\u00e1t n\u00e0o!",
					"Na Tra v\u00e0 Kh\u01b0\u01a1ng T\u1eed Nha v\u1ec1 t\u1edbi T\u00e2y K\u1ef3. T\u00e2y K\u1ef3 c\u1eed qu\u1ed1c vui m\u1eebng ti\u1ebfp \u0111\u00f3n!",
					"\u606d\u559c\u60a8\u901a\u5173!",
					"Ph\u00eda tr\u01b0\u1edbc \u0111\u1ecbch r\u1ea5t m\u1ea1nh, n\u00ean quay l\u1ea1i tu luy\u1ec7n \u0111\u1ebfn c\u1ea5p 30",
					"Ph\u00eda tr\u01b0\u1edbc \u0111\u1ecbch r\u1ea5t m\u1ea1nh, n\u00ean quay l\u1ea1i tu luy\u1ec7n \u0111\u1ebfn c\u1ea5p 40",
					"\u592a\u4e59\u771f\u4eba\u796d\u51fa\u4e5d\u9f99\u795e\u706b\u7f69,\u4ec5\u4e00\u4e2a\u56de\u5408\u77f3\u77f6\u5c31\u8d25\u4e0b\u9635\u6765",
					"Cu\u1ed1i tri\u1ec1u nh\u00e0 Th\u01b0\u01a1ng, Tr\u1ee5 V\u01b0\u01a1ng xa hoa d\u00e2m \u0111\u1ed9, t\u00e0n b\u1ea1o v\u00f4 c\u00f9ng. Y\u00eau h\u1ed3 \u0110\u00e1t K\u1ef7 g\u00e2y h\u1ecda cho d\u00e2n, h\u00e3m h\u1ea1i hi\u1ec1n t\u00e0i, vu o\u00e1n ch\u01b0 h\u1ea7u, kh\u1eafp n\u01a1i n\u1ed5i d\u1eady ch\u1ed1ng l\u1ea1i nh\u00e0 Th\u01b0\u01a1ng..." };
			// Reaching story 27 sets the quest section progress[3] to 31 as a side effect of
			// drawing, again on every frame it is shown.
			if (vars[31] == 27) {
				game.progress[3] = 31;
			}
			String text = story[vars[31]];
			int width = sw - 20;
			int shown = vars[1];
			// Characters sit on an 18-pixel grid with 20-pixel rows. For width 220 the margin is
			// (220 % 18) / 2 = 2, so x starts at 12 and a row holds 12 characters before x passes
			// width - 8. '|' forces a new row.
			int margin = (width % 18) / 2;
			int x = margin + 10;
			int y = 30;
			g.setColor(16777215);
			char[] cs = text.toCharArray();
			// shown is vars[1] + 1, capped at the text length, so once the counter passes the end
			// the full text stays on screen.
			if (shown < cs.length) {
				shown++;
			} else {
				shown = cs.length;
			}
			for (int i = 0; i < shown; i++) {
				char c = cs[i];
				if (c == '|') {
					x = margin + 10;
					y += 20;
				} else {
					g.drawChar(c, x, y, 20);
					x += 18;
					if (x > width + 10 - 18) {
						x = margin + 10;
						y += 20;
					}
				}
			}
		}
	}

	/**
	 * 绘制传送地图
	 */
	public final void drawTeleportMap() {
		// teleportPoints holds 7 shorts per point: [0] and [1] the quest-target mark, [2] and [3]
		// the point's mark, [4] its area, [5] its banner row, and [6] a flag for a second icon.
		fillScreen(0);
		drawBankFrame(60, 0, 0, 0, 20, transforms[0]);
		String[] places = { "Tr\u1ea7n \u0110\u01b0\u1eddng quan", "\u4e1c\u6d77\u8fb9", "Kh\u00f4 l\u00e2u s\u01a1n",
				"\u5b98\u9053", "Kim Quang \u0111\u1ed9ng", "Nam Thi\u00ean M\u00f4n", "T\u00e2y K\u1ef3",
				"T\u00e2y K\u1ef3 giao ngo\u1ea1i", "\u4e24\u4eea\u9635", "T\u1ee9 t\u01b0\u1ee3ng tr\u1eadn" };
		// Holds x, y pairs, one per point, for placing the banner of the point under the cursor.
		int[] bannerPos = { 138, 196, 150, 250, 148, 105, 80, 150, 5, 160, 40, 250, 88, 92, 0, 75, 25, 30, 77, 53 };

		// 图例
		drawPanel(147, 0, 120, 90);
		g.setColor(0);
		drawBankFrame(22, 27, 163, 22, 33, transforms[0]);
		g.drawString("\u4f20\u9001\u70b9", 180, 20, 36);
		drawBankFrame(22, 29, 163, 50, 33, transforms[0]);
		g.drawString("\u0110\u1ecba \u0111i\u1ec3m", 180, 45, 36);
		drawBankFrame(22, 28, 163, 70, 33, transforms[0]);
		g.drawString("\u0110i\u1ec3m \u0111\u1ebfn", 180, 70, 36);
		drawBankFrame(55, 45, 163, 88, 33, transforms[0]);
		g.drawString("B\u00ed c\u1ea3nh", 180, 92, 36);

		for (int i = 0; i < places.length; i++) {
			// 已开启的传送点
			if ((game.progress[5] & 1 << i) == 1 << i) {
				// progress[5] is a bitmask of opened points with bit i for point i, so 5 (binary
				// 101) opens points 0 and 2. An open point gets its mark, plus a second icon when
				// entry 6 is 1.
				drawBankFrame(22, 27, GameData.teleportPoints[i * 7 + 2], GameData.teleportPoints[i * 7 + 3], 20,
						transforms[0]);
				if (GameData.teleportPoints[i * 7 + 6] == 1) {
					drawBankFrame(55, 45, GameData.teleportPoints[i * 7 + 2] + 15,
							GameData.teleportPoints[i * 7 + 3] + 3, 20, transforms[0]);
				}
			}
			// 当前所在地
			if (vars[2] == GameData.teleportPoints[i * 7 + 4]) {
				// The current location is the point whose entry 4 equals the area vars[2].
				drawBankFrame(22, 29, GameData.teleportPoints[i * 7 + 2] - 6, GameData.teleportPoints[i * 7 + 3] + 9,
						20, transforms[0]);
			}
		}

		int blink = 0;
		if (vars[1] % 8 > 3) {
			blink = 1;
		}
		// 光标
		if (blink == 0) {
			// The cursor on point vars[33] bobs between the mark's y and 9 pixels below it.
			drawBankFrame(22, 26, GameData.teleportPoints[vars[33] * 7 + 2], GameData.teleportPoints[vars[33] * 7 + 3],
					36, transforms[0]);
		} else {
			drawBankFrame(22, 26, GameData.teleportPoints[vars[33] * 7 + 2],
					GameData.teleportPoints[vars[33] * 7 + 3] + 9, 36, transforms[0]);
		}

		// 任务目的地
		short section = game.progress[3];
		// Entry 67 of the section's 68 questExits entries names the target point, marked at that
		// record's entries 0 and 1. A negative value means there is no target.
		if (GameData.questExits[section * 68 + 67] >= 0) {
			drawBankFrame(22, 28, GameData.teleportPoints[GameData.questExits[section * 68 + 67] * 7],
					GameData.teleportPoints[GameData.questExits[section * 68 + 67] * 7 + 1], 20, transforms[0]);
		}

		drawGlyphRow(GameData.teleportPoints[vars[33] * 7 + 5], bannerPos[vars[33] << 1],
				bannerPos[(vars[33] << 1) + 1]);

		drawPanel(53, 295, 135, 25);
		g.setColor(0);
		// The fee is the level stats[0] times 40, so 480 at level 12.
		g.drawString("\u4f20\u9001\u9700\u91d1\u94b1" + game.stats[0] * 40, 55, sh, 36);

		drawYesNo("YES", 6, "NO", 7);
	}

	/**
	 * 绘制提示信息
	 */
	public final void drawHint(int index) {

		// A negative index draws nothing. Indexes 14, 28, 27 to 32 and 122 get boxed multi-line
		// text with a continue prompt; 28 is checked before the 27 to 32 range, so it keeps its
		// arrows.
		if (index < 0)
			return;

		if (index == 14) {
			drawFrameBox(10, 70, sw - 20, 100, false);

			drawColoredLines(wrapText(GameData.messages[index], 208), 14, 85, 0, 4, 4674619);

			g.setColor(16711680);

			g.drawString("B\u1ea5m 0 \u0111\u1ec3 ti\u1ebfp t\u1ee5c", 226, 166, 40);
			return;
		}

		if (index == 28) {

			drawFrameBox(10, 70, sw - 20, 135, false);

			drawEdgeArrow(2, 50, 85);

			drawBankFrame(22, 18, 60, 92, 20, transforms[2]);
			drawBankFrame(22, 17, 60, 92, 36, transforms[2]);

			drawBankFrame(22, 18, 118, 92, 24, transforms[0]);
			drawBankFrame(22, 17, 118, 92, 40, transforms[0]);

			drawBankFrame(22, 18, 140, 75, 20, transforms[5]);
			drawBankFrame(22, 17, 140, 75, 24, transforms[5]);

			drawBankFrame(22, 18, 180, 102, 36, transforms[4]);
			drawBankFrame(22, 17, 180, 102, 40, transforms[4]);

			drawColoredLines(wrapText(GameData.messages[index], 208), 15, 111, 0, 4, 4674619);

			g.setColor(16711680);

			g.drawString("B\u1ea5m 0 \u0111\u1ec3 ti\u1ebfp t\u1ee5c", 226, 195, 40);
			return;
		}

		if (index >= 27 && index <= 32) {
			drawFrameBox(10, 70, sw - 20, 140, false);

			drawColoredLines(wrapText(GameData.messages[index], 210), 14, 76, 0, 5, 4674619);

			g.setColor(16711680);
			g.drawString("B\u1ea5m 0 \u0111\u1ec3 ti\u1ebfp t\u1ee5c", 226, 200, 40);
			return;
		}

		if (index == 122) {
			drawFrameBox(10, 70, sw - 20, 140, false);

			drawColoredLines(wrapText(GameData.messages[index], 210), 14, 76, 0, 5, 4674619);

			g.setColor(16711680);
			g.drawString("B\u1ea5m 0 \u0111\u1ec3 ti\u1ebfp t\u1ee5c", 226, 200, 40);
			return;
		}

		// 横条提示
		if (game.hintMode < 2) {

			// Any other index depends on game.hintMode: below 2 only a 2-pixel white line at y 73,
			// exactly 2 nothing, above 2 a one-line panel with the message.
			g.setColor(16777215);
			g.fillRect(0, 73, sw, 2);
			return;
		}

		if (game.hintMode != 2) {

			drawPanel(-4, 65, sw + 8, 40);

			drawOutlinedText(labelColors, GameData.messages[index], cw, 95, 33);
		}

	}

	/**
	 * 绘制左右软键标签
	 */
	private void drawYesNo(String s0, int left, String s1, int right) {
		// The strings only decide whether a side is drawn: an empty one hides it, and the text
		// itself is never drawn. Each shown side gets its key frame (46 left, 48 right, on page
		// 55) and, for an index of 0 or more, the first two glyphs of labelGlyphs[index].
		if (s0.length() > 0) {

			drawBankFrame(55, 46, 0, sh, 36, transforms[0]);
			if (left >= 0) {
				drawBankFrame(55, labelGlyphs[left][0], 15, sh, 36, transforms[0]);
				drawBankFrame(55, labelGlyphs[left][1], 32, sh, 36, transforms[0]);
			}
		}

		if (s1.length() > 0) {

			drawBankFrame(55, 48, sw, sh, 40, transforms[0]);

			if (right >= 0) {
				drawBankFrame(55, labelGlyphs[right][0], sw - 32, sh, 40, transforms[0]);
				drawBankFrame(55, labelGlyphs[right][1], sw - 15, sh, 40, transforms[0]);
			}
		}
	}

	/**
	 * 绘制页面标题
	 */
	private void drawPanelHeader(int type) {

		// The title plate is two halves meeting at cw. Then 1 to 4 glyphs of labelGlyphs[type] are
		// placed by count; two glyphs, for example, go right-anchored at cw - 25 and left-anchored
		// at cw + 25. A five-glyph row reaches the last line and shows only its first glyph.
		int length = labelGlyphs[type].length;

		drawBankFrame(22, 6, cw - 45, 41, 40, transforms[0]);
		drawBankFrame(22, 7, cw - 30, 38, 40, transforms[0]);
		drawBankFrame(22, 7, cw - 15, 38, 40, transforms[0]);
		drawBankFrame(22, 7, cw, 38, 40, transforms[0]);

		drawBankFrame(22, 7, cw, 38, 36, transforms[0]);
		drawBankFrame(22, 7, cw + 15, 38, 36, transforms[0]);
		drawBankFrame(22, 7, cw + 30, 38, 36, transforms[0]);
		drawBankFrame(22, 8, cw + 45, 38, 36, transforms[0]);

		if (length == 4) {
			drawBankFrame(55, labelGlyphs[type][0], cw - 30, 32, 40, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][1], cw - 10, 32, 40, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][2], cw, 32, 36, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][3], cw + 20, 32, 36, transforms[0]);
			return;
		}
		if (length == 3) {
			drawBankFrame(55, labelGlyphs[type][0], cw - 10, 32, 40, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][1], cw, 32, 33, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][2], cw + 10, 32, 36, transforms[0]);
			return;
		}
		if (length == 2) {
			drawBankFrame(55, labelGlyphs[type][0], cw - 25, 32, 40, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][1], cw + 25, 32, 36, transforms[0]);
			return;
		}

		drawBankFrame(55, labelGlyphs[type][0], cw + 10, 32, 40, transforms[0]);
	}

	/**
	 * 绘制竖排菜单按钮
	 */
	private void drawButtonBox(int x, int y, int type, int col, boolean cursor) {

		// Draws a 33 by 145 upright button in col with a dark border and a shadow on the right.
		// The glyphs of labelGlyphs[type] are spaced down it by count, 2 to 5, with anchor 6,
		// VCENTER|LEFT, starting 5 pixels below y. A row of another length gets no glyphs.
		g.setColor(4129538);
		g.fillRect(x, y, 33, 145);

		g.setColor(col);
		g.fillRect(x + 3, y + 3, 27, 142);

		// 阴影
		g.setColor(8421476);
		g.fillRect(x + 33, y + 1, 2, 145);

		drawBankFrame(22, 2, x + 35, y + 150, 40, transforms[0]);

		if (cursor) {
			drawBankFrame(22, 3, x + 16, y + 11, 33, transforms[0]);
		}

		y += 5;

		// 竖排文字
		if (labelGlyphs[type].length == 4) {
			drawBankFrame(55, labelGlyphs[type][0], x + 7, y + 21, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][1], x + 7, y + 55, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][2], x + 7, y + 87, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][3], x + 7, y + 117, 6, transforms[0]);
			return;
		}
		if (labelGlyphs[type].length == 2) {
			drawBankFrame(55, labelGlyphs[type][0], x + 7, y + 39, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][1], x + 7, y + 99, 6, transforms[0]);
			return;
		}
		if (labelGlyphs[type].length == 3) {
			drawBankFrame(55, labelGlyphs[type][0], x + 7, y + 36, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][1], x + 7, y + 71, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][2], x + 7, y + 107, 6, transforms[0]);
			return;
		}
		if (labelGlyphs[type].length == 5) {
			drawBankFrame(55, labelGlyphs[type][0], x + 7, y + 20, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][1], x + 7, y + 46, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][2], x + 7, y + 72, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][3], x + 7, y + 99, 6, transforms[0]);
			drawBankFrame(55, labelGlyphs[type][4], x + 7, y + 124, 6, transforms[0]);
		}

	}

	/**
	 * 绘制菜单背景
	 */
	private void drawBackground() {

		// Frame 0 of page 22 is drawn twice side by side at the bottom and twice rotated 180
		// degrees at the top. Between them, 77 three-pixel stripes run from y 44 and end at 44 +
		// 77 * 3 = 275, where the separator line sits.
		drawBankFrame(22, 0, 0, sh, 36, transforms[0]);
		drawBankFrame(22, 0, cw, sh, 36, transforms[0]);

		for (int i = 0; i < 77; i++) {
			g.setColor(16764721);
			g.fillRect(0, 44 + i * 3, sw, 2);

			g.setColor(16767293);
			g.fillRect(0, 46 + i * 3, sw, 1);
		}

		// 下分隔线
		g.setColor(16764721);
		g.fillRect(0, 275, sw, 2);

		drawBankFrame(22, 0, 0, 0, 20, transforms[3]);
		drawBankFrame(22, 0, cw, 0, 20, transforms[3]);

	}

	/**
	 * 绘制半透明矩形
	 */
	private void fillRectAlpha(int x, int y, int w, int h, int color) {
		// drawRGB is not clipped by every host, so the rectangle is kept on the screen.
		if (x < 0) {
			// x -4 with w sw + 8 becomes x 0 and w sw + 4, and the min below then cuts it to sw.
			w += x;
			x = 0;
		}
		if (y < 0) {
			h += y;
			y = 0;
		}
		w = Math.min(w, sw - x);
		h = Math.min(h, sh - y);
		if (w <= 0 || h <= 0)
			return;
		// Alpha 0xff uses a plain fillRect, alpha 0 draws nothing, and any other alpha goes
		// through drawRGB with alpha processing on.
		if ((color & 0xff000000) == 0xff000000) {
			g.setColor(color);
			g.fillRect(x, y, w, h);
			return;
		}

		if ((color & 0xff000000) != 0) {

			int[] colors = new int[w * h];
			colors[0] = color;

			// 倍增复制填充数据
			for (int i = 1; i < colors.length; i += i) {
				// The buffer is filled by doubling, copying 1, 2, 4 and more entries with the last
				// copy trimmed, so a 10-pixel area takes copies of 1, 2, 4 and 2.
				int count = i;
				if (i + count > colors.length)
					count = colors.length - i;
				System.arraycopy(colors, 0, colors, i, count);
			}

			g.drawRGB(colors, 0, w, x, y, w, h, true);
		}

	}

	/**
	 * MIDP calls this when the canvas leaves the screen. Scenes other than 0, 1, 6 and 25 switch
	 * to scene 25 with argument 1, unless payState is 1, which drawPaymentDialog shows as sending.
	 */
	protected final void hideNotify() {

		// 游戏退入后台时切到暂停场景
		if (game.scene != 0 && game.scene != 1 && game.scene != 25 && game.scene != 6 && game.payState != 1) {
			game.setScene(25, 1);
		}

	}

	/**
	 * 游戏暂停
	 */
	public final void drawPause() {

		g.setColor(0);
		g.fillRect(0, 0, sw, sh);

		g.setColor(16777215);
		// While the engine is resuming, a waiting message replaces the press-to-return prompt.
		if (game.resuming) {
			g.drawString("\u0110ang quay tr\u1edf l\u1ea1i. . .", cw, ch, 33);
			return;
		}
		g.drawString("B\u1ea5m 5 \u0111\u1ec3 tr\u1edf v\u1ec1", cw, ch, 33);

	}

	/**
	 * 按宽度断行，"|"为强制换行，"#"后一字符为颜色标记
	 */
	private String[] wrapText(final String message, final int rectangleWidth) {

		// Breaks a message into lines for drawColoredLines, counting GameData.charWidth per
		// visible character. '#' and the character after it cost nothing, and '|' ends a line and
		// is dropped. When a character would pass the width, the line ends before it and c steps
		// back so it starts the next line: at width 208 and charWidth 12, 17 characters (204) fit
		// and the 18th (216) wraps. An empty message gives null.
		int nlength = 0;
		int c = -1;
		int start = 0;
		String[] mulLines = null;

		while (start < message.length()) {

			c++;

			if (c > message.length() - 1) {
				mulLines = appendLine(mulLines, message.substring(start));
				break;
			}

			if (message.charAt(c) == '|') {

				mulLines = appendLine(mulLines, message.substring(start, c));

				start = c + 1;
				nlength = 0;

			} else if (message.charAt(c) == '#') {

				c++;
			} else {

				nlength += GameData.charWidth;

				if (nlength <= rectangleWidth)
					continue;

				mulLines = appendLine(mulLines, message.substring(start, c));

				start = c;
				c--;
				nlength = 0;

			}

		}

		return mulLines;
	}

	/**
	 * 行尾增行
	 */
	private static String[] appendLine(String[] mulLines, String newLine) {

		// 如果是第一行
		if (mulLines == null) {

			// Grows the array by one on every call by copying the old lines, and starts a one-line
			// array from null.
			mulLines = new String[] { newLine };
		} else {

			String[] newArray = new String[mulLines.length + 1];

			System.arraycopy(mulLines, 0, newArray, 0, mulLines.length);
			newArray[newArray.length - 1] = newLine;
			mulLines = newArray;
		}

		return mulLines;
	}

	/**
	 * 绘制头顶的跳动图标
	 */
	private void drawBubble(int index, int x, int y, int anchor) {
		// index picks the icon on page 56 through content, which has icons only at 1, 5, 7 and 9.
		// The bubble body switches between frames 19 and 20, with the icon 13 or 8 pixels above y.
		if (index < 0)
			return;

		int[] content = { -1, 30, -1, -1, -1, 31, -1, 32, -1, 33 };

		int blink = 0;
		if (vars[1] % 8 > 3) {
			blink = 1;
		}

		if (blink == 0) {
			drawBankFrame(22, 19, x, y, 33, transforms[0]);
			drawBankFrame(56, content[index], x, y - 13, 33, transforms[0]);
			return;
		}
		drawBankFrame(22, 20, x, y, 33, transforms[0]);
		drawBankFrame(56, content[index], x, y - 8, 33, transforms[0]);

	}

	/**
	 * 绘制左右箭头
	 */
	private void drawArrow(int toward, int x, int y) {

		// toward 0 draws the arrow left-anchored at x, and toward 1 the mirrored arrow
		// right-anchored at x. On alternate four-frame spans each moves 2 pixels outward.
		int blink = 0;
		if (vars[1] % 8 > 3) {
			blink = 1;
		}

		int[] shift = { 2, 0 };

		switch (toward) {
		case 0:
			drawBankFrame(22, 16, x + 3 + shift[blink], y, 6, transforms[0]);
			drawBankFrame(22, 15, x + shift[blink], y, 6, transforms[0]);
			drawBankFrame(22, 21, x + 2 + shift[blink], y, 6, transforms[0]);
			break;
		case 1:
			drawBankFrame(22, 16, x - 3 - shift[blink], y, 10, transforms[2]);
			drawBankFrame(22, 15, x - shift[blink], y, 10, transforms[2]);
			drawBankFrame(22, 22, x - 2 - shift[blink], y, 10, transforms[0]);
			return;
		default:
			break;
		}

	}

	/**
	 * 绘制指示方向的箭头，出屏时贴到屏幕边缘
	 */
	private void drawEdgeArrow(int toward, int x, int y) {

		// Directions follow the world-map exits, 0 to 3. An up or down target beyond the left or
		// right edge becomes a side arrow pinned to that edge at ch + 40. The arrow is shown only
		// while vars[1] % 8 is 3 or less.
		int visible = 1;
		if (vars[1] % 8 > 3) {
			visible = 0;
		}

		if (toward == 0 || toward == 1) {
			if (0 > x) {
				toward = 2;
			} else if (sw < x) {
				toward = 3;
			}
		}

		if (visible == 0) {
			return;
		}

		switch (toward) {
		case 0:
			drawBankFrame(22, 18, x, y, 20, transforms[5]);
			drawBankFrame(22, 17, x, y, 24, transforms[5]);
			return;
		case 1:
			drawBankFrame(22, 18, x, y, 36, transforms[4]);
			drawBankFrame(22, 17, x, y, 40, transforms[4]);
			return;
		case 2:
			drawBankFrame(22, 18, 0, ch + 40, 20, transforms[2]);
			drawBankFrame(22, 17, 0, ch + 40, 36, transforms[2]);
			return;
		case 3:
			drawBankFrame(22, 18, sw, ch + 40, 24, transforms[0]);
			drawBankFrame(22, 17, sw, ch + 40, 40, transforms[0]);
			break;
		default:
			break;
		}

	}

	/**
	 * 删除存档确认
	 */
	public final void drawDeleteConfirm() {
		drawBackground();
		drawPanelHeader(0);

		drawFrameBox(10, 100, sw - 20, 80, false);

		String[] arr1 = { "L\u01b0u \u00fd", "X\u00e1c \u0111\u1ecbnh m\u1ee5c  x\u00f3a l\u01b0u tr\u1eef",
				"Ph\u00edm quay l\u1ea1i \u0111\u1ec3 v\u1ec1 menu ch\u00ednh" };

		g.setColor(4674619);
		for (int i = 0; i < arr1.length; i++) {
			g.drawString(arr1[i], cw, 120 + i * 25, 33);
		}

		drawYesNo("YES", 6, "NO", 7);
	}

	/**
	 * 人偶复活确认
	 */
	private void drawReviveQuestion() {

		// Drawn over the battle scene by drawScene when vars[7] is 7. The two option boxes are 135
		// pixels apart, with the pointer at game.puppetCursor, 0 or 1.
		drawFrameBox(0, 0, sw, 100, false);

		g.setColor(4674619);

		drawWrappedText(g,
				"\u4e0d\u8981\u8ff7\u604b\u54e5,\u54e5\u53ea\u662f\u4e2a\u4eba\u5076!\u53ea\u8981\u5fc3\u4e2d\u6709\u4fe1\u4ef0\uff0c\u5c31\u4e00\u5b9a\u4f1a\u6ee1\u8840\u6ee1\u6012\u6c14\u590d\u6d3b\u4e00\u6b21\uff01\u662f\u5426\u4f7f\u7528\u4eba\u5076!",
				5, 5, sw - 10, 4674619);

		g.setColor(4674619);
		String[] arr1 = { "S\u1eed d\u1ee5ng", "B\u1ecf \u0111i" };
		for (int i = 0; i < 2; i++) {

			drawFrameBox(30 + i * 135, 100, 50, 30, false);

			drawOutlinedText(labelColors, arr1[i], 30 + i * 135 + 25, 127, 33);

			drawBankFrame(22, 1, 35 + game.puppetCursor * 135, 115, 10, transforms[0]);

		}

		drawYesNo("Yes", 6, "NO", 7);
	}

	/**
	 * 练级场说明
	 */
	private void drawTrainingHall() {
		// vars[63] picks one of four halls and indexes both the text and hallDrops, so it must be
		// 0 to 3. Drop icons from page 29 are 30 pixels apart.
		drawFrameBox(0, 0, sw, 140, false);

		String[] hallStrs = {
				"\u0110\u00e2y l\u00e0 n\u01a1i r\u1ea5t t\u1ed1t \u0111\u1ec3 luy\u1ec7n c\u1ea5p, \u0111\u1eb3ng c\u1ea5p t\u1eeb 10 \u0111\u1ebfn 20, g\u1ecdi ng\u01b0\u1eddi h\u1ed9 v\u1ec7, ti\u00eau t\u1ed1n 1000",
				"\u0110\u00e2y l\u00e0 n\u01a1i t\u1ed1t nh\u1ea5t \u0111\u1ec3 luy\u1ec7n c\u1ea5p, \u0111\u1eb3ng c\u1ea5p t\u1eeb 20 \u0111\u1ebfn 30, ti\u00eau t\u1ed1n 2000",
				"\u0110\u00e2y l\u00e0 n\u01a1i r\u1ea5t t\u1ed1t \u0111\u1ec3 luy\u1ec7n c\u1ea5p, \u0111\u1eb3ng c\u1ea5p t\u1eeb 30 \u0111\u1ebfn 40, g\u1ecdi ng\u01b0\u1eddi h\u1ed9 v\u1ec7, ti\u00eau t\u1ed1n 3000",
				"\u0110\u00e2y l\u00e0 n\u01a1i r\u1ea5t t\u1ed1t \u0111\u1ec3 luy\u1ec7n c\u1ea5p, \u0111\u1eb3ng c\u1ea5p t\u1eeb 40 \u0111\u1ebfn 50, g\u1ecdi ng\u01b0\u1eddi h\u1ed9 v\u1ec7, ti\u00eau t\u1ed1n 4000" };

		drawWrappedText(g, hallStrs[vars[63]], 5, 5, sw - 10, 4674619);

		g.drawString("C\u00f3 th\u1ec3 r\u01a1i v\u1eadt li\u1ec7u:", 6, 103, 36);

		for (int i = 0; i < hallDrops[vars[63]].length; i++) {
			drawBankFrame(29, hallDrops[vars[63]][i], 20 + i * 30, 132, 33, transforms[0]);
		}

		g.setColor(4674619);

		String[] options = { "V\u00e0o", "C\u00f2n l\u1ea1i" };
		for (int i = 0; i < 2; i++) {
			drawFrameBox(30 + i * 135, 140, 50, 30, false);

			drawOutlinedText(labelColors, options[i], 30 + i * 135 + 25, 167, 33);

			drawBankFrame(22, 1, 35 + game.hallCursor * 135, 155, 10, transforms[0]);

		}

		drawYesNo("YES", 6, "NO", 7);
	}

	/**
	 * 绘制出售菜单
	 */
	public final void drawSellMenu(int menuCursor) {
		drawBackground();
		drawPanelHeader(15);

		// shopRows holds 4 shorts per item: the icon frame on page 29, the index into stoneNames,
		// the price, and an entry not read here. Rows with none owned, where inventory[i + 1] is
		// 0, are grey.
		for (int i = 0; i < 7; i++) {
			drawFrameBox(5, 50 + i * 35, sw - 10, 30, false);

			drawBankFrame(29, GameData.shopRows[i << 2], 40, 77 + i * 35, 33, transforms[0]);

			// 没有的物品用灰色
			if (game.inventory[i + 1] == 0) {
				g.setColor(9737621);
				g.drawString(GameData.stoneNames[GameData.shopRows[(i << 2) + 1]], 80, 77 + i * 35, 33);
			} else {
				drawOutlinedText(labelColors, GameData.stoneNames[GameData.shopRows[(i << 2) + 1]], 80,
						77 + i * 35, 33);
			}

			g.setColor(4674619);
			// The sell price is half the price rounded down, so 25 sells for 12.
			g.drawString("Gi\u00e1 b\u00e1n:" + GameData.shopRows[(i << 2) + 2] / 2, 172, 77 + i * 35, 33);

		}

		// The pointer row is menuCursor, at y 64 + menuCursor * 35.
		drawBankFrame(22, 1, 25, 64 + menuCursor * 35, 10, transforms[0]);

		// 金钱
		drawBankFrame(29, 6, 75, 320, 36, transforms[0]);

		drawNumber(game.inventory[0], 95, 317, 36, 1);

		// With sellMode 1 a quantity box shows game.sellCount between two arrows.
		if (game.sellMode == 1) {

			// 数量选择框
			drawFrameBox(0, ch - 5, sw, 47, false);

			g.setColor(4674619);

			g.drawString("H\u00e3y ch\u1ecdn s\u1ed1 l\u01b0\u1ee3ng b\u00e1n", cw, ch + 20, 33);

			g.drawString("" + game.sellCount, cw, ch + 40, 33);

			drawArrow(1, cw - 40, ch + 30);
			drawArrow(0, cw + 40, ch + 30);
		}

		drawYesNo("YES", 6, "NO", 7);
	}

	/**
	 * 绘制购买菜单
	 */
	public final void drawBuyMenu(int menuCursor) {

		drawBackground();
		drawPanelHeader(15);

		// Same rows as the sell menu, with the full price and no greying; the left key shows glyph
		// row 10.
		for (int i = 0; i < 7; i++) {
			drawFrameBox(5, 50 + i * 35, sw - 10, 30, false);

			drawBankFrame(29, GameData.shopRows[i << 2], 40, 77 + i * 35, 33, transforms[0]);

			drawOutlinedText(labelColors, GameData.stoneNames[GameData.shopRows[(i << 2) + 1]], 80, 77 + i * 35, 33);

			g.setColor(4674619);
			g.drawString("\u4e70\u5165\u4ef7\u94b1:" + GameData.shopRows[(i << 2) + 2], 172, 77 + i * 35, 33);

		}

		drawBankFrame(22, 1, 25, 64 + menuCursor * 35, 10, transforms[0]);

		// 金钱
		drawBankFrame(29, 6, 75, 320, 36, transforms[0]);

		drawNumber(game.inventory[0], 95, 317, 36, 1);

		if (game.sellMode == 1) {

			// 数量选择框
			drawFrameBox(0, ch - 5, sw, 47, false);

			g.setColor(4674619);

			g.drawString("M\u1eddi ch\u1ecdn s\u1ed1 l\u01b0\u1ee3ng mua:", cw, ch + 20, 33);

			g.drawString("" + game.sellCount, cw, ch + 40, 33);

			drawArrow(1, cw - 40, ch + 30);
			drawArrow(0, cw + 40, ch + 30);
		}

		drawYesNo("YES", 10, "NO", 7);
	}

	/**
	 * 用图片数字绘制数值（锚点参数未使用，固定为36）
	 */
	private void drawNumber(int value, int x, int y, int anchor, int type) {

		// {图片组, 字符到帧的偏移, 字距}
		int[][] index = { { 56, -48, 13 }, { 56, -38, 8 }, { 56, -28, 12 } };

		// A digit's character code plus index[type][1] gives its frame on page 56, so type 0 uses
		// frames 0 to 9, type 1 frames 10 to 19 and type 2 frames 20 to 29; '7' in type 1 is 55 -
		// 38 = 17. Digits step by index[type][2] and are pulled left by (digits after them) / 3,
		// so in a 5-digit number the first two move 1 pixel left.
		String digits = Integer.toString(value);
		int last = digits.length() - 1;

		for (int i = 0; i <= last; i++) {
			drawBankFrame(index[type][0], digits.charAt(i) + index[type][1],
					x + i * index[type][2] - (last - i) / 3, y, 36, transforms[0]);
		}

	}

	/**
	 * 停止游戏循环
	 */
	public final void stopRunning() {
		// run reads bQuit at the top of each pass, so the loop stops after the frame in progress
		// and then calls quitApp.
		bQuit = true;
	}

	/**
	 * 标题画面
	 */
	public final void drawTitleScreen() {

		// While vars[73] is 0 the intro plays: for vars[72] 0 to 2 only the backdrop shows, and
		// later stages add pieces, two values per stage. Any other vars[73] shows the full title
		// with frame 5, 6 or 7 highlighted for vars[72] 0 to 5.
		drawFrame(57, 0, 0, 0, 20, transforms[0]);

		if (vars[73] == 0) {

			switch (vars[72]) {
			case 0:
			case 1:
			case 2:
				return;
			case 3:
			case 4:

				drawFrame(57, 3, cw, 295, 33, transforms[0]);

				return;
			case 5:
			case 6:

				drawFrame(57, 3, cw, 300, 33, transforms[0]);
				drawFrame(57, 3, cw, 300, 33, transforms[0]);

				return;
			case 7:
			case 8:

				// Frame 1 is drawn mirrored and right-anchored, then plain and left-anchored at
				// the same point, which makes a symmetric pair about cw.
				drawFrame(57, 1, cw, sh, 40, transforms[2]);
				drawFrame(57, 1, cw, sh, 36, transforms[0]);

				drawFrame(57, 3, cw, 300, 33, transforms[0]);
				return;
			case 9:
			case 10:

				drawFrame(57, 3, cw, 300, 33, transforms[0]);
				drawFrame(57, 4, cw, 23, 33, transforms[0]);
				return;

			case 11:
			case 12:

				drawFrame(57, 1, cw, sh, 40, transforms[2]);
				drawFrame(57, 1, cw, sh, 36, transforms[0]);

				drawFrame(57, 3, cw, 300, 33, transforms[0]);
				drawFrame(57, 4, cw, 100, 33, transforms[0]);
				return;

			case 13:
			case 14:

				drawFrame(57, 1, cw, sh, 40, transforms[2]);
				drawFrame(57, 1, cw, sh, 36, transforms[0]);

				drawFrame(57, 3, cw, 300, 33, transforms[0]);
				drawFrame(57, 4, cw, 95, 33, transforms[0]);
				break;
			default:
				break;
			}
			return;
		}

		drawFrame(57, 1, cw, sh, 40, transforms[2]);
		drawFrame(57, 1, cw, sh, 36, transforms[0]);

		drawFrame(57, 3, cw, 300, 33, transforms[0]);
		drawFrame(57, 4, cw, 95, 33, transforms[0]);

		switch (vars[72]) {
		case 0:
		case 1:

			// The same frame is drawn four times about one point, with no transform, mirror,
			// MIRROR_ROT180 (a vertical flip) and ROT180, each anchored to a different corner.
			// Together they form a four-way symmetric highlight from one quarter image.
			drawFrame(57, 5, 222, 118, 40, transforms[0]);
			drawFrame(57, 5, 222, 118, 36, transforms[2]);
			drawFrame(57, 5, 222, 118, 24, transforms[1]);
			drawFrame(57, 5, 222, 118, 20, transforms[3]);
			break;

		case 2:
		case 3:

			drawFrame(57, 6, 235, 154, 40, transforms[0]);
			drawFrame(57, 6, 235, 154, 36, transforms[2]);
			drawFrame(57, 6, 235, 154, 24, transforms[1]);
			drawFrame(57, 6, 235, 154, 20, transforms[3]);

			break;

		case 4:
		case 5:

			drawFrame(57, 7, 222, 202, 40, transforms[0]);
			drawFrame(57, 7, 222, 202, 36, transforms[2]);
			drawFrame(57, 7, 222, 202, 24, transforms[1]);
			drawFrame(57, 7, 222, 202, 20, transforms[3]);

			break;
		default:
			break;
		}

		g.setColor(16777215);
		g.drawString("B\u1ea5m 5 \u0111\u1ec3 nh\u1eadp", 180, 300, 33);

	}

	/**
	 * 绘制一行横幅文字
	 */
	private void drawGlyphRow(int index, int x, int y) {

		// index picks one of 13 glyph rows from page 61, drawn 30 pixels apart from x with anchor
		// 36, BOTTOM|LEFT. Callers pass chapterBanners values or the teleport banner entry.
		byte[][] indexGroup = { { 21, 22, 23 }, { 24, 25, 26 }, { 2, 8 }, { 3, 4, 0 }, { 15, 16, 17 },
				{ 15, 16, 5, 20 }, { 18, 19, 0 }, { 12, 13, 14 }, { 6, 7, 1 }, { 9, 10, 11 }, { 0, 1 }, { 27, 28, 29 },
				{ 30, 31, 29 } };

		for (int i = 0; i < indexGroup[index].length; i++) {
			drawBankFrame(61, indexGroup[index][i], x + i * 30, y, 36, transforms[0]);
		}

	}

	/**
	 * 绘制屏幕特效
	 */
	public final void drawOverlay(Overlay overlay) {

		// The overlay sprites are drawn on black. Kinds 13, 14 and 15 then cover them with solid
		// black, white or red, and kinds 16 and 17 tint them with a translucent fill.
		fillScreen(0);

		drawSprites(overlay.layoutAt(0, 0));

		if (overlay.kind == 13) {
			fillScreen(0);
			return;
		}
		if (overlay.kind == 14) {
			fillScreen(16777215);
			return;
		}
		if (overlay.kind == 15) {
			fillScreen(16711680);
			return;
		}
		if (overlay.kind == 16) {
			fillRectAlpha(0, 0, sw, sh, 1845428224);
			return;
		}
		if (overlay.kind == 17) {
			fillRectAlpha(0, 0, sw, sh, -1040252928);
		}

	}

	/**
	 * 绘制收费对话框
	 */
	public final void drawPaymentDialog(int menuCursor) {
		// menuCursor picks the page: 0 to 4 show the matching offer text plus a fixed charge
		// notice, paged through drawPagedText; 8 shows message progress; 9 the send state; 10 and
		// 11 option lists.
		drawBackground();
		g.setColor(4674619);

		switch (menuCursor) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4: {
			if (game.smsSent[menuCursor + 5] > 0) {
				drawPagedText(g, offerTexts[menuCursor]
						+ "\u4ec5\u97002\u5143,\u9700\u53d1\u90011\u6761\u77ed\u4fe1\u3002"
						+ "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u670d\u52a1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000",
						0, 0, sw, sh - 50, 20, 25, 2);
			} else {
				drawPagedText(g, offerTexts[menuCursor]
						+ "\u4ec5\u97002\u5143,\u9700\u53d1\u90011\u6761\u77ed\u4fe1\u3002"
						+ "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u670d\u52a1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000",
						0, 0, sw, sh - 50, 20, 25, 2);
			}
			drawYesNo("OK", -1, "cancel", -1);
			return;
		}

		case 8: {
			g.setColor(3014622);
			byte sent = game.smsSent[5 + game.smsCursor];
			// remaining is the count still needed: smsCosts for the chosen offer minus those
			// already sent, so 3 needed with 1 sent leaves 2.
			int remaining = game.smsCosts[game.smsCursor] - sent;
			String text = "\u60a8\u5df2\u7ecf\u53d1\u9001" + sent + "SMS, v\u1eabn c\u1ea7n ph\u1ea3i g\u1eedi" + remaining
					+ "SMS th\u00e0nh c\u00f4ng";

			drawWrappedText(g, text, 6, 50, sw - 20, 4674619);

			drawYesNo("ok", -1, "cancel", -1);
			break;
		}

		case 9:
			g.setColor(4674619);
			// payState 1 means sending, with no soft keys; 2 means failed and 3 succeeded. Offers
			// 0 and 1 get a three-line message on success.
			if (game.payState == 1) {
				g.drawString("G\u1eedi", cw, ch, 33);
				return;
			}
			if (game.payState == 2) {
				g.drawString("G\u1eedi th\u1ea5t b\u1ea1i", cw, ch, 33);
				drawYesNo("", -1, "cancel", -1);
				return;
			}
			if (game.payState == 3) {

				if (game.smsCursor != 0 && game.smsCursor != 1) {
					g.drawString("G\u1eedi th\u00e0nh c\u00f4ng", cw, ch, 33);
				} else {
					g.drawString("Mua th\u00e0nh c\u00f4ng", cw, ch - 30, 33);
					g.drawString("B\u1eaft \u0111\u1ea7u tr\u00f2 ch\u01a1i", cw, ch, 33);
					g.drawString("ko c\u1ea7n thanh to\u00e1n n\u1eefa", cw, ch + 30, 33);
				}

				drawYesNo("", -1, "cancel", -1);
				return;
			}
			break;

		case 10: {

			String[] arr1 = { "Gi\u1edbi h\u1ea1n \u0111\u1eb3ng c\u1ea5p", "Ti\u1ec1n 4 v\u1ea1n" };
			for (int i = 0; i < arr1.length; i++) {
				drawFrameBox(50, 90 + i * 45, sw - 100, 30, false);

				g.setColor(4674619);
				g.drawString(arr1[i], cw, 115 + i * 45, 33);
			}

			// The pointer follows game.menuCursor across the two boxes, which are 45 pixels apart.
			drawBankFrame(22, 1, 60, 106 + game.menuCursor * 45, 10, transforms[0]);

			drawYesNo("OK", -1, "cancel", -1);
			return;
		}

		case 11: {

			String text = "\u00cdt h\u01a1n ti\u1ec1n c\u1ee7a b\u1ea1n, mua";
			String[] options = { "Ti\u1ec1n 4 v\u1ea1n" };

			for (int i = 0; i < options.length; i++) {
				drawFrameBox(50, 120 + i * 45, sw - 100, 30, false);

				g.setColor(4674619);
				g.drawString(options[i], cw, 145 + i * 45, 33);
			}

			drawBankFrame(22, 1, 60, 136 + game.menuCursor * 45, 10, transforms[0]);

			drawWrappedText(g, text, 10, 50, sw - 20, 4674619);

			drawYesNo("OK", -1, "cancel", -1);
			return;
		}

		default:
			break;
		}

	}

	/**
	 * 绘制存档类型选择
	 */
	public final void drawSaveMenu() {
		drawBackground();

		String text = "Xin vui l\u00f2ng ch\u1ecdn ki\u1ec3u l\u01b0u tr\u1eef";
		String[] options = { "T\u1ed5ng l\u01b0u tr\u1eef", "SMS c\u1eeda h\u00e0ng" };

		for (int i = 0; i < options.length; i++) {

			drawFrameBox(50, 120 + i * 45, sw - 100, 30, false);

			g.setColor(4674619);
			g.drawString(options[i], cw, 145 + i * 45, 33);

		}

		// The pointer follows game.storageCursor across the two options, which are 45 pixels
		// apart.
		drawBankFrame(22, 1, 60, 136 + game.storageCursor * 45, 10, transforms[0]);

		drawWrappedText(g, text, 10, 50, sw - 20, 4674619);

		drawYesNo("OK", -1, "cancel", -1);

	}

	/**
	 * 通过引擎持有的画布停止游戏循环
	 */
	public final void requestStop() {
		// Sets the flag on the canvas the engine holds, which run checks before each frame.
		game.canvas.bQuit = true;
	}

	/**
	 * 分页绘制长文字，并把分页信息写入引擎
	 */
	private void drawPagedText(Graphics g, String text, int x, int y, int w, int h, int anchor, int margin, int type) {
		// Splits text into chunks of a fixed number of characters, without measuring each line. A
		// line holds (w - 40) divided by the width of a fixed sample string, and a page holds (h -
		// 25) / (font height + 2) lines.
		if (text == null) {
			return;
		}

		// 字高
		int nWordHeight = font.getHeight();

		int nFontWidth1 = font.stringWidth("Qu\u1ed1c");

		// 每行字数
		int nPageChars = (w - 40) / nFontWidth1;

		// 每页行数
		int nPageLines = (h - 25) / (nWordHeight + 2);

		// This is the ceiling of length / nPageChars: 95 characters at 20 per line give 5 lines.
		int lineCount = text.length() % nPageChars == 0 ? text.length() / nPageChars : text.length() / nPageChars + 1;

		pageLines = new String[lineCount];

		int pos = 0;

		for (int i = 0; i < lineCount; i++) {
			pageLines[i] = text.substring(pos, Math.min(pos + nPageChars, text.length()));
			pos += nPageChars;
		}

		int totalLines = pageLines.length;

		// 是否正好满页
		boolean whole = totalLines % nPageLines == 0;

		// With 5 lines and 4 per page the pages are {start 0, 4 lines} and {start 4, 1 line}. An
		// exact fit, 8 lines at 4 per page, gives 2 full pages. Empty text gives one page of 0
		// lines.
		int lastPage = whole && totalLines >= nPageLines ? totalLines / nPageLines - 1 : totalLines / nPageLines;

		int leave = totalLines % nPageLines;

		// game.pages is rebuilt on every call, and game.pageIndex picks the page drawn, so the
		// engine must keep pageIndex below pages.length.
		game.pages = new int[lastPage + 1][4];

		for (int i = 0; i < game.pages.length; i++) {

			int lines;
			if (i == lastPage && !whole || totalLines == 0) {
				lines = leave;
			} else {
				lines = nPageLines;
			}

			game.pages[i][0] = i * nPageLines;
			game.pages[i][1] = lines;
			game.pages[i][2] = nFontWidth1;
			game.pages[i][3] = nWordHeight;
		}

		// The clip found on entry is saved and restored, so the full-screen clip set here does not
		// carry into later drawing.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		g.setClip(0, 0, sw, sh);

		for (int i = 0; i < game.pages[game.pageIndex][1]; i++) {
			// Lines are centred at w / 2 from y 25, each the stored font height + 2 below the
			// last, with anchor 17, TOP|HCENTER.
			g.drawString(pageLines[game.pages[game.pageIndex][0] + i], w >> 1,
					25 + i * (game.pages[game.pageIndex][3] + 2), 17);
		}

		g.drawString((game.pageIndex + 1) + "/" + game.pages.length + "Trang", sw >> 1, sh - 10, 33);

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
