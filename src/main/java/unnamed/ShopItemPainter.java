/*
 * Draws the owner's state image at the bottom-right corner of a list row when that row's item is
 * checked. It first converts the absolute row index into an index relative to the list's current
 * block.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ShopItemPainter implements Painter {
   private FriendRankScreen owner;

   ShopItemPainter(FriendRankScreen owner) {
      this.owner = owner;
   }

   public final void draw(Graphics g, int index, int x, int y, int w, int h) {
      int relIdx = index - this.owner.list.getBlockStart();
      if(this.owner.items != null && relIdx < this.owner.items.length && this.owner.items[relIdx].checked && this.owner.stateImage != null) {
         g.drawImage(this.owner.stateImage, x + w - 1, y + h - 2, 20);
      }

   }
}
