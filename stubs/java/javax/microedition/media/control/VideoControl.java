/*
 * Stand-in for the phone's camera (JSR 135, MMAPI): only the VideoControl members the game calls.
 * The control of the capture player made by the stand-in Manager (javax.microedition.media.Manager
 * in stubs/java, see CameraPlayer).
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
