/*
 * Holds the program's shared tables as public static fields that any class can read or replace,
 * since none of them is final. Most array fields start as null, and nothing in this class assigns
 * them, so they hold data only once other code stores it. The name lists, portraitPages,
 * ruleValues and byteTableG are filled here from literals. The static block builds one more name
 * list in a local variable and then drops it, so that list has no effect outside the block.
 */
package unnamed;

public final class GameData {

	/**
	 * A table that starts as null stays null until some other code assigns it, so indexing it any
	 * earlier throws NullPointerException.
	 */
	public static short[][] gridA = null;
	public static short[][] gridB = null;
	public static short[][] spriteParts = null;
	public static short[][] gridD = null;
	public static short[][] gridE = null;
	public static short[][] gridF = null;
	public static byte[]    byteTableA  = null;
	public static short[]   shortTableA = null;
	public static byte[][]  byteGridA  = null;
	public static short[][] mapInfo = null;
	public static short[][] backTiles = null;
	public static short[][] monsterTypes = null;
	public static short[][] gridJ = null;
	public static short[][] gridK = null;
	public static short[][] frontTiles = null;
	public static short[][] mapExits = null;
	public static short[][] mapNpcs = null;
	public static short[][] mapMonsters = null;
	public static String[]  stringListA  = null;
	public static String[][] dialogLines = null;
	public static short[][] dialogSteps = null;
	public static byte[][]  byteGridB  = null;
	public static int[]     areaMapCounts  = null;
	public static short[]   teleportSpots = null;
	public static short[][] gridQ  = null;
	public static int       charWidth = 0;
	public static int       lineHeight = 0;
	public static short[][][] frameBoxes = null;
	public static byte[]    byteTableB = null;
	/**
	 * A short starting at 40 and not final, so other code may change it while the program runs.
	 */
	public static short     levelCap = 40;
	public static short[][] questRules = null;
	public static short[]   questSpots = null;
	public static byte[][]  byteGridC  = null;
	public static short[][] mapBoxes = null;
	public static short[]   shortTableD = null;
	public static String[]  messages  = null;
	public static String[]  questTexts  = null;
	public static byte[]    questExits  = null;
	/**
	 * It has no initializer, but as a static reference it still starts as null, just like the
	 * fields set to null explicitly.
	 */
	public static short[]   shortTableE;
	/**
	 * This list, ringNames and fanNames each hold exactly five entries, so valid indexes run from
	 * 0 to 4.
	 */
	public static String[] spearNames = {
		"Mộc thương", "Tinh Thiết thương", "Hàn thiết thương",
		"Kim Cương thương", "Hỏa Tiêm thương"
	};
	public static String[] ringNames = {
		"Tinh thiết Càn Khôn khuyên", "Đoạt phách Càn Khôn khuyên",
		"Toái linh Càn Khôn khuyên", "Kim cương Càn Khôn khuyên",
		"Hám thiên Càn Khôn khuyên"
	};
	public static String[] fanNames = {
		"Kinh đào Hỗn Thiên lăng", "Hãi lang Hỗn Thiên lăng",
		"Phiên giang Hỗn Thiên lăng", "Đạo hải Hỗn Thiên lăng",
		"Vô cấp Hỗn Thiên lăng"
	};
	/**
	 * Holds 23 names, and the last three are the same string, so only the index can tell those
	 * three places apart.
	 */
	public static String[] locationNames = {
		"Sơn động", "Trần Đường quan", "Bờ Đông Hải", "Quan đạo",
		"Can nguyên sơn", "Tây Kỳ", "Tây Kỳ giao ngoại", "Khô lâu sơn",
		"Nam thiên Môn", "Kim Quang Động", "Bạch cốt Động", "Liên Hoa trì",
		"Lưỡng nghi trận", "Tứ tượng trận", "Lưỡng nghi trận - tả",
		"Lưỡng nghi trận - hữu", "Tứ tượng trận - tả", "Tứ tượng trận - hữu",
		"Tứ tượng trận - hạ", "Tứ tượng trận - thượng", "Mật cảnh", "Mật cảnh", "Mật cảnh"
	};
	/**
	 * Holds 22 names, with indexes 0 to 21; entry 0 is the same string as speakerNames[0].
	 */
	public static String[] monsterNames = {
		"Na Tra", "Miên dương quái", "Miên dương quái hào thủ",
		"Sơn dương quái", "Sơn dương quái tập kích đội", "Diện cụ dạ xoa",
		"Thoại dạ xoa", "Hàm Đản dạ xoa", "Siêu hàm đản dạ xoa",
		"Hùng quái", "Trọng trang hùng quái", "Trọng trang hùng quái - dị",
		"Đạt phân hùng quái", "Thủy thủ hùng quái", "Điện cứ cuồng hùng",
		"Tịch tà", "Ám chi tịch tà", "Ngao Bính", "Thạch Cơ",
		"Văn thái sư", "Thân Công Báo", "Đát Kỷ"
	};
	/**
	 * Holds 30 names, with indexes 0 to 29.
	 */
	public static String[] speakerNames = {
		"Na Tra", "Lạt bá dương", "Tạc đàn dương",
		"Diện cụ dạ xoa", "Khúc dạ xoa", "Thủy thủ hùng quái",
		"Ngọc mễ hùng", "Tịch tà", "Ngao Bính", "Thạch Cơ",
		"Văn Trọng", "Thân Công Báo", "Đát Kỷ",
		"Bộc nhân", "Vệ binh", "Bàn đạo nhân",
		"Sấu đạo sĩ", "Ân Thị", "Lý Tịnh",
		"Thái Ất chân nhân", "Đông Hải long vương", "Khương Tử Nha",
		"Lộ nhân Giáp", "Tu tiên đạo đồng",
		"Linh Dược đạo đồng",
		"Nguyên thủy Thiên Tôn",
		"Thần bí nhân",
		"Thái Vân đồng tử",
		"Bích Vân đồng tử",
		"Linh Châu Tử"
	};
	/**
	 * Holds 34 entries, each either -1 or a value from 38 to 49. Some values repeat: 38 is at
	 * index 0 and index 29, and 49 is at indexes 25 and 26.
	 */
	public static int[] portraitPages = {
		38, -1, -1, -1, -1, -1, -1, -1, 47, 45,
		46, 44, 42, -1, -1, -1, -1, 39, 40, 41,
		48, 43, -1, -1, -1, 49, 49, -1, -1, 38, -1, -1, -1, -1

	};
	/**
	 * Holds 11 names, with indexes 0 to 10.
	 */
	public static String[] stoneNames = {
		"Kim tiền", "Châu thạch", "Huyền thạch", "Bạch thạch",
		"Thanh thạch", "Thánh thạch", "Hồn thạch", "Siêu hồn thạch",
		"Tín ngưỡng nhân ngẫu", "Thuốc hồi máu", "Thuốc hồi máu thần lực"
	};
	/**
	 * These fields and the next four have no initializer, so each one starts as null.
	 */
	public static short[] shopRows;
	/**
	 * Teleport points, 7 shorts each: marker x, y; icon x, y; area; banner row; 1 for a secret realm.
	 */
	public static short[] teleportPoints;
	/**
	 * The spear's bonus per tier, 10 values a tier: [8] HP, [9] attack.
	 */
	public static short[] tierBonus;
	public static String[] equipTexts;
	public static byte[] byteTableD;

