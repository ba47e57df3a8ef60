package norterex;

/**
 * Merge status with a label, an enabled flag and a timestamp.
 */
public interface MergeStatus extends Status {
   String getLabel();

   boolean isEnabled();

   long getTimestamp();
}
