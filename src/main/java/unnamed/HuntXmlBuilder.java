/*
 * Each builder starts a fresh StringBuffer, appends a fixed opening tag, adds one child element
 * per argument in a fixed order, and returns the finished string, so no two calls share a buffer.
 * String arguments pass through escapeXml, while int and boolean arguments are appended directly
 * as decimal digits or true/false, which contain no reserved characters. Nothing is cached between
 * calls; the only shared inputs are the GameState fields, read at the moment of each call. The
 * HGPay requests send a Uid attribute but no Code attribute, plus a fixed PlatForm attribute of 3.
 */
package unnamed;

/**
 * Builds each request as a single XML string. The root is Hunt, or HGPay for the payment calls,
 * with Controller and Action attributes naming the request. Most requests also carry Uid and Code
 * attributes, read from GameState.userName and GameState.password when the method is called.
 * Those fields must therefore be set before any of these builders runs. No XML declaration is
 * written, and no whitespace separates the elements.
 */
public final class HuntXmlBuilder {
   /**
    * Holds the single lazily created instance; the class has no other fields and every builder is
    * static, so callers can use the builders without ever obtaining it.
    */
   private static HuntXmlBuilder instance = null;

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static HuntXmlBuilder getInstance() {
      if(instance == null) {
         instance = new HuntXmlBuilder();
      }

      return instance;
   }

   /**
    * Replaces the five XML-reserved characters with their predefined entities, so text can go into
    * both element content and double-quoted attribute values. For example, a<b & "c" becomes
    * a&lt;b &amp; &quot;c&quot;. All other characters, including control characters, are copied
    * unchanged. A null value returns null, and StringBuffer.append then writes the four letters
    * null into the output.
    */
   private static String escapeXml(Object value) {
      if(value == null) {
         return null;
      }

      // String.valueOf lets any object be escaped through its toString text.
      String _s = String.valueOf(value);
      // The initial capacity is only a hint: each reserved character grows the text, for example
      // one & becomes five characters, and StringBuffer enlarges itself as needed.
      StringBuffer _out = new StringBuffer(_s.length());
      for(int i = 0; i < _s.length(); ++i) {
         char c = _s.charAt(i);
         switch(c) {
         case '&':
            _out.append("&amp;");
            break;
         case '<':
            _out.append("&lt;");
            break;
         case '>':
            _out.append("&gt;");
            break;
         case '"':
            _out.append("&quot;");
            break;
         case '\'':
            _out.append("&apos;");
            break;
         default:
            _out.append(c);
         }
      }

      return _out.toString();
   }

