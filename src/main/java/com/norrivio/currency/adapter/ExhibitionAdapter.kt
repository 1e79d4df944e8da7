/*
 * Shows a list of currencies as rows, each with a flag image and a text label, and passes the
 * tapped currency to the caller's listener.
 */
package com.norrivio.currency.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.setImage
import kotlinx.android.synthetic.main.list_exhibition.view.*

class ExhibitionAdapter(private val currencyList: ArrayList<Currency>,
                        private val listener: (Currency) -> Unit)
    : RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_exhibition, parent, false))
    }

    override fun getItemCount(): Int {
        return currencyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val currency = currencyList[position]

        holder.itemView.also {
            it.flagDraweeView.setImage(currency.flagID)
            it.currencyTextView.text = currency.toString()
            // The listener is set again on every bind because holders are reused, so a click
            // reports the currency bound to that row now.
            it.setOnClickListener { listener(currency) }
        }
    }
}
