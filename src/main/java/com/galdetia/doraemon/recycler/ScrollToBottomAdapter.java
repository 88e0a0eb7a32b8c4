package com.galdetia.doraemon.recycler;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description RV第一次进入页面/切换数据滑动到底部
 */
public abstract class ScrollToBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * 是否需要自动滚动到最后一个位置
     */
    public boolean shouldScrollToBottom() {
        return false;
    }

    @Override
    public void k(RecyclerView recyclerView) {
        super.k(recyclerView);
        if (!shouldScrollToBottom())
            return;
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, not just the first, and passes the list's bottom
                // coordinate to q1.
                recyclerView.q1(recyclerView.getBottom());
            }
        };

        if (globalLayoutListener != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void o(RecyclerView recyclerView) {
        super.o(recyclerView);
        // shouldScrollToBottom must give the same answer here as in k, or the listener stays
        // registered.
        if (shouldScrollToBottom() && globalLayoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }
}
