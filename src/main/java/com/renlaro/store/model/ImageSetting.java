package com.renlaro.store.model;

/**
 * The image_setting object of the image settings reply. Nothing reads its contents, so it keeps
 * none.
 */
public class ImageSetting {
}
