/*
 * Plays one quick-entry account through profile edits, the camera avatar, SMS and card recharge,
 * the recharge records and a user switch. The tests run in name order because each builds on what
 * earlier ones left. a3 and a4 compare against the phone and password a1 saved, and c3 expects the
 * two orders from c1 and c2. start() sets the SMS outbox and snapshot encoding, launches, and
 * clicks through the first-login panels to the ground. The helpers read private "state" fields
 * with field() and press soft keys with key(); phoneKey instead goes through the emulator display
 * so it reaches the camera screen.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import unnamed.Bucket;
import unnamed.GameState;
import unnamed.HuntScreen2;
import unnamed.LoginScreen;
import unnamed.ProfileScreen;
import unnamed.RechargeScreen;
import unnamed.SmsStatus;

/**
 * Profile (state 13), camera avatar (LoginScreen, request 39) and recharge (state 14),
 * played in order on one quick-entry account (quick entry makes GameState.loggedIn true, which the
 * profile's phone row needs).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileAndRechargeTest extends GameDriver {

    static final String NICK = "神箭手";
    static final String PHONE = "13912345678";
    /**
     * a4 shows that a letters-and-digits password like this one saves while "abc_12" is refused.
     */
    static final String PASSWORD = "abc123";

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("profile").toFile();
        // Both properties are set before launch() so they are in place when the game starts; b1
        // clears the encodings one to make the camera unavailable and then restores it.
        System.setProperty("sms.outbox", new File(home, "sms-outbox.txt").getPath());
        System.setProperty("video.snapshot.encodings", "encoding=png");
        launch(true);
        waitForState(2);
        key(-5); // 快速进入: a new account
        waitForState(19);
        // First-login panels: lucky box, account info, help pages, task; then the ground.
        for (int i = 0; i < 20 && !(GameCanvas.state == 6 && panel() == 0); i++) {
            // Panel 1 is left with -7 and every other panel with -5; waiting for busy to clear
            // after each key keeps the next key from arriving before the server's reply.
            key(GameCanvas.state == 6 && panel() == 1 ? -7 : -5);
            waitFor("reply", new Condition() {
                public boolean holds() {
                    return !GameCanvas.busy;
                }
            });
        }
        // A message can still be up once the ground appears, so it is closed before checking the
        // panel.
        dismissAlert();
        assertEquals(0, panel());
    }

    /** Each test starts with no message on screen. */
    @Before
    public void closeMessage() {
        dismissAlert();
    }

    private static int panel() {
        return ((Integer) field(HuntScreen2.instance, "state")).intValue();
    }

    /**
     * The cast requires the screen's private state field to hold an Integer; any other type throws
     * ClassCastException.
     */
    private static int screenState(Object screen) {
        return ((Integer) field(screen, "state")).intValue();
    }

    private static void dismissAlert() {
        // -6 is pressed only while an alert shows, so no stray key reaches the screen underneath.
        if (alertText() != null) {
            key(-6);
        }
    }

    /** A key on the phone's keypad, to whatever screen is current. */
    private static void phoneKey(int code) {
        // Keys go through the emulator's display to whatever is current, such as the camera
        // LoginScreen, whereas key() targets the game canvas.
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
    }

    /** Opens the profile's edit form afresh (its fields loaded from the session). */
    private static void editForm() {
        // From the ground, menu item 7 opens the profile; from anywhere else the profile screen is
        // assumed to be showing already.
        if (GameCanvas.state == 6) {
            menu(7); // 8.个人设置
        }
        // If the form (state 1) is already open, -7 backs out first so the fields are reloaded
        // rather than keeping earlier edits.
        if (screenState(ProfileScreen.instance) == 1) {
            key(-7);
        }
        key(-5); // 修改资料
        assertEquals(1, screenState(ProfileScreen.instance));
    }

    /** Edits row 1 nickname, 2 phone, 3 password (null: leave) and saves (request 38). */
    private static void save(String nick, String phone, String password) {
        String[] values = {nick, phone, password};
        for (int row = 1; row <= 3; row++) {
            // Each -2 moves down one row, and the assertion proves the cursor sits on the row
            // about to be edited; a null value skips editing so the loaded text stays.
            key(-2);
            assertEquals(row, GameState.selectedIndex);
            if (values[row - 1] != null) {
                key(-5);
                type(values[row - 1]);
            }
        }
        // -6 submits the whole form after all three rows are visited.
        key(-6);
    }

    private static void backToGround() {
        while (GameCanvas.state != 6) {
            key(-7);
        }
    }

    @Test
    public void a1_profileSavesNicknamePhoneAndPassword() {
        editForm();
        save(NICK, PHONE, PASSWORD);
        waitForAlert("修改资料成功");
        assertEquals(NICK, GameState.nickname);
        assertEquals(NICK, HuntScreen2.instance.myPlayer.nickname);
        assertEquals(PHONE, GameState.accountName);
        assertEquals(PASSWORD, GameState.accountPassword);
        assertEquals(PHONE, Bucket.read(5)); // quick-entry account: slots 5 and 6
        assertEquals(PASSWORD, Bucket.read(6));
    }

    @Test
    public void a2_profileUnchangedIsRefused() {
        editForm();
        // Saving at once, with every field as loaded, must be refused.
        key(-6);
        waitForAlert("修改的信息没任何变化");
    }

    @Test
    public void a3_profilePhoneInUseIsRefused() {
        editForm();
        // This is the phone that ShopTrapTest logs in with, so another account already holds it,
        // and the account name must stay as a1 set it.
        save(null, "13800000002", null);
        waitForAlert("手机号码已存在");
        assertEquals(PHONE, GameState.accountName);
    }

    @Test
    public void a4_profileBadPasswordIsRefused() {
        editForm();
        save(null, null, "abc_12");
        waitForAlert("密码不合法");
        assertEquals(PASSWORD, GameState.accountPassword);
    }

    @Test
    public void b1_withoutSnapshotSupportNoCamera() {
        editForm();
        // Clearing the property just before the key makes the snapshot check fail; finally
        // restores it so b2 still has a camera even if an assertion here fails.
        System.clearProperty("video.snapshot.encodings");
        try {
            key(-5); // 修改头像
            waitForAlert("您的手机不支持拍照上传功能");
            assertSame(GameCanvas.instance, HuntMIDlet.instance.display.getCurrent());
        } finally {
            System.setProperty("video.snapshot.encodings", "encoding=png");
        }
    }

    @Test
    public void b2_avatarTakenRetakenUploadedAndShownOnTheGround() throws Exception {
        editForm();
        key(-5); // 修改头像: the camera screen
        snap();
        key(-6); // 重拍
        snap();
        // The bytes are read after the second snapshot, so the upload is checked against the
        // retaken picture.
        byte[] photo = (byte[]) field(ProfileScreen.instance, "avatarBytes");
        key(-5); // 上传头像 (request 39)
        waitForAlert("头像修改成功");
        assertTrue(Arrays.equals(photo, get("/avatar/" + GameState.userName)));
        backToGround();
        // Paints the ground into a 240x320 image and samples pixel (20,20); masking with 0xFFFFFF
        // drops alpha before comparing with the camera's fill colour.
        Image screen = Image.createImage(240, 320);
        GameCanvas.instance.paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 20, 20, 1, 1);
        assertEquals(0xD3D3D3, pixel[0] & 0xFFFFFF); // the camera's grey, not the old picture
    }

    private static void snap() {
        // The camera is a separate displayable, so the snapshot key must go through phoneKey, and
        // the preview counts as ready only once the canvas is back and idle.
        waitFor("the camera", new Condition() {
            public boolean holds() {
                return HuntMIDlet.instance.display.getCurrent() instanceof LoginScreen;
            }
        });
        phoneKey(53); // 5 takes the snapshot
        waitFor("the preview", new Condition() {
            public boolean holds() {
                return HuntMIDlet.instance.display.getCurrent() == GameCanvas.instance && !GameCanvas.busy;
            }
        });
        assertEquals(2, screenState(ProfileScreen.instance));
    }

    @Test
    public void c1_smsRechargeSendsTheChargeSms() {
        // Counts taken first let the assertions measure exactly one new order and one new SMS,
        // whatever earlier tests sent.
        int orders = server.orderCount();
        int sent = org.microemu.cldc.sms.Connection.SENT.size();
        menu(8); // 9.充 值
        assertEquals(14, GameCanvas.state);
        key(-5); // 短信充值
        key(-5); // token (42), then the charge (43) and its SMS
        waitFor("the SMS", new Condition() {
            public boolean holds() {
                return SmsStatus.smsSent;
            }
        });
        assertEquals(orders + 1, server.orderCount());
        assertEquals(sent + 1, org.microemu.cldc.sms.Connection.SENT.size());
        String sms = (String) org.microemu.cldc.sms.Connection.SENT.get(sent);
        // The SMS must be a number, a tab, then "HG" and six digits.
        assertTrue(sms, sms.matches("10660000\tHG[0-9]{6}"));
        key(-5); // back to the recharge menu
        assertEquals(0, screenState(RechargeScreen.instance));
    }

    @Test
    public void c2_cardRechargeSendsTheEncryptedOrder() {
        int orders = server.orderCount();
        // Second row, then three selections down to the amount; two fields take 17 and 18 digits,
        // and -6 submits, which must leave the screen in state 6 before the order key.
        key(-2);
        key(-5); // 充值卡充值
        key(-5); // 移动充值卡
        key(-5); // 10元
        key(-5);
        type("12345678901234567");
        key(-2);
        key(-5);
        type("123456789012345678");
        key(-6);
        assertEquals(6, screenState(RechargeScreen.instance));
        key(-5); // token (42), then the order (44)
        waitForAlert("订单提交成功");
        assertEquals(orders + 1, server.orderCount());
    }

    @Test
    public void c3_recordsListTheUnpaidOrders() {
        backToGround();
        menu(8);
        key(-2);
        key(-2);
        key(-5); // 充值记录 (request 45)
        waitFor("the records", new Condition() {
            public boolean holds() {
                return !GameCanvas.busy && RechargeScreen.instance.recordList != null
                        && field(RechargeScreen.instance.recordList, "labelArray") != null;
            }
        });
        String[] rows = (String[]) field(RechargeScreen.instance.recordList, "labelArray");
        // Two rows, newest first: the card order from c2, then the SMS order from c1.
        assertEquals(2, rows.length);
        assertTrue(rows[0], rows[0].endsWith("通过移动充值卡充值10元充值中..."));
        assertTrue(rows[1], rows[1].endsWith("通过短信充值2元充值中...")); // 0: not paid
    }

    @Test
    public void d_switchUserGoesBackToTheLoginMenu() {
        backToGround();
        menu(7);
        key(-2);
        key(-5); // 切换用户
        // Switching user clears userName; a login without it would be a different session.
        waitForState(2);
        assertNull(GameState.userName);
        // Quick entry now logs in with the saved phone and password (slots 5/6).
        key(-5);
        // The existing account goes straight to the ground (6) instead of the first-login state
        // 19, and a1's nickname proves the same account was loaded.
        waitForState(6);
        assertEquals(NICK, HuntScreen2.instance.myPlayer.nickname);
    }

    private static byte[] get(String path) throws Exception {
        // Fetches raw bytes over HTTP from the test server on this machine.
        return read(new URL("http://127.0.0.1:" + server.getPort() + path).openStream());
    }
}
