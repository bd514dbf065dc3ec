package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints a "selected" mark on the list row whose id matches the current
 * selection of the active tab.
 */
final class ItemPainter implements Painter {

	private WeaponShop screen;

	ItemPainter(WeaponShop parent) {
		this.screen = parent;
	}

	public final void draw(Graphics g, int index, int x, int y, int width, int height) {
		if (screen.menu == null) return;
		// The menu's selected index is the active tab. Only tabs 0 and 1 draw a mark.
		int handle = screen.menu.getSelectedIndex();
		// Tab 0 marks the selected item, tab 1 the selected house.
		if (handle == 0) {
			// An id of 0 or less means nothing is selected. index must lie within weapons. Anchor
			// 40 is RIGHT|BOTTOM, placing the mark in the row's bottom-right corner.
			if (screen.weapons != null
			    && GameState.selectedItemId > 0
			    && ((Integer) screen.weapons.elementAt(index)).intValue() == GameState.selectedItemId
			    && screen.selectImage != null)
				g.drawImage(screen.selectImage, x + width - 1, y + height - 1, 40);
		} else if (handle == 1) {
			// Both ids must be positive, but only selectedHouseId is compared with the row.
			if (screen.ammos != null
			    && GameState.selectedHouseId > 0
			    && GameState.selectedSubId  > 0
			    && ((Integer) screen.ammos.elementAt(index)).intValue() == GameState.selectedHouseId
			    && screen.selectImage != null)
				g.drawImage(screen.selectImage, x + width - 1, y + height - 1, 40);
		}
		// Other tabs: no per-row overlay
	}
	
}
