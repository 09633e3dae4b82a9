/*
 * A plain holder that AppInitializer fills. getStation returns null for an unknown id, and
 * RecentStationAdapter treats that as a removed station.
 */
package data;

import models.ModelStation;
import models.ModelStationCategory;

import java.util.ArrayList;
import java.util.HashMap;

/* The parsed station data: the categories in file order and every station by id. */
public class RadioData {
    public final ArrayList<ModelStationCategory> categories = new ArrayList<>();
    public final HashMap<Integer, ModelStation> stationsById = new HashMap<>();

    public ArrayList<ModelStationCategory> getCategories() {
        return categories;
    }

    public ModelStation getStation(int id) {
        return stationsById.get(id);
    }
}
