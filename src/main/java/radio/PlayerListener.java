/*
 * Receives player state changes and errors and passes each status through report. report records
 * the status on RadioService, refreshes the notification and posts the same string on the default
 * EventBus. A PLAYING status also sets the session metadata from the current station and restarts
 * the service's update runnable on its handler.
 */
package radio;

import android.support.v4.media.MediaMetadataCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.raltero.musicanortenagratis.R;
import com.raltero.musicanortenagratis.player.RadioService;

import org.greenrobot.eventbus.EventBus;

/* Turns the player's states into the PlaybackStatus_* strings that the app posts on EventBus. */
public class PlayerListener implements Player.Listener {
    public final RadioService service;

    public PlayerListener(RadioService service) {
        this.service = service;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                report("PlaybackStatus_LOADING");
                break;
            case Player.STATE_READY:
                // READY only means the player can play; playWhenReady decides whether that counts
                // as playing or paused.
                report(playWhenReady ? "PlaybackStatus_PLAYING" : "PlaybackStatus_PAUSED");
                break;
            case Player.STATE_ENDED:
                report("PlaybackStatus_STOPPED");
                break;
            // This covers STATE_IDLE and any other state.
            default:
                report("PlaybackStatus_IDLE");
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        report("PlaybackStatus_ERROR");
    }

    public void report(String status) {
        // The status is stored first, so a runnable that reads playbackStatus when it runs already
        // sees the new value.
        service.playbackStatus = status;
        if (status.equals("PlaybackStatus_PLAYING")) {
            if (service.currentStation != null) {
                service.mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, service.currentStation.getCategory().getCategory_name())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, service.getString(R.string.app_name))
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, service.currentStation.getName())
                        .build());
            }
            // Removing before posting keeps a single pending run; without it, every PLAYING report
            // would start another chain.
            service.handler.removeCallbacks(service.updateRunnable);
            service.handler.post(service.updateRunnable);
        }
        service.notificationHelper.showNotification(status);
        EventBus.getDefault().post(status);
    }
}
