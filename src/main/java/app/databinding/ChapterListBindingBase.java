package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.valmevik.browser.reader.chapterList.view.IndexRecyclerView;

/**
 * Holds the chapter list screen's views. The first TextView argument is accepted, but no field
 * keeps it.
 */
public abstract class ChapterListBindingBase extends ViewDataBinding {
	@NonNull
	public final IndexRecyclerView chapterRecycler;
	@NonNull
	public final TextView emptyMessage;
	@NonNull
	public final Toolbar toolbar;
	public static final int rootIndex = 0;

	/**
	 * The second TextView becomes emptyMessage.
	 */
	public ChapterListBindingBase(Object object, View view, int i2, TextView textView, TextView textView2, IndexRecyclerView indexRecyclerView, Toolbar toolbar) {
		super(object, view, i2);
		this.emptyMessage = textView2;
		this.chapterRecycler = indexRecyclerView;
		this.toolbar = toolbar;
	}
}
