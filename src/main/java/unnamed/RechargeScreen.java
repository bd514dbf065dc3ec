/*
 * Runs the recharge center scene as a small state machine. The int state chooses which page paint
 * draws and how keyPressed reacts. From the top menu it moves to an SMS fee notice, the card type
 * list, the amount list, serial and password entry, a confirmation page, or the record list. Touch
 * handlers never act directly: pointerPressed stores a row in GameState.selectedIndex and a key
 * code in GameState.pendingAction, and pointerReleased replays that code through keyPressed unless
 * the touch became a drag. Both order paths send a token request built from the user name and the
 * canvas token. Given a session key, submitOrder uses smsMode, the chosen amount and the card
 * fields to build the order.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import com.main.HuntMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Recharge center (SMS recharge, prepaid card recharge and recharge records).
 * 充值中心
 */
public final class RechargeScreen extends GameScene implements Constants {

    /** State: 0=menu, 1=sms notice, 2=card type, 3=recharge records, 4=card note, 5=card input, 6=card confirm, 7=card amount selection */
    private int state;

    /** Recharge record list shown in state 3. */
    public ItemListControl recordList;

    /** Top-level menu labels. */
    private String[] menuItems = {"短信充值", "充值卡充值", "充值记录"};
    /** Card type labels. */
    private String[] cardTypes = {"移动充值卡", "联通充值卡", "电信充值卡", "充值说明"};
    /** Selected card type (0=mobile, 1=unicom, 2=telecom). */
    private int cardType = 0;
    /** Selected amount index */
    private int amountIndex = 0;
    /** face value string & pay amount */
    private String faceValue;

    /**
     * Amount in yuan, sent as CardPar and PayMoney for a card order. It is set together with
     * faceValue from the parallel arrays when an amount is confirmed in state 7.
     */
    private int payAmount;
    /**
     * Labels for mobile cards, index-aligned with mobileAmounts. The chosen row indexes both
     * arrays, so the two must keep the same length and order.
     */
    private String[] mobileAmountLabels = {"10元(100哈果币)", "20元(210哈果币)", "30元(320哈果币)", "50元(550哈果币)", "100元(1200哈果币)"};
    /**
     * Labels shared by the unicom and telecom card types (cardType 1 and 2), index-aligned with
     * unicomAmounts.
     */
    private String[] unicomAmountLabels = {"20元(210哈果币)", "30元(320哈果币)", "50元(550哈果币)", "100元(1200哈果币)"};

    /**
     * Yuan values matching the label arrays by index; for example, mobile row 3 gives 50.
     */
    private int[] mobileAmounts = {10, 20, 30, 50, 100};
    private int[] unicomAmounts = {20, 30, 50, 100};

    /** list row height */
    private int rowHeight = 28;
    /**
     * Width of each amount button; the touch test in pointerPressed hard-codes the same span as x
     * between 35 and 205.
     */
    private int buttonWidth = 170;
    /**
     * Y of the first amount row. It is recomputed on every drawCardAmounts call from the wrapped
     * tip height and read by pointerPressed, so a touch is tested against the last painted layout.
     */
    private int listTop = 0;

    /** card serial & password. */
    public String cardSerial = null;
    public String cardPassword = null;

    /** Reset when entering a sub-screen. */
    private int selectionReset = 0;

    /** true when the pending order is an SMS recharge, false for a card recharge. */
    private boolean smsMode;

    /**
     * Single shared scene. It is nulled when leaving from the menu, so the next getInstance builds
     * a fresh object with its label arrays restored.
     */
    public static RechargeScreen instance = null;

    /**
     * Creates the scene lazily and, on every call, installs the confirm/cancel soft-key dialog
     * that the menu page paints.
     */
    public static RechargeScreen getInstance() {
        if (instance == null) {
            instance = new RechargeScreen();
        }
        UiUtil.showDialog("确定", "取消", null, false);
        return instance;
    }

