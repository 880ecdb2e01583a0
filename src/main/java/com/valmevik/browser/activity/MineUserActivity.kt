/*
 * Shows the user's personal center: a header with avatar, nickname and ID taken from the stored
 * user info, switches for key-click and home background sound, the cache size, and entry points to
 * bookmarks, history, settings, downloads, feedback, sharing and contact. onCreate binds every
 * view and makes this activity their click listener, so all clicks reach doClick, which branches
 * on the view id, logs an analytics event and opens the matching screen or dialog. onResume
 * redraws the header and cache size from preferences each time the screen comes back to the front.
 * A download click requests storage permissions, and onItemsAdded then reads the shared action
 * field to decide what the granted read permission is used for. The login dialog is built once in
 * onCreate and reused by every click that needs a signed-in user.
 */
package com.valmevik.browser.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.browser.util.DataCleanManager
import com.valmevik.browser.util.FastClickCheck
import com.valmevik.browser.util.NetworkObserver
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.util.login.ShareUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.UserInfo
import com.umeng.analytics.MobclickAgent

import app.browser.ui.SoundClickListener
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.ShareAvatarTarget
import base.startTypedActivity

import app.dialog.AudioDialog
import app.dialog.BaseDialog
import app.dialog.LoginDialog
import app.dialog.OpenIeToastDialog
import app.dialog.ShareImageBannerDialog
import app.dialog.ToastDialog

import org.json.JSONObject

class MineUserActivity : BasePermissionActivity(), SoundClickListener {

    /**
     * Created in onCreate; clicks that need a logged-in user show it when the stored user info
     * string is empty.
     */
    var loginDialog: LoginDialog? = null
    /**
     * Parsed from the stored user info JSON in onResume, and assigned only when that string is
     * non-empty, so reading it before such a resume throws UninitializedPropertyAccessException.
     */
    lateinit var userInfo: JSONObject

    lateinit var backImageView: ImageView
    lateinit var headImageView: ImageView
    lateinit var editNameImageView: ImageView
    lateinit var keySoundImageView: ImageView
    lateinit var homeSoundImageView: ImageView
    lateinit var keySoundLayout: ConstraintLayout
    lateinit var homeSoundLayout: ConstraintLayout
    lateinit var miaFriendLayout: ConstraintLayout
    lateinit var cleanCacheLayout: ConstraintLayout
    lateinit var feedLayout: ConstraintLayout
    lateinit var shareLayout: ConstraintLayout
    lateinit var cacheTextView: TextView
    lateinit var nameTextView: TextView
    lateinit var idTextView: TextView
    lateinit var homeSoundTextView: TextView

    lateinit var infoLayout: View//个人信息布局
    lateinit var bookmarkIconImageView: AppCompatImageView //书签图标
    lateinit var bookmarkTextView: TextView //书签文字
    lateinit var historyIconImageView: AppCompatImageView //历史图标
    lateinit var historyTextView: TextView //历史文字
    lateinit var settingIconImageView: AppCompatImageView//个人配置图标
    lateinit var settingTextView: TextView//个人配置文字
    lateinit var downloadIconImageView: AppCompatImageView//下载图标
    lateinit var downloadTextView: TextView //下载文字

    /**
     * Tells onItemsAdded what a granted read permission is for: 1, set by the download click,
     * opens DownloadActivity; any other value, such as the 2 set by the share click, loads the
     * logo bitmap into ShareAvatarTarget.
     */
    var action = 1

    var shareMedia = ShareUtil.ShareMedia.S_QQ

