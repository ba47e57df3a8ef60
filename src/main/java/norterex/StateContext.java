package norterex;

import java.util.List;

/**
 * What a project state source works on: the repositories of the project, whose tracked files get
 * a state each.
 */
public interface StateContext {

    List<FileBackedItem> getRepositories();
}
