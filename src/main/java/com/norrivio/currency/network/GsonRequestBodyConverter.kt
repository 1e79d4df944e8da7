/*
 * Serializes a request object to JSON through the given TypeAdapter into an in-memory buffer and
 * wraps those bytes as the request body.
 */
package com.norrivio.currency.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter

/** Writes a request body as UTF-8 JSON with the given adapter. */
class GsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val jsonWriter = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8))
        adapter.write(jsonWriter, value)
        // Closing the writer flushes the OutputStreamWriter into the buffer; reading the byte
        // string before this could leave characters behind.
        jsonWriter.close()
        return RequestBody.create(MediaType.get("application/json; charset=UTF-8"), buffer.readByteString())
    }
}
