/*
 * Checks getC3Codes: there are 216 codes with ids "1" to "216", each has 20 codons, each is closed
 * under reverse complement, all are distinct, and one known code is among them. It also checks
 * that a random code drawn without repeats keeps its id and has 20 codons. Each code's codon set
 * is read back by testing all 64 codons against it.
 */
package bio.gcat.flashback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bio.gcat.nucleic.Tuple;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class CodeFactoryTest {
    
    private static final List<Tuple> ALL = new ArrayList<>();
    static {
        for(char b1:"ACGT".toCharArray())
            for(char b2:"ACGT".toCharArray())
                for(char b3:"ACGT".toCharArray())
                    ALL.add(new Tuple("" + b1 + b2 + b3));
    }
    
    private Set<String> codons(Code code) {
        // Code exposes only contains, so its codons are recovered by testing each of the 64 codons
        // in ALL.
        return ALL.stream().filter(code::contains).map(Tuple::toString).collect(Collectors.toSet());
    }
    
    private String reverseComplement(String codon) {
        StringBuilder sb = new StringBuilder();
        // Reverses first and then complements with A to T, C to G, G to C and T to A; for example
        // AAC reverses to CAA and complements to GTT.
        for(char b:new StringBuilder(codon).reverse().toString().toCharArray())
            sb.append("TGCA".charAt("ACGT".indexOf(b)));
        return sb.toString();
    }
    
    @Test
    public void c3CodesAreSelfComplementaryMaximalAndRandomCodesDistinct() {
        List<Code> codes = new CodeFactory().getC3Codes();
        assertEquals(216, codes.size());
        Set<Set<String>> distinct = new HashSet<>();
        for(int i=0;i<codes.size();i++) {
            Set<String> codons = codons(codes.get(i));
            assertEquals(String.valueOf(i+1), codes.get(i).getId());
            assertEquals(20, codons.size());
            // A set equals its own reverse-complement image only if each codon's partner is in it;
            // for example, AAC needs GTT.
            assertEquals(codons, codons.stream().map(this::reverseComplement).collect(Collectors.toSet()));
            distinct.add(codons);
        }
        // Equal codon sets merge in this HashSet, so a size of 216 shows that no two codes share
        // the same codons.
        assertEquals(216, distinct.size());
        assertTrue(distinct.contains(Set.of("AAC", "AAT", "ACC", "ATC", "ATT", "CAG", "CTC", "CTG", "GAA", "GAC",
                "GAG", "GAT", "GCC", "GGC", "GGT", "GTA", "GTC", "GTT", "TAC", "TTC")));
        
        Code random = new CodeFactory().getRandomCodons(7, 20, true);
        assertEquals("7", random.getId());
        // With distinct draws no codon repeats, so all 20 survive the HashSet in Code.
        assertEquals(20, codons(random).size());
    }
}
