package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the Icepick runtime: marks a field that the class's $$Icepick injector saves. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface State {
}
