package norterex;

/**
 * A ref name paired with the commit it points to.
 */
public interface RefTarget {
  ObjectId2 getCommitId();

  RefName getRef();
}
