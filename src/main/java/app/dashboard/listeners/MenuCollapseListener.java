/*
 * Collapses the menu item's action view whenever the search view it listens to is closed.
 */
package app.dashboard.listeners;

import android.view.MenuItem;
import android.widget.SearchView;

import pl.edu.velvaro.mobilny.dashboard.DashboardFragment;

public final class MenuCollapseListener implements SearchView.OnCloseListener {
    public final MenuItem menuItem;

    public MenuCollapseListener(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public final boolean onClose() {
        int initialState = DashboardFragment.INITIAL_STATE;
        menuItem.collapseActionView();
        // Returning true tells SearchView the close is handled, so it skips its own default
        // clearing and dismissal.
        return true;
    }
}
