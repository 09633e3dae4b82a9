/*
 * Listens for the audio-becoming-noisy broadcast on behalf of a single RadioService.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.raltero.musicanortenagratis.player.RadioService;

/* Unplugged headphones pause a playing stream. */
public final class NoisyReceiver extends BroadcastReceiver {
    public final RadioService service;

    public NoisyReceiver(RadioService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The status is compared as the string "PlaybackStatus_PLAYING". Paused or stopped
        // playback is left as it is, and any other action is ignored.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && "PlaybackStatus_PLAYING".equals(service.playbackStatus)) {
            service.pause();
        }
    }
}
