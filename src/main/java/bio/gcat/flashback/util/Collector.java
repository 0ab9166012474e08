package bio.gcat.flashback.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Collects values under keys and aggregates the values of each key.
 * @param <K> Key type
 * @param <V> Value type
 */
public class Collector<K, V> {
    
    private final Map<K, List<V>> values = new HashMap<>();
    
    public void add(K key, V value) {
        values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
    
    /**
     * @param f Function applied to the values of each key
     * @return Map with the function's result for each key
     */
    public <R> Map<K, R> aggregate(Function<List<V>, R> f) {
        Map<K, R> result = new HashMap<>();
        values.forEach((k, l) -> result.put(k, f.apply(l)));
        return result;
    }
}
