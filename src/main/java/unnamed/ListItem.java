package unnamed;

/**
 * Small record carrying an id, a name and two flags.
 */
public final class ListItem {

	/**
	 * All fields start at their defaults: 0, null and false.
	 */
	public int id;
	public String name;
	public boolean checked;
	public boolean visible;
}
