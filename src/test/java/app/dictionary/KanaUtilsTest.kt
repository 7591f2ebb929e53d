/*
 * Checks that KanaUtils splits a Japanese sentence into tokens and romanizes their readings, and
 * that one Tokenizer.Builder can build more than once.
 */
package app.dictionary

import app.tokenizer2.KnownToken
import app.tokenizer2.Tokenizer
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

    @Test
    fun aBuilderBuildsTwice() {
        val builder = Tokenizer.Builder()
        // The first tokenizer is thrown away; only the second build is checked.
        builder.build()
        assertEquals("学生", builder.build().tokenize<KnownToken>("学生")[0].surfaceForm)
    }
}
