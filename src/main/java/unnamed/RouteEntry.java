package unnamed;

/**
 * One node entry of a RouteTable.
 */
public final class RouteEntry {
	/** UTF-8 decoded name (only populated when names are requested). */
	public String text;
	/** Type id: 0 = branch, 1 = leaf. */
	public int kind;
	/** Byte offset within the routing table's data array. */
	public int offset;
}
