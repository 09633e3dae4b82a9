/*
 * Plays a station's stream with ExoPlayer as a service that clients reach through the binder and
 * the system reaches through a media session whose transport controls feed sessionCallback.
 * onCreate must run first, because it builds the audio manager, notification helper, wifi lock,
 * session, player and noisy receiver, and sets the status to idle. playOrPause chooses between
 * resume, pause and play by comparing the current station's streaming URL. play seeks to a saved
 * position read from default shared preferences under "station-<id>", which pause and stopPlayback
 * write through PrefsStore. playbackStatus is shared state that resume and pause set, show in the
 * notification and post on EventBus. Audio focus changes route into resume, stopPlayback or volume
 * changes.
 */
package com.raltero.musicanortenagratis.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.raltero.musicanortenagratis.R;
import com.raltero.musicanortenagratis.application.ApplicationManager;

import broadcast.NoisyReceiver;

import org.greenrobot.eventbus.EventBus;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import models.ModelStation;

import radio.NotificationHelper;
import radio.PlayerListener;
import radio.PhoneStateListener;
import radio.RadioBinder;
import radio.SeekBarUpdater;
import radio.SessionCallback;
import utils.PrefsStore;

public class RadioService extends Service implements AudioManager.OnAudioFocusChangeListener {


    // Binder given to clients
    public final RadioBinder binder = new RadioBinder(this);

    public boolean initialized = false;

    public AudioManager audioManager;

    /**
     * Shown values are "PlaybackStatus_IDLE", "PlaybackStatus_PLAYING" and
     * "PlaybackStatus_PAUSED". It is compared with equals, so it must be set before onUnbind or
     * onAudioFocusChange runs, which onCreate does.
     */
    public String playbackStatus;
    /**
     * Null means no station is loaded; play sets it and stopPlayback clears it, which sends the
     * next playOrPause down the play branch.
     */
    public ModelStation currentStation = null;
    public SimpleExoPlayer exoPlayer;

    public NotificationHelper notificationHelper;

    /**
     * Acquired in play and released in pause and stopPlayback; the isHeld checks keep acquire and
     * release paired.
     */
    public WifiManager.WifiLock wifiLock;

    //MediaSession
    public MediaSessionCompat mediaSession;
    /**
     * Controller of this service's own session, so actions sent through it arrive at
     * sessionCallback.
     */
    public MediaControllerCompat.TransportControls transportControls;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    public final Handler handler = new Handler();

    public boolean updatesEnabled = true;

    public RadioService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    /**
     * The service stops itself on unbind only while idle, so a playing or paused stream outlives
     * its clients.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (playbackStatus.equals("PlaybackStatus_IDLE")) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    /**
     * An intent without an action returns START_NOT_STICKY before any focus request. Any
     * exception, for example from a null intent, is logged and START_STICKY is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return START_NOT_STICKY;
            } else {
                // Focus is requested for every action, pause and stop included; a refusal runs
                // stopPlayback and skips the action.
                int requiredAudioFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (requiredAudioFocus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    stopPlayback();
                    return START_NOT_STICKY;
                } else {
                    // Action names match ignoring case; an unknown action does nothing beyond the
                    // focus request.
                    if (action.equalsIgnoreCase("com.raltero.musicanortenagratis.player.ACTION_PLAY")) {
                        transportControls.play();
                    } else if (action.equalsIgnoreCase("com.raltero.musicanortenagratis.player.ACTION_PAUSE")) {
                        transportControls.pause();
                    } else if (action.equalsIgnoreCase("com.raltero.musicanortenagratis.player.ACTION_STOP")) {
                        transportControls.stop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return START_STICKY;
    }

    public final PlayerListener playerListener = new PlayerListener(this);

    public final NoisyReceiver becomingNoisyReceiver = new NoisyReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        initialized = false;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationHelper = new NotificationHelper(this);

        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "mcScPAmpLock");


        // The session tag is the simple class name, "RadioService".
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        transportControls = mediaSession.getController().getTransportControls();

        // activate the session
        mediaSession.setActive(true);

        // Metadata is set once here: the artist is "...", the album is the app name and the title
        // is the live-broadcast string.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "...");
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getResources().getString(R.string.app_name));
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getResources().getString(R.string.live_broadcast));

        MediaMetadataCompat metadata = builder.build();
        mediaSession.setMetadata(metadata);

        // sessionCallback is declared lower down but is initialized at construction, before
        // onCreate, so it is not null here.
        mediaSession.setCallback(sessionCallback);

        // Call state is watched only below Android 12; from Android 12 on, telephonyManager stays
        // null, which onDestroy checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
        }

        exoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();
        exoPlayer.addListener(playerListener);

        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);

        // The notification is shown at creation, already in the idle state.
        playbackStatus = "PlaybackStatus_IDLE";
        notificationHelper.showNotification(playbackStatus);
    }

    /**
     * Example: if the same URL is already playing, it pauses. If the same URL is paused or idle,
     * it resumes. If a different URL is loaded, it pauses that one and then plays the new station.
     * If no station is loaded, it plays.
     */
    public void playOrPause(ModelStation station, SeekBar seekBar) {

        // The seek bar is stored even when the call only toggles the current station.
        this.seekBar = seekBar;

        if (currentStation != null) {
            if (currentStation.getStreaming_url().equals(station.getStreaming_url())) {
                if (!playbackStatus.equals("PlaybackStatus_PLAYING")) {
                    resume();
                } else {
                    pause();
                }

                return;
            } else {
                pause();
            }
        }

        play(station, seekBar);
    }

