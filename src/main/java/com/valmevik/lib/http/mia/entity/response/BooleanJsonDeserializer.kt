/*
 * Gson deserializer that turns loosely typed JSON flags into a Boolean. It tests the primitive as
 * boolean, then number, then string, and returns false for any value it does not match.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Locale

class BooleanJsonDeserializer : JsonDeserializer<Boolean> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Boolean {
        var result = false
        when {
            json.asJsonPrimitive.isBoolean -> {
                result = json.asJsonPrimitive.asBoolean
            }
            json.asJsonPrimitive.isNumber -> {
                // toInt truncates, so 1 and 1.9 give true while 0, 2 and -1 give false.
                if (json.asJsonPrimitive.asNumber.toInt() == 1) {
                    result = true
                }
            }
            json.asJsonPrimitive.isString -> {
                // Case is folded first, so "YES" and "True" match, while words outside the set,
                // such as "on", give false.
                result = trues.contains(json.asJsonPrimitive.asString.lowercase(Locale.getDefault()))
            }
            else -> Unit
        }
        return result
    }

    private companion object {
        private val trues: Set<String> = setOf("true", "1", "yes")
    }
}
