/*
 * Runs the hunting-ground main screen. paint draws the sliding background, the animals of the
 * player being viewed with their badges, the cursor or tool, and the header and toolbar bars. It
 * then draws whichever panel `state` selects on top. keyPressed dispatches on the same `state` and
 * on the inMainMenu, inOwnFarm and inRegionSelect flags. Taps are turned into key codes in
 * GameState.pendingAction, and pointerReleased replays them through keyPressed. Server actions go
 * through GameCanvas.sendRequest with a request-type number, and confirmation dialogs are answered
 * later in processPendingAction using pendingAction and lastKey.
 */
package unnamed;

import com.main.GameCanvas;
import com.main.GameScene;
import com.main.Constants;
import com.main.HuntMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One shared instance is handed out by getInstance. Its fields hold both view state (cursor
 * offset, background slide, header bar offsets) and the two PlayerData objects. Switching between
 * the own and the friend ground therefore only changes which object paint reads; nothing is
 * reloaded. Implementing Constants supplies FONT and the ANIMAL_X, ANIMAL_Y, ANIMAL_WIDTH,
 * ANIMAL_HEIGHT and level tables used throughout.
 */
public final class HuntScreen2 extends GameScene implements Constants {

    /**
     * Labels shown under the own-ground toolbar, indexed by GameState.selectedIndex 0..4. The
     * order matches the select-key handler (0 hunt tool, 1 harvest tool, 2 upgrade panel, 3 region
     * select, 4 tasks) and the digit shortcuts 1, 3, 7 and 9.
     */
    private static String[] toolMenuNames = {"狩猎(快捷键:1)", "收获(快捷键:3)", "升级(快捷键:7)", "野外(快捷键:9)", "任务"};
    /**
     * Labels for the four friend-ground tools, indexed 0..3 by GameState.selectedIndex. Index 0
     * sends a hunt request directly, while 1, 2 and 3 open a confirmation dialog and set
     * pendingAction to 2, 3 or 4 respectively.
     */
    private static String[] actionMenuNames = {"狩猎(快捷键:1)", "帮助(快捷键:3)", "捉弄(快捷键:7)", "破坏(快捷键:9)"};
    /**
     * Speech-bubble text indexed by animal number minus one. Slots the static block leaves null
     * simply show no bubble, because paint checks for null before drawing one.
     */
    private static String[] hintTexts; // 动物的提示文字

    /**
     * Created on the first getInstance call. Because the field is public, code that reads it
     * directly sees null until that first call.
     */
    public static HuntScreen2 instance = null;

    /**
     * Chooses myPlayer or friendPlayer for drawing, which header and toolbar variant appears, and
     * which key and tap branch runs. The 0 shortcut and menu item 0 set it back to true.
     */
    public boolean inOwnFarm = true;
    /**
     * chooseNextScreen consumes this flag and the other pending flags in a fixed order (invite,
     * prize, lucky box, account info, help). It clears each flag as it uses it, so every view
     * shows once per setting.
     */
    public boolean pendingFriendInvite; // 好友邀请待显示标志
    /**
     * invitePlatform and inviteUsers are joined into the invite panel's text. downloadUrl is what
     * the invite's accept action passes to platformRequest.
     */
    public String invitePlatform;
    public String inviteUsers;
    public String downloadUrl;
    public boolean pendingAccountInfoView;
    public boolean pendingHelpView;

    /**
     * Help page from 1 to 6. Both paint and keyPressed treat 6 as the last page, where the
     * right-hand button becomes 确定 and leads to the task screen.
     */
    private int pageIndex = 1;    //游戏帮助的页
    /**
     * Negative offsets added to every y in the header. drawHeader lowers each by one pixel per
     * frame once ten seconds have passed since its activity time, down to minus its scroll limit.
     * resetTimers puts both back to 0.
     */
    private int ownBarOffsetY = 0, friendBarOffsetY = 0; //信息栏的默认坐标
    private boolean inRegionSelect = false;      // 野外区域选择模式（快捷键9切换）
    /**
     * Set together with inRegionSelect whenever region selection is entered and cleared when it is
     * left. It is also set by the up key from the toolbar. The select key sends the enter-forest
     * request only when both flags are true.
     */
    private boolean inActionMode = false;

    /**
     * myPlayer is always drawn in the header. friendPlayer is drawn only while inOwnFarm is false.
     * currentPlayer is reassigned to one of them on every paint call, so writes to it alias the
     * chosen object.
     */
    public PlayerData myPlayer = new PlayerData();
    public PlayerData friendPlayer = new PlayerData();
    public Image avatarImage = null;           // 我的头像
    private PlayerData currentPlayer = new PlayerData();

    /**
     * In cursor mode, hoverAnimalIndex is recomputed every frame, which drives the hover
     * animation, time bar and hint bubble. In toolbar mode, paint leaves it at -1 so none of those
     * appear.
     */
    private boolean inMainMenu = true;        // true=工具栏模式 false=光标移动
    /**
     * On the own ground, paint handles -1 (plain cursor), 0 (arrow) and 1 (harvest tool). On the
     * friend ground it handles -1 and 0 to 3. The select key in cursor mode dispatches on the same
     * values.
     */
    private int selectedToolIndex;     // -1:光标 其余为工具栏序号
    private int state = 0; // 0=主场景, 1=账户信息, 2=游戏帮助, 3=升级, 5=菜单, 6=退出确认, 7=好友邀请, 8=中奖

    /**
     * The cursor is drawn at (baseX + offsetX, baseY + offsetY). The background is drawn at x =
     * panelX + slideX, so a screen x maps to background x as screen x + 120 - slideX. Example:
     * with the cursor at screen x 150 and slideX 60, the background x is 210.
     */
    private int baseX = 120;
    private int baseY = 160;
    private int offsetX = 0;               // 光标X偏移
    private int offsetY = 0;               // 光标Y偏移
    private int panelX = -120;             // 背景绘制X
    private int panelY = 0;
    private int slideX = 0;                // 背景滑动量
    private int slideY = 0;
    /**
     * A 1-based animal number (1 to 16) or -1. It is reset to -1 at the start of the main-scene
     * branch of paint and recomputed there, so key handlers act on the value from the last painted
     * frame.
     */
    private int hoverAnimalIndex = -1;

    /**
     * The three prize-form inputs. null means not entered: the claim button refuses to send while
     * any of them is null. A non-null empty string passes that check.
     */
    public static String playerNameInput;
    public static String qqInput;
    public static String verifyCodeInput;
    /**
     * pendingPrizeView makes chooseNextScreen open state 8. The other two flags pick which of the
     * three prize views paint and keyPressed use: claimed takes priority over filled, and the form
     * shows when both are false.
     */
    public static boolean pendingPrizeView = false; // 待显示中奖页面
    public static boolean prizeFormFilled = false;   // 是否已填写个人资料
    public static boolean prizeClaimed = false;       // 是否已领奖
    public static String prizeMessage;

    public Image headManImage;
    public Image headWomanImage;
    private Image barBackImage;
    private Image gradeBackImage;
    private Image gameMoneyImage;
    private Image realMoneyImage;
    private Image toolbarFrameImage;
    private Image bubbleImage;
    private Image cursorImage;
    private Image arrowImage;
    private Image safeImage;
    private Image gainImage;
    private Image dialogImage;
    private Image mainBackImage = null;
    private Image[] animalImages = null; //动物
    private Image[] myToolImages = null;
    private Image[] friToolImages = null;
    private Image forestBarImage;
    private Image timeBarImage;
    private Image[] forestIconImages = null;
    private Image[] huntIconImages = null;
    private Image[] defenseIconImages = null;

    /**
     * Written with the number of wrapped prize-message lines while the form view is drawn. The
     * drawing loop runs over all of them even though the clip shows only three.
     */
    private int textLineCount; // 换行后的文本行数
    private int prizeButtonIndex; // 0=领奖, 1=以后再说
    /**
     * Collapse limits in pixels: the own bar stops at -18 and the friend bar at -56. The activity
     * times are System.currentTimeMillis values set by resetTimers. While a time is still 0,
     * drawHeader never collapses that bar.
     */
    private int ownBarScrollLimit = 18, friendBarScrollLimit = 56;     //刷新坐标的范围
    private long ownBarActivityTime, friendBarActivityTime;          //默认坐标刷新的判断依据

    /**
     * Indexed by GameState.selectedIndex 0..2 during region select. The same index reads
     * REGION_MIN_LEVEL, and the enter-forest request sends index + 1.
     */
    public String[] regionNames = {"树林", "森林", "仙山"};
    /**
     * Eleven entries whose positions match menuSelectedIndex cases 0 to 10 in keyPressed. The tap
     * handler hard-codes eleven 22 px rows, so adding or removing an item needs both places
     * changed.
     */
    private String[] menuItems = {
        "1.我的猎场", "2.商店", "3.背包", "4.仓库",
        "5.好友列表", "6.添加好友", "7.消  息", "8.个人设置", "9.充 值", "10.游戏帮助", "11.退 出"
    };
    private int menuSelectedIndex;
    /**
     * Starts at -100, which matches no handled key code. keyPressed stores each key here first,
     * and handleDialogResult and processPendingAction read it afterwards to know which key
     * answered a dialog.
     */
    private int lastKey = -100;
    /**
     * Set by the direction keys in cursor mode and by horizontal drags. paint applies one step per
     * frame while GameCanvas.keyHeld is true and clears it to 0 once the key is up.
     */
    private int scrollDirection;  // 当前滚动方向 (1=右, 2=左, 3=上, 4=下)
    /**
     * Widens each animal's hit rectangle by 5 px on every side in findAnimalAt.
     */
    private int hitMargin = 5;     // 点击命中区域扩展
    /**
     * A dialog-purpose code read by processPendingAction. It is separate from
     * GameState.pendingAction, which holds a key code queued by a tap.
     */
    private int pendingAction = 0;  // 待执行的操作类型（1=退出, 2=帮助, 3=捉弄, 4=破坏）

    static {
        // Sixteen slots match the sixteen animal numbers; slot n - 1 holds the text for animal n.
        String[] s = new String[16];
        s[0] = "广告位招租~";
        s[2] = "求虐~求虐~";
        s[3] = "小白+小白=小白two";
        s[5] = "这里没老虎,我就是霸王";
        s[6] = "浑身是毒,富含三聚氰胺";
        s[7] = "我的牙跟象牙差不多";
        s[8] = "想当年,姐也曾魅惑过纣王";
        s[9] = "狼来咯...狼来咯...";
        s[10] = "妈妈说,鼻子长才漂亮";
        s[11] = "我是金钱豹,打我不掉金子";
        s[12] = "俺叫金毛狮王,外号\u201c谢逊\u201d";
        hintTexts = s;
    }

    /**
     * Picks what the screen shows next. resetTimers runs first so the header bars reopen. The
     * pending flags are then checked in a fixed order; the first true one is cleared and decides
     * the view, so at most one overlay opens per call. The lucky-box case leaves this screen by
     * switching the canvas to state 19. With nothing pending the main scene (state 0) shows.
     */
    public final void chooseNextScreen() {
        resetTimers();
        if (this.pendingFriendInvite) {
            this.state = 7;
            this.pendingFriendInvite = false;
            // Index 0 highlights the left-hand button (现在开通) when the invite panel opens.
            GameState.selectedIndex = 0;
            return;
        }
        if (pendingPrizeView) {
            this.state = 8;
            pendingPrizeView = false;
            GameState.selectedIndex = 0;
            return;
        }
        if (GameState.pendingLuckyBox) {
            // The message is set and the box selection prepared before the canvas switches to
            // state 19. The flag is cleared afterwards so later calls fall through to the account
            // and help checks.
            LuckyBoxScreen.getInstance().message = "今天第一次登录游戏";
            GameState.selectedIndex = 0;
            LuckyBoxScreen.getInstance().showBoxSelect(1);
            GameCanvas.instance.setState(19);
            GameState.pendingLuckyBox = false;
            return;
        }
        if (this.pendingAccountInfoView) {
            this.state = 1;
            this.pendingAccountInfoView = false;
            GameState.selectedIndex = 0;
            return;
        }
        if (this.pendingHelpView) {
            this.state = 2;
            this.pendingHelpView = false;
            // The help panel starts with the right-hand button selected because page 1 has no
            // previous-page button. Select then goes to page 2.
            GameState.selectedIndex = 1;
            return;
        }
        state = 0;
    }

    /**
     * The toolIndex argument is not read. Only state returns to 0; the cursor, toolbar focus and
     * region flags keep their values.
     */
    public final void resetState(int toolIndex) {
        state = 0;
    }

    /**
     * Creates the screen on the first call and returns that same object on every later call.
     */
    public static HuntScreen2 getInstance() {
        if (instance == null) {
            instance = new HuntScreen2();
        }
        return instance;
    }

