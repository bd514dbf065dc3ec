/*
 * Stand-in for the phone's camera (JSR 135, MMAPI): the player of "capture://video" made by the
 * stand-in Manager. There is no camera here: nothing is shown on the canvas, and each snapshot is
 * a blank light grey picture, 120x120 unless the image type asks for a width and height.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

final class CameraPlayer implements Player {
    static final String LOCATOR = "capture://video";

    private int state = UNREALIZED;
    private final Camera camera = new Camera();

    public void realize() throws MediaException {
        checkNotClosed();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() throws MediaException {
        checkNotClosed();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        checkNotClosed();
        if (state == PREFETCHED || state == STARTED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            MIDletBridge.removeMediaPlayer(this);
        }
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("live capture has no media time to set");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    /**
     * The count is ignored; MMAPI players reject 0 with IllegalArgumentException and throw
     * IllegalStateException while started.
     */
    public void setLoopCount(int count) {
    }

    /**
     * Listeners are dropped, so no STARTED or CLOSED events are delivered, unlike MMAPI players,
     * which send such events to each listener.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        checkRealized();
        return new Control[] { camera };
    }

    public Control getControl(String controlType) {
        checkRealized();
        if ("VideoControl".equals(controlType) || "javax.microedition.media.control.VideoControl".equals(controlType)) {
            return camera;
        }
        return null;
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void checkRealized() {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("player not realized");
        }
    }

    private final class Camera implements VideoControl {
        private boolean displayInitialized;

        public Object initDisplayMode(int mode, Object arg) {
            if (displayInitialized) {
                throw new IllegalStateException("display mode already set");
            }
            // Only direct video on a Canvas is accepted; MMAPI's VideoControl also offers
            // USE_GUI_PRIMITIVE, which this stub rejects with IllegalArgumentException.
            if (mode != USE_DIRECT_VIDEO || !(arg instanceof javax.microedition.lcdui.Canvas)) {
                throw new IllegalArgumentException("only USE_DIRECT_VIDEO on a Canvas");
            }
            displayInitialized = true;
            return null;
        }

        public void setDisplayLocation(int x, int y) {
            checkDisplay();
        }

        public void setDisplaySize(int width, int height) throws MediaException {
            checkDisplay();
            if (width < 1 || height < 1) {
                throw new IllegalArgumentException("bad display size");
            }
        }

        public void setVisible(boolean visible) {
            checkDisplay();
        }

        /** imageType null or "encoding=png", optionally with "&width=..&height=..". */
        public byte[] getSnapshot(String imageType) throws MediaException {
            checkDisplay();
            int width = 120;
            int height = 120;
            if (imageType != null) {
                String encoding = null;
                String[] params = imageType.split("&");
                for (int i = 0; i < params.length; i++) {
                    String[] pair = params[i].split("=", 2);
                    if (pair.length != 2) {
                        throw new MediaException("bad image type " + imageType);
                    }
                    try {
                        if (pair[0].equals("encoding")) {
                            encoding = pair[1];
                        } else if (pair[0].equals("width")) {
                            width = Integer.parseInt(pair[1]);
                        } else if (pair[0].equals("height")) {
                            height = Integer.parseInt(pair[1]);
                        }
                    } catch (NumberFormatException e) {
                        throw new MediaException("bad image type " + imageType);
                    }
                }
                if (!"png".equals(encoding) && !"image/png".equals(encoding)) {
                    throw new MediaException("unsupported image type " + imageType);
                }
                if (width < 1 || height < 1) {
                    throw new MediaException("bad image type " + imageType);
                }
            }
            BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(0xD3D3D3));
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "png", out);
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
            return out.toByteArray();
        }

        private void checkDisplay() {
            checkNotClosed();
            if (!displayInitialized) {
                throw new IllegalStateException("initDisplayMode not called");
            }
        }
    }
}
