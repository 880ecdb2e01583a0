/*
 * Lets the user pick a new avatar: it loads preset head images from the server into a grid and
 * offers camera and album buttons. Choices leave through OnCameraResultListener codes: 2 for
 * camera, 1 for album, and 100 once an avatar has been applied. Taps on grid items go to
 * HeadSelectHandler, which either applies a preset at once or opens PhotoDialog with headList.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.SoundClickListener
import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.UserHeadBean
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch
import app.util.setSoundClickListener

/**
 * 上传头像弹框
 */
class CameraDialog(val cameraBack: OnCameraResultListener? = null) : PermissionDialog() {
    /**
     * Bound in onViewCreated; reading it before then throws because it is lateinit.
     */
    lateinit var imageRv: RecyclerView
    var userHeadAdapter: UserHeadAdapter? = null
    /**
     * The default 5 is replaced once the presets arrive; the value serves both as the grid span
     * and as the adapter's first-row threshold.
     */
    var columnCount = 5
    /**
     * Copy of the last loaded presets, read by HeadSelectHandler to pass the full list to
     * PhotoDialog.
     */
    val headList = arrayListOf<UserHeadBean>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageRv = view.findViewById(R.id.image_rv)
        // A tap on the root view closes the dialog; the camera and album buttons below set their
        // own listeners.
        view.setSoundClickListener(object : SoundClickListener {
            override fun doClick(view: View) {
                dismiss()
            }
        })

        // The presets load asynchronously; a null response throws inside the try and is caught, so
        // the grid simply stays empty.
        launch {
            val response = MiaLib.http().mia().userHead()
            try {
                if (response!!.list.isNotEmpty()) {
                    // Half the item count, rounded up, so the grid has at most two rows: 7 items
                    // give 4 columns (rows of 4 and 3), and 6 items give 3.
                    columnCount = if (response.list.size % 2 == 0) response.list.size / 2
                    else response.list.size / 2 + 1
                    headList.clear()
                    headList.addAll(response.list)
                    imageRv.layoutManager = GridLayoutManager(requireContext(), columnCount)
                    // columnCount is passed again as previewThreshold so the adapter can tell
                    // first-row items from second-row ones.
                    userHeadAdapter = UserHeadAdapter(response.list, requireContext(), HeadSelectHandler(this@CameraDialog), columnCount)
                    imageRv.adapter = userHeadAdapter
                }
            } catch (e: Exception) {
            }
        }

        val cameraIv: ImageView = view.findViewById(R.id.camera_iv)
        cameraIv.setSoundClickListener(object : SoundClickListener {
            override fun doClick(view: View) {
                // Code 2 stands for camera; this dialog only reports the choice, logs the
                // analytics event and closes.
                cameraBack?.onResult(2)
                val context = requireContext()
                val name = "相机"
                if (TextUtils.isEmpty(name)) {
                    MobclickAgent.onEvent(context, "head_use_click")
                } else {
                    MobclickAgent.onEvent(context, "head_use_click", name)
                }
                dismiss()
            }
        })

        val photoIv: ImageView = view.findViewById(R.id.photo_iv)
        photoIv.setSoundClickListener(object : SoundClickListener {
            override fun doClick(view: View) {
                // Code 1 stands for album; otherwise it behaves like the camera button.
                cameraBack?.onResult(1)
                val context = requireContext()
                val name = "相册"
                if (TextUtils.isEmpty(name)) {
                    MobclickAgent.onEvent(context, "head_use_click")
                } else {
                    MobclickAgent.onEvent(context, "head_use_click", name)
                }
                dismiss()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_camera, container, false)

    /**
     * Receives 1 (album), 2 (camera) or 100 (avatar updated, sent by HeadCropCallback and
     * HeadSelectHandler).
     */
    interface OnCameraResultListener {
        fun onResult(code: Int)
    }

    /**
     * Shows preset avatars circle-cropped through Glide and forwards taps as type 0 (whole item)
     * or type 1 (its use-head view).
     */
    class UserHeadAdapter(private val items: List<UserHeadBean>, private val context: Context, private val listener: OnHeadSelectListener, private val previewThreshold: Int) : RecyclerView.Adapter<UserHeadAdapter.UserHeadViewHolder>() {
        override fun getItemCount(): Int = items.size

        class UserHeadViewHolder(view: View, adapter: UserHeadAdapter) : RecyclerView.ViewHolder(view) {
            var avatarIv: ImageView = itemView.findViewById(R.id.iv_user_image)
            val seatIv: ImageView = itemView.findViewById(R.id.image_seat)
            val seatLeftIv: ImageView = itemView.findViewById(R.id.image_seat_left)
        }

        override fun onBindViewHolder(holder: UserHeadViewHolder, position: Int) {
            Glide.with(context).load(items[position].cover_img).circleCrop().into(holder.avatarIv)

            // Positions below previewThreshold form the first grid row, which keeps image_seat's
            // space and drops image_seat_left; the second row does the reverse. With 7 items and a
            // threshold of 4, positions 0 to 3 take this branch.
            if (position < previewThreshold) {
                holder.seatIv.visibility = View.INVISIBLE
                holder.seatLeftIv.visibility = View.GONE
                Log.with("adapterPosition=$position").e()
            } else {
                holder.seatLeftIv.visibility = View.INVISIBLE
                holder.seatIv.visibility = View.GONE
                Log.with("adapterPosition=123==$position").e()
            }
            holder.itemView.setSoundClickListener(object : SoundClickListener {
                override fun doClick(view: View) {
                    // Reads adapterPosition at click time, so the index follows the current layout
                    // rather than the bound position; type 0 makes HeadSelectHandler apply the
                    // avatar directly.
                    listener.onHeadSelected(holder.adapterPosition, items[holder.adapterPosition].cover_img, 0)
                }
            })
            val tvUseHead = holder.itemView.findViewById<View>(R.id.tv_use_head)
            tvUseHead.setSoundClickListener(object : SoundClickListener {
                override fun doClick(view: View) {
                    // Uses the position captured at bind time; type 1 makes HeadSelectHandler open
                    // PhotoDialog.
                    listener.onHeadSelected(position, items[position].cover_img, 1)
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHeadViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_image, parent, false)
            return UserHeadViewHolder(view, this)
        }

        interface OnHeadSelectListener {
            fun onHeadSelected(position: Int, headUrl: String, type: Int)
        }
    }
}
