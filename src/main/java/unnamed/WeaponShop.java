/*
 * Runs the backpack scene. A three-tab TabMenu lists weapons, ammunition and defences, and for the
 * defence tab a detail panel can open on top of it. The scene has two states: 0 passes input to
 * the menu, and 1 shows the panel for the chosen defence. loadResources must run before painting
 * or input, because it builds the menu and the empty id Vectors. paint and the command handlers
 * later index those Vectors by selectedIndex. Commands arrive in onCommand, which may show a
 * confirmation alert; handleDialogResult then sends the equip request. requestBackpack sends the
 * list request for the current tab. Pointer presses near the bottom corners store a key code that
 * is replayed through keyPressed when the pointer is released.
 */
package unnamed;

import java.util.Vector;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 背包界面。
 * 查看并装备武器、弹药和防御。
 */
public final class WeaponShop extends GameScene implements Constants {

    /** 单例 */
    public static WeaponShop instance = null;
    /** 子状态 */
    private int state;
    /** 主菜单 */
    public TabMenu menu;

    /** 武器图标 */
    public Image[] weaponIcons = null;
    /** 弹药图标 */
    public Image[] ammoIcons = null;
    /** 防御装备图标 */
    public Image[] defenseIcons = null;

    /** 武器ID列表 */
    public Vector weapons = null;
    /** 弹药ID列表 */
    public Vector ammos = null;
    /**
     * Created empty next to the ammo list in loadResources and emptied and dropped on exit in
     * onCommand.
     */
    public Vector extras = null;
    /** 装备类别 */
    public Vector categories = null;
    /** 装备等级 */
    public Vector levels = null;

    /** 当前选中项 */
    private int selectedIndex;
    /** 列表背景 */
    private Image shopBackImage;
    /** 选中高亮 */
    Image selectImage;
    /** 列表绘制监听器 */
    private Painter itemPainter = new ItemPainter(this);

    /**
     * Lazily created singleton; onCommand sets instance back to null on exit, so the next call
     * builds a new scene.
     */
    public static WeaponShop getInstance() {
        if (instance == null) {
            instance = new WeaponShop();
        }
        return instance;
    }

