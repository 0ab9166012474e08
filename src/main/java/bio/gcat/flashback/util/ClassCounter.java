package bio.gcat.flashback.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts occurrences of each class.
 * @param <T> Class type
 */
public class ClassCounter<T> {
    
    private final Map<T, Integer> counts = new HashMap<>();
    
    public void count(T c) {
        counts.merge(c, 1, Integer::sum);
    }
    
    public Map<T, Integer> getCounts() {
        return counts;
    }
}
