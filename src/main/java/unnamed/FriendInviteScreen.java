/*
 * Runs a singleton scene with four states: a menu list (0), a number box above a phone list filled
 * by a background thread (1), a four-control panel driven by GameState.selectedIndex (2), and a
 * list with a command loader (3). The paint, keyPressed, pointer handlers, handleCommand and
 * onSelect methods all branch on the same state field, and menu rows and confirm keys move between
 * states. Pointer presses store a key code in GameState.pendingAction, and pointerReleased replays
 * it through keyPressed, so touch and keys share one path. Requests set GameCanvas.busy before
 * GameCanvas.instance.sendRequest. Key -7 in state 0 drops the forms and the instance, so the next
 * getInstance builds a fresh scene.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import com.main.HuntMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 好友邀请界面
public final class FriendInviteScreen extends GameScene implements Constants {
    /**
     * Set back to null by handleCommand on key -7 in state 0, which makes the next getInstance
     * call build a new scene with state 0 and a new menu.
     */
    public static FriendInviteScreen instance = null;
    /**
     * Holds 0 to 3 and picks the branch in every painting and input method. It starts at 0, rows
     * 0, 1 and 2 of the menu set it to 1, 2 and 3, and key -7 in states 1, 2 and 3 returns it to
     * 0.
     */
    private int state;
    private ItemListControl menuForm;
    /**
     * Built anew each time state 3 is entered from the menu. Its selected index is also the index
     * into invitees when onSelect sends a request.
     */
    public ItemListControl friendsForm;
    /**
     * Recreated on every entry to state 1 and set to null when key -7 leaves that state. Several
     * state 1 handlers call it without a null check, so it must exist while state is 1.
     */
    ItemListControl phoneListForm;
    /**
     * Shown in the state 2 number box and sent with the type-2 add request. This class only clears
     * it, on key -7 in state 2.
     */
    public static String phoneNumber;
    /**
     * Shown in the state 1 number box when not null. Otherwise a placeholder string is drawn. This
     * class never assigns it.
     */
    public static String phoneNumberText;
    private Image checkImage;
    private Image uncheckImage;
    Vector contacts;
    /**
     * Its size decides whether focus may move into the phone list and which message state 1
     * paints. onSelect reads its entries as Strings at phoneListForm's selected index, so its
     * order must match the list rows.
     */
    Vector friendPhones;
    /**
     * Opened on the first entry to state 1 and kept afterwards, so later entries reuse the same
     * store.
     */
    RecordStorage phoneRms;
    /**
     * Set only by sendRequest. It is separate from GameState.selectedIndex, which drives the state
     * 2 controls.
     */
    public int selectedIndex;
    /**
     * Read in state 3 at friendsForm's selected index. Null or empty makes a confirm key show an
     * alert instead of the confirm dialog.
     */
    public String[] invitees;
    /**
     * True while the number box has focus, and then the phone list cursor is hidden. It starts
     * true, so the first key in state 1 acts on the box.
     */
    boolean numberBoxFocused;

    /**
     * Only the menu form is built here. The other forms are created in handleCommand when their
     * state is entered, and the images load on first paint of state 2.
     */
    protected FriendInviteScreen() {
        this.state = 0;
        this.contacts = new Vector();
        this.friendPhones = new Vector();
        this.numberBoxFocused = true;
        // The order of these rows is the row index that handleCommand maps to states 1, 2 and 3.
        this.menuForm = new ItemListControl(0, 27, 240, 293, null, null, null, 1, Constants.FONT, new String[] { "\u9080\u8BF7\u597D\u53CB", "\u6DFB\u52A0\u597D\u53CB", "\u53EF\u80FD\u8BA4\u8BC6\u7684\u4EBA" }, null, null);
        this.menuForm.setFooterTexts("\u786E\u5B9A", "\u8FD4\u56DE", null, GameCanvas.softKeyHandler);
        this.menuForm.initialize();
    }

    /**
     * Creates the scene on the first call, or after handleCommand cleared instance, and returns
     * the same object until then.
     */
    public static FriendInviteScreen getInstance() {
        if (FriendInviteScreen.instance == null) {
            FriendInviteScreen.instance = new FriendInviteScreen();
        }
        return FriendInviteScreen.instance;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Draws the common top bar, then the current state's content, and last the global alert box
     * when visible, so the alert always overlays the state's drawing.
     */
    public final void paint(final Graphics graphics) {
        UiUtil.drawTopBar(graphics, "\u6DFB\u52A0\u597D\u53CB");
        switch (this.state) {
        case 0: {
            if (this.menuForm != null) {
                this.menuForm.drawControl(graphics);
                break;
            }
            break;
        }
        case 1: {
            // Draws a second top bar with its own title over the one drawn for every state.
            UiUtil.drawTopBar(graphics, "\u624B\u673A\u597D\u53CB\u5217\u8868");
            graphics.setColor(0, 0, 0);
            graphics.drawString("\u624B\u673A\u53F7:", 2, 25, 20);
            // The box outline is red while numberBoxFocused is true and blue otherwise, matching
            // where key -5 or -6 will act.
            if (!this.numberBoxFocused) {
                graphics.setColor(0, 153, 255);
            }
            else {
                graphics.setColor(255, 0, 0);
            }
            graphics.drawRect(68, 25, 163, 24);
            graphics.setColor(120, 120, 120);
            if (FriendInviteScreen.phoneNumberText != null) {
                graphics.drawString(FriendInviteScreen.phoneNumberText, 70, 27, 20);
            }
            else {
                graphics.drawString("\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801", 70, 27, 20);
            }
            graphics.setColor(110, 110, 110);
            // While busy, the list is drawn if it exists. The loading text is shown only when no
            // phones have arrived yet.
            if (GameCanvas.busy) {
                if (this.phoneListForm != null) {
                    this.phoneListForm.drawControl(graphics);
                }
                else if (this.friendPhones == null || this.friendPhones.size() == 0) {
                    graphics.drawString("\u6B63\u5728\u52A0\u8F7D\u6570\u636E...", 120, 160, 17);
                }
            }
            else if (this.friendPhones == null || this.friendPhones.size() == 0) {
                graphics.setColor(110, 110, 110);
                graphics.drawString("\u4F60\u7684\u7535\u8BDD\u672C\u6CA1\u6709\u597D\u53CB", 120, 160, 17);
                if (UiUtil.dialog != null) {
                    UiUtil.dialog.paint(graphics);
                }
            }
            else if (this.phoneListForm != null) {
                this.phoneListForm.drawControl(graphics);
            }
            break;
        }
        case 2: {
            // Both images load lazily on the first paint of state 2. They stay cached until key -7
            // in state 0 sets them back to null.
            if (this.checkImage == null) {
                this.checkImage = UiUtil.loadImage("/res/check.dat");
            }
            if (this.uncheckImage == null) {
                this.uncheckImage = UiUtil.loadImage("/res/uncheck.dat");
            }
            UiUtil.drawTopBar(graphics, "\u6DFB\u52A0\u597D\u53CB");
            graphics.setColor(0, 0, 0);
            graphics.drawString("\u624B\u673A\u53F7:", 2, 37, 20);
            graphics.setColor(0, 153, 255);
            // GameState.selectedIndex runs 0 to 3 and picks the highlighted control: 0 gives the
            // number box a red outline, 1 the confirm button, 2 the checkbox and 3 the lower
            // button. A highlighted button is filled blue with white text.
            if (GameState.selectedIndex == 0) {
                graphics.setColor(255, 0, 0);
            }
            graphics.drawRoundRect(68, 33, 163, 25, 3, 3);
            graphics.setColor(120, 120, 120);
            if (FriendInviteScreen.phoneNumber != null) {
                graphics.drawString(FriendInviteScreen.phoneNumber, 70, 35, 20);
            }
            else {
                graphics.drawString("\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801", 70, 35, 20);
            }
            if (GameState.selectedIndex == 1) {
                graphics.setColor(0, 153, 255);
                graphics.fillRoundRect(68, 75, 104, 22, 5, 5);
            }
            else {
                graphics.setColor(0, 153, 255);
                graphics.drawRoundRect(68, 75, 104, 22, 5, 5);
            }
            graphics.setColor(0, 153, 255);
            if (GameState.selectedIndex == 1) {
                graphics.setColor(255, 255, 255);
            }
            graphics.drawString("\u786E  \u5B9A", 120, 76, 17);
            // With the checkbox highlighted, the uncheck image is drawn on the filled square, and
            // otherwise the check image. Both are drawn only while GameState.permitAddFriend is
            // true, so the box stays empty while it is false.
            if (GameState.selectedIndex == 2) {
                graphics.setColor(0, 153, 255);
                graphics.fillRoundRect(10, 110, 23, 23, 5, 5);
                if (GameState.permitAddFriend) {
                    graphics.drawImage(this.uncheckImage, 13, 115, 20);
                }
            }
            else {
                graphics.setColor(0, 153, 255);
                graphics.drawRoundRect(10, 110, 23, 23, 5, 5);
                if (GameState.permitAddFriend) {
                    graphics.drawImage(this.checkImage, 13, 115, 20);
                }
            }
            graphics.setColor(0, 0, 0);
            graphics.drawString("\u5141\u8BB8\u4EFB\u4F55\u4EBA\u52A0\u6211\u4E3A\u597D\u53CB", 35, 113, 20);
            // GameState.permitAddFriendTotal is concatenated between two fixed strings to form the
            // count line under the checkbox.
            graphics.drawString("\u5DF2\u6709" + GameState.permitAddFriendTotal + "\u4EBA\u6253\u5F00\u6B64\u5F00\u5173", 35, 135, 20);
            if (GameState.selectedIndex == 3) {
                graphics.setColor(0, 153, 255);
                graphics.fillRoundRect(68, 172, 104, 22, 5, 5);
            }
            else {
                graphics.setColor(0, 153, 255);
                graphics.drawRoundRect(68, 172, 104, 22, 5, 5);
            }
            graphics.setColor(0, 153, 255);
            if (GameState.selectedIndex == 3) {
                graphics.setColor(255, 255, 255);
            }
            graphics.drawString("\u968F\u673A\u52A0\u597D\u53CB", 120, 173, 17);
            if (UiUtil.dialog != null) {
                UiUtil.dialog.paint(graphics);
            }
            break;
        }
        case 3: {
            if (this.friendsForm != null) {
                this.friendsForm.drawControl(graphics);
                break;
            }
            break;
        }
        }
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
            GameCanvas.alertBox.paint(graphics);
        }
    }

    /**
     * Reached directly from key events and also from pointerReleased, which passes
     * GameState.pendingAction, so pointer taps take the same branches as keys.
     */
    public final void keyPressed(final int keyCode) {
        switch (this.state) {
        case 0: {
            if (this.menuForm != null) {
                this.menuForm.handleKeyPress(keyCode);
                return;
            }
            else if (keyCode == -7) {
                this.state = 0;
                return;
            }
            break;
        }
        case 1: {
            // Every key is dropped while GameCanvas.busy is set, so nothing runs against a phone
            // list that a loader thread may still be filling.
            if (GameCanvas.busy) {
                return;
            }
            boolean focusMoved = false;
            switch (keyCode) {
                // Key -2 moves focus from the box into the list only when there are phones.
                // focusMoved keeps the same key from also reaching the list below.
                case -2: {
                    if (this.numberBoxFocused) {
                        if (this.friendPhones.size() > 0) {
                            this.phoneListForm.setCursorHidden(false);
                            this.phoneListForm.setDirty(true);
                            this.numberBoxFocused = false;
                            focusMoved = true;
                            break;
                        }
                        break;
                    }
                    else {
                        break;
                    }
                }
                // Key -1 returns focus to the box only from the list's first row. On any other row
                // it falls through to the list, which moves its own cursor up.
                case -1: {
                    if (this.phoneListForm.getAbsoluteIndex() == 0) {
                        this.phoneListForm.setCursorHidden(true);
                        this.phoneListForm.setDirty(true);
                        this.numberBoxFocused = true;
                        focusMoved = true;
                        break;
                    }
                    break;
                }
                // A confirm key with the box focused opens the controller's text box, created with
                // open("", 11, 3), and makes it the current display.
                case -6:
                case -5: {
                    if (this.numberBoxFocused) {
                        GameCanvas.instance.controller.open("", 11, 3);
                        HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                        break;
                    }
                    break;
                }
                case -7: {
                    this.state = 0;
                    return;
                }
            }
            // Keys reach the list only while it has focus and focus did not just change. For
            // example, -2 with the list focused matches no move case, so the list gets it and
            // steps down one row.
            if (!this.numberBoxFocused && !focusMoved && this.friendPhones.size() > 0) {
                this.phoneListForm.handleKeyPress(keyCode);
                return;
            }
            break;
        }
        case 2: {
            // Keys -1 and -2 move GameState.selectedIndex within 0 to 3 and stop at the ends, so
            // -2 at 3 leaves it at 3 and -1 at 0 leaves it at 0.
            switch (keyCode) {
                case -1: {
                    if (GameState.selectedIndex > 0) {
                        --GameState.selectedIndex;
                        return;
                    }
                    return;
                }
                case -2: {
                    if (GameState.selectedIndex < 3) {
                        ++GameState.selectedIndex;
                        return;
                    }
                    return;
                }
                case -6:
                case -5: {
                    switch (GameState.selectedIndex) {
                        case 0: {
                            GameCanvas.instance.controller.open("", 11, 3);
                            HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                            break;
                        }
                        case 1: {
                            // A null or empty number shows a timed alert and sends nothing. Only a
                            // non-empty number produces the request.
                            if (FriendInviteScreen.phoneNumber == null || FriendInviteScreen.phoneNumber.equals("")) {
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("\u624B\u673A\u53F7\u4E0D\u80FD\u4E3A\u7A7A", null, "\u786E\u5B9A", null, null, 5000, Constants.FONT);
                                }
                            }
                            else {
                                GameCanvas.busy = true;
                                // Request code 30 is used for every add-friend call in this class.
                                // The first argument to buildAddFriend differs: 2 for a typed
                                // number, 3 for the lower button, 1 for a state 3 invitee.
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildAddFriend(2, FriendInviteScreen.phoneNumber), 30, true);
                            }
                            break;
                        }
                        case 2: {
                            String s;
                            // The value sent is the inverse of the current permitAddFriend: "0" while
                            // on, "1" while off, so each confirm asks to toggle it.
                            if (GameState.permitAddFriend) {
                                s = "0";
                            }
                            else {
                                s = "1";
                            }
                            // GameState.permitToggleSent is set before request 38 goes out, so the
                            // reply handling can tell a toggle request was made.
                            GameState.permitToggleSent = true;
                            GameCanvas.busy = true;
                            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildSetMember(null, null, null, null, null, null, null, s), 38, true);
                            break;
                        }
                        case 3: {
                            // Random add is sent only while permitAddFriend is on; otherwise an alert
                            // asks to turn it on first.
                            if (GameState.permitAddFriend) {
                                GameCanvas.busy = true;
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildAddFriend(3, ""), 30, true);
                            }
                            else if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("\u8BF7\u6253\u5F00\u201D\u5141\u8BB8\u4EFB\u4F55\u4EBA\u6DFB\u52A0\u6211\u4E3A\u597D\u53CB\u201C\u5F00\u5173\u518D\u8BD5", null, "\u786E\u5B9A", null, null, 5000, Constants.FONT);
                            }
                            break;
                        }
                    }
                    return;
                }
                // Leaving state 2 resets the highlight to the number box and clears the typed
                // number, so the next visit starts fresh.
                case -7: {
                    GameState.selectedIndex = 0;
                    FriendInviteScreen.phoneNumber = null;
                    this.state = 0;
                    return;
                }
                default: {}
            }
            return;
        }
        case 3: {
            if (this.friendsForm != null) {
                this.friendsForm.handleKeyPress(keyCode);
                return;
            }
            if (keyCode == -7) {
                this.state = 0;
                return;
            }
            break;
        }
    }
    }

    /**
     * The press y is stored in GameState.scrollY as the origin for the drag threshold. A press on
     * a control sets pointerHeld and pendingAction -5, so the release acts like a confirm key.
     */
    public final void pointerPressed(final int x, final int y) {
        GameState.scrollY = y;
        switch (this.state) {
        case 0: {
            if (this.menuForm != null) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                this.menuForm.onPressed(x, y);
                break;
            }
            break;
        }
        case 1: {
            // This hit area matches the painted box: drawRect(68, 25, 163, 24) spans x 68 to 231
            // and y 25 to 49.
            if (x >= 68 && x <= 231 && y >= 25 && y <= 49) {
                this.numberBoxFocused = true;
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                if (this.phoneListForm != null) {
                    this.phoneListForm.setCursorHidden(true);
                    this.phoneListForm.setDirty(true);
                    break;
                }
                break;
            }
            else if (this.phoneListForm != null) {
                this.phoneListForm.setCursorHidden(false);
                this.phoneListForm.setDirty(true);
                this.numberBoxFocused = false;
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                this.phoneListForm.onPressed(x, y);
                break;
            }
            break;
        }
        case 2: {
            // The state 2 hit areas mirror the painted shapes. For example, the confirm button
            // drawn at 68,75 with size 104 by 22 is hit for x 68 to 172 and y 75 to 97. A press
            // outside all four changes nothing.
            if (x >= 68 && x <= 231 && y >= 33 && y <= 58) {
                GameState.selectedIndex = 0;
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                break;
            }
            else if (x >= 68 && x <= 172 && y >= 75 && y <= 97) {
                GameState.selectedIndex = 1;
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                break;
            }
            else if (x >= 10 && x <= 33 && y >= 110 && y <= 133) {
                GameState.selectedIndex = 2;
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                break;
            }
            else {
                if (x < 68 || x > 172 || y < 172 || y > 194) {
                    break;
                }
                GameState.selectedIndex = 3;
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                break;
            }
        }
        case 3: {
            if (this.friendsForm != null) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -5;
                this.friendsForm.onPressed(x, y);
                break;
            }
            break;
        }
    }
        // After the state branch, a press in the bottom strip (y at least 295) overrides
        // pendingAction: x up to 40 gives -6 and x from 200 gives -7. For example, a press at
        // (220, 300) in state 2 releases as -7 and returns to state 0. The middle of the strip
        // leaves the earlier value.
        if (y >= 295) {
            if (x <= 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -6;
            }
            else if (x >= 200) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -7;
            }
        }
    }

    /**
     * Replays pendingAction as a key in states 1 to 3 while pointerHeld is set. States 1 and 3
     * skip the replay after a drag. State 2 replays even then, though pointerDragged sets
     * needRedraw in every state.
     */
    public final void pointerReleased(final int x, final int y) {
        switch (this.state) {
            case 0: {
                if (this.menuForm != null) {
                    this.menuForm.onReleased(x, y);
                }
                break;
            }
            case 1: {
                if (GameCanvas.pointerHeld && !GameState.needRedraw) {
                    this.keyPressed(GameState.pendingAction);
                }
                // After the replay, the list's cursor and focus follow where the pointer was
                // released, not where it was pressed.
                if (x >= 68 && x <= 231 && y >= 25 && y <= 49) {
                    this.phoneListForm.setCursorHidden(true);
                    this.phoneListForm.setDirty(true);
                }
                else if (this.phoneListForm != null) {
                    this.phoneListForm.setCursorHidden(false);
                    this.phoneListForm.setDirty(true);
                    this.numberBoxFocused = false;
                    this.phoneListForm.onReleased(x, y);
                }
                break;
            }
            case 2: {
                if (GameCanvas.pointerHeld) {
                    this.keyPressed(GameState.pendingAction);
                }
                break;
            }
            case 3: {
                if (GameCanvas.pointerHeld && !GameState.needRedraw) {
                    this.keyPressed(GameState.pendingAction);
                }
                if (this.friendsForm != null) {
                    this.friendsForm.onReleased(x, y);
                    break;
                }
                break;
            }
        }
        // Both values are reset so the next press starts a new gesture, with no drag origin and no
        // drag recorded.
        GameState.scrollY = 0;
        GameState.needRedraw = false;
    }

    public final void pointerDragged(final int x, final int y) {
        // A drag counts only after moving 10 pixels or more vertically from the press point, since
        // scrollY is not updated here. Press at y 100: a drag to 105 is ignored, a drag to 110 is
        // handled.
        if (y - GameState.scrollY >= 10 || GameState.scrollY - y >= 10) {
            GameState.needRedraw = true;
            switch (this.state) {
                case 0: {
                    if (this.menuForm != null) {
                        this.menuForm.onDragged(x, y);
                        return;
                    }
                    break;
                }
                case 1: {
                    if (x >= 68 && x <= 231 && y >= 25 && y <= 49) {
                        // Only the cursor is hidden here; numberBoxFocused is not set back to true on a
                        // drag over the box.
                        this.phoneListForm.setCursorHidden(true);
                        this.phoneListForm.setDirty(true);
                        return;
                    }
                    else if (this.phoneListForm != null) {
                        this.phoneListForm.setCursorHidden(false);
                        this.phoneListForm.setDirty(true);
                        this.numberBoxFocused = false;
                        this.phoneListForm.onDragged(x, y);
                        return;
                    }
                    break;
                }
                case 3: {
                    if (this.friendsForm != null) {
                        this.friendsForm.onDragged(x, y);
                        break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void update() {
    }

    /**
     * keyCode is the key or command code; row is the selected menu row in state 0.
     */
    public final void handleCommand(final int keyCode, final int row) {
        // Only states 0, 1 and 3 react here. The confirm keys -5 and -6 act on the given row or
        // ask for confirmation, and -7 steps back.
        switch (this.state) {
        case 0: {
            switch (keyCode) {
            case -6:
            case -5: {
                switch (row) {
                // Entering state 1 sets busy and builds an empty list. A loader thread then fills
                // it, with the stored entry count choosing the loader: a positive result from
                // loadEntry starts ListLoader, otherwise ContactsLoader. This method does not
                // clear busy.
                case 0: {
                    this.state = 1;
                    UiUtil.showDialog(null, "\u8FD4\u56DE", null, false);
                    GameCanvas.busy = true;
                    this.phoneListForm = new ItemListControl(0, 50, 240, 270, null, null, null, 1, Constants.FONT, null, null, null);
                    this.phoneListForm.setFooterTexts("\u786E\u5B9A", "\u8FD4\u56DE", null, GameCanvas.softKeyHandler);
                    if (this.phoneRms == null) {
                        this.phoneRms = new RecordStorage("PHONE_RMS");
                    }
                    final int loadEntry = this.phoneRms.loadEntry(1, null, null);
                    if (loadEntry > 0) {
                        new Thread(new ListLoader(this)).start();
                    }
                    else {
                        new Thread(new ContactsLoader(this)).start();
                    }
                    break;
                }
                case 1: {
                    this.state = 2;
                    UiUtil.showDialog("\u786E\u5B9A", "\u8FD4\u56DE", null, false);
                    break;
                }
                case 2: {
                    this.state = 3;
                    UiUtil.showDialog(null, "\u8FD4\u56DE", null, false);
                    // The new list gets GameCanvas.commandHandler as its loader, and initialize
                    // runs after the footer is set, as for the menu form in the constructor.
                    this.friendsForm = new ItemListControl(0, 27, 240, 293, null, null, null, 1, Constants.FONT, null, null, null);
                    this.friendsForm.setLoader(GameCanvas.commandHandler);
                    this.friendsForm.setFooterTexts("\u6DFB\u52A0", "\u8FD4\u56DE", null, GameCanvas.softKeyHandler);
                    this.friendsForm.initialize();
                    break;
                }
                }
                break;
            }
            // Leaving the scene switches the canvas to state 6, drops the forms and images, and
            // clears the static instance. The next getInstance call then rebuilds the scene from
            // state 0 before System.gc runs.
            case -7: {
                GameState.selectedIndex = 0;
                GameCanvas.instance.setState(6);
                this.menuForm = null;
                this.friendsForm = null;
                this.phoneListForm = null;
                this.checkImage = null;
                this.uncheckImage = null;
                FriendInviteScreen.instance = null;
                System.gc();
                break;
            }
            }
            break;
        }
        case 1: {
            switch (keyCode) {
            case -6:
            case -5: {
                // Shows a two-button confirm alert with GameCanvas.dialogHandler. The request goes
                // out only in onSelect when button 0 is chosen.
                if (GameCanvas.alertBox != null) {
                    GameCanvas.alertBox.show("\u786E\u5B9A\u8981\u53D1\u9001\u9080\u8BF7\u5417", null, "\u786E\u5B9A", "\u53D6\u6D88", GameCanvas.dialogHandler, null, 0, Constants.FONT, 0);
                }
                break;
            }
            // The list is dropped on exit. Re-entering state 1 builds a new one and reloads it
            // from a loader thread.
            case -7: {
                this.state = 0;
                this.phoneListForm = null;
                break;
            }
            }
            break;
        }
        case 3: {
            switch (keyCode) {
                case -6:
                case -5: {
                    // The confirm dialog appears only when there is at least one invitee. With
                    // none, a timed alert with a single button is shown instead.
                    if (this.invitees != null && this.invitees.length > 0) {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("\u786E\u5B9A\u8981\u53D1\u9001\u9080\u8BF7\u5417", null, "\u786E\u5B9A", "\u53D6\u6D88", GameCanvas.dialogHandler, null, 0, Constants.FONT, 0);
                        }
                    }
                    else if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("\u6CA1\u6709\u9080\u8BF7\u5BF9\u8C61", null, "\u786E\u5B9A", null, null, 5000, Constants.FONT);
                    }
                    break;
                }
                case -7: {
                    this.state = 0;
                    break;
                }
            }
            break;
        }
    }
    }

    /**
     * Acts on the alert answer in states 1 and 3 according to GameState.pendingAction. Button 0
     * with data present sends the request, and any other answer keeps the current state. State 1
     * sends to systemServerUrl with code 40, and state 3 sends to gameServerUrl with code 30.
     */
    public final void onSelect() {
        switch (this.state) {
        case 1: {
            switch (GameState.pendingAction) {
            case -6:
            case -5: {
                if (GameCanvas.alertBox.getSelectedButton() == 0 && this.friendPhones.size() > 0) {
                    GameCanvas.busy = true;
                    // The phone sent is the friendPhones entry at the list's selected row, so the
                    // list rows and friendPhones must stay in the same order.
                    GameCanvas.instance.sendRequest(GameCanvas.instance.systemServerUrl, HuntXmlBuilder.buildInvite((String) this.friendPhones.elementAt(this.phoneListForm.getSelectedIndex())), 40, true);
                    return;
                }
                this.state = 1;
                break;
            }
            }
            return;
        }
        case 3: {
            switch (GameState.pendingAction) {
            case -6:
            case -5: {
                if (GameCanvas.alertBox.getSelectedButton() == 0 && this.invitees != null && this.invitees.length > 0) {
                    GameCanvas.busy = true;
                    // invitees is indexed by friendsForm's selected row, so the two must hold the
                    // same number of entries in the same order.
                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildAddFriend(1, this.invitees[this.friendsForm.getSelectedIndex()]), 30, true);
                    return;
                }
                this.state = 3;
                return;
            }
            }
            return;
        }
    }
    }

    /**
     * Stores the given index for later use and requests the direct friend list with code 41,
     * setting busy first as the other requests do.
     */
    public final void sendRequest(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        GameCanvas.busy = true;
        GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildDirectFriendList(), 41, true);
    }

    /**
     * Accepts two number forms. Eleven characters starting with "1" get a "+86" prefix, giving 14
     * characters, and 14 characters already starting with "+86" pass unchanged. Any other number
     * returns without sending, and a null number throws NullPointerException at length().
     */
    public static void sendSmsInvite(String number, String text) {
        if (number.length() == 11 && number.startsWith("1")) {
            number = new StringBuffer().append("+86").append(number).toString();
        }
        else if (number.length() != 14 || !number.startsWith("+86")) {
            return;
        }
        new SmsSender(number, text).send();
    }
}
