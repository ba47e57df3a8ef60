package norterex;

import java.util.List;

/**
 * Receives review items built from one loaded page of pull requests.
 */
public interface PullRequestListener2 {
    void onListLoaded( List list );
}
