package norterex;

import java.util.List;

/**
 * What a project state source works on: the repositories of the project, whose tracked files get
 * a state each.
 */
public interface StateContext {

    /**
     * The models of the project's open repositories (the windows' ModelManager.getModels; their
     * getRepositories are the repositories themselves).
     */
    List<FileBackedItem> getModels();
}
