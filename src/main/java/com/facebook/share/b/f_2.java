/*
 * Share model that stores its type under the "og:type" key of the bundle it inherits from i. Its
 * builder writes that key and can copy an existing instance, including one read as a nested
 * parcelable from a Parcel.
 */
package com.facebook.share.b;

import android.os.Parcel;

public final class f_2
    extends i<f_2, f_2.Builder> {
  f_2(Parcel in) {
    super(in);
  }

  private f_2(f_2.Builder builder) {
    super(builder);
  }

  public String a() {
    return this.getString("og:type");
  }

  public static final Creator<f_2> CREATOR =
      new Creator<f_2>() {
        public f_2 createFromParcel(Parcel in) {
          return new f_2(in);
        }

        public f_2[] newArray(int size) {
          return new f_2[size];
        }
      };

  public static final class Builder
      extends i.Builder<f_2, f_2.Builder> {
    Builder readFrom(Parcel parcel) {
      return this.a(
          parcel.<f_2>readParcelable(f_2.class.getClassLoader()));
    }

    @Override
    public f_2.Builder a(f_2 model) {
      if (model == null) {
        return this;
      }
      // Copies the whole source bundle first, then sets the type again from the source, so the
      // source's type replaces any type already in the builder.
      return super.a(model).a(model.a());
    }

    public f_2.Builder a(String type) {
      this.putString("og:type", type);
      return this;
    }

    public f_2 build() {
      return new f_2(this);
    }
  }
}
