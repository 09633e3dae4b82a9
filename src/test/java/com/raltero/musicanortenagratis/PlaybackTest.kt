/*
 * Robolectric tests drive RadioService and MainActivity end to end against a local HTTP server
 * that returns the bundled tone.wav for every path except /bad.wav, which gets a 404. setUp seeds
 * the catalogue with three stations on that server, registers the service's binder so the activity
 * binds to the already created s, and waits until RadioManager reports it. Tests then act through
 * views, service callbacks and broadcasts, and poll with waitFor, which advances the main looper
 * while real time passes for the player's own threads. PacedTrack makes audio consume frames at
 * the sample rate, so positions grow during playback.
 */
package com.raltero.musicanortenagratis

import android.app.*
import android.content.*
import android.media.*
import android.media.AudioManager.*
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.telephony.TelephonyManager.CALL_STATE_RINGING
import android.view.View.*
import com.raltero.musicanortenagratis.activities.MainActivity
import com.raltero.musicanortenagratis.player.RadioService
import com.sun.net.httpserver.HttpServer
import data.RadioRepository
import initialization.AppInitializer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import radio.RadioManager
import java.net.InetSocketAddress
import java.time.Duration

// A device's AudioTrack plays at the sample rate; Robolectric's drains at once.
@Implements(AudioTrack::class)
class PacedTrack : ShadowAudioTrack() {
    /**
     * The AudioTrack this shadow wraps, read for its sampleRate.
     */
    @field:RealObject lateinit var t: AudioTrack
    /**
     * Frames counted as played up to the last pause; flush sets it back to 0.
     */
    var done = 0L
    /**
     * Uptime in ms at the last play(), or -1 while paused so that no elapsed time is added.
     */
    var from = -1L
    fun now() = SystemClock.uptimeMillis()
    /**
     * Caps the written-frame count from Robolectric's shadow at done plus elapsed ms × sampleRate
     * / 1000, so the head advances with time but never past what was written; e.g. at 8000 Hz, 250
     * ms after play() with done = 0 gives at most 2000.
     */
    @Implementation public override fun getPlaybackHeadPosition() =
        minOf(super.getPlaybackHeadPosition().toLong(), done + if (from < 0) 0 else (now() - from) * t.sampleRate / 1000).toInt()
    @Implementation public override fun play() { super.play(); from = now() }
    /**
     * Freezes the position reached into done so the next play() continues from it rather than from
     * 0.
     */
    @Implementation fun pause() { done = getPlaybackHeadPosition().toLong(); from = -1 }
    @Implementation public override fun flush() { super.flush(); done = 0 }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedTrack::class])
class PlaybackTest {
    /**
     * Prefix of the service's action strings; tests append PLAY, PAUSE or STOP.
     */
    val ACT = "com.raltero.musicanortenagratis.player.ACTION_"
    val app get() = RuntimeEnvironment.getApplication()
    lateinit var srv: HttpServer
    /**
     * s and the activity are taken from their controllers before any lifecycle step; setUp runs
     * create and setup, tearDown stops and destroys them.
     */
    val sc = Robolectric.buildService(RadioService::class.java)
    val s = sc.get()
    val ac = Robolectric.buildActivity(MainActivity::class.java)
    val a get() = ac.get()

