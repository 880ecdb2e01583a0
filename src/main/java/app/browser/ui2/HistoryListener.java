package app.browser.ui2;

import com.valmevik.browser.R;
import com.valmevik.browser.activity.HistoryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import dispatchers.IoDispatcher;

import listeners.RefreshListener;

import events.RefreshEvent;

import app.browser.ui3.X5WebViewFragment;

import java.util.Arrays;

/**
 * The target type depends on the constructor used: onRefresh needs a HistoryActivity and
 * onFindResultReceived needs an X5WebViewFragment, or the cast fails.
 */
public final class HistoryListener implements RefreshListener, IX5WebViewBase.FindListener {
    public final Object target;

    public HistoryListener(HistoryActivity historyActivity) {
        this.target = historyActivity;
    }

    public HistoryListener(X5WebViewFragment x5WebViewFragment) {
        this.target = x5WebViewFragment;
    }

    public final void onRefresh(RefreshEvent refreshEvent) {
        HistoryActivity activity = (HistoryActivity) this.target;
        // The next page starts after the items already loaded, so with 20 items shown the load
        // asks from offset 20.
        long offset = activity.historyList.size();
        kotlinx.coroutines.a_2.d(activity, IoDispatcher.IO, null, new HistoryLoader(offset, activity, null), 2, null);
        // With 120 ms since the last open the delay is 180 ms. It stays within 0 to 300 ms even if
        // the clock moves back.
        SmartRefreshLayout refreshLayout = activity.refresh_vc_layout;
        // Finish no sooner than 300 ms after the load started; the delay goes in the upper 16 bits
        refreshLayout.finishLoadMore(Math.min(Math.max(0, 300 - (int) (System.currentTimeMillis() - refreshLayout.mLastOpenTime)), 300) << 16, true, false);
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        X5WebViewFragment fragment = (X5WebViewFragment) this.target;
        // Partial counts are ignored, so the bar only changes once counting is done.
        if (isDoneCounting) {
            if (numberOfMatches != 0) {
                fragment.mWebSearchSelectedBg.setVisibility(0);
                // activeMatchOrdinal is zero-based, so the third of five matches shows "3/5".
                String sum = String.format("%d/%d",
                        Arrays.copyOf(new Object[]{Integer.valueOf(activeMatchOrdinal + 1), Integer.valueOf(numberOfMatches)}, 2));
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
                    fragment.mWebSearchLast.setImageResource(R.drawable.ic_arrow_left_enable);
                    fragment.mWebSearchNext.setImageResource(R.drawable.ic_arrow_right_enable);
                }
            } else {
                fragment.mWebSearchSum.setText("0/0");
                // Invisible rather than gone, so the bar keeps its layout space.
                fragment.mWebSearchSelectedBg.setVisibility(4);
            }
        }
    }
}
