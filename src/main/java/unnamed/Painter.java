package unnamed;

import javax.microedition.lcdui.Graphics;

/** 绘画回调接口 */
public interface Painter {
    /**
     * Draws over the list item at index, in the box x, y, w, h.
     */
    void draw(Graphics g, int index, int x, int y, int w, int h);
}
