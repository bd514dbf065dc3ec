/*
 * Draws a row of tabs across the top of a rectangle and shows the list of the selected tab below
 * it. Keys, taps and drags are routed to that list. Layout is computed once in layoutTabs(), from
 * the font and label widths, when the object is built. paint() reads that layout and sets up each
 * list the first time its tab is shown. tabFocus records whether input goes to the tab row or to
 * the list. Key -2 or a tap in the content moves focus down. Key -1 the list does not consume, or
 * a tap on the tab row, moves it back up. Every input handler does nothing while the current list
 * reports busy.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.main.Constants;

/*
 * 标签菜单
 */
public final class TabMenu implements Constants {
	private int tabY;
	private int tabHeight;
	private int y;
	private int x;
	private int width;
	private int height;
	private int headerHeight;
	private int firstX;
	private int highlightColor;
	private int bgColor;
	private int tabWidth;
	private int gap;
	private int count;
	private String[] labels;
	private int selected;
	private InputListener[] items;
	private boolean tabFocus;
	private boolean[] itemShown;
	private Font font;
	
	/**
	 * The tab width is the widest label plus 4. Equal gaps split the leftover space, capped at 20
	 * px, and any surplus widens the tabs. Example: with 2 labels measuring 40, width 240 gives
	 * gap (240 − 80) / 3 = 53. That is capped to 20, so tabWidth = (240 − 60) / 2 = 90 and firstX
	 * = 20.
	 */
	private void layoutTabs() {
		this.tabWidth = 0;
		for (int i = 0; i < count; i++) {
			int labelWidth;
			if ((labelWidth = font.stringWidth(labels[i]) + 4) > tabWidth) {
				this.tabWidth = labelWidth;
			}
		}
		int tabsWidth = tabWidth * count;
		gap = (width - tabsWidth) / (count + 1);
		if (gap >= 20) {
			gap = 20;
			tabWidth = (width - gap * (count + 1)) / count;
		}
		firstX = x + gap;
		tabY = y + 1;
		tabHeight = font.getHeight() + 2;
		// The header is the tab row plus three rows: one gap row and the two accent lines that
		// paint() draws at its bottom.
		headerHeight = tabHeight + 2 + 1;
		itemShown = new boolean[count];
		for (int i = 0; i < itemShown.length; ++i) {
			itemShown[i] = false;
		}
		// Tabs start with focus, so the first list draws without its cursor until focus moves
		// down.
		tabFocus = true;
	}
	
	public TabMenu(int x, int y, int width, int height, String[] labels, InputListener[] items, int count,
			Font font, int accent) {
		this.x = 0;
		this.y = y;
		this.width = 240;
		this.height = height;
		this.labels = labels;
		this.items = items;
		this.count = count;
		this.font = font;
		this.selected = 0;
		this.highlightColor = 41215;
		// The background is a lightened form of the accent colour, filled behind the tab row.
		this.bgColor = RecordStorage.lightenColor(41215, 17, 20);
		layoutTabs();
	}
	
