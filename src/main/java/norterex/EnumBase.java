/*
 * Gives constant classes a stored name and a lookup by reflection: parse scans the public static
 * fields of a class whose type fits that class, and returns the first one whose name matches.
 */
package norterex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the constant classes whose values are the public static final fields of their own
 * class, each known by the name it is stored under (in preferences and git config).
 */
public abstract class EnumBase {
  @NotNull
  private final String name;

  protected EnumBase(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  /**
   * The value of the given class that has the name, or null when the name is null or none has it.
   */
  @Nullable
  public static EnumBase parse(@Nullable String name, @NotNull Class type) {
    if (name == null) {
      return null;
    }
    // getFields lists public fields, inherited ones too, in no set order, so when two values share
    // a name either one may be returned.
    for (Field field : type.getFields()) {
      if (!Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) {
        continue;
      }
      try {
        final EnumBase value = (EnumBase) field.get(null);
        if (value != null && value.name.equals(name)) {
          return value;
        }
      }
      catch (IllegalAccessException e) {
        // public fields are always readable
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return name;
  }
}