    /**
     * Draws the page for the current state, then paints any visible alert box on top, so the
     * blank-field messages from state 5 cover the page. Each case that paints UiUtil.dialog does
     * so after its own content.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
        case 0:
            UiUtil.drawTopBar(graphics, "充值中心");

            graphics.setColor(255, 237, 183);
            // Band behind the balance line, 24 px tall, starting just below the top bar.
            graphics.fillRect(0, 27, 240, 24);
            graphics.setColor(191, 119, 70);
            graphics.drawString(UiUtil.concat3("您的哈果币余额:", HuntScreen2.getInstance().myPlayer.hgGold, null), 120, 29, 17);
            graphics.setColor(0, 0, 0);
            // Wraps the intro to 200 px; lines are placed 22 px apart starting at y 55.
            String[] introLines = UiUtil.wrapText(FONT, "您可以通过如下方式进行充值,一元人民币可以兑换十个哈果币.", 200);
            for (int i = 0; i < introLines.length; i++) {
                graphics.drawString(introLines[i], 10, 55 + i * 22, 20);
            }

            // Every button is outlined first, then the selected one is filled and its label
            // redrawn in white. Buttons sit 35 px apart from y 130, so row 2 spans y 200 to 228.
            for (int i = 0; i < menuItems.length; i++) {
                graphics.setColor(0, 164, 254);
                graphics.drawRoundRect(35, 130 + i * 35, 170, 28, 5, 5);
                graphics.drawString(menuItems[i], 120, 135 + i * 35, 17);
            }
            graphics.setColor(0, 164, 254);
            graphics.fillRoundRect(35, 130 + GameState.selectedIndex * 35, 170, 28, 5, 5);
            graphics.setColor(255, 255, 255);
            graphics.drawString(menuItems[GameState.selectedIndex], 120, 135 + GameState.selectedIndex * 35, 17);
            if (UiUtil.dialog != null) {
                UiUtil.dialog.paint(graphics);
            }
            break;

            case 1:
                String smsText;
                // The text switches once the SMS was sent, so the same page doubles as the
                // confirmation screen. Cancel clears SmsStatus.smsSent again.
                if (SmsStatus.smsSent) {
                    smsText = "短信已发送,您的收件箱将收到一条确认短信,只有回复了之后才扣费,完成充值";
                } else {
                    smsText = "本条短信资费提示:\n您将选择使用由星河网络提供的哈果猎场业务,信息费2元/条,继续点播开始享受服务,取消点击则不扣费.\n客服电话:0000-00000000";
                }

                UiUtil.drawTopBar(graphics, "短信充值");
                String[] smsLines = UiUtil.wrapText(FONT, smsText, 200);
                graphics.setColor(0, 0, 0);
                for (int i = 0; i < smsLines.length; i++) {
                    graphics.drawString(smsLines[i], 10, 30 + i * 22, 20);
                }
                if (UiUtil.dialog != null) {
                    UiUtil.dialog.paint(graphics);
                }
                break;

        case 2:
            UiUtil.drawTopBar(graphics, "神州付充值");

            graphics.setColor(0, 0, 0);
            graphics.drawString("请选择充值卡类型:", 120, 29, 17);

            String[] cardTipLines = UiUtil.wrapText(FONT, "提示:目前我们支持移动充值卡,联通充值卡和电信充值卡", 200);
            graphics.setColor(191, 119, 70);
            for (int i = 0; i < cardTipLines.length; i++)
                graphics.drawString(cardTipLines[i], 10, 55 + i * 22, 20);

            // Same button layout as the menu but with four rows; the fourth row opens the card
            // notes page.
            for (int i = 0; i < cardTypes.length; i++) {
                graphics.setColor(0, 164, 254);
                graphics.drawRoundRect(35, 130 + i * 35, 170, 28, 5, 5);
                graphics.drawString(cardTypes[i], 120, 135 + i * 35, 17);
            }
            graphics.setColor(0, 164, 254);
            graphics.fillRoundRect(35, 130 + GameState.selectedIndex * 35, 170, 28, 5, 5);
            graphics.setColor(255, 255, 255);

            graphics.drawString(cardTypes[GameState.selectedIndex], 120, 135 + GameState.selectedIndex * 35, 17);
            if (UiUtil.dialog != null) {
                UiUtil.dialog.paint(graphics);
            }
            break;

        case 3:
            UiUtil.drawTopBar(graphics, "充值记录");

            graphics.setColor(255, 237, 183);
            graphics.fillRect(0, 27, 240, 24);
            graphics.setColor(191, 119, 70);
            graphics.drawString("仅保留近一个月的记录", 120, 29, 17);

            // Nothing is drawn below the band until the menu has created the list.
            if (recordList != null)
                recordList.drawControl(graphics);
            break;

        case 4:

            UiUtil.drawTopBar(graphics, "充值说明");
            String[] noteLines = UiUtil.wrapText(FONT, "1.支持10元.20元.30元.50元.100元面值的移动充值卡.\n2.支持20元.30元.50元.100元面值的联通充值卡和电信充值卡.\n3.卡内金额将一次全额扣除,请选择与您充值卡面额相同的消费金额.否则会导致充值失败.\n4.神州付客服电话:\n010-82356315", 200);

            graphics.setColor(0, 0, 0);
            for (int i = 0; i < noteLines.length; i++)
                graphics.drawString(noteLines[i], 10, 30 + i * 22, 20);
            if (UiUtil.dialog != null) {
                UiUtil.dialog.paint(graphics);
            }
            break;

        case 5:
            // The title uses the card type picked in state 2, which stays set through the amount,
            // input and confirm pages.
            UiUtil.drawTopBar(graphics, cardTypes[cardType]);

            graphics.setColor(0, 0, 0);
            graphics.drawString("请输入充值卡信息:", 120, 29, 17);
            graphics.drawString("充值卡序列号:", 20, 60, 20);
            graphics.drawString("充值卡密码:", 20, 120, 20);

            // Field 0 is the serial box and field 1 the password box. The one named by
            // selectedIndex is filled and shows white text; the other is only outlined and shows
            // black text.
            if (GameState.selectedIndex == 0) {
                graphics.setColor(0, 164, 254);
                graphics.fillRect(10, 85, 220, 25);
                graphics.setColor(255, 255, 255);
            } else {
                graphics.setColor(0, 164, 254);
                graphics.drawRect(10, 85, 220, 25);
                graphics.setColor(0, 0, 0);
            }
            // Each text field stays null until text has been entered, and the box is then drawn
            // empty.
            if (cardSerial != null)
                graphics.drawString(cardSerial, 12, 87, 20);

            if (GameState.selectedIndex != 0) {
                graphics.setColor(0, 164, 254);
                graphics.fillRect(10, 145, 220, 25);
                graphics.setColor(255, 255, 255);
            } else {
                graphics.setColor(0, 164, 254);
                graphics.drawRect(10, 145, 220, 25);
                graphics.setColor(0, 0, 0);
            }
            if (cardPassword != null)
                graphics.drawString(cardPassword, 12, 147, 20);

            if (UiUtil.dialog != null) {
                UiUtil.dialog.paint(graphics);
            }
            break;

        case 6:
            UiUtil.drawTopBar(graphics, cardTypes[cardType]);

            graphics.setColor(0, 0, 0);
            graphics.drawString("请确认您的充值信息:", 120, 28, 17);

            // Shows the label chosen in state 7, which includes both the yuan value and the coin
            // amount.
            graphics.drawString("卡类型:" + cardTypes[cardType], 10, 60, 20);
            graphics.drawString("面值:" + faceValue, 10, 82, 20);
            graphics.drawString("序列号:", 10, 104, 20);
            graphics.drawString(cardSerial, 10, 126, 20);
            graphics.drawString("密 码:", 10, 148, 20);
            graphics.drawString(cardPassword, 10, 170, 20);

            graphics.setColor(191, 119, 70);
            String[] confirmTipLines = UiUtil.wrapText(FONT, "提示:若您选择的充值卡金额与您的充值卡面值不符,将导致充值失败,充值卡也可能失效", 200);
            for (int i = 0; i < confirmTipLines.length; i++)
                graphics.drawString(confirmTipLines[i], 10, 196 + i * 22, 20);

            if (UiUtil.dialog != null) {
                UiUtil.dialog.paint(graphics);
            }
            break;

        case 7:
            drawCardAmounts(graphics);
            break;
        }
        // 显示提示框
        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible())
            GameCanvas.alertBox.paint(graphics);
    }

    /**
     * Draws the amount page and computes listTop from the number of wrapped tip lines. With 3
     * lines, listTop is 50 + 66 + 5 = 121, so row i starts at 121 + 28i. Buttons are
     * GameState.fontSize tall rather than the full row pitch.
     */
    private void drawCardAmounts(Graphics graphics) {
        UiUtil.drawTopBar(graphics, cardTypes[cardType]);

        graphics.setColor(0, 0, 0);
        graphics.drawString("请选择充值卡金额:", 120, 25, 17);

        String[] tipLines = UiUtil.wrapText(FONT, "提示:若您选择的充值卡金额与您的充值卡面值不符,将导致充值失败,充值卡也可能失效.", 200);
        graphics.setColor(191, 119, 70);
        for (int i = 0; i < tipLines.length; i++)
            graphics.drawString(tipLines[i], 10, 50 + i * 22, 20);

        listTop = 50 + 22 * tipLines.length + 5;
        // Telecom cards reuse the unicom arrays, so both types show four amounts starting at 20
        // yuan.
        switch (cardType) {
        case 0: //  移动充值卡
            for (int i = 0; i < mobileAmountLabels.length; i++) {
                graphics.setColor(0, 164, 254);
                graphics.drawRoundRect(35, listTop + rowHeight * i, buttonWidth, GameState.fontSize, 5, 5);
                graphics.drawString(mobileAmountLabels[i], 120, listTop + 1 + rowHeight * i, 17);
            }
            graphics.setColor(0, 164, 254);
            graphics.fillRoundRect(35, listTop + rowHeight * GameState.selectedIndex, buttonWidth, GameState.fontSize, 5, 5);
            graphics.setColor(255, 255, 255);
            graphics.drawString(mobileAmountLabels[GameState.selectedIndex], 120, listTop + 1 + rowHeight * GameState.selectedIndex, 17);
            break;

        case 1: // 联通充值卡
        case 2: // 电信充值卡
            for (int i = 0; i < unicomAmountLabels.length; i++) {
                graphics.setColor(0, 164, 254);
                graphics.drawRoundRect(35, listTop + rowHeight * i, buttonWidth, GameState.fontSize, 5, 5);
                graphics.drawString(unicomAmountLabels[i], 120, listTop + 1 + rowHeight * i, 17);
            }
            graphics.setColor(0, 164, 254);
            graphics.fillRoundRect(35, listTop + rowHeight * GameState.selectedIndex, buttonWidth, GameState.fontSize, 5, 5);
            graphics.setColor(255, 255, 255);
            graphics.drawString(unicomAmountLabels[GameState.selectedIndex], 120, listTop + 1 + rowHeight * GameState.selectedIndex, 17);
            break;
        }
        if (UiUtil.dialog != null) {
            UiUtil.dialog.paint(graphics);
        }
    }

