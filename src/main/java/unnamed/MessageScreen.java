/*
 * Message screen with two tabs, one for messages and one for the player's results, hosted in a
 * TabMenu under a top bar. buildMenu() must run before the tabs appear. Until then paint shows
 * only the bar, and key -7 or a right-corner tap leaves to state 6. Once a menu exists, every key
 * and pointer event goes to it. The lists' footer soft keys come back through handleSoftKey, and
 * their loads through openSelected, which sends the request matching the open tab. reset()
 * discards the menu, the icons and the singleton, so returning here later starts from scratch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

/**
 * 消息界面
 */
public final class MessageScreen extends GameScene implements Constants{
	public TabMenu menu;
	public static MessageScreen instance = null;
	public static MessageScreen getInstance() {
		if (instance == null) {
			instance = new MessageScreen();
		}
		return instance;
	}
	/**
	 * Clearing instance makes the next getInstance() build a new screen, and buildMenu() must then
	 * run again.
	 */
	private void reset() {
		preyIcons = null;
		menu = null;
		instance = null;
		System.gc();
	}
	public Image[] preyIcons = null;
    public final void paint(Graphics g) {
        UiUtil.drawTopBar(g, "消  息");
        if (menu != null) {
			menu.paint(g);
		}
		if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
			GameCanvas.alertBox.paint(g);
		}
    }
    /**
     * With a menu present the key goes only to it, so the -7 case below is reached only before
     * buildMenu().
     */
    public final void keyPressed(int keyState) {
		if (menu != null) {
			menu.handleKey(keyState);
			return;
		}
		switch (keyState) {
		case -7:
			GameState.selectedIndex = 0;
			GameCanvas.instance.setState(6);
			reset();
			break;
		default:
			break;
		}
	}
	public final void pointerPressed(int x, int y) {
		if (menu != null) {
			menu.pointerPressed(x, y);
		}
		// The bottom strip at y ≥ 295 acts as two soft keys. x ≤ 40 maps to -6 and x ≥ 200 maps to
		// -7. The code is only recorded here and fires on release. This check runs even when the
		// menu also took the press.
		if (y >= 295) {
			if (x <= 40) {
				GameCanvas.pointerHeld = true;
				GameState.pendingAction = -6;
			} else if (x >= 200) {
				GameCanvas.pointerHeld = true;
				GameState.pendingAction = -7;
			}
		}
	}

	public final void pointerReleased(int x, int y) {
		if (menu != null) {
			menu.pointerReleased(x, y);
			return;
		}
		// The recorded code replays as a key press only when no menu exists and no redraw is
		// pending. With a menu, the release returns above, so a corner tap is never replayed.
		if (GameCanvas.pointerHeld && !GameState.needRedraw) {
			keyPressed(GameState.pendingAction);
		}
	}

	public final void pointerDragged(int x, int y) {
		if (menu != null) {
			menu.pointerDragged(x, y);
		}
	}
	
    public final void update(){
    	
    }
    
	public final void buildMenu() {
		// Sized from GameTables.ids; icon files are numbered from 1, so index 0 loads
		// preysIcon1.dat.
		preyIcons = new Image[GameTables.ids.length];
		//设置图标
		for (int i = 0; i < preyIcons.length; i++) {
			if (preyIcons[i] == null) {
				String fileName = UiUtil.concatWithInt("/res/preysIcon/preysIcon", i + 1, ".dat");
				preyIcons[i] = UiUtil.loadImage(fileName);
			}
		}
		String[] tabLabels = { "消息", "我的成果" };
		ItemListControl[] pages = new ItemListControl[tabLabels.length];
		menu = new TabMenu(0, 27, 240, 293, tabLabels, pages, tabLabels.length, FONT, 41215);
		// The pages are built after the TabMenu because their top and height come from its header
		// layout. They are then handed over again through setItems.
		int contentTop = menu.getContentTop();
		int contentHeight = menu.getContentHeight();
		//消息列表
		pages[0] = new ItemListControl(0, contentTop, 240, contentHeight, null, null, null, 1, FONT, null, null, null);
		pages[0].setFooterTexts("刷新", "返回", null, GameCanvas.softKeyHandler);
		pages[0].setLoader(GameCanvas.commandHandler);
		//战绩列表
		pages[1] = new ItemListControl(0, contentTop, 240, contentHeight, null, null, null, 4, FONT, null, null, null, 3, 0, 2);
		pages[1].setFooterTexts(null, "返回", null, GameCanvas.softKeyHandler);
		pages[1].setLoader(GameCanvas.commandHandler);
		menu.setItems(pages);
	}
	
	public final void openSelected(int keyState) {
		switch (menu.getSelectedIndex()) {
		case 0:
			GameCanvas.busy = true;
			// Busy is set before the request; request types 33 and 34 tell the two replies apart.
			GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildMessageList(1, 40), 33, true);
			break;
		case 1://战绩
			GameCanvas.busy = true;
			GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildStorageResult(), 34, true);
			break;
		}
	}
	
	/**
	 * On the messages tab, -6 (the "刷新" footer) rebuilds the whole menu with fresh lists and
	 * icons, while -7 leaves. On the results tab both soft keys leave.
	 */
	public final void handleSoftKey(int keyState) {
		switch (menu.getSelectedIndex()) {
		case 0:
			switch (keyState) {
			case -6:
				if (menu.getSelectedIndex() == 0) {
					buildMenu();
				}
				return;
			case -7:
				GameState.selectedIndex = 0;
				GameCanvas.instance.setState(6);
				reset();
				return;
			}
			return;
		case 1:
			switch (keyState) {
			case -6:
			case -7:
				GameState.selectedIndex = 0;
				GameCanvas.instance.setState(6);
				reset();
				return;
			}
			return;
		}
	}
}
