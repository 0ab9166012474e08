package bio.gcat.flashback;

import bio.gcat.nucleic.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Creates codes: the 216 maximal self-complementary C3 codes and random codes.
 */
public class CodeFactory {
    
    private static final String BASES = "ACGT";
    private final Random random = new Random();
    
    /**
     * Generate the 216 maximal self-complementary C3 codes with the ids "1" to "216".
     * Codons of a class of circular permutations are taken one at a time together with their
     * reverse complements; a candidate is kept where it and its two circular permutations are
     * circular codes.
     * @return List of C3 codes, the same order on every run
     */
    public List<Code> getC3Codes() {
        // One class of each reverse complementary pair of classes; periodic trinucleotides are left out
        List<String> classes = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for(String c:allCodons())
            if (!c.equals(rotate(c, 1)) && !seen.contains(c)) {
                String rc = reverseComplement(c);
                for(int k=0;k<3;k++) {
                    seen.add(rotate(c, k));
                    seen.add(rotate(rc, k));
                }
                classes.add(c);
            }
        
        List<Code> codes = new ArrayList<>();
        int candidates = (int)Math.pow(3, classes.size());
        for(int n=0;n<candidates;n++) {
            List<String> x = new ArrayList<>();
            int digits = n;
            for(String c:classes) {
                String codon = rotate(c, digits % 3);
                digits /= 3;
                x.add(codon);
                x.add(reverseComplement(codon));
            }
            if (isCircular(x, 0) && isCircular(x, 1) && isCircular(x, 2)) {
                List<Tuple> tuples = new ArrayList<>();
                for(String codon:x)
                    tuples.add(new Tuple(codon));
                codes.add(new Code(String.valueOf(codes.size() + 1), tuples));
            }
        }
        return codes;
    }
    
    /**
     * Draw a code of random codons.
     * @param id Code id
     * @param size Number of codons drawn
     * @param distinct No codon is drawn twice where true
     * @return Random code
     */
    public Code getRandomCodons(int id, int size, boolean distinct) {
        List<Tuple> all = new ArrayList<>();
        for(String c:allCodons())
            all.add(new Tuple(c));
        List<Tuple> drawn = new ArrayList<>();
        if (distinct) {
            Collections.shuffle(all, random);
            drawn.addAll(all.subList(0, size));
        } else
            for(int i=0;i<size;i++)
                drawn.add(all.get(random.nextInt(all.size())));
        return new Code(String.valueOf(id), drawn);
    }
    
    private static List<String> allCodons() {
        List<String> codons = new ArrayList<>(64);
        for(char b1:BASES.toCharArray())
            for(char b2:BASES.toCharArray())
                for(char b3:BASES.toCharArray())
                    codons.add("" + b1 + b2 + b3);
        return codons;
    }
    
    private static String rotate(String codon, int k) {
        return codon.substring(k) + codon.substring(0, k);
    }
    
    private static String reverseComplement(String codon) {
        StringBuilder sb = new StringBuilder();
        for(int i=codon.length()-1;i>=0;i--)
            sb.append("TGCA".charAt(BASES.indexOf(codon.charAt(i))));
        return sb.toString();
    }
    
    /**
     * A code is circular if and only if its graph is acyclic: each codon b1b2b3 gives the edges
     * b1 -> b2b3 and b1b2 -> b3.
     * @param code Codons
     * @param k Circular permutation applied to each codon first
     */
    private static boolean isCircular(List<String> code, int k) {
        Map<String, List<String>> graph = new HashMap<>();
        for(String codon:code) {
            String c = rotate(codon, k);
            graph.computeIfAbsent(c.substring(0, 1), v -> new ArrayList<>()).add(c.substring(1));
            graph.computeIfAbsent(c.substring(0, 2), v -> new ArrayList<>()).add(c.substring(2));
        }
        Map<String, Boolean> onPath = new HashMap<>();
        for(String v:graph.keySet())
            if (hasCycle(v, graph, onPath))
                return false;
        return true;
    }
    
    // onPath holds true while a vertex is on the current path, false once it is done
    private static boolean hasCycle(String v, Map<String, List<String>> graph, Map<String, Boolean> onPath) {
        Boolean state = onPath.get(v);
        if (state != null)
            return state;
        onPath.put(v, true);
        for(String w:graph.getOrDefault(v, List.of()))
            if (hasCycle(w, graph, onPath))
                return true;
        onPath.put(v, false);
        return false;
    }
}
