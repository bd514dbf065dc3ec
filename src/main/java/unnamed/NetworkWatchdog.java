package unnamed;

import com.main.GameCanvas;

/**
 * Background timer that shows a "network unstable" message when an
 * operation has not been marked as finished within its time budget.
 *
 * Polls in 100 ms steps while {@code running} is set. The thread exits as
 * soon as the budget has run out or {@code running} has been cleared.
 */
public final class NetworkWatchdog extends Thread {

	/** Time budget in milliseconds. */
	private int timeoutMs;

	/** Milliseconds elapsed while polling. */
	private int elapsedMs;

	/** Owning GameCanvas. */
	private GameCanvas owner;

	/** Set to true to tell the watchdog the operation already finished. */
	public boolean cancelled;

	/** Set to false to allow the polling thread to exit on its own. */
	public boolean running;

	/**
	 * @param parent   owning game configuration (not used)
	 * @param timeout  not used; the budget is fixed at 30 seconds
	 * @param canvas   owning GameCanvas
	 */
	public NetworkWatchdog(GameConfig parent, int timeout, GameCanvas canvas) {
		this.cancelled = false;
		// The budget is fixed at 30000 ms. elapsedMs must exceed it, so the message appears on the
		// 301st 100 ms step (30100 ms).
		this.timeoutMs = 30000;
		this.elapsedMs = 0;
		this.owner     = canvas;
	}

	/**
	 * Poll the cancellation flag in 100 ms slices. Once the budget is used up
	 * without cancellation, stop and show the network error message.
	 */
	public final void run() {
		// The constructor leaves running false, so the loop only polls if running is set to true
		// before start().
		while (running) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ignore) {
				// An interrupted sleep skips the increment, so it does not count toward the
				// budget.
				continue;
			}
			synchronized (this) {
				elapsedMs += 100;
				if (elapsedMs > this.timeoutMs && !this.cancelled) {
					this.running = false;
					GameCanvas.showNetworkError("您当前的网络状态不稳定,请稍后再试");
					break;
				}
			}
		}
	}
	
}
