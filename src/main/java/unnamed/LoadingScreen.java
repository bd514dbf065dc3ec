/*
 * Draws a fixed wait screen: a light-blue 240 x 320 fill, an icon loaded on the first paint, a
 * status line, and any visible alert box on top. Input and update do nothing; release drops the
 * icon and the singleton.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

public final class LoadingScreen extends GameScene implements Constants
{
    public static LoadingScreen instance = null;

    private Image icon;

    public static LoadingScreen getInstance() {
        if (instance == null)
            instance = new LoadingScreen();
        return instance;
    }

    public final void release()
    {
        icon = null;
        instance = null;
        System.gc();
    }

    public final void paint(Graphics g)
    {
        g.setFont(FONT);
        if (icon == null) icon = UiUtil.loadImage("/res/HuntIcon.dat");
        g.setColor(88, 209, 254);
        g.fillRect(0, 0, 240, 320);
        // Anchor 17 is TOP | HCENTER, which centres the icon and the text on x 120.
        if (icon != null) g.drawImage(icon, 120, 68, 17);
        g.setColor(0);
        g.drawString("正在获取版本信息...", 120, 196, 17);
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible())
            GameCanvas.alertBox.paint(g);
    }

    public final void pointerPressed(int x, int y) {

    }

    public final void pointerReleased(int x, int y) {

    }

    public final void pointerDragged(int x, int y) {

    }

    public final void keyPressed(int keyCode) {

    }

    public final void update() {

    }
}
