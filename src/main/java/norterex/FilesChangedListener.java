/*
 * Callback that receives a raw Set of the files that changed.
 */
package norterex;

import java.util.Set;

/**
 * Told which files changed, so that what it shows of them can be brought up to date.
 */
public interface FilesChangedListener {
    void filesChanged(Set files);
}
