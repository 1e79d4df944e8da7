/*
 * Shows the currencies DataManager marks as shown and refreshes their rates from currencyService
 * whenever the pull-to-refresh header fires, which initView also triggers once through
 * autoRefresh. A successful answer writes each returned currency into DataManager, records and
 * saves the update time in AppPreference, then reloads the adapter from DataManager; onResume
 * reloads it as well. The failure path and the no-network path both end with finishRefresh, so the
 * header stops spinning. A tap on a row opens ExchangeActivity for that currency, and the menu
 * opens the history, settings, about and donate screens.
 */
package com.norrivio.currency.activity

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrivio.currency.R
import com.norrivio.currency.adapter.CurrencyAdapter
import com.norrivio.currency.data.DataManager
import com.norrivio.currency.model.Currency
import com.norrivio.currency.network.currencyService
import com.norrivio.currency.utils.AppPreference
import com.norrivio.currency.utils.getCurrentTime
import com.norrivio.currency.utils.isNetworkConnected
import com.norrivio.currency.utils.showToast
import com.norrivio.currency.widget.BaseActivity
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class MainActivity : BaseActivity() {
    /**
     * The click lambda receives the row's currency and opens the converter with it; the adapter is
     * created once per activity and filled later through setCurrencyList.
     */
    private val adapter = CurrencyAdapter { ExchangeActivity.launch(this, it) }
    override val layoutResId: Int
        get() = R.layout.activity_main

    // Settings may have changed the shown currencies, their order or the emphasized rate
    override fun onResume() {
        super.onResume()
        adapter.setCurrencyList(DataManager.getShownCurrencyList())
    }

    override fun initView() {
        super.initView()
        // BaseActivity.initView turns the up arrow on; home is the root screen, so it is switched
        // off again after the super call.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // refresh layout
        refreshLayout.apply {
            setRefreshHeader(MaterialHeader(this@MainActivity).apply {
                setColorSchemeResources(R.color.major_dark)
            })
            setOnRefreshListener {
                // A request is sent only when a network is connected; otherwise no callback would
                // ever end the refresh, so the else branch calls finishRefresh itself.
                if (isNetworkConnected(this@MainActivity))
                    sendHomeRequest()
                else {
                    showToast(this@MainActivity, R.string.failed_to_get_data_network_unavailable)
                    refreshLayout.finishRefresh()
                }
            }
        }

        // recycler view
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = this@MainActivity.adapter
        }
        // autoRefresh runs after the adapter is attached, so the first load goes through the same
        // listener as a manual pull.
        refreshLayout.autoRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each menu id maps to the screen it opens; any other id falls through to the superclass,
        // which lets BaseActivity close the screen on the up arrow.
        val activity = when (item.itemId) {
            R.id.action_history -> HistoryPrepareActivity::class.java
            R.id.action_settings -> SettingsActivity::class.java
            R.id.action_about -> AboutActivity::class.java
            R.id.action_donate -> DonateActivity::class.java
            else -> return super.onOptionsItemSelected(item)
        }
        startActivity(Intent(this, activity))
        return true
    }

    private fun sendHomeRequest() {
        // On Android, Retrofit delivers both callbacks on the main thread, so they can touch the
        // adapter and the refresh layout directly.
        currencyService.getHome().enqueue(object : Callback<List<Currency>> {
            override fun onResponse(call: Call<List<Currency>>, response: Response<List<Currency>>) {
                // An error status has no body and is shown as a failure.
                (response.body() ?: return onFailure(call, HttpException(response))).forEach { DataManager.updateRate(it) }
                // The time is stored only after every rate is written; with false, getCurrentTime
                // includes hours and minutes, and save persists it to shared preferences.
                AppPreference.lastUpdateTime = getCurrentTime(false)
                AppPreference.save()
                adapter.setCurrencyList(DataManager.getShownCurrencyList())
                refreshLayout.finishRefresh()
            }

            override fun onFailure(call: Call<List<Currency>>, t: Throwable) {
                showToast(this@MainActivity, R.string.failed_to_get_data)
                refreshLayout.finishRefresh()
            }
        })
    }
}
