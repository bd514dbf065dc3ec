/*
 * Runs a prize screen where the player picks one of four boxes, in two states. State 1 lets the
 * player move a highlight over the boxes and confirm, which sends a gift-activity request to the
 * game server. State 2 lists the rewards handed in through setRewards, or shows a no-prize notice.
 * Drawing, key and pointer handling all branch first on state and then on GameState.activityId,
 * and the activity-specific text, boxes and buttons exist only for activity 1. The highlighted box
 * lives in the shared GameState.selectedIndex, and touch input reaches keyPressed as key codes
 * through GameState.pendingAction.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LuckyBoxScreen extends GameScene implements Constants {

    /**
     * Created lazily by getInstance and set back to null when the result view closes, so the next
     * visit starts with a new object, fresh images and state 0.
     */
    private static LuckyBoxScreen instance = null;

    public static LuckyBoxScreen getInstance() {
        if (instance == null) {
            instance = new LuckyBoxScreen();
        }
        return instance;
    }

    /**
     * Drawn in red under the title of the selection view when it is not null.
     */
    public String message;

    /**
     * Set by setRewards; paint indexes it with the same index as rewardImages, so both arrays must
     * have equal length.
     */
    private BoxReward[] rewards;
    /**
     * 1 means the selection view and 2 the result view; while it is still 0, paint draws only the
     * alert box, if one is visible.
     */
    private int state;
    /**
     * Passed to GameCanvas.setState when the result view closes; a value of 0 or below falls back
     * to state 6.
     */
    private int returnScreen;

    private Image boxImage;
    private Image selectedBoxImage;
    private Image selectIconImage;

    /**
     * Built in setRewards with one entry per reward; any reward whose type is outside 0 to 4 keeps
     * a null entry here.
     */
    private Image[] rewardImages;
    private int[] rewardCounts;
    private String[] rewardNames;

    /**
     * Switches to the selection view and leaves the chosen index and the rewards as they are.
     */
    public void showBoxSelect(int screenId) {
        state = 1;
    }

    public void setReturnScreen(int screenId) {
        returnScreen = screenId;
    }

    public void paint(Graphics g) {
        // Images load once, on the first paint with activityId 1. All later drawing also happens only
        // under activityId 1.
        switch (GameState.activityId) {
            case 1:
                if (boxImage == null) boxImage = UiUtil.loadImage("/res/playGame/box.dat");
                if (selectedBoxImage == null) selectedBoxImage = UiUtil.loadImage("/res/playGame/boxSelect.dat");
                if (selectIconImage == null) selectIconImage = UiUtil.loadImage("/res/playGame/selectIcon.dat");
        }

        // Each view redraws the same background panel and title bar, then adds its own content
        // inside the activity switch.
        switch (state) {
            case 1: { // BoxSelectUI
                UiUtil.drawTopBar(g, "祝你好运");
                g.setColor(240, 249, 255);
                g.fillRoundRect(1, 50, 238, 240, 15, 15);
                g.setColor(0, 164, 254);
                g.fillRoundRect(15, 50, 210, 20, 15, 15);
                g.fillRect(15, 60, 210, 10);
                g.setColor(0, 154, 254);
                g.drawRoundRect(15, 50, 210, 240, 15, 15);
                switch (GameState.activityId) {
                    case 1: {
                        g.setColor(0xFFFFFF);
                        g.drawString("翻箱子", 120, 50, 17);
                        if (message != null) {
                            g.setColor(0xFF0000);
                            g.drawString(message, 120, 76, 17);
                        }
                        String desc = "欢迎参加摇奖活动,您将有机会获得金币,哈果币,武器,弹药等奖品.";
                        String[] descLines = UiUtil.wrapText(FONT, desc, 200);
                        g.setColor(0x000000);
                        for (int i = 0; i < descLines.length; i++) {
                            g.drawString(descLines[i], 20, 100 + i * 22, 20);
                        }
                        // The four boxes sit 52 px apart at x 26, 78, 130 and 182, one blank line
                        // below the wrapped text. With two description lines they sit at y 100 +
                        // 22 * 3 = 166.
                        for (int i = 0; i < 4; i++) {
                            g.drawImage(boxImage, 26 + i * 52, 100 + 22 * (descLines.length + 1), 20);
                        }
                        // The highlighted box image is drawn over the plain one at the same spot,
                        // with the pointer icon 6 px further right and 10 px higher.
                        g.drawImage(selectedBoxImage, 26 + 52 * GameState.selectedIndex, 100 + 22 * (descLines.length + 1), 20);
                        g.drawImage(selectIconImage, 32 + 52 * GameState.selectedIndex, 90 + 22 * (descLines.length + 1), 20);
                        g.setColor(0, 164, 254);
                        g.fillRoundRect(90, 255, 60, 23, 5, 5);
                        g.setColor(0xFFFFFF);
                        g.drawString("确定", 120, 258, 17);
                    }
                }
                break;
            }
            case 2: { // GiftBoxUI(result)
                // When there are no rewards, this notice and a back label replace the reward list;
                // the confirm keys handle this case the same way.
                if (rewards == null || this.rewards.length == 0) {
                    UiUtil.drawTopBar(g, "祝你好运");
                    g.setColor(240, 249, 255);
                    g.fillRoundRect(1, 50, 238, 240, 15, 15);
                    g.setColor(0, 164, 254);
                    g.fillRoundRect(15, 50, 210, 20, 15, 15);
                    g.fillRect(15, 60, 210, 10);
                    g.setColor(0, 154, 254);
                    g.drawRoundRect(15, 50, 210, 240, 15, 15);
                    switch (GameState.activityId) {
                        case 1: {
                            g.setColor(0xFFFFFF);
                            g.drawString("翻箱子", 120, 50, 17);
                            String desc = "很遗憾,您未抽到奖品.机会多多,下次再努力";
                            String[] descLines = UiUtil.wrapText(FONT, desc, 200);
                            g.setColor(0x000000);
                            for (int i = 0; i < descLines.length; i++) {
                                g.drawString(descLines[i], 20, 80 + i * 22, 20);
                            }
                            g.drawString("返回", 120, 258, 17);
                        }
                    }
                    break;
                }
                UiUtil.drawTopBar(g, "祝你好运");
                g.setColor(240, 249, 255);
                g.fillRoundRect(1, 50, 238, 240, 15, 15);
                g.setColor(0, 164, 254);
                g.fillRoundRect(15, 50, 210, 20, 15, 15);
                g.fillRect(15, 60, 210, 10);
                g.setColor(0, 154, 254);
                g.drawRoundRect(15, 50, 210, 240, 15, 15);
                switch (GameState.activityId) {
                    case 1: {
                        g.setColor(0xFFFFFF);
                        g.drawString("翻箱子", 120, 50, 17);
                        String desc = "恭喜你获得:";
                        String[] descLines = UiUtil.wrapText(FONT, desc, 200);
                        g.setColor(0x000000);
                        for (int i = 0; i < descLines.length; i++) {
                            g.drawString(descLines[i], 20, 80 + i * 22, 20);
                        }
                        // rewardImages shares indices with rewards, so rewards[i] names the icon
                        // drawn above it. Each reward takes a 48 px row; one with no icon shows
                        // its name alone.
                        if (rewardImages != null && rewardImages.length > 0) {
                            for (int i = 0; i < rewardImages.length; i++) {
                                // With one wrapped line of the heading, row 0 starts at y 100 + 22
                                // * 2 = 144 and row 1 at 192. The name then moves down by the
                                // icon's height plus 2 px.
                                int rewardY = 100 + 22 * (descLines.length + 1) + i * 48;
                                if (rewardImages[i] != null) {
                                    g.drawImage(rewardImages[i], 120, rewardY, 17);
                                    rewardY += rewardImages[i].getHeight() + 2;
                                }
                                g.drawString(rewards[i].name, 120, rewardY, 17);
                            }
                        }
                        g.setColor(0, 164, 254);
                        g.fillRoundRect(90, 255, 60, 23, 5, 5);
                        g.setColor(0xFFFFFF);
                        g.drawString("领取", 120, 258, 17);
                    }
                }
                break;
            }
        }

        // The alert box is drawn last so that it covers whichever view is showing.
        if (GameCanvas.alertBox == null || !GameCanvas.alertBox.isVisible()) return;
        GameCanvas.alertBox.paint(g);
    }

    /**
     * Picks an icon for each reward by its type: types 0, 1 and 2 use fixed images, while 3 and 4
     * build an ammo or weapon icon path from the reward's itemId. State moves to 2 even when
     * rewards is null or empty, and the result view then shows the no-prize notice.
     */
    public void setRewards(BoxReward[] rewards) {
        this.rewards = rewards;

        if (rewards != null && rewards.length > 0) {
            int len = rewards.length;
            rewardImages = new Image[len];
            rewardCounts = new int[len];
            rewardNames = new String[len];

            for (int i = 0; i < len; i++) {
                int type = rewards[i].type;
                rewardCounts[i] = rewards[i].count;
                rewardNames[i] = rewards[i].name;

                switch (type) {
                    case 0: {
                        Image img = UiUtil.loadImage("/res/playGame/Exp.dat");
                        rewardImages[i] = img;
                        break;
                    }
                    case 1: {
                        Image img = UiUtil.loadImage("/res/playGame/Gold.dat");
                        rewardImages[i] = img;
                        break;
                    }
                    case 2: {
                        Image img = UiUtil.loadImage("/res/playGame/HGB.dat");
                        rewardImages[i] = img;
                        break;
                    }
                    case 3: {
                        // The path is built from the ammo icon prefix, the reward's itemId and the
                        // .dat extension.
                        String iconPath = UiUtil.concatWithInt("/res/ammoIcon/ammoIcon", rewards[i].itemId, ".dat");
                        Image img = UiUtil.loadImage(iconPath);
                        rewardImages[i] = img;
                        break;
                    }
                    case 4: {
                        String iconPath = UiUtil.concatWithInt("/res/weaponIcon/weaponIcon", rewards[i].itemId, ".dat");
                        Image img = UiUtil.loadImage(iconPath);
                        rewardImages[i] = img;
                        break;
                    }
                }
            }
        }
        state = 2;
    }

    public void keyPressed(int key) {
        switch (state) {
            case 1: { // BoxSelectUI
                switch (GameState.activityId) {
                    case 1: {
                        switch (key) {
                            case -4: {
                                // Key -4 moves the highlight right and -3 moves it left; the index
                                // is clamped to 0 through 3 to match the four boxes.
                                if (GameState.selectedIndex < 3) GameState.selectedIndex++;
                                break;
                            }
                            case -3: {
                                if (GameState.selectedIndex > 0) GameState.selectedIndex--;
                                break;
                            }
                            case -6:
                            case -5: {
                                // Marks the canvas busy and sends the activity 1 gift request with
                                // request code 51. The screen stays in the selection view until
                                // setRewards switches it to the result view.
                                GameCanvas.busy = true;
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildGiftActivity(1), 51, true);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 2: { // GiftBoxUI(result)
                switch (GameState.activityId) {
                    case 1: {
                        switch (key) {
                            case -7:
                            case -6:
                            case -5: {
                                // Clears the rewards and the singleton, and resets the shared
                                // selection so the next visit starts on the first box.
                                rewards = null;
                                instance = null;
                                System.gc();
                                GameState.selectedIndex = 0;
                                // A return screen set through setReturnScreen wins; otherwise
                                // control goes to state 6 and HuntScreen2 decides what comes next.
                                if (returnScreen > 0) {
                                    GameCanvas.instance.setState(returnScreen);
                                } else {
                                    GameCanvas.instance.setState(6);
                                    HuntScreen2.getInstance().chooseNextScreen();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Nothing changes per frame; the screen moves on only through input, setRewards and
     * showBoxSelect.
     */
    public void update() {
    }

    public void pointerPressed(int px, int py) {
        switch (state) {
            case 1: { // BoxSelectUI
                switch (GameState.activityId) {
                    case 1: {
                        // Box taps count only in the band from y 150 to 190, and box i answers to
                        // x from 26 + 52i to 52 + 52i. For example, x 100 selects box 1, whose
                        // range is 78 to 104.
                        if (py >= 150 && py <= 190) {
                            for (int i = 0; i < 4; i++) {
                                if (px >= 26 + i * 52 && px <= 52 + i * 52) {
                                    GameState.selectedIndex = i;
                                }
                            }
                        }
                        // A tap on the confirm button does not act at once; it stores key -5 and
                        // sets pointerHeld, and pointerReleased then replays it through
                        // keyPressed.
                        if (px >= 90 && px <= 150 && py >= 263 && py <= 287) {
                            GameCanvas.pointerHeld = true;
                            GameState.pendingAction = -5;
                        }
                    }
                }
                break;
            }
            case 2: { // GiftBoxUI(result)
                switch (GameState.activityId) {
                    case 1: {
                        if (px >= 90 && px <= 150 && py >= 263 && py <= 287) {
                            GameCanvas.pointerHeld = true;
                            GameState.pendingAction = -5;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    public void pointerReleased(int px, int py) {
        // Only a press that landed on a button sets pointerHeld, so a release anywhere else does
        // nothing.
        if (!GameCanvas.pointerHeld) return;
        keyPressed(GameState.pendingAction);
    }

    public void pointerDragged(int px, int py) {
    }
}
