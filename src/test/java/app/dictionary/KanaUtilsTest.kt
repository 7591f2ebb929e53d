package app.dictionary

import org.junit.Assert.assertEquals
import org.junit.Test

class KanaUtilsTest {

    @Test
    fun romanizesSentenceThroughTokenizer() {
        val tokens = KanaUtils.toRomajiTokens("私は学生です")
        assertEquals(listOf("私", "は", "学生", "です"), tokens.map { it.surfaceForm })
        // The particle は reads "wa", not "ha".
        assertEquals("watashi wa gakusei desu", tokens.joinToString(" ") { KanaUtils.toRomaji(it.reading) })
    }
}
