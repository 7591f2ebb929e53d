/*
 * Turns each precomposed Hangul syllable into Latin letters by splitting its code point into
 * initial, vowel and final indexes, and leaves other characters as they are.
 */
package app.dictionary;

public class HangulRomanizer {
  public static String romanize (String s) {
    return romanize(s, false);
  }

  public static String romanize (String s, boolean interactive) {
    String initialSounds = "G;GG;N;D;DD;R;M;B;BB;S;SS;;J;JJ;C;K;T;P;H";
    String middleSounds = "A;AE;YA;YAE;EO;E;YEO;YE;O;WA;WAE;OE;YO;U;WEO;WE;WI;YU;EU;YI;I";
    String finalSounds = ";G;GG;GS;N;NJ;NH;D;L;LG;LM;LB;LS;LT;LP;LH;M;B;BS;S;SS;NG;J;C;K;T;P;H";

    String[] rInitial = initialSounds.split(";");
    String[] rMiddle = middleSounds.split(";");
    String[] rFinal = finalSounds.split(";");

    String r = "";
    // Example: 한 is U+D55C, 10588 above 0xAC00; 10588 / 588 = 18 (H), and the remainder 4 gives
    // vowel 0 (A) and final 4 (N), so "han". The block spans 19 × 21 × 28 = 11172 code points.
    for (int i = 0; i < s.length(); i++) {
      int c = s.charAt(i);
      if (c >= 0xAC00 && c < 0xD7A4) {
        int initialIndex = 0;
        // Stepping up by whole 588-code-point blocks divides by repetition; 588 is 21 vowels times
        // 28 finals, with the empty first final included.
        while (0xac00
            + (initialIndex + 1) * (rMiddle.length * rFinal.length) <= c) {
          initialIndex++;
        }
        int middleIndex = 0;
        while (0xac00
            + initialIndex
            * (rMiddle.length * rFinal.length)
            + (middleIndex + 1)
            * rFinal.length <= c) {
          middleIndex++;
        }
        int finalIndex = c
            - (0xac00 + (initialIndex * (rMiddle.length * rFinal.length)) + middleIndex * rFinal.length);

        // Each syllable gets a trailing space unless it ends the string, and interactive mode also
        // puts the original character in front.
        if (i < s.length() - 1) {
          if (interactive)
            r += s.charAt(i) + rInitial[initialIndex] + rMiddle[middleIndex] + rFinal[finalIndex] + " ";
          else
            r += rInitial[initialIndex] + rMiddle[middleIndex] + rFinal[finalIndex] + " ";
        } else {
          if (interactive)
            r += s.charAt(i) + rInitial[initialIndex] + rMiddle[middleIndex] + rFinal[finalIndex];
          else
            r += rInitial[initialIndex] + rMiddle[middleIndex] + rFinal[finalIndex];
        }
      } else {
        r += (char) c;
      }
    }
    // Collapses whitespace runs to a single space before lowercasing.
    r = r.replaceAll("\\s+", " ");
    r = r.replaceAll("\uFFFD\uFFFD", "'");
    r = r.toLowerCase();
    return r;
  }
}
