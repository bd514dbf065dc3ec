package com.main;

import org.junit.BeforeClass;
import org.junit.Test;

/** With no server answering, the version check ends in the network error alert. */
public class NetworkErrorTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(false);
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        waitForAlert("网络连接失败");
    }
}
