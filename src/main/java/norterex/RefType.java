/*
 * The kinds of ref that LogNodeParser reads; the underscores stand for the hyphens in output names
 * such as branch-closed.
 */
package norterex;

public enum RefType
{
  head, 

  branch, 

  branch_closed, 

  tag_global, 

  tag_local, 

  bookmark;
}
