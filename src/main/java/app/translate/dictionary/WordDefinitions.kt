/*
 * Holds a dictionary word, its phonetic and its definitions as a raw JSON string, and answers
 * match queries against them. Every read of definitions parses defs again with Gson. examples,
 * definitionTexts and all match methods go through that parse, so each call reparses. The match
 * methods lowercase the word and definitions but not the query, so callers must pass a lowercase
 * query.
 */
package app.translate.dictionary

import com.google.gson.Gson
import java.util.Locale

class WordDefinitions
{
    var word: String = ""
    var phonetic: String = ""
    var defs: String = ""

    val definitions: ArrayList<Definition>
    get()
    {
        // defs must hold a JSON array of definition objects; each read builds a new list.
        return Gson().fromJson(defs, DefinitionListType().type)
    }

    val examples: ArrayList<Example>
    get()
    {
        val examples = ArrayList<Example>()
        // Flattens the examples of all definitions in order, and a definition without examples
        // adds nothing.
        for(definition : Definition in definitions)
        if(definition.examples.isNotEmpty())
            for(example : Example in definition.examples)
                examples.add(example)

        return examples
    }

    val definitionTexts: ArrayList<String>
    get()
    {
        val definitions = ArrayList<String>()

        for(def : Definition in this.definitions)
        {
            // Empty definition strings are dropped, so this list can be shorter than definitions.
            if(def.def.isNotEmpty())
                definitions.add(def.def)
        }

        return definitions
    }

    fun matchesExactly(str: String): Boolean {
        val candidate = word.lowercase(Locale.getDefault())
        // Both the word and each definition must equal the whole query; partial matches fail.
        if(candidate == str)
            return true

        for ((pos, s) in definitionTexts.withIndex())
        {
            if(s.lowercase(Locale.getDefault()) == str)
                return true
        }

        return false
    }

    fun isNearMatch(str: String): Boolean
    {
        val diff = word.length - str.length
        val candidate = word.lowercase(Locale.getDefault())

        // The word branch requires equality, so diff is always 0 there. For definitions, query
        // "cat" against "a cat" gives diff 2 and matches, while "catalogue" gives diff 6 and does
        // not.
        if(candidate == str && diff < 5)
            return true

        for ((pos, s) in definitionTexts.withIndex())
        {
            val diff = s.length - str.length
            if(s.lowercase(Locale.getDefault()).contains(str) && diff < 5)
                return true
        }

        return false
    }

    // Works like isNearMatch but with no length limit on definition matches.
    fun containsText(str: String): Boolean {
        var candidate = word.lowercase(Locale.getDefault())
        if(candidate == str)
            return true

        var defs = definitionTexts

        for ((pos, s) in defs.withIndex())
        {
            if(s.lowercase(Locale.getDefault()).contains(str))
                return true
        }

        return false
    }

    fun joinDefinitions(): String {
        var result = ""
        var defs = definitionTexts

        // Separates definitions with newlines, adds no trailing newline, and returns "" when there
        // are none.
        for ((pos, s) in defs.withIndex())
        {
            if(pos == 0)
                result = s
            else result += "\n$s"
        }

        return result
    }

    // Setters whose values are never stored
    fun setPartOfSpeech(t : String) {}
    fun setHanja(t : String) {}
    fun setConjugation(t : String) {}
    fun setNotes(t : String) {}
    fun setTags(t : String) {}
    fun setSynonyms(t : String) {}
    fun setAntonyms(t : String) {}
    fun setRelated(t : String) {}
    fun setCf(t : String) {}
    fun setDerivatives(t : String) {}
}
