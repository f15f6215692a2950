/*
 * Full-screen image viewer: it reads a URL list ("list") and a starting index ("post") from the
 * intent, pages through the images with a ViewPager and keeps a "n/total" counter in step.
 * ImagePagerAdapter inflates one page per position and loads its URL into a PhotoView with Glide,
 * and tapping a page closes the activity.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.photoview.PhotoView;
import com.milevik.qixinginfo.R;

import java.util.List;

public class BigPicActivity extends MPermissionsActivity {
    List<String> imageUrls;
    ViewPager viewPager;
    TextView mTvNum;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gridview_item);
        Intent intentFromActivty = getIntent();
        // The "list" extra is required, because imageUrls.size() is called below without a null
        // check.
        imageUrls = intentFromActivty.getStringArrayListExtra("list");
        int currentIndex = intentFromActivty.getIntExtra("post", 0);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mTvNum=(TextView)this.findViewById(R.id.tv_num);
        viewPager.setAdapter(new ImagePagerAdapter(imageUrls));
        // The page-change listener is attached after this call, so the starting counter text is
        // set separately at the end of onCreate.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based; for example, position 2 of 5 images shows "3/5".
                mTvNum.setText((position+1)+"/"+imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvNum.setText((currentIndex+1)+"/"+imageUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> urls;

        private LayoutInflater inflater;

        ImagePagerAdapter(List<String> urls) {
            this.urls = urls;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
                PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.img1);
            Glide.with(BigPicActivity.this).load(urls.get(position)).into(photoView);
            ((ViewPager) view).addView(imageLayout, 0);
            // The page layout and the PhotoView both close the viewer on a tap.
            imageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }

            });
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }

            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages match by identity because instantiateItem returns the inflated layout itself
            // as the key object.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so pages are rebuilt from the intent's URL list after the
            // activity is recreated.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {

        }

    }
}
