/*
 * Marks a method with one string value, kept at runtime so reflection can read it.
 */
package com.taltedex.alarmcolck.lifeServices.netUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
    String value();
}
