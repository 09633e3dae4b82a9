/*
 * Robolectric tests of the list screens against the data loaded at startup: categories, stations,
 * favourites and recents. The favourite and recent ids are kept through PrefsStore. Each test
 * starts from cleared radio and ad state, with every station pointed at a local file URL. A
 * freshly created RadioService is bound in place of the real binding, so played reads that
 * service's current station.
 */
package com.raltero.musicanortenagratis

import android.content.ComponentName
import android.content.Intent
import android.graphics.PorterDuff.Mode.SRC_IN
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ads.AdManager
import utils.PrefsStore
import com.raltero.musicanortenagratis.activities.MainActivity
import com.raltero.musicanortenagratis.activities.StationsActivity
import com.raltero.musicanortenagratis.player.RadioService
import data.RadioRepository
import initialization.AppInitializer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import radio.RadioManager
import state.AppState
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    val app get() = RuntimeEnvironment.getApplication()
    val st = AppState.getInstance()
    val FAV = "favorite_radio_stations"
    val REC = "recent_radio_stations"
    val cats = listOf("Norteño", "Banda", "Rancheras")
    lateinit var svc: RadioService
    var ctl: ActivityController<MainActivity>? = null

    @Before fun reset() {
        RadioManager.setInstance(null); AdManager.setConfigured(false)
        st.isFavoriteSelected = false; st.isRecentSelected = false
        // Points every station at a local file path named by its id instead of its real stream.
        st.repository.stationsById.values.forEach { it.streaming_url = "file:///none/${it.id}" }
        svc = Robolectric.buildService(RadioService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioService::class.java), svc.onBind(null))
    }

    @After fun stop() { ctl?.pause()?.stop() }

    /**
     * Three 50 ms steps let tasks posted by other tasks run as well.
     */
    fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    fun init(json: String) = AppInitializer.getInstance().init(app, json)
    fun main(): MainActivity { ctl = Robolectric.buildActivity(MainActivity::class.java).setup(); idle(); return ctl!!.get() }
    fun tabs(a: MainActivity) = (0 until a.tabLayout!!.tabCount).map { a.tabLayout!!.getTabAt(it)!! }
    fun tab(a: MainActivity, i: Int) { tabs(a)[i].select(); idle() }
    /**
     * The RecyclerView of the page the pager currently shows.
     */
    fun list(a: MainActivity) = a.pagerAdapter!!.getItem(a.viewPager!!.currentItem).view as RecyclerView
    fun row(r: RecyclerView, i: Int, id: Int) = r.getChildAt(i).findViewById<View>(id)
    fun text(r: RecyclerView, i: Int, id: Int) = (row(r, i, id) as TextView).text.toString()
    /**
     * Only rows that have been laid out as children are read.
     */
    fun names(r: RecyclerView, id: Int) = (0 until r.childCount).map { text(r, it, id) }
    fun started() = shadowOf(app).nextStartedActivity
    fun played() = svc.currentStation?.id

    @Test fun appStart() {
        assertEquals(cats, RadioRepository.instance.radioData.categories.map { it.category_name })
        assertSame(RadioRepository.instance.radioData, st.repository)
        assertFalse(main().isFinishing)
    }

    @Test fun mainScreen() {
        val a = main()
        assertEquals(app.getString(R.string.app_name), a.supportActionBar!!.title)
        val t = tabs(a)
        // The tabs run Recent, Categories and Favourites, and Categories (index 1) is the one that
        // opens first.
        assertEquals(listOf("Recent", "Categories", "Favourites"), t.map { "${it.text}" })
        assertTrue(t.all { it.icon != null })
        assertEquals(1, a.viewPager!!.currentItem)
        tab(a, 2)
        fun f(c: Int) = PorterDuffColorFilter(app.getColor(c), SRC_IN)
        // The selected tab's icon is tinted with the top bar color through SRC_IN, and the others
        // with the unselected color.
        assertEquals(f(R.color.tab_topbar_color), t[2].icon!!.colorFilter)
        assertEquals(f(R.color.tab_unselected_color), t[1].icon!!.colorFilter)
    }

    @Test fun oneCategory() {
        init("""{"categories":[{"category_name":"A","stations":[{"id":1,"name":"x","streaming_url":"file:///x"}]}]}""")
        // With one category, the Categories tab is left out and that category's StationsActivity
        // opens directly with category_id 0.
        assertEquals(listOf("Recent", "Favourites"), tabs(main()).map { "${it.text}" })
        val i = started()
        assertEquals(StationsActivity::class.java.name, i.component!!.className)
        assertEquals(0, i.getIntExtra("category_id", -1))
    }

    @Test fun categories() {
        val r = list(main())
        assertEquals(cats, names(r, R.id.category_name))
        // The round letter is the first character of "Norteño".
        assertEquals("N", text(r, 0, R.id.tv_name_word))
        assertEquals("3 stations", text(r, 1, R.id.tv_stations))
        row(r, 1, R.id.parent_layout).performClick()
        assertEquals(1, started().getIntExtra("category_id", -1))
    }

    @Test fun emptyCategory() {
        // Two categories keep the Categories tab, and opening an empty one only shows a toast.
        init("""{"categories":[{"category_name":"A","stations":[]},{"category_name":"B","stations":[]}]}""")
        row(list(main()), 0, R.id.parent_layout).performClick()
        assertEquals(app.getString(R.string.no_station_found), ShadowToast.getTextOfLatestToast())
    }

    @Test fun stations() {
        main()
        val c = StationsActivity::class.java
        val s = Robolectric.buildActivity(c, Intent(app, c).putExtra("category_id", 1)).setup().get()
        idle()
        val r = s.findViewById<RecyclerView>(R.id.stations_list)
        assertEquals(listOf("Banda Mix", "Tambora 24/7", "Sinaloa Sound"), names(r, R.id.title))
        assertEquals("Banda", text(r, 0, R.id.tv_category))
        val like = row(r, 0, R.id.like_button)
        // Liking station 4 (row 0) adds its id; a second click removes it and leaves an empty
        // list.
        like.performClick(); assertEquals(listOf("4"), PrefsStore.loadList(FAV))
        like.performClick(); assertEquals(listOf<String>(), PrefsStore.loadList(FAV))
        row(r, 1, R.id.item_layout).performClick(); idle()
        // Picking station 5 puts its id first in recents, plays it and closes the stations screen.
        assertEquals("5", PrefsStore.loadList(REC)[0])
        assertEquals(5, played())
        assertTrue(s.isFinishing)
    }

    @Test fun favourites() {
        val a = main()
        tab(a, 2)
        assertEquals(listOf("Norteño Uno", "Acordeón FM", "Frontera Radio"), names(list(a), R.id.channel_title))
        PrefsStore.saveList(FAV, arrayListOf("999", "2", "3"))
        tab(a, 0); tab(a, 2)
        // Reopening the tab drops id 999, which matches no station, from the saved list as well as
        // from the rows.
        assertEquals(listOf("2", "3"), PrefsStore.loadList(FAV))
        val r = list(a)
        assertEquals(listOf("Acordeón FM", "Frontera Radio"), names(r, R.id.channel_title))
        row(r, 0, R.id.cont_main_layout).performClick(); idle()
        assertEquals(2, played())
        // Unliking removes the row at once, leaving Frontera Radio (id 3).
        row(r, 0, R.id.like_button).performClick(); idle()
        assertEquals(listOf("Frontera Radio"), names(r, R.id.channel_title))
    }

    @Test fun recents() {
        PrefsStore.saveList(REC, arrayListOf("3", "999", "1", "5"))
        val a = main()
        tab(a, 0)
        val r = list(a)
        // The stored order 3, 999, 1, 5 shows as ids 3, 1, 5; the unknown 999 is skipped.
        assertEquals(listOf("Frontera Radio", "Norteño Uno", "Tambora 24/7"), names(r, R.id.channel_title))
        row(r, 2, R.id.cont_main_layout).performClick(); idle()
        // Playing id 5 moves it to the front, the rest keep their order, and 999 is no longer
        // stored.
        assertEquals(listOf("5", "3", "1"), PrefsStore.loadList(REC))
        assertEquals(5, played())
    }

    @Test fun resumeFlags() {
        val a = main()
        fun resume(): Int { ctl!!.pause().resume(); idle(); return a.viewPager!!.currentItem }
        st.isFavoriteSelected = true
        // A set flag selects its tab on resume and is then cleared, so it acts only once.
        assertEquals(2, resume()); assertFalse(st.isFavoriteSelected)
        // With no flag set, resume returns to Categories even from Favourites.
        assertEquals(1, resume())
        st.isRecentSelected = true
        assertEquals(0, resume()); assertFalse(st.isRecentSelected)
    }
}
