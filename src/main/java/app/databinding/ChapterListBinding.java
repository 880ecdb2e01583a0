/*
 * Binds the chapter list screen: a toolbar, text views and an IndexRecyclerView are pulled from
 * the view tree through viewIdMap and passed to ChapterListBindingBase. The binding then registers
 * on the root and requests a rebind. Its only state is dirtyFlags, which the constructor and
 * invalidateAll set to 0x1 and executeBindings resets to 0 under the lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.valmevik.browser.R;
import com.valmevik.browser.reader.chapterList.view.IndexRecyclerView;

public class ChapterListBinding extends ChapterListBindingBase {
	/**
	 * The constructor body sets this to 0x1 after the -1 initializer has run.
	 */
	public long dirtyFlags = -1;
	@Nullable
	public static final SparseIntArray viewIdMap;

	static {
		// Four ids take slots 1 to 4 and the root takes slot 0, hence the count of 5 given to
		// mapBindings.
		viewIdMap = new SparseIntArray();
		viewIdMap.put(R.id.fragment_chapter_list_toolbar, 1);
		viewIdMap.put(R.id.fragment_chapter_list_empty_msg, 2);
		viewIdMap.put(R.id.fragment_chapter_list_professional_text, 3);
		viewIdMap.put(R.id.fragment_chapter_list_recycler, 4);
	}

	public ChapterListBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
		this(dataComponent, root, mapBindings(dataComponent, root, 5, null, viewIdMap));
	}

	private ChapterListBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
		// Slot 4 is cast to IndexRecyclerView, so the view with that id must be of that type or
		// construction throws ClassCastException.
		super(dataComponent, root, 0,
				(TextView)bindings[2],
				(TextView)bindings[3],
				(IndexRecyclerView)bindings[4],
				(Toolbar)bindings[1]);
		((LinearLayout)bindings[0]).setTag(null);
		root.setTag(androidx.databinding.library.R.id.dataBinding, this);
		synchronized(this) {
			this.dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			this.dirtyFlags = 0x0L;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			// True from construction or invalidateAll until the next executeBindings.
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
