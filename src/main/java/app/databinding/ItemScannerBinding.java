/*
 * Binds one ScanItem into a row by hand. setItem stores the item and marks the whole binding
 * dirty, and requestRebind then has ViewDataBinding schedule executeBindings. That method clears
 * the flag and writes the name, the formatted size and the selection icon. dirtyFlags is the
 * shared state, guarded by synchronizing on the binding, and any nonzero value means a rebind is
 * pending.
 */
package app.databinding;

import android.text.format.Formatter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valmevik.browser.R;

import j7.ScanItem;

/**
 * Binding for a scanner row: the file's name and size, and whether it is selected.
 */
public class ItemScannerBinding extends ViewDataBinding {
    /**
     * It starts at -1, which is nonzero, so a fresh binding reports pending bindings until its
     * first executeBindings.
     */
    public long dirtyFlags = -1;
    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root
        // LinearLayout, which is why mapBindings is asked for 4 slots.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.item_scanner_name, 1);
        viewIdMap.put(R.id.item_scanner_size, 2);
        viewIdMap.put(R.id.item_scanner_selected, 3);
    }

    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView sizeText;
    @NonNull
    public final ImageView selectedIcon;
    @Nullable
    protected ScanItem mItem;

    public ItemScannerBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
        this(dataComponent, root, mapBindings(dataComponent, root, 4, null, viewIdMap));
    }

    private ItemScannerBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
        super(dataComponent, root, 0);
        this.nameText = (TextView) bindings[1];
        this.sizeText = (TextView) bindings[2];
        this.selectedIcon = (ImageView) bindings[3];
        ((LinearLayout) bindings[0]).setTag(null);
        // Tags the root with this binding so the data binding library can find it again from the
        // view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    public void setItem(@Nullable ScanItem item) {
        this.mItem = item;
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0x0L;
        }
        ScanItem item = this.mItem;
        // A null item leaves the views showing whatever they showed before.
        if (item != null) {
            nameText.setText(item.getName());
            // The size is in bytes and is formatted for the context's locale.
            sizeText.setText(Formatter.formatFileSize(getRoot().getContext(), item.getSize()));
            selectedIcon.setImageResource(item.getSelected() ? R.drawable.reader_book_yes : R.drawable.reader_book_no);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are known here, so the item can be set only through setItem.
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
