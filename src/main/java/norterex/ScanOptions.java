package norterex;

/**
 * Handed by the status scanner to each scanner's range scan, beside its other arguments; the
 * scanners ask nothing of it themselves.
 */
public interface ScanOptions {
}