    /**
     * Handles key codes per state: -7 goes back or cancels, -6 and -5 confirm, and -1 and -2 move
     * the selection. Touch input also reaches this method through pointerReleased, and key
     * releases through handleKeyReleased.
     */
    public final void keyPressed(int i) {
        switch (state) {
        case 0: // menu
            switch (i) {
            case -7: // right soft key = back
                // Leaves the recharge center. It resets the selection, switches the canvas to
                // state 6, and drops the label arrays and the singleton. paint dereferences those
                // arrays, so this object must not be drawn again afterward.
                GameState.selectedIndex = 0;
                GameCanvas.instance.setState(6);
                menuItems = null;
                cardTypes = null;
                mobileAmountLabels = null;
                unicomAmountLabels = null;
                RechargeScreen.instance = null;
                System.gc();
                break;

            case -6: // left soft key = confirm
            case -5: // select
                // The selection is reset to 0 after this switch, so each sub-page opens on its
                // first row.
                switch (GameState.selectedIndex) {
                case 0: // SMS recharge
                    state = 1;
                    selectionReset = 0;
                    UiUtil.showDialog("确定", "取消", null, false);
                    break;

                case 1: // card recharge
                    state = 2;
                    selectionReset = 0;
                    UiUtil.showDialog("确定", "取消", null, false);
                    break;

                case 2: // recharge records
                    state = 3;
                    // The list sits at y 50, under the one-month notice band, and is 270 px tall.
                    // initialize is called only after the footer texts and the loader are set.
                    recordList = new ItemListControl(0, 50, 240, 270, null, null, null, 1, FONT, null, null,
                            null);
                    recordList.setFooterTexts(null, "返回", null, GameCanvas.softKeyHandler);
                    recordList.setLoader(GameCanvas.commandHandler);
                    recordList.initialize();
                    break;
                }
                GameState.selectedIndex = 0;
                break;

            case -1: // up
                if (GameState.selectedIndex > 0)
                    GameState.selectedIndex--;
                break;
            case -2: // down
                // The menu has three rows, so index 2 is the last.
                if (GameState.selectedIndex < 2)
                    GameState.selectedIndex++;
                break;
            }

            break;

        case 1: // SMS recharge notice
            switch (i) {
            case -7: // cancel
                SmsStatus.smsSent = false;
                UiUtil.showDialog("确定", "取消", null, false);
                state = 0;
                GameState.selectedIndex = 0;
                break;

            case -6:
            case -5:
                smsMode = true;
                // The first confirm sends the token request. Once SmsStatus.smsSent is true,
                // confirm just returns to the menu.
                if (!SmsStatus.smsSent) {

                    StringBuffer buffer;
                    (buffer = new StringBuffer()).append("PlatForm=");
                    buffer.append(3);
                    buffer.append("@Uid=");
                    buffer.append(GameState.userName);
                    buffer.append("@Mode=CHARGE@ChargeKey=");
                    buffer.append(GameCanvas.instance.token);

                    String chargeData = Base64Util.encode(Base64Util.encode(buffer.toString()));

                    // busy is raised before sending. Request code 42 is the same one the card
                    // confirm page uses, and smsMode tells the two orders apart later.
                    GameCanvas.busy = true;
                    GameCanvas.instance.sendRequest(GameCanvas.instance.phone, HuntXmlBuilder.getInstance().buildGetToken("CHARGE", chargeData), 42, false);

                } else {
                    state = 0;
                    GameState.selectedIndex = 0;
                }
                break;
            }

            break;

        case 2: // card type
            switch (i) {
            case -7: // back
                state = 0;
                GameState.selectedIndex = 0;
                break;

            case -6:
            case -5:
                switch (GameState.selectedIndex) {
                case 0: // mobile card
                case 1: // unicom card
                case 2: // telecom card
                    // Marks the pending order as a card order, so submitOrder takes the card
                    // branch.
                    smsMode = false;
                    cardType = GameState.selectedIndex;
                    state = 7;
                    break;

                case 3: // note
                    state = 4;
                    UiUtil.showDialog(null, "返回", null, false);
                    break;
                }
                GameState.selectedIndex = 0;
                break;

            case -1: // up
                if (GameState.selectedIndex > 0)
                    GameState.selectedIndex--;
                break;
            case -2: // down
                // The bound is menuItems.length (3), which lets the index reach 3, the notes row
                // among the four card type rows.
                if (GameState.selectedIndex < menuItems.length)
                    GameState.selectedIndex++;
                break;
            }

            break;

        // Any key drops the list and returns to the menu. By touch, this happens only through the
        // bottom soft-key strip, because row presses in this state do not set pointerHeld.
        case 3: // recharge records
            recordList = null;
            state = 0;
            break;

        // Both soft keys return to the card type list and restore the confirm/cancel dialog, which
        // the notes page had replaced with a single back button.
        case 4: // card notes
            switch (i) {
            case -7: // back
            case -6:
                state = 2;
                GameState.selectedIndex = 0;
                UiUtil.showDialog("确定", "取消", null, false);
                break;
            }

            break;

        case 5: // card info input
            switch (i) {

            case -7: // cancel
                // Cancel discards both entries and goes back to the amount list, which reopens on
                // its first row.
                cardSerial = null;
                cardPassword = null;
                state = 7;
                GameState.selectedIndex = 0;
                break;

            case -6: // confirm
                // Both fields must be non-empty before the confirm page is shown. Otherwise an
                // alert is shown and the method returns with state still 5.
                if (cardSerial == null || cardSerial.equals("")) {
                    // "serial can not be blank!"
                    GameCanvas.alertBox.show("卡序列号不能为空", null, "确定", null, null, 5000, FONT);
                    return;
                }
                if (cardPassword == null || cardPassword.equals("")) {
                    // "card password can not be blank!"
                    GameCanvas.alertBox.show("卡密码不能为空", null, "确定", null, null, 5000, FONT);
                    return;
                }

                state = 6;
                break;

            // Both rows make the same controller call and show its text box in place of the
            // canvas.
            case -5: // input
                if (GameState.selectedIndex == 0) {
                    GameCanvas.instance.controller.open("", 22, 0);
                    HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                } else if (GameState.selectedIndex == 1) {
                    GameCanvas.instance.controller.open("", 22, 0);
                    HuntMIDlet.instance.display.setCurrent(GameCanvas.instance.controller.textBox);
                }
                break;

            // Only two fields exist, so up and down jump straight to index 0 or 1.
            case -1: // up
                GameState.selectedIndex = 0;
                break;

            case -2: // down
                GameState.selectedIndex = 1;
                break;
            }
            break;

        case 6: // card information confirm
            switch (i) {
            case -6: // confirm
            case -5:
                // Sends the same token request as the SMS path, but clears smsMode so that
                // submitOrder builds a card order.
                smsMode = false;
                StringBuffer buffer;
                (buffer = new StringBuffer()).append("PlatForm=");
                buffer.append(3);
                buffer.append("@Uid=");
                buffer.append(GameState.userName);
                buffer.append("@Mode=CHARGE@ChargeKey=");
                buffer.append(GameCanvas.instance.token);

                String chargeData = Base64Util.encode(Base64Util.encode(buffer.toString()));

                GameCanvas.busy = true;
                GameCanvas.instance.sendRequest(GameCanvas.instance.phone, HuntXmlBuilder.getInstance().buildGetToken("CHARGE", chargeData), 42, false);

                break;

            case -7: // back
                // Back keeps the typed serial and password so they can be edited.
                state = 5;
                break;
            }
            break;

        case 7: // card amounts
            switch (i) {
            case -7: // back
                state = 2;
                GameState.selectedIndex = 0;
                break;

            case -6: // confirm
            case -5:
                // Maps the row to a label and a yuan value. For example, mobile row 3 gives
                // faceValue '50元(550哈果币)' and payAmount 50, and unicom or telecom row 0 gives 20.
                amountIndex = GameState.selectedIndex;
                if (cardType == 0) {
                    faceValue = mobileAmountLabels[amountIndex];
                    payAmount = mobileAmounts[amountIndex];
                } else if (cardType == 1 || cardType == 2) {
                    faceValue = unicomAmountLabels[amountIndex];
                    payAmount = unicomAmounts[amountIndex];
                }
                state = 5;
                GameState.selectedIndex = 0;
                break;

            case -1: // up
                if (GameState.selectedIndex > 0)
                    GameState.selectedIndex--;
                break;

            case -2: { // down
                // The last index depends on the card type: 4 for mobile, 3 for unicom and telecom.
                int maxIndex = 0;
                switch (cardType) {
                case 0:
                    maxIndex = mobileAmountLabels.length - 1;
                    break;
                case 1:
                case 2:
                    maxIndex = unicomAmountLabels.length - 1;
                    break;
                }
                if (GameState.selectedIndex < maxIndex)
                    GameState.selectedIndex++;
                break;
            }
            }
            break;
        }

    }

