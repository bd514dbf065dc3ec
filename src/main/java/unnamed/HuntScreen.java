/*
 * Runs one hunting session as a three-state screen: a setup menu (state 1), live shooting (state
 * 2) and a result panel (state 3), all driven by paint, keyPressed and the pointer handlers. Each
 * paint call ticks the countdown, moves the prey toward waypoints, advances the arrow, tests it
 * against each live prey and draws the floating damage number. Kills are tallied per animal id and
 * fired arrows per ammo id, each in a pair of parallel vectors. submitResult packs both tallies
 * into one request when the target prey dies or time runs out, and setRewards later supplies what
 * the result panel lists. setPreys must run before hunting starts, and release clears the shared
 * singleton when the player leaves.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;

public final class HuntScreen extends GameScene implements Constants {
   // movement area per prey type
   private static int[] leftBounds = new int[]{2, 2, 2};
   private static int[] rightBounds = new int[]{200, 200, 200};
   /**
    * Worked bounds: typeIndex 1 keeps a prey within x 2..200 and y 85..180, so a mode-0 prey of
    * that type cruises at y (85 + 180) / 2 = 132.
    */
   private static int[] topBounds = new int[]{3, 85, 3};
   private static int[] bottomBounds = new int[]{45, 180, 180};
   // spawn position per move mode
   private static int[] startX = new int[]{-50, -50, -50};
   private static int[] startY = new int[]{24, 132, 91};
   /**
    * Result texts picked in paint state 3: one of indices 0 to 2 at random after a win, 3 when
    * rewards exist but the hunt was not won, and 4 when the reward list is empty.
    */
   private static String[] messages = new String[]{"神射手,难道这就是传说中的百步穿杨", "跟阁下比起来当年吕布辕门射戟也不过如此嘛", "您这箭法,一看就知道是练过的", "好家伙居然让它逃跑了,跑得了和尚跑不了庙,跑得了今天跑不了明天", "还要多加练习,这箭法怎么出来混啊,猎物都跑光了,啥也没打到"};
   /**
    * Created lazily by getInstance; release sets it back to null, so the next getInstance builds a
    * fresh session with a full countdown.
    */
   public static HuntScreen instance = null;
   /**
    * Ranges 0..6 and wraps in keyPressed. 3 fires straight up; 0..2 and 6..4 are mirror pairs with
    * equal speed and opposite horizontal sign, and the same value also picks the arrow sprite
    * frame.
    */
   private int aimIndex;
   /**
    * Per-frame arrow velocity set at firing; drawHud adds it to the offsets each frame while not
    * preparing.
    */
   private int shotVelX;
   private int shotVelY;
   /**
    * Displacement of the arrow from its launch point (120, 270); the arrow is drawn at x = 120 -
    * shotOffsetX - frameWidth / 2, y = 270 - shotOffsetY.
    */
   private int shotOffsetX;
   private int shotOffsetY;
   /**
    * Current waypoint per prey, same indexing as preys. setPreys allocates these as zeros, so a
    * prey first retargets when its x reaches 0.
    */
   private int[] targetX;
   private int[] targetY;
   /**
    * Countdown, set to 60 in the constructor and lowered by paint once every six animation ticks.
    */
   private int timeLeft = 0;
   private int subMenuIndex = 0;
   private boolean showingSubMenu = false;
   private String[] subMenuItems = new String[]{"商店", "背包", "仓库"};
   private Prey[] preys;
   /**
    * Arrows fired since the last ammunition report. While nonzero, the sub-menu shop and backpack
    * entries send a report instead of opening; confirmSubMenu resets it to 0.
    */
   private int ammoUsed = 0;
   /**
    * True from firing until drawHud ends the flight; while true keyPressed ignores every key,
    * including taps replayed by pointerReleased.
    */
   private boolean shooting = false;
   /**
    * True before the hunt starts and while paused. It freezes the countdown, prey movement, the
    * arrow and the prey animation frame.
    */
   private boolean preparing = true;
   public int friendUid = 0;
   /**
    * Sent with the result. Any value above 0 also makes leaving return to HuntMenuScreen with mode
    * forestId - 1 instead of state 6.
    */
   public int forestId = 0;
   public int dogId = 1;
   /**
    * Computed by computeDamage and subtracted from a prey's hitPoints on each hit.
    */
   private int damage;
   /**
    * 1 = setup menu, 2 = hunting, 3 = result panel; paint, drawHud, keyPressed and pointerPressed
    * all switch on it.
    */
   private int screenState = 1;
   /**
    * Caught animal ids; the count at the same index in caughtCounts is how many of that id were
    * killed.
    */
   private Vector caughtIds;
   private Vector caughtCounts;
   /**
    * Ping-pong order over the three prey frames, indexed by animationTick % 4.
    */
   private int[] animFrames = new int[]{0, 1, 2, 1};
   /**
    * True while a fired arrow can still hit. It also keeps the ammo icon drawn after the last
    * arrow is spent.
    */
   private boolean bulletActive;
   /**
    * Taken from setPreys; killing a prey with this id ends the hunt, and submitResult flags it in
    * the report.
    */
   private int targetPreyId = 0;
   /**
    * Shown on the setup menu as a trap message when positive.
    */
   public int lostCoins = 0;
   /**
    * Set by submitResult; afterwards the fire key no longer shoots.
    */
   private boolean resultSent;
   private Image weaponIcon;
   private Image ammoIcon;
   private Image barBackImage;
   private Image huntBackImage;
   private Image missImage;
   private Image numberImage;
   private Image[] flashImages = null;
   private Random random = new Random();
   private String[] menuItems = new String[]{"开始狩猎", "商店", "选择武器", "选择弹药", "放弃狩猎"};
   /**
    * Parallel arrays from setRewards: animal id and count per row of the result panel.
    */
   private int[] rewardIds;
   private int[] rewardCounts;
   private boolean won;
   /**
    * Cached so the randomly chosen win text stays the same from frame to frame.
    */
   private String resultText = null;
   /**
    * Set by a hit in drawPreys and consumed on the next drawHud, which ends the flight.
    */
   private boolean shotHit;
   /**
    * Kill time in milliseconds per prey index, read by the ten-second respawn check.
    */
   private long[] preyKillTimes;
   /**
    * Per prey: 0 when alive, otherwise its own index + 1.
    */
   private int[] preyRespawnPending;
   private boolean targetKilled = false;
   /**
    * Rise of the damage number in pixels, growing by 3 per frame.
    */
   private int hitTextOffset = 0;
   private boolean showingDamage;
   private int damageIndex = 0;
   /**
    * 0 means not rolled yet; drawDamageNumber rolls it on the first frame of each hit.
    */
   private int damageNumber = 0;
   /**
    * Point where the hit was detected, used to place the flash sprite.
    */
   private int hitX = 0;
   private int hitY = 0;
   /**
    * Ammo ids fired this session, parallel with firedAmmoCounts; filled by addFiredAmmo.
    */
   private Vector firedAmmoIds;
   private Vector firedAmmoCounts;
   /**
    * Stays 0 until setPreys runs, so drawPreys draws and moves nothing before that.
    */
   private int preyCount = 0;

   /**
    * Loads the icons for the weapon and ammo currently selected in GameState plus the shared
    * backgrounds and hit-number images, and starts the countdown at 60.
    */
   public HuntScreen() {
      this.aimIndex = 3;
      this.timeLeft = 60;
      this.caughtIds = new Vector();
      this.caughtCounts = new Vector();
      this.weaponIcon = loadWeaponIcon();
      this.ammoIcon = loadAmmoIcon();
      if(this.barBackImage == null) {
         this.barBackImage = UiUtil.loadImage("/res/barback.dat");
      }

      if(this.huntBackImage == null) {
         this.huntBackImage = UiUtil.loadImage("/res/huntAnimailBack.dat");
      }

      if(this.missImage == null) {
         this.missImage = UiUtil.loadImage("/res/hitNum/miss.dat");
      }

      if(this.numberImage == null) {
         this.numberImage = UiUtil.loadImage("/res/hitNum/imgNum1.dat");
      }

      this.loadFlashImages();
   }

   /**
    * Returns the shared session, creating it on first use or after release.
    */
   public static HuntScreen getInstance() {
      if(instance == null) {
         instance = new HuntScreen();
      }

      return instance;
   }

   /**
    * Loads /res/flash1.dat and /res/flash2.dat once; the two frames alternate on even and odd
    * ticks.
    */
   private void loadFlashImages() {
      if(this.flashImages == null) {
         this.flashImages = new Image[2];

         for(int i = 0; i < this.flashImages.length; ++i) {
            String path = UiUtil.concatWithInt("/res/flash", i + 1, ".dat");
            this.flashImages[i] = UiUtil.loadImage(path);
         }

      }
   }

   /**
    * Re-reads the icon from the current GameState selection.
    */
   public final void reloadWeaponIcon() {
      this.weaponIcon = loadWeaponIcon();
   }

   public final void reloadAmmoIcon() {
      this.ammoIcon = loadAmmoIcon();
   }

   /**
    * Only switches to the result panel; the argument is not read.
    */
   public final void showResultScreen(int unused) {
      this.screenState = 3;
   }

   /**
    * Returns null unless selectedItemId is within 1..bowNames.length; for example id 2 loads
    * /res/weaponIcon/weaponIcon2.dat. A null icon is skipped by drawHud.
    */
   private static Image loadWeaponIcon() {
      Image image = null;
      int weaponId;
      if((weaponId = GameState.selectedItemId) > 0 && weaponId <= GameConfig2.bowNames.length) {
         String path;
         image = UiUtil.loadImage(path = UiUtil.concatWithInt("/res/weaponIcon/weaponIcon", weaponId, ".dat"));
      }

      return image;
   }

   /**
    * Same pattern for ammo: selectedHouseId 3 loads /res/ammo/ammo3.dat, and an id out of range
    * gives null, which hides the arrow.
    */
   private static Image loadAmmoIcon() {
      Image image = null;
      int ammoId;
      if((ammoId = GameState.selectedHouseId) > 0 && ammoId <= GameConfig2.arrowNames.length) {
         String path;
         image = UiUtil.loadImage(path = UiUtil.concatWithInt("/res/ammo/ammo", ammoId, ".dat"));
      }

      return image;
   }

   /**
    * Drops the session's preys, icons and tallies and clears instance. keyPressed calls it after
    * setState, because nothing of this session is used once it runs.
    */
   private void release() {
      this.preys = null;
      this.weaponIcon = null;
      this.ammoIcon = null;
      this.barBackImage = null;
      if(this.caughtIds != null) {
         this.caughtIds.removeAllElements();
         this.caughtIds = null;
      }

      if(this.caughtCounts != null) {
         this.caughtCounts.removeAllElements();
         this.caughtCounts = null;
      }

      this.rewardIds = null;
      this.rewardCounts = null;
      instance = null;
      System.gc();
   }

   /**
    * Sets preparing, which freezes the countdown, prey and arrow until computeDamage clears it
    * again.
    */
   private void pauseHunt() {
      GameState.paused = true;
      this.preparing = true;
   }

   /**
    * Resumes the hunt and refreshes both icons. Damage is weapon power plus ammo power minus
    * defense, floored at 0: for example 5 + 3 - 10 = -2 becomes 0, which shows as a miss and
    * leaves hitPoints unchanged.
    */
   private void computeDamage() {
      GameState.paused = false;
      this.preparing = false;
      this.weaponIcon = loadWeaponIcon();
      this.ammoIcon = loadAmmoIcon();
      int weaponPower = 0;
      int ammoPower = 0;
      int defense = 0;
      int weaponId = GameState.selectedItemId;
      int ammoId = GameState.selectedHouseId;
      // An id outside its table range contributes 0 rather than failing.
      if(weaponId > 0 && weaponId <= GameConfig2.bowUpgradeCosts.length) {
         weaponPower = GameConfig2.bowUpgradeCosts[weaponId - 1];
      }

      if(ammoId > 0 && ammoId <= GameConfig2.arrowPowers.length) {
         ammoPower = GameConfig2.arrowPowers[ammoId - 1];
      }

      // dogId 0 means no defense. Any other value indexes guardDogLevelValues from 1.
      if(this.dogId > 0) {
         defense = GameConfig2.guardDogLevelValues[this.dogId - 1];
      }

      int total;
      if((total = weaponPower + ammoPower - defense) < 0) {
         total = 0;
      }

      this.damage = total;
   }

   public final void paint(Graphics graphics) {
      // The clock runs only while hunting is live and not on the result panel or during a pending
      // request, one unit per six ticks; 60 units take 360 ticks. Reaching 0 submits only if the
      // target is not already dead, because a kill has already submitted.
      if(!this.preparing && this.timeLeft > 0 && GameState.animationTick % 6 == 0 && this.screenState != 3 && !GameCanvas.busy) {
         --this.timeLeft;
         if(this.timeLeft <= 0 && !this.targetKilled) {
            this.submitResult();
         }
      }

      switch(this.screenState) {
      case 1:
         // State 1 draws the hunting background under a five-row menu box.
         this.drawHud(graphics);
         graphics.setColor(240, 249, 255);
         graphics.fillRoundRect(30, 50, 180, 200, 3, 3);
         graphics.setColor(0, 154, 254);
         graphics.drawRoundRect(30, 50, 180, 200, 3, 3);
         graphics.setColor(0, 0, 0);

         // Row i spans y 50 + 25i to 75 + 25i, matching the tap ranges in pointerPressed; for
         // example row 2 covers 100..125.
         for(int i = 0; i < this.menuItems.length; ++i) {
            graphics.drawLine(30, 50 + i * 25, 210, 50 + i * 25);
            graphics.drawString(this.menuItems[i], 120, 52 + i * 25, 17);
            graphics.drawLine(30, 50 + 25 * this.menuItems.length, 210, 50 + 25 * this.menuItems.length);
         }

         graphics.setColor(0, 164, 254);
         // The selected row is redrawn in white on a blue bar.
         graphics.fillRect(30, 50 + 25 * GameState.selectedIndex, 180, 25);
         graphics.setColor(255, 255, 255);
         graphics.drawString(this.menuItems[GameState.selectedIndex], 120, 52 + 25 * GameState.selectedIndex, 17);
         int weaponId = GameState.selectedItemId;
         int ammoId = GameState.selectedHouseId;
         graphics.setColor(16711680);
         // Warnings explain why "start" does nothing in keyPressed: no weapon, no ammo type, or no
         // arrows left.
         if(weaponId <= 0) {
            graphics.drawString("您的武器还没装备好", 120, 177, 17);
         }

         if(ammoId <= 0) {
            graphics.drawString("您的弹药还没装备好", 120, 202, 17);
         } else if(GameState.selectedSubId <= 0) {
            graphics.drawString("您的弹药不足,请先补充", 120, 202, 17);
         }

         if(this.lostCoins > 0) {
            graphics.drawString(UiUtil.concatWithInt("您踩到陷阱了,丢失", this.lostCoins, "金币"), 120, 227, 17);
         }
         break;
      case 2:
         this.drawHud(graphics);
         break;
      case 3:
         this.drawHud(graphics);
         graphics.setColor(240, 249, 255);
         graphics.fillRoundRect(15, 50, 210, 240, 15, 15);
         graphics.setColor(0, 164, 254);
         graphics.fillRoundRect(15, 50, 210, 20, 15, 15);
         graphics.fillRect(15, 60, 210, 10);
         graphics.setColor(0, 154, 254);
         graphics.drawRoundRect(15, 50, 210, 240, 15, 15);
         graphics.setColor(255, 255, 255);
         graphics.drawString("哈果猎场", 120, 50, 17);
         graphics.setColor(0, 0, 0);
         // Draws nothing in the body until setRewards has supplied both arrays.
         if(this.rewardIds != null && this.rewardCounts != null) {
            int count;
            if((count = this.rewardIds.length) > 0) {
               if(this.won) {
                  if(this.resultText == null) {
                     Random picker = new Random();
                     // nextInt() % 3 can be negative, so Math.abs keeps the index in 0..2.
                     int index = Math.abs(picker.nextInt() % 3);
                     this.resultText = messages[index];
                  }
               } else {
                  this.resultText = messages[3];
               }

               // Reward rows start at y 155, 25 px apart; a row whose id is 0 or less keeps its
               // slot but stays blank.
               for(int i = 0; i < count; ++i) {
                  if(this.rewardIds[i] > 0) {
                     String name = GameTables.animalNames[this.rewardIds[i] - 1];
                     graphics.drawString(UiUtil.concat3(new StringBuffer("获得:").append(name).toString(), " * ", (new StringBuffer(String.valueOf(this.rewardCounts[i]))).toString()), 21, 155 + i * 25, 20);
                  }
               }
            } else {
               this.resultText = messages[4];
            }

            if(this.resultText != null) {
               String[] lines = UiUtil.wrapText(Constants.FONT, this.resultText, 190);

               for(int i = 0; i < lines.length; ++i) {
                  graphics.drawString(lines[i], 21, 80 + i * 25, 20);
               }
            }
         }

         graphics.setColor(0, 164, 254);
         // The OK button occupies 90..150 by 263..287, the same rectangle pointerPressed accepts
         // in state 3.
         graphics.fillRoundRect(90, 263, 60, 24, 5, 5);
         graphics.setColor(255, 255, 255);
         graphics.drawString("确定", 100, 266, 20);
         break;
      default:
         break;
      }

      // Any alert is painted last so it stays above every state.
      if(GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
         GameCanvas.alertBox.paint(graphics);
      }

   }

   /**
    * Stores the rewards shown by paint state 3; won picks between the random praise texts and the
    * escape text.
    */
   public final void setRewards(int[] rewardIds, int[] rewardCounts, boolean won) {
      this.rewardIds = rewardIds;
      this.rewardCounts = rewardCounts;
      this.won = won;
   }

   /**
    * Draws the shared frame for every state and advances the arrow, so arrow motion happens here,
    * once per paint.
    */
   private void drawHud(Graphics graphics) {
      if(this.huntBackImage != null) {
         graphics.drawImage(this.huntBackImage, 0, 0, 20);
      }

      graphics.setColor(16776960);
      graphics.drawString((new StringBuffer("时间:")).append(this.timeLeft).toString(), 2, 2, 20);
      if(this.preys != null && this.screenState != 3) {
         this.drawPreys(graphics);
      }

      if(!this.preparing) {
         // Each frame adds the velocity; a shot fired with shotVelY 9 is 90 px above the launch
         // point after ten frames.
         this.shotOffsetX += this.shotVelX;
         this.shotOffsetY += this.shotVelY;
         // A flight ends on a hit or once the offset passes 310, which puts the arrow above the
         // top of the drawn area.
         if(this.shotOffsetY > 310 || this.shotHit) {
            this.shotHit = false;
            this.shooting = false;
            this.bulletActive = false;
            // Offsets reset only while arrows remain; with none left they keep their last value,
            // and the arrow is hidden because bulletActive is now false.
            if(GameState.selectedSubId > 0) {
               this.shotOffsetY = 0;
               this.shotVelY = 0;
               this.shotOffsetX = 0;
               this.shotVelX = 0;
            }
         }
      }

      if(this.weaponIcon != null) {
         graphics.drawImage(this.weaponIcon, 120, 270, 17);
      }

      // Drawn while arrows remain, so a ready arrow sits at the launch point, or while a shot is
      // still flying.
      if(this.ammoIcon != null && (GameState.selectedSubId > 0 || this.bulletActive)) {
         // The sprite sheet holds four frames. Aim 0..2 use frames 0..2 directly.
         if(this.aimIndex < 3) {
            UiUtil.drawClippedImage(graphics, 120 - this.ammoIcon.getWidth() / 8 - this.shotOffsetX, 270 - this.shotOffsetY, this.ammoIcon.getWidth() / 4, this.ammoIcon.getHeight(), this.ammoIcon.getWidth() / 4 * this.aimIndex, 0, this.ammoIcon);
         } else {
            // mirrored frame for aiming to the other side
            graphics.drawRegion(this.ammoIcon, this.ammoIcon.getWidth() / 4 * (6 - this.aimIndex), 0, this.ammoIcon.getWidth() / 4, this.ammoIcon.getHeight(), 2, 120 - this.ammoIcon.getWidth() / 8 - this.shotOffsetX, 270 - this.shotOffsetY, 20);
         }
      }

      graphics.setColor(0);

      // Ten 24 px tiles cover a 240 px bottom bar at y 297.
      for(int i = 0; i < 10; ++i) {
         graphics.drawImage(this.barBackImage, i * 24, 297, 20);
      }

      if(this.showingSubMenu) {
         UiUtil.drawMenuList(graphics, 0, 297, this.subMenuItems, this.subMenuIndex, this.barBackImage);
      }

      switch(this.screenState) {
      case 1:
         UiUtil.drawSoftKeys(graphics, "确定", "退出");
         return;
      case 2:
         UiUtil.drawSoftKeys(graphics, "菜单", "返回");
         graphics.setColor(205, 50, 0);
         // In state 2 the bar shows the ammo name with the arrows left, or a shortage notice when
         // none remain.
         if(GameState.selectedHouseId > 0 && GameState.selectedHouseId <= GameConfig2.arrowNames.length) {
            String ammoText;
            if(GameState.selectedSubId > 0) {
               ammoText = UiUtil.concatWithInt(UiUtil.concat3(GameConfig2.arrowNames[GameState.selectedHouseId - 1], "(剩余 ", null), GameState.selectedSubId, " 支)");
            } else {
               ammoText = "弹药不足";
            }

            if(ammoText != null) {
               graphics.drawString(ammoText, 120, 298, 17);
               return;
            }
         }
         break;
      case 3:
         UiUtil.drawSoftKeys(graphics, "确定", "退出");
         break;
      default:
         break;
      }

   }

   /**
    * For each prey: move it, draw it with its health bar, test the arrow against it, then check
    * pending respawns. Movement and hit tests are skipped while preparing.
    */
   private void drawPreys(Graphics graphics) {
      for(int i = 0; i < this.preyCount; ++i) {
         if(!this.preparing) {
            // x steps by stepX until it reaches or passes the waypoint, then snaps onto it, so
            // overshooting by the 2 px step cannot make the prey oscillate.
            if(this.preys[i].movingLeft) {
               if(this.preys[i].x > this.targetX[i]) {
                  this.preys[i].x += this.preys[i].stepX;
               } else {
                  this.preys[i].x = this.targetX[i];
               }
            } else if(this.preys[i].x < this.targetX[i]) {
               this.preys[i].x += this.preys[i].stepX;
            } else {
               this.preys[i].x = this.targetX[i];
            }

            // y has no snap; with a step of 1 it meets any whole-number target exactly.
            if(this.preys[i].y != this.targetY[i]) {
               this.preys[i].y += this.preys[i].stepY;
            }

            // Reaching either coordinate of the waypoint picks a new one, based on the bounds of
            // the prey's type and its move mode.
            if(this.preys[i].x == this.targetX[i] || this.preys[i].y == this.targetY[i]) {
               int left = leftBounds[this.preys[i].typeIndex];
               int right = rightBounds[this.preys[i].typeIndex];
               int top = topBounds[this.preys[i].typeIndex];
               int bottom = bottomBounds[this.preys[i].typeIndex];
               boolean movingLeft = this.preys[i].movingLeft;
               switch(this.preys[i].moveMode) {
               // Mode 0 runs to the left or right edge along the middle row.
               case 0:
                  if(movingLeft) {
                     this.targetX[i] = left;
                  } else {
                     this.targetX[i] = right;
                  }

                  this.targetY[i] = (top + bottom) / 2;
                  break;
               case 1:
                  {
                     if(movingLeft) {
                        this.targetX[i] = left;
                     } else {
                        this.targetX[i] = right;
                     }

                     // Mode 1 runs edge to edge at a random row; the remainder can be negative, so
                     // Math.abs gives a row in top..bottom-1, for example 85..179 for type 1.
                     int offsetY = this.random.nextInt() % (bottom - top);
                     this.targetY[i] = top + Math.abs(offsetY);
                     break;
                  }
               case 2:
                  {
                     // Mode 2 wanders to a random point inside the whole area.
                     int offsetX = this.random.nextInt() % (right - left);
                     int offsetY = this.random.nextInt() % (bottom - top);
                     this.targetX[i] = left + Math.abs(offsetX);
                     this.targetY[i] = top + Math.abs(offsetY);
                     break;
                  }
               default:
                  break;
               }

               // When the new waypoint equals x, the prey turns around. Example: at x = 2 moving
               // left in mode 0, the target is left = 2, so it flips, and the next frame retargets
               // to the right edge.
               if(this.targetX[i] == this.preys[i].x) {
                  this.preys[i].movingLeft = !this.preys[i].movingLeft;
                  this.preys[i].stepX = -this.preys[i].stepX;
               } else if(this.targetX[i] > this.preys[i].x) {
                  this.preys[i].movingLeft = false;
                  this.preys[i].stepX = 2;
               } else {
                  this.preys[i].movingLeft = true;
                  this.preys[i].stepX = -2;
               }

               // stepY points toward the new row; when the target equals y it is set to 1, but y
               // does not move because it already matches.
               if(this.targetY[i] < this.preys[i].y) {
                  this.preys[i].stepY = -1;
               } else {
                  this.preys[i].stepY = 1;
               }
            }
         }

         // Only live preys are drawn; a killed prey awaiting respawn is invisible and cannot be
         // hit.
         if(this.preys[i].hitPoints > 0) {
            graphics.setColor(0, 170, 255);
            graphics.fillRect(this.preys[i].x + 2, this.preys[i].y - 6, 36, 2);
            graphics.setColor(16711680);
            // The red bar is the share of full health: 15 of 60 hitPoints gives 15 * 36 / 60 = 9
            // px of the 36 px bar.
            graphics.fillRect(this.preys[i].x + 2, this.preys[i].y - 6, this.preys[i].hitPoints * 36 / GameTables.rewardsLow[this.preys[i].dataIndex], 2);
            Image image = this.preys[i].image;
            // Ticks 0, 1, 2, 3 map through animFrames to frames 0, 1, 2, 1; while preparing the
            // prey holds frame 0.
            int frame = GameState.animationTick % 4;
            if(this.preparing) {
               frame = 0;
            }

            // A prey moving right uses the sheet as stored; a prey moving left draws the same
            // frame mirrored.
            if(!this.preys[i].movingLeft) {
               UiUtil.drawClippedImage(graphics, this.preys[i].x, this.preys[i].y, image.getWidth() / 3, image.getHeight(), this.animFrames[frame] * image.getWidth() / 3, 0, image);
            } else {
               graphics.drawRegion(image, this.animFrames[frame] * image.getWidth() / 3, 0, image.getWidth() / 3, image.getHeight(), 2, this.preys[i].x, this.preys[i].y, 20);
            }

            // The arrow is tested against each prey in turn with the prey's current frame box.
            // Several preys can be hit by the same shot within one paint.
            if(this.bulletActive && this.ammoIcon != null) {
               int shotX = 120 - this.shotOffsetX;
               int shotY = 270 - this.shotOffsetY;
               int velX = this.shotVelX;
               int velY = this.shotVelY;
               int preyX = this.preys[i].x;
               int preyY = this.preys[i].y;
               int preyWidth = this.preys[i].image.getWidth() / 3;
               int preyHeight = this.preys[i].image.getHeight();
               if(this.preys[i].hitPoints > 0) {
                  boolean hit = false;
                  // test the shot position and two points along its next step
                  if(shotX >= preyX && shotX <= preyX + preyWidth && shotY >= preyY && shotY <= preyY + preyHeight) {
                     hit = true;
                     this.hitX = shotX;
                     this.hitY = shotY;
                  } else if(shotX + velX / 3 >= preyX && shotX + velX / 3 <= preyX + preyWidth && shotY + velY / 3 >= preyY && shotY + velY / 3 <= preyY + preyHeight) {
                     hit = true;
                     this.hitX = shotX + velX / 3;
                     this.hitY = shotY + velY / 3;
                  } else if(shotX + (velX << 1) / 3 >= preyX && shotX + (velX << 1) / 3 <= preyX + preyWidth && shotY + (velY << 1) / 3 >= preyY && shotY + (velY << 1) / 3 <= preyY + preyHeight) {
                     hit = true;
                     this.hitX = shotX + (velX << 1) / 3;
                     this.hitY = shotY + (velY << 1) / 3;
                  }

                  if(hit) {
                     // Damage comes from computeDamage; the displayed number is only an estimate
                     // of it.
                     this.preys[i].hitPoints -= this.damage;
                     if(this.preys[i].hitPoints <= 0 && !this.preparing) {
                        // The tally is keyed by animal id, so two preys of the same kind add to
                        // one entry.
                        int animalId = GameTables.ids[this.preys[i].dataIndex];
                        if(this.caughtIds == null) {
                           this.caughtIds = new Vector();
                           this.caughtCounts = new Vector();
                        }

                        if(this.caughtIds.size() != 0) {
                           boolean found = false;

                           for(int j = 0; j < this.caughtIds.size(); ++j) {
                              if(((Integer)this.caughtIds.elementAt(j)).intValue() == animalId) {
                                 int count = ((Integer)this.caughtCounts.elementAt(j)).intValue();
                                 ++count;
                                 this.caughtCounts.setElementAt(new Integer(count), j);
                                 found = true;
                                 break;
                              }
                           }

                           if(!found) {
                              this.caughtIds.addElement(new Integer(animalId));
                              this.caughtCounts.addElement(new Integer(1));
                           }
                        } else {
                           this.caughtIds.addElement(new Integer(animalId));
                           this.caughtCounts.addElement(new Integer(1));
                        }

                        // With a single prey, or when the dead prey is the target, the hunt ends
                        // at once; other kills wait ten seconds and then come back.
                        if(this.preyCount == 1) {
                           this.targetKilled = true;
                           this.submitResult();
                        } else if(GameTables.ids[this.preys[i].dataIndex] == this.targetPreyId) {
                           this.targetKilled = true;
                           this.submitResult();
                        } else {
                           // stored as index + 1 so that 0 means "not waiting to respawn"
                           this.preyKillTimes[i] = System.currentTimeMillis();
                           this.preyRespawnPending[i] = i + 1;
                           // The body is moved to its spawn point now, so when it respawns it
                           // enters from the left again.
                           this.preys[i].x = startX[this.preys[i].moveMode];
                           this.preys[i].y = startY[this.preys[i].moveMode];
                        }
                     }

                     // Marks the shot as spent and starts the floating number over prey i.
                     this.shotHit = true;
                     if(i >= 0) {
                        this.hitTextOffset = 0;
                        this.showingDamage = true;
                        this.damageIndex = i;
                        this.damageNumber = 0;
                     }
                  }
               }
            }
         }

         // respawn killed preys after ten seconds
         if(this.preyRespawnPending != null) {
            // Runs after each prey in the loop; a prey revives with full hitPoints once more than
            // 10000 ms have passed since its kill.
            for(int j = 0; j < this.preyRespawnPending.length; ++j) {
               if(this.preyRespawnPending[j] > 0) {
                  int index = this.preyRespawnPending[j] - 1;
                  if(System.currentTimeMillis() - this.preyKillTimes[index] > 10000L) {
                     this.preys[index].hitPoints = GameTables.rewardsLow[this.preys[index].dataIndex];
                     this.preys[index].x = startX[this.preys[index].moveMode];
                     this.preys[index].y = startY[this.preys[index].moveMode];
                     this.preyRespawnPending[index] = 0;
                     this.preyKillTimes[index] = 0L;
                  }
               }
            }
         }
      }

      if(this.showingDamage) {
         this.drawDamageNumber(graphics);
      }

   }

   /**
    * Draws the number or the miss image rising over the hit prey, with a short flash at the impact
    * point.
    */
   private void drawDamageNumber(Graphics graphics) {
      // Below 3 the real damage is shown. Otherwise nextInt() % 3 adds -2..2, so damage 10 shows
      // as 8 to 12; the roll happens once per hit.
      if(this.damageNumber == 0) {
         Random variation = new Random();
         if(this.damage < 3) {
            this.damageNumber = this.damage;
         } else {
            this.damageNumber = this.damage + variation.nextInt() % 3;
         }
      }

      // The rise goes 3, 6, 9, 12, 15 px; the flash draws only at 3 and 6, and the number
      // disappears after the fifth frame.
      this.hitTextOffset += 3;
      graphics.setColor(255, 0, 0);
      // Anchored at half a frame width from the prey's left edge, since a frame is image width /
      // 3.
      int textX = this.preys[this.damageIndex].x + this.preys[this.damageIndex].image.getWidth() / 6;
      int textY = this.preys[this.damageIndex].y - 8 - this.hitTextOffset;
      if(this.damageNumber > 0) {
         String digits;
         int length = (digits = new StringBuffer(String.valueOf(this.damageNumber)).toString()).length();
         // The sheet is eleven cells wide; cell 0 is drawn first, then each digit d uses cell d +
         // 1. For example 12 draws cells 0, 2 and 3.
         UiUtil.drawClippedImage(graphics, textX, textY, this.numberImage.getWidth() / 11, this.numberImage.getHeight(), 0, 0, this.numberImage);

         for(int i = 0; i < length; ++i) {
            int digit = digits.charAt(i) - 48;
            UiUtil.drawClippedImage(graphics, textX + this.numberImage.getWidth() * (i + 1) / 11, textY, this.numberImage.getWidth() / 11, this.numberImage.getHeight(), (digit + 1) * this.numberImage.getWidth() / 11, 0, this.numberImage);
         }
      } else {
         // A zero damage number, which happens when damage is 0, shows the miss image instead.
         graphics.drawImage(this.missImage, textX, textY, 20);
      }

      int flashFrame = GameState.animationTick % 2;
      if(this.flashImages != null && this.hitTextOffset < 7) {
         // Frame 1 is shifted 5 px left and 15 px up from the hit point.
         graphics.drawImage(this.flashImages[flashFrame], this.hitX - flashFrame * 5, this.hitY - flashFrame * 15, 20);
      }

      if(this.hitTextOffset > 12) {
         this.showingDamage = false;
      }

   }

   /**
    * Builds and sends the hunt report. Setting resultSent blocks further shots, and the busy flag
    * stops paint's countdown while the request runs.
    */
   private void submitResult() {
      this.resultSent = true;
      int[] preyIds = null;
      int[] preyCounts = null;
      int[] caughtFlags = null;
      int[] targetFlags = null;
      // When the tally vectors are gone, the prey arrays stay null in the request.
      if(this.caughtIds != null && this.caughtCounts != null) {
         // On a kill, every tallied id is reported as caught, and the row matching targetPreyId is
         // flagged as the target.
         if(this.targetKilled) {
            int size;
            preyIds = new int[size = this.caughtIds.size()];
            preyCounts = new int[size];
            caughtFlags = new int[size];
            targetFlags = new int[size];

            for(int i = 0; i < size; ++i) {
               preyIds[i] = ((Integer)this.caughtIds.elementAt(i)).intValue();
               preyCounts[i] = ((Integer)this.caughtCounts.elementAt(i)).intValue();
               if(preyIds[i] == this.targetPreyId) {
                  targetFlags[i] = 1;
               } else {
                  targetFlags[i] = 0;
               }

               caughtFlags[i] = 1;
            }
         } else {
            // the target escaped: report it as not caught
            int size;
            // One extra row is appended for the escaped target. Example: caught ids [4, 7], counts
            // [2, 1], target 9 gives ids [4, 7, 9], counts [2, 1, 1], caught [1, 1, 0], target
            // flags [0, 0, 1].
            preyIds = new int[size = this.caughtIds.size() + 1];
            preyCounts = new int[size];
            caughtFlags = new int[size];
            targetFlags = new int[size];

            for(int i = 0; i < size - 1; ++i) {
               preyIds[i] = ((Integer)this.caughtIds.elementAt(i)).intValue();
               preyCounts[i] = ((Integer)this.caughtCounts.elementAt(i)).intValue();
               caughtFlags[i] = 1;
               targetFlags[i] = 0;
            }

            preyIds[size - 1] = this.targetPreyId;
            preyCounts[size - 1] = 1;
            caughtFlags[size - 1] = 0;
            targetFlags[size - 1] = 1;
         }
      }

      // firedAmmoIds holds one entry per ammo id, with the number of arrows fired of that id.
      int[] ammoIds = null;
      int[] ammoCounts = null;
      // Ammo arrays stay null when no arrow was fired.
      if(this.firedAmmoIds != null) {
         int size;
         ammoIds = new int[size = this.firedAmmoIds.size()];
         ammoCounts = new int[size];

         for(int i = 0; i < size; ++i) {
            ammoIds[i] = ((Integer)this.firedAmmoIds.elementAt(i)).intValue();
            ammoCounts[i] = ((Integer)this.firedAmmoCounts.elementAt(i)).intValue();
         }
      }

      GameCanvas.busy = true;
      // Request type 9 carries the result; its reply is handled outside this class.
      GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildHuntResult(this.friendUid, this.forestId, this.targetKilled, ammoIds, ammoCounts, preyIds, preyCounts, caughtFlags, targetFlags), 9, true);
   }

   /**
    * Adds amount to the entry for id, or appends a new entry. Firing ammo 3 twice gives ids [3]
    * and counts [2].
    */
   public final void addFiredAmmo(int id, int amount) {
      if(this.firedAmmoIds == null) {
         this.firedAmmoIds = new Vector();
         this.firedAmmoCounts = new Vector();
      }

      if(this.firedAmmoIds.size() == 0) {
         this.firedAmmoIds.addElement(new Integer(id));
         this.firedAmmoCounts.addElement(new Integer(amount));
      } else {
         boolean found = false;

         for(int i = 0; i < this.firedAmmoIds.size(); ++i) {
            if(((Integer)this.firedAmmoIds.elementAt(i)).intValue() == id) {
               int total = ((Integer)this.firedAmmoCounts.elementAt(i)).intValue() + amount;
               this.firedAmmoCounts.setElementAt(new Integer(total), i);
               found = true;
               break;
            }
         }

         if(!found) {
            this.firedAmmoIds.addElement(new Integer(id));
            this.firedAmmoCounts.addElement(new Integer(amount));
         }
      }

   }

   /**
    * Key codes seen here: -1 and -2 move the selection, -3 and -4 aim, -5 confirms or fires, and
    * -6 and -7 are the codes pointerPressed sends for the bottom-left and bottom-right corners.
    */
   public final void keyPressed(int keyCode) {
      if(!this.shooting) {
         switch(this.screenState) {
         case 1:
            switch(keyCode) {
            // Leaving returns to the hunt menu or state 6; release runs after setState because it
            // clears the singleton.
            case -7:
               GameState.paused = false;
               GameState.selectedIndex = 0;
               // A nonzero forestId returns to the hunt menu with mode forestId − 1. release
               // runs last because it clears the singleton.
               if(this.forestId > 0) {
                  HuntMenuScreen menuScreen = HuntMenuScreen.getInstance();
                  menuScreen.mode = this.forestId - 1;
                  GameCanvas.instance.setState(17);
               } else {
                  GameCanvas.instance.setState(6);
               }

               this.release();
               return;
            case -6:
            case -5:
               switch(GameState.selectedIndex) {
               case 0:
                  int weaponId = GameState.selectedItemId;
                  int ammoId = GameState.selectedHouseId;
                  // The hunt can start only with a weapon, an ammo type and at least one arrow;
                  // otherwise the menu's warning lines explain why.
                  if(weaponId <= 0 || ammoId <= 0 || GameState.selectedSubId <= 0) {
                     return;
                  }

                  this.screenState = 2;
                  // Switching to state 2 first and then calling computeDamage starts the clock and
                  // prey movement.
                  this.computeDamage();
                  return;
               case 1:
                  GameState.selectedIndex = 0;
                  ShopScreen2.getInstance().loadResources();
                  GameCanvas.instance.setState(7);
                  GameState.paused = true;
                  return;
               // Weapon choice and ammo choice both open WeaponShop, preselecting entry 0 or entry
               // 1.
               case 2:
                  GameState.selectedIndex = 0;
                  WeaponShop.getInstance().loadResources();
                  if(WeaponShop.getInstance().menu != null) {
                     WeaponShop.getInstance().menu.setSelectedIndex(0);
                  }

                  GameCanvas.instance.setState(8);
                  GameState.paused = true;
                  return;
               case 3:
                  GameState.selectedIndex = 0;
                  WeaponShop.getInstance().loadResources();
                  if(WeaponShop.getInstance().menu != null) {
                     WeaponShop.getInstance().menu.setSelectedIndex(1);
                  }

                  GameCanvas.instance.setState(8);
                  GameState.paused = true;
                  return;
               case 4:
                  GameState.paused = false;
                  GameState.selectedIndex = 0;
                  if(this.forestId > 0) {
                     HuntMenuScreen menuScreen = HuntMenuScreen.getInstance();
                     menuScreen.mode = this.forestId - 1;
                     GameCanvas.instance.setState(17);
                  } else {
                     GameCanvas.instance.setState(6);
                  }

                  this.release();
                  return;
               default:
                  return;
               }
            case -2:
               // Menu navigation stops at both ends instead of wrapping.
               if(GameState.selectedIndex < this.menuItems.length - 1) {
                  ++GameState.selectedIndex;
                  return;
               }
               break;
            case -1:
               if(GameState.selectedIndex > 0) {
                  --GameState.selectedIndex;
                  return;
               }
               break;
            default:
               return;
            }

            return;
         case 2:
            switch(keyCode) {
            // With the sub-menu open this key closes it and resumes the hunt. Otherwise the hunt
            // freezes and asks to quit; handleDialogResult acts on the answer.
            case -7:
               if(this.showingSubMenu) {
                  this.computeDamage();
                  this.showingSubMenu = false;
                  return;
               }

               this.pauseHunt();
               // pauseHunt leaves preparing set, so the hunt stays frozen under the alert even
               // though the global pause flag is cleared.
               GameState.paused = false;
               if(GameCanvas.alertBox != null) {
                  GameCanvas.alertBox.show("确定要放弃打猎吗?", null, "确定", "取消", GameCanvas.dialogHandler, null, 0, Constants.FONT, 0);
               }

               return;
            // Opens or closes the shop sub-menu; opening it freezes the hunt, and closing it
            // resumes through computeDamage.
            case -6:
               if(this.showingSubMenu) {
                  this.computeDamage();
                  this.showingSubMenu = false;
                  return;
               }

               this.pauseHunt();
               this.showingSubMenu = true;
               return;
            case -5:
               if(this.showingSubMenu) {
                  switch(this.subMenuIndex) {
                  case 0:
                     // If arrows were fired since the last report, request type 26 sends that
                     // usage first and the screen stays put; confirmSubMenu later resets the count
                     // and opens the chosen screen.
                     if(this.ammoUsed > 0) {
                        GameCanvas.busy = true;
                        GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildHuntAmmunition(GameState.selectedHouseId, this.ammoUsed), 26, true);
                        return;
                     }

                     GameState.selectedIndex = 0;
                     ShopScreen2.getInstance().loadResources();
                     GameCanvas.instance.setState(7);
                     return;
                  case 1:
                     if(this.ammoUsed > 0) {
                        GameCanvas.busy = true;
                        GameCanvas.instance.sendRequest(GameCanvas.instance.gameServerUrl, HuntXmlBuilder.buildHuntAmmunition(GameState.selectedHouseId, this.ammoUsed), 26, true);
                        return;
                     }

                     GameState.selectedIndex = 0;
                     WeaponShop.getInstance().loadResources();
                     GameCanvas.instance.setState(8);
                     return;
                  // The third entry opens ShopScreen directly, with no ammunition report.
                  case 2:
                     GameState.selectedIndex = 0;
                     ShopScreen.getInstance().init();
                     GameCanvas.instance.setState(9);
                     return;
                  default:
                     return;
                  }
               } else if(!this.resultSent) {
                  if(GameState.selectedSubId > 0) {
                     --GameState.selectedSubId;
                     ++this.ammoUsed;
                     this.addFiredAmmo(GameState.selectedHouseId, 1);
                     this.bulletActive = true;
                     this.shooting = true;
                     int ammoIndex;
                     // Clamping at 0 keeps the speed table lookups in range when no ammo id is
                     // selected.
                     if((ammoIndex = GameState.selectedHouseId - 1) < 0) {
                        ammoIndex = 0;
                     }

                     // Horizontal speed depends on the aim angle: angles 0 and 6 use
                     // arrowLevelRequirements, 1 and 5 arrowRanges, 2 and 4 arrowWeights, with
                     // opposite signs for the two sides.
                     switch(this.aimIndex) {
                     case 0:
                        this.shotVelX = GameConfig2.arrowLevelRequirements[ammoIndex];
                        break;
                     case 1:
                        this.shotVelX = GameConfig2.arrowRanges[ammoIndex];
                        break;
                     case 2:
                        this.shotVelX = GameConfig2.arrowWeights[ammoIndex];
                        break;
                     case 3:
                        this.shotVelX = 0;
                        break;
                     case 4:
                        this.shotVelX = -GameConfig2.arrowWeights[ammoIndex];
                        break;
                     case 5:
                        this.shotVelX = -GameConfig2.arrowRanges[ammoIndex];
                        break;
                     case 6:
                        this.shotVelX = -GameConfig2.arrowLevelRequirements[ammoIndex];
                        break;
                     default:
                        break;
                     }

                     // Vertical speed depends only on the ammo type; drawHud adds it to
                     // shotOffsetY, and a positive value moves the arrow up the screen.
                     this.shotVelY = GameConfig2.arrowSpeeds[ammoIndex];
                     return;
                  }

                  if(GameCanvas.alertBox != null) {
                     GameCanvas.alertBox.show("您的弹药不足,请补充", null, "确定", null, null, 5000, Constants.FONT);
                     return;
                  }
               }

               return;
            // Aim wraps 6 to 0 going one way and 0 to 6 the other; the sub-menu blocks aiming.
            case -4:
               if(!this.showingSubMenu) {
                  if(this.aimIndex < 6) {
                     ++this.aimIndex;
                     return;
                  }

                  if(this.aimIndex == 6) {
                     this.aimIndex = 0;
                     return;
                  }
               }

               return;
            case -3:
               if(!this.showingSubMenu) {
                  if(this.aimIndex > 0) {
                     --this.aimIndex;
                     return;
                  }

                  if(this.aimIndex == 0) {
                     this.aimIndex = 6;
                     return;
                  }
               }

               return;
            case -2:
               if(this.showingSubMenu) {
                  // Sub-menu selection wraps over its three entries.
                  if(this.subMenuIndex < this.subMenuItems.length - 1) {
                     ++this.subMenuIndex;
                     return;
                  }

                  if(this.subMenuIndex == this.subMenuItems.length - 1) {
                     this.subMenuIndex = 0;
                     return;
                  }
               }

               return;
            case -1:
               if(this.showingSubMenu) {
                  if(this.subMenuIndex > 0) {
                     --this.subMenuIndex;
                     return;
                  }

                  if(this.subMenuIndex == 0) {
                     this.subMenuIndex = this.subMenuItems.length - 1;
                     return;
                  }
               }

               return;
            default:
               return;
            }
         case 3:
            switch(keyCode) {
            // On the result panel any confirm or soft key leaves the hunt the same way as quitting
            // from the menu.
            case -7:
            case -6:
            case -5:
               GameState.selectedIndex = 0;
               if(this.forestId > 0) {
                  HuntMenuScreen menuScreen = HuntMenuScreen.getInstance();
                  menuScreen.mode = this.forestId - 1;
                  GameCanvas.instance.setState(17);
               } else {
                  GameCanvas.instance.setState(6);
               }

               this.release();
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Clears the arrow count and opens the sub-menu's shop (state 7) or backpack (state 8) for its
    * current selection.
    */
   public final void confirmSubMenu() {
      this.ammoUsed = 0;
      switch(this.subMenuIndex) {
      case 0:
         GameState.selectedIndex = 0;
         ShopScreen2.getInstance().loadResources();
         GameCanvas.instance.setState(7);
         return;
      case 1:
         GameState.selectedIndex = 0;
         WeaponShop.getInstance().loadResources();
         GameCanvas.instance.setState(8);
         break;
      default:
         break;
      }
   }

   /**
    * Builds one prey per id, with ids counted from 1. A role of 1 or 2 marks the target; if
    * several do, the last one wins. Null or empty ids leave the previous preys in place.
    */
   public final void setPreys(int[] ids, int[] roles) {
      if(ids != null && ids.length > 0) {
         this.preyCount = ids.length;
         this.preys = new Prey[this.preyCount];
         this.preyKillTimes = new long[this.preyCount];
         this.preyRespawnPending = new int[this.preyCount];
         this.targetX = new int[this.preyCount];
         this.targetY = new int[this.preyCount];

         for(int i = 0; i < this.preyCount; ++i) {
            if(roles[i] == 1 || roles[i] == 2) {
               this.targetPreyId = ids[i];
            }

            this.preys[i] = new Prey();
            // Even indices start moving right and odd ones left.
            if(i % 2 == 0) {
               this.preys[i].movingLeft = false;
            } else {
               this.preys[i].movingLeft = true;
            }

            // Every per-kind table is read at id - 1; id 5 loads /res/preys/preys5.dat and takes
            // its full hitPoints from rewardsLow[4].
            this.preys[i].dataIndex = ids[i] - 1;
            String path;
            this.preys[i].image = UiUtil.loadImage(path = UiUtil.concatWithInt("/res/preys/preys", this.preys[i].dataIndex + 1, ".dat"));
            this.preys[i].moveMode = GameTables.typeA[this.preys[i].dataIndex];
            this.preys[i].typeIndex = GameTables.typeB[this.preys[i].dataIndex];
            this.preys[i].hitPoints = GameTables.rewardsLow[this.preys[i].dataIndex];
            this.preys[i].stepX = 2;
            this.preys[i].stepY = 1;
            this.preys[i].x = startX[this.preys[i].moveMode];
            this.preys[i].y = startY[this.preys[i].moveMode];
         }

      }
   }

   /**
    * Taps are not acted on here; they record a key code in pendingAction, which pointerReleased
    * replays through keyPressed.
    */
   public final void pointerPressed(int x, int y) {
      switch(this.screenState) {
      case 1:
         if(x >= 30 && x <= 210) {
            for(int i = 0; i < this.menuItems.length; ++i) {
               // A tap in row i, from just below 50 + 25i through 75 + 25i, selects that item and
               // confirms it.
               if(y > 50 + i * 25 && y <= 50 + i * 25 + 25) {
                  GameState.selectedIndex = i;
                  GameCanvas.pointerHeld = true;
                  GameState.pendingAction = -5;
               }
            }
         }
         break;
      case 2:
         if(this.showingSubMenu) {
            // Sub-menu rows sit in the bottom-left area at y 231..252, 252..274 and 274..296.
            if(x >= 0 && x <= 96) {
               if(y >= 231 && y < 252) {
                  this.subMenuIndex = 0;
                  GameCanvas.pointerHeld = true;
                  GameState.pendingAction = -5;
               } else if(y >= 252 && y < 274) {
                  this.subMenuIndex = 1;
                  GameCanvas.pointerHeld = true;
                  GameState.pendingAction = -5;
               } else if(y >= 274 && y <= 296) {
                  this.subMenuIndex = 2;
                  GameCanvas.pointerHeld = true;
                  GameState.pendingAction = -5;
               }
            }
            break;
         }

         // While hunting, a tap above y 270 fires, and a tap on the 270..294 strip aims left or
         // right of x = 120.
         if(y < 270) {
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
         } else if(y >= 270 && y < 295) {
            if(x < 120) {
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -3;
            } else {
               GameCanvas.pointerHeld = true;
               GameState.pendingAction = -4;
            }
         }
         break;
      case 3:
         if(x >= 90 && x <= 150 && y >= 263 && y <= 287) {
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -5;
         }
         break;
      default:
         break;
      }

      // Corner taps on the bottom bar act as soft keys and replace any code set above for the same
      // tap.
      if(y >= 295) {
         if(x <= 40) {
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -6;
         } else if(x >= 200) {
            GameCanvas.pointerHeld = true;
            GameState.pendingAction = -7;
         }
      }

   }

   /**
    * Replays the key recorded by the last press; nothing is replayed unless pointerHeld is set.
    */
   public final void pointerReleased(int x, int y) {
      if(GameCanvas.pointerHeld) {
         this.keyPressed(GameState.pendingAction);
      }

   }

   public final void pointerDragged(int x, int y) {
   }

   public final void update() {
   }

   /**
    * For codes -6 and -5, button 0 of the alert confirms quitting and submits the result; any
    * other button, or code -7, resumes the hunt in state 2.
    */
   public final void handleDialogResult() {
      switch(GameState.pendingAction) {
      case -7:
         this.computeDamage();
         this.screenState = 2;
         break;
      case -6:
      case -5:
         if(GameCanvas.alertBox.getSelectedButton() == 0) {
            this.submitResult();
            return;
         }

         this.computeDamage();
         this.screenState = 2;
         return;
      default:
         break;
      }

   }
}
