/*
 * Drives MainActivity under Robolectric through its menu cards, file lists, detail screens,
 * saving, sharing, rating and back-to-exit. The activity field is built before each test body
 * runs, and most tests then put files into external storage with writeFiles, so the tests rely on
 * a list reading its folder only when its card is tapped. The click and back helpers idle the main
 * looper so that fragment transactions and toasts have run before anything is asserted. openOnly
 * ties the flow together: it opens a card's list, checks that it holds one item, and taps that
 * item into its detail fragment.
 */
package com.zaldevio.whatappstatussaver.app.activities

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldevio.whatappstatussaver.app.R
import com.zaldevio.whatappstatussaver.app.fragments.ImageDetailFragment
import com.zaldevio.whatappstatussaver.app.fragments.ListFragment
import com.zaldevio.whatappstatussaver.app.fragments.MenuFragment
import com.zaldevio.whatappstatussaver.app.fragments.VideoDetailFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

private const val STORE_LINK = "https://play.google.com/store/apps/details?id=com.zaldevio.whatappstatussaver.app"

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val storage = Environment.getExternalStorageDirectory()
    /**
     * The folder the status lists read from; Sketch is where saved copies are expected to land and
     * where the saved lists read from.
     */
    private val statuses = File(storage, "WhatsApp/Media/.Statuses")
    private val sketch = File(storage, "Sketch")
    /**
     * Fields are initialised for each test instance, so every test starts from a newly created,
     * started and resumed activity on the menu.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** A status folder and Sketch, each holding an image, a video and a file of another type. */
    private fun writeFiles() {
        // Each folder gets exactly one .jpg and one .mp4 at its top level. notes.txt, f.png and
        // sub/c.jpg must be left out, which is why openOnly can expect an item count of 1.
        for (file in listOf("a.jpg", "b.mp4", "notes.txt", "sub/c.jpg").map { File(statuses, it) } +
            listOf("d.jpg", "e.mp4", "f.png").map { File(sketch, it) }) {
            // Needed both for sub/ and for the first file in a folder that does not exist yet.
            file.parentFile!!.mkdirs()
            // Contents differ per file, e.g. a.jpg holds 1,2,3 followed by the bytes of "a.jpg",
            // so the byte comparison in assertSaves would catch a copy of the wrong file.
            file.writeBytes(byteArrayOf(1, 2, 3) + file.name.toByteArray())
        }
    }

    /**
     * Advances the paused main looper's clock by millis and runs whatever falls due; 0 runs only
     * what is already queued.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun back() {
        activity.onBackPressed()
        idle()
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fl_container)!!

    private fun title() = activity.findViewById<TextView>(R.id.tv_title).text.toString()

    private fun toolbarShown() = activity.findViewById<View>(R.id.toolbar).visibility == View.VISIBLE

    /**
     * A RecyclerView creates no item views until it is measured and laid out. Forcing an exact
     * 1080x1920 layout makes findViewHolderForAdapterPosition(0) return a holder instead of null.
     */
    private fun grid() = activity.findViewById<RecyclerView>(R.id.rv_load_data).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** Opens the list behind [card] and checks that it shows [file] alone, then taps it. */
    private fun openOnly(card: Int, title: String, file: File) {
        click(card)
        assertTrue(shown() is ListFragment)
        assertEquals(title, title())
        assertTrue(toolbarShown())
        val grid = grid()
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(1, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // The detail fragment must receive the tapped file's absolute path under the "file_name"
        // argument.
        assertEquals(file.absolutePath, shown().requireArguments().getString("file_name"))
    }

    private fun saveBarShown() = shown().requireView().findViewById<View>(R.id.c_save).visibility == View.VISIBLE

    /** Taps the shown save bar and lets the copy's thread and its toast finish. */
    private fun save() {
        click(R.id.c_save)
        val done = CountDownLatch(1)
        // The serial executor runs tasks one at a time in submission order, so the latch opens
        // only after tasks queued ahead of it have finished, such as the copy started by the tap.
        // The 10 s limit fails the test instead of hanging it.
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Runs the main-thread work posted once the copy has finished, such as the toast.
        idle()
    }

    /** Checks the copy of [name] and the toast, then that a status gone before the tap reports the [kind] not saved. */
    private fun assertSaves(name: String, kind: String) {
        assertTrue(saveBarShown())
        save()
        // The copy must keep its name and have the same bytes as the status file.
        assertArrayEquals(File(statuses, name).readBytes(), File(sketch, name).readBytes())
        assertEquals("$kind is saved", ShadowToast.getTextOfLatestToast())
        // With the source gone, a second save must fail and report it.
        File(statuses, name).delete()
        save()
        assertEquals("$kind is not saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mainMenuShowsSixCardsWithoutToolbarOrAds() {
        // Gives posted and delayed work time to run first, such as the stub banner's failed load.
        idle(1000)
        assertTrue(shown() is MenuFragment)
        for (card in listOf(R.id.cv_downlod_images, R.id.cv_download_videos, R.id.cv_saved_images, R.id.cv_saved_videos, R.id.cv_share, R.id.cv_rate_us)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(card).visibility)
        }
        assertFalse(toolbarShown())
        // Creating the activity alone is expected to create this folder.
        assertTrue(File(storage, "WhatsAppStatus").isDirectory)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.banner).visibility)
    }

    @Test
    fun statusImagesListTheJpgFilesOfTheStatusFolder() {
        writeFiles()
        openOnly(R.id.cv_downlod_images, "Status Images", File(statuses, "a.jpg"))
    }

    @Test
    fun statusVideosListTheMp4FilesOfTheStatusFolder() {
        writeFiles()
        openOnly(R.id.cv_download_videos, "Status Videos", File(statuses, "b.mp4"))
    }

    @Test
    fun savedImagesListTheJpgFilesOfSketch() {
        writeFiles()
        openOnly(R.id.cv_saved_images, "Saved Images", File(sketch, "d.jpg"))
    }

    @Test
    fun savedVideosListTheMp4FilesOfSketch() {
        writeFiles()
        openOnly(R.id.cv_saved_videos, "Saved Videos", File(sketch, "e.mp4"))
    }

    @Test
    fun missingOrEmptyFolderGivesAnEmptyGrid() {
        // No files were written, so the status folder does not exist yet; Sketch is created empty
        // next, covering the empty-folder case.
        click(R.id.cv_downlod_images)
        assertEquals(0, grid().adapter!!.itemCount)
        back()
        sketch.mkdirs()
        click(R.id.cv_saved_videos)
        assertEquals(0, grid().adapter!!.itemCount)
    }

    @Test
    fun statusImageIsShownAndSavedToSketch() {
        writeFiles()
        openOnly(R.id.cv_downlod_images, "Status Images", File(statuses, "a.jpg"))
        assertTrue(shown() is ImageDetailFragment)
        val image = activity.findViewById<ImageView>(R.id.iv_images)
        // The image loads off the main thread, so this polls up to 250 × 20 ms, about 5 s, and
        // idles each time so the drawable can be delivered.
        for (i in 1..250) if (image.drawable == null) { Thread.sleep(20); idle() }
        assertNotNull(image.drawable)
        assertSaves("a.jpg", "Image")
    }

    @Test
    fun statusVideoPlaysAndIsSavedToSketch() {
        writeFiles()
        openOnly(R.id.cv_download_videos, "Status Videos", File(statuses, "b.mp4"))
        assertTrue(shown() is VideoDetailFragment)
        val video = shadowOf(activity.findViewById<VideoView>(R.id.vv))
        assertEquals(File(statuses, "b.mp4").absolutePath, video.videoURIString)
        // START means start() was called on the view.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertSaves("b.mp4", "Video")
    }

    @Test
    fun savedImageAndVideoHideTheSaveBar() {
        writeFiles()
        openOnly(R.id.cv_saved_images, "Saved Images", File(sketch, "d.jpg"))
        assertFalse(saveBarShown())
        // The first back returns from the detail to the list, the second to the menu.
        back()
        back()
        openOnly(R.id.cv_saved_videos, "Saved Videos", File(sketch, "e.mp4"))
        assertFalse(saveBarShown())
    }

    @Test
    fun shareSendsTheStoreLinkAsText() {
        click(R.id.cv_share)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        // Only containment is checked, so the link may sit inside longer share text.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(STORE_LINK))
    }

    @Test
    fun rateUsViewsTheStoreLink() {
        click(R.id.cv_rate_us)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(STORE_LINK), intent.data)
    }

    @Test
    fun backGoesFromDetailToItsListThenToTheMenuAndTwiceExits() {
        writeFiles()
        openOnly(R.id.cv_download_videos, "Status Videos", File(statuses, "b.mp4"))
        back()
        assertTrue(shown() is ListFragment)
        assertEquals("Status Videos", title())
        back()
        assertTrue(shown() is MenuFragment)
        assertFalse(toolbarShown())
        // On the menu, the first back only toasts and opens a 2000 ms window.
        back()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // 1999 ms is still inside the window, so the next back finishes the activity.
        idle(1999)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backTwiceMoreThan2000msApartDoesNotExit() {
        back()
        // At exactly 2000 ms the window has closed, so its end is exclusive.
        idle(2000)
        back()
        assertFalse(activity.isFinishing)
    }
}
