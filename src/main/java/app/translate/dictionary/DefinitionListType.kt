/*
 * Carries the generic list type that Gson needs to parse definition arrays.
 */
package app.translate.dictionary

import com.google.gson.reflect.TypeToken

class DefinitionListType : TypeToken<ArrayList<Definition?>?>()
