package unnamed;

public interface Evaluator {
    /**
     * Loads a block of list rows: its start index, its size and the direction of the scroll.
     */
    int evaluate(int start, int size, int direction);
}
