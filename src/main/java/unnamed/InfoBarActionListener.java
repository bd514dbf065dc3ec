package unnamed;

/**
 * Forwards the commands of a list's footer bar to the list as key presses.
 */
final class InfoBarActionListener implements ActionListener {

    private final ItemListControl list;

    InfoBarActionListener(ItemListControl list) {
        this.list = list;
    }

    public void perform(int key, int index) {
        list.handleKeyPress(key);
    }
}
