/*
 * Opens MineUserActivity with the intent produced by the home page's more button. It checks the
 * page's texts, the activities its rows start and what its edits store, both in MiaLib's user
 * preferences and on the test backend as read through serverUser. Logins go through the backend by
 * SMS, or through the WeChat login using an openid taken from a system property that clear removes
 * after each test. After a change made on another screen, the tests call pause then resume on the
 * page's controller before reading it again. Dialog lookups and taps come from the settings test
 * helpers, which idle the main looper.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AudioDialog
import app.dialog.CameraDialog
import app.dialog.LoginDialog
import app.dialog.OpenIeToastDialog
import app.dialog.ShareImageBannerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.loginBySms
import com.valmevik.browser.testing.AccountTesting.row
import com.valmevik.browser.testing.AccountTesting.serverUser
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.testing.ScreenTesting
import com.valmevik.lib.MiaLib
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The user page, opened by the home page's "more" button: what it shows of the account and where its rows lead. */
@RunWith(RobolectricTestRunner::class)
class UserPageTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    @After
    fun clear() {
        // Removed after every test so a later login cannot pick up this openid.
        System.clearProperty("stub.wechat.openid")
    }

    /** The home page's "more" button starts the user page. */
    private fun openFromHome(): ActivityController<MineUserActivity> =
        Robolectric.buildActivity(MineUserActivity::class.java, ScreenTesting.openFromHome(R.id.more, MineUserActivity::class.java)).setup()

    private fun MineUserActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The screen that a tap on the row [id] starts. */
    private fun MineUserActivity.opens(id: Int): Intent {
        click(id)
        // nextStartedActivity removes what it returns, so each call sees only the screen this tap
        // started.
        return shadowOf(this).nextStartedActivity
    }

    /** Whether Glide was last asked to show [photo] as the avatar, as the page loads it. */
    private fun MineUserActivity.showsAvatar(photo: String): Boolean {
        // Builds a request for the photo on a throwaway view with the same circle crop. It is then
        // compared with the request held by the avatar view. isEquivalentTo compares the load and
        // its options, not object identity.
        val wanted = Glide.with(this).load(photo).circleCrop().into(ImageView(this)).request!!
        return DrawableImageViewTarget(findViewById(R.id.head_user_iv)).request!!.isEquivalentTo(wanted)
    }

    @Test
    fun loggedOutPageOffersTheLoginAndAWechatLoginShowsTheUser() {
        val page = openFromHome().get()
        assertEquals("点击登录", page.text(R.id.name_user_tv))
        assertEquals("还未登录哟～", page.text(R.id.id_user_tv))
        assertEquals(View.GONE, page.findViewById<View>(R.id.ed_name_iv).visibility)

        // Feedback asks for a login first.
        page.click(R.id.user_feed_back)
        // Logged out, the tap starts no screen and shows the login dialog instead.
        assertNull(shadowOf(page).nextStartedActivity)
        val login = page.shown<LoginDialog>()
        // Set before the WeChat tap so this login uses the given openid.
        System.setProperty("stub.wechat.openid", "wx-openid-page")
        login.click(R.id.check_view)
        login.click(R.id.wx_login_text)
        // The login completes off the main thread, so the name is polled until it leaves the
        // logged-out text.
        waitUntil { page.text(R.id.name_user_tv) != "点击登录" }
        val user = serverUser()!!
        assertEquals("wechat", user.type)
        assertEquals(user.nickname, page.text(R.id.name_user_tv))
        assertEquals("ID号：" + user.username, page.text(R.id.id_user_tv))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ed_name_iv).visibility)
        // The one-time new-avatar prompt leads to the avatar chooser.
        page.shown<OpenIeToastDialog>().click(R.id.open_ie_tv)
        // The extra is read with a default of 0, so a missing type fails the check. After the tap,
        // headToast reads 1.
        assertEquals(10, shadowOf(page).nextStartedActivity.getIntExtra("type", 0))
        assertEquals(1, MiaLib.preference().user().headToast)

        val feedback = page.opens(R.id.user_feed_back)
        assertEquals(FeedBackTwoActivity::class.java.name, feedback.component!!.className)
        // The manifest must declare the feedback screen for its intent to resolve.
        assertNotNull(page.packageManager.resolveActivity(feedback, 0))
    }

    @Test
    fun nameAvatarAndLogOffMadeFromThePageShowOnItAndOnTheServer() {
        // Logged in once the pages are open: the refresh they start on opening with a stored user would land after the edit.
        val controller = openFromHome()
        val user = loginBySms("13900000021")
        // Pause then resume brings the login, made after the page opened, onto the page.
        controller.pause().resume()
        val page = controller.get()
        assertEquals(user.nickname, page.text(R.id.name_user_tv))
        assertEquals("ID号：" + user.username, page.text(R.id.id_user_tv))

        // The edit screen is built from the intent that the tap on R.id.ed_name_iv started, and it
        // must open holding the current name.
        val edit = Robolectric.buildActivity(EditNameActivity::class.java, page.opens(R.id.ed_name_iv)).setup().get()
        assertEquals(user.nickname, edit.findViewById<TextView>(R.id.edit_name_et).text.toString())
        edit.findViewById<TextView>(R.id.edit_name_et).text = "米娅用户"
        edit.click(R.id.edit_name_btn)
        // The save finishes off the main thread; the edit screen finishing marks it as done.
        waitUntil { edit.isFinishing }
        controller.pause().resume()
        assertEquals("米娅用户", page.text(R.id.name_user_tv))
        assertEquals("米娅用户", serverUser()!!.nickname)

        val infoIntent = page.opens(R.id.head_user_iv)
        assertEquals("米娅用户", infoIntent.getStringExtra("name"))
        val info = Robolectric.buildActivity(InfoUserActivity::class.java, infoIntent).setup().get()
        info.click(R.id.info_head_iv)
        val camera = info.shown<CameraDialog>()
        // Row 1 is the second avatar offered. Its cover_img must become the photo both on the
        // server and on the page.
        camera.requireView().findViewById<RecyclerView>(R.id.image_rv).row(1).performClick()
        // The chooser removes itself once the choice has been saved.
        waitUntil { !camera.isAdded }
        controller.pause().resume()
        assertEquals(camera.headList[1].cover_img, serverUser()!!.photo)
        assertTrue(page.showsAvatar(camera.headList[1].cover_img))

        info.click(R.id.info_logoff_layout)
        val logOff = Robolectric.buildActivity(LogOffActivity::class.java, shadowOf(info).nextStartedActivity).setup()
        logOff.get().click(R.id.logoff_cancel)
        waitUntil { logOff.get().isFinishing }
        logOff.destroy()
        controller.pause().resume()
        assertEquals("点击登录", page.text(R.id.name_user_tv))
        // Logging off empties the stored user info, and the page falls back to its login prompt.
        assertEquals("", MiaLib.preference().user().userInfo)
    }

    @Test
    fun rowsOpenTheirScreensAndTheSwitchesAndCacheFollowTheTaps() {
        loginBySms("13900000022")
        // 50,000 bytes in the cache folder make sure the shown size changes once the cache is
        // cleaned.
        val junk = File(RuntimeEnvironment.getApplication().cacheDir, "junk").apply { writeBytes(ByteArray(50_000)) }
        val page = openFromHome().get()
        val size = page.text(R.id.cache_tv)

        assertEquals(BookmarkTwoActivity::class.java.name, page.opens(R.id.user_invisible_tv).component!!.className)
        assertEquals(HistoryActivity::class.java.name, page.opens(R.id.user_night_tv).component!!.className)
        assertEquals(SetUpActivity::class.java.name, page.opens(R.id.user_setting_tv).component!!.className)

        // Downloads open only once the storage permission is granted.
        page.click(R.id.user_download_tv)
        // Without storage permission, the tap starts only Android's permission-request intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).nextStartedActivity.action)
        val request = shadowOf(page).lastRequestedPermission
        // Grants every requested permission through the page's own callback. After idle, that
        // callback starts DownloadActivity.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        assertEquals(DownloadActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        page.click(R.id.user_share_layout)
        // shown throws unless the share dialog is showing, which makes this line the assertion.
        page.shown<ShareImageBannerDialog>()

        val sound = MiaLib.preference().user().isClickSoundEffectEnable
        page.click(R.id.user_key_sound)
        // The tap flips the stored setting, whichever way it was before.
        assertEquals(!sound, MiaLib.preference().user().isClickSoundEffectEnable)

        page.click(R.id.user_clean_cache_layout)
        assertFalse(junk.exists())
        assertTrue(page.text(R.id.cache_tv) != size)
    }

    @Test
    fun musicChosenOnThePagePlaysOnTheHomePage() {
        val page = openFromHome().get()
        page.click(R.id.user_home_sound_layout)
        // Picks row 1 of the audio dialog by tapping its R.id.sound_bg_right view; the page's
        // sound title then shows that choice.
        page.shown<AudioDialog>().requireView().findViewById<RecyclerView>(R.id.audio_rv).row(1).findViewById<View>(R.id.sound_bg_right).performClick()
        idle()
        assertEquals("轻音乐", page.text(R.id.mine_home_sound_title))

        // The choice is stored as JSON, and its audio_url is the source the home page has to play.
        val url = org.json.JSONObject(MiaLib.preference().user().backgroundMusic!!).getString("audio_url")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = ArrayList<ShadowMediaPlayer>()
        // Keeps every player shadow created, so the one for this URL can be picked out among any
        // others.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        startHome()
        idle()
        val player = players.single { it.dataSource == DataSource.toDataSource(url) }
        // STARTED shows the home page began playback, not merely preparation.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
    }
}
