// Stand-in for the suplazyer IOC library's @InjectLayer: names the layout that IocFragmentActivity sets as content.
package com.suplazyer.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectLayer {
    /** The layout resource id. */
    int value();
}
