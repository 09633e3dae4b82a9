/*
 * Binds RadioService through the application context and forwards station choices to it. A static
 * instance, set from outside through setInstance, gives static access to the service and its
 * current station; both are null until the service is connected. A choice made before the
 * connection is held in the pending fields and played by onServiceConnected.
 */
package radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.SeekBar;

import com.raltero.musicanortenagratis.player.RadioService;

import models.ModelStation;

/* Binds RadioService and hands it the stations to play. */
public class RadioManager {
    private static RadioManager instance = null;

    public final Context context;
    public RadioService service;
    public boolean bound = false;
    // A station picked before the service was connected, played once it is.
    public ModelStation pendingStation;
    public SeekBar pendingSeekBar;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioBinder) binder).getService();
            if (pendingStation != null) {
                service.playOrPause(pendingStation, pendingSeekBar);
                pendingStation = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            // Clearing bound lets a later resume or playStation call bind again.
            bound = false;
        }
    };

    public RadioManager(Context context) {
        // Using the application context means the binding does not depend on the lifetime of the
        // caller's context.
        this.context = context.getApplicationContext();
        bind();
    }

    public static RadioManager getInstance() {
        return instance;
    }

    public static void setInstance(RadioManager radioManager) {
        instance = radioManager;
    }

    public static RadioService getService() {
        return instance == null ? null : instance.service;
    }

    public static ModelStation getCurrentStation() {
        RadioService service = getService();
        return service == null ? null : service.currentStation;
    }

    public void bind() {
        // bindService returns false when the binding cannot be made, which leaves bound false so
        // that a later resume tries again.
        bound = context.bindService(new Intent(context, RadioService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void playStation(ModelStation station, SeekBar seekBar) {
        if (service != null) {
            service.playOrPause(station, seekBar);
        } else {
            // This overwrites any earlier pending choice, so only the latest one is played when
            // the service connects.
            pendingStation = station;
            pendingSeekBar = seekBar;
            resume();
        }
    }

    public void resume() {
        if (!bound) {
            bind();
        }
    }
}
