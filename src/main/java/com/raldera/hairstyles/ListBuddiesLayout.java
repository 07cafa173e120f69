/*
 * Builds two equal-width ListViews in a horizontal row and routes clicks from both to one
 * listener. The constructor creates and lays out the lists. setAdapters must then give each list a
 * CircularLoopAdapter, because the click handler casts the clicked list's adapter to that type. It
 * does so to turn the raw position, which can run far past the item count, back into an item
 * index.
 */
package com.raldera.hairstyles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldera.hairstyles.Util.CircularLoopAdapter;

/**
 * Two endless lists side by side, R.dimen.default_margin_between_lists apart.
 */
public class ListBuddiesLayout extends LinearLayout {

    public interface OnBuddyItemClickListener {
        /**
         * listIndex is 0 for the left list and 1 for the right one; position is the item's real
         * position in its adapter.
         */
        void onBuddyItemClicked(AdapterView<?> parent, View view, int listIndex, int position, long id);
    }

    /**
     * Index 0 is the left list and index 1 the right one, and that index is what the listener
     * receives as listIndex.
     */
    private final ListView[] lists = new ListView[2];

    public ListBuddiesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int gap = getResources().getDimensionPixelSize(R.dimen.default_margin_between_lists);
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ListView(context);
            lists[i].setDivider(null);
            // A width of 0 with weight 1 splits the row's width evenly between the two lists.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // Only the second list gets the gap as its left margin, so the gap appears once,
            // between the two lists.
            params.leftMargin = i == 0 ? 0 : gap;
            addView(lists[i], params);
        }
    }

    public void setAdapters(CircularLoopAdapter left, CircularLoopAdapter right) {
        lists[0].setAdapter(left);
        lists[1].setAdapter(right);
    }

    public void setOnItemClickListener(final OnBuddyItemClickListener listener) {
        for (int i = 0; i < lists.length; i++) {
            final int listIndex = i;
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The raw position is reduced modulo the real item count, so position 7 in a
                    // five-item adapter reaches the listener as 2. The id is passed on unchanged.
                    CircularLoopAdapter adapter = (CircularLoopAdapter) parent.getAdapter();
                    listener.onBuddyItemClicked(parent, view, listIndex,
                            adapter.getCircularPosition(position), id);
                }
            });
        }
    }
}
