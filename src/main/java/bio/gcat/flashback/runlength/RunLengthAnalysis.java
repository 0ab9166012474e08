/*
 * Loads DNA sequences from a FASTA file or stream into a map keyed by sequence id, then runs
 * RunLengthC3Scan over a range of those sequences with a list of codes. For each sequence it
 * counts one win for the code with the highest mean in-class run length. The analyze overloads all
 * reach the three-argument form, which also keeps each sequence's full result map in rrc and then
 * prints rankings of codes averaged over all scanned sequences. The constructor must load the data
 * before any analyze call, and rrc is only filled by analyze.
 */
package bio.gcat.flashback.runlength;

import bio.gcat.flashback.Code;
import bio.gcat.flashback.CodeFactory;
import bio.gcat.flashback.runlength.RunLengthC3Scan.RunResult;
import bio.gcat.flashback.util.ArgsParser;
import bio.gcat.flashback.util.ClassCounter;
import bio.gcat.flashback.util.Collector;
import bio.gcat.flashback.util.LogLevel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.biojava.nbio.core.sequence.DNASequence;
import org.biojava.nbio.core.sequence.io.FastaReaderHelper;

public class RunLengthAnalysis {
    
    public static void main(String[] args) throws IOException {        
        String debug          = "c:\\Users\\jdoe\\Documents\\Projects\\GCAT11\\GCAT11\\Analysis\\Runlength\\CCDS_nucleotide.current-short.fna";
        String defFileHuman   = "c:\\Users\\jdoe\\Documents\\Projects\\GCAT11\\GCAT11\\Analysis\\Runlength\\CCDS_nucleotide.current.fna";
        String defFileMouse   = "c:\\Users\\jdoe\\Documents\\Projects\\GCAT11\\Analysis\\Runlength\\CCDS_nucleotide.mouse.current.fna";
        String defFileA       = "c:\\Users\\jdoe\\Documents\\Projects\\GCAT11\\Analysis\\Runlength\\GCF_000964205.1_ASM96420v1_cds_from_genomic.fna";
        String defFileCelegans= "c:\\Users\\jdoe\\Documents\\Projects\\GCAT11\\Analysis\\Runlength\\GCF_000002985.6_WBcel235_cds_from_genomic.fna";
        String defFileHSsub   = "c:\\Users\\jdoe\\Documents\\Projects\\GCAT11\\Analysis\\Runlength\\Homo-Sapiens-Chr1-sub.fasta";
        
        // Each parse call takes a default value, a prompt text and the argument position to read.
        String filename  = ArgsParser.parseString (defFileHuman, "Fasta file path/filename: ", args, 0);
        int to           = ArgsParser.parseInt    (-1, "Max range (-1: all): ", args, 1);        
        String c3codes   = ArgsParser.parseString ("C3", "Code set (C3 or rnd): ", args, 2);
        int logLevel     = ArgsParser.parseInt    (0, "Log level: ", args, 3);
        
        File file = new File(filename);
        System.out.print("Loading file: " + file.getName());            
        RunLengthAnalysis rla = new RunLengthAnalysis(file, logLevel);
        System.out.println("; Number of sequences: " + rla.getNumberOfSequences());
        
        // A negative or too-large range is clamped to the sequence count, so analyze never indexes
        // past the id list; for example, 10 sequences with to = 50 gives to = 10.
        if (to<0 || to>rla.getNumberOfSequences())
            to = rla.getNumberOfSequences();
        
        ClassCounter<String> cc;
        // The comparison ignores case, and any value other than "C3", such as "rnd", takes the
        // random-code branch.
        if ("C3".equals(c3codes.toUpperCase()))
            cc = rla.analyze(0, to);
        else {
            // Example code to generate codes
            CodeFactory cf = new CodeFactory();
            List<Code> rndCodes = new ArrayList<>(216);
            // Builds 216 random codes, one for each index from 1 to 216, which matches the default
            // maxResults.
            for(int i=1;i<=216;i++)
                rndCodes.add(cf.getRandomCodons(i, 20, true));
            cc = rla.analyze(0, to, rndCodes);
        }
        // Prints each winning code id with its number of wins, most frequent first.
        System.out.println(rla.sortResultByOccurrence(cc).toString());        
    }	
    /**
     * The range arguments of analyze index into this map's key iteration order.
     */
    private Map<String, DNASequence> fastaFile;
    /**
     * Caps how many codes mkRecord and nBestCodes print.
     */
    private int maxResults = 216;
    /**
     * Maps each sequence id to its own map from code id to RunResult; analyze replaces it and
     * calculateResults reads it.
     */
    private Map<String, Map<String, RunResult>> rrc;
    private int logLevel = LogLevel.SUMMARY;
    
