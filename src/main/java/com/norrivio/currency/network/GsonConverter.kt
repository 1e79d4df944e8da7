/*
 * Supplies only request-body conversion. It serializes a parameter of any type with a shared Gson
 * instance through its type adapter. Because responseBodyConverter is not overridden, the factory
 * returns null for responses and leaves them to the later factories.
 */
package com.norrivio.currency.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class GsonConverter {

    companion object {
        val FACTORY: Converter.Factory = object : Converter.Factory() {

            private val gson = Gson()

            override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<out Annotation>?,
                                              methodAnnotations: Array<out Annotation>?,
                                              retrofit: Retrofit?): Converter<*, RequestBody>? {
                // A null type fails here with a NullPointerException.
                val adapter = gson.getAdapter(TypeToken.get(type!!))
                return GsonRequestBodyConverter(gson, adapter)
            }

        }
    }

}
