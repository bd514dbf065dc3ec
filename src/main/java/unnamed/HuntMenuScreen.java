/*
 * Shows a forest map where the player steers an arrow cursor over animal sprites and picks one to
 * hunt. paint does the per-frame work: it lazily loads the background for the current mode and the
 * animal sheets, and draws the animals. It then moves the arrow by the direction latched in
 * moveDirection while a key is held, hit-tests the arrow with findAnimalAt and stores the result
 * in selectedAnimal. keyPressed latches directions, sends a hunt request for the selected animal,
 * or releases the screen and switches state. Pointer presses place the arrow and leave a key code
 * in GameState.pendingAction, which pointerReleased replays through keyPressed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

public final class HuntMenuScreen extends GameScene implements Constants
{
    /**
     * Singleton reference; release sets it back to null, so the next getInstance builds a fresh
     * screen with empty image slots and the arrow at its start position.
     */
    public static HuntMenuScreen instance = null;
    
    private Image background;
    private Image arrowImage;
    /**
     * One slot per animal, filled lazily by loadImages; animalCount is a compile-time constant, so
     * it is already 8 here even though it is declared below.
     */
    private Image[] animalImages = new Image[animalCount];

    /**
     * Forest selector: 0 and 1 draw the animals at FOREST1 or FOREST2 positions, and 2 shows only
     * the third background. keyPressed sends it to the hunt request as mode + 1; set it before the
     * first paint, because the background is loaded only once.
     */
    int mode = 0;

    private static final int animalCount = 8;
    /**
     * -1 means the arrow is over no animal, and 1 to 8 is the one-based index of the animal under
     * it. findAnimalAt gives 0 for modes other than 0 and 1, and keyPressed sends a request only
     * for values above 0.
     */
    private int selectedAnimal = -1;

    /**
     * Arrow origin; the arrow is drawn at posX + dragOffsetX, posY + dragOffsetY, so only the
     * offsets change while the screen is in use.
     */
    private int posX = 120;
    private int posY = 160;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    
    private HuntMenuScreen()
    {
        posX = 120;
        posY = 160;
        dragOffsetX = 0;
        dragOffsetY = 0;
    }

    public static HuntMenuScreen getInstance()
    {
        if (instance == null) instance = new HuntMenuScreen();
        return instance;
    }

    public final void release()
    {
        background = null;
        arrowImage = null;
        animalImages = null;
        instance = null;
        System.gc();
    }

    public final void setMode(int val)
    {
        this.mode = val;
    }

    public final void paint(Graphics g)
    {
        if (arrowImage == null) arrowImage = UiUtil.loadImage("/res/arrow.dat");

        // Loaded only while null, so a later setMode keeps the first background until release.
        if (background == null)
        {
            switch (mode)
            {
                case 0:
                    background = UiUtil.loadImage("/res/huntBack/forst1.dat");
                    break;
                case 1:
                    background = UiUtil.loadImage("/res/huntBack/forst2.dat");
                    break;
                case 2:
                    background = UiUtil.loadImage("/res/huntBack/forst3.dat");
                    break;
            }
        }
        // Called every frame, but it fills only empty slots, so each sheet is read once.
        loadImages();
        // Anchor 20 is TOP | LEFT, which pins the image to the screen's top-left corner.
        if (background != null) g.drawImage(background, 0, 0, 20);

        switch (mode)
        {
            case 0:
                for (int i = 0; i < animalCount; ++i)
                {
                    int m = i + 1;
                    if (selectedAnimal == m)
                    {
                        // Each sheet holds three frames of width/3. Unselected animals show frame
                        // 0, and the selected one alternates frames 1 and 2 with the parity of
                        // GameState.animationTick.
                        int frame = GameState.animationTick % 2;
                        ++frame;
                        // The source x is frame * width / 3, with the multiply done first: a
                        // 90-pixel sheet gives 30 for frame 1 and 60 for frame 2.
                        UiUtil.drawClippedImage(g, FOREST1_X[m - 1], FOREST1_Y[m - 1], animalImages[m - 1].getWidth() / 3, animalImages[m - 1].getHeight(), frame * animalImages[m - 1].getWidth() / 3, 0, animalImages[m - 1]);
                    }
                    else UiUtil.drawClippedImage(g, FOREST1_X[m - 1], FOREST1_Y[m - 1], animalImages[m - 1].getWidth() / 3, animalImages[m - 1].getHeight(), 0, 0, animalImages[m - 1]);
                }
                break;
            case 1:
                for (int i = 0; i < animalCount; ++i)
                {
                    int n = i + 1;
                    if (selectedAnimal == n)
                    {
                        // Same frame choice as in mode 0, using the FOREST2 positions.
                        int frame = GameState.animationTick % 2;
                        ++frame;
                        UiUtil.drawClippedImage(g, FOREST2_X[n - 1], FOREST2_Y[n - 1], animalImages[n - 1].getWidth() / 3, animalImages[n - 1].getHeight(), frame * animalImages[n - 1].getWidth() / 3, 0, animalImages[n - 1]);
                    }
                    else UiUtil.drawClippedImage(g, FOREST2_X[n - 1], FOREST2_Y[n - 1], animalImages[n - 1].getWidth() / 3, animalImages[n - 1].getHeight(), 0, 0, animalImages[n - 1]);
                }
                break;
        }

        int direction = moveDirection;
        HuntMenuScreen current = this;

        // The arrow moves only while GameCanvas.keyHeld is true; once it is false the latched
        // direction is cleared, so one press keeps moving the arrow on each paint until the key is
        // let go.
        if (!GameCanvas.keyHeld) {
            current.moveDirection = 0;
        } else {
            switch (direction) {
                case 1:
                    // Each paint moves 12 px, and the bound is checked before the step. From 0 the
                    // offset stops at -120 (arrow x 0) on the left and at 84 (arrow x 204) on the
                    // right.
                    if (current.dragOffsetX > -120) {
                        current.dragOffsetX -= 12;
                    }
                    break;
                case 2:
                    if (current.dragOffsetX < 120 - 50 + 14) {
                        current.dragOffsetX += 12;
                    }
                    break;
                case 3:
                    // Vertical steps are 6 px, also checked before stepping, so from 0 the offset
                    // ends at -162 going up and at 126 going down.
                    if (current.dragOffsetY > -160) {
                        current.dragOffsetY -= 6;
                    }
                    break;
                case 4:
                    if (current.dragOffsetY < 160 - 50 + 14) {
                        current.dragOffsetY += 6;
                    }
                    break;
            }
        }

        Graphics arrowGraphics = g;
        current = this;
        // A 10-tick cycle: while the hit test returns 0 or more, the arrow shows frame 0 for five
        // ticks and frame 1 for the other five; on -1 it stays on frame 1.
        int blinkPhase = GameState.animationTick % 10;
        int arrowFrame;
        // The hit point is a quarter of the arrow sheet's width right of the arrow's left edge and
        // half its height down. selectedAnimal is recomputed on every paint, so a confirm acts on
        // whatever is under the arrow now.
        current.selectedAnimal = current.findAnimalAt(current.posX + current.dragOffsetX + current.arrowImage.getWidth() / 4, current.posY + current.dragOffsetY + current.arrowImage.getHeight() / 2);
        if (current.selectedAnimal >= 0 && blinkPhase < 5)
        {
            arrowFrame = 0;
        }
        else
        {
            arrowFrame = 1;
        }
        // Frames are 25 x 24 cells laid side by side, so frame 1 is read from source x 25.
        UiUtil.drawClippedImage(arrowGraphics, current.posX + current.dragOffsetX, current.posY + current.dragOffsetY, 25, 24, arrowFrame % 2 * 25, 0, current.arrowImage);

        UiUtil.drawSoftKeys(g, null, "返回");
        // Drawn last, so the alert box sits above the map and the arrow.
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible())
            GameCanvas.alertBox.paint(g);
    }


    /**
     * Returns i + 1 for the first box that holds the point, -1 when none does, and 0 at once for
     * any mode other than 0 and 1. The bounds are strict, so a point lying on a box edge misses.
     */
    private int findAnimalAt(int x, int y)
    {
        switch (mode)
        {
            case 0:
                for (int i = 0; i < animalCount; ++i)
                    if (x > FOREST1_X[i] && x < FOREST1_X[i] + FOREST1_W[i] && y > FOREST1_Y[i] && y < FOREST1_Y[i] + FOREST1_H[i]) return i + 1;
                break;
            case 1:
                for (int i = 0; i < animalCount; ++i)
                    if (x > FOREST2_X[i] && x < FOREST2_X[i] + FOREST2_W[i] && y > FOREST2_Y[i] && y < FOREST2_Y[i] + FOREST2_H[i]) return i + 1;
                break;
            default:
                return 0;
        }
        return -1;
    }

    private int moveDirection;
    
    /**
     * Mode 0 reads animal1 to animal8 and mode 1 reads animal9 to animal16, into the same slots.
     * Filled slots are skipped, so sheets loaded under one mode stay after a mode change.
     */
    private void loadImages()
    {
        switch (mode)
        {
            case 0:
                for (int i = 0; i < animalImages.length; ++i)
                {
                    String path = UiUtil.concatWithInt("/res/animal/animal", (i + 1), ".dat");
                    if (animalImages[i] == null) animalImages[i] = UiUtil.loadImage(path);
                }
                break;
            case 1:
                for (int i = 0; i < animalImages.length; ++i)
                {
                    String path = UiUtil.concatWithInt("/res/animal/animal", (i + 9), ".dat");
                    if (animalImages[i] == null) animalImages[i] = UiUtil.loadImage(path);
                }
                break;
        }
    }

    public final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            // -5 and -6 both confirm; nothing is sent while selectedAnimal is 0 or -1, and
            // GameCanvas.busy is set before the request goes out.
            case -5:
            case -6:
                if (selectedAnimal > 0)
                {
                    GameCanvas.busy = true;
                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildToForestHunt(mode + 1, selectedAnimal), 8, true);
                }
                break;
            // The four direction codes only latch moveDirection; paint applies the motion.
            case -3:
                moveDirection = 1;
                break;
            case -4:
                moveDirection = 2;
                break;
            case -1:
                moveDirection = 3;
                break;
            case -2:
                moveDirection = 4;
                break;
            // Frees this screen's images and singleton before switching state, so the next visit
            // reloads everything.
            case -7:
                release();
                GameState.selectedIndex = 0;
                GameCanvas.instance.setState(6);
                break;
        }
    }

    /**
     * Places the arrow's top-left 12 px up and left of the touch: a tap at (60, 100) sets both
     * offsets to -72, so the arrow is drawn at (48, 88).
     */
    public final void pointerPressed(int x, int y) {
        selectedAnimal = 0;
        this.dragOffsetX = x - this.posX - 12;
        this.dragOffsetY = y - this.posY - 12;
        selectedAnimal = this.findAnimalAt(this.posX + this.dragOffsetX + this.arrowImage.getWidth() / 4, this.posY + this.dragOffsetY + this.arrowImage.getHeight() / 2);
        GameCanvas.pointerHeld = true;
        // The default is -5 (confirm). A touch in the bottom 25 rows becomes -6 when x is 40 or
        // less and -7, the leave code, when x is 200 or more; the touch still moves the arrow
        // first.
        GameState.pendingAction = -5;
        if (y >= 320 - 25) {
            if (x <= 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -6;
            } else if (x >= 240 - 40) {
                GameCanvas.pointerHeld = true;
                GameState.pendingAction = -7;
            }
        }
    }


    public final void pointerDragged(int x, int y)
    {

    }

    /**
     * Replays the code saved by pointerPressed through keyPressed, so a tap acts on release, after
     * the arrow has moved under the finger.
     */
    public final void pointerReleased(int x, int y)
    {
        if(GameCanvas.pointerHeld) {
            keyPressed(GameState.pendingAction);
        }
    }

    public final void update()
    {

    }
}
