/*
 * Callback for drawer menu choices, handed the item that was picked.
 */
package navigation;

import android.view.MenuItem;

public interface NavigationListener {
    void onNavigationItemSelected(MenuItem menuItem);
}