    /**
     * Create class and load fasta input file or InputStream.
     * @param file
     * @throws IOException 
     */    
    public RunLengthAnalysis(File file, int logLevel) throws IOException {
        this.logLevel = logLevel;
        fastaFile = FastaReaderHelper.readFastaDNASequence(file);        
    }
    public RunLengthAnalysis(InputStream is, int logLevel) throws IOException {
        this.logLevel = logLevel;
        fastaFile = FastaReaderHelper.readFastaDNASequence(is);
    }
        
    /**
     * Analyze entire DNASequence map using all C3 codes.
     * @return ClassCounter with C3 codes that perform best for each sequence
     */
    public ClassCounter<String> analyze () {
        return analyze(0, fastaFile.size());
    }    
    /**
     * Analyze part of DNASequence map using all C3 codes. From inclusive to exclusive.
     * @param from
     * @param to
     * @return ClassCounter with C3 codes that perform best for each sequence
     */
    public ClassCounter<String> analyze (int from, int to) {
        CodeFactory cf = new CodeFactory();
        List<Code> c3Codes = cf.getC3Codes();
        return analyze(from, to, c3Codes);
    }
    /**
     * Analyze part of DNASequence map using a list of codes. From inclusive to exclusive.
     * @param from From sequence, inclusive
     * @param to To sequence, exclusive
     * @param codes List of codes that is used for analysis
     * @return ClassCounter with codes that perform best for each sequence
     */
    public ClassCounter<String> analyze (int from, int to, List<Code> codes) {
        // To find the most efficient C3-code we use a class counter
        ClassCounter<String> cc = new ClassCounter<>();
        // A fresh map on every call keeps results from an earlier range out of calculateResults.
        rrc = new HashMap<>();
        
        // sequence ids
        List<String> ids = new ArrayList<>(fastaFile.keySet());
        
        for(int i=from;i<to;i++) {
            String seqId = ids.get(i);
            DNASequence seq = fastaFile.get(seqId);
         
            RunLengthC3Scan runLengthC3Scan = new RunLengthC3Scan(seq, codes);
            Map<String, RunResult> results = runLengthC3Scan.analyze();
            rrc.put(seqId, results);
            // BY_AVERAGE_IN sorts by descending mean in-class run length, so element 0 is the code
            // counted as best.
            List<RunResult> sortedResults = runLengthC3Scan.sortResultList(results, runLengthC3Scan.BY_AVERAGE_IN);

            // Take code with highest avg. run length as best
            cc.count(sortedResults.get(0).code);

            // Per-sequence detail is printed only at FINE level or above; the summary below is
            // printed at every level.
            if (logLevel>=LogLevel.FINE)
                System.out.println(mkRecord(seqId, sortedResults));
        }
        calculateResults();
        return cc;
    }
    public int getNumberOfSequences() {
        return fastaFile.size();
    }
    public List<Map.Entry<String, Integer>> sortResultByOccurrence (ClassCounter<String> cc) {
        List<Map.Entry<String, Integer>> sortedCCEntries = new ArrayList<>(cc.getCounts().entrySet());
        // Sorts by descending count; for example, {A=3, B=7} becomes B, A.
        sortedCCEntries.sort((e1, e2) -> e2.getValue().compareTo(e1.getValue()));
        return sortedCCEntries;
    }
    
