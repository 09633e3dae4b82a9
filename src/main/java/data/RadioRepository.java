/*
 * Process-wide holder of the parsed station data; it stays null until AppInitializer.init
 * succeeds.
 */
package data;

public class RadioRepository {
    public static RadioRepository instance = null;

    public final RadioData radioData;

    public RadioRepository(RadioData radioData) {
        this.radioData = radioData;
    }
}
