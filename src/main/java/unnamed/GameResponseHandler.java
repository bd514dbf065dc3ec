/*
 * Turns server replies for a MIDP hunting game into changes to shared game state and screens.
 * handleResponse is the only public method: it first treats a bare "203" reply as a forced logout,
 * then switches on the request type and either parses the reply inline or passes it to one of the
 * private readers. A reply is either a short numeric status code, under four characters and mapped
 * to an alert, or a run of tags that extractTagged consumes strictly in order, with message,
 * remaining and fields carrying the parse position between steps. Branches that send a follow-up
 * request set loading, which keeps GameCanvas.busy set after handleResponse returns until a later
 * reply clears it. Results are written to static fields of GameState, HuntScreen2, ShopScreen and
 * other screens as each tag is parsed, so a failure midway keeps the earlier writes.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.HuntMIDlet;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The parse cursor lives in instance fields, not locals. Each text handler overwrites message and
 * remaining before its first lookup, so the only state that matters from one reply to the next is
 * loading. Implementing Constants brings FONT into scope, which readTease, readFeed and several
 * other readers use without qualifying it.
 */
public final class GameResponseHandler implements Constants {
    /**
     * Holds the full reply as decoded by the current handler and is overwritten by the next one.
     * readPaySzf declares a local with the same name, so inside that method the Msg text lives in
     * the local, while this field still holds the whole reply.
     */
    private String message;
    /**
     * Read at the end of handleResponse, where true keeps GameCanvas.busy set, and by readStorage.
     * It is set just before follow-up requests go out and after readToken's order. It is cleared
     * by the forced-logout branch, by readStorage after its sale alert, and by parseFriend,
     * parseMissDo, readPaySms and readPaySzf once they parse fully. handleResponse does not reset
     * it on entry, so a flag left set holds busy across later replies until one of those clears
     * it.
     */
    private boolean loading;
    /**
     * The unread tail of message. After each extractTagged call the handler stores the text that
     * follows the closing tag here, so the next lookup searches only what comes after the previous
     * tag. It starts as null, and each text handler resets it to the whole reply.
     */
    private String remaining = null;
    /**
     * The two-element result of the latest extractTagged call: [0] is the value and [1] is the
     * rest. The initial array of nulls is replaced on first use. Every handler shares this field,
     * so its contents only mean something right after the call that set it.
     */
    private String[] fields = new String[2];

    // Splits source at the given tag: [0] is the tag's content, [1] is what follows its closing tag.
    private static String[] extractTagged(String source, String tag) {
        // Both tags are found with indexOf over the whole source, so the first occurrence of each
        // wins and any text before the opening tag is ignored. Example: for "<A>5</A><B>x</B>" and
        // tag "A" the opening tag is at 0 and the closing tag at 4. That gives [0] = substring(3,
        // 4) = "5" and [1] = substring(8) = "<B>x</B>".
        String[] ss = new String[2];
        int indexOf = source.indexOf(new StringBuffer("<").append(tag).append(">").toString());
        // If the closing tag is absent, indexOf returns -1 and the substring call below throws
        // StringIndexOutOfBoundsException. Most callers catch that in their own try blocks and
        // abandon the rest of the reply.
        int indexOf1 = source.indexOf(new StringBuffer("</").append(tag).append(">").toString());
        // The value starts tag.length() + 2 characters after the opening tag's index, which skips
        // "<" and ">", and it ends where the closing tag begins. The text between the tags is
        // returned as sent, with no trimming or unescaping.
        ss[0] = source.substring(indexOf + tag.length() + 2, indexOf1);
        // The rest starts tag.length() + 3 past the closing tag's index, which skips "</" and ">",
        // and runs to the end. Everything up to and including this tag therefore drops out of the
        // next lookup.
        ss[1] = source.substring(indexOf1 + tag.length() + 3, source.length());
        return ss;
    }