    private String mkRecord(String id, List<RunResult> results) {
        // Takes the smaller of maxResults and the result count so the loop below stays inside the
        // list.
        int bestResults = Math.min(maxResults, results.size());
        // Format string buffer output
        StringBuffer sb = new StringBuffer();
        // The Formatter writes into the same buffer as the appends, so its output follows them in
        // order; Locale.US fixes the decimal separator.
        try (Formatter formatter = new Formatter(sb, Locale.US)) {
            RunLengthC3Scan.RunResult best = results.get(0);
            sb.append("\nSeq.: " + id);
            sb.append("\nBest C3-Codes: ");
            for (int b=0;b<bestResults;b++)
                sb.append(results.get(b).code + "; ");

            // Prints min; mean+/-standard deviation (median); max of the best code's in-class run
            // lengths, then the same figures for its out-of-class runs.
            formatter.format("\n in: %5.1f; %5.2f+/-%5.2f (%5.2f); %5.1f",
                    best.statsIn.getMin(), best.statsIn.getMean(), best.statsIn.getStandardDeviation(),
                    best.statsIn.getMedian(), best.statsIn.getMax());
            formatter.format("\nout: %5.1f; %5.2f+/-%5.2f (%5.2f); %5.1f",
                    best.statsOut.getMin(), best.statsOut.getMean(), best.statsOut.getStandardDeviation(), 
                    best.statsOut.getMedian(), best.statsOut.getMax());
        }
        return sb.toString();
    }
    
    /**
     * Regroups the per-sequence results by code id across all sequences and prints three rankings:
     * average minimum, average mean and average maximum in-class run length.
     */
    private void calculateResults () {
        Collector<String, RunResult> collector = new Collector<>();
        
        // Convert rrc to list. collect (using a label)
        for(String seqId:rrc.keySet()) {
            Map<String, RunResult> resultMap = rrc.get(seqId);
            for(String codeId:resultMap.keySet())
                collector.add(codeId, resultMap.get(codeId));
        }
        
        // Each code gets statistics over its per-sequence minimum in-class run lengths; for
        // example, minimums of 2 and 4 in two sequences give a mean of 3.
        Map<String, SummaryStatistics> minInMap = average (collector, r -> r.statsIn.getMin());
        System.out.println(nBestCodes(minInMap, maxResults, "avg min in"));
        
        Map<String, SummaryStatistics> avgInMap = average (collector, r -> r.statsIn.getMean());
        System.out.println(nBestCodes(avgInMap, maxResults, "avg avg in"));
        
        Map<String, SummaryStatistics> maxInMap = average (collector, r -> r.statsIn.getMax());
        System.out.println(nBestCodes(maxInMap, maxResults, "avg max in"));
    }
    
    /**
     * The extractor picks one number from each RunResult, and the lambda turns each code's list of
     * results into one SummaryStatistics, giving a map keyed like the collector's labels.
     */
    private Map<String, SummaryStatistics> average (Collector<String, RunResult> collector, Function<RunResult, Double> avg) {
        return collector.aggregate(list -> {
            SummaryStatistics sumStat = new SummaryStatistics();            
            for(RunResult rr:list)
                sumStat.addValue(avg.apply(rr)); 
            return sumStat;            
        });
    }
    
    private String nBestCodes (Map<String, SummaryStatistics> map, int maxResults, String msg) {
        int bestResults = Math.min(maxResults, map.size());
        List<Map.Entry<String, SummaryStatistics>> list = map.entrySet().stream().collect(Collectors.toList());
        // Sorts by descending mean, so the highest average comes first.
        list.sort((e1, e2) -> {
            Double d1 = e1.getValue().getMean(); 
            Double d2 = e2.getValue().getMean();
            return d2.compareTo(d1);
        });        
        // Keeps the top bestResults entries and formats each as "id: mean+/-sd" with two decimals,
        // for example "C3-7: 4.25+/-1.10".
        List<String> printList = list.subList(0, bestResults).stream().map(e -> String.format("%s: %4.2f+/-%4.2f", e.getKey(), e.getValue().getMean(), e.getValue().getStandardDeviation())).collect(Collectors.toList());
        return msg + ": " + printList.toString();
    }
}
