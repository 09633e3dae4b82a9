/*
 * Runs the app's main screen: a tabbed pager of station lists, a navigation drawer, a mini player
 * bar and ad slots. onCreate reads the category count from the AppState repository, and that count
 * decides everything after it: two tabs (Recent, Favourites) for one category, or three tabs
 * (Recent, Categories, Favourites) otherwise, plus whether ads start up at launch. Playback is
 * shared through the RadioManager singleton. updateNowPlaying fills the mini player from its
 * current station, and onEvent reacts to status strings delivered by EventBus while the activity
 * is between onStart and onStop. Back presses do not leave directly; they open an exit
 * confirmation panel that shows either a queued native ad or the banner.
 */
package com.raltero.musicanortenagratis.activities

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import adapters.StationPagerAdapter

import callbacks.StationListener

import com.raltero.musicanortenagratis.R
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import base.BaseActivity
import base.DrawerToggle

import com.google.android.material.tabs.TabLayout.Tab

import utils.AppActions

import images.ImageLoader

import listeners.ActionClick
import listeners.CancelClickListener
import listeners.SeekListener
import listeners.TabSelectListener

import ads.AdManager

import java.util.Objects

import fragments.CategoriesFragment
import fragments.FavouritesFragment
import fragments.RecentFragment

import navigation.NavigationListener

import models.ModelStation

import radio.RadioManager

import com.google.android.gms.ads.nativead.NativeAd

import state.AppState

import com.google.android.gms.ads.AdView
import admob.AdBuilder
import admob.AdListener

import androidx.core.content.ContextCompat

import utils.PrefsStore

import kotlin.system.exitProcess

/**
 * Fragments built in onCreate receive this activity, and station picks come back through
 * onStationSelected. Drawer picks come back through onNavigationItemSelected.
 */
class MainActivity : BaseActivity(), NavigationListener, StationListener {
    var viewPager: ViewPager? = null
    var tabLayout: TabLayout? = null
    var drawerLayout: DrawerLayout? = null
    var navigationView: NavigationView? = null
    var subPlayer: View? = null
    var playTrigger: ImageView? = null
    var stopTrigger: ImageView? = null
    var channelTitle: TextView? = null
    var categoryName: TextView? = null
    var channelThumbnail: ImageView? = null
    var radioManager: RadioManager? = null
    /**
     * Decides the page layout. For example, 1 gives two pages where Favourites is index 1, while 3
     * gives three pages where Favourites is index 2. A count of 0 also takes the three-page
     * branch, but ads are not started in onCreate.
     */
    var categoryCount = 0
    var pagerAdapter: StationPagerAdapter? = null
    var seekBar: SeekBar? = null
    var progressBar: ProgressBar? = null
    /**
     * Holds the ad taken from AdManager's pending exit queue on the latest back press, or null
     * when that queue was empty.
     */
    var nativeAd: NativeAd? = null

