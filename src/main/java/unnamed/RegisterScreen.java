/*
 * Runs the registration screen as a singleton scene with a fixed layout for a 240×320 screen.
 * keyPressed moves the selection, opens text entry for the four input rows, toggles the gender
 * boxes and validates and submits the form. pointerPressed maps a touch to a selection and a
 * pending key code, which pointerReleased replays through keyPressed. The images load lazily in
 * paint, and release drops them together with the singleton.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import com.main.HuntMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registration form. Selections 0..3 are the phone, nickname, password and confirm rows, and 4 is
 * the gender row. genderCursor is the cursor within the gender row (0 is the left box 男, 1 is the right
 * box 女). male and female record which box is ticked, and at most one of them is true.
 */
public final class RegisterScreen extends GameScene implements Constants {
    /**
     * Singleton handle. release sets it to null, so the next getInstance builds an empty form.
     */
    public static RegisterScreen instance;
    /**
     * Public form values. paint shows them and the -6 key validates them. null and "" are both
     * treated as empty.
     */
    public String phone;
    public String nickname;
    public String password;
    public String confirmPassword;
    private boolean male;
    private boolean female;
    private int genderCursor;
    /**
     * Loaded on paint while null and dropped by release.
     */
    private Image backImage;
    private Image checkImage;

    public RegisterScreen() {
        phone = null;
        nickname = null;
        password = null;
        confirmPassword = null;
        male = false;
        female = false;
        genderCursor = 0;
    }

    public static RegisterScreen getInstance() {
        if (instance == null) {
            instance = new RegisterScreen();
        }
        return instance;
    }

    public final void update() {
    }

