package com.raldera.hairstyles;

import android.widget.BaseAdapter;

public class Util {

    /**
     * Endless adapter: it reports a count far beyond its items, and each position maps back to an
     * item through getCircularPosition.
     */
    public abstract static class CircularLoopAdapter extends BaseAdapter {

        /**
         * The real number of items.
         */
        protected abstract int getCircularCount();

        @Override
        public int getCount() {
            return getCircularCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        protected int getCircularPosition(int position) {
            return position % getCircularCount();
        }

        @Override
        public long getItemId(int position) {
            return getCircularPosition(position);
        }
    }
}
