/*
 * Runs RunLengthAnalysis.main on a four-sequence file with System.out and System.in swapped for
 * buffers, and checks the printed text. One test leaves all arguments after the file missing,
 * answers each prompt blank and expects defaults, summary statistics only and one winning count
 * per sequence. The other passes a limit of 2, random codes and log level 1, and expects records
 * for only the first two sequences.
 */
package bio.gcat.flashback.runlength;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class RunLengthAnalysisTest {
    
    private static final String FILE = "src/test/resources/example.fna";
    
    private String run(String input, String... args) throws IOException {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            RunLengthAnalysis.main(args);
        } finally {
            // Restoring in finally keeps a failing main from leaving later tests with the swapped
            // streams.
            System.setOut(out);
            System.setIn(in);
        }
        return buffer.toString();
    }
    
    // Sum of the winning counts in the last line, e.g. [110=3, 5=1], checking each id is 1 to 216
    private int sumOfCounts(String output) {
        String[] lines = output.split("\n");
        Matcher m = Pattern.compile("(\\d+)=(\\d+)").matcher(lines[lines.length-1]);
        int sum = 0;
        while (m.find()) {
            int id = Integer.parseInt(m.group(1));
            assertTrue(id>=1 && id<=216);
            sum += Integer.parseInt(m.group(2));
        }
        return sum;
    }
    
    @Test
    public void missingArgumentsArePromptedAndDefaultToAllSequencesAndC3Codes() throws IOException {
        // Only the file is given, so three prompts read from the input, and each blank line
        // selects that prompt's default.
        String output = run("\n\n\n", FILE);
        // Prompts are printed without line breaks, so all three run together before the loading
        // line.
        assertTrue(output.startsWith("Max range (-1: all): Code set (C3 or rnd): Log level: "
                + "Loading file: example.fna; Number of sequences: 4\n"));
        assertTrue(output.contains("\navg min in: [") && output.contains("\navg avg in: [") && output.contains("\navg max in: ["));
        // The default log level prints no per-sequence record.
        assertFalse(output.contains("Seq.: "));
        // Four sequences, each adding one winning count, give a sum of 4.
        assertEquals(4, sumOfCounts(output));
    }
    
    @Test
    public void limitWithRandomCodesPrintsARecordPerSequence() throws IOException {
        // All four arguments are present, so no prompt reads the empty input.
        String output = run("", FILE, "2", "rnd", "1");
        assertTrue(output.contains("Seq.: cds1") && output.contains("Seq.: cds2") && !output.contains("Seq.: cds3"));
        // Splitting on a marker gives one more piece than there are markers, so two records give
        // three pieces and a count of 2.
        assertEquals(2, output.split("\nBest C3-Codes: ").length - 1);
        assertEquals(2, output.split("\n in: ").length - 1);
        assertEquals(2, sumOfCounts(output));
    }
}
