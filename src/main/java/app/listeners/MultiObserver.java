/*
 * A single LiveData observer whose action depends on the constructor used. A chapter mode value is
 * posted to the chapter list's root view, and an encoding name is written into the reader's label.
 * A scan result list goes to the scan adapter, and a permission flag toggles the scanner's
 * no-permission message.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import app.databinding.ChapterListBindingBase;
import app.databinding.ReaderBindingBase;
import app.databinding.ScannerBindingBase;

import browser.scanner.ui.ScanItemAdapter;
import browser.scanner.ui.ScannerFieldReader;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MultiObserver implements Observer {

	@Override
	public final void onChanged(Object it) {
		switch (mode) {
			case 0: {
				var binding = (ChapterListBindingBase) target;
				var chapterMode = (Integer) it;
				// Posting defers the action to the view's UI thread queue, so it runs later rather
				// than inside this callback.
				binding.getRoot().post(
						new ChapterModeAction(binding, chapterMode)
				);
				break;
			}
			case 1: {
				var binding = (ReaderBindingBase) target;
				var encoding = (String) it;

				binding.encodeText.setText(encoding);
				break;
			}
			case 2: {
				var adapter = (ScanItemAdapter) target;
				var list = (List) it;

				// The adapter receives the list returned by toList rather than the observed list
				// itself, along with the shared field reader.
				adapter.submitList(CollectionsKt.toList(list), ScannerFieldReader.instance);
			}
			break;
			default: {
				var binding = (ScannerBindingBase) target;
				Boolean granted = (Boolean) it;
				binding.noPermissionMsg.setVisibility(granted.booleanValue() ? View.GONE : View.VISIBLE);
			}
			break;
		}

	}


	public MultiObserver(ScanItemAdapter adapter) {
		mode = 2;
		target = adapter;
	}

	public MultiObserver(ChapterListBindingBase binding) {
		mode = 0;
		target = binding;
	}


	public MultiObserver(ReaderBindingBase binding) {
		mode = 1;
		target = binding;
	}


	public MultiObserver(ScannerBindingBase binding) {
		mode = 3;
		target = binding;
	}

	public final Object target;
	public final int mode;
}
