/*
 * Shows a swipeable full-screen gallery of the images passed in by the launching Intent. initView
 * builds one ZoomImageView per ADInfo, starts a Glide load of its URL into it, and keeps the views
 * in pageViews. The inner ImagePagerAdapter serves those pre-built views to the ViewPager by
 * position, attaching and detaching them instead of creating new ones. A page-change listener
 * keeps the "current/total" counter in mTvNum in step with the visible page, and tapping an image
 * or the delete button closes the screen.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageBigClearActivity extends MPermissionsActivity {
    private ViewPager viewPager;
    private ImageView deleteButton;
    /**
     * One pre-built view per image, in the same order as the "infos" extra; the adapter indexes
     * into it by page position, so it must be filled before the adapter is set.
     */
    private List<View> pageViews = new ArrayList();
    TextView mTvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_big_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());

        initView();
    }

    private void initView() {
        viewPager = (ViewPager) this.findViewById(R.id.vp_img);
        mTvNum = (TextView) this.findViewById(R.id.tv_num);
        // Page to open first; when the extra is absent it defaults to 1, the second image, shown
        // as "2/N".
        int position = this.getIntent().getIntExtra("position", 1);
        // Expects "infos" to be a serialized list of ADInfo; each entry becomes one page.
        final List<ADInfo> infos = (ArrayList<ADInfo>) this.getIntent().getSerializableExtra("infos");
        for (int i = 0; i < infos.size(); i++) {
            ZoomImageView zoomImageView = new ZoomImageView(this);
            zoomImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping an image closes the screen and swaps the default exit animation for
                    // zoom_exit with no enter animation.
                    ImageBigClearActivity.this.finish();
                    ((Activity) mContext).overridePendingTransition(0, R.anim.zoom_exit);
                }
            });
            // Glide loads asynchronously, so a page can be shown before its image has arrived.
            Glide.with(mContext).load(infos.get(i).getUrl()).into(zoomImageView);
            pageViews.add(zoomImageView);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        // Runs after setAdapter so the pager knows the page count when it jumps to the start page.
        viewPager.setCurrentItem(position);
        // The counter is 1-based: position 0 of 5 images shows "1/5".
        mTvNum.setText(position + 1 + "/" + pageViews.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTvNum.setText(position + 1 + "/" + pageViews.size());

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        deleteButton = (ImageView) this.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes without the zoom_exit transition used by image taps.
                ImageBigClearActivity.this.finish();
            }
        });
    }

    /**
     * Hands out the views already held in pageViews rather than inflating new ones.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the cached view and returns it as the page key that isViewFromObject
            // compares against.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Detaches the view but keeps it in pageViews, so swiping back re-attaches the same
            // instance.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the page view itself as its
            // key.
            return arg0 == arg1;
        }
    }

}