    /**
     * If a load leaves an image null, the next paint tries again. A null back image is simply not
     * drawn.
     */
    public final void paint(Graphics g) {
        RegisterScreen screen = this;
        if (screen.backImage == null) {
            screen.backImage = UiUtil.loadImage("/res/back.dat");
        }
        if (screen.checkImage == null) {
            screen.checkImage = UiUtil.loadImage("/res/check.dat");
        }
        if (screen.backImage != null) {
            g.drawImage(screen.backImage, 0, 0, 20);
        }
        g.setColor(0);
        g.drawString("注册", 120, 9, 17);
        g.setColor(0);
        g.drawString("手机号", 8, 78, 20);
        g.drawString("昵称", 8, 110, 20);
        g.drawString("密码", 8, 145, 20);
        g.drawString("确认密码", 4, 180, 20);
        g.drawString("性别", 8, 216, 20);
        g.drawString("男", 120, 213, 20);
        g.drawString("女", 185, 213, 20);
        g.setColor(16777215);
        // Each input box is white, or amber when selected. The tops 73, 108, 143 and 178 step by
        // 35, which the pointer uses as 73 + 35 × row.
        if (GameState.selectedIndex == 0) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 73, 144, 23, 5, 5);
        g.setColor(16777215);
        if (GameState.selectedIndex == 1) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 108, 144, 23, 5, 5);
        g.setColor(16777215);
        if (GameState.selectedIndex == 2) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 143, 144, 23, 5, 5);
        g.setColor(16777215);
        if (GameState.selectedIndex == 3) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 178, 144, 23, 5, 5);
        g.setColor(16777215);
        // The two gender boxes are 21×21 at x 92 and 157. Only the box under genderCursor turns
        // amber, and only while row 4 is selected.
        if (GameState.selectedIndex == 4 && screen.genderCursor == 0) {
            g.setColor(255, 192, 0);
        }
        g.fillRect(92, 217, 21, 21);
        g.setColor(16777215);
        if (GameState.selectedIndex == 4 && screen.genderCursor == 1) {
            g.setColor(255, 192, 0);
        }
        g.fillRect(157, 217, 21, 21);
        g.setColor(0);
        if (screen.phone != null) {
            g.drawString(screen.phone, 87, 79, 20);
        }
        if (screen.nickname != null) {
            g.drawString(screen.nickname, 87, 114, 20);
        }
        if (screen.password != null) {
            g.drawString(screen.password, 87, 149, 20);
        }
        if (screen.confirmPassword != null) {
            g.drawString(screen.confirmPassword, 87, 184, 20);
        }
        // The check image is drawn 2 px inside the ticked box.
        if (screen.male) {
            g.drawImage(screen.checkImage, 94, 220, 20);
        }
        if (screen.female) {
            g.drawImage(screen.checkImage, 159, 220, 20);
        }
        g.setColor(0);
        UiUtil.drawSoftKeys(g, "注册", "返回");
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
            GameCanvas.alertBox.paint(g);
        }
    }

    public final void keyPressed(int keyCode) {
        RegisterScreen screen = this;
        switch (keyCode) {
            // Returns to canvas state 2, resets the selection and releases this screen.
            case -7:
                GameState.selectedIndex = 0;
                GameCanvas.instance.setState(2);
                screen.release();
                return;
            case -6:
                // Checks are made in this order: phone, nickname, both passwords non-empty,
                // passwords equal, gender chosen. The first failure shows an alert (only if
                // alertBox exists) and nothing is sent.
                if (screen.phone != null && !screen.phone.equals("")) {
                    if (screen.nickname != null && !screen.nickname.equals("")) {
                        if (screen.password == null || screen.confirmPassword == null || screen.password.equals("") || screen.confirmPassword.equals("")) {
                            if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("密码不能为空", null, "确定", null, null, 5000, Constants.FONT);
                                return;
                            }
                            return;
                        } else if (!screen.password.equals(screen.confirmPassword)) {
                            if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("二次输入的密码不相同", null, "确定", null, null, 5000, Constants.FONT);
                                return;
                            }
                            return;
                        } else if (screen.male || screen.female) {
                            // On success it shows the splash caption in canvas state 5, then sends
                            // request code 1 to the system server.
                            GameState.selectedIndex = 0;
                            HuntSplash.caption = "注册账号...";
                            GameCanvas.instance.setState(5);
                            // Gender is sent from the ticked box: "1" for 男, "2" for 女.
                            GameCanvas.instance.sendRequest(GameCanvas.instance.systemServerUrl, HuntXmlBuilder.getInstance().buildRegister(screen.phone, screen.nickname, screen.password, new StringBuffer().append(screen.male ? 1 : 2).toString()), 1, true);
                            return;
                        } else {
                            if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("未选择性别", null, "确定", null, null, 5000, Constants.FONT);
                                return;
                            }
                            return;
                        }
                    } else if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("用户名不能为空", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    } else {
                        return;
                    }
                } else if (GameCanvas.alertBox != null) {
                    GameCanvas.alertBox.show("手机号不能为空", null, "确定", null, null, 5000, Constants.FONT);
                    return;
                } else {
                    return;
                }
            case -5:
                switch (GameState.selectedIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Rows 0..3 open the controller's text box as the current display.
                        GameCanvas.instance.controller.open("", 11, 0);
                        HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                        return;
                    case 4:
                        // Toggles the box under the cursor and clears the other one, so at most
                        // one is ticked. Pressing a ticked box leaves neither ticked. Example:
                        // male true, cursor 1, fire gives female true and male false.
                        if (screen.genderCursor == 0) {
                            if (screen.male) {
                                screen.male = false;
                            } else {
                                screen.male = true;
                            }
                            screen.female = false;
                            return;
                        }
                        if (screen.female) {
                            screen.female = false;
                        } else {
                            screen.female = true;
                        }
                        screen.male = false;
                        return;
                    default:
                        return;
                }
            case -4:
                // Right (-4) and left (-3) move the gender cursor, only while row 4 is selected.
                if (GameState.selectedIndex == 4) {
                    screen.genderCursor = 1;
                    return;
                }
                return;
            case -3:
                if (GameState.selectedIndex == 4) {
                    screen.genderCursor = 0;
                    return;
                }
                return;
            case -2:
                // Down stops at the gender row (4) and up stops at the phone row (0).
                if (GameState.selectedIndex < 4) {
                    GameState.selectedIndex++;
                    return;
                }
                return;
            case -1:
                if (GameState.selectedIndex > 0) {
                    GameState.selectedIndex--;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * After this call the old object is no longer reachable through instance.
     */
    public final void release() {
        backImage = null;
        checkImage = null;
        instance = null;
        System.gc();
    }

    public final void pointerPressed(int x, int y) {
        if (x >= 84 && x <= 228) {
            for (int row = 0; row < 4; row++) {
                // Example: row = 2 covers y 143..166, the password row.
                if (y >= 73 + row * 35 && y <= 73 + row * 35 + 23) {
                    GameState.selectedIndex = row;
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                    return;
                }
            }
        }
        // Tapping a gender box selects row 4 and sets the cursor. The queued fire then toggles
        // that box on release.
        if (x >= 92 && x <= 113 && y >= 217 && y <= 238) {
            GameState.selectedIndex = 4;
            genderCursor = 0;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
            return;
        }
        if (x >= 157 && x <= 178 && y >= 217 && y <= 238) {
            GameState.selectedIndex = 4;
            genderCursor = 1;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
            return;
        }
        // A tap in the bottom strip queues -6 (submit) when x ≤ 40 or -7 (back) when x ≥ 200.
        if (y >= 295) {
            if (x <= 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -6;
                return;
            }
            if (x >= 200) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -7;
            }
        }
    }

    /**
     * Replays the recorded key code through keyPressed while the pointer is held.
     */
    public final void pointerReleased(int x, int y) {
        if (GameCanvas.pointerHeld) {
            keyPressed(GameState.pendingAction);
        }
    }

    public final void pointerDragged(int x, int y) {
    }
}
