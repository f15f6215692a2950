/*
 * Shows the chosen device photos as list items, with one extra "add image" cell at the end until
 * the selection limit is reached. The photo list lives in a lazily created PhotoSelector, and
 * every add, remove, set, clear and read override goes through it. Its selection callback
 * refreshes the whole list. Tapping the extra cell opens the selector's picker, and tapping a
 * photo's delete button removes that photo and refreshes. getItemViewType and getItemCount must
 * agree so that the extra cell always comes after the last photo.
 */
package com.milevik.qixinginfo.device.publish;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.ui.photo.PhotoSelector;

import java.util.Collection;
import java.util.List;

public class SelectDeviceImageAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "SelectDeviceImageAdapter";

    /**
     * Created on first use by getPhotoManager; read it only through that method, since it may
     * still be null.
     */
    private PhotoSelector photoManager;

    public SelectDeviceImageAdapter(FragmentActivity activity) {
        super(activity, null, R.layout.item_selected_device_image);
        init();
    }

    public SelectDeviceImageAdapter(FragmentActivity activity, List<PhotoInfo> list, int layoutId) {
        super(activity, list, layoutId);
        init();
    }

    private PhotoSelector getPhotoManager() {
        if (photoManager == null) {
            // The cast holds because both constructors take a FragmentActivity.
            FragmentActivity activity = (FragmentActivity) getContext();
            photoManager = new PhotoSelector(activity, new PhotoSelector.PhotoSelectListener() {

                @Override
                public void onSelected(PhotoInfo info) {
                    // Any selection change redraws all rows, because the add cell can appear or
                    // vanish as the count changes.
                    notifyDataSetChanged();
                }

            });
        }
        return photoManager;
    }

    public void setUploadedUrls(String[] uploadedUrls) {
        getPhotoManager().addUploadedUrls(uploadedUrls);
    }

    public void setMaxSelectCount(int max){
        // Clamps to at least one: 0 or -5 becomes 1.
        int count = max < 1 ? 1 : max;
        getPhotoManager().setMaxSelectCount(count);
    }

    public List<PhotoInfo> getSelectedPhotos(){
        return getPhotoManager().copySelectedPhotos();
    }

    public List<String> getSelectedPaths() {
        // Returns the selector's uploaded URLs, not local file paths.
        return getPhotoManager().getUploadedUrls();
    }

    private void init() {}

    @Override
    public int getLayoutId(int viewType) {
        // View type 1 is the trailing add cell; every other type uses the layout given to the base
        // constructor.
        switch (viewType) {
            case 1:
                return R.layout.item_add_dev_image;
        }
        return super.getLayoutId(viewType);
    }

    @Override
    public SmartViewHolder<PhotoInfo> newViewHolder(View itemView, int viewType) {
        switch (viewType) {
            case 1:
                return new AddImageHolder(itemView, this);
        }
        return new PhotoImageHolder(itemView, this);
    }

    public int getPhotoCount(){
        return getPhotoManager().getCount();
    }

    /**
     * With a limit of 3 and 2 photos this returns 3, and row 2 is the add cell; with 3 photos the
     * selector is full, so it returns 3 with no add cell.
     */
    @Override
    public int getItemCount() {
        // 未选满时在末尾多出一个“添加图片”项
        return getPhotoManager().isFull() ? getPhotoManager().getCount() : getPhotoManager().getCount() + 1;
    }

    public void addPhoto(PhotoInfo info) {
        getPhotoManager().addPhoto(info);
    }

    @Override
    public void addItem(Object data) {
        addPhoto((PhotoInfo) data);
    }

    @Override
    public void removeItem(int index) {
        // Changes only the selector's list and does not refresh views; removeAndRefresh notifies
        // afterwards.
        getPhotoManager().removeAt(index);
    }

    @Override
    public void addAll(Collection data) {
        getPhotoManager().addAllPhotos(data);
    }

    @Override
    public void clearData() {
        getPhotoManager().clear();
    }

    @Override
    public void setData(List data) {
        // Clears first so that setData replaces the photos instead of appending to them.
        getPhotoManager().clear();
        getPhotoManager().addAllPhotos(data);
    }

    @Override
    public List<PhotoInfo> getData() {
        return getPhotoManager().copySelectedPhotos();
    }

    @Override
    public Object getItem(int position) {
        // Uses the safe lookup because the add cell's position lies past the last photo.
        return getPhotoSafe(position);
    }

    public PhotoInfo getPhotoAt(int position){
        return getPhotoManager().getItem(position);
    }

    public PhotoInfo getPhotoSafe(int position){
        // For the add cell's position this returns a blank PhotoInfo instead of reading past the
        // selector's count.
        if(position >= getPhotoManager().getCount()){
            return new PhotoInfo();
        }
        return getPhotoAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the photo count map to type 1, which only the single trailing add
        // cell can reach.
        if (position >= getPhotoCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Type 0 is a photo; type 1 is the add cell, which opens the picker.
        int type = getItemViewType(position);
        if(type == 0){
            onPhotoClick(position);
        }else{
            openPicker();
        }
    }

    private class PhotoImageHolder extends SmartViewHolder {

        PhotoImageHolder(View itemView, AdapterView.OnItemClickListener clickListener) {
            super(itemView, clickListener);
        }

        public void bindPhoto(int position,PhotoInfo info){
            super.bind(position, info);
            setClickListenerById(R.id.ll_del);

            // A photo picked on the device shows its compressed file; a photo added through
            // setUploadedUrls has no Photo and shows its uploaded URL.
            Photo photo = info.getPhoto();
            if(photo != null){
                loadImage(R.id.iv_image, photo.compressPath);
            }else{
                String uploadedUrl = info.getUploadedUrl();
                loadImage(R.id.iv_image, uploadedUrl);
            }
        }

        @Override
        public void bind(int position, Object data) {
            bindPhoto(position, (PhotoInfo) data);
        }

        @Override
        public void onClick(View v) {
            if (v != null && v.getId() == R.id.ll_del) {
                // The delete button removes the photo at this holder's position; other taps go to
                // the base click handling.
                removeAndRefresh(getItemPosition());
            } else {
                super.onClick(v);
            }
        }
    }

    private void removeAndRefresh(int position) {
        // removeItem only changes the selector's list, so this refresh is what updates the count
        // and brings back the add cell.
        removeItem(position);
        notifyDataSetChanged();
    }

    private static class AddImageHolder extends SmartViewHolder<PhotoInfo> {

        AddImageHolder(View itemView, AdapterView.OnItemClickListener clickListener) {
            super(itemView, clickListener);
        }

    }

    private void openPicker() {
        getPhotoManager().showPicker();
    }

    private void onPhotoClick(int position) {}

}
