/*
 * Search callback that discards any list of words delivered to it.
 */
package com.calvatix.cjkviewer.activities

import app.dictionary.DictionaryDatabase2
import app.model.Word

object EmptyResultCallback : DictionaryDatabase2.SearchCallback {
    override fun onResults(list: ArrayList<Word>) {
    }
}
