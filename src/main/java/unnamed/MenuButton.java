/*
 * Draws a button bar with optional left, right and centre labels, or page arrows when no centre
 * label is set, and reports presses to an ActionListener as key-like codes. The constructor fixes
 * the label box width from the side labels. paint computes the arrow positions that onPressed then
 * hit-tests. onPressed, onDragged and onReleased track pressedTarget so that a label fires only
 * when the release lands on the region last marked as pressed, while arrow taps fire at once on
 * press.
 */
package unnamed;

import com.main.Constants;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Generic menu button bar supporting an optional left label, right label,
 * and a centered label (which replaces the page navigation when set).
 */
public final class MenuButton extends InputListener implements Constants {

	/** Pixel bounds. */
	private int x, y, width, height;
	/** Reserved width used for each label region. */
	private int labelAreaWidth;
	/** Optional left and right labels. */
	private String leftLabel, rightLabel;
	/** Optional center label; if non-null, the page-arrow navigation is
	 * not drawn. */
	private String centerLabel;
	/**
	 * Receives the command code, with 0 as the second argument.
	 */
	private ActionListener listener;
	/**
	 * Fill colour of the bar; also used for the box shading and the arrow images.
	 */
	private int color;
	/** Pressed region: -6 left, -7 right, -5 center, or 0. */
	private int pressedTarget;

	// Page-arrow cache ----------------------------------------------------
	private Image leftArrowImage;
	private Image rightArrowImage;
	/**
	 * Page arrows are drawn only when this is set, pageCount exceeds 1 and there is no centre
	 * label.
	 */
	private boolean showPageArrows;
	/**
	 * Pages count from 1: the left arrow appears only above page 1, the right one only below
	 * pageCount.
	 */
	private int currentPage;
	private int pageCount;
	/** Both set to -1 on construction. */
	private int selectedIndexA, selectedIndexB;
	/**
	 * Used for the label widths in the constructor and for the page-text width in paint.
	 */
	private Font font;

	public MenuButton(int x, int y, int width, int height,
	                  String leftLabel, String rightLabel, String centerLabel,
	                  ActionListener listener, int color, Font font) {
		this.x           = x;
		this.y           = y;
		this.width       = width;
		this.height      = height;
		this.leftLabel   = leftLabel;
		this.rightLabel  = rightLabel;
		this.centerLabel = centerLabel;
		this.listener    = listener;
		this.color       = color;
		this.font        = font;
		this.selectedIndexA = -1;
		this.selectedIndexB = -1;

		// A null label counts as width 0.
		int leftW  = (leftLabel  == null) ? 0 : font.stringWidth(leftLabel);
		int rightW = (rightLabel == null) ? 0 : font.stringWidth(rightLabel);
		// The box width is the wider side label plus 16 pixels of padding, e.g. widths 40 and 28
		// give 56. With no side labels it stays 0, which also makes the centre box zero-wide.
		this.labelAreaWidth = (leftW > rightW) ? leftW : rightW;
		if (this.labelAreaWidth != 0)
			this.labelAreaWidth += 16;
	}

	/**
	 * Only turns the arrow mode on or off; the page values are separate fields.
	 */
	public final void setShowPageArrows(boolean flag) {
		this.showPageArrows = flag;
	}

	public final void paint(Graphics g) {
		// Nothing is drawn unless a side label exists or arrows are enabled; a centre label alone
		// is not enough.
		if (leftLabel == null && rightLabel == null && !showPageArrows) return;
		g.setClip(x, y, width, height);
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setColor(0, 0, 0);

		// left label
		if (leftLabel != null) {
			// A pressed region is drawn sunken, otherwise raised, so press and drag feedback comes
			// from pressedTarget.
			if (pressedTarget == -6)
				RecordStorage.drawSunkenBox(g, x, y, labelAreaWidth, height, color, color, 1);
			else
				RecordStorage.drawRaisedBox(g, x, y, labelAreaWidth, height, color, color, 1);
			g.drawString(leftLabel, x + labelAreaWidth / 2, y + 2, 17);
		}

		// right label
		if (rightLabel != null) {
			if (pressedTarget == -7)
				RecordStorage.drawSunkenBox(g, x + width - labelAreaWidth, y,
				    labelAreaWidth, height, color, color, 1);
			else
				RecordStorage.drawRaisedBox(g, x + width - labelAreaWidth, y,
				    labelAreaWidth, height, color, color, 1);
			// Centres the text in the right box, shifted one pixel left.
			g.drawString(rightLabel, x + width - labelAreaWidth - 1 + labelAreaWidth / 2, y + 2, 17);
		}

		// centre
		if (centerLabel != null) {
			if (pressedTarget == -5)
				RecordStorage.drawSunkenBox(g, x + (width - labelAreaWidth) / 2, y,
				    labelAreaWidth, height, color, color, 1);
			else
				RecordStorage.drawRaisedBox(g, x + (width - labelAreaWidth) / 2, y,
				    labelAreaWidth, height, color, color, 1);
			// The centre box is labelAreaWidth wide and centred on the bar, and the text is
			// centred on the bar's midpoint.
			g.drawString(centerLabel, x + width / 2, y + 2, 17);
		} else if (showPageArrows && pageCount > 1) {
			// Page-arrow navigation around the page text.
			if (leftArrowImage == null) leftArrowImage = RecordStorage
			    .createShapeImage(height - 7, 2, color, color);
			// Arrow images are built once at height-7 pixels and cached; argument 2 gives the left
			// shape and 4 the right.
			if (rightArrowImage == null) rightArrowImage = RecordStorage
			    .createShapeImage(height - 7, 4, color, color);
			// The page text is centred, and each arrow sits 10 pixels outside it.
			int textW = font.stringWidth(pageText);
			int textX = x + (width - textW) / 2;
			// leftArrowX and rightArrowX are stored only here, so arrow hit-testing uses positions
			// from the last paint.
			if (currentPage > 1 && leftArrowImage != null) {
				leftArrowX = textX - 10 - leftArrowImage.getWidth();
				g.drawImage(leftArrowImage, leftArrowX, y + height / 2, 6);   // LEFT|VCENTER
			}
			if (currentPage < pageCount && rightArrowImage != null) {
				rightArrowX = textX + 10 + textW;
				g.drawImage(rightArrowImage, rightArrowX, y + height / 2, 6);
			}
			g.setColor(0);
			g.drawString(pageText, textX, y + 2, 20);
		}
		// Resets the clip to the full 240x320 screen instead of restoring the caller's clip.
		g.setClip(0, 0, 240, 320);
	}

