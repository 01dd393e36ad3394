package com.google.errorprone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for an annotation that the served error_prone_annotations lack: it marks a class whose
 * subclasses are allowed only on the given path. Nothing checks it here.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RestrictedInheritance {
  String allowedOnPath();

  String explanation();

  String link();
}
