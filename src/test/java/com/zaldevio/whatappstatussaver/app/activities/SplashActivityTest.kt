/*
 * Checks SplashActivity's two ways to MainActivity under Robolectric. When the storage permissions
 * are already granted, it forwards 2500 ms after creation. Otherwise it asks for them at once and
 * shows instructions and an accept button. Robolectric records permission requests as started
 * activities, so the helpers answer those intents or drain them while looking for MainActivity.
 */
package com.zaldevio.whatappstatussaver.app.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.zaldevio.whatappstatussaver.app.R
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The request is compared as an ordered array, so this order must match the order the activity
     * asks in.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Whether [splash] has started MainActivity since the last call; permission requests start activities too. */
    private fun startedMainActivity(splash: SplashActivity) =
        generateSequence { shadowOf(splash).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name }

    @Test
    fun launcherStartsMainActivity2500msLaterWhenPermissionsAreHeld() {
        shadowOf(app).grantPermissions(*storage)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // Taken before setup, which may itself move the looper clock, so the wait below ends 2499
        // ms after creation.
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2499 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(splash).nextStartedActivity)
        // One more millisecond reaches 2500 ms, so the start must now be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /** Answers the storage permission request that [splash] has just made with [result] for both. */
    private fun answerRequest(splash: SplashActivity, result: Int) {
        val request = shadowOf(splash).nextStartedActivityForResult.intent
        assertArrayEquals(storage, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
        // Delivered like the system dialog's reply, with one result for each of the two
        // permissions.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result, result)))
    }

    @Test
    fun acceptAsksForStoragePermissionsToastsARefusalAndStartsMainActivityOnceGranted() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tv_instructions).visibility)
        val accept = splash.findViewById<View>(R.id.b_accept)
        assertEquals(View.VISIBLE, accept.visibility)
        // The activity requests on its own at creation, before accept is tapped, and a refusal
        // only toasts.
        answerRequest(splash, PackageManager.PERMISSION_DENIED)
        assertEquals("Permission just required for Working applcation properly", ShadowToast.getTextOfLatestToast())

        accept.performClick()
        shadowOf(app).grantPermissions(*storage)
        answerRequest(splash, PackageManager.PERMISSION_GRANTED)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        // Even when granted, the answer does not start MainActivity; only a tap on accept with the
        // permissions held does.
        assertFalse(startedMainActivity(splash))

        accept.performClick()
        // Same 2500 ms delay as the launcher path: nothing at 2499 ms, the start at 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499))
        assertFalse(startedMainActivity(splash))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(startedMainActivity(splash))
    }
}
