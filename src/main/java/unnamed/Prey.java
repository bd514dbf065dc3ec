package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One animal moving on the hunt screen.
 */
public final class Prey {
    public int x, y, stepX, stepY;
    /** Animal id - 1. */
    public int dataIndex;
    public int typeIndex;
    /** 0..2 */
    public int moveMode;
    public int hitPoints;
    public boolean movingLeft;
    public Image image;
}
