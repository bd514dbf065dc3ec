/*
 * Runs a two-tab storage screen for prey. Its modes are a per-tab list, a detail panel with three
 * action rows for the first tab, and a count picker for selling one prey. Each tab keeps a pair of
 * parallel vectors, with ids in ascending order and counts at matching indexes. updateStock keeps
 * these vectors and the running totals in step, and init turns them into list rows. Key presses
 * and pointer taps go through mode-specific handlers. A tap only records a pending key code, and
 * the release then replays that code through the same handler. Server requests set GameCanvas.busy
 * before sending, using request code 27 for storage lists, 28 for sells and 29 for domestication.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.GameScene;
import com.main.GameCanvas;
import com.main.Constants;

public final class ShopScreen extends GameScene implements Constants {
   /**
    * Singleton, created on first call to getInstance.
    */
   public static ShopScreen instance = null;
   public TabMenu menu;
   /**
    * Upper bound for the count picker, copied from the chosen entry's stored count.
    */
   private int maxSellCount = 1;
   /**
    * Count shown in the picker, kept between 1 and maxSellCount by handleCountKey.
    */
   private int sellCount = 1;
   /**
    * 0 highlights the left (decrease) arrow and 1 highlights the right (increase) arrow.
    */
   private int arrowDirection;
   // 1 = prey list, 2 = prey detail with actions, 3 = choosing the sell count
   private int mode = 1;
   /**
    * Index 0 holds the first tab's total and index 1 the second tab's. paint picks one using the
    * menu's selected tab.
    */
   public int[] totalValues = new int[2];
   public Image[] images = null;
   private Image arrowImage;
   private Image arrowSelImage;
   /**
    * Labels of the three action rows in detail mode. Its length bounds the wraparound of
    * GameState.selectedIndex.
    */
   private String[] tabNames = new String[]{"驯养", "卖出", "卖出全部猎物"};
   /**
    * Prey id counted from 1, so every table or image lookup subtracts one.
    */
   private int selectedPrey = 0;
   /**
    * First-tab stock: ids sorted ascending, with counts at the same index in storedPreyCounts.
    */
   public Vector storedPreyIds = null;
   public Vector storedPreyCounts = null;
   /**
    * Second-tab stock, using the same layout as the stored vectors.
    */
   public Vector sellPreyIds = null;
   public Vector sellPreyCounts = null;
   /**
    * List row last reported through onSelect. It indexes whichever vector pair belongs to the
    * current tab.
    */
   private int selectedIndex;

   public static ShopScreen getInstance() {
      if(instance == null) {
         instance = new ShopScreen();
      }

      return instance;
   }

   /**
    * Draws the header and the total for the selected tab, then the mode's layers, and paints the
    * alert box last so it sits above everything.
    */
   public final void paint(Graphics g) {
      UiUtil.drawTopBar(g, "仓库");
      g.setColor(255, 237, 183);
      g.fillRoundRect(23, 25, 194, 23, 5, 5);
      g.setColor(191, 119, 70);
      int val = 0;
      if(this.menu != null) {
         int idx = this.menu.getSelectedIndex();
         val = this.totalValues[idx];
      }

      g.drawString("总价值: " + val, 120, 26, 17);
      // Each mode paints the tab menu first so the detail or count panel covers it.
      switch(this.mode) {
      case 1:
         if(this.menu != null) {
            this.menu.paint(g);
         }
         break;
      case 2:
         if(this.menu != null) {
            this.menu.paint(g);
         }

         this.paintDetail(g);
         break;
      case 3:
         if(this.menu != null) {
            this.menu.paint(g);
         }

         this.paintSellCount(g);
      }

      if(GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
         GameCanvas.alertBox.paint(g);
      }

   }

   /**
    * Only the first tab has detail content. Price texts wrap at 150 pixels with 22 pixels per
    * line, and the action rows are drawn at fixed positions below them.
    */
   private void paintDetail(Graphics g) {
      g.setColor(255, 255, 255);
      g.fillRoundRect(20, 40, 200, 240, 3, 3);
      g.setColor(0, 160, 255);
      g.drawRoundRect(20, 40, 200, 240, 3, 3);
      switch(this.menu.getSelectedIndex()) {
      case 0:
         if(this.images[this.selectedPrey - 1] != null) {
            g.drawImage(this.images[this.selectedPrey - 1], 120, 44, 17);
         }

         g.setColor(0);
         String priceText = "当前卖出价格:" + GameTables.rewardsMid[this.selectedPrey - 1];
         String[] priceLines = UiUtil.wrapText(Constants.FONT, priceText, 150);
         int i = priceLines.length;

         int y;
         for(y = 0; y < i; ++y) {
            g.drawString(priceLines[y], 35, 108 + y * 22, 20);
         }

         String afterText = "驯养后收获卖出价格:" + GameTables.prices[this.selectedPrey - 1];
         String[] afterLines = UiUtil.wrapText(Constants.FONT, afterText, 150);
         int j = afterLines.length;

         for(y = 0; y < j; ++y) {
            // The second text starts below all lines of the first. For example, two lines of price
            // text start it at y = 108 + 44 = 152.
            g.drawString(afterLines[y], 35, 108 + y * 22 + i * 22, 20);
         }

         g.setColor(0, 160, 255);
         // The highlight box follows GameState.selectedIndex. Index 2 puts it at y = 244, the same
         // band pointerPressed tests for that row.
         g.fillRoundRect(35, 184 + 30 * GameState.selectedIndex, 170, 25, 3, 3);

         for(y = 0; y < this.tabNames.length; ++y) {
            g.setColor(0);
            g.drawString(this.tabNames[y], 120, 186 + y * 30, 17);
            g.setColor(65535);
            g.drawRoundRect(35, 184 + y * 30, 170, 25, 3, 3);
         }
      default:
      }
   }

   /**
    * The price shown depends on the tab: rewardsMid for the first tab and prices for the second.
    * The icon, the range hint and the count box follow it.
    */
   private void paintSellCount(Graphics g) {
      g.setColor(255, 255, 255);
      g.fillRoundRect(20, 40, 200, 240, 3, 3);
      g.setColor(0, 160, 255);
      g.drawRoundRect(20, 40, 200, 240, 3, 3);
      int idx = this.menu.getSelectedIndex();
      String text = null;
      g.setColor(0, 0, 0);
      switch(idx) {
      case 0:
         text = "当前卖出价格:" + GameTables.rewardsMid[this.selectedPrey - 1];
         break;
      case 1:
         text = "当前卖出价格:" + GameTables.prices[this.selectedPrey - 1];
      }

      if(this.images[this.selectedPrey - 1] != null) {
         g.drawImage(this.images[this.selectedPrey - 1], 120, 44, 17);
      }

      String[] lines = UiUtil.wrapText(Constants.FONT, text, 150);
      int i = 0;

      for(int len = lines.length; i < len; ++i) {
         g.drawString(lines[i], 35, 106 + i * 22, 20);
      }

      g.setColor(0);
      g.drawString("选择卖出数量1-" + this.maxSellCount, 120, 149, 17);
      g.setColor(0, 153, 255);
      g.drawRoundRect(94, 174, 45, 24, 3, 3);
      g.setColor(0, 0, 0);
      // Counts from 1 to 98 start at x 116. Any other value starts 4 pixels further left.
      if(this.sellCount > 0 && this.sellCount < 99) {
         g.drawString(Integer.toString(this.sellCount), 116, 178, 20);
      } else {
         g.drawString(Integer.toString(this.sellCount), 112, 178, 20);
      }

      // Both arrows come from one image. The right arrow is its 11x20 region drawn with transform
      // 2, which is Sprite.TRANS_MIRROR, at x 145.
      if(this.arrowDirection == 0) {
         g.drawImage(this.arrowSelImage, 77, 175, 20);
      } else {
         g.drawImage(this.arrowImage, 77, 175, 20);
      }

      if(this.arrowDirection == 1) {
         g.drawRegion(this.arrowSelImage, 0, 0, 11, 20, 2, 145, 175, 20);
      } else {
         g.drawRegion(this.arrowImage, 0, 0, 11, 20, 2, 145, 175, 20);
      }

      // The dialog is painted last so its buttons stay on top of the panel.
      if(UiUtil.dialog != null) {
         UiUtil.dialog.paint(g);
      }

   }

   /**
    * In list mode, keys go to the tab menu when one exists. Without a menu, only the command
    * handler reacts.
    */
   public final void keyPressed(int keyCode) {
      switch(this.mode) {
      case 1:
         if(this.menu != null) {
            this.menu.handleKey(keyCode);
         } else {
            handleCommand(keyCode);
         }

         return;
      case 2:
         this.handleSellKey(keyCode);
         return;
      case 3:
         this.handleCountKey(keyCode);
      default:
      }
   }

   /**
    * Only key code -7 acts here. It goes to state 16 while the game is paused. Otherwise it resets
    * the shared selection and goes to state 6.
    */
   private static void handleCommand(int keyCode) {
      switch(keyCode) {
      case -7:
         if(GameState.paused) {
            GameCanvas.instance.setState(16);
         } else {
            GameState.selectedIndex = 0;
            GameCanvas.instance.setState(6);
         }
      default:
      }
   }

   /**
    * Only the first tab reacts. selectedPrey is re-read from storedPreyIds at selectedIndex on
    * every call. -7 returns to the list, and -6 or -5 runs the highlighted action row. -2 and -1
    * move that highlight with wraparound: pressing -2 on row 2 goes to row 0, and pressing -1 on
    * row 0 goes to row 2.
    */
   private void handleSellKey(int keyCode) {
      int tab = this.menu.getSelectedIndex();
      this.selectedPrey = ((Integer)this.storedPreyIds.elementAt(this.selectedIndex)).intValue();
      switch(tab) {
      case 0:
         switch(keyCode) {
         case -7:
            this.mode = 1;
            break;
         case -6:
         case -5:
            switch(GameState.selectedIndex) {
            case 0:
               GameCanvas.busy = true;
               // Action row 0 requests domestication of the selected prey with request code 29.
               GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildDomesticate(this.selectedPrey), 29, true);
               break;
            case 1:
               this.mode = 3;
               UiUtil.showDialog("卖出", "返回", null, false);
               // The count picker starts at its maximum, so confirming right away sells every unit
               // of this prey.
               this.maxSellCount = ((Integer)this.storedPreyCounts.elementAt(this.selectedIndex)).intValue();
               this.sellCount = this.maxSellCount;
               break;
            case 2:
               if(GameCanvas.alertBox != null) {
                  GameCanvas.alertBox.show("确定要卖出所有的猎物吗?", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, Constants.FONT, 0);
               }
            }
            break;
         case -2:
            if(GameState.selectedIndex < this.tabNames.length - 1) {
               ++GameState.selectedIndex;
            } else if(GameState.selectedIndex == this.tabNames.length - 1) {
               GameState.selectedIndex = 0;
            }
            break;
         case -1:
            if(GameState.selectedIndex > 0) {
               --GameState.selectedIndex;
            } else if(GameState.selectedIndex == 0) {
               GameState.selectedIndex = this.tabNames.length - 1;
            }
         }
      }

   }

   /**
    * selectedPrey comes from the vector pair of the current tab. -7 goes back to where the picker
    * was entered from: detail mode for the first tab, the list for the second. -6 or -5 sends a
    * one-entry sell request, passing 1 or 2 as the tab flag. -4 and -3 step the count without
    * passing the 1..maxSellCount limits. For example, with a maximum of 5 and a count of 5, -4
    * leaves it at 5.
    */
   private void handleCountKey(int keyCode) {
      int tab = this.menu.getSelectedIndex();
      switch(tab) {
      case 0:
         this.selectedPrey = ((Integer)this.storedPreyIds.elementAt(this.selectedIndex)).intValue();
         break;
      case 1:
         this.selectedPrey = ((Integer)this.sellPreyIds.elementAt(this.selectedIndex)).intValue();
      }

      switch(keyCode) {
      case -7:
         switch(tab) {
         case 0:
            this.mode = 2;
            break;
         case 1:
            this.mode = 1;
         }
         break;
      case -6:
      case -5:
         switch(tab) {
         case 0:
            GameCanvas.busy = true;
            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildSell(new int[]{this.selectedPrey}, new int[]{this.sellCount}, 1), 28, true);
            break;
         case 1:
            GameCanvas.busy = true;
            GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildSell(new int[]{this.selectedPrey}, new int[]{this.sellCount}, 2), 28, true);
         }
         break;
      case -4:
         // The arrow highlight follows the last step direction even when the count is already at
         // its limit.
         if(this.arrowDirection == 0) {
            this.arrowDirection = 1;
         }

         if(this.sellCount < this.maxSellCount) {
            ++this.sellCount;
         }
         break;
      case -3:
         if(this.arrowDirection == 1) {
            this.arrowDirection = 0;
         }

         if(this.sellCount > 1) {
            --this.sellCount;
         }
      }

   }

   /**
    * Maps taps to key codes without acting. Each hit stores the code in GameState.pendingAction
    * and sets GameCanvas.pointerHeld, and pointerReleased carries the action out. Hit areas match
    * what paint draws: action rows at x 35..205, y 184+30k to 209+30k; arrow boxes at y 175..200;
    * soft-key corners at x <= 40 or x >= 200.
    */
   public final void pointerPressed(int x, int y) {
      int x2;
      switch(this.mode) {
      case 1:
         if(this.menu != null) {
            this.menu.pointerPressed(x, y);
         } else if(y >= 215) {
            if(x <= 40) {
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -6;
            } else if(x >= 200) {
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -7;
            }
         }
         break;
      case 2:
         if(x >= 35 && x <= 205) {
            for(x2 = 0; x2 < 3; ++x2) {
               if(y >= 184 + x2 * 30 && y <= 184 + x2 * 30 + 25) {
                  // The row also becomes the shared selection, so the replayed -5 runs exactly the
                  // tapped action.
                  GameState.selectedIndex = x2;
                  GameCanvas.pointerHeld = true;
                  GameState.pendingAction = -5;
                  return;
               }
            }
         }

         if(y >= 215) {
            if(x <= 40) {
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -6;
            } else if(x >= 200) {
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -7;
            }
         }
         break;
      case 3:
         x2 = 0;

         // The loop body runs at most twice. The first pass tests the left arrow, and a miss bumps
         // x2 to 1. The second pass tests the right arrow and then the soft-key strip, and every
         // path on it breaks.
         while(true) {
            if(x2 < 1) {
               if(x < 75 || x > 100 || y < 175 || y > 200) {
                  ++x2;
                  continue;
               }

               this.arrowDirection = 0;
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -3;
               return;
            }

            if(x >= 145 && x <= 170 && y >= 175 && y <= 200) {
               this.arrowDirection = 1;
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -4;
               break;
            }

            if(y >= 295) {
               if(x <= 40) {
                  GameCanvas.pointerHeld = true;
                  GameState.pendingAction = -6;
               } else if(x >= 200) {
                  GameCanvas.pointerHeld = true;
                  GameState.pendingAction = -7;
               }
            }
            break;
         }
      }

   }

   /**
    * Replays the pending code only if a matching press set pointerHeld, so a release without a
    * recognised press does nothing outside the menu.
    */
   public final void pointerReleased(int x, int y) {
      switch(this.mode) {
      case 1:
         if(this.menu != null) {
            this.menu.pointerReleased(x, y);
         } else {
            if(GameCanvas.pointerHeld) {
               handleCommand(GameState.pendingAction);
            }
         }
         break;
      case 2:
         if(GameCanvas.pointerHeld) {
            this.handleSellKey(GameState.pendingAction);
         }
         break;
      case 3:
         if(GameCanvas.pointerHeld) {
            this.handleCountKey(GameState.pendingAction);
         }
      }

   }

   public final void pointerDragged(int x, int y) {
      switch(this.mode) {
      case 1:
         if(this.menu != null) {
            this.menu.pointerDragged(x, y);
         }
      default:
      }
   }

   public final void update() {
   }

   /**
    * Resets to list mode and loads one icon per prey id, with file numbers starting at 1. The
    * arrow images load only if missing. It then builds a fresh two-tab menu, one list per tab,
    * from the stock vectors. Each row reads "name(count)", for example a name followed by "(3)"
    * for a count of 3.
    */
   public final void init() {
      this.mode = 1;
      int i;
      int len;
      String imgPath;
      // Indexed by prey id minus one. It is recreated on each init because onSelect drops it when
      // leaving.
      this.images = new Image[GameTables.ids.length];

      for(i = 0; i < this.images.length; ++i) {
         if(this.images[i] == null) {
            imgPath = UiUtil.concatWithInt("/res/preysIcon/preysIcon", i + 1, ".dat");
            this.images[i] = UiUtil.loadImage(imgPath);
         }
      }

      if(this.arrowImage == null) {
         this.arrowImage = UiUtil.loadImage("/res/shopArrow.dat");
      }

      if(this.arrowSelImage == null) {
         this.arrowSelImage = UiUtil.loadImage("/res/shopArrowSel.dat");
      }

      // This local shadows the field and holds the tab titles, not the action-row labels.
      String[] tabNames = new String[]{"猎物", "驯养后猎物"};
      ItemListControl[] items = new ItemListControl[tabNames.length];
      this.menu = new TabMenu(0, 50, 240, 270, tabNames, items, 2, Constants.FONT, 41215);
      // Lists take their position and height from the menu so they fit inside its content area.
      int startY = this.menu.getContentTop();
      int contentHeight = this.menu.getContentHeight();
      String[] names = null;
      Image[] imgs = null;
      len = 0;
      if(this.storedPreyIds != null && this.storedPreyIds.size() > 0) {
         len = this.storedPreyIds.size();
         names = new String[len];
         imgs = new Image[len];

         for(int index = 0; index < len; ++index) {
            i = ((Integer)this.storedPreyIds.elementAt(index)).intValue();
            int count = ((Integer)this.storedPreyCounts.elementAt(index)).intValue();
            names[index] = UiUtil.concat3(GameTables.animalNames[i - 1], "(", (new StringBuffer(String.valueOf(count))).append(")").toString());
            imgs[index] = this.images[i - 1];
         }
      } else {
         // Empty vectors replace missing ones so later size and insert calls have something to
         // work on.
         this.storedPreyIds = new Vector();
         this.storedPreyCounts = new Vector();
      }

      items[0] = new ItemListControl(0, startY, 240, contentHeight, null, null, null, 4, Constants.FONT, imgs, names, null, 3, 0, 2);
      items[0].setFooterTexts("确定", "返回", null, GameCanvas.softKeyHandler);
      items[0].setLoader(GameCanvas.commandHandler);
      items[0].setTotalCount(len, 0);
      names = null;
      imgs = null;
      len = 0;
      if(this.sellPreyIds != null && this.sellPreyIds.size() > 0) {
         len = this.sellPreyIds.size();
         names = new String[len];
         imgs = new Image[len];

         for(int index = 0; index < len; ++index) {
            i = ((Integer)this.sellPreyIds.elementAt(index)).intValue();
            int count = ((Integer)this.sellPreyCounts.elementAt(index)).intValue();
            names[index] = UiUtil.concat3(GameTables.animalNames[i - 1], "(", (new StringBuffer(String.valueOf(count))).append(")").toString());
            imgs[index] = this.images[i - 1];
         }
      } else {
         this.sellPreyIds = new Vector();
         this.sellPreyCounts = new Vector();
      }

      items[1] = new ItemListControl(0, startY, 240, contentHeight, null, null, null, 4, Constants.FONT, imgs, names, null, 3, 0, 0);
      items[1].setFooterTexts("全部卖出", "返回", null, GameCanvas.softKeyHandler);
      items[1].setLoader(GameCanvas.commandHandler);
      items[1].setTotalCount(len, 0);
      this.menu.setItems(items);
   }

   // Ids are kept in ascending order; a count dropping to zero removes the entry.
   public final void updateStock(int type, int preyId, int deltaCount) {
      int index;
      int storedId;
      int count;
      switch(type) {
      case 0:
         if(this.storedPreyIds == null) {
            return;
         } else {
            boolean found = false;
            int size = this.storedPreyIds.size();
            if(size > 0) {
               for(index = 0; index < size; ++index) {
                  storedId = ((Integer)this.storedPreyIds.elementAt(index)).intValue();
                  if(storedId == preyId) {
                     count = ((Integer)this.storedPreyCounts.elementAt(index)).intValue();
                     int newCount = count + deltaCount;
                     if(newCount <= 0) {
                        this.storedPreyIds.removeElementAt(index);
                        this.storedPreyCounts.removeElementAt(index);
                     } else {
                        this.storedPreyCounts.setElementAt(new Integer(newCount), index);
                     }

                     // With a price of 10 and a delta of -2, the total drops by 20.
                     this.totalValues[0] += GameTables.rewardsMid[preyId - 1] * deltaCount;
                     found = true;
                     break;
                  }

                  if(storedId > preyId) {
                     break;
                  }
               }

               if(!found) {
                  this.storedPreyIds.insertElementAt(new Integer(preyId), index);
                  this.storedPreyCounts.insertElementAt(new Integer(deltaCount), index);
                  this.totalValues[0] += GameTables.rewardsMid[preyId - 1] * deltaCount;
                  return;
               }
            } else if(size == 0) {
               this.storedPreyIds.addElement(new Integer(preyId));
               this.storedPreyCounts.addElement(new Integer(deltaCount));
               // The total is assigned here because the list was empty before this entry.
               this.totalValues[0] = GameTables.rewardsMid[preyId - 1] * deltaCount;
               return;
            }

            return;
         }
      case 1:
         if(this.sellPreyIds == null) {
            return;
         } else {
            boolean found = false;
            int size = this.sellPreyIds.size();
            if(size > 0) {
               for(index = 0; index < size; ++index) {
                  storedId = ((Integer)this.sellPreyIds.elementAt(index)).intValue();
                  if(storedId == preyId) {
                     count = ((Integer)this.sellPreyCounts.elementAt(index)).intValue();
                     int newCount = count + deltaCount;
                     if(newCount <= 0) {
                        this.sellPreyIds.removeElementAt(index);
                        this.sellPreyCounts.removeElementAt(index);
                     } else {
                        this.sellPreyCounts.setElementAt(new Integer(newCount), index);
                     }

                     this.totalValues[1] += GameTables.prices[preyId - 1] * deltaCount;
                     found = true;
                     break;
                  }

                  if(storedId > preyId) {
                     break;
                  }
               }

               if(!found) {
                  this.sellPreyIds.insertElementAt(new Integer(preyId), index);
                  this.sellPreyCounts.insertElementAt(new Integer(deltaCount), index);
                  this.totalValues[1] += GameTables.prices[preyId - 1] * deltaCount;
                  return;
               }
            } else if(size == 0) {
               this.sellPreyIds.addElement(new Integer(preyId));
               this.sellPreyCounts.addElement(new Integer(deltaCount));
               this.totalValues[1] = GameTables.prices[preyId - 1] * deltaCount;
            }

            return;
         }
      default:
      }
   }

   /**
    * Stores the row index, then dispatches on the key. -7 drops the images and the menu, hints the
    * collector, and leaves like handleCommand, so returning later needs init. -6 opens detail for
    * the first tab and asks to sell everything for the second. -5 opens detail for the first tab
    * and opens the count picker for the second. An empty list shows a notice instead.
    */
   public final void onSelect(int keyCode, int index) {
      this.selectedIndex = index;
      switch(keyCode) {
      case -7:
         this.images = null;
         this.arrowImage = null;
         this.arrowSelImage = null;
         this.menu = null;
         System.gc();
         if(GameState.paused) {
            GameCanvas.instance.setState(16);
            return;
         }

         GameState.selectedIndex = 0;
         GameCanvas.instance.setState(6);
         break;
      case -6:
         switch(this.menu.getSelectedIndex()) {
         case 0:
            if(this.storedPreyIds != null && this.storedPreyIds.size() > 0) {
               this.selectedPrey = ((Integer)this.storedPreyIds.elementAt(this.selectedIndex)).intValue();
               this.mode = 2;
               return;
            }

            if(GameCanvas.alertBox != null) {
               GameCanvas.alertBox.show("您的仓库里没有猎物", null, "确定", null, null, 5000, Constants.FONT);
            }
            return;
         case 1:
            if(this.sellPreyIds != null && this.sellPreyIds.size() > 0) {
               if(GameCanvas.alertBox != null) {
                  GameCanvas.alertBox.show("确定要卖出所有的猎物吗?", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, Constants.FONT, 0);
               }
               return;
            }

            if(GameCanvas.alertBox != null) {
               GameCanvas.alertBox.show("您的仓库里没有猎物", null, "确定", null, null, 5000, Constants.FONT);
            }

            UiUtil.showDialog("卖出", "返回", null, false);
            break;
         default:
         }
         return;
      case -5:
         switch(this.menu.getSelectedIndex()) {
         case 0:
            if(this.storedPreyIds != null && this.storedPreyIds.size() > 0) {
               this.selectedPrey = ((Integer)this.storedPreyIds.elementAt(this.selectedIndex)).intValue();
               this.mode = 2;
               return;
            }

            if(GameCanvas.alertBox != null) {
               GameCanvas.alertBox.show("您的仓库里没有猎物", null, "确定", null, null, 5000, Constants.FONT);
            }
            return;
         case 1:
            if(this.sellPreyIds != null && this.sellPreyIds.size() > 0) {
               this.selectedPrey = ((Integer)this.sellPreyIds.elementAt(this.selectedIndex)).intValue();
               // The picker limit and starting count both come from the selected entry's stored
               // count.
               this.maxSellCount = ((Integer)this.sellPreyCounts.elementAt(this.selectedIndex)).intValue();
               this.sellCount = this.maxSellCount;
               this.mode = 3;
               UiUtil.showDialog("卖出", "返回", null, false);
               return;
            }

            if(GameCanvas.alertBox != null) {
               GameCanvas.alertBox.show("您的仓库里没有猎物", null, "确定", null, null, 5000, Constants.FONT);
            }
            return;
         default:
         }
         return;
      default:
      }
   }

   /**
    * Requests a storage list with request code 27, passing 1 for the first tab and 2 for the
    * second.
    */
   public final void doSell() {
      switch(this.menu.getSelectedIndex()) {
      case 0:
         GameCanvas.busy = true;
         GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildStorageList(1), 27, true);
         break;
      case 1:
         GameCanvas.busy = true;
         GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildStorageList(2), 27, true);
      }

   }

   /**
    * Acts on GameState.pendingAction together with the alert box's chosen button. -7, or any
    * button other than 0, returns to detail mode on the first tab or to the list on the second.
    * Button 0 with -6 or -5 sends every id and count of the current tab in one sell request.
    */
   public final void confirmSell() {
      int idx = this.menu.getSelectedIndex();
      switch(idx) {
      case 0:
         switch(GameState.pendingAction) {
         case -7:
            this.mode = 2;
            return;
         case -6:
         case -5:
            if(GameCanvas.alertBox.getSelectedButton() != 0) {
               this.mode = 2;
               return;
            } else if(this.storedPreyIds != null && this.storedPreyIds.size() > 0) {
               int size = this.storedPreyIds.size();
               int[] ids = new int[size];
               int[] counts = new int[size];

               // Copies the parallel vectors into arrays so the request pairs each id with its
               // count at the same position.
               for(int i = 0; i < size; ++i) {
                  ids[i] = ((Integer)this.storedPreyIds.elementAt(i)).intValue();
                  counts[i] = ((Integer)this.storedPreyCounts.elementAt(i)).intValue();
               }

               GameCanvas.busy = true;
               GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildSell(ids, counts, 1), 28, true);
               return;
            }
         default:
            return;
         }
      case 1:
         switch(GameState.pendingAction) {
         case -7:
            this.mode = 1;
            return;
         case -6:
         case -5:
            if(GameCanvas.alertBox.getSelectedButton() != 0) {
               this.mode = 1;
               return;
            } else if(this.sellPreyIds != null && this.sellPreyIds.size() > 0) {
               int size = this.sellPreyIds.size();
               int[] ids = new int[size];
               int[] counts = new int[size];

               for(int i = 0; i < size; ++i) {
                  ids[i] = ((Integer)this.sellPreyIds.elementAt(i)).intValue();
                  counts[i] = ((Integer)this.sellPreyCounts.elementAt(i)).intValue();
               }

               GameCanvas.busy = true;
               GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.getInstance().buildSell(ids, counts, 2), 28, true);
            }
         default:
         }
      default:
      }
   }
}
