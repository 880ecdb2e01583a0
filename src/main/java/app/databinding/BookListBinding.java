/*
 * Ties the book list screen's inflated views to typed references and tracks whether a binding pass
 * is pending. The constructor gathers the views into a slot array through viewIdMap and passes
 * them to BookListBindingBase. It then registers itself on the root and schedules a first pass.
 * invalidateAll sets the pending bit again and executeBindings clears it, each under the object's
 * lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.browser.R;

public class BookListBinding extends BookListBindingBase {
    /**
     * The initializer runs after the superclass constructor returns, so -1 holds only until the
     * constructor body replaces it with 0x1.
     */
    public long dirtyFlags = -1;
    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Maps each view id to its index in the bindings array. Index 0 is the root, so seven ids
        // need an array of 8.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.book_list_toolbar, 1);
        viewIdMap.put(R.id.book_list_back, 2);
        viewIdMap.put(R.id.book_list_search, 3);
        viewIdMap.put(R.id.book_list_edit, 4);
        viewIdMap.put(R.id.reader_scan, 5);
        viewIdMap.put(R.id.book_list_recycler, 6);
        viewIdMap.put(R.id.book_list_empty_view, 7);
    }

    public BookListBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
        this(dataComponent, root, mapBindings(dataComponent, root, 8, null, viewIdMap));
    }

    private BookListBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
        super(dataComponent, root, 0,
                (ImageView)bindings[2],
                (ImageView)bindings[4],
                (TextView)bindings[7],
                (RecyclerView)bindings[6],
                (ImageView)bindings[3],
                (Toolbar)bindings[1],
                (ImageView)bindings[5]);
        ((RelativeLayout)bindings[0]).setTag(null);
        // Stores this binding under the keyed dataBinding tag, which is where
        // DataBindingUtil.getBinding(root) looks it up.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            this.dirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later frame instead of running it inside the
        // constructor.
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
        // Stores nothing and reports every variableId as handled.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId ) {
        return false;
    }


}
