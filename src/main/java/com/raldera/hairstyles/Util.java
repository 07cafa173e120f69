package com.raldera.hairstyles;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.BaseAdapter;

public class Util {

    /**
     * This device's id as text ("null" where the phone has none). Without the phone-state
     * permission, and on Android 10 and later, which gives it to no app, the read throws; the
     * device's ANDROID_ID stands in then.
     */
    public static String deviceId(Context context) {
        try {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (SecurityException e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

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
