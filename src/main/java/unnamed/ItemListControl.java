/*
 * Shows a scrollable list or grid of items, each built from an optional item image, a text string,
 * an icon or numbered index tag, and an optional marker image, painted into an offscreen image
 * that drawControl copies to the screen. initialize copies the arrays into Vectors
 * (loadItemLists), builds per-item icons or number labels (buildItemVisuals), then derives row
 * height, visible rows and scroll bar (layoutControl), in that order. An item's place in the whole
 * list is blockStart + scrollOffset + cursorOffset; with an Evaluator loader, blocks of up to 40
 * items are requested by scrollBlock and installed by receiveBlock. Keys, taps and drags move
 * scrollOffset and cursorOffset only while state is 19, and every change sets dirty so the next
 * drawControl repaints the buffer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.Constants;

/**
 * All list, layout, drag and paint state lives in fields shared between the input handlers and
 * drawControl; the static accessors at the end give package code direct read access to a few of
 * them and write access to scrollOffset.
 */
public final class ItemListControl extends InputListener implements Constants {
    private int areaX, areaY, areaWidth, areaHeight;
    private int scrollOffset = 0, cursorOffset = 0;
    /**
     * pendingBlockStart holds the start index of a block asked for in scrollBlock until
     * receiveBlock copies it into blockStart; itemCount is the size of the whole list, not just
     * the loaded block.
     */
    private int blockStart, pendingBlockStart, itemCount; // 起始项目索引
    /**
     * loadedCount is the number of items in the current block, blockRowCount the rows those items
     * need, visibleRowCount the whole rows that fit in the content area of height contentHeight
     * starting at contentY.
     */
    private int loadedCount, columnCount, blockRowCount, visibleRowCount, columnWidth, rowHeight, contentY, contentHeight, contentWidth, markerX, markerY, markerHeight, markerWidth;
    /**
     * Extra offset for item images: type 1 adds only shiftY, the other types add both to the
     * centered image position.
     */
    private int shiftX = 0, shiftY = 0;
    private Image background = null;
    private int backgroundColor = 0;
    private Image titleIcon = null;
    private Image titleBackground = null;
    private String titleText = null;
    private int titleTextX;
    private int titleHeight, infoHeight;
    private String infoLeftText = null, infoMidText = null, infoRightText = null; // 按钮信息
    private ActionListener callback = null;
    /**
     * Takes 16 after configure, 17 while a block has been requested, 18 while a block is being
     * installed and 19 when ready; key and pointer handlers act only on 19.
     */
    private int state;
    private Evaluator loader = null;
    private ScrollBar scrollBar = null;
    private int scrollBarX, scrollBarWidth;
    private Vector imageItems = null; // Vector中的图片
    private Vector textItems = null; // Vector中的文字
    private Vector iconImages = null; // Vector中的图标
    private Vector labels = null; // Vector中的标签
    private Image[] itemImageArray = null; // 图片数组
    private Image[] iconImageArray = null; // 图标数组
    private String[] labelArray = null; // 标签数组
    private Image indexBackground = null; // 序号背景
    private Image markerImage = null; // 标记图片
    private Image backImage = null; // 后退图片
    private int highlightColor = 0; // 高亮颜色
    private int accentColor = 0xa0ff; // 强调色
    private boolean cursorHidden; // 光标隐藏
    private Font font = FONT;
    private int fontHeight;
    private Image offscreenImage = null; // 离屏绘制Image
    /**
     * Type 1 draws icons or number tags left of the text, 2 and 3 draw a radio or check icon per
     * item, 4 is a grid with the image above centered text.
     */
    private int controlType = 1; // 控件类型
    private boolean paintRequested = false;
    private boolean dirty = true; // 脏区标记
    private Painter itemPainter = null;

    // drag
    private int dragOffset, dragDelta, dragStep, lastDragY, pixelOffset, rowOffset, startOffset, targetScrollOffset, targetCursorOffset;
    private boolean scrollable; // 可滚动标记
    private boolean ready = false;
    /**
     * 0 idle, 1 pressed but not yet moved past 5 px, 2 dragging, 3 snap animation running in
     * drawControl.
     */
    private int dragState = 0;
    private MenuButton infoBar = null;
    /**
     * Indexed by the block-relative item index; a 0 entry draws that item's number label in gray.
     */
    private byte[] itemFlags = null;

    /**
     * Both listeners get this control at construction, before any field they may read has been set
     * up by initialize.
     */
    private ActionListener infoBarCallback = new InfoBarActionListener(this);
    private ScrollBarListener scrollBarCallback = new ScrollBarListener(this);

    // 文字滚动相关
    private int textScrollOffset = 0; // 文字滚动偏移
    private boolean textScrollActive = false; // 滚动激活状态

    // Clip stack for nested clip operations
    private static final int MAX_CLIP_DEPTH = 8;
    /**
     * Saved clip rectangles, one entry per pushClip; popClip restores them in reverse order.
     */
    private int[] clipXStack = new int[MAX_CLIP_DEPTH];
    private int[] clipYStack = new int[MAX_CLIP_DEPTH];
    private int[] clipWidthStack = new int[MAX_CLIP_DEPTH];
    private int[] clipHeightStack = new int[MAX_CLIP_DEPTH];
    private int clipDepth = 0;

    // 构造方法一：使用标签数组
    public ItemListControl(int x, int y, int width, int height, Image background, Image titleIcon, String titleText,
                           int typeId, Font font, String[] labelArray, Image[] iconImageArray, Image markerImage) {
        // Uses x 0, width 240, control type 1 and one column; of the other arguments only y,
        // height, font and labelArray are kept, and icons, marker and back image stay null.
        configure(0, y, 240, height, null, null, null,
                1, font, 0, 1);
        this.labelArray = labelArray;
        this.iconImageArray = null;
        this.markerImage = null;
        this.backImage = null;
        setShift(0, 0);
    }

    // 构造方法二：使用图片数组和标签数组
    public ItemListControl(int x, int y, int width, int height, Image background, Image titleIcon, String titleText,
                           int typeId, Font font, Image[] itemImageArray, String[] labelArray, Image markerImage,
                           int activePart, int selectedZone, int offsetY) {
        // Builds a type 4 grid of three columns with item images, labels and marker; offsetY
        // becomes the vertical shift applied to each item image.
        configure(0, y, 240, height, null, null, null, 4, font, 0, 3);
        this.labelArray = labelArray;
        this.itemImageArray = itemImageArray;
        this.markerImage = markerImage;
        this.backImage = null;
        setShift(0, offsetY);
    }

    /**
     * Does nothing while the area is empty; loadItemLists must run first because buildItemVisuals
     * and layoutControl read the loadedCount and Vectors it fills. With arrays given, or without a
     * loader, the control is ready at once; otherwise the first block is requested and state stays
     * 17 until receiveBlock sets 19.
     */
    public final void initialize() {
        if (areaWidth == 0 || areaHeight == 0) {
            return;
        }
        loadItemLists();
        buildItemVisuals();
        layoutControl();
        dirty = true;
        ready = true;
        // 19: ready
        if (labelArray != null || itemImageArray != null || loader == null) {
            state = 19;
        } else {
            // Requests items from index 0, up to 40 of them, from the loader.
            scrollBlock(0);
        }
    }

