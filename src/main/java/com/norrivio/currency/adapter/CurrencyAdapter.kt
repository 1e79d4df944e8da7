/*
 * Shows a vertical list whose first row is a header with AppPreference.lastUpdateTime and whose
 * other rows each show one Currency, so adapter positions are list indexes plus one.
 * setCurrencyList copies the caller's list into the adapter's own list and redraws every row. When
 * a currency row is bound, AppPreference.emphasizeType picks which of the five rates fills the
 * large main slot, and the other four fill the four smaller slots. Tapping a currency row hands
 * that Currency to the listener given at construction.
 */
package com.norrivio.currency.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.AppPreference
import com.norrivio.currency.utils.TYPEFACE_ALEO_LIGHT
import com.norrivio.currency.utils.dpToPixel
import com.norrivio.currency.utils.setAmount
import com.norrivio.currency.utils.setImage
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The listener is called with the bound Currency when a currency row is tapped, and the header row
 * gets no click handler.
 */
class CurrencyAdapter(private val listener: AdapterClickListener) : RecyclerView.Adapter<ViewHolder>() {
    companion object {
        /**
         * Returned by getItemViewType for position 0 only, and both onCreateViewHolder and
         * onBindViewHolder branch on it.
         */
        private const val VIEW_TYPE_HEADER = 0
        /**
         * Used for every position after the header.
         */
        private const val VIEW_TYPE_CURRENCY = 1
    }

