/*
 * One listener class serves several buttons, told apart by the code given when it is constructed.
 */
package listeners;

import android.view.View;

import com.raltero.musicanortenagratis.activities.MainActivity;
import com.raltero.musicanortenagratis.player.RadioService;

import models.ModelStation;
import radio.RadioManager;

/* The mini player and exit buttons: 0 plays or pauses the current station, 1 stops, 2 leaves the app. */
public final class ActionClick implements View.OnClickListener {
    public final MainActivity activity;
    public final int code;

    public ActionClick(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                ModelStation station = RadioManager.getCurrentStation();
                // Nothing happens when no station has been chosen yet.
                if (station != null) {
                    activity.getRadioManager().playStation(station, activity.getSeekBar());
                }
                return;
            case 1:
                RadioService service = RadioManager.getService();
                // Playback is stopped only when a service exists and has a station, but the mini
                // player is hidden either way.
                if (service != null && service.currentStation != null) {
                    service.stopPlayback();
                }
                activity.getSubPlayer().setVisibility(View.GONE);
                return;
            default:
                // Any code other than 0 or 1, not only 2, closes the main activity.
                activity.finish();
        }
    }
}
