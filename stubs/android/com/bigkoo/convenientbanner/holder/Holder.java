// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder: written from this
// app's callers, not from the library. One banner page: builds its view, then fills it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
