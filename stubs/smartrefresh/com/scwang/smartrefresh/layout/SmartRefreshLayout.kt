/*
 * Stand-in for the pull-to-refresh layout of the com.scwang.smartrefresh library, which no registry
 * serves: a small working replacement with only the members that the app calls. It holds one
 * content view between a header and a footer; a pull down while the content is at its top (or
 * autoRefresh) starts a refresh, a pull up while it is at its end starts a load-more, and each
 * indicator shows until it is finished.
 */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private lateinit var content: View
    private var header: View? = null
    private var footer: View? = null
    private var onRefreshListener: OnRefreshListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var refreshing = false
    private var loading = false
    private var noMoreData = false
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)
        content.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
    }

    // This footer shows only while it loads, so it has no "no more data" state to keep in view
    fun setEnableFooterFollowWhenNoMoreData(enabled: Boolean) {}

    fun setRefreshHeader(header: View) {
        removeView(this.header)
        this.header = header
        header.visibility = if (refreshing) View.VISIBLE else View.GONE
        addView(header, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setRefreshFooter(footer: View) {
        removeView(this.footer)
        this.footer = footer
        footer.visibility = if (loading) View.VISIBLE else View.GONE
        addView(footer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        onRefreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        onLoadMoreListener = listener
    }

    fun setNoMoreData(noMoreData: Boolean) {
        this.noMoreData = noMoreData
    }

    fun autoRefresh() {
        if (refreshing) return
        refreshing = true
        header?.visibility = View.VISIBLE
        onRefreshListener?.onRefresh(this)
    }

    fun finishRefresh() {
        refreshing = false
        header?.visibility = View.GONE
    }

    private fun loadMore() {
        if (loading || noMoreData) return
        loading = true
        footer?.visibility = View.VISIBLE
        onLoadMoreListener?.onLoadMore(this)
    }

    fun finishLoadMore() {
        loading = false
        footer?.visibility = View.GONE
    }

    // A pull down at the top of the content, or up at its end
    private fun isPull(dy: Float) = (dy > touchSlop && !content.canScrollVertically(-1))
            || (dy < -touchSlop && !content.canScrollVertically(1))

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downY = event.y
        return event.actionMasked == MotionEvent.ACTION_MOVE && isPull(event.y - downY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dy = event.y - downY
        if (event.actionMasked == MotionEvent.ACTION_UP && isPull(dy)) {
            if (dy > 0) autoRefresh() else loadMore()
        }
        return true
    }
}
