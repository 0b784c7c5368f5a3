/*
 * Plain JUnit checks of ConnPerRouteManager. A maximum set for one HttpRoute overrides the default
 * for that route only, and a route with no entry gets 2 from the no-argument constructor. A null
 * route or a default of 0 throws IllegalArgumentException.
 */
package net.pelvovan;

import static org.junit.Assert.assertEquals;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.junit.Test;

public class ConnPerRouteManagerTest {

    @Test
    public void aRouteEntryWinsOverTheDefaultOfTwo() {
        HttpRoute images = new HttpRoute(new HttpHost("images.example"));
        ConnPerRouteManager manager = new ConnPerRouteManager();
        manager.setMaxForRoute(images, 5);
        assertEquals(5, manager.getMaxForRoute(images));
        assertEquals(2, manager.getMaxForRoute(new HttpRoute(new HttpHost("other.example"))));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNullRouteIsRefused() {
        new ConnPerRouteManager().getMaxForRoute(null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aDefaultBelowOneIsRefused() {
        new ConnPerRouteManager(0);
    }
}
