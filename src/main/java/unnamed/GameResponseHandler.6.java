package unnamed;

import com.main.Constants;
import com.main.GameCanvas;

/**
 * Parses UTF-8 server replies for tokens, recharge, records, invites, the lucky box and activity
 * rewards. A reply under 4 characters is a numeric status code. Anything longer is a run of tagged
 * fields that are read in a fixed order. Exceptions are printed and swallowed, so a bad reply
 * leaves no alert and no state change past the point of failure.
 */
public final class GameResponseHandler implements Constants {

    /**
     * These fields are overwritten by every handler, so two replies must not be parsed at the same
     * time on one instance.
     */
    private String message, remaining;
    private String[] fields = new String[2];
    private boolean loading;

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
                    case 0: { ///////** system is busy,please try again **/////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -1: { ///////** user id invalid **////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户ID不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -2: { ///////** system is busy,please try again **/////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }

                    case -3: { ///////**password type error**/////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("密码类型不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }

                    case -4: { ////////**user not existed **//////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户不存在", null, "确定", null, null, 5000, Constants.ALERT_MODE);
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
                Crypto des = new Crypto();
                // The key is the bytes of the canvas token in the platform default charset.
                byte[] plainBuf = des.decrypt(GameCanvas.instance.token.getBytes(), b64, 0);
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
                switch (Integer.parseInt(message)) {
                    case 0: { ///////** region not supported **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您当前所在的区域不支持短信充值功能", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -1: { ///////** user not existed **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户不存在", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -2: { ///////** phone number invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户手机号码不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -3: { ///////** money invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("金额不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -4: { ///////** not support platform **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("不支持的平台", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                }
            } else { //成功格式 
                fields = extractTagged(remaining, "BlurCode");
                String blurCode = fields[0];
                remaining = fields[1];
                fields = extractTagged(remaining, "SPNo");
                String spNo = fields[0];
                remaining = fields[1];
                // An empty SP number gets the same "region not supported" alert as status code 0.
                if (spNo.equals("") || spNo == null) {
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show("您当前所在的区域不支持短信充值功能", null, "确定", null, null, 5000, Constants.ALERT_MODE);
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
                switch (Integer.parseInt(message)) {
                    case -1: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -2: { ///////** user id invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("用户ID不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -3: { ///////** money invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("金额不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -4: { ///////** card value invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("卡面值不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -5: { ///////** card number invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("卡号格式不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -6: { ///////** card password invalid **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("卡密码格式不正确", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -7: { ///////** platform not supported **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("不支持的平台", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -8: { ///////** card type not supported **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("不支持的充值卡类型", null, "确定", null, null, 5000, Constants.ALERT_MODE);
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
                        GameCanvas.alertBox.show("订单提交成功,您可以在充值记录里查看最新动态", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                    }
                } else { //失败 
                    if (GameCanvas.alertBox != null) {
                        GameCanvas.alertBox.show(message, null, "确定", null, null, 5000, Constants.ALERT_MODE);
                    }
                }
            }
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
            RechargeScreen.getInstance().recordList.show(null, infos, null, count, totalPages, RechargeScreen.getInstance().requestId);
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
            new StringBuffer("readInviteHunt --- temp === ").append(remaining).toString();
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case 1: { ///////** successful **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("发送邀请成功", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -1: { ///////** not invite self **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您不能向自已发送邀请", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -2: { ///////** be invited users have invited **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您已向该好友发送邀请了", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -3: { ///////** invited user already opened the hunting ground **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您邀请的用户已经开通猎场了", null, "确定", null, null, 5000, Constants.ALERT_MODE);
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
            new StringBuffer("readPlayGame --- temp === ").append(remaining).toString();
            if (message.length() < 4) { //失败
                switch (Integer.parseInt(message)) {
                    case 0: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -1: { ///////** the activity was end **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您来晚了,活动结束了", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case -2: { ///////** the activity not begin **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("活动还未开始", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }

                    case -3: { ///////** the activity was end **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("您来晚了,活动结束了", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                }
            } else { //成功
                fields = extractTagged(remaining, "Gold");
                // The player fields are written one by one as they parse. A failure further down
                // leaves the earlier fields updated and the rewards unset.
                GameManager.getInstance().player.gold = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "HGGold");
                String hgGold = fields[0];
                remaining = fields[1];
                // HGGold may arrive with a decimal part, which is cut off. For example, "12.50" is
                // stored as "12".
                if (hgGold.indexOf(".") >= 0) {
                    hgGold = hgGold.substring(0, hgGold.indexOf("."));
                    GameManager.getInstance().player.hgGold = hgGold;
                } else {
                    GameManager.getInstance().player.hgGold = hgGold;
                }
                fields = extractTagged(remaining, "Exp");
                GameManager.getInstance().player.exp = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "ToExp");
                GameManager.getInstance().player.toExp = Integer.parseInt(fields[0]);
                remaining = fields[1];
                fields = extractTagged(remaining, "Level");
                GameManager.getInstance().player.level = Integer.parseInt(fields[0]);
                remaining = fields[1];
                // GroundLevel has to be consumed so the GiftTotal lookup starts after it. A
                // non-numeric value still aborts the parse.
                fields = extractTagged(remaining, "GroundLevel");
                GameManager.getInstance();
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

                BoxReward[] rewards = new BoxReward[giftNum];
                for (int i = 0; i < giftNum; i++) {
                    rewards[i] = new BoxReward();
                    fields = extractTagged(remaining, "Option");
                    rewards[i].index = Integer.parseInt(fields[0]);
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
            new StringBuffer("readActive --- temp === ").append(remaining).toString();
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case -1: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙请稍后", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case 0: { ///////** system is busy **///////
                        if (GameCanvas.alertBox != null) {
                            GameCanvas.alertBox.show("系统繁忙请稍后", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                        }
                        break;
                    }
                    case 1: { //成功
                        // If rewardClaimed is set, the refresh and the alert happen now. Otherwise
                        // pendingRefresh is set so the refresh can be done later.
                        if(GameManager.rewardClaimed){
                            GameState.selectedIndex=0;
                            GameManager.getInstance().refresh();
                            if (GameCanvas.alertBox != null) {
                                GameCanvas.alertBox.show("奖品已经放入您的背包", null, "确定", null, null, 5000, Constants.ALERT_MODE);
                            }
                        }else{
                            GameManager.pendingRefresh=true;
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
