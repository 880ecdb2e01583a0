/*
 * Drives the settings screen. Each row's tap is checked against the activity it starts. The
 * password rows are worked through the PasswordFragment keypad. Typed codes end up in MiaLib's
 * user preferences, which the tests read back directly. Refusals are read from the toasts the
 * screen shows. The order of entries is what each flow needs: setting takes the code and then a
 * matching repeat, while turning the lock off and changing the code ask first for the stored one.
 */
package com.valmevik.browser.activity

import app.dialog.PasswordFragment
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings list opens its screens; the password lock is set, refused when wrong, opened when right. */
@RunWith(RobolectricTestRunner::class)
class SetUpPasswordTest {
    /**
     * Built and set up per test instance, and JUnit makes a new instance for each test, so every
     * test starts on a fresh screen.
     */
    private val screen = Robolectric.buildActivity(SetUpActivity::class.java).setup().get()

    private fun enter(digits: String) {
        val keypad = screen.shown<PasswordFragment>()
        // Maps each digit to a keypad row, '1' to '9' going to positions 0 to 8 and '0' to
        // position 10. For example, '7' gives '7' - '1' = 6. The tap lands on that row's
        // R.id.password_tv view.
        for (digit in digits) keypad.clickRow(R.id.password_rv, if (digit == '0') 10 else digit - '1', R.id.password_tv)
    }

    @Test
    fun rowsOpenGeneralPrivacyAndAbout() {
        for ((row, screenClass) in listOf(
            R.id.currency_layout to CurrencyActivity::class, R.id.privacy_layout to PrivacySetActivity::class,
            R.id.about_layout to AboutActivity::class
        )) {
            screen.click(row)
            assertEquals(screenClass.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun passwordIsSetThenAWrongOneRefusedAndTheRightOneAccepted() {
        val user = MiaLib.preference().user()
        screen.click(R.id.pass_word_set_layout)
        enter("1234")
        enter("1243")
        assertTrue(screen.toasts().contains(screen.getString(R.string.error_password_two)))
        // After the mismatch is refused, one more entry of the first code is enough to confirm and
        // store it.
        enter("1234")
        assertEquals("1234", user.password)
        assertTrue(user.isOpenPassword)

        // Turning the lock off asks for the password.
        screen.click(R.id.pass_word_set_layout)
        enter("4321")
        assertTrue(screen.toasts().contains(screen.getString(R.string.error_password)))
        assertTrue(user.isOpenPassword)
        enter("1234")
        assertFalse(user.isOpenPassword)
    }

    @Test
    fun changingThePasswordAsksForTheOldOneFirst() {
        // Stores a password directly, so the change flow has an old one to ask for.
        MiaLib.preference().user().password = "1234"
        screen.click(R.id.pass_word_edit_layout)
        enter("4321")
        assertTrue(screen.toasts().contains(screen.getString(R.string.error_password)))
        enter("1234")
        enter("5678")
        enter("5678")
        assertEquals("5678", MiaLib.preference().user().password)
    }
}
