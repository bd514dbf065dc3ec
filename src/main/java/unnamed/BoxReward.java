/*
 * Plain holder for one prize's type, item id, count and display name.
 */
package unnamed;

public final class BoxReward {
    public int type;
    public int itemId;
    public int count;
    public String name;

    public BoxReward() {
    }
}
