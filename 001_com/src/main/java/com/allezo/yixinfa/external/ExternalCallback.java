/*
 * Marker interface with no methods, used as the presenter's callback parameter type.
 */
package com.allezo.yixinfa.external;

public interface ExternalCallback {
}
