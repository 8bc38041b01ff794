package unnamed;

/**
 * One figure in a map: the hero, an NPC, a monster or the boss. Its frames are the spriteParts
 * row spriteId, one part a frame: 0 stand, 1-2 walk, 3 attack, 4 hurt, 5 down.
 */
public final class Actor {

	/** 0 hero, 5 NPC, 6 monster (small HP bar), 7 boss */
	public int kind;

	/** 0 idle, 1 busy, 2 down (a monster) or fighting (the boss) */
	public int state;

	public int x;

	public int y;

	public int hp;

	public int maxHp;

	public int attack;

	/** spriteParts row; NPCs 31..47 */
	public int spriteId;

	/** 2..4 carry a quest mark */
	public int role;

	/** monsterNames index */
	public int nameIndex;

	/** boss bar: segments left above barFloor */
	public int barLevel;

	public int barFloor;

	/** 0 or 1 */
	int facing;

	/** 0 stand, 1 walk, 3 attack, 4 hurt, 5 down */
	int action;

	/** frames left in the action */
	int timer;

	/** animation counter */
	int anim;

	/** monster type (monsterTypes row) or dialog rule owner */
	int type;

	/** frames left of each status effect 3..8 */
	int[] effects = new int[9];

	/**
	 * 创建角色
	 */
	Actor(int kind, int spriteId, int x, int y) {
		this.kind = kind;
		this.spriteId = spriteId;
		this.x = x;
		this.y = y;
	}

	/**
	 * 绘制信息：{spriteParts行, 起始部件, 结束部件, 屏幕x, 屏幕y, 朝向}
	 */
	public int[] getDrawInfo(int camX, int camY) {
		int f = action;
		if (action == 1) {
			// Walking alternates frames 1 and 2 every 3 ticks: anim 0..2 shows 1, 3..5 shows 2.
			f = 1 + (anim / 3) % 2;
		} else if (action == 5) {
			f = 5;
		}
		// Each frame spans 5 parts. The attack frame 3 uses parts 15 up to 20.
		return new int[] { spriteId, f * 5, f * 5 + 5, x + camX, y + camY, facing };
	}

	/**
	 * 是否处于状态效果i
	 */
	public boolean hasEffect(int i) {
		return effects[i] > 0;
	}

	/**
	 * 推进动画与状态计时
	 */
	void tick() {
		anim++;
		// The down action never returns to standing. A timer of 0 means no timeout.
		if (timer > 0 && --timer == 0 && action != 5) {
			action = 0;
		}
		// Only effects 3..8 count down.
		for (int i = 3; i < effects.length; i++) {
			if (effects[i] > 0) {
				effects[i]--;
			}
		}
	}

	/**
	 * 开始一个动作
	 */
	void act(int a, int frames) {
		action = a;
		timer = frames;
	}

	/**
	 * 与另一角色的距离（切比雪夫）
	 */
	int distance(Actor other) {
		// dx 30, dy 10 gives 30.
		return Math.max(Math.abs(x - other.x), Math.abs(y - other.y));
	}
}
