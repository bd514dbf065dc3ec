/*
 * Interface for a callback that receives a key code and an index.
 */
package unnamed;

public interface ActionListener {
    void perform(int key, int index);
}
