package app.listeners

import androidx.lifecycle.viewModelScope
import app.databinding.ChapterIndexBindingBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

suspend fun initView(
    fragment: ChapterIndexingFragment,
    bn: String,
    binding: ChapterIndexBindingBase,
) {
    val indexer = fragment.indexer
    // Indexing runs on IO, while events are handled in the caller's context, where the views are
    // updated.
    flow<ChapterFinder.IndexEvent> {
        indexing(indexer, bn)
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
                    binding.progressText.setText("检索完毕")
                    binding.progressBar.setProgress(100)
                    fragment.indexingViewModel.apply {
                        // The save runs in viewModelScope, so it goes on after the dismiss below.
                        viewModelScope.launch { saveChapters() }
                    }
                    fragment.dismiss()
                }
            }
        }
}
