// Stand-in for the ADA framework ORM (com.mobandme.ada), which is not served: marks a stored field.
// datatype: 1 boolean, 2 int, 3 long, 4 double, 7 String, 10 entity or List<entity> (kept in the child's table).
package com.mobandme.ada.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableField {
    int datatype();

    String name() default "";

    boolean unique() default false;
}