    /**
     * Handles every view registered in onCreate. The branch is picked by view id, and paired icon
     * and text ids share a branch, so tapping either one acts the same.
     */
    override fun doClick(view: View) {
        FastClickCheck.check(view)
        when (view.getId()) {
            R.id.back_user_iv -> finish()
            R.id.head_user_iv, R.id.view_info -> {
                FastClickCheck.check(view)
                // The !! makes a null user info string throw here. An empty string means nobody is
                // logged in, so the login dialog opens instead of the profile screen.
                if (MiaLib.preference().user().getUserInfo()!!.isEmpty()) {
                    loginDialog?.show(supportFragmentManager, null)
                } else {
                    // The label given to TextUtils.isEmpty is a fixed literal, so that literal
                    // settles which branch runs; with an empty one the event is sent without a
                    // label. The same pattern repeats for each event below.
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(this, "user_message_click")
                    } else {
                        MobclickAgent.onEvent(this, "user_message_click", "")
                    }
                    val intent = Intent(this@MineUserActivity, InfoUserActivity::class.java)
                    // The nickname currently on screen is passed as the name extra, so the profile
                    // screen gets whatever onResume or the login callback last set.
                    intent.putExtra("name", nameTextView.text.toString())
                    startActivity(intent)
                }
            }
            R.id.ed_name_iv -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "user_username_click")
                } else {
                    MobclickAgent.onEvent(this, "user_username_click", "")
                }
                if (TextUtils.isEmpty("个人中心")) {
                    MobclickAgent.onEvent(this, "username_enter_click")
                } else {
                    MobclickAgent.onEvent(this, "username_enter_click", "个人中心")
                }
                val name = nameTextView.text.toString()
                startActivity(Intent(this@MineUserActivity, EditNameActivity::class.java))
                // The name is read before the editor starts and is stored in the static initName
                // for that screen to pick up.
                EditNameActivity.initName = name
            }
            R.id.user_invisible_iv, R.id.user_invisible_tv -> {
                if (TextUtils.isEmpty("个人中心")) {
                    MobclickAgent.onEvent(this, "bookmark_enter_click")
                } else {
                    MobclickAgent.onEvent(this, "bookmark_enter_click", "个人中心")
                }
                if (TextUtils.isEmpty("书签")) {
                    MobclickAgent.onEvent(this, "user_bigbutton_count")
                } else {
                    MobclickAgent.onEvent(this, "user_bigbutton_count", "书签")
                }
                BookmarkTwoActivity.start(this@MineUserActivity)
            }
            R.id.user_night_iv, R.id.user_night_tv -> {
                if (TextUtils.isEmpty("个人中心")) {
                    MobclickAgent.onEvent(this, "history_enter_click")
                } else {
                    MobclickAgent.onEvent(this, "history_enter_click", "个人中心")
                }
                if (TextUtils.isEmpty("历史")) {
                    MobclickAgent.onEvent(this, "user_bigbutton_count")
                } else {
                    MobclickAgent.onEvent(this, "user_bigbutton_count", "历史")
                }
                startTypedActivity(
                    this,
                    HistoryActivity::class.java
                )
            }
            R.id.user_download_iv, R.id.user_download_tv -> {
                if (TextUtils.isEmpty("下载")) {
                    MobclickAgent.onEvent(this, "user_bigbutton_count")
                } else {
                    MobclickAgent.onEvent(this, "user_bigbutton_count", "下载")
                }
                // Marks the coming permission result as a download request for onItemsAdded.
                action = 1
                requestPermissions(
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE
                )
            }
            R.id.user_setting_iv, R.id.user_setting_tv -> {
                if (TextUtils.isEmpty("个人信息")) {
                    MobclickAgent.onEvent(this, "setup_enter")
                } else {
                    MobclickAgent.onEvent(this, "setup_enter", "个人信息")
                }
                if (TextUtils.isEmpty("设置")) {
                    MobclickAgent.onEvent(this, "user_bigbutton_count")
                } else {
                    MobclickAgent.onEvent(this, "user_bigbutton_count", "设置")
                }
                startActivity(
                    Intent(
                        this@MineUserActivity,
                        SetUpActivity::class.java
                    )
                )
            }
            R.id.user_home_sound_layout -> {
                // After a choice, the callback re-reads the stored background music JSON and shows
                // its title. A missing or bad value is swallowed, and the old title stays.
                AudioDialog(object : AudioDialog.AudioCallback {
                    override fun onSelected() {
                        try {
                            // 语音改变
                            val currentSound = JSONObject(
                                MiaLib.preference().user().getBackgroundMusic()
                            )
                            homeSoundTextView.setText(
                                currentSound.getString(
                                    "title"
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }).show(supportFragmentManager, null)
                // Computed right after show(), which only schedules the dialog. The on/off label
                // therefore reflects the music flag as stored before any choice is made in the
                // dialog.
                var event = "开启"
                if (!MiaLib.preference().user().isBackgroundMusicEnable()) event =
                    "关闭"
                if (TextUtils.isEmpty(event)) {
                    MobclickAgent.onEvent(this, "user_homebgm_click")
                } else {
                    MobclickAgent.onEvent(this, "user_homebgm_click", event)
                }
                Log.with("主页背景音").i()
            }
            // Flips the stored click sound flag, then reads it back for both the icon and the
            // event label. For example, an enabled flag becomes false, so the close icon and the
            // off label are used.
            R.id.user_key_sound -> {
                //个人中心-按键音
                MiaLib.preference().user().
                setClickSoundEffectEnable(
                    !MiaLib.preference().user().isClickSoundEffectEnable()
                )
                keySoundImageView.setImageResource(
                    if (MiaLib.preference().user().isClickSoundEffectEnable()) R.drawable.set_open_icon else R.drawable.set_close_icon
                )
                var event = "开启"
                if (!MiaLib.preference().user().isClickSoundEffectEnable()) event =
                    "关闭"
                if (TextUtils.isEmpty(event)) {
                    MobclickAgent.onEvent(this, "user_buttonbgm_click")
                } else {
                    MobclickAgent.onEvent(this, "user_buttonbgm_click", event)
                }
                Log.with("按键音效").i()
            }
            R.id.user_mia_friend_layout -> {
                //从个人中心触发的，用户点击了（和mia做朋友），社区group
                Log.with("和mia做朋友").i()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "user_MiaQQgroup_click")
                } else {
                    MobclickAgent.onEvent(this, "user_MiaQQgroup_click", "")
                }
                UserUtil().launchContactUs(this@MineUserActivity)
            }
            R.id.user_feed_back -> {
                //从个人中心触发的，用户点击了（我想对Mia说），反馈页面
                Log.with("我想对Mia说").i()
                // Feedback needs a logged-in user. With empty user info, the login dialog opens
                // and the method returns before the event is logged or the feedback screen starts.
                if (MiaLib.preference().user().getUserInfo()!!.isEmpty()) {
                    loginDialog!!.show(supportFragmentManager, null)
                    return
                }
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "user_talkmia_click")
                } else {
                    MobclickAgent.onEvent(this, "user_talkmia_click", "")
                }
                startActivity(
                    Intent(
                        this@MineUserActivity,
                        FeedBackTwoActivity::class.java
                    )
                )
            }
            R.id.user_share_layout -> {
                //从个人中心触发的，用户点击了（将mia分享朋友），分享弹窗
                Log.with("将mia分享朋友").i()
                // action is set to 2 before the network check, so it stays 2 even when the share
                // stops for lack of a network.
                this.action = 2
                // With no network, a toast is shown and nothing else happens, not even the
                // analytics event.
                if (!NetworkObserver.isNetworkAvailable(this@MineUserActivity)) {
                    UserUtil().toast(this@MineUserActivity, "当前无网络，请稍后再试")
                    return
                }
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "user_sharemia_click")
                } else {
                    MobclickAgent.onEvent(this, "user_sharemia_click", "")
                }
                ShareImageBannerDialog()
                    .show(supportFragmentManager, null)
            }
            R.id.user_clean_cache_layout -> {
                //从个人中心触发的，用户点击了（清理缓存），个人中心页面
                Log.with("清理缓存").i()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "user_clean_click")
                } else {
                    MobclickAgent.onEvent(this, "user_clean_click", "")
                }
                // Clears first and then recomputes, so the label shows the size left after
                // cleaning.
                DataCleanManager().clearAllCache(this)
                cacheTextView.setText(DataCleanManager().getTotalCacheSize(this))
            }
        }
    }

    /**
     * Walks the granted permission names. Only READ_EXTERNAL_STORAGE triggers work, and because
     * the input is a set, that work runs at most once per call; WRITE_EXTERNAL_STORAGE alone does
     * nothing here.
     */
    override fun onItemsAdded(permissions: Set<String>) {
        for (permission in permissions) {
            if (TextUtils.equals(permission, READ_EXTERNAL_STORAGE)) {
                if (action == 1) {
                    //下载
                    startTypedActivity(
                        this,
                        DownloadActivity::class.java
                    )
                } else {
                    // Reached whenever action is not 1; the loaded logo is delivered to a
                    // ShareAvatarTarget bound to this activity.
                    Glide.with(this).asBitmap() //强制Glide返回一个Bitmap对象
                        .load(R.mipmap.ic_mia_logo)
                        .into(ShareAvatarTarget(this))
                }
            }
        }
    }

    /**
     * Views must be bound here before any listener fires, since doClick, onResume and the login
     * callback all use the lateinit fields set below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_mine)

        //获取查控件并且设置列表监听事件
        keySoundLayout = findViewById(R.id.user_key_sound)
        homeSoundLayout = findViewById(R.id.user_home_sound_layout)
        miaFriendLayout = findViewById(R.id.user_mia_friend_layout)
        cleanCacheLayout = findViewById(R.id.user_clean_cache_layout)
        shareLayout = findViewById(R.id.user_share_layout)
        feedLayout = findViewById(R.id.user_feed_back)
        backImageView = findViewById(R.id.back_user_iv)
        keySoundImageView = findViewById(R.id.mine_key_sound)
        homeSoundImageView = findViewById(R.id.mine_home_sound)
        headImageView = findViewById(R.id.head_user_iv)
        editNameImageView = findViewById(R.id.ed_name_iv)

        // This activity is the listener for each registered view, so the clicks pass through the
        // SoundClickListener onClick at the end of the class and on to doClick.
        keySoundLayout.setOnClickListener(this)
        homeSoundLayout.setOnClickListener(this)
        miaFriendLayout.setOnClickListener(this)
        cleanCacheLayout.setOnClickListener(this)
        shareLayout.setOnClickListener(this)
        backImageView.setOnClickListener(this)
        feedLayout.setOnClickListener(this)

        cacheTextView = findViewById(R.id.cache_tv)
        nameTextView = findViewById(R.id.name_user_tv)
        idTextView = findViewById(R.id.id_user_tv)
        homeSoundTextView = findViewById(R.id.mine_home_sound_title)

        infoLayout = findViewById(R.id.view_info)//个人信息布局
        bookmarkIconImageView = findViewById(R.id.user_invisible_iv)
        bookmarkTextView = findViewById(R.id.user_invisible_tv)
        historyTextView = findViewById(R.id.user_night_tv)
        historyIconImageView = findViewById(R.id.user_night_iv)
        settingTextView = findViewById(R.id.user_setting_tv)
        settingIconImageView = findViewById(R.id.user_setting_iv)
        downloadTextView = findViewById(R.id.user_download_tv)
        downloadIconImageView = findViewById(R.id.user_download_iv)

        //Bookmark
        bookmarkIconImageView.setOnClickListener(this)
        bookmarkTextView.setOnClickListener(this)
        //history
        historyIconImageView.setOnClickListener(this)
        historyTextView.setOnClickListener(this)
        //More Settings
        settingIconImageView.setOnClickListener(this)
        settingTextView.setOnClickListener(this)
        //download
        downloadIconImageView.setOnClickListener(this)
        downloadTextView.setOnClickListener(this)
        //个人信息
        headImageView.setOnClickListener(this)
        infoLayout.setOnClickListener(this)
        //昵称
        editNameImageView.setOnClickListener(this)

        //个人中心页面显示
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "user_show")
        } else {
            MobclickAgent.onEvent(this, "user_show", "")
        }

        //初始化登录弹窗并且设置登录监听
        loginDialog = LoginDialog(object : LoginDialog.LoginCallback {
            // On login, fills the header straight from the returned UserInfo rather than from
            // preferences, confirms with a toast dialog, logs the success event and may offer the
            // new avatar prompt. Any failure is swallowed, so once a step throws, the steps after
            // it are skipped.
            override fun onLoginSuccess(info: UserInfo) {
                Log.with("userinfo=$info").e()
                try {
                    Glide.with(this@MineUserActivity)
                        .load(info.photo)
                        .circleCrop()
                        .into(headImageView)
                    nameTextView.setText(info.nickname)
                    idTextView.text = "ID号：" + info.username
                    editNameImageView.setVisibility(View.VISIBLE)

                    val dialog: BaseDialog = ToastDialog(
                        R.drawable.edit_name_succeed, com.valmevik.browser.R.string.login_succeed
                    )
                    dialog.show(supportFragmentManager, null)
                    //登录成功
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(this@MineUserActivity, "logon_success_count")
                    } else {
                        MobclickAgent.onEvent(this@MineUserActivity, "logon_success_count", "")
                    }

                    //新头像
                    showNewAvatarDialog()
                } catch (throwable: Throwable) {
                }
            }
        })

        //更新用户信息
        UserUtil().getUserInfo()
        //清理缓存状态
        cacheTextView.text = DataCleanManager().getTotalCacheSize(this)
        //设置按键音 和 主页背景音的状态
        val keyState =
            if (MiaLib.preference().user().isClickSoundEffectEnable()) R.drawable.set_open_icon else R.drawable.set_close_icon
        val homeState =
            if (MiaLib.preference().user().isBackgroundMusicEnable()) R.drawable.set_open_icon else R.drawable.set_close_icon
        // Both switches start from the stored flags. The key sound icon is later flipped in
        // doClick, while the home sound icon is set only here.
        keySoundImageView.setImageResource(keyState)
        homeSoundImageView.setImageResource(homeState)
        // The stored background music is a JSON string whose title field is shown. If it is empty
        // or can't be parsed, the exception is swallowed and the layout's default text stays.
        try {
            val currentSound = JSONObject(
                MiaLib.preference().user().getBackgroundMusic()
            )
            homeSoundTextView.setText(currentSound.getString("title"))
        } catch (e: Exception) {
        }
    }

    /**
     * Runs on every return to the front, so changes to the stored user info made while another
     * screen was open appear here.
     */
    override fun onResume() {
        super.onResume()

        Log.with("userinfo====").e()

        //当用户未登录的时候
        if (MiaLib.preference().user().getUserInfo()!!.isEmpty()) {
            // Logged-out state: placeholder texts and the default avatar, with the name edit icon
            // hidden so only the login path is offered.
            nameTextView.setText("点击登录")
            headImageView.setImageResource(R.drawable.user_no_login_head)
            idTextView.text = "还未登录哟～"
            editNameImageView.setVisibility(View.GONE)
        } else {
            try {
                Log.with("userinfo==" + MiaLib.preference().user().getUserInfo())
                    .e()
                // Fields are read in the order nickname, photo, username. If one is missing, the
                // exception skips the rest, leaving the earlier fields updated and the later ones
                // as they were.
                userInfo = JSONObject(
                    MiaLib.preference().user().getUserInfo()
                )
                nameTextView.setText(userInfo.getString("nickname"))
                Glide.with(this@MineUserActivity)
                    .load(userInfo.getString("photo"))
                    .circleCrop()
                    .into(headImageView)
                idTextView.text = "ID号：" + userInfo.getString("username")
                editNameImageView.setVisibility(View.VISIBLE)
            } catch (e: Exception) {
            }
        }
        // Recomputed on each resume so that cache changes made by other screens are reflected.
        cacheTextView.text = DataCleanManager().getTotalCacheSize(
            this@MineUserActivity
        )
    }

    /**
     * 新头像
     */
    fun showNewAvatarDialog() {
        // The stored head toast value works as a shown-once marker: 0 means the prompt has not
        // been shown yet.
        if (MiaLib.preference().user().getHeadToast() == 0) {
            val dialog: BaseDialog = OpenIeToastDialog(object : OpenIeToastDialog.ToastCallback {
                override fun onOpenIe() {
                    // Confirming opens the profile screen in its avatar mode.
                    InfoUserActivity.start(this@MineUserActivity, InfoUserActivity.TYPE_HEAD)
                }

                override fun onClose() {}
            },
                "Mia上新头像啦，更多可爱的Mia在等你哦！快快来更换吧\n=￣ω￣=",
                "取消", "确认"
            )
            dialog.show(supportFragmentManager, null)
            // Set to 1 right after showing and before the user answers, so the prompt won't come
            // back even if it is closed with cancel.
            MiaLib.preference().user().setHeadToast(1)
        }
    }

    /**
     * Names SoundClickListener explicitly so that the interface's onClick implementation handles
     * the click.
     */
    override fun onClick(v: View?) {
        super<SoundClickListener>.onClick(v)
    }

    /**
     * The interface default is called, but its result is dropped; the fixed key is what this
     * screen returns.
     */
    override fun getKey(): String {
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }
}
