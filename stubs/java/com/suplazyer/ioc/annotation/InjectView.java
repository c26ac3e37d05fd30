// Stand-in for the suplazyer IOC library's @InjectView: marks a view field that is looked up by the id named like the field.
package com.suplazyer.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    /** Names of public methods taking one View, called on the field's owner when the view is clicked. */
    String[] click() default {};
}
