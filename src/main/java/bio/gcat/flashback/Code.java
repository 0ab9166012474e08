/*
 * Holds an id and a set of codons; contains matches a tuple by its bases, since Tuple equality
 * compares bases.
 */
package bio.gcat.flashback;

import bio.gcat.nucleic.Tuple;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A code: a set of codons with an id.
 */
public class Code {
    
    private final String id;
    private final Set<Tuple> codons;
    
    public Code(String id, Collection<Tuple> codons) {
        this.id = id;
        // Copying into a HashSet merges duplicate codons, so a code drawn with repeats holds fewer
        // codons than were drawn.
        this.codons = new HashSet<>(codons);
    }
    
    public String getId() {
        return id;
    }
    
    public boolean contains(Tuple t) {
        return codons.contains(t);
    }
}
