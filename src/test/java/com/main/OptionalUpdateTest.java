package com.main;

import org.junit.Test;

/** Optional update: a newer version offered with Auto 0 lets the start go on. */
public class OptionalUpdateTest extends GameDriver {

    @Test
    public void optionalUpdateGoesOnToTheLoginMenu() {
        launch(true);
        server.publishVersion("1.0.1", 0); // the splash waits 2 s before request 0
        waitForState(2);
    }
}
