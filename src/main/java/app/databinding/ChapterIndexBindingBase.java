/*
 * Exposes the chapter index views as final fields, assigned once by a constructor that
 * ChapterIndexBinding calls with views cast from its bindings array. The parameters are matched by
 * position, so their order has to line up with those casts.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ChapterIndexBindingBase extends ViewDataBinding {
	@NonNull
	public final Button cancelButton;
	@NonNull
	public final TextView chapterText;
	@NonNull
	public final ProgressBar progressBar;
	@NonNull
	public final LinearLayout progressLayout;
	@NonNull
	public final TextView progressText;
	@NonNull
	public final RadioGroup radioGroup;
	@NonNull
	public final Button searchButton;
	@NonNull
	public final RelativeLayout searchLayout;
	/**
	 * Index of the root view in the bindings array.
	 */
	public static final int rootIndex = 0;

	public ChapterIndexBindingBase(Object bindingComponent, View root, int localFieldCount, Button cancelButton, TextView chapterText, ProgressBar progressBar, LinearLayout progressLayout, TextView progressText, RadioGroup radioGroup, RadioButton radioHui, RadioButton radioJi,
								   RadioButton radioJie, RadioButton radioZhang, Button searchButton, RelativeLayout searchLayout) {
		// localFieldCount arrives as 0 from ChapterIndexBinding, so no observable fields are
		// tracked.
		super(bindingComponent, root, localFieldCount);
		this.cancelButton = cancelButton;
		this.chapterText = chapterText;
		this.progressBar = progressBar;
		this.progressLayout = progressLayout;
		this.progressText = progressText;
		this.radioGroup = radioGroup;
		this.searchButton = searchButton;
		this.searchLayout = searchLayout;
	}
}
