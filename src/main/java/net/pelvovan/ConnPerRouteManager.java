/*
 * Answers how many connections a route may hold. It uses the override set for that route if there
 * is one, and otherwise a shared default. Overrides live in a ConcurrentHashMap and the default in
 * a volatile field, so a value set on one thread is seen by lookups on another.
 */
package net.pelvovan;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.util.Args;

/**
 * Holds the maximum number of connections allowed per route.
 */
@Deprecated
public final class ConnPerRouteManager implements ConnPerRoute {

	private volatile int defaultMaxPerRoute;
	private final ConcurrentHashMap<HttpRoute, Integer> maxPerRoute;

	public ConnPerRouteManager() {
		// With no argument, the default is 2 connections per route.
		this(2);
	}

	public ConnPerRouteManager(final int defaultMax) {
		super();
		this.maxPerRoute = new ConcurrentHashMap<HttpRoute, Integer>();
		setDefaultMaxPerRoute(defaultMax);
	}

	@Override
	public int getMaxForRoute(final HttpRoute route) {
		Args.notNull(route, "HTTP route");
		// A route with no override gets null here and falls back to the default.
		final Integer max = this.maxPerRoute.get(route);
		if (max != null) {
			return max.intValue();
		} else {
			return this.defaultMaxPerRoute;
		}
	}

	public void setDefaultMaxPerRoute(final int max) {
		// Args.positive rejects zero and negative values with an exception, so the default is
		// always at least 1.
		Args.positive(max, "Defautl max per route");
		this.defaultMaxPerRoute = max;
	}

	public void setMaxForRoute(final HttpRoute route, final int max) {
		Args.notNull(route, "HTTP route");
		Args.positive(max, "Max per route");
		// A second call for the same route replaces the earlier limit.
		this.maxPerRoute.put(route, Integer.valueOf(max));
	}

	@Override
	public String toString() {
		return this.maxPerRoute.toString();
	}

}
