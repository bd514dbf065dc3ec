/*
 * Supplies a current tick count as a long through getTick.
 */
package unnamed;

public interface TickSource {
    long getTick();
}
