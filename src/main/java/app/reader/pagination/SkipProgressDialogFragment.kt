/*
 * Shows the skip-progress dialog, whose skip button is handled by a ClickListenerAdapter given the
 * binding and this fragment, and restores fullscreen mode when the dialog closes. The key
 * constants name the request and the bundle value, and SkipProgressValueLambda reads the
 * percentage under SKIP_VALUE_KEY.
 */
package app.reader.pagination

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.base.BaseDialogFragment
import com.valmevik.browser.R
import app.databinding.SkipProgressBindingBase
import reader.bookshelf.ClickListenerAdapter

class SkipProgressDialogFragment : BaseDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return DataBindingUtil.inflate<SkipProgressBindingBase>(inflater, R.layout.fragment_skip_progress, container, false).run {
            skipButton.setOnClickListener(ClickListenerAdapter(this, this@SkipProgressDialogFragment))
            root
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        requireActivity().window.decorView.apply {
            // Assignment replaces every other system UI flag with fullscreen alone.
            systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    companion object {
        const val SKIP_VALUE_KEY = "skip_value_key"
        const val REQUEST_KEY = "skip_progress_request_key"
    }
}
