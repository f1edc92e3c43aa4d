// Stand-in for an obfuscated class of the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.r73): a list that cannot change.
package com.google.android.gms.internal.ads;

import java.util.AbstractList;

public final class r73 extends AbstractList<Object> {
    private final Object[] items;

    public r73(Object... items) {
        this.items = items.clone();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
