package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One player's hunting-ground view: the own player or the friend being visited.
 */
public final class PlayerData {
    public String nickname;
    public int gender;
    /** Head picture: the default head for the gender or the downloaded picture. */
    public Image avatar;
    /** URL of the uploaded picture, or empty. */
    public String avatarUrl;
    public int exp;
    public int toExp;
    public int gold;
    /** Premium coins, decimals cut. */
    public String hgGold;
    public int level;
    public int groundLevel;
    /** 0 = no dog. */
    public int dogLevel;
    /** 0 = no fence. */
    public int fenceLevel;
    public int trapCount;
    /** The pens. */
    public TimerState[] animals;
    public int areaTotal;
    /** Local time in ms at which the pen times were received. */
    public long lastUpdateTime;
    public int speedUpTime;
    public int protectTime;
    public int bonusCount;
}
