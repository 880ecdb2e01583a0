/*
 * Copies six view IDs from the SDK's R.id into public constants during class initialization,
 * dropping the others it reads.
 */
package resources;

import com.heytap.msp.mobad.api.R;

/**
 * Assorted view IDs from the SDK resources file.
 */
public final class NotificationIds {
    /**
     * Each blank final is assigned once in the static block, where the assignment order is free,
     * e.g. iconId before upgradeId.
     */
    public static final int iconId;
    public static final int upgradeId;
    public static final int progressBarId;
    public static final int indeterminateProgressBarId;
    public static final int updateDesc1Id;
    public static final int updateDesc2Id;

    static {
        // Some IDs are only read and not kept
        int action0Id = R.id.action0;
        int cancelActionId = R.id.cancel_action;
        int endPadderId = R.id.end_padder;
        iconId = R.id.icon;
        indeterminateProgressBarId = R.id.indeterminateProgressBar;
        int mediaActionsId = R.id.media_actions;
        progressBarId = R.id.progressBar;
        int statusBarLatestEventContentId = R.id.status_bar_latest_event_content;
        updateDesc1Id = R.id.update_desc_1;
        updateDesc2Id = R.id.update_desc_2;
        upgradeId = R.id.upgrade;
    }
}
