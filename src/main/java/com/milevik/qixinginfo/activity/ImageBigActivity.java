/*
 * Shows a full-screen gallery of zoomable images that the user can swipe through. initView builds
 * one ZoomImageView per ADInfo from the infos extra and loads each URL through the shared
 * ImageLoader. It then gives these prebuilt views to ImagePagerAdapter, which only adds them to
 * the pager and removes them again. A page listener keeps the counter text up to date, and the
 * delete icon simply closes the screen.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览
 */
public class ImageBigActivity extends MPermissionsActivity {

    /**
     * Holds every page view for the whole life of the activity; the adapter reuses these same
     * objects instead of creating new ones.
     */
    private List<View> imageViews = new ArrayList<>();
    private ViewPager viewPager;
    private ImageView deleteButton;
    TextView mTvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_big_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName() );

        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_img);
        mTvNum = (TextView) findViewById(R.id.tv_num);

        // The page index starts at zero; without the extra it defaults to 1, which is the second
        // image.
        int position = getIntent().getIntExtra("position", 1);

        // The infos extra must be an ArrayList of ADInfo; without it the loop below throws on
        // infos.size().
        ArrayList<ADInfo> infos = (ArrayList<ADInfo>) getIntent().getSerializableExtra("infos");

        for (int i = 0; i < infos.size(); i++) {
            ZoomImageView imageView = new ZoomImageView(this);
            ImageLoader.getInstance().displayImage(infos.get(i).getUrl(), imageView);
            imageViews.add(imageView);
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(position);
        // The counter starts at one: for position 2 of 5 images it reads 3/5.
        mTvNum.setText((position + 1) + "/" + imageViews.size());

        // setOnPageChangeListener holds a single listener; only onPageSelected updates the
        // counter.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTvNum.setText((position + 1) + "/" + imageViews.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageBigActivity.this.finish();
            }
        });
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        /**
         * Adds the stored view for this position to the pager and returns that same view as the
         * page's key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in imageViews, so it can be added again
            // when the page comes back.
            container.removeView(imageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Comparing by identity works because instantiateItem returns the view itself as the
            // key.
            return arg0 == arg1;
        }
    }
}