    /**
     * super is never called, so Back only shows the confirmation panel; leaving the app goes
     * through the exit button's ActionClick.
     */
    override fun onBackPressed() {
        val bannerView = findViewById<RelativeLayout>(R.id.adView)
        val confirmExitLayout = findViewById<RelativeLayout>(R.id.confirmExitLayout)
        confirmExitLayout.visibility = RelativeLayout.VISIBLE
        val btnExit = findViewById<Button>(R.id.btnExit)
        btnExit.setOnClickListener(ActionClick(this, 2))
        val btnCancelExit = findViewById<Button>(R.id.btnCancelExit)
        btnCancelExit.setOnClickListener(CancelClickListener(confirmExitLayout, bannerView))
        //native ad
        if (AdManager.isEnabled()) {
            // poll removes the head of the queue, so each queued ad is shown on one back press at
            // most, and it returns null when the queue is empty.
            nativeAd = AdManager.getPendingExitAds().poll()
            // The exit listener is created only once and kept in AdManager, and it is added to the
            // loader when it is created.
            if (AdManager.getExitListener() == null) {
                AdManager.setExitListener(AdBuilder().let { AdListener(it) })
                AdManager.getLoader().addListener(AdManager.getExitListener())
            }
            // When an ad is available, the native ad view replaces the banner; otherwise the frame
            // is hidden and the banner is shown. When ads are disabled, neither branch runs and
            // both views keep their current visibility.
            if (nativeAd != null) {
                val inflater = layoutInflater
                // Inflated with a null root, so the view is attached only by the addView call
                // further down.
                val adView = inflater.inflate(R.layout.exit_native_ad, null) as NativeAdView
                val frameLayoutNative = findViewById<FrameLayout>(R.id.frame_exit_native_ad)
                // Set the media view.
                adView.mediaView = adView.findViewById(R.id.ad_media)

                // Set other ad assets.
                adView.headlineView = adView.findViewById(R.id.ad_headline)
                adView.bodyView = adView.findViewById(R.id.ad_body)
                adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById(R.id.ad_app_icon)
                adView.priceView = adView.findViewById(R.id.ad_price)
                adView.starRatingView = adView.findViewById(R.id.ad_stars)
                adView.storeView = adView.findViewById(R.id.ad_store)
                adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

                (adView.headlineView as TextView).text = nativeAd!!.getHeadline()

                // Hide the optional assets that the ad does not provide.
                if (nativeAd!!.getBody() == null) {
                    // Missing text assets use INVISIBLE, so the layout keeps their space; the icon
                    // below uses GONE and gives its space back.
                    adView.bodyView!!.visibility = View.INVISIBLE
                } else {
                    adView.bodyView!!.visibility = View.VISIBLE
                    (adView.bodyView as TextView).text = nativeAd!!.getBody()
                }
                if (nativeAd!!.getCallToAction() == null) {
                    adView.callToActionView!!.visibility = View.INVISIBLE
                } else {
                    adView.callToActionView!!.visibility = View.VISIBLE
                    (adView.callToActionView as Button).text = nativeAd!!.getCallToAction()
                }
                if (nativeAd!!.getIcon() == null) {
                    adView.iconView!!.visibility = View.GONE
                } else {
                    (adView.iconView as ImageView).setImageDrawable(
                        nativeAd!!.getIcon()!!.getDrawable()
                    )
                    adView.iconView!!.visibility = View.VISIBLE
                }
                if (nativeAd!!.getPrice() == null) {
                    adView.priceView!!.visibility = View.INVISIBLE
                } else {
                    adView.priceView!!.visibility = View.VISIBLE
                    (adView.priceView as TextView).text = nativeAd!!.getPrice()
                }
                if (nativeAd!!.getStore() == null) {
                    adView.storeView!!.visibility = View.INVISIBLE
                } else {
                    adView.storeView!!.visibility = View.VISIBLE
                    (adView.storeView as TextView).text = nativeAd!!.getStore()
                }
                if (nativeAd!!.getStarRating() == null) {
                    adView.starRatingView!!.visibility = View.INVISIBLE
                } else {
                    (adView.starRatingView as RatingBar).rating = nativeAd!!.getStarRating()!!
                        .toFloat()
                    adView.starRatingView!!.visibility = View.VISIBLE
                }
                if (nativeAd!!.getAdvertiser() == null) {
                    adView.advertiserView!!.visibility = View.INVISIBLE
                } else {
                    (adView.advertiserView as TextView).text = nativeAd!!.getAdvertiser()
                    adView.advertiserView!!.visibility = View.VISIBLE
                }
                // This is called only after every asset has been bound and every visibility has
                // been set.
                adView.setNativeAd(nativeAd!!)
                // Clearing the frame first keeps repeated back presses from stacking one ad view
                // on top of another.
                frameLayoutNative.removeAllViews()
                frameLayoutNative.addView(adView)
                frameLayoutNative.visibility = FrameLayout.VISIBLE
                // CancelClickListener receives both the panel and this banner container, so
                // cancelling can restore the screen.
                bannerView.visibility = RelativeLayout.GONE
            } else {
                val frameLayoutNative = findViewById<FrameLayout>(R.id.frame_exit_native_ad)
                // INVISIBLE keeps the frame's space in the panel while the banner shows.
                frameLayoutNative.visibility = FrameLayout.INVISIBLE
                bannerView.visibility = RelativeLayout.VISIBLE
            }
        }
    }

