/*
 * Reader host activity that shows its layout and creates the book view model up front.
 */
package com.valmevik.browser.reader

import app.browser.ui2.BasePermissionActivity
import android.os.Bundle
import androidx.activity.viewModels
import com.valmevik.browser.R
import viewmodel.BookViewModel

class ReaderMainActivity : BasePermissionActivity() {

    val viewModel: BookViewModel by viewModels { ReaderViewModelFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reader_activity_main)
        // Reading the lazy property builds the view model now, storing the factory-made instance
        // in this activity's store.
        viewModel
    }
}
