package com.main;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** Update offer: a newer version on the server makes the version check hand over and exit. */
public class UpdateOfferTest extends GameDriver {

    /** What the emulator was asked to open (MIDlet.platformRequest reaches it as a message). */
    static final List<String> requests = new Vector<String>();

    @BeforeClass
    public static void start() {
        Message.addListener((level, title, text, throwable) -> requests.add(text));
        launch(true);
        server.publishVersion("1.0.1", 1); // the splash waits 2 s before request 0
    }

    @Test
    public void updateOfferOpensTheDownloadAndExits() throws Exception {
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        waitFor("the MIDlet to end", () -> destroyed(destroyed));
        waitFor("the download URL handed to the platform",
                () -> requests.stream().anyMatch(m -> m.endsWith("/download/HuntGame-1.0.1.jad")));
        assertEquals(1, GameCanvas.state);
    }

    static boolean destroyed(Field destroyed) {
        try {
            return destroyed.getBoolean(HuntMIDlet.instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
