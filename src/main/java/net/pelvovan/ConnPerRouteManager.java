package net.pelvovan;

import java.util.concurrent.ConcurrentHashMap;

import route.Route;
import util.Checks;

/**
 * Holds the maximum number of connections allowed per route.
 */
@Deprecated
public final class ConnPerRouteManager implements ConnPerRouteLimit {

	/**
	 * Volatile so a default set on one thread is seen by readers on other threads without locking.
	 */
	private volatile int defaultMaxPerRoute;
	private final ConcurrentHashMap<Route, Integer> maxPerRoute;

	public ConnPerRouteManager() {
		// Two connections per route unless told otherwise.
		this(2);
	}

	public ConnPerRouteManager(final int defaultMax) {
		super();
		this.maxPerRoute = new ConcurrentHashMap<Route, Integer>();
		setDefaultMaxPerRoute(defaultMax);
	}

	@Override
	public int getMaxForRoute(final Route route) {
		Checks.notNull(route, "HTTP route");
		// A per-route entry overrides the default. Routes with no entry fall back to
		// defaultMaxPerRoute.
		final Integer max = this.maxPerRoute.get(route);
		if (max != null) {
			return max.intValue();
		} else {
			return this.defaultMaxPerRoute;
		}
	}

	public void setDefaultMaxPerRoute(final int max) {
		Checks.checkCount(max, "Defautl max per route");
		this.defaultMaxPerRoute = max;
	}

	@Override
	public String toString() {
		// Shows only the per-route overrides, not the default.
		return this.maxPerRoute.toString();
	}

}