    /**
     * The adapter owns this list. setCurrencyList copies elements into it rather than keeping the
     * caller's list, but getCurrencyList hands out this same live list, so edits made through it
     * reach the rows only after a notify call.
     */
    private var mCurrencyList: ArrayList<Currency> = ArrayList()
    fun getCurrencyList(): ArrayList<Currency> = this.mCurrencyList
    fun setCurrencyList(list: ArrayList<Currency>) {
        mCurrencyList.clear()
        mCurrencyList.addAll(list)
        // Rebinds every row, including the header, so the update time is also read again from
        // AppPreference.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than the header gets the currency row layout.
        if (viewType != VIEW_TYPE_HEADER) {
            LayoutInflater.from(parent.context).inflate(R.layout.list_currency, parent, false).run {
                findViewById<TextView>(R.id.mainRateTextView).run {
                    setTypeface(TYPEFACE_ALEO_LIGHT)
                    (layoutParams as RelativeLayout.LayoutParams).run {
                        // The margin is computed from the screen width each time a currency holder
                        // is created, so every row gets the same indent on a given screen.
                        leftMargin = getLeftMargin(parent.context)
                        // Assigning the params back makes the view request a layout with the new
                        // margin.
                        layoutParams = this
                    }
                }
                return ViewHolder(this)
            }
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.list_title, parent, false).run {
                return ViewHolder(this)
            }
        }

    }

    /**
     * Returns half the screen width left over beside a value area of dpToPixel(311.0) plus 28
     * pixels, capped at dpToPixel(12.0) and floored at 0. For example, if those dp values come out
     * as 933 and 36 pixels, a 1080 pixel wide screen gives (1080 - 961) / 2 = 59, which is capped
     * to 36. A 1000 pixel screen gives 19, and a 900 pixel screen gives -30, which is returned as
     * 0.
     */
    private fun getLeftMargin(context: Context): Int {
        val metrics = context.resources.displayMetrics
        val maxLeftMargin = dpToPixel(12.0)
        val maxValueWidth = dpToPixel(311.0) + 28
        val tempMargin = (metrics.widthPixels - maxValueWidth) / 2
        return if (tempMargin > maxLeftMargin) {
            maxLeftMargin
        } else {
            if (tempMargin >= 0) {
                tempMargin
            } else {
                0
            }
        }
    }


    /**
     * One extra slot holds the header, so an empty currency list still shows one row with the
     * update time.
     */
    override fun getItemCount() = mCurrencyList.size + 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            holder.itemView.findViewById<TextView>(R.id.updateTimeTextView).run {
                // Read on every bind of the header, so the shown time follows whatever
                // AppPreference holds at that moment.
                text = AppPreference.lastUpdateTime
            }
        } else {
            // Position 0 is the header, so position 1 maps to the first currency.
            val index = position - 1
            val currency = mCurrencyList[index]
            holder.itemView.run {
                // 国旗
                findViewById<SimpleDraweeView>(R.id.flagDraweeView).run {
                    setImage(currency.flagID)
                }
                // 名称
                findViewById<TextView>(R.id.nameTextView).run {
                    text = currency.showName
                }

                // 符号
                findViewById<TextView>(R.id.symbolTextView).run {
                    // Code and symbol share one label, the symbol in parentheses after the code.
                    text = "${currency.code} (${currency.symbol})"
                }

                // Each branch puts the chosen rate and its label in the main slot. It fills the
                // first to fourth slots with the other four rates in the fixed order middle, cash
                // selling, cash buying, selling, buying, skipping the chosen one. A value that
                // matches none of the five constants sets none of these views, so they keep
                // whatever the layout or a currency bound earlier left in them.
                when (AppPreference.emphasizeType) {
                    Currency.TYPE_MIDDLE -> {
                        // Label and value are set together in every slot, because a recycled row
                        // may still hold text laid out for a different emphasize type.
                        findViewById<TextView>(R.id.mainTextView).setText(R.string.middle_rate)
                        findViewById<TextView>(R.id.mainRateTextView).run {
                            setAmount(currency.middleRate)
                        }
                        findViewById<TextView>(R.id.firstTextView).setText(R.string.cash_selling_rate_sub)
                        findViewById<TextView>(R.id.firstRateTextView).run {
                            setAmount(currency.cashSellingRate)
                        }
                        findViewById<TextView>(R.id.secondTextView).setText(R.string.cash_buying_rate_sub)
                        findViewById<TextView>(R.id.secondRateTextView).run {
                            setAmount(currency.cashBuyingRate)
                        }
                        findViewById<TextView>(R.id.thirdTextView).setText(R.string.selling_rate_sub)
                        findViewById<TextView>(R.id.thirdRateTextView).run {
                            setAmount(currency.sellingRate)
                        }
                        findViewById<TextView>(R.id.fourthTextView).setText(R.string.buying_rate_sub)
                        findViewById<TextView>(R.id.fourthRateTextView).run {
                            setAmount(currency.buyingRate)
                        }
                    }
                    // With cash selling chosen, middle takes the first sub slot, and cash buying,
                    // selling and buying follow.
                    Currency.TYPE_CASH_SELLING -> {
                        findViewById<TextView>(R.id.mainTextView).setText(R.string.cash_selling_rate)
                        findViewById<TextView>(R.id.mainRateTextView).run {
                            setAmount(currency.cashSellingRate)
                        }
                        findViewById<TextView>(R.id.firstTextView).setText(R.string.middle_rate_sub)
                        findViewById<TextView>(R.id.firstRateTextView).run {
                            setAmount(currency.middleRate)
                        }
                        findViewById<TextView>(R.id.secondTextView).setText(R.string.cash_buying_rate_sub)
                        findViewById<TextView>(R.id.secondRateTextView).run {
                            setAmount(currency.cashBuyingRate)
                        }
                        findViewById<TextView>(R.id.thirdTextView).setText(R.string.selling_rate_sub)
                        findViewById<TextView>(R.id.thirdRateTextView).run {
                            setAmount(currency.sellingRate)
                        }
                        findViewById<TextView>(R.id.fourthTextView).setText(R.string.buying_rate_sub)
                        findViewById<TextView>(R.id.fourthRateTextView).run {
                            setAmount(currency.buyingRate)
                        }
                    }
                    Currency.TYPE_CASH_BUYING -> {
                        findViewById<TextView>(R.id.mainTextView).setText(R.string.cash_buying_rate)
                        findViewById<TextView>(R.id.mainRateTextView).run {
                            setAmount(currency.cashBuyingRate)
                        }
                        findViewById<TextView>(R.id.firstTextView).setText(R.string.middle_rate_sub)
                        findViewById<TextView>(R.id.firstRateTextView).run {
                            setAmount(currency.middleRate)
                        }
                        findViewById<TextView>(R.id.secondTextView).setText(R.string.cash_selling_rate_sub)
                        findViewById<TextView>(R.id.secondRateTextView).run {
                            setAmount(currency.cashSellingRate)
                        }
                        findViewById<TextView>(R.id.thirdTextView).setText(R.string.selling_rate_sub)
                        findViewById<TextView>(R.id.thirdRateTextView).run {
                            setAmount(currency.sellingRate)
                        }
                        findViewById<TextView>(R.id.fourthTextView).setText(R.string.buying_rate_sub)
                        findViewById<TextView>(R.id.fourthRateTextView).run {
                            setAmount(currency.buyingRate)
                        }
                    }
                    Currency.TYPE_SELLING -> {
                        findViewById<TextView>(R.id.mainTextView).setText(R.string.selling_rate)
                        findViewById<TextView>(R.id.mainRateTextView).run {
                            setAmount(currency.sellingRate)
                        }
                        findViewById<TextView>(R.id.firstTextView).setText(R.string.middle_rate_sub)
                        findViewById<TextView>(R.id.firstRateTextView).run {
                            setAmount(currency.middleRate)
                        }
                        findViewById<TextView>(R.id.secondTextView).setText(R.string.cash_selling_rate_sub)
                        findViewById<TextView>(R.id.secondRateTextView).run {
                            setAmount(currency.cashSellingRate)
                        }
                        findViewById<TextView>(R.id.thirdTextView).setText(R.string.cash_buying_rate_sub)
                        findViewById<TextView>(R.id.thirdRateTextView).run {
                            setAmount(currency.cashBuyingRate)
                        }
                        findViewById<TextView>(R.id.fourthTextView).setText(R.string.buying_rate_sub)
                        findViewById<TextView>(R.id.fourthRateTextView).run {
                            setAmount(currency.buyingRate)
                        }
                    }
                    // With buying chosen, selling moves down to the fourth slot, which shows
                    // buying in every other branch.
                    Currency.TYPE_BUYING -> {
                        findViewById<TextView>(R.id.mainTextView).setText(R.string.buying_rate)
                        findViewById<TextView>(R.id.mainRateTextView).run {
                            setAmount(currency.buyingRate)
                        }
                        findViewById<TextView>(R.id.firstTextView).setText(R.string.middle_rate_sub)
                        findViewById<TextView>(R.id.firstRateTextView).run {
                            setAmount(currency.middleRate)
                        }
                        findViewById<TextView>(R.id.secondTextView).setText(R.string.cash_selling_rate_sub)
                        findViewById<TextView>(R.id.secondRateTextView).run {
                            setAmount(currency.cashSellingRate)
                        }
                        findViewById<TextView>(R.id.thirdTextView).setText(R.string.cash_buying_rate_sub)
                        findViewById<TextView>(R.id.thirdRateTextView).run {
                            setAmount(currency.cashBuyingRate)
                        }
                        findViewById<TextView>(R.id.fourthTextView).setText(R.string.selling_rate_sub)
                        findViewById<TextView>(R.id.fourthRateTextView).run {
                            setAmount(currency.sellingRate)
                        }
                    }

                }
                // The handler is set anew on every bind, so a recycled row reports the currency
                // now shown in it rather than the one bound before.
                setOnClickListener { listener.invoke(currency) }
            }
        }
    }

    /**
     * Only position 0 is the header, and every other position is a currency row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_CURRENCY
        }
    }

}
