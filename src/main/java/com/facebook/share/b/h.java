/*
 * Bundle-backed share model that can only be created from a Parcel through CREATOR, because it has
 * no builder of its own.
 */
package com.facebook.share.b;

import android.os.Parcel;

public final class h
    extends i<h, i.Builder> {
  h(Parcel in) {
    super(in);
  }

  public static final Creator<h> CREATOR =
      new Creator<h>() {
        public h createFromParcel(Parcel in) {
          return new h(in);
        }

        public h[] newArray(int size) {
          return new h[size];
        }
      };
}
