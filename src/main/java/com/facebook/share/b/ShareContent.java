/*
 * Parcelable base for share content. The Parcel constructor reads, in order, a URI, an optional
 * list of people ids, three strings and a nested hashtag. writeToParcel writes them in that same
 * order, so the two must always change together.
 */
package com.facebook.share.b;

import android.net.Uri;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ShareContent<P extends ShareContent, E> implements ShareModel {
  private final Uri contentUrl;
  private final List<String> peopleIds;
  private final String placeId;
  private final String pageId;
  private final String e;
  private final ShareHashtag shareHashtag;

  protected ShareContent(Parcel in) {
    contentUrl = in.readParcelable(Uri.class.getClassLoader());
    peopleIds = readUnmodifiableStringList(in);
    placeId = in.readString();
    pageId = in.readString();
    e = in.readString();
    // Never null: when the nested hashtag is absent, the builder skips it and this holds a
    // ShareHashtag whose text is null.
    shareHashtag = (new ShareHashtag.Builder()).readFrom(in).build();
  }

  /**
   * An empty list comes back as null; otherwise callers get a read-only view of the ids.
   */
  private List<String> readUnmodifiableStringList(Parcel in) {
    List<String> ids = new ArrayList<String>();
    in.readStringList(ids);
    if (ids.size() == 0) {
      return null;
    }
    return Collections.unmodifiableList(ids);
  }

  public Uri getContentUrl() {
    return contentUrl;
  }

  public ShareHashtag getShareHashtag() {
    return shareHashtag;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(contentUrl, 0);
    out.writeStringList(peopleIds);
    out.writeString(placeId);
    out.writeString(pageId);
    out.writeString(e);
    out.writeParcelable(shareHashtag, 0);
  }
}
