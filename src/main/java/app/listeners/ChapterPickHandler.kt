/*
 * Chapter-click callback that sends the chosen chapter's byte position back as a fragment result
 * from the chapter list, then leaves that screen.
 */
package app.listeners

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.valmevik.browser.reader.chapterList.ChapterListFragment
import com.valmevik.browser.reader.data.model.Chapter

internal class ChapterPickHandler(private val chapterListFragment: ChapterListFragment) :
    (Chapter) -> Unit {
    override fun invoke(chapter: Chapter) {
        val result = Bundle().apply {
            putInt("chapter_list_fragment_value_key", chapter.positionInByte)
        }
        chapterListFragment.apply {
            setFragmentResult(
                "chapter_list_fragment_request_key",
                result
            )
            // Popped after the result is set, so the previous fragment receives it when it
            // resumes.
            findNavController().popBackStack()
        }
    }
}
