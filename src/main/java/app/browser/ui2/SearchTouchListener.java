/*
 * One touch listener that serves two targets, and the constructor used picks which. On the search
 * entrance page it stops any running voice recognition and hides the add-QQ control. In a popup it
 * dismisses the popup. It returns false in both cases, so the touched view still receives the
 * event.
 */
package app.browser.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.aigestudio.log.Log;
import com.valmevik.browser.activity.MiaSearchEntranceActivity;
import com.valmevik.browser.util.PopupWindowUtils;
import com.valmevik.lib.MiaLib;

public final class SearchTouchListener implements View.OnTouchListener {
    // 0: search entrance page, 1: popup window
    public final int type;
    public final Object target;

    public SearchTouchListener(MiaSearchEntranceActivity miaSearchEntranceActivity) {
        this.type = 0;
        this.target = miaSearchEntranceActivity;
    }

    public SearchTouchListener(PopupWindowUtils.PopupBack popupBack) {
        this.type = 1;
        this.target = popupBack;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Fields are final and set only by the constructors, so any type other than 0 means the
        // target is a PopupBack and the cast below holds.
        switch (type) {
            case 0: {
                MiaSearchEntranceActivity activity = (MiaSearchEntranceActivity) this.target;
                // A touch while recognizing hides the lists and stops the recognition
                if (activity.isRecognizing) {
                    activity.layoutHistory.setVisibility(View.GONE);
                    activity.recommendRv.setVisibility(View.GONE);
                    activity.timeCapsuleView.stopVoice();
                    MiaLib.INSTANCE.http().ali().stopPhoneticRecognition();
                }
                // Runs on every touch, whether or not recognition was active.
                activity.timeCapsuleView.setAddQQVisible(false);
                Log.Companion.with("action" + motionEvent.getAction()).e();
                // False leaves the event unconsumed, so the view's own handling still runs.
                return false;
            }
            default:
                ((PopupWindowUtils.PopupBack) this.target).popupDismiss();
                return false;
        }
    }
}
