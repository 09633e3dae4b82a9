/*
 * Callback that a list row uses to hand the picked station to its screen.
 */
package callbacks;

import models.ModelStation;

public interface StationListener {
    void onStationSelected(ModelStation station);
}
