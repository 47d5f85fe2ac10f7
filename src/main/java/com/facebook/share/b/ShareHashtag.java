/*
 * Parcelable holder of one hashtag string, created through Builder or read from a Parcel. Builder
 * can also copy another instance, or read one that was written as a nested parcelable, which is
 * how ShareContent restores its hashtag.
 */
package com.facebook.share.b;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareHashtag implements ShareModel {
  private final String hashtag;

  ShareHashtag(Parcel in) {
    hashtag = in.readString();
  }

  private ShareHashtag(Builder builder) {
    hashtag = builder.hashtag;
  }

  public String getHashtag() {
    return this.hashtag;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(hashtag);
  }

  public static final Parcelable.Creator<ShareHashtag> CREATOR =
      new Parcelable.Creator<ShareHashtag>() {
        public ShareHashtag createFromParcel(Parcel in) {
          return new ShareHashtag(in);
        }

        public ShareHashtag[] newArray(int size) {
          return new ShareHashtag[size];
        }
      };

  public static class Builder {
    private String hashtag;

    /**
     * Expects the hashtag to have been written with writeParcelable, so the nested instance is
     * rebuilt through CREATOR before its text is copied.
     */
    Builder readFrom(Parcel parcel) {
      return this.readFrom(parcel.<ShareHashtag>readParcelable(ShareHashtag.class.getClassLoader()));
    }

    /**
     * A null source leaves the builder unchanged, so build() keeps whatever text was set before,
     * null by default.
     */
    public Builder readFrom(ShareHashtag shareHashtag) {
      if (shareHashtag == null) {
        return this;
      }
      return this.setHashtag(shareHashtag.getHashtag());
    }

    public Builder setHashtag(String hashtag) {
      this.hashtag = hashtag;
      return this;
    }

    public ShareHashtag build() {
      return new ShareHashtag(this);
    }
  }
}
