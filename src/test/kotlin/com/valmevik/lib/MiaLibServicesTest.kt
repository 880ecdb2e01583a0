/*
 * Checks under Robolectric that MiaLib's preference stores and Mia database give back what is
 * written: each test reads starting values, writes, then reads back through the same accessors.
 * The asserted starting values (empty strings, false, a lone stored window) hold only while each
 * test begins with empty preferences and an empty database.
 */
package com.valmevik.lib

import com.valmevik.lib.database.mia.entity.SearchHistory
import com.valmevik.lib.database.mia.entity.Window
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The services as MiaApp (the manifest's application) sets them up. */
@RunWith(RobolectricTestRunner::class)
class MiaLibServicesTest {

    @Test
    fun preferencesStoreAndReadBack() {
        // From Kotlin, userInfo and getUserInfo() reach the same getter, so the later read sees
        // the string set after the default check.
        val user = MiaLib.preference().user()
        assertEquals("", user.userInfo)
        user.userInfo = "{\"id\":7}"
        user.isOpenPassword = true
        user.setHeadToast(1)
        assertEquals("{\"id\":7}", user.getUserInfo())
        assertTrue(user.isOpenPassword)
        assertEquals(1, user.headToast)

        val system = MiaLib.preference().system()
        assertFalse(system.isAuthorized)
        system.isAuthorized = true
        assertTrue(system.isAuthorized)

        val http = MiaLib.preference().http()
        assertEquals("", http.token)
        http.token = "t1"
        assertEquals("t1", http.token)
    }

    @Test
    fun windowAndSearchHistoryStoreAndReadBack() = runBlocking(Dispatchers.IO) {
        val db = MiaLib.db().mia()
        val window = Window(urlStart = "https://example.org/")
        db.window().addWindow(window)
        // single() also fails the test if the table held any window besides the one just added.
        val stored = db.window().allWindow.single()
        assertEquals(window.id, stored.id)
        // Only urlStart was given, yet urlCurrent reads back as that URL and icon as the logo's
        // android.resource URI.
        assertEquals("https://example.org/", stored.urlCurrent)
        assertEquals("android.resource://com.valmevik.browser/${com.valmevik.browser.R.mipmap.ic_mia_logo}", stored.icon)

        db.searchHistory().addHistory(SearchHistory("kotlin"), SearchHistory("java"), SearchHistory("koala"))
        // The "ko" filter keeps kotlin and koala but not java, and koala, added last, is expected
        // first.
        assertEquals(listOf("koala", "kotlin"), db.searchHistory().getHistory("ko").map { it.name })
        assertEquals(3, db.searchHistory().getHistory().size)
        db.searchHistory().clear()
        assertTrue(db.searchHistory().getHistory().isEmpty())
    }
}
