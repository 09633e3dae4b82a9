/*
 * Keeps the ViewPager on the chosen tab and tints the tab icons, the selected one in the top bar
 * colour and the others in the unselected colour.
 */
package listeners;

import android.app.Activity;
import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltero.musicanortenagratis.R;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final Activity activity;
    public final ViewPager viewPager;

    public TabSelectListener(Activity activity, ViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        tint(tab, R.color.tab_topbar_color);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tint(tab, R.color.tab_unselected_color);
    }

    /**
     * Reselecting a tab changes neither the page nor the tint.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Tabs without an icon are skipped; SRC_IN paints the icon's shape in a single colour.
     */
    private void tint(TabLayout.Tab tab, int colorRes) {
        if (tab.getIcon() != null) {
            tab.getIcon().setColorFilter(ContextCompat.getColor(activity, colorRes), PorterDuff.Mode.SRC_IN);
        }
    }
}
