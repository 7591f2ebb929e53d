package app.tokenizer.lattice;

import com.atilika.kuromoji.viterbi.ViterbiLattice;

/**
 * Every word the dictionaries find in a text, by position: kuromoji's ViterbiLattice.
 */
public class Lattice {

    final ViterbiLattice lattice;

    Lattice(ViterbiLattice lattice) {
        this.lattice = lattice;
    }
}
