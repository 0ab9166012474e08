package bio.gcat.flashback.util;

/**
 * Log levels; from FINE up a record is printed for each sequence.
 */
public class LogLevel {
    public static final int SUMMARY = 0;
    public static final int FINE = 1;
}
