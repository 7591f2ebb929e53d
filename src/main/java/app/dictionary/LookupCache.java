/*
 * Holds one process-wide map from a raw word to its Word, created lazily by the first getInstance
 * call; this class removes no entries.
 */
package app.dictionary;

import app.model.Word;

import java.util.HashMap;

public class LookupCache {
  
  public static LookupCache instance;
  
  public HashMap<String, Word> entries;
  
  public static LookupCache getInstance () {
    if (instance == null) {
      instance = new LookupCache ();
      instance.entries = new HashMap<String, Word> ();
    }
    return instance;
  }
  
  /**
   * Returns the live map, so callers read and write the shared cache directly.
   */
  public HashMap<String, Word> getEntries () {
    return entries;
  }
}
