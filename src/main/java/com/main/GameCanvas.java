/*
 * Drives the game on a 240x320 full-screen canvas with a 100 ms loop on its own thread. Each
 * paint, key and pointer event goes to the GameScene that SceneFactory returns for the static
 * state number. While an alert box is visible, it takes input instead of the scene. The busy flag
 * blocks key and pointer presses until showNetworkError or the request timeout clears it. Requests
 * go through one shared GameConfig sender, and replies arrive in receiveData and pass to
 * GameResponseHandler.
 */
package com.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ActionListener;
import unnamed.AlertBox;
import unnamed.DialogListener;
import unnamed.Evaluator;
import unnamed.FriendInviteScreen;
import unnamed.GameConfig;
import unnamed.GameResponseHandler;
import unnamed.GameState;
import unnamed.HuntScreen2;
import unnamed.HuntXmlBuilder;
import unnamed.InputController;
import unnamed.ProfileScreen;
import unnamed.RechargeScreen;
import unnamed.RegisterScreen;
import unnamed.TickSource;
import unnamed.UiUtil;

/**
 * 核心游戏画布类，继承自MIDP Canvas
 * 管理游戏状态、渲染循环、网络通信和用户输入
 * 作为 Runnable 运行游戏主循环
 */
public final class GameCanvas extends Canvas implements Constants, Runnable {

	/**
	 * Set by the constructor so static callers can reach the single canvas.
	 */
	public static GameCanvas instance;

	private GameResponseHandler responseHandler;

	/**
	 * Callback objects shared by every screen; each branches on the current state when invoked.
	 */
	public static DialogListener dialogHandler = new TickHandler();
	public static ActionListener softKeyHandler = new PointerHandler();
	public static Evaluator commandHandler = new StateCommandHandler();
	public static ActionListener actionHandler = new StateTouchHandler();
	public static AlertBox alertBox;

	/**
	 * While true, key and pointer presses are dropped and paint draws the spinner; run() clears it
	 * after timeoutSeconds, and showNetworkError clears it too.
	 */
	public static boolean busy;
	private boolean running = true;
	/**
	 * -100 means no key; keyPressed and run() both reset it to that value.
	 */
	private int lastKey = -100;
	/**
	 * Screen number read by SceneFactory.createScene; only 0 to 19 yield a scene, other values
	 * give null.
	 */
	public static int state = 0;

	public InputController controller;

	private Image[] animFrames = new Image[4];

	public String systemServerUrl;
	public String gameServerUrl;
	public String activityServerUrl;
	private String nickname;
	public String phone;
	public String email;
	public String token;
	
	/**
	 * Handed to AlertBox as its tick source.
	 */
	private TickSource timer = new SceneFactory(this);
	
	private int tick = 0;

	/**
	 * Field initializers run before the constructor body, so systemServerUrl is still null here;
	 * sendRequest sets the URL on each call.
	 */
	private GameConfig sender = new GameConfig(this, systemServerUrl);

	public static boolean keyHeld = false;

	public static boolean pointerHeld = false;
	
	/**
	 * Seconds a request may keep busy set; run() puts it back to 60 once a timeout fires.
	 */
	private static int timeoutSeconds = 60;

	/**
	 * Get the tick counter
	 */
	public final long getTick() {
		return tick;
	}

