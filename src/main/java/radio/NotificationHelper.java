/*
 * Keeps RadioService's notification in step with its playback status string. An idle or stopped
 * status, or having no station, removes the notification and drops foreground state. Playing posts
 * it through startForeground, while any other status, such as paused, posts it as an ordinary
 * notification the user can dismiss. Its buttons are pending intents back to the service, with
 * actions named under the player package.
 */
package radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.raltero.musicanortenagratis.R;
import com.raltero.musicanortenagratis.player.RadioService;

/* The media notification of RadioService: the station, its state, and play or pause and stop. */
public class NotificationHelper {
    public static final int NOTIFICATION_ID = 555;
    public static final String CHANNEL_ID = "radio_playback";

    public final RadioService service;

    public NotificationHelper(RadioService service) {
        this.service = service;
    }

    public void showNotification(String status) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // stopForeground(true) also removes the notification; cancel covers one that was posted by
        // notify while the service was not in the foreground.
        if (status.equals("PlaybackStatus_IDLE") || status.equals("PlaybackStatus_STOPPED") || service.currentStation == null) {
            service.stopForeground(true);
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // The low-importance channel is created once, on API 26 and later, so updates arrive
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, service.getString(R.string.live_broadcast), NotificationManager.IMPORTANCE_LOW));
        }
        // The first action swaps between pause and play by status, so compact-view indices 0 and 1
        // are always play-or-pause and stop.
        boolean playing = status.equals("PlaybackStatus_PLAYING");
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(service.currentStation.getName())
                .setContentText(service.currentStation.getCategory().getCategory_name())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(playing
                        ? new NotificationCompat.Action(R.drawable.flaticon_pause, "Pause", action("ACTION_PAUSE", 1))
                        : new NotificationCompat.Action(R.drawable.flaticon_play, "Play", action("ACTION_PLAY", 0)))
                .addAction(new NotificationCompat.Action(R.drawable.stop_square, "Stop", action("ACTION_STOP", 2)))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(service.mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1))
                .build();
        if (playing) {
            service.startForeground(NOTIFICATION_ID, notification);
        } else {
            // Passing false keeps the paused notification on screen while the service leaves the
            // foreground.
            service.stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    private PendingIntent action(String action, int requestCode) {
        Intent intent = new Intent("com.raltero.musicanortenagratis.player." + action).setClass(service, RadioService.class);
        // The distinct request codes 0, 1 and 2 keep the three pending intents apart, and
        // FLAG_IMMUTABLE makes their intents unchangeable by whoever fires them.
        return PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
