/*
 * Checks how ApiClient builds request bodies. JSON objects and Gson-serialised objects go out as
 * text/plain holding their JSON text, and a null text becomes the literal string "null". An image
 * file becomes a multipart part under the given key, with the app's name as its file name.
 */
package com.renlaro.store.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.renlaro.store.model.BankDetail;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Writes the body into an okio Buffer and decodes it as UTF-8, giving exactly the bytes the
     * request would send.
     */
    private static String text(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void bodiesGoOutAsPlainTextHoldingTheirJson() throws Exception {
        JSONObject json = new JSONObject().put("store_id", "s1").put("type", 2);
        RequestBody body = ApiClient.jsonBody(json);
        // Only the type and subtype are compared, so a charset parameter on the content type does
        // not affect the check.
        assertEquals("text/plain", body.contentType().type() + "/" + body.contentType().subtype());
        // The body must match the JSONObject's own toString character for character.
        assertEquals(json.toString(), text(body));

        BankDetail bank = new BankDetail();
        bank.setAccountHolderName("Ann");
        bank.setType(2);
        JSONObject sent = new JSONObject(text(ApiClient.gsonBody(bank)));
        assertEquals(2, sent.getInt("type"));
        // The holder name is checked only as a quoted string somewhere in the output, since the
        // JSON key it is serialised under is not asserted.
        assertTrue(sent.toString().contains("\"Ann\""));
        // A null text is sent as the four characters null, not as an empty body.
        assertEquals("null", text(ApiClient.textBody(null)));
    }

    @Test
    public void anImageIsSentUnderTheKeyWithTheAppNameAsFileName() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        // "image_url" becomes the form field name of the part.
        MultipartBody.Part part = ApiClient.imagePart(RuntimeEnvironment.getApplication(),
                file.getPath(), "image_url");
        String disposition = part.headers().get("Content-Disposition");
        // The filename is the app name, not the temp file's own name, such as photo123.png.
        assertEquals("form-data; name=\"image_url\"; filename=\"Renlaro Store\"", disposition);
        // A length of 3 matches the three bytes written, so the part carries the whole file.
        assertEquals(3, part.body().contentLength());
    }
}
