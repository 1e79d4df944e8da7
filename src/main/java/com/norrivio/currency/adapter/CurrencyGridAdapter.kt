/*
 * Shows a fixed list of currencies as grid cells with a flag, a name, and the code with its
 * symbol. Each cell also has a cover layer that is visible only while that Currency's show flag is
 * true. Tapping a cell flips the flag on the Currency object itself, so any other holder of the
 * same objects sees the change, and only that cell is redrawn.
 */
package com.norrivio.currency.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.setImage
import com.facebook.drawee.view.SimpleDraweeView

class CurrencyGridAdapter(private val currencyList: List<Currency>) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LayoutInflater.from(parent.context).inflate(R.layout.grid_currency, parent, false).run {
            return ViewHolder(this)
        }

    }


    override fun getItemCount() = currencyList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currency = currencyList[position]
        holder.itemView.run {
            // 国旗
            findViewById<SimpleDraweeView>(R.id.flagDraweeView).run {
                setImage(currency.flagID)
            }
            findViewById<RelativeLayout>(R.id.coverLayout).run {
                // INVISIBLE rather than GONE keeps the cover's space in the cell, so the cell size
                // stays the same when the cover toggles.
                visibility = if (currency.show) View.VISIBLE else View.INVISIBLE
            }
            // 名称
            findViewById<TextView>(R.id.nameTextView).run {
                text = currency.showName
            }
            // 符号
            findViewById<TextView>(R.id.symbolTextView).run {
                text = String.format("%s (%s)", currency.code, currency.symbol)
            }

            setOnClickListener {
                currency.show = !currency.show
                // The position is the one captured at bind time. It stays correct because this
                // adapter never reorders or resizes its list.
                notifyItemChanged(position)
            }
        }
    }
}
