/*
 * Draws and drives a vertical scroll bar 13 pixels wide: an up arrow at the top and a down arrow
 * at the bottom, both 15 pixels tall, with a track between them whose thumb size and place come
 * from setRange. handlePress turns a tap on an arrow or on the track into a step of one item or
 * one page, clamps the position, and reports the change to the ScrollListener. The bar stays
 * hidden until setRange is first called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBar {
    private int x;
    private int y;
    private int height;
    private int color;
    private int thumbColor;
    private int pageSize;
    /**
     * At least 1 after setRange, which keeps the thumb arithmetic and the last-index clamp in
     * range.
     */
    private int itemCount;
    /**
     * Index of the first visible item, kept within 0..itemCount-1.
     */
    private int position;
    private int trackHeight;
    private int thumbHeight;
    private boolean visible = false;
    private Image upArrow = null;
    private Image downArrow = null;
    private ScrollListener listener = null;

    /**
     * Constructor with parameters
     */
    public ScrollBar(int x, int y, int height, ScrollListener listener) {
        this.x = x;
        this.y = y;
        this.height = height;
        // Track is the space left between the two 15-pixel arrows.
        this.trackHeight = height - 30;
        this.listener = listener;
        this.setColor(0xa6ff);
        // setColor has already built the arrows, so this call finds both present and draws
        // nothing.
        this.createArrows();
    }

    /**
     * Create the up/down arrow images
     */
    private void createArrows() {
        // Each arrow is an 11×15 raised box holding a black four-row triangle from y 5. The up
        // arrow's rows widen from 1 to 7 pixels (x 5..5, 4..6, 3..7, 2..8), and the down arrow's
        // narrow from 7 to 1; only a missing image is drawn.
        if (this.upArrow == null) {
            this.upArrow = Image.createImage(11, 15);
            Graphics graphics = this.upArrow.getGraphics();
            RecordStorage.drawRaisedBox(graphics, 0, 0, 11, 15, this.color, 0xffffff, 1);

            graphics.setColor(0);
            for (int row = 0; row < 4; ++row) {
                graphics.drawLine(5 - row, 5 + row, 5 + row, 5 + row);
            }
        }

        if (this.downArrow == null) {
            this.downArrow = Image.createImage(11, 15);
            Graphics graphics = this.downArrow.getGraphics();
            RecordStorage.drawRaisedBox(graphics, 0, 0, 11, 15, this.color, 0xffffff, 1);

            graphics.setColor(0);
            for (int row = 0; row < 4; ++row) {
                graphics.drawLine(5 - (3 - row), 5 + row, 5 + (3 - row), 5 + row);
            }
        }
    }

    /**
     * Set the color for the scrollbar
     */
    public final void setColor(int color) {
        // The thumb takes a lighter shade derived from the bar colour; both arrows are discarded
        // and redrawn so they pick up the new colour.
        this.color = color;
        this.thumbColor = RecordStorage.lightenColor(color, 2, 3);
        this.upArrow = null;
        this.downArrow = null;
        this.createArrows();
    }

    /**
     * Set the scrollbar range parameters
     */
    public final void setRange(int count, int position, int pageSize) {
        // Count is clamped to at least 1, position to 0..count-1 and pageSize to 1..count. Thumb
        // height is trackHeight × pageSize / (count + pageSize - 1), rounded to the nearest pixel
        // by working in tenths. Example: height 130 gives track 100, and count 20 with pageSize 5
        // gives span 24, 100×5×10/24 = 208 and (208 + 5)/10 = 21. The call also makes the bar
        // visible.
        this.itemCount = (count <= 0) ? 1 : count;

        if (position < 0) {
            this.position = 0;
        } else if (position >= this.itemCount) {
            this.position = this.itemCount - 1;
        } else {
            this.position = position;
        }

        if (pageSize <= 0) {
            this.pageSize = 1;
        } else if (pageSize >= this.itemCount) {
            this.pageSize = this.itemCount;
        } else {
            this.pageSize = pageSize;
        }

        int span = this.itemCount + this.pageSize - 1;
        this.thumbHeight = (this.trackHeight * this.pageSize * 10 / span + 5) / 10;
        this.visible = true;
    }

    /**
     * Set visibility
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Check if visible
     */
    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Paint the scrollbar
     */
    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }

        // Drawing is clipped to the bar's 13-pixel column.
        g.setClip(this.x, this.y, 13, this.height);

        int px = this.x + 1;
        g.drawImage(this.upArrow, px, this.y, 20);
        g.drawImage(this.downArrow, px, (this.y + this.height) - 15, 20);

        g.setColor(this.thumbColor);
        g.fillRect(px, this.y + 15, 11, this.trackHeight);

        int py;

        // At the last position the thumb is pinned to the bottom of the track, one pixel above its
        // end. Otherwise its top moves by thumbHeight for every pageSize items; with the numbers
        // above, position 4 puts it 4×21/5 = 16 pixels below the track top.
        if (this.position == this.itemCount - 1) {
            py = (this.y + 15) + this.trackHeight - this.thumbHeight - 1;
        } else {
            py = (this.y + 15) + ((this.position * this.thumbHeight) / this.pageSize);
        }

        RecordStorage.drawRaisedBox(g, this.x + 1, py, 11, this.thumbHeight, this.color, 0, 0);
    }

    /**
     * Handle press event
     */
    public final void handlePress(int pressX, int pressY) {
        // Only presses inside the 13-pixel column count. The arrows step by one item, the track
        // above or below the thumb by one page, and the thumb itself by 0. After clamping, the
        // listener receives the change actually made, which is 0 at either end or on the thumb;
        // for example, position 18 of 20 stepped by a page of 5 clamps to 19 and reports 1.
        if (!this.visible) {
            return;
        }

        int thumbPos = (this.y + 15) + ((this.position * this.thumbHeight) / this.pageSize);
        int delta = 0;

        if (pressX >= this.x && pressX < this.x + 13) {
            if (pressY >= this.y && pressY < this.y + 15) {
                delta = -1;
            } else if (pressY >= (this.y + this.height) - 15 && pressY < this.y + this.height) {
                delta = 1;
            } else if (pressY >= this.y + 15 && pressY < thumbPos) {
                delta = -1 * this.pageSize;
            } else if (pressY >= thumbPos + this.thumbHeight && pressY < (this.y + this.height) - 15) {
                delta = this.pageSize;
            }

            int oldPos = this.position;

            this.position += delta;
            if (this.position < 0) {
                this.position = 0;
            } else if (this.position >= this.itemCount) {
                this.position = this.itemCount - 1;
            }

            int actualDelta = this.position - oldPos;

            if (this.listener != null) {
                this.listener.onScroll(actualDelta);
            }
        }
    }
}
