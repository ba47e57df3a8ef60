/*
 * Factory for a SettingsProvider built from a commit's data and an optional parent.
 */
package norterex;

import java.util.Date;

interface ItemCreator
{
  SettingsProvider create(RepositoryId3 repository, long commitDate, long creationDate, RevisionId objectId, Date date, String message, String notes, SettingsProvider parent);
}
