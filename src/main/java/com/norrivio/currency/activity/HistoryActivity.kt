/*
 * Shows a currency's history between two dates as a paged list. The launch helper puts the
 * currency and both date strings into the intent, and initData reads them back. The header's
 * refresh requests page 1 and the footer's load-more requests the page after pageIndex.
 * sendHistoryRequest's callback merges each page into currencyList, updates the paging state and
 * redraws through refreshView. Tapping a row opens ExchangeActivity for that item.
 */
package com.norrivio.currency.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrivio.currency.R
import com.norrivio.currency.adapter.HistoryAdapter
import com.norrivio.currency.model.Currency
import com.norrivio.currency.network.currencyService
import com.norrivio.currency.utils.INTENT_KEY_CURRENCY_INFO
import com.norrivio.currency.utils.RR
import com.norrivio.currency.utils.isNetworkConnected
import com.norrivio.currency.utils.showToast
import com.norrivio.currency.widget.BaseActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import kotlinx.android.synthetic.main.activity_history.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class HistoryActivity : BaseActivity() {
    private val currencyList = ArrayList<Currency>()
    private lateinit var currency: Currency
    private lateinit var startDate: String
    private lateinit var endDate: String
    private lateinit var adapter: HistoryAdapter
    /**
     * Becomes true after the first successful response, so onResume stops starting refreshes on
     * its own from then on.
     */
    private var hasInit = false
    /**
     * Last page that returned at least one item; 0 until one does.
     */
    internal var pageIndex: Int = 0
    /**
     * Set when the latest page held fewer than PAGE_SIZE items.
     */
    internal var noMoreData: Boolean = false
    override val layoutResId: Int
        get() = R.layout.activity_history

    override fun onResume() {
        super.onResume()
        refreshView()
        // auto refresh the list
        if (!hasInit && isNetworkConnected(this)) {
            // This runs the refresh listener below, which requests page 1.
            refreshLayout.autoRefresh()
        }
    }

    override fun initView() {
        // The title reads currency, so initData must have set it before this runs.
        super.initView()
        // action bar
        supportActionBar?.title = RR.getString(R.string.history_title, currency.showName)

        // refresh layout
        refreshLayout.apply {
            // keep the footer following the content when there is no more data
            setEnableFooterFollowWhenNoMoreData(true)

            // header
            setRefreshHeader(MaterialHeader(this@HistoryActivity).apply {
                setColorSchemeResources(R.color.major_dark)
            })
            setOnRefreshListener {
                if (isNetworkConnected(this@HistoryActivity))
                    sendHistoryRequest(1)
                else {
                    showToast(this@HistoryActivity, R.string.failed_to_get_data_network_unavailable)
                    refreshLayout.finishRefresh()
                }
            }

            // footer
            setRefreshFooter(BallPulseFooter(this@HistoryActivity).apply {
                setAnimatingColor(RR.getColor(R.color.major_dark))
            })
            setOnLoadMoreListener {
                // Ending the load at once keeps the footer from spinning when nothing is left to
                // fetch.
                if (noMoreData)
                // no more data
                    refreshLayout.finishLoadMore()
                else if (!isNetworkConnected(this@HistoryActivity)) {
                    // network unavailable
                    showToast(this@HistoryActivity, R.string.failed_to_get_data_network_unavailable)
                    refreshLayout.finishLoadMore()
                } else {
                    // get next page of history
                    sendHistoryRequest(pageIndex + 1)
                }
            }
        }

        // recycler view
        adapter = HistoryAdapter {
            ExchangeActivity.launch(this, it)
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@HistoryActivity)
            adapter = this@HistoryActivity.adapter
        }
    }

    override fun initData() {
        currency = intent.getSerializableExtra(INTENT_KEY_CURRENCY_INFO) as Currency
        startDate = intent.getStringExtra(INTENT_KEY_START_DATE)
        endDate = intent.getStringExtra(INTENT_KEY_END_DATE)
    }

    private fun refreshView() {
        if (currencyList.isEmpty()) {
            recyclerView.visibility = View.INVISIBLE
            hintTextView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            hintTextView.visibility = View.INVISIBLE
            adapter.currencyList = currencyList
            // The footer's no-more-data state is only ever turned on here, never back off.
            if (noMoreData)
                refreshLayout.setNoMoreData(true)
        }
    }

    internal fun sendHistoryRequest(page: Int) {
        currencyService.getHistory(startDate, endDate, currency.name, page)
                .enqueue(object : Callback<List<Currency>> {
                    override fun onResponse(call: Call<List<Currency>>, response: Response<List<Currency>>) {
                        // An error status has no body and is shown as a failure.
                        val list = response.body() ?: return onFailure(call, HttpException(response))
                        // A refresh (page 1) replaces the list, and any later page is appended to
                        // it.
                        if (page == 1)
                            currencyList.clear()
                        currencyList.addAll(list)

                        // An empty page leaves pageIndex alone, so if page 3 comes back empty,
                        // pageIndex stays 2.
                        if (list.isNotEmpty())
                            pageIndex = page
                        // With PAGE_SIZE 20, a full page of 20 leaves load-more open, while a page
                        // of 7 marks the end.
                        noMoreData = list.size < PAGE_SIZE
                        hasInit = true

                        refreshView()
                        stopViewGetting()
                    }

                    override fun onFailure(call: Call<List<Currency>>, t: Throwable) {
                        showToast(this@HistoryActivity, R.string.failed_to_get_data)
                        stopViewGetting()
                    }
                })
    }

    /**
     * Both are finished because one shared callback serves both refresh and load-more.
     */
    private fun stopViewGetting() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    companion object {
        /**
         * A page shorter than this is treated as the last page.
         */
        private const val PAGE_SIZE = 20

        private const val INTENT_KEY_START_DATE = "startDate"
        private const val INTENT_KEY_END_DATE = "endDate"

        /**
         * The extra keys must match the ones initData reads.
         */
        fun launch(context: Context, currency: Currency, startDate: String, endDate: String) {
            context.startActivity(Intent(context, HistoryActivity::class.java).apply {
                putExtra(INTENT_KEY_CURRENCY_INFO, currency)
                putExtra(INTENT_KEY_START_DATE, startDate)
                putExtra(INTENT_KEY_END_DATE, endDate)
            })
        }
    }
}
