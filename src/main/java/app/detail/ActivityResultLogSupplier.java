/*
 * Builds a debug log line lazily, only when get() is called: kinds 0 and 1 read the result code
 * from an ActivityResult, any other kind prints the stored result as it is.
 */
package app.detail;

import androidx.activity.result.ActivityResult;

import java.util.function.Supplier;

public final class ActivityResultLogSupplier implements Supplier<Object> {
   public final int kind;
   public final Object result;

   public ActivityResultLogSupplier(int kind, Object result) {
      this.kind = kind;
      this.result = result;
   }

   @Override
   public Object get() {
      // Kinds 0 and 1 give identical text, and both need result to be an ActivityResult or the
      // cast throws ClassCastException.
      switch (this.kind) {
         case 0:
            return "onActivityResult getResultCode = " + ((ActivityResult)this.result).getResultCode();
         case 1:
            return "onActivityResult getResultCode = " + ((ActivityResult)this.result).getResultCode();
         default:
            return "isA2dpSharingAvailable result:" + this.result;
      }
   }
}