    /**
     * Recharge order submission. 充值订单提交
     */
    public final void submitOrder(String sessionKey) {
        // submit order
        if (smsMode) {
            // SMS order: a fixed PayMoney of 2, plus the channel code, the canvas token and the
            // given session key.
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("PlatForm=");
            buffer.append(3);
            buffer.append("@Uid=");
            buffer.append(GameState.userName);
            buffer.append("@Mobile=");
            buffer.append("@PayMoney=");
            buffer.append(2);
            buffer.append("@ChannelCode=");
            buffer.append(GameState.channelCode);
            buffer.append("@ChargeKey=");
            buffer.append(GameCanvas.instance.token);
            buffer.append("@SessionKey=");
            buffer.append(sessionKey);

            // Encoded twice like the token request, then sent with request code 43.
            String chargeData = Base64Util.encode(Base64Util.encode(buffer.toString()));

            GameCanvas.busy = true;
            GameCanvas.instance.sendRequest(GameCanvas.instance.phone, HuntXmlBuilder.getInstance().buildSmsCharge(
                    2, chargeData), 43, false);
            return;
        } else {
            // Builds CardPar=<yuan>@CardId=<serial>@CardPasswd=<password>; for example, a 50-yuan
            // card starts with 'CardPar=50@CardId=' followed by the serial.
            String cardData = UiUtil.concat4(UiUtil.concatWithInt("CardPar=", payAmount, "@CardId="),
                    UiUtil.concat4(cardSerial, "@CardPasswd=", cardPassword, null), null, null);
            // The canvas token bytes serve as the key. The ciphered bytes are then Base64 encoded
            // once into cardInfo.
            byte[] keyBytes = GameCanvas.instance.token.getBytes();
            byte[] dataBytes = cardData.getBytes();
            // card data is encrypted with the charge key
            byte[] encrypted = (new ByteCipher()).process(keyBytes, dataBytes, 1);
            String cardInfo = new String(Base64Util.encode(encrypted));

            // The outer payload carries the card type as 0, 1 or 2, the encrypted card info and
            // the yuan amount, and is encoded twice like the others.
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("PlatForm=");
            buffer.append(3);
            buffer.append("@Uid=");
            buffer.append(GameState.userName);
            buffer.append("@CardType=");
            buffer.append(cardType);
            buffer.append("@CardInfo=");
            buffer.append(cardInfo);
            buffer.append("@PayMoney=");
            buffer.append(payAmount);
            buffer.append("@Customer=");
            buffer.append("@ChargeKey=");
            buffer.append(GameCanvas.instance.token);
            buffer.append("@SessionKey=");
            buffer.append(sessionKey);

            String chargeData = Base64Util.encode(Base64Util.encode(buffer.toString()));
            // The card type, cardInfo and amount also go into the XML as separate arguments,
            // alongside the encoded payload, with request code 44.
            GameCanvas.instance.sendRequest(GameCanvas.instance.phone, HuntXmlBuilder.getInstance().buildSzfCharge(
                    cardType, cardInfo, payAmount, chargeData), 44, false);
        }
    }

