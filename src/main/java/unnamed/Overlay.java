package unnamed;

/**
 * A figure drawn at a place on the screen rather than in the world: the hero on the character
 * and upgrade pages and in story cut-ins, the upgrade-success effect and the skill screens.
 */
public final class Overlay {

	/** 13..17 fill the screen over the figure (drawOverlay) */
	public int kind;

	/** spriteParts row of the figure, one part */
	int row;

	/** screen centre */
	private int centerX;

	private int centerY;

	/**
	 * 创建覆盖层
	 */
	Overlay(int kind, int row, int centerX, int centerY) {
		this.kind = kind;
		this.row = row;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/**
	 * 绘制信息：{spriteParts行, 起始部件, 结束部件, x, y, 朝向}，相对屏幕中心偏移
	 */
	public int[] layoutAt(int dx, int dy) {
		// Draws parts 0 to 5 of the row facing 0, offset from the screen centre: a centre of 120
		// with dx -30 draws at x 90.
		return new int[] { row, 0, 5, centerX + dx, centerY + dy, 0 };
	}
}
