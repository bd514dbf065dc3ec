// Stand-in for the game's system, game, activity and pay servers (NOT the real servers): one plain in-memory HTTP server on 127.0.0.1 for local runs and tests.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * One HTTP server for the four servers the client talks to, on the loopback only:
 * <pre>
 *   POST /system    types 0, 1, 2, 3, 40          (setting systemServerUrl)
 *   POST /game      types 4, 6-39, 41, 50, 51     (setting gameServerUrl)
 *   POST /activity  type 52                       (setting activityServerUrl)
 *   POST /pay       types 42-45                   (setting phone)
 *   GET|POST /avatar/{uid}  types 46, 47: the player's picture (a blank 32x32 PNG until request 39)
 * </pre>
 * The request is chosen by the root element and its Controller/Action attributes; the reply is the
 * text the client parses (shared/protocol.md section 5). All state is in memory and every reply is
 * computed from it. Start with {@link #start(int)} or {@code main}; stop with {@link #stop()}.
 *
 * Fresh state: two registered players who are friends of each other,
 * 13800000001 / 123456 (Uid 10001) and 13800000002 / 123456 (Uid 10002), and a friend of both who
 * has not opened a hunting ground yet, 13800000003 / 123456 (Uid 10003).
 *
 * The pay server never credits an order; only {@link #markPaid(int)} / {@link #markFailed(int)},
 * called from a test's own Java code, change an order's state (no HTTP route does).
 */
public final class GameServer {

    // ---------------------------------------------------------------- settings and tables

    /** ChargeKey setting shared with the client: its first 8 bytes are the DES key of 42 and 44. */
    public static final String CHARGE_KEY = "hunt2009";
    public static final int DEFAULT_PORT = 18080;

    // Copied from the client's GameConfig2 (index = id - 1).
    static final int[] BOW_PRICES = {100, 1000, 5000, 30000, 100000, 300000, 600000, 2000000};
    static final int[] BOW_LEVELS = {0, 1, 2, 5, 10, 15, 20, 25};
    static final String[] ARROW_NAMES = {"粗制箭", "劣质箭", "青铜箭", "黑铁箭", "白银箭", "黄金箭", "仙箭", "神箭"};
    static final int[] ARROW_PRICES = {2, 5, 10, 20, 25, 50, 80, 200};
    static final int TRAP_PRICE = 100; // GameConfig2.startGold, the price the shop checks for the trap
    static final int[] FENCE_COSTS = {100, 500, 1000, 5000, 20000, 50000, 100000, 200000, 400000, 1000000};
    static final int[] FENCE_LEVELS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}; // GameConfig2.sequenceS
    static final int[] DOG_COSTS = {500, 10000, 100000, 500000, 5000000};
    // Copied from the client's GameTables (index = AnimalId - 1).
    static final String[] ANIMAL_NAMES = {"地鼠", "松鼠", "野鸡", "兔子", "雨燕", "灵猴", "毒蛇", "野猪",
            "狐狸", "狼", "大象", "豹子", "狮子", "老鹰", "熊", "老虎"};
    static final int[] WILD_PRICES = {75, 100, 125, 150, 175, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700}; // rewardsMid
    static final int[] TAMED_PRICES = {150, 200, 250, 300, 350, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400}; // prices

    // Server-side tables; the client's com.main.Constants carries the same numbers. Index = ground
    // level (1..TOP_GROUND_LEVEL); index 0 is unused.
    static final int TOP_GROUND_LEVEL = 6;
    /** Gold needed to upgrade TO ground level i. */
    static final int[] UPGRADE_GOLD = {0, 0, 1000, 3000, 6000, 10000, 20000};
    /** Player level needed to upgrade TO ground level i. */
    static final int[] UPGRADE_PLAYER_LEVEL = {0, 1, 3, 6, 10, 15, 20};
    /** Pens (animals being tamed) a farm of ground level i may hold; sent as AreaLimit. */
    static final int[] MAX_ANIMAL_COUNT = {0, 4, 6, 8, 10, 12, 16};
    /** Forest hunts per day, and also helps / teases / trap damages per day, at ground level i. */
    static final int[] HUNT_COUNT = {0, 3, 4, 5, 6, 8, 10};
    /** Minimum player level for forest 1 树林, 2 森林, 3 仙山 (requests 17 and 8). */
    static final int[] REGION_MIN_LEVEL = {1, 5, 10};
    /** Gold and exp paid for tasks 1..11 (index = task id - 1); gold as in Constants.TASK_GOLD. */
    static final int[] TASK_GOLD = {100, 100, 200, 200, 200, 300, 300, 300, 400, 400, 500};
    static final int[] TASK_EXP = {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};

    static final long DOMESTICATE_SECONDS = 8 * 3600;  // a new pen (29)
    static final long SAFE_SECONDS = 3600;             // after domestication, friends can't poach yet
    static final long HELP_SECONDS = 2 * 3600;          // help -2 h, tease +2 h
    static final int DAMAGE_COST = 100;
    static final int TRAP_LOSS = 50;                    // gold a poacher loses to a trap
    static final int MIN_PENS_TO_POACH = 2;             // a friend with fewer pens gets -5
    static final int RANDOM_ADDS_PER_DAY = 5;
    static final int NEW_PLAYER_GOLD = 1000;
    static final String SP_NUMBER = "10660000";
    /** HG gold a paid order is worth, by amount in yuan (RechargeScreen labels; SMS is 2 yuan). */
    static final int[][] HG_FOR_YUAN = {{2, 20}, {10, 100}, {20, 210}, {30, 320}, {50, 550}, {100, 1200}};

    static int toExp(int level) {
        return 100 * level;
    }

    static int killExp(int animalId) {
        return 10 + 5 * (animalId - 1);
    }

    // ---------------------------------------------------------------- state

    static final class Pen {
        final int animalId;
        long domesticateEnd; // ms
        boolean helped, teased;

        Pen(int animalId, long domesticateEnd) {
            this.animalId = animalId;
            this.domesticateEnd = domesticateEnd;
        }
    }

    static final class Hunt {
        int kind; // 0 own farm (6), 1 friend's farm (7), 2 forest (8)
        int friendUid, areaId, forestId, target;
        final Map<Integer, Integer> offered = new HashMap<Integer, Integer>();
    }

    static final class Player {
        int uid;
        String phone, password, nick, code;
        int gender = 1;
        boolean quickEntry;
        int gold = NEW_PLAYER_GOLD;
        long hgCents;
        int level = 1, exp;
        int ground = 1;
        final boolean[] weapons = new boolean[9];
        int weapon;
        final int[] ammo = new int[9];
        final boolean[] ammoKnown = new boolean[9];
        int ammoEquipped;
        int trap, fence, dog;
        final TreeMap<Integer, Pen> pens = new TreeMap<Integer, Pen>();
        final int[] wild = new int[17], tamed = new int[17], wildTotal = new int[17], tamedTotal = new int[17];
        final LinkedHashSet<Integer> friends = new LinkedHashSet<Integer>();
        final List<String[]> messages = new ArrayList<String[]>(); // {date, title}, newest first
        int task = 1;
        boolean taskAccepted;
        final Set<Integer> taskEvents = new HashSet<Integer>();
        boolean firstBox, newcome, permitAddFr;
        int levelBoxes, boxesOpened;
        int prize; // 0 none, 1 granted (claim with 52 "0","0","0"), 2 form to fill, 3 done
        String prizeText = "", prizeCode = "";
        String[] prizeForm;
        byte[] avatar;
        long day = -1;
        int forestHunts, helps, teases, damages, randomAdds;
        Hunt hunt;
        final Set<Integer> platformInvites = new HashSet<Integer>();
        boolean noGround; // registered, but has not opened a hunting ground yet (Is_reg 0)
    }

    static final class Order {
        int uid, yuan, result; // result 0 in progress, 1 paid, -1 failed
        String proxy, time, blurCode;
    }

    private final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<Integer, String> sessionKeys = new HashMap<Integer, String>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] blankAvatar;
    private int nextUid = 10001;
    private int nextQuickPhone = 1;
    private long clockOffset;
    private String latestVersion; // client version on offer (publishVersion); null: none
    private int updateAuto;
    private String host;
    private HttpServer http;

    // ---------------------------------------------------------------- start / stop

    public GameServer() {
        blankAvatar = makeBlankPng();
        seed();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the fresh state. */
    public static GameServer start(int port) {
        final GameServer s = new GameServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        s.http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.http.start();
        return s;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GameServer s = start(port);
        System.out.println("Stand-in game server listening on http://127.0.0.1:" + s.getPort()
                + "/ (system, game, activity, pay, avatar/<uid>)");
    }

    // ---------------------------------------------------------------- test hooks (no HTTP route)

    /** Number of pay orders recorded so far; orders are indexed 0.. in the order they were made. */
    public synchronized int orderCount() {
        return orders.size();
    }

    /** Marks order orderIndex paid and credits its HG gold. Only a test's own call may do this. */
    public synchronized void markPaid(int orderIndex) {
        Order o = orders.get(orderIndex);
        if (o.result == 1) {
            return;
        }
        o.result = 1;
        Player p = players.get(o.uid);
        if (p != null) {
            for (int[] row : HG_FOR_YUAN) {
                if (row[0] == o.yuan) {
                    p.hgCents += row[1] * 100L;
                }
            }
        }
    }

    /** Marks order orderIndex failed. Only a test's own call may do this. */
    public synchronized void markFailed(int orderIndex) {
        orders.get(orderIndex).result = -1;
    }

    /**
     * Puts a client version on offer: a client reporting another Version is told to update, at
     * once with auto 1, or left to go on with auto 0.
     */
    public synchronized void publishVersion(String version, int auto) {
        latestVersion = version;
        updateAuto = auto;
    }

    /** Moves the server's clock forward (pens' domestication and safe times, days). */
    public synchronized void advanceTime(long seconds) {
        clockOffset += seconds * 1000L;
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        long now = now();
        Player a = newPlayer("13800000001", "123456", "老猎人", 1);
        a.gold = 8000;
        a.hgCents = 1250;
        a.level = 5;
        a.exp = 120;
        a.weapons[2] = true;
        a.weapon = 2;
        a.ammo[1] = 50;
        giveAmmo(a, 2, 20);
        a.trap = 1;
        a.pens.clear();
        a.pens.put(3, new Pen(3, now - 2 * 3600 * 1000L));  // harvestable, poachable
        a.pens.put(9, new Pen(9, now + 6 * 3600 * 1000L));  // being domesticated
        a.wild[1] = a.wildTotal[1] = 3;
        a.wild[4] = a.wildTotal[4] = 1;
        a.tamed[3] = a.tamedTotal[3] = 2;
        a.permitAddFr = true;
        a.newcome = false;
        a.firstBox = false;
        a.prize = 1;
        a.prizeText = "恭喜您在幸运抽奖中获得神箭10支";

        Player b = newPlayer("13800000002", "123456", "小猎手", 2);
        b.gold = 3000;
        b.level = 3;
        b.exp = 40;
        b.ammo[1] = 30;
        b.fence = 1;
        b.dog = 1;
        b.pens.clear();
        b.pens.put(2, new Pen(2, now - 3 * 3600 * 1000L));  // harvestable, poachable
        b.pens.put(5, new Pen(5, now + 3 * 3600 * 1000L));  // being domesticated
        b.pens.put(7, new Pen(7, now - 20 * 60 * 1000L));   // harvestable, still safe for 40 min
        b.wild[2] = b.wildTotal[2] = 2;
        b.task = 4;
        b.newcome = false;
        b.firstBox = false;
        b.prize = 2;
        b.prizeCode = "8391";
        b.prizeText = "恭喜您获得实物大奖!请填写领奖信息,领奖验证码8391";

        a.friends.add(b.uid);
        b.friends.add(a.uid);
        // A friend of both who has not opened a hunting ground yet: the friend list offers him the
        // invitation (request 50); he opens it by entering the game (request 4).
        Player c = newPlayer("13800000003", "123456", "新猎手", 1);
        c.noGround = true;
        for (Player f : new Player[] {a, b}) {
            f.friends.add(c.uid);
            c.friends.add(f.uid);
        }
        message(a, now - 86400000L, "欢迎来到猎场,快去商店挑选武器吧");
        message(a, now - 3600000L, "小猎手成为了你的好友");
        message(b, now - 86400000L, "欢迎来到猎场,快去商店挑选武器吧");
        message(b, now - 3600000L, "老猎人成为了你的好友");
    }

    private Player newPlayer(String phone, String password, String nick, int gender) {
        Player p = new Player();
        p.uid = nextUid++;
        p.phone = phone;
        p.password = password;
        p.nick = nick;
        p.gender = gender;
        p.code = newCode();
        p.weapons[1] = true;
        p.weapon = 1;
        giveAmmo(p, 1, 20);
        p.ammoEquipped = 1;
        p.pens.put(1, new Pen(1, now()));
        p.firstBox = true;
        p.newcome = true;
        players.put(p.uid, p);
        return p;
    }

    private static void giveAmmo(Player p, int id, int n) {
        p.ammo[id] += n;
        p.ammoKnown[id] = true;
    }

    // ---------------------------------------------------------------- HTTP

    private static final Map<String, Integer> TYPES = new HashMap<String, Integer>();

    static {
        String[] hunt = {
                "System/Update", "0", "System/Register", "1", "System/Login", "2", "System/Entry", "3",
                "Member/Info", "4", "Hunt/ToHunt", "6", "Hunt/ToPoach", "7", "Hunt/ToForestHunt", "8",
                "Hunt/HuntResult", "9", "Shop/BuyWeapon", "10", "Shop/BuyAmmunition", "11", "Shop/BuyDog", "12",
                "Shop/BuyFence", "13", "Shop/BuyTrap", "14", "Hunt/Harvest", "15", "Ground/UpdateGround", "16",
                "Hunt/EnterForest", "17", "Hunt/Help", "18", "Hunt/Tease", "19", "Hunt/Damage", "20",
                "Backpack/Weapon", "21", "Backpack/Ammunition", "22", "Backpack/Defence", "23",
                "Backpack/EquipWeapon", "24", "Backpack/EquipAmmunition", "25", "Hunt/HuntAmmunition", "26",
                "Storage/List", "27", "Storage/Sell", "28", "Storage/Domesticate", "29", "Friend/Add", "30",
                "Friend/del", "31", "Friend/FriendList", "32", "Message/List", "33", "Storage/Result", "34",
                "Task/List", "35", "Task/Accept", "36", "Task/Do", "37", "Member/Set", "38", "Member/Avatar", "39",
                "System/Invite", "40", "Friend/DirectList", "41", "Invite/Openplatform", "50",
                "Gift/Activity", "51", "Active/Inserinfor", "52"};
        for (int i = 0; i < hunt.length; i += 2) {
            TYPES.put("Hunt:" + hunt[i], Integer.valueOf(hunt[i + 1]));
        }
        TYPES.put("HGPay:System/GetToken", 42);
        TYPES.put("HGPay:SMS/Charge", 43);
        TYPES.put("HGPay:Szf/Charge", 44);
        TYPES.put("HGPay:Order/Log", 45);
    }

    static String pathOf(int type) {
        if (type <= 3 || type == 40) {
            return "/system";
        }
        if (type >= 42 && type <= 45) {
            return "/pay";
        }
        if (type == 52) {
            return "/activity";
        }
        return "/game";
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/avatar/")) {
                byte[] img;
                synchronized (this) {
                    Player p = players.get(parseInt(path.substring("/avatar/".length()), -1));
                    img = p == null ? null : (p.avatar != null ? p.avatar : blankAvatar);
                }
                if (img == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such player".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(img), img);
                }
                return;
            }
            if (!path.equals("/system") && !path.equals("/game") && !path.equals("/activity") && !path.equals("/pay")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Element root;
            try {
                root = parse(new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(ex, 400, "text/plain; charset=utf-8", ("bad XML: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = root.getTagName() + ":" + root.getAttribute("Controller") + "/" + root.getAttribute("Action");
            Integer type = TYPES.get(key);
            if (type == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("unknown request " + key).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!pathOf(type).equals(path)) {
                send(ex, 404, "text/plain; charset=utf-8",
                        (key + " is served at " + pathOf(type) + ", not " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String reply;
            synchronized (this) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h != null && h.length() > 0 ? h : "127.0.0.1:" + getPort();
                reply = dispatch(type, root);
            }
            send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        return b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** Text of the first direct child element with this name, or null when there is none. */
    static String get(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                return n.getTextContent();
            }
        }
        return null;
    }

    static List<Element> all(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int getInt(Element e, String name, int def) {
        return parseInt(get(e, name), def);
    }

    // ---------------------------------------------------------------- dispatch

    private String dispatch(int type, Element r) {
        if (type <= 3) {
            switch (type) {
                case 0: return update(r);
                case 1: return register(r);
                case 2: return login(r);
                default: return entry();
            }
        }
        if (type >= 42 && type <= 45) {
            Player p = players.get(parseInt(r.getAttribute("Uid"), -1));
            switch (type) {
                case 42: return getToken(r, p);
                case 43: return smsCharge(r, p);
                case 44: return cardCharge(r, p);
                default: return orderLog(r, p);
            }
        }
        Player p = players.get(parseInt(r.getAttribute("Uid"), -1));
        if (p == null || !r.hasAttribute("Code") || !r.getAttribute("Code").equals(p.code)) {
            return "203";
        }
        daily(p);
        switch (type) {
            case 4: return memberInfo(r, p);
            case 6: return toHunt(r, p);
            case 7: return toPoach(r, p);
            case 8: return toForestHunt(r, p);
            case 9: return huntResult(r, p);
            case 10: return buyWeapon(r, p);
            case 11: return buyAmmunition(r, p);
            case 12: return buyDog(r, p);
            case 13: return buyFence(r, p);
            case 14: return buyTrap(r, p);
            case 15: return harvest(r, p);
            case 16: return upgradeGround(p);
            case 17: return enterForest(r, p);
            case 18: return helpOrTease(r, p, true);
            case 19: return helpOrTease(r, p, false);
            case 20: return damage(r, p);
            case 21: return backpackWeapon(p);
            case 22: return backpackAmmunition(p);
            case 23: return backpackDefence(p);
            case 24: return equipWeapon(r, p);
            case 25: return equipAmmunition(r, p);
            case 26: return huntAmmunition(r, p);
            case 27: return storageList(r, p);
            case 28: return sell(r, p);
            case 29: return domesticate(r, p);
            case 30: return addFriend(r, p);
            case 31: return deleteFriend(r, p);
            case 32: return friendList(r, p);
            case 33: return messageList(r, p);
            case 34: return storageResult(p);
            case 35: return taskList(p);
            case 36: return acceptTask(r, p);
            case 37: return doTask(r, p);
            case 38: return setMember(r, p);
            case 39: return avatar(r, p);
            case 40: return invite(r, p);
            case 41: return directList(p);
            case 50: return openPlatformInvite(r, p);
            case 51: return giftActivity(p);
            case 52: return insertInfo(r, p);
            default: return "0";
        }
    }

    // ---------------------------------------------------------------- helpers

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private String newCode() {
        return randomString(16, "0123456789abcdef");
    }

    private String randomString(int len, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private void daily(Player p) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        long day = c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
        if (day != p.day) {
            p.day = day;
            p.forestHunts = p.helps = p.teases = p.damages = p.randomAdds = 0;
        }
    }

    private String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private void message(Player p, long when, String title) {
        p.messages.add(0, new String[] {formatTime(when), title});
    }

    private void addExp(Player p, int e) {
        p.exp += e;
        while (p.exp >= toExp(p.level)) {
            p.exp -= toExp(p.level);
            p.level++;
            p.levelBoxes++; // each level-up opens a lucky box on the client (request 51)
        }
    }

    static String hg(Player p) {
        long c = p.hgCents;
        return c % 100 == 0 ? Long.toString(c / 100) : String.format("%d.%02d", c / 100, c % 100);
    }

    static void tag(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
    }

    private String avatarUrl(Player p) {
        return "http://" + host + "/avatar/" + p.uid;
    }

    static long secondsLeft(long end, long now) {
        return end > now ? (end - now + 999) / 1000 : 0;
    }

    private boolean domesticating(Pen pen) {
        return pen.domesticateEnd > now();
    }

    private boolean poachable(Pen pen) {
        return pen.domesticateEnd + SAFE_SECONDS * 1000L <= now();
    }

    /** PENS(M): AreaTotal then one AREA per pen, by AnimalId. */
    private void pens(StringBuilder sb, Player p) {
        long now = now();
        tag(sb, "AreaTotal", p.pens.size());
        for (Pen pen : p.pens.values()) {
            long dom = secondsLeft(pen.domesticateEnd, now);
            long safe = secondsLeft(pen.domesticateEnd + SAFE_SECONDS * 1000L, now);
            tag(sb, "AnimalId", pen.animalId);
            tag(sb, "Status", dom > 0 ? 0 : 1);
            tag(sb, "Poach", safe > 0 ? 0 : 1);
            tag(sb, "Harvest", dom > 0 ? 0 : 1);
            tag(sb, "DomesticateTimeLeave", dom);
            tag(sb, "SafeTimeLeave", safe);
        }
    }

    /** WEAP then AMMO of the hunting player; the equipped entries carry Status 1. */
    private static void weaponsAndAmmo(StringBuilder sb, Player p) {
        weaponList(sb, p);
        ammoList(sb, p);
    }

    private static void weaponList(StringBuilder sb, Player p) {
        int n = 0;
        for (int i = 1; i <= 8; i++) {
            if (p.weapons[i]) {
                n++;
            }
        }
        tag(sb, "WeaponTotal", n);
        for (int i = 1; i <= 8; i++) {
            if (p.weapons[i]) {
                tag(sb, "WeaponId", i);
                tag(sb, "Status", p.weapon == i ? 1 : 0);
            }
        }
    }

    private static void ammoList(StringBuilder sb, Player p) {
        int n = 0;
        for (int i = 1; i <= 8; i++) {
            if (p.ammoKnown[i]) {
                n++;
            }
        }
        tag(sb, "AmmunitionTotal", n);
        for (int i = 1; i <= 8; i++) {
            if (p.ammoKnown[i]) {
                tag(sb, "AmmunitionId", i);
                tag(sb, "Num", p.ammo[i]);
                tag(sb, "Status", p.ammoEquipped == i ? 1 : 0);
            }
        }
    }

    private static void prey(StringBuilder sb, Hunt h) {
        tag(sb, "AnimalTotal", h.offered.size());
        tag(sb, "AnimalId", h.target);
        tag(sb, "Status", 1);
        for (Integer id : h.offered.keySet()) {
            if (id != h.target) {
                tag(sb, "AnimalId", id);
                tag(sb, "Status", 0);
            }
        }
    }

    private Player byPhone(String phone) {
        for (Player p : players.values()) {
            if (p.phone.equals(phone)) {
                return p;
            }
        }
        return null;
    }

    static boolean validPhone(String s) {
        return s != null && s.matches("1[0-9]{10}");
    }

    static boolean validNick(String s) {
        return s != null && s.trim().length() > 0 && s.length() <= 16 && !s.matches(".*[<>&\"'\\s].*");
    }

    static boolean validPasswordChars(String s) {
        return s.matches("[A-Za-z0-9]*");
    }

    static boolean validPasswordLength(String s) {
        return s.length() >= 6 && s.length() <= 16;
    }

    // ---------------------------------------------------------------- system server: 0, 1, 2, 3 (40 below)

    private String update(Element r) {
        // -2 for another platform, -1 for this one when no other version is on offer (both mean
        // "go on"); otherwise Auto and where to download the version on offer.
        if (!"hunt_mc_ja".equals(get(r, "PlatForm"))) {
            return "-2";
        }
        if (latestVersion == null || latestVersion.equals(get(r, "Version"))) {
            return "-1";
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Auto", updateAuto);
        tag(sb, "DwlUrl", "http://" + host + "/download/HuntGame-" + latestVersion + ".jad");
        return sb.toString();
    }

    private String register(Element r) {
        String phone = get(r, "MobileNo");
        String account = get(r, "Account");
        String nick = get(r, "UserName");
        String pw = get(r, "Passwd");
        int gender = parseInt(get(r, "Gender"), 1);
        if (!validPhone(phone)) {
            return "-9";
        }
        if (account != null && !account.equals(phone)) {
            return "-7";
        }
        if (!validNick(nick)) {
            return "-1";
        }
        if (pw == null || !validPasswordLength(pw)) {
            return "-4";
        }
        if (!validPasswordChars(pw)) {
            return "-11";
        }
        if (byPhone(phone) != null) {
            return "-8";
        }
        Player p = newPlayer(phone, pw, nick, gender == 2 ? 2 : 1);
        StringBuilder sb = new StringBuilder();
        tag(sb, "Uid", p.uid);
        tag(sb, "Account", p.phone);
        tag(sb, "UserName", p.nick);
        tag(sb, "Code", p.code);
        return sb.toString();
    }

    private String login(Element r) {
        String user = get(r, "Username");
        String pw = get(r, "Passwd");
        if (user == null || user.length() == 0) {
            return "-1";
        }
        if (pw == null || pw.length() == 0) {
            return "-2";
        }
        Player p = byPhone(user);
        if (p == null || !p.password.equals(pw)) {
            return "-3";
        }
        p.code = newCode(); // an older session now gets 203
        StringBuilder sb = new StringBuilder();
        tag(sb, "Uid", p.uid);
        tag(sb, "Account", p.phone);
        tag(sb, "UserName", p.nick);
        tag(sb, "Code", p.code);
        return sb.toString();
    }

    private String entry() {
        String phone;
        do {
            phone = String.format("1990000%04d", nextQuickPhone++);
        } while (byPhone(phone) != null);
        Player p = newPlayer(phone, randomString(6, "0123456789"), "猎人" + nextUid, 1);
        p.quickEntry = true;
        StringBuilder sb = new StringBuilder();
        tag(sb, "Uid", p.uid);
        tag(sb, "Account", p.phone);
        tag(sb, "UserName", p.nick);
        tag(sb, "Code", p.code);
        tag(sb, "Passwd", p.password);
        return sb.toString();
    }

    // ---------------------------------------------------------------- 4 Member/Info

    private String memberInfo(Element r, Player me) {
        String fuid = get(r, "Fuid");
        boolean own = fuid == null || fuid.length() == 0;
        Player p = own ? me : players.get(parseInt(fuid, -1));
        if (p == null) {
            return "0";
        }
        if (own) {
            p.noGround = false;
        }
        StringBuilder sb = new StringBuilder();
        if (!own) {
            tag(sb, "Uid", p.uid);
        }
        tag(sb, "UserName", p.nick);
        tag(sb, "Gender", p.gender);
        tag(sb, "Avatar", avatarUrl(p));
        if (own) {
            tag(sb, "RegType", p.quickEntry ? 1 : 0);
        }
        tag(sb, "Exp", p.exp);
        tag(sb, "ToExp", toExp(p.level));
        if (own) {
            tag(sb, "Gold", p.gold);
            tag(sb, "HGGold", hg(p));
        }
        tag(sb, "Level", p.level);
        tag(sb, "GroundLevel", p.ground);
        if (own) {
            tag(sb, "TrapNum", p.trap);
            tag(sb, "Newcome", p.newcome ? 1 : 0);
            p.newcome = false; // the help panel is offered once
            tag(sb, "ActivityId", p.firstBox ? 1 : 0);
            boolean award = p.prize == 1 || p.prize == 2;
            tag(sb, "HaveAward", award ? 1 : 0);
            if (award) {
                tag(sb, "IsTurePack", p.prize == 1 ? 0 : 1);
                tag(sb, "Awardinfors", p.prizeText);
            }
            tag(sb, "TaskId", p.taskAccepted && p.task <= 11 ? p.task : 0);
            tag(sb, "PermitAddFr", p.permitAddFr ? 1 : 0);
            int permits = 0;
            for (Player q : players.values()) {
                if (q.permitAddFr) {
                    permits++;
                }
            }
            tag(sb, "PermitAddFrTotal", permits);
        }
        defence(sb, p);
        tag(sb, "AreaLimit", MAX_ANIMAL_COUNT[p.ground]);
        pens(sb, p);
        if (own) {
            tag(sb, "Inite_data", -1);
        }
        return sb.toString();
    }

    private static void defence(StringBuilder sb, Player p) {
        tag(sb, "DogTotal", p.dog > 0 ? 1 : 0);
        if (p.dog > 0) {
            tag(sb, "DogId", p.dog);
        }
        tag(sb, "FenceTotal", p.fence > 0 ? 1 : 0);
        if (p.fence > 0) {
            tag(sb, "FenceId", p.fence);
        }
    }

    // ---------------------------------------------------------------- hunts: 6, 7, 8, 9, 17, 26

    private String toHunt(Element r, Player p) {
        Pen pen = p.pens.get(getInt(r, "AreaId", -1));
        if (pen == null) {
            return "-2";
        }
        if (domesticating(pen)) {
            return "-3";
        }
        Hunt h = new Hunt();
        h.kind = 0;
        h.areaId = h.target = pen.animalId;
        h.offered.put(pen.animalId, 1);
        p.hunt = h;
        p.taskEvents.add(3);
        StringBuilder sb = new StringBuilder();
        prey(sb, h);
        weaponsAndAmmo(sb, p);
        return sb.toString();
    }

    private String toPoach(Element r, Player p) {
        int fuid = getInt(r, "Fuid", -1);
        if (fuid == p.uid) {
            return "-1";
        }
        Player f = players.get(fuid);
        if (f == null) {
            return "0";
        }
        if (p.level <= f.fence) {
            return "-6";
        }
        if (f.pens.size() < MIN_PENS_TO_POACH) {
            return "-5";
        }
        Pen pen = f.pens.get(getInt(r, "AreaId", -1));
        if (pen == null) {
            return "-2";
        }
        if (domesticating(pen)) {
            return "-4";
        }
        if (!poachable(pen)) {
            return "-3";
        }
        Hunt h = new Hunt();
        h.kind = 1;
        h.friendUid = f.uid;
        h.areaId = h.target = pen.animalId;
        h.offered.put(pen.animalId, 1);
        p.hunt = h;
        p.taskEvents.add(10);
        int lost = 0;
        if (f.trap > 0) {
            lost = Math.min(TRAP_LOSS, p.gold);
            p.gold -= lost;
            f.gold += lost;
            f.trap = 0;
            message(f, now(), p.nick + "踩中了你的陷阱,你得到" + lost + "金币");
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Fuid", f.uid);
        tag(sb, "Num", lost > 0 ? 1 : 0);
        if (lost > 0) {
            tag(sb, "Lostgold", lost);
        }
        tag(sb, "DogTotal", f.dog > 0 ? 1 : 0);
        if (f.dog > 0) {
            tag(sb, "DogId", f.dog);
        }
        prey(sb, h);
        weaponsAndAmmo(sb, p);
        return sb.toString();
    }

    private String enterForest(Element r, Player p) {
        int forest = getInt(r, "ForestId", -1);
        if (forest < 1 || forest > 3) {
            return "0";
        }
        if (p.level < REGION_MIN_LEVEL[forest - 1]) {
            return "-2";
        }
        return Integer.toString(forest);
    }

    private String toForestHunt(Element r, Player p) {
        int forest = getInt(r, "ForestId", -1);
        int slot = getInt(r, "AreaId", -1);
        if (forest < 1 || forest > 3) {
            return "0";
        }
        if (p.level < REGION_MIN_LEVEL[forest - 1]) {
            return "-2";
        }
        if (p.forestHunts >= HUNT_COUNT[p.ground]) {
            return "-3";
        }
        if (forest == 3 || slot < 1 || slot > 8) {
            return "-4"; // 仙山 has no animals; a slot off the map has none either
        }
        p.forestHunts++;
        int base = (forest - 1) * 8;
        Hunt h = new Hunt();
        h.kind = 2;
        h.forestId = forest;
        h.areaId = slot;
        h.target = base + slot;
        h.offered.put(h.target, 1);
        h.offered.put(base + slot % 8 + 1, 1);
        h.offered.put(base + (slot + 1) % 8 + 1, 1);
        p.hunt = h;
        p.taskEvents.add(9);
        StringBuilder sb = new StringBuilder();
        tag(sb, "ForestId", forest);
        prey(sb, h);
        weaponsAndAmmo(sb, p);
        return sb.toString();
    }

    private String huntResult(Element r, Player p) {
        int forestId = getInt(r, "ForestId", 0);
        Hunt h = p.hunt;
        p.hunt = null;
        for (Element a : all(r, "Ammunition")) {
            useAmmo(p, getInt(a, "AmmunitionId", 0), getInt(a, "Num", 0));
        }
        Player farmOwner = p;
        if (h != null && h.kind == 1) {
            farmOwner = players.get(h.friendUid);
        } else if (h == null && get(r, "Fuid") != null) {
            farmOwner = players.get(getInt(r, "Fuid", -1));
        }
        if (farmOwner == null) {
            farmOwner = p;
        }
        StringBuilder entries = new StringBuilder();
        int count = 0;
        for (Element a : all(r, "Animal")) {
            int id = getInt(a, "AnimalId", 0);
            int num = getInt(a, "Num", 0);
            int result = getInt(a, "Result", 0);
            int isTarget = getInt(a, "IsTarget", 0);
            int got = 0;
            int status = 1;
            if (result == 1 && num > 0 && h != null && h.offered.containsKey(id)) {
                got = Math.min(num, h.offered.get(id));
                if (h.kind != 2) {
                    status = 2; // a farm animal was domesticated: it goes to 驯养后猎物
                    Pen pen = farmOwner.pens.get(h.areaId);
                    if (pen == null || domesticating(pen)) {
                        got = -4; // someone else took it (or it is not huntable any more)
                    }
                }
            }
            count++;
            tag(entries, "AnimalId", id);
            tag(entries, "Num", got);
            if (got > 0) {
                h.offered.put(id, h.offered.get(id) - got);
                tag(entries, "IsTarget", id == h.target ? 1 : 0);
                tag(entries, "Status", status);
                if (status == 1) {
                    p.wild[id] += got;
                    p.wildTotal[id] += got;
                } else {
                    p.tamed[id] += got;
                    p.tamedTotal[id] += got;
                    farmOwner.pens.remove(h.areaId);
                    if (farmOwner != p) {
                        message(farmOwner, now(), p.nick + "在你的猎场猎走了" + ANIMAL_NAMES[id - 1]);
                    }
                }
                addExp(p, killExp(id) * got);
            }
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Exp", p.exp);
        tag(sb, "ToExp", toExp(p.level));
        tag(sb, "Level", p.level);
        tag(sb, "AnimalTotal", count);
        sb.append(entries);
        if (forestId == 0) {
            tag(sb, "AreaLimit", MAX_ANIMAL_COUNT[farmOwner.ground]);
            pens(sb, farmOwner);
        }
        return sb.toString();
    }

    private static void useAmmo(Player p, int id, int n) {
        if (id >= 1 && id <= 8 && n > 0) {
            p.ammo[id] = Math.max(0, p.ammo[id] - n);
        }
    }

    private String huntAmmunition(Element r, Player p) {
        StringBuilder list = new StringBuilder();
        int n = 0;
        for (Element a : all(r, "Ammunition")) {
            int id = getInt(a, "AmmunitionId", 0);
            int num = getInt(a, "Num", 0);
            if (id >= 1 && id <= 8 && num > 0) {
                useAmmo(p, id, num);
                n++;
                tag(list, "AmmunitionId", id);
                tag(list, "Num", num);
            }
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "AmmunitionTotal", n);
        sb.append(list);
        tag(sb, "AmmunitionId", p.ammoEquipped);
        tag(sb, "LeaveNum", p.ammoEquipped > 0 ? p.ammo[p.ammoEquipped] : 0);
        return sb.toString();
    }

    // ---------------------------------------------------------------- shop: 10 - 14

    private String buyWeapon(Element r, Player p) {
        int id = getInt(r, "WeaponId", -1);
        if (id < 1 || id > 8) {
            return "-1";
        }
        if (p.weapons[id]) {
            return "-5";
        }
        if (p.level < BOW_LEVELS[id - 1]) {
            return "-2";
        }
        if (p.gold < BOW_PRICES[id - 1]) {
            return "-3";
        }
        p.gold -= BOW_PRICES[id - 1];
        p.weapons[id] = true;
        p.taskEvents.add(1);
        StringBuilder sb = new StringBuilder();
        tag(sb, "GoldTotal", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "WeaponId", id);
        tag(sb, "CurrentWeaponTotal", p.weapon > 0 ? 1 : 0);
        if (p.weapon > 0) {
            tag(sb, "WeaponId", p.weapon);
        }
        return sb.toString();
    }

    private String buyAmmunition(Element r, Player p) {
        int id = getInt(r, "AmmunitionId", -1);
        int num = getInt(r, "AmmunitionNum", 0);
        if (id < 1 || id > 8) {
            return "-1";
        }
        if (num < 1 || num > 99) {
            return "0";
        }
        int cost = ARROW_PRICES[id - 1] * num;
        if (p.gold < cost) {
            return "-3";
        }
        p.gold -= cost;
        giveAmmo(p, id, num);
        p.taskEvents.add(2);
        StringBuilder sb = new StringBuilder();
        tag(sb, "GoldTotal", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "AmmunitionId", id);
        tag(sb, "CurrentAmmunitionTotal", p.ammoEquipped > 0 ? 1 : 0);
        if (p.ammoEquipped > 0) {
            tag(sb, "AmmunitionId", p.ammoEquipped);
            tag(sb, "LeaveNum", p.ammo[p.ammoEquipped]);
        }
        return sb.toString();
    }

    private String buyDog(Element r, Player p) {
        int id = getInt(r, "DogId", -1);
        if (id < 1 || id > DOG_COSTS.length) {
            return "-1";
        }
        if (id <= p.dog) {
            return "-4";
        }
        if (id > p.dog + 1) {
            return "-5";
        }
        if (p.gold < DOG_COSTS[id - 1]) {
            return "-3";
        }
        p.gold -= DOG_COSTS[id - 1];
        p.dog = id;
        StringBuilder sb = new StringBuilder();
        tag(sb, "GoldTotal", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "DogId", p.dog);
        return sb.toString();
    }

    private String buyFence(Element r, Player p) {
        int id = getInt(r, "FenceId", -1);
        if (id < 1 || id > FENCE_COSTS.length) {
            return "-1";
        }
        if (id <= p.fence) {
            return "-4";
        }
        if (id > p.fence + 1) {
            return "-5";
        }
        if (p.gold < FENCE_COSTS[id - 1]) {
            return "-3";
        }
        if (p.level < FENCE_LEVELS[id - 1]) {
            return "-6";
        }
        p.gold -= FENCE_COSTS[id - 1];
        p.fence = id;
        StringBuilder sb = new StringBuilder();
        tag(sb, "GoldTotal", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "FenceId", p.fence);
        return sb.toString();
    }

    private String buyTrap(Element r, Player p) {
        if (getInt(r, "TrapId", -1) != 1) {
            return "-1";
        }
        if (p.trap > 0) {
            return "-4";
        }
        if (p.gold < TRAP_PRICE) {
            return "-3";
        }
        p.gold -= TRAP_PRICE;
        p.trap = 1;
        StringBuilder sb = new StringBuilder();
        tag(sb, "GoldTotal", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "TrapNum", p.trap);
        return sb.toString();
    }

    // ---------------------------------------------------------------- farm: 15, 16, 18, 19, 20

    private String harvest(Element r, Player p) {
        Pen pen = p.pens.get(getInt(r, "AreaId", -1));
        if (pen == null) {
            return "-1";
        }
        if (domesticating(pen)) {
            return "-4";
        }
        int id = pen.animalId;
        p.tamed[id]++;
        p.tamedTotal[id]++;
        p.pens.remove(id); // the tamed animal leaves its pen for storage
        p.taskEvents.add(11);
        addExp(p, killExp(id));
        StringBuilder sb = new StringBuilder();
        tag(sb, "Exp", p.exp);
        tag(sb, "ToExp", toExp(p.level));
        tag(sb, "Level", p.level);
        tag(sb, "AnimalId", id);
        pens(sb, p);
        return sb.toString();
    }

    private String upgradeGround(Player p) {
        if (p.ground >= TOP_GROUND_LEVEL) {
            return "-1";
        }
        int next = p.ground + 1;
        if (p.gold < UPGRADE_GOLD[next]) {
            return "-3";
        }
        if (p.level < UPGRADE_PLAYER_LEVEL[next]) {
            return "-2";
        }
        p.gold -= UPGRADE_GOLD[next];
        p.ground = next;
        StringBuilder sb = new StringBuilder();
        tag(sb, "GoldTotal", p.gold);
        tag(sb, "GroundId", p.ground);
        tag(sb, "AreaLimit", MAX_ANIMAL_COUNT[p.ground]);
        pens(sb, p);
        return sb.toString();
    }

    private String helpOrTease(Element r, Player p, boolean help) {
        int fuid = getInt(r, "Fuid", -1);
        if (fuid == p.uid) {
            return "-1";
        }
        Player f = players.get(fuid);
        if (f == null) {
            return "0";
        }
        Pen pen = f.pens.get(getInt(r, "AreaId", -1));
        if (pen == null) {
            return "-2";
        }
        if (!domesticating(pen)) {
            return "-4";
        }
        if (help ? pen.helped : pen.teased) {
            return "-6";
        }
        if ((help ? p.helps : p.teases) >= HUNT_COUNT[p.ground]) {
            return "-7";
        }
        String name = ANIMAL_NAMES[pen.animalId - 1];
        if (help) {
            p.helps++;
            pen.helped = true;
            pen.domesticateEnd = Math.max(now(), pen.domesticateEnd - HELP_SECONDS * 1000L);
            message(f, now(), p.nick + "帮助你驯养" + name + ",驯养时间减少两小时");
        } else {
            p.teases++;
            pen.teased = true;
            pen.domesticateEnd += HELP_SECONDS * 1000L;
            message(f, now(), p.nick + "捉弄了你的" + name + ",驯养时间增加两小时");
        }
        addExp(p, 5);
        StringBuilder sb = new StringBuilder();
        tag(sb, "Exp", p.exp);
        tag(sb, "ToExp", toExp(p.level));
        tag(sb, "Level", p.level);
        pens(sb, f);
        return sb.toString();
    }

    private String damage(Element r, Player p) {
        int fuid = getInt(r, "Fuid", -1);
        if (fuid == p.uid) {
            return "-1";
        }
        Player f = players.get(fuid);
        if (f == null) {
            return "0";
        }
        if (p.damages >= HUNT_COUNT[p.ground]) {
            return "-2";
        }
        if (p.gold < DAMAGE_COST) {
            return "0";
        }
        p.damages++;
        p.gold -= DAMAGE_COST;
        int result = f.trap > 0 ? 1 : 0;
        if (result == 1) {
            f.trap = 0;
            addExp(p, 10);
            message(f, now(), p.nick + "破坏了你猎场的陷阱");
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Gold", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "Result", result);
        tag(sb, "LostGold", DAMAGE_COST);
        tag(sb, "Exp", p.exp);
        tag(sb, "ToExp", toExp(p.level));
        tag(sb, "Level", p.level);
        return sb.toString();
    }

    // ---------------------------------------------------------------- backpack: 21 - 25

    private String backpackWeapon(Player p) {
        StringBuilder sb = new StringBuilder();
        weaponList(sb, p);
        return sb.toString();
    }

    private String backpackAmmunition(Player p) {
        StringBuilder sb = new StringBuilder();
        ammoList(sb, p);
        return sb.toString();
    }

    private String backpackDefence(Player p) {
        StringBuilder sb = new StringBuilder();
        defence(sb, p);
        return sb.toString();
    }

    private String equipWeapon(Element r, Player p) {
        int id = getInt(r, "WeaponId", -1);
        if (id < 1 || id > 8 || !p.weapons[id]) {
            return "-1";
        }
        if (p.weapon == id) {
            return "-2";
        }
        p.weapon = id;
        StringBuilder sb = new StringBuilder();
        tag(sb, "WeaponId", id);
        return sb.toString();
    }

    private String equipAmmunition(Element r, Player p) {
        int id = getInt(r, "AmmunitionId", -1);
        if (id < 1 || id > 8 || !p.ammoKnown[id]) {
            return "-1";
        }
        if (p.ammo[id] <= 0) {
            return "-3";
        }
        if (p.ammoEquipped == id) {
            return "-2";
        }
        p.ammoEquipped = id;
        StringBuilder sb = new StringBuilder();
        tag(sb, "AmmunitionId", id);
        tag(sb, "Num", p.ammo[id]);
        return sb.toString();
    }

    // ---------------------------------------------------------------- storage: 27, 28, 29, 34

    private String storageList(Element r, Player p) {
        int type = getInt(r, "Type", 1) == 2 ? 2 : 1;
        int[] counts = type == 1 ? p.wild : p.tamed;
        int[] prices = type == 1 ? WILD_PRICES : TAMED_PRICES;
        StringBuilder list = new StringBuilder();
        int n = 0;
        int value = 0;
        for (int id = 1; id <= 16; id++) {
            if (counts[id] > 0) {
                n++;
                value += counts[id] * prices[id - 1];
                tag(list, "AnimalId", id);
                tag(list, "Num", counts[id]);
            }
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Gold", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "ValueTotal", value);
        tag(sb, "AnimalTotal", n);
        sb.append(list);
        return sb.toString();
    }

    private String sell(Element r, Player p) {
        StringBuilder list = new StringBuilder();
        List<Element> animals = all(r, "Animal");
        for (Element a : animals) {
            int id = getInt(a, "AnimalId", 0);
            int num = getInt(a, "Num", 0);
            int type = getInt(a, "Type", 1);
            int sold = 0;
            if (id >= 1 && id <= 16 && num > 0 && (type == 1 || type == 2)) {
                int[] counts = type == 1 ? p.wild : p.tamed;
                sold = Math.min(num, counts[id]);
                counts[id] -= sold;
                p.gold += sold * (type == 1 ? WILD_PRICES : TAMED_PRICES)[id - 1];
            }
            tag(list, "AnimalId", id);
            tag(list, "Type", type);
            tag(list, "Num", sold);
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Gold", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "AnimalTotal", animals.size());
        sb.append(list);
        return sb.toString();
    }

    private String domesticate(Element r, Player p) {
        int id = getInt(r, "AnimalId", -1);
        if (id < 1 || id > 16 || p.wild[id] <= 0) {
            return "-1";
        }
        if (p.pens.containsKey(id)) {
            return "-2";
        }
        if (p.pens.size() >= MAX_ANIMAL_COUNT[p.ground]) {
            return "-4";
        }
        p.wild[id]--;
        p.pens.put(id, new Pen(id, now() + DOMESTICATE_SECONDS * 1000L));
        StringBuilder sb = new StringBuilder();
        tag(sb, "Gold", p.gold);
        tag(sb, "HgGold", hg(p));
        tag(sb, "DomesticateAnimalId", id);
        tag(sb, "AreaLimit", MAX_ANIMAL_COUNT[p.ground]);
        pens(sb, p);
        return sb.toString();
    }

    private String storageResult(Player p) {
        StringBuilder list = new StringBuilder();
        int n = 0;
        for (int id = 1; id <= 16; id++) {
            if (p.wildTotal[id] > 0 || p.tamedTotal[id] > 0) {
                n++;
                tag(list, "AnimalId", id);
                tag(list, "WildNum", p.wildTotal[id]);
                tag(list, "DomesticatedNum", p.tamedTotal[id]);
            }
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "AnimalTotal", n);
        sb.append(list);
        return sb.toString();
    }

    // ---------------------------------------------------------------- friends: 30, 31, 32, 40, 41, 50

    private List<Player> addable(Player p) {
        List<Player> list = new ArrayList<Player>();
        for (Player q : players.values()) {
            if (q != p && q.permitAddFr && !p.friends.contains(q.uid)) {
                list.add(q);
            }
        }
        return list;
    }

    private void befriend(Player p, Player q) {
        p.friends.add(q.uid);
        q.friends.add(p.uid);
        message(q, now(), p.nick + "添加你为好友");
    }

    private String addFriend(Element r, Player p) {
        int type = getInt(r, "Type", -1);
        String param = get(r, "Param");
        Player q;
        if (type == 1) {
            if (!p.permitAddFr) {
                return "-7";
            }
            q = players.get(parseInt(param, -1));
            if (q == null) {
                return "-3";
            }
        } else if (type == 2) {
            if (param == null || param.length() == 0) {
                return "-3";
            }
            q = byPhone(param);
            if (q == null) {
                return validPhone(param) ? "-8" : "-3";
            }
        } else if (type == 3) {
            if (!p.permitAddFr) {
                return "-7";
            }
            if (p.randomAdds >= RANDOM_ADDS_PER_DAY) {
                return "-4";
            }
            List<Player> list = addable(p);
            if (list.isEmpty()) {
                return "-3";
            }
            q = list.get(0);
            p.randomAdds++;
        } else {
            return "-1";
        }
        if (q == p) {
            return "-6";
        }
        if (p.friends.contains(q.uid)) {
            return "-5";
        }
        befriend(p, q);
        StringBuilder sb = new StringBuilder();
        tag(sb, "Name", q.nick);
        return sb.toString();
    }

    private String deleteFriend(Element r, Player p) {
        int id = getInt(r, "FriendIds", -1);
        if (!p.friends.contains(id)) {
            return "-1";
        }
        p.friends.remove(id);
        Player q = players.get(id);
        if (q != null) {
            q.friends.remove(p.uid);
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Result", 1);
        return sb.toString();
    }

    private String friendList(Element r, final Player p) {
        int start = Math.max(0, getInt(r, "IndexStart", 0));
        int size = getInt(r, "IndexOffset", 40);
        if (size <= 0 || size > 40) {
            size = 40;
        }
        final boolean byMoney = "2".equals(get(r, "Order"));
        List<Player> list = new ArrayList<Player>();
        list.add(p);
        for (Integer id : p.friends) {
            Player q = players.get(id);
            if (q != null) {
                list.add(q);
            }
        }
        Collections.sort(list, new Comparator<Player>() {
            public int compare(Player a, Player b) {
                if (byMoney) {
                    return a.gold != b.gold ? (a.gold > b.gold ? -1 : 1) : a.uid - b.uid;
                }
                if (a.level != b.level) {
                    return b.level - a.level;
                }
                return a.exp != b.exp ? b.exp - a.exp : a.uid - b.uid;
            }
        });
        StringBuilder sb = new StringBuilder();
        int end = Math.min(list.size(), start + size);
        tag(sb, "Total", list.size());
        tag(sb, "Count", Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            Player q = list.get(i);
            int canHunt = 0;
            if (q != p && p.level > q.fence && q.pens.size() >= MIN_PENS_TO_POACH) {
                for (Pen pen : q.pens.values()) {
                    if (poachable(pen)) {
                        canHunt++;
                    }
                }
            }
            tag(sb, "Fuid", q.uid);
            tag(sb, "Fusername", q.nick);
            tag(sb, "Gender", q.gender);
            tag(sb, "Can_be_hunt", canHunt);
            tag(sb, "Is_reg", q.noGround ? 0 : 1);
        }
        return sb.toString();
    }

    private String invite(Element r, Player p) {
        List<Element> users = all(r, "User");
        StringBuilder sb = new StringBuilder();
        tag(sb, "Total", users.size());
        for (Element u : users) {
            String mobile = get(u, "Mobile");
            String m = mobile == null ? "" : mobile.trim();
            if (m.startsWith("+86")) {
                m = m.substring(3);
            }
            int result;
            Player q = m.length() == 0 ? null : byPhone(m);
            if (m.length() == 0) {
                result = -2;
            } else if (q == p) {
                result = -4;
            } else if (q != null && p.friends.contains(q.uid)) {
                result = -3;
            } else if (q != null) {
                befriend(p, q);
                result = 2;
            } else {
                result = 1; // not registered: the client sends the invitation SMS
            }
            tag(sb, "Mobile", mobile == null ? "" : mobile);
            tag(sb, "Result", result);
            tag(sb, "Url", "http://" + host + "/download");
        }
        return sb.toString();
    }

    private String directList(Player p) {
        List<Player> list = addable(p);
        if (list.size() > 20) {
            list = list.subList(0, 20);
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Total", list.size());
        for (Player q : list) {
            tag(sb, "Uid", q.uid);
            tag(sb, "Name", q.nick);
        }
        return sb.toString();
    }

    private String openPlatformInvite(Element r, Player p) {
        int id = getInt(r, "FriendId", -1);
        if (id == p.uid) {
            return "-1";
        }
        Player q = players.get(id);
        if (q != null && !q.noGround) {
            return "-3";
        }
        if (!p.platformInvites.add(id)) {
            return "-2";
        }
        return "1";
    }

    // ---------------------------------------------------------------- messages: 33

    private String messageList(Element r, Player p) {
        int page = Math.max(1, getInt(r, "Page", 1));
        int per = getInt(r, "PagePre", 40);
        if (per <= 0) {
            per = 40;
        }
        int start = Math.min(p.messages.size(), (page - 1) * per);
        int end = Math.min(p.messages.size(), start + per);
        StringBuilder sb = new StringBuilder();
        tag(sb, "Total", p.messages.size());
        tag(sb, "Count", end - start);
        for (int i = start; i < end; i++) {
            tag(sb, "Date", p.messages.get(i)[0]);
            tag(sb, "Title", p.messages.get(i)[1]);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- tasks: 35, 36, 37

    private String taskList(Player p) {
        StringBuilder sb = new StringBuilder();
        tag(sb, "TaskTotal", p.task <= 11 ? 12 - p.task : 0);
        if (p.task <= 11) {
            tag(sb, "TaskId", p.task);
        }
        return sb.toString();
    }

    private String acceptTask(Element r, Player p) {
        int id = getInt(r, "TaskId", -1);
        if (id < 1 || id > 11) {
            return "-1";
        }
        if (id < p.task) {
            return "-3";
        }
        if (id > p.task) {
            return "-1"; // not offered yet
        }
        if (p.taskAccepted) {
            return "-2";
        }
        p.taskAccepted = true;
        return Integer.toString(id);
    }

    /** Whether what task id asks for has been done (events) or is in place (state). */
    private boolean taskMet(Player p, int id) {
        switch (id) {
            case 4: return p.weapon > 0;
            case 5: return p.ammoEquipped > 0;
            case 6: return p.fence > 0;
            case 7: return p.trap > 0;
            case 8: return p.dog > 0;
            default: return p.taskEvents.contains(id); // 1, 2, 3, 9, 10, 11: the request succeeded once
        }
    }

    private String doTask(Element r, Player p) {
        int id = getInt(r, "TaskIds", -1);
        int result;
        if (id < 1 || id > 11) {
            result = -1;
        } else if (id < p.task) {
            result = -3;
        } else if (id > p.task || !p.taskAccepted) {
            result = -2;
        } else if (!taskMet(p, id)) {
            result = 0;
        } else {
            result = 1;
            p.gold += TASK_GOLD[id - 1];
            addExp(p, TASK_EXP[id - 1]);
            p.task++;
            p.taskAccepted = false;
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Level", p.level);
        tag(sb, "Gold", p.gold);
        tag(sb, "HGGold", hg(p));
        tag(sb, "Exp", p.exp);
        tag(sb, "ToExp", toExp(p.level));
        tag(sb, "TaskId", id);
        tag(sb, "Result", result);
        if (result == 1) {
            tag(sb, "GetExp", TASK_EXP[id - 1]);
            tag(sb, "GetGold", TASK_GOLD[id - 1]);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- member: 38, 39

    private String setMember(Element r, Player p) {
        String phone = get(r, "MobileNo");
        String account = get(r, "Account");
        String nick = get(r, "UserName");
        String pw = get(r, "Passwd");
        String permit = get(r, "PermitAddFr");
        if (phone == null && account == null && nick == null && pw == null) {
            if (!"0".equals(permit) && !"1".equals(permit)) {
                return "0";
            }
            boolean on = "1".equals(permit);
            if (on == p.permitAddFr) {
                return "0";
            }
            p.permitAddFr = on;
            return "1";
        }
        if (nick != null && !validNick(nick)) {
            return "-1";
        }
        if (pw != null && !validPasswordLength(pw)) {
            return "-4";
        }
        if (pw != null && !validPasswordChars(pw)) {
            return "-11";
        }
        if (phone != null && !validPhone(phone)) {
            return "-9";
        }
        if (account != null && (!validPhone(account) || (phone != null && !account.equals(phone)))) {
            return "-7";
        }
        String newPhone = phone != null ? phone : account;
        if (newPhone != null && !newPhone.equals(p.phone) && byPhone(newPhone) != null) {
            return "-10";
        }
        boolean changed = (newPhone != null && !newPhone.equals(p.phone)) || (nick != null && !nick.equals(p.nick))
                || (pw != null && !pw.equals(p.password));
        if (!changed) {
            return "0";
        }
        if (newPhone != null && !newPhone.equals(p.phone)) {
            p.phone = newPhone;
            p.quickEntry = false; // the account now has a number of its own
        }
        if (nick != null) {
            p.nick = nick;
        }
        if (pw != null) {
            p.password = pw;
        }
        if (permit != null) {
            p.permitAddFr = "1".equals(permit);
        }
        return "1";
    }

    private String avatar(Element r, Player p) {
        int result = -1;
        String data = get(r, "AvatarData");
        if (data != null) {
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(data);
                if (bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null) {
                    p.avatar = bytes;
                    result = 1;
                }
            } catch (Exception e) {
                result = -1;
            }
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Result", result);
        return sb.toString();
    }

    // ---------------------------------------------------------------- lucky box 51, prize 52

    private String giftActivity(Player p) {
        if (!p.firstBox && p.levelBoxes <= 0) {
            return "-1";
        }
        if (p.firstBox) {
            p.firstBox = false;
        } else {
            p.levelBoxes--;
        }
        int option, param = 0, value;
        String text;
        switch (p.boxesOpened++ % 4) {
            case 0:
                option = 1;
                value = 200;
                p.gold += value;
                text = "金币" + value;
                break;
            case 1:
                option = 3;
                param = 1;
                value = 20;
                giveAmmo(p, param, value);
                text = ARROW_NAMES[param - 1] + value + "支";
                break;
            case 2:
                option = 0;
                value = 30;
                addExp(p, value);
                text = "经验" + value;
                break;
            default:
                option = 2;
                value = 1;
                p.hgCents += value * 100L;
                text = "哈果币" + value;
                break;
        }
        StringBuilder sb = new StringBuilder();
        tag(sb, "Gold", p.gold);
        tag(sb, "HGGold", hg(p));
        tag(sb, "Exp", p.exp);
        tag(sb, "ToExp", toExp(p.level));
        tag(sb, "Level", p.level);
        tag(sb, "GroundLevel", p.ground);
        tag(sb, "GiftTotal", 1);
        tag(sb, "Option", option);
        tag(sb, "Param", param);
        tag(sb, "Value", value);
        tag(sb, "Description", text);
        return sb.toString();
    }

    private String insertInfo(Element r, Player p) {
        if (p.prize == 1) {
            giveAmmo(p, 8, 10); // the granted prize: 神箭 x10
            p.prize = 3;
            return "1";
        }
        if (p.prize == 2) {
            String name = get(r, "MobileNo");
            String qq = get(r, "Qqnum");
            String code = get(r, "Verificode");
            if (name == null || name.trim().length() == 0 || qq == null || !qq.matches("[0-9]{5,12}")
                    || !p.prizeCode.equals(code)) {
                return "-1";
            }
            p.prizeForm = new String[] {name, qq, code};
            p.prize = 3;
            return "1";
        }
        return "0";
    }

    // ---------------------------------------------------------------- pay server: 42 - 45

    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(CHARGE_KEY.getBytes(StandardCharsets.ISO_8859_1), 8), "DES"));
        return c.doFinal(data);
    }

    /** Plaintext followed by n bytes of value n, n = 8 + (8 - len % 8): 9..16, total a multiple of 8. */
    static byte[] pad(byte[] plain) {
        int n = 8 + (8 - plain.length % 8);
        byte[] out = Arrays.copyOf(plain, plain.length + n);
        Arrays.fill(out, plain.length, out.length, (byte) n);
        return out;
    }

    /** Removes n trailing bytes of value n (any n from 1 to 16), else trailing zero bytes. */
    static byte[] unpad(byte[] data) {
        int n = data.length == 0 ? 0 : data[data.length - 1];
        if (n >= 1 && n <= 16 && n <= data.length) {
            boolean ok = true;
            for (int i = data.length - n; i < data.length; i++) {
                ok &= data[i] == n;
            }
            if (ok) {
                return Arrays.copyOf(data, data.length - n);
            }
        }
        int len = data.length;
        while (len > 0 && data[len - 1] == 0) {
            len--;
        }
        return Arrays.copyOf(data, len);
    }

    private String getToken(Element r, Player p) {
        String uid = r.getAttribute("Uid");
        if (uid.length() == 0 || parseInt(uid, -1) <= 0) {
            return "-1";
        }
        if (p == null) {
            return "-4";
        }
        if (!"CHARGE".equals(get(r, "Mode"))) {
            return "-3";
        }
        String key = randomString(8, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
        sessionKeys.put(p.uid, key);
        try {
            byte[] enc = des(Cipher.ENCRYPT_MODE, pad(key.getBytes(StandardCharsets.US_ASCII)));
            StringBuilder sb = new StringBuilder();
            tag(sb, "Token", Base64.getEncoder().encodeToString(enc));
            return sb.toString();
        } catch (Exception e) {
            return "-2";
        }
    }

    private Order newOrder(Player p, int yuan, String proxy) {
        Order o = new Order();
        o.uid = p.uid;
        o.yuan = yuan;
        o.proxy = proxy;
        o.time = formatTime(now());
        o.result = 0;
        orders.add(o);
        return o;
    }

    /** The SessionKey inside Code (Base64 of Base64 of "k=v@k=v...") is the one 42 gave this player. */
    private boolean sessionKeyOk(Element r, Player p) {
        try {
            Base64.Decoder b64 = Base64.getMimeDecoder();
            String code = new String(b64.decode(new String(b64.decode(get(r, "Code")), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            for (String part : code.split("@")) {
                if (part.startsWith("SessionKey=")) {
                    return part.substring("SessionKey=".length()).equals(sessionKeys.get(p.uid));
                }
            }
        } catch (Exception e) {
            // not Base64: no key
        }
        return false;
    }

    private String smsCharge(Element r, Player p) {
        if (p == null || !sessionKeyOk(r, p)) {
            return "-1";
        }
        if (!"3".equals(r.getAttribute("PlatForm"))) {
            return "-4";
        }
        if (getInt(r, "PayMoney", -1) != 2) {
            return "-3";
        }
        Order o = newOrder(p, 2, "短信");
        o.blurCode = String.format("HG%06d", orders.size());
        StringBuilder sb = new StringBuilder();
        tag(sb, "BlurCode", o.blurCode);
        tag(sb, "SPNo", SP_NUMBER);
        return sb.toString();
    }

    private String cardCharge(Element r, Player p) {
        if (p == null) {
            return "-2";
        }
        if (!sessionKeyOk(r, p)) {
            return "-1";
        }
        if (!"3".equals(r.getAttribute("PlatForm"))) {
            return "-7";
        }
        int cardType = getInt(r, "CardType", -1);
        if (cardType < 0 || cardType > 2) {
            return "-8";
        }
        int money = getInt(r, "PayMoney", -1);
        int[] allowed = cardType == 0 ? new int[] {10, 20, 30, 50, 100} : new int[] {20, 30, 50, 100};
        boolean ok = false;
        for (int a : allowed) {
            ok |= a == money;
        }
        if (!ok) {
            return "-3";
        }
        Map<String, String> card = new HashMap<String, String>();
        try {
            byte[] enc = Base64.getMimeDecoder().decode(get(r, "CardInfo"));
            if (enc.length == 0 || enc.length % 8 != 0) {
                return "-1";
            }
            String plain = new String(unpad(des(Cipher.DECRYPT_MODE, enc)), StandardCharsets.UTF_8);
            for (String part : plain.split("@")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    card.put(part.substring(0, eq), part.substring(eq + 1));
                }
            }
        } catch (Exception e) {
            return "-1";
        }
        if (parseInt(card.get("CardPar"), -1) != money) {
            return "-4";
        }
        String serial = card.get("CardId");
        if (serial == null || !serial.matches("[0-9]{10,20}")) {
            return "-5";
        }
        String pw = card.get("CardPasswd");
        if (pw == null || !pw.matches("[0-9]{8,21}")) {
            return "-6";
        }
        String[] proxies = {"移动充值卡", "联通充值卡", "电信充值卡"};
        newOrder(p, money, proxies[cardType]);
        StringBuilder sb = new StringBuilder();
        tag(sb, "Result", 1);
        tag(sb, "Msg", "订单提交成功");
        return sb.toString();
    }

    private String orderLog(Element r, Player p) {
        List<Order> mine = new ArrayList<Order>();
        if (p != null) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).uid == p.uid) {
                    mine.add(orders.get(i)); // newest first
                }
            }
        }
        int start = Math.max(0, Math.min(mine.size(), getInt(r, "Page", 0)));
        int per = getInt(r, "PagePre", 10);
        if (per <= 0) {
            per = 10;
        }
        int end = Math.min(mine.size(), start + per);
        StringBuilder sb = new StringBuilder();
        tag(sb, "Total", mine.size());
        tag(sb, "Count", end - start);
        for (int i = start; i < end; i++) {
            Order o = mine.get(i);
            tag(sb, "Result", o.result);
            tag(sb, "Amount", o.yuan + "元");
            tag(sb, "Proxy", o.proxy);
            tag(sb, "PostTime", o.time);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- avatar pictures: 46, 47

    private static byte[] makeBlankPng() {
        try {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xDDDDDD));
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }
}
