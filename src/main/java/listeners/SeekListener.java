/*
 * Ties the seek bar to the current RadioService, obtained through RadioManager, and pauses the
 * service's progress updates during a drag.
 */
package listeners;

import android.app.Activity;
import android.widget.SeekBar;

import com.raltero.musicanortenagratis.player.RadioService;

import radio.RadioManager;

/* While the user drags the seek bar the service leaves it alone; on release the player seeks there. */
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity activity;

    public SeekListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        RadioService service = RadioManager.getService();
        if (service != null) {
            // With no service, a drag changes nothing at all.
            service.updatesEnabled = false;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        RadioService service = RadioManager.getService();
        if (service != null) {
            // The progress value goes straight to seekTo as milliseconds, so the bar's max must be
            // in the same unit; updates resume only after the seek.
            service.exoPlayer.seekTo(seekBar.getProgress());
            service.updatesEnabled = true;
        }
    }
}
