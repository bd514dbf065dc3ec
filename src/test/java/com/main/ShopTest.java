package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDisplayGraphics;

import unnamed.GameState;
import unnamed.GameTables;
import unnamed.HuntScreen;
import unnamed.HuntScreen2;
import unnamed.ItemListControl;
import unnamed.ShopScreen;
import unnamed.ShopScreen2;
import unnamed.TabMenu;
import unnamed.WeaponShop;

/**
 * Shop (state 7), backpack (state 8) and storage (state 9) as 老猎人 (10001) plays them,
 * opened from the ground's menu and from the hunt's submenu. The tests run in name order on one
 * game; each starts and ends on the ground.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(true);
        login("13800000001");
        key(-5); // the prize panel: 领奖 (request 52)
        waitForAlert("奖品已经放入您的背包");
        key(-5);
    }

    /** Opens item n of the ground's menu (1 商店, 2 背包, 3 仓库) and waits for its first list. */
    protected static void open(int item) {
        menu(item);
        waitForState(6 + item);
    }

    /** Holds a key in the shop's quantity picker, which steps once a frame, until it shows target. */
    private static void quantityTo(int target, int code) {
        Object shop = ShopScreen2.instance;
        while (!field(shop, "quantity").equals(target)) {
            Object from = field(shop, "quantity");
            GameCanvas.instance.keyPressed(code);
            while (field(shop, "quantity").equals(from)) {
                frame();
            }
            GameCanvas.instance.keyReleased(code);
            frame();
        }
    }

    /** Confirms an alert and waits for the alert that the reply brings. */
    protected static void confirm(String reply) {
        key(-5);
        waitForAlert(reply);
    }

    protected static int gold() {
        return HuntScreen2.getInstance().myPlayer.gold;
    }

    /** Whether one painted frame draws the text (list rows are drawn elsewhere). */
    protected static boolean shows(String text) {
        final StringBuffer drawn = new StringBuffer("|");
        Graphics2D g = (Graphics2D) new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setClip(0, 0, 240, 320);
        GameCanvas.instance.paint(new J2SEDisplayGraphics(g, (MutableImage) Image.createImage(240, 320)) {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.append(s).append('|');
                super.drawString(s, x, y, anchor);
            }
        });
        return drawn.indexOf(text) >= 0;
    }

    private static String rows(TabMenu menu) {
        frame();
        return String.valueOf(field(menu.getSelectedItem(), "textItems"));
    }

    /** True when the open list shows what a full redraw shows: the equipped one is marked. */
    private static boolean marksShown(TabMenu menu) {
        int[] shown = pixels();
        ((ItemListControl) menu.getSelectedItem()).setDirty(true);
        return Arrays.equals(shown, pixels());
    }

    private static int[] pixels() {
        Image image = Image.createImage(240, 320);
        GameCanvas.instance.paint(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    @Test
    public void a_shopBuysAWeaponAndEquipsIt() {
        open(1);
        int before = gold();
        keys(-2, -4, -4, -5); // 精铜弓: 5000 gold, level 2
        assertTrue(shows("价格:5000"));
        confirm("确定要购买该武器吗");
        confirm("购买成功,是否马上装备此武器");
        assertEquals(before - 5000, gold());
        confirm("武器已经装备好了");
        assertEquals(3, GameState.selectedItemId);
        keys(-5, -7);
        waitForState(6);
        assertTrue(shows("|" + (before - 5000) + "|")); // the ground's gold
    }

    @Test
    public void b_shopBuysAmmoInAChosenQuantityAndUsesIt() {
        open(1);
        int before = gold();
        keys(-4, -2, -4, -5, -5); // tab 弹药, 劣质箭: 5 gold each, 20 owned
        waitForAlert("确定要购买这些弹药吗");
        confirm("购买成功,是否马上使用该弹药");
        keys(-4, -5); // 取消: kept in the backpack
        key(-5);
        quantityTo(4, -4);
        assertTrue(shows("|4|"));
        confirm("确定要购买这些弹药吗");
        confirm("购买成功,是否马上使用该弹药");
        assertEquals(before - 5 * 5, gold());
        confirm("弹药已经装备好了");
        assertEquals(2, GameState.selectedHouseId);
        assertEquals(25, GameState.selectedSubId);
        keys(-5, -7);
    }

    @Test
    public void c_shopBuysFenceAndDogEachNextLevelInTurn() {
        open(1);
        int before = gold();
        keys(-4, -4, -2, -4); // tab 防御, 围栏
        for (int level = 1; level <= 2; level++) {
            key(-5);
            assertTrue(shows(level == 1 ? "价格:100|" : "价格:500|"));
            key(-5);
            confirm("购买成功,围栏已经放置在您的猎场了");
            assertEquals(level, HuntScreen2.getInstance().myPlayer.fenceLevel);
            key(-5);
        }
        keys(-4, -5); // 守护犬
        assertTrue(shows("价格:500|"));
        confirm("确定要购买该守护犬吗");
        confirm("购买成功,守护犬已经在守护您的猎场");
        assertEquals(1, HuntScreen2.getInstance().myPlayer.dogLevel);
        assertEquals(before - 100 - 500 - 500, gold());
        keys(-5, -7);
    }

    @Test
    public void d1_shopChecksAmmoByItsTotalAndAWeaponByItsOwnPrice() {
        open(1);
        keys(-4, -2, -4, -4, -4, -4, -4, -4, -4, -5); // tab 弹药, 神箭: 200 gold each
        quantityTo(99, -3); // 1 wraps to 99
        assertTrue(shows("您的金币不够支付"));
        key(-5);
        waitForAlert("金钱不足,不能购买");
        keys(-5, -1, -1, -1, -3, -2, -4, -5, -5); // tab 武器, 简易弓: 1000 gold, 99 ammo still picked
        waitForAlert("确定要购买该武器吗");
        keys(-4, -5, -7); // 取消
    }

    @Test
    public void d2_shopRefusesAWeaponAboveTheLevel() {
        open(1);
        keys(-2, -4, -4, -4, -4, -5, -5); // 震天弓: level 10
        waitForAlert("人物等级或金钱不足,不能购买");
        keys(-5, -7);
    }

    @Test
    public void d3_shopShowsTheServersRefusalOfWhatIsOwned() {
        open(1);
        int before = gold();
        keys(-2, -5, -5); // 劣质弓
        confirm("您已经拥有该武器");
        keys(-5, -1, -4, -4, -2, -5, -5); // tab 防御, 陷阱: one is placed already
        confirm("您的猎场已有陷阱");
        assertEquals(before, gold());
        keys(-5, -7);
    }

    @Test
    public void e_backpackListsWeaponsAndEquipsOne() {
        open(2);
        assertEquals("[劣质弓, 简易弓, 精铜弓]", rows(WeaponShop.instance.menu));
        assertEquals(3, GameState.selectedItemId); // Status 1 of request 21
        keys(-2, -4, -5); // 简易弓
        waitForAlert("确定要使用该武器吗");
        confirm("武器已经装备好了");
        assertEquals(2, GameState.selectedItemId);
        key(-5);
        assertTrue(marksShown(WeaponShop.instance.menu));
        confirm("您已经装备了该武器");
        keys(-5, -7);
    }

    @Test
    public void f_backpackListsAmmoWithCountsAndUsesOne() {
        open(2);
        key(-4); // tab 弹药: request 22
        waitForState(8);
        assertEquals("[粗制箭(50), 劣质箭(25), 神箭(10)]", rows(WeaponShop.instance.menu));
        assertEquals(2, GameState.selectedHouseId);
        keys(-2, -5); // 粗制箭
        waitForAlert("确定要使用该弹药吗");
        confirm("弹药已经装备好了");
        assertEquals(1, GameState.selectedHouseId);
        assertEquals(50, GameState.selectedSubId);
        key(-5);
        assertTrue(marksShown(WeaponShop.instance.menu));
        key(-7);
    }

    @Test
    public void g_backpackShowsTheDefencesAndTheNextLevelOfEach() throws Exception {
        open(2);
        keys(-4, -4); // tab 防御: request 23
        waitForState(8);
        assertEquals("[守护犬, 围栏]", rows(WeaponShop.instance.menu));
        keys(-2, -5); // the dog, level 1
        assertTrue(shows("价格：10000|") && shows("防御力：10|"));
        keys(-5, -4, -5); // the fence, level 2
        assertTrue(shows("价格:1000|") && shows("等级需求:3|") && shows("安放后3级以下"));
        keys(-5, -7);
        OwnGroundTest.setField(OwnGroundTest.player(), "fence", 9); // the shop's last
        open(2);
        keys(-4, -4, -2, -4, -5); // 防御, the fence
        assertTrue(shows("价格:1000000|") && shows("等级需求:10|"));
        keys(-5, -7);
        OwnGroundTest.setField(OwnGroundTest.player(), "fence", 2);
    }

    @Test
    public void h_storageListsCaughtAndTamedPreyWithTheirValues() {
        open(3);
        assertEquals("[地鼠(3), 兔子(1)]", rows(ShopScreen.instance.menu));
        assertTrue(shows("总价值: " + (3 * GameTables.rewardsMid[0] + GameTables.rewardsMid[3])));
        key(-4); // tab 驯养后猎物: request 27 type 2
        waitForState(9);
        assertEquals("[野鸡(2)]", rows(ShopScreen.instance.menu));
        assertTrue(shows("总价值: " + 2 * GameTables.prices[2]));
        key(-7);
    }

    @Test
    public void i_storageTamesAPreyAndShowsTheRefusalOfASecond() {
        open(3);
        keys(-2, -5); // 地鼠: 驯养 / 卖出 / 卖出全部猎物
        assertEquals(0, GameState.selectedIndex);
        confirm("猎物已经放到我的猎场中进行驯养");
        assertEquals("[地鼠(2), 兔子(1)]", rows(ShopScreen.instance.menu));
        keys(-5, -2, -5);
        confirm("您的猎场已经有一只该动物,不能再驯养同种动物了");
        assertEquals("[地鼠(2), 兔子(1)]", rows(ShopScreen.instance.menu));
        keys(-5, -7);
    }

    @Test
    public void j_storageSellsAChosenNumberAtTheCaughtPrice() {
        open(3);
        int before = gold();
        keys(-2, -5, -2, -5, -3); // 地鼠, 卖出: the count starts at all 2
        assertTrue(shows("选择卖出数量1-2") && shows("|1|"));
        confirm("售出成功");
        assertEquals(before + GameTables.rewardsMid[0], gold());
        assertEquals("[地鼠(1), 兔子(1)]", rows(ShopScreen.instance.menu));
        keys(-5, -7);
    }

    @Test
    public void k_storageSellsAllTamedPreyAtTheTamedPrice() {
        open(3);
        key(-4);
        waitForState(9);
        int before = gold();
        key(-6); // 全部卖出
        waitForAlert("确定要卖出所有的猎物吗");
        confirm("售出成功");
        assertEquals(before + 2 * GameTables.prices[2], gold());
        assertEquals(1, ShopScreen.instance.menu.getSelectedIndex());
        assertTrue(ShopScreen.instance.sellPreyIds.isEmpty());
        keys(-5, -7);
    }

    @Test
    public void ka_storageGridStepsOneItemAtATimeAndADragOfOneRowStays() {
        int[] wild = (int[]) field(OwnGroundTest.player(), "wild");
        int[] kept = wild.clone();
        Arrays.fill(wild, 1, wild.length, 1); // 16 kinds: 3 rows of 3 on a page, 6 in all
        ShopScreen.getInstance().storedPreyIds = null; // asked for again (27), as on a first visit
        open(3);
        ItemListControl grid = (ItemListControl) ShopScreen.instance.menu.getSelectedItem();
        key(-2);
        for (int i = 0; i < 9; i++) {
            key(-4); // the page's last cell, then on
        }
        assertEquals(9, grid.getSelectedIndex());
        for (int i = 0; i < 7; i++) {
            key(-3); // the scrolled page's first cell, then back
        }
        assertEquals(2, grid.getSelectedIndex());
        assertEquals(0, grid.getScrollOffset());
        int row = (Integer) field(grid, "rowHeight");
        GameCanvas.instance.pointerPressed(120, 250);
        GameCanvas.instance.pointerDragged(120, 250 - row);
        GameCanvas.instance.pointerReleased(120, 250 - row);
        waitFor("the drag to settle", () -> (Integer) field(grid, "dragState") == 0);
        assertEquals(3, grid.getScrollOffset());
        key(-7);
        System.arraycopy(kept, 0, wild, 0, wild.length);
        ShopScreen.getInstance().storedPreyIds = null;
    }

    @Test
    public void l_shopAndStorageTakeTapsOnTheirRowsAndSoftKeys() {
        open(1);
        tap(40, 100); // 劣质弓
        assertTrue(shows("劣质弓|价格:100|"));
        tap(225, 310); // 取消
        tap(225, 310); // 返回
        waitForState(6);
        open(3);
        tap(40, 100); // 地鼠
        assertTrue(shows("当前卖出价格:75"));
        tap(225, 310);
        tap(225, 310);
        waitForState(6);
    }

    @Test
    public void m_huntSubmenuOpensEachScreenAndReturnsToTheHunt() {
        waitForState(6);
        keys(57, -5); // 野外, 树林 (request 17)
        waitForState(17);
        tap(35, 110); // the first animal (request 8)
        waitForState(16);
        keys(-5, -6); // 开始狩猎, the submenu: 商店, 背包, 仓库
        for (int screen = 7; screen <= 9; screen++) {
            if (screen > 7) {
                key(-2);
            }
            key(-5);
            waitForState(screen);
            key(-7);
            waitForState(16);
            assertEquals(Boolean.TRUE, field(HuntScreen.getInstance(), "showingSubMenu"));
        }
    }
}
