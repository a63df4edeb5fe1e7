/*
 * Lazily formats a configuration-change log line from the values captured at construction plus the
 * fragment's lastLandscape.
 */
package app.detail;

import java.util.function.Supplier;

public final class ConfigChangeLogSupplier implements Supplier<Object> {
   public final DetailMainFragment fragment;
   public final boolean magicWin;
   public final boolean foldDevice;
   public final boolean squareWin;
   public final int width;

   public ConfigChangeLogSupplier(DetailMainFragment fragment, boolean foldDevice, boolean magicWin, boolean squareWin, int width) {
      this.fragment = fragment;
      this.foldDevice = foldDevice;
      this.magicWin = magicWin;
      this.squareWin = squareWin;
      this.width = width;
   }

   @Override
   public Object get() {
      this.fragment.getClass();
      // lastLandscape is read when the text is built, not when the supplier is made, so it shows
      // the fragment's value at logging time. The constructor takes foldDevice before magicWin.
      return "onConfigurationChanged foldDevice:" + this.foldDevice + ", isMagicWin:" + this.magicWin + ", old:" + this.fragment.lastLandscape + ", squareWin:" + this.squareWin + ", width:" + this.width;
   }
}
