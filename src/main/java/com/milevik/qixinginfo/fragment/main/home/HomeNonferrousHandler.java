/*
 * Keeps the riverNonferrous quotation view loaded: initView and refresh look it up by id and call
 * requestData, and the other two methods read or change its position among its siblings.
 */
package com.milevik.qixinginfo.fragment.main.home;

import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.ViewTreeUtils;
import com.milevik.qixinginfo.view.quotation.RiverNonferrousQuotationView;

public class HomeNonferrousHandler extends HomeBaseHandler {

    public HomeNonferrousHandler(NewMessageFragment fragment, View view) {
        super(fragment, view);
    }

    private RiverNonferrousQuotationView riverView;

    @Override
    public void initView() {
        super.initView();

        riverView = (RiverNonferrousQuotationView) findViewById(R.id.riverNonferrous);
        riverView.requestData();
    }

    @Override
    public void refresh() {
        super.refresh();

        riverView = (RiverNonferrousQuotationView) findViewById(R.id.riverNonferrous);
        riverView.requestData();
    }

    public int getRiverState() {
        return ViewTreeUtils.indexInParent(riverView);
    }

    /**
     * Moves the view within its parent with ViewTreeUtils.reorderChild, then looks it up again by
     * id and reloads its data.
     */
    public void updateRiverData(int sourcePosition, int targetPosition) {
        ViewTreeUtils.reorderChild(riverView, sourcePosition, targetPosition);

        riverView = (RiverNonferrousQuotationView) findViewById(R.id.riverNonferrous);
        riverView.requestData();
    }
}
