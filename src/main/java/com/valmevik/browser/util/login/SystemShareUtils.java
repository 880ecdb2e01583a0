/*
 * Builds ACTION_SEND intents for plain text or an image and starts them. Each intent is either
 * left for the system to resolve or pinned to one activity by a package and class pair.
 * getShareTextIntent and the two getShareImageIntent overloads build the intents. The public
 * methods then set a component and, in some cases, the action, category or flags before launching,
 * many with a request code that the caller's onActivityResult receives back. In the targeted
 * variants, launch failures are caught and ShowShareErrTost receives the package name.
 */
package com.valmevik.browser.util.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 系统分享
 */
public class SystemShareUtils {
    public static final String SHARE_CACHE_IMAGE = "/CenterWeather_Share";
    public static final String SHARE_CACHE_TARGET_IMAGE = "/target";

    /**
     * These are passed as the request code to startActivityForResult by the matching shareImg and
     * shareTextSina methods, so the caller can tell which target returned.
     */
    public static final int REUSLT_CODE_WX = 0x0001;
    public static final int REUSLT_CODE_QQ = 0x0002;
    public static final int REUSLT_CODE_WXQ = 0x0003;
    public static final int REUSLT_CODE_SINA = 0x0004;
    public static final int REUSLT_CODE_Qzone = 0x0005;

    /**
     * Each array holds the package name at index 0 and the activity class name at index 1, the
     * same form that the componentInfo parameters expect.
     */
    public static String[] SHARE_TYPE_WX = new String[]{"com.tencent.mm","com.tencent.mm.ui.LauncherUI"};
    public static String[] SHARE_TYPE_QQ = new String[]{"com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity"};
    public static String[] SHARE_TYPE_WXQ = new String[]{"com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI"};
    public static String[] SHARE_TYPE_SINA = new String[]{"com.sina.weibo","com.sina.weibo.composerinde.ComposerDispatchActivity"};
    public static String[] SHARE_TYPE_Qzone = new String[]{"com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity"};

    /**
     * 分享文本
     * @param activity
     * @param text
     */
    public static void shareText(Activity activity, String text){
        // No component is set, so the system resolves the text/plain send, and nothing here
        // catches a launch failure.
        activity.startActivity(getShareTextIntent(text));
    }

    /**
     * 分享文本，带响应码
     * @param activity
     * @param text
     * @param resultCode
     */
    public static void shareTextForResult(Activity activity, String text, int resultCode){
        activity.startActivityForResult(getShareTextIntent(text), resultCode);
    }


    /**
     * 分享微信好友
     * @param activity
     * @param imagePath
     */
    public static void shareImgWx(Activity activity, String imagePath){
        try {
            // The send action set by getShareImageIntent is replaced by ACTION_MAIN with the
            // launcher category, so the pinned activity starts as a launcher entry while the
            // stream extra stays on the intent.
            Intent share = getShareImageIntent(imagePath);
            ComponentName comp = new ComponentName(SHARE_TYPE_WX[0], SHARE_TYPE_WX[1]);
            share.setAction(Intent.ACTION_MAIN);
            share.addCategory(Intent.CATEGORY_LAUNCHER);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setComponent(comp);
            activity.startActivityForResult(share, REUSLT_CODE_WX);
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, such as the package not being installed, is printed and then passed on
            // by package name.
            ShowShareErrTost(SHARE_TYPE_WX[0]);
        }
    }

    /**
     * 分享qq好友
     * @param activity
     * @param imagePath
     */
    public static void shareImgQQ(Activity activity, String imagePath){
        try {
            Intent share = getShareImageIntent(imagePath);
            ComponentName comp = new ComponentName(SHARE_TYPE_QQ[0], SHARE_TYPE_QQ[1]);
            share.setAction(Intent.ACTION_MAIN);
            share.addCategory(Intent.CATEGORY_LAUNCHER);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setComponent(comp);
            activity.startActivityForResult(share, REUSLT_CODE_QQ);
        }catch (Exception e){
            // Unlike shareImgWx, the exception is not printed before it is passed on.
            ShowShareErrTost(SHARE_TYPE_QQ[0]);
        }
    }

    /**
     * 分享微信朋友圈
     * @param activity
     * @param imagePath
     */
    public static void shareImgWxQ(Activity activity, String imagePath, String description){
        try {
            Intent share = getShareImageIntent(imagePath);
            ComponentName componentName = new ComponentName(SHARE_TYPE_WXQ[0], SHARE_TYPE_WXQ[1]);
            share.setComponent(componentName);
            // The description is carried under the extra key Kdescription, not EXTRA_TEXT.
            share.putExtra("Kdescription",description);
            activity.startActivityForResult(share, REUSLT_CODE_WXQ);
        }catch (Exception e){
            ShowShareErrTost(SHARE_TYPE_WX[0]);
        }
    }

    /**
     * 分享新浪微博
     * @param activity
     * @param imagePath
     */
    public static void shareImgSina(Activity activity, String imagePath){
        try {
            Intent share = getShareImageIntent(imagePath);
            ComponentName componentName = new ComponentName(SHARE_TYPE_SINA[0], SHARE_TYPE_SINA[1]);
            // ACTION_SEND from getShareImageIntent is kept and only the component is pinned,
            // unlike shareImgWx and shareImgQQ.
            share.setComponent(componentName);
            activity.startActivityForResult(share, REUSLT_CODE_SINA);
        }catch (Exception e){
            ShowShareErrTost(SHARE_TYPE_SINA[0]);
        }
    }

