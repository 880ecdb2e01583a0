/*
 * Home search entrance screen: it takes typed, scanned or spoken input from the time capsule view
 * and opens the result in WindowFragmentActivity, either as a direct URL or as the query inside
 * searchUrlFormat. Voice input runs in three stages: a granted RECORD_AUDIO permission creates the
 * AudioRecord, the NUI SDK callbacks start, stop and release it, and they pull PCM from it through
 * onNuiNeedAudioData. While the soft keyboard is up, the screen shows search history and network
 * suggestions. A 10-second idle timer is re-armed by lifecycle and keyboard events. The startup
 * sequence runs as a chain: update dialog, then password lock, then the avatar prompt or window
 * restore.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.log.Log
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.google.gson.Gson
import com.valmevik.browser.R
import com.valmevik.browser.reader.ReaderMainActivity
import com.valmevik.browser.util.BackgroundMusic
import com.valmevik.browser.util.EPSoftKeyBoardListener
import com.valmevik.browser.util.FastClickCheck
import com.valmevik.browser.util.MiaContext
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.view.FlowListLayout
import com.valmevik.browser.view.MiaTimeCapsuleView
import com.valmevik.browser.view.SearchInputEditText
import com.valmevik.browser.zxingUtil.CaptureActivity
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.SearchHistory
import com.valmevik.lib.database.mia.entity.Window
import com.valmevik.lib.http.mia.entity.response.ConfigSysBean
import com.umeng.analytics.MobclickAgent
import app.lottie.LottieLoader
import app.browser.ui2.ActionRunnable
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.WindowLoginPromptListener
import app.browser.ui2.SearchTouchListener
import base.showToast
import base.startTypedActivity
import app.dialog.HoldItemDialog
import app.dialog.MoreDialogFragment
import app.dialog.MoreItem
import app.dialog.OffIeDialog
import app.dialog.OpenIeToastDialog
import app.dialog.PasswordFragment
import app.dialog.UpdateDialog
import filter.SensitiveFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.StringResponseListener
import app.base.StringResponseCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import app.browser.ui.SoundClickListener
import java.util.LinkedHashSet
import java.util.regex.Pattern

/**
 * Acts as the listener for clicks, NUI speech events, capsule input and voice actions, the more
 * menu and keyboard visibility, so all of these callbacks share the fields below.
 */
