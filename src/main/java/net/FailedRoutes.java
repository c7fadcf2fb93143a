/*
 * Holds a set of routes in insertion order, each kept at most once.
 */
package net;

import java.util.LinkedHashSet;

public final class FailedRoutes {
    public final LinkedHashSet routes = new LinkedHashSet<>();
}
