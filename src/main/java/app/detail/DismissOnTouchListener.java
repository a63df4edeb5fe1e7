/*
 * Dismisses the fragment's rename dialog when a touch is lifted (action 1 is
 * MotionEvent.ACTION_UP).
 */
package app.detail;

import android.view.MotionEvent;
import android.view.View;

public final class DismissOnTouchListener implements View.OnTouchListener {
   public final DetailMainFragment fragment;

   public DismissOnTouchListener(DetailMainFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if (event.getActionMasked() == 1) {
         this.fragment.renameDialog.dismiss();
       }
      // Returning true for every event means the touched view's own onTouchEvent is never called.
      return true;
   }
}
