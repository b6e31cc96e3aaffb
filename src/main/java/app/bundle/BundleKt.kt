/*
 * Builds an Android Bundle from key-value pairs, using the typed put method that matches each
 * value's runtime class. The branches are tried in order, and any value that no branch accepts
 * throws IllegalArgumentException.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF

import java.io.Serializable

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    // The pair count only sets the initial capacity; a repeated key overwrites the earlier value.
    val bundle = Bundle(pairs.size)

    for ((key, value) in pairs) {
        // Order matters: Bundle is itself Parcelable, and a String is both a CharSequence and
        // Serializable, so the earlier branches claim them first.
        when (value) {
            // The key is stored with a null value whatever type the caller meant.
            null -> bundle.putString(key, null)

            // Scalars
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Short -> bundle.putShort(key, value)

            // References
            is Bundle -> bundle.putBundle(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)

            // Scalar arrays
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)

            // Reference arrays, chosen by the runtime component type
            is Array<*> -> {
                // The runtime component type decides, not the static type. arrayOf("a") is a
                // String[] and uses putStringArray, while an Array<Any> holding strings has
                // component Object and throws. The !! cannot fail because the value is an array.
                val componentType = value.javaClass.componentType!!
                @Suppress("UNCHECKED_CAST")
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) ->
                        bundle.putParcelableArray(key, value as Array<Parcelable>)
                    // String comes before CharSequence so that a String[] keeps its string-array
                    // form.
                    String::class.java.isAssignableFrom(componentType) ->
                        bundle.putStringArray(key, value as Array<String>)
                    CharSequence::class.java.isAssignableFrom(componentType) ->
                        bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                    // An Array<Int> has component Integer, which is Serializable, so the whole
                    // array is stored as one value.
                    Serializable::class.java.isAssignableFrom(componentType) ->
                        bundle.putSerializable(key, value as Serializable)
                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$key\""
                        )
                    }
                }
            }

            // Last resort, also checked after the arrays
            is Serializable -> bundle.putSerializable(key, value)

            is IBinder -> bundle.putBinder(key, value)
            is Size -> BundleSizeHelper.putSize(bundle, key, value)
            is SizeF -> BundleSizeHelper.putSizeF(bundle, key, value)

            else -> {
                val valueType = value.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
            }
        }
    }

    return bundle
}