    /**
     * The array must reach every block index drawn with a number label, since drawControl reads it
     * without a length check.
     */
    public final void setItemFlags(byte[] itemFlags) {
        this.itemFlags = itemFlags;
    }

    /**
     * Resets counters and offsets and puts the scroll bar strip, 13 px wide, at the right edge of
     * the area; fontHeight is read from nFont here, so the font must not be null. State 16 blocks
     * input until initialize.
     */
    private void configure(int nX, int nY, int nWidth, int nHeight, Image nBackground, Image nTitleIcon, String nTitleText,
                           int nControlType, Font nFont, int nInfoHeight, int nColumnCount) {
        areaX = nX;
        areaY = nY;
        areaWidth = nWidth;
        areaHeight = nHeight;
        font = nFont;
        columnCount = nColumnCount;
        scrollBarWidth = 13;
        scrollBarX = areaX + areaWidth - scrollBarWidth;
        controlType = nControlType;
        fontHeight = font.getHeight();
        itemCount = 0;
        blockStart = 0;
        cursorOffset = 0;
        scrollOffset = 0;
        loadedCount = 0;
        cursorHidden = false;
        state = 16;
        highlightColor = accentColor;
        setHeader(nTitleIcon, nTitleText, null);
        backgroundColor = 0xffffff;
        background = nBackground;
    }

    private void setIconImages(Image[] nIconImageArray) {
        iconImageArray = nIconImageArray;
        buildItemVisuals();
    }

