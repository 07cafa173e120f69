/*
 * Connects ListBuddiesFragment's mListBuddies to the listbuddies view when ButterKnife binds the
 * fragment, and sets the field back to null on unbind.
 */
package com.raldera.hairstyles;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListBuddiesFragment_ViewBinding implements Unbinder {
    private ListBuddiesFragment target;

    public ListBuddiesFragment_ViewBinding(ListBuddiesFragment target, View source) {
        this.target = target;

        target.mListBuddies = Utils.findRequiredViewAsType(source, R.id.listbuddies, "field 'mListBuddies'", ListBuddiesLayout.class);
    }

    @Override
    public void unbind() {
        ListBuddiesFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListBuddies = null;
    }
}
