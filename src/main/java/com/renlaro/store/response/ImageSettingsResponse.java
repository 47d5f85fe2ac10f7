/*
 * Decodes an image-settings reply into a success flag, a numeric message and one ImageSetting
 * object, keyed by the annotated JSON names. Only success and imageSetting have getters, so
 * message can be read only through toString, which prints all three.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.ImageSetting;
import com.google.gson.annotations.SerializedName;

public class ImageSettingsResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    @SerializedName("image_setting")
    private ImageSetting imageSetting;

    public boolean getSuccess()
    {
        return success;
    }

    public ImageSetting getImageSetting()
    {
        return imageSetting;
    }

    @Override
    public String toString() {
        return "ImageSettingsResponse{" +
                "success = '" + success + '\'' +
                ",message = '" + message + '\'' +
                ",image_setting = '" + imageSetting + '\'' +
                "}";
    }
}
