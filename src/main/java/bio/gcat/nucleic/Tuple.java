package bio.gcat.nucleic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One immutable trinucleotide. Tuples with the same bases are equal.
 */
public class Tuple {
    
    private final String bases;
    
    public Tuple(String bases) {
        this.bases = bases;
    }
    
    /**
     * Slice a sequence into consecutive, non-overlapping triplets from position 0.
     * An incomplete tail of one or two bases is left out.
     * @param sequence Nucleotide sequence
     * @return List of tuples
     */
    public static List<Tuple> sliceTuples(String sequence) {
        List<Tuple> tuples = new ArrayList<>(sequence.length() / 3);
        for(int i=0;i+3<=sequence.length();i+=3)
            tuples.add(new Tuple(sequence.substring(i, i+3)));
        return tuples;
    }
    
    /**
     * Normalize tuples to upper case DNA, U is written as T.
     * @param tuples Collection of tuples
     * @return New list of normalized tuples in the same order
     */
    public static List<Tuple> normalizeTuples(Collection<Tuple> tuples) {
        List<Tuple> normalized = new ArrayList<>(tuples.size());
        for(Tuple t:tuples)
            normalized.add(new Tuple(t.bases.toUpperCase().replace('U', 'T')));
        return normalized;
    }
    
    @Override
    public boolean equals(Object o) {
        return o instanceof Tuple && bases.equals(((Tuple)o).bases);
    }
    
    @Override
    public int hashCode() {
        return bases.hashCode();
    }
    
    @Override
    public String toString() {
        return bases;
    }
}
