package com.main;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameState;

/**
 * A new quick-entry account, whose ground shows the account-info panel and then the
 * help pages (after the first-login lucky box). Helpers come from OwnGroundTest.
 */
public class QuickEntryGroundTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(true);
    }

    @Test
    public void theGroundShowsTheAccountInfoThenTheHelpPages() {
        waitForState(2);
        key(-5); // 快速进入 (requests 3 and 4)
        waitForState(19);
        OwnGroundTest.openLuckyBox(); // the first-login box, then back to the ground and its next panel
        waitForState(6);
        Object player = ((Map<?, ?>) field(server, "players")).get(Integer.valueOf(GameState.userName));
        OwnGroundTest.shows("账户:" + field(player, "nick"), "密码:" + field(player, "password"), "现在修改", "以后再说");
        keys(-4, -5); // 以后再说
        OwnGroundTest.shows("恭喜你成为一个职业猎人", "下页");
        for (int page = 2; page <= 6; page++) {
            key(-5); // 下页
            assertEquals(page, OwnGroundTest.num(unnamed.HuntScreen2.getInstance(), "pageIndex"));
        }
        OwnGroundTest.shows("接受新手任务", "上页", "确定");
        key(-5); // 确定: on to the tasks
        waitForState(18);
    }
}
