/*
 * Click handler with two fixed behaviours, chosen by the constructor used: for a chapter list
 * fragment it shows a short toast, and for an activity it performs a back press.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valmevik.browser.reader.chapterList.ChapterListFragment;

import unnamed.ToastUtil2;

public final class DevelopingClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		// Each constructor pairs its mode with one target type, so the matching cast below cannot
		// fail.
		switch (mode) {
			case 0: {
				var target = (ChapterListFragment) this.target;
				ToastUtil2.showToast(target.requireContext(), "正在开发中..");
			}
			break;
			default: {
				var target = (AppCompatActivity) this.target;
				target.onBackPressed();
			}
			break;
		}
	}

	public DevelopingClickListener(final ChapterListFragment target) {
		mode = 0;
		this.target = target;
	}

	public DevelopingClickListener(final AppCompatActivity target) {
		mode = 1;
		this.target = target;
	}

	public final Object target;
	public final int mode;

}