	/**
	 * 构造方法
	 */
	public GameCanvas() {
		this.setFullScreenMode(true);

		responseHandler = new GameResponseHandler();

		instance = this;
		setState(0);
		controller = new InputController(instance);
		
		// The alert box covers the full 240x320 screen.
		alertBox = new AlertBox(instance,0,0,240,320,timer);
		Image tempImg = UiUtil.loadImage("/res/animation.dat");
		// Cuts four 50x50 frames from a vertical strip: frame i starts at y = 50*i, so at 0, 50,
		// 100 and 150.
		for (int i = 0; i < 4; i++) {
			animFrames[i] = Image.createImage(tempImg, 0, 50 * i, 50, 50,
					Sprite.TRANS_NONE);
		}
		
		// 加载游戏配置
		if (systemServerUrl == null || systemServerUrl.equals("")) {
			// Each URL and account value is loaded from storage only when it is still null or
			// empty.
			systemServerUrl = UiUtil.loadString(SYSTEM_SERVER);
		}
		if (gameServerUrl == null || gameServerUrl.equals("")) {
			gameServerUrl = UiUtil.loadString(GAME_SERVER);
		}
		if (activityServerUrl == null || activityServerUrl.equals("")) {
			activityServerUrl = UiUtil.loadString(ACTIVITY_SERVER);
		}
		if (nickname == null || nickname.equals("")) {
			nickname = UiUtil.loadString(NICKNAME);
		}
		if (phone == null || phone.equals("")) {
			phone = UiUtil.loadString(PHONE);
		}
		if (token == null || token.equals("")) {
			token = UiUtil.loadString(TOKEN);
		}
		if (email == null || email.equals("")) {
			email = UiUtil.loadString(EMAIL);
		}
		
		// The loop thread starts last, after every field it reads is set up.
		new Thread(this).start();
		
	}

	public final void setState(int paramState) {
		state = paramState;
	}

	public static int getState() {
		return state;
	}

	/**
	 * Reuses one sender for every request, overwriting its url, body, type and gameRequest on each
	 * call; applyInput sends invites this way with type 40.
	 */
	public final void sendRequest(String url, String body,
			int type, boolean gameRequest) {
		if (sender == null) {
			sender = new GameConfig(this, systemServerUrl);
		}
		sender.setUrl(url);
		sender.setGameRequest(gameRequest);
		sender.setBody(body);
		sender.setType(type);
		sender.send();
	}

	/**
	 * Sets only url and type before send(), not body or gameRequest.
	 */
	public final void sendRequest(String url, int type) {
		if (sender == null) {
			sender = new GameConfig(this, systemServerUrl);
		}
		sender.setUrl(url);
		sender.setType(type);
		sender.send();
	}

