/*
 * Shows one Currency passed in by intent and converts amounts both ways between two EditText
 * fields, using a rate chosen from a toolbar Spinner. initData builds the Spinner list from the
 * non-zero rates and picks a starting rate from the saved preference. initView then wires the
 * views, and exchange does the conversion whenever either field changes. The convert flag lets
 * exchange tell edits typed by the user apart from the result it writes into the other field, so
 * the two text watchers do not trigger each other endlessly.
 */
package com.norrivio.currency.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.app.ActionBar

import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.AppPreference
import com.norrivio.currency.utils.INTENT_KEY_CURRENCY_INFO
import com.norrivio.currency.utils.formatDouble
import com.norrivio.currency.utils.replaceIllegalChar
import com.norrivio.currency.utils.requestFocus
import com.norrivio.currency.utils.setImage
import com.norrivio.currency.widget.BaseActivity
import com.norrivio.currency.widget.SimpleTextWatcher

import kotlinx.android.synthetic.main.activity_exchange.*

class ExchangeActivity : BaseActivity() {
    // Read back from the intent extra in initData; initView reads it, so initData must run first
    // or the lateinit access throws.
    private lateinit var currency: Currency
    // Rate per 100 units: the left value is divided by rate / 100 and the right value is
    // multiplied by it.
    private var rate = 0.0
    private var rateType = 0
    // Holds only the labels whose rate is non-zero, so a Spinner position maps to a label and not
    // to a fixed rate type.
    private val rateList = arrayListOf<String>()
    // 设置EditText自动计算的标志位
    private var convert = true

    companion object {
        fun launch(context: Context, currency: Currency) {
            val intent = Intent(context, ExchangeActivity::class.java)
            // initData reads this extra back with getSerializable and casts it to Currency.
            intent.putExtra(INTENT_KEY_CURRENCY_INFO, currency)
            context.startActivity(intent)
        }
    }

    override val layoutResId = R.layout.activity_exchange

    override fun initView() {
        super.initView()

        // 加载 Toolbar Spinner
        val spinnerLayout = View.inflate(this, R.layout.toolbar_spinner, null)
        val layoutParams = ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.END
        toolbar.addView(spinnerLayout, layoutParams)

        // 初始化 Toolbar Spinner
        val rateSpinner = spinnerLayout.findViewById<Spinner>(R.id.rateSpinner)
        // The adapter shares rateList itself, which initData has already filled before the Spinner
        // is built.
        val rateAdapter = ArrayAdapter(this, R.layout.spinner_item, rateList)
        rateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        rateSpinner.adapter = rateAdapter
        rateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The rate is chosen by matching label text. Any label other than the first four
                // falls to buyingRate.
                when (rateList[position]) {
                    getString(R.string.list_middle) -> rate = currency.middleRate
                    getString(R.string.list_cash_selling) -> rate = currency.cashSellingRate
                    getString(R.string.list_cash_buying) -> rate = currency.cashBuyingRate
                    getString(R.string.list_selling) -> rate = currency.sellingRate
                    else -> rate = currency.buyingRate
                }

                // 选项变化时自动换算
                val currentInput = leftEditText.text.toString()
                // Setting convert first makes the right field's watcher skip the write below. For
                // example, left "100" with a rate of 650 gives 100 / 6.5 ≈ 15.38.
                if (currentInput != "") {
                    convert = true
                    rightEditText.setText(formatDouble(currentInput.replaceIllegalChar().toDouble() / (rate / 100)))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                hideSoftKeyboard()
            }
        }

        // 显示默认 Rate Type
        val rateTypePosition = rateList.indexOf(getString(Currency.getTypeString(rateType, true)))
        // A negative index means the preferred type's label is not in rateList, so the Spinner
        // keeps its default first item.
        if (rateTypePosition >= 0) {
            rateSpinner.setSelection(rateTypePosition)
        }

        // 显示货币基本显示
        flagDraweeView.setImage(currency.flagID)
        nameTextView.text = currency.showName
        symbolTextView.text = currency.symbol

