package unnamed;

public interface Evaluator {
    /**
     * Computes one int from a level, an experience amount and a count.
     */
    int evaluate(int level, int exp, int count);
}
