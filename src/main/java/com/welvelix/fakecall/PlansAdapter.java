/*
 * List adapter over the merged plan cursor from PlansLoadTask, and scroll listener for the same
 * list. setCursor swaps in a new cursor, closing the old one, and caches its column indexes.
 * getView moves the shared cursor to each position and fills a PlanViewHolder. Call plans show
 * name, label, number and a photo from the activity's photo loader; SMS plans show name with
 * number and the message content. A fling pauses photo loading and any other scroll state resumes
 * it.
 */
package com.welvelix.fakecall;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.fakecallfree.R;

import java.text.SimpleDateFormat;

final class PlansAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    final PlansActivity activity;
    private Context context;
    /**
     * The adapter owns this cursor: replacing it closes the previous one.
     */
    private Cursor cursor;
    /**
     * Column indexes are resolved once per cursor in setCursor and reused by every getView call.
     */
    int idColumn;
    int nameColumn;
    private int labelColumn;
    int numberColumn;
    private int contentColumn;
    private int dateColumn;
    int planTypeColumn;
    /**
     * Starts true, so the list does not report empty before the first load; PlansLoadTask clears
     * it before it sets the cursor.
     */
    private boolean forceNotEmpty;

    public PlansAdapter(PlansActivity activity, Context context) {
        super();
        forceNotEmpty = true;
        this.activity = activity;
        this.context = context;

    }

    public final void setCursor(Cursor cursor) {
        // Passing the same cursor again does nothing, so it is neither closed nor re-notified.
        if (cursor != this.cursor) {
            if (this.cursor != null) {
                // After a swap the old cursor is closed, so no other code may keep using it.
                this.cursor.close();
            }
            this.cursor = cursor;
            if (cursor != null) {
                try {
                    idColumn = this.cursor.getColumnIndexOrThrow("_id");
                    nameColumn = this.cursor.getColumnIndexOrThrow("name");
                    labelColumn = this.cursor.getColumnIndexOrThrow("label");
                    numberColumn = this.cursor.getColumnIndexOrThrow("number");
                    contentColumn = this.cursor.getColumnIndexOrThrow("content");
                    dateColumn = this.cursor.getColumnIndexOrThrow("date");
                    planTypeColumn = this.cursor.getColumnIndexOrThrow("plan_type");
                } catch (IllegalArgumentException e) {
                    // a missing column leaves its index and the ones after it as they were
                }
                // A new cursor makes the list redraw with its rows; a null cursor invalidates the
                // list, and getCount then returns 0.
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
    public final void setForceNotEmpty(boolean flag) {
        forceNotEmpty = flag;
    }

    public final int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Returns the shared cursor moved to the position, not a copy; its position changes on the next call.
     */
    public final Object getItem(int position) {
        if (cursor == null) {
            return null;
        }
        cursor.moveToPosition(position);
        return cursor;
    }

    /**
     * The position serves as the id, not the _id column; the plan id lives in the view holder
     * instead.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are inflated and their child views looked up only once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_plans, parent, false);
            PlanViewHolder holder = new PlanViewHolder();
            holder.photoView = (ImageView) view.findViewById(R.id.iv_photo);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.labelView = (TextView) view.findViewById(R.id.tv_label);
            holder.numberView = (TextView) view.findViewById(R.id.tv_number);
            holder.planTypeView = (ImageView) view.findViewById(R.id.iv_plan_type);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        cursor.moveToPosition(position);
        PlanViewHolder holder = (PlanViewHolder) view.getTag();
        holder.planId = cursor.getLong(idColumn);
        String name = cursor.getString(nameColumn);
        String number = cursor.getString(numberColumn);
        long planType = cursor.getLong(planTypeColumn);
        // plan_type is 1 for rows from callplans and 2 for rows from smsplans, as set by the query
        // in PlansLoadTask.
        if (planType == 1L) {
            holder.planTypeView.setImageResource(R.drawable.ic_plan_type_call);
            String label = cursor.getString(labelColumn);
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setText(name);
                holder.labelView.setText(label);
                holder.numberView.setText(number);
            } else {
                holder.nameView.setText(number);
                holder.labelView.setText("");
                holder.numberView.setText("");
            }
            // A recycled row may have been hidden by an SMS row, so visibility is set again.
            holder.photoView.setVisibility(View.VISIBLE);
            // The photo is requested from photoLoader keyed by plan id.
            activity.photoLoader.display(holder.photoView, holder.planId);
        } else if (planType == 2L) {
            holder.planTypeView.setImageResource(R.drawable.ic_plan_type_sms);
            String content = cursor.getString(contentColumn);
            if (!TextUtils.isEmpty(name)) {
                // For example, name X and number 123 are shown as "X 123".
                holder.nameView.setText(name + " " + number);
            } else {
                holder.nameView.setText(number);
            }
            holder.labelView.setText(content);
            holder.numberView.setText("");
            // SMS rows have no photo, so the image view is removed from the layout.
            holder.photoView.setVisibility(View.GONE);
        }
        // The long is formatted as epoch milliseconds in the default time zone, and only the time
        // of day is shown, such as 14:05:09.
        long date = cursor.getLong(dateColumn);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        holder.dateView.setText(format.format(date));
        return view;
    }
    @Override
    public final boolean isEmpty() {
        // Reports empty only after forceNotEmpty is cleared and the cursor has no rows.
        return !forceNotEmpty && super.isEmpty();

    }
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    /**
     * 列表快速滑动时暂停加载图片，其他状态下恢复加载。
     */
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.photoLoader.pause();
        } else {
            activity.photoLoader.resume();
        }
    }
}
