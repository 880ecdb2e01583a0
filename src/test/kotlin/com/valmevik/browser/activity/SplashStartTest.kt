/*
 * Runs the splash screen through first and later launches against the test backend. Each test
 * drives dialogs and waits through SplashDriver. homePageStarted peeks at the splash's started
 * intents for MiaSearchEntranceActivity. The first-launch tests answer the consent dialogs and
 * read the authorized flag from MiaLib's system preferences. The later-launch test presets that
 * flag and the user's install time, so no dialog appears.
 */
package com.valmevik.browser.activity

import app.browser.ui2.homeAnimaList
import app.dialog.AgreementDialog
import app.dialog.SecondPermissionDialog
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.util.FileUtils
import com.valmevik.lib.MiaLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The start of the app: consent on the first launch, straight on to the home page later. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started before any test launches a splash. The tests call ensureStarted again where
            // they need its return value, the backend handle.
            MiaTestBackend.ensureStarted()
        }
    }

    private fun homePageStarted(splash: SplashActivity) =
        SplashDriver.started(splash)?.component?.className == MiaSearchEntranceActivity::class.java.name

    @Test
    fun firstLaunchWithAgreeStoresConsentAndConfigThenOpensHome() {
        val backend = MiaTestBackend.ensureStarted()
        // Taken before launch, so the registration shows as a rise in the count rather than a
        // fixed number.
        val devices = backend.devices().size
        // homeAnimaList is shared state, so it is emptied first. Finding it filled later then
        // shows this launch loaded it.
        homeAnimaList.clear()
        val splash = SplashDriver.launch().get()
        assertTrue(SplashDriver.runUntil { SplashDriver.shown(splash, AgreementDialog::class.java) != null })
        SplashDriver.click(SplashDriver.shown(splash, AgreementDialog::class.java)!!, R.id.ok)
        // Consent is stored on the tap itself, before any permission answer.
        assertTrue(MiaLib.preference().system().isAuthorized)
        // Answers the permission request that agreeing started; the home page is only started
        // after it.
        SplashDriver.grantAll(splash)
        assertTrue(SplashDriver.runUntil { homePageStarted(splash) })
        assertTrue(splash.isFinishing)
        // the config and the greetings came from the server, and the device was registered
        assertTrue(SplashDriver.runUntil { homeAnimaList.isNotEmpty() && backend.devices().size > devices })
        assertTrue(homeAnimaList.map { it.name }.containsAll(listOf("morning", "evening")))
        val user = MiaLib.preference().user()
        assertEquals(1, user.isVerfly())
        assertTrue(user.contactUsQQ.startsWith("mqqopensdkapi://"))
        assertTrue(user.configVersion.contains("version_code"))
        assertTrue(user.installTime > 0)
    }

    @Test
    fun firstLaunchWithDenyThenRefuseClosesTheApp() {
        val splash = SplashDriver.launch().get()
        assertTrue(SplashDriver.runUntil { SplashDriver.shown(splash, AgreementDialog::class.java) != null })
        SplashDriver.click(SplashDriver.shown(splash, AgreementDialog::class.java)!!, R.id.no)
        // Declining opens a second dialog. Declining there too finishes the splash, stores no
        // consent and starts no activity.
        val second = SplashDriver.shown(splash, SecondPermissionDialog::class.java)
        assertNotNull(second)
        SplashDriver.click(second!!, R.id.no)
        assertTrue(splash.isFinishing)
        assertFalse(MiaLib.preference().system().isAuthorized)
        assertNull(SplashDriver.started(splash))
    }

    @Test
    fun denyThenAgreeAsksForThePermissions() {
        val splash = SplashDriver.launch().get()
        assertTrue(SplashDriver.runUntil { SplashDriver.shown(splash, AgreementDialog::class.java) != null })
        SplashDriver.click(SplashDriver.shown(splash, AgreementDialog::class.java)!!, R.id.no)
        // Agreeing in the second dialog stores consent just as the first one does, and leads to
        // the same permission request.
        SplashDriver.click(SplashDriver.shown(splash, SecondPermissionDialog::class.java)!!, R.id.ok)
        assertTrue(MiaLib.preference().system().isAuthorized)
        SplashDriver.grantAll(splash)
        assertTrue(SplashDriver.runUntil { homePageStarted(splash) })
    }

    @Test
    fun laterLaunchGoesStraightToTheHomePage() {
        MiaLib.preference().system().isAuthorized = true
        // A preset install time; the last assertion shows a later launch leaves it as it was.
        MiaLib.preference().user().installTime = 1000L
        // "3" among the clean-on-exit settings: the downloads go at the next start
        MiaLib.preference().user().cancelSet = "3"
        val download = File(FileUtils.getDefaultPath() + "/download/a.txt")
        download.parentFile!!.mkdirs()
        download.writeText("a")
        val splash = SplashDriver.launch().get()
        // Checked straight after launch with no looper time passed, so the deletion happens during
        // the splash's setup.
        assertFalse(download.exists())
        assertTrue(SplashDriver.runUntil { homePageStarted(splash) })
        assertNull(SplashDriver.shown(splash, AgreementDialog::class.java))
        assertEquals(1000L, MiaLib.preference().user().installTime)
    }
}
