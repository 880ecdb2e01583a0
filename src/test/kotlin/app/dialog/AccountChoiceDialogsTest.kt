/*
 * Checks the avatar, music and share choosers against the test backend, which is started once per
 * class. Each test builds a host activity, opens a dialog, and drives it with clicks and
 * main-looper idles. Network results arrive asynchronously, so waitUntil polls until they show up.
 * Avatar changes are checked in two places: the stored user (storedUser) and the server's record
 * (serverUser). The share sheets are also tested across activity recreation and against dismissal
 * while an image is still loading.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.browser.ui3.ImageFragment
import com.valmevik.browser.R
import com.valmevik.browser.activity.clipboardText
import com.valmevik.browser.activity.InfoUserActivity
import com.valmevik.browser.activity.LogOffActivity
import com.valmevik.browser.testing.AccountTesting.dialog
import com.valmevik.browser.testing.AccountTesting.loginBySms
import com.valmevik.browser.testing.AccountTesting.row
import com.valmevik.browser.testing.AccountTesting.serverUser
import com.valmevik.browser.testing.AccountTesting.storedUser
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.lib.MiaLib
import org.json.JSONObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The choosers that read the backend's lists: avatars (on the user's info page) and background music. */
@RunWith(RobolectricTestRunner::class)
class AccountChoiceDialogsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Every chooser here reads its lists from the backend, so it has to be running before
            // any test.
            MiaTestBackend.ensureStarted()
        }
    }

    /**
     * The double bang fails the test if the server returns no user.
     */
    private fun serverPhoto() = serverUser()!!.photo

    @Test
    fun infoPageOpensTheAvatarChooserAndAPickedAvatarIsSavedOnTheServer() {
        // The logged-in user's photo is the baseline that the first change is detected against.
        val user = loginBySms("13900000011")
        // With this type extra, the chooser is already open once setup and an idle have run, with
        // no click needed.
        val intent = Intent(RuntimeEnvironment.getApplication(), InfoUserActivity::class.java).putExtra("type", 10)
        val info = Robolectric.buildActivity(InfoUserActivity::class.java, intent).setup().get()
        // Idling runs the pending fragment transaction, so the dialog and its list are present.
        shadowOf(info.mainLooper).idle()
        val camera = info.dialog() as CameraDialog
        val heads = camera.requireView().findViewById<RecyclerView>(R.id.image_rv)
        heads.row(1).performClick()
        // Waits for both the saved photo to change and the chooser to close, so the assertions do
        // not run mid-save.
        waitUntil { storedUser().getString("photo") != user.photo && !camera.isAdded }
        // The URL is read from the list behind the row that was tapped, index 1.
        val chosen = camera.headList[1].cover_img
        assertEquals(chosen, storedUser().getString("photo"))
        assertEquals(chosen, serverPhoto())

        // The preview pages through the list; "use" takes the page on show.
        info.findViewById<View>(R.id.info_head_iv).performClick()
        shadowOf(info.mainLooper).idle()
        val again = info.dialog() as CameraDialog
        // Tapping use on a row opens the PhotoDialog preview instead of choosing directly.
        again.requireView().findViewById<RecyclerView>(R.id.image_rv).row(0).findViewById<View>(R.id.tv_use_head).performClick()
        shadowOf(info.mainLooper).idle()
        val photo = info.dialog() as PhotoDialog
        // The jump is made without animation, so the preview shows page 2 at once and use takes
        // headList[2], not the row that opened it.
        photo.requireView().findViewById<ViewPager2>(R.id.viewpage).setCurrentItem(2, false)
        shadowOf(info.mainLooper).idle()
        photo.requireView().findViewById<View>(R.id.tv_use).performClick()
        waitUntil { !photo.isAdded }
        assertEquals(again.headList[2].cover_img, storedUser().getString("photo"))
        assertEquals(again.headList[2].cover_img, serverPhoto())

        // A picture from the album is uploaded as the avatar.
        info.findViewById<View>(R.id.info_head_iv).performClick()
        shadowOf(info.mainLooper).idle()
        (info.dialog() as CameraDialog).requireView().findViewById<View>(R.id.photo_iv).performClick()
        shadowOf(info.mainLooper).idle()
        val picture = File.createTempFile("head", ".png")
        // A 4 by 4 PNG is written to a temp file, and its file URI is returned as the picker's
        // answer to the intent the chooser started.
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The new photo path is expected to lie under the server's head upload folder.
        waitUntil { "/files/head/" in storedUser().getString("photo") }
        assertEquals(storedUser().getString("photo"), serverUser()!!.photo)

        // The camera is asked for first: refused, a hint; granted, the picture taken is uploaded.
        for (grant in intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            info.findViewById<View>(R.id.info_head_iv).performClick()
            shadowOf(info.mainLooper).idle()
            (info.dialog() as CameraDialog).requireView().findViewById<View>(R.id.camera_iv).performClick()
            shadowOf(info.mainLooper).idle()
            val request = shadowOf(info).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            // Pops one queued start-for-result, if there is one, so it is not later mistaken for
            // the capture intent.
            shadowOf(info).nextStartedActivityForResult
            info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant))
            shadowOf(info.mainLooper).idle()
        }
        // The refusal's hint is still the latest toast, so the granted pass showed none.
        assertEquals("该功能需要相机权限才能正常使用哦~", ShadowToast.getTextOfLatestToast())
        val before = storedUser().getString("photo")
        // After the grant, the chooser is expected to have started the system image capture.
        val capture = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The picture comes back as a bitmap in the data extra, the way a capture app returns its
        // thumbnail.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        waitUntil { storedUser().getString("photo") != before }
        assertEquals(storedUser().getString("photo"), serverUser()!!.photo)

        info.findViewById<View>(R.id.info_logoff_layout).performClick()
        // The logoff row only starts LogOffActivity.
        assertEquals(LogOffActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }

    @Test
    fun musicChooserStoresTheChosenMusicAndTellsTheCaller() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var selected = 0
        // The counter shows the callback runs exactly once.
        AudioDialog(object : AudioDialog.AudioCallback {
            override fun onSelected() {
                selected++
            }
        }).show(activity.supportFragmentManager, null)
        shadowOf(activity.mainLooper).idle()
        val dialog = activity.dialog()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.audio_rv)
        // Tapping the left part of row 2 only previews it: playingIndex moves, but nothing is
        // chosen.
        list.row(2).findViewById<View>(R.id.ll_left_audio).performClick()
        // The list is expected to begin with the no-music entry.
        assertEquals("无音乐", (list.adapter as AudioDialog.AudioAdapter).audioList[0].title)
        assertEquals(2, (list.adapter as AudioDialog.AudioAdapter).playingIndex)
        // The right-hand icon on row 1 chooses that row, which notifies the caller and closes the
        // dialog.
        list.row(1).findViewById<ImageView>(R.id.sound_bg_right).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals(1, selected)
        assertFalse(dialog.isAdded)
        // The choice is stored as JSON in the user preferences, with a title and an audio_url
        // served by the backend.
        val music = JSONObject(MiaLib.preference().user().backgroundMusic!!)
        assertEquals("轻音乐", music.getString("title"))
        assertTrue(music.getString("audio_url").endsWith("static/bg.wav"))
    }

    @Test
    fun shareSheetPagesTheServersImagesAndSharesTheShownOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ShareImageBannerDialog().show(activity.supportFragmentManager, null)
        shadowOf(activity.mainLooper).idle()
        val dialog = activity.dialog()
        val pages = dialog.requireView().findViewById<ViewPager2>(R.id.rv_image)
        // The pager is empty until the server's two images arrive, and the tab strip is expected
        // to match that count.
        waitUntil { (pages.adapter?.itemCount ?: 0) == 2 }
        assertEquals(2, dialog.requireView().findViewById<RecyclerView>(R.id.rv_tab).adapter!!.itemCount)
        dialog.requireView().findViewById<RecyclerView>(R.id.share_rv).row(0).findViewById<View>(R.id.share_iv).performClick()
        // Sharing the shown image closes the sheet once it completes.
        waitUntil { !dialog.isAdded }
    }

    @Test
    fun musicPreviewPlaysOnWhileTheListBindsItsRowsAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AudioDialog().show(activity.supportFragmentManager, null)
        shadowOf(activity.mainLooper).idle()
        val list = activity.dialog().requireView().findViewById<RecyclerView>(R.id.audio_rv)
        val adapter = list.row(2).let { list.adapter as AudioDialog.AudioAdapter }
        // Robolectric's MediaPlayer only plays a source that has registered media info; here that
        // is 10 000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adapter.audioList[2].audio_url), ShadowMediaPlayer.MediaInfo(10_000, 0))
        list.row(2).findViewById<View>(R.id.ll_left_audio).performClick()
        // Asking for the row again lets the list lay out after the click before the looper runs.
        list.row(2)
        shadowOf(activity.mainLooper).idle()
        assertTrue(adapter.mediaPlayer.isPlaying)
        // As when the list scrolls: rows are bound again, the playing one among them.
        adapter.notifyItemRangeChanged(0, 3)
        list.row(2)
        assertTrue(adapter.mediaPlayer.isPlaying)
    }

    @Test
    fun shareSheetOutlivesARotationLeavesNoPagesBehindAndMayBeClosedWhileItsImageLoads() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        ShareImageBannerDialog().show(controller.get().supportFragmentManager, null)
        shadowOf(controller.get().mainLooper).idle()
        waitUntil { (controller.get().dialog().requireView().findViewById<ViewPager2>(R.id.rv_image).adapter?.itemCount ?: 0) == 2 }
        // Recreation destroys and rebuilds the activity, and the restored sheet has to load its
        // two pages again.
        controller.recreate()
        val dialog = controller.get().dialog()
        waitUntil { (dialog.requireView().findViewById<ViewPager2>(R.id.rv_image).adapter?.itemCount ?: 0) == 2 }
        // The second image, not loaded for sharing before, is still to come when the sheet is closed.
        dialog.requireView().findViewById<ViewPager2>(R.id.rv_image).setCurrentItem(1, false)
        dialog.requireView().findViewById<RecyclerView>(R.id.share_rv).row(0).findViewById<View>(R.id.share_iv).performClick()
        dialog.dismiss()
        // About a second of idling lets the late image load finish, so that the check sees what it
        // leaves behind.
        repeat(50) { shadowOf(controller.get().mainLooper).idle(); Thread.sleep(20) }
        // No image page fragment may remain in the activity's fragment manager after the closed
        // sheet's load.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is ImageFragment })
    }

    @Test
    fun imageShareSheetOutlivesARotationAndItsLinkAndQrCodeItemsCopyAndShowTheLink() {
        // The image URL is built from the backend host that the mia.host system property provides.
        val image = System.getProperty("mia.host") + "static/blue.png"
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        ShareImageDialog(controller.get(), image, 1).show(controller.get().supportFragmentManager, null)
        shadowOf(controller.get().mainLooper).idle()
        controller.recreate()
        for (item in 4..5) {
            // A fresh sheet is opened before row 5 is tapped.
            if (item == 5) ShareImageDialog(controller.get(), image, 1).show(controller.get().supportFragmentManager, null)
            shadowOf(controller.get().mainLooper).idle()
            controller.get().dialog().requireView().findViewById<RecyclerView>(R.id.share_rv).row(item).findViewById<View>(R.id.share_iv).performClick()
            shadowOf(controller.get().mainLooper).idle()
        }
        // Row 4 is expected to copy the image link to the clipboard, and row 5 to open a
        // QrCodeDialog.
        assertEquals(image, clipboardText())
        assertTrue(controller.get().dialog() is QrCodeDialog)
        // Nothing may be logged under the ShareAction tag during either action.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").isEmpty())
    }
}
