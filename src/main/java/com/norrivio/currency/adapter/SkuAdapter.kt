/*
 * Shows one donation row for each billing product, with a label built from the product's price,
 * and passes the tapped SkuDetails to the listener.
 */
package com.norrivio.currency.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.norrivio.currency.R
import com.norrivio.currency.utils.RR
import kotlinx.android.synthetic.main.list_donate.view.*

class SkuAdapter(private val skuList: List<SkuDetails>,
                 private val listener: (SkuDetails) -> Unit)
    : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_donate, parent, false))
    }

    override fun getItemCount(): Int {
        return skuList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val sku = skuList[position]

        holder.itemView.also {
            // sku.price is the price text that Play Billing supplies for this product, already
            // formatted and with its currency symbol.
            it.skuTextView.text = RR.getString(R.string.donate_text, sku.price)
            it.setOnClickListener { listener(sku) }
        }
    }
}
