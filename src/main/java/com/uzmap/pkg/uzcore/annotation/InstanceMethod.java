/*
 * Marker annotation with no members; default CLASS retention keeps it out of runtime reflection.
 */
package com.uzmap.pkg.uzcore.annotation;

public @interface InstanceMethod {
}
