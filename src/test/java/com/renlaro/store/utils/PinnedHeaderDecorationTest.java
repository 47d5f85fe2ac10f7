/*
 * Lays out and draws a 20-row RecyclerView whose first row has the pinned view type. It then
 * checks that the view PinnedHeaderDecoration pins is as wide as the list's area inside its
 * horizontal padding. The decoration is exercised only through drawing, so measure, layout and
 * draw must run in that order before pinnedView is read.
 */
package com.renlaro.store.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderDecorationTest {

    /** A list whose first row is a header as wide as the list, the others plain rows. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements PinnedHeaderDecoration.PinnedHeaderAdapter {

        @Override
        public int getItemViewType(int position) {
            // Position 0 gets type 1 and every other row gets type 2; isPinned uses the same
            // number, so only the header is pinned.
            return position == 0 ? 1 : 2;
        }

        @Override
        public boolean isPinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A MATCH_PARENT width makes each row fill the list's width minus its padding, which
            // is the width the pinned header is expected to match.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass is needed to create one.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(position == 0 ? "Today" : "Order " + position);
        }

        @Override
        public int getItemCount() {
            return 20;
        }
    }

    @Test
    public void thePinnedHeaderIsAsWideAsTheList() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new Rows());
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        list.addItemDecoration(decoration);
        list.setPadding(10, 0, 10, 0);
        // EXACTLY specs fix the list at 480 by 800 px whatever its content.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        // 480 px minus 10 px of left padding and 10 px of right padding gives 460.
        assertEquals(460, decoration.pinnedView.getWidth());
    }
}
