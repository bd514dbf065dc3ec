package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.HuntMIDlet;

import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameResponseHandler implements Constants {
    private String message;
    private boolean loading;
    private String remaining = null;
    private String[] fields = new String[2];

    // Splits source at the given tag: [0] is the tag's content, [1] is what follows its closing tag.
    private static String[] extractTagged(String source, String tag) {
        String[] ss = new String[2];
        int indexOf = source.indexOf(new StringBuffer("<").append(tag).append(">").toString());
        int indexOf1 = source.indexOf(new StringBuffer("</").append(tag).append(">").toString());
        ss[0] = source.substring(indexOf + tag.length() + 2, indexOf1);
        ss[1] = source.substring(indexOf1 + tag.length() + 3, source.length());
        return ss;
    }

    // Handles a server reply by request type; a reply of "203" means the account was logged in elsewhere.
    @Override
    public final void handleResponse(byte[] data, int type) {
        try {
            String ticketCheck = new String(data, "utf-8");
            if (ticketCheck.equals("203")) {
                if (GameCanvas.alertBox != null) {
                    GameCanvas.alertBox.show("您的账号在另一地点登录,您被迫下线", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                }
                GameState.lastTickTime = System.currentTimeMillis();
                GameCanvas.busy = false;
                loading = false;
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        switch (type) {
            case 0:
                try {
                    message = new String(data, "utf-8");
                    new StringBuffer("readUpdateVersion---inStr===").append(message).toString();
                    if (!message.equals("-1") && !message.equals("-2")) {
                        remaining = message;
                        fields = extractTagged(remaining, "Auto");
                        String autoUpdate = fields[0];
                        remaining = fields[1];
                        fields = extractTagged(remaining, "DwlUrl");
                        String downloadUrl = fields[0];
                        remaining = fields[1];
                        if (!autoUpdate.equals("0") && autoUpdate.equals("1")) {
                            try {
                                ((MIDlet) HuntMIDlet.instance).platformRequest(downloadUrl);
                                HuntMIDlet.quit();
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    String autoLogin = Bucket.read(4);
                    if (autoLogin != null) {
                        if (autoLogin.equals("true")) {
                            GameState.accountName = Bucket.read(2);
                            GameState.accountPassword = Bucket.read(3);
                            HuntSplash.caption = "校验账号和密码...";
                            GameCanvas.instance.setState(5);
                            GameCanvas.instance.showPrompt(GameCanvas.instance.loginAddress, RequestBuilder.getInstance()
                                    .buildLogin(GameState.accountName, GameState.accountPassword), 2, true);
                            break;
                        }
                        UiUtil.setSoftKeys("确定", "退出", null, false);
                        GameState.selectedIndex = 0;
                        GameCanvas.instance.setState(2);
                        StartMenu.instance.reset();
                        break;
                    }
                    UiUtil.setSoftKeys("确定", "退出", null, false);
                    GameState.selectedIndex = 0;
                    GameCanvas.instance.setState(2);
                    StartMenu.instance.reset();
                    break;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            case 1:
                try {
                    message = new String(data, "utf-8");
                    new StringBuffer("readLogin----inStr===").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1: // 昵称不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("昵称不合法", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 1;
                                GameCanvas.instance.setState(4);
                                break;
                            case -4: // 密码长度不正确
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("密码长度不正确", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 2;
                                GameCanvas.instance.setState(4);
                                break;
                            case -7: // 手机号码不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码不合法", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            case -8: // 手机号码已注册
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码已注册", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            case -9: // 手机号码不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码不合法", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            case -10: // 手机号码已存在
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号码已存在", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(4);
                                break;
                            case -11: // 密码不合法
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("密码不合法", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 2;
                                GameCanvas.instance.setState(4);
                                break;
                        }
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
                    GameState.serverAddress = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Code");
                    GameState.password = fields[0];
                    remaining = fields[1];
                    if (RegisterScreen.instance != null) {
                        GameState.accountPassword = RegisterScreen.instance.password;
                        RegisterScreen.instance.release();
                    }
                    HuntSplash.caption = "加载猎场信息...";
                    GameCanvas.instance.setState(5);
                    GameCanvas.instance.showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance().buildMemberInfo(""), 4,
                            true);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 2:
                try {
                    message = new String(data, "utf-8");
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1: // 手机号不能为空
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号不能为空", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameState.selectedIndex = 0;
                                GameCanvas.instance.setState(3);
                                break;
                            case -2: // 密码为空
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("密码为空", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameCanvas.instance.setState(3);
                                break;
                            case -3: // 手机号或密码不正确
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox.show("手机号或密码不正确", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                GameCanvas.instance.setState(3);
                                break;
                        }
                        break;
                    }
                    remaining = message;
                    fields = extractTagged(remaining, "Uid");
                    GameState.userName = fields[0];
                    fields = extractTagged(remaining, "UserName");
                    GameState.serverAddress = fields[0];
                    remaining = fields[1];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Code");
                    GameState.password = fields[0];
                    HuntSplash.caption = "加载猎场信息...";
                    GameCanvas.instance.setState(5);
                    GameCanvas.instance.showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance().buildMemberInfo(""), 4,
                            true);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 3:
                try {
                    message = new String(data, "utf-8");
                    new StringBuffer("readQukEnter----inStr===").append(message).toString();
                    if (message.equals("0")) {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后重试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    GameState.serverAddress = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Code");
                    GameState.password = fields[0];
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Passwd");
                    GameState.accountPassword = fields[0];
                    remaining = fields[1];
                    Bucket.write(5, GameState.accountName);
                    Bucket.write(6, GameState.accountPassword);
                    HuntSplash.caption = "加载猎场信息...";
                    GameCanvas.instance.setState(5);
                    GameCanvas.instance.showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance().buildMemberInfo(""), 4,
                            true);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 4:
                readHuntInfo(data);
                break;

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
                    new StringBuffer("readBugWeapon---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该武器不存在", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("等级不足", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该武器不出售", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您已经拥有该武器", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -6:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该武器不出售", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    GameState.selectedItemId = currentWeaponId;
                    if (GameState.debugMode && GameState.retryCount == 1) {
                        loading = true;
                        GameCanvas.instance
                                .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                        .buildDoTask(1), 37, true);
                        break;
                    }
                    ShopScreen2.getInstance().setWeaponIndex(weaponId);
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .showConfirm("购买成功,是否马上装备此武器", null, "确定", "取消", GameCanvas.confirmHandler, null, 0,
                                        Constants.ALERT_STYLE, 0);
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 11:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    new StringBuffer("readAmmo---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该弹药不出售", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该弹药不出售 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    GameState.selectedHouseId = currentAmmoId;
                    GameState.selectedSubId = leftCount;
                    if (GameState.debugMode && GameState.retryCount == 2) {
                        loading = true;
                        GameCanvas.instance
                                .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                        .buildDoTask(2), 37, true);
                        break;
                    }
                    if (GameState.selectedHouseId != ammoId) {
                        ShopScreen2.getInstance().setAmmoIndex(ammoId);
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .showConfirm("购买成功,是否马上使用该弹药", null, "确定", "取消", GameCanvas.confirmHandler, null, 0,
                                            Constants.ALERT_STYLE, 0);
                        }
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,弹药已经放到您的背包 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    new StringBuffer("readDog---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该守护犬出售", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该守护犬出售 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您已拥有该守护犬", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您没拥有升级所需低一等级的守护犬", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    fields = extractTagged(remaining, "DogId");
                    int dogId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    HuntScreen2.getInstance().myPlayer.dogId = dogId;
                    if (GameState.debugMode && GameState.retryCount == 8) {
                        loading = true;
                        GameCanvas.instance
                                .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                        .buildDoTask(8), 37, true);
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,守护犬已经在守护您的猎场 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    new StringBuffer("readFence---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该围栏不出售 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该围栏不出售 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您已拥有该围栏", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您没拥有升级所需低一等级的围栏", null, "确定", null, null, 5000,
                                                    Constants.ALERT_STYLE);
                                }
                                break;
                            case -6:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("等级不足", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    fields = extractTagged(remaining, "FenceId");
                    int fenceId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    HuntScreen2.getInstance().myPlayer.fenceId = fenceId;
                    if (GameState.debugMode && GameState.retryCount == 6) {
                        loading = true;
                        GameCanvas.instance
                                .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                        .buildDoTask(6), 37, true);
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,围栏已经放置在您的猎场了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    new StringBuffer("readTrap---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该陷阱不出售 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该陷阱不出售 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("金币不足", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您的猎场已有陷阱", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("购买失败,请重试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
                    fields = extractTagged(remaining, "TrapNum");
                    HuntScreen2.getInstance().myPlayer.trapCount = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (GameState.debugMode && GameState.retryCount == 7) {
                        loading = true;
                        GameCanvas.instance
                                .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                        .buildDoTask(7), 37, true);
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox
                                .show("购买成功,已经在您的猎场安置了陷阱", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        break;
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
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
                    new StringBuffer("readForst---inStr === ").append(message).toString();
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
                                                        null, 5000, Constants.ALERT_STYLE);
                                    }
                                    break;
                                case -2:
                                    if (GameCanvas.alertBox != null) {
                                        GameCanvas.alertBox
                                                .show(UiUtil.concat3("您的等级不够,进入", HuntScreen2.getInstance().regionNames[GameState.selectedIndex],
                                                        UiUtil.concat3("需要", Constants.REGION_LEVELS[GameState.selectedIndex], "级")),
                                                        null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                    }
                                    break;
                                case 0:
                                    if (GameCanvas.alertBox != null) {
                                        GameCanvas.alertBox
                                                .show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 18:
                readTease(data);
                break;
            case 19:
                readBagWeapon(data);
                break;
            case 20:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    new StringBuffer("readBagWeapon---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您不能破坏自己猎场陷阱  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您今天不能再破坏陷阱了", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                        }
                        break;
                    }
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
                    HuntScreen2.getInstance().myPlayer.nextExp = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Level");
                    int level = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    boolean isLevelUp = false;
                    if (level - HuntScreen2.getInstance().myPlayer.level > 0) {
                        isLevelUp = true;
                    }
                    HuntScreen2.getInstance().myPlayer.level = level;
                    if (isLevelUp) {
                        LuckyBoxScreen.getInstance().message = "恭喜你升级了";
                        GameState.cursor = 1;
                        GameState.selectedIndex = 0;
                        LuckyBoxScreen.getInstance().showBoxSelect(1);
                        LuckyBoxScreen.getInstance().setReturnScreen(6);
                        GameCanvas.instance.setState(19);
                    } else {
                        String resultText;
                        if (result == 0) {
                            resultText = UiUtil.concatWithInt("好友猎场无陷阱,您消耗了", lostGold, "金币");
                        } else {
                            resultText = UiUtil.concatWithInt("成功破坏好友猎场陷阱,您消耗了", lostGold, "金币");
                        }
                        if (GameCanvas.alertBox != null && resultText != null) {
                            GameCanvas.alertBox.show(resultText, null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        }
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 21:
                this.readBagAmmo(data);
                break;
            case 22:
                this.readWastAmmo(data);
                break;
            case 23:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    new StringBuffer("readBagDefense---inStr === ").append(message).toString();
                    int itemCount = 0;
                    Image[] icons = null;
                    String[] names = null;
                    WeaponShop.instance.categories.removeAllElements();
                    WeaponShop.instance.levels.removeAllElements();
                    fields = extractTagged(remaining, "DogTotal");
                    int dogTotal = Integer.parseInt(fields[0]);
                    remaining = fields[1];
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
                    ItemListControl itemListControl = (ItemListControl) WeaponShop.instance.menu.getContent();
                    itemListControl.receiveBlock(icons, names, null, itemCount, itemCount, 0);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 24:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    new StringBuffer("readUseWeapon---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您没有该武器 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您正在使用该武器 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                        }
                        break;
                    }
                    fields = extractTagged(remaining, "WeaponId");
                    GameState.selectedItemId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (GameState.debugMode && GameState.retryCount == 4) {
                        loading = true;
                        GameCanvas.instance
                                .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                        .buildDoTask(4), 37, true);
                    } else {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .show("武器已经装备好了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        }
                    }
                    if (HuntScreen.instance != null) {
                        HuntScreen.instance.reloadWeaponIcon();
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 25:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    new StringBuffer("readUseAmmo---inStr === ").append(message).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("用户没有该弹药  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (HuntScreen.instance != null) {
                                    HuntScreen.instance.reloadAmmoIcon();
                                }
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您正在使用该弹药 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该弹药已经用完了", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                        }
                        break;
                    }
                    fields = extractTagged(remaining, "AmmunitionId");
                    GameState.selectedHouseId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    fields = extractTagged(remaining, "Num");
                    GameState.selectedSubId = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (GameState.debugMode && GameState.retryCount == 5) {
                        loading = true;
                        GameCanvas.instance
                                .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                        .buildDoTask(5), 37, true);
                    } else {
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .show("弹药已经装备好了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        }
                    }
                    if (HuntScreen.instance != null) {
                        HuntScreen.instance.reloadAmmoIcon();
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 26:
                this.readStorage(data);
                break;
            case 27:
                this.readSell(data);
                break;
            case 28:
                this.readFeed(data);
                break;
            case 29:
                this.readNotices(data);
                break;
            case 30:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    new StringBuffer("readAddFriend----temp==").append(remaining).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -3:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户不存在  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -4:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您不能再随机添加好友了  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -5:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户已经是您的好友了  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -6:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("您不能添加自己为好友  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -7:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("请打开”允许任何人添加我为好友“开关再试 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -8:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户还没开通猎场  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -9:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户还没开通猎场", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case 0:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                        }
                    } else {
                        fields = extractTagged(remaining, "Name");
                        String friendName = fields[0];
                        remaining = fields[1];
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox
                                    .show(UiUtil.concat3("成功添加", friendName, "为您的好友,请您刷新好友列表"), null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        }
                    }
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
                    new StringBuffer("readDelFriend----temp==").append(remaining).toString();
                    if (message.length() < 4) {
                        int errorCode = Integer.parseInt(message);
                        switch (errorCode) {
                            case -1:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("该用户不是您的好友", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                            case -2:
                                if (GameCanvas.alertBox != null) {
                                    GameCanvas.alertBox
                                            .show("删除失败,请重试  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                                }
                                break;
                        }
                        break;
                    }
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("删除成功  ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                    }
                    loading = true;
                    GameCanvas.instance
                            .showPrompt(GameCanvas.instance.userName, RequestBuilder.getInstance()
                                    .buildFriendList(FriendRankScreen.getInstance().rankType, 0, 40), 32, true);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 32:
                parseFriend(data);
                break;
            case 33:
                this.parseProduction(data);
                break;
            case 34:
                this.parseMissAccept(data);
                break;
            case 35:
                try {
                    message = new String(data, "utf-8");
                    remaining = message;
                    new StringBuffer("readMissList----temp==").append(remaining).toString();
                    fields = extractTagged(remaining, "TaskTotal");
                    int taskTotal = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (taskTotal > 0) {
                        fields = extractTagged(remaining, "TaskId");
                        GameState.retryCount = Integer.parseInt(fields[0]);
                        remaining = fields[1];
                    } else {
                        GameState.soundOn = true;
                    }
                    GameCanvas.instance.setState(18);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 36:
                this.parseMissDo(data);
                break;
            case 37:
                this.parseUpPicture(data);
                break;
            case 38:
                this.parseRefactor(data);
                break;
            case 39:
                this.parsePictureResult(data);
                break;
            case 40:
                this.parseInvite(data);
                break;
            case 41:
                this.parseKnowers(data);
                break;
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
                    if (data != null) {
                        Image unscaledAvatarImage = Image.createImage(data, 0, data.length);
                        HuntScreen2.getInstance().avatarImage = UiUtil.tileImage(unscaledAvatarImage, 32, 32);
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
                        HuntScreen2.getInstance().friendPlayer.avatar = UiUtil.tileImage(friendAvatar, 32, 32);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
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

}
