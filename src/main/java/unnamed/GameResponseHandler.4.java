package unnamed;

import com.main.Constants;
import com.main.GameCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Parses the server's tagged text replies for each game action. Every reader consumes tags in the
 * order the server writes them. Any parse or index error is swallowed, so a bad reply stops
 * partway and leaves the fields already applied in place.
 */
public final class GameResponseHandler implements Constants {
	
	/**
	 * Set by readSell when something was actually sold. The next readStorage reply shows the sale
	 * alert once and then clears it.
	 */
	private boolean loading;
	private String message;
	private String remaining;
	/**
	 * Scratch pair reused by every reader. It is shared state, so readers must not run
	 * concurrently.
	 */
	private String[] fields = new String[2];
	private void readTease(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = this.message;
			new StringBuffer("readTease---inStr === ").append(message).toString();
			// short replies carry only a status code
			if (message.length() < 4) {
				// Replies under four characters, such as "-7", are status codes. A code without a
				// case shows nothing. A short non-numeric reply throws and is ignored.
				switch (Integer.parseInt(message)) {
				case 0:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("系统繁忙,请稍后再试 ", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -1:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您不能捉弄自己 的猎物", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -2:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -3:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -4:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物不是处于驯养期,不能捉弄", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -5:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物不是处于驯养期,不能捉弄  ", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -6:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物已被捉弄过,您不能再捉弄它了", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -7:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您今天不能再捉弄好友家的猎物了 ", null, "确定", null, null, 5000, RETURN_STATE); break;
				}
			} else {
				// Each step takes fields[0] as the tag's value and continues from fields[1].
				// Reordering these calls breaks every later read.
				this.fields = extractTagged(this.remaining, "Exp");
				HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "ToExp");
				HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "Level");
				int value = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				// Compare before the assignment below overwrites the stored level. After the
				// assignment the difference is always zero.
				boolean leveledUp = value - HuntScreen2.getInstance().myPlayer.level > 0 ? true : false;
				HuntScreen2.getInstance().myPlayer.level = value;
				this.fields = extractTagged(this.remaining, "AreaTotal");
				int areaTotal = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				// A negative AreaTotal throws here and ends the handler, after exp and level were
				// already updated.
				TimerState[] timers = new TimerState[areaTotal];
				int[] toRemove = new int[areaTotal];
				int i;
				for (i = 0; i < areaTotal; ++i) {
					timers[i] = new TimerState();
					this.fields = extractTagged(this.remaining, "AnimalId");
					value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					timers[i].index = value;
					toRemove[i] = value;
					this.fields = extractTagged(this.remaining, "Status");
					// Status and Poach are parsed only to move past them. The values are dropped,
					// but a non-numeric value still aborts the rest.
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Poach");
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Harvest");
					value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					// Harvest values other than 0 or 1 leave active as it was.
					if (value == 0) timers[i].active = false;
					else if (value == 1) timers[i].active = true;
					this.fields = extractTagged(this.remaining, "DomesticateTimeLeave");
					timers[i].startTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "SafeTimeLeave");
					timers[i].endTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
				}
				// Records when these time-left values arrived, so later code can measure elapsed
				// time from this moment.
				HuntScreen2.getInstance().friendPlayer.lastUpdateTime = System.currentTimeMillis();
				HuntScreen2.getInstance().friendPlayer.timers = timers;
				// A level-up replaces the success alert with the lucky box screen. Only one of the
				// two is shown.
				if (leveledUp) {
					LuckyBoxScreen.getInstance().message = "恭喜你升级了";
					GameState.cursor = 1;
					GameState.selectedIndex = 0;
					LuckyBoxScreen.getInstance().showBoxSelect(1);
					LuckyBoxScreen.getInstance().setReturnScreen(6);
					GameCanvas.instance.setState(19);
				} else if (GameCanvas.alertBox != null) {
					GameCanvas.alertBox.show("成功捉弄好友驯养猎物,驯养时间增加两小时", null, "确定", null, null, 5000, RETURN_STATE);
				}
			}
		} catch (Exception e) {
		}
	}

	private void readBagWeapon(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = this.message;
			new StringBuffer("readBagWeapon---inStr === ").append(message).toString();
			Image[] images = null;
			String[] names = null;
			this.fields = extractTagged(this.remaining, "WeaponTotal");
			int total = Integer.parseInt(this.fields[0]);
			this.remaining = this.fields[1];
			// With a total of 0 the weapon vector keeps its old entries. The list receives null
			// arrays with a count of 0.
			if (total > 0) {
				images = new Image[total];
				names = new String[total];
				WeaponShop.instance.weapons.removeAllElements();
				for (int i = 0; i < total; ++i) {
					this.fields = extractTagged(this.remaining, "WeaponId");
					int id = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					// Ids are 1-based. Id 1 uses index 0, and id 0 throws and abandons the reply.
					images[i] = WeaponShop.instance.weaponIcons[id - 1];
					names[i] = GameConfig2.bowNames[id - 1];
					WeaponShop.instance.weapons.addElement(new Integer(id));
					this.fields = extractTagged(this.remaining, "Status");
					int status = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					if (status == 1) {
						GameState.selectedItemId = id;
					}
				}
			}
			((ItemListControl) WeaponShop.instance.menu.getSelectedItem()).receiveBlock(images, names, null, total, total, 0);
		}
		catch (Exception e) {
		}
	}

	private void readBagAmmo(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			new StringBuffer("readBagAmmo---inStr === ").append(message).toString();
			int i;
			fields = extractTagged(remaining, "AmmunitionTotal");
			String[] names = null;
			int total = Integer.parseInt(fields[0]);
			remaining = fields[1];
			// With a total of 0 the vectors are not cleared. The list below is then rebuilt from
			// whatever they already held.
			if (total > 0) {
				WeaponShop.instance.ammos.removeAllElements();
				WeaponShop.instance.extras.removeAllElements();
				for (i = 0; i < total; ++i) {
					fields = extractTagged(remaining, "AmmunitionId");
					int id = Integer.parseInt(fields[0]);
					remaining = fields[1];
					fields = extractTagged(remaining, "Num");
					int num = Integer.parseInt(fields[0]);
					remaining = fields[1];
					fields = extractTagged(remaining, "Status");
					int status = Integer.parseInt(fields[0]);
					remaining = fields[1];
					// Status 1 marks the current selection even when its Num is 0. If several
					// entries carry it, the last one wins.
					if (status == 1) {
						GameState.selectedHouseId = id;
						GameState.selectedSubId = num;
					}
					if (num > 0) {
						// ammos and extras are parallel. Index i in one pairs with index i in the
						// other, so add and remove them together.
						WeaponShop.instance.ammos.addElement(new Integer(id));
						WeaponShop.instance.extras.addElement(new Integer(num));
					}
				}
			}
			Image[] images = null;
			if (WeaponShop.instance.ammos != null && WeaponShop.instance.ammos.size() > 0) {
				names = new String[WeaponShop.instance.ammos.size()];
				images = new Image[WeaponShop.instance.ammos.size()];
				// The count shown is the number of kept entries, not AmmunitionTotal, because
				// entries with Num 0 were skipped.
				total = WeaponShop.instance.ammos.size();
				for (i = 0; i < total; ++i) {
					int id = ((Integer) WeaponShop.instance.ammos.elementAt(i)).intValue();
					String countText = ((Integer) WeaponShop.instance.extras.elementAt(i)).toString();
					names[i] = UiUtil.concat4(GameConfig2.arrowNames[id - 1], "(", countText, ")");
					images[i] = WeaponShop.instance.ammoIcons[id - 1];
				}
			}
			((ItemListControl) WeaponShop.instance.menu.getSelectedItem()).receiveBlock(images, names, null, total, total, 0);
		}
		catch (Exception e) {
		}
	}

	private void readWastAmmo(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			new StringBuffer("readWastAmmo---inStr === ").append(message).toString();
			fields = extractTagged(remaining, "AmmunitionTotal");
			int total = Integer.parseInt(fields[0]);
			remaining = fields[1];
			for (int i = 0; i < total; ++i) {
				fields = extractTagged(remaining, "AmmunitionId");
				int id = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Num");
				int num = Integer.parseInt(fields[0]);
				remaining = fields[1];
				// Spent ammunition is subtracted by adding a negative reward.
				HuntScreen.getInstance().addReward(id, -num);
			}
			// After the list comes one more AmmunitionId/LeaveNum pair outside the loop. It
			// becomes the current selection before the submenu is confirmed.
			fields = extractTagged(remaining, "AmmunitionId");
			GameState.selectedHouseId = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "LeaveNum");
			GameState.selectedSubId = Integer.parseInt(fields[0]);
			remaining = fields[1];
			HuntScreen.getInstance().confirmSubMenu();
		}
		catch (Exception e) {
		}
	}

	private void readStorage(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			new StringBuffer("readStorage---inStr === ").append(message).toString();
			fields = extractTagged(remaining, "Gold");
			HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "HgGold");
			String hGold = fields[0];
			remaining = fields[1];
			// Drops the fractional part, so "12.50" is stored as "12" and "7" stays "7".
			if (hGold.indexOf(".") >= 0) {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold.substring(0, hGold.indexOf("."));
			} else {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold;
			}
			fields = extractTagged(remaining, "ValueTotal");
			int valueTotal = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "AnimalTotal");
			int animalTotal = Integer.parseInt(fields[0]);
			remaining = fields[1];
			Image[] images = null;
			String[] names = null;
			// The total is stored under the tab currently selected, so the reply must match the
			// open tab.
			ShopScreen.getInstance().totalValues[ShopScreen.getInstance().menu.getSelectedIndex()] = valueTotal;
			// When no animals are listed the previous vectors are kept, and the list receives null
			// arrays.
			if (animalTotal > 0) {
				images = new Image[animalTotal];
				names = new String[animalTotal];
				// Only tab 0 (stored) and tab 1 (for sale) have vectors. Any other tab fills the
				// list but records no ids.
				if (ShopScreen.getInstance().menu.getSelectedIndex() == 0) {
					ShopScreen.getInstance().storedPreyIds = new Vector();
					ShopScreen.getInstance().storedPreyCounts = new Vector();
				}
				else if (ShopScreen.getInstance().menu.getSelectedIndex() == 1) {
					ShopScreen.getInstance().sellPreyIds = new Vector();
					ShopScreen.getInstance().sellPreyCounts = new Vector();
				}
			}
			
			for (int i = 0; i < animalTotal; ++i) {
				fields = extractTagged(remaining, "AnimalId");
				int animalId = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Num");
				int count = Integer.parseInt(fields[0]);
				remaining = fields[1];
				names[i] = UiUtil.concat3(GameTables.animalNames[animalId - 1], "(", new StringBuffer(String.valueOf(count)).append(")").toString());
				images[i] = ShopScreen.getInstance().images[animalId - 1];
				if (ShopScreen.getInstance().menu.getSelectedIndex() == 0) {
					ShopScreen.getInstance().storedPreyIds.addElement(new Integer(animalId));
					ShopScreen.getInstance().storedPreyCounts.addElement(new Integer(count));
				}
				else if (ShopScreen.getInstance().menu.getSelectedIndex() == 1) {
					ShopScreen.getInstance().sellPreyIds.addElement(new Integer(animalId));
					ShopScreen.getInstance().sellPreyCounts.addElement(new Integer(count));
				}
			}
			((ItemListControl) ShopScreen.getInstance().menu.getSelectedItem()).receiveBlock(images, names, null, animalTotal,
			animalTotal, 0);
			if (this.loading) {
				if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("售出成功", null, "确定", null, null, 5000, RETURN_STATE);
				this.loading = false;
			} 
		}
		catch (Exception e) {
		}
	}

	private void readSell(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			new StringBuffer("readSell---inStr === ").append(message).toString();
			fields = extractTagged(remaining, "Gold");
			HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "HgGold");
			String hGold = fields[0];
			remaining = fields[1];
			if (hGold.indexOf(".") >= 0) {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold.substring(0, hGold.indexOf("."));
			}
			else {
				HuntScreen2.getInstance().myPlayer.hgGold = hGold;
			}
			fields = extractTagged(remaining, "AnimalTotal");
			int animalTotal = Integer.parseInt(fields[0]);
			remaining = fields[1];
			int type = 0;
			int count = 0;
			// type and count keep the values of the last entry only. They decide the menu index
			// and whether the sale alert is armed.
			for (int i = 0; i < animalTotal; ++i) {
				fields = extractTagged(remaining, "AnimalId");
				int id = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Type");
				type = Integer.parseInt(fields[0]);
				remaining = fields[1];
				fields = extractTagged(remaining, "Num");
				count = Integer.parseInt(fields[0]);
				remaining = fields[1];
				if (count > 0) {
					ShopScreen.getInstance().updateStock(type-1, id, -count);
				}
			}
			ShopScreen.getInstance().init();
			// With no entries type stays 0, so the index passed here is -1.
			ShopScreen.getInstance().menu.setSelectedIndex(type - 1);
			if (animalTotal > 0 && count > 0) {
				this.loading = true;
			}
		}
		catch (Exception e) {
			
		}
	}

	private void readFeed(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			new StringBuffer("readFeed---inStr === ").append(message).toString();
			// short replies carry only a status code
			if (message.length() < 4) {
				switch (Integer.parseInt(message)) {
				case 0:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("系统繁忙,请稍后再试", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -1:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("猎物跑了 ", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -2:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您的猎场已经有一只该动物,不能再驯养同种动物了", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -3:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("神兽圣兽不能驯养 ", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -4:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("驯养该动物需要更高等级的猎场  ", null, "确定", null, null, 5000, RETURN_STATE); break;
				case -5:
					if (GameCanvas.alertBox != null) GameCanvas.alertBox.show("您的猎场已经有一只该动物,不能再驯养同种动物了 ", null, "确定", null, null, 5000, RETURN_STATE); break;
				}
			} else {
				this.fields = extractTagged(this.remaining, "Gold");
				HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "HgGold");
				String hGold = this.fields[0];
				this.remaining = this.fields[1];
				if (hGold.indexOf(".") >= 0) {
					HuntScreen2.getInstance().myPlayer.hgGold = hGold.substring(0, hGold.indexOf("."));
				} else {
					HuntScreen2.getInstance().myPlayer.hgGold = hGold;
				}
				this.fields = extractTagged(this.remaining, "DomesticateAnimalId");
				int domesticateId = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				// AreaLimit is read only to consume it.
				this.fields = extractTagged(this.remaining, "AreaLimit");
				HuntScreen2.getInstance();
				Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				this.fields = extractTagged(this.remaining, "AreaTotal");
				int areaTotal = Integer.parseInt(this.fields[0]);
				this.remaining = this.fields[1];
				HuntScreen2.getInstance().myPlayer.areaTotal = areaTotal;
				int[] animalIds = new int[areaTotal];
				TimerState[] timers = new TimerState[areaTotal];
				for (int i = 0; i < areaTotal; ++i) {
					timers[i] = new TimerState();
					this.fields = extractTagged(this.remaining, "AnimalId");
					int value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					timers[i].index = value;
					animalIds[i] = value;
					this.fields = extractTagged(this.remaining, "Status");
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Poach");
					Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "Harvest");
					value = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					if (value == 0) {
						timers[i].active = false;
					} else if (value == 1) {
						timers[i].active = true;
					}
					this.fields = extractTagged(this.remaining, "DomesticateTimeLeave");
					timers[i].startTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
					this.fields = extractTagged(this.remaining, "SafeTimeLeave");
					timers[i].endTime = Integer.parseInt(this.fields[0]);
					this.remaining = this.fields[1];
				}
				HuntScreen2.getInstance().myPlayer.lastUpdateTime = System.currentTimeMillis();
				HuntScreen2.getInstance().myPlayer.timers = timers;
				if (GameCanvas.alertBox != null) {
					GameCanvas.alertBox.show("猎物已经放到我的猎场中进行驯养  ", null, "确定", null, null, 5000, RETURN_STATE);
				}
				// A tamed animal comes from the stored tab (index 0) and reduces its count by
				// exactly one.
				ShopScreen.getInstance().updateStock(0, domesticateId, -1);
			}
			// Runs for status-code replies too, so the shop is refreshed even when taming failed.
			ShopScreen.getInstance().init();
		} catch (Exception e) {
			
		}
	}

	private void readNotices(byte[] inData) {
		try {
			message = new String(inData, "utf-8");
			remaining = message;
			new StringBuffer("inStr === ").append(message).toString();
			String date;
			// Total is the overall number of notices and Count is the number in this block. Both
			// are passed to the list so it can page.
			fields = extractTagged(remaining, "Total");
			int total = Integer.parseInt(fields[0]);
			remaining = fields[1];
			fields = extractTagged(remaining, "Count");
			int count = Integer.parseInt(fields[0]);
			remaining = fields[1];
			String[] titles = new String[count];
			for (int i = 0; i < count; ++i) {
				fields = extractTagged(remaining, "Date");
				date = fields[0];
				remaining = fields[1];
				fields = extractTagged(remaining, "Title");
				String title = fields[0];
				remaining = fields[1];
				// Each entry reads as the title, a space, then the date.
				titles[i] = UiUtil.concat4(title, " ", date, null);
			}
			((ItemListControl) MessageScreen.getInstance().menu.getSelectedItem()).receiveBlock(null, titles, null, count, total, 0);
		} catch (Exception e) {
			// Unlike the other readers, a failure here is printed rather than silently dropped.
			e.printStackTrace();
		}
	}
}