    // Handles a server reply by request type; a reply of "203" means the account was logged in elsewhere.
    public final void handleResponse(byte[] data, int type) {
        // The whole reply is decoded here only to test for the forced-logout code. Every branch
        // below decodes data again for its own use, and the image replies of types 46 and 47 also
        // pass through this decode first.
        try {
            String ticketCheck = new String(data, "utf-8");
            // Only an exact "203" matches. A longer reply that merely contains 203 goes on to the
            // type switch like any other.
            if (ticketCheck.equals("203")) {
                if (GameCanvas.alertBox != null) {
                    GameCanvas.alertBox.show("您的账号在另一地点登录,您被迫下线", null, "确定", null, null, 5000, Constants.FONT);
                }
                // The return below skips the type switch, so the reply never reaches the handler
                // of the request that produced it. exitAlertTime is stamped with the local time at
                // which the logout alert was raised.
                GameState.exitAlertTime = System.currentTimeMillis();
                // busy and loading are cleared directly here because the early return bypasses the
                // busy check at the end of this method. This also resets a loading flag that an
                // earlier reply may have left set.
                GameCanvas.busy = false;
                loading = false;
                return;
            }
        } catch (UnsupportedEncodingException e) {
            // A platform without the named charset lands here. Flow then continues into the type
            // switch as if the reply were not "203".
            e.printStackTrace();
        }

        // Types with no case, such as 5 or 48, change nothing and go straight to the busy check.
        // Every case ends in a break, directly or after a helper returns, so no case falls into
        // the next.
        switch (type) {
            case 0:
                try {
                    message = new String(data, "utf-8");
                    // Replies of "-1" or "-2" skip the update step and go straight to the account
                    // step below. Any other reply must carry Auto followed by DwlUrl, read in that
                    // order from the shrinking remainder.
                    if (!message.equals("-1") && !message.equals("-2")) {
                        remaining = message;
                        fields = extractTagged(remaining, "Auto");
                        String autoUpdate = fields[0];
                        remaining = fields[1];
                        fields = extractTagged(remaining, "DwlUrl");
                        String downloadUrl = fields[0];
                        remaining = fields[1];
                        // Only an Auto value of "1" hands DwlUrl to the platform and exits the
                        // MIDlet. If platformRequest throws ConnectionNotFoundException, the trace
                        // is printed and the break still leaves the case, so the login step below
                        // is skipped on both paths.
                        if (!autoUpdate.equals("0") && autoUpdate.equals("1")) {
                            try {
                                ((MIDlet) HuntMIDlet.instance).platformRequest(downloadUrl);
                                HuntMIDlet.exitApp();
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    // Bucket slot 4 holds the auto-login switch as text. Only the exact string
                    // "true" logs in at once, using the account and password kept in slots 2 and
                    // 3.
                    String autoLogin = Bucket.read(4);
                    if (autoLogin != null) {
                        if (autoLogin.equals("true")) {
                            GameState.accountName = Bucket.read(2);
                            GameState.accountPassword = Bucket.read(3);
                            HuntSplash.caption = "校验账号和密码...";
                            // The splash screen (state 5) shows a caption while the login request
                            // goes out as type 2, so its reply comes back through the type 2 case
                            // of this method.
                            GameCanvas.instance.setState(5);
                            GameCanvas.instance.sendRequest(GameCanvas.instance.systemServerUrl, HuntXmlBuilder.getInstance()
                                    .buildLogin(GameState.accountName, GameState.accountPassword), 2, true);
                            break;
                        }
                        // A saved switch other than "true" ends here: a two-button dialog,
                        // selection reset to 0, state 2, and the login menu released.
                        UiUtil.showDialog("确定", "退出", null, false);
                        GameState.selectedIndex = 0;
                        GameCanvas.instance.setState(2);
                        LoginMenuScreen.getInstance().release();
                        break;
                    }
                    // Reached when slot 4 holds nothing. The steps are the same as the branch
                    // above.
                    UiUtil.showDialog("确定", "退出", null, false);
                    GameState.selectedIndex = 0;
                    GameCanvas.instance.setState(2);
                    LoginMenuScreen.getInstance().release();
                    break;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            case 1:
                try {
                    message = new String(data, "utf-8");
                    // A short reply is parsed as an error code. Each known code shows its alert,
                    // sets selectedIndex to 1, 2 or 0 depending on the code, and returns to state
                    // 4. Unknown codes change nothing, and a non-numeric short reply throws into
                    // the catch below.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1: // 昵称不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("昵称不合法", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 1;
                                GameCanvas.instance.setState(4);
                                break;
                            case -4: // 密码长度不正确
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("密码长度不正确", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 2;
                                GameCanvas.instance.setState(4);
                                break;
                            case -7: // 手机号码不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码不合法", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            case -8: // 手机号码已注册
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码已注册", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            // Codes -7 and -9 produce the same alert and the same selection.
                            case -9: // 手机号码不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码不合法", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            case -10: // 手机号码已存在
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码已存在", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            case -11: // 密码不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("密码不合法", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 2;
                                GameCanvas.instance.setState(4);
                                break;
                        }
                        break;
                    }
                    // The success reply is read in fixed tag order from the shrinking remainder:
                    // Uid into userName, Account into accountName, UserName into nickname and Code
                    // into password.
                    remaining = message;
                    fields = extractTagged(remaining, "Uid");
                    GameState.userName = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Account");
                    GameState.accountName = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "UserName");
                    GameState.nickname = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Code");
                    GameState.password = fields[0];
                    remaining = fields[1];
                    // This reply has no password tag, so accountPassword is taken from the
                    // register screen's password field before that screen is released. With no
                    // register screen, accountPassword keeps its earlier value.
                    if (RegisterScreen.instance != null) {
                        GameState.accountPassword = RegisterScreen.instance.password;
                        RegisterScreen.instance.release();
                    }
                    HuntSplash.caption = "加载猎场信息...";
                    // The member-info request goes out as type 4, whose reply readHuntInfo reads.
                    // loading is not set here, so the busy check at the end of this method applies
                    // as usual.
                    GameCanvas.instance.setState(5);
                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildMemberInfo(""), 4,
                            true);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 2:
                try {
                    message = new String(data, "utf-8");
                    // Login errors -1 to -3 each show an alert and return to state 3, and only -1
                    // also moves selectedIndex to 0. Other short codes show nothing, and a
                    // non-numeric one is swallowed by the catch.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1: // 手机号不能为空
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号不能为空", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(3);
                                break;
                            case -2: // 密码为空
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("密码为空", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameCanvas.instance.setState(3);
                                break;
                            case -3: // 手机号或密码不正确
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号或密码不正确", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                GameCanvas.instance.setState(3);
                                break;
                        }
                        break;
                    }
                    // Uid and UserName are both looked up in the full reply, because remaining
                    // advances only after UserName. Code is then searched in the text after
                    // UserName. No Account tag is read, so accountName keeps the value set before
                    // the login request.
                    remaining = message;
                    fields = extractTagged(remaining, "Uid");
                    GameState.userName = fields[0];
                    fields = extractTagged(remaining, "UserName");
                    GameState.nickname = fields[0];
                    remaining = fields[1];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Code");
                    GameState.password = fields[0];
                    // As after registration, a type 4 member-info request follows, and
                    // readHuntInfo handles its reply.
                    HuntSplash.caption = "加载猎场信息...";
                    GameCanvas.instance.setState(5);
                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildMemberInfo(""), 4,
                            true);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 3:
                try {
                    message = new String(data, "utf-8");
                    // Type 3 answers "0" when the server is busy, which shows an alert and returns
                    // to state 2. Any other reply must carry Uid, Account, UserName, Code and
                    // Passwd in that order.
                    if (message.equals("0")) {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后重试", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        GameCanvas.instance.setState(2);
                        break;
                    }
                    remaining = message;
                    fields = extractTagged(remaining, "Uid");
                    GameState.userName = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Account");
                    GameState.accountName = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "UserName");
                    GameState.nickname = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Code");
                    GameState.password = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Passwd");
                    GameState.accountPassword = fields[0];
                    remaining = fields[1];
                    // The returned account and password go to Bucket slots 5 and 6, the pair
                    // parseRefactor also writes when GameState.loggedIn is set. Slots 2 and 3 are
                    // the pair the start-up branch reads for auto-login.
                    Bucket.write(5, GameState.accountName);
                    Bucket.write(6, GameState.accountPassword);
                    // The same member-info request follows as after login and registration.
                    HuntSplash.caption = "加载猎场信息...";
                    GameCanvas.instance.setState(5);
                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildMemberInfo(""), 4,
                            true);
                    break;
                } catch (Exception e) {
                    break;
                }
            // The member-info reply requested by the login, registration and type 3 branches.
            // readHuntInfo uses HuntScreen2.inOwnFarm to decide whether it fills the own player or
            // a friend's.
            case 4:
                readHuntInfo(data);
                break;

            // Types 6 to 9 are hunt replies: the own-farm hunt, the hunt that carries a Fuid, the
            // hunt that carries a ForestId, and the hunt-end reply that reports drops.
            case 6:
                onMyHuntResponse(data);
                break;
            case 7:
                onFirstHuntResponse(data);
                break;
            case 8:
                readFirstHunt(data);
                break;
            case 9:
                onHuntOverResponse(data);
                break;
            case 10:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 10 is a weapon purchase. Short replies are purchase errors: -4 and -6
                    // show the same text, 0 asks to retry, and unlisted codes show nothing.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该武器不存在", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("等级不足", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该武器不出售", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您已经拥有该武器", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -6:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该武器不出售", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    // The success reply starts with the new gold total and HgGold. HgGold is cut
                    // at its first dot, so "12.50" is stored as "12".
                    fields = extractTagged(remaining, "GoldTotal");
                    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "HgGold");
                    String hgGold = fields[0];
                    remaining = fields[1];
                    if (hgGold.indexOf(".") >= 0) {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    } else {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                    }
                    // The first WeaponId is the weapon just bought. When CurrentWeaponTotal is
                    // above zero, a second WeaponId follows with the weapon now in use. The second
                    // lookup finds it because remaining has already moved past the first.
                    fields = extractTagged(remaining, "WeaponId");
                    int weaponId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "CurrentWeaponTotal");
                    int weaponTotal = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    int currentWeaponId = 0;
                    if (weaponTotal > 0) {
                        fields = extractTagged(remaining, "WeaponId");
                        currentWeaponId = Integer.parseInt(fields[0]);
                        remaining = fields[1];
                    }
                    // selectedItemId becomes the in-use id, or 0 when CurrentWeaponTotal is 0,
                    // since then no second WeaponId was read.
                    GameState.selectedItemId = currentWeaponId;
                    // While task 1 is accepted, the do-task request (type 37, read by parseMissDo)
                    // takes the place of both the shop update and the purchase dialog. loading
                    // keeps busy set until parseMissDo clears it.
                    if (GameState.taskAccepted && GameState.currentTask == 1) {
                        loading = true;
                        GameCanvas.instance
                                .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                        .buildDoTask(1), 37, true);
                        break;
                    }
                    // Otherwise the shop is pointed at the bought weapon, and a two-button dialog
                    // is raised with GameCanvas.dialogHandler as its handler. The plain alerts
                    // elsewhere are one-button and time out after 5000.
                    ShopScreen2.getInstance().setWeaponIndex(weaponId);
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,是否马上装备此武器", null, "确定", "取消", GameCanvas.dialogHandler, null, 0,
                                        Constants.FONT, 0);
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 11:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 11 is an ammunition purchase. Codes -1 and -2 show the same text apart
                    // from a trailing space, -3 means not enough gold, and 0 asks to retry.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该弹药不出售", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该弹药不出售 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    fields = extractTagged(remaining, "GoldTotal");
                    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "HgGold");
                    String hgGold = fields[0];
                    remaining = fields[1];
                    if (hgGold.indexOf(".") >= 0) {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    } else {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                    }
                    // AmmunitionId is the ammunition just bought. A second AmmunitionId and a
                    // LeaveNum follow only when CurrentAmmunitionTotal is above zero; otherwise
                    // both locals stay 0.
                    fields = extractTagged(remaining, "AmmunitionId");
                    int ammoId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "CurrentAmmunitionTotal");
                    int ammoTotal = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    int currentAmmoId = 0;
                    int leftCount = 0;
                    if (ammoTotal > 0) {
                        fields = extractTagged(remaining, "AmmunitionId");
                        currentAmmoId = Integer.parseInt(fields[0]);
                        remaining = fields[1];
                        fields = extractTagged(remaining, "LeaveNum");
                        leftCount = Integer.parseInt(fields[0]);
                        remaining = fields[1];
                    }
                    // selectedHouseId and selectedSubId take the in-use ammunition id and its
                    // LeaveNum count. readFirstHunt and the hunt readers fill the same pair from
                    // their Status 1 entry.
                    GameState.selectedHouseId = currentAmmoId;
                    GameState.selectedSubId = leftCount;
                    // While task 2 is accepted, the do-task request takes the place of any dialog,
                    // as in the weapon branch.
                    if (GameState.taskAccepted && GameState.currentTask == 2) {
                        loading = true;
                        GameCanvas.instance
                                .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                        .buildDoTask(2), 37, true);
                        break;
                    }
                    // The comparison runs after selectedHouseId was overwritten with the in-use
                    // id. Example: buying 3 while 1 is in use offers to switch to 3; buying 3
                    // while 3 is in use shows only the bag alert.
                    if (GameState.selectedHouseId != ammoId) {
                        ShopScreen2.getInstance().setAmmoIndex(ammoId);
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .show("购买成功,是否马上使用该弹药", null, "确定", "取消", GameCanvas.dialogHandler, null, 0,
                                            Constants.FONT, 0);
                        }
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,弹药已经放到您的背包 ", null, "确定", null, null, 5000, Constants.FONT);
                        break;
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 12:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 12 is a guard dog purchase. Codes -1 and -2 show the same text apart
                    // from a trailing space, -4 means the dog is already owned, and -5 reports a
                    // missing lower-level dog.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该守护犬出售", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该守护犬出售 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您已拥有该守护犬", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您没拥有升级所需低一等级的守护犬", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    fields = extractTagged(remaining, "GoldTotal");
                    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "HgGold");
                    String hgGold = fields[0];
                    remaining = fields[1];
                    if (hgGold.indexOf(".") >= 0) {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    } else {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                    }
                    // DogId is stored directly as myPlayer.dogLevel. parseMissAccept tests this
                    // value against zero for task 8.
                    fields = extractTagged(remaining, "DogId");
                    int dogId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    HuntScreen2.getInstance().myPlayer.dogLevel = dogId;
                    // While task 8 is accepted, the do-task request takes the place of the success
                    // alert.
                    if (GameState.taskAccepted && GameState.currentTask == 8) {
                        loading = true;
                        GameCanvas.instance
                                .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                        .buildDoTask(8), 37, true);
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,守护犬已经在守护您的猎场 ", null, "确定", null, null, 5000, Constants.FONT);
                        break;
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 13:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 13 is a fence purchase with the same code layout as the dog branch,
                    // plus -6 for too low a level.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该围栏不出售 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该围栏不出售 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您已拥有该围栏", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您没拥有升级所需低一等级的围栏", null, "确定", null, null, 5000,
                                                    Constants.FONT);
                                }
                                break;
                            case -6:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("等级不足", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    fields = extractTagged(remaining, "GoldTotal");
                    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "HgGold");
                    String hgGold = fields[0];
                    remaining = fields[1];
                    if (hgGold.indexOf(".") >= 0) {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    } else {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                    }
                    // FenceId is stored directly as fenceLevel, the value parseMissAccept checks
                    // for task 6.
                    fields = extractTagged(remaining, "FenceId");
                    int fenceId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    HuntScreen2.getInstance().myPlayer.fenceLevel = fenceId;
                    // While task 6 is accepted, the do-task request takes the place of the success
                    // alert.
                    if (GameState.taskAccepted && GameState.currentTask == 6) {
                        loading = true;
                        GameCanvas.instance
                                .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                        .buildDoTask(6), 37, true);
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,围栏已经放置在您的猎场了 ", null, "确定", null, null, 5000, Constants.FONT);
                        break;
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 14:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 14 is a trap purchase. Codes -1 and -2 share a text, and -4 means a
                    // trap is already placed.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该陷阱不出售 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该陷阱不出售 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您的猎场已有陷阱", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    fields = extractTagged(remaining, "GoldTotal");
                    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "HgGold");
                    String hgGold = fields[0];
                    remaining = fields[1];
                    if (hgGold.indexOf(".") >= 0) {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    } else {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                    }
                    // TrapNum replaces trapCount outright rather than adding to it.
                    // parseMissAccept checks it above zero for task 7.
                    fields = extractTagged(remaining, "TrapNum");
                    HuntScreen2.getInstance().myPlayer.trapCount = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // While task 7 is accepted, the do-task request takes the place of the success
                    // alert.
                    if (GameState.taskAccepted && GameState.currentTask == 7) {
                        loading = true;
                        GameCanvas.instance
                                .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                        .buildDoTask(7), 37, true);
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,已经在您的猎场安置了陷阱", null, "确定", null, null, 5000, Constants.FONT);
                        break;
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            // Types 15 and 16 go to the harvest and upgrade readers. Both rebuild myPlayer's area
            // list from the reply.
            case 15:
                this.readUpHunt(data);
                break;
            case 16:
                this.readUpgrade(data);
                break;
            case 17:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 17 answers with a bare code. A positive code selects hunt menu mode
                    // code minus one, so "2" sets mode 1, after the HuntScreen2 images are
                    // released; state 17 then opens. A reply of four or more characters is
                    // ignored.
                    if (message.length() < 4) {
                        int gameMode = Integer.parseInt(message);
                        if (gameMode > 0) {
                            HuntScreen2.getInstance().releaseImages();
                            HuntMenuScreen.getInstance().setMode(gameMode - 1);
                            GameState.selectedIndex = 0;
                            GameCanvas.instance.setState(17);
                        } else {
                            switch (gameMode) {
                                case -1:
                                    if (GameCanvas.alertBox != null) {
                                        GameCanvas.alertBox
                                                .show("现在不能进入野外打猎", null, "确定", null,
                                                        null, 5000, Constants.FONT);
                                    }
                                    break;
                                case -2:
                                    if (GameCanvas.alertBox != null) {
                                        // The message is built from regionNames and
                                        // REGION_MIN_LEVEL at selectedIndex, so selectedIndex must
                                        // still hold the region chosen before the request when
                                        // this reply arrives.
                                        GameCanvas.alertBox
                                                .show(UiUtil.concat3("您的等级不够,进入", HuntScreen2.getInstance().regionNames[GameState.selectedIndex],
                                                        UiUtil.concatWithInt("需要", Constants.REGION_MIN_LEVEL[GameState.selectedIndex], "级")),
                                                        null, "确定", null, null, 5000, Constants.FONT);
                                    }
                                    break;
                                case 0:
                                    if (GameCanvas.alertBox != null) {
                                        GameCanvas.alertBox
                                                .show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, Constants.FONT);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                } catch (Exception e) {
                    // A short non-numeric code ends here and is printed.
                    e.printStackTrace();
                    break;
                }
            // Types 18 and 19 go to the help and tease readers, which both replace friendPlayer's
            // area timers.
            case 18:
                onHelpResponse(data);
                break;
            case 19:
                readTease(data);
                break;
            case 20:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 20 answers an attempt on a friend's trap. -1 and -2 are refusals, 0
                    // means busy, and unlisted codes show nothing.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您不能破坏自己猎场陷阱  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您今天不能再破坏陷阱了", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    // This reply names its gold tag Gold, not GoldTotal as the shop branches do.
                    // The tags follow in a fixed order: Gold, HgGold, Result, LostGold, Exp, ToExp
                    // and Level.
                    fields = extractTagged(remaining, "Gold");
                    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "HgGold");
                    String hgGold = fields[0];
                    remaining = fields[1];
                    if (hgGold.indexOf(".") >= 0) {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    } else {
                        HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                    }
                    fields = extractTagged(remaining, "Result");
                    int result = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "LostGold");
                    int lostGold = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Exp");
                    HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "ToExp");
                    HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Level");
                    int level = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    boolean isLevelUp = false;
                    // The old level is compared before it is overwritten. A rise, for example from
                    // 6 to 7, opens the lucky box (state 19) with return screen 6, and the trap
                    // result alert is then not shown.
                    if (level - HuntScreen2.getInstance().myPlayer.level > 0) {
                        isLevelUp = true;
                    }
                    HuntScreen2.getInstance().myPlayer.level = level;
                    if (isLevelUp) {
                        LuckyBoxScreen.getInstance().message = "恭喜你升级了";
                        GameState.activityId = 1;
                        GameState.selectedIndex = 0;
                        LuckyBoxScreen.getInstance().showBoxSelect(1);
                        LuckyBoxScreen.getInstance().setReturnScreen(6);
                        GameCanvas.instance.setState(19);
                    } else {
                        String resultText;
                        // A Result of 0 says the friend's farm had no trap, and any other value
                        // reports success. Both texts embed LostGold between the fixed wording and
                        // the gold word.
                        if (result == 0) {
                            resultText = UiUtil.concatWithInt("好友猎场无陷阱,您消耗了", lostGold, "金币");
                        } else {
                            resultText = UiUtil.concatWithInt("成功破坏好友猎场陷阱,您消耗了", lostGold, "金币");
                        }
                        if (GameCanvas.alertBox != null && resultText != null) {
                            GameCanvas.alertBox.show(resultText, null, "确定", null, null, 5000, Constants.FONT);
                        }
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            // Types 21 and 22 fill the weapon and ammunition bag lists held by WeaponShop.
            case 21:
                this.readBagWeapon(data);
                break;
            case 22:
                this.readBagAmmo(data);
                break;
            case 23:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    int itemCount = 0;
                    Image[] icons = null;
                    String[] names = null;
                    // Type 23 lists owned defences. categories and levels are parallel vectors and
                    // are cleared first, so element i of one matches element i of the other.
                    WeaponShop.instance.categories.removeAllElements();
                    WeaponShop.instance.levels.removeAllElements();
                    fields = extractTagged(remaining, "DogTotal");
                    int dogTotal = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // A dog is added first, with category 1 and its DogId as the level. A fence
                    // follows with category 2. Only one id of each is read, whatever the totals
                    // say.
                    if (dogTotal > 0) {
                        itemCount++;
                        fields = extractTagged(remaining, "DogId");
                        int dogId = Integer.parseInt(fields[0]);
                        remaining = fields[1];
                        WeaponShop.instance.categories.addElement(new Integer(1));
                        WeaponShop.instance.levels.addElement(new Integer(dogId));
                    }
                    fields = extractTagged(remaining, "FenceTotal");
                    int fenceTotal = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (fenceTotal > 0) {
                        itemCount++;
                        fields = extractTagged(remaining, "FenceId");
                        int fenceId = Integer.parseInt(fields[0]);
                        remaining = fields[1];
                        WeaponShop.instance.categories.addElement(new Integer(2));
                        WeaponShop.instance.levels.addElement(new Integer(fenceId));
                    }
                    // The icon and name arrays follow the vector order: the dog in slot 0 when
                    // present, then the fence. With DogTotal 0 and FenceTotal 1, the fence takes
                    // slot 0. The dog row uses defenseIcons[1] with defenseNames[2], and the fence
                    // row uses defenseIcons[0] with defenseNames[1].
                    if (itemCount > 0) {
                        icons = new Image[itemCount];
                        names = new String[itemCount];
                        if (dogTotal > 0) {
                            icons[0] = WeaponShop.instance.defenseIcons[1];
                            names[0] = GameConfig2.defenseNames[2];
                            if (fenceTotal > 0) {
                                icons[1] = WeaponShop.instance.defenseIcons[0];
                                names[1] = GameConfig2.defenseNames[1];
                            }
                        } else {
                            icons[0] = WeaponShop.instance.defenseIcons[0];
                            names[0] = GameConfig2.defenseNames[1];
                        }
                    }
                    // With no items, icons and names stay null and the list receives a count of 0.
                    // The selected menu item must be an ItemListControl; anything else throws
                    // ClassCastException into the silent catch.
                    ItemListControl itemListControl = (ItemListControl) WeaponShop.instance.menu.getSelectedItem();
                    itemListControl.receiveBlock(icons, names, null, itemCount, itemCount, 0);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 24:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 24 equips a weapon. Code -1 means the weapon is not owned, -2 that it
                    // is already in use, and 0 that the server is busy.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您没有该武器 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您正在使用该武器 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    // WeaponId is the weapon now equipped, and it replaces selectedItemId before
                    // the task check.
                    fields = extractTagged(remaining, "WeaponId");
                    GameState.selectedItemId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // Unlike the purchase branches, the task path here does not break. The icon
                    // reload and the list refresh below still run after the do-task request goes
                    // out.
                    if (GameState.taskAccepted && GameState.currentTask == 4) {
                        loading = true;
                        GameCanvas.instance
                                .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                        .buildDoTask(4), 37, true);
                    } else {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .show("武器已经装备好了 ", null, "确定", null, null, 5000, Constants.FONT);
                        }
                    }
                    // The weapon icon on the hunt screen is reloaded only when that screen exists.
                    // The list item is then marked dirty so it redraws.
                    if (HuntScreen.instance != null) {
                        HuntScreen.instance.reloadWeaponIcon();
                    }
                    if (WeaponShop.instance != null && WeaponShop.instance.menu != null) {
                        ((ItemListControl) WeaponShop.instance.menu.getSelectedItem()).setDirty(true); // the mark moves
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 25:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 25 equips ammunition. Code -2 reloads the hunt screen's ammo icon
                    // before its alert, -3 means the chosen ammunition has run out, and 0 means
                    // busy.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("用户没有该弹药  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -2:
                                if (HuntScreen.instance != null) {
                                    HuntScreen.instance.reloadAmmoIcon();
                                }
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您正在使用该弹药 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该弹药已经用完了", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    // AmmunitionId and Num become the in-use pair, as in the purchase branch.
                    fields = extractTagged(remaining, "AmmunitionId");
                    GameState.selectedHouseId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Num");
                    GameState.selectedSubId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // While task 5 is accepted, the do-task request goes out, and the icon and
                    // list refresh still follow.
                    if (GameState.taskAccepted && GameState.currentTask == 5) {
                        loading = true;
                        GameCanvas.instance
                                .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                        .buildDoTask(5), 37, true);
                    } else {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .show("弹药已经装备好了 ", null, "确定", null, null, 5000, Constants.FONT);
                        }
                    }
                    if (HuntScreen.instance != null) {
                        HuntScreen.instance.reloadAmmoIcon();
                    }
                    if (WeaponShop.instance != null && WeaponShop.instance.menu != null) {
                        ((ItemListControl) WeaponShop.instance.menu.getSelectedItem()).setDirty(true); // the mark moves
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            // Types 26 to 29 go to the spent-ammunition, storage, sale and taming readers.
            case 26:
                this.readWastAmmo(data);
                break;
            case 27:
                this.readStorage(data);
                break;
            case 28:
                this.readSell(data);
                break;
            case 29:
                this.readFeed(data);
                break;
            case 30:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 30 adds a friend. -1 and -2 both show a busy text, and -8 and -9 the
                    // same text apart from trailing spaces. The other codes each name a distinct
                    // refusal.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户不存在  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您不能再随机添加好友了  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户已经是您的好友了  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -6:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您不能添加自己为好友  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -7:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("请打开”允许任何人添加我为好友“开关再试 ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -8:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户还没开通猎场  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -9:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户还没开通猎场", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                    } else {
                        // A successful reply carries the friend's Name, shown in a message that
                        // asks the player to refresh the friend list. This branch does not request
                        // the list itself.
                        fields = extractTagged(remaining, "Name");
                        String friendName = fields[0];
                        remaining = fields[1];
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .show(UiUtil.concat3("成功添加", friendName, "为您的好友,请您刷新好友列表"), null, "确定", null, null, 5000, Constants.FONT);
                        }
                    }
                    // phoneNumber is cleared after an error code and after success, but not when
                    // parsing throws.
                    FriendInviteScreen.phoneNumber = null;
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 31:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 31 deletes a friend. Only -1 and -2 have alerts, and other short codes
                    // show nothing.
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户不是您的好友", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("删除失败,请重试  ", null, "确定", null, null, 5000, Constants.FONT);
                                }
                                break;
                        }
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("删除成功  ", null, "确定", null, null, 5000, Constants.FONT);
                    }
                    // After a deletion, the first 40 entries of the friend list are requested
                    // again as type 32, with rankType unchanged and pendingOp reset to 0. loading
                    // holds busy until parseFriend clears it.
                    loading = true;
                    FriendRankScreen.getInstance().pendingOp = 0;
                    GameCanvas.instance
                            .sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance()
                                    .buildFriendList(FriendRankScreen.getInstance().rankType, 0, 40), 32, true);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // Types 32 to 34 load the friend list, the notices and the production list into their
            // screens.
            case 32:
                parseFriend(data);
                break;
            case 33:
                this.readNotices(data);
                break;
            case 34:
                this.parseProduction(data);
                break;
            case 35:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    // Type 35 reports the current task. A positive TaskTotal means a TaskId
                    // follows and becomes currentTask; zero or less marks every task done. State
                    // 18 opens in both cases.
                    fields = extractTagged(remaining, "TaskTotal");
                    int taskTotal = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (taskTotal > 0) {
                        fields = extractTagged(remaining, "TaskId");
                        GameState.currentTask = Integer.parseInt(fields[0]);
                        remaining = fields[1];
                    } else {
                        // In this class allTasksDone is only ever set to true. currentTask keeps
                        // its old value on this path.
                        GameState.allTasksDone = true;
                    }
                    GameCanvas.instance.setState(18);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // Types 36 and 37 are the task-accept and task-completion replies. Every do-task
            // request in this class goes out as type 37.
            case 36:
                this.parseMissAccept(data);
                break;
            case 37:
                this.parseMissDo(data);
                break;
            // Type 38 is the profile change, 39 the head image upload, 40 the SMS invite results
            // and 41 the list of friends to invite.
            case 38:
                this.parseRefactor(data);
                break;
            case 39:
                this.parseUpPicture(data);
                break;
            case 40:
                this.parseInvite(data);
                break;
            case 41:
                this.parseKnowers(data);
                break;
            // Types 42 to 45 are the payment replies: the token, the SMS payment, the card payment
            // and the record list.
            case 42:
                readToken(data);
                break;
            case 43:
                readPaySms(data);
                break;
            case 44:
                readPaySzf(data);
                break;
            case 45:
                readPayRecord(data);
                break;
            case 46:
                try {
                    // Types 46 and 47 carry raw image bytes rather than text. The image is decoded
                    // and scaled to 32 by 32. A null body leaves the old avatar in place, and
                    // undecodable bytes throw into the printing catch.
                    if (data != null) {
                        Image unscaledAvatarImage = Image.createImage(data, 0, data.length);
                        // Storing the own avatar here stops readHuntInfo from asking for it again,
                        // since it sends a type 46 request only while avatarImage is null.
                        HuntScreen2.getInstance().avatarImage = UiUtil.scaleImage(unscaledAvatarImage, 32, 32);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 47:
                try {
                    if (data != null) {
                        Image friendAvatar = Image.createImage(data, 0, data.length);
                        // The friend's avatar goes onto friendPlayer, so readHuntInfo must have
                        // installed that player first. Otherwise the NullPointerException lands in
                        // the catch.
                        HuntScreen2.getInstance().friendPlayer.avatar = UiUtil.scaleImage(friendAvatar, 32, 32);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // Types 50 to 52 are the hunting-ground invite, the lucky box and the activity reward
            // replies.
            case 50:
                this.readInviteHunt(data);
                break;
            case 51:
                this.readPlayGame(data);
                break;
            case 52:
                this.readActive(data);
                break;
        }

        // The busy flag stays set while a follow-up request is pending.
        if (!loading) {
            GameCanvas.busy = false;
        }
    }



	/**
	 * Loads a full farm view, either the own farm or a friend's, depending on inOwnFarm.
	 * Own-farm-only tags are read only in that mode.
	 */
	private void readHuntInfo(byte[] data)
	{
		String value = null;
		try
		{
			// An unsupported encoding lands in the catch below like any parse error.
			message = new String(data, "utf-8");
			// Fields of this object that no tag sets, such as gold, hgGold and trapCount for a
			// friend's farm, keep whatever a new PlayerData starts with.
			PlayerData playerdata = new PlayerData();
			remaining = message;
		    // Uid is sent only when viewing another player's farm, so it is consumed only outside
		    // the own farm. The tag order must match the reply exactly.
		    if(!HuntScreen2.getInstance().inOwnFarm){
		    	fields = extractTagged(remaining, "Uid");
		    	GameState.friendUid = fields[0];
		    	remaining = fields[1];  
            }
		    // UserName and Gender are read in both modes. For a friend they are read from the text
		    // after Uid, and for the own farm from the start of the reply.
		    fields = extractTagged(remaining, "UserName");
		    playerdata.nickname= fields[0];
		    remaining = fields[1]; 
            
            fields = extractTagged(remaining, "Gender");
            playerdata.gender = Integer.parseInt(fields[0]);
            remaining = fields[1];
		    
		    if(HuntScreen2.getInstance().inOwnFarm){
		    	// Gender 0 or 1 takes the male head image and any other value the female one. The
		    	// image is left unset if the chosen one has not been loaded.
		    	if(playerdata.gender == 1 || playerdata.gender == 0){
		    		if(HuntScreen2.getInstance().headManImage != null)
		    		{
                        playerdata.avatar = HuntScreen2.getInstance().headManImage;
		    		}
                }
		    	else if(HuntScreen2.getInstance().headWomanImage != null)
		    	{
                    playerdata.avatar = HuntScreen2.getInstance().headWomanImage;
		    	}
		    }
		    // avatarUrl is checked at the end to decide whether an avatar request of type 46 or 47
		    // goes out.
		    fields = extractTagged(remaining, "Avatar");
		    playerdata.avatarUrl= fields[0];
		    remaining = fields[1];
            
            if(HuntScreen2.getInstance().inOwnFarm){
		    	fields = extractTagged(remaining, "RegType");
		    	int regInt = Integer.parseInt(fields[0]);
		    	remaining = fields[1];
		    	// RegType 0 clears loggedIn and 1 sets it. Any other value leaves loggedIn and
		    	// pendingAccountInfoView as they were. loggedIn later decides which Bucket slots
		    	// parseRefactor writes.
		    	if(regInt == 0){
		    		GameState.loggedIn = false;
		    	    HuntScreen2.getInstance().pendingAccountInfoView = false;
		    	}else if(regInt == 1){
		    		GameState.loggedIn = true;
		    	    HuntScreen2.getInstance().pendingAccountInfoView = true;
		    	}
            }
		    // Exp, ToExp, Level and GroundLevel are present for both own and friend farms. Only
		    // the money tags between them are own-farm only.
		    fields = extractTagged(remaining, "Exp");
            playerdata.exp = Integer.parseInt(fields[0]);
		    remaining = fields[1];
            
		    fields = extractTagged(remaining, "ToExp");
            playerdata.toExp = Integer.parseInt(fields[0]);
            remaining = fields[1];
            
		    if(HuntScreen2.getInstance().inOwnFarm){
		    	// Gold and HGGold are read only for the own farm. The tag here is HGGold, while
		    	// the shop replies use HgGold.
		    	fields = extractTagged(remaining, "Gold");
		    	playerdata.gold = Integer.parseInt(fields[0]);
		    	remaining = fields[1];

		    	fields = extractTagged(remaining, "HGGold");
		    	String hg = fields[0];
		    	remaining = fields[1];
		    	// HGGold keeps only the part before the first dot, e.g. "12.50" becomes "12".
		    	if(hg.indexOf(".") >= 0){
					playerdata.hgGold = hg.substring(0, hg.indexOf("."));
		    	}else{
		    		playerdata.hgGold = hg;	
		    	}
        	}
		       
			fields = extractTagged(remaining, "Level");
			playerdata.level = Integer.parseInt(fields[0]);
			remaining = fields[1];
            
			fields = extractTagged(remaining, "GroundLevel");
			playerdata.groundLevel = Integer.parseInt(fields[0]);
			remaining = fields[1];

		    if(HuntScreen2.getInstance().inOwnFarm){
		    	// TrapNum, Newcome, ActivityId, HaveAward, TaskId and the two friend-permission
		    	// tags follow only for the own farm, and in this order.
		    	fields = extractTagged(remaining, "TrapNum");
		    	playerdata.trapCount = Integer.parseInt(fields[0]);
		    	remaining = fields[1];

		    	fields = extractTagged(remaining, "Newcome");
				value = fields[0];
				// Values other than "0" or "1" leave pendingHelpView as it was.
				if (value.equals("0")){
					HuntScreen2.getInstance().pendingHelpView =false;
				}else if(value.equals("1")){
				    GameState.currentTask = 1;
					HuntScreen2.getInstance().pendingHelpView = true;
				}
				remaining = fields[1];
				
				fields = extractTagged(remaining, "ActivityId");
				value = fields[0];
				GameState.activityId = Integer.parseInt(value);
				remaining = fields[1];
				
				// Any ActivityId above zero sets pendingLuckyBox; zero or below clears it.
				if(GameState.activityId > 0){ 
					GameState.pendingLuckyBox = true;
				}else{
					GameState.pendingLuckyBox = false;
				}
				
				fields = extractTagged(remaining, "HaveAward");
				value = fields[0];
				int haveAward = Integer.parseInt(value);
				remaining = fields[1];
				
				if(haveAward == 1){   
					HuntScreen2.pendingPrizeView =true;
				}else{
					HuntScreen2.pendingPrizeView =false;
				}

				// IsTurePack and Awardinfors are present only when HaveAward is above zero. A
				// value such as 2 consumes them without setting pendingPrizeView.
				if(haveAward > 0){ 
					fields = extractTagged(remaining, "IsTurePack");
					value = fields[0];
					int isTruePack = Integer.parseInt(value);
					remaining = fields[1];
					
					// IsTurePack 0 marks the prize as claimed; every other value clears it.
					if(isTruePack == 0){
						HuntScreen2.prizeClaimed= true;
					}else{ 
						HuntScreen2.prizeClaimed= false;
					}

					fields = extractTagged(remaining, "Awardinfors");
					value = fields[0];
					HuntScreen2.prizeMessage = value;
					remaining = fields[1];
				}

				fields = extractTagged(remaining, "TaskId");
				value = fields[0];
				int clue = Integer.parseInt(value);
				remaining = fields[1]; 
				// TaskId always overwrites currentTask, including the 1 set by Newcome above.
				GameState.currentTask = clue;

				// taskAccepted is only ever set here, never cleared, so a later TaskId of 0 keeps it
				// on.
				if(clue > 0){
					GameState.taskAccepted = true;
				}

				fields = extractTagged(remaining, "PermitAddFr");
				// Values other than "0" or "1" leave permitAddFriend unchanged.
				if(fields[0].equals("0")){
					GameState.permitAddFriend = false;
				}else if(fields[0].equals("1")){
					GameState.permitAddFriend = true;
				}
				remaining = fields[1];

				fields = extractTagged(remaining, "PermitAddFrTotal");
				// PermitAddFrTotal is stored as sent, with no range check.
				GameState.permitAddFriendTotal = Integer.parseInt(fields[0]);
				remaining = fields[1];
		    }
		    	
			fields = extractTagged(remaining, "DogTotal");
			value = fields[0];
			int dogTotal =Integer.parseInt(value);
            remaining = fields[1];
            // Only one DogId is read, and only when DogTotal is above zero. With DogTotal 3, a
            // single DogId is consumed.
            if(dogTotal > 0){
			    fields = extractTagged(remaining, "DogId");
			    playerdata.dogLevel  = Integer.parseInt(fields[0]);
			    remaining = fields[1];
			}
			
			fields = extractTagged(remaining, "FenceTotal");
			value = fields[0];
			int fenceTotal = Integer.parseInt(value);
            remaining = fields[1];
            // FenceId follows the same rule: one id, only when FenceTotal is above zero.
            if(fenceTotal > 0){
                fields = extractTagged(remaining, "FenceId");
                playerdata.fenceLevel  = Integer.parseInt(fields[0]);
                remaining = fields[1];
            }
			
			fields = extractTagged(remaining, "AreaLimit");
			value = fields[0];
			// Parsed only so a non-numeric AreaLimit aborts the parse; the value is discarded.
			Integer.parseInt(value);
			remaining = fields[1];
			
			fields = extractTagged(remaining, "AreaTotal");
			value = fields[0];
			playerdata.areaTotal = Integer.parseInt(value);
			remaining = fields[1];
            
			// AreaTotal sizes the area array. A value of 0 gives an empty array and skips the
			// loop. A negative value throws and aborts the whole parse.
			playerdata.animals = new TimerState[playerdata.areaTotal];
			
			int animalIds[] = new int[playerdata.areaTotal];
			for(int i = 0; i < playerdata.areaTotal; i++)
			{
				// Each area gets its own new TimerState, whose index is that area's AnimalId.
				playerdata.animals[i] = new TimerState();
				
				fields = extractTagged(remaining, "AnimalId");
				value = fields[0];
				int animalId = Integer.parseInt(value);
				remaining = fields[1];
                
				playerdata.animals[i].index  = animalId;
				animalIds[i] = animalId;
                
				fields = extractTagged(remaining, "Status");
				value = fields[0];
				// Status and Poach are read only to advance past them and check they are numeric.
				Integer.parseInt(value);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Poach");
				value = fields[0];
				Integer.parseInt(value);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Harvest");
				value = fields[0];
				int harvest = Integer.parseInt(value);
				remaining = fields[1];
				
				// A Harvest value other than 0 or 1 leaves harvestable as the new TimerState sets
				// it.
				if(harvest == 0){
                    playerdata.animals[i].active  = false;
				}else if(harvest == 1)
				{
                    playerdata.animals[i].active  = true;
				}
				
				fields = extractTagged(remaining, "DomesticateTimeLeave");
				value = fields[0];
				// startTime and endTime hold the remaining-time values as sent, not absolute clock
				// times.
				playerdata.animals[i].startTime  = Integer.parseInt(value);
				remaining = fields[1];

				fields = extractTagged(remaining, "SafeTimeLeave");
				value = fields[0];
				playerdata.animals[i].endTime  = Integer.parseInt(value);
				remaining = fields[1];
			}

			if(HuntScreen2.getInstance().inOwnFarm){
				// only peeks at the invite marker; the remaining text is not advanced here
		    	fields = extractTagged(remaining, "Inite_data");
				value = fields[0];
				// "-1" and "-2" mean no invite. Otherwise the invite tags are read from the same
				// text the marker was peeked from.
				if(!value.equals("-1") && !value.equals("-2")){   
					fields = extractTagged(remaining, "Plat_form");
					value = fields[0]; 
					String plat_form = value;
					remaining = fields[1];  

					fields = extractTagged(remaining, "Invite_count");
					value = fields[0];
					// Invite_count is parsed only to reject a non-numeric value; the number itself
					// is dropped.
					Integer.parseInt(value);
					remaining = fields[1];  

					fields = extractTagged(remaining, "Invite_users");
					value = fields[0]; 
					String invite_users = value;
					remaining = fields[1];  

					fields = extractTagged(remaining, "Down_url");
					value = fields[0]; 
					String downUrl = value;
					remaining = fields[1];  
					
					// The invite fields are written to HuntScreen2 only after all four tags have
					// parsed, and pendingFriendInvite is raised last. A marker of "-1" or "-2"
					// leaves the previous invite fields in place.
					HuntScreen2.getInstance().invitePlatform = plat_form;
					HuntScreen2.getInstance();
					HuntScreen2.getInstance().inviteUsers = invite_users;
					HuntScreen2.getInstance().downloadUrl = downUrl;
					HuntScreen2.getInstance().pendingFriendInvite = true;
				}
		    }
		    
			// Records when the time-left values above were received.
			playerdata.lastUpdateTime = System.currentTimeMillis();
			if(HuntScreen2.getInstance().inOwnFarm){
			    HuntScreen2.getInstance().myPlayer = playerdata;
			    // The own avatar is requested only while no avatar image is loaded. A friend's
			    // avatar is requested on every load.
			    if(playerdata.avatarUrl != null && !playerdata.avatarUrl.equals("") && HuntScreen2.getInstance().avatarImage == null)
			    {
                    GameCanvas.instance.sendRequest(playerdata.avatarUrl, 46);
			    }
			}else{
				HuntScreen2.getInstance().friendPlayer = playerdata;
		 	    if(playerdata.avatarUrl != null && !playerdata.avatarUrl.equals("")){
		 			GameCanvas.instance.sendRequest(playerdata.avatarUrl, 47);
		 	    }
			}

			// Only reached when every tag parsed. Any exception above skips the screen change, but
			// the GameState fields and HuntScreen2 flags already set stay set, while myPlayer and
			// friendPlayer keep their old objects.
			if(HuntSplash.instance !=null){
			    HuntSplash.instance.release();
			}
			// resetTimers runs after the new player is installed. State 6 is then entered, and
			// chooseNextScreen runs last, after every pending flag set above is in place.
			HuntScreen2.getInstance().resetTimers();
		    GameCanvas.instance.setState(6);
		    HuntScreen2.getInstance().chooseNextScreen();
			return;
		}
		catch(Exception exception)
		{
			// Failures are only printed; no alert, retry or screen change follows.
			exception.printStackTrace();
		}
	}

	/**
	 * Handles a harvest reply. A full reply updates exp, toExp and level on myPlayer and reads the
	 * harvested AnimalId and the refreshed area list. It then adds one of the harvested animal to
	 * stock category 1 and shows the level-up box, sends the task 11 request, or shows the success
	 * alert.
	 */
	private void readUpHunt(byte[] data)
	{
		try
		{
            message = new String(data, "utf-8");
			remaining = message;

			// Replies shorter than four characters are bare status codes, not tagged data. Codes
			// with no case (e.g. "1") show nothing. A short non-numeric reply throws and is only
			// printed.
			if(message.length() < 4)
			{
				switch(Integer.parseInt(message))
                {
				case -1:
					if(GameCanvas.alertBox != null){
						// Codes -1, -2 and -3 show one and the same fixed text, while -4 and 0
						// each have their own.
						GameCanvas.alertBox.show("\u6B64\u730E\u7269\u4E0D\u80FD\u6536\u83B7", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -2:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u6B64\u730E\u7269\u4E0D\u80FD\u6536\u83B7", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -3:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u6B64\u730E\u7269\u4E0D\u80FD\u6536\u83B7", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -4:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u672A\u5230\u6536\u83B7\u65F6\u95F4", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case 0:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u8D2D\u4E70\u5931\u8D25,\u8BF7\u91CD\u8BD5", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;
				}
				return;
			}
		    fields = extractTagged(remaining, "Exp");
		    // Requires myPlayer to be set by an earlier own-farm info load; if it is null, the
		    // exception is caught and the reply ignored.
		    HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(fields[0]);
		    remaining = fields[1];
			
		    fields = extractTagged(remaining, "ToExp");
		    HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "Level");
	    	int level = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    boolean upFlag = false;
		    // Must compare before the assignment below overwrites the old level. Only a rise
		    // counts, e.g. 4 to 5; an equal or lower level is no level-up.
		    if(level - HuntScreen2.getInstance().myPlayer.level > 0){
		    	upFlag = true;
		    }
		    HuntScreen2.getInstance().myPlayer.level = level;
		    
		    // This first AnimalId is the harvested animal. It consumes the first occurrence, so
		    // each AnimalId read in the loop below belongs to one area.
		    fields = extractTagged(remaining, "AnimalId");
		    int id = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AreaTotal");
		    int areaTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		
		    // A negative AreaTotal throws NegativeArraySizeException here, after exp, toExp and
		    // level were already written to myPlayer.
		    TimerState areas[] = new TimerState[areaTotal];
		    int animalIds[] = new int[areaTotal];
		    for(int i = 0; i < areaTotal; i++)
		    {
		        areas[i] = new TimerState();
		        
				fields = extractTagged(remaining, "AnimalId");
				int animalId = Integer.parseInt(fields[0]);
				remaining = fields[1];
				
			    areas[i].index  = animalId;
			    animalIds[i] = animalId;
			    
				fields = extractTagged(remaining, "Status");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Poach");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Harvest");
				int harvest = Integer.parseInt(fields[0]);
				remaining = fields[1];
				if(harvest == 0){
				    areas[i].active  = false;
				}else if(harvest == 1)
				{
				    areas[i].active  = true;
				}
				
				fields = extractTagged(remaining, "DomesticateTimeLeave");
				areas[i].startTime  = Integer.parseInt(fields[0]);
				remaining = fields[1]; 

				fields = extractTagged(remaining, "SafeTimeLeave");
				areas[i].endTime  = Integer.parseInt(fields[0]);
				remaining = fields[1]; 
		    }
		    // Uses the harvested animal's id read before the area list.
		    ShopScreen.getInstance().updateStock(1, id, 1);
		    // lastUpdateTime is stamped just before the areas are swapped in. myPlayer.areaTotal
		    // is not written here, so it keeps the count from the last info or upgrade reply.
		    HuntScreen2.getInstance().myPlayer.lastUpdateTime = System.currentTimeMillis();
		    HuntScreen2.getInstance().myPlayer.animals = areas;
		    // A level-up sends the player to the box screen, which returns to screen 6. The
		    // harvest alert and the task check are then skipped.
		    if(upFlag){
		    	LuckyBoxScreen.getInstance().message = "\u606D\u559C\u4F60\u5347\u7EA7\u4E86";
		    	GameState.activityId = 1;
		    	GameState.selectedIndex = 0;
		    	LuckyBoxScreen.getInstance().showBoxSelect(1);
		    	LuckyBoxScreen.getInstance().setReturnScreen(6);
		    	GameCanvas.instance.setState(19);
		    }else{
			    // During task 11 the completion request replaces the success alert. loading is set
			    // before the request is sent.
			    if(GameState.taskAccepted && GameState.currentTask == 11)
			    {
					loading = true;
					GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildDoTask(11), 37, true);
			    }else{
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u6536\u83B7\u6210\u529F", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
			    }
		    }
			return;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Same tagged area list as readUpHunt, but it also replaces gold, groundLevel and areaTotal.
	 */
	private void readUpgrade(byte[] data)
	{
		try
		{
            message = new String(data, "utf-8");
			remaining = message;
			// Codes -4 and 0 show the same text, while -1, -2, -3 and -5 each have their own.
			// Unlisted short codes show nothing.
			if(message.length() < 4)
			{
				switch(Integer.parseInt(message))
				{
				case -1:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u5DF2\u5347\u7EA7\u5230\u6700\u9AD8\u7EA7\u7684\u730E\u573A", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -2:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u7B49\u7EA7\u4E0D\u8DB3", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -3:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u91D1\u5E01\u4E0D\u8DB3", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -4:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u8D2D\u4E70\u5931\u8D25,\u8BF7\u91CD\u8BD5", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -5:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u8981\u5347\u7EA7\u5230\u7684\u730E\u573A\u5DF2\u62E5\u6709 ", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case 0:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u8D2D\u4E70\u5931\u8D25,\u8BF7\u91CD\u8BD5", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;
				}
				return;
			}
			
		    // The success reply reads GoldTotal, GroundId, AreaLimit and AreaTotal in that order,
		    // and GroundId is stored as groundLevel. Gold written here stays written even if the
		    // area loop fails.
		    fields = extractTagged(remaining, "GoldTotal");
		    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "GroundId");
		    HuntScreen2.getInstance().myPlayer.groundLevel = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AreaLimit");
		    HuntScreen2.getInstance();
		    // AreaLimit is parsed only to reject a non-numeric value and move past it.
		    Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AreaTotal");
		    int areaTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    // areaTotal is stored before the loop, so a failure inside the loop leaves it changed
		    // while animals keeps the old array.
		    HuntScreen2.getInstance().myPlayer.areaTotal = areaTotal;
		    TimerState areas[] = new TimerState[areaTotal];
		    // Each area carries the same six tags as in readHuntInfo, with Status and Poach parsed
		    // and dropped.
		    for(int i = 0; i < areaTotal; i++)
		    {
		    	areas[i] = new TimerState();
		        
		    	fields = extractTagged(remaining, "AnimalId");
				areas[i].index  = Integer.parseInt(fields[0]);
				remaining = fields[1];
		    	
				fields = extractTagged(remaining, "Status");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Poach");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Harvest");
				String value = fields[0];
				int harvest = Integer.parseInt(value);
				remaining = fields[1];
				
				if(harvest == 0)
                {
				    areas[i].active  = false;
				}else if(harvest == 1)
				{
				    areas[i].active  = true;
				}
				
				fields = extractTagged(remaining, "DomesticateTimeLeave");
				areas[i].startTime  = Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "SafeTimeLeave");
				areas[i].endTime  = Integer.parseInt(fields[0]);
				remaining = fields[1];
		    }
		    HuntScreen2.getInstance().myPlayer.lastUpdateTime = System.currentTimeMillis();
		    HuntScreen2.getInstance().myPlayer.animals = areas;
		    // Runs only after the new areas are in place.
		    HuntScreen2.getInstance().resetState(0);
		    // The success alert follows resetState(0). No level check is made on this reply.
		    if(GameCanvas.alertBox != null){
            	GameCanvas.alertBox.show("\u5347\u7EA7\u6210\u529F", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
		    }
		    return;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Reads the forest, its prey and the selected weapon and ammunition before switching to
	 * hunting.
	 */
	private void readFirstHunt(byte[] data)
	{
		try
		{
            message = new String(data, "utf-8");
			remaining = message;
			if(message.length() < 4)
			{
				// Codes -4 and -5 show the same text apart from trailing spaces. Unlisted codes
				// show nothing, and a non-numeric short reply is printed by the catch.
				switch(Integer.parseInt(message))
				{
				case -1:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u73B0\u5728\u4E0D\u80FD\u8FDB\u5165\u91CE\u5916\u6253\u730E", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -2:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u60A8\u7684\u7B49\u7EA7\u4E0D\u8DB3\u4EE5\u8FDB\u5165\u91CE\u5916\u6253\u730E", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -3:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u60A8\u4ECA\u5929\u4E0D\u80FD\u518D\u5728\u91CE\u5916\u6253\u730E\u4E86", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -4:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u730E\u7269\u8DD1\u4E86", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case -5:
					if(GameCanvas.alertBox != null){ 
						 GameCanvas.alertBox.show("\u730E\u7269\u8DD1\u4E86    ", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;

				case 0:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u7CFB\u7EDF\u7E41\u5FD9,\u8BF7\u7A0D\u540E\u518D\u8BD5 ", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.FONT);
					}
					break;
				}
				return;
			}
		    fields = extractTagged(remaining, "ForestId");
		    // ForestId is held in a local until every tag has parsed and is then written to
		    // HuntScreen. onHuntOverResponse reads its area block only while that forestId is 0.
		    int forestId = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AnimalTotal");
		    int total = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    int[] animals = null;
		    int[] status = null;
		    // With AnimalTotal 0 or less, both arrays stay null and setPreys receives nulls.
		    if(total > 0){ 
		    	animals = new int[total];
		    	status = new int[total];
		        for(int i = 0; i < total; i++)
		        {
		        	fields = extractTagged(remaining, "AnimalId");
				    animals[i]= Integer.parseInt(fields[0]);
				    remaining = fields[1];
				    
				    fields = extractTagged(remaining, "Status");
				    status[i]= Integer.parseInt(fields[0]);
				    remaining = fields[1];
		        }
		    }
		    
		    // A WeaponTotal of 0 or less skips the loop and keeps selectedItemId.
		    fields = extractTagged(remaining, "WeaponTotal");
		    int weaponTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    for(int i = 0; i < weaponTotal; i++)
		    {
		    	int id = 0;
		    	fields = extractTagged(remaining, "WeaponId");
		    	id = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        
		        fields = extractTagged(remaining, "Status");
		    	int state = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        // Stops at the first weapon with Status 1, leaving later weapon entries unread. If
		        // none has Status 1, selectedItemId is not changed.
		        if(state == 1)
		        {
		        	GameState.selectedItemId = id;
		        	break;
		        }
		    }

		    // Each ammunition entry has three tags, AmmunitionId, Num and Status, read in that
		    // order.
		    fields = extractTagged(remaining, "AmmunitionTotal");
		    int ammunitionTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    for(int i = 0; i < ammunitionTotal; i++)
		    {
		    	int id = 0;
		    	fields = extractTagged(remaining, "AmmunitionId");
		    	id = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        
		        fields = extractTagged(remaining, "Num");
		    	int num = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        
		        fields = extractTagged(remaining, "Status");
		    	int state = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        // Same rule for ammunition. Num is kept only for the selected entry.
		        if(state == 1){
		        	GameState.selectedHouseId = id;
		        	GameState.selectedSubId = num;
		        	break;
		        }
		    }
		    
		    // The hunt menu is released before the hunt screen is set up. This reply carries no
		    // DogId, so dogId is reset to 0, and returnState 16 is recorded for later screens.
		    HuntMenuScreen.getInstance().release();
		    HuntScreen.getInstance().forestId = forestId;
		    HuntScreen.getInstance().dogId = 0;
		    HuntScreen.getInstance().setPreys(animals, status);
		    GameState.selectedIndex = 0;
		    GameState.returnState = 16;
		    
			// During task 9 the completion request replaces the direct switch to screen 16.
			if(GameState.taskAccepted && GameState.currentTask == 9){
				// loading keeps busy set until parseMissDo handles the type 37 reply. parseMissDo
				// sends tasks 3, 9 and 10 back to state 16.
				loading = true;
				GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildDoTask(9), 37, true);
			}else{
			    GameCanvas.instance.setState(16);
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}


    // ==================== 自己猎场狩猎 ====================
    private void onMyHuntResponse(byte[] data) {
        // Handles a hunt in the player's own farm. Codes -3 to 0 each raise an alert, with -2 and
        // -1 sharing a text. A full reply lists preys, weapons and ammunition, then opens state 16
        // or sends the task 3 request instead.
        try {
            // The charset is named as a string, so an UnsupportedEncodingException is also caught
            // by the handler's catch.
            message = new String(data, "utf-8");
            remaining = message;
            // A reply shorter than 4 characters is taken as a bare status code, such as "-3" with
            // length 2. A short non-numeric reply makes parseInt throw, and the catch below only
            // prints it. Unlisted codes return silently without touching any screen.
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case -3:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("此猎物在驯养中,不能狩猎 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -2:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -1:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case 0:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    default:
                        return;
                }
            }

            // 解析猎物总数
            fields = extractTagged(remaining, "AnimalTotal");
            // Tags are read strictly in sequence, each lookup continuing from the previous
            // remainder. fields[0] is parsed as the value and fields[1] becomes the new remainder,
            // so reordering these reads changes which text each one sees.
            int index1 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            int[] animalIds = null;
            int[] animalStatuses = null;
            // A count of 0 or less leaves both arrays null, and setPreys receives null rather than
            // empty arrays.
            if (index1 > 0) {
                animalIds = new int[index1];
                animalStatuses = new int[index1];
                for (int i = 0; i < index1; i++) {
                    fields = extractTagged(remaining, "AnimalId");
                    animalIds[i] = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Status");
                    animalStatuses[i] = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                }
            }

            // 解析武器列表，找到选中的武器
            fields = extractTagged(remaining, "WeaponTotal");
            int index2 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            for (int i = 0; i < index2; i++) {
                fields = extractTagged(remaining, "WeaponId");
                int weaponId = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Status");
                int status = Integer.parseInt(fields[0]);
                remaining = fields[1];
                // The loop stops at the first weapon whose Status is 1, so later weapon entries
                // stay in remaining when AmmunitionTotal is looked up. If none has status 1,
                // selectedItemId keeps its earlier value.
                if (status == 1) {
                    GameState.selectedItemId = weaponId;
                    break;
                }
            }

            // 解析弹药列表，找到选中的弹药
            fields = extractTagged(remaining, "AmmunitionTotal");
            int index3 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            for (int i = 0; i < index3; i++) {
                fields = extractTagged(remaining, "AmmunitionId");
                int ammoId = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Num");
                int ammoCount = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Status");
                int status = Integer.parseInt(fields[0]);
                remaining = fields[1];
                if (status == 1) {
                    GameState.selectedHouseId = ammoId;
                    // selectedSubId receives the Num count of the chosen ammunition, not an id.
                    GameState.selectedSubId = ammoCount;
                    break;
                }
            }

            // Only the own-hunt path resets dogId. The friend path sets it from DogId instead.
            HuntScreen.getInstance().dogId = 0;
            // setPreys receives parallel id and status arrays, so index i in one matches index i
            // in the other.
            HuntScreen.getInstance().setPreys(animalIds, animalStatuses);
            GameState.selectedIndex = 0;
            GameState.returnState = 16;

            // 满足条件时发送任务请求
            if (GameState.taskAccepted && GameState.currentTask == 3) {
                loading = true;
                // Task 3's do-task reply goes to parseMissDo, which sets returnState to 16 for
                // tasks 3, 9 and 10.
                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildDoTask(3), 37, true);
                return;
            }
            GameCanvas.instance.setState(16);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ==================== 好友猎场狩猎 ====================
    private void onFirstHuntResponse(byte[] data) {
        // Handles a hunt in a friend's farm. Its extra refusals are -6 for a level too low to pass
        // the friend's fence, -5 when the friend's farm has few preys left, and -1 for hunting in
        // one's own farm. -3 and -2 share a text.
        try {
            message = new String(data, "utf-8");
            remaining = message;
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case -6:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您的等级不足以翻越好友家的围栏", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -5:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("好友猎场猎物不多了,您不能再狩猎了 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -4:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("此猎物在驯养中,不能狩猎", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -3:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -2:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -1:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("不能在自己猎场偷猎 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case 0:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    default:
                        return;
                }
            }

            // 解析好友ID和损失的金币
            fields = extractTagged(remaining, "Fuid");
            // Fuid is parsed as an int into HuntScreen.friendUid. This is separate from the string
            // GameState.friendUid that readHuntInfo sets.
            HuntScreen.getInstance().friendUid = Integer.parseInt(fields[0]);
            remaining = fields[1];
            fields = extractTagged(remaining, "Num");
            int lostGold = Integer.parseInt(fields[0]);
            remaining = fields[1];
            // A Lostgold tag is read only when Num is positive. Otherwise lostCoins keeps its
            // previous value.
            if (lostGold > 0) {
                fields = extractTagged(remaining, "Lostgold");
                HuntScreen.getInstance().lostCoins = Integer.parseInt(fields[0]);
                remaining = fields[1];
            }

            // 解析猎犬ID
            fields = extractTagged(remaining, "DogTotal");
            int dogTotal = Integer.parseInt(fields[0]);
            remaining = fields[1];
            // Only the first DogId is read, whatever DogTotal says. With no dogs, dogId is left
            // as it was.
            if (dogTotal > 0) {
                fields = extractTagged(remaining, "DogId");
                HuntScreen.getInstance().dogId = Integer.parseInt(fields[0]);
                remaining = fields[1];
            }

            // 解析猎物列表
            fields = extractTagged(remaining, "AnimalTotal");
            int index1 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            int[] animalIds = null;
            int[] animalStatuses = null;
            // Preys are read as in the own-farm reply, and the arrays stay null when AnimalTotal
            // is 0 or less.
            if (index1 > 0) {
                animalIds = new int[index1];
                animalStatuses = new int[index1];
                for (int i = 0; i < index1; i++) {
                    fields = extractTagged(remaining, "AnimalId");
                    animalIds[i] = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Status");
                    animalStatuses[i] = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                }
            }

            // 解析武器列表
            fields = extractTagged(remaining, "WeaponTotal");
            int index2 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            for (int i = 0; i < index2; i++) {
                fields = extractTagged(remaining, "WeaponId");
                int weaponId = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Status");
                int status = Integer.parseInt(fields[0]);
                remaining = fields[1];
                // The weapon and ammunition loops match the own-farm reply: the first Status 1
                // entry becomes the current selection and ends the loop.
                if (status == 1) {
                    GameState.selectedItemId = weaponId;
                    break;
                }
            }

            // 解析弹药列表
            fields = extractTagged(remaining, "AmmunitionTotal");
            int index3 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            for (int i = 0; i < index3; i++) {
                fields = extractTagged(remaining, "AmmunitionId");
                int ammoId = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Num");
                int ammoCount = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Status");
                int status = Integer.parseInt(fields[0]);
                remaining = fields[1];
                if (status == 1) {
                    GameState.selectedHouseId = ammoId;
                    GameState.selectedSubId = ammoCount;
                    break;
                }
            }

            // The friend path releases HuntScreen2 images before loading the new preys.
            HuntScreen2.getInstance().releaseImages();
            HuntScreen.getInstance().setPreys(animalIds, animalStatuses);
            GameState.selectedIndex = 0;
            GameState.returnState = 16;

            // 满足条件时发送任务请求
            if (GameState.taskAccepted && GameState.currentTask == 10) {
                loading = true;
                // Task 10 follows the same pattern as task 3, and parseMissDo returns it to state
                // 16.
                GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildDoTask(10), 37, true);
                return;
            }
            GameCanvas.instance.setState(16);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ==================== 狩猎结束 ====================
    private void onHuntOverResponse(byte[] data) {
        // Handles the end of a hunt. There is no short-code branch, so a bare code fails at the
        // Exp lookup and only the stack trace is printed. Exp, ToExp and Level come first, then
        // the drop list, then the area block when forestId is 0.
        try {
            message = new String(data, "utf-8");
            remaining = message;

            // 解析经验
            fields = extractTagged(remaining, "Exp");
            HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(fields[0]);
            remaining = fields[1];
            fields = extractTagged(remaining, "ToExp");
            HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(fields[0]);
            remaining = fields[1];
            fields = extractTagged(remaining, "Level");
            int level = Integer.parseInt(fields[0]);
            remaining = fields[1];
            boolean isLevelUp = false;
            // The level-up check compares against the stored level, so it must run before the
            // store below overwrites it. For example, going from 4 to 5 sets isLevelUp, while 5 to
            // 5 does not.
            if (level - HuntScreen2.getInstance().myPlayer.level > 0) {
                isLevelUp = true;
            }
            HuntScreen2.getInstance().myPlayer.level = level;

            // 解析猎物掉落列表
            fields = extractTagged(remaining, "AnimalTotal");
            int index1 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            // Unlike the hunt replies, this count is used without a positive check. A negative
            // AnimalTotal throws NegativeArraySizeException, which the catch absorbs.
            int[] dropIds = new int[index1];
            int[] dropCounts = new int[index1];
            boolean hasDrop = true;
            // Each drop entry has AnimalId and Num, and IsTarget and Status only when Num is
            // positive. Example: Num 2 with Status 1 adds 2 of that animal to stock category 0.
            for (int i = 0; i < index1; i++) {
                fields = extractTagged(remaining, "AnimalId");
                int animalId = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Num");
                int dropCount = Integer.parseInt(fields[0]);
                remaining = fields[1];
                // An entry with Num 0 or less carries no IsTarget or Status tags, so those reads
                // happen only for positive counts. Such an entry zeroes its slot and clears
                // hasDrop for the whole result, even if other entries dropped.
                if (dropCount > 0) {
                    dropIds[i] = animalId;
                    dropCounts[i] = dropCount;
                    fields = extractTagged(remaining, "IsTarget");
                    int isTarget = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (isTarget == 1) {
                        hasDrop = true;
                    }
                    fields = extractTagged(remaining, "Status");
                    int status = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // Status 1 adds the catch to stock category 0 and status 2 to category 1. Any
                    // other status adds nothing.
                    switch (status) {
                        case 1:
                            ShopScreen.getInstance().updateStock(0, animalId, dropCount);
                            break;
                        case 2:
                            ShopScreen.getInstance().updateStock(1, animalId, dropCount);
                            break;
                    }
                } else {
                    // dropCount <= 0，根据错误码处理
                    dropIds[i] = 0;
                    dropCounts[i] = 0;
                    hasDrop = false;
                    // Only code -4 raises an alert, and it appears while the loop is still
                    // parsing. Other non-positive counts are dropped silently.
                    switch (dropCount) {
                        case -4:
                            if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("有人下手比你快,猎物被抢走了", null, "确定", null, null, 5000, Constants.FONT);
                            break;
                    }
                }
            }

            // ForestId 为 0 时解析圈养区域状态
            // The area block is read only when forestId is 0. For any other value, the areas
            // held by both players stay unchanged.
            if (HuntScreen.getInstance().forestId == 0) {
                fields = extractTagged(remaining, "AreaLimit");
                Integer.parseInt(fields[0]); // parsed but not used
                remaining = fields[1];
                fields = extractTagged(remaining, "AreaTotal");
                int totalCaged = Integer.parseInt(fields[0]);
                remaining = fields[1];
                TimerState[] freshCages = new TimerState[totalCaged];
                int[] animalIds = new int[totalCaged];
                for (int i = 0; i < totalCaged; i++) {
                    freshCages[i] = new TimerState();
                    fields = extractTagged(remaining, "AnimalId");
                    int animalId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    freshCages[i].index = animalId;
                    animalIds[i] = animalId;

                    fields = extractTagged(remaining, "Status");
                    int status = Integer.parseInt(fields[0]); // parsed but not used
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Poach");
                    status = Integer.parseInt(fields[0]);     // parsed but not used
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Harvest");
                    int ready = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // Harvest values other than 0 or 1 leave active at whatever a new TimerState
                    // starts with.
                    if (ready == 0) {
                        freshCages[i].active = false;
                    } else if (ready == 1) {
                        freshCages[i].active = true;
                    }

                    fields = extractTagged(remaining, "DomesticateTimeLeave");
                    // startTime holds DomesticateTimeLeave and endTime holds SafeTimeLeave, as
                    // sent.
                    freshCages[i].startTime = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "SafeTimeLeave");
                    freshCages[i].endTime = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                }
                // inOwnFarm decides whether the fresh areas replace the player's own or the
                // friend's. lastUpdateTime is stamped with local time at the same moment.
                if (HuntScreen2.getInstance().inOwnFarm) {
                    HuntScreen2.getInstance().myPlayer.lastUpdateTime = System.currentTimeMillis();
                    HuntScreen2.getInstance();
                    HuntScreen2.getInstance().myPlayer.areaTotal = freshCages.length;
                    HuntScreen2.getInstance().myPlayer.animals = freshCages;
                } else {
                    HuntScreen2.getInstance().friendPlayer.lastUpdateTime = System.currentTimeMillis();
                    HuntScreen2.getInstance();
                    HuntScreen2.getInstance().friendPlayer.areaTotal = freshCages.length;
                    HuntScreen2.getInstance().friendPlayer.animals = freshCages;
                }
            }

            // 显示狩猎结果
            HuntScreen.getInstance().showResultScreen(3);
            HuntScreen.getInstance().setRewards(dropIds, dropCounts, hasDrop);

            // 升级则显示升级信息
            if (isLevelUp) {
                LuckyBoxScreen.getInstance().message = "恭喜你升级了";
                GameState.activityId = 1;
                GameState.selectedIndex = 0;
                LuckyBoxScreen.getInstance().showBoxSelect(1);
                LuckyBoxScreen.getInstance().setReturnScreen(16);
                GameCanvas.instance.setState(19);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ==================== 帮助好友驯养 ====================
    private void onHelpResponse(byte[] data) {
        // Handles help given on a friend's farm. Codes -7 to 0 each raise an alert. Any exception,
        // even during the full parse, is swallowed without printing.
        try {
            message = new String(data, "utf-8");
            remaining = message;
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case -7:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您今天不能再帮助好友驯养猎物了", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -6:
                        // Codes -5 and -4 show the same text, and so do -3 and -2.
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物已被帮助过一次,能再帮助了", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -5:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物不处于驯养期,不能帮助", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -4:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物不处于驯养期,不能帮助", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -3:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -2:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了   ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case -1:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("不能帮助自己 ", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    case 0:
                        if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                        return;
                    default:
                        return;
                }
            }

            // 解析经验
            fields = extractTagged(remaining, "Exp");
            HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(fields[0]);
            remaining = fields[1];
            fields = extractTagged(remaining, "ToExp");
            HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(fields[0]);
            remaining = fields[1];
            fields = extractTagged(remaining, "Level");
            int level = Integer.parseInt(fields[0]);
            remaining = fields[1];
            boolean isLevelUp = false;
            // As in the other readers, the old level is compared before the new one is stored, so
            // only a rise counts.
            if (level - HuntScreen2.getInstance().myPlayer.level > 0) {
                isLevelUp = true;
            }
            HuntScreen2.getInstance().myPlayer.level = level;

            // 解析好友的圈养区域状态
            fields = extractTagged(remaining, "AreaTotal");
            // A negative AreaTotal throws here, after exp and level were written.
            // friendPlayer.areaTotal is not updated by this reply.
            int totalCages = Integer.parseInt(fields[0]);
            remaining = fields[1];
            TimerState[] freshCages = new TimerState[totalCages];
            int[] animalIds = new int[totalCages];
            for (int i = 0; i < totalCages; i++) {
                freshCages[i] = new TimerState();
                fields = extractTagged(remaining, "AnimalId");
                int animalId = Integer.parseInt(fields[0]);
                remaining = fields[1];
                freshCages[i].index = animalId;
                animalIds[i] = animalId;

                fields = extractTagged(remaining, "Status");
                int status = Integer.parseInt(fields[0]); // parsed but not used
                remaining = fields[1];
                fields = extractTagged(remaining, "Poach");
                status = Integer.parseInt(fields[0]);     // parsed but not used
                remaining = fields[1];
                fields = extractTagged(remaining, "Harvest");
                int ready = Integer.parseInt(fields[0]);
                remaining = fields[1];
                if (ready == 0) {
                    freshCages[i].active = false;
                } else if (ready == 1) {
                    freshCages[i].active = true;
                }

                fields = extractTagged(remaining, "DomesticateTimeLeave");
                freshCages[i].startTime = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "SafeTimeLeave");
                freshCages[i].endTime = Integer.parseInt(fields[0]);
                remaining = fields[1];
            }
            // Only the friend's areas are replaced here, since help always targets a friend's
            // farm.
            HuntScreen2.getInstance().friendPlayer.lastUpdateTime = System.currentTimeMillis();
            HuntScreen2.getInstance().friendPlayer.animals = freshCages;

            // 升级则显示升级信息，否则提示帮助成功
            if (isLevelUp) {
                LuckyBoxScreen.getInstance().message = "恭喜你升级了";
                GameState.activityId = 1;
                GameState.selectedIndex = 0;
                LuckyBoxScreen.getInstance().showBoxSelect(1);
                LuckyBoxScreen.getInstance().setReturnScreen(6);
                GameCanvas.instance.setState(19);
            } else if (GameCanvas.alertBox != null) {
                GameCanvas.alertBox.show("成功帮助好友驯养猎物,驯养时间减少两小时", null, "确定", null, null, 5000, Constants.FONT);
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Handles a tease on a friend's farm, the counterpart of onHelpResponse, with codes 0 to -7.
	 * The pairs -2 and -3, and -4 and -5, show the same text apart from trailing spaces. A full
	 * reply updates exp, toExp and level and replaces friendPlayer's area timers. Exceptions are
	 * swallowed without printing.
	 */
	private void readTease(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = this.message;
			// short replies carry only a status code
			if (message.length() < 4) {
				// Replies under four characters, such as "-7", are status codes. A code without a
				// case shows nothing. A short non-numeric reply throws and is ignored.
				switch (Integer.parseInt(message)) {
				case 0:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, FONT); break;
				case -1:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您不能捉弄自己 的猎物", null, "确定", null, null, 5000, FONT); break;
				case -2:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了", null, "确定", null, null, 5000, FONT); break;
				case -3:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, FONT); break;
				case -4:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物不是处于驯养期,不能捉弄", null, "确定", null, null, 5000, FONT); break;
				case -5:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物不是处于驯养期,不能捉弄  ", null, "确定", null, null, 5000, FONT); break;
				case -6:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物已被捉弄过,您不能再捉弄它了", null, "确定", null, null, 5000, FONT); break;
				case -7:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您今天不能再捉弄好友家的猎物了 ", null, "确定", null, null, 5000, FONT); break;
				}
			} else {
				// Each step takes fields[0] as the tag's value and continues from fields[1].
				// Reordering these calls breaks every later read.
				this.fields = extractTagged(this.remaining, "Exp");
				HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "ToExp");
				HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "Level");
				int value = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				// Compare before the assignment below overwrites the stored level. After the
				// assignment the difference is always zero.
				boolean leveledUp = value - HuntScreen2.getInstance().myPlayer.level > 0 ? true : false;
				HuntScreen2.getInstance().myPlayer.level = value;
				// AreaTotal sizes both arrays. friendPlayer.areaTotal itself is not written here.
				this.fields = extractTagged(this.remaining, "AreaTotal");
				int areaTotal = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				// A negative AreaTotal throws here and ends the handler, after exp and level were
				// already updated.
				TimerState[] timers = new TimerState[areaTotal];
				int[] toRemove = new int[areaTotal];
				int i;
				for (i = 0; i < areaTotal; ++i) {
					timers[i] = new TimerState();
					this.fields = extractTagged(this.remaining, "AnimalId");
					value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					timers[i].index = value;
					toRemove[i] = value;
					this.fields = extractTagged(this.remaining, "Status");
					// Status and Poach are parsed only to move past them. The values are dropped,
					// but a non-numeric value still aborts the rest.
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Poach");
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Harvest");
					value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					// Harvest values other than 0 or 1 leave active as it was.
					if (value == 0) timers[i].active = false;
					else if (value == 1) timers[i].active = true;
					this.fields = extractTagged(this.remaining, "DomesticateTimeLeave");
					timers[i].startTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "SafeTimeLeave");
					timers[i].endTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
				}
				// Records when these time-left values arrived, so later code can measure elapsed
				// time from this moment.
				HuntScreen2.getInstance().friendPlayer.lastUpdateTime = System.currentTimeMillis();
				HuntScreen2.getInstance().friendPlayer.animals = timers;
				// A level-up replaces the success alert with the lucky box screen. Only one of the
				// two is shown.
				if (leveledUp) {
					LuckyBoxScreen.getInstance().message = "恭喜你升级了";
					GameState.activityId = 1;
					GameState.selectedIndex = 0;
					LuckyBoxScreen.getInstance().showBoxSelect(1);
					LuckyBoxScreen.getInstance().setReturnScreen(6);
					GameCanvas.instance.setState(19);
				} else if (GameCanvas.alertBox != null) {
					GameCanvas.alertBox.show("成功捉弄好友驯养猎物,驯养时间增加两小时", null, "确定", null, null, 5000, FONT);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the weapon bag list. Each entry has WeaponId and Status, and its icon and name come
	 * from tables indexed by id - 1. Every Status 1 entry overwrites selectedItemId, so with
	 * several the last one wins, unlike the hunt readers that stop at the first. Exceptions are
	 * swallowed, which leaves the list as it was and the weapons vector possibly half filled.
	 */
	private void readBagWeapon(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = this.message;
			Image[] images = null;
			String[] names = null;
			this.fields = extractTagged(this.remaining, "WeaponTotal");
			int total = Integer.parseInt(this.fields[0]);
			this.remaining = this.fields[1];
			// With a total of 0 the weapon vector keeps its old entries. The list receives null
			// arrays with a count of 0.
			if (total > 0) {
				images = new Image[total];
				names = new String[total];
				// The weapons vector is cleared before the loop and filled in list order, so row i
				// of the list is element i of the vector.
				WeaponShop.instance.weapons.removeAllElements();
				for (int i = 0; i < total; ++i) {
					this.fields = extractTagged(this.remaining, "WeaponId");
					int id = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					// Ids are 1-based. Id 1 uses index 0, and id 0 throws and abandons the reply.
					images[i] = WeaponShop.instance.weaponIcons[id - 1];
					names[i] = GameConfig2.bowNames[id - 1];
					WeaponShop.instance.weapons.addElement(new Integer(id));
					this.fields = extractTagged(this.remaining, "Status");
					int status = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					if (status == 1) {
						GameState.selectedItemId = id;
					}
				}
			}
			((ItemListControl) WeaponShop.instance.menu.getSelectedItem()).receiveBlock(images, names, null, total, total, 0);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Fills the ammunition bag list and keeps only entries with a positive Num. Example: entries
	 * with Num 5, 0 and 2 keep the first and third, so the list shows two rows, each labelled with
	 * its name and count.
	 */
	private void readBagAmmo(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			int i;
			fields = extractTagged(remaining, "AmmunitionTotal");
			String[] names = null;
			int total = Integer.parseInt(fields[0]);
			remaining = fields[1];
			// Both vectors are cleared before parsing, even when AmmunitionTotal is 0, so an empty
			// reply empties the bag.
			WeaponShop.instance.ammos.removeAllElements();
			WeaponShop.instance.extras.removeAllElements();
			if (total > 0) {
				for (i = 0; i < total; ++i) {
					fields = extractTagged(remaining, "AmmunitionId");
					int id = Integer.parseInt(fields[0]);
					remaining = fields[1];
					fields = extractTagged(remaining, "Num");
					int num = Integer.parseInt(fields[0]);
					remaining = fields[1];
					fields = extractTagged(remaining, "Status");
					int status = Integer.parseInt(fields[0]);
					remaining = fields[1];
					// Status 1 marks the current selection even when its Num is 0. If several
					// entries carry it, the last one wins.
					if (status == 1) {
						GameState.selectedHouseId = id;
						GameState.selectedSubId = num;
					}
					if (num > 0) {
						// ammos and extras are parallel. Index i in one pairs with index i in the
						// other, so add and remove them together.
						WeaponShop.instance.ammos.addElement(new Integer(id));
						WeaponShop.instance.extras.addElement(new Integer(num));
					}
				}
			}
			Image[] images = null;
			// The count shown is the number of kept entries, not AmmunitionTotal, because entries
			// with Num 0 were skipped.
			total = WeaponShop.instance.ammos.size();
			if (total > 0) {
				names = new String[WeaponShop.instance.ammos.size()];
				images = new Image[WeaponShop.instance.ammos.size()];
				for (i = 0; i < total; ++i) {
					int id = ((Integer) WeaponShop.instance.ammos.elementAt(i)).intValue();
					String countText = ((Integer) WeaponShop.instance.extras.elementAt(i)).toString();
					// Each label is the arrow name at id - 1 followed by the count in parentheses.
					// An id of 0 or one beyond the table throws, and the list is then not updated.
					names[i] = UiUtil.concat4(GameConfig2.arrowNames[id - 1], "(", countText, ")");
					images[i] = WeaponShop.instance.ammoIcons[id - 1];
				}
			}
			((ItemListControl) WeaponShop.instance.menu.getSelectedItem()).receiveBlock(images, names, null, total, total, 0);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Applies the spent-ammunition reply. Each listed pair adjusts the hunt screen's ammunition
	 * counts, then the trailing pair sets the in-use ammunition and confirmSubMenu runs.
	 * Exceptions are swallowed, leaving earlier adjustments applied and the submenu unconfirmed.
	 */
	private void readWastAmmo(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			fields = extractTagged(remaining, "AmmunitionTotal");
			int total = Integer.parseInt(fields[0]);
			remaining = fields[1];
			for (int i = 0; i < total; ++i) {
				fields = extractTagged(remaining, "AmmunitionId");
				int id = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Num");
				int num = Integer.parseInt(fields[0]);
				remaining = fields[1];
				// Spent ammunition is subtracted by adding a negative count.
				HuntScreen.getInstance().addFiredAmmo(id, -num);
			}
			// After the list comes one more AmmunitionId/LeaveNum pair outside the loop. It
			// becomes the current selection before the submenu is confirmed.
			fields = extractTagged(remaining, "AmmunitionId");
			GameState.selectedHouseId = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "LeaveNum");
			GameState.selectedSubId = Integer.parseInt(fields[0]);
			remaining = fields[1];
			HuntScreen.getInstance().confirmSubMenu();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Loads the shop tab that is currently selected. It reads Gold, HgGold, ValueTotal and
	 * AnimalTotal, then AnimalTotal pairs of AnimalId and Num, and hands rows labelled name and
	 * count to that tab's list.
	 */
	private void readStorage(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			fields = extractTagged(remaining, "Gold");
			HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "HgGold");
			String hGold = fields[0];
			remaining = fields[1];
			// Drops the fractional part, so "12.50" is stored as "12" and "7" stays "7".
			if (hGold.indexOf(".") >= 0) {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold.substring(0, hGold.indexOf("."));
			} else {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold;
			}
			fields = extractTagged(remaining, "ValueTotal");
			int valueTotal = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "AnimalTotal");
			int animalTotal = Integer.parseInt(fields[0]);
			remaining = fields[1];
			Image[] images = null;
			String[] names = null;
			// The total is stored under the tab currently selected, so the reply must match the
			// open tab.
			ShopScreen.getInstance().totalValues[ShopScreen.getInstance().menu.getSelectedIndex()] = valueTotal;
			// When no animals are listed the previous vectors are kept, and the list receives null
			// arrays.
			if (animalTotal > 0) {
				images = new Image[animalTotal];
				names = new String[animalTotal];
				// Only tab 0 (stored) and tab 1 (for sale) have vectors. Any other tab fills the
				// list but records no ids.
				if (ShopScreen.getInstance().menu.getSelectedIndex() == 0) {
					ShopScreen.getInstance().storedPreyIds = new Vector();
					ShopScreen.getInstance().storedPreyCounts = new Vector();
				}
				else if (ShopScreen.getInstance().menu.getSelectedIndex() == 1) {
					ShopScreen.getInstance().sellPreyIds = new Vector();
					ShopScreen.getInstance().sellPreyCounts = new Vector();
				}
			}
			
			for (int i = 0; i < animalTotal; ++i) {
				fields = extractTagged(remaining, "AnimalId");
				int animalId = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Num");
				int count = Integer.parseInt(fields[0]);
				remaining = fields[1];
				// Names and images are indexed by animalId - 1 in GameTables.animalNames and in
				// the shop's images. An id of 0 throws, and the list is then left as it was.
				names[i] = UiUtil.concat3(GameTables.animalNames[animalId - 1], "(", new StringBuffer(String.valueOf(count)).append(")").toString());
				images[i] = ShopScreen.getInstance().images[animalId - 1];
				if (ShopScreen.getInstance().menu.getSelectedIndex() == 0) {
					ShopScreen.getInstance().storedPreyIds.addElement(new Integer(animalId));
					ShopScreen.getInstance().storedPreyCounts.addElement(new Integer(count));
				}
				else if (ShopScreen.getInstance().menu.getSelectedIndex() == 1) {
					ShopScreen.getInstance().sellPreyIds.addElement(new Integer(animalId));
					ShopScreen.getInstance().sellPreyCounts.addElement(new Integer(count));
				}
			}
			((ItemListControl) ShopScreen.getInstance().menu.getSelectedItem()).receiveBlock(images, names, null, animalTotal,
			animalTotal, 0);
			// loading here is the flag readSell sets after a successful sale, so this reply also
			// confirms the sale. The alert appears and the flag is cleared, letting busy drop at
			// the end of handleResponse. After an exception the flag stays set.
			if (this.loading) {
				if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("售出成功", null, "确定", null, null, 5000, FONT);
				this.loading = false;
			} 
		}
		catch (Exception e) {
		}
	}

	/**
	 * Applies a sale. Each entry names an animal, its Type and the Num sold. A positive Num is
	 * subtracted from stock category Type - 1; for example Type 2, id 7 and Num 3 call
	 * updateStock(1, 7, -3). Exceptions are swallowed without printing.
	 */
	private void readSell(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			fields = extractTagged(remaining, "Gold");
			HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "HgGold");
			String hGold = fields[0];
			remaining = fields[1];
			if (hGold.indexOf(".") >= 0) {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold.substring(0, hGold.indexOf("."));
			}
			else {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold;
			}
			fields = extractTagged(remaining, "AnimalTotal");
			int animalTotal = Integer.parseInt(fields[0]);
			remaining = fields[1];
			int type = 0;
			int count = 0;
			boolean sold = false;
			// type keeps the value of the last entry only and decides the menu index; any entry
			// sold arms the sale alert.
			for (int i = 0; i < animalTotal; ++i) {
				fields = extractTagged(remaining, "AnimalId");
				int id = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Type");
				type = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Num");
				count = Integer.parseInt(fields[0]);
				remaining = fields[1];
				if (count > 0) {
					sold = true;
					ShopScreen.getInstance().updateStock(type-1, id, -count);
				}
			}
			// init rebuilds the shop, and the tab chosen by the last entry's Type is then
			// selected.
			ShopScreen.getInstance().init();
			// With no entries type stays 0, so the index passed here is -1.
			ShopScreen.getInstance().menu.setSelectedIndex(type - 1);
			if (animalTotal > 0 && sold) {
				// loading keeps busy set after this reply, and readStorage clears it when the
				// refreshed list arrives.
				this.loading = true;
				// A tab rebuilt with rows does not ask for its list itself, so the 27 that shows
				// the sale is requested here.
				if (((ItemListControl) ShopScreen.getInstance().menu.getSelectedItem()).getTotalCount() > 0) {
					ShopScreen.getInstance().doSell();
				}
			}
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * Handles taming an animal into the farm. Codes -2 and -5 show the same text apart from a
	 * trailing space. A full reply updates gold and HgGold, replaces myPlayer's area count and
	 * timers, and removes one of the tamed animal from stored stock.
	 */
	private void readFeed(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			// short replies carry only a status code
			if (message.length() < 4) {
				switch (Integer.parseInt(message)) {
				case 0:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, FONT); break;
				case -1:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, FONT); break;
				case -2:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您的猎场已经有一只该动物,不能再驯养同种动物了", null, "确定", null, null, 5000, FONT); break;
				case -3:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("神兽圣兽不能驯养 ", null, "确定", null, null, 5000, FONT); break;
				case -4:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("驯养该动物需要更高等级的猎场  ", null, "确定", null, null, 5000, FONT); break;
				case -5:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您的猎场已经有一只该动物,不能再驯养同种动物了 ", null, "确定", null, null, 5000, FONT); break;
				}
			} else {
				this.fields = extractTagged(this.remaining, "Gold");
				HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "HgGold");
				String hGold = this.fields[0];
				this.remaining = this.fields[1];
				if (hGold.indexOf(".") >= 0) {
					HuntScreen2.getInstance().myPlayer.hgGold = hGold.substring(0, hGold.indexOf("."));
				} else {
					HuntScreen2.getInstance().myPlayer.hgGold = hGold;
				}
				this.fields = extractTagged(this.remaining, "DomesticateAnimalId");
				int domesticateId = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				// AreaLimit is read only to consume it.
				this.fields = extractTagged(this.remaining, "AreaLimit");
				HuntScreen2.getInstance();
				Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "AreaTotal");
				int areaTotal = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				// areaTotal is written before the area loop, so a failure inside the loop leaves
				// the new count alongside the old animals array.
				HuntScreen2.getInstance().myPlayer.areaTotal = areaTotal;
				int[] animalIds = new int[areaTotal];
				TimerState[] timers = new TimerState[areaTotal];
				for (int i = 0; i < areaTotal; ++i) {
					timers[i] = new TimerState();
					this.fields = extractTagged(this.remaining, "AnimalId");
					int value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					timers[i].index = value;
					animalIds[i] = value;
					this.fields = extractTagged(this.remaining, "Status");
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Poach");
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Harvest");
					value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					if (value == 0) {
						timers[i].active = false;
					} else if (value == 1) {
						timers[i].active = true;
					}
					this.fields = extractTagged(this.remaining, "DomesticateTimeLeave");
					timers[i].startTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "SafeTimeLeave");
					timers[i].endTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
				}
				HuntScreen2.getInstance().myPlayer.lastUpdateTime = System.currentTimeMillis();
				HuntScreen2.getInstance().myPlayer.animals = timers;
				// The alert is raised before the stock update. If updateStock throws, the alert is
				// already showing.
				if (GameCanvas.alertBox != null) {
					GameCanvas.alertBox.show("猎物已经放到我的猎场中进行驯养  ", null, "确定", null, null, 5000, FONT);
				}
				// A tamed animal comes from the stored tab (index 0) and reduces its count by
				// exactly one.
				ShopScreen.getInstance().updateStock(0, domesticateId, -1);
			}
			// Runs for status-code replies too, so the shop is refreshed even when taming failed.
			ShopScreen.getInstance().init();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Fills the notice list. Example: Total 23 with Count 10 gives ten rows while the list is told
	 * that 23 notices exist. A negative Count throws at the array allocation.
	 */
	private void readNotices(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			String date;
			// Total is the overall number of notices and Count is the number in this block. Both
			// are passed to the list so it can page.
			fields = extractTagged(remaining, "Total");
			int total = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "Count");
			int count = Integer.parseInt(fields[0]);
			remaining = fields[1];
			String[] titles = new String[count];
			for (int i = 0; i < count; ++i) {
				fields = extractTagged(remaining, "Date");
				date = fields[0];
				remaining = fields[1];
				fields = extractTagged(remaining, "Title");
				String title = fields[0];
				remaining = fields[1];
				// Each entry reads as the title, a space, then the date.
				titles[i] = UiUtil.concat4(title, " ", date, null);
			}
			((ItemListControl) MessageScreen.getInstance().menu.getSelectedItem()).receiveBlock(null, titles, null, count, total, 0);
		} catch (Exception e) {
			// Unlike the other readers, a failure here is printed rather than silently dropped.
			e.printStackTrace();
		}
	}


    // every entry takes at least one character of the remaining response
    private static void checkCount(int count, String rest) {
        // Example: a count of 5 with 3 characters left throws before any array is allocated. A
        // negative count passes this check but then fails at the array allocation with
        // NegativeArraySizeException, which the callers' catch blocks absorb.
        if (count > rest.length()) {
            throw new IllegalArgumentException("count " + count);
        }
    }

    /**
     * Fills a prey production list. Each entry gives AnimalId, WildNum and DomesticatedNum, and
     * the row shows their sum, so wild 2 and domesticated 5 give "(7)" after the name. checkCount
     * rejects a count larger than the text left before any array is sized.
     */
    private void parseProduction(byte[] data) {
        int i, num = 0, inInt1, inInt2, inInt3;
        String str = "";

        Image[] items = null;
        String[] texts = null;
        try{
            message = new String(data, "utf-8");
            remaining = message;
            str = str+"readProduction---inStr === "+message;

            fields = extractTagged(remaining, "AnimalTotal");
            num = Integer.parseInt(fields[0]);
            remaining = fields[1];
            checkCount(num, remaining);
            items = new Image[num];
            texts = new String[num];
            for(i=0;i<num;i++){
                fields = extractTagged(remaining, "AnimalId");
                inInt1 = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "WildNum");
                inInt2 = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "DomesticatedNum");
                inInt3 = Integer.parseInt(fields[0]);
                remaining = fields[1];
                // AnimalId is 1-based and must index both the name table and the image table. For
                // example, id 1 uses entry 0, and id 0 throws.
                if (inInt1 < 1 || inInt1 > GameTables.animalNames.length
                        || inInt1 > MessageScreen.getInstance().preyIcons.length) {
                    throw new IllegalArgumentException("AnimalId " + inInt1);
                }
                // label shows the animal name with wild plus domesticated count
                texts[i] = UiUtil.concat3(GameTables.animalNames[inInt1 - 1], "(", (inInt2 + inInt3) + ")");
                items[i] = MessageScreen.getInstance().preyIcons[inInt1 - 1];
            }

            ItemListControl list = (ItemListControl)MessageScreen.getInstance().menu.getSelectedItem();
            // The whole reply forms one block: the count shown and the total are both num.
            list.receiveBlock(items, texts, null, num, num, 0);
        }catch(Exception e){
            // Failures are printed, and the list is not updated.
            e.printStackTrace();
        }
    }

    /**
     * Fills the friend ranking list. Total becomes totalCount and Count sizes the arrays. Each
     * entry gives Fuid, Fusername, Gender, Can_be_hunt and Is_reg in that order.
     */
    private void parseFriend(byte[] data) {
        Image inTemp;
        int i, num = 0, inInt1, inInt2, inInt3;
        int bInt;
        String str = "";

        ListItem[] select1;
        Image[] items = null;
        String[] texts = null;
        byte[] selectFlag = null;
        try{
            message = new String(data, "utf-8");
            remaining = message;
            str=str+"readFriend----temp=="+remaining;

            // Total is the overall number of friends. Count is only the number of entries in this
            // reply, so the two can differ.
            fields = extractTagged(remaining, "Total");
            num= (Integer.parseInt(fields[0]));
            // totalCount is written before Count is checked, so a failed parse still leaves the
            // new total on the screen.
            FriendRankScreen.instance.totalCount = num;
            remaining = fields[1];

            fields = extractTagged(remaining, "Count");
            inInt1 = (Integer.parseInt(fields[0]));
            remaining = fields[1];
            checkCount(inInt1, remaining);
            select1 = new ListItem[inInt1];
            items = new Image[inInt1];
            texts = new String[inInt1];
            selectFlag = new byte[inInt1];

            if (inInt1>0) {
                for(i=0;i<inInt1;i++){
                    select1[i] = new ListItem();
                    fields = extractTagged(remaining, "Fuid");
                    inInt2 = Integer.parseInt(fields[0]);
                    select1[i].id = inInt2;
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Fusername");
                    texts[i] = fields[0];
                    select1[i].name = texts[i];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Gender");
                    inInt3 = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // Gender 0 and 1 both use the male head image, and any other value uses the
                    // female one.
                    if (inInt3==1||inInt3==0) {
                        inTemp = HuntScreen2.instance.headManImage;
                    }
                    else{
                        inTemp = HuntScreen2.instance.headWomanImage;
                    }
                    // Head images are scaled to 20 by 20 for the list rows. HuntScreen2.instance
                    // must exist, or the NullPointerException lands in the catch.
                    items[i] = UiUtil.scaleImage(inTemp, 20, 20);

                    fields = extractTagged(remaining, "Can_be_hunt");
                    bInt = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // Any Can_be_hunt above zero checks the row, and zero or below unchecks it.
                    if (bInt>0) select1[i].checked = true;
                    else select1[i].checked = false;

                    fields = extractTagged(remaining, "Is_reg");
                    // Is_reg is narrowed to a byte and kept in selectFlag, which is also passed on
                    // to setItemFlags.
                    selectFlag[i] = (byte) Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // Only 1 and 0 set visibility. Any other Is_reg value leaves the ListItem's
                    // own default in place.
                    if(selectFlag[i] ==1) select1[i].visible = true;
                    else if(selectFlag[i] ==0) select1[i].visible = false;

                }
            }
            // The friends array is replaced even when the reply is empty.
            FriendRankScreen.instance.items = select1;
            // The list is rebuilt only when both counts are zero. Count 0 with a nonzero Total
            // still goes through receiveBlock, with empty arrays.
            if (inInt1==0&&num==0) {
                // An empty reply replaces the list control with a new one, gives it footer texts
                // and a zero total, and initializes it directly instead of passing it a block.
                FriendRankScreen.instance.list = new ItemListControl(0, 50, 240, 270, null, null, null, 1, Constants.FONT, null, null, null);
               FriendRankScreen.instance.list.setFooterTexts("删除", "返回", "确定", GameCanvas.softKeyHandler);
               FriendRankScreen.instance.list.setTotalCount(0, 0);
               FriendRankScreen.instance.list.initialize();
            }
            else {
               // pendingOp is passed to receiveBlock as its last argument. The delete branch
               // resets it to 0 before requesting this list.
               FriendRankScreen.instance.list.receiveBlock(items, texts, null, inInt1, num, FriendRankScreen.instance.pendingOp);
               FriendRankScreen.instance.list.setTotalCount(num, 0);
               FriendRankScreen.instance.list.setItemFlags(selectFlag);
            }
            // Reached only when the whole reply parsed. After an exception, loading keeps its
            // previous value.
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the task-accept reply, which is a bare code. A positive code is the accepted task
     * id. Zero and negative codes are refusals, handled after returning to returnState.
     */
    private void parseMissAccept(byte[] data) {
        int inInt1, inInt2;
        String str = "";

        try{
            message = new String(data, "utf-8");
            remaining = message;
            str=str+"readMissAccept----temp=="+remaining;

            // only a short result code is handled
            if (message.length() >= 4) {
                return;
            }
            // Example: reply "5" sets currentTask to 5. With selectedHouseId 3 the do-task request
            // goes out at once; with selectedHouseId 0 the acceptance alert shows instead.
            if ((inInt1 = Integer.parseInt(message)) > 0) {
                GameState.currentTask = inInt1;
                GameState.taskAccepted = true;

                str=str+"readMissAccept----PublicData.missionClue=="+GameState.currentTask;

                inInt2 = 0;
                // For task codes 4 to 8, when the player already has what the task needs, the
                // do-task request is sent at once. The return at line 201 then skips the
                // acceptance alert and the TaskScreen release.
                switch(GameState.currentTask){
                    // These checks read state left by the shop and bag readers: selectedItemId,
                    // selectedHouseId, and myPlayer's fenceLevel, trapCount and dogLevel.
                    case 4:
                        if(GameState.selectedItemId>0){
                            inInt2 = 4;
                        }
                        break;
                    case 5:
                        if(GameState.selectedHouseId>0){
                            inInt2 = 5;
                        }
                        break;
                    case 6:
                        if (HuntScreen2.getInstance().myPlayer.fenceLevel > 0) {
                            inInt2 = 6;
                        }
                        break;
                    case 7:
                        if (HuntScreen2.getInstance().myPlayer.trapCount > 0) {
                            inInt2 = 7;
                        }
                        break;
                    case 8:
                        if (HuntScreen2.getInstance().myPlayer.dogLevel > 0) {
                            inInt2 = 8;
                        }
                        break;
                }

                if(inInt2 > 0){
                    str=str+"readMissAccept----missionID=="+inInt2;
                    loading = true;
                    // loading keeps busy set until parseMissDo reads the type 37 reply.
                    GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildDoTask(inInt2),37,true);
                    return;
                }

                if (GameCanvas.alertBox != null) {
                    str = "接受任务成功";
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                }
                TaskScreen.getInstance().release();
                // After the alert, the task screen is released and the state saved in
                // GameState.returnState is entered.
                GameCanvas.instance.setState(GameState.returnState);
                return;
            }

            // Every non-positive code returns to the saved state first, including codes with no
            // case below.
            GameCanvas.instance.setState(GameState.returnState);
            switch (inInt1) {
                case -3:
                    // currentTask stops growing at 11. Reaching 11 turns allTasksDone on instead, and
                    // values above 11 only show the alert.
                    if (GameState.currentTask < 11) {
                        GameState.currentTask++;
                        GameState.taskAccepted = false;
                    }
                    else if (GameState.currentTask == 11) {
                        GameState.allTasksDone = true;
                        GameState.taskAccepted = false;
                    }

                    if (GameCanvas.alertBox != null) {
                        str = "该任务已完成 ";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
                case -2:
                    // -2 means the task is already accepted, so taskAccepted is set and
                    // currentTask is left unchanged.
                    GameState.taskAccepted = true;

                    if (GameCanvas.alertBox != null) {
                        str = "该任务已接受 ";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
                case -1:
                    if (GameCanvas.alertBox != null) {
                        str = "该任务不存在";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
                case 0:
                    if (GameCanvas.alertBox != null) {
                        str = "系统繁忙,请稍后再试";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles every type 37 do-task reply. Level, Gold, HGGold, Exp, ToExp, TaskId and Result are
     * read in that order, and a Result of 1 also carries GetExp and GetGold for the task screen.
     */
    private void parseMissDo(byte[] data) {
        String inTemp2;
        int inInt1, inInt2, inInt3;
        String str = "";

        boolean needShowLuckyBox = false;

        try{
            message = new String(data, "utf-8");
            remaining = message;
            str=str+"readMissDo----temp=="+remaining;

            fields = extractTagged(remaining, "Level");
            inInt1 = Integer.parseInt(fields[0]);
            remaining = fields[1];

            // The old level must be compared before line 275 overwrites it. needShowLuckyBox is
            // set only when the level rises, for example from 3 to 4; an equal or lower level does
            // not set it.
            if (inInt1 - HuntScreen2.getInstance().myPlayer.level > 0) {
                needShowLuckyBox = true;
            }
            HuntScreen2.getInstance().myPlayer.level = inInt1;


            fields = extractTagged(remaining, "Gold");
            inInt1 = Integer.parseInt(fields[0]);
            HuntScreen2.getInstance().myPlayer.gold = inInt1;
            remaining = fields[1];

            fields = extractTagged(remaining, "HGGold");
            inTemp2 = fields[0];
            remaining = fields[1];
            // Keeps only the part before the first '.', so "12.50" becomes "12" and a value with
            // no '.' is stored unchanged.
            if(inTemp2.indexOf(".")>=0) HuntScreen2.getInstance().myPlayer.hgGold = inTemp2.substring(0, inTemp2
                    .indexOf("."));
            else  HuntScreen2.getInstance().myPlayer.hgGold = inTemp2;


            fields = extractTagged(remaining, "Exp");
            inInt1 = Integer.parseInt(fields[0]);
            HuntScreen2.getInstance().myPlayer.exp = inInt1;
            remaining = fields[1];

            fields = extractTagged(remaining, "ToExp");
            inInt1 = Integer.parseInt(fields[0]);
            HuntScreen2.getInstance().myPlayer.toExp = inInt1;
            remaining = fields[1];

            // TaskId is used only to choose returnState; currentTask is not set from it.
            fields = extractTagged(remaining, "TaskId");
            inInt2 = Integer.parseInt(fields[0]);
            remaining = fields[1];

            fields = extractTagged(remaining, "Result");
            inInt3 = Integer.parseInt(fields[0]);
            remaining = fields[1];

            // Result 1 is success, 0 busy, -1 an unknown task, -2 a task not accepted and -3 a
            // task already done. The -3 path advances currentTask the same way parseMissAccept
            // does.
            switch (inInt3) {
                case 1:
                    //接入成功
                    fields = extractTagged(remaining, "GetExp");
                    inInt1 = Integer.parseInt(fields[0]);
                    TaskScreen.getInstance().expGained = inInt1;
                    remaining = fields[1];
                    fields = extractTagged(remaining, "GetGold");
                    inInt1 = Integer.parseInt(fields[0]);
                    TaskScreen.getInstance().goldGained = inInt1;
                    remaining = fields[1];

                    switch (inInt2) {
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 11:
                            // This does not record the current screen as the return target while
                            // it is already 18. State 18 is the screen entered below, so recording
                            // it would make that screen return to itself.
                            if (GameCanvas.state != 18) {
                                GameState.returnState = GameCanvas.state;
                            }
                            break;
                        case 3:
                        case 9:
                        case 10:
                            // Tasks 3, 9 and 10 always return to state 16. Task ids not listed
                            // leave returnState unchanged.
                            GameState.returnState = 16;
                            break;
                    }

                    // taskAccepted is cleared after a success, so the next task needs its own
                    // accept reply before any do-task request goes out.
                    GameState.taskAccepted = false;
                    TaskScreen.getInstance().activate(1);
                    // On a level-up, the lucky-box screen (state 19) is shown first and returns to
                    // 18 afterwards. Without a level-up, state 18 is entered directly.
                    if (needShowLuckyBox) {
                        //升级
                        LuckyBoxScreen.getInstance().message= "恭喜你升级了";
                        GameState.activityId = 1;
                        GameState.selectedIndex = 0;
                        LuckyBoxScreen.getInstance().showBoxSelect(1);
                        LuckyBoxScreen.getInstance().setReturnScreen(18);
                        GameCanvas.instance.setState(19);
                    }
                    else{
                        GameCanvas.instance.setState(18);
                    }

                    break;
                case 0:
                    //系统繁忙
                    if (GameCanvas.alertBox != null) {
                        str = "系统繁忙,请稍后再试";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
                case -1:
                    //该任务不存在
                    if (GameCanvas.alertBox != null) {
                        str = "该任务不存在";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
                case -2:
                    GameState.taskAccepted = false;
                    if (GameCanvas.alertBox != null) {
                       str = "该任务未接受";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
                case -3:
                    if (GameState.currentTask < 11) {
                        GameState.currentTask++;
                        GameState.taskAccepted = false;
                    }
                    else if (GameState.currentTask == 11) {
                        GameState.allTasksDone = true;
                        GameState.taskAccepted = false;
                    }
                    if (GameCanvas.alertBox != null) {
                        str = "该任务已完成,请接受下一任务";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                    }
                    break;
            }

            // Every sender of a type 37 request sets loading first, so clearing it here lets busy
            // drop at the end of handleResponse. It is not reached when parsing throws, and busy
            // then stays set.
            loading = false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the head image upload result. Result 1 commits the image on the profile screen and
     * shows success, -1 reports failure, and other values show nothing.
     */
    private void parseUpPicture(byte[] data) {
        int inInt1;
        String str = "";

        try{
            message = new String(data, "utf-8");
            remaining = message;
            str=str+("readUpPicture----temp=="+remaining);

            fields = extractTagged(remaining, "Result");
            inInt1 = Integer.parseInt(fields[0]);
            remaining = fields[1];

            switch (inInt1) {
            case 1:
                ProfileScreen.getInstance().commitHeadImage();
                if (GameCanvas.alertBox != null) {
                    str = "头像修改成功";
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                }
                break;
            case -1:
                if (GameCanvas.alertBox != null) {
                    str = "头像上传失败,请重试";
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                }
                break;
            }

            // The timeout is reset for any numeric Result, including codes with no case. It is not
            // reset when parsing throws.
            GameCanvas.setTimeoutSeconds(60);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the profile change reply, which is a bare code. Tagged text fails parseInt and is
     * only printed.
     */
    private void parseRefactor(byte[] data) {
        int inInt1;
        String str = null;

        try{
            message = new String(data, "utf-8");
            remaining = message;
            String log = "readRefactor----temp=="+remaining;

            // The entire reply is a bare result code with no tags.
            inInt1 = Integer.parseInt(message);

            switch (inInt1) {
            case 1:
                // While permitToggleSent is set, a success only clears that flag and flips permitAddFriend.
                // str stays null, so no alert is shown and the profile values are not copied.
                if (GameState.permitToggleSent) {
                    GameState.permitToggleSent = false;
                    GameState.permitAddFriend = !GameState.permitAddFriend;
                }
                else {
                    str = "修改资料成功  ";

                    // On success, the nickname, phone and password from the profile screen become
                    // the session's nickname, account and password, and the nickname is copied
                    // onto myPlayer.
                    GameState.nickname = ProfileScreen.instance.nickname;
                    HuntScreen2.getInstance().myPlayer.nickname = GameState.nickname;
                    GameState.accountName = ProfileScreen.instance.phone;
                    GameState.accountPassword = ProfileScreen.instance.password;
                    // Where the credentials are stored depends on login state: slots 5 and 6 when
                    // logged in, otherwise slots 2 and 3.
                    if (GameState.loggedIn) {
                        Bucket.write(5, GameState.accountName);
                        Bucket.write(6, GameState.accountPassword);
                    }
                    else {
                        Bucket.write(2, GameState.accountName);
                        Bucket.write(3, GameState.accountPassword);
                    }
                }
                break;
            case 0:
                str = "修改的信息没任何变化  ";
               break;
            case -13:
                str = "旧密码不匹配  ";
               break;
            case -11:
                str = "密码不合法  ";
               break;
            case -10:
                str = "手机号码已存在  ";
               break;
            case -9:
                str = "手机号码不合法  ";
               break;
            case -8:
                str = "账号已存在  ";
               break;
            case -7:
                str = "账号不合法  ";
               break;
            case -6:
                str = "邮箱已存在  ";
               break;
            case -4:
                str = "密码长度不正确  ";
               break;
            case -1:
                str = "昵称不合法  ";
               break;
            }
            // Codes without a case leave str null and show nothing.
            if (str != null) {
                if (GameCanvas.alertBox != null) {
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles SMS invite results. Each entry gives Mobile, Result and Url. Result 1 sends an SMS
     * with the download text to that number, 2 and 4 report a friend added, and the other codes
     * show refusals. Example: entries "1" and "-3" send one SMS and raise one alert.
     */
    private void parseInvite(byte[] data) {
        String inTemp2 = null;
        int i, num = 0;
        String str = "";

        String[] texts = null;

         String[] phoneNumbers = null;
        try{
            message = new String(data, "utf-8");
            remaining = message;
            str=str+"readInvite----temp=="+remaining;

            fields = extractTagged(remaining, "Total");
            num= (Integer.parseInt(fields[0]));
            remaining = fields[1];

            if(num>0){
                // checkCount runs only for a positive Total, since zero or less goes to the
                // failure alert.
                checkCount(num, remaining);
                phoneNumbers = new String[num];
                texts = new String[num];

                // All entries are parsed before any is acted on, so a parse error here sends no
                // SMS at all. inTemp2 keeps only the last entry's Url, and that one link is used
                // for every invite.
                for(i=0;i<num;i++){
                    fields = extractTagged(remaining, "Mobile");
                    phoneNumbers[i] = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Result");
                    texts[i] = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Url");
                    inTemp2 = fields[0];
                    remaining = fields[1];
                }
                for(i=0;i<num;i++){
                    // A non-numeric Result throws here, after the invites for earlier entries have
                    // already been sent.
                    switch (Integer.parseInt(texts[i])) {
                        case 1:
                            String invite = UiUtil.concat4("手机也能免费玩打猎,我的好友就差你.游戏官方下载地址为:",
                                    inTemp2, null, null);
                           FriendInviteScreen.getInstance().sendSmsInvite(phoneNumbers[i], invite);
                            
                            break;
                        case 0:
                            if (GameCanvas.alertBox != null) {
                                str = "系统繁忙,请稍后再试";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                            }
                            break;
                        case -1:
                            if (GameCanvas.alertBox != null) {
                                str = "该用户不存在";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                            }
                            break;
                        case 2:
                            if (GameCanvas.alertBox != null) {
                                str = "添加好友成功,请刷新您的好友列表";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                            }
                            break;
                        case -2:
                            if (GameCanvas.alertBox != null) {
                                str = "电话号码不能为空";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                            }
                            break;
                        case -3:                    
                            if (GameCanvas.alertBox != null) {
                                str = "该用户已经是您的好友";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                            }
                            break;
                        case -4:
                            if (GameCanvas.alertBox != null) {
                                str = "您不能邀请自己";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                            }
                            break;
                        case 4:
                            if (GameCanvas.alertBox != null) {
                                str = "添加好友成功,请刷新您的好友列表";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                            }
                            break;
                    }
                }
                // Cleared only when every entry was handled without an exception.
                FriendInviteScreen.phoneNumberText = null;
            }
            else {
                // A Total of zero or less is reported as a failed invite.
                if (GameCanvas.alertBox != null) {
                    str = "发送邀请失败";
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.FONT);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the friends that can be invited, as Total pairs of Uid and Name.
     */
    private void parseKnowers(byte[] data) {
        int i, inInt1;
        String str = "";

        String[] texts = null;

        try{
            message = new String(data, "utf-8");
            remaining = message;
            str=str+"readKnowers----temp=="+remaining;

            fields = extractTagged(remaining, "Total");
            inInt1= (Integer.parseInt(fields[0]));
            remaining = fields[1];
            // checkCount rejects a Total larger than the text left before the invitees array is
            // replaced.
            checkCount(inInt1, remaining);

           // The old invitees array is replaced before parsing. If an entry fails, the new array
           // stays partly filled with nulls, and the form is not updated.
           FriendInviteScreen.getInstance().invitees = new String[inInt1];
            texts = new String[inInt1];
            for(i=0;i<inInt1;i++){
                fields = extractTagged(remaining, "Uid");
               FriendInviteScreen.getInstance().invitees[i] = fields[0];
                remaining = fields[1];
                fields = extractTagged(remaining, "Name");
                texts[i] = fields[0];
                remaining = fields[1];
            }
            
           // Uid values are stored as strings, in the same order as the names. The form keeps the
           // screen's current selected index.
           FriendInviteScreen.getInstance().friendsForm.receiveBlock(null, texts, null, inInt1, inInt1,
           FriendInviteScreen.getInstance().selectedIndex);
          FriendInviteScreen.getInstance().friendsForm.setTotalCount(inInt1, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Handles the token reply. Codes 0, -1 to -4 show an alert. A longer reply carries a Base64,
     * encrypted Token field that is handed to RechargeScreen.
     */
    private void readToken(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readGetToken----inStr====").append(message).toString();
            if (message.length() < 4) {
                // A short reply that is not a number throws here and ends in the catch block.
                // Codes not listed show nothing.
                switch (Integer.parseInt(message)) {
                    // Codes 0 and -2 show the same busy text.
                    case 0: { ///////** system is busy,please try again **/////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -1: { ///////** user id invalid **////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户ID不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -2: { ///////** system is busy,please try again **/////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }

                    case -3: { ///////**password type error**/////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("密码类型不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }

                    case -4: { ////////**user not existed **//////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户不存在", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                }
            } else { //成功
                // fields[0] is the tag's value and fields[1] the text after it. Each later lookup
                // searches only that rest, so tags must arrive in the order read.
                fields = extractTagged(remaining, "Token");
                String base64Str = fields[0];
                remaining = fields[1];
                byte b64[] = Base64Util.decode(base64Str);
                ByteCipher des = new ByteCipher();
                // The key is the bytes of the canvas token in the platform default charset.
                byte[] plainBuf = des.process(GameCanvas.instance.token.getBytes(), b64, 0);
                // the byte nine from the end holds the padding length
                int padLength = plainBuf[plainBuf.length - 9];
                // The length is taken from the Base64-decoded size minus the pad byte. With 32
                // decoded bytes and a pad byte of 5, the first 27 plaintext bytes are kept. A
                // plaintext shorter than 9 bytes throws before this line.
                int strLength = b64.length - padLength;
                // Java bytes are signed, so a pad byte of 128 or more reads as negative and is
                // rejected here. The upper bound keeps the copy loop inside plainBuf.
                if (padLength < 0 || strLength < 0 || strLength > plainBuf.length) {
                    throw new IllegalArgumentException("Token");
                }
                byte[] strBytes = new byte[strLength];
                for (int i = 0; i < strBytes.length; i++) {
                    strBytes[i] = plainBuf[i];
                }

                // This decodes with the platform default charset, not UTF-8 like the reply text.
                String token = new String(strBytes);
                // The decoded token goes to RechargeScreen.submitOrder. loading is set after that
                // call, so busy stays set when handleResponse finishes.
                RechargeScreen.getInstance().submitOrder(token);
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the SMS payment reply. On success it sends a PaySmsRequest with the returned SP
     * number and BlurCode.
     */
    private void readPaySms(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readPaySMS---inStr===").append(message).toString();
            if (message.length() < 4) {
                // Codes 0 to -4 each have an alert, and other short codes show nothing.
                switch (Integer.parseInt(message)) {
                    case 0: { ///////** region not supported **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您当前所在的区域不支持短信充值功能", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -1: { ///////** user not existed **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户不存在", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -2: { ///////** phone number invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户手机号码不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -3: { ///////** money invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("金额不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -4: { ///////** not support platform **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("不支持的平台", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                }
            } else { //成功格式 
                // BlurCode comes before SPNo in the reply, while PaySmsRequest takes the SP number
                // first.
                fields = extractTagged(remaining, "BlurCode");
                String blurCode = fields[0];
                remaining = fields[1];
                fields = extractTagged(remaining, "SPNo");
                String spNo = fields[0];
                remaining = fields[1];
                // An empty SP number gets the same "region not supported" alert as status code 0.
                if (spNo.equals("") || spNo == null) {
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("您当前所在的区域不支持短信充值功能", null, "确定", null, null, 5000, Constants.FONT);
                    }
                } else {
                    new PaySmsRequest(spNo, blurCode).send();
                }
            }
            // loading is cleared after both error codes and success. If parsing throws first,
            // loading keeps its old value.
            loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the prepaid-card payment reply. Codes -1 to -8 show a fixed alert. A long reply
     * carries Result and Msg fields.
     */
    private void readPaySzf(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readPaySZF---inStr=====").append(message).toString();
            if (message.length() < 4) {
                // Codes 0 and positive short codes show nothing here.
                switch (Integer.parseInt(message)) {
                    case -1: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -2: { ///////** user id invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户ID不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -3: { ///////** money invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("金额不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -4: { ///////** card value invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("卡面值不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -5: { ///////** card number invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("卡号格式不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -6: { ///////** card password invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("卡密码格式不正确", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -7: { ///////** platform not supported **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("不支持的平台", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -8: { ///////** card type not supported **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("不支持的充值卡类型", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                }
            } else { //成功格式 
                fields = extractTagged(remaining, "Result");
                String operateResult = fields[0];
                remaining = fields[1];
                fields = extractTagged(remaining, "Msg");
                // This local shadows the message field, which still holds the whole reply.
                String message = fields[0];
                remaining = fields[1];
                // Only "1" counts as success. Any other Result value shows the server's Msg text
                // as it stands.
                if (operateResult.equals("1")) { //成功
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("订单提交成功,您可以在充值记录里查看最新动态", null, "确定", null, null, 5000, Constants.FONT);
                    }
                } else { //失败 
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show(message, null, "确定", null, null, 5000, Constants.FONT);
                    }
                }
            }
            // As in readPaySms, loading is cleared on both paths, so a flag left set by readToken
            // no longer holds busy.
            loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the paged recharge record list. There is no status-code branch here, so a short
     * reply fails on the Total lookup and nothing is shown.
     */
    private void readPayRecord(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readPayRecord-----inStr======").append(message).toString();
            fields = extractTagged(remaining, "Total");
            // Total is passed to the list as its overall count, and Count is the number of rows in
            // this block. Example row: Result "1", Amount "30", Proxy "P" and PostTime "T" give
            // "T通过P充值30充值成功".
            int totalPages = Integer.parseInt(fields[0]);
            remaining = fields[1];

            fields = extractTagged(remaining, "Count");
            int count = Integer.parseInt(fields[0]);
            remaining = fields[1];
            // This rejects a negative Count and any Count larger than the characters left. That
            // keeps the array size bounded by the reply length.
            if (count < 0 || count > remaining.length()) {
                throw new IllegalArgumentException("Count");
            }

            String[] infos = new String[count];

            for (int i = 0; i < count; i++) {
                fields = extractTagged(remaining, "Result");
                String resultStr = fields[0];
                remaining = fields[1];
                fields = extractTagged(remaining, "Amount");
                String amount = fields[0];
                remaining = fields[1];
                fields = extractTagged(remaining, "Proxy");
                String proxy = fields[0];
                remaining = fields[1];
                fields = extractTagged(remaining, "PostTime");
                String time = fields[0];
                remaining = fields[1];

                // An unknown Result stays null, and StringBuffer.append then writes the text
                // "null" into the line.
                String result = null;
                if (resultStr.equals("0")) {
                    result = "充值中...";
                } else if (resultStr.equals("1")) {
                    result = "充值成功";
                } else if (resultStr.equals("-1")) {
                    result = "充值失败";
                }

                StringBuffer buf = new StringBuffer();
                // Each line is time, "通过", proxy, "充值", amount and status, with no separators.
                buf.append(time).append("通过").append(proxy).append("充值").append(amount).append(result);
                infos[i] = buf.toString();
            }
            // The recharge screen's requestId is passed as receiveBlock's last argument.
            RechargeScreen.getInstance().recordList.receiveBlock(null, infos, null, count, totalPages, RechargeScreen.getInstance().requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the hunting-ground invite reply. Only short status replies are acted on; a longer
     * reply is ignored. Here 1 means success.
     */
    private void readInviteHunt(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            // Codes 1 and -1 to -3 each have an alert. Other short codes show nothing, and a
            // non-numeric one is printed.
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case 1: { ///////** successful **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("发送邀请成功", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -1: { ///////** not invite self **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您不能向自已发送邀请", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -2: { ///////** be invited users have invited **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您已向该好友发送邀请了", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -3: { ///////** invited user already opened the hunting ground **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您邀请的用户已经开通猎场了", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //幸运宝箱
    private void readPlayGame(byte[] data) {
        // On success this updates the player from the reply, then passes the parsed box rewards to
        // LuckyBoxScreen.
        try {
            message = new String(data, "utf-8");
            remaining = message;
            if (message.length() < 4) { //失败
                // Codes -1 and -3 show the same text, and 0 and -2 each have their own.
                switch (Integer.parseInt(message)) {
                    case 0: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统忙,请稍后再试", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -1: { ///////** the activity was end **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您来晚了,活动结束了", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case -2: { ///////** the activity not begin **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("活动还未开始", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }

                    case -3: { ///////** the activity was end **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您来晚了,活动结束了", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                }
            } else { //成功
                fields = extractTagged(remaining, "Gold");
                // The player fields are written one by one as they parse. A failure further down
                // leaves the earlier fields updated and the rewards unset.
                HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "HGGold");
                String hgGold = fields[0];
                remaining = fields[1];
                // HGGold may arrive with a decimal part, which is cut off. For example, "12.50" is
                // stored as "12".
                if (hgGold.indexOf(".") >= 0) {
                    hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                } else {
                    HuntScreen2.getInstance().myPlayer.hgGold = hgGold;
                }
                fields = extractTagged(remaining, "Exp");
                HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "ToExp");
                HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Level");
                // Level is stored without a level-up comparison, unlike the other readers that
                // read a Level tag.
                HuntScreen2.getInstance().myPlayer.level = Integer.parseInt(fields[0]);
                remaining = fields[1];
                // GroundLevel has to be consumed so the GiftTotal lookup starts after it. A
                // non-numeric value still aborts the parse.
                fields = extractTagged(remaining, "GroundLevel");
                HuntScreen2.getInstance();
                Integer.parseInt(fields[0]);
                remaining = fields[1];

                fields = extractTagged(remaining, "GiftTotal");
                int giftNum = Integer.parseInt(fields[0]);
                remaining = fields[1];
                // This applies the same bound as Count in readPayRecord: no negative count and
                // none above the characters left.
                if (giftNum < 0 || giftNum > remaining.length()) {
                    throw new IllegalArgumentException("GiftTotal");
                }

                // Each reward reads Option, Param, Value and Description, in that order, into
                // type, itemId, count and name.
                BoxReward[] rewards = new BoxReward[giftNum];
                for (int i = 0; i < giftNum; i++) {
                    rewards[i] = new BoxReward();
                    fields = extractTagged(remaining, "Option");
                    rewards[i].type = Integer.parseInt(fields[0]);
                    remaining = fields[1];

                    fields = extractTagged(remaining, "Param");
                    rewards[i].itemId = Integer.parseInt(fields[0]);
                    remaining = fields[1];

                    fields = extractTagged(remaining, "Value");
                    rewards[i].count = Integer.parseInt(fields[0]);
                    remaining = fields[1];

                    fields = extractTagged(remaining, "Description");
                    rewards[i].name = fields[0];
                    remaining = fields[1];
                }
                // setRewards receives the array only after every reward has parsed. When GiftTotal
                // is 0 it receives an empty array.
                LuckyBoxScreen.getInstance().setRewards(rewards);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the activity reward reply. Only short status replies are acted on.
     */
    private void readActive(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            if (message.length() < 4) {
                // Codes -1 and 0 share a text, 1 is success, and other short codes show nothing.
                switch (Integer.parseInt(message)) {
                    case -1: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙请稍后", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case 0: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙请稍后", null, "确定", null, null, 5000, Constants.FONT);
                        }
                        break;
                    }
                    case 1: { //成功
                        // If prizeClaimed is set, the panel is left and the alert shown now. Otherwise
                        // prizeFormFilled is set, so the panel shows its confirmation page.
                        if(HuntScreen2.prizeClaimed){
                            GameState.selectedIndex=0;
                            HuntScreen2.getInstance().chooseNextScreen();
                            if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("奖品已经放入您的背包", null, "确定", null, null, 5000, Constants.FONT);
                            }
                        }else{
                            HuntScreen2.prizeFormFilled=true;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
