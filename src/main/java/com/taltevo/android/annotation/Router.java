/*
 * Route strings go in value, and the typed param arrays name parameters by type, each empty by
 * default. CLASS retention keeps the annotation in class files for build-time tools, but
 * reflection cannot read it at runtime.
 */
package com.taltevo.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a screen class or a static X.actionActivity(Context, Bundle) as the target of routes. */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface Router {
    String[] value();

    String[] stringParams() default {};

    String[] intParams() default {};

    String[] longParams() default {};

    String[] booleanParams() default {};

    String[] byteParams() default {};
}
