package com.raltero.musicanortenagratis.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import notifications.AudioAttributesBuilder;
import notifications.NotificationBuilder;

import messaging.RemoteMessage;

import com.raltero.musicanortenagratis.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import system.ServiceHelper;

import channels.ChannelHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages, which carry no notification payload, show nothing. A missing title
        // or body falls back to a fixed default text.
        if (remoteMessage.getNotification() != null) {

            String title = (remoteMessage.getNotification().title  == null) ? "Notification" : remoteMessage.getNotification().title;
            String message = (remoteMessage.getNotification().body  == null) ? "Notification Message" : remoteMessage.getNotification().body;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Configurar el canal
                ChannelHelper.prepareChannel();
                NotificationChannel channel = ChannelHelper.createChannel();
                ChannelHelper.configureChannel(channel);
                NotificationManager notificationManager = (NotificationManager) ServiceHelper.getManager(this);
                // The channel is registered only once. Later messages reuse the existing one.
                if (ChannelHelper.findChannel(notificationManager) == null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            NotificationBuilder notificationBuilder = new NotificationBuilder(this, "channel_id");
            Notification notification = notificationBuilder.notification;
            notification.icon = R.mipmap.ic_launcher;
            notificationBuilder.setContentTitle(title);
            notificationBuilder.contentText = NotificationBuilder.truncate(message);
            // On API 26 and above the channel's settings govern sound. These fields matter on
            // older releases.
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            notification.audioAttributes = AudioAttributesBuilder.build(AudioAttributesBuilder.setUsage(AudioAttributesBuilder.setContentType(AudioAttributesBuilder.create(), AudioAttributes.CONTENT_TYPE_SONIFICATION), AudioAttributes.USAGE_NOTIFICATION));
            notificationBuilder.priority = 1;
            notificationBuilder.setAutoCancel(true);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 786 means each new message replaces the previous notification instead
            // of stacking.
            manager.notify(786, notificationBuilder.build());
        }
    }
}
