/*
 * Shows the agreement notice as a yes/no popup on its own layout. It maps the message, confirm,
 * refuse and close controls to that layout's ids and keeps the base title id. `setAgreementText`
 * fills in the notice text with links, and returns the dialog so calls can be chained after
 * construction.
 */
package com.milevik.qixinginfo.dialog.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.util.CommonUtils;

public class AgreementDialog extends YesNoPopup {

    public AgreementDialog(Activity activity) {
        this(activity, R.layout.popup_agreement_notice);
    }

    /**
     * Protected so a subclass can supply another layout that reuses these ids.
     */
    protected AgreementDialog(Activity activity, int layoutId) {
        super(activity, layoutId);
    }

    public AgreementDialog setAgreementText(){
        View contentView = getContentView();
        // The text is set only when the content view is a `TextView`; for any other view the call
        // does nothing but return this.
        if(contentView instanceof TextView){
            String htmlString = this.getContext().getString(R.string.member_agreement_notice_content);
            TextView textView = (TextView)contentView;
            CommonUtils.setLinkText(htmlString, textView);
        }
        return this;
    }

    @Override
    protected int getTitleId() {
        return super.getTitleId();
    }

    @Override
    protected int getMessageId() {
        return R.id.tvContent;
    }

    @Override
    protected int getOkId() {
        return R.id.tv_queding;
    }

    @Override
    protected int getNoId() {
        return R.id.tv_qvxiao;
    }

    @Override
    protected int getCancelId(){
        // Maps the cancel control, which `YesNoPopup` does not override, to the close image in
        // this layout.
        return R.id.img_close;
    }
}
