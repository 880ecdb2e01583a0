/*
 * Shows a settings screen from the activity_currency layout, with a cache size label, a fixed
 * download folder label and rows that open dialogs. onCreate binds the views and makes this
 * activity their click listener. doClick picks a row by view id, records a MobclickAgent event for
 * it and shows that row's dialog through the support fragment manager. Only the CancelCacheDialog
 * opened from the cache row gets a callback that updates this screen: it recomputes the cache size
 * label. getKey supplies the preference key for the click sound.
 */
package com.valmevik.browser.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmevik.browser.R
import com.valmevik.browser.util.DataCleanManager
import com.umeng.analytics.MobclickAgent

import app.browser.ui.SoundClickListener

import app.browser.ui2.BasePermissionActivity

import app.dialog.CancelCacheDialog
import app.dialog.IeTagDialog
import dialog.RecoveryDialog
import app.dialog.SearchEngineDialog

class CurrencyActivity : BasePermissionActivity(),
    SoundClickListener {

    /**
     * All views are assigned in onCreate, so reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backButton: ImageView
    lateinit var cancelCacheLayout: RelativeLayout
    lateinit var ieTagLayout: RelativeLayout
    lateinit var searchEngineLayout: RelativeLayout
    lateinit var recoveryLayout: RelativeLayout
    lateinit var quitCleanLayout: RelativeLayout
    lateinit var downloadFileLayout: RelativeLayout
    lateinit var pushSetLayout: RelativeLayout

    lateinit var downloadFileText: TextView
    lateinit var cacheNumText: TextView

    /**
     * Binds each view, makes this activity the click listener for the back button and all seven
     * rows, then fills the two labels.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency)

        backButton = findViewById(R.id.currency_back)
        cancelCacheLayout = findViewById(R.id.currency_cancel_cache)
        ieTagLayout = findViewById(R.id.currency_ie_tag)
        searchEngineLayout = findViewById(R.id.currency_search_eng)
        recoveryLayout = findViewById(R.id.currency_oipen_view)
        quitCleanLayout = findViewById(R.id.currency_out_view)
        downloadFileLayout = findViewById(R.id.currency_download_file)
        pushSetLayout = findViewById(R.id.currency_push_set)
        cacheNumText = findViewById(R.id.cache_num_tv)
        downloadFileText = findViewById(R.id.download_file_tv)
        backButton.setOnClickListener(this)
        cancelCacheLayout.setOnClickListener(this)
        ieTagLayout.setOnClickListener(this)
        searchEngineLayout.setOnClickListener(this)
        recoveryLayout.setOnClickListener(this)
        quitCleanLayout.setOnClickListener(this)
        downloadFileLayout.setOnClickListener(this)
        pushSetLayout.setOnClickListener(this)
        // This value is computed once here, and the callback in the cache branch of doClick
        // recomputes it after that dialog calls onCancel.
        cacheNumText.text = DataCleanManager().getTotalCacheSize(this)
        // This is fixed text and is not read from any storage setting.
        downloadFileText.text = "Mia_Browser"
    }

    override fun getKey(): String {
        // Runs the interface's default logic, then always uses the click sound preference key
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }

    /**
     * Passes the tap to SoundClickListener's default onClick; the qualified super selects that
     * interface's implementation.
     */
    override fun onClick(view: View?) {
        super<SoundClickListener>.onClick(view)
    }

    /**
     * Chooses the branch by view id. Each dialog branch first logs a MobclickAgent event named for
     * its row, then shows a new dialog instance with a null fragment tag.
     */
    override fun doClick(v: View) {
        when (v.id) {
            R.id.currency_back -> finish()
            R.id.currency_cancel_cache -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "setcurrent_clean_click")
                } else {
                    MobclickAgent.onEvent(this, "setcurrent_clean_click", "")
                }
                // Passes integer argument 2, while the quit-clean row passes 1 to the same dialog
                // class.
                val cacheDialog = CancelCacheDialog(object : CancelCacheDialog.CancelCallback{
                    override fun onCancel() {
                        // The label needs this@CurrencyActivity here because a plain this inside
                        // the object expression is the callback, not a Context.
                        cacheNumText.text = DataCleanManager().getTotalCacheSize(this@CurrencyActivity)
                    }
                }, 2)
                cacheDialog.show(supportFragmentManager, null)
            }
            R.id.currency_ie_tag -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "setcurrent_browsermark_click")
                } else {
                    MobclickAgent.onEvent(this, "setcurrent_browsermark_click", "")
                }
                // The literal here is not empty, so the else branch runs and the event is sent
                // with that literal as its label.
                if(TextUtils.isEmpty("设置-通用")){
                    MobclickAgent.onEvent(this, "browsermarkpop_erter_click")
                } else {
                    MobclickAgent.onEvent(this, "browsermarkpop_erter_click","设置-通用")
                }
                // BrowserMarkCallback's onConfirm is empty, so confirming this dialog changes
                // nothing on this screen.
                val ieTagDialog = IeTagDialog(BrowserMarkCallback())
                ieTagDialog.show(supportFragmentManager, null)
            }
            R.id.currency_oipen_view -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "setcurrent_recovery_click",)
                } else {
                    MobclickAgent.onEvent(this,"setcurrent_recovery_click", "")
                }
                val recoveryDialog = RecoveryDialog()
                recoveryDialog.show(supportFragmentManager, null)
            }
            R.id.currency_out_view -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "setcurrent_quitclean_click")
                } else {
                    MobclickAgent.onEvent(this, "setcurrent_quitclean_click", "")
                }
                // QuitCleanCallback does nothing on cancel, so unlike the cache row, this row
                // leaves the size label unchanged.
                val quitDialog = CancelCacheDialog(QuitCleanCallback(), 1)
                quitDialog.show(supportFragmentManager, null)
            }
            R.id.currency_search_eng -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "setcurrent_searchengine_click")
                } else {
                    MobclickAgent.onEvent(this, "setcurrent_searchengine_click", "")
                }
                val searchDialog = SearchEngineDialog()
                searchDialog.show(supportFragmentManager, null)
            }
        }
    }
}
