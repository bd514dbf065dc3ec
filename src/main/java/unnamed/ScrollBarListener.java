package unnamed;

/**
 * Moves its list when the scroll bar is dragged: the change in rows becomes a change of the
 * list's scroll offset, kept within the loaded block.
 */
final class ScrollBarListener implements ScrollListener {

    private final ItemListControl list;

    ScrollBarListener(ItemListControl list) {
        this.list = list;
    }

    public void onScroll(int rowDelta) {
        int columns = ItemListControl.columnCountOf(list);
        int rows = (ItemListControl.loadedCountOf(list) + columns - 1) / columns;
        int maxOffset = Math.max(0, rows - ItemListControl.visibleRowCountOf(list)) * columns;
        int offset = ItemListControl.scrollOffsetOf(list) + rowDelta * columns;
        ItemListControl.setScrollOffsetOf(list, Math.max(0, Math.min(offset, maxOffset)));
        list.setDirty(true);
    }
}
