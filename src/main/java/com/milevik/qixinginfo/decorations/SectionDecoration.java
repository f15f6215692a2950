/*
 * Draws a sticky group header over the top of a RecyclerView, using a SectionCallback to map
 * adapter positions to group ids and titles. No space is reserved for it, so the header is painted
 * over the first visible item. When the last item of a group scrolls above the header's bottom
 * edge, the header moves up with that item so the next group can take its place. The colors come
 * from resources, and the text size and the 30dp header height are converted to pixels in the
 * constructor.
 */
package com.milevik.qixinginfo.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;

public class SectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Header height in pixels, converted from 30dp using the display metrics.
     */
    private int headerHeight;
    private Paint paint;
    private TextPaint textPaint;
    @NonNull
    private SectionCallback sectionCallback;
    private Paint.FontMetrics fontMetrics;

    public SectionDecoration(Context context, @NonNull SectionCallback sectionCallback) {
        this.sectionCallback = sectionCallback;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.gray_white));
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.gray_333));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
        fontMetrics = textPaint.getFontMetrics();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items get no extra offset, because the header is drawn over the content instead of
        // pushing it down.
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        final int itemCount = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final float textSize = textPaint.getTextSize();
        final float descent = fontMetrics.descent;
        // groupId starts at -1, so the first pass cannot match preGroupId with a valid
        // (non-negative) id.
        long preGroupId, groupId = -1;
        // 只为第一个可见子项绘制悬浮栏
        for (int i = 0; i < 1 && i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            preGroupId = groupId;
            groupId = sectionCallback.getGroupId(position);
            // A negative id means no header. The preGroupId check skips a child whose group was
            // already drawn.
            if (groupId < 0 || preGroupId == groupId) continue;
            // The title is upper-cased, so getGroupTitle must return a non-null string for any
            // position that has a non-negative group id.
            String textLine = sectionCallback.getGroupTitle(position).toUpperCase();
            if (!TextUtils.isEmpty(textLine)) {

                int viewBottom = view.getBottom();
                // textY is the header's bottom edge. It stays at headerHeight unless the first
                // item's top lies below that; for example, with a 90px header and a view top of
                // -20, textY is 90.
                float textY = Math.max(headerHeight, view.getTop());//都不小于headerHeight
                if (position + 1 < itemCount) {//下一个和当前不一样移动当前
                    long nextGroupId = sectionCallback.getGroupId(position + 1);
                    // For example, with a 90px header, a next item in another group and a view
                    // bottom of 60, textY becomes 60. The header is then drawn from -30 to 60 and
                    // slides off as the group's last item leaves.
                    if (nextGroupId != groupId && viewBottom < textY) {//组内最后一个view进入了header
                        textY = viewBottom;
                    }
                }
                canvas.drawRect(left, textY - headerHeight, right, textY, paint);
                // The text baseline sits 15px above the header's bottom edge, starting at the left
                // padding with no extra inset.
                canvas.drawText(textLine, left, textY - 15, textPaint);
            }

        }
    }

}
