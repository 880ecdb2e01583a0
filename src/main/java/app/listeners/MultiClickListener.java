/*
 * Each constructor records the target and the matching mode, and onClick casts the target back to
 * that type. Mode 0 dismisses a dialog, and 1 performs a back press on an activity. Mode 2
 * forwards the holder's adapter position to its click callback, and 3 stops the scan and pops the
 * scanner screen.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.FragmentKt;

import browser.scanner.ui.ScanItemAdapter;

import com.valmevik.browser.reader.scan.ScannerFragment;

// Click listener shared by several screens; mode selects the action for the target
public final class MultiClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				final DialogFragment dialog = (DialogFragment) target;

				dialog.dismiss();
			}
			break;
			case 1: {
				var target = (AppCompatActivity) this.target;
				target.onBackPressed();
			}
			break;
			case 2: {
				var holder = (ScanItemAdapter.ScanItemViewHolder) target;
				// The position is read at click time, so it reflects the item's current place in
				// the adapter. It can be RecyclerView.NO_POSITION (-1) if the holder is no longer
				// bound.
				holder.getClickCallback().invoke(holder.getBindingAdapterPosition());
			}
			break;
			case 3: {
				var fragment = (ScannerFragment) target;
				// The scan is stopped before navigating away from the fragment.
				fragment.getViewModel().stopScan();
				FragmentKt.findNavController(fragment).popBackStack();
			}
			break;
		}
	}

	public MultiClickListener(final ScannerFragment target) {
		mode = 3;
		this.target = target;

	}

	public MultiClickListener(final AppCompatActivity target) {
		mode = 1;
		this.target = target;
	}

	public MultiClickListener(final DialogFragment target) {
		mode = 0;
		this.target = target;
	}

	public MultiClickListener(final ScanItemAdapter.ScanItemViewHolder target) {
		mode = 2;
		this.target = target;
	}


	public final Object target;
	public final int mode;

}
