package com.main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.*;
import org.junit.runners.MethodSorters;

import unnamed.*;

/**
 * The own hunting ground of 老猎人 (Uid 10001; pens 野鸡 3 harvestable and 狐狸 9 taming),
 * hunting there and in the wild, harvest, upgrade and the ground's exit. The tests share one
 * game and run in name order: the hunts use pen 3 until the kill takes it, then pen 9 is
 * harvested, then the wild is hunted, then the ground is upgraded, then the exit ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OwnGroundTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(true);
        login("13800000001");
        key(-5); // the pending prize panel: 领奖 (request 52)
        waitForAlert("奖品已经放入您的背包");
        key(-5);
    }

    @Test
    public void a_groundShowsThePlayerHisPensAndTheToolbar() {
        HuntScreen2 farm = HuntScreen2.getInstance();
        shows("老猎人", "120/500", "|5|", "|1|", "8000", "|12|", "狩猎(快捷键:1)");
        waitFor("the avatar (46)", () -> farm.avatarImage != null);
        key(-4);
        shows("收获(快捷键:3)");
        TimerState[] pens = farm.myPlayer.animals;
        assertEquals(2, pens.length);
        assertTrue(pens[0].index == 3 && pens[0].active && pens[1].index == 9 && pens[1].startTime > 5 * 3600);
        key(-1); // the free cursor
        tapPen(9);
        shows("5小时5"); // 狐狸's taming time under the cursor
    }

    @Test
    public void b_huntAimsHitsMissesAndIsGivenUp() {
        refresh(); // the ground slides back to its start
        startHunt(3);
        shows("时间:", "粗制箭(剩余 50 支)");
        Prey prey = preys()[0];
        int x = prey.x;
        waitFor("the prey moving", () -> prey.x != x);
        waitFor("the prey far left", () -> prey.x + 20 < 70);
        for (int i = 0; i < 3; i++) {
            press(-4); // aim 6: the arrow flies to the right
        }
        press(-5);
        waitForArrow();
        assertEquals(100, prey.hitPoints);
        assertEquals(49, GameState.selectedSubId);
        while (prey.hitPoints == 100 && num("screenState") == 2) {
            shootAt(3);
        }
        assertEquals(100 - GameConfig2.bowUpgradeCosts[1] - GameConfig2.arrowPowers[0], prey.hitPoints);
        int fired = 50 - GameState.selectedSubId;
        key(-7);
        waitForAlert("确定要放弃打猎吗?");
        key(-7); // 取消: the hunt goes on
        assertEquals(2, num("screenState"));
        key(-7);
        waitForAlert("确定要放弃打猎吗?");
        key(-5); // 确定: the closing key gives up
        waitForResult();
        shows("好家伙居然让它逃跑了");
        assertEquals(50 - fired, stock("ammo", 1));
        leaveHunt(6);
        assertEquals(2, HuntScreen2.getInstance().myPlayer.animals.length);
    }

    @Test
    public void c_huntEndsWhenItsTimerRunsOut() {
        startHunt(3);
        long end = System.currentTimeMillis() + 15000;
        while (num("screenState") == 2 && System.currentTimeMillis() < end) {
            frame(); // the timer counts down in paint
        }
        waitForResult();
        assertEquals(0, num("timeLeft"));
        shows("好家伙居然让它逃跑了");
        leaveHunt(6);
    }

    @Test
    public void d_huntSubmenuReportsTheAmmoUsedThenOpensTheShop() {
        startHunt(3);
        int before = stock("ammo", 1);
        shootAt(3);
        key(-6);
        shows("商店", "背包", "仓库");
        key(-5);
        waitForState(7);
        assertEquals(before - 1, stock("ammo", 1));
        assertEquals(before - 1, GameState.selectedSubId);
        key(-7);
        waitForState(16);
        keys(-7, -7, -5); // the submenu closed, then 放弃 confirmed
        waitForResult();
        leaveHunt(6);
        assertEquals(before - 1, stock("ammo", 1)); // not reported twice
    }

    @Test
    public void e_killingThePreyEndsTheHuntStoresItAndALevelUpOpensTheLuckyBox() throws Exception {
        setField(player(), "exp", 499); // 1 short of level 6
        startHunt(3);
        while (num("screenState") == 2 && !GameCanvas.busy) {
            shootAt(3);
        }
        waitForState(19);
        assertEquals("恭喜你升级了", LuckyBoxScreen.getInstance().message);
        openLuckyBox();
        waitForState(16);
        shows("获得:野鸡 * 1");
        assertEquals(3, stock("tamed", 3));
        assertEquals(6, HuntScreen2.getInstance().myPlayer.level);
        leaveHunt(6);
        assertEquals(9, HuntScreen2.getInstance().myPlayer.animals[0].index); // pen 3 is gone
        assertEquals(1, HuntScreen2.getInstance().myPlayer.animals.length);
    }

    @Test
    public void f_harvestIsRefusedTooEarlyThenTakesTheTamedAnimalToStorage() {
        showsTamedTotal(); // the tamed list read (request 27) before the harvest adds to it
        key(51);
        tapPen(9);
        waitForAlert("未到收获时间");
        key(-5);
        server.advanceTime(6 * 3600);
        refresh();
        key(51);
        tapPen(9);
        waitForAlert("收获成功");
        key(-5);
        assertEquals(0, HuntScreen2.getInstance().myPlayer.animals.length);
        assertEquals(1, stock("tamed", 9));
        showsTamedTotal();
    }

    @Test
    public void g_theWildRefusesATooHighRegionThenHuntsInTheWoods() {
        keys(57, -4, -4, -5); // 野外, 仙山
        waitForAlert("您的等级不够,进入仙山需要10级");
        keys(-5, -3, -3, -5); // 树林 (request 17)
        waitForState(17);
        tap(35, 110); // 地鼠 (request 8)
        waitForState(16);
        assertEquals(1, num("forestId"));
        assertEquals(3, preys().length);
        key(-5);
        int wild = stock("wild", 1);
        while (num("screenState") == 2 && !GameCanvas.busy) {
            shootAt(1);
        }
        waitForResult();
        shows("获得:地鼠 * 1");
        assertEquals(wild + 1, stock("wild", 1));
        leaveHunt(17);
        key(-7);
        waitForState(6);
    }

    @Test
    public void h_upgradeShowsItsCostsAndLevelsAndRaisesTheGround() {
        HuntScreen2 farm = HuntScreen2.getInstance();
        int gold = farm.myPlayer.gold;
        key(55);
        shows("4 --> 6", "3 --> 4", "升级需要人物等级：3", "升级需要金币：1000");
        key(-6); // the left soft key: 升级, once, though level 6 would pass the next upgrade too
        waitForAlert("升级成功");
        key(-5);
        refresh(); // answered after any second request 16
        assertEquals(2, farm.myPlayer.groundLevel);
        assertEquals(gold - 1000, farm.myPlayer.gold);
        assertEquals(2, num(player(), "ground"));
    }

    @Test
    public void i_upgradeIsRefusedForGoldAndForLevelByTheGroundAndByTheServer() throws Exception {
        upgrade("升级成功"); // 2 -> 3: level 6, 3000 gold
        upgrade("您的金钱不够,升级猎场需要6000金币"); // 3 -> 4
        setField(player(), "gold", 20000);
        refresh();
        upgrade("您的人物等级不够,升级猎场需要10级");
        setField(player(), "level", 10);
        refresh();
        setField(player(), "level", 9); // changed on the server since the refresh
        upgrade("等级不足");
        assertEquals(3, HuntScreen2.getInstance().myPlayer.groundLevel);
        assertEquals(3, num(player(), "ground"));
    }

    @Test
    public void j_upgradeAtTheTopGroundShowsTheTopAndSendsNothing() throws Exception {
        setField(player(), "ground", 6);
        refresh();
        key(55);
        shows("16", "您的猎场已经是最高等级");
        key(-7);
        upgrade("您的猎场已经是最高等级了");
        assertEquals(6, num(player(), "ground"));
    }

    @Test
    public void z_theMenusExitConfirmEndsTheMidlet() throws Exception {
        keys(-6, -1, -5); // 菜单, up wraps to 11.退 出
        waitForAlert("确定要退出游戏吗");
        keys(-4, -5); // 取消
        Field destroyed = declaredField(MIDlet.class, "destroyed"); // MicroEmulator's record of notifyDestroyed
        assertFalse(destroyed.getBoolean(HuntMIDlet.instance));
        keys(-6, -1, -5);
        waitForAlert("确定要退出游戏吗");
        key(-5); // 确定
        assertTrue(destroyed.getBoolean(HuntMIDlet.instance));
    }

    // ---------------------------------------------------------------- helpers

    /** A key pressed and released at once, without waiting or painting. */
    static void press(int code) {
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
    }

    /** Key 0: the ground reloaded (request 4). */
    static void refresh() {
        keys(48);
        waitForState(6);
    }

    /** Taps a pen, first holding left to slide the ground until the pen is on screen. */
    static void tapPen(int id) {
        if (num(HuntScreen2.getInstance(), "slideX") - 120 + Constants.ANIMAL_X[id - 1] < 0) {
            GameCanvas.instance.keyPressed(-3);
            waitFor("the ground slid", () -> num(HuntScreen2.getInstance(), "slideX") == 120);
            GameCanvas.instance.keyReleased(-3);
        }
        tap(num(HuntScreen2.getInstance(), "slideX") - 100 + Constants.ANIMAL_X[id - 1], Constants.ANIMAL_Y[id - 1] + 20);
    }

    /** Opens the upgrade panel, presses 升级, closes the alert that answers and the panel. */
    static void upgrade(String alert) {
        keys(55, -5);
        waitForAlert(alert);
        key(-5);
        if (num(HuntScreen2.getInstance(), "state") == 3) {
            key(-7);
        }
    }

    /** 仓库, tab 驯养后猎物: shows the total value of the tamed prey that the stand-in holds. */
    static void showsTamedTotal() {
        ShopTest.open(3);
        key(-4);
        waitForState(9);
        int[] tamed = (int[]) field(player(), "tamed");
        int total = 0;
        for (int id = 1; id < tamed.length; id++) {
            total += tamed[id] * GameTables.prices[id - 1];
        }
        shows("总价值: " + total);
        key(-7);
        waitForState(6);
    }

    /** 狩猎 on a pen, then 开始狩猎. */
    static void startHunt(int pen) {
        keys(49);
        tapPen(pen);
        waitForState(16);
        key(-5);
        assertEquals(2, num("screenState"));
    }

    /** Picks a box (request 51), waits for its reward and takes it (领取). */
    static void openLuckyBox() {
        key(-5);
        waitFor("the reward", () -> num(LuckyBoxScreen.getInstance(), "state") == 2);
        key(-5);
    }

    static void waitForResult() {
        waitFor("the result", () -> num("screenState") == 3 && !GameCanvas.busy);
    }

    /** 确定 on the result, back to the ground (6) or the forest map (17). */
    static void leaveHunt(int state) {
        key(-5);
        waitForState(state);
    }

    /** Waits until an arrow aimed now would hit the living prey of that id, then fires it. */
    static void shootAt(int animalId) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && num("screenState") == 2) {
            for (Prey p : preys()) {
                for (int aim = 0; aim < 7 && p.dataIndex + 1 == animalId && p.hitPoints > 0; aim++) {
                    if (hits(p, aim)) {
                        while (num("aimIndex") != aim) {
                            press(num("aimIndex") < aim ? -4 : -3);
                        }
                        press(-5);
                        waitForArrow();
                        return;
                    }
                }
            }
            sleep(10);
        }
    }

    /** Waits for the arrow's flight to end, painting nothing: a second painter could count a hit twice. */
    static void waitForArrow() {
        for (int i = 0; i < 500 && (Boolean) field(HuntScreen.getInstance(), "shooting"); i++) {
            sleep(10);
        }
    }

    /** Whether an arrow fired now with this aim meets the prey, step by step as HuntScreen paints. */
    static boolean hits(Prey p, int aim) {
        int a = GameState.selectedHouseId - 1;
        int[] side = { GameConfig2.arrowLevelRequirements[a], GameConfig2.arrowRanges[a], GameConfig2.arrowWeights[a], 0 };
        int vx = aim <= 3 ? side[aim] : -side[6 - aim], vy = GameConfig2.arrowSpeeds[a];
        int w = p.image.getWidth() / 3, h = p.image.getHeight();
        for (int k = 1; k < 16; k++) {
            int px = p.x + p.stepX * k, py = p.y + p.stepY * k;
            int sx = 120 - vx * (k - 1) + vx / 3, sy = 270 - vy * (k - 1) + vy / 3;
            if (sx >= px + 4 && sx <= px + w - 4 && sy >= py && sy <= py + h) {
                return true;
            }
        }
        return false;
    }

    static Prey[] preys() { return (Prey[]) field(HuntScreen.getInstance(), "preys"); }
    static int num(String name) { return num(HuntScreen.getInstance(), name); }
    static int num(Object o, String name) { return ((Integer) field(o, name)).intValue(); }

    /** The stand-in's record of 老猎人, and his count of one id in its table ammo, wild or tamed. */
    static Object player() { return ((Map<?, ?>) field(server, "players")).get(10001); }
    static int stock(String table, int id) { return ((int[]) field(player(), table))[id]; }
    static void setField(Object o, String name, int value) throws Exception { declaredField(o.getClass(), name).setInt(o, value); }

    /** A field declared by class c, made accessible (for a superclass's field, or to set one). */
    static Field declaredField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Paints one frame and checks that it drew each text ('|' marks where a drawn text ends). */
    static void shows(String... texts) {
        Text g = new Text();
        synchronized (GameDriver.class) {
            GameCanvas.instance.paint(g);
        }
        for (String t : texts) {
            assertTrue(t + " in " + g.text, g.text.indexOf(t) >= 0);
        }
    }

    /** A Graphics that keeps the texts drawn on it and draws nothing (only the calls the screens make). */
    static final class Text extends Graphics {
        final StringBuffer text = new StringBuffer("|");
        public void drawString(String s, int x, int y, int a) { text.append(s).append('|'); }
        public void drawImage(Image i, int x, int y, int a) { }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { }
        public void drawLine(int a, int b, int c, int d) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { }
        public void setClip(int x, int y, int w, int h) { }
        public int getClipX() { return 0; }
        public int getClipY() { return 0; }
        public int getClipWidth() { return 240; }
        public int getClipHeight() { return 320; }
        public void setColor(int c) { }
        public void setColor(int r, int g, int b) { }
        public int getColor() { return 0; }
        public void setFont(Font f) { }
    }
}
