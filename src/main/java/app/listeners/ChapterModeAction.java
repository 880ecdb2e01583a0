/*
 * Shows binding's emptyMessage when mode is 0 and sets it to GONE for every other mode.
 */
package app.listeners;

import android.view.View;

import app.databinding.ChapterListBindingBase;

/**
 * Applies the chapter list's mode: mode 0 shows the professional-mode text.
 */
public final class ChapterModeAction implements Runnable {
	private final ChapterListBindingBase binding;
	private final Integer mode;

	public ChapterModeAction(ChapterListBindingBase binding, Integer mode) {
		this.binding = binding;
		this.mode = mode;
	}

	@Override
	public void run() {
		// mode is unboxed for the comparison, so it must not be null.
		binding.emptyMessage.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
	}
}
