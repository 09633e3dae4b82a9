/*
 * One category and its stations. The parser fills the boxed flags, and the station list starts
 * empty.
 */
package models;

import java.util.ArrayList;

public class ModelStationCategory {
    public String category_name;
    /**
     * Boxed, so a category built outside the parser may hold null here, and unboxing it would
     * throw.
     */
    public Boolean letter;
    public Boolean bg;
    public String bg_name;
    public ArrayList<ModelStation> stations = new ArrayList<>();

    public String getCategory_name() {
        return category_name;
    }

    public Boolean getLetter() {
        return letter;
    }

    public Boolean getBg() {
        return bg;
    }

    public String getBg_name() {
        return bg_name;
    }

    public ArrayList<ModelStation> getStations() {
        return stations;
    }
}
