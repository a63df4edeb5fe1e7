package app.detail;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list manager whose scroll flag is fixed at construction.
 */
public final class NonScrollLayoutManager extends LinearLayoutManager {
   public final boolean canScroll;

   public NonScrollLayoutManager(boolean canScroll) {
      super(1);
      this.canScroll = canScroll;
   }

   /**
    * Always returns the flag given to the constructor.
    */
   @Override
   public boolean q() {
      return this.canScroll;
    }
}
