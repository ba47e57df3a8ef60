/*
 * A value type that pairs a project key with a repository name. Both toString and getUrl give
 * "project/name", and getPath gives a parsed "project/repos/name" path. Equality and hashing both
 * ignore case, so the two agree for map and set use.
 */
package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a repository by project and name, both compared case-insensitively.
 */
public class RepositoryId3 implements RemoteIdentity
{
  /**
   * Neither argument is checked, so a null project or name makes equals and hashCode throw later.
   */
  public RepositoryId3(@NotNull String project, @NotNull String name)
  {
    this.project = project;
    this.slug = name;
  }

  @Override
  public String toString()
  {
    return project + "/" + slug;
  }

  @Override
  public boolean equals(Object o)
  {
    // Exact class check, so subclasses never equal a RepositoryId3.
    if ((o == null) || (o.getClass() != RepositoryId3.class)) {
      return false;
    }

    final RepositoryId3 other = (RepositoryId3)o;
    // Both parts must match ignoring case, so ("PRJ", "App") equals ("prj", "app").
    return (project.equalsIgnoreCase(other.project) && slug.equalsIgnoreCase(other.slug));
  }

  @Override
  public int hashCode()
  {
    // case-insensitive to stay consistent with equals
    return project.toLowerCase(Locale.ROOT).hashCode() ^ slug.toLowerCase(Locale.ROOT).hashCode();
  }

  @NotNull
  @Override
  public String getName()
  {
    return slug;
  }

  @Override
  public String getUrl()
  {
    // Returns the same text as toString, with no scheme or host added.
    return project + "/" + slug;
  }

  @NotNull
  public String getProject()
  {
    return project;
  }

  @NotNull
  public FilePath getPath()
  {
    // Builds the "project/repos/name" form, e.g. "PRJ/repos/app", unlike toString which omits
    // "repos".
    return FilePath.parse(project + "/repos/" + slug);
  }

  /**
   * Both fields are final, so the hash code never changes while an instance is a map key.
   */
  private final String project;
  private final String slug;
}
