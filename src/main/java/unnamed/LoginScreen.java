package unnamed;

import com.main.Constants;
import com.main.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Camera screen for a new avatar (ProfileScreen, 修改头像). The camera's video is shown in a frame
 * on this canvas; 拍照, the fire key, 5 or a tap takes a snapshot, hands it to ProfileScreen in its
 * upload state 2 and returns to the game canvas. 返回 returns without a picture. Both ways clear
 * the busy flag that ProfileScreen set before showing this screen.
 */
public final class LoginScreen extends Canvas implements CommandListener, Runnable {

    /** The largest preview that fits ProfileScreen's state 2 above its upload button. */
    private static final int PREVIEW_WIDTH = 200;
    private static final int PREVIEW_HEIGHT = 160;

    private final GameCanvas canvas;
    final Command snapCommand = new Command("拍照", Command.SCREEN, 1);
    final Command backCommand = new Command("返回", Command.BACK, 1);
    private Player player;
    private VideoControl video;
    /** True while a snapshot is being taken; commands and keys are ignored then. */
    private boolean capturing;
    /** Shown under the frame instead of the hint when the camera fails. */
    private String message;
    private int videoX;
    private int videoY;
    private int videoWidth;
    private int videoHeight;

    public LoginScreen(GameCanvas canvas) {
        this.canvas = canvas;
        addCommand(snapCommand);
        addCommand(backCommand);
        setCommandListener(this);

        // A 4:3 frame centred near the top, e.g. 200x150 at (20, 30) on a 240-wide screen.
        videoWidth = getWidth() - 40;
        videoHeight = videoWidth * 3 / 4;
        videoX = (getWidth() - videoWidth) / 2;
        videoY = 30;

        // Any failure (no camera, no MMAPI, access refused) leaves the screen with its message
        // and only 返回.
        try {
            player = Manager.createPlayer(GameState.videoCaptureUrl);
            player.realize();
            video = (VideoControl) player.getControl("VideoControl");
            video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            video.setDisplayLocation(videoX, videoY);
            video.setDisplaySize(videoWidth, videoHeight);
            video.setVisible(true);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            closePlayer();
            removeCommand(snapCommand);
            message = "无法打开摄像头";
        }
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        g.setColor(0);
        g.fillRect(0, 0, width, getHeight());
        g.setFont(Constants.FONT);
        g.setColor(255, 255, 255);
        g.drawString("修改头像", width / 2, 5, Graphics.TOP | Graphics.HCENTER);
        // The video covers the inside of this frame while the camera runs.
        g.setColor(110, 110, 110);
        g.drawRect(videoX - 1, videoY - 1, videoWidth + 1, videoHeight + 1);
        g.setColor(0, 164, 254);
        g.drawString(message != null ? message : "按确定键拍照", width / 2, videoY + videoHeight + 10, Graphics.TOP | Graphics.HCENTER);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == snapCommand) {
            takeSnapshot();
        } else if (c == backCommand) {
            goBack();
        }
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
            takeSnapshot();
        }
    }

    protected void pointerPressed(int x, int y) {
        takeSnapshot();
    }

    /** The snapshot is taken on its own thread, as a phone may ask the user for permission. */
    private synchronized void takeSnapshot() {
        if (video == null || capturing) {
            return;
        }
        capturing = true;
        new Thread(this).start();
    }

    private synchronized void goBack() {
        if (capturing) {
            return;
        }
        closePlayer();
        GameCanvas.busy = false;
        canvas.showCanvas();
    }

    /**
     * Takes the snapshot in the first encoding of video.snapshot.encodings, e.g. "encoding=png"
     * from "encoding=png encoding=jpeg". ProfileScreen gets the picture as its preview, scaled
     * down to fit, the snapshot bytes to upload, and a 32x32 copy shown as the avatar once the
     * upload succeeds (the size of the pictures downloaded for the ground).
     */
    public void run() {
        try {
            String imageType = null;
            String encodings = System.getProperty("video.snapshot.encodings");
            if (encodings != null) {
                encodings = encodings.trim();
                int space = encodings.indexOf(' ');
                imageType = space < 0 ? encodings : encodings.substring(0, space);
                if (imageType.length() == 0) {
                    imageType = null;
                }
            }
            byte[] data = video.getSnapshot(imageType);
            Image picture = Image.createImage(data, 0, data.length);

            Image preview = picture;
            int width = picture.getWidth();
            int height = picture.getHeight();
            if (width > PREVIEW_WIDTH || height > PREVIEW_HEIGHT) {
                // Keeps the aspect ratio: 640x480 becomes 200x150.
                if (width * PREVIEW_HEIGHT > height * PREVIEW_WIDTH) {
                    height = height * PREVIEW_WIDTH / width;
                    width = PREVIEW_WIDTH;
                } else {
                    width = width * PREVIEW_HEIGHT / height;
                    height = PREVIEW_HEIGHT;
                }
                preview = UiUtil.scaleImage(picture, width, height);
            }

            ProfileScreen profile = ProfileScreen.getInstance();
            profile.setAvatarImage(preview);
            profile.setAvatarBytes(data);
            profile.setHeadImage(UiUtil.scaleImage(picture, 32, 32));
            profile.setState(2);

            synchronized (this) {
                capturing = false;
                closePlayer();
            }
            GameCanvas.busy = false;
            canvas.showCanvas();
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (this) {
                capturing = false;
            }
            message = "拍照失败,请重试";
            repaint();
        }
    }

    private void closePlayer() {
        video = null;
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
