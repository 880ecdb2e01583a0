/*
 * Base fragment that gives subclasses a permission-request launcher, a back-press hook and a
 * coroutine scope built from its own SupervisorJob on Main. onAttach registers BackPressCallback
 * with the activity's dispatcher and registers the launcher with ActivityResultHandler. onDetach
 * unregisters both and cancels the job, so permission requests only work between those two calls.
 * Subclasses override interceptBackPress to take over back presses, and onResume and onPause
 * report a page start and end to analytics.
 */
package app.browser.ui3

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.browser.ui2.ActivityResultHandler
import com.aigestudio.log.Log
import com.umeng.analytics.MobclickAgent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob

/**
 * 此类扩展[Fragment]的基本内容，方便请求权限，拦截返回键和支持异步任务等功能
 */
abstract class PermissionFragment(val job: Job = SupervisorJob(),
                                  override val coroutineContext: CoroutineContext = job + Dispatchers.Main) :
    Fragment(), CoroutineScope {

    companion object {
        const val noneValue: Int = 0
    }

    /**
     * 对权限进行请求
     */
    private lateinit var launcher: ActivityResultLauncher<Array<String>>

    private val scope: CoroutineScope = MainScope()

    /**
     * lazy keeps a single callback instance, so the one added in onAttach is the same one removed
     * in onDetach.
     */
    private val backCallback = lazy { BackPressCallback(this) }

    private val requestContract = ActivityResultContracts.RequestMultiplePermissions()

    /**
     * 请求一系列权限
     *
     * @param permissions 所需要的权限组，例如：[android.Manifest.permission.ACCESS_FINE_LOCATION],
     * [android.Manifest.permission.ACCESS_COARSE_LOCATION]等
     *
     * @see android.Manifest.permission
     */
    fun requestPermissions(vararg permissions: String) {
        try {
            // Launches only while the fragment is resumed and visible. Otherwise the call does
            // nothing, and any exception is swallowed.
            if (isResumed && isVisible) launcher.launch(arrayOf(*permissions))
        } catch (e: Exception) {
        }
    }

    /**
     * 打印授权任务
     *
     * @param permissions 权限组
     */
    open fun logGrantedPermissions(permissions: Set<String>) {
        for (permission in permissions) Log.with("权限 $permission 已授予").i()
    }

    /**
     * 打印已经被禁止的权限
     *
     * @param permissions 被禁止的权限组
     */
    open fun logDeniedPermissions(permissions: Set<String>) {
        for (permission in permissions) Log.with("权限 $permission 已禁止").w()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // 注册返回按钮
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback.value)

        // 注册请求权限
        launcher = registerForActivityResult(requestContract, ActivityResultHandler(this))
    }

    override fun onDetach() {
        launcher.unregister()
        backCallback.value.remove()
        // Cancelling the job stops every coroutine launched through this fragment's
        // coroutineContext. Because it is a SupervisorJob, a failed child does not cancel the job
        // on its own.
        if (!job.isCancelled) job.cancel()
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MiaBrowser")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("MiaBrowser")
    }

    /**
     * 如果该[Fragment]重写此方法并且返回[Boolean.true]值，那么返回键被执行事
     * 件被使能（即拦截用户执行物理返回键）并让子[Fragment]处理剩余事件
     *
     * @return 默认返回[Boolean.false]，表示不拦截系统返回键
     */
    open fun interceptBackPress(): Boolean = false
}
