/*
 * Shows a dialog listing background audio tracks and lets the user preview one and pick one. The
 * list comes from a MiaLib HTTP request, gets an extra entry inserted at index 0, and is handed to
 * AudioAdapter. AudioAdapter lays out each row, marks the row whose title matches the saved
 * choice, and starts or stops one shared MediaPlayer as rows are bound. The flags playingIndex,
 * stopOnPlay and playOnBind decide what each bind does. The player is stopped when the dialog
 * pauses.
 */
package app.dialog

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.browser.util.MediaHelper
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.AudioBean
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.util.ViewUtils
import app.browser.ui.SafeClickListener

class AudioDialog constructor(private val audioCallBack: AudioCallback? = null) : BaseDialog() {
    /**
     * Assigned only after the list request returns, so any access before that throws.
     */
    private lateinit var audioAdapter: AudioAdapter
    private lateinit var recyclerView: RecyclerView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_audio_bg, container, false)
    }

    override fun onPause() {
        super.onPause()
        try {
            // The catch also absorbs the unset-adapter case when the dialog pauses before the list
            // has arrived.
            MediaHelper.stopPlay(audioAdapter.mediaPlayer)
        } catch (e: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.audio_rv)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // The RecyclerView has no adapter, and so shows nothing, until this request completes.
        launch {
            val response = MiaLib.http().mia().audioBg()
            try {
                // The first entry stands for "no music"
                response?.list?.add(
                    0,
                    AudioBean(0, 0, "无音乐", "", "", "")
                )
                // If the response or its list is null, the !! throws, the catch logs it, and the
                // RecyclerView is left without an adapter.
                audioAdapter = AudioAdapter(
                    response?.list!!, requireContext(), this@AudioDialog, audioCallBack
                )
                recyclerView.adapter = audioAdapter
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A click on the dialog's root view closes it.
        ViewUtils.setClickListener(view, object : SafeClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
    }

    interface AudioCallback {
        /**
         * Invoked by UseBgmClickListener after it saves a track, before the dialog is dismissed.
         */
        fun onSelected()
    }


    /**
     * playingIndex -1 means no row is playing. Every row shares mediaPlayer. stopOnPlay set to
     * true makes the next bind stop playback instead of starting it. playOnBind is set by a tap on
     * a row's play button; only the bind that follows it starts or switches the playback.
     */
    class AudioAdapter(
        val audioList: List<AudioBean>,
        val context: Context,
        val dialog: AudioDialog,
        val callBack: AudioCallback? = null,
        var playingIndex: Int = -1,
        val mediaPlayer: MediaPlayer = MediaHelper.getInstance(),
        var stopOnPlay: Boolean = false,
        var playOnBind: Boolean = false,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The count includes the entry inserted at index 0.
         */
        override fun getItemCount() = audioList.size
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_audio, parent, false)
            return AudioViewHolder(itemView, this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val audioViewHolder = holder as AudioViewHolder
            // Items alternate between the left and the right layout
            if (position % 2 == 0) {
                audioViewHolder.rightLayout.visibility = View.GONE
                audioViewHolder.leftLayout.visibility = View.VISIBLE
            } else {
                audioViewHolder.rightLayout.visibility = View.VISIBLE
                audioViewHolder.leftLayout.visibility = View.GONE
            }
            audioViewHolder.leftTitle.text = audioList[position].title
            audioViewHolder.rightTitle.text = audioList[position].title
            // Position 0 is the inserted entry with an empty cover URL, so no image is requested
            // for it.
            if (position > 0) {
                Glide.with(holder.itemView.context).load(audioList[position].cover_img)
                    .into(audioViewHolder.leftCover)
                Glide.with(holder.itemView.context).load(audioList[position].cover_img)
                    .into(audioViewHolder.rightCover)
            }

            try {
                // The saved choice is a JSON string with a title field. If it is missing, is not
                // valid JSON or has no title, the exception is swallowed and no row is
                // highlighted.
                val ymUser = MiaLib.preference().user()
                val jsStr = ymUser.backgroundMusic
                val obj = JSONObject(jsStr)
                val title: String = obj.getString("title")
                if (TextUtils.equals(title, audioList[position].title)) {
                    audioViewHolder.leftAudioLayout.setBackgroundResource(R.drawable.dialog_home_sound_text_yes)
                    audioViewHolder.rightAudioLayout.setBackgroundResource(R.drawable.dialog_home_sound_text_yes)
                }
            } catch (e: Exception) {

            }
            // Row 0 is even, so its left layout stays visible, but without a play icon because it
            // has no audio to preview.
            if (position == 0) {
                audioViewHolder.leftAudioIcon.visibility = View.GONE
                audioViewHolder.rightLayout.visibility = View.GONE
            }

            // After a tap, binding the row at playingIndex starts its audio and binding any other
            // row stops the shared player; a bind as the list scrolls only sets the icons.
            if (stopOnPlay && mediaPlayer.isPlaying) {
                // stopOnPlay takes priority: while it is set and the player is playing, each bound
                // row stops playback and shows the idle icon.
                MediaHelper.stopPlay(mediaPlayer)
                audioViewHolder.leftAudioIcon.setImageResource(R.drawable.dialog_audio_no)
                audioViewHolder.rightAudioIcon.setImageResource(R.drawable.dialog_audio_no)
            } else {
                if (playingIndex == position && !stopOnPlay) {
                    // For example, with playingIndex 3 and playOnBind true, binding row 2 first
                    // stops the player and binding row 3 then plays item 3's audio_url. Clearing
                    // the flag means row 4, bound afterwards, does not stop it again.
                    if (playOnBind) MediaHelper.playVoice(
                        holder.itemView.context,
                        audioList[playingIndex].audio_url,
                        mediaPlayer
                    )
                    playOnBind = false
                    // Replaces any earlier completion listener on the shared player, so only the
                    // row that last started playback receives the end-of-playback event.
                    mediaPlayer.setOnCompletionListener(
                        AudioCompletionListener(
                            audioViewHolder.rightAudioIcon,
                            audioViewHolder.leftAudioIcon
                        )
                    )
                    audioViewHolder.leftAudioIcon.setImageResource(R.drawable.dialog_audio_yes)
                    audioViewHolder.rightAudioIcon.setImageResource(R.drawable.dialog_audio_yes)
                } else {
                    if (playOnBind) MediaHelper.stopPlay(mediaPlayer)
                    audioViewHolder.leftAudioIcon.setImageResource(R.drawable.dialog_audio_no)
                    audioViewHolder.rightAudioIcon.setImageResource(R.drawable.dialog_audio_no)
                }
            }

            // The two covers get different listener types even though only one side is visible per
            // row.
            ViewUtils.setClickListener(audioViewHolder.leftCover, UseBgmClickListener(this, position))
            ViewUtils.setClickListener(audioViewHolder.rightCover, BackgroundMusicClickListener(this, position))


            // Both audio layouts use the same listener type, so a tap behaves the same on either
            // side.
            ViewUtils.setClickListener(audioViewHolder.rightAudioLayout,SoundEffectClickListener(position, this))

            ViewUtils.setClickListener(audioViewHolder.leftAudioLayout, SoundEffectClickListener(position, this))
        }


        /**
         * Each holder looks up both the left and right variant of every view once, so the bind can
         * switch sides by visibility alone.
         */
        class AudioViewHolder(itemView: View, adapter: AudioAdapter) :
            RecyclerView.ViewHolder(itemView) {
            val leftTitle: TextView = itemView.findViewById(R.id.audio_tv)
            val rightTitle: TextView = itemView.findViewById(R.id.audio_tv_right)
            val leftCover: ImageView = itemView.findViewById(R.id.sound_bg)
            val rightCover: ImageView = itemView.findViewById(R.id.sound_bg_right)
            val leftLayout: RelativeLayout = itemView.findViewById(R.id.rl_left)
            val rightLayout: RelativeLayout = itemView.findViewById(R.id.rl_right)
            val leftAudioLayout: LinearLayout = itemView.findViewById(R.id.ll_left_audio)
            val rightAudioLayout: LinearLayout = itemView.findViewById(R.id.ll_right_audio)
            val leftAudioIcon: ImageView = itemView.findViewById(R.id.left_audio)
            val rightAudioIcon: ImageView = itemView.findViewById(R.id.right_audio)
        }
    }

}
