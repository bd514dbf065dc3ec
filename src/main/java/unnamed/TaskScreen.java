/*
 * Draws and drives the task dialog for the shared progress in GameState: currentTask, taskAccepted
 * and allTasksDone choose what state 0 draws, and confirming in state 1 advances them. State 1
 * draws the experience and gold held in expGained and goldGained. Confirming in state 0 either
 * sends the accept request or releases the screen and returns the canvas to GameState.returnState.
 * Touches on the single button are stored as a pending key and replayed through keyPressed on
 * release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

/**
 * Task dialog. State 0 shows the current task picked by GameState.currentTask, and state 1 shows
 * the rewards for a finished task.
 */
public final class TaskScreen extends GameScene implements Constants {

    /**
     * Cleared by release, so the next getInstance starts over in state 0 with no icons loaded.
     */
    public static TaskScreen instance = null;

    public static TaskScreen getInstance() {
        if (instance == null) {
            instance = new TaskScreen();
        }
        return instance;
    }

    /**
     * Switches to the reward view whatever sceneData holds; that view draws whatever expGained and
     * goldGained hold at paint time.
     */
    public final void activate(int sceneData) {
        this.state = 1;
    }

    /**
     * Drops both icons and the singleton; paint reloads the icons if it runs again on this object.
     */
    public final void release() {
        expIcon = null;
        goldIcon = null;
        instance = null;
        System.gc();
    }

