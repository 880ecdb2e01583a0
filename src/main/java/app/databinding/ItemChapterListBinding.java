/*
 * Binds a chapter list row whose single named text view is found by id and handed to
 * ItemChapterListBindingBase. Like the screen bindings, it keeps one pending bit that the
 * constructor and invalidateAll set and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmevik.browser.R;

public class ItemChapterListBinding extends ItemChapterListBindingBase {
	public long dirtyFlags = -1;
	@Nullable
	public static final SparseIntArray viewIdMap;

	static {
		// One id in slot 1 plus the root in slot 0 gives the array size of 2.
		viewIdMap = new SparseIntArray();
		viewIdMap.put(R.id.item_chapter_list_name, 1);
	}

	public ItemChapterListBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
		this(dataComponent, root, mapBindings(dataComponent, root, 2, null, viewIdMap));
	}

	private ItemChapterListBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
		// Slot 1 holds the item's text view, which the base class keeps as itemName.
		super(dataComponent, root, 0, (TextView)bindings[1]);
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
			// No value is bound to itemName here; callers set its text themselves.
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
