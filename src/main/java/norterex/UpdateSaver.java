package norterex;

/**
 * Handed by the status scanner to each session's update, as the place its results are kept; the
 * sessions ask nothing of it themselves.
 */
public interface UpdateSaver {
}
