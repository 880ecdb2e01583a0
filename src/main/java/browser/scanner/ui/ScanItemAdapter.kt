/*
 * Shows scan items in a RecyclerView list and reports each tap to the supplied callback as an
 * adapter position. Each row is a data-bound item_scanner layout holding the ScanItem at its
 * position. The diff callback lets submitList update only the rows whose items differ.
 */
package browser.scanner.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemScannerBinding
import com.valmevik.browser.R
import j7.ScanItem

class ScanItemAdapter(private val onItemClick: (Int) -> Unit) : ListAdapter<ScanItem, RecyclerView.ViewHolder>(ScanItemDiffCallback()) {
    class ScanItemViewHolder(val binding: ItemScannerBinding, val clickCallback: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so it follows
                // moved rows. During layout changes it can be NO_POSITION (-1), which
                // ToggleSelectionAction ignores.
                clickCallback.invoke(adapterPosition)
            }
        }

        companion object {
            const val INITIAL_INDEX = 0
        }
    }

    class ScanItemDiffCallback : DiffUtil.ItemCallback<ScanItem>() {
        override fun areItemsTheSame(oldItem: ScanItem, newItem: ScanItem): Boolean {
            // Identity includes selected, so a selection toggle makes DiffUtil treat the row as
            // removed and re-added, not changed.
            return oldItem.path == newItem.path && oldItem.selected == newItem.selected
        }

        override fun areContentsTheSame(oldItem: ScanItem, newItem: ScanItem): Boolean {
            return oldItem.path == newItem.path && oldItem.selected == newItem.selected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ItemScannerBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_scanner, parent, false
        )
        return ScanItemViewHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ScanItemViewHolder).binding.apply {
            setItem(currentList[position])
            notifyChange()
        }
    }
}
