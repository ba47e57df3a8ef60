/*
 * Gives the persister an empty RepositoryGroup to fill for each stored "Group" element.
 */
package norterex;

final class GroupFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new RepositoryGroup();
  }
}
