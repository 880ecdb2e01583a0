/*
 * Builds the reader's book view model from book and chapter repositories that are backed by the
 * app database's DAOs.
 */
package com.valmevik.browser.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valmevik.browser.reader.data.AppDataBase
import app.chapter.BookRepository
import app.chapter.ChapterRepository
import viewmodel.BookViewModel

class ReaderViewModelFactory(
    private val activity: ReaderMainActivity
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever modelClass is asked for, this returns a BookViewModel cast to T.
        return BookViewModel(
            BookRepository.getInstance(
                AppDataBase.getDatabase(activity).bookDao
            ),
            ChapterRepository.getInstance(
                AppDataBase.getDatabase(activity).chapterDao
            )
        ) as T
    }
}