    /**
     * Views are looked up only after setContentView; each later step relies on those fields.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Find views
        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        subPlayer = findViewById(R.id.sub_player)
        playTrigger = findViewById(R.id.playTrigger)
        stopTrigger = findViewById(R.id.stopTrigger)
        channelTitle = findViewById(R.id.channel_title)
        categoryName = findViewById(R.id.category_name)
        channelThumbnail = findViewById(R.id.iv_channel_thumbnail)
        seekBar = findViewById(R.id.seekBar)
        progressBar = findViewById(R.id.progressBar)
        // Get Categories
        val categories =
            AppState.getInstance().getRepository().categories
        categoryCount = categories.size
        // Initialize ads
        if (categoryCount > 1) {
            AdManager.getAdUnit()
            val context = applicationContext
            // The configured flag is shared with onStationSelected and is set before initialize,
            // so whichever runs first performs the initialization.
            if (!AdManager.isConfigured()) {
                AdManager.setConfigured(true)
                if (AdManager.isTestMode()) {
                    // The retry delay is set before initialize, so the setting is already in place
                    // when initialization runs.
                    AdManager.setRetryDelay(4)
                }
                AdManager.initialize(this, context)
            }
        }
        // The banner AdView is created and attached on every launch, whatever the category count.
        val bannerContainer = findViewById<RelativeLayout>(R.id.adView)
        val view = AdView(this)
        bannerContainer.addView(view)
        AdManager.attachBanner(this, view)
        //Instance radioManager
        if (RadioManager.getInstance() == null) {
            RadioManager.setInstance(RadioManager(this))
        }
        radioManager = RadioManager.getInstance()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = this.resources.getString(R.string.app_name)
        setSupportActionBar(toolbar)
        val toggle = DrawerToggle(
            this, drawerLayout, toolbar
        )
        if (drawerLayout != null) {
            drawerLayout!!.addDrawerListener(toggle)
        }
        // syncState runs after the toggle is added, so the toolbar icon matches the drawer's
        // current open or closed state.
        toggle.syncState()
        if (navigationView != null) {
            // The lambda returns true, so the chosen item shows as selected in the drawer.
            navigationView!!.setNavigationItemSelectedListener { onNavigationItemSelected(it); true }
        }
        pagerAdapter = StationPagerAdapter(supportFragmentManager)
        // Init viewpager if there is only one category
        if (categoryCount == 1) {
            pagerAdapter!!.addFragment(
                RecentFragment(this),
                getString(R.string.recent_tab_title)
            )
            pagerAdapter!!.addFragment(
                FavouritesFragment(this),
                getString(R.string.favourite_tab_title)
            )
            if (viewPager != null) {
                viewPager!!.adapter = pagerAdapter
            }
            if (tabLayout != null) {
                tabLayout!!.setupWithViewPager(viewPager)
            }
            //Set tabs icons
            Objects.requireNonNull<Tab>(tabLayout!!.getTabAt(0)).setIcon(R.drawable.flaticon_page)
            Objects.requireNonNull<Tab>(tabLayout!!.getTabAt(0)).text =
                getString(R.string.recent_tab_title)
            Objects.requireNonNull<Tab?>(tabLayout!!.getTabAt(1))
                .setIcon(R.drawable.flaticon_heart)
            Objects.requireNonNull<Tab?>(
                tabLayout!!.getTabAt(1)
            ).text = getString(R.string.favourite_tab_title)
        } else {
            pagerAdapter!!.addFragment(
                RecentFragment(this),
                getString(R.string.recent_tab_title)
            )
            pagerAdapter!!.addFragment(
                CategoriesFragment(),
                getString(R.string.categories_tab_title)
            )
            pagerAdapter!!.addFragment(
                FavouritesFragment(this),
                getString(R.string.favourite_tab_title)
            )
            if (viewPager != null) {
                viewPager!!.adapter = pagerAdapter
            }
            if (tabLayout != null) {
                tabLayout!!.setupWithViewPager(viewPager)
            }
            //Set icons of tabs
            Objects.requireNonNull<Tab>(tabLayout!!.getTabAt(0)).setIcon(R.drawable.flaticon_page)
            Objects.requireNonNull<Tab>(tabLayout!!.getTabAt(0)).text =
                getString(R.string.recent_tab_title)
            Objects.requireNonNull<Tab?>(
                tabLayout!!.getTabAt(1)
            ).setIcon(R.drawable.flaticon_folder)
            Objects.requireNonNull<Tab?>(
                tabLayout!!.getTabAt(1)
            ).text = getString(R.string.categories_tab_title)
            Objects.requireNonNull<Tab?>(
                tabLayout!!.getTabAt(2)
            ).setIcon(R.drawable.flaticon_heart)
            Objects.requireNonNull<Tab?>(
                tabLayout!!.getTabAt(2)
            ).text = getString(R.string.favourite_tab_title)
        }
        if (tabLayout != null) {
            val tabSelectListener = TabSelectListener(this, viewPager)
            tabLayout!!.addOnTabSelectedListener(tabSelectListener)
        }
        // Selected and unselected icons read their own colours, the ones TabSelectListener uses.
        val tabOnSelectColor = ContextCompat.getColor(this, R.color.tab_topbar_color)
        val tabOnUnSelectColor = ContextCompat.getColor(this, R.color.tab_unselected_color)
        Objects.requireNonNull<Drawable?>(
            tabLayout!!.getTabAt(0)!!.icon
        ).setColorFilter(
            tabOnSelectColor, PorterDuff.Mode.SRC_IN
        )
        // The range stops before tabCount. For example, with 3 tabs it tints indexes 1 and 2 with
        // the unselected colour.
        for (i in 1..<tabLayout!!.tabCount) {
            Objects.requireNonNull<Drawable?>(
                tabLayout!!.getTabAt(i)!!.icon
            ).setColorFilter(
                tabOnUnSelectColor, PorterDuff.Mode.SRC_IN
            )
            Objects.requireNonNull(tabLayout!!.getTabAt(i))!!.setContentDescription("")
        }
        // A first run with no recent stations and several categories opens the Categories page
        // (index 1); every other case opens Recent (index 0).
        if (PrefsStore.loadList("recent_radio_stations").size == 0 && categoryCount > 1) {
            if (viewPager != null) {
                viewPager!!.arrowScroll(View.FOCUS_RIGHT)
            }
            if (viewPager != null) {
                viewPager!!.currentItem = 1
            }
        } else {
            if (viewPager != null) {
                viewPager!!.currentItem = 0
            }
        }
        //Set Click listener for play and stop radio
        if (playTrigger != null) {
            playTrigger!!.setOnClickListener(ActionClick(this, 0))
        }
        if (stopTrigger != null) {
            stopTrigger!!.setOnClickListener(ActionClick(this, 1))
        }
        // Open the only category directly
        if (categoryCount == 1) {
            val stationsIntent = Intent(this, StationsActivity::class.java)
            stationsIntent.putExtra("category_id", DEFAULT_INDEX)
            startActivity(stationsIntent)
        }
        // The seek bar listener is set even when no station is playing; its visibility is managed
        // in updateNowPlaying.
        if (seekBar != null) {
            seekBar!!.setOnSeekBarChangeListener(SeekListener(this))
        }
    }

    /**
     * The branches are checked in order. The flags are cleared after use, so a tab is chosen from
     * them only on the first resume after they were set.
     */
    override fun onResume() {
        super.onResume()
        val appState = AppState.getInstance()
        if (categoryCount == 1 && appState.isFavoriteSelected()) {
            viewPager!!.currentItem = 1
            navigationView!!.setCheckedItem(R.id.nav_favorite)
            appState.setFavoriteSelected(false)
        } else if (categoryCount == 1 && appState.isRecentSelected()) {
            viewPager!!.currentItem = 0
            navigationView!!.setCheckedItem(R.id.nav_recent)
            appState.setRecentSelected(false)
        } else if (categoryCount != 1 && appState.isFavoriteSelected()) {
            viewPager!!.currentItem = 2
            navigationView!!.setCheckedItem(R.id.nav_favorite)
            appState.setFavoriteSelected(false)
        } else if (categoryCount != 1 && !appState.isRecentSelected()) {
            navigationView!!.setCheckedItem(R.id.nav_home)
            viewPager!!.currentItem = 1
        } else {
            viewPager!!.currentItem = 0
            navigationView!!.setCheckedItem(R.id.nav_recent)
            appState.setRecentSelected(false)
        }
        // The player is resumed and the mini player is refreshed only when a station is current;
        // otherwise the bar is hidden.
        if (RadioManager.getCurrentStation() != null) {
            radioManager!!.resume()
            updateNowPlaying()
        } else {
            subPlayer!!.visibility = View.GONE
        }
    }

