/*
 * Forwards the session's play, pause and stop to the service's resume, pause and stopPlayback.
 * Play only resumes the current playback and takes no station of its own.
 */
package radio;

import android.support.v4.media.session.MediaSessionCompat;

import com.raltero.musicanortenagratis.player.RadioService;

/* RadioService's media session callback: the session's transport controls play, pause and stop. */
public final class SessionCallback extends MediaSessionCompat.Callback {
    public final RadioService service;

    public SessionCallback(RadioService service) {
        this.service = service;
    }

    @Override
    public void onPlay() {
        service.resume();
    }

    @Override
    public void onPause() {
        service.pause();
    }

    @Override
    public void onStop() {
        service.stopPlayback();
    }
}
