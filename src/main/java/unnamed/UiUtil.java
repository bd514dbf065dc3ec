/*
 * Holds the shared screen helpers for a fixed 240x320 layout: the cached top bar, the bottom
 * dialog button, soft-key labels, clipped and scaled image drawing, a menu list and text wrapping.
 * Images come through loadImage, which returns null instead of throwing, so callers must allow for
 * a missing image. wrapText splits text into lines that other screens draw one per row. The
 * remaining helpers read descriptor properties, turn a byte array into a String in place, and join
 * strings and ints while skipping null parts.
 */
package unnamed;

import java.util.Vector;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.HuntMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtil implements Constants {

    public static MenuButton dialog = null;
    /**
     * One font line plus 6 pixels; showDialog uses it as the height of its bottom bar.
     */
    private static int barHeight = Constants.FONT.getHeight() + 6;
    private static int dialogColor = 0xa0ff;
    /**
     * A single loader shared by every loadImage call for paths that do not end in "png".
     */
    private static ImageLoader imageLoader = new ImageLoader();

    /**
     * Loads the bar image only on the first call and caches it in GameState, so later calls only
     * draw it. The title is drawn in black, centred at x 120, the middle of the 240-pixel screen.
     */
    public static void drawTopBar(Graphics g, String title) {
        if (GameState.topBarImage == null) {
            GameState.topBarImage = loadImage("/res/upBar.dat");
        }
        // Re-stored on every call so other screens can read the bar height from GameState.
        GameState.topBarHeight = GameState.topBarImage.getHeight();
        g.drawImage(GameState.topBarImage, 0, 0, 20);
        g.setColor(0, 0, 0);
        g.drawString(title, 120, 2, 17);
    }

    /**
     * Replaces the shared dialog with a new 240-wide button bar at the bottom edge; for a font
     * height of 16, barHeight is 22, so it spans y 298 to 320. The title argument is not passed to
     * the button.
     */
    public static void showDialog(String leftLabel, String rightLabel, String title, boolean multiPage) {
        int btnHeight = barHeight;
        MenuButton dlg = new MenuButton(0, 320 - btnHeight, 240, btnHeight,
                leftLabel, rightLabel, null,
                GameCanvas.actionHandler, dialogColor, Constants.FONT);
        dialog = dlg;
        dlg.setShowPageArrows(multiPage);
    }

    /**
     * Names ending in "png" load directly as image resources, and all others go through
     * imageLoader. Any exception is printed with the path and swallowed, so the result is null on
     * failure.
     */
    public static Image loadImage(String path) {
        Image img = null;
        try {
            if (path.endsWith("png")) {
                img = Image.createImage(path);
            } else {
                img = imageLoader.loadImage(path);
            }
        } catch (Exception e) {
            String msg = new StringBuffer("ImgDecode->LoadImagePngExcep------:")
                    .append(path).append(";").append(e.toString()).toString();
            System.out.println(msg);
        }
        return img;
    }

    /**
     * Either label may be null and is then skipped. The labels sit at x 8 and x 198 on the y 300
     * line.
     */
    public static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) {
        if (leftLabel != null) {
            g.drawString(leftLabel, 8, 300, 20);
        }
        if (rightLabel != null) {
            g.drawString(rightLabel, 198, 300, 20);
        }
    }

    /**
     * Shows the width-wide strip of img that starts at x offset sourceX, drawn at (x, y).
     * Afterwards the clip is reset to the full 240x320 screen, not to the caller's previous clip.
     */
    public static void drawClippedImage(Graphics g, int x, int y, int width, int height, int sourceX, int colIndex, Image img) {
        g.setClip(x, y, width, height);
        g.drawImage(img, x - sourceX, y, 20);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Nearest-neighbour scaling in two passes through offscreen images, first across the columns
     * and then down the rows. The source itself is returned when its size already matches.
     */
    public static Image scaleImage(Image src, int targetWidth, int targetHeight) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (srcWidth == targetWidth && srcHeight == targetHeight) {
            return src;
        }
        Image tmpVertical = Image.createImage(targetWidth, srcHeight);
        Graphics g = tmpVertical.getGraphics();
        for (int x = 0; x < targetWidth; x++) {
            g.setClip(x, 0, 1, srcHeight);
            // Each one-pixel clip column x shows source column srcWidth*x/targetWidth. For 100
            // wide scaled to 50, column 10 shows source column 20, because src is drawn at 10 - 20
            // = -10.
            int offset = (srcWidth * x) / targetWidth;
            g.drawImage(src, x - offset, 0, 20);
        }
        Image scaled = Image.createImage(targetWidth, targetHeight);
        g = scaled.getGraphics();
        // The same step runs down the rows of the column-scaled image, so width and height scale
        // separately.
        for (int y = 0; y < targetHeight; y++) {
            g.setClip(0, y, targetWidth, 1);
            int offset = (srcHeight * y) / targetHeight;
            g.drawImage(tmpVertical, 0, y - offset, 20);
        }
        return scaled;
    }

    /**
     * Rows are 22 pixels and stacked upward from y 297, so 3 items start at 297 - 66 = 231. Each
     * row tiles bg four times at 24 pixels, giving the same 96-pixel width as the highlight.
     * Nothing is drawn when bg is null. The x and y parameters are not used.
     */
    public static void drawMenuList(Graphics g, int x, int y, String[] items, int selectedIndex, Image bg) {
        int rowHeight = 22;
        int count = items.length;
        int startY = 297 - rowHeight * count;
        if (bg == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            for (int col = 0; col < 4; col++) {
                g.drawImage(bg, 0 + col * 24, startY + i * 22, 20);
            }
            if (i == selectedIndex) {
                g.setColor(147, 212, 255);
                g.fillRect(0, startY + i * 22, 96, 22);
            }
            g.setColor(0, 0, 0);
            g.drawString(items[i], 2, startY + i * 22 + 3, 20);
        }
    }

    /**
     * Splits trimmed text into lines at '&' (38), at newline (10), or when a line grows wider than
     * maxWidth. It returns null for null or blank text. For "ab&cd" the result is ["ab", "cd"],
     * because the '&' is dropped and the next line starts after it.
     */
    public static String[] wrapText(Font font, String text, int maxWidth) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.equals("")) {
            return null;
        }
        Vector vec = new Vector();
        int lineStart = 0;
        int lineEnd = 0;
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            // The width test measures the line before ch is added, so a line only closes once it
            // is already wider than maxWidth.
            if (ch != 38 && ch != 10 && font.stringWidth(text.substring(lineStart, lineEnd)) <= maxWidth) {
                lineEnd++;
            } else if (ch == 10 || ch == 38) {
                vec.addElement(text.substring(lineStart, lineEnd));
                if (i < text.length()) {
                    lineStart = i + 1;
                    lineEnd = i + 1;
                }
            } else {
                vec.addElement(text.substring(lineStart, lineEnd));
                if (i < text.length()) {
                    lineStart = i;
                    lineEnd = i;
                    // Stepping i back makes the loop look at the same character again as the first
                    // one of the new line.
                    i--;
                }
            }
            i++;
        }
        // With no break found, the whole text is one line; otherwise the pending tail becomes the
        // last line.
        if (vec.size() == 0) {
            vec.addElement(text);
        } else {
            vec.addElement(text.substring(lineStart, lineEnd));
        }
        String[] result = new String[vec.size()];
        vec.copyInto(result);
        return result;
    }

    /**
     * Reads a setting of the application descriptor by its key; an absent one reads as "".
     */
    public static String loadString(String key) {
        String value = HuntMIDlet.instance.getAppProperty(key);
        return value == null ? "" : value;
    }

    /**
     * Changes the caller's array in place and needs at least one byte, since data[0] is read
     * unconditionally. The first byte has its two nibbles swapped. Each later byte is XORed with
     * the byte before it after that byte was already changed, so the change carries along the
     * array.
     */
    public static String decodeString(byte[] data) {
        int len = data.length;
        data[0] = (byte) ((data[0] << 4 & 0xf0) | (data[0] >> 4 & 0xf));
        for (int i = 1; i < len; i++) {
            data[i] = (byte) ((data[i] & 0xff) ^ (data[i - 1] & 0xff));
        }
        return new String(data, 0, len);
    }

    /**
     * A null prefix or suffix is left out, so (null, 5, "px") gives "5px".
     */
    public static String concatWithInt(String prefix, int value, String suffix) {
        StringBuffer sb = new StringBuffer();
        if (prefix != null) {
            sb.append(prefix);
        }
        sb.append(value);
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    public static String concatIntStringInt(int prefix, String mid, int suffix) {
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append(mid);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Only a and c are checked for null; b is always appended, and StringBuffer writes a null b as
     * "null".
     */
    public static String concat3(String a, String b, String c) {
        StringBuffer sb = new StringBuffer();
        if (a != null) {
            sb.append(a);
        }
        sb.append(b);
        if (c != null) {
            sb.append(c);
        }
        return sb.toString();
    }

    public static String concat4(String a, String b, String c, String d) {
        StringBuffer sb = new StringBuffer();
        if (a != null) {
            sb.append(a);
        }
        if (b != null) {
            sb.append(b);
        }
        if (c != null) {
            sb.append(c);
        }
        if (d != null) {
            sb.append(d);
        }
        return sb.toString();
    }
}
