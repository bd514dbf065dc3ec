/*
 * Holds the game's balance tables as public static arrays, where the same index across parallel
 * arrays describes one item. None of the arrays are final, so any class can replace or edit them,
 * and every reader sees the change.
 */
package unnamed;

/**
 * 游戏配置类
 */
public final class GameConfig2 {//固定序列
	public static int[] sequenceA = {1,2,3,4,5,6,7,8,9};//各属性顺序
	//弓箭
	public static String[] bowNames = {"劣质弓","简易弓","精铜弓","龙舌弓","震天弓","乾坤弓","霸王弓","神雕弓"};
	public static int[] bowLevelValues = {0,1,2,5,10,15,20,25,30};//弓等级对应值
	public static int[] bowUpgradeCosts = {10,15,20,30,50,65,100,200,500};//升级花费
	public static int[] bowPrices = {100,1000,5000,30000,100000,300000,600000,2000000,0};//购买价格
	public static String[] bowDescriptions = {
			"被人丢弃的破烂弓,看起来随时都可能坏掉",
			"不知道什么材料制成的,能凑合打猎",
			"上好青铜打造,结实耐用,韧性十足",
			"用龙筋制作弓弦,速度和准确性极高,三国时吕布便是用此弓辕门射戟",
			"将军三箭定天山,战士长歌入汉关”.一代名将薛仁贵凭借此弓连射“龙·虎·凤”三大将",
			"泰山南乌号之柘,燕牛之角,荆麋之弭,河鱼之胶精心制作.黄帝凭此弓三箭穿心射死蚩尤",
			"西楚霸王乌江斩蛟龙,以龙筋搓股为弦.坚韧异常,此弓不畏冰火刀枪",
			"成吉思汗凭借此弓,横扫欧亚大陆,占领了世界的四分之三"};
	//箭
	public static int[] sequenceG = {1,2,3,4,5,6,7,8,9};//各属性顺序
	/**
	 * Arrow tables share index order: index 2 is 青铜箭, with power 3, price 10, speed 24, weight 6,
	 * range 9 and level requirement 13.
	 */
	public static String[] arrowNames = {"粗制箭","劣质箭","青铜箭","黑铁箭","白银箭","黄金箭","仙箭","神箭"};
	public static int[] arrowPowers = {1,2,3,5,6,10,20,30};//箭威力
	public static int[] arrowPrices = {2,5,10,20,25,50,80,200};//单价
	public static int[] arrowSpeeds = {20,22,24,26,28,30,32,34};//速度
	public static int[] arrowWeights = {5,6,6,7,7,8,8,9};//重量
	public static int[] arrowRanges = {8,9,9,10,10,11,12,13};//最大射程
	public static int[] arrowLevelRequirements = {11,12,13,14,15,16,17,18};//购买等级需求
	//防御物
	public static String[] defenseNames = {"陷阱","围栏","守护犬"};
	//玩家
	public static int startLevel = 1;
	/**
	 * Starting gold equals bowPrices[0], the price of the cheapest bow.
	 */
	public static int startGold = 100;
	//围栏
	static {
		// 局部数据,未被使用
		int[] fenceOrder = {1,2,3,4,5,6,7,8,9,10};
		String[] fenceNames = {"一级围栏","二级围栏","三级围栏","四级围栏","五级围栏",
				"六级围栏","七级围栏","八级围栏","九级围栏","十级围栏"};
	}
	public static int[] sequenceS = {1,2,3,4,5,6,7,8,9,10};//各属性顺序
	//各等级包括1-10
	public static int[] fenceCosts = {100,500,1000,5000,20000,50000,100000,200000,400000,1000000};
	/**
	 * Index i describes level i+1: fenceDescriptions[3] bars players at level 4 and below, and
	 * fenceCosts[3] is 5000.
	 */
	public static String[] fenceDescriptions = {
			"说明:安放后1级以下(含1级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后2级以下(含2级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后3级以下(含3级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后4级以下(含4级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后5级以下(含5级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后6级以下(含6级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后7级以下(含7级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后8级以下(含8级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后9级以下(含9级)玩家无法翻越此围栏进入您的狩猎",
			"说明:安放后10级以下(含10级)玩家无法翻越此围栏进入您的狩猎"};
	//守护犬
	static {
		// 局部数据,未被使用
		int[] guardDogOrder = {1,2,3,4,5};
		String[] guardDogNames = {"一级守护犬","二级守护犬","三级守护犬","四级守护犬","五级守护犬"};
	}
	/**
	 * Each of the five costs pairs by index with guardDogLevelValues; index 2 costs 100000 and
	 * gives 15.
	 */
	public static int[] guardDogCosts = {500,10000,100000,500000,5000000};
	public static int[] guardDogLevelValues = {5,10,15,20,30};
}
