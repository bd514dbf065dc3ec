package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import unnamed.FriendInviteScreen;
import unnamed.FriendRankScreen;
import unnamed.GameState;
import unnamed.HuntScreen;
import unnamed.HuntScreen2;
import unnamed.TimerState;

/**
 * Friends: the ranking (state 10), a friend's ground, and adding and inviting friends
 * (state 11), played as 小猎手 (13800000002, level 3) against the stand-ins. The tests run in name
 * order on one game: the a tests on 老猎人's ground, the others each from a ground.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest extends GameDriver {

    static final String INVITE_SMS = "手机也能免费玩打猎,我的好友就差你.游戏官方下载地址为:http://127.0.0.1:";

    @BeforeClass
    public static void start() {
        System.setProperty("sms.outbox", "target/sms-outbox.txt");
        launch(true);
        login("13800000002");
        keys(-2, -2, -2, -4, -5); // the seeded prize form: 以后再说
    }

    /** Back on a ground from wherever the test before ended. */
    @Before
    public void backOnAGround() {
        for (int i = 0; i < 5 && (alertText() != null || GameCanvas.state != 6); i++) {
            key(alertText() != null ? -5 : -7);
        }
    }

    // ---------------------------------------------------------------- a friend's ground

    @Test
    public void a1_visitShowsTheFriendsGroundAndPicture() {
        visitFirstFriend();
        final HuntScreen2 h = HuntScreen2.getInstance();
        assertEquals("10001", GameState.friendUid);
        assertEquals("老猎人", h.friendPlayer.nickname);
        assertEquals(2, h.friendPlayer.animals.length);
        waitFor("the friend's picture (request 47)", () -> h.friendPlayer.avatar != null
                && h.friendPlayer.avatar != h.headManImage && h.friendPlayer.avatar != h.headWomanImage);
    }

    @Test
    public void a2_breakTheTrap() {
        int gold = HuntScreen2.getInstance().myPlayer.gold;
        act(57, 9); // 9: 破坏
        confirm("确定要破坏好友猎场里的陷阱吗", "成功破坏好友猎场陷阱,您消耗了100金币");
        assertEquals(gold - 100, HuntScreen2.getInstance().myPlayer.gold);
    }

    @Test
    public void a3_poachHuntsAndReportsTheResult() {
        act(49, 3); // 1: 狩猎 the 野鸡, ready and past its safe time
        waitForState(16);
        keys(-5, -7); // start, give up
        waitForAlert("确定要放弃打猎吗");
        key(-5);
        waitFor("the hunt's result (request 9)",
                () -> !GameCanvas.busy && ((Integer) field(HuntScreen.getInstance(), "screenState")).intValue() == 3);
        key(-5);
        waitForState(6);
        assertFalse(HuntScreen2.getInstance().inOwnFarm);
    }

    @Test
    public void a4_helpShortensTheTaming() {
        long before = pen(9).startTime;
        act(51, 9); // 3: 帮助 the 狐狸, being tamed
        confirm("帮助可以将猎物驯养时间减少两个小时", "成功帮助好友驯养猎物,驯养时间减少两小时");
        assertTrue(pen(9).startTime <= before - 7000);
    }

    @Test
    public void a5_teaseLengthensTheTaming() {
        long before = pen(9).startTime;
        act(55, 9); // 7: 捉弄
        confirm("捉弄可以将猎物驯养时间增加两个小时", "成功捉弄好友驯养猎物,驯养时间增加两小时");
        assertTrue(pen(9).startTime >= before + 7000);
    }

    @Test
    public void a6_backToTheOwnGround() {
        menu(0, 6); // 我的猎场
        assertTrue(HuntScreen2.getInstance().inOwnFarm);
    }

    @Test
    public void b1_aFenceTooHighRefusesThePoach() {
        // 老猎人 raises his fence to level 4, above 小猎手's level 3 (6600 of his 8000 gold)
        String[] old = player(loginElsewhere("13800000001", "123456"));
        for (int id = 1; id <= 4; id++) {
            assertTrue(send(old, "Shop", "BuyFence", "<FenceId>" + id + "</FenceId>").contains("<FenceId>" + id));
        }
        visitFirstFriend();
        act(49, 3);
        waitForAlert("您的等级不足以翻越好友家的围栏");
        assertEquals(6, GameCanvas.state);
    }

    // ---------------------------------------------------------------- the ranking

    @Test
    public void c1_rankedByExperienceAndByGold() {
        menu(4, 10); // 好友列表
        assertEquals("10001 10002 10003", ids()); // levels 5, 3, 1
        keys(-1, -4, -5); // up to the tabs, 金钱排行
        waitForState(10);
        assertEquals("2", FriendRankScreen.getInstance().rankType);
        assertEquals("10002 10001 10003", ids()); // gold 2900, 1400, 1000
    }

    @Test
    public void c2_aFriendWithoutAGroundIsInvitedToOpenOne() {
        menu(4, 10); // 好友列表
        keys(-2, -2); // 新猎手, listed with Is_reg 0
        assertFalse(FriendRankScreen.getInstance().items[2].visible);
        key(-5);
        confirm("您的好友现在还未开通猎场,现在邀请TA开通吗?", "发送邀请成功");
        dismiss();
        key(-5); // again: refused
        confirm("现在邀请TA开通吗?", "您已向该好友发送邀请了");
    }

    @Test
    public void c3_deleteAFriend() {
        menu(4, 10); // 好友列表
        keys(-2, -2, -6); // 删除 新猎手
        confirm("你确定要删除新猎手吗?", "删除成功");
        waitFor("the list again (request 32)", () -> !GameCanvas.busy && ids().equals("10002 10001"));
    }

    @Test
    public void c4_pagedAndRefreshed() {
        menu(4, 10); // 好友列表
        final FriendRankScreen s = FriendRankScreen.getInstance();
        assertEquals(2, s.list.getTotalCount());
        for (int i = 0; i < 40; i++) { // 40 new players add 小猎手 by his number
            send(newPlayer(), "Friend", "Add", "<Type>2</Type><Param>13800000002</Param>");
        }
        tap(200, 37); // the refresh tab
        waitFor("the refreshed list", () -> !GameCanvas.busy && s.list.getTotalCount() == 42);
        assertEquals(40, s.items.length);
        pageOn(s);
        assertEquals(42 - s.list.getBlockStart(), s.items.length);
        tap(200, 37);
        waitFor("the first block again", () -> !GameCanvas.busy && s.list.getBlockStart() == 0 && s.items.length == 40);
        pageOn(s);
        keys(-6, -5); // a deletion there also brings the list again from its start
        waitFor("the list again", () -> !GameCanvas.busy && s.list.getTotalCount() == 41 && s.list.getBlockStart() == 0);
    }

    // ---------------------------------------------------------------- adding and inviting

    @Test
    public void d1_aContactOfThePhoneBookIsInvitedBySms() {
        openInvite(0); // 邀请好友: the phone book
        assertEquals("[张伟, 李娜, 王芳, 刘洋]", field(FriendInviteScreen.getInstance(), "contacts").toString());
        keys(-2, -2, -5); // 李娜
        waitForAlert("确定要发送邀请吗");
        key(-5);
        waitFor("the SMS", () -> sent("+8613987654321\t" + INVITE_SMS));
        key(-7); // back to the screen's menu
        assertEquals(11, GameCanvas.state);
        assertEquals(0, FriendInviteScreen.getInstance().getState());
    }

    @Test
    public void d2_thePhoneBookIsReadBackFromItsRecordStore() {
        System.setProperty("contacts.file", "no-such-phone-book.txt"); // the phone book is gone
        openInvite(0);
        System.clearProperty("contacts.file");
        assertEquals("[13912345678, 13987654321, 13955501234, 13900112233]",
                field(FriendInviteScreen.getInstance(), "friendPhones").toString());
    }

    @Test
    public void d3_aTypedNumberIsInvitedBySmsUnlessAFriend() {
        openInvite(0);
        key(-5); // the number box
        type("13811112222");
        waitFor("the SMS", () -> sent("+8613811112222\t" + INVITE_SMS));
        int count = Connection.SENT.size();
        key(-5);
        type("13800000001");
        waitForAlert("该用户已经是您的好友");
        assertEquals(count, Connection.SENT.size());
    }

    @Test
    public void d4_addAFriendByNumber() {
        String[] someone = newPlayer();
        openInvite(1); // 添加好友
        key(-5);
        type(someone[1]);
        key(-5); // 确定
        waitForAlert("成功添加" + someone[3] + "为您的好友");
    }

    @Test
    public void d5_randomAddNeedsTheSwitch() {
        String[] open = newPlayer();
        assertEquals("1", send(open, "Member", "Set", "<PermitAddFr>1</PermitAddFr>"));
        openInvite(1);
        keys(-2, -2, -2, -5); // 随机加好友
        waitForAlert("请打开”允许任何人添加我为好友“开关再试");
        dismiss();
        keys(-1, -5); // 允许任何人添加我为好友
        waitFor("the switch (request 38)", () -> !GameCanvas.busy && GameState.permitAddFriend);
        keys(-2, -5);
        waitForAlert("成功添加" + open[3] + "为您的好友");
    }

    @Test
    public void d6_addSomeoneYouMayKnow() {
        String[] open = newPlayer();
        send(open, "Member", "Set", "<PermitAddFr>1</PermitAddFr>");
        openInvite(2); // 可能认识的人 (request 41)
        assertEquals(open[0], FriendInviteScreen.getInstance().invitees[0]);
        key(-5);
        confirm("确定要发送邀请吗", "成功添加" + open[3] + "为您的好友");
    }

    // ---------------------------------------------------------------- helpers

    /** Says 确定 to the question and waits for the answer. */
    static void confirm(String question, String answer) {
        waitForAlert(question);
        key(-5);
        waitForAlert(answer);
    }

    /** Closes the message alert, if it has not closed itself. */
    static void dismiss() {
        if (alertText() != null) {
            key(-5);
        }
    }

    /** Chooses an item of the ground's menu and waits for the state it opens. */
    static void menu(int item, int state) {
        menu(item);
        waitForState(state);
    }

    /** Visits the first in the friend list: 老猎人 by experience. */
    static void visitFirstFriend() {
        menu(4, 10);
        key(-5);
        waitFor("the friend's ground", () -> GameCanvas.state == 6 && !GameCanvas.busy && !HuntScreen2.getInstance().inOwnFarm);
    }

    /** Pages the friend list on until its next block has come (request 32 from IndexStart). */
    static void pageOn(FriendRankScreen s) {
        key(-2); // into the list, if the tabs have the focus
        for (int i = 0; i < 10 && s.list.getBlockStart() == 0; i++) {
            key(-4);
        }
        assertTrue(s.list.getBlockStart() > 0);
    }

    /** Opens the add-friends screen (state 11) and one of its rows. */
    static void openInvite(int row) {
        menu(5, 11);
        IntStream.range(0, row).forEach(i -> key(-2));
        key(-5);
        waitForState(11);
    }

    static String ids() {
        return Arrays.stream(FriendRankScreen.getInstance().items).map(f -> "" + f.id).collect(Collectors.joining(" "));
    }

    static TimerState pen(int animal) {
        return Arrays.stream(HuntScreen2.getInstance().friendPlayer.animals).filter(p -> p.index == animal).findFirst().get();
    }

    /** Whether the phone has sent this SMS (number, TAB, the start of the text). */
    static boolean sent(String start) {
        synchronized (Connection.SENT) {
            return Connection.SENT.stream().anyMatch(line -> line.startsWith(start));
        }
    }

    static int intField(String name) {
        return (Integer) field(HuntScreen2.getInstance(), name);
    }

    /** Takes a tool of the friend's ground by its number key and uses it on the animal's pen. */
    static void act(int tool, int animal) {
        key(tool);
        // the arrow keys move the cursor while held: one frame a press
        for (int n = 0; n < 300 && intField("hoverAnimalIndex") != animal; n++) {
            Image arrow = (Image) field(HuntScreen2.getInstance(), "arrowImage");
            int x = 240 + intField("offsetX") - intField("slideX") + arrow.getWidth() / 4;
            int y = 160 + intField("offsetY") + arrow.getHeight() / 2;
            int dx = Constants.ANIMAL_X[animal - 1] + 20 - x, dy = Constants.ANIMAL_Y[animal - 1] + 20 - y;
            int code = Math.abs(dy) > 12 ? (dy > 0 ? -2 : -1) : (dx > 0 ? -4 : -3);
            GameCanvas.instance.keyPressed(code);
            frame();
            GameCanvas.instance.keyReleased(code);
            frame();
        }
        assertEquals(animal, intField("hoverAnimalIndex"));
        key(-5);
    }

    static String send(String[] player, String controller, String action, String children) {
        return post("/game", "<Hunt Controller=\"" + controller + "\" Action=\"" + action + "\" Uid=\"" + player[0]
                + "\" Code=\"" + player[2] + "\">" + children + "</Hunt>");
    }

    /** A new player by quick entry. */
    static String[] newPlayer() {
        return player(post("/system", "<Hunt Controller=\"System\" Action=\"Entry\"></Hunt>"));
    }

    /** {Uid, Account, Code, UserName} of a login or quick-entry reply. */
    static String[] player(String reply) {
        return reply.replaceAll("<Uid>(.*)</Uid><Account>(.*)</Account><UserName>(.*)</UserName><Code>(.*)</Code>.*",
                "$1 $2 $4 $3").split(" ");
    }
}
