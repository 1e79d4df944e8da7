/*
 * Lists currency records, each with an update time and five rates, and reports a tapped row to the
 * listener. Callers replace the rows by assigning currencyList, which copies the new items into
 * the adapter's own list and redraws every row.
 */
package com.norrivio.currency.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.setAmount
import kotlinx.android.synthetic.main.list_history.view.*

class HistoryAdapter(private val listener: (Currency) -> Unit)
    : RecyclerView.Adapter<ViewHolder>() {

    var currencyList = ArrayList<Currency>()
        set(value) {
            // The adapter keeps one list instance and only swaps its contents.
            // notifyDataSetChanged then rebinds all rows, since no per-item diff is worked out.
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_history, parent, false))
    }

    override fun getItemCount(): Int {
        return currencyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val currency = currencyList[position]

        holder.itemView.also {
            it.updateTimeTextView.text = currency.updateTime
            it.middleTextView.setAmount(currency.middleRate)
            it.cashSellingTextView.setAmount(currency.cashSellingRate)
            it.sellingTextView.setAmount(currency.sellingRate)
            it.cashBuyingTextView.setAmount(currency.cashBuyingRate)
            it.buyingTextView.setAmount(currency.buyingRate)
            // This is set on each bind so that a reused holder reports the currency it holds now.
            it.setOnClickListener { listener(currency) }
        }
    }
}
