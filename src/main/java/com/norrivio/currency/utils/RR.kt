/*
 * Gives code anywhere in the app access to resources without passing a Context. init stores a
 * Context and its Resources in the singleton, and every getter then reads through them.
 * CurrencyApplication calls init with the Application itself, so these lookups use the application
 * theme and configuration. Calling any getter before init throws, because both fields are
 * lateinit.
 */
package com.norrivio.currency.utils

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

object RR {
    private lateinit var context: Context

    lateinit var resources: Resources
        private set

    fun init(context: Context) {
        this.context = context
        resources = context.resources
    }

    fun getString(resId: Int): String {
        return context.getString(resId)
    }

    fun getString(resId: Int, vararg args: Any): String {
        return context.getString(resId, *args)
    }

    fun getStringArray(resId: Int): Array<String> {
        return resources.getStringArray(resId)
    }

    /**
     * The caller owns the returned TypedArray and must recycle it after reading.
     */
    fun obtainTypedArray(resId: Int): TypedArray {
        return resources.obtainTypedArray(resId)
    }

    fun getColor(resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    fun getColorStateList(resId: Int) : ColorStateList? {
        return ContextCompat.getColorStateList(context, resId)
    }

    /**
     * Looks the attribute up in the stored context's theme and follows references to the final
     * value. The raw data int is a usable color only when the attribute holds a color.
     */
    fun getAttrColor(resId: Int): Int {
        val typedValue: TypedValue = TypedValue()
        context.theme.resolveAttribute(resId, typedValue, true)
        return typedValue.data
    }

    fun getInteger(resId: Int): Int {
        return resources.getInteger(resId)
    }

    fun getIntArray(resId: Int): IntArray {
        return resources.getIntArray(resId)
    }

    /**
     * Resolves references and reads the value as a float, so the resource must be a float-typed
     * value rather than a dimension or an integer.
     */
    fun getFloat(resId: Int): Float {
        val value = TypedValue()
        resources.getValue(resId, value, true)
        return value.float
    }

    fun getDimenPx(resId: Int): Int {
        return resources.getDimensionPixelSize(resId)
    }

    fun getDrawable(resId: Int): Drawable? {
        return ContextCompat.getDrawable(context, resId)
    }

    fun getDrawableWithBounds(resId: Int): Drawable {
        // The !! throws if no drawable exists for the id. Setting the bounds to the drawable's
        // minimum size lets it go straight into setCompoundDrawables or be drawn without further
        // sizing.
        val drawable = ContextCompat.getDrawable(context, resId)!!
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        return drawable
    }

    fun decodeResource(resId: Int): Bitmap {
        return BitmapFactory.decodeResource(resources, resId)
    }
}
