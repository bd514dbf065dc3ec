package unnamed;

import com.main.GameCanvas;

/**
 * Parses UTF-8 tagged replies by consuming tags in a fixed order from remaining. message,
 * remaining and fields are shared by all read methods and hold only the latest reply.
 */
public final class GameResponseHandler
    implements com.main.Constants
{
	/**
	 * Set before a task request is sent; never cleared in this class.
	 */
	private boolean loading;
	private String message;
	private String remaining;
	/**
	 * Two-slot result of extractTagged: slot 0 is the tag's value and slot 1 the text after it.
	 * Each call replaces the array, so its initial contents are never read.
	 */
	private String[] fields = new String[2];

	/**
	 * Loads a full farm view, either the own farm or a friend's, depending on inOwnFarm.
	 * Own-farm-only tags are read only in that mode.
	 */
	private void readHuntInfo(byte abyte0[])
	{
		String value = null;
		try
		{
			// An unsupported encoding lands in the catch below like any parse error.
			message = new String(abyte0, "utf-8");
			new StringBuffer("readHuntInfo---inStr===").append(message).toString();
			PlayerData playerdata = new PlayerData();
			remaining = message;
		    // Uid is sent only when viewing another player's farm, so it is consumed only outside
		    // the own farm. The tag order must match the reply exactly.
		    if(!HuntScreen2.getInstance().inOwnFarm){
		    	fields = extractTagged(remaining, "Uid");
		    	GameState.statusText = fields[0];
		    	remaining = fields[1];  
            }
		    fields = extractTagged(remaining, "UserName");
		    playerdata.userName= fields[0];
		    remaining = fields[1]; 
            
            fields = extractTagged(remaining, "Gender");
            playerdata.gender = Integer.parseInt(fields[0]);
            remaining = fields[1];
		    
		    if(HuntScreen2.getInstance().inOwnFarm){
		    	// Gender 0 or 1 takes the male head image and any other value the female one. The
		    	// image is left unset if the chosen one has not been loaded.
		    	if(playerdata.gender == 1 || playerdata.gender == 0){
		    		if(HuntScreen2.getInstance().headManImage != null)
		    		{
                        playerdata.headImage = HuntScreen2.getInstance().headManImage;
		    		}
                }
		    	else if(HuntScreen2.getInstance().headWomanImage != null)
		    	{
                    playerdata.headImage = HuntScreen2.getInstance().headWomanImage;
		    	}
		    }
		    fields = extractTagged(remaining, "Avatar");
		    playerdata.avatar= fields[0];
		    remaining = fields[1];
            
            if(HuntScreen2.getInstance().inOwnFarm){
		    	fields = extractTagged(remaining, "RegType");
		    	int regInt = Integer.parseInt(fields[0]);
		    	remaining = fields[1];
		    	if(regInt == 0){
		    		GameState.loggedIn = false;
		    	    HuntScreen2.getInstance().pendingRulesView = false;
		    	}else if(regInt == 1){
		    		GameState.loggedIn = true;
		    	    HuntScreen2.getInstance().pendingRulesView = true;
		    	}
            }
		    fields = extractTagged(remaining, "Exp");
            playerdata.exp = Integer.parseInt(fields[0]);
		    remaining = fields[1];
            
		    fields = extractTagged(remaining, "ToExp");
            playerdata.toExp = Integer.parseInt(fields[0]);
            remaining = fields[1];
            
		    if(HuntScreen2.getInstance().inOwnFarm){
		    	fields = extractTagged(remaining, "Gold");
		    	playerdata.gold = Integer.parseInt(fields[0]);
		    	remaining = fields[1];

		    	fields = extractTagged(remaining, "HGGold");
		    	String hg = fields[0];
		    	remaining = fields[1];
		    	// HGGold keeps only the part before the first dot, e.g. "12.50" becomes "12".
		    	if(hg.indexOf(".") >= 0){
					playerdata.hgGold = hg.substring(0, hg.indexOf("."));
		    	}else{
		    		playerdata.hgGold = hg;	
		    	}
        	}
		       
			fields = extractTagged(remaining, "Level");
			playerdata.level = Integer.parseInt(fields[0]);
			remaining = fields[1];
            
			fields = extractTagged(remaining, "GroundLevel");
			playerdata.groundLevel = Integer.parseInt(fields[0]);
			remaining = fields[1];

		    if(HuntScreen2.getInstance().inOwnFarm){
		    	fields = extractTagged(remaining, "TrapNum");
		    	playerdata.trapNum = Integer.parseInt(fields[0]);
		    	remaining = fields[1];

		    	fields = extractTagged(remaining, "Newcome");
				value = fields[0];
				// Values other than "0" or "1" leave pendingHelpView as it was.
				if (value.equals("0")){
					HuntScreen2.getInstance().pendingHelpView =false;
				}else if(value.equals("1")){
				    GameState.retryCount = 1;
					HuntScreen2.getInstance().pendingHelpView = true;
				}
				remaining = fields[1];
				
				fields = extractTagged(remaining, "ActivityId");
				value = fields[0];
				GameState.cursor = Integer.parseInt(value);
				remaining = fields[1];
				
				// Any ActivityId above zero locks keys; zero or below unlocks.
				if(GameState.cursor > 0){ 
					GameState.keyLocked = true;
				}else{
					GameState.keyLocked = false;
				}
				
				fields = extractTagged(remaining, "HaveAward");
				value = fields[0];
				int haveAward = Integer.parseInt(value);
				remaining = fields[1];
				
				if(haveAward == 1){   
					HuntScreen2.pendingPrizeView =true;
				}else{
					HuntScreen2.pendingPrizeView =false;
				}

				// IsTurePack and Awardinfors are present only when HaveAward is above zero. A
				// value such as 2 consumes them without setting pendingPrizeView.
				if(haveAward > 0){ 
					fields = extractTagged(remaining, "IsTurePack");
					value = fields[0];
					int isTruePack = Integer.parseInt(value);
					remaining = fields[1];
					
					// IsTurePack 0 marks the prize as claimed; every other value clears it.
					if(isTruePack == 0){
						HuntScreen2.prizeClaimed= true;
					}else{ 
						HuntScreen2.prizeClaimed= false;
					}

					fields = extractTagged(remaining, "Awardinfors");
					value = fields[0];
					HuntScreen2.prizeMessage = value;
					remaining = fields[1];
				}

				fields = extractTagged(remaining, "TaskId");
				value = fields[0];
				int clue = Integer.parseInt(value);
				remaining = fields[1]; 
				// TaskId always overwrites retryCount, including the 1 set by Newcome above.
				GameState.retryCount = clue;

				new StringBuffer("PublicData.missionClue ==  ").append(GameState.retryCount).toString();
				// debugMode is only ever set here, never cleared, so a later TaskId of 0 keeps it
				// on.
				if(clue > 0){
					GameState.debugMode = true;
				}

				fields = extractTagged(remaining, "PermitAddFr");
				// Values other than "0" or "1" leave netChecked unchanged.
				if(fields[0].equals("0")){
					GameState.netChecked = false;
				}else if(fields[0].equals("1")){
					GameState.netChecked = true;
				}
				remaining = fields[1];

				fields = extractTagged(remaining, "PermitAddFrTotal");
				GameState.gameWidth = Integer.parseInt(fields[0]);
				remaining = fields[1];
		    }
		    	
			fields = extractTagged(remaining, "DogTotal");
			value = fields[0];
			int dogTotal =Integer.parseInt(value);
            remaining = fields[1];
            // Only one DogId is read, and only when DogTotal is above zero. With DogTotal 3, a
            // single DogId is consumed.
            if(dogTotal > 0){
			    fields = extractTagged(remaining, "DogId");
			    playerdata.dogId  = Integer.parseInt(fields[0]);
			    remaining = fields[1];
			}
			
			fields = extractTagged(remaining, "FenceTotal");
			value = fields[0];
			int fenceTotal = Integer.parseInt(value);
            remaining = fields[1];
            // FenceId follows the same rule: one id, only when FenceTotal is above zero.
            if(fenceTotal > 0){
                fields = extractTagged(remaining, "FenceId");
                playerdata.fenceId  = Integer.parseInt(fields[0]);
                remaining = fields[1];
            }
			
			fields = extractTagged(remaining, "AreaLimit");
			value = fields[0];
			// Parsed only so a non-numeric AreaLimit aborts the parse; the value is discarded.
			Integer.parseInt(value);
			remaining = fields[1];
			
			fields = extractTagged(remaining, "AreaTotal");
			value = fields[0];
			playerdata.areaTotal = Integer.parseInt(value);
			remaining = fields[1];
            
			// AreaTotal sizes the area array. A value of 0 gives an empty array and skips the
			// loop. A negative value throws and aborts the whole parse.
			playerdata.animals = new TimerState[playerdata.areaTotal];
			
			int animalIds[] = new int[playerdata.areaTotal];
			for(int i = 0; i < playerdata.areaTotal; i++)
			{
				playerdata.animals[i] = new TimerState();
				
				fields = extractTagged(remaining, "AnimalId");
				value = fields[0];
				int animalId = Integer.parseInt(value);
				remaining = fields[1];
                
				playerdata.animals[i].animalId  = animalId;
				animalIds[i] = animalId;
                
				fields = extractTagged(remaining, "Status");
				value = fields[0];
				// Status and Poach are read only to advance past them and check they are numeric.
				Integer.parseInt(value);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Poach");
				value = fields[0];
				Integer.parseInt(value);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Harvest");
				value = fields[0];
				int harvest = Integer.parseInt(value);
				remaining = fields[1];
				
				// A Harvest value other than 0 or 1 leaves harvestable as the new TimerState sets
				// it.
				if(harvest == 0){
                    playerdata.animals[i].harvestable  = false;
				}else if(harvest == 1)
				{
                    playerdata.animals[i].harvestable  = true;
				}
				
				fields = extractTagged(remaining, "DomesticateTimeLeave");
				value = fields[0];
				playerdata.animals[i].domesticateTimeLeave  = Integer.parseInt(value);
				remaining = fields[1];

				fields = extractTagged(remaining, "SafeTimeLeave");
				value = fields[0];
				playerdata.animals[i].safeTimeLeave  = Integer.parseInt(value);
				remaining = fields[1];
			}

			if(HuntScreen2.getInstance().inOwnFarm){
				// only peeks at the invite marker; the remaining text is not advanced here
		    	fields = extractTagged(remaining, "Inite_data");
				value = fields[0];
				// "-1" and "-2" mean no invite. Otherwise the invite tags are read from the same
				// text the marker was peeked from.
				if(!value.equals("-1") && !value.equals("-2")){   
					fields = extractTagged(remaining, "Plat_form");
					value = fields[0]; 
					String plat_form = value;
					remaining = fields[1];  

					fields = extractTagged(remaining, "Invite_count");
					value = fields[0];
					Integer.parseInt(value);
					remaining = fields[1];  

					fields = extractTagged(remaining, "Invite_users");
					value = fields[0]; 
					String invite_users = value;
					remaining = fields[1];  

					fields = extractTagged(remaining, "Down_url");
					value = fields[0]; 
					String downUrl = value;
					remaining = fields[1];  
					
					HuntScreen2.getInstance().friendNickname = plat_form;
					HuntScreen2.getInstance();
					HuntScreen2.getInstance().friendId = invite_users;
					HuntScreen2.getInstance().downloadUrl = downUrl;
					HuntScreen2.getInstance().pendingFriendInvite = true;
				}
		    }
		    
			// Records when the time-left values above were received.
			playerdata.lastUpdateTime = System.currentTimeMillis();
			if(HuntScreen2.getInstance().inOwnFarm){
			    HuntScreen2.getInstance().myPlayer = playerdata;
			    // The own avatar is requested only while no avatar image is loaded. A friend's
			    // avatar is requested on every load.
			    if(playerdata.avatar != null && !playerdata.avatar.equals("") && HuntScreen2.getInstance().avatarImage == null)
			    {
                    GameCanvas.instance.showPromptWithDefault(playerdata.avatar, 46);
			    }
			}else{
				HuntScreen2.getInstance().friendPlayer = playerdata;
		 	    if(playerdata.avatar != null && !playerdata.avatar.equals("")){
		 			GameCanvas.instance.showPromptWithDefault(playerdata.avatar, 47);
		 	    }
			}

			// Only reached when every tag parsed. Any exception above skips the screen change, but
			// the GameState fields and HuntScreen2 flags already set stay set, while myPlayer and
			// friendPlayer keep their old objects.
			if(HuntSplash.instance !=null){
			    HuntSplash.instance.release();
			}
			HuntScreen2.getInstance().resetTimers();
		    GameCanvas.instance.setState(6);
		    HuntScreen2.getInstance().chooseNextScreen();
			return;
		}
		catch(Exception exception)
		{
			// Failures are only printed; no alert, retry or screen change follows.
			exception.printStackTrace();
		}
	}

	private void readUpHunt(byte abyte0[])
	{
		try
		{
            message = new String(abyte0, "utf-8");
			remaining = message;

			new StringBuffer("readUpHunt---inStr === ").append(message).toString();
			// Replies shorter than four characters are bare status codes, not tagged data. Codes
			// with no case (e.g. "1") show nothing. A short non-numeric reply throws and is only
			// printed.
			if(message.length() < 4)
			{
				switch(Integer.parseInt(message))
                {
				case -1:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u6B64\u730E\u7269\u4E0D\u80FD\u6536\u83B7", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -2:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u6B64\u730E\u7269\u4E0D\u80FD\u6536\u83B7", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -3:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u6B64\u730E\u7269\u4E0D\u80FD\u6536\u83B7", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -4:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u672A\u5230\u6536\u83B7\u65F6\u95F4", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case 0:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u8D2D\u4E70\u5931\u8D25,\u8BF7\u91CD\u8BD5", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;
				}
				return;
			}
		    fields = extractTagged(remaining, "Exp");
		    // Requires myPlayer to be set by an earlier own-farm info load; if it is null, the
		    // exception is caught and the reply ignored.
		    HuntScreen2.getInstance().myPlayer.exp = Integer.parseInt(fields[0]);
		    remaining = fields[1];
			
		    fields = extractTagged(remaining, "ToExp");
		    HuntScreen2.getInstance().myPlayer.toExp = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "Level");
	    	int level = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    boolean upFlag = false;
		    // Must compare before the assignment below overwrites the old level. Only a rise
		    // counts, e.g. 4 to 5; an equal or lower level is no level-up.
		    if(level - HuntScreen2.getInstance().myPlayer.level > 0){
		    	upFlag = true;
		    }
		    HuntScreen2.getInstance().myPlayer.level = level;
		    
		    // This first AnimalId is the harvested animal. It consumes the first occurrence, so
		    // each AnimalId read in the loop below belongs to one area.
		    fields = extractTagged(remaining, "AnimalId");
		    int id = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AreaTotal");
		    int areaTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		
		    TimerState areas[] = new TimerState[areaTotal];
		    int animalIds[] = new int[areaTotal];
		    for(int i = 0; i < areaTotal; i++)
		    {
		        areas[i] = new TimerState();
		        
				fields = extractTagged(remaining, "AnimalId");
				int animalId = Integer.parseInt(fields[0]);
				remaining = fields[1];
				
			    areas[i].animalId  = animalId;
			    animalIds[i] = animalId;
			    
				fields = extractTagged(remaining, "Status");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Poach");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Harvest");
				int harvest = Integer.parseInt(fields[0]);
				remaining = fields[1];
				if(harvest == 0){
				    areas[i].harvestable  = false;
				}else if(harvest == 1)
				{
				    areas[i].harvestable  = true;
				}
				
				fields = extractTagged(remaining, "DomesticateTimeLeave");
				areas[i].domesticateTimeLeave  = Integer.parseInt(fields[0]);
				remaining = fields[1]; 

				fields = extractTagged(remaining, "SafeTimeLeave");
				areas[i].safeTimeLeave  = Integer.parseInt(fields[0]);
				remaining = fields[1]; 
		    }
		    // Uses the harvested animal's id read before the area list.
		    ShopScreen.getInstance().updateStock(1, id, 1);
		    HuntScreen2.getInstance().myPlayer.lastUpdateTime = System.currentTimeMillis();
		    HuntScreen2.getInstance().myPlayer.animals = areas;
		    // A level-up sends the player to the box screen, which returns to screen 6. The
		    // harvest alert and the task check are then skipped.
		    if(upFlag){
		    	LuckyBoxScreen.getInstance().message = "\u606D\u559C\u4F60\u5347\u7EA7\u4E86";
		    	GameState.cursor = 1;
		    	GameState.selectedIndex = 0;
		    	LuckyBoxScreen.getInstance().showBoxSelect(1);
		    	LuckyBoxScreen.getInstance().setReturnScreen(6);
		    	GameCanvas.instance.setState(19);
		    }else{
			    // During task 11 the completion request replaces the success alert. loading is set
			    // before the request is sent.
			    if(GameState.debugMode && GameState.retryCount == 11)
			    {
					loading = true;
					GameCanvas.instance.showPrompt(GameCanvas.instance.userName, HuntXmlBuilder.getInstance().buildDoTask(11), 37, true);
			    }else{
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u6536\u83B7\u6210\u529F", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
			    }
		    }
			return;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Same tagged area list as readUpHunt, but it also replaces gold, groundLevel and areaTotal.
	 */
	private void readUpgrade(byte abyte0[])
	{
		try
		{
            message = new String(abyte0, "utf-8");
			remaining = message;
			new StringBuffer("readUpHunt---inStr === ").append(message).toString();
			if(message.length() < 4)
			{
				switch(Integer.parseInt(message))
				{
				case -1:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u5DF2\u5347\u7EA7\u5230\u6700\u9AD8\u7EA7\u7684\u730E\u573A", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -2:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u7B49\u7EA7\u4E0D\u8DB3", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -3:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u91D1\u5E01\u4E0D\u8DB3", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -4:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u8D2D\u4E70\u5931\u8D25,\u8BF7\u91CD\u8BD5", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -5:
					if(GameCanvas.alertBox != null)
					{
						 GameCanvas.alertBox.show("\u8981\u5347\u7EA7\u5230\u7684\u730E\u573A\u5DF2\u62E5\u6709 ", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case 0:
					if(GameCanvas.alertBox != null){
						GameCanvas.alertBox.show("\u8D2D\u4E70\u5931\u8D25,\u8BF7\u91CD\u8BD5", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;
				}
				return;
			}
			
		    fields = extractTagged(remaining, "GoldTotal");
		    HuntScreen2.getInstance().myPlayer.gold = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "GroundId");
		    HuntScreen2.getInstance().myPlayer.groundLevel = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AreaLimit");
		    HuntScreen2.getInstance();
		    Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AreaTotal");
		    int areaTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    // areaTotal is stored before the loop, so a failure inside the loop leaves it changed
		    // while animals keeps the old array.
		    HuntScreen2.getInstance().myPlayer.areaTotal = areaTotal;
		    TimerState areas[] = new TimerState[areaTotal];
		    for(int i = 0; i < areaTotal; i++)
		    {
		    	areas[i] = new TimerState();
		        
		    	fields = extractTagged(remaining, "AnimalId");
				areas[i].animalId  = Integer.parseInt(fields[0]);
				remaining = fields[1];
		    	
				fields = extractTagged(remaining, "Status");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Poach");
				Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "Harvest");
				String value = fields[0];
				int harvest = Integer.parseInt(value);
				remaining = fields[1];
				
				if(harvest == 0)
                {
				    areas[i].harvestable  = false;
				}else if(harvest == 1)
				{
				    areas[i].harvestable  = true;
				}
				
				fields = extractTagged(remaining, "DomesticateTimeLeave");
				areas[i].domesticateTimeLeave  = Integer.parseInt(fields[0]);
				remaining = fields[1];
				
				fields = extractTagged(remaining, "SafeTimeLeave");
				areas[i].safeTimeLeave  = Integer.parseInt(fields[0]);
				remaining = fields[1];
		    }
		    HuntScreen2.getInstance().myPlayer.lastUpdateTime = System.currentTimeMillis();
		    HuntScreen2.getInstance().myPlayer.animals = areas;
		    // Runs only after the new areas are in place.
		    HuntScreen2.getInstance().resetState(0);
		    if(GameCanvas.alertBox != null){
            	GameCanvas.alertBox.show("\u5347\u7EA7\u6210\u529F", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
		    }
		    return;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Reads the forest, its prey and the selected weapon and ammunition before switching to
	 * hunting.
	 */
	private void readFirstHunt(byte abyte0[])
	{
		try
		{
            message = new String(abyte0, "utf-8");
			remaining = message;
			new StringBuffer("readForstToHunt---inStr === ").append(message).toString();
			if(message.length() < 4)
			{
				switch(Integer.parseInt(message))
				{
				case -1:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u73B0\u5728\u4E0D\u80FD\u8FDB\u5165\u91CE\u5916\u6253\u730E", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -2:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u60A8\u7684\u7B49\u7EA7\u4E0D\u8DB3\u4EE5\u8FDB\u5165\u91CE\u5916\u6253\u730E", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -3:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u60A8\u4ECA\u5929\u4E0D\u80FD\u518D\u5728\u91CE\u5916\u6253\u730E\u4E86", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -4:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u730E\u7269\u8DD1\u4E86", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case -5:
					if(GameCanvas.alertBox != null){ 
						 GameCanvas.alertBox.show("\u730E\u7269\u8DD1\u4E86    ", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;

				case 0:
					if(GameCanvas.alertBox != null){
						 GameCanvas.alertBox.show("\u7CFB\u7EDF\u7E41\u5FD9,\u8BF7\u7A0D\u540E\u518D\u8BD5 ", null, "\u786E\u5B9A", null, null, 5000, com.main.Constants.C);
					}
					break;
				}
				return;
			}
		    fields = extractTagged(remaining, "ForestId");
		    int forestId = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    fields = extractTagged(remaining, "AnimalTotal");
		    int total = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    
		    int[] animals = null;
		    int[] status = null;
		    // With AnimalTotal 0 or less, both arrays stay null and setPreys receives nulls.
		    if(total > 0){ 
		    	animals = new int[total];
		    	status = new int[total];
		        for(int i = 0; i < total; i++)
		        {
		        	fields = extractTagged(remaining, "AnimalId");
				    animals[i]= Integer.parseInt(fields[0]);
				    remaining = fields[1];
				    
				    fields = extractTagged(remaining, "Status");
				    status[i]= Integer.parseInt(fields[0]);
				    remaining = fields[1];
		        }
		    }
		    
		    fields = extractTagged(remaining, "WeaponTotal");
		    int weaponTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    for(int i = 0; i < weaponTotal; i++)
		    {
		    	int id = 0;
		    	fields = extractTagged(remaining, "WeaponId");
		    	id = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        
		        fields = extractTagged(remaining, "Status");
		    	int state = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        // Stops at the first weapon with Status 1, leaving later weapon entries unread. If
		        // none has Status 1, selectedItemId is not changed.
		        if(state == 1)
		        {
		        	GameState.selectedItemId = id;
		        	break;
		        }
		    }

		    fields = extractTagged(remaining, "AmmunitionTotal");
		    int ammunitionTotal = Integer.parseInt(fields[0]);
		    remaining = fields[1];
		    for(int i = 0; i < ammunitionTotal; i++)
		    {
		    	int id = 0;
		    	fields = extractTagged(remaining, "AmmunitionId");
		    	id = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        
		        fields = extractTagged(remaining, "Num");
		    	int num = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        
		        fields = extractTagged(remaining, "Status");
		    	int state = Integer.parseInt(fields[0]);
		        remaining = fields[1];
		        // Same rule for ammunition. Num is kept only for the selected entry.
		        if(state == 1){
		        	GameState.selectedHouseId = id;
		        	GameState.selectedSubId = num;
		        	break;
		        }
		    }
		    
		    HuntMenuScreen.getInstance().release();
		    HuntScreen.getInstance().levelIndex = forestId;
		    HuntScreen.getInstance().baitType = 0;
		    HuntScreen.getInstance().setPreys(animals, status);
		    GameState.selectedIndex = 0;
		    GameState.frameCount = 16;
		    
			// During task 9 the completion request replaces the direct switch to screen 16.
			if(GameState.debugMode && GameState.retryCount == 9){
				new StringBuffer("loading  ==== ").append(loading).toString();
				loading = true;
				GameCanvas.instance.showPrompt(GameCanvas.instance.userName, HuntXmlBuilder.getInstance().buildDoTask(9), 37, true);
			}else{
			    GameCanvas.instance.setState(16);
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