    /**
     * Maps a touch to a selection and a pending key code without acting; the action happens on
     * release. The press y is stored in GameState.scrollY as the drag origin.
     */
    public final void pointerPressed(int x, int y) {
        GameState.scrollY = y;
        int i;
        switch (state) {
        case 0:// menu items
            if (x > 35 && x < 205) {
                for (i = 0; i < menuItems.length; i++) {
                    // Row i accepts y strictly between 130 + 35i and 158 + 35i. So y 170 selects
                    // row 1 (165 to 193), while y 160 falls in the gap and selects nothing.
                    if (y > 130 + i * 35 && y < 130 + i * 35 + 28) {
                        GameState.selectedIndex = i;
                        GameState.pendingAction = -5;
                        GameCanvas.pointerHeld = true;
                    }
                }
            }
            break;
        case 1:// 短信充值提示

            break;
        case 2:// card type
            // menu items
            if (x > 35 && x < 205) {
                for (i = 0; i < cardTypes.length; i++) {
                    if (y > 130 + i * 35 && y < 130 + i * 35 + 28) {
                        GameState.selectedIndex = i;
                        GameState.pendingAction = -5;
                        GameCanvas.pointerHeld = true;
                    }
                }
            }
            break;
        case 3:// recharge record list
            if (recordList != null) {
                recordList.onPressed(x, y);
            }
            break;
        case 4:
            break;
        case 5: // card input + serial / password
            // The serial box spans y 85 to 110 and the password box y 145 to 170. Any press inside
            // the x range queues -5, which opens the text box for the selected field.
            if (x > 10 && x < 230) {
                if (y > 85 && y < 85 + 25) {
                    GameState.selectedIndex = 0;
                } else if (y > 145 && y < 145 + 25) {
                    GameState.selectedIndex = 1;
                }
                GameState.pendingAction = -5;
                GameCanvas.pointerHeld = true;
            }

            break;
        case 6:
            break;
        case 7:// card amount list
            // The row count follows cardType, matching what drawCardAmounts painted.
            int count = 0;
            switch (cardType) {
            case 0:
                count = mobileAmountLabels.length;
                break;
            case 1:
            case 2:
                count = unicomAmountLabels.length;
                break;
            }
            if (x > 35 && x < 205) {
                for (i = 0; i < count; i++) {
                    // Uses listTop from the last paint. A row is hit only within its fontSize-tall
                    // button, not across the full 28 px row pitch.
                    if (y > listTop + rowHeight * i && y < listTop + GameState.fontSize + rowHeight * i) {
                        GameState.selectedIndex = i;
                        GameState.pendingAction = -5;
                        GameCanvas.pointerHeld = true;
                    }
                }
            }
            break;
        }

        // The strip from y 295 down acts as soft keys in every state: the left 40 px queue -6, and
        // x from 200 queues -7. This runs after the state switch, so it overrides any row hit made
        // there.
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

    /**
     * Replays the queued key only if the press did not become a drag, then clears the drag origin
     * and flag for the next touch.
     */
    public final void pointerReleased(int x, int y) {
        if (GameCanvas.pointerHeld && GameState.needRedraw == false)
            keyPressed(GameState.pendingAction);

        if (state == 3 && recordList != null) {
            recordList.onReleased(x, y);
        }

        GameState.scrollY = 0;
        GameState.needRedraw = false;
    }

    public final void pointerDragged(int x, int y) {

        // Moves of under 10 px from the press point still count as a tap. For example, a press at
        // y 100 dragged to 108 is ignored, while dragging to 112 sets needRedraw and cancels the
        // tap action on release.
        if (y - GameState.scrollY < 10 && GameState.scrollY - y < 10) {
            return;
        }
        GameState.needRedraw = true;
        if (state == 3 && recordList != null) {
            recordList.onDragged(x, y);
        }
    }

    /**
     * No per-frame logic; the scene changes only on input.
     */
    public final void update() {

    }

    /**
     * Key releases run the same handler as presses.
     */
    public final void handleKeyReleased(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * Last id passed to requestQuery.
     */
    public int requestId;

    /**
     * Requests the order log. The payload uses a QueryKey taken from the canvas email field
     * instead of the token, and keyCode and mode go into the XML as given, with request code 45.
     */
    public final void requestQuery(int keyCode, int mode, int requestId) {
        this.requestId = requestId;
        StringBuffer orderLogKey;
        (orderLogKey = new StringBuffer()).append("PlatForm=");
        orderLogKey.append(3);
        orderLogKey.append("@Uid=");
        orderLogKey.append(GameState.userName);
        orderLogKey.append("@QueryKey=");
        orderLogKey.append(GameCanvas.instance.email);

        String queryData;
        queryData = Base64Util.encode(Base64Util.encode(orderLogKey.toString()));
        GameCanvas.busy = true;
        GameCanvas.instance.sendRequest(GameCanvas.instance.phone, HuntXmlBuilder.getInstance().buildOrderLog(queryData, keyCode, mode), 45, false);
    }

}