    public void play(ModelStation station, SeekBar seekBar) {
        try {

            // Playback starts only with audio focus, which pause and stopPlayback give up.
            if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;
            }

            // Station and seek bar are recorded only after focus is granted; a refusal leaves the
            // previous station in place.
            this.seekBar = seekBar;
            currentStation = station;

            if (wifiLock != null) {
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            }

            Uri uri = Uri.parse(station.getStreaming_url());

            MediaItem mediaItem = MediaItem.fromUri(uri);

            // DefaultMediaSourceFactory picks the media source type from the URI.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this);


            MediaSource mediaSource = new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem);
            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();


            // continue from the last saved position of this station
            String station_preference_key = "station-" + currentStation.getId();
            // Example: station id 7 gives the key "station-7"; a stored "45000" seeks to 45000 ms,
            // and a missing key gives "0". A stored value that is not a decimal long throws here,
            // the catch below logs it, and setPlayWhenReady is not reached.
            String lastPosition = PreferenceManager.getDefaultSharedPreferences(ApplicationManager.instance).getString(station_preference_key, "0");
            // The seek comes before setPlayWhenReady, so audio starts at the saved position.
            exoPlayer.seekTo(Long.parseLong(lastPosition));

            exoPlayer.setPlayWhenReady(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The status becomes playing as soon as play-when-ready is set, and is then shown and posted.
     */
    public void resume() {
        // Playback starts only with audio focus, which pause and stopPlayback give up.
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        exoPlayer.setPlayWhenReady(true);
        playbackStatus = "PlaybackStatus_PLAYING";
        notificationHelper.showNotification(playbackStatus);
        EventBus.getDefault().post(playbackStatus);
    }

    /**
     * ExoPlayer reports a non-positive duration when it is unknown, as for a live stream, so no
     * position is saved then. The currentStation check also skips saving after stopPlayback has
     * cleared the station.
     */
    public void pause() {

        // remember the playback position of this station (none after stopPlayback cleared it)
        if (exoPlayer.getDuration() > 0 && currentStation != null) {
            long last_position = exoPlayer.getCurrentPosition();
            String station_preference_key = "station-" + currentStation.getId();
            PrefsStore.saveString(station_preference_key, String.valueOf(last_position));
        }

        exoPlayer.setPlayWhenReady(false);
        // Focus is given up after the player is told to stop, and the wifi lock is released last.
        audioManager.abandonAudioFocus(this);
        playbackStatus = "PlaybackStatus_PAUSED";
        notificationHelper.showNotification(playbackStatus);
        EventBus.getDefault().post(playbackStatus);

        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }
    }

    /**
     * Unlike pause, this leaves playbackStatus and the notification unchanged. It also reads
     * currentStation to build the preference key.
     */
    public void stopPlayback() {

        // remember the playback position of this station
        if (exoPlayer.getDuration() > 0) {
            long last_position = exoPlayer.getCurrentPosition();
            String station_preference_key = "station-" + currentStation.getId();
            PrefsStore.saveString(station_preference_key, String.valueOf(last_position));
        }

        // stop(false) halts playback without resetting the player's media.
        exoPlayer.stop(false);

        audioManager.abandonAudioFocus(this);

        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }

        currentStation = null;

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // GAIN sets the volume back to 0.8, after ducking lowered it to 0.1, and then calls
        // resume, which requests focus again.
        switch (focusChange) {
            // resume playback
            case AudioManager.AUDIOFOCUS_GAIN:
                exoPlayer.setVolume(0.8f);
                resume();
                break;

            // Lost focus for an unbounded amount of time.
            case AudioManager.AUDIOFOCUS_LOSS:
                stopPlayback();
                break;

            // Lost focus for a short time, but we have to stop
            // playback. We don't release the media player because playback
            // is likely to resume
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (playbackStatus.equals("PlaybackStatus_PLAYING")) {
                    // Focus is kept, unlike in pause(), so that the gain that ends this loss arrives.
                    exoPlayer.setPlayWhenReady(false);
                }
                break;

            // Lost focus for a short time, but it's ok to keep playing
            // at an attenuated level
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (playbackStatus.equals("PlaybackStatus_PLAYING")) {
                    exoPlayer.setVolume(0.1f);
                }
                break;
        }

    }

    /**
     * pause runs first, while the player still exists, so it can save the position and release
     * focus and the wifi lock. The telephony listener is removed only when it was registered,
     * which happens below Android 12.
     */
    @Override
    public void onDestroy() {
        pause();
        exoPlayer.release();
        exoPlayer.removeListener(playerListener);

        if (telephonyManager != null) telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
        notificationHelper.service.stopForeground(true);
        mediaSession.release();
        unregisterReceiver(becomingNoisyReceiver);
        super.onDestroy();
    }

    /**
     * These fields are initialized at construction, so onCreate can use them even though they are
     * declared here.
     */
    public TelephonyManager telephonyManager;
    public final PhoneStateListener phoneStateListener = new PhoneStateListener(this);
    /**
     * Last seek bar passed to play or playOrPause.
     */
    public SeekBar seekBar;

    public final SessionCallback sessionCallback = new SessionCallback(this);

    public final SeekBarUpdater updateRunnable = new SeekBarUpdater(this);
}
