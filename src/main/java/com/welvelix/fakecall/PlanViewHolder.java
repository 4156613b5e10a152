/*
 * Per-row view cache for the plans list; planId records which plan the row is showing.
 */
package com.welvelix.fakecall;

import android.widget.ImageView;
import android.widget.TextView;

final class PlanViewHolder {
    TextView dateView;
    TextView labelView;
    TextView nameView;
    TextView numberView;
    ImageView photoView;
    ImageView planTypeView;
    long planId;
}
