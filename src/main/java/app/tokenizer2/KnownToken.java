/*
 * Token subclass that app.tokenizer2.Tokenizer creates; it adds nothing and passes every argument
 * straight to Token.
 */
package app.tokenizer2;

import app.tokenizer.Token;
import app.tokenizer.dictionary.WordDictionary;
import app.tokenizer.lattice.LatticeNode;

public class KnownToken extends Token {

  public KnownToken(int wordId, String surfaceForm, LatticeNode.NodeType type, int position, WordDictionary dictionary) {
    super(wordId, surfaceForm, type, position, dictionary);
  }

}
