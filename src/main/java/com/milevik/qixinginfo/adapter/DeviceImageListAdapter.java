/*
 * Shows a list of image URLs, loading each with Glide into an image view and then resizing the
 * view's height to match the image's aspect ratio. Inflation and the list come from
 * BaseRecyclerAdapter with the item_device_image layout. The resize runs from a Runnable posted
 * after Glide reports the image ready, and binding cancels any resize still pending for the
 * holder's previous image.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

import java.util.List;

public class DeviceImageListAdapter extends BaseRecyclerAdapter<String> {

    public DeviceImageListAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_device_image);
    }

    @Override
    public SmartViewHolder<String> newViewHolder(View view, int viewType) {
        // The adapter itself is passed as the item-click listener, which requires
        // BaseRecyclerAdapter to implement AdapterView.OnItemClickListener.
        return new DeviceImageViewHolder(view, this);
    }

    private static class DeviceImageViewHolder extends SmartViewHolder<String> {

        private final ImageView imageView;
        /**
         * One Runnable instance per holder, so removeCallbacks can cancel exactly the resize this
         * holder posted.
         */
        private final Runnable adjustHeightRunnable = new Runnable() {
            @Override
            public void run() {
                adjustImageHeight();
            }
        };

        public DeviceImageViewHolder(View view, AdapterView.OnItemClickListener listener) {
            super(view, listener);
            imageView = (ImageView) getView(0);
        }

        @Override
        public void bind(int position, String data) {
            super.bind(position, data);

            // Cancels a resize still queued from an earlier bind, so an older image's dimensions
            // cannot be applied after the view is rebound.
            imageView.removeCallbacks(adjustHeightRunnable);
            Glide.with(imageView.getContext())
                    .load(data)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide run its normal failure handling, such as
                            // an error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            //延时执行，等图片设置到控件后再调整高度
                            imageView.postDelayed(adjustHeightRunnable, 10);
                            // Returning false lets Glide still set the drawable on the view
                            // itself. The delayed resize then reads that drawable.
                            return false;
                        }
                    })
                    .into(imageView);
        }

        private void adjustImageHeight() {
            Drawable drawable = imageView.getDrawable();
            // Only bitmap drawables are resized. Anything else, such as an animated image, keeps
            // the layout's height.
            if (!(drawable instanceof BitmapDrawable)) return;
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            //高度按图片比例自适应
            int w = bitmapDrawable.getIntrinsicWidth();
            float scale = (float) bitmapDrawable.getIntrinsicHeight() / (float) w;
            // For a 400x300 image in a view measured 1080 px wide, the scale is 300/400 = 0.75 and
            // the height becomes round(1080 × 0.75) = 810.
            int h = Math.round(imageView.getMeasuredWidth() * scale);
            ViewGroup.LayoutParams lps = imageView.getLayoutParams();
            // Without layout params there is nothing to resize, and the view keeps its current
            // height.
            if (lps != null) {
                lps.height = h;
                imageView.setLayoutParams(lps);
            }
        }
    }
}
