/*
 * Clone settings: Git or SVN URL, reference URL, authentication layout, depth.
 */
package norterex;

public interface CloneOptions {

    RemoteUrl getGitUrl();

    ObjectRef getSvnUrl();

    ObjectRef getRefUrl();

    SvnBranchLayout getAuth();

    Long getDepth();
}
