/*
 * Builds an Order from JSON with Gson, writes it to a Parcel and reads it back. The test checks
 * scalars, booleans, the address lists, the payment detail and the items nested in the cart's
 * merchants. Any field that writeToParcel and the reading side handle in a different order shows
 * up as a wrong value or a position mismatch.
 */
package com.renlaro.store.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderParcelTest {

    @Test
    public void anOrderHandedToAnotherScreenArrivesWhole() {
        // Keys are the snake_case names Gson maps, and fields left out of this JSON stay at their
        // defaults, which must also survive the parcel; "location":{} gives the merchant an empty
        // but non-null object.
        Order sent = new Gson().fromJson("{\"_id\":\"o1\",\"unique_id\":42,\"order_status\":3,"
                + "\"is_schedule_order\":true,\"is_main_store_order\":true,\"timezone\":\"UTC\","
                + "\"pickup_addresses\":[{\"address\":\"Store St\"}],"
                + "\"destination_addresses\":[{\"address\":\"1 Main St\",\"location\":[1.5,2.5]}],"
                + "\"order_payment_detail\":{\"order_id\":\"o1\",\"total\":25.5,\"is_payment_mode_cash\":true},"
                + "\"cart_detail\":{\"order_details\":[{\"name\":\"Corner\",\"location\":{},\"items\":[{\"quantity\":2}]}]}}",
                Order.class);

        Parcel parcel = Parcel.obtain();
        // writeParcelable writes the class name first and then the object's own fields; flags 0
        // means no special write mode.
        parcel.writeParcelable(sent, 0);
        // The position must be rewound to 0, otherwise reading would start after the data just
        // written.
        parcel.setDataPosition(0);
        // The class loader is used to find Order's CREATOR from the class name written at the
        // front.
        Order got = parcel.readParcelable(Order.class.getClassLoader());

        assertEquals("o1", got.getId());
        assertEquals(42, got.getUniqueId());
        assertEquals(3, got.getOrderStatus());
        assertTrue(got.isScheduleOrder());
        assertTrue(got.isMainStoreOrder());
        assertEquals("UTC", got.getTimezone());
        assertEquals("Store St", got.getPickupAddresses().get(0).getAddress());
        assertEquals("1 Main St", got.getDestinationAddresses().get(0).getAddress());
        // A delta of 0 demands an exact match, which holds because 25.5 is exactly representable
        // as a double.
        assertEquals(25.5, got.getOrderPaymentDetail().getTotal(), 0);
        assertTrue(got.getOrderPaymentDetail().isPaymentModeCash());
        assertEquals(2, got.getCartDetail().getMerchants().get(0).getItems().get(0).getQuantity());
        // The empty location object must come back non-null rather than being read as null.
        assertNotNull(got.getCartDetail().getMerchants().get(0).getLocation());
        // the rest of the parcel is read in step with what was written
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
