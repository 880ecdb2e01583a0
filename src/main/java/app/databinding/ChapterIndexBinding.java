/*
 * Connects the chapter index screen's views to typed fields and tracks a single pending-binding
 * bit. The constructor gathers twelve mapped views plus the root into a slot array and hands them
 * by position to ChapterIndexBindingBase. It then registers itself on the root and requests a
 * first pass. No view values are set; executeBindings only clears the bit that the constructor and
 * invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmevik.browser.R;

public class ChapterIndexBinding extends ChapterIndexBindingBase {
	/**
	 * Replaced by 0x1 in the constructor body, which runs after this initializer.
	 */
	public long dirtyFlags = -1;
	@Nullable
	public static final SparseIntArray viewIdMap;

	static {
		// Twelve ids take slots 1 to 12; adding slot 0 for the root gives the 13 passed to
		// mapBindings.
		viewIdMap = new SparseIntArray();
		viewIdMap.put(R.id.fragment_chapter_index_search_layout, 1);
		viewIdMap.put(R.id.fragment_chapter_index_radio_group, 2);
		viewIdMap.put(R.id.fragment_chapter_index_radio_zhang, 3);
		viewIdMap.put(R.id.fragment_chapter_index_radio_jie, 4);
		viewIdMap.put(R.id.fragment_chapter_index_radio_hui, 5);
		viewIdMap.put(R.id.fragment_chapter_index_radio_ji, 6);
		viewIdMap.put(R.id.fragment_chapter_index_search_button, 7);
		viewIdMap.put(R.id.fragment_chapter_index_progress_layout, 8);
		viewIdMap.put(R.id.fragment_chapter_index_chapter_text, 9);
		viewIdMap.put(R.id.fragment_chapter_index_progress, 10);
		viewIdMap.put(R.id.fragment_chapter_index_progress_text, 11);
		viewIdMap.put(R.id.fragment_chapter_index_cancel_button, 12);
	}

	public ChapterIndexBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
		this(dataComponent, root, mapBindings(dataComponent, root, 13, null, viewIdMap));
	}

	private ChapterIndexBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
		// The radio buttons go to the base constructor in slot order 5, 6, 4, 3, so the argument
		// position, not the slot number, decides which parameter each one fills.
		super(dataComponent, root, 0,
				(Button)bindings[12],
				(TextView)bindings[9],
				(ProgressBar)bindings[10],
				(LinearLayout)bindings[8],
				(TextView)bindings[11],
				(RadioGroup)bindings[2],
				(RadioButton)bindings[5],
				(RadioButton)bindings[6],
				(RadioButton)bindings[4],
				(RadioButton)bindings[3],
				(Button)bindings[7],
				(RelativeLayout)bindings[1]);
		((FrameLayout)bindings[0]).setTag(null);
		// Lets DataBindingUtil.getBinding(root) return this object later.
		root.setTag(androidx.databinding.library.R.id.dataBinding, this);
		synchronized(this) {
			this.dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			// The pass sets no view values; clearing the flag makes hasPendingBindings return
			// false.
			this.dirtyFlags = 0x0L;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.dirtyFlags != 0;
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			this.dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return true;
	}

	@Override
	public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId ) {
		return false;
	}


}
