/*
 * Exercises the ErrorHandler singleton: parsing geocode replies into a map of address and
 * coordinates, showing an error toast from a numeric code, treating an empty reply as a failure,
 * and formatting decimals.
 */
package com.renlaro.store.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    private final ErrorHandler handler = ErrorHandler.getInstance();

    /**
     * Wraps a JSON string in a successful Retrofit response, so the parsing paths run without any
     * network.
     */
    private static Response<ResponseBody> reply(String json) {
        return Response.success(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void geocodeRepliesGiveTheFirstResultOrNothing() {
        // Two results are given, and only the first one's address and coordinates are expected in
        // the map.
        HashMap<String, String> place = handler.parseGoogleGeocode(reply("{\"status\":\"OK\",\"results\":["
                + "{\"formatted_address\":\"1 Main St\",\"geometry\":{\"location\":{\"lat\":12.5,\"lng\":-3.25}}},"
                + "{\"formatted_address\":\"2 Main St\",\"geometry\":{\"location\":{\"lat\":0,\"lng\":0}}}]}"));
        assertEquals("1 Main St", place.get("formatted_address"));
        // Coordinates are stored as strings: 12.5 becomes "12.5" and -3.25 becomes "-3.25".
        assertEquals("12.5", place.get("lat"));
        assertEquals("-3.25", place.get("lng"));

        // A status other than OK with an empty results array gives null, and so does an HTTP 500
        // error response.
        assertNull(handler.parseGoogleGeocode(reply("{\"status\":\"ZERO_RESULTS\",\"results\":[]}")));
        assertNull(handler.parseGoogleGeocode(Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "down"))));
    }

    @Test
    public void errorsShowTheTextOfTheirCodeAndAnEmptyReplyIsNoSuccess() {
        handler.showError(RuntimeEnvironment.getApplication(), 424242, false);
        // For this code the toast text is "error_code_" followed by the number.
        assertEquals("error_code_424242", ShadowToast.getTextOfLatestToast());
        // A successful response with a null body still counts as not successful.
        assertFalse(handler.isSuccessful(Response.success(null)));
        // decimalFormat pads to two fraction digits and adds no grouping here, so 1234.5 gives
        // "1234.50".
        assertEquals("1234.50", handler.decimalFormat.format(1234.5));
    }
}