    /**
     * index is 1-based, and the image goes into slot index - 1 of a 16-slot array, so valid
     * numbers are 1 to 16. The path is built from the number, for example 3 gives the animal3
     * file. An image is loaded only while its slot is empty, and it stays cached until
     * releaseImages drops the whole array.
     */
    private void loadAnimalImage(int index) {
        int i = index;  // 从1开始的编号
        if (animalImages == null) {
            animalImages = new Image[16];
        }
        String path = UiUtil.concatWithInt("/res/animal/animal", i, ".dat");
        if (animalImages[i - 1] == null) {
            animalImages[i - 1] = UiUtil.loadImage(path);
        }
    }

    /**
     * Loads five own-ground tool icons (myTools1 to myTools5) and four friend-ground icons. Friend
     * slot 0 reuses own icon 0, and slots 1 to 3 load friTools2 to friTools4, so the file numbers
     * follow the slot plus one. Every slot is loaded only while empty, so repeated calls from
     * paint are cheap.
     */
    private void loadToolImages() {
        if (myToolImages == null) {
            myToolImages = new Image[5];
        }
        if (friToolImages == null) {
            friToolImages = new Image[4];
        }
        for (int n = 0; n < myToolImages.length; ++n) {
            String path = UiUtil.concatWithInt("/res/ToolsIcon/myTools", n + 1, ".dat");
            if (myToolImages[n] == null) {
                myToolImages[n] = UiUtil.loadImage(path);
            }
        }
        // This copy is not guarded by a null check. It runs on every call and always mirrors the
        // current own hunt icon.
        friToolImages[0] = myToolImages[0];

        for (int j = 1; j < friToolImages.length; j++) {
            String path = UiUtil.concatWithInt("/res/ToolsIcon/friTools", j + 1, ".dat");
            if (friToolImages[j] == null) {
                friToolImages[j] = UiUtil.loadImage(path);
            }
        }
    }

    // 森林图标
    private void loadForestImages() {
        // Three region icons for the forest bar plus the bar image itself, each loaded once and
        // then reused. The help panel also draws the icons on page 3.
        if (forestIconImages == null) {
            forestIconImages = new Image[3];
        }
        for (int i = 0; i < forestIconImages.length; i++) {
            String path = UiUtil.concatWithInt("/res/ToolsIcon/forestIcon", i + 1, ".dat");
            if (forestIconImages[i] == null) {
                forestIconImages[i] = UiUtil.loadImage(path);
            }
        }
        if (forestBarImage == null) {
            forestBarImage = UiUtil.loadImage("/res/ToolsIcon/forestBar.dat");
        }
    }

    /**
     * Three status icons. drawHeader draws them for speed-up, protection and bonus count, in slots
     * 0, 1 and 2.
     */
    private void loadHuntImages() {
        if (huntIconImages == null) {
            huntIconImages = new Image[3];
        }
        for (int i = 0; i < huntIconImages.length; i++) {
            String path = UiUtil.concatWithInt("/res/ToolsIcon/huntIcon", i + 1, ".dat");
            if (huntIconImages[i] == null) {
                huntIconImages[i] = UiUtil.loadImage(path);
            }
        }
    }

    // 释放图片资源
    public final void releaseImages() {
        // Only the animal images and the main background are dropped; the UI images stay. paint
        // reloads both on demand the next time this screen draws. The menu calls this before
        // switching to another screen, and System.gc only asks the runtime to collect.
        animalImages = null;
        mainBackImage = null;
        System.gc();
    }