    /**
     * Builds once a framed box for the number tags: 4 px wider than "000" and 2 px shorter than a
     * font line, e.g. fontHeight 16 gives height 14, filled with a lighter accent and bordered in
     * the accent color. setAccentColor clears it so it is rebuilt in the new color.
     */
    private void createIndexBackground() {
        if (indexBackground != null) {
            return;
        }

        try {
            int width = font.stringWidth("000") + 4;
            int height = fontHeight + 2 - 4;
            indexBackground = Image.createImage(width, height);
            Graphics graphics = indexBackground.getGraphics();
            graphics.setColor(RecordStorage.lightenColor(accentColor, 0x02, 0x03));
            graphics.fillRect(1, 1, width - 2, height - 2);
            graphics.setColor(accentColor);
            graphics.drawRect(0, 0, width - 1, height - 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Build item visuals based on control type
    // Type 1: item icons, or numbered index labels when no icons are set
    // Types 2 and 3: radio or check icons
    // Type 4: nothing to build
    private void buildItemVisuals() {
        Image checkboxIcon = null;

        switch (controlType) {
            case 1:
                if (iconImageArray != null) {
                    if (iconImages != null) {
                        iconImages.removeAllElements();
                    } else {
                        iconImages = new Vector(1);
                    }

                    // Copies one icon per loaded item, so iconImageArray must hold at least
                    // loadedCount entries.
                    for (int index = 0; index < loadedCount; index++) {
                        iconImages.addElement(iconImageArray[index]);
                    }
                } else {
                    createIndexBackground();

                    if (labels != null) {
                        labels.removeAllElements();
                    } else {
                        labels = new Vector(1);
                    }

                    // Tags carry the position in the whole list: with blockStart 40 the first
                    // loaded item is labeled "41".
                    int startBlock = blockStart;

                    for (int index = 0; index < loadedCount; index++) {
                        // Numbers count from the start of the loaded block
                        labels.addElement(new StringBuffer().append(startBlock + index + 1).toString());
                    }
                }
                break;

            case 2:
            case 3:
                // If the image cannot be loaded the icon stays null; each item then gets a null
                // entry, drawControl skips drawing it, and no number tag is drawn either because
                // iconImages is still filled.
                try {
                    if (controlType == 2) {
                        checkboxIcon = Image.createImage("/res/ctr_radio.png");
                    } else {
                        checkboxIcon = Image.createImage("/res/ctr_check.png");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (iconImages != null) {
                    iconImages.removeAllElements();
                } else {
                    iconImages = new Vector(1);
                }

                // The same icon object is stored once per loaded item so drawControl can index
                // iconImages like the other Vectors.
                for (int index = 0; index < loadedCount; index++) {
                    iconImages.addElement(checkboxIcon);
                }
                break;

            case 4:
                break;

            default:
                // Any type outside 1 to 4 stops with an Error naming the bad type.
                throw new Error(new StringBuffer("Control Type Error.Type = ").append(controlType).toString());
        }
    }

    /**
     * Non-positive counts are ignored; layoutControl later raises itemCount to loadedCount when
     * there is no loader or when it is smaller.
     */
    public final void setTotalCount(int nItemCount, int reserved) {
        if (nItemCount > 0) {
            itemCount = nItemCount;
        }
    }

    /**
     * Must be called before layoutControl, which creates the footer MenuButton only once from
     * these texts; callback also receives the select keys from handleKeyPress.
     */
    public final void setFooterTexts(String leftText, String midText, String rightText, ActionListener nCallback) {
        infoLeftText = leftText;
        infoMidText = midText;
        infoRightText = rightText;
        callback = nCallback;
    }

    // 设置控件加载器
    public final void setLoader(Evaluator nLoader) {
        loader = nLoader;
    }

    /**
     * The painter is called once for each cell drawn, after the cell's own content.
     */
    public final void setItemPainter(Painter nItemPainter) {
        itemPainter = nItemPainter;
    }

    private void setShift(int nShiftX, int nShiftY) {
        shiftX = nShiftX;
        shiftY = nShiftY;
    }

    /**
     * layoutControl reads these to size and center the header, so a change after initialize only
     * affects position once layout runs again.
     */
    public final void setHeader(Image icon, String text, Image bg) {
        titleIcon = icon;
        titleText = text;
        titleBackground = bg;
    }

    /**
     * Values are relative to blockStart and are not range checked; the scroll bar is moved and a
     * repaint requested.
     */
    public final void setCursor(int nScrollOffset, int nCursorOffset) {
        scrollOffset = nScrollOffset;
        cursorOffset = nCursorOffset;
        syncScrollBar();
        dirty = true;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final int getCursorOffset() {
        return cursorOffset;
    }

    public final int getBlockStart() {
        return blockStart;
    }

    // 是否正在加载
    public final boolean isBusy() {
        // Reports busy in every state but 19, including 16 before initialize and 17 or 18 while a
        // block is loading.
        return (state == 19) ? false : true;
    }

    public final void setCursorHidden(boolean nCursorHidden) {
        cursorHidden = nCursorHidden;
    }

    /**
     * Derives the list background from the accent and rebuilds the number tag box so both follow
     * the new color.
     */
    public final void setAccentColor(int nAccentColor) {
        accentColor = nAccentColor;
        highlightColor = accentColor;
        backgroundColor = RecordStorage.lightenColor(accentColor, 0x11, 0x14);
        if (scrollBar != null) {
            scrollBar.setColor(accentColor);
        }
        indexBackground = null;
        createIndexBackground();
    }

    /**
     * Takes effect only at the next loadItemLists, that is at initialize or when a block arrives.
     */
    public final void setLabels(String[] nLabelArray) {
        labelArray = nLabelArray;
    }

    private void setItems(Image[] nItemImageArray, String[] nLabelArray) {
        itemImageArray = nItemImageArray;
        labelArray = nLabelArray;
    }

    // 准备绘制信息：将数组拷贝到Vector
    private void loadItemLists() {
        if (itemImageArray == null && labelArray == null) {
            return;
        }

        // Vectors are created lazily and only for non-empty arrays, so either may stay null; a
        // null Vector later means that part of the item is not drawn.
        if (imageItems != null && imageItems.size() > 0) {
            imageItems.removeAllElements();
        }

        if (textItems != null && textItems.size() > 0) {
            textItems.removeAllElements();
        }

        // 65536 acts as "no limit" so that the smaller of the two lengths below picks the array
        // that is present when only one is.
        int textCount = 65536;
        int imageCount = 65536;

        if (itemImageArray != null && itemImageArray.length > 0) {
            imageCount = itemImageArray.length;

            if (imageItems == null) {
                imageItems = new Vector(1);
            }
        }

        if (labelArray != null && labelArray.length > 0) {
            textCount = labelArray.length;

            if (textItems == null) {
                textItems = new Vector(1);
            }
        }

        // With both arrays empty the old counts and Vector contents are kept.
        if (imageCount == 65536 && textCount == 65536) {
            return;
        }

        // Only as many items as the shorter array holds are loaded, e.g. 5 images and 3 labels
        // give 3 items.
        int count = imageCount > textCount ? textCount : imageCount;

        if (imageItems != null) {
            for (int index = 0; index < count; index++) {
                imageItems.addElement(itemImageArray[index]);
            }
        }

        if (textItems != null) {
            for (int index = 0; index < count; index++) {
                textItems.addElement(labelArray[index]);
            }
        }

        loadedCount = count;
        // Rounds up, e.g. 7 items in 3 columns need 3 rows.
        blockRowCount = (loadedCount + columnCount - 1) / columnCount;
    }

    /**
     * Derives row height, page size, content area, scroll bar and column width from the first
     * loaded image and text and from the marker image. It reads loadedCount and blockRowCount, so
     * loadItemLists must run first.
     */
    private void layoutControl() {
        Image firstImage = null;
        String firstText = null;

        if (imageItems != null && imageItems.size() > 0) {
            firstImage = (Image) imageItems.elementAt(0);
        }

        if (textItems != null && textItems.size() > 0) {
            firstText = (String) textItems.elementAt(0);
        }

        int imageWidth = 0, imageHeight = 0, textWidth = 0, titleTextHeight = 0;

        if (titleIcon != null) {
            imageWidth = titleIcon.getWidth();
            imageHeight = titleIcon.getHeight();
        }

        if (titleText != null) {
            textWidth = font.stringWidth(titleText);
            titleTextHeight = fontHeight;
        }

        if (titleIcon != null || titleText != null) {
            // Centers icon and title text together across the area width; titleHeight is the
            // taller of icon and text, or the header background if that is taller still.
            titleTextX = areaX + (areaWidth - (imageWidth + textWidth)) / 2;
            titleHeight = imageHeight > titleTextHeight ? imageHeight : titleTextHeight;

            if (titleBackground != null && titleBackground.getHeight() > titleHeight) {
                titleHeight = titleBackground.getHeight();
            }
        } else {
            titleTextX = 0;
            titleHeight = 0;
        }

        int iconHeight, textHeight, visualHeight;
        int cachedImageHeight;

        // Row height is measured from the first loaded item and the marker only; later items are
        // assumed to fit the same row.
        if (loadedCount == 0) {
            rowHeight = 0;
        } else {
            if (firstImage != null) {
                iconHeight = firstImage.getHeight();
            } else {
                iconHeight = 0;
            }

            if (markerImage != null) {
                cachedImageHeight = markerImage.getHeight();

                if (cachedImageHeight > iconHeight) {
                    iconHeight = cachedImageHeight;
                }
            }

            visualHeight = iconHeight;

            // 2 px padding is added only when there is an image or marker.
            if (visualHeight > 0) {
                visualHeight += 2;
            }

            if (firstText != null) {
                // Text needs a font line plus 1 px above and below for type 4, 2 px otherwise.
                textHeight = fontHeight + (controlType == 4 ? 1 : 2) * 2;
            } else {
                textHeight = 0;
            }

            if (textHeight > 0) {
                // Type 4 stacks the image above the text, the others use the taller of the two;
                // e.g. a 30 px image and 16 px font give 32 + 18 = 50 for type 4 and max(32, 20) =
                // 32 otherwise.
                if (controlType == 4) {
                    visualHeight += textHeight;
                } else if (textHeight >= visualHeight) {
                    visualHeight = textHeight;
                }
            }

            rowHeight = visualHeight;
        }

        // The footer bar is built once; later calls to setFooterTexts do not change it.
        if (infoBar == null && (infoLeftText != null || infoMidText != null || infoRightText != null)) {
            infoHeight = fontHeight + 6;
            infoBar = new MenuButton(areaX, areaY + (areaHeight - infoHeight), areaWidth, infoHeight, infoLeftText, infoMidText, infoRightText, infoBarCallback, accentColor, font);
            infoBar.setShowPageArrows(false);
        }

        // 1 px is kept above and below the content besides header and footer.
        int availableHeight = areaHeight - 1 - 1 - titleHeight - infoHeight;
        int leftoverHeight, fillExtra;

        if (loadedCount == 0) {
            visibleRowCount = 0;
            contentHeight = availableHeight;
            contentY = areaY + titleHeight + 1;
        } else {
            visibleRowCount = availableHeight / rowHeight;
            contentHeight = visibleRowCount * rowHeight;
            leftoverHeight = availableHeight - contentHeight;

            // When the leftover is at least one px per row it is spread into the rows: 200 px with
            // 32 px rows gives 6 rows and 8 px left, so rows grow by 8 / 7 = 1 to 33 and
            // contentHeight becomes 198, centered 1 px down.
            if (leftoverHeight >= visibleRowCount) {
                fillExtra = availableHeight - contentHeight;
                rowHeight = rowHeight + fillExtra / (visibleRowCount + 1);
                contentHeight = rowHeight * visibleRowCount;
            }

            contentY = areaY + titleHeight + 1 + (availableHeight - contentHeight) / 2;
        }

        // Without a loader the whole list is the loaded block.
        if (loader == null || itemCount < loadedCount) {
            itemCount = loadedCount;
        }

        if (markerImage != null) {
            markerWidth = markerImage.getWidth();
            markerHeight = markerImage.getHeight();
        }

        // The scroll bar appears only when the block has more rows than fit; its range covers the
        // whole list, e.g. 100 items in 3 columns give 34 rows, and it takes 13 px off the content
        // width.
        if (visibleRowCount < blockRowCount) {
            scrollBarX = areaX + areaWidth - 13;

            if (scrollBar == null) {
                scrollBar = new ScrollBar(scrollBarX, contentY, contentHeight, scrollBarCallback);
            }

            scrollBar.setRange((itemCount + columnCount - 1) / columnCount, 0, visibleRowCount);
            scrollBar.setColor(accentColor);
            scrollBar.setVisible(true);
            contentWidth = areaWidth - 13;
        } else {
            if (scrollBar != null) {
                scrollBar.setVisible(false);
            }

            contentWidth = areaWidth;
        }

        // Integer division; any remainder of the content width stays empty at the right.
        columnWidth = contentWidth / columnCount;
        
        // 新列表滚动时重置文字滚动
        resetTextScroll();
        // resetDragState also decides scrollable from loadedCount, so dragging is enabled only
        // after items are loaded.
        resetDragState();
    }

    /**
     * Positions the bar at the selected item's row in the whole list, e.g. blockStart 40,
     * scrollOffset 6, cursorOffset 2 in 3 columns gives row 16.
     */
    private void syncScrollBar() {
        if (scrollBar != null && scrollBar.isVisible()) {
            scrollBar.setRange((itemCount + columnCount - 1) / columnCount, (blockStart + cursorOffset + scrollOffset) / columnCount, visibleRowCount);
        }
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * The buffer is as tall as areaY + areaHeight so items are drawn at their screen y coordinates
     * and the buffer is copied at y 0; it is repainted only when dirty, otherwise the last frame
     * is copied again.
     */
    public final void drawControl(Graphics graphics) {
        graphics.setFont(font);
        
        if (!ready) {
            return;
        }

        if (offscreenImage == null) {
            try {
                offscreenImage = Image.createImage(areaWidth, areaY + areaHeight);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        if (dirty) {
            dirty = false;
            Graphics graphics1 = offscreenImage.getGraphics();
            graphics1.setFont(font);
            // text alignment: 1 = centered, 0 = left
            int anchor = controlType == 4 ? 1 : 0;
            // Background, header and footer are clipped to the whole area; the clip is popped
            // before items, which get their own clip to the content band.
            pushClip(graphics1, areaX, areaY, areaWidth, areaHeight);

            if (background != null) {
                graphics1.drawImage(background, areaX, areaY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics1.setColor(backgroundColor);
                graphics1.fillRect(areaX, areaY, areaWidth, areaHeight);
            }

            int headerTextX = titleTextX;

            if (titleIcon != null || titleText != null) {
                if (titleBackground == null) {
                    graphics1.setColor(0xc0, 0xc0, 0xc0);
                    graphics1.fillRect(areaX, areaY, areaWidth, titleHeight);
                    graphics1.setColor(0x80, 0x80, 0x80);
                    graphics1.drawRect(areaX, areaY, areaWidth - 1, titleHeight - 1);
                } else {
                    graphics1.drawImage(titleBackground, areaX, areaY, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (titleIcon != null) {
                graphics1.drawImage(titleIcon, headerTextX, areaY + (titleHeight - titleIcon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                headerTextX += titleIcon.getWidth();
            }

            if (titleText != null) {
                int textX = headerTextX;
                int textY = areaY + (titleHeight - fontHeight) / 2;
                graphics1.setColor(0);
                graphics1.drawString(titleText, textX, textY, Graphics.TOP | Graphics.LEFT);
            }

            if (infoBar != null) {
                infoBar.paint(graphics1);
            }

            popClip(graphics1);

            if (loadedCount > 0) {
                // Each frame of the snap animation moves dragOffset by one dragStep and sets dirty
                // so the next drawControl continues; once the remaining delta is no larger than a
                // step the target offsets are committed. E.g. delta 20 with step 4 takes four
                // moving frames, then commits.
                if (scrollable && dragState == 3) {
                    if (Math.abs(dragDelta) > Math.abs(dragStep)) {
                        dragOffset = dragOffset - dragStep;
                        dragDelta = dragDelta - dragStep;
                        dirty = true;
                    } else {
                        cursorOffset = targetCursorOffset;
                        scrollOffset = targetScrollOffset;
                        startOffset = targetScrollOffset;
                        resetDragState();
                        syncScrollBar();
                    }
                }

                // While dragged, two extra rows cover the partly shown ones
                int rowsToDraw;

                // computeDragOffsets may give a negative startOffset when the list is pulled past
                // its top; those cells are skipped below.
                if (dragOffset != 0) {
                    computeDragOffsets();
                    rowsToDraw = 2;
                } else {
                    startOffset = scrollOffset;
                    pixelOffset = 0;
                    rowsToDraw = 0;
                }

                int scrollX = areaX;
                int scrollY = contentY;
                pushClip(graphics1, scrollX, scrollY, areaWidth, contentHeight);

                // Item indices here are block-relative, so selection is compared with cursorOffset
                // + scrollOffset without blockStart.
                for (int row = 0; row < visibleRowCount + rowsToDraw; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        int itemIndex = startOffset + row * columnCount + col;

                        if (itemIndex >= 0) {
                            // Setting row past any real count ends the outer loop too, since no
                            // later cell can exist.
                            if (itemIndex + 1 > loadedCount) {
                                // ends both loops
                                row = 4096;
                                break;
                            }

                            boolean isSelected = itemIndex == cursorOffset + scrollOffset;
                            int cellX = areaX + col * columnWidth;
                            int cellAbsoluteX = cellX;
                            int cellY = contentY + row * rowHeight + pixelOffset;
                            int contentX = 0;

                            if (isSelected && !cursorHidden) {
                                graphics1.setColor(highlightColor);
                                graphics1.fillRoundRect(cellX, cellY, columnWidth, rowHeight, 5, 5);
                            }

                            // Type 4 puts the marker just above the text line at the cell bottom;
                            // other types center it vertically. markerX and markerY are also what
                            // the painter receives for non-type-1 controls.
                            if (markerImage != null) {
                                markerX = cellX + (columnWidth - markerWidth) / 2;

                                if (controlType == 4) {
                                    markerY = cellY + (rowHeight - fontHeight - 2 - markerHeight);
                                } else {
                                    markerY = cellY + (rowHeight - markerHeight) / 2;
                                }

                                graphics1.drawImage(markerImage, markerX, markerY, Graphics.TOP | Graphics.LEFT);
                            }

                            int drawY = cellY;
                            Image iconImage;

                            // Icons take precedence over number tags; contentX counts the pixels
                            // used at the cell's left so the image and text that follow start
                            // after them.
                            if (iconImages != null && iconImages.size() > itemIndex) {
                                iconImage = null;
                                iconImage = (Image) iconImages.elementAt(itemIndex);

                                if (iconImage != null) {
                                    graphics1.drawImage(iconImage, cellX + 2, drawY + (rowHeight - iconImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                                    contentX = iconImage.getWidth() + 2;
                                }
                            } else {
                                String label;

                                if (labels != null && labels.size() > itemIndex) {
                                    int labelX = 0;

                                    // With a tag box, labelX becomes its width and is then turned
                                    // into the offset that centers the number inside the box.
                                    if (indexBackground != null) {
                                        graphics1.drawImage(indexBackground, cellX + 2, drawY + (rowHeight - indexBackground.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                                        labelX = indexBackground.getWidth();
                                        contentX += labelX + 2;
                                    }

                                    label = null;
                                    label = (String) labels.elementAt(itemIndex);

                                    if (label != null && label.length() > 0) {
                                        if (labelX != 0) {
                                            labelX = (labelX - font.stringWidth(label)) / 2;
                                        } else {
                                            // Without a box the number is drawn at the left and
                                            // the content after it starts past its width plus 2
                                            // px.
                                            contentX = font.stringWidth(label) + 2;
                                        }

                                        int labelY = drawY + (rowHeight - fontHeight) / 2;
                                        
                                        // Gray when the item's flag is 0, black otherwise
                                        if (itemFlags != null && itemFlags[itemIndex] == 0) {
                                            graphics1.setColor(0xAAAAAA);
                                        } else {
                                            graphics1.setColor(0);
                                        }
                                        
                                        graphics1.drawString(label, cellX + 2 + labelX, labelY, Graphics.TOP | Graphics.LEFT);
                                    }
                                }
                            }

                            // Type 1 places the item image after the icon or tag and centers it on
                            // the row's middle; other types center it in the column, type 4 within
                            // the part above the text line, both moved by shiftX and shiftY.
                            if (imageItems != null && imageItems.size() > itemIndex) {
                                iconImage = null;
                                iconImage = (Image) imageItems.elementAt(itemIndex);

                                if (iconImage != null) {
                                    if (controlType == 4) {
                                        drawY = cellY + (rowHeight - fontHeight - 2) / 2;
                                    } else {
                                        drawY = cellY + rowHeight / 2;
                                    }

                                    if (controlType == 1) {
                                        cellX += contentX + 2;
                                        contentX = iconImage.getWidth() + 2;
                                        graphics1.drawImage(iconImage, cellX, drawY + shiftY, Graphics.VCENTER | Graphics.LEFT);
                                    } else {
                                        graphics1.drawImage(iconImage, cellX + columnWidth / 2 + shiftX, drawY + shiftY, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                }
                            }

                            // Text starts after everything already drawn at the cell's left.
                            cellX += contentX;

                            if (textItems != null && textItems.size() > itemIndex) {
                                int textPaddingX = 0;

                                if (controlType == 4) {
                                    // Type 4 text sits on the last font line of the cell, inset 6
                                    // px on each side.
                                    drawY = cellY + rowHeight - fontHeight - 1;
                                    textPaddingX = 6;
                                } else {
                                    drawY = cellY + (rowHeight - fontHeight) / 2;
                                }

                                int textAlign = anchor;

                                String itemText = (String) textItems.elementAt(itemIndex);

                                int textX = cellX + textPaddingX;
                                int textY = drawY;
                                // Width left for text after icons and labels, less textPaddingX on
                                // both sides (6 px each for type 4).
                                int availWidth = columnWidth - (cellX - cellAbsoluteX) - (textPaddingX << 1);
                                int textHeightLocal = fontHeight;
                                Graphics targetGraphics = graphics1;
                                Font targetFont = font;
                                boolean selectedFlag = isSelected;
                                String text = itemText;

                                // textScrollActive is set by resetTextScroll, which layoutControl
                                // runs during initialize, so text is drawn once the control is
                                // ready. Clip and color are saved here and restored after drawing,
                                // since the text clip narrows to the cell.
                                if (text != null && text.length() > 0 && textScrollActive) {
                                    int savedClipX = targetGraphics.getClipX();
                                    int savedClipY = targetGraphics.getClipY();
                                    int savedClipWidth = targetGraphics.getClipWidth();
                                    int savedClipHeight = targetGraphics.getClipHeight();
                                    int savedColor = targetGraphics.getColor();
                                    int strWidth = targetFont.stringWidth(text);
                                    
                                    // 未选中且过宽的文字左对齐
                                    if (!selectedFlag && strWidth > availWidth) {
                                        textAlign = 0;
                                    }

                                    // Only draw if in visible viewport
                                    if (textY + textHeightLocal > contentY && textY < contentY + contentHeight) {
                                        // Adjust for clipping
                                        int clipY = textY;
                                        int drawHeight = textHeightLocal;
                                        if (textY < contentY) {
                                            clipY = contentY;
                                            drawHeight = textHeightLocal - (contentY - textY);
                                        }
                                        if (textY + textHeightLocal > contentY + contentHeight) {
                                            drawHeight = contentY + contentHeight - textY;
                                        }

                                        targetGraphics.setClip(textX, clipY, availWidth, drawHeight);
                                        targetGraphics.setColor(0);

                                        // Selected text at least as wide as its room scrolls 2 px
                                        // left per repaint, and setting dirty keeps the repaints
                                        // coming. For a 100 px string in 80 px, a second copy
                                        // appears 10 px behind the first once the offset drops
                                        // below -30, and the offset returns to 0 once it drops
                                        // below -100.
                                        if (selectedFlag && strWidth >= availWidth) {
                                            // 选中且宽度不小于可用宽度：滚动显示
                                            targetGraphics.drawString(text, (textX + textScrollOffset), textY, Graphics.TOP | Graphics.LEFT);

                                            // 第二段文本循环效果（首尾间隔10像素）
                                            if (strWidth + textScrollOffset + 10 < availWidth) {
                                                targetGraphics.drawString(text, (textX + strWidth + textScrollOffset + 10), textY, Graphics.TOP | Graphics.LEFT);
                                            }

                                            // 文字滚动动画：每次左移2像素
                                            textScrollOffset -= 2;
                                            // 从头开始：当第一段文本完全滚出左侧后重置为0
                                            if (strWidth + textScrollOffset < 0) {
                                                textScrollOffset = 0;
                                            }
                                            dirty = true; // 标记需要重绘
                                        } else {
                                            // 其他情况：按指定对齐方式固定显示
                                            int finalX = textX;
                                            
                                            // textAlign starts as the control's anchor, 1 for type
                                            // 4 and 0 otherwise, and is forced to 0 above for
                                            // unselected text that does not fit.
                                            switch (textAlign) {
                                                case 1:
                                                    // 水平居中：在可用区域内居中
                                                    finalX = textX + (availWidth - strWidth) / 2;
                                                    break;
                                                case 2:
                                                    // 右对齐：在可用区域内右对齐
                                                    finalX = textX + (availWidth - strWidth);
                                                    break;
                                                default:
                                                    // 左对齐：从可用区域左边开始
                                                    finalX = textX;
                                                    break;
                                            }
                                            
                                            targetGraphics.drawString(text, finalX, textY, Graphics.TOP | Graphics.LEFT);
                                        }

                                        targetGraphics.setColor(savedColor);
                                        targetGraphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                                    }
                                }
                            }

                            // The painter gets the index in the whole list; type 1 passes
                            // areaWidth minus the x reached by the cell's content and the text y,
                            // other types the marker rectangle of this cell.
                            if (itemPainter != null) {
                                if (controlType == 1) {
                                    itemPainter.draw(graphics1, itemIndex + blockStart, (areaWidth - cellX), drawY, markerWidth, markerHeight);
                                } else {
                                    itemPainter.draw(graphics1, itemIndex + blockStart, markerX, markerY, markerWidth, markerHeight);
                                }
                            }
                        }
                    }
                }

                popClip(graphics1);

                // The scroll bar is painted last so it lies over the item cells.
                if (scrollBar != null && scrollBar.isVisible()) {
                    scrollBar.paint(graphics1);
                }
            }
        }

        // Paint the offscreen buffer
        graphics.setClip(areaX, areaY, areaWidth, areaHeight);
        graphics.drawImage(offscreenImage, areaX, 0, Graphics.TOP | Graphics.LEFT);

        if (loader != null && (state == 17 || state == 18)) {
            return;
        }
    }

    // 处理按键
    public final boolean handleKeyPress(int keyCode) {
        boolean keyHandled = false;

        if (!ready) {
            return false;
        }

        dirty = true; // 标记脏区

        if (state != 19) {
            return false;
        }

        switch (keyCode) {
            case -4:
                // E.g. 3 columns and 2 visible rows: cursor 5 at the last cell scrolls by 3 and
                // the cursor becomes 5 - 2 = 3, the first cell of the new bottom row.
                if (controlType == 4) {
                    if (cursorOffset + scrollOffset + 1 >= loadedCount) {
                        keyHandled = false;
                    } else if (cursorOffset + 1 >= columnCount * visibleRowCount) {
                        // One row on; the cursor moves to the first cell of the new last row.
                        scrollOffset += columnCount;
                        cursorOffset -= columnCount - 1;
                        // Keeps the cursor on the last item when the new row is shorter.
                        if (cursorOffset + scrollOffset + 1 > loadedCount) {
                            cursorOffset = loadedCount - scrollOffset - 1;
                        }
                        keyHandled = true;
                    } else {
                        cursorOffset++;
                        keyHandled = true;
                    }
                } else {
                    // Page forward: when the page already reaches the block end, either the cursor
                    // jumps to the last item (whole list loaded) or the next block is requested.
                    if (scrollOffset + columnCount * visibleRowCount >= loadedCount) {
                        if (loadedCount + blockStart >= itemCount) {
                            if (scrollOffset + cursorOffset + 1 < loadedCount) {
                                cursorOffset = loadedCount - scrollOffset - 1;
                                keyHandled = true;
                            } else {
                                keyHandled = false;
                            }
                        } else {
                            scrollBlock(1);
                            keyHandled = true;
                        }
                    } else if (scrollOffset + columnCount * visibleRowCount + columnCount * visibleRowCount > loadedCount) {
                        if (loadedCount + blockStart >= itemCount) {
                            scrollOffset = loadedCount - columnCount * visibleRowCount;
                        } else {
                            scrollBlock(1);
                        }
                        keyHandled = true;
                    } else {
                        scrollOffset += columnCount * visibleRowCount;
                        keyHandled = true;
                    }
                }
                break;

            case -3: {
                if (controlType == 4) {
                    if (cursorOffset == 0) {
                        if (scrollOffset == 0) {
                            keyHandled = false;
                        } else {
                            // One row back; the cursor moves to the last cell of the new first row.
                            scrollOffset -= columnCount;
                            cursorOffset = columnCount - 1;
                            keyHandled = true;
                        }
                    } else {
                        cursorOffset--;
                        keyHandled = true;
                    }
                } else if (scrollOffset == 0) {
                    if (blockStart == 0) {
                        if (cursorOffset > 0) {
                            cursorOffset = 0;
                            keyHandled = true;
                        } else {
                            keyHandled = false;
                        }
                    } else {
                        scrollBlock(-1);
                        keyHandled = true;
                    }
                } else if (scrollOffset < columnCount * visibleRowCount) {
                    if (blockStart == 0) {
                        scrollOffset = 0;
                        keyHandled = true;
                    } else {
                        scrollBlock(-1);
                        keyHandled = true;
                    }
                } else {
                    scrollOffset -= columnCount * visibleRowCount;
                    keyHandled = true;
                }
                break;
            }

            case -2: {
                // The local rowOffset is the row within the block and hides the drag field of the
                // same name; currentRowNumber is the row in the whole list.
                int rowOffset = (cursorOffset + scrollOffset) / columnCount;
                int currentRowNumber = (cursorOffset + scrollOffset + blockStart) / columnCount;

                // The cursor moves down inside the visible rows first, then the view scrolls a
                // row; at the block's last row the next block is requested unless this is the
                // list's last row or the control is type 4.
                if (cursorOffset / columnCount + 1 < visibleRowCount) {
                    cursorOffset += columnCount;
                } else if (rowOffset + 1 == blockRowCount) {
                    if (currentRowNumber + 1 == (itemCount + columnCount - 1) / columnCount || controlType == 4) {
                        keyHandled = false;
                        break;
                    }
                    scrollBlock(1);
                    keyHandled = true;
                    break;
                } else {
                    scrollOffset += columnCount;
                }

                // A short last row pulls the cursor back to the last item, e.g. 7 items in 3
                // columns moving down from index 5 stops at 6.
                if (cursorOffset + scrollOffset + 1 > loadedCount) {
                    cursorOffset = loadedCount - scrollOffset - 1;
                }
                keyHandled = true;
                break;
            }

            case -1: {
                if (cursorOffset >= columnCount) {
                    cursorOffset -= columnCount;
                    keyHandled = true;
                } else if (scrollOffset < columnCount) {
                    // At the block's first row the previous block is requested only when at least
                    // one row of items lies before it and the control is not type 4.
                    if (blockStart < columnCount || controlType == 4) {
                        keyHandled = false;
                        break;
                    }
                    scrollBlock(-1);
                    keyHandled = true;
                } else {
                    scrollOffset -= columnCount;
                    keyHandled = true;
                }
                break;
            }

            case -7:
            case -6:
            case -5: {
                // The key is consumed even when no callback is set; the callback gets the index in
                // the whole list.
                if (callback != null) {
                    callback.perform(keyCode, blockStart + scrollOffset + cursorOffset);
                }
                keyHandled = true;
                break;
            }

            default:
                break;
        }

        // Reset text scroll after a key
        resetTextScroll();
        
        syncScrollBar();
        return keyHandled;
    }

    /**
     * Direction -1 asks for the preceding block, 0 for the first and 1 for the following one;
     * nothing happens without a loader or when the list already ends in that direction. State 17
     * blocks input until receiveBlock sets 19.
     */
    private void scrollBlock(int direction) {
        int startIndex = 0;

        if (loader == null || direction == -1 && blockStart <= 0 || direction == 1 && blockStart + loadedCount >= itemCount) {
            return;
        }

        state = 17;
        int blockSize = 40;

        switch (direction) {
            case -1:
                // The previous block ends at the first visible item: blockStart 80 and
                // scrollOffset 0 ask for 40..79, while blockStart 30 asks for the 30 items from 0.
                if (scrollOffset + blockStart < 40) {
                    startIndex = 0;
                    blockSize = blockStart;
                } else {
                    startIndex = scrollOffset + blockStart - 40;
                }
                break;

            case 0:
                startIndex = 0;
                break;

            case 1:
                // The next block starts at the first visible item, so it overlaps what is on
                // screen; e.g. blockStart 0 and scrollOffset 32 ask for 32 onward, at most up to
                // itemCount.
                startIndex = scrollOffset + blockStart;
                if (startIndex + 40 > itemCount) {
                    blockSize = itemCount - startIndex;
                }
                break;

            default:
                return;
        }

        // receiveBlock needs this start to set blockStart, so it is stored before the loader is
        // called.
        pendingBlockStart = startIndex;
        loader.evaluate(startIndex, blockSize, direction);
    }

    /**
     * Installs a block from the loader; a count of 0 or less keeps the old items and just ends the
     * busy state. A positive total replaces itemCount.
     */
    public final void receiveBlock(Image[] nItemImages, String[] nItemTexts, Image[] nItemIcons, int count, int total, int direction) {
        state = 18;
        if (count <= 0) {
            state = 19;
            return;
        }

        if (total > 0) {
            itemCount = total;
        }

        switch (direction) {
            // After the previous block arrives the view shows its last page, e.g. 40 items with 8
            // rows of 1 column give scrollOffset 32; cursorOffset is kept.
            case -1:
                setItems(nItemImages, nItemTexts);
                loadItemLists();
                blockStart = pendingBlockStart;
                scrollOffset = loadedCount - visibleRowCount * columnCount;
                setIconImages(null);
                break;

            // Only the first block reruns layoutControl, since row height and the scroll bar
            // depend on the first item; type 4 then limits the list to this block.
            case 0:
                blockStart = 0;
                setItems(nItemImages, nItemTexts);
                loadItemLists();
                setIconImages(null);
                layoutControl();
                scrollOffset = 0;
                cursorOffset = 0;
                if (controlType == 4) {
                    itemCount = loadedCount;
                }
                break;

            // The new block starts at the old first visible item, so scrollOffset 0 keeps the same
            // items on screen: blockStart 0, scrollOffset 32, cursorOffset 5 become blockStart 32,
            // scrollOffset 0, cursorOffset 5, still item 37.
            case 1:
                blockStart = pendingBlockStart;
                setItems(nItemImages, nItemTexts);
                loadItemLists();
                setIconImages(null);
                scrollOffset = 0;
                if (scrollOffset + cursorOffset >= loadedCount) {
                    cursorOffset = loadedCount - scrollOffset - 1;
                }
                break;

            default:
                break;
        }

        state = 19;
        dirty = true;
    }

    // Compute visible item under screen coordinates, returns -1 if outside valid cell
    private int indexAt(int screenX, int screenY) {
        int index = 0;

        if (loadedCount > 0) {
            int relativeX = (screenX - areaX) + 1;
            int column = relativeX / columnWidth;
            int relativeY = (screenY - contentY) + 1;
            int row = relativeY / rowHeight;
            index = row * columnCount + column;

            if (index + scrollOffset + 1 > loadedCount || index < 0 || index >= visibleRowCount * columnCount || column >= columnCount) {
                index = -1;
            }
        }

        return index;
    }

    /**
     * Presses in the footer strip go to the footer bar, in the scroll bar strip to the scroll bar;
     * a press in the content starts a possible drag and moves the cursor to the touched cell. A
     * press while dragging or snapping is ignored.
     */
    public final void onPressed(int screenX, int screenY) {
        if (!ready) {
            return;
        }

        dirty = true; // 标记脏区

        if (state != 19) {
            return;
        }

        if (screenY >= areaY + areaHeight - infoHeight && screenY < areaY + areaHeight && infoBar != null) {
            infoBar.onPressed(screenX, screenY);
        }

        if (loadedCount <= 0 || screenX < areaX || screenY < contentY || screenX >= areaX + areaWidth || screenY >= contentY + contentHeight) {
            return;
        }

        if (scrollBar != null && scrollBar.isVisible()) {
            if (screenX >= areaX + areaWidth - scrollBarWidth && screenX < areaX + areaWidth && screenY >= contentY && screenY < contentY + contentHeight) {
                scrollBar.handlePress(screenX, screenY);
                return;
            }
        }

        // dragState 0 makes the later release act as a select key.
        if (!scrollable) {
            dragState = 0;
        } else {
            if (dragState == 3 || dragState == 2) {
                return;
            }
            resetDragState();
            lastDragY = screenY;
            dragState = 1;
        }

        int itemIndex = indexAt(screenX, screenY);

        if (itemIndex == -1) {
            dragState = 0;
            return;
        }

        cursorOffset = itemIndex;
        
        // 新选中项目时重置文字滚动
        resetTextScroll();
        
        syncScrollBar();
    }

    /**
     * Without scrolling the cursor follows the finger; otherwise movement adds to dragOffset and
     * past 5 px the press becomes a drag. Leaving the content area ends the drag through
     * onReleased.
     */
    public final void onDragged(int screenX, int screenY) {
        if (!ready) {
            return;
        }

        dirty = true; // 标记脏区

        if (state != 19) {
            return;
        }

        // Drags over the footer strip are passed to the footer bar as presses.
        if (screenY >= areaY + areaHeight - infoHeight && screenY < areaY + areaHeight && infoBar != null) {
            infoBar.onPressed(screenX, screenY);
        }

        if (loadedCount <= 0 || screenY < contentY || screenY >= contentY + contentHeight) {
            return;
        }

        if (!scrollable) {
            int itemIndex = indexAt(screenX, screenY);

            if (itemIndex != -1) {
                cursorOffset = itemIndex;
            }
            return;
        }

        if (dragState == 3 || dragState == 0) {
            return;
        }

        dragOffset += screenY - lastDragY;

        if (dragOffset > 5 || dragOffset < -5) {
            dragState = 2;
        }

        // startOffset comes from the last drawn frame; pulling past the block top with earlier
        // items loaded elsewhere drops the drag and requests the previous block, and pulling past
        // the bottom requests the next one.
        if (startOffset < 0) {
            if (blockStart > 0) {
                startOffset = 0;
                scrollOffset = 0;
                dragOffset = 0;
                dragState = 0;
                scrollBlock(-1);
                return;
            }
        } else if (startOffset + visibleRowCount * columnCount > loadedCount && blockStart + loadedCount < itemCount) {
            startOffset = loadedCount - visibleRowCount * columnCount;
            scrollOffset = startOffset;
            dragOffset = 0;
            dragState = 0;
            scrollBlock(1);
            return;
        }

        lastDragY = screenY;

        if (screenX <= areaX || screenX >= areaX + areaWidth - 1 || screenY <= contentY || screenY >= contentY + contentHeight - 1) {
            onReleased(screenX, screenY);
        }
    }

    /**
     * A tap that never became a drag selects the current item through handleKeyPress(-5); a
     * finished drag starts the snap animation, which drawControl runs frame by frame.
     */
    public final void onReleased(int screenX, int screenY) {
        int absPixelOffset;

        if (!ready) {
            return;
        }

        dirty = true; // 标记脏区

        if (state != 19) {
            return;
        }

        if (screenY >= areaY + areaHeight - infoHeight && screenY < areaY + areaHeight && infoBar != null) {
            infoBar.onReleased(screenX, screenY);
        }

        if (loadedCount <= 0) {
            return;
        }

        if (dragState == 1 || !scrollable) {
            handleKeyPress(-5);
        } else if (dragState == 2) {
            dragState = 3;
            computeDragOffsets();

            // Pulled past the top: animate back to scrollOffset 0, e.g. startOffset -3 in 3
            // columns is one row minus the part of a row already shown.
            if (startOffset < 0) {
                dragDelta = Math.abs(startOffset) / columnCount * rowHeight - Math.abs(pixelOffset);
                targetScrollOffset = 0;
            } else if (startOffset + visibleRowCount * columnCount > loadedCount) {
                int rowsToShow = blockRowCount > visibleRowCount ? visibleRowCount : blockRowCount;
                int visibleRows = blockRowCount - (startOffset / columnCount + 1) + 1;
                dragDelta = -1 * ((rowsToShow - visibleRows) * rowHeight + Math.abs(pixelOffset));
                targetScrollOffset = (blockRowCount - rowsToShow) * columnCount;
            } else {
                // Snap to whole row; a drag of whole rows stays where it is.
                targetScrollOffset = startOffset;
                if (pixelOffset != 0) {
                    absPixelOffset = Math.abs(pixelOffset);

                    // Half a row or more snaps forward one row, less snaps back; e.g. rowHeight 30
                    // and pixelOffset -20 give delta 10 and the next row.
                    if (absPixelOffset << 1 >= rowHeight) {
                        dragDelta = rowHeight - Math.abs(pixelOffset);
                        targetScrollOffset = startOffset + columnCount;
                    } else {
                        dragDelta = -1 * Math.abs(pixelOffset);
                        targetScrollOffset = startOffset;
                    }
                }
            }

            // The cursor is shifted by the opposite of the scroll change so it stays on the same
            // on-screen cell.
            targetCursorOffset = cursorOffset - (targetScrollOffset - scrollOffset);
            
            // Step size of the snap animation
            if (Math.abs(dragDelta) << 1 < rowHeight) {
                dragStep = dragDelta;
            } else {
                if (Math.abs(dragDelta) < rowHeight) {
                    dragStep = dragDelta / 2;
                } else {
                    dragStep = dragDelta / 5;
                }
            }
        }
    }

    /**
     * Scrolling by drag is enabled exactly when items are loaded.
     */
    private void resetDragState() {
        dragOffset = 0;
        dragDelta = 0;
        dragStep = 0;
        lastDragY = 0;
        pixelOffset = 0;
        rowOffset = 0;
        startOffset = 0;
        targetScrollOffset = 0;
        targetCursorOffset = 0;
        dragState = 0;

        if (loadedCount > 0) {
            scrollable = true;
        } else {
            scrollable = false;
        }
    }

    /**
     * Splits dragOffset so pixelOffset is never positive: -45 px with 30 px rows gives pixelOffset
     * -15 and one row forward, while 45 px gives pixelOffset -15 and two rows back, so the view
     * moves 1.5 rows either way.
     */
    private void computeDragOffsets() {
        pixelOffset = dragOffset % rowHeight;
        rowOffset = (dragOffset - pixelOffset) / rowHeight;

        if (dragOffset > 0) {
            if (pixelOffset != 0) {
                rowOffset++;
            }
            pixelOffset -= rowHeight;
        }

        startOffset = scrollOffset - rowOffset * columnCount;
    }

    // 重置文字滚动状态
    private void resetTextScroll() {
        textScrollOffset = 0;
        textScrollActive = true;
    }

    // 推入clip到栈并设置新的clip
    private void pushClip(Graphics graphics, int x, int y, int width, int height) {
        // With seven clips saved the six newest are moved down one slot and the oldest is lost,
        // leaving room for the new one.
        if (clipDepth >= MAX_CLIP_DEPTH - 1) {
            // 防止栈溢出，丢弃最老的clip
            for (int i = 0; i < MAX_CLIP_DEPTH - 2; i++) {
                clipXStack[i] = clipXStack[i + 1];
                clipYStack[i] = clipYStack[i + 1];
                clipWidthStack[i] = clipWidthStack[i + 1];
                clipHeightStack[i] = clipHeightStack[i + 1];
            }
            clipDepth--;
        }
        clipXStack[clipDepth] = graphics.getClipX();
        clipYStack[clipDepth] = graphics.getClipY();
        clipWidthStack[clipDepth] = graphics.getClipWidth();
        clipHeightStack[clipDepth] = graphics.getClipHeight();
        clipDepth++;
        graphics.setClip(x, y, width, height);
    }

    // 从栈恢复clip
    private void popClip(Graphics graphics) {
        // A pop with nothing saved leaves the clip as it is.
        if (clipDepth <= 0) return;
        clipDepth--;
        graphics.setClip(clipXStack[clipDepth], clipYStack[clipDepth], 
                         clipWidthStack[clipDepth], clipHeightStack[clipDepth]);
    }

    /**
     * Index inside the loaded block; getAbsoluteIndex adds blockStart for the position in the
     * whole list.
     */
    public final int getSelectedIndex() {
        return scrollOffset + cursorOffset;
    }

    public final int getAbsoluteIndex() {
        return blockStart + scrollOffset + cursorOffset;
    }

    public final int getTotalCount() {
        return itemCount;
    }

    static int controlTypeOf(ItemListControl control) {
        return control.controlType;
    }

    static int scrollOffsetOf(ItemListControl control) {
        return control.scrollOffset;
    }

    static int columnCountOf(ItemListControl control) {
        return control.columnCount;
    }

    static int visibleRowCountOf(ItemListControl control) {
        return control.visibleRowCount;
    }

    static int loadedCountOf(ItemListControl control) {
        return control.loadedCount;
    }

    /**
     * Writes the field directly, without syncing the scroll bar or setting dirty.
     */
    static void setScrollOffsetOf(ItemListControl control, int nScrollOffset) {
        control.scrollOffset = nScrollOffset;
    }

    static int cursorOffsetOf(ItemListControl control) {
        return control.cursorOffset;
    }
}
