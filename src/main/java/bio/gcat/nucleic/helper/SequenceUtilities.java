package bio.gcat.nucleic.helper;

import bio.gcat.nucleic.Tuple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * Helper methods on tuple sequences.
 */
public class SequenceUtilities {
    
    /**
     * One run of tuples with the id of its class.
     */
    public static class Pair {
        public final Object id;
        public final List<Tuple> list;
        
        public Pair(Object id, List<Tuple> list) {
            this.id = id;
            this.list = list;
        }
    }
    
    /**
     * Split tuples, in order, into maximal runs of consecutive tuples.
     * @param tuples List of tuples
     * @param sameRun True where the next tuple continues the run of the previous one
     * @param id Id of a run, taken from its first tuple
     * @return List of runs, none for an empty list
     */
    public static List<Pair> splitByRuns(List<Tuple> tuples, BiPredicate<Tuple, Tuple> sameRun, Function<Tuple, Object> id) {
        List<Pair> runs = new ArrayList<>();
        List<Tuple> run = null;
        for(Tuple t:tuples) {
            if (run==null || !sameRun.test(run.get(run.size()-1), t)) {
                run = new ArrayList<>();
                runs.add(new Pair(id.apply(t), run));
            }
            run.add(t);
        }
        return runs;
    }
}
