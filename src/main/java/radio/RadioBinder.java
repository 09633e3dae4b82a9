/*
 * Holds the service in a final field, so RadioManager's connection callback can cast the IBinder
 * it receives and call the service object directly.
 */
package radio;

import android.os.Binder;

import com.raltero.musicanortenagratis.player.RadioService;

/* What RadioService.onBind returns: it hands the service to RadioManager. */
public class RadioBinder extends Binder {
    public final RadioService service;

    public RadioBinder(RadioService service) {
        this.service = service;
    }

    public RadioService getService() {
        return service;
    }
}
