/*
 * Robolectric tests of event upload: events are inserted straight into the events table of
 * SqliteEventStorage's database, then one UploadJobService attempt for destination stats runs
 * synchronously against a local server at /events that records each request body and answers with
 * code. Outcomes are read back from the table, the recorded bodies, the attempt number of the
 * single pending JobScheduler job, and the ran flag set by the callback handed to upload.
 */
package com.raltero.musicanortenagratis

import android.app.job.JobScheduler
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.os.PersistableBundle
import app.stations.ui.BindStationRunnable
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.SqliteEventStorage
import store.SqliteEventStorage.MAX_AGE_MILLIS
import transport.EventDestination
import upload.EventUploader
import upload.JobUploadScheduler
import upload.UploadJobService

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val bodies = mutableListOf<String>()
    /**
     * Status the server answers with; set to 500 to make a send fail.
     */
    private var code = 200
    /**
     * Started on construction, so each test instance (JUnit makes one per test) has its own server
     * on a free port, stopped in stop().
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/events") { ex ->
            bodies += String(ex.requestBody.readBytes()); ex.sendResponseHeaders(code, -1); ex.close()
        }
        start()
    }
    private val url get() = "http://127.0.0.1:${server.address.port}/events"
    /**
     * The storage's database, opened on first use and used directly to seed and read events.
     */
    private val db by lazy { SqliteEventStorage(ctx).getDatabase() }
    private var ran = false

    @After fun stop() = server.stop(0)

    /**
     * age backdates time in ms; e.g. MAX_AGE_MILLIS + 60_000 puts an event a minute past the age
     * limit.
     */
    private fun put(dest: String, payload: String, age: Long = 0) = db.insert("events", null, ContentValues().apply {
        put("destination", dest); put("payload", payload); put("time", System.currentTimeMillis() - age)
    })

    /**
     * Remaining payloads in insertion (_id) order.
     */
    private fun payloads() = db.rawQuery("SELECT payload FROM events ORDER BY _id", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    /**
     * attempt extra of the single pending job; null when none is pending, and also when more than
     * one is.
     */
    private fun scheduled() = ctx.getSystemService(JobScheduler::class.java).allPendingJobs.singleOrNull()?.extras?.getInt("attempt")

    // Runs one attempt of destination "stats" as UploadJobService's job thread does.
    private fun run(attempt: Int = 3): BindStationRunnable {
        val extras = PersistableBundle().apply { putString("destination", "stats"); putString("endpoint", url); putInt("attempt", attempt) }
        // upload returns the work instead of starting it; running it on the test thread makes its
        // effects visible when run() returns, and the cast fails if another type comes back.
        val r = Robolectric.buildService(UploadJobService::class.java).create().get().upload(extras) { ran = true } as BindStationRunnable
        r.run()
        return r
    }

    @Test
    fun onlineSendsDestinationEventsInOneRequestAndRemovesThem() {
        put("stats", """{"a":1}"""); put("stats", """{"b":2}"""); put("other", """{"c":3}""")
        run()
        // Both stats events go in a single request as a JSON array in _id order, and only they are
        // removed.
        assertEquals(listOf("""[{"a":1},{"b":2}]"""), bodies)
        assertEquals(listOf("""{"c":3}"""), payloads())
        // Success leaves no retry pending.
        assertNull(scheduled())
        assertTrue(ran)
    }

    @Test
    fun offlineSchedulesNextAttemptAndEndsTransaction() {
        // A null active network makes the device offline.
        shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        put("stats", "{}")
        val r = run(3)
        // Attempt 3 failing schedules attempt 4.
        assertEquals(4, scheduled())
        // Checks that the storage the runnable actually used is not left inside a transaction
        // after the offline exit.
        assertFalse(((r.payload as EventUploader).eventStore as SqliteEventStorage).getDatabase().inTransaction())
        assertEquals(listOf("{}"), payloads())
        // Nothing was sent, yet the completion callback still ran.
        assertTrue(bodies.isEmpty() && ran)
    }

    @Test
    fun failedSendSchedulesNextAttemptAndKeepsEvents() {
        code = 500
        put("stats", "{}")
        run(3)
        assertEquals(4, scheduled())
        assertEquals(listOf("{}"), payloads())
        assertTrue(ran)
    }

    // Another connection holds the write lock past LOCK_TIMEOUT_MILLIS.
    @Test
    fun lockedStoreSchedulesNextAttempt() {
        put("stats", "{}")
        // A second connection to the same file; BEGIN EXCLUSIVE holds the write lock so the
        // uploader cannot take it.
        val other = SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READWRITE)
        other.execSQL("BEGIN EXCLUSIVE")
        // The finally releases the lock even if run() throws, so the file is not left locked.
        try { run(3) } finally { other.execSQL("ROLLBACK"); other.close() }
        assertEquals(4, scheduled())
        assertTrue(ran)
    }

    @Test
    fun cleanUpDropsOnlyEventsOlderThanMaxAge() {
        // Neither event is for stats, yet the run still drops the one older than the limit, so
        // cleanup covers every destination.
        put("other", "old", MAX_AGE_MILLIS + 60_000); put("other", "young", MAX_AGE_MILLIS - 60_000)
        run()
        assertEquals(listOf("young"), payloads())
    }

    @Test
    fun schedulerKeepsPendingLaterAttemptUnlessForced() {
        val s = JobUploadScheduler(ctx); val d = EventDestination("stats", url)
        // A pending attempt 2 survives an unforced schedule of attempt 1; forcing replaces it.
        s.schedule(d, 2, false); s.schedule(d, 1, false)
        assertEquals(2, scheduled())
        s.schedule(d, 1, true)
        assertEquals(1, scheduled())
    }
}
