/*
 * Copies eight string resource IDs from the SDK's R.string into public constants when the class
 * initializes, and reads several font and action-bar string IDs without keeping them.
 */
package resources;

import com.heytap.msp.mobad.api.R;

public final class StringIds {
    /**
     * Blank finals set in the static block are not compile-time constants, so callers can't use
     * them as switch case labels and read them at run time from this class.
     */
    public static final int platformNeedUpdateId;
    public static final int upgradeDialogDownloadFailId;
    public static final int upgradeFailId;
    public static final int upgradeDescId;
    public static final int upgradedDescId;
    public static final int upgradeNoEnoughSpaceId;
    public static final int upgradingDescId;
    public static final int upgradeErrorMd5Id;

    static {
        // Some IDs are only read and not kept
        int actionBarHomeDescriptionFormatId = R.string.abc_action_bar_home_description_format;
        int actionBarHomeSubtitleDescriptionFormatId = R.string.abc_action_bar_home_subtitle_description_format;
        int fontFamilyBody1MaterialId = R.string.abc_font_family_body_1_material;
        int fontFamilyBody2MaterialId = R.string.abc_font_family_body_2_material;
        int fontFamilyButtonMaterialId = R.string.abc_font_family_button_material;
        int fontFamilyCaptionMaterialId = R.string.abc_font_family_caption_material;
        int fontFamilyDisplay1MaterialId = R.string.abc_font_family_display_1_material;
        int fontFamilyDisplay2MaterialId = R.string.abc_font_family_display_2_material;
        int fontFamilyDisplay3MaterialId = R.string.abc_font_family_display_3_material;
        int fontFamilyDisplay4MaterialId = R.string.abc_font_family_display_4_material;
        int fontFamilyHeadlineMaterialId = R.string.abc_font_family_headline_material;
        int fontFamilyMenuMaterialId = R.string.abc_font_family_menu_material;
        int fontFamilySubheadMaterialId = R.string.abc_font_family_subhead_material;
        int fontFamilyTitleMaterialId = R.string.abc_font_family_title_material;
        // Each of the eight fields needs exactly one assignment here or the class fails to
        // compile; the order need not follow the declarations.
        platformNeedUpdateId = R.string.platform_need_update;
        upgradeDescId = R.string.upgrade_desc;
        upgradeDialogDownloadFailId = R.string.upgrade_dialog_download_fail;
        upgradeErrorMd5Id = R.string.upgrade_error_md5;
        upgradeFailId = R.string.upgrade_fail;
        upgradeNoEnoughSpaceId = R.string.upgrade_no_enough_space;
        upgradedDescId = R.string.upgraded_desc;
        upgradingDescId = R.string.upgrading_desc;
    }
}
