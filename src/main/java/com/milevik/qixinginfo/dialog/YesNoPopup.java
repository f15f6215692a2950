/*
 * Adds two divider lines to a yes/no button popup and keeps their visibility in step with the
 * buttons. The one-argument constructor uses the `popup_yes_no` layout. Subclasses pass their own
 * layout and override the id getters to point at their views. `onPopupReady` looks up the lines,
 * and `setButtonsVisible` adjusts them only once they have been found.
 */
package com.milevik.qixinginfo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LongBitUtils;

public class YesNoPopup extends ButtonPopup {

    private View verticalLine;
    private View horizontalLine;

    public YesNoPopup(Activity anchor) {
        this(anchor, R.layout.popup_yes_no);
    }

    public YesNoPopup(Activity anchor, int layoutId) {
        super(anchor, layoutId);
    }

    @Override
    protected void onPopupReady(View view, PopupWindow popup) {
        super.onPopupReady(view, popup);

        // Looked up through the overridable id getters, so a subclass layout can place or omit
        // these lines.
        verticalLine = findViewById(this.getVerticalLineId());
        horizontalLine = findViewById(this.getHorizontalLineId());
    }

    @Override
    public ButtonPopup setButtonsVisible(int flags) {
        ButtonPopup val = super.setButtonsVisible(flags);

        // Bit `0b01` stands for yes and `0b10` for no. For example, flags `0b11` show both lines,
        // `0b01` or `0b10` show only the horizontal line, and `0` hides both.
        boolean yesVisible = LongBitUtils.bitsOverlap(flags,   0b01);
        boolean noVisible  = LongBitUtils.bitsOverlap(flags,   0b10);

        //只显示一个或者都不显示则不需要显示竖线
        boolean verticalVisible =   (yesVisible && noVisible);
        //只要显示yes,no按钮，就要显示横线
        boolean horizontalVisible = yesVisible || noVisible;

        // Null when the layout lacks these ids or when this is called before `onPopupReady`; the
        // line is then left unchanged.
        if(horizontalLine != null)
            horizontalLine.setVisibility(horizontalVisible ? View.VISIBLE : View.GONE);

        if(verticalLine != null)
            verticalLine.setVisibility(verticalVisible ? View.VISIBLE : View.GONE);

        return val;
    }

    @Override
    protected int getTitleId(){
        return R.id.title;
    }

    @Override
    protected int getMessageId(){
        return R.id.content;
    }

    @Override
    protected int getOkId(){
        return R.id.confirm;
    }

    @Override
    protected int getNoId(){
        return R.id.no;
    }

    /**
     * Subclasses override these two getters to point at the lines in their own layout.
     */
    protected int getVerticalLineId(){
        return R.id.vertical_line;
    }

    protected int getHorizontalLineId(){
        return R.id.horizontal_line;
    }

}
