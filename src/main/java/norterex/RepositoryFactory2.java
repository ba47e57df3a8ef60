/*
 * Provider that hands out a Repository5 for a given file.
 */
package norterex;

import java.io.File;

public interface RepositoryFactory2 extends RepositoryProvider {

  Repository5 getRepository(File file);

}
