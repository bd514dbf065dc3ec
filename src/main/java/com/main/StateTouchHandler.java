/*
 * Passes the first argument to RechargeScreen.handleKeyReleased in state 14; every other state
 * ignores the call.
 */
package com.main;

import unnamed.ActionListener;
import unnamed.RechargeScreen;

final class StateTouchHandler implements ActionListener {
	public final void perform(int y, int x) {
		int state = GameCanvas.state;
		switch (state) {
		case 14:
			RechargeScreen.getInstance().handleKeyReleased(y);
			break;
		default:
			break;
		}
	}
}
