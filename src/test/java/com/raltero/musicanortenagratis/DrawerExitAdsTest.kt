/*
 * Robolectric tests of MainActivity's drawer items, its back-press exit overlay with a banner or
 * native ad, and ad loading. Before each test, reset clears the radio manager, the tab flag and
 * the ad manager state. It also adds one listener that counts failed ad loads in fails. main
 * registers a created RadioService's binder for bindService, builds and resumes MainActivity, then
 * runs pending main-looper tasks.
 */
package com.raltero.musicanortenagratis

import admob.AdBuilder
import ads.AdManager
import android.app.Activity
import android.content.*
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import com.google.android.gms.ads.*
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.navigation.NavigationView
import com.raltero.musicanortenagratis.activities.*
import com.raltero.musicanortenagratis.player.RadioService
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import radio.RadioManager
import state.AppState
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrawerExitAdsTest {
    var fails = 0
    val app get() = AppState.getInstance()

    @Before
    fun reset() {
        RadioManager.setInstance(null)
        app.setFavoriteSelected(false)
        AdManager.setConfigured(false)
        AdManager.setRetryDelay(30)
        AdManager.setExitListener(null)
        AdManager.getPendingExitAds().clear()
        AdManager.getLoader().listeners.apply { clear() }.add(object : AdListener() {
            override fun onAdFailedToLoad(e: LoadAdError?) { fails++ }
        })
    }

    /**
     * Advances the main looper clock by s seconds and runs each task that falls due; 0 runs only
     * the tasks already due.
     */
    fun idle(s: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s))

    fun main() = buildActivity(MainActivity::class.java).also {
        val c = getApplication()
        shadowOf(c).setComponentNameAndServiceForBindService(ComponentName(c, RadioService::class.java),
            buildService(RadioService::class.java).create().get().onBind(null))
        it.setup(); idle()
    }

    /**
     * Returns and consumes the next intent the activity started, so successive calls read those
     * intents in order.
     */
    fun next(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Runs the drawer menu item's action as if the user had chosen it.
     */
    fun nav(a: Activity, id: Int) = a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

    /**
     * The visibility constants are 0 VISIBLE, 4 INVISIBLE and 8 GONE.
     */
    fun vis(v: View, vararg ids: Int) = ids.map { v.findViewById<View>(it).visibility }
    val Activity.root: View get() = window.decorView
    fun txt(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test // job 11: drawer tabs, share/rate/more/about
    fun drawer() {
        val a = main().get()
        val pkg = "details?id=" + a.packageName
        nav(a, R.id.nav_share)
        val share = next(a)
        // The chooser wraps the send intent in EXTRA_INTENT.
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND), listOf(share.action, send.action))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(pkg))
        nav(a, R.id.rate_app)
        assertEquals("market://$pkg", next(a).dataString)
        nav(a, R.id.more_apps)
        next(a).run { assertTrue(action == Intent.ACTION_VIEW && dataString!!.contains(a.getString(R.string.publisher_id))) }
        nav(a, R.id.about_us)
        // Builds AboutUsActivity from the intent the drawer started and reads its two text views.
        val about = buildActivity(AboutUsActivity::class.java, next(a)).setup().get().root
        assertEquals(listOf(R.string.app_name, R.string.about_text).map(a::getString), listOf(txt(about, R.id.about_title), txt(about, R.id.about_text)))
        // The tabs run Recent 0, Categories 1 and Favourites 2, the same order ListsTest checks.
        for ((id, tab) in listOf(R.id.nav_favorite to 2, R.id.nav_recent to 0, R.id.nav_home to 1)) {
            nav(a, id)
            assertEquals(tab, a.viewPager!!.currentItem)
        }
    }

    @Test // job 11: StationsActivity's favourite -> tab 2
    fun stationsDrawerFavourite() {
        val c = main()
        val s = buildActivity(StationsActivity::class.java, Intent().putExtra("category_id", 0)).setup().get()
        nav(s, R.id.nav_favorite)
        // StationsActivity's drawer only records the request in AppState and finishes;
        // MainActivity acts on the flag when it resumes.
        assertTrue(app.isFavoriteSelected && s.isFinishing)
        c.pause().resume()
        assertEquals(2, c.get().viewPager!!.currentItem)
    }

    @Test // job 12: back shows banner; cancel hides overlay
    fun backWithBannerThenCancel() {
        val a = main().get()
        a.onBackPressed()
        // With no pending native ad, the overlay and the banner show while the native frame stays
        // invisible.
        assertEquals(listOf(0, 0, 4), vis(a.root, R.id.confirmExitLayout, R.id.adView, R.id.frame_exit_native_ad))
        a.findViewById<View>(R.id.btnCancelExit).performClick()
        // Cancel removes the overlay entirely and leaves the banner shown.
        assertEquals(listOf(8, 0), vis(a.root, R.id.confirmExitLayout, R.id.adView))
    }

    @Test // job 12: back shows pending native ad; exit finishes
    fun backWithNativeAdThenExit() {
        val a = main().get()
        // This fake ad sets the headline, body and call to action, and leaves the icon, price and
        // the rest null.
        AdManager.getPendingExitAds().add(object : NativeAd() {
            override fun getHeadline() = "Head"
            override fun getBody() = "Body"
            override fun getCallToAction() = "Go"
            override fun getIcon() = null
            override fun getPrice() = null
            override fun getStore() = null
            override fun getStarRating() = null
            override fun getAdvertiser() = null
        })
        a.onBackPressed()
        val ad = a.findViewById<ViewGroup>(R.id.frame_exit_native_ad).getChildAt(0)
        assertEquals(listOf("Head", "Body"), listOf(txt(ad, R.id.ad_headline), txt(ad, R.id.ad_body)))
        // A null icon hides its view entirely, while a null price only makes its view invisible.
        assertEquals(listOf(8, 4), vis(ad, R.id.ad_app_icon, R.id.ad_price))
        assertEquals(listOf(8, 0), vis(a.root, R.id.adView, R.id.frame_exit_native_ad))
        // Showing the ad takes it off the pending list.
        assertTrue(AdManager.getPendingExitAds().isEmpty())
        a.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(a.isFinishing)
    }

    @Test // job 13: initialize once over two selections
    fun initializeOnce() {
        val a = main().get()
        for (st in app.repository.categories[0].stations.take(2)) {
            st.streaming_url = "asset:///station.png"
            a.onStationSelected(st); idle()
        }
        // Only one failed ad load is counted over both selections, so the second selection causes
        // no further load that fails.
        assertEquals(1, fails)
    }

    @Test // job 13: one retry per failure after 4 s
    fun retryOncePerFailure() {
        val a = main().get()
        repeat(3) { a.onBackPressed() }
        // Counting restarts after the back presses, so only the load below and its retry are
        // counted.
        fails = 0
        AdManager.getLoader().load(AdBuilder().build())
        idle(3)
        // At 3 s the first failure has arrived but the retry's has not; one more second brings the
        // retry's failure.
        assertEquals(1, fails)
        idle(1)
        assertEquals(2, fails)
    }
}