    /**
     * Fills the mini player from RadioManager's static current station. Nothing changes when
     * radioManager is null or no station is current.
     */
    fun updateNowPlaying() {
        var currentStation: ModelStation? = null
        if (radioManager != null) {
            currentStation = RadioManager.getCurrentStation()
        }
        if (currentStation != null) {
            channelTitle!!.text = currentStation.getName()
            ImageLoader.load(
                currentStation.getThumbnail_url(),
                channelThumbnail!!, this
            )
            categoryName!!.text = currentStation.getCategory().getCategory_name()
            // Only a GONE bar is shown again, so a bar hidden another way keeps its visibility.
            if (subPlayer!!.visibility == View.GONE) {
                subPlayer!!.visibility = View.VISIBLE
            }
            if (radioManager != null) {
                val service = RadioManager.getService()
                if (service != null) {
                    // The service receives this activity's seek bar. The bar is shown only for a
                    // positive duration: 180000 makes it VISIBLE, while 0 or any negative value
                    // makes it GONE.
                    service.seekBar = seekBar
                    seekBar!!.visibility = if (service.exoPlayer.duration > 0L) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Page indexes here match the three-page layout, and the arrowScroll call comes before each
     * currentItem change.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem) {
        val itemId = menuItem.itemId
        // With several categories, Home shows the Categories page. With one category, it opens
        // that category's StationsActivity, as onCreate does.
        if (itemId == R.id.nav_home) {
            if (categoryCount != 1) {
                viewPager!!.arrowScroll(View.FOCUS_LEFT)
                viewPager!!.currentItem = 1
            } else {
                val stationsIntent = Intent(
                    this@MainActivity, StationsActivity::class.java
                )
                stationsIntent.putExtra("category_id", DEFAULT_INDEX)
                startActivity(stationsIntent)
            }
        } else if (itemId == R.id.nav_share) {
            AppActions.shareApp(this@MainActivity)
        } else if (itemId == R.id.rate_app) {
            AppActions.rateApp(this@MainActivity)
        } else if (itemId == R.id.more_apps) {
            AppActions.moreApps(this@MainActivity)
        } else if (itemId == R.id.about_us) {
            val aboutUs = Intent(this@MainActivity, AboutUsActivity::class.java)
            startActivity(aboutUs)
        } else if (itemId == R.id.nav_favorite) {
            viewPager!!.arrowScroll(View.FOCUS_RIGHT)
            viewPager!!.currentItem = 2
        } else if (itemId == R.id.nav_recent) {
            viewPager!!.arrowScroll(View.FOCUS_RIGHT)
            viewPager!!.currentItem = 0
        }
        // The drawer closes after every selection, including ids that match no branch.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawers()
    }

    /**
     * Initializes ads on the first selection only, with the configured check used in onCreate.
     */
    public override fun onStationSelected(station: ModelStation?) {
        // The station starts first, and then the mini player is refreshed from the new current
        // station.
        radioManager!!.playStation(station, seekBar)
        updateNowPlaying()
        AdManager.getAdUnit()
        val context = applicationContext
        if (!AdManager.isConfigured()) {
            AdManager.setConfigured(true)
            AdManager.initialize(this, context)
        }
    }

    /**
     * exitProcess ends the whole process after super runs, so RadioManager's instance and
     * AdManager's flags do not outlive this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitProcess(1)
    }

    /**
     * Receives status strings posted on the default EventBus, only while registered between
     * onStart and onStop.
     */
    @Subscribe
    fun onEvent(status: String) {
        when (status) {
            "PlaybackStatus_LOADING" -> {
                // While loading, the progress bar replaces the thumbnail. Both thumbnail branches
                // still refresh the mini player.
                if (progressBar != null) {
                    progressBar!!.visibility = View.VISIBLE
                }
                if (channelThumbnail == null) {
                    updateNowPlaying()
                } else {
                    channelThumbnail!!.visibility = View.INVISIBLE
                    updateNowPlaying()
                }
            }

            "PlaybackStatus_PLAYING" -> {
                if (progressBar != null) {
                    progressBar!!.visibility = View.INVISIBLE
                }
                if (channelThumbnail == null) {
                    updateNowPlaying()
                } else {
                    channelThumbnail!!.visibility = View.VISIBLE
                    updateNowPlaying()
                }
            }

            "PlaybackStatus_STOPPED" -> {
                // STOPPED and IDLE both hide the whole mini player.
                subPlayer!!.visibility = View.GONE
            }

            "PlaybackStatus_IDLE" -> {
                subPlayer!!.visibility = View.GONE
            }

            "PlaybackStatus_PAUSED" -> {
                if (progressBar != null) {
                    progressBar!!.visibility = View.INVISIBLE
                }
                if (channelThumbnail != null) {
                    channelThumbnail!!.visibility = View.VISIBLE
                }
            }

            "PlaybackStatus_ERROR" -> {
                // An error shows a short toast, hides the progress bar and brings the thumbnail
                // back.
                Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show()
                if (progressBar != null) {
                    progressBar!!.visibility = View.INVISIBLE
                }
                if (channelThumbnail != null) {
                    channelThumbnail!!.visibility = View.VISIBLE
                }
            }
        }
        // This runs for every status, unknown strings included. Only PLAYING shows the pause icon;
        // LOADING, PAUSED and all others show play.
        playTrigger!!.setImageResource(
            if ((status == "PlaybackStatus_PLAYING"))
                R.drawable.flaticon_pause
            else
                R.drawable.flaticon_play
        )
    }


    public override fun onStart() {
        super.onStart()

        // Registration is tied to onStart and onStop, so statuses posted while the activity is
        // stopped do not reach onEvent.
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        // Unregistering before super.onStop mirrors the order used in onStart.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    companion object {
        /**
         * This value is sent as category_id whenever the single category is opened directly.
         */
        const val DEFAULT_INDEX: Int = 0 //Default Category Selected by default
    }
}
