/*
 * Turns a RecyclerView into a horizontal carousel that shows one page at a time and advances
 * itself on a timer. On attach it installs the layout, the pager snap and a touch listener, then
 * starts the loop. A drag stops the loop and lifting the finger restarts it. The loop is a
 * Runnable that a handler message starts and that reposts itself every intervalMillis, and the
 * autoScrolling flag keeps a second loop from starting. On detach, stopAutoScroll must run before
 * stopBackgroundThread, because stopBackgroundThread clears the handler that stopAutoScroll uses.
 */
package com.galdetia.doraemon.recycler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AutoScrollHelper extends ScrollToBottomAdapter {
    /**
     * Read on every repost, so setInterval takes effect from the next step.
     */
    private long intervalMillis = 3000L;
    protected Handler handler;
    private Runnable autoScrollRunnable;
    private boolean autoScrolling;
    protected HandlerThread handlerThread;

    /**
     * 开启子线程
     */
    private void startBackgroundThread() {
        handlerThread = new HandlerThread("CameraBackground");
        handlerThread.start();
        // Each message starts the loop one interval later, so the first advance comes at the
        // message delay plus intervalMillis. The loop reads and scrolls the list, so it runs on the
        // main looper.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (autoScrollRunnable != null) {
                    postDelayed(autoScrollRunnable, intervalMillis);
                }
            }
        };
    }

    /**
     * delayMillis is ignored on the first call: the runnable is created then and the delay is
     * forced to 1500, so the first advance comes at 1500 + 3000 = 4500 ms. After a touch release
     * the delay is 0, so the next advance comes at 3000 ms.
     */
    private void startAutoScroll(RecyclerView recyclerView, long delayMillis) {
        if (autoScrolling) {
            return;
        }
        autoScrolling = true;
        if (autoScrollRunnable == null) {
            autoScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    // The cast holds because onAttachedToRecyclerView sets a LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position = layoutManager.findFirstVisibleItemPosition();
                    // When findFirstVisibleItemPosition gives NO_POSITION, nothing is reposted, so the loop stops here.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // Wraps at the end: with 5 items, first visible 2 goes to 3, and first visible
                    // 4 goes back to 0.
                    recyclerView.smoothScrollToPosition(position == getItemCount() - 1 ? 0 : position + 1);
                    handler.postDelayed(this, intervalMillis);
                }
            };
            delayMillis = 1500L;
        }
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }

    /**
     * 停止对应的子线程
     */
    private void stopBackgroundThread() {
        if (handlerThread == null)
            return;
        handlerThread.quitSafely();
        try {
            handlerThread.join();
            handlerThread = null;
            handler = null;
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void stopAutoScroll() {
        if (!autoScrolling)
            return;
        autoScrolling = false;
        // Passing null removes both the pending start message and any queued runnable, so no step
        // fires after a drag.
        handler.removeCallbacksAndMessages(null);
    }

    public void setInterval(long milliSeconds) {
        this.intervalMillis = milliSeconds;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        // PagerSnapHelper.attachToRecyclerView throws if a fling listener is already set, so any
        // earlier listener is cleared first.
        if (recyclerView.getOnFlingListener() != null) {
            recyclerView.setOnFlingListener(null);
        }
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startAutoScroll(recyclerView, 0L);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopAutoScroll();
                        break;
                }
                // Returning false leaves the event to the list, so dragging and flinging still
                // work.
                return false;
            }
        });
        startBackgroundThread();
        startAutoScroll(recyclerView, 0L);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        stopAutoScroll();
        stopBackgroundThread();
    }
}