	/**
	 * Holds 20 byte values from 1 to 7, and the entries at indexes 14 to 19 are all 4.
	 */
	public static byte[] ruleValues = { 7, 3, 4, 6, 3, 3, 4, 6, 2, 1, 1, 1, 1, 1, 4, 4, 4, 4, 4, 4 };

	public static byte[] byteTableE = null;

	public static byte ruleByteA = 3;

	public static byte[] byteTableF = null;

	public static byte ruleByteB = 13;

	public static int[] upgradeCosts = null;

	public static byte costRowLength = 8;
	/**
	 * Holds 23 entries, and the only values it uses are 3, 4 and 6.
	 */
	public static byte[] byteTableG = new byte[] {
		3, 6, 3, 4, 4, 6, 4, 4, 6, 3, 3, 4, 3, 3, 4, 6, 3, 6, 3, 6, 3, 4, 6
	};

	static {
		// local name list; it is not stored in any field
		String[] npcNames = {
			"Bộc nhân", "Vệ binh", "Bàn đạo nhân",
			"Sấu đạo sĩ", "Ân Thị", "Lý Tịnh",
			"Thái Ất chân nhân", "Đông Hải long vương", "Nam Hải long vương",
			"Tây Hải long vương", "Bắc Hải long vương", "Khương Tử Nha",
			"Lộ nhân Giáp", "Lộ nhân Ất", "Lộ nhân Bính", "Ký lục thạch", "Thần bí môn"
		};
	}
}
