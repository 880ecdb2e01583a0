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
		// Each case casts the emitted value. The observed LiveData must emit Integer, String, List
		// or Boolean respectively, or a ClassCastException follows.
		switch (mode) {
			case 0: {
				var binding = (ChapterListBindingBase) target;
				var it2 = (Integer) it;
				// The update is deferred to the root view's message queue instead of running
				// inside onChanged.
				binding.getRoot().post(
						new ChapterModeAction(binding, it2)
				);
				break;
			}
			case 1: {
				var binding = (ReaderBindingBase) target;
				var it2 = (String) it;

				binding.encodeText.setText(it2);
				break;
			}
			case 2: {
				var adapter = (ScanItemAdapter) target;
				var it2 = (List) it;

				adapter.submitList(CollectionsKt.toList(it2), ScannerFieldReader.instance);
			}
			break;
			default: {
				var binding = (ScannerBindingBase) target;
				Boolean it2 = (Boolean) it;
				// A true value hides the message. A null value fails on unboxing.
				binding.noPermissionMsg.setVisibility(it2.booleanValue() ? View.GONE : View.VISIBLE);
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