class MiaSearchEntranceActivity : BasePermissionActivity(), SoundClickListener, INativeNuiCallback, SearchInputEditText.ActionListener,
    MiaTimeCapsuleView.PhoneticRecognitionCallback, MoreDialogFragment.MoreListener,
    EPSoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * Must contain exactly one %s, which receives the Uri-encoded query. onResume replaces it with
     * the stored search engine setting each time the screen comes back.
     */
    var searchUrlFormat: String = "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=%s"
    /**
     * Holds the elapsedRealtime of the last unconfirmed back press. It starts at 0, so a press is
     * only treated as the second of a pair if it falls within two seconds of the previous press.
     */
    private var lastBackPressTime: Long = 0
    lateinit var timeCapsuleView: MiaTimeCapsuleView
    /**
     * A 3-second watchdog launched in onRecognitionStart. A non-empty partial or final recognition
     * result cancels it before it can show the retry state.
     */
    private var phoneticJob: Job? = null
    /**
     * Created only when RECORD_AUDIO is granted. onNuiAudioStateChanged starts, stops and releases
     * it, and onNuiNeedAudioData reads from it.
     */
    private var audioRecord: AudioRecord? = null
    /**
     * Picks the next history mode for the trash and OK buttons. When true, the next tap enters
     * edit mode 1, and the flag flips after every tap.
     */
    private var historyExpanded = true
    /**
     * Set and cleared by the keyboard callbacks. Suggestion requests in onInputChanged are only
     * made while this is true.
     */
    private var keyboardShown = false
    private var pendingState = 0
    /**
     * True between onRecognitionStart and onRecognitionStop. It is exposed as a plain field rather
     * than a property.
     */
    @JvmField
    var isRecognizing = false


    /**
     * Fetched once with this activity. onCreate starts playback, onResume and onPause resume and
     * pause it, and onDestroy ends it.
     */
    private val backgroundMusic: BackgroundMusic = BackgroundMusic.getInstance(this@MiaSearchEntranceActivity)


    /**
     * Collects the infinite bobbing animators of the three toolbar buttons so that onDestroy can
     * cancel them.
     */
    private val animators: MutableSet<ObjectAnimator> = LinkedHashSet()
    lateinit var flowLayout: FlowListLayout
    lateinit var layoutHistory: ConstraintLayout
    lateinit var windowNum: TextView
    private var passwordDialog: PasswordFragment? = null
    private lateinit var historyDeleteIcon: ImageView
    private lateinit var readerButton: ImageView
    private lateinit var allDeleteTv: TextView
    private lateinit var okTv: TextView

    /**
     * Lists the network suggestions fetched in onInputChanged. It is shown only after a parsed
     * response and hidden in onResume and keyBoardHide.
     */
    lateinit var recommendRv: RecyclerView


    companion object {

        /**
         * Used both as the fallback for the intent "type" extra and as the non-editing history
         * mode passed to setHistoryMode.
         */
        const val DEFAULT_TYPE = 0
    }

    /**
     * Created without a looper argument, so it posts to the thread that constructs the activity.
     */
    private val idleHandler = Handler()

    // Posted after a period without interaction
    private val idleRunnable = object : Runnable {
        // Re-arms the timer through restartIdleTimer, so once posted it repeats every 10 seconds
        // until callbacks are removed in doClick, keyBoardShow or onDestroy.
        override fun run() {
            runOnUiThread {
                restartIdleTimer()
            }
        }
    }

    /**
     * Binds views and listeners, starts the animations and the off-main-thread speech setup, then
     * walks the startup dialog chain. Finally it handles any launch URI and records the page-show
     * event.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mia_search_entrance)
        timeCapsuleView = findViewById(R.id.capsule)

        flowLayout = findViewById(R.id.fl_list_text)
        layoutHistory = findViewById<ConstraintLayout>(R.id.layout_history)
        windowNum = findViewById<TextView>(R.id.window_num)
        historyDeleteIcon = timeCapsuleView.findViewById(R.id.history_delete)
        allDeleteTv = timeCapsuleView.findViewById(R.id.all_delete_tv)
        okTv = timeCapsuleView.findViewById(R.id.ok_tv)
        recommendRv = timeCapsuleView.findViewById(R.id.recommend_rv)

        readerButton = findViewById(R.id.reader)

        readerButton.setOnClickListener(this)
        timeCapsuleView.setOnEditTextActionClickListener(this)
        timeCapsuleView.setPhoneticRecognitionCallback(this)
        timeCapsuleView.setupGlobalLayoutListener(this)
        historyDeleteIcon.setOnClickListener(this)
        allDeleteTv.setOnClickListener(this)
        okTv.setOnClickListener(this)

        // Gives each toolbar button its own bob period: 3000 ms for navigation, 2000 ms for window
        // and 2500 ms for more. The differing lengths keep the three buttons out of step.
        val pairs = listOf(
            R.id.navigation to 3000L,
            R.id.window to 2000L,
            R.id.more to 2500L
        )
        for ((id, duration) in pairs) {
            (findViewById<AppCompatImageButton>(id)).apply {
                setOnClickListener(this@MiaSearchEntranceActivity)
                // The three values run from the current offset up 24 px and back, so each period
                // is one full up-and-down cycle with no jump when it repeats.
                ObjectAnimator.ofFloat(this, "translationY", translationY, -24f, translationY).apply {
                    setDuration(duration)
                    repeatCount = ValueAnimator.INFINITE
                    start()
                    animators.add(this)
                }
            }
        }

        // Uses the same 2000 ms period as the window button, so the counter moves together with
        // that button.
        ObjectAnimator.ofFloat(windowNum, "translationY", windowNum.translationY, -24f, windowNum.translationY).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            start()
        }

        recommendRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


        // Initialisation runs on the IO dispatcher. It passes this activity, which implements
        // INativeNuiCallback, so the speech events arrive in the overrides below.
        launch(Dispatchers.IO) {
            Log.with("即将准备初始化阿里云语音识别").d()
            MiaLib.http().ali().initPhoneticRecognition(this@MiaSearchEntranceActivity)
        }
        Log.with("PASSWORD" + intent.getIntExtra("type", DEFAULT_TYPE)).e()
        if (MiaLib.preference().user().isVerfly == 1) {
            readerButton.visibility = View.GONE
        } else {
            readerButton.visibility = View.GONE
        }
        // The stored config version is parsed with Gson. If parsing throws, or if version_code is
        // null, the catch below swallows the error and none of the startup dialogs in this block
        // appear.
        try {
            lastVersion = Gson().fromJson(
                MiaLib.preference().user().configVersion.toString(),
                ConfigSysBean.LastVersionBean::class.java
            )
            Log.with("code=" + lastVersion).e()
            // An update dialog is shown when a stored version has a force_update other than 0 and the app is older
            if (lastVersion != null && lastVersion?.force_update != 0 && MiaContext.getVersionCode() < lastVersion?.version_code!!) {
                // After the update dialog is dismissed, the same password-then-avatar sequence
                // runs as in the branch where no update is needed.
                val updateDialog = UpdateDialog(object : UpdateDialog.OnDismissListener {
                    override fun onDismiss() {
                        val password = MiaLib.preference().user().password
                        // The lock appears only if the stored password is non-empty, the password
                        // switch is on, and the launch "type" extra is not 100. A launch with type
                        // 100 skips straight to showHeadDialogOrOpenWeb.
                        if (password!!.length > 0 && MiaLib.preference().user().isOpenPassword && intent.getIntExtra("type", DEFAULT_TYPE) != 100) {
                            passwordDialog = PasswordFragment(4, "", object : PasswordFragment.PasswordListener {
                                override fun onVerified() {
                                    showHeadDialogOrOpenWeb()
                                }
                            })
                            // Because the dialog cannot be cancelled, showHeadDialogOrOpenWeb runs
                            // only after onVerified, never by dismissing the lock.
                            passwordDialog!!.setCancelable(false)
                            passwordDialog!!.show(supportFragmentManager, null)
                        } else {
                            showHeadDialogOrOpenWeb()
                        }
                    }
                })
                updateDialog.show(supportFragmentManager, null)
            } else {
                val password = MiaLib.preference().user().password
                if (password!!.length > 0 && MiaLib.preference().user().isOpenPassword && intent.getIntExtra("type", DEFAULT_TYPE) != 100) {
                    passwordDialog = PasswordFragment(4, "", object : PasswordFragment.PasswordListener {
                        override fun onVerified() {
                            this@MiaSearchEntranceActivity.showHeadDialogOrOpenWeb()
                        }
                    })
                    passwordDialog!!.setCancelable(false)
                    passwordDialog!!.show(supportFragmentManager, null)
                } else {
                    showHeadDialogOrOpenWeb()
                }
            }
        } catch (ignored: Exception) {
        }
        // Registers this activity for keyBoardShow and keyBoardHide, which drive the history
        // panel, the suggestions and the idle timer.
        EPSoftKeyBoardListener(this).setListener(this, this)
        // The background music setting is a JSON object. Playback starts only when its "audio_url"
        // is non-empty, and malformed JSON is ignored.
        if (MiaLib.preference().user().backgroundMusic!!.length > 0) {
            try {
                val jsonObject: JSONObject = JSONObject(MiaLib.preference().user().backgroundMusic)
                if (jsonObject.getString("audio_url").length > 0) {
                    backgroundMusic.playBackgroundMusic(jsonObject.getString("audio_url"), true)
                }
            } catch (ignored: Exception) {
            }
        }
        launch {
        }
        timeCapsuleView.setOnTouchListener(SearchTouchListener(this))
        // The view is visible only when the stored count is exactly 1, and the count rises on
        // every onCreate. For example, a stored 0 hides it and becomes 1, the next launch shows it
        // and stores 2, and later launches hide it.
        timeCapsuleView.setAddQQVisible(MiaLib.preference().user().homeAddMe == 1)
        MiaLib.preference().user().homeAddMe = MiaLib.preference().user().homeAddMe + 1
        UserUtil().getUserInfo()
        // A launch URI is opened unchanged as a new window, matching what onNewIntent does for
        // later intents.
        if (intent.data != null) {
            val data = intent.data.toString()
            val windowIntent = Intent(this, WindowFragmentActivity::class.java)
            windowIntent.putExtra("key_extra_window", Window(urlStart = data))
            windowIntent.putExtra("key_is_back_open", false)
            startActivity(windowIntent)
            if (TextUtils.isEmpty(data)) {
                MobclickAgent.onEvent(this, "search_content_count")
            } else {
                MobclickAgent.onEvent(this, "search_content_count", data)
            }
        }
        Log.with("==============" + UserUtil().getHttpToast()).e()
        // Interaction reported by the capsule view pushes the idle timer back to a fresh 10
        // seconds.
        timeCapsuleView.setMiaCallback(object : MiaTimeCapsuleView.MiaCallback {
            override fun onMiaCallback() {
                restartIdleTimer()
            }
        })
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "0page_show")
        } else {
            MobclickAgent.onEvent(this, "0page_show", "")
        }
        Log.with("主页启动").d()
    }

    /**
     * Idle callbacks are removed first so the runnable cannot fire on a destroyed screen. The
     * global layout listener added by setupGlobalLayoutListener is detached before the speech
     * engine is released.
     */
    override fun onDestroy() {
        idleHandler.removeCallbacks(idleRunnable)
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(timeCapsuleView)
        MiaLib.http().ali().releasePhoneticRecognition()
        Log.with("已经释放阿里云语音识别").d()

        animators.forEach { animator ->
            if (animator.isStarted) animator.cancel()
        }
        backgroundMusic.end()
        super.onDestroy()
    }

    /**
     * Only asks for the microphone. Recognition actually starts in onItemsAdded once the
     * permission is granted.
     */
    override fun onRecognize() {
        requestPermissions(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Camera and storage are requested together, and only a granted CAMERA permission opens
     * CaptureActivity in onItemsAdded.
     */
    override fun onScan() {
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "0page_scan_click")
        } else {
            MobclickAgent.onEvent(this, "0page_scan_click", "")
        }
        requestPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    private var lastVersion: ConfigSysBean.LastVersionBean? = null
    /**
     * Restarts the Lottie animations and resumes music that isn't already playing. It also
     * refreshes the quick items, the window count and the search engine format, and collapses the
     * history and suggestion panels.
     */
    override fun onResume() {
        super.onResume()
        try {
            LottieLoader.loadAnimation(timeCapsuleView.miaAnimationView, "browserMia", "browserMia.json")
            timeCapsuleView.miaAnimationView.playAnimation()
            timeCapsuleView.capsuleAnimationView.playAnimation()
            // Parsed after the animations start, as an empty (unset) music setting throws here
            val jsonObject = JSONObject(MiaLib.preference().user().backgroundMusic)
            val musicURL = jsonObject.getString("audio_url")
            if (musicURL.length > 0 && !backgroundMusic.isBackgroundMusicPlaying) {
                backgroundMusic.resumeBackgroundMusic()
            }
        } catch (ignored: Exception) {
        }
        timeCapsuleView.loadQuickItems()
        launch(Dispatchers.IO) {
            // The window table is counted on IO and the result is switched to Main before it
            // touches the TextView.
            val count = MiaLib.db().mia().window().allWindow.size
            withContext(Dispatchers.Main) {
                windowNum.text = count.toString()
            }
        }

        Log.with("===================" + MiaLib.preference().user().backgroundMusic).e()
        // Refreshed on every resume, so a search engine changed on another screen takes effect on
        // return.
        searchUrlFormat = MiaLib.preference().user().searchEngines.toString()
        Log.with("SearchEngines" + searchUrlFormat).e()
        layoutHistory.visibility = View.GONE
        recommendRv.visibility = View.GONE


    }

    /**
     * The animations are paused before the music setting is parsed, so an unparsable setting still
     * leaves them paused.
     */
    override fun onPause() {
        super.onPause()
        timeCapsuleView.hideToast()
        timeCapsuleView.updateToastState(false)
        Log.with("========setLottiePause").e()
        try {
            timeCapsuleView.miaAnimationView.pauseAnimation()
            timeCapsuleView.capsuleAnimationView.pauseAnimation()
            Log.with("========setLottiePause").e()

            if (JSONObject(MiaLib.preference().user().backgroundMusic).getString("audio_url").length > 0 && backgroundMusic.isBackgroundMusicPlaying) {
                backgroundMusic.pauseBackgroundMusic()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Every return to the foreground clears the input, returns the capsule to idle, stops any
     * running recognition and arms the idle timer.
     */
    override fun onStart() {
        super.onStart()
        timeCapsuleView.setText("")
        timeCapsuleView.resetToIdle()
        MiaLib.http().ali().stopPhoneticRecognition()

        restartIdleTimer()
    }

    /**
     * The sensitive-word check runs first. The type then decides whether the content is opened
     * as-is, treated as a host, or formatted into a search URL.
     */
    override fun onSubmit(content: String,
                          type: SearchInputEditText.SearchType) {

        // check returns the offending word, or an empty result when the content is clean. A hit
        // shows a toast, clears the input and returns before any navigation or history write.
        val tabooWord = SensitiveFilter.Holder.instance.check(content)
        if (!TextUtils.isEmpty(tabooWord)) {
            if (TextUtils.isEmpty(tabooWord)) {
                MobclickAgent.onEvent(this, "sensitivewords_stop_count")
            } else {
                MobclickAgent.onEvent(this, "sensitivewords_stop_count", tabooWord)
            }
            showToast(tabooWord + "存在不良内容，搜搜别的内容吧~")
            timeCapsuleView.setText("")
            return
        }


        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "search_buttonenter_click")
        } else {
            MobclickAgent.onEvent(this, "search_buttonenter_click", "")
        }

        // DEEPLINK and any other type are accepted without doing anything.
        when (type) {
            SearchInputEditText.SearchType.DEEPLINK -> {
            }
            // NETWORK content is opened exactly as entered and is not saved to history.
            SearchInputEditText.SearchType.NETWORK -> {
                val intent = Intent(this, WindowFragmentActivity::class.java)
                intent.putExtra("key_extra_window", Window(urlStart = content))
                intent.putExtra("key_is_back_open", false)
                startActivity(intent)
                if (TextUtils.isEmpty(content)) {
                    MobclickAgent.onEvent(this, "search_content_count")
                } else {
                    MobclickAgent.onEvent(this, "search_content_count", content)
                }
                timeCapsuleView.setText("")
            }
            SearchInputEditText.SearchType.SEARCH -> {
                // Pattern.matches must cover the whole string. It accepts an optional http or
                // https scheme, then letters, digits and dots, then a dot and one listed suffix. A
                // bare host ending in .com matches, while input with a path, a port, a hyphen or a
                // suffix such as .io falls through to the search branch.
                if (Pattern.matches("^(http[s]?://)?[a-zA-Z0-9.]+\\.(com|cn|net|xyz|top|tech|org|gov|edu|ink|int|mil|pub|tv|cc)", content)) {
                    // guessUrl adds a scheme when the input has none, so a bare host becomes a
                    // loadable URL.
                    val url = URLUtil.guessUrl(content)
                    val intent = Intent(this, WindowFragmentActivity::class.java)
                    intent.putExtra("key_extra_window", Window(urlStart = url))
                    intent.putExtra("key_is_back_open", false)
                    startActivity(intent)
                    if (TextUtils.isEmpty(url)) {
                        MobclickAgent.onEvent(this, "search_content_count")
                    } else {
                        MobclickAgent.onEvent(this, "search_content_count", url)
                    }
                    timeCapsuleView.setText("")
                } else {
                    // The query is encoded before formatting. For example, "cat food" becomes
                    // "cat%20food" in the %s slot.
                    val url = String.format(searchUrlFormat, Uri.encode(content))

                    val intent = Intent(this, WindowFragmentActivity::class.java)
                    intent.putExtra("key_extra_window", Window(urlStart = url))
                    intent.putExtra("key_is_back_open", false)
                    startActivity(intent)
                    if (TextUtils.isEmpty(url)) {
                        MobclickAgent.onEvent(this, "search_content_count")
                    } else {
                        MobclickAgent.onEvent(this, "search_content_count", url)
                    }

                    // Only free-text searches are written to history, and the write runs on IO so
                    // the navigation above is not delayed.
                    launch(Dispatchers.IO) {
                        saveSearchHistory(content)
                    }
                    timeCapsuleView.setText("")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Any click cancels the pending idle callback. It is re-armed later by onStart, keyBoardHide
     * or the capsule callback.
     */
    override fun doClick(v: View) {
        idleHandler.removeCallbacks(idleRunnable)
        FastClickCheck.check(v)

        when (v.id) {
            R.id.navigation -> {
                startTypedActivity(NavigationActivity::class.java)
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "0page_navigation_click")
                } else {
                    MobclickAgent.onEvent(this, "0page_navigation_click", "")
                }
            }
            R.id.window -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "0page_window_click")
                } else {
                    MobclickAgent.onEvent(this, "0page_window_click", "")
                }
                if (TextUtils.isEmpty("首页新窗口按钮")) {
                    MobclickAgent.onEvent(this, "window_enter_click")
                } else {
                    MobclickAgent.onEvent(this, "window_enter_click", "首页新窗口按钮")
                }
                startTypedActivity(WindowGridActivity::class.java)
                overridePendingTransition(0, R.anim.in_to_left)
            }

            R.id.more -> {
                if (TextUtils.isEmpty("首页个人中心按钮")) {
                    MobclickAgent.onEvent(this, "user_enter_click")
                } else {
                    MobclickAgent.onEvent(this, "user_enter_click", "首页个人中心按钮")
                }
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "0page_user_click")
                } else {
                    MobclickAgent.onEvent(this, "0page_user_click", "")
                }
                startActivity(Intent(this, MineUserActivity::class.java))
            }

            // With historyExpanded true, the tap shows edit mode 1 and then stores false, so the
            // next tap returns to mode 0. The OK button below toggles the same way.
            R.id.history_delete -> {
                setHistoryMode(if (!historyExpanded) DEFAULT_TYPE else 1)
                historyExpanded = !historyExpanded

            }
            // The panel is hidden at once on the main thread while the table is cleared on IO. The
            // flow layout's children are rebuilt from the database the next time setHistoryMode
            // runs.
            R.id.all_delete_tv -> {

                layoutHistory.visibility = View.GONE

                launch(Dispatchers.IO) {
                    MiaLib.db().mia().searchHistory().clear()
                }
            }
            R.id.ok_tv -> {
                setHistoryMode(if (!historyExpanded) DEFAULT_TYPE else 1)
                historyExpanded = !historyExpanded
            }

            R.id.reader -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "0page_story_click")
                } else {
                    MobclickAgent.onEvent(this, "0page_story_click", "")
                }
                startTypedActivity(ReaderMainActivity::class.java)
            }

        }
    }

    /**
     * Receives the permissions that were granted. Microphone and camera each start their own
     * feature, and a grant containing both starts both.
     */
    public override fun onItemsAdded(permissions: Set<String>) {
        for (permission in permissions) {
            if (permission == Manifest.permission.RECORD_AUDIO) {
                // 16 kHz mono 16-bit PCM uses 2 bytes per sample, so the 2560-byte buffer holds
                // 1280 samples, which is 80 ms of audio. Recording begins only when the SDK
                // reports STATE_OPEN.
                audioRecord = AudioRecord(MediaRecorder.AudioSource.CAMCORDER, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2560)
                MiaLib.http().ali().startPhoneticRecognition()
                // ActionRunnable is posted only when the capsule isn't already LISTENING, so a
                // repeat grant does not restart the listening animation.
                if (timeCapsuleView.mStatus == MiaTimeCapsuleView.Status.LISTENING) {
                } else {
                    timeCapsuleView.post(ActionRunnable(timeCapsuleView))
                }
                Log.with("mAudioRecord=" + audioRecord!!.recordingState).e()
            } else if (permission == Manifest.permission.CAMERA) {
                startTypedActivity(CaptureActivity::class.java)
            }
        }
    }

    /**
     * Receives the permissions that were refused, and shows a toast explaining which feature needs
     * the missing microphone or camera permission.
     */
    @RequiresApi(23)
    override fun onItemsRemoved(permissions: Set<String>) {
        for (permission in permissions) {
            super.onItemsRemoved(permissions)
            if (permission == Manifest.permission.RECORD_AUDIO) {
                Log.with("result" + System.currentTimeMillis()).e()
                showToast("该功能需要录音权限才能正常使用哦~")
            } else if (permission == Manifest.permission.CAMERA) {
                Log.with("result" + System.currentTimeMillis()).e()

                showToast("该功能需要相机权限才能正常使用哦~")
            }
        }
    }

    /**
     * The default getKey is called but its result is dropped. The click sound key returned here is
     * always this literal.
     */
    override fun getKey(): String {
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }

    /**
     * The SDK pulls audio through this method. It returns -1 when no initialized recorder exists;
     * otherwise it returns AudioRecord.read's count of bytes written into the buffer, or that
     * call's negative error code.
     */
    override fun onNuiNeedAudioData(buffer: ByteArray?, length: Int): Int {
        if (audioRecord == null || audioRecord!!.state != AudioRecord.STATE_INITIALIZED) {
            return -1
        }

        return audioRecord?.read(buffer!!, 0, length) ?: 0
    }

    /**
     * The watchdog waits 3 seconds on Main. If by then the recorder's recording state is anything
     * other than stopped, the capsule shows retry, unless a recognized result has already
     * cancelled the job.
     */
    override fun onRecognitionStart() {
        isRecognizing = true
        phoneticJob = launch(Dispatchers.Main) {
            delay(3000L)
            if (audioRecord!!.recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                timeCapsuleView.showRetry()
            }

        }

    }

    override fun onRecognitionStop() { isRecognizing = false }

    override fun onRecognitionCancel() {}

    /**
     * Two presses within 2000 ms exit. For example, a first press at 10000 ms followed by one at
     * 11500 ms exits, while one at 12500 ms shows the toast again and starts a new window.
     */
    override fun onBackPressed() {
        if (SystemClock.elapsedRealtime() - lastBackPressTime < 2000) {
            UserUtil().exitCancelSet(this)
            super.onBackPressed()
        } else {
            lastBackPressTime = SystemClock.elapsedRealtime()
            showToast("再次点击返回键退出")
        }
    }

    /**
     * Both result events read the "payload"."result" string from the SDK's JSON. UI changes are
     * moved onto Main, and empty text changes nothing on screen.
     */
    override fun onNuiEventCallback(nuiEvent: Constants.NuiEvent?, resultCode: Int, arg2: Int, kwsResult: KwsResult?, asrResult: AsrResult?) {
        when (nuiEvent) {
            Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT -> {
                val jsonObject = JSONObject(asrResult!!.asrResult)
                val text: String = jsonObject.getJSONObject("payload").getString("result")
                Log.with("获取到部分的语音识别结果：$text").i()
                if (text.isNotEmpty()) {
                    launch(Dispatchers.Main) {
                        if (phoneticJob != null && !phoneticJob!!.isCancelled) {
                            phoneticJob?.cancel()
                        }
                        timeCapsuleView.setTimeCapsuleDoing(text)
                    }
                }
            }
            // A final result cancels the watchdog, shows the text and opens it as a search. The
            // idle timer restarts 500 ms later. Recognition is stopped even when the text is
            // empty.
            Constants.NuiEvent.EVENT_SENTENCE_END -> {
                val jsonObject = JSONObject(asrResult!!.asrResult)
                val text = jsonObject.getJSONObject("payload").getString("result")
                Log.with("获取到语音识别的完整结果：$text").i()
                if (text.isNotEmpty()) {
                    launch(Dispatchers.Main) {
                        if (phoneticJob != null && !phoneticJob!!.isCancelled) {
                            phoneticJob?.cancel()
                        }
                        timeCapsuleView.setTimeCapsuleDoing(text)
                        WindowFragmentActivity.open(this@MiaSearchEntranceActivity, String.format(searchUrlFormat, Uri.encode(text)), false)
                        timeCapsuleView.postDelayed({
                            restartIdleTimer()
                        }, 500)
                    }
                }
                MiaLib.http().ali().stopPhoneticRecognition()
                // This launch is queued after the one above, so on Main the input is cleared only
                // after the text has been shown and the search opened.
                launch(Dispatchers.Main) {
                    timeCapsuleView.setText("")
                }
            }
            Constants.NuiEvent.EVENT_SENTENCE_START -> {
            }
            // Any recognition error puts the capsule into its retry state.
            Constants.NuiEvent.EVENT_ASR_ERROR -> {
                Log.with("语音识别出错").e()
                launch(Dispatchers.Main) {
                    timeCapsuleView.showRetry()
                }
            }
            else -> {
                Log.with("不支持的事件：" + nuiEvent)
            }
        }
    }

    /**
     * The SDK's audio state drives the recorder's lifecycle. After STATE_CLOSE releases it, a new
     * AudioRecord is needed, which the next RECORD_AUDIO grant creates.
     */
    override fun onNuiAudioStateChanged(audioState: Constants.AudioState?) {
        when (audioState) {
            Constants.AudioState.STATE_OPEN -> {
                audioRecord?.startRecording()
                Log.with("语音识别开始").vd()
            }
            Constants.AudioState.STATE_CLOSE -> {
                audioRecord?.release()
                Log.with("语音识别关闭").vd()
            }
            Constants.AudioState.STATE_PAUSE -> {
                audioRecord?.stop()
                Log.with("语音识别暂停").vd()
            }
            else -> Log.with("未知的语音识别状态码：${audioState}").ve()
        }
    }

    override fun onNuiAudioRMSChanged(rms: Float) {
    }

    override fun onNuiVprEventCallback(event: Constants.NuiVprEvent?) {
    }

    /**
     * While typing, the idle timer stays cancelled and voice recognition is stopped. The history
     * panel is rebuilt in non-editing mode.
     */
    override fun keyBoardShow(oldHeight: Int, newHeight: Int) {
        idleHandler.removeCallbacks(idleRunnable)
        timeCapsuleView.hideToast()
        timeCapsuleView.updateToastState(false, 1, false)
        keyboardShown = true
        timeCapsuleView.setAddQQVisible(false)
        MiaLib.http().ali().stopPhoneticRecognition()
        launch { setHistoryMode(DEFAULT_TYPE) }
        readerButton.visibility = View.GONE
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "search_click")
        } else {
            MobclickAgent.onEvent(this, "search_click", "")
        }
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "search_keyboardenter_click")
        } else {
            MobclickAgent.onEvent(this, "search_keyboardenter_click", "")
        }
    }

    /**
     * Re-arms the idle timer and collapses both history and suggestions. Clearing keyboardShown
     * stops further suggestion requests.
     */
    override fun keyBoardHide(height: Int) {
        restartIdleTimer()
        timeCapsuleView.hideToast()
        timeCapsuleView.updateToastState(false, 1, true)
        if (MiaLib.preference().user().isVerfly == 1) {
            readerButton.visibility = View.GONE
        } else {
            readerButton.visibility = View.GONE
        }
        keyboardShown = false
        layoutHistory.visibility = View.GONE
        recommendRv.visibility = View.GONE
    }

    /**
     * The avatar prompt is shown once, only when the stored userInfo is non-empty and headToast is
     * 0, and setting headToast to 1 prevents it from showing again. Otherwise isIEViewOff decides
     * what happens when windows exist: 1 offers a restore dialog, and 2 directly reopens the last
     * stored window.
     */
    fun showHeadDialogOrOpenWeb() {
        if (MiaLib.preference().user().userInfo!!.length > 0 && MiaLib.preference().user().headToast == 0) {
            val headDialog = OpenIeToastDialog(
                WindowLoginPromptListener(this), "Mia上新头像啦，更多可爱的Mia在等你哦！快快来更换吧\n" +
                        " =￣ω￣=", "取消", "确认"
            )
            headDialog.show(supportFragmentManager, null)
            MiaLib.preference().user().headToast = 1
        } else {
            launch(Dispatchers.IO) {
                try {
                    // The window query runs on IO, and only the dialog's show call is switched to
                    // Main. Any Throwable in this block is swallowed.
                    if (MiaLib.preference().user().isIEViewOff == 1 && !MiaLib.db().mia().window().allWindow.isEmpty()) {
                        val restoreDialog = OffIeDialog()
                        withContext(Dispatchers.Main) { restoreDialog.show(supportFragmentManager, null) }
                    } else if (MiaLib.preference().user().isIEViewOff == 2 && !MiaLib.db().mia().window().allWindow.isEmpty()) {
                        launch(Dispatchers.IO) {
                            val windows = MiaLib.db().mia().window().allWindow
                            startActivity(
                                Intent(this@MiaSearchEntranceActivity, WindowFragmentActivity::class.java)
                                    .putExtra("key_extra_window", windows[windows.size - 1])
                                    .putExtra("key_is_back_open", false)
                            )
                        }
                    }
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Suggestions are fetched only while the keyboard is visible and the text passes the
     * sensitive-word check. Each call builds a new OkHttpClient and enqueues an asynchronous GET.
     */
    override fun onInputChanged(content: String) {
        Log.with("TEXT=$content").e()
        val tabooWord = SensitiveFilter.Holder.instance.check(content)
        if (keyboardShown && TextUtils.isEmpty(tabooWord)) {
            val suggestionListener = object : StringResponseListener {
                override fun onSuccess(t: String) {
                    Log.with("TEXT=$t").e()
                    try {
                        // A response without a "g" array, or with an empty one (jsonArray[0] then
                        // throws), ends in the catch branch, which hides the list.
                        val jsonArray = JSONObject(t).getJSONArray("g")
                        Log.with("TEXT=" + jsonArray[0]).e()
                        launch {
                            showRecommendations(this@MiaSearchEntranceActivity, jsonArray, content)
                            recommendRv.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        launch {
                            recommendRv.visibility = View.GONE
                        }
                    }
                }
            }
            val client = OkHttpClient()
            // The host comes from the "suggest.host" system property when it is set, and from the
            // string resource otherwise. The encoded input is appended as the wd parameter.
            val request: Request = Request.Builder().url((System.getProperty("suggest.host") ?: getString(R.string.suggest_host)) + "sugrec?prod=wise&wd=" + Uri.encode(content)).build()
            val call = client.newCall(request)
            call.enqueue(StringResponseCallback(suggestionListener))
        }
    }

    override fun onUserInfoUpdated() {}

    /**
     * Only code 2 reacts, showing an UpdateDialog with no dismiss listener, so nothing runs after
     * it closes.
     */
    override fun onMoreItemSelected(item: MoreItem, code: Int) {
        if (code == 2) {
            val dialog = UpdateDialog(null)
            dialog.show(supportFragmentManager, null)
        }
    }

    /**
     * Mode 1 shows the delete-all and OK buttons and hides the trash icon (INVISIBLE keeps its
     * space); any other mode reverses this. The flow layout is cleared at once, and each stored
     * entry is then re-added on Main as the IO read proceeds.
     */
    fun setHistoryMode(mode: Int) {
        flowLayout.setMaxRows(3)
        if (mode == 1) {
            allDeleteTv.visibility = View.VISIBLE
            okTv.visibility = View.VISIBLE
            historyDeleteIcon.visibility = View.INVISIBLE
        } else {
            allDeleteTv.visibility = View.GONE
            okTv.visibility = View.GONE
            historyDeleteIcon.visibility = View.VISIBLE
        }
        flowLayout.removeAllViews()
        launch(Dispatchers.IO) {
            // The panel becomes visible only when history exists, so an empty table leaves
            // whatever visibility it had before.
            if (!MiaLib.db().mia().searchHistory().getHistory(0).isEmpty()) {
                withContext(Dispatchers.Main) {
                    layoutHistory.visibility = View.VISIBLE
                }
            }
            val list = ArrayList<String>()
            for (history in MiaLib.db().mia().searchHistory().getHistory(0)) {
                if (history.name.isEmpty()) {
                    list.add(history.name)
                }
                launch(Dispatchers.Main) {
                    addHistoryItem(this@MiaSearchEntranceActivity, history, mode)
                }
            }
        }
    }

    /**
     * Removing before posting keeps at most one idle callback pending, so repeated calls postpone
     * the timer rather than stacking callbacks.
     */
    fun restartIdleTimer() {
        idleHandler.removeCallbacks(idleRunnable)
        idleHandler.postDelayed(idleRunnable, 10000)
    }

    /**
     * Treats the data URI of an intent delivered to this existing instance the same way onCreate
     * treats its launch URI.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.data != null) {
            val data = intent.data.toString()
            val windowIntent = Intent(this, WindowFragmentActivity::class.java)
            windowIntent.putExtra("key_extra_window", Window(urlStart = data))
            windowIntent.putExtra("key_is_back_open", false)
            startActivity(windowIntent)
            if (TextUtils.isEmpty(data)) {
                MobclickAgent.onEvent(this, "search_content_count")
            } else {
                MobclickAgent.onEvent(this, "search_content_count", data)
            }
        }
    }
}
