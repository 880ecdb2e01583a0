/*
 * Implements the X5 web chrome client extension interface with no behaviour at all. Every member
 * either has an empty body or returns null or false, and the class keeps no fields. An instance
 * can therefore be handed wherever this interface is required, and none of its callbacks does any
 * work.
 */
package app.browser.ui3

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback

class EmptyX5ChromeExtension : IX5WebChromeClientExtension {
    /**
     * getX5WebChromeClientInstance, getApplicationContex and getVideoLoadingProgressView all
     * return null. Callers get no instance, context or progress view from this object.
     */
    override fun getX5WebChromeClientInstance(): Any? {
        return null
    }

    override fun getApplicationContex(): Context? {
        return null
    }

    /**
     * Returns false and never calls the callback, whatever origin and resources are asked for.
     */
    override fun onPermissionRequest(
        origin: String?,
        resources: Long,
        callback: MediaAccessPermissionsCallback?
    ): Boolean {
        return false
    }

    override fun acquireWakeLock() {}


    /**
     * Returns false and leaves the JsResult untouched, so nothing here confirms or cancels it.
     */
    override fun onAddFavorite(extension: IX5WebViewExtension?, url: String?, title: String?, result: JsResult?): Boolean { return false }

    override fun onHitTestResultForPluginFinished(extension: IX5WebViewExtension?, result: IX5WebViewBase.HitTestResult?, bundle: Bundle?) {}

    override fun onPromptScaleSaved(extension: IX5WebViewExtension?) {}

    override fun onAllMetaDataFinished(extension: IX5WebViewExtension?, metaData: HashMap<String, String>?) {}

    override fun onColorModeChanged(mode: Long) {}

    /**
     * Returns false, and the given runnable is never run here.
     */
    override fun onPageNotResponding(runnable: Runnable?): Boolean { return false }

    override fun onPromptNotScalable(extension: IX5WebViewExtension?) {}

    override fun releaseWakeLock() {}

    override fun onPrepareX5ReadPageDataFinished(
        extension: IX5WebViewExtension?,
        data: HashMap<String, String>?
    ) {
    }

    override fun onX5ReadModeAvailableChecked(data: HashMap<String, String>?) {

    }

    override fun onPrintPage() {
    }

    /**
     * The callback is not called, so no chosen file list is passed back through it.
     */
    override fun openFileChooser(callback: ValueCallback<Array<out Uri>>?, acceptType: String?, capture: String?) {
    }

    /**
     * Both onSavePassword overloads return false and ignore the host, user name and password they
     * receive. This first one also never calls its callback.
     */
    override fun onSavePassword(
        callback: ValueCallback<String>?,
        host: String?,
        username: String?,
        password: String?,
        usernameField: String?,
        passwordField: String?,
        replace: Boolean
    ): Boolean {
        return false
    }

    override fun onSavePassword(
        host: String?,
        username: String?,
        password: String?,
        replace: Boolean,
        message: Message?
    ): Boolean {
        return false
    }

    override fun h5videoRequestFullScreen(url: String?) {
    }

    override fun h5videoExitFullScreen(url: String?) {
    }

    override fun requestFullScreenFlash() {
    }

    override fun exitFullScreenFlash() {
    }

    override fun jsRequestFullScreen() {
    }

    override fun jsExitFullScreen() {
    }

    /**
     * Returns null for every method name and bundle.
     */
    override fun onMiscCallBack(method: String?, bundle: Bundle?): Any? {
      return null
    }

    override fun addFlashView(view: View?, params: ViewGroup.LayoutParams?) {
    }

    override fun onHitTestResultFinished(
        extension: IX5WebViewExtension?,
        result: IX5WebViewBase.HitTestResult?
    ) {
    }

    override fun getVideoLoadingProgressView(): View? {
        return null
    }

    override fun onBackforwardFinished(step: Int) {
    }
}
