/*
 * Drives the home page's search box under Robolectric and checks where each kind of input goes. A
 * search is formatted into a URL and opened in a new window. A link is opened as typed, and a
 * refused word or an empty box only brings a toast. Suggestions and history chips are checked as
 * well. The companion starts the backend once per class, and it starts a suggestion server whose
 * host is published as the suggest.host property until the class ends. Each test starts a fresh
 * page with startHome, types through submit or keyboardUp, then reads the started window with
 * openedWindow and the saved searches with searchHistory.
 */
package com.valmevik.browser.activity

import android.view.View
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.lib.MiaLib
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import suggest.SuggestServer

/** Typing on the home page: searches, a link, a refused word, an empty box, suggestions and history chips. */
@RunWith(RobolectricTestRunner::class)
class HomePageSearchTest {
    companion object {
        /**
         * One suggestion server is shared by every test in the class.
         */
        private val suggestions = SuggestServer()

        @BeforeClass @JvmStatic
        fun servers() {
            MiaTestBackend.ensureStarted()
            // The host returned by start() is published before any test builds a page.
            System.setProperty("suggest.host", suggestions.start())
        }

        @AfterClass @JvmStatic
        fun stop() {
            suggestions.stop()
            // Clearing the property keeps this host from reaching test classes that run later in
            // the same JVM.
            System.clearProperty("suggest.host")
        }
    }

    @Test
    fun textIsSearchedInTheChosenEngineAndSavedToHistory() {
        // The engine template has a single %s, and the percent-encoded text replaces it.
        MiaLib.preference().user().searchEngines = "https://search.example/s?q=%s"
        val home = startHome()
        home.submit("天气")
        // The two characters are three UTF-8 bytes each, so six %XX escapes stand in the query.
        assertEquals("https://search.example/s?q=%E5%A4%A9%E6%B0%94", home.openedWindow().urlStart)
        home.submit("mia browser")
        // A space is encoded as %20, not as +.
        assertEquals("https://search.example/s?q=mia%20browser", home.openedWindow().urlStart)
        // Both searches are saved; they are compared as a set, so their order is not checked here.
        until { searchHistory().toSet() == setOf("天气", "mia browser") }
        // After a submit the box is left empty.
        assertEquals("", home.capsule.searchEdit.text.toString())
    }

    @Test
    fun aLinkOpensInAStoredWindowAndIsNotSaved() {
        val home = startHome()
        // A URL on the backend host is treated as a link, so it opens as typed instead of going to
        // the engine.
        val link = System.getProperty("mia.host") + "static/page.html"
        home.submit(link)
        // Peeking leaves the intent queued, so openedWindow below still takes this same intent.
        val started = shadowOf(home).peekNextStartedActivity()
        assertEquals(link, home.openedWindow().urlStart)
        openWindow(started)
        // Only the link's window is stored, and the link never reaches search history.
        until { storedWindows().map { it.urlStart } == listOf(link) }
        assertTrue(searchHistory().isEmpty())
    }

    @Test
    fun aSensitiveWordIsRefusedWithAToast() {
        val home = startHome()
        home.submit("在线赌博")
        // Nothing is started for a refused word, a toast gives the refusal, and nothing is saved.
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals("赌博存在不良内容，搜搜别的内容吧~", ShadowToast.getTextOfLatestToast())
        assertTrue(searchHistory().isEmpty())
    }

    @Test
    fun anEmptyBoxSubmitsNothing() {
        val home = startHome()
        home.submit("")
        // An empty box starts nothing and only shows a prompt toast.
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals("请输入搜索内容或网址", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun suggestionsShowWhileTypingAndATapSearchesOne() {
        val home = startHome()
        home.keyboardUp()
        home.capsule.searchEdit.setText("天气")
        // The test waits until the adapter holds at least one row from the suggestion server.
        until { (home.recommendRv.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, home.recommendRv.visibility)
        // The list is measured and laid out by hand so that row 0 is bound; otherwise
        // findViewHolderForAdapterPosition finds no holder.
        home.recommendRv.measure(0, 0)
        home.recommendRv.layout(0, 0, 1000, 2000)
        home.recommendRv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // The first suggestion is four characters long, so it gives twelve escapes in the page's
        // own searchUrlFormat.
        assertEquals(String.format(home.searchUrlFormat, "%E5%A4%A9%E6%B0%94%E9%A2%84%E6%8A%A5"), home.openedWindow().urlStart)
        // Only the tapped suggestion is saved, not the typed prefix.
        until { searchHistory() == listOf("天气预报") }
    }

    @Test
    fun aSuggestionAlreadyInHistoryIsKeptOnceAndTheTypedTextStays() {
        val home = startHome()
        home.submit("天气")
        home.submit("天气预报")
        until { searchHistory().size == 2 }
        // Reads the id of the first history row; later inserts get larger ids, and the list puts
        // the newest first, as the final order shows.
        val newest = { com.valmevik.browser.testing.ScreenTesting.io { MiaLib.db().mia().searchHistory().getHistory().first().id } }
        val saved = newest()
        home.keyboardUp()
        home.capsule.searchEdit.setText("天气")
        until { (home.recommendRv.adapter?.itemCount ?: 0) > 0 }
        home.recommendRv.measure(0, 0)
        home.recommendRv.layout(0, 0, 1000, 2000)
        home.recommendRv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A larger newest id shows that the tapped suggestion was written again as a new row, yet
        // it appears only once in the list.
        until { newest() > saved }
        assertEquals(listOf("天气预报", "天气"), searchHistory())
    }

    @Test
    fun historyChipsShowWithTheKeyboardSearchAgainAndAreDeletedInEditMode() {
        val home = startHome()
        home.submit("天气")
        home.submit("新闻")
        // Both submits started a window; taking the two intents empties the queue before the chip
        // tap.
        home.openedWindow(); home.openedWindow()
        until { searchHistory().size == 2 }
        home.keyboardUp()
        // One chip appears per saved search once the keyboard is reported up.
        until { home.flowLayout.childCount == 2 }
        assertEquals(View.VISIBLE, home.layoutHistory.visibility)
        val chip = home.flowLayout.getChildAt(0)
        val text = chip.findViewById<android.widget.TextView>(R.id.tv_text).text.toString()
        chip.performClick()
        idle()
        // Uri.encode gives the same escapes the page uses, so the check holds whichever search
        // sits first.
        assertEquals(String.format(home.searchUrlFormat, android.net.Uri.encode(text)), home.openedWindow().urlStart)

        // history_delete switches the chips to edit mode, where each shows its iv_delete icon.
        home.click(R.id.history_delete)
        until { home.flowLayout.childCount == 2 }
        assertEquals(View.VISIBLE, home.flowLayout.getChildAt(0).findViewById<View>(R.id.iv_delete).visibility)
        // In edit mode a chip deletes itself rather than searching.
        home.flowLayout.getChildAt(0).performClick()
        until { searchHistory().size == 1 }
        assertEquals(1, home.flowLayout.childCount)
        // With no started screen, the tap is shown to have deleted rather than searched.
        assertNull(shadowOf(home).nextStartedActivity)
        home.click(R.id.all_delete_tv)
        // The history area hides at once, while the database rows are removed afterwards.
        assertEquals(View.GONE, home.layoutHistory.visibility)
        until { searchHistory().isEmpty() }
    }
}
