/*
 * One project row: its repository URL and display label.
 */
package norterex;

public interface RepositorySelection {
  RemoteUrl getRepository();

  String getLabel();
}
