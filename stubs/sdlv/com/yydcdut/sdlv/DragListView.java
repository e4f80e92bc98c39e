// Stand-in for the SlideAndDragListView library's drag-to-reorder list: written for this app's calls; not the library's code.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Once a drag has started on a row, moving the finger over another row moves the dragged item of
 * the list given to setOnDragListener there and redraws; lifting the finger drops it. Positions
 * are indexes in that list.
 */
public class DragListView extends ListView {

    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }

    private OnDragListener dragListener;
    private List<Object> data;
    private int dragPos = -1;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setOnDragListener(OnDragListener listener, List<?> data) {
        this.dragListener = listener;
        this.data = (List<Object>) data;
    }

    /** Starts dragging the row at the given list position (header rows included). */
    protected void startDrag(int position) {
        int index = position - getHeaderViewsCount();
        if (dragListener == null || data == null || index < 0 || index >= data.size()) {
            return;
        }
        dragPos = index;
        dragListener.onDragViewStart(index);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragPos < 0) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int index = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                if (index >= 0 && index < data.size() && index != dragPos) {
                    data.add(index, data.remove(dragPos));
                    dragPos = index;
                    ListAdapter adapter = getAdapter();
                    if (adapter instanceof HeaderViewListAdapter) {
                        adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                    }
                    if (adapter instanceof BaseAdapter) {
                        ((BaseAdapter) adapter).notifyDataSetChanged();
                    }
                    dragListener.onDragViewMoving(index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dropped = dragPos;
                dragPos = -1;
                // Let the list forget the gesture it saw start.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                dragListener.onDragViewDown(dropped);
                break;
        }
        return true;
    }
}
