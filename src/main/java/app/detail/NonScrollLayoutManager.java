package app.detail;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list manager whose scroll flag is fixed at construction.
 */
public final class NonScrollLayoutManager extends LinearLayoutManager {
   public final boolean canScroll;

   public NonScrollLayoutManager(boolean canScroll) {
      // The list's context is not needed for a vertical manager; orientation 1 is VERTICAL.
      super(null, 1, false);
      this.canScroll = canScroll;
   }

   /**
    * Always returns the flag given to the constructor.
    */
   @Override
   public boolean canScrollVertically() {
      return this.canScroll;
    }
}
