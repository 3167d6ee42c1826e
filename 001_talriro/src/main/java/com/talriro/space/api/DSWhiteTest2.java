package com.talriro.space.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation of Normal white test 2.
 * The accepted input is: normal raw values.
 */
@Retention (RetentionPolicy.RUNTIME)
@Target (value = ElementType.METHOD)
public @interface DSWhiteTest2 { }
