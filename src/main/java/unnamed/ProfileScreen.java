/*
 * Runs the player's profile screen as a singleton scene with three states: a menu, an edit form,
 * and an avatar view with an upload button. paint and keyPressed each branch on state.
 * pointerPressed only records a selection and a key code in GameState, and pointerReleased replays
 * that code through keyPressed, so touch and keys share one path. loadAvatar fills the form from
 * GameState and HuntScreen2's player. Form edits go out through GameCanvas.sendRequest with code
 * 38 and avatar uploads with code 39.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import com.main.HuntMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProfileScreen extends GameScene implements Constants {
    /**
     * Singleton handle filled by getInstance. It is set to null when the menu is left with -7 and
     * by resetState, so the next getInstance builds a fresh screen.
     */
    public static ProfileScreen instance;
    /**
     * Set by keyPressed, loadAvatar and setState. A value outside 0..2 paints only the alert box
     * and ignores every key.
     */
    private int state; // 0=菜单 1=修改资料 2=改头像
    /**
     * Image shown in state 2, set through setAvatarImage. While it is null, state 2 draws nothing
     * of its own and the upload button cannot be hit.
     */
    private Image avatarImage;
    /**
     * Bytes sent by the -5 key in state 2. While this is null, that key does nothing.
     */
    private byte[] avatarBytes;
    /**
     * Pending head image from setHeadImage. It is shown only after commitHeadImage.
     */
    private Image headImage;
    /**
     * Form values copied from GameState by loadAvatar. They are drawn in state 1, sent by its -6
     * key, and set to null when the form is left with -7.
     */
    public String nickname;
    public String phone;
    public String password;
    private int margin;
    /**
     * Recomputed on every state-1 paint as topBarHeight + 10. pointerPressed hit-tests against the
     * last painted value.
     */
    private int avatarY;
    /**
     * Measured from displayImage in loadAvatar. When no image is found they keep their previous
     * values (0 at first), which moves the avatar button left and the rows up.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * Width of the phone label, measured on each state-1 paint. It is the x offset used for all
     * three input boxes.
     */
    private int labelWidth;
    private Image displayImage;
    /**
     * Height of the avatar button, the input boxes and their pointer hit areas.
     */
    private int rowHeight;
    private String[] labels;
    /**
     * Offset of the upload button below the top bar in state 2.
     */
    private int uploadY;

    public ProfileScreen() {
        avatarImage = null;
        avatarBytes = null;
        headImage = null;
        nickname = null;
        phone = null;
        password = null;
        margin = 10;
        displayImage = null;
        rowHeight = 26;
        labels = new String[]{"昵  称", "手机号", "密  码"};
        uploadY = 180;
    }

    /**
     * Every call, not only the first, also calls UiUtil.showDialog with the 确定/返回 labels, even
     * when the existing screen is returned.
     */
    public static ProfileScreen getInstance() {
        if (instance == null) {
            instance = new ProfileScreen();
        }
        UiUtil.showDialog("确定", "返回", null, false);
        return instance;
    }

    /**
     * Stores the value without checking its range.
     */
    public final void setState(int newState) {
        state = newState;
    }

    public final void setAvatarImage(Image img) {
        avatarImage = img;
    }

    public final void setAvatarBytes(byte[] data) {
        avatarBytes = data;
    }

    public final void setHeadImage(Image img) {
        headImage = img;
    }

    /**
     * Call after setHeadImage. It shows the pending image in the form and passes it to
     * HuntScreen2's avatarImage. imageWidth and imageHeight are not re-measured, so the layout
     * keeps the sizes taken in loadAvatar.
     */
    public final void commitHeadImage() {
        displayImage = headImage;
        HuntScreen2.getInstance().avatarImage = headImage;
    }

    public final void update() {
    }

    /**
     * Draws the current state, then the alert box last whenever it is visible, so alerts appear on
     * top in every state.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0: {
                Graphics gr = g;
                UiUtil.drawTopBar(g, "个人设置");
                String[] lines = UiUtil.wrapText(Constants.FONT, "您可以修改个人资料,上传头像,切换用户", 200);
                for (int i = 0; i < lines.length; i++) {
                    // Lines are 22 px apart, starting at GameState.topBarHeight + 10, which serves
                    // as the top of the content area.
                    gr.drawString(lines[i], 10, GameState.topBarHeight + 10 + (i * 22), 20);
                }
                // Two menu buttons, 100×22 at x 70. The selected one is filled with white text and
                // the other is outlined. Their rectangles match the state-0 hit boxes in
                // pointerPressed.
                gr.setColor(0, 164, 254);
                if (GameState.selectedIndex == 0) {
                    gr.fillRoundRect(70, 120, 100, 22, 5, 5);
                    gr.setColor(255, 255, 255);
                } else {
                    gr.drawRoundRect(70, 120, 100, 22, 5, 5);
                }
                // Anchor 17 is HCENTER|TOP, so the text is centred at x 120, the button's midpoint
                // (70 + 100 / 2).
                gr.drawString("修改资料", 120, 122, 17);
                gr.setColor(0, 164, 254);
                if (GameState.selectedIndex == 1) {
                    gr.fillRoundRect(70, 160, 100, 22, 5, 5);
                    gr.setColor(255, 255, 255);
                } else {
                    gr.drawRoundRect(70, 160, 100, 22, 5, 5);
                }
                gr.drawString("切换用户", 120, 162, 17);
                if (UiUtil.dialog != null) {
                    UiUtil.dialog.paint(g);
                }
                break;
            }
            // Selection 0 is the avatar button, and selections 1..3 are the nickname, phone and
            // password rows.
            case 1: {
                ProfileScreen screen = this;
                Graphics gr = g;
                int selected = GameState.selectedIndex;
                UiUtil.drawTopBar(g, "修改资料");
                avatarY = GameState.topBarHeight + 10;
                if (screen.displayImage != null) {
                    gr.drawImage(screen.displayImage, screen.margin, screen.avatarY, 20);
                }
                if (selected == 0) {
                    gr.setColor(0, 164, 254);
                    // The button sits 10 px to the right of the avatar image, so its x depends on
                    // imageWidth from loadAvatar.
                    gr.fillRoundRect(screen.margin + screen.imageWidth + 10, screen.avatarY, 100, screen.rowHeight, 5, 5);
                    gr.setColor(255, 255, 255);
                    gr.drawString("修改头像", screen.margin + screen.imageWidth + 12, screen.avatarY + 2, 20);
                } else {
                    gr.setColor(0, 164, 254);
                    gr.drawRoundRect(screen.margin + screen.imageWidth + 10, screen.avatarY, 100, screen.rowHeight, 5, 5);
                    gr.drawString("修改头像", screen.margin + screen.imageWidth + 12, screen.avatarY + 2, 20);
                }
                screen.labelWidth = Constants.FONT.stringWidth(screen.labels[1]);
                for (int row = 0; row < screen.labels.length; row++) {
                    gr.setColor(0, 0, 0);
                    // Row r starts at avatarY + imageHeight + 20 + 40r. Example: topBarHeight 30
                    // and a 48 px image give avatarY 40 and rows at 108, 148 and 188. Text sits 2
                    // px below each row top.
                    gr.drawString(screen.labels[row], screen.margin, screen.avatarY + screen.imageHeight + 20 + (row * 40), 20);
                    gr.setColor(0, 164, 254);
                    gr.drawRoundRect(screen.margin + screen.labelWidth + 10, screen.avatarY + screen.imageHeight + 20 + (row * 40), 160, screen.rowHeight, 5, 5);
                    // The values are drawn at fixed offsets 22, 62 and 102, which are each row top
                    // + 2 for rows 0..2.
                    if (screen.nickname != null) {
                        gr.drawString(screen.nickname, screen.margin + screen.labelWidth + 12, screen.avatarY + screen.imageHeight + 22, 20);
                    }
                    if (screen.phone != null) {
                        gr.drawString(screen.phone, screen.margin + screen.labelWidth + 12, screen.avatarY + screen.imageHeight + 62, 20);
                    }
                    if (screen.password != null) {
                        gr.drawString(screen.password, screen.margin + screen.labelWidth + 12, screen.avatarY + screen.imageHeight + 102, 20);
                    }
                }
                // Repaints the selected row filled, with its value in white. selected - 1 maps a
                // selection to its row. Example: selected 3 gives row 2, which is drawn 80 px
                // lower than row 0.
                switch (selected) {
                    case 1:
                        gr.setColor(0, 164, 254);
                        gr.fillRoundRect(screen.margin + screen.labelWidth + 10, screen.avatarY + screen.imageHeight + 20 + (40 * (selected - 1)), 160, screen.rowHeight, 5, 5);
                        gr.setColor(255, 255, 255);
                        if (screen.nickname != null) {
                            gr.drawString(screen.nickname, screen.margin + screen.labelWidth + 12, screen.avatarY + screen.imageHeight + 22 + (40 * (selected - 1)), 20);
                            break;
                        }
                        break;
                    case 2:
                        // The phone row is highlighted only when logged in, matching the
                        // navigation that skips it otherwise.
                        if (GameState.loggedIn) {
                            gr.setColor(0, 164, 254);
                            gr.fillRoundRect(screen.margin + screen.labelWidth + 10, screen.avatarY + screen.imageHeight + 20 + (40 * (selected - 1)), 160, screen.rowHeight, 5, 5);
                            gr.setColor(255, 255, 255);
                            if (screen.phone != null) {
                                gr.drawString(screen.phone, screen.margin + screen.labelWidth + 12, screen.avatarY + screen.imageHeight + 22 + (40 * (selected - 1)), 20);
                                break;
                            }
                        }
                        break;
                    case 3:
                        gr.setColor(0, 164, 254);
                        gr.fillRoundRect(screen.margin + screen.labelWidth + 10, screen.avatarY + screen.imageHeight + 20 + (40 * (selected - 1)), 160, screen.rowHeight, 5, 5);
                        gr.setColor(255, 255, 255);
                        if (screen.password != null) {
                            gr.drawString(screen.password, screen.margin + screen.labelWidth + 12, screen.avatarY + screen.imageHeight + 22 + (40 * (selected - 1)), 20);
                            break;
                        }
                        break;
                }
                // When logged out, the phone row is redrawn with a grey outline. Both the keys and
                // the pointer skip that row in this case.
                if (!GameState.loggedIn) {
                    gr.setColor(120, 120, 120);
                    gr.drawRoundRect(screen.margin + screen.labelWidth + 10, screen.avatarY + screen.imageHeight + 20 + 40, 160, screen.rowHeight, 5, 5);
                    if (screen.phone != null) {
                        gr.drawString(screen.phone, screen.margin + screen.labelWidth + 12, screen.avatarY + screen.imageHeight + 22 + 40, 20);
                    }
                }
                if (UiUtil.dialog != null) {
                    UiUtil.dialog.paint(g);
                }
                break;
            }
            // While avatarImage is null, this state draws nothing, not even the top bar.
            case 2: {
                ProfileScreen screen = this;
                Graphics gr = g;
                if (screen.avatarImage != null) {
                    UiUtil.drawTopBar(g, "修改头像");
                    if (screen.avatarImage != null) {
                        gr.drawImage(screen.avatarImage, 120, GameState.topBarHeight + 15, 17);
                    }
                    gr.setColor(0, 164, 254);
                    // The upload button is 100×26 at y uploadY + topBarHeight + 30. pointerPressed
                    // hit-tests the same span, 30..56 below uploadY + topBarHeight.
                    gr.fillRoundRect(70, screen.uploadY + GameState.topBarHeight + 30, 100, 26, 5, 5);
                    gr.setColor(255, 255, 255);
                    gr.drawString("上传头像", 120, screen.uploadY + GameState.topBarHeight + 32, 17);
                    gr.setColor(0, 164, 254);
                    // The soft-key labels are placed for a 240×320 screen. 重拍 on the left matches
                    // -6 and 返回 on the right matches -7, and pointerPressed maps taps in its y ≥
                    // 295 strip to those codes.
                    gr.drawString("重拍", 5, 320 - Constants.FONT.getHeight() - 2, 20);
                    gr.drawString("返回", 240 - Constants.FONT.stringWidth("返回") - 5, 320 - Constants.FONT.getHeight() - 2, 20);
                }
                break;
            }
            default:
                break;
        }
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
            GameCanvas.alertBox.paint(g);
        }
    }

    /**
     * Treats -6 and -7 as the left and right soft keys, -5 as fire, and -1 and -2 as up and down.
     * pointerReleased also feeds recorded codes in here.
     */
    public final void keyPressed(int keyCode) {
        ProfileScreen screen = this;
        switch (state) {
            case 0:
                switch (keyCode) {
                    // Leaves to canvas state 6 after HuntScreen2.chooseNextScreen. It drops the
                    // images, the labels and the singleton so this object can be collected. labels
                    // stays null afterwards, so a fresh screen from getInstance is needed to paint
                    // state 1 again.
                    case -7:
                        GameState.selectedIndex = 0;
                        HuntScreen2.getInstance().chooseNextScreen();
                        GameCanvas.instance.setState(6);
                        ProfileScreen current = screen;
                        screen.headImage = null;
                        current.avatarImage = null;
                        current.avatarBytes = null;
                        instance = null;
                        current.labels = null;
                        System.gc();
                        return;
                    case -6:
                    case -5:
                        // Selection 0 fills and opens the edit form. Selection 1 switches user:
                        // resetState clears the session and canvas state 2 takes over.
                        if (GameState.selectedIndex == 0) {
                            screen.loadAvatar();
                            return;
                        } else if (GameState.selectedIndex == 1) {
                            screen.resetState();
                            GameCanvas.instance.setState(2);
                            return;
                        } else {
                            return;
                        }
                    case -2:
                        GameState.selectedIndex = 1;
                        return;
                    case -1:
                        GameState.selectedIndex = 0;
                        return;
                    default:
                        return;
                }
            case 1:
                switch (keyCode) {
                    // Discards the loaded values and returns to the menu with the first button
                    // selected.
                    case -7:
                        screen.displayImage = null;
                        screen.nickname = null;
                        screen.phone = null;
                        screen.password = null;
                        GameState.selectedIndex = 0;
                        screen.state = 0;
                        return;
                    case -6:
                        // Sends the form to the game server with request code 38, marking the
                        // canvas busy first. The phone value is passed in both of the first two
                        // positions.
                        GameCanvas.busy = true;
                        GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildSetMember(screen.phone, screen.phone, screen.nickname, null, null, screen.password, null, null), 38, true);
                        return;
                    case -5:
                        switch (GameState.selectedIndex) {
                            case 0:
                                // On the avatar button, the display switches to a new LoginScreen
                                // only when the platform reports a video.snapshot.encodings
                                // property. Otherwise it shows an alert that photo upload is not
                                // supported.
                                screen.state = 1;
                                if (System.getProperty("video.snapshot.encodings") != null) {
                                    GameCanvas.busy = true;
                                    HuntMIDlet.instance.display.setCurrent(new LoginScreen(GameCanvas.instance));
                                    return;
                                }
                                GameCanvas.alertBox.show("您的手机不支持拍照上传功能", null, "确定", null, null, 5000, Constants.FONT);
                                return;
                            case 1:
                            case 2:
                            case 3:
                                // Opens the controller's text box for the selected row and makes
                                // it the current display.
                                GameCanvas.instance.controller.open("", 11, 0);
                                HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                                return;
                            default:
                                return;
                        }
                    case -2:
                        // When logged out, down from row 1 jumps to 3 and skips the phone row.
                        // Example: 0→1→3, then it stays at 3.
                        if (!GameState.loggedIn) {
                            if (GameState.selectedIndex == 1) {
                                GameState.selectedIndex = 3;
                                return;
                            } else if (GameState.selectedIndex < 3) {
                                GameState.selectedIndex++;
                                return;
                            } else {
                                return;
                            }
                        } else if (GameState.selectedIndex < 3) {
                            GameState.selectedIndex++;
                            return;
                        } else {
                            return;
                        }
                    case -1:
                        // Mirrors the down key: when logged out, up from 3 goes to 1, and
                        // selection never goes below 0.
                        if (!GameState.loggedIn) {
                            if (GameState.selectedIndex == 3) {
                                GameState.selectedIndex = 1;
                                return;
                            } else if (GameState.selectedIndex > 0) {
                                GameState.selectedIndex--;
                                return;
                            } else {
                                return;
                            }
                        } else if (GameState.selectedIndex > 0) {
                            GameState.selectedIndex--;
                            return;
                        } else {
                            return;
                        }
                    default:
                        return;
                }
            case 2:
                switch (keyCode) {
                    // Back returns to the form. -6 re-shoots through a new LoginScreen. Fire
                    // uploads avatarBytes with code 39 and a 180-second timeout.
                    case -7:
                        screen.state = 1;
                        return;
                    case -6:
                        GameCanvas.busy = true;
                        HuntMIDlet.instance.display.setCurrent(new LoginScreen(GameCanvas.instance));
                        return;
                    case -5:
                        if (screen.avatarBytes != null) {
                            GameCanvas.busy = true;
                            GameCanvas.setTimeoutSeconds(180);
                            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildAvatar(screen.avatarBytes), 39, true);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Picks the image to show in this order: the player's own avatar, then the male head for
     * gender 0 or 1, then the female head for gender 2. Any other gender leaves displayImage null.
     * It then copies the credentials from GameState, resets the selection and enters state 1.
     */
    public final void loadAvatar() {
        GameState.selectedIndex = 0;
        displayImage = null;
        if (HuntScreen2.getInstance().myPlayer.avatar != null) {
            displayImage = HuntScreen2.getInstance().myPlayer.avatar;
        } else if (HuntScreen2.getInstance().myPlayer.gender == 1 || HuntScreen2.getInstance().myPlayer.gender == 0) {
            displayImage = HuntScreen2.getInstance().headManImage;
        } else if (HuntScreen2.getInstance().myPlayer.gender == 2) {
            displayImage = HuntScreen2.getInstance().headWomanImage;
        }
        if (displayImage != null) {
            imageHeight = displayImage.getHeight();
            imageWidth = displayImage.getWidth();
        }
        nickname = GameState.nickname;
        phone = GameState.accountName;
        password = GameState.accountPassword;
        state = 1;
    }

    /**
     * Clears the login and session fields in GameState and sets pendingAction to -100, a code that
     * no branch of keyPressed here handles. It also drops the singletons of the game's other
     * screens and of this screen, so each one is rebuilt on its next getInstance.
     */
    public final void resetState() {
        GameState.exitAlertTime = 0;
        GameState.userName = null;
        GameState.password = null;
        GameState.accountName = null;
        GameState.accountPassword = null;
        GameState.nickname = null;
        GameState.pendingAction = -100;
        GameState.loggedIn = false;
        GameState.friendUid = null;
        GameState.selectedIndex = 0;
        GameState.returnState = 0;
        GameState.paused = false;
        GameState.animationTick = 0;
        GameState.currentTask = 0;
        GameState.taskAccepted = false;
        GameState.allTasksDone = false;
        GameState.permitToggleSent = false;
        GameState.permitAddFriend = false;
        GameState.selectedItemId = 0;
        GameState.selectedHouseId = 0;
        GameState.selectedSubId = 0;
        GameState.pendingLuckyBox = false;
        GameState.activityId = 0;
        if (HuntScreen2.instance != null) {
            HuntScreen2.instance = null;
        }
        if (HuntMenuScreen.instance != null) {
            HuntMenuScreen.instance = null;
        }
        if (HuntScreen.instance != null) {
            HuntScreen.instance = null;
        }
        if (ShopScreen2.instance != null) {
            ShopScreen2.instance = null;
        }
        if (WeaponShop.instance != null) {
            WeaponShop.instance = null;
        }
        if (ShopScreen.instance != null) {
            ShopScreen.instance = null;
        }
        if (FriendRankScreen.instance != null) {
            FriendRankScreen.instance = null;
        }
        if (FriendInviteScreen.instance != null) {
            FriendInviteScreen.instance = null;
        }
        if (MessageScreen.instance != null) {
            MessageScreen.instance = null;
        }
        if (instance != null) {
            instance = null;
        }
        if (RechargeScreen.instance != null) {
            RechargeScreen.instance = null;
        }
        if (HelpScreen.instance != null) {
            HelpScreen.instance = null;
        }
        if (TaskScreen.instance != null) {
            TaskScreen.instance = null;
        }
    }

    /**
     * Only records the target. The action runs on release, when pointerReleased passes
     * pendingAction to keyPressed.
     */
    public final void pointerPressed(int x, int y) {
        ProfileScreen screen = this;
        int px = x;
        int py = y;
        switch (state) {
            case 0:
                // The hit boxes match the painted buttons: x 70..170, y 120..142 and y 160..182.
                if (px >= 70 && px <= 170 && py >= 120 && py <= 142) {
                    GameState.selectedIndex = 0;
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                    break;
                } else if (px >= 70 && px <= 170 && py >= 160 && py <= 182) {
                    GameState.selectedIndex = 1;
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                    break;
                }
                break;
            case 1:
                // Both the avatar button and the row hits require x to be within the avatar
                // button's horizontal span, margin + imageWidth + 10 plus 100.
                if (px >= screen.margin + screen.imageWidth + 10 && px <= screen.margin + screen.imageWidth + 10 + 100) {
                    if (py >= screen.avatarY && py <= screen.avatarY + screen.rowHeight) {
                        GameState.selectedIndex = 0;
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                        break;
                    } else {
                        for (int j = 0; j < screen.labels.length; j++) {
                            // Row j selects index j + 1, following the paint order; the phone row
                            // is skipped when not logged in, as the keys skip it. The return skips
                            // the bottom-strip check.
                            if ((GameState.loggedIn || j != 1) && py >= screen.avatarY + screen.imageHeight + 20 + (j * 40) && py <= screen.avatarY + screen.imageHeight + 20 + (j * 40) + screen.rowHeight) {
                                GameState.selectedIndex = j + 1;
                                GameCanvas.pointerHeld = true;
                                GameState.pendingAction = -5;
                                return;
                            }
                        }
                        break;
                    }
                }
                break;
            case 2:
                // Can be hit only while avatarImage is set, matching what paint shows.
                if (screen.avatarImage != null && px >= 70 && px <= 170 && py >= screen.uploadY + GameState.topBarHeight + 30 && py <= screen.uploadY + GameState.topBarHeight + 56) {
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                    break;
                }
                break;
            default:
                break;
        }
        // The bottom strip is checked after any state hit that ends with break. A tap with x ≤ 40
        // queues -6 and a tap with x ≥ 200 queues -7.
        if (py >= 295) {
            if (px <= 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -6;
                return;
            }
            if (px >= 200) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -7;
            }
        }
    }

    /**
     * Replays the key code recorded by pointerPressed, only while GameCanvas.pointerHeld is set.
     */
    public final void pointerReleased(int x, int y) {
        if (GameCanvas.pointerHeld) {
            keyPressed(GameState.pendingAction);
        }
    }

    public final void pointerDragged(int x, int y) {
    }
}
