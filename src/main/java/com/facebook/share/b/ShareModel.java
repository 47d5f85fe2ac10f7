/*
 * Shared Parcelable supertype for every share model in this package.
 */
package com.facebook.share.b;

import android.os.Parcelable;

public interface ShareModel extends Parcelable {
}
