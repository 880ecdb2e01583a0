/*
 * Updates a fragment's find-in-page bar from the web view's match reports: the count text, the
 * visibility of the highlight background, and which arrow icons look enabled.
 */
package app.browser.ui2;

import android.view.View;

import com.valmevik.browser.R;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import app.browser.ui3.X5WebViewFragment;

/**
 * The find-in-page result of an X5WebViewFragment.
 */
public final class FindResultListener implements IX5WebViewBase.FindListener {
    /**
     * The fragment is held as an Object and cast back on every report, so only an
     * X5WebViewFragment may be stored here, as the constructor ensures.
     */
    public final Object target;

    public FindResultListener(X5WebViewFragment x5WebViewFragment) {
        this.target = x5WebViewFragment;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        X5WebViewFragment fragment = (X5WebViewFragment) this.target;
        // Partial counts are ignored, so the bar only changes once counting is done.
        if (isDoneCounting) {
            if (numberOfMatches != 0) {
                fragment.mWebSearchSelectedBg.setVisibility(View.VISIBLE);
                // activeMatchOrdinal is zero-based, so the third of five matches shows "3/5".
                String sum = String.format("%d/%d", activeMatchOrdinal + 1, numberOfMatches);
                fragment.mWebSearchSum.setText(sum);
                // With a single match the first branch applies, leaving only the right arrow
                // enabled.
                if (activeMatchOrdinal == 0) {
                    fragment.mWebSearchLast.setImageResource(R.drawable.ic_arrow_left_unable);
                    fragment.mWebSearchNext.setImageResource(R.drawable.ic_arrow_right_enable);
                } else if (activeMatchOrdinal == numberOfMatches - 1) {
                    fragment.mWebSearchLast.setImageResource(R.drawable.ic_arrow_left_enable);
                    fragment.mWebSearchNext.setImageResource(R.drawable.ic_arrow_right_unable);
                } else {
                    // Any match between the first and the last enables both arrows, for example at
                    // 3/5.
                    fragment.mWebSearchLast.setImageResource(R.drawable.ic_arrow_left_enable);
                    fragment.mWebSearchNext.setImageResource(R.drawable.ic_arrow_right_enable);
                }
            } else {
                // With no matches the count is reset to 0/0 rather than left at its old value.
                fragment.mWebSearchSum.setText("0/0");
                // Invisible rather than gone, so the bar keeps its layout space.
                fragment.mWebSearchSelectedBg.setVisibility(View.INVISIBLE);
            }
        }
    }
}