	/**
	 * 绘制
	 */
	protected final void paint(Graphics paramGraphics) {
		paramGraphics.setFont(FONT);
		// Full-screen mode is reapplied on every paint, and the screen is cleared white and
		// clipped to 240x320 before the scene draws.
		this.setFullScreenMode(true);
		paramGraphics.setColor(0xffffff);
		paramGraphics.fillRect(0, 0, 240, 320);// 刷新屏幕
		paramGraphics.setClip(0, 0, 240, 320);// 设置裁减区域

		SceneFactory
				.createScene(state).paint(paramGraphics);

		// The busy spinner picks its frame from animationTick % 4. run() adds 1 to animationTick every
		// 100 ms, so the four frames cycle every 400 ms, centred at (120, 160).
		if (busy)
			paramGraphics.drawImage(animFrames[GameState.animationTick % 4],
					(240 / 2), (320 / 2), Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void showCanvas() {
		HuntMIDlet.instance.display.setCurrent(instance);
	}

	public final void applyInput() {
		// Copies the text box contents into the field chosen by the current state and
		// GameState.selectedIndex, then shows the canvas again; an index with no case changes
		// nothing.
		String inputText = controller.textBox.getString();
		int currentScreen = state;
		switch (currentScreen) {
		case 3:
			switch (GameState.selectedIndex) {
			case 0:
				GameState.accountName = inputText;
				break;
			case 1:
				GameState.accountPassword = inputText;
				break;
			}
			break;
		case 4: {
			switch (GameState.selectedIndex) {
			case 0:
				RegisterScreen.instance.phone = inputText;
				break;
			case 1:
				RegisterScreen.instance.nickname = inputText;
				break;
			case 2:
				RegisterScreen.instance.password = inputText;
				break;
			case 3:
				RegisterScreen.instance.confirmPassword = inputText;
				break;
			}
			break;
		}
		case 6:
			switch (GameState.selectedIndex) {
			case 0:
				HuntScreen2.playerNameInput = inputText; // 角色名称
				break;
			case 1:
				HuntScreen2.qqInput = inputText; // QQ

				break;
			case 2:
				HuntScreen2.verifyCodeInput = inputText; // 验证码
				break;
			}
			break;

		case 11:
			// This local holds FriendInviteScreen's own state and hides the static field for the
			// rest of this case.
			int state = FriendInviteScreen.instance.getState();
			// 邀请
			if (state == 1) {
				if (inputText != null && !inputText.equals("")) {
					FriendInviteScreen.phoneNumberText = inputText;
					// 手机号作为参数
					busy = true;
					// Goes to the system server with type 40 and gameRequest true; busy stays set
					// until it is cleared elsewhere or the timeout in run() fires.
					instance.sendRequest(
							systemServerUrl,
							HuntXmlBuilder
									.getInstance()
									.buildInvite(
											FriendInviteScreen.phoneNumberText),
							40, true);
				} else {
					if (alertBox != null) {
						alertBox.show("手机号不能为空", null, "确定", null, null,
								5000, FONT);
					}
				}
			}
			else if (state == 2) {
				if (inputText != null && !inputText.equals("")) {
					FriendInviteScreen.phoneNumber = inputText;
				} else {
					FriendInviteScreen.phoneNumber = null;
				}

				// Selection moves to 1 after storing, whether the number was empty or not.
				GameState.selectedIndex = 1;
			}

			break;

		case 13:
			switch (GameState.selectedIndex) {
			// 昵称
			case 1:
				// In state 13, empty input keeps the previous profile value, whereas states 3, 4,
				// 6 and 14 store even empty text.
				if (inputText != null && !inputText.equals("")) {
					ProfileScreen.instance.nickname = inputText;
				}
				break;

			// 手机号
			case 2:
				if (inputText != null && !inputText.equals("")) {
					ProfileScreen.instance.phone = inputText;
				}

				break;
			// 密码
			case 3:
				if (inputText != null && !inputText.equals("")) {
					ProfileScreen.instance.password = inputText;
				}
				break;
			}
			break;
		case 14:

			switch (GameState.selectedIndex) {
			case 0:
				RechargeScreen.instance.cardSerial = inputText;
				break;
			case 1:
				RechargeScreen.instance.cardPassword = inputText;
				break;
			}
			break;

		default:
			break;
		}

		HuntMIDlet.instance.display.setCurrent(instance);
	}

	protected final void keyReleased(int paramInt) {
		keyHeld = false;
	}

	public final void keyPressed(int paramInt) {
		keyHeld = true;

		// 忙的时候
		if (busy) {
			return;
		}

		// pendingAction is cleared to -100 before mapping, even if an alert takes the key below.
		lastKey = -100;
		GameState.pendingAction = lastKey;

		// 数字键与方向键统一映射为方向/确认键值
		switch (paramInt) {
		// Digit codes 50, 52, 56, 54 and 53 share results with codes 1, 2, 6, 5 and -5: pressing
		// 56 or 6 both give -2. Codes 49, 51, 55, 57, 42 and 35 map to Canvas constants of equal
		// value, and any other code passes through unchanged.
		default:
			lastKey = paramInt;
			break;
		case 49:
			lastKey = KEY_NUM1;
			break;
		case 51:
			lastKey = KEY_NUM3;
			break;
		case 55:
			lastKey = KEY_NUM7;
			break;
		case 57:
			lastKey = KEY_NUM9;
			break;
		case 42:
			lastKey = KEY_STAR;
			break;
		case 35:
			lastKey = KEY_POUND;
			break;
		case 1:
		case 50:
			lastKey = -1;
			break;
		case 2:
		case 52:
			lastKey = -3;
			break;
		case 6:
		case 56:
			lastKey = -2;
			break;
		case 5:
		case 54:
			lastKey = -4;
			break;
		case -5:
		case 53:
			lastKey = -5;
			break;
		}
		// Reached only when the incoming code was itself -100, since default copies the code.
		if (lastKey == -100) {
			return;
		}
		// An open alert gets the raw code while pendingAction gets the mapped one, and the scene
		// sees nothing.
		if ((alertBox != null) && (alertBox.isVisible())) {
			GameState.pendingAction = lastKey;
			alertBox.keyPressed(paramInt);
			repaint();
			return;
		}

		SceneFactory
				.createScene(state).keyPressed(lastKey);
	}

	/**
	 * 触屏事件
	 */
	public final void pointerPressed(int paramInt1, int paramInt2) {
		
		// Sets keyHeld rather than pointerHeld; pointerReleased clears both.
		keyHeld = true;

		// 忙的时候
		if (busy) {
			return;
		}

		if ((alertBox != null) && (alertBox.isVisible())) {
			// -5 is what keyPressed yields for codes 53 and -5, so a tap on an alert counts as
			// that key.
			GameState.pendingAction = -5;
			alertBox.pointerPressed(paramInt1, paramInt2);
			return;
		}

		SceneFactory
				.createScene(state).pointerPressed(paramInt1, paramInt2);
	}

	/**
	 * 触屏事件
	 */
	public final void pointerReleased(int paramInt1, int paramInt2) {
		// busy does not block release, and keyHeld and pointerHeld are cleared only when no alert
		// is shown.
		if ((alertBox != null) && (alertBox.isVisible())) {
			alertBox.pointerReleased(paramInt1, paramInt2);
			return;
		}

		SceneFactory
				.createScene(state).pointerReleased(paramInt1,
						paramInt2);
		pointerHeld = false;
		keyHeld = false;
	}

	protected final void pointerDragged(int paramInt1, int paramInt2) {
		// Drags are ignored entirely while an alert is visible.
		if ((alertBox != null) && (alertBox.isVisible())) {
			return;
		}
		SceneFactory
				.createScene(state).pointerDragged(paramInt1, paramInt2);
	}

	public final void run() {
		while (running) {
			
			// 网络错误提示5秒后重置资料并返回登录菜单
			if (GameState.exitAlertTime > 0
					&& (System.currentTimeMillis() - GameState.exitAlertTime) > (5 * 1000)) {
				
				// After showNetworkError sets exitAlertTime in state 0, this runs on each tick
				// more than 5000 ms later, resetting the profile and moving to state 2.
				ProfileScreen.getInstance().resetState();
				instance.setState(2);
			}
			
			// After setTimeoutSeconds(30), busy clears on the first tick more than 30000 ms after
			// GameConfig.startTime, and later requests get 60 s again; a value of 0 or less skips
			// the check.
			if (busy && timeoutSeconds > 0
				   && System.currentTimeMillis() - GameConfig.startTime > timeoutSeconds * 1000) {
			   busy = false;
			   timeoutSeconds = 60;
			}
			
			try {
				// Only the state 0 scene gets update() each tick, while repaint runs for every
				// state.
				if (state == 0) {
					SceneFactory.createScene(GameCanvas.state).update();
				}
				tick++;
				GameState.animationTick++;
				repaint();
				lastKey = -100;
				Thread.sleep(100L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	public static void setTimeoutSeconds(int seconds) {
		timeoutSeconds = seconds;
	}
	
	
	/**
	 * In state 0 the message is replaced by an exit notice, and the recorded time lets run() move
	 * to state 2 after five seconds; in other states the given message is shown.
	 */
	public static void showNetworkError(String errorMessage) {
		busy = false;
		if (state == 0) {
			if (alertBox != null) {
				alertBox.show("未连接到网络,程序将退出", null, "确定", null, null, 5000,
						FONT);
			}
			
			GameState.exitAlertTime = System.currentTimeMillis();
			return;
		}
		if (alertBox != null) {
			alertBox.show(errorMessage, null, "确定", null, null, 5000, FONT);
		}
	}
	
	
	public final void receiveData(byte[] data, int length, int offset) {
		// offset is not passed on; the handler receives only data and length.
		responseHandler.handleResponse(data, length);
	}

}
