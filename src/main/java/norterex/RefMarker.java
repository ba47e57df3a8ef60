package norterex;

/**
 * Meta ref node in the ref graph.
 */
public interface RefMarker extends MergeStatus
{
}
