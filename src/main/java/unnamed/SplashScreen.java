package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import com.main.HuntMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Startup boot screen.
 *
 * Renders the loginBack.dat background. After 2 seconds it loads the RMS
 * param byte array, switches to the login menu state, reads the manifest
 * attributes and sends the version request.
 */
public final class SplashScreen extends GameScene implements Constants {

	/** Singleton instance. */
	private static SplashScreen instance = null;
	/** Timestamp captured at instantiation (epoch-ms) — used for the 2-second
	 * delay before the boot continues. */
	private long startTime;
	/** Background image. */
	private Image backgroundImage;

	private SplashScreen() {
		// The 2-second delay counts from the first getInstance() call, not from the first paint.
		this.startTime = System.currentTimeMillis();
	}

	public static SplashScreen getInstance() {
		if (instance == null) instance = new SplashScreen();
		return instance;
	}

	public final void paint(Graphics g) {
		if (backgroundImage == null)
			backgroundImage = UiUtil.loadImage("/res/loginBack.dat");
		if (backgroundImage != null)
			g.drawImage(backgroundImage, 0, 0, 20);

		// Paint the prompt overlay if one is on screen.
		if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible())
			GameCanvas.alertBox.paint(g);
	}

	public final void keyPressed(int keyCode) {
	}

	public final void update() {
		// After 2 seconds, continue boot.
		if (System.currentTimeMillis() - startTime > 2000L) {
			// Read the persisted RMS bytes (or a 5-byte zero buffer if absent),
			// then migrate the first byte into the runtime config byte.
			if (GameState.rmsParams == null) {
				GameState.rmsParams = Bucket.readBytes("neo_rms_ranch_params");
				// A null read means nothing is stored. The 5-byte zero buffer guarantees index 0
				// exists for the copy below.
				if (GameState.rmsParams == null)
					GameState.rmsParams = new byte[5];
			}
			// Needs rmsParams to hold at least one byte.
			GameConfig.configByte = GameState.rmsParams[0];
			// Resets the menu cursor so the login menu opens on its first row.
			GameState.selectedIndex = 0;
			GameCanvas.instance.setState(1);

			// getAppProperty returns null for a missing attribute, so these fields can be null.
			GameState.appVersion   = ((MIDlet) HuntMIDlet.instance).getAppProperty("MIDlet-Version");
			GameState.channelCode  = ((MIDlet) HuntMIDlet.instance).getAppProperty("ChannelCode");
			GameState.projectCode  = ((MIDlet) HuntMIDlet.instance).getAppProperty("ProjectCode");

			// Client identifier string; built but not used further.
			StringBuffer url = new StringBuffer();
			url.append("Client/"); url.append(GameState.channelCode);
			url.append("@");        url.append(GameState.appVersion);
			url.append("@");        url.append(GameState.projectCode);

			String extra = "hunt_mc_ja";
			GameCanvas.instance.sendRequest(
			    GameCanvas.instance.systemServerUrl,
			    HuntXmlBuilder.getInstance().buildSystemUpdate(extra, GameState.appVersion), 0, true);

			// Self-destruct: drop the splash image and the singleton.
			backgroundImage = null;
			// Clearing the singleton means a later getInstance() builds a new splash with a fresh
			// startTime.
			instance        = null;
			System.gc();
		}
	}

	public final void pointerPressed(int x, int y)  {}
	public final void pointerDragged(int x, int y)  {}
	public final void pointerReleased(int x, int y) {}
	
}
