// Stand-in for Google Play services' DataBuffer (results handed back by Google's servers, which are
// not reached here): a list of results that is released when read.
package com.google.android.gms.common.data;

public interface DataBuffer<T> {

    int getCount();

    T get(int position);

    void release();
}
