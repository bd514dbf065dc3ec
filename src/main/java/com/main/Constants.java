package com.main;

import javax.microedition.lcdui.Font;

/**
 * Shared constants: the UI font, the setting keys read by UiUtil.loadString and the fixed game
 * tables that the screens index.
 */
public interface Constants {

	/** Font of every text; layouts step text lines by 22 px. */
	Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/** Gold reward text of tasks 1 to 11 (the experience reward is always 100). */
	String[] TASK_GOLD = { "100", "100", "200", "200", "200", "300", "300", "300", "400", "400", "500" };

	/** Setting keys (application descriptor properties) of the server URLs and the pay keys. */
	String SYSTEM_SERVER = "SystemServer";
	String GAME_SERVER = "GameServer";
	String ACTIVITY_SERVER = "ActivityServer";
	String NICKNAME = "Nickname";
	String PHONE = "PayServer";
	String TOKEN = "ChargeKey";
	String EMAIL = "QueryKey";

	/** Minimum player level of the regions 树林, 森林 and 仙山. */
	int[] REGION_MIN_LEVEL = { 1, 5, 10 };

	/** Pen position and hit box of animal id i + 1, in farm background coordinates. */
	int[] ANIMAL_X = { 10, 68, 126, 184, 242, 300, 358, 416, 10, 68, 126, 184, 242, 300, 358, 416 };
	int[] ANIMAL_Y = { 110, 110, 110, 110, 110, 110, 110, 110, 180, 180, 180, 180, 180, 180, 180, 180 };
	int[] ANIMAL_WIDTH = { 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40 };
	int[] ANIMAL_HEIGHT = { 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40 };

	/** Screen position and hit box of the 8 animals of forest maps 1 and 2. */
	int[] FOREST1_X = { 15, 70, 125, 180, 15, 70, 125, 180 };
	int[] FOREST1_Y = { 90, 90, 90, 90, 170, 170, 170, 170 };
	int[] FOREST1_W = { 40, 40, 40, 40, 40, 40, 40, 40 };
	int[] FOREST1_H = { 40, 40, 40, 40, 40, 40, 40, 40 };
	int[] FOREST2_X = { 15, 70, 125, 180, 15, 70, 125, 180 };
	int[] FOREST2_Y = { 90, 90, 90, 90, 170, 170, 170, 170 };
	int[] FOREST2_W = { 40, 40, 40, 40, 40, 40, 40, 40 };
	int[] FOREST2_H = { 40, 40, 40, 40, 40, 40, 40, 40 };

	/** Per ground level (index 0 unused; the server's top ground level is 5). */
	int[] MAX_ANIMAL_COUNT = { 0, 4, 6, 8, 10, 12, 16 };
	int[] HUNT_COUNT = { 0, 3, 4, 5, 6, 8, 10 };
	int[] UPGRADE_PLAYER_LEVEL = { 0, 1, 3, 6, 10, 15, 20 };
	int[] UPGRADE_GOLD = { 0, 0, 1000, 3000, 6000, 10000, 20000 };
}
