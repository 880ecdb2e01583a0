/*
 * LiveData observer with two roles fixed at construction. Mode 0 submits a chapter list to an
 * adapter and hides the recycler when the list is empty. Mode 1 hands reader content to the reader
 * view and refreshes the progress label. The first and second fields hold the two objects each
 * mode needs, in the order its constructor receives them.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.valmevik.browser.R;
import com.valmevik.browser.reader.reader.ReaderFragment;
import com.valmevik.browser.reader.reader.ReaderView;

import app.databinding.ChapterListBindingBase;
import app.databinding.ReaderBindingBase;

import java.util.List;

public final class DualObserver implements Observer {

	@Override
	public final void onChanged(Object it) {
		switch (mode) {
			case 0: {
				var adapter = (ChapterListAdapter) first;
				var binding = (ChapterListBindingBase) second;

				var list = (List) it;
				adapter.submitList(list);
				// INVISIBLE rather than GONE keeps the recycler's space in the layout while there
				// are no chapters.
				binding.chapterRecycler.
						setVisibility(!list.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			}
			break;
			default: {
				var binding = (ReaderBindingBase) first;
				var fragment = (ReaderFragment) second;
				var content = (ReaderView.Content) it;
				ReaderView readerView = binding.readerView;
				// The reader view can only draw content once its config is set
				if (readerView.config == null) {
					Log.e("!~", "must invoke setConfig before");
				} else {
					readerView.content = content;
					readerView.invalidate();
				}
				// The label is updated even when the content was not drawn, and the text is the
				// current_progress string followed directly by getProgress().
				TextView textView = binding.progressText;
				String text = fragment.getResources().getString(R.string.current_progress) + content.getProgress();
				textView.setText(text);
			}
		}

	}

	public DualObserver(ChapterListAdapter adapter, ChapterListBindingBase binding) {
		mode = 0;
		first = adapter;
		second = binding;
	}


	public DualObserver(ReaderBindingBase binding, ReaderFragment fragment) {
		mode = 1;
		first = binding;
		second = fragment;
	}


	public final Object first;
	public final Object second;
	public final int mode;

}
