/*
 * Runs the chapter indexing on the IO dispatcher and applies each event to the dialog in the
 * collector's context. A found chapter's name is shown and the chapter is added to the view model.
 * Progress updates the bar and the percent label.
 */
package app.listeners

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import app.databinding.ChapterIndexBindingBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

suspend fun initView(
    fragment: ChapterIndexingFragment,
    chapterWord: String,
    binding: ChapterIndexBindingBase,
) {
    val indexer = fragment.indexer
    flow<ChapterFinder.IndexEvent> {
        indexing(indexer, chapterWord)
    }.flowOn(Dispatchers.IO)
        .collectLatest { indexEvent ->
            when (indexEvent) {
                is ChapterFinder.IndexEvent.Find -> {
                    binding.chapterText.setText(indexEvent.chapter.name)
                    fragment.indexingViewModel.chapters.add(indexEvent.chapter)
                }

                is ChapterFinder.IndexEvent.Progress -> {
                    binding.progressBar.setProgress(indexEvent.progress)
                    binding.progressText.setText("${indexEvent.progress}%")
                }

                is ChapterFinder.IndexEvent.Done -> {
                    // On completion the collected chapters are saved, an empty Bundle is posted as
                    // the fragment result under REQUEST_KEY, and the dialog is dismissed.
                    binding.progressText.setText("检索完毕")
                    binding.progressBar.setProgress(100)
                    // The chapter list reads the chapters again once they are saved.
                    fragment.indexingViewModel.saveChapters()
                    fragment.setFragmentResult(ChapterIndexingFragment.REQUEST_KEY, Bundle())
                    fragment.dismiss()
                }
            }
        }
}
