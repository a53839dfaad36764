// Stand-in for the host service framework's annotation: marks the class the host loads as the service for an interface.
package com.tuya.smart.optimus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TuyaOptimusService {
    /**
     * The service interface that the annotated class implements.
     */
    Class<?> value();
}
