package app.tokenizer.lattice;

import com.atilika.kuromoji.viterbi.ViterbiNode;

/**
 * One word of a lattice: kuromoji's ViterbiNode.
 */
public class LatticeNode {

    /**
     * Which dictionary the word id belongs to; the same four as ViterbiNode.Type.
     */
    public enum NodeType {
        KNOWN,
        UNKNOWN,
        USER,
        INSERTED
    }

    private final ViterbiNode node;

    LatticeNode(ViterbiNode node) {
        this.node = node;
    }

    public int getWordId() {
        return node.getWordId();
    }

    public NodeType getType() {
        return NodeType.valueOf(node.getType().name());
    }

    public String getSurfaceForm() {
        return node.getSurface();
    }

    public int getLength() {
        return node.getSurface().length();
    }
}
