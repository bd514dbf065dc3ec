/*
 * Plain holder of one timer's index, start and end times, and active flag.
 */
package unnamed;

public final class TimerState {
    public int index;
    public long startTime;
    public long endTime;
    public boolean active;
}
