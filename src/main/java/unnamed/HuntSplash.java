/*
 * Shows a splash screen on a fixed 240×320 sky-blue background with a centred icon, a hunter and a
 * pig running across it, and an optional caption. Each paint call advances the chase, so the
 * animation speed follows the repaint rate. The screen is a lazily created singleton. release()
 * drops its images and the instance, so the next getInstance() builds a fresh screen that loads
 * everything again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

/**
 * 猎人追猪动画画面
 */
public final class HuntSplash extends GameScene implements Constants{
    private Image icon;
    private Image hunterImage;
    private Image pigImage;
    public static HuntSplash instance = null;
    public static String caption = null;
    private int scrollOffset = 0;

	public static HuntSplash getInstance() {
		if (instance == null) {
			instance = new HuntSplash();
		}
		return instance;
	}

	public final void release() {
		icon = null;
		hunterImage = null;
		pigImage = null;
		instance = null;
		System.gc();
	}

    public final void paint(Graphics g) {
		// Images load on the first paint, not in the constructor, and stay cached until release().
		// A null result just skips that drawing step.
		if (icon == null) {
			icon = UiUtil.loadImage("/res/HuntIcon.dat");
		}
		if (pigImage == null) {
			pigImage = UiUtil.loadImage("/res/pig.dat");
		}
		if (hunterImage == null) {
			hunterImage = UiUtil.loadImage("/res/hunter.dat");
		}
        g.setColor(88, 209, 254);
        g.fillRect(0, 0, 240, 320);
        if (icon != null) {
            // Anchor 17 is HCENTER | TOP, so the icon's top-centre sits at x 120.
            g.drawImage(icon, 120, 98, 17);
        }
        // The offset steps by 5 per paint and runs 0, 5, … 315, 320, then back to 0. Both runners
        // are drawn after this step, so they enter from the left edge again each cycle.
        if (scrollOffset > 317) {
            scrollOffset = 0;
        } else {
            scrollOffset += 5;
        }
        if (hunterImage != null) {
        	// The hunter strip holds 3 frames side by side, picked by animationTick % 3. It trails
        	// the pig by one frame width plus 65 px; with 40 px frames it sits at offset − 105.
        	UiUtil.drawClippedImage(g, scrollOffset - hunterImage.getWidth() / 3 - 65, 168, hunterImage.getWidth() / 3, hunterImage.getHeight(), (GameState.animationTick % 3) * hunterImage.getWidth() / 3, 0, hunterImage);
        }

        if (pigImage != null) {
        	// The pig strip holds 4 frames, picked by animationTick % 4.
        	UiUtil.drawClippedImage(g, scrollOffset - pigImage.getWidth() / 4, 180, pigImage.getWidth() / 4, pigImage.getHeight(), (GameState.animationTick % 4) * pigImage.getWidth() / 4, 0, pigImage);
        }
        g.setColor(0);
        // The caption is static and set from outside. It is drawn in black, centred below the
        // runners.
        if (caption != null) {
            g.drawString(caption, 120, 236, 17);
        }
        // The alert is painted last so it sits above the whole scene.
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
        	GameCanvas.alertBox.paint(g);
        }
    }

	/**
	 * The screen takes no input and has no per-frame logic; all motion happens in paint().
	 */
	public final void update() {
	}

	public final void keyPressed(int keyState) {
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}
}
