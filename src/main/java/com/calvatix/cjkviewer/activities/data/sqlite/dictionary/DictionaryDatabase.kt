package com.calvatix.cjkviewer.activities.data.sqlite.dictionary

import d.t.i_2

/**
 * Abstract with no members; instances come only from a concrete subclass.
 */
abstract class DictionaryDatabase: i_2()
