/*
 * Tests the shared OrderSession instance. Setting vehicle lists copies their contents into lists
 * the session keeps. clearCart empties the order but keeps the store and puts pickup back to the
 * default location, while resetAll clears the store as well.
 */
package com.renlaro.store.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.VehicleDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class OrderSessionTest {

    /**
     * getInstance returns one shared object, so anything a previous test left in it persists
     * unless reset.
     */
    private final OrderSession session = OrderSession.getInstance();

    @Before
    public void reset() {
        // Both resets run so that store-level and cart-level fields start cleared whatever order
        // the tests run in.
        session.resetAll();
        session.clearCart();
    }

    @Test
    public void vehicleListsAreCopiedIntoTheListsThatAdaptersHold() {
        List<VehicleDetail> held = session.getStoreVehicles();
        List<VehicleDetail> sent = new ArrayList<>(Arrays.asList(new VehicleDetail(), new VehicleDetail()));
        session.setStoreVehicles(sent);
        // The caller's list is cleared after the set, so still seeing 2 items proves the contents
        // were copied rather than the reference kept.
        sent.clear();

        // assertSame shows the session fills the list it already held instead of swapping in a new
        // one, so an adapter holding that list sees the update.
        assertSame(held, session.getStoreVehicles());
        assertEquals(2, held.size());
        session.setAdminVehicles(Arrays.asList(new VehicleDetail()));
        assertEquals(1, session.getAdminVehicles().size());
        // Setting the admin list leaves the store list at 2, so the two lists are kept apart.
        assertEquals(2, session.getStoreVehicles().size());
    }

    @Test
    public void clearingTheCartKeepsTheStoreAndPutsThePickupBackToTheDefault() {
        LatLng home = new LatLng(10, 20);
        session.setStoreId("store-1");
        session.setDefaultLocation(home);
        session.setPickupAddress("Elsewhere");
        session.setPickupLocation(new LatLng(1, 2));
        session.getCartLines().add(new CartItem());

        session.clearCart();

        assertEquals("store-1", session.getStoreId());
        // The pickup comes back as the very default object that was set, not a copy of it.
        assertSame(home, session.getPickupLocation());
        assertTrue(session.getCartLines().isEmpty());
        assertEquals("", session.getDeliveryNote());

        // resetAll goes further than clearCart: the store id becomes "" and the pickup becomes
        // null.
        session.resetAll();
        assertEquals("", session.getStoreId());
        assertNull(session.getPickupLocation());
    }
}