    /**
     * Draws one frame in a fixed order: lazy image loads, background, animal bodies, animal badges
     * and bubbles, the panel for `state`, then the alert box on top. The held-key scroll step runs
     * after drawing, so its effect appears on the next frame.
     */
    public final void paint(Graphics g) {
        // 加载背景图
        if (mainBackImage == null) mainBackImage = UiUtil.loadImage("/res/huntBack/mainBack.dat");
        if (barBackImage == null) barBackImage = UiUtil.loadImage("/res/barback.dat");
        if (headManImage == null) headManImage = UiUtil.loadImage("/res/headMan.dat");
        if (headWomanImage == null) headWomanImage = UiUtil.loadImage("/res/headWoman.dat");
        if (gradeBackImage == null) gradeBackImage = UiUtil.loadImage("/res/gradeback.dat");
        if (gameMoneyImage == null) gameMoneyImage = UiUtil.loadImage("/res/gameMoney.dat");
        if (realMoneyImage == null) realMoneyImage = UiUtil.loadImage("/res/realMoney.dat");

        if (toolbarFrameImage == null) toolbarFrameImage = UiUtil.loadImage("/res/toolbarFrame.dat");
        if (bubbleImage == null) bubbleImage = UiUtil.loadImage("/res/paopao.dat");
        if (cursorImage == null) cursorImage = UiUtil.loadImage("/res/cursor.dat");
        if (arrowImage == null) arrowImage = UiUtil.loadImage("/res/arrow.dat");
        if (safeImage == null) safeImage = UiUtil.loadImage("/res/safe.dat");
        if (gainImage == null) gainImage = UiUtil.loadImage("/res/gain.dat");
        if (dialogImage == null) dialogImage = UiUtil.loadImage("/res/dialog.dat");

        // 绘制背景
        if (mainBackImage != null) {
            // slideX stays between -120 and 120, so the background's x runs from -240 to 0; the y
            // is fixed at 0.
            g.drawImage(mainBackImage, this.panelX + this.slideX, 0, Graphics.LEFT | Graphics.TOP);
        }

        if (inOwnFarm) {
            currentPlayer = myPlayer;
        } else {
            currentPlayer = friendPlayer;
        }

        // A null or empty animal list skips both animal passes.
        if (currentPlayer.animals != null && currentPlayer.animals.length > 0) {
            int animalCount = currentPlayer.animals.length;
            // The first pass draws only bodies, so the badges and bubbles drawn in the second pass
            // are never covered by a neighbouring animal.
            for (int j = 0; j < animalCount; j++) {
                // index is the 1-based animal number. It picks the image slot and the fixed screen
                // position from ANIMAL_X and ANIMAL_Y, so every animal number always appears at
                // the same spot on the background.
                int animalType = currentPlayer.animals[j].index;
                loadAnimalImage(animalType);

                // Only the x follows the background slide; the y comes straight from ANIMAL_Y
                // because the background never moves vertically.
                int drawX = panelX + slideX + ANIMAL_X[animalType - 1];
                int drawY = 0 + ANIMAL_Y[animalType - 1];

                //如果是光标悬停的动物
                if (hoverAnimalIndex == animalType && !inMainMenu) {
                    // Each animal image is a strip of three equal frames. Frame 0 is the idle
                    // look, and a hovered animal alternates between frames 1 and 2 on
                    // GameState.animationTick. Example: a 150 px wide strip has 50 px frames, so the
                    // hovered source x is 50 or 100.
                    int frame = GameState.animationTick % 2;
                    frame++; // 帧 1 或 2 的动画

                    UiUtil.drawClippedImage(g, drawX, drawY,
                            animalImages[animalType - 1].getWidth() / 3,
                            animalImages[animalType - 1].getHeight(),
                            frame * animalImages[animalType - 1].getWidth() / 3, 0,
                            animalImages[animalType - 1]);
                } else {
                    // Frame 0 of the three-frame strip is drawn when the animal is not hovered or
                    // the toolbar has focus.
                    UiUtil.drawClippedImage(g, drawX, drawY,
                            animalImages[animalType - 1].getWidth() / 3,
                            animalImages[animalType - 1].getHeight(),
                            0, 0,
                            animalImages[animalType - 1]);
                }
            }

            // The second pass reloads nothing new, because loadAnimalImage returns early for slots
            // already filled.
            for (int j = 0; j < animalCount; j++) {
                int animalType = currentPlayer.animals[j].index;
                loadAnimalImage(animalType);

                int drawX = panelX + slideX + ANIMAL_X[animalType - 1];
                int drawY = 0 + ANIMAL_Y[animalType - 1];

                String timeStr = null;

                // On the own ground a positive startTime means a countdown is running. On the
                // friend ground the same role is played by endTime in the branch below.
                if (inOwnFarm) {
                    if (currentPlayer.animals[j].startTime > 0L) {
                        // 驯养中，显示剩余时间
                        if (hoverAnimalIndex == currentPlayer.animals[j].index) {
                            // The time bar and remaining time show only for the hovered animal.
                            // The safe badge below shows for every animal with a running
                            // countdown.
                            if (timeBarImage == null) {
                                timeBarImage = UiUtil.loadImage("/res/ToolsIcon/timeBar.dat");
                            }
                            // width / 6 is half of one frame, because a frame is width / 3, so the
                            // bar lines up with the frame's centre. Example: a 150 px strip has 50
                            // px frames, so the bar sits at drawX + 19 and the badge at drawX +
                            // 21.
                            g.drawImage(timeBarImage, drawX + animalImages[animalType - 1].getWidth() / 6 - 6, drawY - 18, Graphics.LEFT | Graphics.TOP);
                            g.setColor(0x000000);
                            // The player's lastUpdateTime (milliseconds) is the reference point,
                            // and the animal's startTime is read as seconds remaining at that
                            // moment.
                            timeStr = formatRemainingTime(currentPlayer.lastUpdateTime, currentPlayer.animals[j].startTime);
                            g.drawString(timeStr, drawX + animalImages[animalType - 1].getWidth() / 6 + safeImage.getWidth(), drawY - 17, Graphics.LEFT | Graphics.TOP);
                        }

                        if (safeImage != null) {
                            g.drawImage(safeImage, drawX + animalImages[animalType - 1].getWidth() / 6 - 4, drawY - 15, Graphics.LEFT | Graphics.TOP);
                        }
                        // timeStr is only computed for the hovered animal, so the field is zeroed
                        // only once the countdown has ended while hovered. Later frames then take
                        // the active or hint branch.
                        if (timeStr != null && timeStr.equals("完成")) {
                            currentPlayer.animals[j].startTime = 0L;
                        }
                    } else if (currentPlayer.animals[j].active) {
                        if (gainImage != null) {
                            g.drawImage(gainImage, drawX + animalImages[animalType - 1].getWidth() / 6 - 4, drawY - 15, Graphics.LEFT | Graphics.TOP);
                        }
                    } else if (hoverAnimalIndex == animalType && !inMainMenu && hintTexts[hoverAnimalIndex - 1] != null) {
                        // 绘制文本提示框
                        int textBoxX = drawX;
                        // The bubble is placed directly above the animal, with its bottom edge on
                        // the animal's top.
                        int textBoxY = drawY - dialogImage.getHeight();  // 在动物上方
                        g.drawImage(dialogImage, textBoxX, textBoxY, Graphics.LEFT | Graphics.TOP);
                        g.setColor(0, 0, 0);

                        // 多行换行显示
                        String[] lines = UiUtil.wrapText(FONT, hintTexts[hoverAnimalIndex - 1], dialogImage.getWidth() - 10);
                        for (int k = 0; k < lines.length; k++) {
                            g.drawString(lines[k], textBoxX + 2, textBoxY + 2 + k * 22, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                } else if (currentPlayer.animals[j].endTime > 0L) {
                    // 驯养中，显示剩余时间
                    if (hoverAnimalIndex == currentPlayer.animals[j].index) {
                        if (timeBarImage == null) {
                            timeBarImage = UiUtil.loadImage("/res/ToolsIcon/timeBar.dat");
                        }
                        g.drawImage(timeBarImage, drawX + animalImages[animalType - 1].getWidth() / 6 - 6, drawY - 18, Graphics.LEFT | Graphics.TOP);
                        timeStr = formatRemainingTime(currentPlayer.lastUpdateTime, currentPlayer.animals[j].endTime);
                        g.setColor(0x000000);
                        g.drawString(timeStr, drawX + animalImages[animalType - 1].getWidth() / 6 + safeImage.getWidth(), drawY - 17, Graphics.LEFT | Graphics.TOP);
                    }

                    if (safeImage != null) {
                        g.drawImage(safeImage, drawX + animalImages[animalType - 1].getWidth() / 6 - 4, drawY - 15, Graphics.LEFT | Graphics.TOP);
                    }
                    if (timeStr != null && timeStr.equals("完成")) {
                        currentPlayer.animals[j].endTime = 0L;
                    }
                } else if (hoverAnimalIndex == animalType && !inMainMenu && hintTexts[hoverAnimalIndex - 1] != null) {
                    // 绘制文本提示框
                    int textBoxX = drawX;
                    int textBoxY = drawY - dialogImage.getHeight();  // 在动物上方
                    g.drawImage(dialogImage, textBoxX, textBoxY, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0, 0, 0);

                    // 多行换行显示
                    String[] lines = UiUtil.wrapText(FONT, hintTexts[hoverAnimalIndex - 1], dialogImage.getWidth() - 10);
                    for (int k = 0; k < lines.length; k++) {
                        g.drawString(lines[k], textBoxX + 2, textBoxY + 2 + k * 22, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }

        switch (this.state) {
            case 0:
            case 5:
            case 6: {
                Graphics g0 = g;
                g0.setColor(0x000000);
                // Cleared before recomputing so that toolbar mode (inMainMenu true) leaves no
                // hovered animal for the animal passes and the key handlers.
                hoverAnimalIndex = -1;

                if (!inMainMenu) {
                    if (inOwnFarm) {
                        switch (selectedToolIndex) {
                            case -1: {
                                g0.drawImage(cursorImage, baseX + offsetX, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                                // The hit point is the cursor's top-left plus a quarter of the
                                // arrow width and half its height, converted to background x with
                                // + 120 - slideX. Example: baseX 120, offsetX 0, slideX 0 and a
                                // 50x40 arrow give the point (252, 180).
                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + arrowImage.getWidth() / 4, baseY + offsetY + arrowImage.getHeight() / 2);
                                break;
                            }
                            case 0: {
                                // loopCount cycles 0 to 9. While the arrow is over an animal it
                                // shows frame 0 for ticks 0 to 4 and frame 1 for ticks 5 to 9.
                                // With no animal under it, it stays on frame 1. The frames sit 25
                                // px apart in the strip.
                                int loopCount = GameState.animationTick % 10;
                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + arrowImage.getWidth() / 4, baseY + offsetY + arrowImage.getHeight() / 2);
                                int frameByAnimal = hoverAnimalIndex >= 0 && loopCount < 5 ? 0 : 1;
                                UiUtil.drawClippedImage(g0, baseX + offsetX, baseY + offsetY,
                                        arrowImage.getWidth() / 2, arrowImage.getHeight(),
                                        frameByAnimal % 2 * 25, 0, arrowImage);
                                break;
                            }
                            case 1: {
                                // Tool icons are two-frame strips: the left half is drawn here and
                                // the right half is the highlighted look used in the toolbar.
                                UiUtil.drawClippedImage(g0, baseX + offsetX, baseY + offsetY,
                                        myToolImages[1].getWidth() / 2, myToolImages[1].getHeight(),
                                        0, 0, myToolImages[1]);
                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + myToolImages[1].getWidth() / 4, baseY + offsetY + myToolImages[1].getHeight() / 2);
                                break;
                            }
                        }
                    } else {
                        // Friend ground: the arrow blinks on the tick cycle whether or not it is
                        // over an animal, and tools 1 to 3 use the friend icons.
                        switch (selectedToolIndex) {
                            case -1: {
                                hoverAnimalIndex = -1;
                                g0.drawImage(cursorImage, baseX + offsetX, baseY + offsetY, Graphics.LEFT | Graphics.TOP);
                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + arrowImage.getWidth() / 4, baseY + offsetY + arrowImage.getHeight() / 2);
                                break;
                            }
                            case 0: {
                                int loopCount2 = GameState.animationTick % 10;
                                int frameByAnimal = loopCount2 < 5 ? 0 : 1;
                                UiUtil.drawClippedImage(g0, baseX + offsetX, baseY + offsetY,
                                        arrowImage.getWidth() / 2, arrowImage.getHeight(),
                                        frameByAnimal % 2 * 25, 0, arrowImage);

                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + arrowImage.getWidth() / 4, baseY + offsetY + arrowImage.getHeight() / 2);
                                break;
                            }
                            case 1: {
                                UiUtil.drawClippedImage(g0, baseX + offsetX, baseY + offsetY,
                                        friToolImages[1].getWidth() / 2, friToolImages[1].getHeight(),
                                        0, 0, friToolImages[1]);
                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + friToolImages[1].getWidth() / 4, baseY + offsetY + friToolImages[1].getHeight() / 2);
                                break;
                            }
                            case 2: {
                                UiUtil.drawClippedImage(g0, baseX + offsetX, baseY + offsetY,
                                        friToolImages[2].getWidth() / 2, friToolImages[2].getHeight(),
                                        0, 0, friToolImages[2]);
                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + friToolImages[2].getWidth() / 4, baseY + offsetY + friToolImages[2].getHeight() / 2);
                                break;
                            }
                            case 3: {
                                UiUtil.drawClippedImage(g0, baseX + offsetX, baseY + offsetY,
                                        friToolImages[3].getWidth() / 2, friToolImages[3].getHeight(),
                                        0, 0, friToolImages[3]);
                                hoverAnimalIndex = findAnimalAt(baseX + offsetX + 120 - slideX + friToolImages[3].getWidth() / 4, baseY + offsetY + friToolImages[3].getHeight() / 2);
                                break;
                            }
                        }
                    }
                }
                // The header bars only appear while the toolbar has focus, which frees the top of
                // the screen in cursor mode.
                if (inMainMenu) {
                    drawHeader(g0);
                }

                drawBottomToolbar(g0);

                switch (this.state) {
                    case 0:
                        // 返回 is only offered where the back key does something: leaving region
                        // select, or leaving cursor mode.
                        if (this.inMainMenu) {
                            g0.setColor(0x000000);
                            if (this.inRegionSelect) {
                                UiUtil.drawSoftKeys(g0, "菜单", "返回");
                            } else {
                                UiUtil.drawSoftKeys(g0, "菜单", null);
                            }
                        } else {
                            g0.setColor(0x000000);
                            UiUtil.drawSoftKeys(g0, "菜单", "返回");
                        }
                        break;
                    case 5:
                        boolean menuEnabled = this.inOwnFarm;
                        // The menu list is drawn from x 0 with its bottom at y 297. The tap
                        // handler assumes eleven 22 px rows ending there, so the rows start at y
                        // 55.
                        UiUtil.drawMenuList(g0, 0, 297, this.menuItems, this.menuSelectedIndex, this.barBackImage);
                        g0.setColor(0x000000);
                        UiUtil.drawSoftKeys(g0, "菜单", "返回");
                        break;
                }
                break;
            }
            // Panel frame shared with the invite and prize panels: a 210x240 rounded box at (15,
            // 50) with a 20 px title strip.
            case 1: {
                Graphics g1 = g; // 账户信息
                g1.setColor(240, 249, 255);
                g1.fillRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(0, 164, 254);
                g1.fillRoundRect(15, 50, 210, 20, 15, 15);
                // This fill squares off the lower corners of the rounded title strip so the strip
                // meets the body in a straight line.
                g1.fillRect(15, 60, 210, 10);
                g1.setColor(0, 154, 254);
                g1.drawRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(255, 255, 255);
                g1.drawString("欢迎来到哈果猎场", 120, 50, Graphics.HCENTER | Graphics.TOP);

                // Nickname and password are joined into one text, wrapped at 170 px and drawn from
                // y 81 with 22 px line spacing.
                String text1 = UiUtil.concat3(UiUtil.concat3("您的账户信息如下:\n账户:", GameState.nickname, "\n密码:"),
                        GameState.accountPassword, "\n为了安全请及时修改您的账户和密码.");
                if (text1 != null) {
                    String[] lines = UiUtil.wrapText(FONT, text1, 170);
                    g1.setColor(0, 0, 0);
                    for (int i = 0; i < lines.length; i++) {
                        g1.drawString(lines[i], 21, 81 + i * 22, Graphics.LEFT | Graphics.TOP);
                    }
                }

                g1.setColor(191, 119, 70);
                g1.drawString("现在就去修改账户和密码?", 21, 230, Graphics.LEFT | Graphics.TOP);

                // selectedIndex 0 fills the left button and 1 fills the right. Any other value
                // draws neither button.
                if (GameState.selectedIndex == 0) {
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(30, 255, 80, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("现在修改", 33, 258, Graphics.LEFT | Graphics.TOP);
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(130, 255, 80, 23, 5, 5);
                    g1.drawString("以后再说", 133, 258, Graphics.LEFT | Graphics.TOP);
                } else if (GameState.selectedIndex == 1) {
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(30, 255, 80, 23, 5, 5);
                    g1.drawString("现在修改", 33, 258, Graphics.LEFT | Graphics.TOP);
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(130, 255, 80, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("以后再说", 133, 258, Graphics.LEFT | Graphics.TOP);
                }
                break;
            }
            case 2: {
                Graphics g1 = g; // 游戏帮助

                g1.setColor(240, 249, 255);
                g1.fillRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(0, 154, 254);
                g1.drawRoundRect(15, 50, 210, 240, 15, 15);

                // The previous button exists only after page 1 and the next button only before
                // page 6. Index 0 highlights previous and index 1 highlights next.
                if (GameState.selectedIndex == 0 && this.pageIndex > 1) {
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(28, 263, 45, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("上页", 31, 266, Graphics.LEFT | Graphics.TOP);
                } else if (GameState.selectedIndex != 0 && this.pageIndex > 1) {
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(28, 263, 45, 23, 5, 5);
                    g1.drawString("上页", 31, 266, Graphics.LEFT | Graphics.TOP);
                }

                if (GameState.selectedIndex == 1 && this.pageIndex < 6) {
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(169, 263, 45, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("下页", 173, 266, Graphics.LEFT | Graphics.TOP);
                } else if (GameState.selectedIndex != 1 && this.pageIndex < 6) {
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(169, 263, 45, 23, 5, 5);
                    g1.drawString("下页", 173, 266, Graphics.LEFT | Graphics.TOP);
                }

                // On the last page, the right-hand slot shows 确定. Select there leaves help for the
                // task screen.
                if (this.pageIndex == 6) {
                    if (GameState.selectedIndex == 1) {
                        g1.setColor(0, 164, 254);
                        g1.fillRoundRect(169, 263, 45, 23, 5, 5);
                        g1.setColor(255, 255, 255);
                        g1.drawString("确定", 173, 266, Graphics.LEFT | Graphics.TOP);
                    } else if (GameState.selectedIndex == 0) {
                        g1.setColor(0, 164, 254);
                        g1.drawRoundRect(169, 263, 45, 23, 5, 5);
                        g1.drawString("确定", 173, 266, Graphics.LEFT | Graphics.TOP);
                    }
                }

                g1.setColor(0, 0, 0);
                String helpText = null;
                // These loads run on every help frame but return early once the images are cached.
                // The defense icons are dropped again when help is left from the last page.
                loadToolImages();
                loadForestImages();
                if (defenseIconImages == null) {
                    // The array length follows GameConfig2.defenseNames, and file numbering starts
                    // at 1.
                    defenseIconImages = new Image[GameConfig2.defenseNames.length];
                }
                for (int i = 0; i < defenseIconImages.length; i++) {
                    if (defenseIconImages[i] == null) {
                        String path = UiUtil.concatWithInt("/res/defenseIcon/defenseIcon", i + 1, ".dat");
                        defenseIconImages[i] = UiUtil.loadImage(path);
                    }
                }
                if (arrowImage == null) {
                    arrowImage = UiUtil.loadImage("/res/arrow.dat");
                }

                switch (this.pageIndex) {
                    case 1:
                        helpText = "恭喜你成为一个职业猎人，进入商店购买狩猎武器和弹药然后进入背包装备好武器和弹药，点击我的猎场下方的狩猎，选择动物就可以了。";
                        // (120 - w) / 2, with w being half the icon width (one frame), centres a
                        // frame in the left 120 px; the 360 form below centres in the right half.
                        // Example: a 30 px frame lands at x 45 and x 165.
                        UiUtil.drawClippedImage(g1, (120 - myToolImages[0].getWidth() / 2) / 2, 210, myToolImages[0].getWidth() / 2, myToolImages[0].getHeight(), 0, 0, myToolImages[0]);
                        UiUtil.drawClippedImage(g1, (360 - myToolImages[1].getWidth() / 2) / 2, 210, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, 0, arrowImage);
                        break;
                    case 2:
                        helpText = "选择防守，购买围栏、陷阱、守护犬，可以有效的防止好友来偷猎。";
                        for (int i = 0; i < defenseIconImages.length; i++) {
                            g1.drawImage(defenseIconImages[i], 30 + i * 60, 180, Graphics.LEFT | Graphics.TOP);
                        }
                        break;

                    case 3:
                        helpText = "想猎取更多的猎物可以前往野外、好友猎场。";
                        for (int i = 0; i < forestIconImages.length; i++) {
                            g1.drawImage(forestIconImages[i], 45 + i * 60, 180, Graphics.LEFT | Graphics.TOP);
                        }
                        break;

                    case 4:
                        helpText = "升级你的猎场等级可以令你的猎场里出现更高等级的猎物,可以增加每天去野外打猎的次数,在个人信息里绿色的圈里的数字表示您当前的猎场等级";
                        UiUtil.drawClippedImage(g1, (120 - friToolImages[1].getWidth() / 2) / 2, 215, myToolImages[2].getWidth() / 2, myToolImages[2].getHeight(), 0, 0, myToolImages[2]);
                        // The right half of the grade background is drawn here; the friend header
                        // uses the left half.
                        UiUtil.drawClippedImage(g1, (360 - friToolImages[2].getWidth() / 2) / 2, 225, gradeBackImage.getWidth() / 2, gradeBackImage.getHeight(), gradeBackImage.getWidth() / 2, 0, gradeBackImage);
                        break;

                    case 5:
                        helpText = "在好友猎场中，也可以选择帮助或捉弄好友猎场里正在驯养的动物。";
                        UiUtil.drawClippedImage(g1, (120 - friToolImages[1].getWidth() / 2) / 2, 180, friToolImages[1].getWidth() / 2, friToolImages[1].getHeight(), 0, 0, friToolImages[1]);
                        UiUtil.drawClippedImage(g1, (360 - friToolImages[2].getWidth() / 2) / 2, 180, friToolImages[2].getWidth() / 2, friToolImages[2].getHeight(), 0, 0, friToolImages[2]);
                        break;

                    case 6:
                        helpText = "接受新手任务，会让你更加熟悉这个游戏，而且还有丰厚的任务奖励。 祝您游戏愉快！~";
                        UiUtil.drawClippedImage(g1, (240 - myToolImages[4].getWidth() / 2) / 2, 180, myToolImages[4].getWidth() / 2, myToolImages[4].getHeight(), 0, 0, myToolImages[4]);
                        break;
                }

                if (helpText != null) {
                    // Help text wraps at 170 px and starts at y 61, above the page icons.
                    String[] lines = UiUtil.wrapText(FONT, helpText, 170);
                    g1.setColor(0, 0, 0);
                    for (int i = 0; i < lines.length; i++) {
                        g1.drawString(lines[i], 21, 61 + i * 22, Graphics.LEFT | Graphics.TOP);
                    }
                }
                break;
            }
            case 3: {
                Graphics g1 = g; //升级

                g1.setColor(240, 249, 255);
                g1.fillRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(0, 154, 254);
                g1.drawRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(0, 164, 254);
                g1.fillRoundRect(15, 50, 210, 20, 15, 15);
                g1.fillRect(15, 60, 210, 10);
                g1.setColor(0, 0, 0);
                g1.drawString("升级猎场", 120, 50, Graphics.HCENTER | Graphics.TOP);

                // The level tables are indexed by ground level. For example, level 2 shows
                // MAX_ANIMAL_COUNT[2] --> MAX_ANIMAL_COUNT[3], and the requirements come from
                // index 3.
                int level = myPlayer.groundLevel;

                // Tables are indexed by ground level; level + 1 gives the value after upgrading,
                // shown as "current --> next". At the last entry only the current values show.
                if (level + 1 < MAX_ANIMAL_COUNT.length) {
                    g1.drawString("猎场猎物最大数量：", 120, 80, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(250, 80, 100);
                    String text2 = UiUtil.concatIntStringInt(MAX_ANIMAL_COUNT[level], " --> ", MAX_ANIMAL_COUNT[level + 1]);
                    g1.drawString(text2, 120, 102, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(0, 0, 0);
                    g1.drawString("每天在野外打猎次数：", 120, 124, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(250, 80, 100);
                    String text3 = UiUtil.concatIntStringInt(HUNT_COUNT[level], " --> ", HUNT_COUNT[level + 1]);
                    g1.drawString(text3, 120, 146, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(0, 0, 0);
                    g1.drawString("帮助,捉弄,破坏次数：", 120, 168, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(250, 80, 100);
                    String text4 = UiUtil.concatIntStringInt(HUNT_COUNT[level], " --> ", HUNT_COUNT[level + 1]);
                    g1.drawString(text4, 120, 190, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(0, 0, 0);
                    // A requirement turns red when it is not met. tryUpgradeRegion checks the same
                    // two thresholds before sending.
                    if (getInstance().myPlayer.level < UPGRADE_PLAYER_LEVEL[level + 1]) {
                        g1.setColor(250, 0, 0);   //设置红色
                    }

                    g1.drawString("升级需要人物等级：" + UPGRADE_PLAYER_LEVEL[level + 1], 120, 212, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(0, 0, 0);
                    if (getInstance().myPlayer.gold < UPGRADE_GOLD[level + 1]) {
                        g1.setColor(250, 0, 0);   //设置红色
                    }
                    g1.drawString("升级需要金币：" + UPGRADE_GOLD[level + 1], 120, 234, Graphics.HCENTER | Graphics.TOP);
                } else {
                    g1.drawString("猎场猎物最大数量：", 120, 80, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(250, 80, 100);
                    g1.drawString("" + MAX_ANIMAL_COUNT[level], 120, 102, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(0, 0, 0);
                    g1.drawString("在森林猎场打猎次数：", 120, 124, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(250, 80, 100);
                    g1.drawString("" + HUNT_COUNT[level], 120, 146, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(0, 0, 0);
                    g1.drawString("帮助,捉弄,破坏次数：", 120, 168, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(250, 80, 100);
                    g1.drawString("" + HUNT_COUNT[level], 120, 190, Graphics.HCENTER | Graphics.TOP);
                    g1.setColor(250, 0, 0);
                    g1.drawString("您的猎场已经是最高等级", 120, 212, Graphics.HCENTER | Graphics.TOP);
                }

                // As in the other panels, index 0 highlights the left button (升级) and index 1 the
                // right button (返回).
                if (GameState.selectedIndex == 0) {
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(28, 263, 45, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("升级", 31, 266, Graphics.LEFT | Graphics.TOP);
                } else if (GameState.selectedIndex == 1) {
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(28, 263, 45, 23, 5, 5);
                    g1.drawString("升级", 31, 266, Graphics.LEFT | Graphics.TOP);
                }

                if (GameState.selectedIndex == 1) {
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(169, 263, 45, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("返回", 173, 266, Graphics.LEFT | Graphics.TOP);
                } else if (GameState.selectedIndex == 0) {
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(169, 263, 45, 23, 5, 5);
                    g1.drawString("返回", 173, 266, Graphics.LEFT | Graphics.TOP);
                }
                break;
            }
            case 7: {
                Graphics g1 = g; // 好友邀请
                g1.setColor(240, 249, 255);
                g1.fillRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(0, 164, 254);
                g1.fillRoundRect(15, 50, 210, 20, 15, 15);
                g1.fillRect(15, 60, 210, 10);
                g1.setColor(0, 154, 254);
                g1.drawRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(255, 255, 255);
                g1.drawString("好友邀请", 120, 50, Graphics.HCENTER | Graphics.TOP);

                // The friend names and platform from the invite fields are joined into the
                // message, wrapped at 170 px.
                String text2 = UiUtil.concat4("您的好友", inviteUsers, "跋山涉水,翻山越岭,千里迢迢来邀请您一起玩哈果", invitePlatform);

                if (text2 != null) {
                    String[] lines = UiUtil.wrapText(FONT, text2, 170);
                    g1.setColor(0, 0, 0);
                    for (int i = 0; i < lines.length; i++) {
                        g1.drawString(lines[i], 21, 81 + i * 22, Graphics.LEFT | Graphics.TOP);
                    }
                }

                g1.setColor(191, 119, 70);
                g1.drawString("现在就去开通?", 21, 230, Graphics.LEFT | Graphics.TOP);

                if (GameState.selectedIndex == 0) {
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(30, 255, 80, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("现在开通", 33, 258, Graphics.LEFT | Graphics.TOP);
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(130, 255, 80, 23, 5, 5);
                    g1.drawString("以后再说", 133, 258, Graphics.LEFT | Graphics.TOP);
                } else if (GameState.selectedIndex == 1) {
                    g1.setColor(0, 164, 254);
                    g1.drawRoundRect(30, 255, 80, 23, 5, 5);
                    g1.drawString("现在开通", 33, 258, Graphics.LEFT | Graphics.TOP);
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(130, 255, 80, 23, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("以后再说", 133, 258, Graphics.LEFT | Graphics.TOP);
                }

                break;
            }
            // There are three views. prizeClaimed shows the prize text and a 领奖 button.
            // prizeFormFilled shows a fixed success text and a 确定 button. Otherwise a form with
            // three fields and two buttons shows. keyPressed and pointerPressed check the same
            // flags in the same order.
            case 8: {
                Graphics g1 = g; // 中奖
                g1.setColor(240, 249, 255);
                g1.fillRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(0, 164, 254);
                g1.fillRoundRect(15, 50, 210, 20, 15, 15);
                g1.fillRect(15, 60, 210, 10);
                g1.setColor(0, 154, 254);
                g1.drawRoundRect(15, 50, 210, 240, 15, 15);
                g1.setColor(255, 255, 255);
                g1.drawString("恭喜你中奖了", 120, 50, Graphics.HCENTER | Graphics.TOP);

                String titleText;
                if (prizeClaimed) {
                    titleText = "恭喜你获得以下奖品:";
                } else {
                    titleText = "请填写您的信息领取奖品:";
                }
                g1.setColor(0, 0, 0);
                g1.drawString(titleText, 120, 80, Graphics.HCENTER | Graphics.TOP);

                if (prizeClaimed) {
                    // 显示奖品信息
                    if (prizeMessage != null) {
                        String[] lines = UiUtil.wrapText(FONT, prizeMessage, 170);
                        g1.setColor(255, 0, 0);
                        for (int i = 0; i < lines.length; i++) {
                            g1.drawString(lines[i], 21, 101 + i * 22, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    // 显示领奖按钮
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(90, 263, 60, 24, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("领奖", 100, 266, Graphics.LEFT | Graphics.TOP);
                } else if (prizeFormFilled) {
                    // 已填写资料，显示确认页面
                    String successText = "个人资料填写成功,感谢您的参与.我们将对您的资料进行核实,核实后24小时内进行奖品发放!";
                    // prizeMessage is overwritten with the success text on every frame this view
                    // is drawn.
                    prizeMessage = successText;
                    if (prizeMessage != null) {
                        String[] lines = UiUtil.wrapText(FONT, prizeMessage, 170);
                        g1.setColor(0, 0, 0);
                        for (int i = 0; i < lines.length; i++) {
                            g1.drawString(lines[i], 21, 101 + i * 22, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    // 显示确认按钮
                    g1.setColor(0, 164, 254);
                    g1.fillRoundRect(90, 263, 60, 24, 5, 5);
                    g1.setColor(255, 255, 255);
                    g1.drawString("确定", 100, 266, Graphics.LEFT | Graphics.TOP);
                } else {
                    // 显示填写中奖人资料表单
                    if (prizeMessage != null) {
                        String[] lines = UiUtil.wrapText(FONT, prizeMessage, 170);
                        // The message is clipped to 66 px, three 22 px lines, so longer text is
                        // cut and never overlaps the name field below it.
                        g1.setClip(0, 100, 240, 66);
                        g1.setColor(255, 0, 0);
                        textLineCount = lines.length;
                        for (int i = 0; i < textLineCount; i++) {
                            g1.drawString(lines[i], 21, 101 + i * 22, Graphics.LEFT | Graphics.TOP);
                        }
                        g1.setClip(0, 0, 240, 320);
                        g1.setColor(0x000000);
                        g1.drawString("姓名:", 21, 166, Graphics.LEFT | Graphics.TOP);
                        // Each field's text is clipped to its box, and the clip goes back to the
                        // full 240x320 screen before the next label.
                        g1.setClip(80, 166, 121, 23);
                        if (playerNameInput != null) {
                            g1.drawString(playerNameInput, 82, 167, Graphics.LEFT | Graphics.TOP);
                        }
                        g1.setColor(0x000000);
                        // selectedIndex 0 to 2 marks the focused field with a blue border; 3 means
                        // focus is on the button row.
                        if (GameState.selectedIndex == 0) {
                            g1.setColor(0, 164, 254);
                        }
                        g1.drawRect(80, 166, 120, 22);

                        g1.setClip(0, 0, 240, 320);
                        g1.setColor(0x000000);
                        g1.drawString("QQ号:", 21, 196, Graphics.LEFT | Graphics.TOP);
                        g1.setClip(80, 196, 121, 23);
                        if (qqInput != null) {
                            g1.drawString(qqInput, 82, 197, Graphics.LEFT | Graphics.TOP);
                        }
                        g1.setColor(0x000000);
                        if (GameState.selectedIndex == 1) {
                            g1.setColor(0, 164, 254);
                        }
                        g1.drawRect(80, 196, 120, 22);

                        g1.setClip(0, 0, 240, 320);
                        g1.setColor(0x000000);
                        g1.drawString("验证码:", 21, 226, Graphics.LEFT | Graphics.TOP);
                        g1.setClip(80, 226, 61, 23);
                        if (verifyCodeInput != null) {
                            g1.drawString(verifyCodeInput, 82, 227, Graphics.LEFT | Graphics.TOP);
                        }
                        g1.setColor(0x000000);
                        if (GameState.selectedIndex == 2) {
                            g1.setColor(0, 164, 254);
                        }
                        g1.drawRect(80, 226, 60, 22);
                        g1.setClip(0, 0, 240, 320);
                    }
                    // 显示领奖和以后再说按钮
                    if (GameState.selectedIndex == 3) {
                        if (prizeButtonIndex == 0) {
                            g1.setColor(0, 164, 254);
                            g1.fillRoundRect(30, 255, 80, 23, 5, 5);
                            g1.setColor(255, 255, 255);
                            g1.drawString("领奖", 33, 258, Graphics.LEFT | Graphics.TOP);
                            g1.setColor(0, 0, 0);
                            g1.drawRoundRect(130, 255, 80, 23, 5, 5);
                            g1.drawString("以后再说", 133, 258, Graphics.LEFT | Graphics.TOP);
                        } else if (prizeButtonIndex == 1) {
                            g1.setColor(0, 0, 0);
                            g1.drawRoundRect(30, 255, 80, 23, 5, 5);
                            g1.drawString("领奖", 33, 258, Graphics.LEFT | Graphics.TOP);
                            g1.setColor(0, 164, 254);
                            g1.fillRoundRect(130, 255, 80, 23, 5, 5);
                            g1.setColor(255, 255, 255);
                            g1.drawString("以后再说", 133, 258, Graphics.LEFT | Graphics.TOP);
                        }
                    } else {
                        g1.setColor(0, 0, 0);
                        g1.drawRoundRect(30, 255, 80, 23, 5, 5);
                        g1.drawString("领奖", 33, 258, Graphics.LEFT | Graphics.TOP);
                        g1.setColor(0, 0, 0);
                        g1.drawRoundRect(130, 255, 80, 23, 5, 5);
                        g1.drawString("以后再说", 133, 258, Graphics.LEFT | Graphics.TOP);
                    }
                }
                break;
            }
        }

        // 按住方向时滚动背景或移动光标
        int dir = scrollDirection;
        // A direction set by a press is dropped if the key is already up by the next frame, so a
        // short tap may not move anything.
        if (!GameCanvas.keyHeld) {
            scrollDirection = 0;
        } else {
            switch (dir) {
                case 1: // 向右
                    if (slideX < 120) {
                        slideX += 12;
                    } else {
                        if (offsetX > -120 && !GameState.needRedraw) {
                            offsetX -= 12;
                        }
                    }
                    break;
                case 2: // 向左
                    if (slideX > -120) {
                        slideX -= 12;
                    } else {
                        if (offsetX < 84 && !GameState.needRedraw) {
                            offsetX += 12;
                        }
                    }
                    break;
                case 3: // 向上
                    if (offsetY > -160) {
                        offsetY -= 6;
                    }
                    break;
                case 4: // 向下
                    if (offsetY < 70) {
                        offsetY += 6;
                    }
                    break;
            }
        }

        // 绘制提示框（如果存在）
        if (GameCanvas.alertBox != null) {
            boolean isShowing = GameCanvas.alertBox.isVisible();
            if (isShowing) {
                GameCanvas.alertBox.paint(g);
            }
        }
    }

    /**
     * Returns both header bars to their open position and restarts their ten-second idle
     * countdowns. chooseNextScreen, menu item 0 and leaving help all call it.
     */
    public final void resetTimers() {
        ownBarOffsetY = 0;   //重置默认坐标
        friendBarOffsetY = 0;
        ownBarActivityTime = System.currentTimeMillis(); //默认坐标刷新的判断依据
        friendBarActivityTime = System.currentTimeMillis(); //默认坐标刷新的判断依据
    }

    /**
     * Draws the own header, three rows of bar tiles with avatar, name, experience, levels and
     * money, and in the friend ground a second bar with the friend's details, then the status
     * icons. Each bar slides up one pixel per frame after ten seconds idle, and every y adds the
     * offsets.
     */
    private void drawHeader(Graphics g) {
        if (inOwnFarm) {
            // 10秒无操作后信息栏逐渐上收
            if (System.currentTimeMillis() - ownBarActivityTime > 10000L && ownBarActivityTime != 0L && ownBarOffsetY > -ownBarScrollLimit) {
                ownBarOffsetY--;
            }
        }

        // 3 rows of 11 tiles, 24 px apart, give 264 px, wider than the 240 px screen, starting 8
        // px above the top.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 11; j++) {
                // Own tiles also add friendBarOffsetY, so the own bar rises together with the
                // collapsing friend bar.
                g.drawImage(barBackImage, j * 24, 0 + i * 22 - 8 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // 绘制头像
        if (avatarImage != null) {
            // The avatar's y follows only friendBarOffsetY, not the own bar's offset.
            g.drawImage(avatarImage, 4, 0 + 4 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            // With no avatar set, gender 0 or 1 picks the man image and any other value the woman
            // image. The choice is stored on the player, so it is made only once.
            if (this.myPlayer.avatar == null) {
                if (this.myPlayer.gender == 1 || this.myPlayer.gender == 0) {
                    this.myPlayer.avatar = headManImage;
                } else {
                    this.myPlayer.avatar = headWomanImage;
                }
            }
            if (this.myPlayer.avatar != null) {
                g.drawImage(this.myPlayer.avatar, 4, 0 + 4 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // 绘制昵称
        if (this.myPlayer.nickname != null) {
            g.setColor(0x000000);
            g.drawString(this.myPlayer.nickname, 44, 0 + 2 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }
        // 绘制经验条
        if (this.myPlayer.toExp != 0) {
            g.setColor(0, 180, 255);
            g.fillRoundRect(44, 0 + 22 + ownBarOffsetY + friendBarOffsetY, this.myPlayer.exp * 120 / this.myPlayer.toExp, 12, 5, 5);
            g.setColor(0x000000);
            g.drawString("" + this.myPlayer.exp + "/" + this.myPlayer.toExp, 78, 0 + 21 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(0, 105, 160);
        g.drawRoundRect(44, 0 + 22 + ownBarOffsetY + friendBarOffsetY, 120, 12, 5, 5);

        //绘制等级背景
        g.setColor(0x000000);
        g.drawImage(gradeBackImage, 175, 0 + 18 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);

        // 绘制人物等级和猎场等级
        g.setColor(0xFF6600);
        // One-digit levels move 4 px right so they sit centred in the grade badge.
        if (this.myPlayer.level < 10) {
            g.drawString(Integer.toString(this.myPlayer.level), 184, 0 + 20 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(Integer.toString(this.myPlayer.level), 180, 0 + 20 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        if (this.myPlayer.groundLevel < 10) {
            g.drawString(Integer.toString(this.myPlayer.groundLevel), 214, 0 + 20 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(Integer.toString(this.myPlayer.groundLevel), 210, 0 + 20 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        g.drawImage(gameMoneyImage, 40, 0 + 38 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        g.drawString(Long.toString(this.myPlayer.gold), 60, 0 + 40 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(realMoneyImage, 120, 0 + 36 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        // hgGold is a string, and "0" is shown when it is null.
        if (this.myPlayer.hgGold != null) {
            g.drawString(this.myPlayer.hgGold, 140, 0 + 40 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString("0", 140, 0 + 40 + ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        if (!inOwnFarm) {
            // The friend bar collapses the same way, up to 56 px (friendBarScrollLimit).
            if (System.currentTimeMillis() - friendBarActivityTime > 10000L && friendBarActivityTime != 0L && friendBarOffsetY > -friendBarScrollLimit) {
                friendBarOffsetY--;
            }

            //绘制好友信息栏背景
            g.setClip(0, 0, 240, 90 + friendBarOffsetY);
            // Fully collapsed, the tiles are drawn at the top rows (y -10 and 12) instead of
            // following the offset.
            if (friendBarOffsetY == -friendBarScrollLimit) {
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 11; j++) {
                        g.drawImage(barBackImage, (240 - j * 24), (i * 22 - 10), Graphics.TOP | Graphics.RIGHT);
                    }
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 11; j++) {
                        g.drawImage(barBackImage, (240 - j * 24), (58 + i * 22 + friendBarOffsetY), Graphics.TOP | Graphics.RIGHT);
                    }
                }
            }

            g.setClip(0, 0, 240, 320);
            // 绘制昵称
            if (friendPlayer.nickname != null) {
                g.setColor(0x000000);
                g.drawString(friendPlayer.nickname, 195, 56 + friendBarOffsetY, Graphics.TOP | Graphics.RIGHT);
            }
            //绘制头像
            if (friendPlayer.avatar == null) {
                if (friendPlayer.gender == 1 || friendPlayer.gender == 0) {
                    friendPlayer.avatar = headManImage;
                } else {
                    friendPlayer.avatar = headWomanImage;
                }
            }
            if (friendPlayer.avatar != null) {
                g.drawImage(friendPlayer.avatar, 204, 56 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            }
            // 绘制经验条
            if (friendPlayer.toExp != 0) {
                g.setColor(0, 180, 255);
                // Uses the same 120 px experience bar formula as the own header, with the friend's
                // values.
                g.fillRoundRect(72, 75 + friendBarOffsetY, friendPlayer.exp * 120 / friendPlayer.toExp, 12, 5, 5);
                g.setColor(0x000000);
                g.drawString("" + friendPlayer.exp + "/" + friendPlayer.toExp, 106, 75 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0, 105, 160);
            g.drawRoundRect(72, 75 + friendBarOffsetY, 120, 12, 5, 5);
            g.setColor(0x000000);

            //账号等级背景
            UiUtil.drawClippedImage(g, 40, 66 + friendBarOffsetY, gradeBackImage.getWidth() / 2, gradeBackImage.getHeight(), 0, 0, gradeBackImage);
            // 绘制等级
            g.setColor(0xFF6600);
            if (friendPlayer.level < 10) {
                g.drawString(Integer.toString(friendPlayer.level), 50, 68 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(Integer.toString(friendPlayer.level), 45, 68 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            }
        }
        loadHuntImages();

        // Icons at x 180, 200 and 220 mark speed-up, protection and bonus count. The friend's row
        // shows only the first two.
        if (myPlayer.speedUpTime > 0) {
            g.drawImage(huntIconImages[0], 180, 38 + this.ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }
        if (myPlayer.protectTime > 0) {
            g.drawImage(huntIconImages[1], 200, 38 + this.ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }
        if (myPlayer.bonusCount > 0) {
            g.drawImage(huntIconImages[2], 220, 38 + this.ownBarOffsetY + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        if (!inOwnFarm) {
            if (friendPlayer.speedUpTime > 0) {
                g.drawImage(huntIconImages[0], 0, 75 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            }
            if (friendPlayer.protectTime > 0) {
                g.drawImage(huntIconImages[1], 20, 75 + friendBarOffsetY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws the tool row at y 260, the forest bar above it during region select, and the bottom
     * bar at y 297 with the label for the current selection. Own icons sit 40 px apart from x 18.
     * The friend icons use a 50 px step (240 / 4 - 10) from x 25.
     */
    private void drawBottomToolbar(Graphics g) {

        loadToolImages();
        if (inOwnFarm) {
            if (toolbarFrameImage != null) {
                g.drawImage(toolbarFrameImage, 6, 260, Graphics.LEFT | Graphics.TOP);
            }
            for (int i = 0; i < myToolImages.length; i++) {
                if (GameState.selectedIndex == i) {
                    // The selected own icon shows its right-half highlight frame, except during
                    // region select, when selectedIndex refers to a region rather than a tool.
                    if (!inRegionSelect) {
                        UiUtil.drawClippedImage(g, 18 + i * 40, 260,
                                myToolImages[i].getWidth() / 2, myToolImages[i].getHeight(),
                                myToolImages[i].getWidth() / 2, 0, myToolImages[i]);
                    } else {
                        UiUtil.drawClippedImage(g, 18 + i * 40, 260,
                                myToolImages[i].getWidth() / 2, myToolImages[i].getHeight(),
                                0, 0, myToolImages[i]);
                    }
                    if (bubbleImage != null) {
                        if (inRegionSelect) {
                            // In region select the bubble stays at x 138, which is slot 3 (18 + 3
                            // * 40), the 野外 icon, whatever region is selected.
                            UiUtil.drawClippedImage(g, 138, 260,
                                    bubbleImage.getWidth() / 3, bubbleImage.getHeight(),
                                    0, 0, bubbleImage);
                        } else {
                            if (inMainMenu) {
                                // The bubble is a three-frame strip. It animates on animationTick
                                // only while the toolbar has focus.
                                UiUtil.drawClippedImage(g, 18 + i * 40, 260,
                                        bubbleImage.getWidth() / 3, bubbleImage.getHeight(),
                                        GameState.animationTick % 3 * bubbleImage.getWidth() / 3, 0, bubbleImage);
                            } else {
                                UiUtil.drawClippedImage(g, 18 + i * 40, 260,
                                        bubbleImage.getWidth() / 3, bubbleImage.getHeight(),
                                        0, 0, bubbleImage);
                            }
                        }
                    }
                } else {
                    UiUtil.drawClippedImage(g, 18 + i * 40, 260,
                            myToolImages[i].getWidth() / 2, myToolImages[i].getHeight(),
                            0, 0, myToolImages[i]);
                }
            }

            g.setColor(0x000000);
            if (this.inRegionSelect) {
                loadForestImages();
                if (forestBarImage != null) {
                    g.drawImage(forestBarImage, 108, 234, Graphics.LEFT | Graphics.TOP);
                    if (forestIconImages != null) {
                        //选中项高亮
                        g.setColor(255, 143, 0);
                        // The highlight cell is 32x24 px, and each icon sits 6 px into its cell.
                        // Example: selectedIndex 2 puts the cell at x 172.
                        int x = 108 + 32 * GameState.selectedIndex;
                        int y = 234;
                        g.fillRect(x, y, 32, 24);
                        for (int i = 0; i < forestIconImages.length; i++) {
                            g.drawImage(forestIconImages[i], 114 + i * (32), 240, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                }
            }
        } else {
            if (toolbarFrameImage != null) {
                g.drawImage(toolbarFrameImage, 6, 260, Graphics.LEFT | Graphics.TOP);
            }
            for (int i = 0; i < friToolImages.length; i++) {
                if (bubbleImage != null && friToolImages[i] != null) {

                    if (GameState.selectedIndex == i) {
                        UiUtil.drawClippedImage(g, 25 + i * (240 / (friToolImages.length) - 10), 260,
                                myToolImages[i].getWidth() / 2, myToolImages[i].getHeight(),
                                myToolImages[i].getWidth() / 2, 0, friToolImages[i]);

                        if (inMainMenu) {
                            UiUtil.drawClippedImage(g, 27 + i * (240 / (friToolImages.length) - 10), 260,
                                    bubbleImage.getWidth() / 3, bubbleImage.getHeight(),
                                    GameState.animationTick % 3 * bubbleImage.getWidth() / 3, 0, bubbleImage);
                        } else {
                            UiUtil.drawClippedImage(g, 27 + i * (240 / (friToolImages.length) - 10), 260,
                                    bubbleImage.getWidth() / 3, bubbleImage.getHeight(),
                                    0, 0, bubbleImage);
                        }
                    } else {
                        UiUtil.drawClippedImage(g, 25 + i * (240 / (friToolImages.length) - 10), 260,
                                myToolImages[i].getWidth() / 2, myToolImages[i].getHeight(),
                                0, 0, friToolImages[i]);
                    }
                }
            }
        }

        // Ten bottom-bar tiles are drawn using the tile's own width.
        for (int i = 0; i < 10; i++) {
            g.drawImage(barBackImage, i * barBackImage.getWidth(), 297, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(0, 0, 86);

        // selectedIndex is -1 in cursor mode, so no label is drawn there.
        if (GameState.selectedIndex >= 0) {
            if (this.inOwnFarm) {
                if (inRegionSelect) {
                    g.drawString(regionNames[GameState.selectedIndex], 120, 300, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawString(toolMenuNames[GameState.selectedIndex], 120, 300, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                g.drawString(actionMenuNames[GameState.selectedIndex], 120, 300, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Key codes: -1 and -2 move up and down in lists, -3 and -4 step left and right, -5 selects,
     * -6 is the 菜单 soft key and -7 the 返回 soft key, and 48 to 57 are the digits 0 to 9.
     * pointerReleased feeds queued tap codes through here too. lastKey is stored first because the
     * dialog handlers read it later.
     */
    public final void keyPressed(int key) {
        lastKey = key;
        switch (state) {
            case 0: // 主场景
                if (this.inMainMenu) {
                    if (this.inOwnFarm) {
                        switch (lastKey) {
                            case -7:
                            case -2:
                                // Back and down only leave region select, and restore
                                // selectedIndex 3 so the 野外 icon is highlighted again.
                                if (this.inRegionSelect) {
                                    this.inRegionSelect = false;
                                    this.inActionMode = false;
                                    GameState.selectedIndex = 3;
                                }
                                break;
                            case -6:
                                this.inRegionSelect = false;
                                this.inActionMode = false;
                                this.state = 5;  // 打开菜单
                                this.menuSelectedIndex = 0;
                                break;
                            case -5:
                                // inActionMode is set together with inRegionSelect whenever region
                                // selection is entered, so both must be true for select to send
                                // the enter-forest request.
                                if (this.inRegionSelect && this.inActionMode) {
                                    // 检查等级是否满足进入该区域
                                    if (this.myPlayer.level < REGION_MIN_LEVEL[GameState.selectedIndex]) {
                                        // Example message: 您的等级不够,进入 followed by the region name
                                        // and 需要N级, with N read from REGION_MIN_LEVEL.
                                        if (GameCanvas.alertBox != null) {
                                            GameCanvas.alertBox.show(UiUtil.concat3("您的等级不够,进入",
                                                    regionNames[GameState.selectedIndex],
                                                    UiUtil.concatWithInt("需要", REGION_MIN_LEVEL[GameState.selectedIndex], "级")),
                                                    null, "确定", null, null, 5000, FONT);
                                        }
                                        break;
                                    }
                                    // 发送进入野外请求
                                    GameCanvas.busy = true;
                                    // busy is set before the request; the region number sent is 1
                                    // to 3, and the request type is 17.
                                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildEnterForest(GameState.selectedIndex + 1), 17, true);
                                    break;
                                }
                                if (!this.inRegionSelect) {
                                    switch (GameState.selectedIndex) {
                                        case 0:
                                            this.inMainMenu = false;
                                            this.selectedToolIndex = 0;
                                            break;
                                        case 1:
                                            this.inMainMenu = false;
                                            this.selectedToolIndex = 1;
                                            break;
                                        case 2: // 升级
                                            this.state = 3;
                                            GameState.selectedIndex = 0;
                                            break;
                                        case 3: // 野外
                                            GameState.selectedIndex = 0;
                                            this.inRegionSelect = true;
                                            this.inActionMode = true;
                                            break;
                                        case 4: // 任务
                                            this.state = 0;
                                            // The canvas state is recorded before leaving,
                                            // whichever way the task screen is reached.
                                            GameState.returnState = GameCanvas.state;
                                            // When currentTask is 0 the task list is fetched first;
                                            // otherwise the task screen (state 18) opens directly.
                                            // The help panel's last page sets currentTask to 1.
                                            if (GameState.currentTask == 0) {
                                                GameState.taskAccepted = false;
                                                GameCanvas.busy = true;
                                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildTaskList(), 35, true);
                                                break;
                                            }
                                            GameCanvas.instance.setState(18);
                                            break;
                                    }
                                }
                                break;
                            case -4: {
                                // The index stops at the ends without wrapping: 0 to 4 for tools
                                // and 0 to 2 for regions. The friend toolbar below wraps from 3 to
                                // 0 instead.
                                int maxIndex = 4;
                                if (this.inRegionSelect) {
                                    maxIndex = 2;
                                }
                                if (GameState.selectedIndex < maxIndex) {
                                    GameState.selectedIndex++;
                                }
                                break;
                            }
                            case -3:
                                if (GameState.selectedIndex > 0) {
                                    GameState.selectedIndex--;
                                }
                                break;
                            case -1:
                                // Up leaves the toolbar for a plain cursor, but only outside
                                // region select. selectedIndex -1 hides the bottom label.
                                if (!this.inRegionSelect) {
                                    this.inActionMode = true;
                                    this.inMainMenu = false;
                                    this.selectedToolIndex = -1;
                                    GameState.selectedIndex = -1;
                                }
                                break;
                        }
                    } else {
                        switch (lastKey) {
                            case -6:
                                this.inActionMode = false;
                                this.inRegionSelect = false;
                                this.state = 5;
                                this.menuSelectedIndex = 0;
                                break;
                            case -5:
                                // 使用选中的工具
                                this.inMainMenu = false;
                                // Friend toolbar positions map one-to-one to tools 0 to 3.
                                this.selectedToolIndex = GameState.selectedIndex;
                                break;
                            case -4:
                                if (GameState.selectedIndex < 3) {
                                    GameState.selectedIndex++;
                                } else if (GameState.selectedIndex == 3) {
                                    GameState.selectedIndex = 0;
                                }
                                break;
                            case -3:
                                if (GameState.selectedIndex > 0) {
                                    GameState.selectedIndex--;
                                } else if (GameState.selectedIndex == 0) {
                                    GameState.selectedIndex = 3;
                                }
                                break;
                            case -1:
                                this.inMainMenu = false;
                                this.selectedToolIndex = -1;
                                GameState.selectedIndex = -1;
                                break;
                        }
                    }
                } else if (this.inOwnFarm) {
                    // 光标移动模式
                    switch (lastKey) {
                        case -7:
                            // Back returns focus to the first toolbar icon; the cursor keeps its
                            // position.
                            GameState.selectedIndex = 0;
                            this.inMainMenu = true;
                            break;
                        case -6:
                            this.inActionMode = false;
                            this.inRegionSelect = false;
                            this.state = 5;  // 打开菜单
                            this.menuSelectedIndex = 0;
                            break;
                        case -5: // 使用选中的工具
                            switch (selectedToolIndex) {
                                case 0: // 狩猎
                                    // The request is sent only when the hovered number is in the
                                    // player's own list, so an empty slot under the cursor does
                                    // nothing.
                                    if (hoverAnimalIndex >= 0) {
                                        for (int i = 0; i < myPlayer.animals.length; i++) {
                                            if (hoverAnimalIndex == myPlayer.animals[i].index) {
                                                GameCanvas.busy = true;
                                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildToHunt(hoverAnimalIndex), 6, true);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                case 1: // 收获
                                    // Harvest sends request type 15 with the hovered animal number
                                    // once it is matched in the own list.
                                    if (hoverAnimalIndex >= 0) {
                                        for (int i = 0; i < myPlayer.animals.length; i++) {
                                            if (hoverAnimalIndex == myPlayer.animals[i].index) {
                                                GameCanvas.busy = true;
                                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildHarvest(hoverAnimalIndex), 15, true);
                                            }
                                        }
                                    }
                                    break;
                            }
                            break;
                        case -4:
                            // paint reads these directions while the key is held: 2 slides toward
                            // -120 and 1 toward +120.
                            this.scrollDirection = 2;
                            break;
                        case -3:
                            this.scrollDirection = 1;
                            break;
                        case -2:
                            // Down moves the cursor until offsetY reaches 70; the next down press
                            // hands focus back to the toolbar.
                            if (this.offsetY < 70) {
                                this.scrollDirection = 4;  // 下移
                            } else {
                                this.inMainMenu = true;
                                GameState.selectedIndex = 0;
                            }
                            break;
                        case -1:
                            this.scrollDirection = 3;  // 上移
                            break;
                    }
                } else {
                    // 好友猎场
                    switch (lastKey) {
                        case -7:
                            this.inMainMenu = true;
                            break;
                        case -6:
                            this.inActionMode = false;
                            this.inRegionSelect = false;
                            this.state = 5;
                            this.menuSelectedIndex = 0;
                            break;
                        case -5: // 执行好友操作
                            switch (selectedToolIndex) {
                                case 0: // 狩猎
                                    // Friend hunting sends the friend's uid with the hovered
                                    // animal number, request type 7.
                                    GameState.selectedIndex = 0;
                                    if (hoverAnimalIndex >= 0) {
                                        for (int i = 0; i < friendPlayer.animals.length; i++) {
                                            if (hoverAnimalIndex == friendPlayer.animals[i].index) {
                                                GameCanvas.busy = true;
                                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildToPoach(GameState.friendUid, hoverAnimalIndex), 7, true);
                                            }
                                        }
                                    }
                                    break;
                                case 1: // 帮助
                                    if (hoverAnimalIndex >= 0) {
                                        for (int i = 0; i < friendPlayer.animals.length; i++) {
                                            if (hoverAnimalIndex == friendPlayer.animals[i].index) {
                                                if (GameCanvas.alertBox != null) {
                                                    // Help, tease and damage only open a confirmation
                                                    // and record pendingAction here.
                                                    // processPendingAction sends the request once the
                                                    // dialog is answered.
                                                    GameCanvas.alertBox.show("帮助可以将猎物驯养时间减少两个小时", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, FONT, 0);
                                                }
                                                this.pendingAction = 2;
                                            }
                                        }
                                    }
                                    break;
                                case 2: // 捉弄
                                    if (hoverAnimalIndex >= 0) {
                                        for (int i = 0; i < friendPlayer.animals.length; i++) {
                                            if (hoverAnimalIndex == friendPlayer.animals[i].index) {
                                                if (GameCanvas.alertBox != null) {
                                                    GameCanvas.alertBox.show("捉弄可以将猎物驯养时间增加两个小时", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, FONT, 0);
                                                }
                                                this.pendingAction = 3;
                                            }
                                        }
                                    }
                                    break;
                                case 3: // 破坏
                                    if (hoverAnimalIndex >= 0) {
                                        for (int i = 0; i < friendPlayer.animals.length; i++) {
                                            if (hoverAnimalIndex == friendPlayer.animals[i].index) {
                                                if (GameCanvas.alertBox != null) {
                                                    GameCanvas.alertBox.show("确定要破坏好友猎场里的陷阱吗?(一次消耗100金币)", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, FONT, 0);
                                                }
                                                this.pendingAction = 4;
                                            }
                                        }
                                    }
                                    break;
                            }
                            break;
                        case -4:
                            this.scrollDirection = 2;
                            break;
                        case -3:
                            this.scrollDirection = 1;
                            break;
                        case -2:
                            if (this.offsetY < 70) {
                                this.scrollDirection = 4;  // 下移
                            } else {
                                this.inMainMenu = true;
                                GameState.selectedIndex = 0;
                            }
                            break;
                        case -1:
                            this.scrollDirection = 3;
                            break;
                    }
                }

                // 快捷键
                if (this.inOwnFarm) {
                    switch (lastKey) {
                        // 0 clears every mode flag, recentres the cursor and reloads the player's
                        // data with a member-info request, type 4.
                        case 48: // 0 - 刷新我的猎场
                            this.inRegionSelect = false;
                            this.inActionMode = false;
                            GameState.selectedIndex = 0;
                            this.inMainMenu = false;
                            this.selectedToolIndex = -1;
                            resetCursor();
                            GameCanvas.busy = true;
                            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildMemberInfo(""), 4, true);
                            break;
                        case 49: // 1 - 狩猎
                            this.inRegionSelect = false;
                            this.inActionMode = false;
                            this.inMainMenu = false;
                            this.selectedToolIndex = 0;
                            GameState.selectedIndex = 0;
                            break;
                        case 51: // 3 - 收获
                            this.inRegionSelect = false;
                            this.inActionMode = false;
                            this.inMainMenu = false;
                            this.selectedToolIndex = 1;
                            GameState.selectedIndex = 1;
                            break;
                        case 55: // 7 - 升级
                            this.inRegionSelect = false;
                            this.inActionMode = false;
                            this.state = 3;
                            GameState.selectedIndex = 0;
                            break;
                        // 9 toggles region select, and entering it also moves focus to the toolbar
                        // with the first region selected.
                        case 57: // 9 - 野外
                            if (this.inRegionSelect) {
                                // 已在选择模式，退出选择模式
                                this.inRegionSelect = false;
                                this.inActionMode = false;
                            } else {
                                this.inMainMenu = true;
                                GameState.selectedIndex = 0;
                                this.inRegionSelect = true;
                                this.inActionMode = true;
                            }
                            break;
                    }
                } else {
                    switch (lastKey) {
                        // Returning home happens locally without a request: the next paint draws
                        // myPlayer from its stored data.
                        case 48: // 0 - 返回我的猎场
                            this.inOwnFarm = true;
                            resetCursor();
                            break;
                        case 49: // 1 - 狩猎
                            this.inMainMenu = false;
                            this.selectedToolIndex = 0;
                            GameState.selectedIndex = 0;
                            break;
                        case 51: // 3 - 帮助
                            this.inMainMenu = false;
                            this.selectedToolIndex = 1;
                            GameState.selectedIndex = 1;
                            break;
                        case 55: // 7 - 捉弄
                            this.inMainMenu = false;
                            this.selectedToolIndex = 2;
                            GameState.selectedIndex = 2;
                            break;
                        case 57: // 9 - 破坏
                            this.inMainMenu = false;
                            this.selectedToolIndex = 3;
                            GameState.selectedIndex = 3;
                            break;
                    }
                }
                break;

            case 1: // 账户信息
                switch (lastKey) {
                    case -7:
                        chooseNextScreen();
                        break;
                    // The left soft key opens the profile screen whichever button is highlighted.
                    case -6:
                        GameState.selectedIndex = 0;
                        ProfileScreen.getInstance().loadAvatar();
                        ProfileScreen.getInstance().setState(1);
                        GameCanvas.instance.setState(13); // 个人信息页面
                        break;
                    case -5:
                        if (GameState.selectedIndex == 0) {
                            GameState.selectedIndex = 0;
                            ProfileScreen.getInstance().loadAvatar();
                            ProfileScreen.getInstance().setState(1);
                            GameCanvas.instance.setState(13); // 个人信息页面
                            break;
                        }
                        chooseNextScreen();
                        break;
                    case -4:
                        GameState.selectedIndex = 1;
                        break;
                    case -3:
                        GameState.selectedIndex = 0;
                        break;
                }
                break;

            case 2: // 游戏帮助
                switch (lastKey) {
                    case -7:
                    case -5:
                        if (GameState.selectedIndex == 0 && this.pageIndex > 1) {
                            // Going back to page 1 moves the selection to the next button, because
                            // page 1 has no previous button. Example: page 2 with index 0 becomes
                            // page 1 with index 1.
                            if (this.pageIndex == 2) {
                                GameState.selectedIndex = 1;
                            }
                            this.pageIndex--;
                        } else if (GameState.selectedIndex == 1 && this.pageIndex < 6) {
                            this.pageIndex++;
                        } else if (GameState.selectedIndex == 1 && this.pageIndex == 6) {
                            // Leaving help releases the defense icons, which only help page 2
                            // uses, and opens the task screen. currentTask 1 then makes the 任务 tool
                            // open that screen directly.
                            defenseIconImages = null;
                            GameState.selectedIndex = 0;
                            GameState.currentTask = 1;
                            GameState.taskAccepted = false;
                            GameState.returnState = GameCanvas.state;
                            this.state = 0;
                            GameCanvas.instance.setState(18);
                            resetTimers();
                        }
                        break;
                    case -6: // 上一页
                        // The 菜单 soft key always goes back a page, selecting next on page 1 and
                        // previous elsewhere.
                        if (this.pageIndex > 1) {
                            if (this.pageIndex == 2) {
                                GameState.selectedIndex = 1;
                            } else {
                                GameState.selectedIndex = 0;
                            }
                            this.pageIndex--;
                        }
                        break;
                    case -4:
                        if (GameState.selectedIndex == 0 && this.pageIndex <= 6) {
                            GameState.selectedIndex = 1;
                        }
                        break;
                    case -3:
                        // Left moves to the previous button except on page 1, where that button is
                        // not drawn.
                        if (GameState.selectedIndex == 1 && this.pageIndex != 1) {
                            GameState.selectedIndex = 0;
                        }
                        break;
                }
                break;

            case 3: // 升级
                switch (lastKey) {
                    case -7: // 返回
                        this.state = 0;
                        // Leaving keeps selectedIndex 2 so the 升级 icon stays highlighted in the
                        // toolbar.
                        GameState.selectedIndex = 2;
                        break;
                    case -6:
                        tryUpgradeRegion();
                        break;
                    case -5:
                        if (GameState.selectedIndex == 0) {
                            tryUpgradeRegion();
                            break;
                        }
                        this.state = 0;
                        GameState.selectedIndex = 2;
                        break;
                    case -4:
                    // Left and right both toggle between the two buttons.
                    case -3:
                        if (GameState.selectedIndex == 1) {
                            GameState.selectedIndex = 0;
                        } else {
                            GameState.selectedIndex = 1;
                        }
                        break;
                }
                break;

            case 5: // 菜单
                switch (lastKey) {
                    case -7: // 返回
                        this.state = 0;
                        break;
                    case -5:
                        // Select first drops the tool and returns to state 0. Item 0 refreshes the
                        // own ground or returns home from a friend's ground. Items 1 to 9 release
                        // images, reset the selection and switch the canvas to states 7 to 15,
                        // some after preparing the target screen. Item 10 opens the exit dialog.
                        selectedToolIndex = -1;
                        state = 0;
                        switch (this.menuSelectedIndex) {
                            case 0:
                                resetTimers();
                                if (!this.inOwnFarm) {
                                    this.inOwnFarm = true;
                                    resetCursor();
                                    break;
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.busy = true;
                                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildMemberInfo(""), 4, true);
                                break;
                            case 1:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                ShopScreen2.getInstance().loadResources();
                                GameCanvas.instance.setState(7);
                                break;
                            case 2:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                WeaponShop.getInstance().loadResources();
                                GameCanvas.instance.setState(8);
                                break;
                            case 3:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                ShopScreen.getInstance().init();
                                GameCanvas.instance.setState(9);
                                break;
                            case 4:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                FriendRankScreen.getInstance().init();
                                GameCanvas.instance.setState(10);
                                break;
                            case 5:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(11);
                                break;
                            case 6:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                MessageScreen.getInstance().buildMenu();
                                GameCanvas.instance.setState(12);
                                break;
                            case 7:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(13);
                                break;
                            case 8:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(14);
                                break;
                            case 9:
                                this.releaseImages();
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(15);
                                break;
                            case 10:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("确定要退出游戏吗", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, FONT, 0);
                                }
                                // pendingAction 1 and state 6 route the answer to
                                // handleDialogResult through either processPendingAction or the
                                // state-6 key branch.
                                this.pendingAction = 1;
                                this.state = 6;
                                break;
                        }
                        break;
                    case -2: // 下
                        // Up and down wrap around the ends of the eleven items.
                        if (this.menuSelectedIndex < this.menuItems.length - 1) {
                            this.menuSelectedIndex++;
                        } else if (this.menuSelectedIndex == this.menuItems.length - 1) {
                            this.menuSelectedIndex = 0;
                        }
                        break;
                    case -1: // 上
                        if (this.menuSelectedIndex > 0) {
                            this.menuSelectedIndex--;
                        } else if (this.menuSelectedIndex == 0) {
                            this.menuSelectedIndex = this.menuItems.length - 1;
                        }
                        break;
                }
                break;

            case 6: // 退出确认框
                handleDialogResult();
                break;

            case 7: // 好友邀请
                switch (lastKey) {
                    case -7:
                        this.chooseNextScreen();
                        break;
                    case -6:
                        try {
                            // If platformRequest throws ConnectionNotFoundException, exitApp is
                            // skipped and the invite panel stays open.
                            HuntMIDlet.instance.platformRequest(this.downloadUrl);
                            HuntMIDlet.exitApp();
                        } catch (ConnectionNotFoundException recaught) {
                            recaught.printStackTrace();
                        }
                        break;
                    case -5:
                        if (GameState.selectedIndex == 0) {
                            try {
                                HuntMIDlet.instance.platformRequest(this.downloadUrl);
                                HuntMIDlet.exitApp();
                            } catch (ConnectionNotFoundException recaught) {
                                recaught.printStackTrace();
                            }
                        } else {
                            this.chooseNextScreen();
                        }
                        break;
                    case -4:
                        GameState.selectedIndex = 1;
                        break;
                    case -3:
                        GameState.selectedIndex = 0;
                        break;
                }
                break;

            case 8: // 中奖
                switch (lastKey) {
                    case -6:
                    case -5:
                        // 已领奖页面：确认后通知服务器
                        if (prizeClaimed) {
                            GameCanvas.busy = true;
                            // The claimed view confirms with the literal "0" for all three fields,
                            // sent to the activity server as request type 52.
                            GameCanvas.instance.sendRequest(GameCanvas.instance.activityServerUrl, HuntXmlBuilder.buildInsertInfo("0", "0", "0"), 52, true);
                            break;
                        }
                        // 未填写资料，处理填写界面
                        if (!prizeFormFilled) {
                            switch (GameState.selectedIndex) {
                                case 0:
                                case 1:
                                case 2:
                                    // Selecting a field opens the shared text box and shows it.
                                    // The return skips chooseNextScreen so the prize view remains
                                    // underneath.
                                    GameCanvas.instance.controller.open("", 11, 0);
                                    HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                                    return;
                                case 3:
                                    if (prizeButtonIndex == 0) {
                                        // Fields are checked in order: name, second field, then
                                        // code. The first null one shows an alert and stops; only
                                        // when all three are set is request type 52 sent.
                                        if (playerNameInput == null) {
                                            if (GameCanvas.alertBox != null) {
                                                GameCanvas.alertBox.show("请输入验姓名", null, "确定", null, null, 5000, FONT);
                                            }
                                            return;
                                        }
                                        if (qqInput == null) {
                                            if (GameCanvas.alertBox != null) {
                                                GameCanvas.alertBox.show("请输入您的QQ号码", null, "确定", null, null, 5000, FONT);
                                            }
                                            return;
                                        }
                                        if (verifyCodeInput == null) {
                                            if (GameCanvas.alertBox != null) {
                                                GameCanvas.alertBox.show("请输入验证码", null, "确定", null, null, 5000, FONT);
                                            }
                                            return;
                                        }
                                        //发送领奖信息
                                        GameCanvas.busy = true;
                                        GameCanvas.instance.sendRequest(GameCanvas.instance.activityServerUrl, HuntXmlBuilder.buildInsertInfo(playerNameInput, qqInput, verifyCodeInput), 52, true);
                                        return;
                                    }
                                    // With the 以后再说 button chosen, execution falls out to
                                    // chooseNextScreen, as does 确定 on the filled view.
                                    break;
                                default:
                                    return;
                            }
                        }
                        GameState.selectedIndex = 0;
                        chooseNextScreen();
                        break;
                    case -4:
                    case -3:
                        // Left and right only switch buttons while focus is on the button row.
                        if (GameState.selectedIndex == 3) {
                            if (prizeButtonIndex == 1) {
                                prizeButtonIndex = 0;
                            } else {
                                prizeButtonIndex = 1;
                            }
                        }
                        break;
                    case -2: // 下
                        // Rows 0 to 2 are the fields and 3 is the button row; up and down stop at
                        // the ends.
                        if (GameState.selectedIndex < 3) {
                            GameState.selectedIndex++;
                        }
                        break;
                    case -1: // 上
                        if (GameState.selectedIndex > 0) {
                            GameState.selectedIndex--;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Back closes the exit dialog. Select or the 菜单 key exits the app when alert button 0 (确定) is
     * chosen and otherwise returns to the main scene.
     */
    private void handleDialogResult() {
        switch (lastKey) {
            case -7:
                this.state = 0;
                return;
            case -6:
            case -5:
                // 确认后退出游戏
                if (GameCanvas.alertBox.getSelectedButton() == 0) {
                    HuntMIDlet.exitApp();
                    return;
                }
                this.state = 0;
                break;
        }
    }

    /**
     * Restores the cursor and background to their starting position: cursor anchor (120, 160), no
     * offset, background at x -120 and no slide.
     */
    private void resetCursor() {
        hoverAnimalIndex = -1;
        baseX = 120;          // 初始坐标
        baseY = 160;
        offsetX = 0;
        offsetY = 0;
        panelX = -120;      // 背景初始位置
        panelY = 0;
        slideX = 0;
        slideY = 0;
    }

    /**
     * Scans the 16 fixed animal slots in background coordinates and returns the first whose
     * rectangle, widened by hitMargin, strictly contains the point. Example: ANIMAL_X 200 and
     * width 40 accept x from 196 to 244. The result does not say whether the player owns that
     * animal, which callers check against their lists.
     */
    private int findAnimalAt(int playerX, int playerY) {
        for (int i = 0; i < 16; i++) {
            // 坐标在动物区域内
            if (playerX > ANIMAL_X[i] - hitMargin && playerX < ANIMAL_X[i] + ANIMAL_WIDTH[i] + hitMargin
                    && playerY > ANIMAL_Y[i] - hitMargin && playerY < ANIMAL_Y[i] + ANIMAL_HEIGHT[i] + hitMargin) {
                return i + 1;  // 返回动物编号 (1-16)
            }
        }
        return -1;
    }

    /**
     * 格式化剩余时间为中文格式
     */
    private static String formatRemainingTime(long startTime, long totalSeconds) {
        // startTime is a millisecond timestamp and totalSeconds a count of seconds, so the elapsed
        // time is converted to seconds before subtracting. Example: 7500 s left gives 2小时5分钟; 3600
        // gives 1小时; 45 gives 45秒钟. Zero or less gives 完成, which paint uses to end the countdown.
        long remaining = totalSeconds - (System.currentTimeMillis() - startTime) / 1000L;

        StringBuffer sb = new StringBuffer();
        if (remaining > 0L) {
            if (remaining / 3600L != 0L) {
                sb.append(remaining / 3600L);
                sb.append("小时");
            }
            if (remaining % 3600L / 60L != 0L) {
                sb.append(remaining % 3600L / 60L);
                sb.append("分钟");
            }
            if (remaining < 60L) {
                sb.append(remaining);
                sb.append("秒钟");
            }
        } else {
            sb.append("完成");
        }

        return sb.toString();
    }

    /**
     * 尝试升级猎场
     */
    private void tryUpgradeRegion() {
        // Checks, in order, that the ground is not at the top level, that there is enough gold,
        // and that the player level is high enough; the first failure shows an alert and stops.
        // Example: level 2 needs UPGRADE_GOLD[3] and UPGRADE_PLAYER_LEVEL[3]. On success request
        // type 16 is sent.
        int level = this.myPlayer.groundLevel;
        if (level + 1 >= MAX_ANIMAL_COUNT.length) {
            if (GameCanvas.alertBox != null) {
                GameCanvas.alertBox.show("您的猎场已经是最高等级了", null, "确定", null, null, 5000, FONT);
            }
            return;
        }

        if (this.myPlayer.gold < UPGRADE_GOLD[level + 1]) {
            String msg = UiUtil.concatWithInt("您的金钱不够,升级猎场需要", UPGRADE_GOLD[level + 1], "金币");
            if (GameCanvas.alertBox != null) {
                GameCanvas.alertBox.show(msg, null, "确定", null, null, 5000, FONT);
            }
            return;
        }

        if (this.myPlayer.level < UPGRADE_PLAYER_LEVEL[level + 1]) {
            String msg = UiUtil.concatWithInt("您的人物等级不够,升级猎场需要", UPGRADE_PLAYER_LEVEL[level + 1], "级");
            if (GameCanvas.alertBox != null) {
                GameCanvas.alertBox.show(msg, null, "确定", null, null, 5000, FONT);
            }
            return;
        }

        GameCanvas.busy = true;
        GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildUpdateGround(), 16, true);
    }

    // 触摸按下
    public final void pointerPressed(int x, int y) {
        // Taps never act directly: they set pointerHeld and queue a key code in
        // GameState.pendingAction for pointerReleased to replay. scrollX keeps the press x so
        // pointerDragged can tell a drag from a tap.
        GameState.scrollX = x;

        switch (this.state) {
            case 0: // 主场景
                if (y < 260) {
                    // Taps on the forest bar pick a region from three 32 px cells between x 108
                    // and 204, the same cells drawBottomToolbar draws. inMainMenu, inRegionSelect
                    // and inActionMode must all be true when the queued -5 replays on release,
                    // because that is the only path that sends the enter-forest request.
                    if (this.inOwnFarm && this.inRegionSelect && y >= 234 && y <= 260 && x > 108 && x < 204) {
                        for (int i = 0; i < forestIconImages.length; i++) {
                            if (x >= 108 + i * 32 && x < 108 + i * 32 + 32) {
                                GameState.selectedIndex = i;
                                GameCanvas.pointerHeld = true;
                                GameState.pendingAction = -5;
                                this.inMainMenu = true;
                                this.inActionMode = true;
                            }
                        }
                        break;
                    }
                    // A tap in the play area puts the cursor 12 px up-left of the finger and
                    // queues select, so the tool already chosen acts on release. Example: a tap at
                    // (200, 100) gives offsetX 68 and offsetY -72. The offsets are not limited to
                    // the key-move ranges.
                    this.hoverAnimalIndex = 0;
                    this.offsetX = x - this.baseX - 12;
                    this.offsetY = y - this.baseY - 12;

                    this.hoverAnimalIndex = this.findAnimalAt(this.baseX + this.offsetX + 120 - this.slideX + arrowImage.getWidth() / 4, this.baseY + this.offsetY + arrowImage.getHeight() / 2);
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                    this.inRegionSelect = false;
                    this.inActionMode = false;
                    this.inMainMenu = false;
                    break;
                }
                if (this.inOwnFarm) {
                    if (y >= 260 && y < 260 + 35) {
                        for (int i = 0; i < myToolImages.length; i++) {
                            // Tool hits use five equal 48 px columns across the screen. Example: x
                            // 100 falls in column 2. Column 3 enters region select directly with
                            // the first region selected.
                            int hitMin = i * 240 / myToolImages.length;
                            int hitMax = i * 240 / myToolImages.length + 240 / myToolImages.length;
                            if (x >= hitMin && x < hitMax) {
                                GameState.selectedIndex = i;
                                GameCanvas.pointerHeld = true;
                                GameState.pendingAction = -5;
                                this.inMainMenu = true;
                                if (GameState.selectedIndex == 3) {
                                    this.inRegionSelect = true;
                                    GameState.selectedIndex = 0;
                                } else {
                                    this.inRegionSelect = false;
                                    this.inActionMode = false;
                                }
                            }
                        }
                    }
                    break;
                }
                if (y >= 260 && y < 260 + 35) {
                    for (int i = 0; i < friToolImages.length; i++) {
                        // Friend tools use four 60 px columns.
                        int hitMin = i * 240 / friToolImages.length;
                        int hitMax = i * 240 / friToolImages.length + 240 / friToolImages.length;
                        if (x >= hitMin && x < hitMax) {
                            GameState.selectedIndex = i;
                            GameCanvas.pointerHeld = true;
                            GameState.pendingAction = -5;
                            this.inMainMenu = true;
                        }
                    }
                }
                break;
            case 1: // 账户信息
            case 7: // 好友邀请
                // These rectangles match the two 80x23 buttons drawn at x 30 and 130.
                if (x >= 30 && x <= 110 && y >= 255 && y <= 278) {
                    GameState.selectedIndex = 0;
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                } else if (x >= 130 && x <= 210 && y >= 255 && y <= 278) {
                    GameState.selectedIndex = 1;
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                }
                break;
            case 2: // 游戏帮助
            case 3: // 升级
                // These rectangles match the 45x23 buttons at x 28 and 169 in the help and upgrade
                // panels.
                if (x >= 28 && x <= 73 && y >= 263 && y <= 286) {
                    GameState.selectedIndex = 0;
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                } else if (x >= 169 && x <= 214 && y >= 263 && y <= 286) {
                    GameState.selectedIndex = 1;
                    GameCanvas.pointerHeld = true;
                    GameState.pendingAction = -5;
                }
                break;
            case 5: // 菜单
                if (x >= 0 && x <= 96) {
                    // Eleven rows, each 22 px tall, starting at y 55 (297 - 11 * 22), one per
                    // menuItems entry. The row count and layout must follow menuItems and the list
                    // drawn by UiUtil.drawMenuList.
                    for (int i = 0; i < 11; i++) {
                        int itemY = 55 + i * 22;
                        if (y >= itemY && y < itemY + 22) {
                            this.menuSelectedIndex = i;
                            GameCanvas.pointerHeld = true;
                            GameState.pendingAction = -5;
                            break;
                        }
                    }
                }
                break;
            case 8: // 中奖
                // Only the single centred button is live in the claimed and filled views; the form
                // view maps its three fields and two buttons.
                if (prizeClaimed) {
                    if (x >= 90 && x <= 150 && y >= 263 && y <= 290) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                    }
                } else if (prizeFormFilled) {
                    if (x >= 90 && x <= 150 && y >= 263 && y <= 290) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                    }
                } else {
                    if (x >= 80 && x <= 200 && y >= 166 && y <= 188) {
                        GameState.selectedIndex = 0;
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                    } else if (x >= 80 && x <= 200 && y >= 196 && y <= 218) {
                        GameState.selectedIndex = 1;
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                    } else if (x >= 80 && x <= 200 && y >= 226 && y <= 248) {
                        GameState.selectedIndex = 2;
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                    } else if (x >= 30 && x <= 110 && y >= 255 && y <= 278) {
                        GameState.selectedIndex = 3;
                        prizeButtonIndex = 0;
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                    } else if (x >= 130 && x <= 210 && y >= 255 && y <= 278) {
                        GameState.selectedIndex = 3;
                        prizeButtonIndex = 1;
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -5;
                    }
                }
                break;
        }

        // 底部软键区域
        if (y >= 260 + 35) {
            if (x <= 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -6;
            } else if (x >= 200) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -7;
            }
        }
    }

    // 触摸释放
    public final void pointerReleased(int x, int y) {
        // A drag sets needRedraw, which stops the queued tap from firing; both drag fields are
        // cleared for the next touch.
        if (GameCanvas.pointerHeld && !GameState.needRedraw) {
            keyPressed(GameState.pendingAction);
        }
        GameState.scrollX = 0;
        GameState.needRedraw = false;
    }

    // 触摸拖动
    public final void pointerDragged(int x, int y) {
        // The drag is measured from the press x, and at least 10 px in either direction sets a
        // slide direction and blocks the tap replay. Moving right gives direction 1 and moving
        // left gives direction 2.
        if (x - GameState.scrollX >= 10) {
            GameState.needRedraw = true;
            scrollDirection = 1;
        } else if (GameState.scrollX - x >= 10) {
            GameState.needRedraw = true;
            scrollDirection = 2;
        }
    }

    /**
     * Nothing runs per tick here; animation and scrolling advance inside paint.
     */
    public final void update() {
    }

    /**
     * Handles the answer to the dialog recorded in pendingAction, using lastKey and the alert's
     * selected button, where 0 means confirm. Help and tease send the friend's uid with
     * hoverAnimalIndex as it stands when this runs. Damage sends only the uid. Any other answer
     * returns to state 0.
     */
    public final void processPendingAction() {
        switch (this.pendingAction) {
            case 1: // 退出对话框
                handleDialogResult();
                break;
            case 2: { // 帮助好友
                switch (lastKey) {
                    case -7:
                        this.state = 0;
                        break;
                    case -6:
                    case -5:
                        if (GameCanvas.alertBox.getSelectedButton() == 0) {
                            GameCanvas.busy = true;
                            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildHelp(GameState.friendUid, hoverAnimalIndex), 18, true);
                        } else {
                            this.state = 0;
                        }
                        break;
                }
                break;
            }
            case 3: { // 捉弄好友
                switch (lastKey) {
                    case -7:
                        this.state = 0;
                        break;
                    case -6:
                    case -5:
                        if (GameCanvas.alertBox.getSelectedButton() == 0) {
                            GameCanvas.busy = true;
                            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildTease(GameState.friendUid, hoverAnimalIndex), 19, true);
                        } else {
                            this.state = 0;
                        }
                        break;
                }
                break;
            }
            case 4: { // 破坏陷阱
                switch (lastKey) {
                    case -7:
                        this.state = 0;
                        break;
                    case -6:
                    case -5:
                        if (GameCanvas.alertBox.getSelectedButton() == 0) {
                            GameCanvas.busy = true;
                            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildDamage(GameState.friendUid), 20, true);
                        } else {
                            this.state = 0;
                        }
                        break;
                }
                break;
            }
        }
    }
}
