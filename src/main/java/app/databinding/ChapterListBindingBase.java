/*
 * Keeps the chapter list views that callers reach directly in final fields, filled once by
 * ChapterListBinding's constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.valmevik.browser.reader.chapterList.view.IndexRecyclerView;

public abstract class ChapterListBindingBase extends ViewDataBinding {
	@NonNull
	public final IndexRecyclerView chapterRecycler;
	@NonNull
	public final TextView emptyMessage;
	@NonNull
	public final Toolbar toolbar;
	public static final int rootIndex = 0;

	/**
	 * The view arguments arrive in the order of ChapterListBinding's casts: slots 2, 3, 4 and 1.
	 */
	public ChapterListBindingBase(Object bindingComponent, View root, int localFieldCount, TextView emptyMsg, TextView professionalText, IndexRecyclerView chapterRecycler, Toolbar toolbar) {
		super(bindingComponent, root, localFieldCount);
		this.emptyMessage = professionalText;
		this.chapterRecycler = chapterRecycler;
		this.toolbar = toolbar;
	}
}
