/*
 * Binds the file scanner screen. The constructor pulls a toolbar, top layout, action icons, a
 * cursor text, a list, a floating action button, a no-permission message and an animation view
 * from the tree through viewIdMap. It passes them to ScannerBindingBase, registers itself on the
 * root and requests a first pass. A single pending bit, set by the constructor and invalidateAll
 * and cleared by executeBindings, is all the state it keeps.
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valmevik.browser.R;

public class ScannerBinding extends ScannerBindingBase {
    /**
     * Overwritten with 0x1 by the constructor body once the superclass constructor and this
     * initializer have run.
     */
    public long dirtyFlags = -1;
    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Eleven ids in slots 1 to 11 plus the root in slot 0 account for the 12 given to
        // mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.fragment_scanner_toolbar, 1);
        viewIdMap.put(R.id.top_layout, 2);
        viewIdMap.put(R.id.scan_list_back, 3);
        viewIdMap.put(R.id.scan_list_search, 4);
        viewIdMap.put(R.id.scan_add_book, 5);
        viewIdMap.put(R.id.reader_scan_file, 6);
        viewIdMap.put(R.id.fragment_scanner_cursor, 7);
        viewIdMap.put(R.id.fragment_scanner_recycler, 8);
        viewIdMap.put(R.id.fragment_scanner_fab, 9);
        viewIdMap.put(R.id.fragment_scanner_no_permission_msg, 10);
        viewIdMap.put(R.id.lott_mia, 11);
    }

    public ScannerBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
        this(dataComponent, root, mapBindings(dataComponent, root, 12, null, viewIdMap));
    }

    private ScannerBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
        // Each cast must match the view type declared in the layout: slot 9 must be a
        // FloatingActionButton and slot 11 a LottieAnimationView, or a ClassCastException is
        // thrown.
        super(dataComponent, root, 0,
                (TextView)bindings[7],
                (FloatingActionButton)bindings[9],
                (TextView)bindings[10],
                (RecyclerView)bindings[8],
                (Toolbar)bindings[1],
                (LottieAnimationView)bindings[11],
                (ImageView)bindings[6],
                (ImageView)bindings[5],
                (ImageView)bindings[3],
                (ImageView)bindings[4],
                (RelativeLayout)bindings[2]);
        ((RelativeLayout)bindings[0]).setTag(null);
        // Makes this binding retrievable from the root through DataBindingUtil.getBinding.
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
            return this.dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Marks a pass as pending; requestRebind then schedules it.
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
