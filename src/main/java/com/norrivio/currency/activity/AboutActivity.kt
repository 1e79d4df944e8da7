/*
 * Builds the about screen as one string during initView: the app name and version come first, then
 * fixed notes and a data source line, with one more paragraph only on the strict channel. The
 * whole text is set on the content text view in a single call.
 */
package com.norrivio.currency.activity

import android.widget.TextView
import com.norrivio.currency.R
import com.norrivio.currency.utils.getAppNameResId
import com.norrivio.currency.utils.getAppVersion
import com.norrivio.currency.utils.isStrictChannel
import com.norrivio.currency.widget.BaseActivity

class AboutActivity : BaseActivity() {

    override val layoutResId = R.layout.activity_about

    override fun initView() {
        super.initView()
        var content = "${getString(getAppNameResId())} v${getAppVersion(this)}\n"
        content += "\nBy Lin Mo"
        content += "\n\n无广告，就求个简洁明了！"
        content += "\n\n感谢river_stone和其他朋友的大力帮助！"
        content += "\n\n如遇到任何问题或者有好的意见建议请发送至support@currency.example！谢谢！"
        content += "\n\n数据来源：中国银行\nhttp://www.boc.cn/sourcedb/whpj/"
        // isStrictChannel decides whether the extra closing paragraph is appended. On any other
        // channel the text ends after the data source line.
        if (isStrictChannel()) {
            content += "\n\n由于审核政策原因，应用名称去掉中行字样，给您造成困扰还请谅解。"
        }
        findViewById<TextView>(R.id.contentTextView).text = content
    }
}
