package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Bucket;
import unnamed.GameState;
import unnamed.HuntScreen2;
import unnamed.RegisterScreen;

/**
 * Login and account. One game runs through the tests in name order: it starts with
 * 自动登录 stored, and each job that reaches the ground returns to the login menu the way the
 * game does, by being logged in elsewhere (reply 203).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(true);
        // A previous run stored 自动登录 for 13800000001 (the splash waits 2 s before request 0).
        Bucket.write(2, "13800000001");
        Bucket.write(3, "123456");
        Bucket.write(4, "true");
    }

    @Test
    public void a1_autoLoginAtStartLogsInWithTheStoredAccount() {
        waitFor("own ground", () -> GameCanvas.state == 6 && !GameCanvas.busy);
        assertEquals("10001", GameState.userName);
        assertEquals("老猎人", HuntScreen2.getInstance().myPlayer.nickname);
    }

    @Test
    public void a2_loggedInElsewhereShowsTheAlertThenTheLoginMenu() {
        loginElsewhere("13800000001", "123456");
        key(-5); // 领奖 on the prize panel: request 52 with the old session
        waitForAlert("您的账号在另一地点登录,您被迫下线");
        long shown = System.currentTimeMillis();
        assertEquals(6, GameCanvas.state);
        waitForMenu();
        assertTrue(System.currentTimeMillis() - shown > 4500);
        assertNull(GameState.userName);
    }

    @Test
    public void b1_wrongPasswordStaysOnTheLoginForm() {
        openLoginForm();
        typeInto(0, "13800000001");
        typeInto(1, "654321");
        key(-6);
        waitFor("the refusal on the form", () -> GameCanvas.state == 3 && !GameCanvas.busy
                && "手机号或密码不正确".equals(alertText()));
    }

    @Test
    public void b2_emptyPhoneIsRefused() {
        backToMenu(); // the next form starts empty (nothing remembered)
        openLoginForm();
        typeInto(1, "123456");
        key(-6);
        waitForAlert("手机号不能为空");
        assertEquals(3, GameCanvas.state);
        backToMenu();
    }

    @Test
    public void b3_loginKeepsTheTickedChoicesAndOpensTheGround() {
        openLoginForm();
        typeInto(0, "13800000001");
        typeInto(1, "123456");
        select(2);
        key(-5); // tick 记住密码
        select(3);
        key(-5); // untick 自动登录 (ticked from the stored slot 4)
        key(-6);
        waitFor("own ground", () -> GameCanvas.state == 6 && !GameCanvas.busy);
        assertEquals("10001", GameState.userName);
        assertEquals("1", Bucket.read(1));
        assertEquals("13800000001", Bucket.read(2));
        assertEquals("123456", Bucket.read(3));
        assertEquals("false", Bucket.read(4));
        kick("13800000001", "123456");
    }

    @Test
    public void b4_rememberedAccountFillsTheLoginForm() {
        openLoginForm();
        assertEquals("13800000001", GameState.accountName);
        assertEquals("123456", GameState.accountPassword);
        backToMenu();
    }

    @Test
    public void c1_phoneAlreadyRegisteredReturnsToThePhoneRow() {
        waitForMenu();
        key(-2);
        key(-2);
        key(-5);
        waitForState(4);
        typeInto(0, "13800000002");
        typeInto(1, "新猎人");
        typeInto(2, "abc123");
        typeInto(3, "abc123");
        key(-2);
        key(-4);
        key(-5); // tick 女
        key(-3); // the cursor back on 男 leaves 女 ticked
        key(-6);
        waitForAlert("手机号码已注册");
        waitForState(4); // the reply shows the alert before it returns to the form
        assertEquals(0, GameState.selectedIndex);
    }

    @Test
    public void c2_registerOpensTheNewPlayersGround() {
        waitFor("the alert to close", () -> alertText() == null);
        typeInto(0, "13912345678");
        key(-6);
        waitFor("lucky box of the first login", () -> GameCanvas.state == 19 && !GameCanvas.busy);
        assertEquals("新猎人", HuntScreen2.getInstance().myPlayer.nickname);
        assertEquals(2, HuntScreen2.getInstance().myPlayer.gender);
        assertNull(RegisterScreen.instance);
        String uid = GameState.userName;
        assertTrue(loginElsewhere("13912345678", "abc123").startsWith("<Uid>" + uid + "</Uid>"));
        kickedOnNextRequest();
    }

    @Test
    public void d1_quickEnterMakesAndStoresANewAccount() {
        assertNull(Bucket.read(5));
        waitForMenu();
        key(-5);
        waitFor("lucky box of the first login", () -> GameCanvas.state == 19 && !GameCanvas.busy);
        String uid = GameState.userName;
        assertNotNull(uid);
        assertEquals(Bucket.read(5), GameState.accountName);
        assertTrue(loginElsewhere(Bucket.read(5), Bucket.read(6)).startsWith("<Uid>" + uid + "</Uid>"));
        kickedOnNextRequest();
        quickUid = uid;
    }

    static String quickUid;

    @Test
    public void d2_quickEnterLogsInWithTheStoredAccount() {
        waitForMenu();
        key(-5);
        waitFor("own ground", () -> (GameCanvas.state == 19 || GameCanvas.state == 6) && !GameCanvas.busy);
        assertEquals(quickUid, GameState.userName);
        kick(Bucket.read(5), Bucket.read(6));
    }

    @Test
    public void z_exitFromTheLoginMenuEndsTheMidlet() throws Exception {
        waitForMenu();
        key(-7);
        Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(HuntMIDlet.instance));
    }

    static void openLoginForm() {
        waitForMenu();
        key(-2);
        key(-5);
        waitForState(3);
    }

    /** Selects a form row, opens its text box and confirms the text, as the user would. */
    static void typeInto(int row, String text) {
        select(row);
        key(-5);
        type(text);
    }

    static void select(int row) {
        while (GameState.selectedIndex < row) {
            key(-2);
        }
        while (GameState.selectedIndex > row) {
            key(-1);
        }
    }

    /** Logs the account in from another place, then lets the game's next request meet 203. */
    static void kick(String phone, String password) {
        loginElsewhere(phone, password);
        kickedOnNextRequest();
    }

    /** Select on the prize panel (request 52) or the lucky box (request 51) meets 203. */
    static void kickedOnNextRequest() {
        key(-5);
        waitForAlert("被迫下线");
        waitForMenu();
    }

    /** 返回 (-7) closes a visible alert first, then leaves the form. */
    static void backToMenu() {
        while (GameCanvas.state != 2) {
            key(-7);
        }
        waitForMenu();
    }

    /** The login menu with the alert gone (it may outlast the 5 s by a few frames). */
    static void waitForMenu() {
        waitFor("login menu", () -> GameCanvas.state == 2 && !GameCanvas.busy && alertText() == null);
    }
}
