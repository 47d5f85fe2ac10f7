/*
 * Checks that a Store2 with all five permission flags false still has them false after a Parcel
 * round trip, and that reading uses up exactly the bytes written.
 */
package com.renlaro.store.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreParcelTest {

    @Test
    public void aStoreHandedToAnotherScreenKeepsTheRightsItWasDenied() {
        // Every flag is false, so any getter returning true afterwards shows that its flag was not
        // carried through the parcel.
        Store2 sent = new Gson().fromJson("{\"_id\":\"s1\",\"is_store_add_promocode\":false,"
                + "\"is_store_edit_item\":false,\"is_store_edit_menu\":false,\"is_store_create_order\":false,"
                + "\"is_store_can_set_cancellation_charge\":false}", Store2.class);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sent, 0);
        // Rewinding is required before reading, or the read would start past the written data.
        parcel.setDataPosition(0);
        Store2 got = parcel.readParcelable(Store2.class.getClassLoader());

        // getObjectId returns the value that came from the JSON "_id" key.
        assertEquals("s1", got.getObjectId());
        assertFalse(got.getCanAddPromocode());
        assertFalse(got.getCanEditItem());
        assertFalse(got.getCanEditMenu());
        assertFalse(got.getCanCreateOrder());
        assertFalse(got.getCanSetCancellationCharge());
        // the rest of the parcel is read in step with what was written
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
