/*
 * Handles an alert-box choice: it marks the chosen button on GameCanvas.alertBox, then lets the
 * screen for the current state act on it. GameCanvas holds one instance as dialogHandler.
 */
package com.main;

import unnamed.DialogListener;
import unnamed.FriendInviteScreen;
import unnamed.FriendRankScreen;
import unnamed.HuntScreen;
import unnamed.HuntScreen2;
import unnamed.ShopScreen;
import unnamed.ShopScreen2;
import unnamed.WeaponShop;

final class TickHandler implements DialogListener {
	public final void handle(int action) {
		// Only -3 selects button 0, and any other action selects button 1; this happens before the
		// screen switch runs.
		if (action == -3) {
			GameCanvas.alertBox.setSelectedButton(0);
		} else {
			GameCanvas.alertBox.setSelectedButton(1);
		}
		int state = GameCanvas.state;
		switch (state) {
		case 7:
			ShopScreen2.getInstance().handleDialogResult();
			break;
		case 8:
			WeaponShop.getInstance().handleDialogResult();
			break;
		case 9:
			ShopScreen.getInstance().confirmSell();
			break;
		case 10:
			FriendRankScreen.getInstance().sendRequest();
			break;
		case 11:
			FriendInviteScreen.getInstance().onSelect();
			break;
		case 16:
			HuntScreen.getInstance().handleDialogResult();
			break;
		case 6:
			HuntScreen2.getInstance().processPendingAction();
			break;
		default:
			break;
		}
	}
}
