/*
 * Sets one git configuration value by running git config with the option and the value as its only
 * two arguments, so git writes it to its default scope, the repository config.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConfigCommand extends GitPathOperation {
   public ConfigCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable) {
      super(mapper, executable);
   }

   public void setConfig(@NotNull String option, @NotNull String value, @NotNull OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add(option);
      args.add(value);
      this.runSimple("config", args, out);
   }
}
