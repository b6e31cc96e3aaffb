/*
 * Robolectric test of bundleOf: a Bundle built from mixed pairs is read back by type, and two bad
 * calls must throw IllegalArgumentException with exact messages.
 */
package app.bundle

import android.util.Size
import android.util.SizeF
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundleKtTest {
    @Test
    fun bundleOfPutsEachKindOfValueAndRefusesOthers() {
        // Each pair covers a different kind of value: Int, Size, SizeF, null, String array,
        // CharSequence array, a Long array read back as Serializable, and an int array.
        val bundle = bundleOf(
            "a" to 1, "s" to Size(2, 3), "sf" to SizeF(1f, 2f), "n" to null, "arr" to arrayOf("x"),
            "cs" to arrayOf<CharSequence>(StringBuilder("y")), "ser" to arrayOf(1L), "ints" to intArrayOf(4)
        )
        assertEquals(1, bundle.getInt("a"))
        assertEquals(Size(2, 3), bundle.getSize("s"))
        assertEquals(SizeF(1f, 2f), bundle.getSizeF("sf"))
        // A null value still creates its key, so containsKey is true while getString returns null.
        assertTrue(bundle.containsKey("n"))
        assertNull(bundle.getString("n"))
        assertArrayEquals(arrayOf("x"), bundle.getStringArray("arr"))
        assertEquals("y", bundle.getCharSequenceArray("cs")!![0].toString())
        // arrayOf(1L) is an Array<Long>, not a LongArray, so it is read back with getSerializable.
        assertArrayEquals(arrayOf(1L), bundle.getSerializable("ser") as Array<*>)
        assertArrayEquals(intArrayOf(4), bundle.getIntArray("ints"))

        // The expected messages tell a bad single value apart from a bad array element type,
        // naming both the class and the key.
        val single = assertThrows(IllegalArgumentException::class.java) { bundleOf("x" to Any()) }
        assertEquals("Illegal value type java.lang.Object for key \"x\"", single.message)
        val array = assertThrows(IllegalArgumentException::class.java) { bundleOf("y" to arrayOf(Any())) }
        assertEquals("Illegal value array type java.lang.Object for key \"y\"", array.message)
    }
}
