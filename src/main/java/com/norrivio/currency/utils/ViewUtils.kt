/*
 * View-level helpers for a shared font, toasts, keyboard focus, dp conversion and Fresco image
 * loading. Several of them read RR.resources, so they work only after RR.init has run.
 */
package com.norrivio.currency.utils

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.norrivio.currency.model.Currency
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The font is loaded from assets on first access and then reused; that first access needs RR to be
 * initialized.
 */
val TYPEFACE_ALEO_LIGHT: Typeface by lazy { Typeface.createFromAsset(RR.resources.assets, "fonts/Aleo_Light.ttf") }

fun getPhoneWindowWidth(): Int {
    return RR.resources.displayMetrics.widthPixels
}

fun showToast(context: Context, resID: Int) {
    Toast.makeText(context, resID, Toast.LENGTH_SHORT).show()
}

fun showToast(context: Context, content: String) {
    Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
}

fun requestFocus(editText: EditText) {
    editText.requestFocus()
    // Focus is requested at once, but the soft keyboard is shown only after a 200 ms delay posted
    // on the view.
    editText.postDelayed({
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }, 200)
}

/**
 * The result is truncated, not rounded: 1.5 dp at density 2.625 is 3.9375 px, which becomes 3.
 */
fun dpToPixel(dp: Double): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), RR.resources.displayMetrics).toInt()
    }

fun TextView.setAmount(rate: Double) {
        text = Currency.getAmountString(rate)
    }

fun SimpleDraweeView.setImage(resID: Int) {
        setImageURI(Uri.parse("res:///$resID"))
    }
