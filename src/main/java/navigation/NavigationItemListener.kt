package navigation

import android.view.MenuItem
import app.dispatch.MultiActionListener
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The bottom navigation bar's item listener: a tapped item goes to the menu action that [kind]
 * selects for [target] (27: share or delete the selected log files of the collect-logs screen).
 */
class NavigationItemListener(val kind: Int, val target: Any) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean =
        MultiActionListener(kind, target).onMenuItemClick(item)
}
