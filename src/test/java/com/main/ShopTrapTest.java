package com.main;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.HuntScreen2;

/**
 * A trap bought in the shop (request 14) by 小猎手 (10002), whose ground has none yet; the
 * seeded 老猎人 of ShopTest already has one.
 */
public class ShopTrapTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(true);
        login("13800000002");
        key(-2);
        key(-2);
        key(-2);
        key(-4);
        key(-5); // the prize form: 以后再说
    }

    @Test
    public void shopPlacesOneTrapAndRefusesASecond() {
        ShopTest.open(1);
        int before = ShopTest.gold();
        key(-4);
        key(-4); // tab 防御
        key(-2);
        key(-5); // 陷阱
        key(-5);
        waitForAlert("确定要购买该陷阱吗");
        ShopTest.confirm("购买成功,已经在您的猎场安置了陷阱");
        assertEquals(1, HuntScreen2.getInstance().myPlayer.trapCount);
        assertEquals(before - 100, ShopTest.gold());
        key(-5);
        key(-5);
        key(-5);
        ShopTest.confirm("您的猎场已有陷阱");
        assertEquals(before - 100, ShopTest.gold());
    }
}
