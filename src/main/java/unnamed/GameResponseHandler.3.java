package unnamed;

import com.main.Constants;
import com.main.GameController;

/**
 * Parsing state lives in instance fields shared by every handler, so responses are parsed one at a
 * time. Each handler resets message and remaining on entry before reading tags.
 */
public final class GameResponseHandler implements Constants {
    private boolean loading;
    private String message;
    private String remaining;
    private String[] fields = new String[2];

    // ==================== 自己猎场狩猎 ====================
    private void onMyHuntResponse(byte[] data) {
        try {
            // The charset is named as a string, so an UnsupportedEncodingException is also caught
            // by the handler's catch.
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readMyToHunt---inStr === ").append(message).toString();
            // A reply shorter than 4 characters is taken as a bare status code, such as "-3" with
            // length 2. A short non-numeric reply makes parseInt throw, and the catch below only
            // prints it. Unlisted codes return silently without touching any screen.
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case -3:
                        if (GameController.alertBox != null) GameController.alertBox.show("此猎物在驯养中,不能狩猎 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -2:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -1:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case 0:
                        if (GameController.alertBox != null) GameController.alertBox.show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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

            // Only the own-hunt path resets baitType. The friend path sets it from DogId instead.
            HuntScreen.getInstance().baitType = 0;
            HuntScreen.getInstance().setPreys(animalIds, animalStatuses);
            GameState.selectedIndex = 0;
            GameState.frameCount = 16;

            // 满足条件时发送任务请求
            if (GameState.debugMode && GameState.retryCount == 3) {
                loading = true;
                GameController controller = GameController.instance;
                String userid = GameController.instance.userName;
                HuntXmlBuilder.getInstance();
                String msg = HuntXmlBuilder.buildDoTask(3);
                controller.showPrompt(userid, msg, 37, true);
                return;
            }
            GameController.instance.setState(16);
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        }
    }

    // ==================== 好友猎场狩猎 ====================
    private void onFirstHuntResponse(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readFirToHunt---inStr === ").append(message).toString();
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case -6:
                        if (GameController.alertBox != null) GameController.alertBox.show("您的等级不足以翻越好友家的围栏", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -5:
                        if (GameController.alertBox != null) GameController.alertBox.show("好友猎场猎物不多了,您不能再狩猎了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -4:
                        if (GameController.alertBox != null) GameController.alertBox.show("此猎物在驯养中,不能狩猎", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -3:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -2:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -1:
                        if (GameController.alertBox != null) GameController.alertBox.show("不能在自己猎场偷猎 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case 0:
                        if (GameController.alertBox != null) GameController.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    default:
                        return;
                }
            }

            // 解析好友ID和损失的金币
            fields = extractTagged(remaining, "Fuid");
            HuntScreen.getInstance().regionId = Integer.parseInt(fields[0]);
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
            // Only the first DogId is read, whatever DogTotal says. With no dogs, baitType is left
            // as it was.
            if (dogTotal > 0) {
                fields = extractTagged(remaining, "DogId");
                HuntScreen.getInstance().baitType = Integer.parseInt(fields[0]);
                remaining = fields[1];
            }

            // 解析猎物列表
            fields = extractTagged(remaining, "AnimalTotal");
            int index1 = Integer.parseInt(fields[0]);
            remaining = fields[1];
            int[] animalIds = null;
            int[] animalStatuses = null;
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
            GameState.frameCount = 16;

            // 满足条件时发送任务请求
            if (GameState.debugMode && GameState.retryCount == 10) {
                new StringBuffer("loading  ==== ").append(loading).toString();
                loading = true;
                GameController controller = GameController.instance;
                String userid = GameController.instance.userName;
                HuntXmlBuilder.getInstance();
                String msg = HuntXmlBuilder.buildDoTask(10);
                controller.showPrompt(userid, msg, 37, true);
                return;
            }
            GameController.instance.setState(16);
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        }
    }

    // ==================== 狩猎结束 ====================
    private void onHuntOverResponse(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readHuntOver---inStr === ").append(message).toString();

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
                            if (GameController.alertBox != null) GameController.alertBox.show("有人下手比你快,猎物被抢走了", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                            break;
                    }
                }
            }

            // ForestId 为 0 时解析圈养区域状态
            new StringBuffer("HuntAnimalView.getView().ForestId == ").append(HuntScreen.getInstance().levelIndex).toString();
            // The area block is read only when levelIndex is 0. For any other value, the areas
            // held by both players stay unchanged.
            if (HuntScreen.getInstance().levelIndex == 0) {
                fields = extractTagged(remaining, "AreaLimit");
                Integer.parseInt(fields[0]); // parsed but not used
                remaining = fields[1];
                fields = extractTagged(remaining, "AreaTotal");
                int totalCaged = Integer.parseInt(fields[0]);
                remaining = fields[1];
                AnimalArea[] freshCages = new AnimalArea[totalCaged];
                int[] animalIds = new int[totalCaged];
                for (int i = 0; i < totalCaged; i++) {
                    freshCages[i] = new AnimalArea();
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
                    // Harvest values other than 0 or 1 leave active at whatever a new AnimalArea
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
                    HuntScreen2.getInstance().myPlayer.areaCount = freshCages.length;
                    HuntScreen2.getInstance().myPlayer.areas = freshCages;
                } else {
                    HuntScreen2.getInstance().friendPlayer.lastUpdateTime = System.currentTimeMillis();
                    HuntScreen2.getInstance();
                    HuntScreen2.getInstance().friendPlayer.areaCount = freshCages.length;
                    HuntScreen2.getInstance().friendPlayer.areas = freshCages;
                }
            }

            // 显示狩猎结果
            HuntScreen.getInstance().showResultScreen(3);
            HuntScreen.getInstance().setRewards(dropIds, dropCounts, hasDrop);

            // 升级则显示升级信息
            if (isLevelUp) {
                LuckyBoxScreen.getInstance().message = "恭喜你升级了";
                GameState.cursor = 1;
                GameState.selectedIndex = 0;
                LuckyBoxScreen.getInstance().showBoxSelect(1);
                LuckyBoxScreen.getInstance().setReturnScreen(16);
                GameController.instance.setState(19);
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex2.printStackTrace();
        }
    }