    /**
     * 分享qZone
     * @param activity
     * @param imagePath
     */
    public static void shareImgQzone(Activity activity, String imagePath){
        try {
            Intent share = getShareImageIntent(imagePath);
            ComponentName componentName = new ComponentName(SHARE_TYPE_Qzone[0], SHARE_TYPE_Qzone[1]);
            share.setComponent(componentName);
            activity.startActivityForResult(share, REUSLT_CODE_Qzone);
        }catch (Exception e){
            ShowShareErrTost(SHARE_TYPE_Qzone[0]);
        }
    }


    /**
     * 分享新浪微博
     * @param activity
     * @param text
     */
    public static void shareTextSina(Activity activity, String text){
        try {
            Intent share = getShareTextIntent(text);
            ComponentName componentName = new ComponentName(SHARE_TYPE_SINA[0], SHARE_TYPE_SINA[1]);
            share.setComponent(componentName);
            activity.startActivityForResult(share, REUSLT_CODE_SINA);
        }catch (Exception e){
            ShowShareErrTost(SHARE_TYPE_SINA[0]);
        }
    }


    /**
     * 分享图片
     * @param activity
     * @param imageUri
     * @param componentInfo
     */
    public static void shareImage(Activity activity, Uri imageUri,String[] componentInfo){
        try {
            // This overload takes the Uri as given, so no parsing or empty check applies.
            Intent share = getShareImageIntent(imageUri);
            // componentInfo must hold the package name and then the class name, as in the
            // SHARE_TYPE arrays.
            ComponentName componentName = new ComponentName(componentInfo[0], componentInfo[1]);
            share.setComponent(componentName);
            activity.startActivity(share);
        }catch (Exception e){
            ShowShareErrTost(componentInfo[0]);
        }
    }

    /**
     * 分享图片
     * @param activity
     * @param imagePath
     */
    public static void shareImage(Activity activity, String imagePath){
        // An empty path yields an intent with no action, type or extras (see getShareImageIntent),
        // and no exception is caught here.
        activity.startActivity(getShareImageIntent(imagePath));
    }

    /**
     * 分享图片，带响应码
     * @param activity
     * @param imagePath
     * @param resultCode
     */
    public static void shareImageForResult(Activity activity, String imagePath, int resultCode){
        activity.startActivityForResult(getShareImageIntent(imagePath), resultCode);
    }

    /**
     * 分享图片，带响应码
     * @param activity
     * @param imagePath
     * @param resultCode
     * @param componentInfo
     */
    public static void shareImageForResult(Activity activity, String imagePath, int resultCode, String[] componentInfo){
        try {
            Intent share = getShareImageIntent(imagePath);
            ComponentName componentName = new ComponentName(componentInfo[0], componentInfo[1]);
            share.setComponent(componentName);
            activity.startActivityForResult(share, resultCode);
        }catch (Exception e){
            ShowShareErrTost(componentInfo[0]);
        }
    }

    /**
     * 分享文本到
     * @param activity
     * @param text
     * @param componentInfo
     */
    public static void shareText(Activity activity, String text,String[] componentInfo){
        try {
            Intent share = getShareTextIntent(text);
            ComponentName componentName = new ComponentName(componentInfo[0], componentInfo[1]);
            share.setComponent(componentName);
            activity.startActivity(share);
        }catch (Exception e){
            ShowShareErrTost(componentInfo[0]);
        }
    }

    /**
     * 分享文本到
     * @param activity
     * @param text
     * @param componentInfo
     */
    public static void shareTextForResult(Activity activity, String text,int resultCode,String[] componentInfo){
        try {
            Intent share = getShareTextIntent(text);
            ComponentName componentName = new ComponentName(componentInfo[0], componentInfo[1]);
            share.setComponent(componentName);
            activity.startActivityForResult(share,resultCode);
        }catch (Exception e){
            ShowShareErrTost(componentInfo[0]);
        }
    }

    /**
     * 打开系统分享
     * @param activity
     */
    public static void openSystemShareBord(Activity activity, String text, String label, String websiteUrl, int resultCode){
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The three parts are joined with newlines into one text extra; by Java string
        // concatenation a null part appears as the word null.
        shareIntent.putExtra(Intent.EXTRA_TEXT, text+"\n" + label + "\n" + websiteUrl);
        shareIntent.setType("text/plain");
        // No component or chooser is set, so the system resolves the send itself.
        activity.startActivityForResult(shareIntent, resultCode);
    }

    private static Intent getShareImageIntent(String imagePath){
        Intent intent = new Intent();
        // A null or empty path leaves the intent blank rather than throwing, so the targeted
        // callers still start the pinned component, just without an image.
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The string is parsed as a URI, not converted from a file, so callers pass a URI
            // string with a scheme such as content or file.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
            // The subject is always the fixed text shareImage.
            intent.putExtra(Intent.EXTRA_SUBJECT, "shareImage");
        }
        return intent;
    }

    private static Intent getShareTextIntent(String text){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The text goes into EXTRA_TEXT unchanged, with no null or empty check.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        return intent;
    }

    private static Intent getShareImageIntent(Uri imagePath){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imagePath);
        intent.putExtra(Intent.EXTRA_SUBJECT, "shareImage");
        return intent;
    }

    private static void ShowShareErrTost(String packageName){

        switch (packageName){
            case "com.tencent.mm":
            case "com.tencent.mobileqq":
            case "com.qzone":
            case "com.sina.weibo":

                break;
        }

    }

}
