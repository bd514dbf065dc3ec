package unnamed;
import javax.microedition.lcdui.Image;
import com.main.Constants;
import com.main.GameCanvas;

/**
 * Parses the server's UTF-8 text replies, one method per request type, and writes the results into
 * screens and shared game state. Each parser reads its tagged fields strictly in sequence and
 * catches every exception, so a malformed reply stops midway and leaves any writes already made in
 * place.
 */
public final class GameResponseHandler implements Constants {

    private boolean loading;

    private String message;
    private String remaining;

    /**
     * After each extractTagged call, [0] holds the field value and [1] the unread rest of the
     * reply. This field is shared with message and remaining by all parsers, so calls on one
     * instance must not overlap.
     */
    private String[] fields = new String[2];

    // every entry takes at least one character of the remaining response
    private static void checkCount(int count, String rest) {
        // Example: a count of 5 with 3 characters left throws before any array is allocated. A
        // negative count passes this check but then fails at the array allocation with
        // NegativeArraySizeException, which the callers' catch blocks absorb.
        if (count > rest.length()) {
            throw new IllegalArgumentException("count " + count);
        }
    }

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
                        || inInt1 > GameStorage.getState().animalImages.length) {
                    throw new IllegalArgumentException("AnimalId " + inInt1);
                }
                // label shows the animal name with wild plus domesticated count
                texts[i] = UiUtil.concat3(GameTables.animalNames[inInt1 - 1], "(", (inInt2 + inInt3) + ")");
                items[i] = GameStorage.getState().animalImages[inInt1 - 1];
            }

            ItemListControl list = (ItemListControl)GameStorage.getState().listHolder.get();
            // The whole reply forms one block: the count shown and the total are both num.
            list.receiveBlock(items, texts, null, num, num, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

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
                        inTemp = GameManager.instance.headManImage;
                    }
                    else{
                        inTemp = GameManager.instance.headWomanImage;
                    }
                    items[i] = UiUtil.tileImage(inTemp, 20, 20);

                    fields = extractTagged(remaining, "Can_be_hunt");
                    bInt = Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    if (bInt>0) select1[i].checked = true;
                    else select1[i].checked = false;

                    fields = extractTagged(remaining, "Is_reg");
                    selectFlag[i] = (byte) Integer.parseInt(fields[0]);
                    remaining = fields[1];
                    // Only 1 and 0 set visibility. Any other Is_reg value leaves the ListItem's
                    // own default in place.
                    if(selectFlag[i] ==1) select1[i].visible = true;
                    else if(selectFlag[i] ==0) select1[i].visible = false;

                }
            }
            // The friends array is replaced even when the reply is empty.
            FriendRankScreen.instance.friends = select1;
            // The list is rebuilt only when both counts are zero. Count 0 with a nonzero Total
            // still goes through receiveBlock, with empty arrays.
            if (inInt1==0&&num==0) {
                FriendRankScreen.instance.list = new ItemListControl(0, 50, 240, 270, null, null, null, 1, Constants.DEFAULT_STYLE, null, null, null);
               FriendRankScreen.instance.list.setFooterTexts("删除", "返回", "确定", GameCanvas.pointerHandler);
               FriendRankScreen.instance.list.setTotalCount(0, 0);
               FriendRankScreen.instance.list.initialize();
            }
            else {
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
            if ((inInt1 = Integer.parseInt(message)) > 0) {
                GameState.retryCount = inInt1;
                GameState.debugMode = true;

                str=str+"readMissAccept----PublicData.missionClue=="+GameState.retryCount;

                inInt2 = 0;
                // For task codes 4 to 8, when the player already has what the task needs, the
                // do-task request is sent at once. The return at line 201 then skips the
                // acceptance alert and the TaskScreen release.
                switch(GameState.retryCount){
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
                        if (GameManager.getInstance().player.trapCount > 0) {
                            inInt2 = 6;
                        }
                        break;
                    case 7:
                        if (GameManager.getInstance().player.fenceCount > 0) {
                            inInt2 = 7;
                        }
                        break;
                    case 8:
                        if (GameManager.getInstance().player.dogCount > 0) {
                            inInt2 = 8;
                        }
                        break;
                }

                if(inInt2 > 0){
                    str=str+"readMissAccept----missionID=="+inInt2;
                    loading = true;
                    GameCanvas.instance.showPrompt(GameCanvas.instance.userName, HuntXmlBuilder.getInstance().buildDoTask(inInt2),37,true);
                    return;
                }

                if (GameCanvas.alertBox != null) {
                    str = "接受任务成功";
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                }
                TaskScreen.getInstance().release();
                GameCanvas.instance.setState(GameState.frameCount);
                return;
            }

            // Every non-positive code returns to the saved state first, including codes with no
            // case below.
            GameCanvas.instance.setState(GameState.frameCount);
            switch (inInt1) {
                case -3:
                    // retryCount stops growing at 11. Reaching 11 turns soundOn on instead, and
                    // values above 11 only show the alert.
                    if (GameState.retryCount < 11) {
                        GameState.retryCount++;
                        GameState.debugMode = false;
                    }
                    else if (GameState.retryCount == 11) {
                        GameState.soundOn = true;
                        GameState.debugMode = false;
                    }

                    if (GameCanvas.alertBox != null) {
                        str = "该任务已完成 ";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
                case -2:
                    GameState.debugMode = true;

                    if (GameCanvas.alertBox != null) {
                        str = "该任务已接受 ";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
                case -1:
                    if (GameCanvas.alertBox != null) {
                        str = "该任务不存在";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
                case 0:
                    if (GameCanvas.alertBox != null) {
                        str = "系统繁忙,请稍后再试";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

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
            if (inInt1 - GameManager.getInstance().player.level > 0) {
                needShowLuckyBox = true;
            }
            GameManager.getInstance().player.level = inInt1;


            fields = extractTagged(remaining, "Gold");
            inInt1 = Integer.parseInt(fields[0]);
            GameManager.getInstance().player.gold = inInt1;
            remaining = fields[1];

            fields = extractTagged(remaining, "HGGold");
            inTemp2 = fields[0];
            remaining = fields[1];
            // Keeps only the part before the first '.', so "12.50" becomes "12" and a value with
            // no '.' is stored unchanged.
            if(inTemp2.indexOf(".")>=0) GameManager.getInstance().player.hgGold = inTemp2.substring(0, inTemp2
                    .indexOf("."));
            else  GameManager.getInstance().player.hgGold = inTemp2;


            fields = extractTagged(remaining, "Exp");
            inInt1 = Integer.parseInt(fields[0]);
            GameManager.getInstance().player.exp = inInt1;
            remaining = fields[1];

            fields = extractTagged(remaining, "ToExp");
            inInt1 = Integer.parseInt(fields[0]);
            GameManager.getInstance().player.toExp = inInt1;
            remaining = fields[1];

            fields = extractTagged(remaining, "TaskId");
            inInt2 = Integer.parseInt(fields[0]);
            remaining = fields[1];

            fields = extractTagged(remaining, "Result");
            inInt3 = Integer.parseInt(fields[0]);
            remaining = fields[1];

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
                                GameState.frameCount = GameCanvas.state;
                            }
                            break;
                        case 3:
                        case 9:
                        case 10:
                            // Tasks 3, 9 and 10 always return to state 16. Task ids not listed
                            // leave frameCount unchanged.
                            GameState.frameCount = 16;
                            break;
                    }

                    GameState.debugMode = false;
                    TaskScreen.getInstance().activate(1);
                    // On a level-up, the lucky-box screen (state 19) is shown first and returns to
                    // 18 afterwards. Without a level-up, state 18 is entered directly.
                    if (needShowLuckyBox) {
                        //升级
                        LuckyBoxScreen.getInstance().message= "恭喜你升级了";
                        GameState.cursor = 1;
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
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
                case -1:
                    //该任务不存在
                    if (GameCanvas.alertBox != null) {
                        str = "该任务不存在";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
                case -2:
                    GameState.debugMode = false;
                    if (GameCanvas.alertBox != null) {
                       str = "该任务未接受";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
                case -3:
                    if (GameState.retryCount < 11) {
                        GameState.retryCount++;
                        GameState.debugMode = false;
                    }
                    else if (GameState.retryCount == 11) {
                        GameState.soundOn = true;
                        GameState.debugMode = false;
                    }
                    if (GameCanvas.alertBox != null) {
                        str = "该任务已完成,请接受下一任务";
                        GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                    }
                    break;
            }

            loading = false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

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
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                }
                break;
            case -1:
                if (GameCanvas.alertBox != null) {
                    str = "头像上传失败,请重试";
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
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
                // While networkReady is set, a success only clears that flag and flips netChecked.
                // str stays null, so no alert is shown and the profile values are not copied.
                if (GameState.networkReady) {
                    GameState.networkReady = false;
                    GameState.netChecked = !GameState.netChecked;
                }
                else {
                    str = "修改资料成功  ";

                    GameState.serverAddress = ProfileScreen.instance.nickname;
                    GameManager.getInstance().player.nickname = GameState.serverAddress;
                    GameState.accountName = ProfileScreen.instance.phone;
                    GameState.accountPassword = ProfileScreen.instance.password;
                    // Where the credentials are stored depends on login state: slots 5 and 6 when
                    // logged in, otherwise slots 2 and 3.
                    if (GameState.loggedIn) {
                        Bucket.put(5, GameState.accountName);
                        Bucket.put(6, GameState.accountPassword);
                    }
                    else {
                        Bucket.put(2, GameState.accountName);
                        Bucket.put(3, GameState.accountPassword);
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
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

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
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                            }
                            break;
                        case -1:
                            if (GameCanvas.alertBox != null) {
                                str = "该用户不存在";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                            }
                            break;
                        case 2:
                            if (GameCanvas.alertBox != null) {
                                str = "添加好友成功,请刷新您的好友列表";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                            }
                            break;
                        case -2:
                            if (GameCanvas.alertBox != null) {
                                str = "电话号码不能为空";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                            }
                            break;
                        case -3:                    
                            if (GameCanvas.alertBox != null) {
                                str = "该用户已经是您的好友";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                            }
                            break;
                        case -4:
                            if (GameCanvas.alertBox != null) {
                                str = "您不能邀请自己";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                            }
                            break;
                        case 4:
                            if (GameCanvas.alertBox != null) {
                                str = "添加好友成功,请刷新您的好友列表";
                                GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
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
                    GameCanvas.alertBox.show(str, null, "确定", null, null, 5000, Constants.DEFAULT_STYLE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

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

}
