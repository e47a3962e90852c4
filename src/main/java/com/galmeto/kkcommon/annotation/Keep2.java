package com.galmeto.kkcommon.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that keeps its name and members in a shrunk build (it is made by reflection).
 */
@Retention(RetentionPolicy.CLASS)
public @interface Keep2 {
}
