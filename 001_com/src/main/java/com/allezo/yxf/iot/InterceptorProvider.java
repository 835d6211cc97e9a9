/*
 * Looks up a CommandInterceptor by command name; CommandRouter implements it.
 */
package com.allezo.yxf.iot;

public interface InterceptorProvider {
    CommandInterceptor getInterceptor(String command);
}
