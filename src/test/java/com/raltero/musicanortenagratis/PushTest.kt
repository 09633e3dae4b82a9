/*
 * Robolectric tests of MyFirebaseMessagingService: each builds a RemoteMessage from a Bundle of
 * string pairs, hands it straight to onMessageReceived, and reads what was posted under
 * notification id 786. Messages with a notification part post on channel channel_id, with fixed
 * default texts when title or body is absent; data-only messages post nothing, and repeated
 * messages reuse one high-importance channel and replace the earlier notification.
 */
package com.raltero.musicanortenagratis

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.raltero.musicanortenagratis.receivers.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Created lazily on first use, so each test runs create() once on its own instance.
     */
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }
    private val nm by lazy { service.getSystemService(NotificationManager::class.java) }

    // Delivers a message as FCM does: a notification part sets "gcm.n.e".
    private fun deliver(vararg kv: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(Bundle().apply { kv.forEach { putString(it.first, it.second) } }))

    /**
     * Fails with a NullPointerException when nothing was posted under 786, so these reads also
     * catch a missing notification.
     */
    private fun text(key: String) = shadowOf(nm).getNotification(786).extras.getCharSequence(key).toString()

    @Test
    fun messageWithTitleAndBodyPostsNotification786() {
        deliver("gcm.n.e" to "1", "gcm.n.title" to "Hola", "gcm.n.body" to "Nueva emisora")
        assertEquals("Hola", text(Notification.EXTRA_TITLE))
        assertEquals("Nueva emisora", text(Notification.EXTRA_TEXT))
        assertEquals("channel_id", shadowOf(nm).getNotification(786).channelId)
    }

    @Test
    fun notificationWithoutTitleOrBodyUsesDefaults() {
        deliver("gcm.n.e" to "1")
        assertEquals("Notification", text(Notification.EXTRA_TITLE))
        assertEquals("Notification Message", text(Notification.EXTRA_TEXT))
    }

    @Test
    fun dataOnlyMessagePostsNothing() {
        // Without gcm.n.e the message has no notification part, so nothing is shown even though it
        // carries data.
        deliver("from" to "server", "station" to "7")
        assertEquals(0, shadowOf(nm).size())
    }

    @Test
    fun channelExistsOnceWithHighImportanceAfterTwoMessages() {
        deliver("gcm.n.e" to "1", "gcm.n.title" to "a")
        deliver("gcm.n.e" to "1", "gcm.n.title" to "b")
        val channels = nm.notificationChannels.filter { it.id == "channel_id" }
        assertEquals(1, channels.size)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channels[0].importance)
        // The second message replaced the first under the same id.
        assertEquals("b", text(Notification.EXTRA_TITLE))
    }
}
