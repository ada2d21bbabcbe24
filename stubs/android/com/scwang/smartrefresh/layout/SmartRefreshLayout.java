// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout: written from this app's callers,
// not from the library. A pull-to-refresh view built on AndroidX SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

// The library's listener is named in full below: inside this class the simple name
// OnRefreshListener means SwipeRefreshLayout's own.
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pull may reach rate times the spinner's normal 64dp travel. */
    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        // The library scales the header's height instead; here rate 2 at density 3 gives a 384px
        // slingshot.
        setSlingshotDistance((int) (rate * 64 * getResources().getDisplayMetrics().density));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
