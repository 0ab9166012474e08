/*
 * Checks RunLengthC3Scan on small sequences. The same sequence, given as tuples, as lower-case DNA
 * with a two-base tail, and as RNA, must give equal in-run and out-run statistics. Each of three
 * comparators must put first the code that is best on its measure. A sequence lying wholly inside
 * the code must fail.
 */
package bio.gcat.flashback.runlength;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import bio.gcat.flashback.Code;
import bio.gcat.flashback.runlength.RunLengthC3Scan.RunResult;
import bio.gcat.nucleic.Tuple;

import java.util.List;
import java.util.Map;

import org.biojava.nbio.core.sequence.DNASequence;
import org.biojava.nbio.core.sequence.compound.AmbiguityDNARNAHybridCompoundSet;
import org.junit.Test;

public class RunLengthC3ScanTest {
    
    // In-runs AAC AAC and GTT, out-runs CCC and CCC CCC CCC
    private static final String SEQ = "AACAACCCCGTTCCCCCCCCC";
    /**
     * A single code with the id "AAC GTT", holding the codons AAC and GTT.
     */
    private final List<Code> codes = List.of(new Code("AAC GTT", Tuple.sliceTuples("AACGTT")));
    
    private void assertStats(RunLengthC3Scan scan) {
        RunResult r = scan.analyze().get("AAC GTT");
        // In-runs of lengths 2 and 1 give a min of 1, a mean of 1.5 and a max of 2; out-runs of
        // lengths 1 and 3 give 1, 2 and 3.
        assertArrayEquals(new double[] {1, 1.5, 2, 1, 2, 3}, new double[] {r.statsIn.getMin(), r.statsIn.getMean(),
            r.statsIn.getMax(), r.statsOut.getMin(), r.statsOut.getMean(), r.statsOut.getMax()}, 1e-6);
    }
    
    @Test
    public void runStatisticsOfUpperLowerCaseAndRnaWithoutTail() throws Exception {
        assertStats(new RunLengthC3Scan(Tuple.sliceTuples(SEQ), codes));
        // Lower case and a trailing "ac" that makes no whole triplet must still give the same
        // statistics.
        assertStats(new RunLengthC3Scan(new DNASequence(SEQ.toLowerCase() + "ac"), codes));
        // U in place of T, read through the DNA/RNA hybrid compound set, must give the same
        // statistics as the DNA form.
        assertStats(new RunLengthC3Scan(new DNASequence(SEQ.replace('T', 'U'),
                AmbiguityDNARNAHybridCompoundSet.getDNARNAHybridCompoundSet()), codes));
    }
    
    @Test
    public void sortOrdersPutTheBestCodeFirst() {
        // AAC AAC AAC AAC GTT CCC AAC CCC GTT
        RunLengthC3Scan scan = new RunLengthC3Scan(Tuple.sliceTuples("AACAACAACAACGTTCCCAACCCCGTT"), List.of(
                new Code("AAC", Tuple.sliceTuples("AAC")),              // in 4, 1: mean 2.5
                new Code("AAC GTT", Tuple.sliceTuples("AACGTT")),       // in 5, 1, 1: max 5
                new Code("GTT CCC", Tuple.sliceTuples("GTTCCC"))));     // in 2, 2: min 2
        Map<String, RunResult> results = scan.analyze();
        // The in-runs of GTT CCC are 2 and 2, so its minimum of 2 beats the minimum of 1 held by
        // each other code.
        assertEquals("GTT CCC", scan.sortResultList(results, scan.BY_MIN_IN).get(0).code);
        // AAC has a mean of 2.5; AAC GTT has 7/3, about 2.33, and GTT CCC has 2.
        assertEquals("AAC", scan.sortResultList(results, scan.BY_AVERAGE_IN).get(0).code);
        // AAC GTT joins four AACs and a GTT into one run of 5, the largest maximum.
        assertEquals("AAC GTT", scan.sortResultList(results, scan.BY_MAX_IN).get(0).code);
    }
    
    @Test
    public void tuplesWhollyInsideACodeHaveNoOutRuns() {
        // AAC, GTT and AAC all lie in the code, so no tuple falls in the out class.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> new RunLengthC3Scan(Tuple.sliceTuples("AACGTTAAC"), codes).analyze());
        // Class false has no tuples here, because every tuple lies inside the code.
        assertEquals("Class false has no elements", e.getMessage());
    }
}
