/*
 * Keeps parent views from intercepting this view's touch gesture until the finger lifts (action 1,
 * ACTION_UP), then lets them intercept again; returning false leaves normal handling to the view.
 */
package app.detail;

import android.view.MotionEvent;
import android.view.View;

public final class ParentTouchListener implements View.OnTouchListener {
   @Override
   public boolean onTouch(View view, MotionEvent event) {
      view.getParent().requestDisallowInterceptTouchEvent(true);
      if (1 == event.getActionMasked()) {
         view.getParent().requestDisallowInterceptTouchEvent(false);
       }
      return false;
   }
}
