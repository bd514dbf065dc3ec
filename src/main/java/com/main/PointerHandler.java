/*
 * Routes a (key, index) pair to the screen for GameCanvas.state; states 7, 8, 9, 11, 12 and 15
 * have handlers, and 12 receives only the key. GameCanvas holds one instance as softKeyHandler.
 */
package com.main;

import unnamed.ActionListener;
import unnamed.FriendInviteScreen;
import unnamed.HelpScreen;
import unnamed.MessageScreen;
import unnamed.ShopScreen;
import unnamed.ShopScreen2;
import unnamed.WeaponShop;

final class PointerHandler implements ActionListener {
	public final void perform(int key, int index) {
		int state = GameCanvas.state;
		switch (state) {
		case 7:
			ShopScreen2.getInstance().transition(key, index);
			break;
		case 8:
			WeaponShop.getInstance().onCommand(key, index);
			break;
		case 9:
			ShopScreen.getInstance().onSelect(key, index);
			break;
		case 10:
			break;
		case 11:
			FriendInviteScreen.getInstance().handleCommand(key, index);
			break;
		case 12:
			MessageScreen.getInstance().handleSoftKey(key);
			break;
		case 15:
			HelpScreen.getInstance().onCommand(key, index);
			break;
		default:
			break;
		}
	}
}
