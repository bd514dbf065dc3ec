/*
 * Receives a drag of a scroll bar as a signed change in rows.
 */
package unnamed;

public interface ScrollListener {
    void onScroll(int rowDelta);
}
