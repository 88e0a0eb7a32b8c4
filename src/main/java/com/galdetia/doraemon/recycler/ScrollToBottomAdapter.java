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
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!shouldScrollToBottom())
            return;
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on the first layout pass only and scrolls to the last item, so the user can
                // scroll back up afterwards.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                recyclerView.smoothScrollToPosition(getItemCount() - 1);
            }
        };

        if (globalLayoutListener != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // shouldScrollToBottom must give the same answer here as in onAttachedToRecyclerView, or the listener stays
        // registered.
        if (shouldScrollToBottom() && globalLayoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }
}
