/*
 * Shows a browsable help tree loaded from a data table, where each page lists entries and an entry
 * whose only child is a text item opens as a wrapped text page. pushPage keeps the chosen path in
 * pageIds, with depth as its length, searches the table with that path and rebuilds the list
 * control from the results. Events go to the list in mode 1 and to the text view in mode 2;
 * backing out of the root tears the screen down and clears the singleton.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

public final class HelpScreen extends GameScene implements Constants
{
    /**
     * Cleared on exit, so the next getInstance builds a fresh screen at the root page.
     */
    public static HelpScreen instance = null;

    public static HelpScreen getInstance()
    {
        if (instance == null) {
            instance = new HelpScreen();
        }
        return instance;
    }

    public final void paint(Graphics g)
    {
        switch (mode) {
            case 1:
                helpPanel.drawControl(g);
                break;
            case 2:
                UiUtil.drawTopBar(g, "\u6e38\u620f\u5e2e\u52a9");
                if (lines != null) {
                    int len = lines.length;
                    for (int i = 0; i < len; i++)
                        g.drawString(lines[i], 10, GameState.topBarHeight + 5 + i * 22, 20);
                }
                if (UiUtil.dialog != null) {
                    UiUtil.dialog.paint(g);
                }
                break;
        }

        if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
            GameCanvas.alertBox.paint(g);
        }
    }

    public final void keyPressed(int key)
    {
        switch (mode) {
            case 1:
                helpPanel.handleKeyPress(key);
                break;
            case 2:
                // Only -7 works on a text page; the parent list was already rebuilt when the text
                // opened, so switching back to mode 1 is enough.
                switch (key) {
                    case -7:
                        mode = 1;
                        lines = null;
                        break;
                }
                break;
        }
    }

    public final void pointerPressed(int x, int y)
    {
        switch (mode) {
            case 1:
                if (helpPanel != null) {
                    helpPanel.onPressed(x, y);
                }
                break;
            case 2:
                // Only the strip from y 295 down reacts: x up to 40 queues -6, x from 200 queues
                // -7, and pointerReleased replays the queued code through keyPressed.
                if (y >= 295) {
                    if (x <= 40) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -6;
                    } else if (x >= 200) {
                        GameCanvas.pointerHeld = true;
                        GameState.pendingAction = -7;
                    }
                }
                break;
        }
    }

    public final void pointerReleased(int x, int y)
    {
        switch (mode) {
            case 1:
                if (helpPanel != null) {
                    helpPanel.onReleased(x, y);
                }
                break;
            case 2:
                if (GameCanvas.pointerHeld) {
                    keyPressed(GameState.pendingAction);
                }
                break;
        }
    }

    public final void pointerDragged(int x, int y)
    {
        switch (mode) {
            case 1:
                if (helpPanel != null) {
                    helpPanel.onDragged(x, y);
                }
                break;
        }
    }

    public final void onCommand(int cmd, int ref)
    {
        switch (cmd) {
            // While firstVisit holds, back pops one level; popping the root leaves depth at 0, and
            // only then is everything released and the canvas sent to state 6.
            case -7:
                if (firstVisit)
                    pushPage(0, -1);
                if (depth == 0) {
                    firstVisit = false;
                    GameState.selectedIndex = 0;
                    GameCanvas.instance.setState(6);
                    helpData = null;
                    pageIds = null;
                    savedScrollOffsets = null;
                    savedCursorOffsets = null;
                    helpPanel = null;
                    if (pageEntries != null) {
                        pageEntries.removeAllElements();
                        pageEntries = null;
                    }
                    instance = null;
                    System.gc();
                }
                break;
            // Select opens the entry at position ref of the current list one level deeper.
            case -6:
            case -5:
                if (firstVisit)
                    pushPage(ref, 1);
                break;
        }
    }

    public final void update() {
    }

    // mode 0 builds the root page, 1 opens the entry at index, any other value goes back one level
    private void pushPage(int index, int mode)
    {
        if (helpData == null) {
            helpData = new RouteTable("/res/help.dat");
        }
        if (pageIds == null) {
            pageIds = new int[5];
        }
        if (savedScrollOffsets == null) {
            savedScrollOffsets = new int[5];
        }
        if (savedCursorOffsets == null) {
            savedCursorOffsets = new int[5];
        }

        switch (mode) {
            case 0:
                helpPanel = new ItemListControl(0, 0, 240, 320,
                        null, null, null, 1, FONT, null, null, null);
                // The root path is the single id 0, so depth becomes 1.
                pageIds[depth++] = 0;
                break;
            case 1:
                pageIds[depth] = index;
                // The list position is saved in the slot of the level being left, so popping back
                // to this depth can restore it.
                savedScrollOffsets[depth] = helpPanel.getScrollOffset();
                savedCursorOffsets[depth] = helpPanel.getCursorOffset();
                depth++;
                break;
            default:
                depth--;
                break;
        }

        // A -1 ends the path for search. It is written at slot depth, so depth may reach at most
        // 4: the root plus three opened levels fit the five-slot arrays.
        pageIds[depth] = -1;
        pageEntries.removeAllElements();
        helpData.search(pageIds, pageEntries);

        // Entry 0 of the result is the page title and the rest are its items, so search must add
        // at least one entry or this array size goes negative.
        String[] labels = new String[pageEntries.size() - 1];
        for (int i = 0; i < pageEntries.size() - 1; i++) {
            labels[i] = ((RouteEntry) pageEntries.elementAt(i + 1)).text;
        }

        String title = ((RouteEntry) pageEntries.elementAt(0)).text;
        if (title == null)
            title = "\u6e38\u620f\u5e2e\u52a9";

        // A lone item of kind 1 is text: it is wrapped to 200 pixels, the recursive pop rebuilds
        // the parent list underneath, and mode 2 then shows the text over it.
        if (pageEntries.size() == 2 && ((RouteEntry) pageEntries.elementAt(1)).kind == 1) {
            lines = UiUtil.wrapText(FONT, labels[0], 200);
            if (firstVisit) {
                pushPage(0, -1);
            }
            UiUtil.showDialog(null, "\u8fd4\u56de", null, false);
            this.mode = 2;
            return;
        }

        helpPanel.setLabels(labels);

        if (GameState.topBarImage == null) {
            GameState.topBarImage = UiUtil.loadImage("/res/upBar.dat");
        }
        helpPanel.setHeader(null, title, GameState.topBarImage);
        helpPanel.setFooterTexts("\u786e\u5b9a", "\u8fd4\u56de", null, GameCanvas.softKeyHandler);
        helpPanel.initialize();

        // Only a pop restores the saved position; the root and newly opened pages start at the
        // top.
        if (mode == -1) {
            helpPanel.setCursor(savedScrollOffsets[depth], savedCursorOffsets[depth]);
        } else {
            helpPanel.setCursor(0, 0);
        }
    }

    protected HelpScreen() {
        this.firstVisit = true;
        pageEntries = new Vector();
        pushPage(0, 0);
    }

    /**
     * 1 shows the list control, 2 a wrapped text page.
     */
    private int mode = 1;
    private ItemListControl helpPanel;
    private RouteTable helpData;
    private Vector pageEntries;
    private int[] pageIds;
    private int[] savedScrollOffsets;
    private int[] savedCursorOffsets;
    /**
     * Number of ids in the current path; it is 0 only after the root has been popped.
     */
    private int depth = 0;
    private boolean firstVisit;
    private String[] lines = null;
}