	/** Page text shown in the page-arrow mode. */
	private String pageText;
	/** Hot zones for the page-arrow mode. */
	private int leftArrowX, rightArrowX;

	/**
	 * Clears pressedTarget first, so a press outside every region leaves nothing armed.
	 */
	public final void onPressed(int px, int py) {
		int pageCmd = 0;
		pressedTarget = 0;
		if (showPageArrows && pageCount > 1) {
			// The left arrow's width serves as the hit width for both arrows.
			int arrowW = (leftArrowImage != null) ? leftArrowImage.getWidth() : 0;
			// Each arrow zone is widened by 5 pixels on both sides and only counts when that arrow
			// is shown. For example, leftArrowX 60 with width 8 accepts x 55..73.
			if (px + 5 >= leftArrowX && px <= leftArrowX + arrowW + 5 && currentPage > 1)
				pageCmd = -3;   // previous page
			else if (px + 5 >= rightArrowX && px <= rightArrowX + arrowW + 5 && currentPage < pageCount)
				pageCmd = -4;   // next page
			// A page command (-3 previous, -4 next) fires at once and skips the label checks.
			if (pageCmd != 0) { fireAction(pageCmd); return; }
		}
		// Regions are tested left, right, centre, and the first match wins where they overlap.
		if (leftLabel != null && px >= x && px < x + labelAreaWidth)
			pressedTarget = -6;
		else if (rightLabel != null && px >= x + width - labelAreaWidth && px < x + width)
			pressedTarget = -7;
		else if (centerLabel != null && px >= x + (width - labelAreaWidth) / 2
		    && px < x + (width + labelAreaWidth) / 2)
			pressedTarget = -5;
	}

	/**
	 * Moving off every region resets pressedTarget to 0, so a later release there fires nothing.
	 * Dragging onto another label re-targets it, and releasing on that label fires it.
	 */
	public final void onDragged(int px, int py) {
		if (leftLabel != null && px >= x && px < x + labelAreaWidth)
			pressedTarget = -6;
		else if (rightLabel != null && px >= x + width - labelAreaWidth && px < x + width)
			pressedTarget = -7;
		else if (centerLabel != null && px >= x + (width - labelAreaWidth) / 2
		    && px < x + (width + labelAreaWidth) / 2)
			pressedTarget = -5;
		else
			pressedTarget = 0;
	}

	/**
	 * The release region is classified with the same tests as a press.
	 */
	public final void onReleased(int px, int py) {
		int current = 0;
		int prev    = pressedTarget;
		pressedTarget = 0;
		if (leftLabel != null && px >= x && px < x + labelAreaWidth)
			current = -6;
		else if (rightLabel != null && px >= x + width - labelAreaWidth && px < x + width)
			current = -7;
		else if (centerLabel != null && px >= x + (width - labelAreaWidth) / 2
		    && px < x + (width + labelAreaWidth) / 2)
			current = -5;
		// Fires only when the release region matches the last pressed or dragged region;
		// pressedTarget is already cleared, so the next paint shows the box raised.
		if (current != 0 && current == prev) fireAction(current);
	}

	/**
	 * Always returns true, even when no listener is set.
	 */
	private boolean fireAction(int cmd) {
		if (listener != null) listener.perform(cmd, 0);
		return true;
	}
}
