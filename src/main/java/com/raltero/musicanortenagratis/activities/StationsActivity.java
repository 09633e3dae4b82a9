/*
 * Shows one category's stations under a toolbar titled with the category name, with a navigation
 * drawer alongside. Picking a station starts it through RadioManager and closes this screen.
 * Drawer choices either finish back to MainActivity with a tab flag left in AppState, or open
 * share, rate, more apps or the about screen.
 */
package com.raltero.musicanortenagratis.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.raltero.musicanortenagratis.R;

import app.stations.ui.StationListAdapter;
import base.BaseActivity;
import base.DrawerToggle;
import models.ModelStationCategory;
import radio.RadioManager;
import state.AppState;
import utils.AppActions;

/* The stations of one category; the extra category_id is the category's index in the data. */
public class StationsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations);
        // A missing extra falls back to MainActivity.DEFAULT_INDEX; an index past the end of the
        // list throws here.
        ModelStationCategory category = AppState.getInstance().getRepository().getCategories()
                .get(getIntent().getIntExtra("category_id", MainActivity.DEFAULT_INDEX));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(category.getCategory_name());
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        DrawerToggle toggle = new DrawerToggle(this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(toggle);
        // Calling syncState after adding the listener makes the toolbar icon match the drawer's
        // current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            onNavigationItemSelected(menuItem.getItemId());
            // Returning true marks the item as handled. The drawer closes after every choice,
            // including the ones that finish the screen.
            drawerLayout.closeDrawers();
            return true;
        });
        StationListAdapter adapter = new StationListAdapter(category.getCategory_name(), category.getStations(), this);
        // Play the picked station and go back to the main screen, whose mini player shows it.
        adapter.listener = station -> {
            // No seek bar is passed, since this screen has none.
            RadioManager.getInstance().playStation(station, null);
            finish();
        };
        RecyclerView recyclerView = findViewById(R.id.stations_list);
        recyclerView.setAdapter(adapter);
    }

    // Home, recent and favourite leave the tab choice to MainActivity.onResume through AppState.
    void onNavigationItemSelected(int itemId) {
        AppState appState = AppState.getInstance();
        if (itemId == R.id.nav_home || itemId == R.id.nav_recent || itemId == R.id.nav_favorite) {
            // Both flags are written each time, so choosing home clears any earlier recent or
            // favourite choice.
            appState.setFavoriteSelected(itemId == R.id.nav_favorite);
            appState.setRecentSelected(itemId == R.id.nav_recent);
            finish();
        } else if (itemId == R.id.nav_share) {
            AppActions.shareApp(this);
        } else if (itemId == R.id.rate_app) {
            AppActions.rateApp(this);
        } else if (itemId == R.id.more_apps) {
            AppActions.moreApps(this);
        } else if (itemId == R.id.about_us) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
    }
}
