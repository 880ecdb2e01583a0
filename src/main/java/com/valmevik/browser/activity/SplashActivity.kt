/*
 * Shows the launch screen: a looping image animation, a one-time agreement prompt, then a timed
 * hand-off to the search entrance activity. On first launch, accepting the agreement stores
 * authorization, broadcasts it and requests permissions. When onItemsAdded is called, it
 * initializes the app, fetches remote config and home animations, and calls performAuthorized.
 * When authorization is already stored, onCreate calls performAuthorized directly.
 * performAuthorized runs an optimization step off the main thread, pads the screen time toward two
 * seconds, then opens the next activity and finishes this one.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aigestudio.log.Log
import com.valmevik.browser.MiaApp
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.homeAnimaList
import base.startTypedActivity
import app.dialog.AgreementDialog
import app.dialog.SecondPermissionDialog
import browser.filter.MobileClearFactory
import kotlin.random.Random

@Suppress("DEPRECATION")
class SplashActivity : BasePermissionActivity() {

    /// 授权提示弹出框
    private var agreementDialog: AgreementDialog? = null

    private lateinit var splashImage: AppCompatImageView

    /**
     * Runs initialization after authorization before any network use; the launch below returns at
     * once, so performAuthorized starts without waiting for the config or animation fetches.
     */
    override fun onItemsAdded(permissions: Set<String>) {
         //
         // 当权限授予以后，再去初始化SDK库
         //
        MiaApp.initAfterAuthorization()

        // 开启协程，来获取我们的配置信息
        launch {
            val miaProtocol = MiaLib.http().mia()
            val configResponse = miaProtocol.config()
            try {
                Log.with("config=============" + configResponse).e();
                MiaLib.preference().user().setVerfly(configResponse!!.is_verfly)
                MiaLib.preference().user().setContactUsQQ(configResponse.config.contact_us_qq)
                MiaLib.preference().user().setConfigVersion(configResponse.last_version.toString())
            } catch (e: Exception) {

            }

            // Replaces the shared list's contents rather than the list itself, so holders of the
            // same list reference see the new entries.
            val homeResponse = miaProtocol.homeAnima()
            try {
                homeAnimaList.clear()
                homeAnimaList.addAll(homeResponse!!.animation)
            } catch (e: Exception) {

            }

        }

        performAuthorized()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 首先判断一下是不是重复启动的Activity
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(R.layout.activity_splash)
        splashImage = findViewById(R.id.image)

        try {
            // Bounces the image from its current offset up 30 pixels and back, over three seconds,
            // repeating until the view goes away.
            val animator = ObjectAnimator.ofFloat(splashImage, "translationY", splashImage.translationY,
                    -30f, splashImage.translationY)
            animator.duration = 3000
            animator.repeatCount = ValueAnimator.INFINITE
            animator.start()
        } catch (e: Exception) {

        }

        Log.with("开屏界面创建").d()
        if (!MiaLib.preference().system().isAuthorized) {
            Log.with("用户尚未同意协议需要先同意").w()
            // The agreement dialog appears after a one-second delay. Accepting sets the flag, so
            // later launches take the else branch. Declining opens a second dialog instead.
            launch {
                delay(1000)
                agreementDialog = AgreementDialog({ dialog ->
                    MiaLib.preference().system().isAuthorized = true
                    LocalBroadcastManager.getInstance(this@SplashActivity)
                            .sendBroadcast(Intent("com.valmevik.browser.action.ACTION_AUTHORIZED"))
                    requestPermissions(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }, { dialog ->
                    val secondDialog = SecondPermissionDialog(
                            AuthorizeClickHandler(this@SplashActivity),
                            FinishClickHandler(this@SplashActivity))
                    secondDialog.show(supportFragmentManager, null)
                })
                agreementDialog!!.show(supportFragmentManager, null)
            }
        } else {
            performAuthorized()
        }

         //
         // 如果没有安装时间就获取安装时间
         //
        val installTime = MiaLib.preference().user().installTime
        // Zero means no install time is stored yet, so the first launch records it and later
        // launches keep it.
        if (installTime == 0L) {
            MiaLib.preference().user().installTime = System.currentTimeMillis()
        }
        Log.with("time=${MiaLib.preference().user().installTime}").e()
         //
         // 退出浏览器的退出时长设置
         //
        UserUtil().exitCancelSet(this)
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "openwall_show")
        } else {
            MobclickAgent.onEvent(this, "openwall_show", "")
        }
        Log.with("开屏启动").d()
    }

    override fun onDestroy() {
        // Uses dismissAllowingStateLoss because destruction can come after the state is saved,
        // when a plain dismiss would throw.
        if (agreementDialog != null && agreementDialog!!.isVisible) {
            Log.with("界面销毁时对话框也需要同时关闭").w()
            agreementDialog!!.dismissAllowingStateLoss()
        }
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            return
        }
        // Reapplied on every focus gain because the system clears the hide-navigation flag after
        // user interaction.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    /**
     * 已经授权之后要做的事情
     */
    private fun performAuthorized() {
        // 跳转至浏览器界面并关闭开屏
        val jumpToBrowser = {
            startTypedActivity(this@SplashActivity, MiaSearchEntranceActivity::class.java)
            Log.with("跳转至浏览器界面").d()
            finish()
            overridePendingTransition(0, R.anim.in_to_left)
        }
        // The optimize call runs on the IO dispatcher, while the countdown, the activity start and
        // finish run on the main thread.
        launch(Dispatchers.Main) {

            val duration = 2000L

            Log.with("即将开始执行耗时任务").d()
            val executedTime = withContext(Dispatchers.IO) {
                // The cost used for timing is a random value below 2000, not the measured time of
                // optimize.
                val cost = Random.nextLong(2000L)
                MobileClearFactory.Holder.optimize()
                Log.with("耗时 $cost 毫秒的任务执行完毕").w()
                return@withContext cost
            }

            // Integer division truncates. For example, a cost of 500 gives 1500 / 1000 = 1, while
            // a cost of 1200 gives 800 / 1000 = 0 and an immediate jump.
            val remainCountdown = (duration - executedTime) / 1000

            if (remainCountdown <= 0) {
                jumpToBrowser()
            } else {
                Log.with("耗时任务执行完毕还需展示开屏 $remainCountdown 秒").d()
                // Counting from N down to 0 emits N + 1 values with a one-second delay each. For
                // example, 1 waits two seconds before the jump.
                val countdownJob = (remainCountdown downTo 0).asFlow()
                        .onEach {
                            Log.with("倒计时 $it").i()
                            delay(1000)
                        }
                        .launchIn(this)
                countdownJob.join()
                jumpToBrowser()
            }
        }
    }
}
