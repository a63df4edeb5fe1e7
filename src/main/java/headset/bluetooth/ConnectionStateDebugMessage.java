/*
 * Lazily built log text reporting headset, A2DP and LE audio connection states, plus the
 * milliseconds elapsed since timeNanos.
 */
package headset.bluetooth;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class ConnectionStateDebugMessage implements Supplier {

	public final int hfpState;
	public final int a2dpState;
	public final int leaState;
	public final long timeNanos;

	public ConnectionStateDebugMessage(int hfpState, int a2dpState, int leaState, long timeNanos) {
		this.hfpState = hfpState;
		this.a2dpState = a2dpState;
		this.leaState = leaState;
		this.timeNanos = timeNanos;
	}

	@Override
	public final Object get() {
		// Elapsed time is measured when get runs, not when the object is made: 5,000,000 ns gives
		// time=5.
		return "checkUpdateConnectionState hfp=" + this.hfpState + " a2dp=" + this.a2dpState + " lea=" + this.leaState + " time=" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this.timeNanos);
	}
}