    // ==================== 帮助好友驯养 ====================
    private void onHelpResponse(byte[] data) {
        try {
            message = new String(data, "utf-8");
            remaining = message;
            new StringBuffer("readHelp---inStr === ").append(message).toString();
            if (message.length() < 4) {
                switch (Integer.parseInt(message)) {
                    case -7:
                        if (GameController.alertBox != null) GameController.alertBox.show("您今天不能再帮助好友驯养猎物了", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -6:
                        // Codes -5 and -4 show the same text, and so do -3 and -2.
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物已被帮助过一次,能再帮助了", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -5:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物不处于驯养期,不能帮助", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -4:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物不处于驯养期,不能帮助", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -3:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -2:
                        if (GameController.alertBox != null) GameController.alertBox.show("猎物跑了   ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case -1:
                        if (GameController.alertBox != null) GameController.alertBox.show("不能帮助自己 ", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
                        return;
                    case 0:
                        if (GameController.alertBox != null) GameController.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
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
            if (level - HuntScreen2.getInstance().myPlayer.level > 0) {
                isLevelUp = true;
            }
            HuntScreen2.getInstance().myPlayer.level = level;

            // 解析好友的圈养区域状态
            fields = extractTagged(remaining, "AreaTotal");
            int totalCages = Integer.parseInt(fields[0]);
            remaining = fields[1];
            AnimalArea[] freshCages = new AnimalArea[totalCages];
            int[] animalIds = new int[totalCages];
            for (int i = 0; i < totalCages; i++) {
                freshCages[i] = new AnimalArea();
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
            HuntScreen2.getInstance().friendPlayer.areas = freshCages;

            // 升级则显示升级信息，否则提示帮助成功
            if (isLevelUp) {
                LuckyBoxScreen.getInstance().message = "恭喜你升级了";
                GameState.cursor = 1;
                GameState.selectedIndex = 0;
                LuckyBoxScreen.getInstance().showBoxSelect(1);
                LuckyBoxScreen.getInstance().setReturnScreen(6);
                GameController.instance.setState(19);
            } else if (GameController.alertBox != null) {
                GameController.alertBox.show("成功帮助好友驯养猎物,驯养时间减少两小时", null, "确定", null, null, 5000, Constants.ALERT_STYLE);
            }
        } catch (Exception e) {
        }
    }
}
