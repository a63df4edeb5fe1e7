/*
 * Handles a failed account bind or unbind request for DetailMainFragment by logging it, then
 * branching on the cause. A timeout repeats the request once through accountService. That retry's
 * result goes to DetailStateConsumer kind 0 and its failure to DetailErrorHandler kind 0. Any
 * other failure posts state 2 to the fragment at once. DetailErrorHandler does not retry, so one
 * timeout gives at most one extra request.
 */
package app.detail;

import app.debug.messages.EarphoneLogSupplier;

import meltetec.AsyncRequester;

import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class AccountBindErrorHandler implements Function<Throwable, Void> {
   public final AsyncRequester accountService;
   public final String deviceAddress;
   public final DetailMainFragment fragment;
   public final boolean unbind;

   public AccountBindErrorHandler(DetailMainFragment fragment, AsyncRequester accountService, String deviceAddress, boolean unbind) {
      this.fragment = fragment;
      this.accountService = accountService;
      this.deviceAddress = deviceAddress;
      this.unbind = unbind;
   }

   @Override
   public Void apply(Throwable exception) {
      this.fragment.getClass();
      LogUtil2.log(5, "DetailMainFragment", "OnBindOrUnbindAccountClick e1", exception);
      // A CompletionException built from a cause takes the cause's toString() as its message, so a
      // wrapped java.util.concurrent.TimeoutException still matches this text.
      if (exception.getMessage() != null && exception.getMessage().contains("TimeoutException")) {
         String address = this.fragment.viewModel.macAddress;
         CompletableFuture fut = this.accountService.requestAsync(address, this.deviceAddress, this.unbind);
         LogUtil2.debugLazy("DetailMainFragment", new EarphoneLogSupplier(26, fut));
         // With a null future nothing is posted, so the fragment gets no state update on this
         // path.
         if (fut != null) {
            fut.thenAccept(new DetailStateConsumer(this.fragment, this.unbind, 0)).exceptionally(new DetailErrorHandler(this.fragment, this.unbind, 0));
         }

         return null;
      }

      this.fragment.postStateUpdate(2, this.unbind);
      return null;
   }
}
