/*
 * Draws a three-row login menu (quick enter, login, register) over a background image and turns
 * confirm presses into scene changes or server requests. Key and pointer input both drive the
 * shared GameState.selectedIndex, and paint reads it to decide which row gets the highlighted
 * frame. A touch records a key code in GameState.pendingAction on press, and the release replays
 * it through keyPressed, so both input paths share one dispatch.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import com.main.HuntMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Login-menu scene with three selectable rows: quick enter, login and
 * register. The selected row is drawn with its own highlighted frame.
 */
public final class LoginMenuScreen extends GameScene implements Constants {

	/** Singleton instance. */
	private static LoginMenuScreen instance = null;
	/** Background art for the menu panel. */
	private Image backgroundImage;
	/** Unselected row graphic. */
	private Image inputRectImage;
	/** Selected row graphic. */
	private Image inputRectSelImage;

	/**
	 * Created lazily; release clears the field, so the next call builds a fresh scene whose images
	 * paint reloads.
	 */
	public static LoginMenuScreen getInstance() {
		if (instance == null) instance = new LoginMenuScreen();
		return instance;
	}

	/**
	 * Drops the cached images and the singleton so the next visit starts clean; it is called after
	 * the next state has been set.
	 */
	void release() {
		backgroundImage   = null;
		inputRectImage    = null;
		inputRectSelImage = null;
		instance          = null;
		System.gc();
	}

	public final void paint(Graphics g) {
		if (backgroundImage == null)
			backgroundImage = UiUtil.loadImage("/res/loginBack.dat");
		if (inputRectImage    == null) inputRectImage    = UiUtil.loadImage("/res/inputRect.dat");
		if (inputRectSelImage == null) inputRectSelImage = UiUtil.loadImage("/res/inputRectSel.dat");
		if (backgroundImage != null)
			g.drawImage(backgroundImage, 0, 0, 20);

		// Each row is 25 pixels below the previous one, starting at y 220. Unselected rows are
		// drawn first and the selected frame goes on top.
		if (inputRectImage != null)
			for (int i = 0; i < 3; i++)
				if (GameState.selectedIndex != i)
					g.drawImage(inputRectImage, 110, 220 + i * 25, 20);
		if (inputRectSelImage != null)
			g.drawImage(inputRectSelImage, 110, 220 + 25 * GameState.selectedIndex, 20);

		g.setColor(0);
		g.drawString("快速进入", 173, 221, 17);
		g.drawString("登 录", 173, 246, 17);
		g.drawString("注 册", 173, 271, 17);
		g.setColor(16777215);
		UiUtil.drawSoftKeys(g, "确定", "退出");

		// 弹出提示框
		if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible())
			GameCanvas.alertBox.paint(g);
	}

	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		// Both -6 and -5 confirm the current row.
		case -6:
		case -5: {
			// selectedIndex 0..2; dispatch to the matching sub-scene.
			if (GameState.selectedIndex != 0) {
				// Row 2 goes to state 4 and row 1 initialises LoginScreen2 before state 3.
				// selectedIndex is reset so the menu reopens on row 0.
				if (GameState.selectedIndex == 2) {
					GameState.selectedIndex = 0;
					GameCanvas.instance.setState(4);
					release();
					return;
				}
				if (GameState.selectedIndex == 1) {
					GameState.selectedIndex = 0;
					LoginScreen2 scene = LoginScreen2.getInstance();
					scene.init();
					GameCanvas.instance.setState(3);
					release();
				}
				return;
			}
			// Row 0: a login is sent only when both stored values exist; if either is null a new
			// account is requested instead.
			String cachedName = Bucket.read(5);
			String cachedPw   = Bucket.read(6);
			if (cachedName == null || cachedPw == null) {
				// No stored credentials → assign a fresh account.
				GameState.selectedIndex = 0;
				HuntSplash.caption = "正在分配账号...";
				GameCanvas.instance.setState(5);
				GameCanvas.instance.sendRequest(GameCanvas.instance.systemServerUrl,
				    HuntXmlBuilder.getInstance().buildEntry(), 3, true);
			} else {
				// Reuse cached credentials.
				GameState.accountName     = cachedName;
				GameState.accountPassword = cachedPw;
				HuntSplash.caption = "校验账号和密码...";
				GameCanvas.instance.setState(5);
				GameCanvas.instance.sendRequest(GameCanvas.instance.systemServerUrl,
				    HuntXmlBuilder.getInstance().buildLogin(
				        GameState.accountName, GameState.accountPassword), 2, true);
			}
			release();
			return;
		}
		case -1:
			// Up and down keys move the selection, clamped to rows 0..2.
			if (GameState.selectedIndex > 0) GameState.selectedIndex--;
			break;
		case -2:
			if (GameState.selectedIndex < 2) GameState.selectedIndex++;
			break;
		case -7:
			HuntMIDlet.exitApp();
			break;
		}
	}

	public final void update() {
	}

	public final void pointerPressed(int px, int py) {
		// Row hit boxes are x 110..236, y 220+i*25 to +20; for example y 250 falls in row 1
		// (245..265).
		if (px >= 110 && px <= 236)
			for (int i = 0; i < 3; i++)
				if (py >= 220 + i * 25 && py <= 220 + i * 25 + 20) {
					GameState.selectedIndex  = i;
					GameCanvas.pointerHeld   = true;
					GameState.pendingAction  = -5;
					return;
				}
		// The softkey strip starts at y 295: the left corner up to x 40 queues -6 (confirm), the
		// right side from x 200 queues -7 (exit).
		if (py >= 295) {
			if (px <= 40) {
				GameCanvas.pointerHeld  = true;
				GameState.pendingAction = -6;
				return;
			}
			if (px >= 200) {
				GameCanvas.pointerHeld  = true;
				GameState.pendingAction = -7;
			}
		}
	}

	public final void pointerDragged(int px, int py) {
	}

	/**
	 * Replays the key code recorded on press. pointerHeld is not cleared here.
	 */
	public final void pointerReleased(int px, int py) {
		if (GameCanvas.pointerHeld) keyPressed(GameState.pendingAction);
	}
	
}
