/*
 * Vertical index strip of '#' and A to Z; touching it jumps a ListView to the matching section.
 * setup links the list and a SectionIndexer and builds a map from each section title to its index.
 * onMeasure splits the height evenly among the letters. onTouchEvent turns the touch y into a
 * letter, shows it in an optional preview TextView and selects that section's first position.
 * Touches are ignored until setup has been called.
 */
package com.welvelix.fakecall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvelix.fakecallfree.R;

import java.util.HashMap;
import java.util.Map;

public class RulerView extends View {

    private Paint paint;

    private TextView previewText;

    private ListView listView;

    private SectionIndexer indexer;

    private int letterHeight;

    private int letterX;

    private char[] letters;

    /**
     * Keys are the indexer's section strings and values are their section indexes. A letter with
     * no matching section updates the preview but cannot scroll the list.
     */
    Map sectionIndexMap;

    public RulerView(final Context context) {
        super(context);
        initPaint();
    }

    public RulerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public RulerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // 27 letters; their count sets each row's height in onMeasure.
        letters = new char[] {
                '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                'V', 'W', 'X', 'Y', 'Z'
        };
        paint = new Paint();
        paint.setColor(0xff818181);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    public final void setup(final ListView listView, final SectionIndexer indexer) {
        this.listView = listView;
        this.indexer = indexer;
        // The cast requires getSections to return an actual String[]; an Object[] holding strings
        // would throw ClassCastException.
        final String[] sections = (String[])this.indexer.getSections();
        sectionIndexMap = new HashMap();
        final int sectionLength = sections.length;
        for (int i = 0; i < sectionLength; i++) {
            // When a section title repeats, the map keeps the last index.
            sectionIndexMap.put(sections[i], i);
        }
    }

    public final void setPreviewView(final TextView previewText) {
        this.previewText = previewText;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        for (int i = 0, letterLength = letters.length; i < letterLength; i++) {
            // Letter i is centred horizontally with its baseline at letterHeight * (i + 1), so the
            // first baseline sits one row below the top.
            canvas.drawText(String.valueOf(letters[i]), letterX, letterHeight + letterHeight * i, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 540 px tall view gives 540 / 27 = 20 px rows. The text size equals the row
        // height, capped at 20 px.
        letterHeight = getMeasuredHeight() / letters.length;
        letterX = getMeasuredWidth() / 2;
        paint.setTextSize(letterHeight < 20 ? letterHeight : 20);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        if (listView == null || indexer == null) {
            // Returning false before setup means the rest of the gesture is not delivered to this
            // view.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.bg_ruler_view);
            // The cast applies before the division. For example, y = 105 with 20 px rows gives row
            // 5, the letter E. Rows past either end are clamped, so y = -30 gives -1, which
            // becomes 0.
            int letterCurrentY = (int)event.getY() / letterHeight;
            if (letterCurrentY >= letters.length) {
                letterCurrentY = letters.length - 1;
            } else if (letterCurrentY < 0) {
                letterCurrentY = 0;
            }
            if (previewText != null) {
                previewText.setVisibility(View.VISIBLE);
                previewText.setText(String.valueOf(letters[letterCurrentY]));
            }
            if (sectionIndexMap.containsKey(String.valueOf(letters[letterCurrentY]))) {
                final int section = (Integer)sectionIndexMap
                        .get(String.valueOf(letters[letterCurrentY]));
                final int position = indexer.getPositionForSection(section);
                // -1 means the indexer has no position for this section; the preview still updates
                // but the list stays put.
                if (position == -1) {
                    return true;
                }
                listView.setSelection(position);
            } else {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the highlight and preview are cleared. True is returned for every touch
            // after setup, so the whole gesture stays with this view.
            setBackgroundColor(Color.TRANSPARENT);
            if (previewText != null) {
                previewText.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }
}
