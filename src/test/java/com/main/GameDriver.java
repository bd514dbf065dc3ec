package com.main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import stub.GameServer;
import unnamed.AlertBox;
import unnamed.HuntScreen2;
import unnamed.InputController;

/**
 * Runs the stand-in servers and the MIDlet in MicroEmulator's headless mode in this JVM (each
 * test class gets its own JVM), and plays it as a user: keys and taps in, state and alerts out.
 */
public class GameDriver {

    public static GameServer server;

    /** Starts the stand-in servers (unless withServer is false) and the MIDlet. */
    public static void launch(boolean withServer) {
        int port;
        if (withServer) {
            server = GameServer.start(0);
            port = server.getPort();
        } else {
            port = unusedPort();
        }
        String jad = descriptorFor(port);
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad,
                "com.main.HuntMIDlet" });
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return GameCanvas.instance != null;
            }
        });
    }

    private static int unusedPort() {
        try {
            ServerSocket socket = new ServerSocket(0);
            socket.close();
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A copy of the application descriptor whose server settings use the given port. */
    private static String descriptorFor(int port) {
        try {
            String text = new String(Files.readAllBytes(Paths.get("src/main/resources/HuntGame.jad")), "UTF-8");
            Path copy = Files.createTempFile("HuntGame", ".jad");
            Files.write(copy, text.replace(":18080/", ":" + port + "/").getBytes("UTF-8"));
            copy.toFile().deleteOnExit();
            return copy.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Waits up to 15 s for a condition, painting frames as the screen would. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        // A frame first: a screen that was just entered sends its request when first painted.
        frame();
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what + " (state " + GameCanvas.state + ", alert "
                    + alertText() + ")", System.currentTimeMillis() < end);
            frame();
            sleep(50);
        }
        frame();
    }

    public static void waitForState(final int state) {
        waitFor("state " + state, new Condition() {
            public boolean holds() {
                return GameCanvas.state == state && !GameCanvas.busy;
            }
        });
    }

    /** Waits for an alert whose text contains the given text, and for its reply to be handled. */
    public static void waitForAlert(final String text) {
        waitFor("alert " + text, new Condition() {
            public boolean holds() {
                String shown = alertText();
                return shown != null && shown.indexOf(text) >= 0 && !GameCanvas.busy;
            }
        });
    }

    /**
     * Paints one frame of the current scene, as the display would: a frame that fails, because a
     * reply changed the screen while it was painted, is only printed.
     */
    public static synchronized void frame() {
        if (GameCanvas.instance != null) {
            try {
                GameCanvas.instance.paint(Image.createImage(240, 320).getGraphics());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Presses and releases a key once the game is not busy. */
    public static void key(int code) {
        waitFor("not busy", new Condition() {
            public boolean holds() {
                return !GameCanvas.busy;
            }
        });
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
        frame();
    }

    public static void keys(int... codes) {
        for (int code : codes) {
            key(code);
        }
    }

    public static void tap(int x, int y) {
        GameCanvas.instance.pointerPressed(x, y);
        GameCanvas.instance.pointerReleased(x, y);
        frame();
    }

    /** The text of the visible alert, or null. */
    public static String alertText() {
        AlertBox box = GameCanvas.alertBox;
        if (box == null || !box.isVisible()) {
            return null;
        }
        try {
            Field lines = AlertBox.class.getDeclaredField("lines");
            lines.setAccessible(true);
            StringBuffer text = new StringBuffer();
            String[] shown = (String[]) lines.get(box);
            for (int i = 0; i < shown.length; i++) {
                text.append(shown[i]);
            }
            return text.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Left soft key on the ground, down to item n of its menu, select. */
    public static void menu(int item) {
        key(-6);
        for (int i = 0; i < item; i++) {
            key(-2);
        }
        key(-5);
    }

    /** Types into the text box the game made current, presses its OK and waits for the canvas. */
    public static void type(String text) {
        final InputController input = GameCanvas.instance.controller;
        waitFor("the text box", new Condition() {
            public boolean holds() {
                return HuntMIDlet.instance.display.getCurrent() == input.textBox;
            }
        });
        input.textBox.setString(text);
        input.commandAction((Command) field(input, "okCommand"), input.textBox);
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return HuntMIDlet.instance.display.getCurrent() == GameCanvas.instance;
            }
        });
    }

    /** Logs in by the login form (password 123456), then waits for the ground and the own picture. */
    public static void login(String phone) {
        waitForState(2);
        keys(-2, -5); // 登 录
        waitForState(3);
        key(-5);
        type(phone);
        keys(-2, -5);
        type("123456");
        key(-6);
        waitForState(6);
        waitForPicture();
    }

    /**
     * The own picture (request 46, chained to the login's request 4) clears the busy state when it
     * arrives, even while a later request is out; it is awaited so that no test sees that.
     */
    public static void waitForPicture() {
        waitFor("the own picture", new Condition() {
            public boolean holds() {
                return HuntScreen2.getInstance().avatarImage != null;
            }
        });
    }

    /** Request 2 to the stand-in from another phone: the game's session code is no longer valid. */
    public static String loginElsewhere(String phone, String password) {
        return post("/system", "<Hunt Controller=\"System\" Action=\"Login\"><Username>" + phone
                + "</Username><Passwd>" + password + "</Passwd></Hunt>");
    }

    /** A request to the stand-in from another client, as that client would post it; the reply. */
    public static String post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path)
                    .openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return new String(read(c.getInputStream()), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a stream to its end and closes it. */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A field declared by the object's own class, read by reflection whatever its access. */
    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
