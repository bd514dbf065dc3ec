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
	 * Runs the current screen's command and always returns 0. State 10 sets busy, stores
	 * direction as pendingOp and requests the friend list for rankType, start and size, with
	 * request type 32.
	 */
	public final int evaluate(int start, int size, int direction) {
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
			screen.pendingOp = direction;
			GameCanvas.instance.sendRequest(
					GameCanvas.instance.gameServerUrl,
					HuntXmlBuilder.getInstance().buildFriendList(
							screen.rankType, start, size), 32, true);
			break;
		case 11:
			FriendInviteScreen.getInstance().sendRequest(direction);
			break;
		case 12:
			MessageScreen.getInstance().openSelected(direction);
			break;
		case 14:
			RechargeScreen.getInstance().requestQuery(start, size, direction);
			break;
		default:
			break;
		}
		return 0;
	}

}
