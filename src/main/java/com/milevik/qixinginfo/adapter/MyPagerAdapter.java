/*
 * Pages through a fixed list of prebuilt views in a ViewPager, pairing page i with adList entry i.
 * If that entry's URL is non-empty, the image is loaded into the view's R.id.iv without a
 * placeholder. instantiateItem detaches the view from any earlier parent before adding it to the
 * container, and destroyItem removes it again, so the same View objects are reused each time a
 * page is recreated.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> list;
    private ArrayList<ADInfo> adList;
    private ImageView imageView;

    public MyPagerAdapter(Context context, List<View> list, ArrayList<ADInfo> adList) {
        this.mContext = context;
        this.list = list;
        this.adList = adList;
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = list.get(position);
        // position indexes both lists, so adList needs at least as many entries as list.
        ADInfo adInfo = adList.get(position);
        // The imageView field is overwritten on every call and ends up holding whichever page was
        // instantiated last.
        imageView = view.findViewById(R.id.iv);
        if (!TextUtils.isEmpty(adInfo.getUrl())) {
            ImageLoader.loadImageNoPlaceholder(mContext, adInfo.getUrl(), imageView);
        }

        // A View can have only one parent, so it is detached here before addView; otherwise
        // addView would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(list.get(position));
    }
}
