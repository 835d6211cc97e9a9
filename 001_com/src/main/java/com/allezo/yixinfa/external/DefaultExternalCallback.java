/*
 * Empty ExternalCallback that the play activity passes to its presenter.
 */
package com.allezo.yixinfa.external;

public class DefaultExternalCallback implements ExternalCallback {
}
