/*
 * Shows a login form with phone-number and password fields and two check boxes, remember password
 * and auto login, and sends the login request. init loads saved choices and credentials from
 * Bucket slots 1–4. Keys move GameState.selectedIndex over the four items; select opens a text box
 * for a field or toggles a check box, and the left soft key validates the input, saves the choices
 * back to Bucket and requests login. pointerPressed maps touches onto the same key codes, which
 * are replayed on release. Leaving by back or login drops the images and the singleton, so the
 * next visit starts from a new instance.
 */
package unnamed;

import com.main.Constants;
import com.main.GameScene;
import com.main.GameCanvas;
import com.main.HuntMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen2 extends GameScene implements Constants {

    /**
     * Cleared by release, so getInstance builds a new screen with default flags after each exit.
     */
    private static LoginScreen2 instance = null;
    private Image backImage;
    /**
     * Mirrors Bucket slot 1, where "1" means on; decides whether credentials are saved and
     * reloaded.
     */
    private boolean rememberPassword = false;
    /**
     * Mirrors Bucket slot 4, where "true" means on.
     */
    private boolean autoLogin = false;
    private Image checkImage;

    public static LoginScreen2 getInstance() {
        if (instance == null) {
            instance = new LoginScreen2();
        }
        return instance;
    }

    /**
     * Drops both images and the singleton, then asks for garbage collection; this instance should
     * not be used after the call.
     */
    private void release() {
        backImage = null;
        checkImage = null;
        instance = null;
        System.gc();
    }

    public final void init() {
        String savedRemember;
        String savedAutoLogin;

        // Slot 1 holds the remember flag, slots 2 and 3 the name and password, and slot 4 the
        // auto-login flag. No value, or any value other than "1", in slot 1 turns remembering off
        // and clears the in-memory credentials.
        savedRemember = Bucket.read(1);
        savedAutoLogin = Bucket.read(4);
        if (savedRemember != null) {
            if (savedRemember.equals("1")) {
                rememberPassword = true;
            } else {
                rememberPassword = false;
            }
        } else {
            rememberPassword = false;
        }
        if (rememberPassword) {
            GameState.accountName = Bucket.read(2);
            GameState.accountPassword = Bucket.read(3);
        } else {
            GameState.accountName = null;
            GameState.accountPassword = null;
        }
        // A missing slot 4 leaves autoLogin as it was, which is false on a freshly created
        // instance.
        if (savedAutoLogin != null) {
            if (savedAutoLogin.equals("true")) {
                autoLogin = true;
            } else {
                autoLogin = false;
            }
        }
        // Focus starts on the phone-number field.
        GameState.selectedIndex = 0;
        UiUtil.showDialog("登录", "返回", null, false);
    }

    /**
     * Loads each image on first paint only; it always returns true, so paint always goes on.
     */
    private boolean loadImages() {
        if (backImage == null) {
            backImage = UiUtil.loadImage("/res/back.dat");
        }
        if (checkImage == null) {
            checkImage = UiUtil.loadImage("/res/check.dat");
        }
        return true;
    }

    public final void update() {
    }

    /**
     * Codes follow the convention pointerPressed uses: -7 back, -6 login, -5 select, -2 down, -1
     * up.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                // 返回
                GameState.selectedIndex = 0;
                // Back goes to state 2 and releases this screen.
                GameCanvas.instance.setState(2);
                release();
                return;
            case -6:
                // 确定登录
                if (GameState.accountName == null || GameState.accountName.equals("")) {
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("手机号不能为空", null, "确定", null, null, 5000, FONT);
                    }
                    GameState.selectedIndex = 0;
                    return;
                }
                if (GameState.accountPassword == null || GameState.accountPassword.equals("")) {
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("密码不能为空", null, "确定", null, null, 5000, FONT);
                    }
                    GameState.selectedIndex = 1;
                    return;
                }
                if (GameState.accountName != null && GameState.accountPassword != null) {
                    // With remember on, flag "1" plus name and password are stored; with it off,
                    // only "0" is stored, leaving any earlier credentials in slots 2 and 3. Auto
                    // login writes "true" and the credentials on its own, so they are saved even
                    // with remember off.
                    if (rememberPassword) {
                        Bucket.write(1, "1");
                        Bucket.write(2, GameState.accountName);
                        Bucket.write(3, GameState.accountPassword);
                    } else if (!rememberPassword) {
                        Bucket.write(1, "0");
                    }
                    if (autoLogin) {
                        Bucket.write(4, "true");
                        Bucket.write(2, GameState.accountName);
                        Bucket.write(3, GameState.accountPassword);
                    } else {
                        Bucket.write(4, "false");
                    }
                    GameState.selectedIndex = 0;
                    // The splash caption is set before switching to state 5 so it shows while the
                    // login request (request 2, to the system server) is pending; the screen is
                    // then released.
                    HuntSplash.caption = "校验账号和密码...";
                    GameCanvas.instance.setState(5);
                    GameCanvas.instance.sendRequest(GameCanvas.instance.systemServerUrl, HuntXmlBuilder.getInstance().buildLogin(GameState.accountName, GameState.accountPassword), 2, true);
                    release();
                    return;
                }
                return;
            case -5:
                // 确定/点击项
                switch (GameState.selectedIndex) {
                    case 0:
                        GameCanvas.instance.controller.open("", 11, 3);
                        HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                        return;
                    case 1:
                        GameCanvas.instance.controller.open("", 11, 0);
                        HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                        return;
                    case 2:
                        rememberPassword = !rememberPassword;
                        return;
                    case 3:
                        autoLogin = !autoLogin;
                        return;
                    default:
                        return;
                }
            case -2:
                // 下箭头
                if (GameState.selectedIndex < 3) {
                    GameState.selectedIndex++;
                    return;
                }
                return;
            case -1:
                // 上箭头
                if (GameState.selectedIndex > 0) {
                    GameState.selectedIndex--;
                    return;
                }
                return;
        }
    }

    /**
     * Each of the four items is painted white (16777215 is 0xFFFFFF), or orange (255, 192, 0) when
     * focused. The fields are rounded 144×23 boxes, and the check boxes are 21×21 squares that
     * show the check image when on.
     */
    public final void paint(Graphics g) {
        Graphics g2;
        int i;

        if (loadImages()) {
            g2 = g;
            if (backImage != null) {
                g2.drawImage(backImage, 0, 0, 20);
            }
            g2.setColor(0);
            g2.drawString("登录", 120, 9, 17);
            g2.setColor(16777215);
            if (GameState.selectedIndex == 0) {
                g2.setColor(255, 192, 0);
            }
            g2.fillRoundRect(85, 99, 144, 23, 5, 5);
            g2.setColor(16777215);
            if (GameState.selectedIndex == 1) {
                g2.setColor(255, 192, 0);
            }
            g2.fillRoundRect(85, 147, 144, 23, 5, 5);
            g2.setColor(16777215);
            if (GameState.selectedIndex == 2) {
                g2.setColor(255, 192, 0);
            }
            g2.fillRect(85, 195, 21, 21);
            if (rememberPassword) {
                g2.drawImage(checkImage, 87, 198, 20);
            }
            g2.setColor(16777215);
            if (GameState.selectedIndex == 3) {
                g2.setColor(255, 192, 0);
            }
            g2.fillRect(85, 243, 21, 21);
            if (autoLogin) {
                g2.drawImage(checkImage, 87, 246, 20);
            }
            g2.setColor(0);
            g2.drawString("手机号", 8, 102, 20);
            g2.drawString("密码", 8, 150, 20);
            g2.drawString("记住密码", 115, 198, 20);
            g2.drawString("自动登录", 115, 246, 20);
            g2.setColor(0, 128, 176);
            g2.setColor(0);
            if (GameState.accountName != null) {
                g2.drawString(GameState.accountName, 88, 105, 20);
            }
            if (GameState.accountPassword != null) {
                // The password is masked as one asterisk per character, 10 pixels apart from x 88;
                // a 4-character password draws at 88, 98, 108 and 118.
                i = 0;
                while (i < GameState.accountPassword.length()) {
                    g2.drawString("*", (i * 10) + 88, 153, 20);
                    i++;
                }
            }
            g2.setColor(0);
            UiUtil.drawSoftKeys(g, "确定", "返回");
            if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
                GameCanvas.alertBox.paint(g);
            }
        }
    }

    /**
     * Hit boxes follow the painted items but are a few pixels larger; a tap focuses the item and
     * queues select (-5), so release opens the text box or toggles the box. The bottom strip at y
     * 295 or more queues login (-6) on the left and back (-7) on the right.
     */
    public final void pointerPressed(int pos_x, int pos_y) {
        if (pos_x >= 85 && pos_x <= 229 && pos_y >= 99 && pos_y <= 122) {
            GameState.selectedIndex = 0;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
            return;
        }
        if (pos_x >= 85 && pos_x <= 229 && pos_y >= 147 && pos_y <= 170) {
            GameState.selectedIndex = 1;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
            return;
        }
        if (pos_x >= 85 && pos_x <= 108 && pos_y >= 195 && pos_y <= 218) {
            GameState.selectedIndex = 2;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
            return;
        }
        if (pos_x >= 85 && pos_x <= 108 && pos_y >= 243 && pos_y <= 266) {
            GameState.selectedIndex = 3;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
            return;
        }
        if (pos_y >= 295) {
            if (pos_x <= 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -6;
                return;
            }
            if (pos_x >= 200) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -7;
            }
        }
    }

    /**
     * Drags are ignored; nothing on this screen scrolls.
     */
    public final void pointerDragged(int pos_x, int pos_y) {
    }

    /**
     * Replays whatever code the press queued; with no drag handling, any release after a
     * recognised press fires it.
     */
    public final void pointerReleased(int pos_x, int pos_y) {
        if (GameCanvas.pointerHeld) {
            keyPressed(GameState.pendingAction);
        }
    }
}
