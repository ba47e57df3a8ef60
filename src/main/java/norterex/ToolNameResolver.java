/*
 * Resolves a tool variable name, first from the variable map of the settings' current ToolOrder
 * and then against the reserved names. A name equal to a reserved key resolves to itself, and
 * anything else resolves to null; for example, a name absent from the map but reserved comes back
 * unchanged. The map is fetched once at construction, so a later setMode on the settings is not
 * seen by an existing resolver.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class ToolNameResolver implements VariableResolver {
  private final Map substitutions;
  private final Collection reservedNames;
  final ToolSettings settings;

  ToolNameResolver(final ToolSettings settings) {
    this.settings = settings;
    this.substitutions = this.settings.mode.getVariables();
    this.reservedNames = ExternalTool.reservedNames();
  }

  public String resolve(final String name) {
    if(name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      String actualValue = (String)this.substitutions.get(name);
      if(actualValue != null) {
        return actualValue;
      } else {
        Iterator iterator = this.reservedNames.iterator();

        NamedItem item;
        do {
          if(!iterator.hasNext()) {
            return null;
          }

          item = (NamedItem)iterator.next();
        } while(!item.getKey().equals(name));

        return name;
      }
    }
  }

  @Override
  public Object resolve(final Object name) {
    // Bridge for the untyped interface method; a non-String argument fails the cast.
    return this.resolve((String)name);
  }
}
