/*
 * Starts MainActivity with RadioService bound, runs pending startup work, then prints the toolbar
 * title, every tab label with the selected one marked, and each laid-out row of the current page's
 * list, and finally draws the whole window into target/main-screen.png. The binder must be
 * registered before the activity is set up, and the looper is idled so work posted during startup
 * has run before any view is read.
 */
package com.raltero.musicanortenagratis;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapters.StationPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.raltero.musicanortenagratis.activities.MainActivity;
import com.raltero.musicanortenagratis.player.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/* The start command (README): starts the app as Android does and shows its main screen. Asserts nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Android's part: RadioService's binder is what binding it hands back.
        RadioService service = Robolectric.buildService(RadioService.class).create().get();
        // Registered before setup() so the activity's bindService call is answered with this
        // service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), service.onBind(null));
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A missing or differently typed view under R.id.toolbar fails the run here.
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (shown)" : ""));
        }
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The shown page is the adapter's fragment at the current index; its view must already
        // exist, or getView() is null, and must be a RecyclerView, or the cast fails.
        RecyclerView list = (RecyclerView) ((StationPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // Lists only the children currently laid out, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.category_name);
            TextView count = row.findViewById(R.id.tv_stations);
            // Rows without tv_stations print just the name.
            System.out.println("Row " + i + ": " + name.getText() + (count != null ? " - " + count.getText() : ""));
        }
        // Sized to the laid-out window; createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must exist, else FileOutputStream
        // throws.
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
