/*
 * The list is raw, so implementations cast the review items themselves.
 */
package norterex;

import java.util.List;

/**
 * Receives review items built from one loaded page of pull requests.
 */
public interface ReviewPageListener {
    void onListLoaded( List list );
}
