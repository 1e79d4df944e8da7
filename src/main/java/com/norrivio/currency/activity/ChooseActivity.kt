/*
 * Lets the user reorder the full currency list by dragging cells in a three-column grid, and
 * stores that order when the save action is chosen. The list is loaded once from DataManager. The
 * grid adapter and the drag callback share it, so each move edits that list in place. Only the
 * save item writes each currency's position back through DataManager.updateShow, and then the
 * screen closes.
 */
package com.norrivio.currency.activity

import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.norrivio.currency.R
import com.norrivio.currency.adapter.CurrencyGridAdapter
import com.norrivio.currency.data.DataManager
import com.norrivio.currency.utils.showToast
import com.norrivio.currency.widget.BaseActivity
import java.util.Collections

class ChooseActivity : BaseActivity() {

    /**
     * This one list object is handed to the adapter and rearranged by onMove, so its order at save
     * time is the order that gets stored.
     */
    private val currencyList = DataManager.getAllCurrencyList()

    override val layoutResId = R.layout.activity_choose

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                // Each currency's index in the rearranged list becomes its showIndex. For example,
                // the currency dragged into the first cell gets 0.
                for ((i, currency) in currencyList.withIndex()) {
                    currency.showIndex = i
                    DataManager.updateShow(currency)
                }
                showToast(this, R.string.save_settings_succeed)
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun initView() {
        super.initView()
        val gridViewAdapter = CurrencyGridAdapter(currencyList)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = gridViewAdapter
        // Drag is allowed in all four directions because a grid cell can move across both rows and
        // columns. The swipe flags are 0, so no swipe is ever reported to onSwiped.
        val simpleCallback = object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Adjacent swaps move the dragged item step by step and shift every item in
                // between by one. Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so item 1 ends
                // at 4 and the old items 2 to 4 move up to 1 to 3.
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(currencyList, i, i + 1)
                    }
                } else if (fromPosition >= toPosition + 1) {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(currencyList, i, i - 1)
                    }
                }
                // The adapter is told about the move only after the list has been rearranged, so
                // the rows it shows match the data.
                gridViewAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }
        ItemTouchHelper(simpleCallback).attachToRecyclerView(findViewById(R.id.recyclerView))
    }
}
