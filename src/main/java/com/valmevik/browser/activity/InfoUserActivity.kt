/*
 * Shows the stored user-info JSON as an avatar and a nickname, and lets the avatar be replaced.
 * Album and camera pictures are uploaded as Base64, and the server's reply becomes the stored user
 * info. showUser runs on every resume, so coming back from LogOffActivity with no user stored
 * finishes the page.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.browser.ui.SoundClickListener
import app.browser.ui2.BasePermissionActivity
import app.dialog.CameraDialog
import base.showToast
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The user's info page: the avatar, which opens the avatar chooser, the nickname (the "name" extra,
 * else the stored one) and the way to cancel the account. start(context, 10) opens it with the
 * chooser up. It closes once nobody is logged in.
 */
class InfoUserActivity : BasePermissionActivity(), SoundClickListener, CameraDialog.OnCameraResultListener {
    companion object {
        const val TYPE_HEAD = 10

        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, InfoUserActivity::class.java).putExtra("type", type))
        }
    }

    lateinit var headImageView: ImageView
    lateinit var nameTextView: TextView

    /**
     * Both launchers are registered while the activity is constructed, because
     * registerForActivityResult must be called before the activity starts. A cancelled pick gives
     * a null uri and does nothing.
     */
    private val album = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { contentResolver.openInputStream(it)?.use { input -> uploadHead(BitmapFactory.decodeStream(input)) } }
    }
    /**
     * TakePicturePreview returns a small bitmap, or null when the capture is cancelled.
     */
    private val camera = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let { uploadHead(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_user)
        headImageView = findViewById(R.id.info_head_iv)
        nameTextView = findViewById(R.id.info_name_tv)
        headImageView.setOnClickListener(this)
        findViewById<View>(R.id.info_back_iv).setOnClickListener(this)
        findViewById<View>(R.id.info_logoff_layout).setOnClickListener(this)
        // Any other type, or none (the default is 0), opens the page without the chooser.
        if (intent.getIntExtra("type", 0) == TYPE_HEAD) {
            CameraDialog(this).show(supportFragmentManager, null)
        }
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    private fun showUser() {
        val info = MiaLib.preference().user().userInfo
        if (info.isNullOrEmpty()) {
            finish()
            return
        }
        // info must hold a JSON object; optString gives an empty string for a missing nickname or
        // photo.
        val user = JSONObject(info)
        // A "name" extra wins over the stored nickname on every refresh.
        nameTextView.text = intent.getStringExtra("name") ?: user.optString("nickname")
        Glide.with(this).load(user.optString("photo")).circleCrop().into(headImageView)
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.info_back_iv -> finish()
            R.id.info_head_iv -> CameraDialog(this).show(supportFragmentManager, null)
            R.id.info_logoff_layout -> startActivity(Intent(this, LogOffActivity::class.java))
        }
    }

    /** 1 album, 2 camera, 100 an avatar from the list was saved (reported from any thread). */
    override fun onResult(code: Int) {
        when (code) {
            1 -> album.launch("image/*")
            // The camera opens only from onItemsAdded once CAMERA is granted; a denial leads to
            // the toast in onItemsRemoved.
            2 -> requestPermissions(Manifest.permission.CAMERA)
            // Re-reads the stored user info so the saved avatar is shown; any other code is
            // ignored.
            100 -> launch { showUser() }
        }
    }

    override fun onItemsAdded(permissions: Set<String>) {
        // TakePicturePreview takes no input, so null is passed.
        if (Manifest.permission.CAMERA in permissions) camera.launch(null)
    }

    override fun onItemsRemoved(permissions: Set<String>) {
        if (Manifest.permission.CAMERA in permissions) showToast("该功能需要相机权限才能正常使用哦~")
    }

    private fun uploadHead(bitmap: Bitmap) = launch {
        // A null reply leaves the stored user and the page unchanged. Otherwise the reply's string
        // form must be user-info JSON that showUser can parse.
        MiaLib.http().mia().updateHead(UserUtil().bitmapToBase64(bitmap))?.let {
            MiaLib.preference().user().userInfo = it.toString()
            showUser()
        }
    }
}
