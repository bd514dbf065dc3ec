package com.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BoxReward;
import unnamed.GameState;
import unnamed.HelpScreen;
import unnamed.HuntScreen2;
import unnamed.HuntXmlBuilder;
import unnamed.LuckyBoxScreen;
import unnamed.MessageScreen;
import unnamed.TaskScreen;

/**
 * Messages, tasks, lucky box, activity prize and help. One game, three players in turn:
 * 老猎人 (a: granted prize, messages, help, task refusals), a quick-entry account (b: first-login
 * and level-up lucky boxes), then 小猎手 (c: prize form, tasks 6 and 7).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesAndTasksTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(true);
        login("13800000001");
    }

    @Test
    public void a1_grantedPrizeIsClaimedIntoTheBackpack() {
        assertEquals(8, field(HuntScreen2.getInstance(), "state"));
        assertTrue(HuntScreen2.prizeClaimed);
        key(-5);
        waitForAlert("奖品已经放入您的背包");
        key(-5);
        assertEquals(0, field(HuntScreen2.getInstance(), "state"));
    }

    @Test
    public void a2_messagesAndCatchByPrey() {
        menu(6);
        waitForState(12);
        assertEquals("小猎手成为了你的好友 ", ((String) rows().elementAt(0)).substring(0, 11));
        assertEquals(2, rows().size());
        key(-4); // tab 我的成果
        waitForState(12);
        assertEquals("[地鼠(3), 野鸡(2), 兔子(1)]", rows().toString());
        key(-7);
        waitForState(6);
    }

    @Test
    public void a3_helpBrowsesTheTreeToALeafAndBack() {
        key(-6);
        tap(40, 255); // the top of 10.游戏帮助, drawn at y 253-274 above 11.退 出
        waitForState(15);
        assertArrayEquals(new String[] {"新手入门", "狩猎", "关于"}, helpLabels());
        key(-2);
        key(-5);
        assertArrayEquals(new String[] {"武器与弹药", "野外狩猎"}, helpLabels());
        key(-5);
        assertArrayEquals(new String[] {"武器", "弹药"}, helpLabels());
        key(-5);
        assertEquals(2, field(HelpScreen.getInstance(), "mode"));
        String[] lines = (String[]) field(HelpScreen.getInstance(), "lines");
        assertTrue(lines[0].indexOf("武器") > 0);
        key(-7);
        assertEquals(1, field(HelpScreen.getInstance(), "mode"));
        assertArrayEquals(new String[] {"武器", "弹药"}, helpLabels());
        key(-7);
        key(-7);
        assertArrayEquals(new String[] {"新手入门", "狩猎", "关于"}, helpLabels());
        key(-7);
        waitForState(6);
    }

    @Test
    public void a4_acceptingATaskDoneElsewhereIsRefused() {
        openTasks();
        assertEquals(1, GameState.currentTask);
        assertFalse(GameState.taskAccepted);
        // the same session does task 1 from elsewhere
        assertEquals("1", post("/game", HuntXmlBuilder.buildAcceptTask(1)));
        post("/game", HuntXmlBuilder.buildBuyWeapon(3));
        assertTrue(post("/game", HuntXmlBuilder.buildDoTask(1)).indexOf("<Result>1</Result>") > 0);
        key(-5);
        waitForAlert("该任务已完成");
        assertEquals(6, GameCanvas.state);
        assertEquals(2, GameState.currentTask);
        assertFalse(GameState.taskAccepted);
        key(-5);
    }

    @Test
    public void a5_doingATaskNotAcceptedIsRefused() {
        GameState.taskAccepted = true; // the client still counts task 2 as accepted; the server does not
        buy(1, 0);
        waitForAlert("该任务未接受");
        assertFalse(GameState.taskAccepted);
        key(-5);
        key(-7);
        waitForState(6);
    }

    @Test
    public void b1_firstLoginOpensTheLuckyBox() {
        relogin(null);
        waitForState(19);
        assertEquals("今天第一次登录游戏", LuckyBoxScreen.getInstance().message);
        key(-4);
        key(-5);
        waitForState(19);
        assertReward(1); // 200 gold, with the gold icon
        assertEquals(1200, HuntScreen2.getInstance().myPlayer.gold);
        key(-5);
        waitForState(6);
        assertFalse(GameState.pendingLuckyBox);
        assertEquals(1, field(HuntScreen2.getInstance(), "state")); // next pending: the account panel
    }

    @Test
    public void b2_levelUpOpensTheLuckyBoxAndReturnsToTheTask() {
        key(-7); // on to the newcomer's help panel
        assertEquals(2, field(HuntScreen2.getInstance(), "state"));
        for (int page = 1; page <= 6; page++) {
            key(-5); // the help panel's last page opens task 1
        }
        waitForState(18);
        acceptTask();
        key(-5);
        buy(0, 1); // weapon 2 completes task 1: 100 exp, level 2
        waitForState(19);
        assertEquals("恭喜你升级了", LuckyBoxScreen.getInstance().message);
        assertEquals(2, HuntScreen2.getInstance().myPlayer.level);
        key(-5);
        waitForState(19);
        assertReward(3); // ammunition, with its icon
        key(-5);
        waitForState(18);
        assertEquals(100, TaskScreen.getInstance().expGained);
        key(-5);
        acceptTask(); // task 2, back to the shop
        key(-5);
        key(-7);
        waitForState(6);
    }

    @Test
    public void c1_prizeFormIsSentToTheActivityServer() {
        relogin("13800000002");
        assertEquals(8, field(HuntScreen2.getInstance(), "state"));
        assertFalse(HuntScreen2.prizeClaimed);
        key(-5);
        type("小猎手");
        key(-2);
        key(-5);
        type("12345678");
        key(-2);
        key(-5);
        type("8391");
        key(-2);
        key(-5);
        waitForState(6);
        assertTrue(HuntScreen2.prizeFormFilled);
        assertEquals(8, field(HuntScreen2.getInstance(), "state"));
        key(-5);
        assertEquals(0, field(HuntScreen2.getInstance(), "state"));
    }

    @Test
    public void c2_task6IsTheFenceAndTask7TheTrap() {
        // 小猎手 is on task 4; tasks 4 and 5 (equipped weapon and ammunition) are done elsewhere
        for (int task = 4; task <= 5; task++) {
            assertEquals("" + task, post("/game", HuntXmlBuilder.buildAcceptTask(task)));
            assertTrue(post("/game", HuntXmlBuilder.buildDoTask(task)).indexOf("<Result>1</Result>") > 0);
        }
        openTasks();
        assertEquals(6, GameState.currentTask);
        key(-5); // owns a fence: accepting completes it at once; level 4, so the lucky box first
        waitForState(19);
        key(-5);
        waitForState(19);
        key(-5);
        waitForState(18);
        assertEquals(100, TaskScreen.getInstance().expGained);
        assertEquals(Integer.parseInt(Constants.TASK_GOLD[5]), TaskScreen.getInstance().goldGained);
        key(-5);
        assertEquals(7, GameState.currentTask);
        acceptTask(); // no trap yet: only accepted
        key(-5);
        waitForState(6);
        int gold = HuntScreen2.getInstance().myPlayer.gold;
        buy(2, 0); // the trap completes task 7
        waitForState(18);
        assertEquals(100, TaskScreen.getInstance().expGained);
        assertEquals(Integer.parseInt(Constants.TASK_GOLD[6]), TaskScreen.getInstance().goldGained);
        assertEquals(gold - 100 + 300, HuntScreen2.getInstance().myPlayer.gold);
        key(-5);
        assertEquals(8, GameState.currentTask);
    }

    // ---------------------------------------------------------------- helpers

    /** The box shows one reward of the given Option, with an icon. */
    private static void assertReward(int option) {
        assertEquals(option, ((BoxReward[]) field(LuckyBoxScreen.getInstance(), "rewards"))[0].type);
        Object[] icons = (Object[]) field(LuckyBoxScreen.getInstance(), "rewardImages");
        assertEquals(1, icons.length);
        assertNotNull(icons[0]);
    }

    private static Vector rows() {
        return (Vector) field(MessageScreen.getInstance().menu.getSelectedItem(), "textItems");
    }

    private static String[] helpLabels() {
        return (String[]) field(field(HelpScreen.getInstance(), "helpPanel"), "labelArray");
    }

    /** The ground's 任务 tool. */
    private static void openTasks() {
        for (int i = 0; i < 4; i++) {
            key(-4);
        }
        key(-5);
        waitForState(18);
    }

    /**
     * 确定 on a task the client does not yet see done. The reply releases the task screen from the
     * network thread; a paint of that screen in progress then meets its icons gone, so none is
     * made until the reply is handled.
     */
    private static void acceptTask() {
        waitFor("not busy", new Condition() {
            public boolean holds() {
                return !GameCanvas.busy;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        GameCanvas.instance.keyPressed(-5);
        GameCanvas.instance.keyReleased(-5);
        while (GameCanvas.busy) {
            assertTrue("timed out accepting the task", System.currentTimeMillis() < end);
            sleep(20);
        }
        waitForAlert("接受任务成功");
    }

    /** Buys item `item` of shop tab `tab` (one of it), confirming every question. */
    private static void buy(int tab, int item) {
        menu(1);
        waitForState(7);
        for (int i = 0; i < tab; i++) {
            key(-4);
        }
        key(-2);
        for (int i = 0; i < item; i++) {
            key(-4);
        }
        key(-5);
        key(-5);
        key(-5);
    }

    /** 个人设置, then 切换账号 to the login menu, then logs in (quick entry for null). */
    private static void relogin(String phone) {
        menu(7);
        waitForState(13);
        key(-2);
        key(-5);
        waitForState(2);
        if (phone == null) {
            key(-5);
            waitForPicture();
        } else {
            login(phone);
        }
    }
}
