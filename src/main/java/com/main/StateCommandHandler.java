package com.main;

import unnamed.Evaluator;
import unnamed.FriendInviteScreen;
import unnamed.FriendRankScreen;
import unnamed.HuntXmlBuilder;
import unnamed.MessageScreen;
import unnamed.RechargeScreen;
import unnamed.ShopScreen;
import unnamed.WeaponShop;

final class StateCommandHandler implements Evaluator {

	/**
	 * Runs the current screen's command and always returns 0. State 10 sets busy, stores mode as
	 * pendingOp and requests the friend list for rankType and both arguments, with a maximum
	 * length of 32.
	 */
	public final int evaluate(int y, int x, int mode) {
		int state = GameCanvas.state;
		switch (state) {
		case 8:
			WeaponShop.instance.requestBackpack();
			break;
		case 9:
			ShopScreen.instance.doSell();
			break;
		case 10:
			FriendRankScreen screen = FriendRankScreen.instance;
			GameCanvas.busy = true;
			screen.pendingOp = mode;
			GameCanvas.instance.sendRequest(
					GameCanvas.instance.gameServerUrl,
					HuntXmlBuilder.getInstance().buildFriendList(
							screen.rankType, y, x), 32, true);
			break;
		case 11:
			FriendInviteScreen.getInstance().sendRequest(mode);
			break;
		case 12:
			MessageScreen.getInstance().openSelected(mode);
			break;
		case 14:
			RechargeScreen.getInstance().requestQuery(y, x, mode);
			break;
		default:
			break;
		}
		return 0;
	}

}
