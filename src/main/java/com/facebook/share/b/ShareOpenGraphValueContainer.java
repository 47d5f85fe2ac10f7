/*
 * Generic base for share models whose data is a single Bundle, filled by a builder and parcelled
 * whole with writeBundle. Building and getBundle both use top-level copies, so later builder
 * calls, or keys added to or removed from a returned bundle, do not change the model.
 */
package com.facebook.share.b;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Set;

@SuppressWarnings("rawtypes")
public abstract class ShareOpenGraphValueContainer<
        P extends ShareOpenGraphValueContainer, E extends ShareOpenGraphValueContainer.Builder>
    implements ShareModel {
  private final Bundle bundle;

  ShareOpenGraphValueContainer(Parcel in) {
    bundle = in.readBundle(Builder.class.getClassLoader());
  }

  protected ShareOpenGraphValueContainer(Builder builder) {
    bundle = (Bundle) builder.bundle.clone();
  }

  public Object get(String key) {
    return bundle.get(key);
  }

  public Bundle getBundle() {
    return (Bundle) bundle.clone();
  }

  public String getString(String key) {
    return bundle.getString(key);
  }

  public Set<String> keySet() {
    return bundle.keySet();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeBundle(bundle);
  }

  public abstract static class Builder<
      P extends ShareOpenGraphValueContainer,
      E extends ShareOpenGraphValueContainer.Builder> {
    private Bundle bundle = new Bundle();

    /**
     * Merges every key of the source over the builder's current keys; a null source is ignored.
     */
    public E readFrom(P model) {
      if (model != null) {
        bundle.putAll(model.getBundle());
      }
      return (E) this;
    }

    public E putString(String key, String value) {
      bundle.putString(key, value);
      return (E) this;
    }
  }
}
