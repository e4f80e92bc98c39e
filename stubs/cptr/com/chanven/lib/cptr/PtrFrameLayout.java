// Stand-in for the cptr library's pull-to-refresh frame: written for this app's calls; not the library's code.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Wraps one list (its only child in the layout). Pulling the list down while it is at its top, past
 * the header's height, starts a refresh (PtrHandler.onRefreshBegin) that lasts until
 * refreshComplete. Scrolling a list longer than the screen to its last item calls the load-more
 * listener, once per list length, while load-more is enabled and more data is allowed.
 */
public class PtrFrameLayout extends FrameLayout {

    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private View content;
    private PtrHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, pulling, canPull;
    private boolean loadMoreEnable, noMoreData, loadingMore;
    private int lastLoadTotal = -1;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        setOffset(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    checkLoadMore(first, visible, total);
                }
            });
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /** Ends the refresh: the header closes and load-more is offered again. */
    public void refreshComplete() {
        refreshing = false;
        noMoreData = false;
        lastLoadTotal = -1;
        setOffset(0);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends the load; false means there is nothing more to load. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        noMoreData = !hasMore;
    }

    public void setNoMoreData() {
        loadingMore = false;
        noMoreData = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ptrHandler == null || content == null || refreshing) {
            return super.dispatchTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                canPull = ptrHandler.checkCanDoRefresh(this, content, header);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull && dy > touchSlop) {
                    pulling = true;
                    // The list stops following this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    setOffset(Math.max(0, dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 >= headerHeight) {
                        refreshing = true;
                        setOffset(headerHeight);
                        ptrHandler.onRefreshBegin(this);
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setOffset(float offset) {
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset - headerHeight);
        header.setText(refreshing ? "正在刷新..." : offset >= headerHeight ? "松开刷新" : "下拉刷新");
    }

    private void checkLoadMore(int first, int visible, int total) {
        if (total < lastLoadTotal) {
            lastLoadTotal = -1;
        }
        if (loadMoreEnable && !noMoreData && !loadingMore && !refreshing && loadMoreListener != null
                && visible < total && first + visible >= total && total != lastLoadTotal) {
            loadingMore = true;
            lastLoadTotal = total;
            // Outside the list's layout pass, which is where onScroll is called from.
            post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.loadMore();
                }
            });
        }
    }
}
