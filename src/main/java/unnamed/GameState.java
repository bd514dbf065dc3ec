package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Process-wide game state kept in static fields.
 */
public final class GameState {

	public static long exitAlertTime = 0;

	// ---- Application metadata (read from MIDlet-Manifest attributes) ----
	/** App version string read from manifest MIDlet-Version. */
	public static String appVersion = null;
	/**
	 * Read from the ChannelCode manifest attribute when the splash finishes. It stays null if the
	 * attribute is absent.
	 */
	public static String channelCode = null;
	/**
	 * Read from the ProjectCode manifest attribute when the splash finishes. It stays null if the
	 * attribute is absent.
	 */
	public static String projectCode = null;

	public static String userName;
	public static String password;
	/** Account name loaded from the local store. */
	public static String accountName;
	/** Account password loaded from the local store. */
	public static String accountPassword;
	public static String nickname;
	/** Pending action code captured on pointer press, replayed on release. */
	public static int pendingAction;

	public static boolean loggedIn;
	public static String friendUid;

	public static Image topBarImage;
	/** Selected row of the login menu (0..2). */
	public static int selectedIndex;
	public static int returnState = 0;
	public static boolean paused = false;
	public static int animationTick;
	public static int fontSize = 22;

	public static int topBarHeight = 0;
	/** Locator used for opening a video capture stream. */
	public static String videoCaptureUrl = "capture://video";

	/** Cached RMS parameter bytes. */
	public static byte[] rmsParams = null;
	public static int currentTask = 0;
	public static boolean taskAccepted = false;
	public static boolean allTasksDone = false;

	public static boolean permitToggleSent = false;
	public static boolean permitAddFriend;
	public static int permitAddFriendTotal;
	/** Selected item id, marked in the first list tab. */
	public static int selectedItemId;
	/** Selected house id, marked in the second list tab. */
	public static int selectedHouseId;
	/**
	 * Must be positive, like selectedHouseId, before ItemPainter marks a row in the second tab.
	 * Only the house id is compared.
	 */
	public static int selectedSubId;
	public static int scrollX = 0;
	public static int scrollY = 0;

	public static boolean needRedraw = false;
	public static boolean pendingLuckyBox;
	public static int activityId = 0;
	
}
