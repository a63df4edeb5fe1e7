/*
 * Back-press handler whose mode is fixed by the constructor used: kind 0 guards the rename dialog
 * of a DetailMainFragment and always starts enabled, kind 1 hands each press to a Consumer as
 * null.
 */
package app.detail;

import androidx.activity.OnBackPressedCallback;
import java.util.function.Consumer;

public final class BackPressCallback extends OnBackPressedCallback {
   public final int kind;
   public final Object target;

   public BackPressCallback(DetailMainFragment value) {
      super(true);
      this.kind = 0;
      this.target = value;
   }

   public BackPressCallback(boolean enabled, Consumer value) {
      super(enabled);
      this.kind = 1;
      this.target = value;
   }

   @Override
   public void handleOnBackPressed() {
      switch (this.kind) {
         case 0:
            DetailMainFragment fragment = (DetailMainFragment) this.target;
            // Once the user has typed a name (DialogTextWatcher sets renamed), the press is
            // consumed and only makes the dialog cancelable.
            if (fragment.renamed) {
               fragment.renameDialog.setCancelable(true);
               return;
            }
            // OnBackPressedDispatcher only calls enabled callbacks, so disabling this one first
            // keeps the forwarded press from reaching it again.
            this.setEnabled(false);
            fragment.renameDialog.getOnBackPressedDispatcher().onBackPressed();
            return;
         default:
            ((Consumer)this.target).accept(null);
            return;
      }
   }
}
