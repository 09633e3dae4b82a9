/*
 * Pauses RadioService when a call starts ringing or is answered, but only while its status string
 * is PLAYING. Any other status is left alone.
 */
package radio;

import android.telephony.TelephonyManager;

import com.raltero.musicanortenagratis.player.RadioService;

/* A ringing or answered call pauses a playing stream. */
public class PhoneStateListener extends android.telephony.PhoneStateListener {
    public final RadioService service;

    public PhoneStateListener(RadioService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // The idle state after a call is not handled here, so playback stays paused once the call
        // ends.
        if ((state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK)
                && "PlaybackStatus_PLAYING".equals(service.playbackStatus)) {
            service.pause();
        }
    }
}
