/*
 * Builds a QR code bitmap from content, using the app's logo image as an input, and shows it with
 * buttons to save it to the gallery or cancel. The dialog is its own click handler and picks the
 * action by view id. The QR bitmap is built only after Glide loads the logo. A tap on the root
 * view closes the dialog. The content layout gets a do-nothing listener, so taps on the card are
 * consumed there and do not reach the root.
 */
package app.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.browser.ui.SoundClickListener
import app.util.setSoundClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmevik.browser.R
import com.valmevik.browser.util.ZXingUtils

class QrCodeDialog(private val content: String?) : BaseDialog(),SoundClickListener {
   private lateinit var saveTv: TextView
   private lateinit var cancelTv:TextView
   private lateinit var qrIv:ImageView
   /**
    * Stays null until the logo load finishes and the QR code is built.
    */
   private var qrBitmap:Bitmap?=null
   private lateinit var layoutAll: ConstraintLayout
    override fun doClick(v: View) {
        when(v.id){
             R.id.erweima_save_tv->{//保存
                 // The dialog closes, and the success toast shows, only when the gallery save
                 // reports success.
                 if (ZXingUtils.saveImageToGallery(context, qrBitmap)){
                     activity?.let {
                         ToastDialog(
                             R.drawable.edit_name_succeed,
                             R.string.toast_erweima
                         ).show(it.supportFragmentManager, null)
                     }
                     dismiss()
                 }
             }
             R.id.erweima_cancel_tv->{//取消
                dismiss()
             }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_erweima, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        saveTv = view.findViewById(R.id.erweima_save_tv)
        cancelTv = view.findViewById(R.id.erweima_cancel_tv)
        qrIv = view.findViewById(R.id.erweima_iv)
        layoutAll = view.findViewById(R.id.layout_all)
        saveTv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        val requestBuilder = Glide.with(requireContext())
            .asBitmap()
            .load(R.drawable.app_logo_erweima)
        requestBuilder.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // The QR code is generated at 480 by 480 pixels, from content and the loaded logo
                // bitmap.
                qrBitmap = ZXingUtils.createQRCodeBitmap(
                    resource, content,
                    480, 480
                )
                qrIv.setImageBitmap(qrBitmap)
            }
        })
        // A clickable inner layout takes the tap itself, so taps inside the card do not trigger
        // the root's dismiss.
        layoutAll.setSoundClickListener(EmptyClickListener())
        view.setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
    }
    /**
     * A listener whose only job is to take clicks and do nothing.
     */
    class EmptyClickListener : SoundClickListener {
        override fun doClick(v: View) {
        }
    }
}
