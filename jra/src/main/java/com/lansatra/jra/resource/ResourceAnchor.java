/*
 * Declares an empty interface with no methods, so it serves only as a type.
 */
package com.lansatra.jra.resource;

public interface ResourceAnchor {
}
