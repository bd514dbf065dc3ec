package com.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application: keeps its Display, creates the game canvas and shows it.
 */
public final class HuntMIDlet extends MIDlet {

	public static HuntMIDlet instance;

	public Display display;

	protected void startApp() {
		if (instance != null) {
			return;
		}
		instance = this;
		display = Display.getDisplay(this);
		display.setCurrent(new GameCanvas());
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Ends the application. */
	public static void exitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
