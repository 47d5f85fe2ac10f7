/*
 * Share model that stores its type under the "og:type" key of the bundle it inherits from
 * ShareOpenGraphValueContainer. Its builder writes that key and can copy an existing instance,
 * including one read as a nested parcelable from a Parcel.
 */
package com.facebook.share.b;

import android.os.Parcel;

public final class ShareOpenGraphTypedObject
    extends ShareOpenGraphValueContainer<
        ShareOpenGraphTypedObject, ShareOpenGraphTypedObject.Builder> {
  ShareOpenGraphTypedObject(Parcel in) {
    super(in);
  }

  private ShareOpenGraphTypedObject(ShareOpenGraphTypedObject.Builder builder) {
    super(builder);
  }

  public String getType() {
    return this.getString("og:type");
  }

  public static final Creator<ShareOpenGraphTypedObject> CREATOR =
      new Creator<ShareOpenGraphTypedObject>() {
        public ShareOpenGraphTypedObject createFromParcel(Parcel in) {
          return new ShareOpenGraphTypedObject(in);
        }

        public ShareOpenGraphTypedObject[] newArray(int size) {
          return new ShareOpenGraphTypedObject[size];
        }
      };

  public static final class Builder
      extends ShareOpenGraphValueContainer.Builder<
          ShareOpenGraphTypedObject, ShareOpenGraphTypedObject.Builder> {
    Builder readFrom(Parcel parcel) {
      return this.readFrom(
          parcel.<ShareOpenGraphTypedObject>readParcelable(
              ShareOpenGraphTypedObject.class.getClassLoader()));
    }

    @Override
    public ShareOpenGraphTypedObject.Builder readFrom(ShareOpenGraphTypedObject model) {
      if (model == null) {
        return this;
      }
      // Copies the whole source bundle first, then sets the type again from the source, so the
      // source's type replaces any type already in the builder.
      return super.readFrom(model).setType(model.getType());
    }

    public ShareOpenGraphTypedObject.Builder setType(String type) {
      this.putString("og:type", type);
      return this;
    }

    public ShareOpenGraphTypedObject build() {
      return new ShareOpenGraphTypedObject(this);
    }
  }
}
