/*
 * Adds a header row above a GridView's items by wrapping the given adapter. addHeaderView must be
 * called before setAdapter, since the wrapping is decided only when the adapter is set. The
 * wrapper puts the first row of positions in front of the items and shifts every item index by the
 * column count. Position 0 holds the header in a layout measured to the grid's full width, and the
 * rest of that row are invisible fillers of the header's height. With 3 columns and 5 items there
 * are 8 positions, and item 0 sits at position 3.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with a header row above the items. The header takes the first row (one position
 * per column, the first drawn across the whole width), so item i sits at position i + columns.
 */
public class HeaderGridView extends GridView {

    private View header;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        this.header = header;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no header, the adapter is used unwrapped and no positions are shifted.
        super.setAdapter(header == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // At least 1, so a column count below 1, such as an unknown one before layout, still
        // reserves one header position.
        return Math.max(1, getNumColumns());
    }

    /** Lays the header out across the grid's full width although it sits in the first cell. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // Ignores the cell width it is given and takes the grid's inner width exactly, so the
            // header spreads over the filler cells next to it.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter items;
        private FullWidthLayout headerHolder;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
            // Changes in the wrapped adapter are passed on so the grid redraws with the shifted
            // positions.
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return columns() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < columns() ? null : items.getItem(position - columns());
        }

        @Override
        public long getItemId(int position) {
            return position < columns() ? -1 : items.getItemId(position - columns());
        }

        @Override
        public int getViewTypeCount() {
            // One extra type is added for the header row, so its views are never recycled as item
            // views.
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The header row uses the extra type, which is the last index; with 2 item types, the
            // header row's type is 2.
            return position < columns() ? items.getViewTypeCount() : items.getItemViewType(position - columns());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header positions cannot be clicked or selected.
            return position >= columns() && items.isEnabled(position - columns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= columns()) {
                return items.getView(position - columns(), convertView, parent);
            }
            if (position == 0) {
                // Built once and reused, so the header view is never added to two parents.
                if (headerHolder == null) {
                    headerHolder = new FullWidthLayout(getContext());
                    // A view can have only one parent, so the header is taken out of any earlier
                    // one first.
                    if (header.getParent() != null) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    headerHolder.addView(header);
                }
                return headerHolder;
            }
            // A recycled view is reused unless it is the header holder, which must stay unique at
            // position 0.
            View filler = convertView != null && !(convertView instanceof FullWidthLayout) ? convertView : new View(getContext());
            // Matches the header's height so the row is not cut short; the height is 0 until the
            // header has been laid out.
            filler.setMinimumHeight(header.getHeight());
            filler.setVisibility(INVISIBLE);
            return filler;
        }
    }
}
