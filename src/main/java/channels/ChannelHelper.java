/*
 * Prepares the notification sound and its attributes in static fields, then creates the
 * high-importance channel and configures it from those fields.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import com.raltero.musicanortenagratis.R;
import com.raltero.musicanortenagratis.application.ApplicationManager;

/* Static steps the push service uses to build and look up the "channel_id" channel (API 26+). */
public final class ChannelHelper {
    public static final String CHANNEL_ID = "channel_id";
    public static Uri sound;
    public static AudioAttributes audioAttributes;

    /**
     * Must run before configureChannel. Until then sound and audioAttributes are null, and the
     * channel would get no sound.
     */
    public static void prepareChannel() {
        sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
    }

    public static NotificationChannel createChannel() {
        String name = ApplicationManager.instance.getString(R.string.notification_channel_name);
        // IMPORTANCE_HIGH lets these notifications make sound and appear as heads-up; the channel
        // name comes from a string resource.
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        // This setting takes effect only before the channel is registered with the manager.
        channel.setSound(sound, audioAttributes);
    }

    // Null when the channel has not been registered yet.
    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }
}