   /**
    * Needs no login state, so it carries neither Uid nor Code. The element is spelled PlatForm
    * with a capital F, unlike the Platform element in buildSetMember, and the receiver sees the
    * two as different names because XML names are case sensitive.
    */
   public static String buildSystemUpdate(String _platform, String _version) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"System\" Action=\"Update\">");
      _xml.append("<PlatForm>").append(escapeXml(_platform)).append("</PlatForm>");
      _xml.append("<Version>").append(escapeXml(_version)).append("</Version>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Also carries no Uid or Code, since the account is only being created.
    */
   public static String buildRegister(String _mobileNo, String _username, String _passwd, String _gender) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"System\" Action=\"Register\">");
      _xml.append("<MobileNo>").append(escapeXml(_mobileNo)).append("</MobileNo>");
      // The mobile number fills both MobileNo and Account, so a register request for 13800000000
      // sends that same escaped text twice.
      _xml.append("<Account>").append(escapeXml(_mobileNo)).append("</Account>");
      _xml.append("<UserName>").append(escapeXml(_username)).append("</UserName>");
      _xml.append("<Passwd>").append(escapeXml(_passwd)).append("</Passwd>");
      _xml.append("<Gender>").append(escapeXml(_gender)).append("</Gender>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The element here is Username with a lowercase n, while buildRegister and buildSetMember write
    * UserName.
    */
   public static String buildLogin(String _username, String _passwd) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"System\" Action=\"Login\">");
      _xml.append("<Username>").append(escapeXml(_username)).append("</Username>");
      _xml.append("<Passwd>").append(escapeXml(_passwd)).append("</Passwd>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The smallest request: an empty Hunt element with only Controller and Action, for example
    * <Hunt Controller="System" Action="Entry"></Hunt>.
    */
   public static String buildEntry() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"System\" Action=\"Entry\"></Hunt>");
      return _xml.toString();
   }

   /**
    * The first of the builders that attach Uid and Code; from here on, a null GameState field is
    * written through escapeXml as the text null inside the attribute.
    */
   public static String buildMemberInfo(String _fUid) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Member\" Action=\"Info\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Fuid>").append(escapeXml(_fUid)).append("</Fuid>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The area id is appended as a plain int, so a negative id produces a value with a minus sign,
    * such as <AreaId>-1</AreaId>.
    */
   public static String buildToHunt(int _areaId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"ToHunt\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<AreaId>").append(_areaId).append("</AreaId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Unlike buildHuntResult, the friend id here is a String and is escaped, so it may hold any
    * text.
    */
   public static String buildToPoach(String _fUid, int _areaId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"ToPoach\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Fuid>").append(escapeXml(_fUid)).append("</Fuid>");
      _xml.append("<AreaId>").append(_areaId).append("</AreaId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildEnterForest(int _forestId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"EnterForest\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<ForestId>").append(_forestId).append("</ForestId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * ForestId is written before AreaId, which is the reverse of the parameter order in
    * buildToPoach, where Fuid precedes AreaId.
    */
   public static String buildToForestHunt(int _forestId, int _areaId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"ToForestHunt\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<ForestId>").append(_forestId).append("</ForestId>");
      _xml.append("<AreaId>").append(_areaId).append("</AreaId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Takes three groups of values: a friend id, the forest and overall result, then parallel
    * arrays that are each read at the same index. Ammunition entries are all written before any
    * Animal entries, whatever order the shots happened in.
    */
   public static String buildHuntResult(int _fUid, int _forestId, boolean _result, int[] _ammunitionId, int[] _ammunitionNum, int[] _animalId, int[] _animalNum, int[] _animalResult, int[] _isTarget) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"HuntResult\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      // A friend id of zero or less omits the Fuid element entirely, so 0 marks a hunt with no
      // friend rather than being sent as <Fuid>0</Fuid>.
      if(_fUid > 0) {
         _xml.append("<Fuid>").append(_fUid).append("</Fuid>");
      }

      _xml.append("<ForestId>").append(_forestId).append("</ForestId>");
      // The boolean is appended as the literal text true or false.
      _xml.append("<Result>").append(_result).append("</Result>");
      int i;
      // A null or empty id array writes no Ammunition elements at all. _ammunitionNum must be at
      // least as long as _ammunitionId, or the indexed read throws ArrayIndexOutOfBoundsException
      // partway through building.
      if(_ammunitionId != null && _ammunitionId.length > 0) {
         for(i = 0; i < _ammunitionId.length; ++i) {
            // With ids {3, 5} and nums {10, 2} this loop emits two entries:
            // <Ammunition><AmmunitionId>3</AmmunitionId><Num>10</Num></Ammunition>, then the same
            // shape with 5 and 2.
            _xml.append("<Ammunition>").append("<AmmunitionId>").append(_ammunitionId[i]).append("</AmmunitionId>").append("<Num>").append(_ammunitionNum[i]).append("</Num>").append("</Ammunition>");
         }
      }

      // The length of _animalId alone drives the loop, so _animalNum, _animalResult and _isTarget
      // must each have at least that many entries. Extra trailing entries in those arrays are
      // ignored.
      if(_animalId != null && _animalId.length > 0) {
         for(i = 0; i < _animalId.length; ++i) {
            // Each Animal element holds its own Result child holding the int at that index,
            // separate from the top-level Result boolean written above.
            _xml.append("<Animal>").append("<AnimalId>").append(_animalId[i]).append("</AnimalId>").append("<Num>").append(_animalNum[i]).append("</Num>").append("<Result>").append(_animalResult[i]).append("</Result>").append("<IsTarget>").append(_isTarget[i]).append("</IsTarget>").append("</Animal>");
         }
      }

      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildBuyWeapon(int _weaponId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Shop\" Action=\"BuyWeapon\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<WeaponId>").append(_weaponId).append("</WeaponId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The element is AmmunitionNum here, while buildHuntResult and buildHuntAmmunition use Num for
    * the count.
    */
   public static String buildBuyAmmunition(int _ammunitionId, int _ammunitionNum) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Shop\" Action=\"BuyAmmunition\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<AmmunitionId>").append(_ammunitionId).append("</AmmunitionId>");
      _xml.append("<AmmunitionNum>").append(_ammunitionNum).append("</AmmunitionNum>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildBuyDog(int _dogId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Shop\" Action=\"BuyDog\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<DogId>").append(_dogId).append("</DogId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildBuyFence(int _fenceId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Shop\" Action=\"BuyFence\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<FenceId>").append(_fenceId).append("</FenceId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildBuyTrap(int _trapId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Shop\" Action=\"BuyTrap\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<TrapId>").append(_trapId).append("</TrapId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildHarvest(int _areaId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"Harvest\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<AreaId>").append(_areaId).append("</AreaId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Besides the credentials, no parameters are sent; the whole request is the opening tag with
    * Uid and Code followed by </Hunt>.
    */
   public static String buildUpdateGround() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Ground\" Action=\"UpdateGround\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Help and Tease build identical bodies, Fuid and then AreaId, and differ only in the Action
    * attribute.
    */
   public static String buildHelp(String _fUid, int _areaId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"Help\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Fuid>").append(escapeXml(_fUid)).append("</Fuid>");
      _xml.append("<AreaId>").append(_areaId).append("</AreaId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildTease(String _fUid, int _areaId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"Tease\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Fuid>").append(escapeXml(_fUid)).append("</Fuid>");
      _xml.append("<AreaId>").append(_areaId).append("</AreaId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Carries only the friend id, with no area, unlike Help and Tease.
    */
   public static String buildDamage(String _fUid) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"Damage\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Fuid>").append(escapeXml(_fUid)).append("</Fuid>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The three Backpack listing builders differ only in the Action attribute, and each sends
    * nothing but the credentials.
    */
   public static String buildBackpackWeapon() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Backpack\" Action=\"Weapon\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildBackpackAmmunition() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Backpack\" Action=\"Ammunition\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildBackpackDefence() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Backpack\" Action=\"Defence\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildEquipWeapon(int _weaponId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Backpack\" Action=\"EquipWeapon\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<WeaponId>").append(_weaponId).append("</WeaponId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildEquipAmmunition(int _ammunitionId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Backpack\" Action=\"EquipAmmunition\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      // Produces <AmmunitionId >7</AmmunitionId > for id 7. XML allows whitespace before the
      // closing bracket of both start and end tags, so a parser reads the name as AmmunitionId.
      _xml.append("<AmmunitionId ").append(">").append(_ammunitionId).append("</AmmunitionId ").append(">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Sends exactly one ammunition id and count, wrapped in the same Ammunition shape that
    * buildHuntResult writes once per array entry.
    */
   public static String buildHuntAmmunition(int _ammunitionId, int _ammunitionNum) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Hunt\" Action=\"HuntAmmunition\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      // The space before > is permitted by XML, so the element name is still Ammunition.
      _xml.append("<Ammunition >");
      _xml.append("<AmmunitionId ").append(">").append(_ammunitionId).append("</AmmunitionId ").append(">");
      _xml.append("<Num ").append(">").append(_ammunitionNum).append("</Num ").append(">");
      _xml.append("</Ammunition >");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildStorageList(int _type) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Storage\" Action=\"List\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Type>").append(_type).append("</Type>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildDomesticate(int _animalId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Storage\" Action=\"Domesticate\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<AnimalId>").append(_animalId).append("</AnimalId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * _type is a single value repeated inside every Animal element instead of appearing once, so
    * selling ids {1, 2} with type 4 writes <Type>4</Type> twice.
    */
   public static String buildSell(int[] _animalId, int[] _animalNum, int _type) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Storage\" Action=\"Sell\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      // A null or empty id array yields a request with no Animal elements. _animalNum must be at
      // least as long as _animalId.
      if(_animalId != null && _animalId.length > 0) {
         int _i = 0;

         for(int _len = _animalId.length; _i < _len; ++_i) {
            _xml.append("<Animal>").append("<AnimalId>").append(_animalId[_i]).append("</AnimalId>").append("<Num>").append(_animalNum[_i]).append("</Num>").append("<Type>").append(_type).append("</Type>").append("</Animal>");
         }
      }

      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Elements go out as IndexStart, IndexOffset, Order, which differs from the parameter order,
    * where _order comes first.
    */
   public static String buildFriendList(String _order, int _indexStart, int _indexOffset) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Friend\" Action=\"FriendList\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<IndexStart>").append(_indexStart).append("</IndexStart>");
      _xml.append("<IndexOffset>").append(_indexOffset).append("</IndexOffset>");
      _xml.append("<Order>").append(escapeXml(_order)).append("</Order>");
      // OrderType is always sent as the text 0; no parameter controls it.
      _xml.append("<OrderType>").append("0").append("</OrderType>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildAddFriend(int _type, String _param) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Friend\" Action=\"Add\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Type>").append(_type).append("</Type>");
      _xml.append("<Param>").append(escapeXml(_param)).append("</Param>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * A single int is written into an element named FriendIds, so each request carries exactly one
    * id.
    */
   public static String buildDeleteFriend(int _friendId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Friend\" Action=\"del\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<FriendIds>").append(_friendId).append("</FriendIds>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The Mobile value is escaped, and the Name element is always written empty.
    */
   public static String buildInvite(String cellNumer) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"System\" Action=\"Invite\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<User>");
      _xml.append("<Mobile>").append(escapeXml(cellNumer)).append("</Mobile>");
      _xml.append("<Name></Name>");
      _xml.append("</User>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildDirectFriendList() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Friend\" Action=\"DirectList\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildTaskList() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Task\" Action=\"List\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildAcceptTask(int taskId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Task\" Action=\"Accept\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<TaskId>").append(taskId).append("</TaskId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * As in buildDeleteFriend, one int fills an element with a plural name, TaskIds.
    */
   public static String buildDoTask(int taskIds) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Task\" Action=\"Do\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<TaskIds>").append(taskIds).append("</TaskIds>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The bytes are Base64 encoded before the buffer is built. The resulting text is appended
    * without escapeXml, so _data is sent inside AvatarData as encoded text rather than raw bytes.
    */
   public static String buildAvatar(byte[] _data) {
      String _url = new String(Base64Util.encode(_data));
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Member\" Action=\"Avatar\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<AvatarData>").append(_url).append("</AvatarData>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * Each element is written only when its argument is non-null, so a null argument leaves that
    * field out of the request. An empty string still writes an empty element such as
    * <Gender></Gender>. With only _userName set to Tom, the body between the opening tag and
    * </Hunt> is just <UserName>Tom</UserName>.
    */
   public static String buildSetMember(String _mobileNo, String _account, String _userName, String _avatar, String _gender, String _passwd, String _platform, String _permitAddFr) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Member\" Action=\"Set\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      if(_mobileNo != null) {
         _xml.append("<MobileNo>").append(escapeXml(_mobileNo)).append("</MobileNo>");
      }

      if(_account != null) {
         _xml.append("<Account>").append(escapeXml(_account)).append("</Account>");
      }

      if(_userName != null) {
         _xml.append("<UserName>").append(escapeXml(_userName)).append("</UserName>");
      }

      if(_avatar != null) {
         _xml.append("<Avatar>").append(escapeXml(_avatar)).append("</Avatar>");
      }

      if(_gender != null) {
         _xml.append("<Gender>").append(escapeXml(_gender)).append("</Gender>");
      }

      if(_passwd != null) {
         _xml.append("<Passwd>").append(escapeXml(_passwd)).append("</Passwd>");
      }

      if(_platform != null) {
         _xml.append("<Platform>").append(escapeXml(_platform)).append("</Platform>");
      }

      if(_permitAddFr != null) {
         _xml.append("<PermitAddFr>").append(escapeXml(_permitAddFr)).append("</PermitAddFr>");
      }

      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The pageSize argument is sent in an element named PagePre, the same name buildOrderLog uses
    * for its page size.
    */
   public static String buildMessageList(int page, int pageSize) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Message\" Action=\"List\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<Page>").append(page).append("</Page>");
      _xml.append("<PagePre>").append(pageSize).append("</PagePre>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   public static String buildStorageResult() {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Storage\" Action=\"Result\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The root is HGPay and only Uid identifies the user. _orderCode is written as Mode, and
    * _prenticeUid as a Code element rather than as an attribute.
    */
   public static String buildGetToken(String _orderCode, String _prenticeUid) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<HGPay Controller=\"System\" Action=\"GetToken\" PlatForm=\"3\" Uid=\"").append(escapeXml(GameState.userName)).append("\">");
      _xml.append("<Mode>").append(escapeXml(_orderCode)).append("</Mode>");
      _xml.append("<Code>").append(escapeXml(_prenticeUid)).append("</Code>");
      _xml.append("</HGPay>");
      return _xml.toString();
   }

   /**
    * The Mobile element is always written empty and PayMoney is always 2. ChannelCode comes from
    * GameState.channelCode at call time, and the token goes in the Code element.
    */
   public static String buildSmsCharge(int _mobile, String _token) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<HGPay Controller=\"SMS\" Action=\"Charge\" PlatForm=\"3\" Uid=\"").append(escapeXml(GameState.userName)).append("\">");
      _xml.append("<Mobile>").append("").append("</Mobile>");
      _xml.append("<PayMoney>").append(2).append("</PayMoney>");
      _xml.append("<ChannelCode>").append(escapeXml(GameState.channelCode)).append("</ChannelCode>");
      _xml.append("<Code>").append(escapeXml(_token)).append("</Code>");
      _xml.append("</HGPay>");
      return _xml.toString();
   }

   /**
    * The card id goes into CardInfo, the card password into Code, and Customer is always empty.
    * Card type and amount are appended as plain ints.
    */
   public static String buildSzfCharge(int _cardType, String _cardId, int _cardAmount, String _cardPassword) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<HGPay Controller=\"Szf\" Action=\"Charge\" PlatForm=\"3\" Uid=\"").append(escapeXml(GameState.userName)).append("\">");
      _xml.append("<CardType>").append(_cardType).append("</CardType>");
      _xml.append("<CardInfo>").append(escapeXml(_cardId)).append("</CardInfo>");
      _xml.append("<PayMoney>").append(_cardAmount).append("</PayMoney>");
      _xml.append("<Customer>").append("").append("</Customer>");
      _xml.append("<Code>").append(escapeXml(_cardPassword)).append("</Code>");
      _xml.append("</HGPay>");
      return _xml.toString();
   }

   public static String buildOrderLog(String _prenticeUid, int _page, int _pagePre) {
      StringBuffer _xml = new StringBuffer();
      // The two spaces between attributes are legal XML whitespace, so the tag parses the same as
      // with one.
      _xml.append("<HGPay Controller=\"Order\" Action=\"Log\" PlatForm=\"3\"  Uid=\"").append(escapeXml(GameState.userName)).append("\">");
      _xml.append("<Code>").append(escapeXml(_prenticeUid)).append("</Code>");
      _xml.append("<Page>").append(_page).append("</Page>");
      _xml.append("<PagePre>").append(_pagePre).append("</PagePre>");
      _xml.append("</HGPay>");
      return _xml.toString();
   }

   /**
    * Platformid is fixed at 3, the same value the HGPay requests put in their PlatForm attribute.
    * Only the user name is escaped; both ids are appended as ints.
    */
   public static String buildOpenPlatformInvite(int _friendId, String _userName, int _userId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Invite\" Action=\"Openplatform\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<FriendId>").append(_friendId).append("</FriendId>");
      _xml.append("<Username>").append(escapeXml(_userName)).append("</Username>");
      _xml.append("<Platformid>").append(3).append("</Platformid>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The giftId argument is sent as ActivityId.
    */
   public static String buildGiftActivity(int giftId) {
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Gift\" Action=\"Activity\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<ActivityId>").append(giftId).append("</ActivityId>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }

   /**
    * The Action value Inserinfor and the child names Qqnum and Verificode are written exactly as
    * shown, and all three values are escaped.
    */
   public static String buildInsertInfo(String mobileNo, String qqNum, String verifyCode){
      StringBuffer _xml = new StringBuffer();
      _xml.append("<Hunt Controller=\"Active\" Action=\"Inserinfor\" Uid=\"").append(escapeXml(GameState.userName)).append("\" Code=\"").append(escapeXml(GameState.password)).append("\">");
      _xml.append("<MobileNo>").append(escapeXml(mobileNo)).append("</MobileNo>");
      _xml.append("<Qqnum>").append(escapeXml(qqNum)).append("</Qqnum>");
      _xml.append("<Verificode>").append(escapeXml(verifyCode)).append("</Verificode>");
      _xml.append("</Hunt>");
      return _xml.toString();
   }
}
