/*
 * Shows search suggestions as plain TextViews built in code, one row for each entry of a JSON
 * array. Binding colours the typed prefix of a row, and a tap reports that row's full suggestion
 * text to the listener.
 */
package adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valmevik.browser.R
import org.json.JSONArray

/**
 * The suggestion list under the search box. data is the suggestion server's "g" array, each item with the
 * suggested text in "q"; the first keywordLength characters, the typed part, stand out in colour.
 */
class RecommendAdapter(
    private val listener: ItemClickListener,
    private val data: JSONArray,
    private val keywordLength: Int
) : RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(text: String)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Rows are built without a layout file: full width, wrapped height, and 12dp of padding on
     * every side, converted to pixels for the screen's density.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, parent.resources.displayMetrics).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.setTextColor(ContextCompat.getColor(parent.context, R.color.text_dark))
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val text = data.getJSONObject(position).optString("q")
        val spannable = SpannableString(text)
        // The span end is clamped to the text length, so a keyword length of 5 over a 3-character
        // suggestion colours all 3 characters instead of running past the end.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(holder.textView.context, R.color.mia_blue)),
            0, minOf(keywordLength, text.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.textView.text = spannable
        // The click listener is replaced on every bind, so a recycled row always reports the text
        // it shows now.
        holder.textView.setOnClickListener { listener.onItemClick(text) }
    }

    override fun getItemCount(): Int = data.length()
}