    /**
     * The top bar is always drawn first and the alert box last, so a visible alert covers the tabs
     * and the panel.
     */
    public final void paint(Graphics g) {
        UiUtil.drawTopBar(g, "背包");
        switch (state) {
            case 0:
                if (menu != null) {
                    menu.paint(g);
                }
                break;
            case 1:
                if (menu != null) {
                    menu.paint(g);
                }
                Graphics graphics = g;
                WeaponShop scene = this;
                graphics.setColor(255, 255, 255);
                // The detail panel is a white rounded box of 200x240 at (20,40) with a blue
                // border, drawn over the still-painted menu.
                graphics.fillRoundRect(20, 40, 200, 240, 3, 3);
                graphics.setColor(0, 160, 255);
                graphics.drawRoundRect(20, 40, 200, 240, 3, 3);
                // The categories and levels entries at selectedIndex describe the defence chosen
                // in onCommand. Both Vectors must hold an entry at that index.
                int category = ((Integer) scene.categories.elementAt(scene.selectedIndex)).intValue();
                int levelIdx = ((Integer) scene.levels.elementAt(scene.selectedIndex)).intValue();
                graphics.setColor(0);
                if (category == 1) {
                    // Category 1 uses defenseIcons[1], which loadResources fills from
                    // defenseIcon3.dat; category 2 uses defenseIcons[0], from defenseIcon2.dat.
                    if (scene.defenseIcons[1] != null) {
                        graphics.drawImage(scene.defenseIcons[1], 24, 44, 20);
                    }
                    // Entry maxLevel - 1 is the next level's, as in the shop; for levelIdx 0 or
                    // less nothing is shown. With length 5, levelIdx 2 shows index 2.
                    int maxLevel = levelIdx + 1;
                    if (maxLevel >= GameConfig2.guardDogCosts.length) {
                        graphics.drawString(
                            UiUtil.concatWithInt("\u4ef7\u683c\uff1a", GameConfig2.guardDogCosts[maxLevel - 1], null),
                            79, 66, 20);
                        graphics.drawString(
                            UiUtil.concatWithInt("\u9632\u5fa1\u529b\uff1a", GameConfig2.guardDogLevelValues[maxLevel - 1], null),
                            59, 95, 20);
                    } else if (maxLevel > 1) {
                        graphics.drawString(
                            UiUtil.concatWithInt("\u4ef7\u683c\uff1a", GameConfig2.guardDogCosts[maxLevel - 1], null),
                            79, 66, 20);
                        graphics.drawString(
                            UiUtil.concatWithInt("\u9632\u5fa1\u529b\uff1a", GameConfig2.guardDogLevelValues[maxLevel - 1], null),
                            59, 95, 20);
                    }
                } else if (category == 2) {
                    if (scene.defenseIcons[0] != null) {
                        graphics.drawImage(scene.defenseIcons[0], 24, 44, 20);
                    }
                    int nextLevel = levelIdx + 1;
                    // Entry nextLevel - 1 is shown only when nextLevel is at most
                    // fenceCosts.length. This first branch only runs when nextLevel equals the
                    // length, and then it shows the last entry. With length 5, levelIdx 4 shows
                    // index 4, while levelIdx 5 or more shows nothing.
                    if (nextLevel >= GameConfig2.fenceCosts.length) {
                        if (nextLevel - 1 < GameConfig2.fenceCosts.length) {
                            graphics.drawString(
                                UiUtil.concatWithInt("\u4ef7\u683c:", GameConfig2.fenceCosts[nextLevel - 1], null),
                                79, 66, 20);
                            graphics.drawString(
                                UiUtil.concatWithInt("\u7b49\u7ea7\u9700\u6c42:", GameConfig2.sequenceS[nextLevel - 1], null),
                                59, 95, 20);
                            // The description is wrapped to 190 pixels to fit the 200-wide panel,
                            // with rows 22 pixels apart from y 117.
                            String[] lines = UiUtil.wrapText(Constants.FONT, GameConfig2.fenceDescriptions[nextLevel - 1], 190);
                            for (int i = 0; i < lines.length; i++) {
                                graphics.drawString(lines[i], 24, 117 + i * 22, 20);
                            }
                        }
                    } else if (nextLevel > 1 && nextLevel < GameConfig2.fenceCosts.length) {
                        graphics.drawString(
                            UiUtil.concatWithInt("\u4ef7\u683c:", GameConfig2.fenceCosts[nextLevel - 1], null),
                            79, 66, 20);
                        graphics.drawString(
                            UiUtil.concatWithInt("\u7b49\u7ea7\u9700\u6c42:", GameConfig2.sequenceS[nextLevel - 1], null),
                            59, 95, 20);
                        String[] lines = UiUtil.wrapText(Constants.FONT, GameConfig2.fenceDescriptions[nextLevel - 1], 190);
                        for (int i = 0; i < lines.length; i++) {
                            graphics.drawString(lines[i], 24, 117 + i * 22, 20);
                        }
                    }
                }
                break;
        }
        // The shared alert is painted only while it reports itself visible.
        if (GameCanvas.alertBox != null) {
            AlertBox mb = GameCanvas.alertBox;
            if (mb.isVisible()) {
                GameCanvas.alertBox.paint(g);
            }
        }
    }

    /**
     * In state 0 the menu handles keys. Only when the menu has been released does -7 apply, and it
     * keeps the state at 0.
     */
    public final void keyPressed(int keyCode) {
        switch (state) {
            case 0:
                if (menu != null) {
                    menu.handleKey(keyCode);
                } else {
                    switch (keyCode) {
                        case -7:
                            state = 0;
                            break;
                    }
                }
                break;
            case 1:
                // Any of -7, -6 or -5 closes the detail panel and returns to the list.
                switch (keyCode) {
                    case -7:
                    case -6:
                    case -5:
                        state = 0;
                        break;
                }
                break;
        }
    }

