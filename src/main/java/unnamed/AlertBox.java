/*
 * Draws a rounded message box with up to two buttons inside the area given to the constructor, and
 * routes keys and touches to it. show wraps the text, sizes the box, centres it vertically and
 * repaints; paint and the input methods then work from that layout. Timeouts are counted on the
 * TickSource and checked only in isVisible, so a box that times out closes without calling its
 * listener. Choosing a button hides the box before the listener runs.
 */
package unnamed;

import com.main.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Message and confirm box painted over the scene. It closes on a key, a touch on a button or its
 * timeout; a confirm reports the chosen button to its listener: -3 for the left button, -4 for
 * the right one.
 */
public final class AlertBox {

    private static final int BUTTON_W = 60, BUTTON_H = 24;

    private final GameCanvas canvas;
    private final int x, y, width, height;
    private final TickSource timer;

    private boolean visible;
    private String[] lines;
    private String leftLabel, rightLabel;
    private DialogListener listener;
    private Font font;
    private long closeTick;
    /** Button under the cursor: 0 left, 1 right. */
    private int focus;
    /**
     * Button under a touch that is still down, or -1 when there is none.
     */
    private int pressed = -1;
    private int selectedButton;
    private int boxY, boxH;

    public AlertBox(GameCanvas canvas, int x, int y, int width, int height, TickSource timer) {
        this.canvas = canvas;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.timer = timer;
    }

    /** Shows a message that closes itself after timeoutMs (0: stays until a key). */
    public void show(String text, Image icon, String left, String right, DialogListener l, int timeoutMs, Font f) {
        show(text, icon, left, right, l, null, timeoutMs, f, 0);
    }

    /** Shows a box with one or two buttons. */
    public void show(String text, Image icon, String left, String right, DialogListener l, Image icon2,
            int timeoutMs, Font f, int style) {
        font = f;
        // The text wraps to width - 60 while the box is width - 40 wide, which leaves a 10 px
        // margin on each side.
        lines = UiUtil.wrapText(f, text, width - 60);
        leftLabel = left;
        rightLabel = right;
        listener = l;
        focus = 0;
        pressed = -1;
        // The deadline is timeoutMs / 100 ticks from now, so 3000 ms gives 30 ticks; -1 means no
        // timeout. A timeout under 100 ms adds 0 ticks and closes the box at its next check.
        closeTick = timeoutMs > 0 ? timer.getTick() + timeoutMs / 100 : -1;
        // For example, 2 lines with a font height of 16 give 2 * 20 + 24 + 30 = 94 px.
        boxH = lines.length * (f.getHeight() + 4) + BUTTON_H + 30;
        boxY = y + (height - boxH) / 2;
        visible = true;
        canvas.repaint();
    }

    public boolean isVisible() {
        // The box hides itself here once the deadline tick is reached, and paint calls this first.
        if (visible && closeTick >= 0 && timer.getTick() >= closeTick) {
            visible = false;
        }
        return visible;
    }

    public void setSelectedButton(int index) {
        selectedButton = index;
    }

    public int getSelectedButton() {
        return selectedButton;
    }

    public void paint(Graphics g) {
        if (!isVisible()) {
            return;
        }
        g.setClip(x, y, width, height);
        g.setFont(font);
        int boxX = x + 20, boxW = width - 40;
        g.setColor(240, 249, 255);
        g.fillRoundRect(boxX, boxY, boxW, boxH, 15, 15);
        g.setColor(0, 154, 254);
        g.drawRoundRect(boxX, boxY, boxW, boxH, 15, 15);
        g.setColor(0, 0, 0);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + width / 2, boxY + 12 + i * (font.getHeight() + 4), Graphics.HCENTER | Graphics.TOP);
        }
        for (int i = 0; i < 2; i++) {
            String label = i == 0 ? leftLabel : rightLabel;
            if (label == null) {
                continue;
            }
            int bx = buttonX(i);
            g.setColor(i == focus || i == pressed ? 0x00a4fe : 0x7fcfff);
            g.fillRoundRect(bx, buttonY(), BUTTON_W, BUTTON_H, 5, 5);
            g.setColor(0xffffff);
            g.drawString(label, bx + BUTTON_W / 2, buttonY() + (BUTTON_H - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /** Takes the raw key code: left/right move between the buttons, the soft keys and fire choose. */
    public void keyPressed(int keyCode) {
        // 52, 54 and 53 are the codes of the 4, 6 and 5 number keys. Focus moves to the right only
        // when a right button exists.
        if (keyCode == -3 || keyCode == 52) {
            focus = 0;
        } else if ((keyCode == -4 || keyCode == 54) && rightLabel != null) {
            focus = 1;
        } else if (keyCode == -6) {
            choose(0);
        } else if (keyCode == -7) {
            // With a single button, the right soft key also chooses it.
            choose(rightLabel != null ? 1 : 0);
        } else if (keyCode == -5 || keyCode == 53) {
            choose(focus);
        }
        canvas.repaint();
    }

    public void pointerPressed(int px, int py) {
        pressed = buttonAt(px, py);
        canvas.repaint();
    }

    public void pointerReleased(int px, int py) {
        int button = buttonAt(px, py);
        // A button is chosen only if the touch is released over the same button it was pressed on,
        // so dragging off a button cancels the choice.
        if (button >= 0 && button == pressed) {
            choose(button);
        }
        pressed = -1;
        canvas.repaint();
    }

    private void choose(int button) {
        // Hiding comes first, so a listener that calls show again leaves the new box visible.
        visible = false;
        if (listener != null) {
            listener.handle(button == 0 ? -3 : -4);
        }
    }

    private int buttonAt(int px, int py) {
        for (int i = 0; i < 2; i++) {
            if ((i == 0 ? leftLabel : rightLabel) != null && px >= buttonX(i) && px < buttonX(i) + BUTTON_W
                    && py >= buttonY() && py < buttonY() + BUTTON_H) {
                return i;
            }
        }
        return -1;
    }

    private int buttonX(int i) {
        if (rightLabel == null) {
            // One button is centred. Two buttons sit 40 px in from each edge, so with x 0 and
            // width 240 they are at 40 and 140.
            return x + (width - BUTTON_W) / 2;
        }
        return i == 0 ? x + 40 : x + width - 40 - BUTTON_W;
    }

    private int buttonY() {
        // The buttons sit 8 px above the bottom edge of the box.
        return boxY + boxH - BUTTON_H - 8;
    }
}
