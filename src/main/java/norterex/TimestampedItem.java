/*
 * Repository item that reports its timestamp both as a Date and as a long.
 */
package norterex;

import java.util.Date;

public interface TimestampedItem extends RepositoryItem {

    Date getDate();

    long getTime();
}
