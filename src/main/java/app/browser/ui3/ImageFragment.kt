/*
 * Shows one image from a web page, loaded by Glide from a URL that the fragment keeps in its
 * arguments.
 */
package app.browser.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.valmevik.browser.R

//网页看图
class ImageFragment():PermissionFragment() {
    /**
     * Only this constructor sets the URL. A fragment made with the no-argument constructor and no
     * arguments throws when imageUrl is read.
     */
    constructor(imageUrl: String) : this() {
        arguments = Bundle().apply { putString("imageUrl", imageUrl) }
    }

    /** Kept in the arguments, so that the page the system recreates shows the same image. */
    val imageUrl: String get() = requireArguments().getString("imageUrl")!!

    lateinit var imageShare : ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_image,container,false)
        imageShare = view.findViewById(R.id.image_share)
        Log.with("imageUrl=$imageUrl").e()
        // The load is tied to the host activity's lifecycle.
        Glide.with(requireActivity())
            .load(imageUrl)
            .into(imageShare)
        return view
    }


}
