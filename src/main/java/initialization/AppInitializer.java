/*
 * Builds the station catalogue from JSON. The root object holds a categories array; each category
 * has a name, optional letter, bg and bg_name fields, and a stations array of objects with id,
 * name, streaming_url and an optional thumbnail_url. Every station is linked back to its category,
 * listed under it and indexed by id, and the result is published through RadioRepository.instance.
 */
package initialization;

import android.content.Context;

import data.RadioData;
import data.RadioRepository;
import models.ModelStation;
import models.ModelStationCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppInitializer {
    // The station data bundled under src/main/assets.
    public static final String STATIONS_ASSET = "stations.json";

    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    /* Parses stationsJson, or the bundled file when it is null, into RadioRepository.instance. */
    public void init(Context context, String stationsJson) {
        try {
            if (stationsJson == null) {
                try (InputStream in = context.getAssets().open(STATIONS_ASSET)) {
                    // The asset is read whole and decoded as UTF-8.
                    stationsJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            RadioData radioData = new RadioData();
            JSONArray categories = new JSONObject(stationsJson).getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject item = categories.getJSONObject(i);
                ModelStationCategory category = new ModelStationCategory();
                category.category_name = item.getString("category_name");
                // Missing optional keys give false or an empty string instead of throwing, unlike
                // the get calls.
                category.letter = item.optBoolean("letter");
                category.bg = item.optBoolean("bg");
                category.bg_name = item.optString("bg_name");
                JSONArray stations = item.getJSONArray("stations");
                for (int j = 0; j < stations.length(); j++) {
                    JSONObject s = stations.getJSONObject(j);
                    ModelStation station = new ModelStation();
                    station.id = s.getInt("id");
                    station.name = s.getString("name");
                    station.streaming_url = s.getString("streaming_url");
                    station.thumbnail_url = s.optString("thumbnail_url");
                    station.category = category;
                    category.stations.add(station);
                    // A duplicate id replaces the earlier station in the map, while both stations
                    // stay in their categories' lists.
                    radioData.stationsById.put(station.id, station);
                }
                radioData.categories.add(category);
            }
            // The repository is published only after parsing finishes, so a failure leaves any
            // earlier repository in place.
            RadioRepository.instance = new RadioRepository(radioData);
        } catch (IOException | JSONException e) {
            // Unreadable or malformed data is rethrown as an unchecked exception, so startup fails
            // rather than running with no stations.
            throw new IllegalStateException("Station data cannot be read", e);
        }
    }
}
