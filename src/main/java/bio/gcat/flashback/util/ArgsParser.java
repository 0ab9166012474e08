package bio.gcat.flashback.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

/**
 * Reads positional command line arguments; a missing one is asked for at the console.
 */
public class ArgsParser {
    
    // One reader for all prompts, so that answers piped in, one a line, each reach their prompt
    private static BufferedReader console;
    
    /**
     * @param def Default value for a blank answer or the end of input
     * @param prompt Prompt printed where the argument is missing
     * @param args Command line arguments
     * @param pos Position of the argument
     * @return Argument or answer
     */
    public static String parseString(String def, String prompt, String[] args, int pos) {
        if (pos<args.length)
            return args[pos];
        System.out.print(prompt);
        try {
            if (console==null)
                console = new BufferedReader(new InputStreamReader(System.in));
            String line = console.readLine();
            return line==null || line.isBlank() ? def : line.trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    
    public static int parseInt(int def, String prompt, String[] args, int pos) {
        return Integer.parseInt(parseString(String.valueOf(def), prompt, args, pos));
    }
}
