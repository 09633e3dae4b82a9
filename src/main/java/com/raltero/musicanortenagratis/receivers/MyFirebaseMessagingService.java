/*
 * Turns incoming push messages that carry a notification payload into a local system notification;
 * messages without one are ignored here. On Android 8 and later it prepares a channel through
 * ChannelHelper and registers it only when the lookup finds none. It then builds a high-priority,
 * auto-cancelling notification on channel "channel_id" with the default notification sound.
 */
package com.raltero.musicanortenagratis.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.raltero.musicanortenagratis.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import channels.ChannelHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {

            // A missing title or body falls back to fixed text, so the notification always has
            // both.
            String title = (remoteMessage.getNotification().getTitle()  == null) ? "Notification" : remoteMessage.getNotification().getTitle();
            String message = (remoteMessage.getNotification().getBody()  == null) ? "Notification Message" : remoteMessage.getNotification().getBody();


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Configurar el canal
                ChannelHelper.prepareChannel();
                NotificationChannel channel = ChannelHelper.createChannel();
                ChannelHelper.configureChannel(channel);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created only when ChannelHelper's lookup returns null.
                if (ChannelHelper.findChannel(notificationManager) == null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setAutoCancel(true);
            Notification notification = notificationBuilder.build();
            // Sound and audio attributes are set on the built notification's fields; on Android 8
            // and later the channel's settings govern sound instead.
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            notification.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // With the fixed id 786, each new message replaces any notification from this code
            // that is still shown.
            manager.notify(786, notification);
        }
    }
}
