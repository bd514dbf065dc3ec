package unnamed;

import javax.microedition.lcdui.Graphics;

/** 绘画回调接口 */
public interface Painter {
    /**
     * Draws into the box x, y, w, h; the caller chooses state.
     */
    void draw(Graphics g, int x, int y, int w, int h, int state);
}
