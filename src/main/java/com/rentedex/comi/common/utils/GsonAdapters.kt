/*
 * Gson adapters that make org.json JSONObject and JSONArray values round-trip as real JSON, and
 * write a Uri as its string. gsonWithAdapters registers all three adapters, and the two shared
 * instances differ only in serializeNulls. toObj parses with one of them and turns any failure
 * into null.
 */
package com.rentedex.comi.common.utils

import android.net.Uri
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

/** Writes an org.json JSONObject as its JSON, not as Gson's view of its fields. */
class JSONObjectAdapter : JsonSerializer<JSONObject>, JsonDeserializer<JSONObject> {
    /**
     * Re-parses the object's own toString() into a Gson tree, so the output matches the org.json
     * text.
     */
    override fun serialize(src: JSONObject, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonParser.parseString(src.toString())

    /**
     * The element's JSON text goes to the org.json constructor, which throws if it is not an
     * object, for example for an array.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) =
        JSONObject(json.toString())
}

class JSONArrayAdapter : JsonSerializer<JSONArray>, JsonDeserializer<JSONArray> {
    override fun serialize(src: JSONArray, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonParser.parseString(src.toString())

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) =
        JSONArray(json.toString())
}

/** A Uri as its string form. */
class UriAdapter : JsonSerializer<Uri>, JsonDeserializer<Uri> {
    override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext) = JsonPrimitive(src.toString())

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Uri =
        Uri.parse(json.asString)
}

/**
 * keepNull only adds serializeNulls; the adapter registration is the same for both.
 */
private fun gsonWithAdapters(keepNull: Boolean) = GsonBuilder()
    .apply { if (keepNull) serializeNulls() }
    .registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter())
    .registerTypeAdapter(JSONArray::class.java, JSONArrayAdapter())
    .registerTypeAdapter(Uri::class.java, UriAdapter())
    .create()

/**
 * Each is built once when the file loads and is shared by all calls; Gson instances can be used
 * from several threads.
 */
private val gson = gsonWithAdapters(false)
private val nullGson = gsonWithAdapters(true)

/** Parses this JSON into clazz; null when it does not parse. */
fun <T> String.toObj(clazz: Class<T>, keepNull: Boolean = false): T? = try {
    (if (keepNull) nullGson else gson).fromJson(this, clazz)
} catch (e: Exception) {
    // This covers syntax errors and exceptions thrown from the adapters, so "{" gives null.
    null
}
