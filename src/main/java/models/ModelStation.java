/*
 * One playable station as parsed from the data: its id, display name, stream address, thumbnail
 * and owning category.
 */
package models;

public class ModelStation {
    /**
     * Used as the key in RadioData and, as a string, in the recent list.
     */
    public int id;
    public String name;
    public String streaming_url;
    public String thumbnail_url;
    // The category that lists this station, set when the data is parsed.
    public ModelStationCategory category;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreaming_url() {
        return streaming_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public ModelStationCategory getCategory() {
        return category;
    }
}