    /**
     * The order matters: RadioManager's singleton is cleared so an earlier test's instance isn't
     * reused, the server and catalogue exist before the service and activity start, and the binder
     * is registered before ac.setup() so the activity's bindService reaches s.
     */
    @Before fun setUp() {
        RadioManager.setInstance(null)
        val wav = javaClass.getResourceAsStream("/tone.wav")!!.readBytes()
        // Port 0 lets the system choose a free port, read back later through srv.address.port.
        srv = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        srv.createContext("/") { x ->
            val ok = x.requestURI.path != "/bad.wav"
            // A length of -1 sends no body, so /bad.wav answers with an empty 404.
            x.sendResponseHeaders(if (ok) 200 else 404, if (ok) wav.size.toLong() else -1)
            if (ok) x.responseBody.write(wav)
            x.close()
        }
        srv.start()
        // Three stations, ids 1 to 3, named Stone, Stwo and Sbad at /tone.wav, /two.wav and
        // /bad.wav; $st is spliced in through List.toString, which yields a valid JSON array
        // because each element is a JSON object.
        val st = listOf("tone", "two", "bad").mapIndexed { i, n ->
            """{"id":${i+1},"name":"S$n","streaming_url":"http://127.0.0.1:${srv.address.port}/$n.wav"}""" }
        AppInitializer.getInstance().init(app, """{"categories":[{"category_name":"Tones","stations":$st}]}""")
        sc.create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioService::class.java), s.onBind(null))
        ac.setup()
        // The binding arrives through the main looper, so it is polled rather than assumed.
        waitFor { RadioManager.getService() === s }
    }

    /**
     * Activity first, then the service, then the server with no delay.
     */
    @After fun tearDown() {
        ac.pause().stop()
        sc.destroy()
        srv.stop(0)
    }

    fun st(id: Int) = RadioRepository.instance.radioData.getStation(id)

    /**
     * Polls c for up to 30 s of wall time: each round runs main-looper tasks due in the next 20 ms
     * of looper time and sleeps 10 ms of real time so player threads progress; the assert fails
     * with "timed out" only once the deadline passes with c still false.
     */
    fun waitFor(c: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!c()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    fun playing() = waitFor { s.exoPlayer.isPlaying && s.playbackStatus == "PlaybackStatus_PLAYING" }
    /**
     * Checks at once without waiting, so the pause paths tested must update the status before
     * returning.
     */
    fun paused() = assertEquals("PlaybackStatus_PAUSED", s.playbackStatus)
    fun playOne() { a.onStationSelected(st(1)); playing() }
    /**
     * Saved position for station 1, stored as a string under station-1; "0" when none was saved.
     */
    fun saved() = PreferenceManager.getDefaultSharedPreferences(app).getString("station-1", "0")!!.toLong()
    /**
     * Action of each notification button, taken from the intent saved in its PendingIntent.
     */
    fun acts(n: Notification) = n.actions.map { shadowOf(it.actionIntent).savedIntent.action }

    // Job 7: play, mini player, toggle, switch, saved position, bad stream.
    @Test fun playback() {
        playOne()
        assertEquals(VISIBLE, a.subPlayer!!.visibility)
        assertEquals("Stone", a.channelTitle!!.text.toString())
        assertEquals("Tones", a.categoryName!!.text.toString())
        assertEquals(R.drawable.flaticon_pause, shadowOf(a.playTrigger!!.drawable).createdFromResId)
        assertEquals(VISIBLE, a.seekBar!!.visibility)
        // Plays past 1 s so the pause below has a non-zero position to save.
        waitFor { s.exoPlayer.currentPosition > 1000 }
        // Selecting the station that is already playing toggles it to paused.
        a.onStationSelected(st(1))
        paused()
        assertFalse(s.exoPlayer.isPlaying)
        assertTrue(saved() > 0)
        val am = shadowOf(app.getSystemService(AudioManager::class.java))
        // Pausing abandons audio focus with the service as listener; resuming must make a new
        // focus request, hence the identity check on the request object.
        assertSame(s, am.lastAbandonedAudioFocusListener)
        val focus = am.lastAudioFocusRequest
        a.onStationSelected(st(1))
        assertNotSame(focus, am.lastAudioFocusRequest)
        playing()
        a.onStationSelected(st(2))
        playing()
        assertSame(st(2), s.currentStation)
        a.onStationSelected(st(1))
        // Returning to station 1 resumes at or after its saved position instead of from 0.
        assertTrue(s.exoPlayer.currentPosition >= saved())
        playing()
        a.onStationSelected(st(3))
        // The 404 stream shows the no_stream toast; polled because the failure arrives
        // asynchronously.
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.no_stream) }
    }

    // Job 8: play/pause and stop buttons, seek bar drag.
    @Test fun miniPlayerControls() {
        playOne()
        a.playTrigger!!.performClick()
        paused()
        a.playTrigger!!.performClick()
        playing()
        val sb = a.seekBar!!
        val l = shadowOf(sb).onSeekBarChangeListener
        // While the thumb is held the service stops sending progress; on release the player seeks
        // to the bar's progress, 1500 ms, within a 100 ms tolerance for playback moving on.
        l.onStartTrackingTouch(sb)
        assertFalse(s.updatesEnabled)
        sb.progress = 1500
        l.onStopTrackingTouch(sb)
        assertEquals(1500.0, s.exoPlayer.currentPosition.toDouble(), 100.0)
        assertTrue(s.updatesEnabled)
        // Stop clears the station and hides the mini player instead of merely pausing.
        a.stopTrigger!!.performClick()
        assertFalse(s.exoPlayer.isPlaying)
        assertNull(s.currentStation)
        assertEquals(GONE, a.subPlayer!!.visibility)
    }

    // Job 9: start actions via the session callback; media notification.
    @Test fun sessionAndNotification() {
        playOne()
        val n = shadowOf(s).lastForegroundNotification
        assertEquals("Stone", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(listOf(ACT + "PAUSE", ACT + "STOP"), acts(n))
        // cmd checks only that each action returns START_STICKY; the state change comes from the
        // session callback called right after it.
        fun cmd(x: String) = assertEquals(Service.START_STICKY, s.onStartCommand(Intent(ACT + x), 0, 1))
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        cmd("PAUSE"); s.sessionCallback.onPause()
        paused()
        // Once paused, the notification offers PLAY in place of PAUSE.
        assertEquals(listOf(ACT + "PLAY", ACT + "STOP"), acts(nm.getNotification(555)))
        cmd("PLAY"); s.sessionCallback.onPlay()
        playing()
        cmd("STOP"); s.sessionCallback.onStop()
        // Stopping also removes the notification; all three conditions are polled together.
        waitFor { !s.exoPlayer.isPlaying && s.currentStation == null && nm.allNotifications.isEmpty() }
    }

    // Job 10: audio focus, noisy broadcast, phone call.
    @Test fun interruptions() {
        playOne()
        // A transient loss pauses; regaining focus resumes at volume 0.8.
        s.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT)
        paused()
        s.onAudioFocusChange(AUDIOFOCUS_GAIN)
        playing()
        assertEquals(0.8f, s.exoPlayer.volume, 0f)
        // Ducking lowers the volume to 0.1.
        s.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.1f, s.exoPlayer.volume, 0f)
        app.sendBroadcast(Intent(ACTION_AUDIO_BECOMING_NOISY))
        // The noisy broadcast is delivered on the main looper, so the looper is idled before
        // checking.
        shadowOf(getMainLooper()).idle()
        paused()
        s.onAudioFocusChange(AUDIOFOCUS_GAIN)
        playing()
        // A ringing call pauses like a transient focus loss, and a focus gain resumes.
        s.phoneStateListener.onCallStateChanged(CALL_STATE_RINGING, "")
        paused()
        s.onAudioFocusChange(AUDIOFOCUS_GAIN)
        playing()
        // A permanent loss stops playback and clears the station, unlike the transient cases
        // above.
        s.onAudioFocusChange(AUDIOFOCUS_LOSS)
        assertNull(s.currentStation)
        assertFalse(s.exoPlayer.isPlaying)
    }
}