    public final void paint(Graphics g) {
        // Icons load on the first paint and again after release, and stay cached between frames.
        if (expIcon == null) {
            expIcon = UiUtil.loadImage("/res/playGame/Exp.dat");
        }
        if (goldIcon == null) {
            goldIcon = UiUtil.loadImage("/res/playGame/Gold.dat");
        }

        switch (state) {
            case 0:
                UiUtil.drawTopBar(g, "\u63a5\u53d7\u4efb\u52a1");

                // The fillRect covers the lower half of the rounded title strip so only its top
                // corners stay round; the outline then frames the content area.
                g.setColor(240, 249, 255);
                g.fillRoundRect(1, 50, 238, 240, 15, 15);
                g.setColor(0, 164, 254);
                g.fillRoundRect(15, 50, 210, 20, 15, 15);
                g.fillRect(15, 60, 210, 10);
                g.setColor(0, 154, 254);
                g.drawRoundRect(15, 50, 210, 240, 15, 15);

                // keyPressed sets allTasksDone once task 11 is done. From then on, state 0 shows only
                // the all-done page and no task.
                if (GameState.allTasksDone) {
                    g.setColor(255, 255, 255);
                    g.drawString("\u54c8\u679c\u730e\u573a", 120, 50, 17);
                    g.setColor(0, 0, 0);
                    g.setColor(0, 164, 254);
                    g.fillRoundRect(90, 263, 60, 24, 5, 5);
                    g.setColor(255, 255, 255);
                    g.drawString("\u8fd4\u56de", 100, 266, 20);
                    g.setColor(0, 0, 0);
                    g.drawString("\u606d\u559c\u4f60\u5df2\u7ecf\u5b8c\u6210\u4e86\u6240\u6709", 21, 131, 20);
                    g.drawString("\u7684\u4efb\u52a1", 21, 153, 20);
                    break;
                }

                // This 60 by 24 button at x 90, y 263 is the area pointerPressed tests; its label
                // changes once the task has been accepted.
                g.setColor(0, 164, 254);
                g.fillRoundRect(90, 263, 60, 24, 5, 5);
                g.setColor(255, 255, 255);
                if (!GameState.taskAccepted) {
                    g.drawString("\u786e\u5b9a", 100, 266, 20);
                } else if (GameState.taskAccepted) {
                    g.drawString("\u8fd4\u56de", 100, 266, 20);
                }

                int lineCount = 0;
                String hint = null;
                g.setColor(255, 255, 255);
                // Only currentTask 1 to 11 draws a title and hint. Any other value draws neither,
                // and lineCount stays 0.
                switch (GameState.currentTask) {
                    case 1:
                        g.drawString("\u8d2d\u4e70\u72e9\u730e\u6b66\u5668", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u60f3\u8981\u6210\u4e3a\u4e00\u4e2a\u5408\u683c\u7684\u730e\u4eba\uff0c\u5fc5\u987b\u5148\u62e5\u6709\u81ea\u5df1\u7684\u6b66\u5668\u3002\u70b9\u51fb\u83dc\u5355\u4e2d\u7684\u5546\u5e97\uff0c\u6311\u9009\u5408\u9002\u7684\u72e9\u730e\u6b66\u5668\u5427\u3002";
                        break;
                    case 2:
                        g.drawString("\u8d2d\u4e70\u72e9\u730e\u5f39\u836f", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u5355\u5355\u62e5\u6709\u6b66\u5668\u662f\u4e0d\u591f\u7684\uff0c\u5fc5\u987b\u88c5\u5907\u4e0a\u5f39\u836f\u624d\u80fd\u53d1\u5c04\u3002\u70b9\u51fb\u83dc\u5355\u4e2d\u7684\u5546\u5e97\uff0c\u6311\u9009\u5408\u9002\u7684\u5f39\u836f\u5427\u3002";
                        break;
                    case 3:
                        g.drawString("\u5728\u6211\u7684\u730e\u573a\u4e2d\u72e9\u730e", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u5c1d\u8bd5\u5728\u6211\u7684\u730e\u573a\u4e2d\u72e9\u730e\u4e00\u53ea\u730e\u7269\uff0c\u70b9\u51fb\u72e9\u730e\uff0c\u9009\u62e9\u5c4f\u5e55\u4e2d\u592e\u7684\u730e\u7269\u5373\u53ef\u3002";
                        break;
                    case 4:
                        g.drawString("\u88c5\u5907\u6b66\u5668", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u72e9\u730e\u4e4b\u524d\uff0c\u9700\u8981\u5148\u9009\u62e9\u4f7f\u7528\u7684\u6b66\u5668";
                        break;
                    case 5:
                        g.drawString("\u88c5\u5907\u5f39\u836f", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u72e9\u730e\u4e4b\u524d\uff0c\u8fd8\u8981\u5148\u9009\u62e9\u4f7f\u7528\u7684\u5f39\u836f\u3002";
                        break;
                    case 6:
                        g.drawString("\u5e03\u7f6e\u56f4\u680f", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u4e3a\u4e86\u9632\u6b62\u597d\u53cb\u524d\u6765\u5077\u730e\u730e\u7269\uff0c\u5feb\u53bb\u5546\u5e97\u5e03\u7f6e\u56f4\u680f\uff0c\u9650\u5236\u597d\u53cb\u8fdb\u5165\u7684\u7ea7\u522b\u5427\u3002";
                        break;
                    case 7:
                        g.drawString("\u5e03\u7f6e\u9677\u9631", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u4e3a\u4e86\u9632\u6b62\u597d\u53cb\u524d\u6765\u5077\u730e\u730e\u7269\uff0c\u5feb\u53bb\u5546\u5e97\u5e03\u7f6e\u9677\u9631\uff0c\u52a0\u5f3a\u730e\u573a\u7684\u9632\u5b88\u5427\u3002";
                        break;
                    case 8:
                        g.drawString("\u8d2d\u4e70\u5b88\u62a4\u72ac", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u8d2d\u4e70\u5b88\u62a4\u72ac\uff0c\u80fd\u5f88\u5927\u7a0b\u5ea6\u4e0a\u589e\u52a0\u597d\u53cb\u524d\u6765\u5077\u730e\u7684\u96be\u5ea6\uff0c\u70b9\u51fb\u5546\u5e97\uff0c\u9009\u62e9\u8d2d\u4e70\u7684\u5b88\u62a4\u72ac";
                        break;
                    case 9:
                        g.drawString("\u5728\u7cfb\u7edf\u730e\u573a\u4e2d\u72e9\u730e", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u597d\u4e86\uff0c\u730e\u4eba\u3002\u4f60\u5df2\u7ecf\u57fa\u672c\u638c\u63e1\u4e86\u72e9\u730e\u6280\u5de7\uff0c\u5feb\u53bb\u6811\u6797\u4e2d\u5386\u7ec3\u4e00\u756a\u5427\u3002";
                        break;
                    case 10:
                        g.drawString("\u53bb\u597d\u53cb\u5bb6\u5077\u730e", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u5077\u730e\u597d\u53cb\u5bb6\u7684\u730e\u7269\uff0c\u4e5f\u662f\u5feb\u901f\u53d1\u5bb6\u81f4\u5bcc\u7684\u4e00\u79cd\u624b\u6bb5\u4e4b\u4e00\u3002";
                        break;
                    case 11:
                        g.drawString("\u6536\u83b7\u730e\u573a\u4e2d\u7684\u730e\u7269", 120, 50, 17);
                        g.setColor(0, 0, 0);
                        hint = "\u628a\u53d7\u4f24\u7684\u730e\u7269\u517b\u5728\u6211\u7684\u730e\u573a\u4e2d\uff0c\u4e00\u5b9a\u65f6\u95f4\u540e\uff0c\u730e\u7269\u4f1a\u5eb7\u590d\u3002\u8bf7\u53ca\u65f6\u6536\u83b7\uff0c\u5426\u5219\u6709\u88ab\u597d\u53cb\u5077\u730e\u7684\u5371\u9669\u3002";
                        break;
                    default:
                        break;
                }

                // Hint lines are wrapped to 170 pixels and drawn 22 pixels apart from y 81.
                if (hint != null) {
                    String[] lines = UiUtil.wrapText(com.main.Constants.FONT, hint, 170);
                    g.setColor(0, 0, 0);
                    lineCount = lines.length;
                    for (int i = 0; i < lineCount; i++) {
                        g.drawString(lines[i], 21, 81 + i * 22, 20);
                    }
                }

                // Everything below the hint moves down 22 pixels per hint line: with 3 lines the
                // label sits at y 154, the icons at 176 and the amounts at 214.
                g.setColor(250, 10, 10);
                g.drawString("\u5956\u52b1:", 21, 88 + lineCount * 22, 20);
                g.setColor(0, 0, 0);
                g.drawImage(expIcon, 32, 110 + lineCount * 22, 20);
                // The experience amount is the literal 100 for every task; only the gold amount
                // varies with the task.
                g.drawString("100", 32, 148 + lineCount * 22, 20);
                g.drawImage(goldIcon, 172, 110 + lineCount * 22, 20);
                // TASK_GOLD is indexed with currentTask - 1, so currentTask must be at least 1 and within
                // D's length here, or this throws.
                g.drawString(com.main.Constants.TASK_GOLD[GameState.currentTask - 1], 172, 148 + lineCount * 22, 20);
                break;

            case 1:
                UiUtil.drawTopBar(g, "\u5b8c\u6210\u4efb\u52a1");

                g.setColor(240, 249, 255);
                // Unlike state 0, the background here is the same 210-pixel-wide box as the
                // outline.
                g.fillRoundRect(15, 50, 210, 240, 15, 15);
                g.setColor(0, 164, 254);
                g.fillRoundRect(15, 50, 210, 20, 15, 15);
                g.fillRect(15, 60, 210, 10);
                g.setColor(0, 154, 254);
                g.drawRoundRect(15, 50, 210, 240, 15, 15);

                g.setColor(255, 255, 255);
                g.drawString("\u606d\u559c\u60a8\u5b8c\u6210\u4efb\u52a1", 120, 50, 17);

                String s = UiUtil.concatWithInt(
                        "\u60a8\u5c06\u83b7\u5f97:\u7ecf\u9a8c\u503c", expGained,
                        new StringBuffer("\u91d1\u5e01").append(goldGained).toString());
                String[] lines = UiUtil.wrapText(FONT, s, 200);
                g.setColor(0, 0, 0);
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i], 20, 76 + i * 22, 20);
                }

                // Each icon and amount appears only for a positive gain and sits below the text:
                // with 2 lines the icons are at y 152 and the amounts at 189.
                if (expGained > 0) {
                    g.drawImage(expIcon, 32, 108 + 22 * lines.length, 20);
                    g.drawString(new StringBuffer().append(expGained).toString(), 32, 145 + 22 * lines.length, 20);
                }
                if (goldGained > 0) {
                    g.drawImage(goldIcon, 172, 108 + 22 * lines.length, 20);
                    g.drawString(new StringBuffer().append(goldGained).toString(), 172, 145 + 22 * lines.length, 20);
                }
                g.setColor(0, 164, 254);
                g.fillRoundRect(90, 263, 60, 24, 5, 5);
                g.setColor(255, 255, 255);
                g.drawString("\u786e\u5b9a", 100, 266, 20);
                break;
        }

        // The alert box is painted last so it sits over either state.
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
            GameCanvas.alertBox.paint(g);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (state) {
            case 0:
                switch (keyCode) {
                    case -6:
                    case -5:
                        GameState.selectedIndex = 0;
                        // The accept-task request goes out only when neither flag is set.
                        // Otherwise the screen releases itself and the canvas moves to the state
                        // held in GameState.returnState.
                        if (!GameState.allTasksDone && !GameState.taskAccepted) {
                            // busy is raised before the request with code 36 goes out; nothing in
                            // this class clears it or leaves state 0 after sending.
                            GameCanvas.busy = true;
                            GameCanvas.instance.sendRequest(
                                    GameCanvas.instance.gameServerUrl,
                                    HuntXmlBuilder.getInstance().buildAcceptTask(GameState.currentTask),
                                    36, true);
                        } else {
                            release();
                            GameCanvas.instance.setState(GameState.returnState);
                        }
                        break;
                }
                break;

            case 1:
                switch (keyCode) {
                    case -6:
                    case -5:
                        // Returns to the task view. currentTask advances only up to 11. At 11
                        // allTasksDone is set instead, which turns state 0 into the all-done page.
                        state = 0;
                        if (GameState.currentTask < 11) {
                            GameState.currentTask++;
                            GameState.selectedIndex = 0;
                            // Clearing taskAccepted makes the next task show the first button label
                            // again.
                            GameState.taskAccepted = false;
                        } else if (GameState.currentTask == 11) {
                            GameState.allTasksDone = true;
                        }
                        break;
                }
                break;
        }
    }

    public final void pointerPressed(int x, int y) {
        // The hit box matches the drawn button, x 90 to 150 by y 263 to 287, and queues -5, the
        // select code keyPressed handles.
        if (x >= 90 && x <= 150 && y >= 263 && y <= 287) {
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
        }
    }

    public final void pointerReleased(int x, int y) {
        // Replays the queued code, so a tap follows the same path as the key.
        if (GameCanvas.pointerHeld) {
            keyPressed(GameState.pendingAction);
        }
    }

    public final void update() {}
    public final void pointerDragged(int x, int y) {}

    /**
     * 0 shows the task or all-done page, 1 the reward page; it starts at 0 and only activate and
     * confirming in state 1 change it.
     */
    private int state;
    /**
     * Only the reward page reads these and nothing in this class assigns them, so they stay 0
     * until set from outside.
     */
    public int expGained = 0;
    public int goldGained = 0;
    /**
     * Shared by both pages; null until the first paint and again after release.
     */
    private Image expIcon;
    private Image goldIcon;
}
