/*
 * Holds a chapter row's text view as the final field itemName, set once by
 * ItemChapterListBinding's constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemChapterListBindingBase extends ViewDataBinding {
	@NonNull
	public final TextView itemName;

	public ItemChapterListBindingBase(Object bindingComponent, View root, int localFieldCount, TextView itemName) {
		super(bindingComponent, root, localFieldCount);
		this.itemName = itemName;
	}
}
