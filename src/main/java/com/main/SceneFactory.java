/*
 * Maps a screen state number to the GameScene that screen's getInstance() returns, and supplies
 * the canvas tick count to AlertBox. GameCanvas calls createScene(state) on every paint, input
 * event and tick, then calls methods on the result directly. The canvas builds one instance with
 * itself, which getTick needs.
 */
package com.main;

import unnamed.FriendInviteScreen;
import unnamed.FriendRankScreen;
import unnamed.HuntMenuScreen;
import unnamed.HuntScreen;
import unnamed.HuntScreen2;
import unnamed.HuntSplash;
import unnamed.LoadingScreen;
import unnamed.LoginMenuScreen;
import unnamed.LoginScreen2;
import unnamed.LuckyBoxScreen;
import unnamed.MessageScreen;
import unnamed.TickSource;
import unnamed.HelpScreen;
import unnamed.ProfileScreen;
import unnamed.RechargeScreen;
import unnamed.RegisterScreen;
import unnamed.ShopScreen;
import unnamed.ShopScreen2;
import unnamed.SplashScreen;
import unnamed.TaskScreen;
import unnamed.WeaponShop;

public class SceneFactory implements TickSource {

	GameCanvas game;
   
	public SceneFactory() {
	}
    
	public static GameScene createScene(int key) {
		GameScene scene = null;
		switch (key) {
		case 0:
			scene = SplashScreen.getInstance();
			break;
		case 1:
			scene = LoadingScreen.getInstance();
			break;
		case 2:
			scene = LoginMenuScreen.getInstance();
			break;
		case 3:
			scene = LoginScreen2.getInstance();
			break;
		case 4:
			scene = RegisterScreen.getInstance();
			break;
		case 5:
			scene = HuntSplash.getInstance();
			break;
		case 6:
			scene = HuntScreen2.getInstance();
			break;
		case 7:
			scene = ShopScreen2.getInstance();
			break;
		case 8:
			scene = WeaponShop.getInstance();
			break;
		case 9:
			scene = ShopScreen.getInstance();
			break;
		case 10:
			scene = FriendRankScreen.getInstance();
			break;
		case 11:
			scene = FriendInviteScreen.getInstance();
			break;
		case 12:
			scene = MessageScreen.getInstance();
			break;
		case 13:
			scene = ProfileScreen.getInstance();
			break;
		case 14:
			scene = RechargeScreen.getInstance();
			break;
		case 15:
			scene = HelpScreen.getInstance();
			break;
		case 16:
			scene = HuntScreen.getInstance();
			break;
		case 17:
			scene = HuntMenuScreen.getInstance();
			break;
		case 18:
			scene = TaskScreen.getInstance();
			break;
		case 19:
			scene = LuckyBoxScreen.getInstance();
			break;
		}
		return scene;
	}
    
	SceneFactory(GameCanvas game) {
		this.game = game;
	}

	/**
	 * Returns the canvas tick, which run() raises by one every 100 ms; it needs the GameCanvas
	 * constructor, since the no-argument one leaves game null.
	 */
	public long getTick() {
		return this.game.getTick();
	}

}
