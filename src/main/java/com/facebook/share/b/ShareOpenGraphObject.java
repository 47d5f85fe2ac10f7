/*
 * Bundle-backed share model that can only be created from a Parcel through CREATOR, because it has
 * no builder of its own.
 */
package com.facebook.share.b;

import android.os.Parcel;

public final class ShareOpenGraphObject
    extends ShareOpenGraphValueContainer<
        ShareOpenGraphObject, ShareOpenGraphValueContainer.Builder> {
  ShareOpenGraphObject(Parcel in) {
    super(in);
  }

  public static final Creator<ShareOpenGraphObject> CREATOR =
      new Creator<ShareOpenGraphObject>() {
        public ShareOpenGraphObject createFromParcel(Parcel in) {
          return new ShareOpenGraphObject(in);
        }

        public ShareOpenGraphObject[] newArray(int size) {
          return new ShareOpenGraphObject[size];
        }
      };
}