    /**
     * A press only records the key code and sets pointerHeld; the action runs in pointerReleased.
     * The hot zones are the 40-pixel left and right corners, below y 215 in state 0 without a menu
     * and below y 295 in the detail panel.
     */
    public final void pointerPressed(int x, int y) {
        switch (state) {
            case 0:
                if (menu != null) {
                    menu.pointerPressed(x, y);
                } else if (y >= 215) {
                    if (x <= 40) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -6;
                    } else if (x >= 200) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -7;
                    }
                }
                break;
            case 1:
                if (y >= 295) {
                    if (x <= 40) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -6;
                    } else if (x >= 200) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -7;
                    }
                }
                break;
        }
    }

    public final void pointerDragged(int x, int y) {
        switch (state) {
            case 0:
                if (menu != null) {
                    menu.pointerDragged(x, y);
                }
                break;
        }
    }

    /**
     * Replays the key code stored by pointerPressed through keyPressed, so a tap acts the same as
     * the matching key.
     */
    public final void pointerReleased(int x, int y) {
        switch (state) {
            case 0:
                if (menu != null) {
                    menu.pointerReleased(x, y);
                } else if (GameCanvas.pointerHeld) {
                    keyPressed(GameState.pendingAction);
                }
                break;
            case 1:
                if (GameCanvas.pointerHeld) {
                    keyPressed(GameState.pendingAction);
                }
                break;
        }
    }

    public final void update() {
    }

    /**
     * The icon arrays are sized from GameConfig2's name tables. The selection and background
     * images are kept if already loaded. Every time it runs it builds a new TabMenu and new empty
     * Vectors, which replace the old ones.
     */
    public final void loadResources() {
        weaponIcons = new Image[GameConfig2.bowNames.length];
        ammoIcons = new Image[GameConfig2.arrowNames.length];
        defenseIcons = new Image[2];
        if (selectImage == null) {
            selectImage = UiUtil.loadImage("/res/select.dat");
        }
        if (shopBackImage == null) {
            shopBackImage = UiUtil.loadImage("/res/shopBack.dat");
        }
        for (int i = 0; i < weaponIcons.length; i++) {
            if (weaponIcons[i] == null) {
                // Icon files are numbered from 1, so i 0 loads "/res/weaponIcon/weaponIcon1.dat".
                String path = UiUtil.concatWithInt("/res/weaponIcon/weaponIcon", i + 1, ".dat");
                weaponIcons[i] = UiUtil.loadImage(path);
            }
        }
        for (int i = 0; i < ammoIcons.length; i++) {
            if (ammoIcons[i] == null) {
                String path = UiUtil.concatWithInt("/res/ammoIcon/ammoIcon", i + 1, ".dat");
                ammoIcons[i] = UiUtil.loadImage(path);
            }
        }
        for (int i = 0; i < defenseIcons.length; i++) {
            if (defenseIcons[i] == null) {
                // Defence icon numbering starts at 2, so index 0 loads defenseIcon2.dat and index
                // 1 loads defenseIcon3.dat.
                String path = UiUtil.concatWithInt("/res/defenseIcon/defenseIcon", i + 1 + 1, ".dat");
                defenseIcons[i] = UiUtil.loadImage(path);
            }
        }
        String[] tabNames = {"\u6b66\u5668", "\u5f39\u836f", "\u9632\u5fa1"};
        ItemListControl[] subMenus = new ItemListControl[tabNames.length];
        // The menu spans y 27 to 320. Its subMenus array is passed in while still holding nulls
        // and is filled below.
        menu = new TabMenu(0, 27, 240, 293, tabNames, subMenus, 3, Constants.FONT, 0xa0ff);
        // The content area is read from the menu before the lists are built, so each list fits
        // exactly under the tab row.
        int contentTop = menu.getContentTop();
        int contentHeight = menu.getContentHeight();

        // Weapons tab
        weapons = new Vector();
        subMenus[0] = new ItemListControl(0, contentTop, 240, contentHeight,
                null, null, null, 4, Constants.FONT,
                null, null, shopBackImage, 3, 0, 2);
        subMenus[0].setFooterTexts("\u4f7f\u7528", "\u8fd4\u56de", null, GameCanvas.softKeyHandler);
        subMenus[0].setLoader(GameCanvas.commandHandler);
        // Every list starts with a count of zero and stays empty until data is loaded into it.
        subMenus[0].setTotalCount(0, 0);
        subMenus[0].setItemPainter(itemPainter);

        // Ammo tab
        ammos = new Vector();
        extras = new Vector();
        subMenus[1] = new ItemListControl(0, contentTop, 240, contentHeight,
                null, null, null, 4, Constants.FONT,
                null, null, shopBackImage, 3, 0, 0);
        subMenus[1].setFooterTexts("\u4f7f\u7528", "\u8fd4\u56de", null, GameCanvas.softKeyHandler);
        subMenus[1].setLoader(GameCanvas.commandHandler);
        subMenus[1].setTotalCount(0, 0);
        subMenus[1].setItemPainter(itemPainter);

        // Defense tab
        levels = new Vector();
        categories = new Vector();
        subMenus[2] = new ItemListControl(0, contentTop, 240, contentHeight,
                null, null, null, 4, Constants.FONT,
                null, null, shopBackImage, 3, 0, 0);
        // The defence tab shows a different left footer label from the other two tabs and gets no
        // item painter.
        subMenus[2].setFooterTexts("\u8be6\u60c5", "\u8fd4\u56de", null, GameCanvas.softKeyHandler);
        subMenus[2].setLoader(GameCanvas.commandHandler);
        subMenus[2].setTotalCount(0, 0);
        // Handed to the menu only after all three lists exist.
        menu.setItems(subMenus);
    }

    public final void onCommand(int action, int itemIndex) {
        // Stored before dispatch because paint and handleDialogResult read selectedIndex later.
        selectedIndex = itemIndex;
        switch (action) {
            // Drops every image, list and the menu, and clears the singleton. The scene then goes
            // to canvas state 16 when GameState is paused, or resets GameState.selectedIndex and
            // goes to state 6 otherwise.
            case -7:
                WeaponShop scene = this;
                scene.selectImage = null;
                scene.shopBackImage = null;
                scene.weaponIcons = null;
                scene.ammoIcons = null;
                scene.defenseIcons = null;
                scene.menu = null;
                if (scene.weapons != null) {
                    scene.weapons.removeAllElements();
                    scene.weapons = null;
                }
                if (scene.ammos != null) {
                    scene.ammos.removeAllElements();
                    scene.ammos = null;
                }
                if (scene.extras != null) {
                    scene.extras.removeAllElements();
                    scene.extras = null;
                }
                if (scene.categories != null) {
                    scene.categories.removeAllElements();
                    scene.categories = null;
                }
                if (scene.levels != null) {
                    scene.levels.removeAllElements();
                    scene.levels = null;
                }
                instance = null;
                System.gc();
                if (GameState.paused) {
                    GameCanvas.instance.setState(16);
                } else {
                    GameState.selectedIndex = 0;
                    GameCanvas.instance.setState(6);
                }
                break;
            case -6:
            case -5:
                // What happens depends on the tab that is open: the first two check whether the
                // item is already equipped, and the defence tab opens the detail panel.
                switch (menu.getSelectedIndex()) {
                    case 0:
                        if (weapons != null) {
                            int weaponId = ((Integer) weapons.elementAt(selectedIndex)).intValue();
                            // An item that is already equipped gets a plain message. Any other
                            // gets a confirmation that is routed to dialogHandler.
                            if (GameState.selectedItemId == weaponId) {
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("\u60a8\u5df2\u7ecf\u88c5\u5907\u4e86\u8be5\u6b66\u5668 ",
                                            null, "\u786e\u5b9a", null, null, 5000, Constants.FONT);
                                }
                            } else if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("\u786e\u5b9a\u8981\u4f7f\u7528\u8be5\u6b66\u5668\u5417?",
                                        null, "\u786e\u5b9a", "\u53d6\u6d88", GameCanvas.dialogHandler,
                                        null, 0, Constants.FONT, 0);
                            }
                        }
                        break;
                    case 1:
                        if (ammos != null) {
                            int ammoId = ((Integer) ammos.elementAt(selectedIndex)).intValue();
                            // Ammo is compared with GameState.selectedHouseId, while weapons are
                            // compared with selectedItemId.
                            if (GameState.selectedHouseId == ammoId) {
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("\u60a8\u5df2\u7ecf\u88c5\u5907\u4e86\u8be5\u5f39\u836f ",
                                            null, "\u786e\u5b9a", null, null, 5000, Constants.FONT);
                                }
                            } else if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("\u786e\u5b9a\u8981\u4f7f\u7528\u8be5\u5f39\u836f\u5417?",
                                        null, "\u786e\u5b9a", "\u53d6\u6d88", GameCanvas.dialogHandler,
                                        null, 0, Constants.FONT, 0);
                            }
                        }
                        break;
                    case 2:
                        state = 1;
                        break;
                }
                break;
        }
    }

    /** 按当前标签页提交对应的背包请求 */
    public final void requestBackpack() {
        // Each tab sends its own backpack request, with request type 21, 22 or 23. The busy flag is
        // set before sending.
        switch (menu.getSelectedIndex()) {
            case 0:
                GameCanvas.busy = true;
                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildBackpackWeapon(), 21, true);
                break;
            case 1:
                GameCanvas.busy = true;
                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildBackpackAmmunition(), 22, true);
                break;
            case 2:
                GameCanvas.busy = true;
                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildBackpackDefence(), 23, true);
                break;
        }
    }

    /**
     * Runs only for a -6 or -5 action and only when the alert's button 0 was chosen while the menu
     * exists. It then sends an equip request for the item at selectedIndex, with type 24 for
     * weapons or 25 for ammo. The defence tab sends nothing.
     */
    public final void handleDialogResult() {
        if (GameCanvas.alertBox != null) {
            switch (GameState.pendingAction) {
                case -6:
                case -5:
                    if (GameCanvas.alertBox.getSelectedButton() == 0 && menu != null) {
                        switch (menu.getSelectedIndex()) {
                            case 0:
                                // selectedIndex is still the one stored by onCommand when the
                                // confirmation opened, so the request goes for that item.
                                int weaponId = ((Integer) weapons.elementAt(selectedIndex)).intValue();
                                GameCanvas.busy = true;
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildEquipWeapon(weaponId), 24, true);
                                break;
                            case 1:
                                int ammoId = ((Integer) ammos.elementAt(selectedIndex)).intValue();
                                GameCanvas.busy = true;
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildEquipAmmunition(ammoId), 25, true);
                                break;
                        }
                    }
                    break;
            }
        }
    }
}
