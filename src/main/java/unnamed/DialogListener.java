/*
 * Callback that receives an action code, which AlertBox sends when a button is chosen.
 */
package unnamed;

public interface DialogListener {
    void handle(int action);
}
