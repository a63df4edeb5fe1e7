/*
 * Asynchronous request contract whose future yields an Integer; the shorter default form always
 * passes false for stopPlayNow to requestAsyncFull.
 */
package meltetec;

import java.util.concurrent.CompletableFuture;

public interface AsyncRequester {
    default CompletableFuture<Integer> requestAsync(String bluetoothReadable, String name, boolean isInit) {
        return this.requestAsyncFull(bluetoothReadable, name, isInit, false);
    }
    CompletableFuture<Integer> requestAsyncFull(String bluetoothReadable, String name, boolean isInit, boolean stopPlayNow);
}
