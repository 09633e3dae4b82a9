/*
 * A single, eagerly created instance holds two tab-request flags, which stay set until some caller
 * clears them. getRepository reads RadioRepository.instance on every call, so data loaded again
 * later is returned without refreshing this object.
 */
package state;

import data.RadioData;
import data.RadioRepository;

/* Shared state: the loaded data and the tab that StationsActivity's drawer asks MainActivity for. */
public class AppState {
    private static final AppState instance = new AppState();

    private boolean favoriteSelected = false;
    private boolean recentSelected = false;

    public static AppState getInstance() {
        return instance;
    }

    public RadioData getRepository() {
        return RadioRepository.instance.radioData;
    }

    public boolean isFavoriteSelected() {
        return favoriteSelected;
    }

    public void setFavoriteSelected(boolean favoriteSelected) {
        this.favoriteSelected = favoriteSelected;
    }

    public boolean isRecentSelected() {
        return recentSelected;
    }

    public void setRecentSelected(boolean recentSelected) {
        this.recentSelected = recentSelected;
    }
}
