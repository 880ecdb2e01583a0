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

/**
 * Holds the chapter index screen's views. The four radio buttons are passed in, but only their
 * RadioGroup is kept as a field.
 */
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
	public static final int rootIndex = 0;

	/**
	 * The order is cancel button, chapter text, progress bar, progress layout, progress text,
	 * group, four radio buttons, search button, then search layout. It must match
	 * ChapterIndexBinding's casts.
	 */
	public ChapterIndexBindingBase(Object object, View view, int i2, Button button, TextView textView, ProgressBar progressBar, LinearLayout linearLayout, TextView textView2, RadioGroup radioGroup, RadioButton radioButton, RadioButton radioButton1,
								   RadioButton radioButton2, RadioButton radioButton3, Button button2, RelativeLayout relativeLayout) {
		super(object, view, i2);
		this.cancelButton = button;
		this.chapterText = textView;
		this.progressBar = progressBar;
		this.progressLayout = linearLayout;
		this.progressText = textView2;
		this.radioGroup = radioGroup;
		this.searchButton = button2;
		this.searchLayout = relativeLayout;
	}
}
