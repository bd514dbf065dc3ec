/*
 * Shows a friend ranking screen: a row of three tab targets (two ranking types and an image-only
 * refresh button) above a scrolling ItemListControl of ListItem rows, plus confirm dialogs for
 * deleting or inviting a friend. Touch input becomes key codes: pointerPressed stores a code in
 * GameState.pendingAction and sets GameCanvas.pointerHeld, and pointerReleased replays it through
 * keyPressed unless pointerDragged marked the gesture as a scroll. keyPressed moves focus between
 * tabs and list and sends server requests for the friend list or a friend's member info. A delete
 * or invite request is sent only after the dialog answer reaches sendRequest, and tabFocused
 * decides whether arrow and select keys act on the tabs or on the list.
 */
package unnamed;

import com.main.Constants;
import com.main.GameScene;
import com.main.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FriendRankScreen extends GameScene implements Constants {

    /**
     * Shared singleton, created lazily by getInstance; being public and non-final, other code can
     * also read or overwrite it.
     */
    public static FriendRankScreen instance;

    /**
     * Built once in init and kept across later visits to this screen.
     */
    public ItemListControl list;

    /**
     * Current tab: 0 experience ranking, 1 money ranking, 2 refresh; the left and right keys keep
     * it within 0..2.
     */
    private int tabIndex;
    /**
     * True while keys go to the tab row rather than the list; paint also uses it for the orange
     * outline and the highlighted refresh image.
     */
    private boolean tabFocused = true;
    /**
     * Rows shown in the list, looked up by the list's selected index in the select, delete and
     * dialog paths.
     */
    public ListItem[] items;
    /**
     * Handed to the list as its row total each time init runs.
     */
    public int totalCount;
    private Image tabSelBg;
    private Image tabBg;
    Image stateImage;

    // 排行类型 (1=经验, 2=金钱)
    public String rankType = "1";
    /**
     * Used only to compute the friend-list offset; nothing in this class changes it, so the offset
     * stays 0.
     */
    private int page = 1;

    /**
     * Reset to 0 just before a friend-list request is sent from the tab row.
     */
    public int pendingOp;

    // 对话框交互状态 (0=普通, 1=删除好友确认, 2=邀请好友确认)
    private int dialogMode = 0;

    /**
     * Given to the list in init to draw each row.
     */
    private Painter itemPainter = new ShopItemPainter(this);

    /**
     * Lazy creation with no synchronization, so it relies on being called from a single thread.
     */
    public static FriendRankScreen getInstance() {
        if (instance == null) {
            instance = new FriendRankScreen();
        }
        return instance;
    }

    public final void update() {
    }

    /**
     * Completes a tap: the code queued by pointerPressed is replayed through keyPressed only if
     * the pointer was held and no drag of 10 pixels or more set needRedraw. The list then gets its
     * own release, and the drag state is cleared for the next gesture.
     */
    public final void pointerReleased(int pos_x, int pos_y) {
        if (GameCanvas.pointerHeld && !GameState.needRedraw) {
            keyPressed(GameState.pendingAction);
        }

        if (list != null) {
            list.onReleased(pos_x, pos_y);
        }

        GameState.scrollY = 0;
        GameState.needRedraw = false;
    }

    public final void pointerPressed(int pos_x, int pos_y) {
        // The press y is kept in scrollY as the reference point that pointerDragged measures
        // movement from.
        GameState.scrollY = pos_y;

        // Tab 按钮点击
        if (pos_x >= 2 && pos_x <= 74 && pos_y >= 27 && pos_y <= 47) {
            // Each tab hit box matches the 72×20 rectangle paint draws at x 2, 90 and 178, y 27; a
            // tap focuses that tab and queues select, so the tab's action runs on release.
            tabIndex = 0;
            tabFocused = true;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
        } else if (pos_x >= 90 && pos_x <= 162 && pos_y >= 27 && pos_y <= 47) {
            tabIndex = 1;
            tabFocused = true;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
        } else if (pos_x >= 178 && pos_x <= 250 && pos_y >= 27 && pos_y <= 47) {
            tabIndex = 2;
            tabFocused = true;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
        } else if (list != null) {
            // 列表区域
            tabFocused = false;
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
            // The list sees the press at once; the queued select code runs only on release.
            list.onPressed(pos_x, pos_y);
        }

        // 底部软键
        if (pos_y >= 295) {
            // This block runs after the tab/list block, so a press in the bottom strip that first
            // reached the list branch has its pendingAction overwritten: the left corner queues
            // delete (-6), the right corner back (-7), and the middle keeps the list's select
            // code.
            if (pos_x <= 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -6; // delete
            } else if (pos_x >= 200) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -7; // back
            }
        }
    }

    /**
     * Loads the tab images once, switches the canvas to state 10, builds the list on first use,
     * and reapplies the list settings on every call before initialize.
     */
    public final void init() {
        if (tabSelBg == null) {
            tabSelBg = UiUtil.loadImage("/res/refreshSel.dat");
        }
        if (tabBg == null) {
            tabBg = UiUtil.loadImage("/res/refresh.dat");
        }
        if (stateImage == null) {
            stateImage = UiUtil.loadImage("/res/stateHunt.dat");
        }
        // Set after the images paint needs, and before initialize asks for the list in state 10.
        GameCanvas.instance.setState(10);
        if (list == null) {
            // Busy is raised only when the list is built for the first time; later visits reuse
            // it.
            GameCanvas.busy = true;
            list = new ItemListControl(0, 50, 240, 270, null, null, null, 1, FONT, null, null, null);
        }
        // Loader, footer labels, row total and painter are set again on every init, so a
        // totalCount changed since the last visit reaches the list.
        list.setLoader(GameCanvas.commandHandler);
        list.setFooterTexts("删除", "返回", "确定", GameCanvas.softKeyHandler);
        list.setTotalCount(totalCount, 0);
        list.setItemPainter(itemPainter);

        // Focus is restored from the list: an existing selection (index 0 or more) puts focus in
        // the list with its cursor shown, otherwise focus goes back to the tabs and the cursor is
        // hidden.
        if (list.getSelectedIndex() >= 0) {
            tabFocused = false;
            list.setCursorHidden(false);
        } else {
            tabFocused = true;
            list.setCursorHidden(true);
        }
        list.initialize();
    }

    /**
     * Draws the title bar, the three tabs, the list and finally any visible alert. The current
     * text tab is filled light blue with white text and outlined orange when focused or blue when
     * not; the others get only a blue outline and blue text. Anchor 17 is TOP|HCENTER, centring
     * text on x 37 and 125, and 20 is TOP|LEFT.
     */
    public final void paint(Graphics g) {
        Graphics g2;

        g2 = g;
        UiUtil.drawTopBar(g, "好友列表");

        // Tab: 经验排行
        if (tabIndex == 0) {
            g2.setColor(147, 212, 255);
            g2.fillRoundRect(2, 27, 72, 20, 2, 2);
            g2.setColor(0, 153, 255);
            if (tabFocused) {
                g2.setColor(255, 153, 55);
            }
            g2.drawRoundRect(2, 27, 72, 20, 2, 2);
            g2.setColor(255, 255, 255);
            g2.drawString("经验排行", 37, 28, 17);
        } else {
            g2.setColor(0, 153, 255);
            g2.drawRoundRect(2, 27, 72, 20, 2, 2);
            g2.drawString("经验排行", 37, 28, 17);
        }

        // Tab: 金钱排行
        if (tabIndex == 1) {
            g2.setColor(147, 212, 255);
            g2.fillRoundRect(90, 27, 72, 20, 2, 2);
            g2.setColor(0, 153, 255);
            if (tabFocused) {
                g2.setColor(255, 153, 55);
            }
            g2.drawRoundRect(90, 27, 72, 20, 2, 2);
            g2.setColor(255, 255, 255);
            g2.drawString("金钱排行", 125, 28, 17);
        } else {
            g2.setColor(0, 153, 255);
            g2.drawRoundRect(90, 27, 72, 20, 2, 2);
            g2.drawString("金钱排行", 125, 28, 17);
        }

        // Tab: 刷新按钮
        if (tabIndex == 2) {
            // The refresh tab has no text; it shows the selected image only when it is both the
            // current tab and focused.
            if (tabFocused) {
                g2.drawImage(tabSelBg, 178, 27, 20);
            } else {
                g2.drawImage(tabBg, 178, 27, 20);
            }
        } else {
            g2.drawImage(tabBg, 178, 27, 20);
        }

        if (list != null) {
            list.drawControl(g);
        }

        // Painted last so the dialog covers the tabs and the list.
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
            GameCanvas.alertBox.paint(g);
        }
    }

    /**
     * Codes are the values pointerPressed queues: -1 up, -2 down, -3 left, -4 right, -5 select, -6
     * delete (left soft key), -7 back (right soft key).
     */
    public final void keyPressed(int keyCode) {
        String friendId;
        switch (keyCode) {
            case -1:
                // 上方向键
                if (list == null) { return; }
                int absIdx = list.getAbsoluteIndex();
                // Up from the first row (absolute index 0) leaves the list: focus moves to the
                // tabs, the list cursor is hidden and the list is marked dirty.
                if (absIdx == 0) {
                    tabFocused = true;
                    list.setCursorHidden(true);
                    list.setDirty(true);
                    return;
                }
                list.handleKeyPress(keyCode);
                return;

            case -2:
                // 下方向键
                if (list != null && items != null) {
                    // Down from the tabs enters the list only when there is at least one row;
                    // otherwise, and whenever focus is already in the list, the list handles the
                    // key.
                    if (tabFocused && items.length > 0) {
                        tabFocused = false;
                        list.setCursorHidden(false);
                        list.setDirty(true);
                        return;
                    }
                    list.handleKeyPress(keyCode);
                    return;
                }
                return;

            case -3:
                // 左方向键
                if (tabFocused) {
                    // Left and right only move between tabs, stopping at 0 and 2 without wrapping;
                    // the tab's action waits for select.
                    if (tabIndex > 0) {
                        tabIndex--;
                    }
                } else if (list == null) {
                    return;
                } else {
                    list.handleKeyPress(keyCode);
                }
                return;

            case -4:
                // 右方向键
                if (tabFocused) {
                    if (tabIndex < 2) {
                        tabIndex++;
                        return;
                    }
                    return;
                } else if (list != null) {
                    list.handleKeyPress(keyCode);
                }
                return;

            case -5:
                // 确定
                if (!tabFocused) {
                    // Leaves when there are no rows or no list, or when the selection falls
                    // outside items, so the lookups below can index items directly.
                    if (items == null || items.length <= 0 || list == null || list.getSelectedIndex() >= items.length || list.getSelectedIndex() < 0) {
                        return;
                    }
                    // The id is built into a String so it can be compared with GameState.userName.
                    friendId = new StringBuffer().append(items[list.getSelectedIndex()].id).toString();
                    // The player's own entry always goes to state 6 with inOwnFarm set. For anyone
                    // else, a false visible flag opens the invite dialog (dialogMode 2), while a
                    // true flag requests that friend's member info as request 4.
                    if (!items[list.getSelectedIndex()].visible) {
                        if (friendId.equals(GameState.userName)) {
                            GameState.selectedIndex = 0;
                            HuntScreen2.getInstance().inOwnFarm = true;
                            GameCanvas.instance.setState(6);
                        } else {
                            dialogMode = 2;
                            if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("您的好友现在还未开通猎场,现在邀请TA开通吗?", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, FONT, 0);
                            }
                        }
                    } else if (friendId.equals(GameState.userName)) {
                        GameState.selectedIndex = 0;
                        HuntScreen2.getInstance().inOwnFarm = true;
                        GameCanvas.instance.setState(6);
                    } else {
                        GameState.selectedIndex = 0;
                        HuntScreen2.getInstance().inOwnFarm = false;
                        GameCanvas.busy = true;
                        GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildMemberInfo(friendId), 4, true);
                    }
                    return;
                } else {
                    // Tab 0 selects rank type "1" and tab 1 type "2"; tab 2 leaves rankType
                    // unchanged, so refresh reloads whichever ranking was requested last.
                    switch (tabIndex) {
                        case 0:
                            rankType = "1";
                            break;
                        case 1:
                            rankType = "2";
                            break;
                    }
                    tabFocused = true;
                    GameCanvas.busy = true;
                    pendingOp = 0;
                    // With page 1 the offset is (1 - 1) × 40 = 0, so the request asks for the
                    // first 40 entries; page 2 would give an offset of 40.
                    int offset = (page - 1) * 40;
                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildFriendList(rankType, offset, 40), 32, true);
                    return;
                }

            case -6:
                // 删除好友
                if (items != null && list != null && list.getSelectedIndex() < items.length && list.getSelectedIndex() >= 0) {
                    friendId = new StringBuffer().append(items[list.getSelectedIndex()].id).toString();
                    if (friendId.equals(GameState.userName)) {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("你不能删除自己 ", null, "确定", null, null, 5000, FONT);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        String itemName;
                        dialogMode = 1;
                        itemName = UiUtil.concat4("你确定要删除", items[list.getSelectedIndex()].name, "吗?", null);
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show(itemName, null, "确定", "取消", GameCanvas.dialogHandler, null, 0, FONT, 0);
                            return;
                        } else {
                            return;
                        }
                    }
                }
                return;

            case -7:
                // 返回
                GameState.selectedIndex = 0;
                // Back resets the shared selection index and returns to state 6.
                GameCanvas.instance.setState(6);
                return;

            default:
                return;
        }
    }

    /**
     * Handles the answer to this screen's confirm dialog: dialogMode tells which dialog was shown,
     * the pending key must be -5 or -6, and button 0 (labelled 确定) confirms. Delete sends request
     * 31 and invite sends request 50; any other answer does nothing. Both read items at the list's
     * current selection, so that selection must still be the row the dialog was opened for.
     */
    public final void sendRequest() {
        // 弹窗消息分发 (dialogMode: 1=删除好友确认, 2=邀请好友确认)
        if (GameCanvas.alertBox != null) {
            switch (dialogMode) {
                case 1:
                    switch (GameState.pendingAction) {
                        case -6:
                        case -5:
                            if (GameCanvas.alertBox.getSelectedButton() == 0) {
                                GameCanvas.busy = true;
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildDeleteFriend(items[list.getSelectedIndex()].id), 31, true);
                                return;
                            }
                    }
                    return;

                case 2:
                    switch (GameState.pendingAction) {
                        case -6:
                        case -5:
                            if (GameCanvas.alertBox.getSelectedButton() == 0) {
                                GameCanvas.busy = true;
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildOpenPlatformInvite(items[list.getSelectedIndex()].id, items[list.getSelectedIndex()].name, 3), 50, true);
                                return;
                            }
                    }
                    break;
            }
        }
    }

    /**
     * Only movement of at least 10 pixels from the press y stored in scrollY counts as a drag. A
     * drag sets needRedraw, which stops pointerReleased from replaying the queued tap, and scrolls
     * the list. For example, with a press at y 100, a drag to 108 is ignored and a drag to 111
     * scrolls.
     */
    public final void pointerDragged(int pos_x, int pos_y) {
        if (pos_y - GameState.scrollY >= 10 || GameState.scrollY - pos_y >= 10) {
            GameState.needRedraw = true;
            if (list != null) {
                list.onDragged(pos_x, pos_y);
            }
        }
    }
}