	// paint方法
	public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(bgColor);
        g.fillRect(x, y, width, headerHeight);
        // Labels sit 2 px below the tab top, centred on each tab by anchor 17 (HCENTER | TOP).
        int labelY = tabY + 1 + 1;
        for (int i = 0; i < count; ++i) {
            int tabX = firstX + (this.tabWidth + gap) * i;
            if (selected == i) {
            	drawTabShape(g, tabX, tabY, this.tabWidth, tabHeight, highlightColor);
                g.setColor(255, 255, 255);
            } else {
            	drawTabOutline(g, tabX, tabY, this.tabWidth, tabHeight, highlightColor);
                g.setColor(0, 153, 255);
            }
            g.drawString(labels[i], tabX + this.tabWidth / 2, labelY, 17);
        }
        g.setColor(highlightColor);
        g.drawLine(x, y + headerHeight - 2, x + width - 1, y + headerHeight - 2);
        g.drawLine(x, y + headerHeight - 1, x + width - 1, y + headerHeight - 1);
        ItemListControl list;
        if (items != null && (list = (ItemListControl) items[selected]) != null) {
            // Each list is set up once, on the first paint after its tab is selected, with the
            // accent colour and a forced redraw. Tabs never visited are never initialized.
            if (!itemShown[selected]) {
            	itemShown[selected] = true;
            	list.setAccentColor(highlightColor);
            	list.setDirty(true);
            	list.initialize();
            	
            }
            // The list hides its cursor whenever the tab row holds focus.
            list.setCursorHidden(tabFocus);
            list.drawControl(g);
        }
        // The clip is reset to the full screen because the list may leave a narrower clip set.
        g.setClip(0, 0, 240, 320);
    }
	
	public final void setItems(InputListener[] items) {
		this.items = items;
	}
	
	// 选中的标签：填充并带高光和阴影边
	private void drawTabShape(Graphics g, int x, int y, int width, int height, int accent) {
        g.setColor(accent);
        g.fillRect(x + 1, y + 1, width - 2, height - 1);
        g.setColor(16777215);
        g.drawLine(x + 2, y, x + width - 3, y);
        g.drawLine(x, y + 2, x, y + height - 1);
        g.drawLine(x + 1, y + 1, x + 1, y + 1);
        // Shifting right by 1 or 2 and masking keeps each RGB channel separate. This gives half-
        // and quarter-brightness shades of the accent for the two right-edge shadow lines.
        g.setColor((accent >> 1 & 0x7F7F7F));
        g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 1);
        g.setColor((accent >> 2 & 0x3F3F3F));
        g.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 1);
    }
	
	// 未选中的标签：只画边框
	private void drawTabOutline(Graphics g, int x, int y, int width, int height, int accent) {
        g.setColor(accent);
        g.drawLine(x + 2, y, x + width - 3, y);
        g.drawLine(x + 1, y + 1, x + 1, y + 1);
        g.drawLine(x + width - 2, y + 1, x + width - 2, y + 1);
        g.drawLine(x, y + 2, x, y + height - 1);
        g.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 1);
    }
	
	public final InputListener getSelectedItem() {
        if (items != null && selected >= 0 && selected < count) {
            return items[selected];
        }
        return null;
    }
	
	public final int getSelectedIndex() {
        return selected;
    }
	
	public final void setSelectedIndex(int selected) {
        // Out-of-range indexes are ignored, so the current selection is kept.
        if (selected < 0 || selected > count - 1) {
            return;
        }
        this.selected = selected;
    }
	
	public final int getContentTop() {
        return y + headerHeight;
    }
	
	public final int getContentHeight() {
		return height - headerHeight;
    }
	
	public final void handleKey(int keyState) {
        ItemListControl list;
        // A missing or busy list blocks tab switching as well as list input.
        if (items == null || (list = (ItemListControl) items[selected]) == null || list.isBusy()) {
            return;
        }
        // While the tabs hold focus, -4 and -3 cycle the selection with wraparound at both ends.
        // -2 moves focus into the list only if it has entries. The soft keys -6 and -7 skip this
        // branch and always reach the list.
        if (tabFocus && keyState != -6 && keyState != -7) {
            switch (keyState) {
                case -4: {
                    if (selected < count - 1) {
                        ++selected;
                    } else {
                        selected = 0;
                    }
                    break;
                }
                case -3: {
                    if (selected > 0) {
                        --selected;
                    } else {
                        selected = count - 1;
                    }
                    break;
                }
                case -2: {
                    if (list.getTotalCount() > 0) {
                        tabFocus = false;
                        list.setDirty(true);
                    }
                    break;
                }
            }
            return;
        }
        // When the list has focus, a -1 it does not consume, as at its top, returns focus to the
        // tab row.
        boolean handleKeyPress = list.handleKeyPress(keyState);
        if (keyState == -1 && !handleKeyPress) {
            tabFocus = true;
        }
    }
	
	public final void pointerPressed(int x, int y) {
        ItemListControl list;
        if (items == null || (list = (ItemListControl) items[selected]) == null || list.isBusy()) {
            return;
        }
        // A tap left of firstX, or in the rows between the tabs and the content, does nothing.
        if (y >= tabY && y < tabY + tabHeight && x >= firstX) {
            int offsetX;
            int slotOffset;
            // Hit test per slot of tabWidth + gap measured from firstX. With firstX 20, tabWidth
            // 90 and gap 20, x 140 gives offsetX 120 and remainder 10, which selects tab 1. A touch in a
            // gap keeps the current selection.
            if ((slotOffset = (offsetX = x - firstX) % (tabWidth + gap)) <= tabWidth) {
                selected = (offsetX - slotOffset) / (tabWidth + gap);
            }
            tabFocus = true;
            return;
        }
        // A touch in the content moves focus to the list and forwards the event to it.
        if (y > this.y + headerHeight) {
            tabFocus = false;
            if (items != null && items[selected] != null) {
                items[selected].onPressed(x, y);
            }
        }
    }
	
	/**
	 * Releases and drags in the content area are forwarded the same way as presses and also take
	 * focus from the tabs.
	 */
	public final void pointerReleased(int x, int y) {
        ItemListControl list;
        if (items == null || (list = (ItemListControl) items[selected]) == null || list.isBusy()) {
            return;
        }
        if (y > this.y + headerHeight) {
            tabFocus = false;
            if (items != null && items[selected] != null) {
                items[selected].onReleased(x, y);
            }
        }
    }
	
	public final void pointerDragged(int x, int y) {
        ItemListControl list;
        if (items == null || (list = (ItemListControl) items[selected]) == null || list.isBusy()) {
            return;
        }
        if (y > this.y + headerHeight) {
            tabFocus = false;
            if (items != null && items[selected] != null) {
                items[selected].onDragged(x, y);
            }
        }
    }
}
