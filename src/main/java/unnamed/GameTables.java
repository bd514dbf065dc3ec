/*
 * Sixteen-row lookup tables kept as parallel arrays: position i of every array describes the same
 * row, whose id is ids[i] = i + 1. The class holds only constants and has no methods.
 */
package unnamed;

import com.main.Constants;

public final class GameTables implements Constants
{
    public static final int[] ids = {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
    };
    public static final String[] animalNames = {
        "\u5730\u9f20", "\u677e\u9f20", "\u91ce\u9e21", "\u5154\u5b50", "\u96e8\u71d5",
        "\u7075\u7334", "\u6bd2\u86c7", "\u91ce\u732a", "\u72d0\u72f8", "\u72fc",
        "\u5927\u8c61", "\u8c79\u5b50", "\u72ee\u5b50", "\u8001\u9e70", "\u718a",
        "\u8001\u864e"
    };
    public static final int[] rewardsLow = {
        50, 75, 100, 125, 100, 175, 225, 275, 325, 375, 425, 475, 525, 575, 625, 675
    };
    public static final int[] rewardsMid = {
        75, 100, 125, 150, 175, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700
    };
    public static final int[] prices = {
        150, 200, 250, 300, 350, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400
    };
    /**
     * typeA and typeB hold only the values 0, 1 and 2, and both are 0 at the same two positions, 4
     * and 13.
     */
    public static final int[] typeA = {
        1, 1, 2, 2, 0, 1, 2, 1, 2, 1, 2, 1, 2, 0, 1, 2
    };
    public static final int[] typeB = {
        1, 2, 1, 1, 0, 2, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1
    };
}
