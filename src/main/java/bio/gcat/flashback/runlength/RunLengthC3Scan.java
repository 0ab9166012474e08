package bio.gcat.flashback.runlength;

import bio.gcat.flashback.Code;
import bio.gcat.flashback.CodeFactory;
import bio.gcat.nucleic.Tuple;
import bio.gcat.nucleic.helper.SequenceUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.descriptive.StatisticalSummary;
import org.biojava.nbio.core.sequence.DNASequence;

/**
 * Analyze run length of all C3 codes in one tuple collection.
 * These methods allows to rate each C3 code for their efficiency on this particular collection.
 */
public class RunLengthC3Scan {
        
    /**
     * Each comparator orders r2 before r1, so every sorted list is in descending order, with the
     * best code first.
     */
    public final Comparator<RunResult> BY_MIN_IN = (r1, r2) -> Double.compare(r2.statsIn.getMin(), r1.statsIn.getMin());
    public final Comparator<RunResult> BY_AVERAGE_IN = (r1, r2) -> Double.compare(r2.statsIn.getMean(), r1.statsIn.getMean());
    public final Comparator<RunResult> BY_MAX_IN = (r1, r2) -> Double.compare(r2.statsIn.getMax(), r1.statsIn.getMax());
    
    private List<Tuple> normSeq;
    private List<Code> codes;
    
    /**
     * Normalize input tuples and create C3 codes
     * @param seq DNA sequence
     */
    public RunLengthC3Scan(DNASequence seq) {
        List<Tuple> tuples = Tuple.sliceTuples(seq.getSequenceAsString());
        normSeq = Tuple.normalizeTuples(tuples);        
        createC3Codes();
    }
    /**
     * Analyze list of codes for one DNASequence
     * @param seq DNA sequence
     * @param codes List of codes to test
     */
    public RunLengthC3Scan(DNASequence seq, List<Code> codes) {
        List<Tuple> tuples = Tuple.sliceTuples(seq.getSequenceAsString());
        normSeq = Tuple.normalizeTuples(tuples);        
        this.codes = codes;
    }
            
    /**
     * Analyze list of codes for one tuple list
     * @param tuples List of tuples
     * @param codes List of codes
     */
    public RunLengthC3Scan(Collection<Tuple> tuples, List<Code> codes) {
        normSeq = Tuple.normalizeTuples(tuples);
        this.codes = codes;        
    } 
    /**
     * Normalize tuples and create C3 codes.
     * @param tuples List of tuples
     */
    public RunLengthC3Scan(Collection<Tuple> tuples) {
        normSeq = Tuple.normalizeTuples(tuples);        
        createC3Codes();
    }
    
    /**
     * Perform analysis on all codes.
     * @return Map with code ids as keys and run results as values
     */
    public Map<String, RunResult> analyze () {        
        Map<String, RunResult> resultMap = new HashMap<>();
        for(Code code: codes) {
            RunResult result = analyzeCode (code, normSeq);
            // Results are keyed by code id, so two codes with the same id keep only the later
            // result.
            resultMap.put(code.getId(), result);
        }
        return resultMap;
    }
    /**
     * Sort a result Map
     * A typical sort order is shown in the constants (BY_MIN_IN, BY_AVERAGE_IN, ...)
     * @param results Run result map
     * @param c Sort order of result list
     * @return List of run results in given order
     */
    public List<RunResult> sortResultList (Map<String, RunResult> results, Comparator<RunResult> c) {
        List<RunResult> sortedList = new ArrayList<>(results.values());
        sortedList.sort(c);        
        return sortedList;
    }    
         
    // Perform the actual run length scan
    // code.contains(t)==true is the "in class", otherwise "out"    
    private RunResult analyzeCode (Code code, List<Tuple> normSeq) {
        RunResult result = new RunResult();
        result.code = code.getId();
        
        // Using code as class separator function
        List<SequenceUtilities.Pair> nl = SequenceUtilities.splitByRuns(new ArrayList<>(normSeq), 
            (t1, t2) -> code.contains(t1)==code.contains(t2),
            t-> code.contains(t));

        for(Boolean isInClass:Arrays.asList(true,false)) {
            // Get the runs belonging to the current class
            List<List<Tuple>> lp = nl.stream().filter(p->p.id.equals(isInClass)).map(p->p.list).collect(Collectors.toList());
            // Get list of run lengths
            List<Integer> li = lp.stream().map(it-> it.size()).collect(Collectors.toList());

            // A sequence whose tuples are all inside or all outside the code, or an empty one, has
            // no runs of one class; this exception then ends the whole analysis.
            if (li.size()<=0)
                throw new RuntimeException("Class " + isInClass + " has no elements");

            // Calculate stats
            DescriptiveStatistics dsStat = new DescriptiveStatistics();
            for(int r:li)
                dsStat.addValue(r);
            // Values are narrowed to float here, so the getters return float precision.
            SimpleSummaryStatistics sumStat = new SimpleSummaryStatistics();
            sumStat.min = (float)dsStat.getMin();
            sumStat.max = (float)dsStat.getMax();
            sumStat.mean = (float)dsStat.getMean();
            // This is the sample standard deviation, so a single run gives 0.
            sumStat.stdDev = (float)dsStat.getStandardDeviation();
            sumStat.median = (float)dsStat.getPercentile(50);
            sumStat.n = dsStat.getN();

            if (isInClass)
                result.statsIn = sumStat;
            else
                result.statsOut = sumStat;
        }
        
        return result;
            
    }
        
    private void createC3Codes () {
        CodeFactory cf = new CodeFactory();
        codes = cf.getC3Codes();
    }
    
    /**
     * Summary statistics for one code in and out.
     */
    public class RunResult {
        public String code;
        public SimpleSummaryStatistics statsIn;
        public SimpleSummaryStatistics statsOut;            
    }
    
    /**
     * Only the stored statistics are available; getVariance and getSum throw, so callers must not
     * rely on them.
     */
    public class SimpleSummaryStatistics implements StatisticalSummary {
        float min, mean, stdDev, median, max;
        long n;

        @Override
        public double getMin() {
            return min;
        }

        @Override
        public double getMean() {
            return mean;
        }

        @Override
        public double getMax() {
            return max;
        }
        public double getMedian() {
            return median;
        }
        @Override
        public double getStandardDeviation() {
            return stdDev;
        }
        @Override
        public double getVariance() {
            throw new RuntimeException("Method not supported.");
        }
        @Override
        public long getN() {
            return n;
        }

        @Override
        public double getSum() {
            throw new RuntimeException("Method not supported.");
        }        
            
    }
}