        // 初始化 EditText
        leftEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            // Clearing the field makes its watcher call exchange with empty text. That throws
            // inside exchange, and the catch writes a formatted zero into the other field.
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                leftEditText.setText("")
            }
        }

        // The left field is the source, so exchange divides by the rate.
        leftEditText.addTextChangedListener(object: SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                exchange(s, leftEditText, rightEditText)
            }
        })
        requestFocus(leftEditText)

        rightEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                rightEditText.setText("")
            }
        }

        // The right field is the source, so exchange multiplies by the rate.
        rightEditText.addTextChangedListener(object: SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                exchange(s, rightEditText, leftEditText)
            }
        })

        // 点击屏幕收起键盘
        baseLayout.setOnClickListener {
            hideSoftKeyboard()
        }
    }

    override fun initData() {
        // 加载货币实例
        currency = intent.extras!!.getSerializable(INTENT_KEY_CURRENCY_INFO) as Currency

        // 生成汇率选择列表
        if (currency.middleRate != 0.0) rateList.add(getString(R.string.list_middle))
        if (currency.cashSellingRate != 0.0) rateList.add(getString(R.string.list_cash_selling))
        if (currency.cashBuyingRate != 0.0) rateList.add(getString(R.string.list_cash_buying))
        if (currency.sellingRate != 0.0) rateList.add(getString(R.string.list_selling))
        if (currency.buyingRate != 0.0) rateList.add(getString(R.string.list_buying))

        // rate starts as middleRate and is replaced only when the preferred type's label exists,
        // meaning that rate is non-zero.
        rateType = AppPreference.emphasizeType
        rate = currency.middleRate
        when (rateType) {
            Currency.TYPE_CASH_SELLING -> if (rateList.contains(getString(R.string.list_cash_selling))) rate = currency.cashSellingRate
            Currency.TYPE_CASH_BUYING -> if (rateList.contains(getString(R.string.list_cash_buying))) rate = currency.cashBuyingRate
            Currency.TYPE_SELLING -> if (rateList.contains(getString(R.string.list_selling))) rate = currency.sellingRate
            Currency.TYPE_BUYING -> if (rateList.contains(getString(R.string.list_buying))) rate = currency.buyingRate
        }
    }

    /**
     * 采用原始的方式隐藏键盘
     */
    private fun hideSoftKeyboard() {
        // Hides the keyboard for each field's window token, whichever field holds focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(leftEditText.windowToken, 0)
        imm.hideSoftInputFromWindow(rightEditText.windowToken, 0)
    }


    // Cleans s into a number string, writes any correction back into the source field, then writes
    // the converted value into the target. Any exception ends with a formatted zero in the target.
    private fun exchange(s: CharSequence, sourceEditText: EditText, targetEditText: EditText) {
        try {
            // 由程序写入结果时触发的回调，在此处跳过计算
            if (convert) {
                // Resetting here lets only the one callback caused by the result write be skipped.
                // Because convert starts true, the first watcher callback after launch is skipped
                // too.
                convert = false
                return
            }

            var input = s.toString().replaceIllegalChar()

            // 过滤掉非数字和小数点的输入
            if (input.substring(input.length - 1, input.length).matches(Regex("^[0-9.]$"))) {
            } else {
                // Empty input makes the substring call above throw, which ends in the catch.
                input = input.substring(0, input.length - 1)
                sourceEditText.setText(input)
                sourceEditText.setSelection(input.length)
            }

            // 过滤掉超过 2 位小数的输入
            val pointIndex = input.indexOf(".")
            // Keeps at most two digits after the point, so "1.234" becomes "1.23".
            if (input.contains(".") && input.length - 1 - pointIndex > 2) {
                input = input.substring(0, pointIndex + 3)
                sourceEditText.setText(input)
                sourceEditText.setSelection(input.length)
            }

            // 自动补零
            if (input.trim { it <= ' ' } == ".") {
                // A lone "." becomes "0.", and the cursor is placed after the point.
                input = "0" + input
                sourceEditText.setText(input)
                sourceEditText.setSelection(2)
            }

            // 移除前导 0，0.是例外
            if (input.startsWith("0") && input.trim { it <= ' ' }.length > 1) {
                // "0." is kept; otherwise the leading zero is dropped, so "0123" becomes "123".
                if (input.substring(1, 2) != ".") {
                    sourceEditText.setText(input.substring(1))
                    // Puts the cursor at the end of the shortened text.
                    sourceEditText.setSelection(input.length - 1)
                }
            }

            // 设置EditText自动计算的标志位
            convert = true

            // 计算换算结果
            val value = sourceEditText.text.toString().replaceIllegalChar().toDouble()
            // The value is read again from the field, not from input, so it includes any
            // correction written above.
            val fromLeft = sourceEditText === leftEditText
            val result = if (fromLeft) {
                value / (rate / 100)
            } else {
                value * (rate / 100)
            }

            // 写入结果
            targetEditText.setText(formatDouble(result))
        } catch (e: Exception) {
            // Setting convert before writing keeps the target's watcher from converting the zero
            // back into the source.
            convert = true
            targetEditText.setText(formatDouble(0.0))
        }
    }
}
