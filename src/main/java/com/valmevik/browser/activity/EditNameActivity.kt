/*
 * Edits the user's name: the field is seeded from the shared initName, and a counter shows its
 * length out of 8. On confirm, the text is sent to updateUserInfo inside a coroutine. The returned
 * info is saved to preferences, and the screen closes only when that result is non-null. The
 * activity is its own TextWatcher, and only afterTextChanged does any work.
 */
package com.valmevik.browser.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import app.browser.ui2.BasePermissionActivity
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch
import app.browser.ui.SoundClickListener
import app.util.ViewClickUtil

//修改用户昵称页面
class EditNameActivity : BasePermissionActivity(), TextWatcher  {
    companion object{
        /**
         * Shared in the companion, so it must be set before this screen opens, and it keeps its
         * value between launches.
         */
        var initName=""
    }
    lateinit var edit_name_et:AppCompatEditText
    lateinit var name_num_tv:TextView
    lateinit var edit_name_btn:TextView
    lateinit var edit_name_back:ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_name)
        edit_name_et=findViewById(R.id.edit_name_et)
        name_num_tv=findViewById(R.id.name_num_tv)
        edit_name_btn=findViewById(R.id.edit_name_btn)
        edit_name_back=findViewById(R.id.edit_name_back)
        // label is never reassigned in this method, so both analytics checks below send their
        // event without a label.
        var label = ""
        edit_name_et.setText(initName)
        // The counter starts at the seed's length; for example, "Tom" shows 3/8.
        name_num_tv.setText("${initName.length}/8")
        // The watcher is attached after setText, so seeding the field does not fire
        // afterTextChanged; the line above sets the first count instead.
        edit_name_et.addTextChangedListener(this)
        ViewClickUtil.setClickListener(edit_name_btn, object : SoundClickListener {
            override fun doClick(v: View) {
                if (TextUtils.isEmpty(label)) {
                    MobclickAgent.onEvent(this@EditNameActivity, "username_surebutton_click")
                } else {
                    MobclickAgent.onEvent(this@EditNameActivity, "username_surebutton_click", label)
                }
                // The activity itself is the coroutine scope
                this@EditNameActivity.launch {
                    val name=edit_name_et.text.toString()
                    val userInfo= MiaLib.http().mia().updateUserInfo(name)
                    Log.with("===============================$userInfo").e()
                    // A null result stores nothing and leaves the screen open.
                    userInfo?.run {
                        MiaLib.preference().user().userInfo=userInfo.toString()
                        Log.with("获取到用户信息：$userInfo").i()
                        finish()
                    }
                }


            }


        })
        ViewClickUtil.setClickListener(edit_name_back, object : SoundClickListener {
            override fun doClick(v: View) {
              // Back closes the screen without sending the edited text.
              finish()
            }
        })
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(this@EditNameActivity, "username_page_show")
        } else {
            MobclickAgent.onEvent(this@EditNameActivity, "username_page_show", label)
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Recounts after each edit; for example, typing a fifth character shows 5/8.
        name_num_tv.setText("${s!!.length}/8")
    }

}
