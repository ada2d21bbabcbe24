// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener:
// written from this app's callers, not from the library.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
