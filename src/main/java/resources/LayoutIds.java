/*
 * Its static initializer reads several layout resource IDs from the SDK's R class and keeps only
 * the router_update_view ID in a public constant; the rest are read into locals and dropped.
 */
package resources;

import com.heytap.msp.mobad.api.R;

/**
 * Assorted layout IDs from the SDK resources file.
 */
public final class LayoutIds {
    public static final int routerUpdateViewLayoutId;

    static {
        // Some IDs are only read and not kept
        int actionBarViewListNavLayoutId = R.layout.abc_action_bar_view_list_nav_layout;
        int notificationMediaActionId = R.layout.notification_media_action;
        int notificationMediaCancelActionId = R.layout.notification_media_cancel_action;
        int notificationTemplateBigMediaId = R.layout.notification_template_big_media;
        int notificationTemplateBigMediaCustomId = R.layout.notification_template_big_media_custom;
        int notificationTemplateBigMediaNarrowId = R.layout.notification_template_big_media_narrow;
        int notificationTemplateBigMediaNarrowCustomId = R.layout.notification_template_big_media_narrow_custom;
        int notificationTemplateLinesMediaId = R.layout.notification_template_lines_media;
        int notificationTemplateMediaId = R.layout.notification_template_media;
        int notificationTemplateMediaCustomId = R.layout.notification_template_media_custom;
        // As a blank final, the field must be assigned exactly once here, so it is not a
        // compile-time constant and holds whatever R.layout.router_update_view has when this class
        // initializes.
        routerUpdateViewLayoutId = R.layout.router_update_view;
        int tooltipId = R.layout.tooltip;
    }
}
