/*
 * Each run copies ExoPlayer's duration and position, in milliseconds cast to int, onto the seek
 * bar and reposts itself after 1000 ms. A status other than PLAYING ends the chain until
 * PlayerListener posts it again.
 */
package radio;

import com.raltero.musicanortenagratis.player.RadioService;

/* While playing, moves the service's seek bar with the player each second, unless the user drags it. */
public final class SeekBarUpdater implements Runnable {
    public final RadioService service;

    public SeekBarUpdater(RadioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!"PlaybackStatus_PLAYING".equals(service.playbackStatus)) {
            return;
        }
        if (service.updatesEnabled && service.seekBar != null) {
            service.seekBar.setMax((int) service.exoPlayer.getDuration());
            service.seekBar.setProgress((int) service.exoPlayer.getCurrentPosition());
        }
        service.handler.postDelayed(this, 1000);
    }
}
