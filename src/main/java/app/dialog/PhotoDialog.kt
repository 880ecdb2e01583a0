/*
 * Lets the user pick an avatar from a list of head images in a swipeable pager, then either set it
 * as the user's photo on the server or save it to the phone's gallery. The constructor's position
 * picks the starting page. A page-scroll callback keeps position and coverImg in step with the
 * pager, so both buttons act on the image the user has scrolled to. Tapping "use" sends the
 * update, stores the returned user info, notifies the listener and closes the dialog. Analytics
 * events are sent when the dialog is shown and when save is tapped.
 */
package app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.browser.ui.SoundClickListener
import app.util.setSoundClickListener
import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmevik.browser.R
import com.valmevik.browser.util.ZXingUtils
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.UserHeadBean
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch

/**
 * 更换头像
 */
class PhotoDialog(
    private  var position: Int,
    private  val listHead: ArrayList<UserHeadBean>,
    private   var coverImg:String,
    private val listener: UserInfoUpdateListener?
) : BaseDialog() {
    private lateinit var viewPager:ViewPager2
    private lateinit var  photoIV:ImageView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_photo_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap on the root view closes the dialog without changing anything.
        view.setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
        viewPager  =  view.findViewById(R.id.viewpage)
        photoIV  =  view.findViewById(R.id.photo_iv_view)
        viewPager.adapter  =  PhotoAdapter(requireContext(),listHead,viewPager)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // ViewPager2 reports the first visible page here. While the user drags from page 2
                // toward page 3, coverImg stays page 2's image until page 3 settles.
                this@PhotoDialog.position = position
                this@PhotoDialog.coverImg = listHead[position].cover_img
            }
        })
        // Jumps to the starting page with no animation, so the user does not see it scroll from
        // page 0.
        viewPager.setCurrentItem(position,false)
        // The preview loads once with the starting coverImg, cropped to a circle.
        Glide.with(requireContext()).load(coverImg).circleCrop().into(photoIV)
        view.findViewById<View>(R.id.tv_use).setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                launch {
                    // Sends the coverImg held at the moment of the tap, not the one from when the
                    // dialog opened.
                    val userInfoBean = MiaLib.http().mia().updateUserInfo(photo = coverImg)
                    Log.with("===============================${userInfoBean}").e()
                    // On a null result nothing else happens: nothing is stored, the listener is
                    // not called and the dialog stays open.
                    if (userInfoBean != null) {
                        // Stores the string form of the returned bean as the saved user info.
                        MiaLib.preference().user().setUserInfo(userInfoBean.toString())
                        Log.with("获取到用户信息：${userInfoBean}").i()
                        listener?.onUpdated()
                        this@PhotoDialog.dismiss()
                    }
                }
            }
        })
        view.findViewById<View>(R.id.tv_save_phone).setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                // The image is fetched as a Bitmap. Saving happens in onResourceReady, once Glide
                // delivers the bitmap.
                Glide.with(requireActivity()).asBitmap().load(coverImg).into(
                    object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            try {
                                val success = ZXingUtils.saveImageToGallery(this@PhotoDialog.requireContext(), resource)
                                // The toast and the dismiss happen only when the gallery save
                                // reports success. A failed save leaves the dialog open.
                                if (success) {
                                    // The toast is shown only if the dialog is still attached to
                                    // an activity.
                                    this@PhotoDialog.activity?.supportFragmentManager?.let { fragmentManager ->
                                        ToastDialog(
                                            R.drawable.edit_name_succeed,
                                            R.string.save_photo
                                        ).show(fragmentManager, null)
                                    }
                                    this@PhotoDialog.dismiss()
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                )
                // This click event is logged on every tap on save, whether or not the save later
                // succeeds.
                val context = requireContext()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(context, "head_keepphone_click")
                } else {
                    MobclickAgent.onEvent(context, "head_keepphone_click", "")
                }
            }
        })
        // This show event is logged each time the dialog's view is created.
        val context = requireContext()
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(context, "headremindpop_show")
        } else {
            MobclickAgent.onEvent(context, "headremindpop_show", "")
        }
    }

    /**
     * 头像更新成功的回调
     */
    interface UserInfoUpdateListener {
        /**
         * Called after the new user info has been stored and before the dialog dismisses itself.
         */
        fun onUpdated()
    }

    /**
     * Binds each UserHeadBean to one full item view by loading its cover_img.
     */
    internal  class PhotoAdapter(
        val context: Context?,
        val headItems: List<UserHeadBean>,
        pager2: ViewPager2?
    ) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private val items: List<UserHeadBean> = headItems

        inner class PhotoViewHolder(view:View) : RecyclerView.ViewHolder(view) {
            var image: ImageView = itemView.findViewById(R.id.image)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val view = inflater.inflate(R.layout.item_image_view, parent, false)
            return PhotoViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            // context must be non-null here. PhotoDialog passes requireContext(), which satisfies
            // this.
            Glide.with(context!!)
                .load(items[position].cover_img)
                .into(holder.image)
        }

    }
}
