/*
 * Runs a three-tab shop (weapons, ammunition, defenses) that lists items, shows a detail card for
 * the chosen one, and turns a confirmation into a server purchase or equip request. In mode 0,
 * keys and pointer events go to the tab panel, whose list selection comes back through transition,
 * which stores the index and switches to mode 1. In mode 1, paint draws the detail card, and
 * handleKey checks gold and level, opens a confirmation alert and drops back to mode 0.
 * handleDialogResult later reads GameState.pendingAction and the alert's chosen button to send the
 * request. Gold, level, fence and dog levels come from HuntScreen2.instance.myPlayer, and the
 * panel only exists once loadResources has filled the icon arrays.
 */
package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import com.main.GameScene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen2 extends GameScene implements Constants {
	/**
	 * Weapon id set by setWeaponIndex; sent in the equip request and compared against
	 * GameState.selectedItemId to spot an already equipped weapon.
	 */
	private int weaponIndex;
	private int ammoIndex;

	/**
	 * 1 after key -3 and 2 after key -4; paint reads it on the ammunition tab to step quantity
	 * down or up, and clears it to 0 once GameCanvas.keyHeld is false.
	 */
	private int scrollDirection;

	private TabMenu tabPanel;
	private Image[] weaponIcons = null;
	private Image[] ammoIcons = null;
	private Image[] defenseIcons = null;
	private Image backImage;
	private Image arrowImage;
	private Image arrowSelImage;
	/**
	 * 0 shows the tab list and routes input to tabPanel; 1 shows the detail card of selectedIndex
	 * and routes keys to handleKey.
	 */
	private int mode;
	/**
	 * List index within the current tab, set by transition; paint bounds-checks it against the
	 * icon array, but handleKey uses it directly as a table index.
	 */
	private int selectedIndex;
	/**
	 * Which quantity arrow is highlighted: 0 is the left (decrease) arrow, 1 the right (increase)
	 * arrow.
	 */
	private int arrowSelected;
	/**
	 * Ammunition count for the purchase; the stepping in paint wraps it so it stays within 1 to
	 * 99.
	 */
	private int quantity = 1;
	/**
	 * Set by setWeaponIndex or setAmmoIndex; while true, handleDialogResult runs the equip flow
	 * instead of the purchase flow.
	 */
	private boolean equipOffered = false;

	public static ShopScreen2 instance = null;

	/**
	 * Creates the shared screen on first use and reuses it afterwards; the dialog labels are reset
	 * on every call, including when the instance already exists.
	 */
	public static ShopScreen2 getInstance() {
		if (instance == null) {
			instance = new ShopScreen2();
		}
		UiUtil.showDialog("确定", "取消", null, false);
		return instance;
	}

	public ShopScreen2() {
		FONT.getHeight();
		weaponIndex = 0;
		ammoIndex = 0;
	}

	/**
	 * Mode 0 paints only the tab panel; mode 1 adds the detail card and the dialog on top. The
	 * canvas alert is painted last so it covers everything else.
	 */
	public final void paint(Graphics g) {
		UiUtil.drawTopBar(g, "商店");
		switch (this.mode) {
		case 0:
			if (this.tabPanel != null) {
				this.tabPanel.paint(g);
			}
			break;
		case 1:
			if (this.tabPanel != null) {
				this.tabPanel.paint(g);
			}
			paintTabContent(g);
			if (UiUtil.dialog != null) {
				UiUtil.dialog.paint(g);
			}
			break;
		}
		if (GameCanvas.alertBox != null && GameCanvas.alertBox.isVisible()) {
			GameCanvas.alertBox.paint(g);
		}
	}

	/**
	 * Draws the detail card for selectedIndex on the active tab: a 200x240 rounded box at (20,40)
	 * with icon, stats, description and a warning strip. On the ammunition tab it also steps
	 * quantity.
	 */
	private void paintTabContent(Graphics g) {
		int selected = this.selectedIndex;
		int quantity = this.quantity;
		Graphics g2 = g;
		// Resets the clip to the full 240x320 screen so an earlier clip cannot cut off the card.
		g2.setClip(0, 0, 240, 320);
		if (this.tabPanel != null) {
			switch (this.tabPanel.getSelectedIndex()) {
			case 0:
				int i = selected;
				Graphics g3 = g2;

				Image[] icons = this.weaponIcons;
				if (i >= 0 && i < icons.length) {

					g3.setColor(255, 255, 255);
					g3.fillRoundRect(20, 40, 200, 240, 3, 3);
					g3.setColor(0, 160, 255);
					g3.drawRoundRect(20, 40, 200, 240, 3, 3);
					if (this.weaponIcons[i] != null) {
						// Anchor 20 is Graphics.TOP | Graphics.LEFT; anchor 17 used for warning
						// strips is TOP | HCENTER, centring the text on x = 120.
						g3.drawImage(this.weaponIcons[i], 24, 44, 20);
					}
					g3.setColor(0x0);
					g3.drawString(GameConfig2.bowNames[i], 79, 44, 20);
					g3.drawString(UiUtil.concatWithInt("价格:", GameConfig2.bowPrices[i], null), 79,
							66, 20);
					g3.drawString(UiUtil.concatWithInt("等级:", GameConfig2.bowLevelValues[i], null), 79,
							95, 20);
					g3.drawString(UiUtil.concatWithInt("攻击力:", GameConfig2.bowUpgradeCosts[i], null), 79, 117, 20);
					String[] wrappedLines = UiUtil.wrapText(FONT, GameConfig2.bowDescriptions[i], 180);
					g3.setColor(254, 0, 0);
					// Description lines start at y = 139 and sit 22 pixels apart, so the third
					// line lands at 139 + 2 * 22 = 183.
					for (int line = 0; line < wrappedLines.length; line++) {
						g3.drawString(wrappedLines[line], 24,
								139 + line * 22, 20);
					}

					String s = null;
					// Gold is checked before level, so when both fall short only the gold message
					// is shown.
					if (HuntScreen2.instance.myPlayer.gold < GameConfig2.bowPrices[i]) {
						s = "您的金币不够支付";
					} else if (HuntScreen2.instance.myPlayer.level < GameConfig2.bowLevelValues[i]) {
						s = "您的人物等级不足,不能购买";
					}
					if (s != null) {
						g3.setColor(254, 237, 183);
						g3.fillRect(21, 229, 198, 24);
						g3.setColor(205, 50, 0);
						g3.drawString(s, 120, 231, 17);
					}
				}
				break;
			case 1:
				i = selected;
				g3 = g2;

				icons = this.ammoIcons;
				if (i >= 0
						&& i < icons.length) {

					g3.setColor(255, 255, 255);
					g3.fillRoundRect(20, 40, 200, 240, 3, 3);
					g3.setColor(0, 160, 255);
					g3.drawRoundRect(20, 40, 200, 240, 3, 3);
					if (this.ammoIcons[i] != null) {
						g3.drawImage(this.ammoIcons[i], 24, 44, 20);
					}
					g3.setColor(0, 0, 0);
					g3.drawString(GameConfig2.arrowNames[i], 79, 44, 20);
					g3.drawString(UiUtil.concatWithInt("价格:", GameConfig2.arrowPrices[i], null), 79,
							66, 20);
					g3.drawString(UiUtil.concatWithInt("攻击速度:", GameConfig2.arrowSpeeds[i], null), 79,
							95, 20);
					g3.drawString(UiUtil.concatWithInt("攻击力:", GameConfig2.arrowPowers[i], null),
							79, 117, 20);
					g3.drawString("选择购买数量1-99", 59, 139, 20);

					g3.setColor(0, 153, 255);
					g3.drawRoundRect(94, 164, 45, 24, 3, 3);
					g3.setColor(0, 0, 0);
					// Values from 1 to 98 are drawn at x = 116, while 99 (and anything out of
					// range) is drawn 4 pixels further left at 112.
					if (quantity <= 0 || quantity >= 99) {
						g3.drawString(Integer.toString(quantity), 112, 168, 20);
					} else {
						g3.drawString(Integer.toString(quantity), 116, 168, 20);
					}

					// The left arrow is drawn as is; the right arrow reuses the same 11x20 image
					// through drawRegion with transform 2, which is Sprite.TRANS_MIRROR, so it
					// points the other way.
					if (this.arrowSelected == 0) {
						g3.drawImage(this.arrowSelImage, 77, 165, 20);
					} else {
						g3.drawImage(this.arrowImage, 77, 165, 20);
					}
					if (this.arrowSelected == 1) {
						g3.drawRegion(this.arrowSelImage, 0, 0, 11, 20, 2, 145, 165, 20);
					} else {
						g3.drawRegion(this.arrowImage, 0, 0, 11, 20, 2, 145, 165, 20);
					}

					String s2 = "弹药是消耗品";
					// The total cost is unit price times quantity: a price of 30 with quantity 5
					// needs at least 150 gold before the gold warning disappears.
					if (HuntScreen2.instance.myPlayer.gold < GameConfig2.arrowPrices[i]
							* quantity) {
						s2 = "您的金币不够支付";
					}

					g3.setColor(254, 237, 183);
					g3.fillRect(21, 197, 198, 24);
					g3.setColor(205, 50, 0);
					g3.drawString(s2, 120, 199, 17);
				}
				// Quantity stepping happens inside paint, once per repaint while
				// GameCanvas.keyHeld stays true. It compares against the local copy taken at the
				// top of the method, so one repaint changes the field by at most one step.
				i = this.scrollDirection;
				// With no key held, the direction is dropped and nothing steps, so a stale
				// direction cannot apply to a later repaint.
				if (!GameCanvas.keyHeld) {
					this.scrollDirection = 0;
					break;
				}
				switch (i) {
				case 1:
					if (this.arrowSelected == 1) {
						this.arrowSelected = 0;
					}
					if (quantity > 1) {
						this.quantity--;
					} else if (quantity == 1) {
						this.quantity = 99;
					}
					break;
				case 2:
					if (this.arrowSelected == 0) {
						this.arrowSelected = 1;
					}
					if (quantity < 99) {
						this.quantity++;
					} else if (quantity == 99) {
						// Wraps upward: stepping up from 99 gives 1.
						this.quantity = 1;
					}
					break;
				}
				break;
			case 2:
				i = selected;
				g3 = g2;

				icons = this.defenseIcons;
				if (i >= 0
						&& i < icons.length) {

					g3.setColor(255, 255, 255);
					g3.fillRoundRect(20, 40, 200, 240, 3, 3);
					g3.setColor(0, 160, 255);
					g3.drawRoundRect(20, 40, 200, 240, 3, 3);
					if (this.defenseIcons[i] != null) {
						g3.drawImage(this.defenseIcons[i], 24, 44, 20);
					}
					g3.setColor(0x0);
					g3.drawString(GameConfig2.defenseNames[i], 79, 44, 20);
					String s3 = null;
					// Defense row 0 (trap) has a fixed price of GameConfig2.startGold; rows 1 and
					// 2 (fence, dog) are priced by the player's next level.
					switch (i) {
					case 0:

						g3.drawString(UiUtil.concatWithInt("价格:", GameConfig2.startGold, null), 79, 66, 20);
						g3.setColor(255, 0, 0);
						String[] wrappedLines = UiUtil.wrapText(FONT, "玩家在我的猎场偷猎时有一定概率触发陷阱,一旦掉入陷阱好友将扣除500金币", 180);
						for (int line = 0; line < wrappedLines.length; line++) {
							g3.drawString(wrappedLines[line], 24, 117 + line * 22, 20);
						}

						if (HuntScreen2.instance.myPlayer.gold < GameConfig2.startGold) {
							s3 = "您的金币不够支付";
						}
						break;
					case 1:
						int next;
						// next is the current level plus one, and the tables are read at next - 1.
						// For example, fenceLevel 0 gives next = 1 and reads fenceCosts[0]. Price
						// and description are drawn only while next is below the table length.
						if ((next = HuntScreen2.getInstance().myPlayer.fenceLevel + 1) < GameConfig2.fenceCosts.length) {
							g3.drawString(
									UiUtil.concatWithInt("价格:", GameConfig2.fenceCosts[next - 1], null), 79, 66, 20);
							g3.drawString(UiUtil.concatWithInt("等级需求:", GameConfig2.sequenceS[next - 1], null),
									79, 95, 20);
							g3.setColor(255, 0, 0);
							wrappedLines = UiUtil.wrapText(FONT, GameConfig2.fenceDescriptions[next - 1], 180);
							for (int j = 0; j < wrappedLines.length; j++) {
								g3.drawString(wrappedLines[j], 24,
										117 + j * 22, 20);
							}
						}
						// Gold is tested before the level requirement, so a player short of both
						// sees only the gold message.
						if (HuntScreen2.instance.myPlayer.gold < GameConfig2.fenceCosts[next - 1])
						 {
							s3 = "您的金币不够支付";
						} else if (HuntScreen2.instance.myPlayer.level < GameConfig2.sequenceS[next - 1]) {
							s3 = "您的人物等级不足,不能购买";
						}
						break;

					case 2:
						// Same next-level indexing as the fence row, applied to dogLevel and
						// guardDogCosts.
						if ((next = HuntScreen2.getInstance().myPlayer.dogLevel + 1) < GameConfig2.guardDogCosts.length) {
							g3.drawString(UiUtil.concatWithInt("价格:", GameConfig2.guardDogCosts[next - 1], null), 79,
									66, 20);
							g3.drawString(UiUtil.concatWithInt("防御力:", GameConfig2.guardDogLevelValues[next - 1], null), 79, 95, 20);
						}
						if (HuntScreen2.instance.myPlayer.gold < GameConfig2.guardDogCosts[next - 1]) {
							s3 = "您的金币不够支付";
						}
						break;
					}
					if (s3 != null) {
						g3.setColor(254, 237, 183);
						g3.fillRect(21, 197, 198, 24);
						g3.setColor(205, 50, 0);
						g3.drawString(s3, 120, 199, 17);
					}
				}
				break;
			}
			// The dialog is drawn over the card so its buttons stay visible.
			if (UiUtil.dialog != null) {
				UiUtil.dialog.paint(g2);
			}
		}
	}

	/**
	 * Forwards keys to the tab panel in list mode and to handleKey in detail mode.
	 */
	public final void keyPressed(int keyCode) {
		switch (this.mode) {
		case 0:
			if (this.tabPanel != null) {
				this.tabPanel.handleKey(keyCode);
			}
			break;
		case 1:
			handleKey(keyCode);
			break;
		}
	}

	/**
	 * Key -7 returns to the list, and -6 or -5 validates the chosen item and opens an alert. Keys
	 * -4 and -3 only set scrollDirection, which paint turns into quantity steps.
	 */
	private void handleKey(int keyCode) {
		switch (keyCode) {
		case -7:
			this.mode = 0;
			break;
		case -6:
		case -5:
			// The dialog labels are set before validation, so they change even when the purchase
			// is refused.
			UiUtil.showDialog("购买", "返回", null, false);
			ShopScreen2 self = this;
			if (self.tabPanel != null && self.tabPanel.getSelectedIndex() == 0) {

				// Requires both level and gold. A passing item opens a confirm alert wired to
				// GameCanvas.dialogHandler, and a failing one opens a single-button notice with no
				// handler.
				if (GameConfig2.bowLevelValues[self.selectedIndex] <= HuntScreen2.instance.myPlayer.level && GameConfig2.bowPrices[self.selectedIndex] <= HuntScreen2.instance.myPlayer.gold) {

					if (GameCanvas.alertBox != null) {
						GameCanvas.alertBox.show("确定要购买该武器吗", null, "确定", "取消",
								GameCanvas.dialogHandler, null, 0, FONT, 0);
					}
				} else if (GameCanvas.alertBox != null) {

					GameCanvas.alertBox.show("人物等级或金钱不足,不能购买", null, "确定", null, null, 5000, FONT);
				}
				// The screen drops back to the list whether the alert confirms or refuses. Any
				// purchase then continues in handleDialogResult.
				self.mode = 0;
			} else if (self.tabPanel != null && self.tabPanel.getSelectedIndex() == 1) {
				// A zero gold price does not count as free; it gets its own refusal notice instead
				// of the confirm alert.
				if (GameConfig2.arrowPrices[self.selectedIndex] != 0) {
					// The same price times quantity total that paint checks, so the card's warning
					// and this decision agree.
					if (GameConfig2.arrowPrices[self.selectedIndex] * self.quantity <= HuntScreen2.instance.myPlayer.gold) {

						if (GameCanvas.alertBox != null) {
							GameCanvas.alertBox.show("确定要购买这些弹药吗", null, "确定", "取消",
									GameCanvas.dialogHandler, null, 0, FONT, 0);
						}
					} else if (GameCanvas.alertBox != null) {

						GameCanvas.alertBox.show("金钱不足,不能购买", null, "确定", null, null,
								5000, FONT);
					}

				} else if (GameCanvas.alertBox != null) {

					GameCanvas.alertBox.show("本道具只支持哈果币购买", null, "确定", null, null,
							5000, FONT);
				}
				// Returns to the list after any outcome; the actual purchase waits for
				// handleDialogResult.
				self.mode = 0;
			} else if (self.tabPanel != null && self.tabPanel.getSelectedIndex() == 2) {
				switch (self.selectedIndex) {
				case 0:
					if (GameConfig2.startGold <= HuntScreen2.instance.myPlayer.gold) {
						if (GameCanvas.alertBox != null) {
							GameCanvas.alertBox.show("确定要购买该陷阱吗", null, "确定", "取消",
									GameCanvas.dialogHandler, null, 0, FONT, 0);
						}
					} else if (GameCanvas.alertBox != null) {

						GameCanvas.alertBox.show("金钱不足,不能购买", null, "确定", null,
								null, 5000, FONT);
					}
					break;
				case 1:
					int next;
					// Uses the same next-level indexing as paint; once next reaches the table
					// length, the player gets the maximum-level notice instead.
					if ((next = HuntScreen2.getInstance().myPlayer.fenceLevel + 1) < GameConfig2.fenceCosts.length) {

						if (GameConfig2.fenceCosts[next - 1] != 0) {
							if (GameConfig2.fenceCosts[next - 1] <= HuntScreen2.instance.myPlayer.gold) {

								if (GameConfig2.sequenceS[next - 1] <= HuntScreen2.instance.myPlayer.level) {
									// Level 0 or below gets the buy wording, and a higher level
									// gets the upgrade wording.
									String s = HuntScreen2.getInstance().myPlayer.fenceLevel <= 0 ? "确定要购买该围栏吗"
											: "确定要升级围栏吗";
									if (GameCanvas.alertBox != null) {
										GameCanvas.alertBox.show(s, null, "确定", "取消",
												GameCanvas.dialogHandler, null, 0, FONT, 0);
									}
								}

								 else if (GameCanvas.alertBox != null) {

									GameCanvas.alertBox.show("人物等级不足,不能购买", null, "确定", null, null, 5000, FONT);
								}
							} else if (GameCanvas.alertBox != null) {

								GameCanvas.alertBox.show("金钱不足,不能购买", null, "确定", null,
										null, 5000, FONT);
							}
						} else if (GameCanvas.alertBox != null) {

							GameCanvas.alertBox.show("该防御只支持哈果币购买", null, "确定", null,
									null, 5000, FONT);
						}
					} else if (GameCanvas.alertBox != null) {

						GameCanvas.alertBox.show("您的围栏已达最高级,不能再购买", null, "确定",
								null, null, 5000, FONT);
					}

					break;
				case 2:
					if ((next = HuntScreen2.getInstance().myPlayer.dogLevel + 1) < GameConfig2.guardDogCosts.length) {

						if (GameConfig2.guardDogCosts[next - 1] != 0) {
							if (GameConfig2.guardDogCosts[next - 1] <= HuntScreen2.instance.myPlayer.gold) {
								String s;
								// Same buy-or-upgrade choice of wording as the fence, based on
								// dogLevel.
								if (HuntScreen2.getInstance().myPlayer.dogLevel <= 0) {
									s = "确定要购买该守护犬吗";
								} else {
									s = "确定要升级守护犬吗";
								}
								if (GameCanvas.alertBox != null) {
									GameCanvas.alertBox.show(s, null, "确定", "取消",
											GameCanvas.dialogHandler, null,
											0, FONT, 0);
								}
							}

							else if (GameCanvas.alertBox != null) {

								GameCanvas.alertBox.show("金钱不足,不能购买", null, "确定",
										null, null, 5000, FONT);
							}
						} else if (GameCanvas.alertBox != null) {

							GameCanvas.alertBox.show("该装饰只支持哈果币购买", null, "确定",
									null, null, 5000, FONT);
						}
					} else if (GameCanvas.alertBox != null) {

						GameCanvas.alertBox.show("您的守护犬已达最高级,不能再购买", null, "确定", null,
								null, 5000, FONT);
					}
					break;
				}

				self.mode = 0;
			}
			break;
		case -4:
			// 2 makes paint increase the quantity, while 1 on the next line makes it decrease.
			this.scrollDirection = 2;
			break;
		case -3:
			this.scrollDirection = 1;
			break;
		}
	}

	/**
	 * In list mode, touches go to the tab panel. In detail mode, the two arrow hit boxes (x 75–100
	 * and 145–170, y 165–190) act at once through handleKey, while the bottom corners only record
	 * a soft key for release.
	 */
	public final void pointerPressed(int x, int y) {
		switch (this.mode) {
		case 0:
			if (this.tabPanel != null) {
				this.tabPanel.pointerPressed(x, y);
			}
			break;
		case 1:
			if (x >= 75 && x <= 75 + 25 && y >= 165 && y <= 165 + 25) {
				this.arrowSelected = 0;
				// The left arrow maps to key -3, which is the decrease direction.
				GameState.pendingAction = -3;
				handleKey(GameState.pendingAction);
			} else if (x >= 75 + 70 && x <= 75 + 70 + 25 && y >= 165
					&& y <= 165 + 25) {
				this.arrowSelected = 1;
				GameState.pendingAction = -4;
				handleKey(GameState.pendingAction);
			} else if (y >= 295) {
				// Below y = 295, the left corner stands for -6 (confirm) and the right corner for
				// -7 (back); pointerHeld makes pointerReleased replay the key.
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

	/**
	 * Replays the key recorded in pointerPressed while pointerHeld is set; pointerHeld is not
	 * cleared here.
	 */
	public final void pointerReleased(int x, int y) {
		switch (this.mode) {
		case 0:
			if (this.tabPanel != null) {
				this.tabPanel.pointerReleased(x, y);
			}
			break;
		case 1:
			if (GameCanvas.pointerHeld) {
				handleKey(GameState.pendingAction);
			}
			break;
		}

	}

	/**
	 * Only the list mode reacts to drags, by passing them to the tab panel.
	 */
	public final void pointerDragged(int x, int y) {
		switch (this.mode) {
		case 0:
			if (this.tabPanel != null) {
				this.tabPanel.pointerDragged(x, y);
			}
			break;
		}
	}

	public final void update() {
	}

	/**
	 * Switches the next dialog result to the equip flow for this weapon id.
	 */
	public final void setWeaponIndex(int index) {
		this.equipOffered = true;
		this.weaponIndex = index;
	}

	public final void setAmmoIndex(int index) {
		this.equipOffered = true;
		this.ammoIndex = index;
	}

	/**
	 * Drives the confirmation alert opened in handleKey. equipOffered, set by setWeaponIndex or
	 * setAmmoIndex, selects the equip flow. Otherwise confirming with button 0 sends a purchase
	 * request for the current tab and item, and marks the canvas busy.
	 */
	public final void handleDialogResult() {
		if (GameCanvas.alertBox != null) {
			if (this.equipOffered) {
				// Inside the equip flow, -7 ends the offer and returns to the list.
				switch (GameState.pendingAction) {
				case -7:
					this.mode = 0;
					this.equipOffered = false;
					break;
				case -6:
				case -5:
					if (this.tabPanel != null) {
						// Button 0 confirms. An equip request is sent unless the stored id already
						// matches and is non-zero, so a stored id of 0 always sends.
						if (GameCanvas.alertBox.getSelectedButton() == 0) {
							this.equipOffered = false;
							switch (this.tabPanel.getSelectedIndex()) {
							case 0:
								if (GameState.selectedItemId != this.weaponIndex
										|| GameState.selectedItemId == 0) {
									GameCanvas.busy = true;
									GameCanvas.instance.sendRequest(
											GameCanvas.instance.gameServerUrl,
											HuntXmlBuilder.getInstance()
													.buildEquipWeapon(
															this.weaponIndex),
											24, true);
								} else if (GameCanvas.alertBox != null) {
									GameCanvas.alertBox.show(
											"您已经装备了该武器", null,
											"确定", null, null, 5000, FONT);
								}
								break;
							case 1:
								if (GameState.selectedHouseId != this.ammoIndex
										|| GameState.selectedHouseId == 0) {
									GameCanvas.busy = true;
									GameCanvas.instance
											.sendRequest(
													GameCanvas.instance.gameServerUrl,
													HuntXmlBuilder
															.getInstance()
															.buildEquipAmmunition(
																	this.ammoIndex),
													25, true);

								} else if (GameCanvas.alertBox != null) {
									GameCanvas.alertBox.show(
											"您已经装备了该弹药 ", null,
											"确定", null, null, 5000, FONT);
								}
								break;

							}
							// Returning here leaves mode unchanged after an equip request or
							// notice.
							return;
						}
						// 取消 ends the equip offer as the back key does, so the next confirm buys.
						this.equipOffered = false;
					} else {
						// Without a tab panel there is nothing to equip, so the offer ends and the
						// list is shown.
						this.mode = 0;
						this.equipOffered = false;
						return;
					}
					break;
				}
			} else {
				switch (GameState.pendingAction) {
				case -7:
					this.mode = 0;
					return;
				case -6:
				case -5:
					// Purchase flow: button 0 marks the canvas busy and sends a buy request. Each
					// request type passes its own numeric code as the third sendRequest argument.
					if (GameCanvas.alertBox.getSelectedButton() == 0) {
						if (this.tabPanel != null) {
							int tab = this.tabPanel.getSelectedIndex();
							GameCanvas.busy = true;
							int n;
							switch (tab) {
							case 0:
								// List indexes are mapped to item ids through sequenceA for
								// weapons and sequenceG for ammunition before being sent.
								n = GameConfig2.sequenceA[this.selectedIndex];
								GameCanvas.instance.sendRequest(
										GameCanvas.instance.gameServerUrl,
										HuntXmlBuilder.getInstance().buildBuyWeapon(
												n), 10, true);
								break;
							case 1:
								n = GameConfig2.sequenceG[this.selectedIndex];
								GameCanvas.instance
										.sendRequest(
												GameCanvas.instance.gameServerUrl,
												HuntXmlBuilder
														.getInstance()
														.buildBuyAmmunition(n,
																this.quantity),
												11, true);
								break;
							case 2:
								switch (this.selectedIndex) {
								case 0:
									n = GameConfig2.startLevel;
									GameCanvas.instance.sendRequest(
											GameCanvas.instance.gameServerUrl,
											HuntXmlBuilder.getInstance()
													.buildBuyTrap(n), 14, true);
									break;
								case 1:
									// Fence and dog requests ask for current level plus one, the
									// same level whose price the card showed.
									n = HuntScreen2.getInstance().myPlayer.fenceLevel + 1;
									GameCanvas.instance.sendRequest(
											GameCanvas.instance.gameServerUrl,
											HuntXmlBuilder.getInstance()
													.buildBuyFence(n), 13, true);
									break;
								case 2:
									n = HuntScreen2.getInstance().myPlayer.dogLevel + 1;
									GameCanvas.instance.sendRequest(
											GameCanvas.instance.gameServerUrl,
											HuntXmlBuilder.getInstance().buildBuyDog(
													n), 12, true);
									break;
								}
							}
						}
						// A confirmed purchase leaves mode as it is; any other button falls
						// through and returns to the list.
						break;
					}
					this.mode = 0;
					break;
				}
			}

		}

	}

	/**
	 * Action -7 releases images and the panel, clears the singleton and switches the canvas state,
	 * depending on GameState.paused. Action -6 or -5 opens the detail card for the given list
	 * index.
	 */
	public final void transition(int action, int selectedIndex) {
		switch (action) {
		case -7:
			this.weaponIcons = null;
			this.ammoIcons = null;
			this.defenseIcons = null;
			this.backImage = null;
			this.arrowImage = null;
			this.arrowSelImage = null;
			this.tabPanel = null;
			// Clearing the singleton makes the next getInstance build a fresh screen, which must
			// call loadResources again before use.
			instance = null;
			System.gc();
			if (GameState.paused) {
				GameCanvas.instance.setState(16);
				return;
			}
			// The selection is reset only on the non-paused path; the paused path returns before
			// this.
			GameState.selectedIndex = 0;
			GameCanvas.instance.setState(6);
			break;
		case -6:
		case -5:
			this.mode = 1;
			this.selectedIndex = selectedIndex;
			break;
		}

	}

	/**
	 * Builds the icon arrays, sized from the name tables, and the three lists inside a new tab
	 * panel. Only empty slots are loaded, so repeated calls reuse images already held.
	 */
	public final void loadResources() {
		if (this.weaponIcons == null) {
			this.weaponIcons = new Image[GameConfig2.bowNames.length];
		}
		for (int i = 0; i < this.weaponIcons.length; ++i) {
			if (this.weaponIcons[i] == null) {
				// Icon file numbers are one-based: slot 0 loads weaponIcon1.dat, slot 1 loads
				// weaponIcon2.dat.
				String path = UiUtil.concatWithInt(
						"/res/weaponIcon/weaponIcon", i + 1, ".dat");
				this.weaponIcons[i] = UiUtil.loadImage(path);
			}

		}

		if (this.ammoIcons == null) {
			this.ammoIcons = new Image[GameConfig2.arrowNames.length];
		}
		for (int j = 0; j < this.ammoIcons.length; ++j) {
			if (this.ammoIcons[j] == null) {
				String path = UiUtil.concatWithInt("/res/ammoIcon/ammoIcon",
						j + 1, ".dat");
				this.ammoIcons[j] = UiUtil.loadImage(path);

			}
		}

		if (this.defenseIcons == null) {
			this.defenseIcons = new Image[GameConfig2.defenseNames.length];
		}
		for (int k = 0; k < this.defenseIcons.length; ++k) {
			if (this.defenseIcons[k] == null) {
				String path = UiUtil.concatWithInt(
						"/res/defenseIcon/defenseIcon", k + 1, ".dat");
				this.defenseIcons[k] = UiUtil.loadImage(path);

			}
		}

		if (this.backImage == null) {
			this.backImage = UiUtil.loadImage("/res/shopBack.dat");
		}
		if (this.arrowImage == null) {
			this.arrowImage = UiUtil.loadImage("/res/shopArrow.dat");
		}
		if (this.arrowSelImage == null) {
			this.arrowSelImage = UiUtil.loadImage("/res/shopArrowSel.dat");
		}

		String[] contents = { "武器", "弹药", "防御" };
		ItemListControl[] items = new ItemListControl[3];
		// The panel is built with a still-empty items array because the lists need its content top
		// and height. They are filled afterwards and handed over with setItems.
		this.tabPanel = new TabMenu(0, 27, 240, 320 - 27,
				contents, items, 3, FONT, 41215);
		// Each list is placed in the panel's content area below the tab strip, which the panel
		// reports only after it is constructed.
		int top = this.tabPanel.getContentTop();
		int height = this.tabPanel.getContentHeight();

		items[0] = new ItemListControl(0, top, 240, height, null, null, null, 4, FONT,
				this.weaponIcons, GameConfig2.bowNames, this.backImage, 3,
				0, 3);
		// Each list's soft keys go through GameCanvas.softKeyHandler, which is where a list
		// selection can lead to transition.
		items[0].setFooterTexts("确定", "返回", null, GameCanvas.softKeyHandler);
		items[1] = new ItemListControl(0, top, 240, height,
				null, null, null, 4, FONT, this.ammoIcons,
				GameConfig2.arrowNames, this.backImage, 3, 0, 0);
		items[1].setFooterTexts("确定", "返回", null, GameCanvas.softKeyHandler);
		items[2] = new ItemListControl(0, top, 240, height,
				null, null, null, 4, FONT,
				this.defenseIcons, GameConfig2.defenseNames,
				this.backImage, 3, 0, 0);
		items[2].setFooterTexts("确定", "返回", null, GameCanvas.softKeyHandler);

		// Only after this call does the panel hold the three filled lists; before it, the panel's
		// items array was empty.
		this.tabPanel.setItems(items);
	}
}
