/*
 * Two steps of an asynchronous entrance check for DetailMainFragment, picked by kind: kind 0 maps
 * the Bluetooth service to whether LE audio is open for the fragment's address, the other kind is
 * the error path.
 */
package app.detail;

import app.bluetooth5.BluetoothService2;
import app.debug.messages.ActionRunnable;

import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;

public final class EntranceCheckFunction implements Function<Object, Object> {
   public final int kind;
   public final DetailMainFragment fragment;

   public EntranceCheckFunction(DetailMainFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public Object apply(Object value) {
      switch (this.kind) {
         case 0:
            return ((BluetoothService2)value).isLeAudioOpen(this.fragment.viewModel.macAddress);
         default:
            Throwable exception = (Throwable)value;
            LogUtil2.error("DetailMainFragment", "checkAndShowEntranceFragment", exception);
            // After logging, the follow-up action runs on the common ForkJoinPool rather than the
            // calling thread, and null is returned so the chain completes normally.
            ForkJoinPool.commonPool().execute(new ActionRunnable(23, this.fragment));
            return null;
      }
   }
}
