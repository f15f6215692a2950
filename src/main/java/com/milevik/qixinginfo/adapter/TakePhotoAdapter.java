/*
 * Shows a grid of chosen photos for upload, plus an add tile whose asset path is the placeholder.
 * A PhotoSelector holds the real uploaded URLs and the maximum count. photoPaths is the caller's
 * list and is changed in place. After a pick or a delete, the list is rebuilt from the selector's
 * URLs, and the add tile is appended only while the selector is not full. Tapping the add tile
 * opens the picker, and tapping a delete icon removes that photo. The caller's PhotoActionListener
 * and select listener are told after the adapter's own handling.
 */
package com.milevik.qixinginfo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.ui.photo.PhotoSelector;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.List;

public class TakePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity activity;
    private List<String> photoPaths;

    public TakePhotoAdapter(FragmentActivity activity,
                            List<String> photoPaths) {
        this.activity = activity;
        this.photoPaths = photoPaths;


        // This callback refers to photoPicker, which is assigned just below; that works because it
        // only runs after a photo is picked, once the constructor has finished.
        this.innerSelectListener =
                new PhotoSelector.PhotoSelectListener() {
                    @Override
                    public void onSelected(PhotoInfo photo) {
                        photoPaths.clear();
                        // The list becomes all uploaded URLs, then the add tile if there is room;
                        // for example, with 2 of 3 picked it holds URL, URL and the placeholder.
                        photoPaths.addAll(photoPicker.getUploadedUrls());
                        if (!photoPicker.isFull()) {
                            photoPaths.add(getAddPhotoPath());
                        }
                        notifyDataSetChanged();
                        if (selectListener != null) {
                            selectListener.onSelected(photo);
                        }
                    }
                };

        this.photoPicker =
                new PhotoSelector(activity,
                        innerSelectListener);
        // Three photos is the default limit until setMaxSelectCount changes it.
        this.photoPicker.setMaxSelectCount(3);
    }

    private PhotoSelector.PhotoSelectListener selectListener;
    private PhotoSelector.PhotoSelectListener innerSelectListener;
    private PhotoSelector photoPicker;

    @Override
    public int getItemCount() {
        int maxCount = getMaxSelectCount();
        int size = photoPaths.size();
        // Shown rows are capped at the selector's limit; for example, 4 paths with a limit of 3
        // show only the first 3.
        int count =
                size <= maxCount ? size : maxCount;
        return photoPaths == null ? 0 : count;
    }

    //region 图片选择器的监听
    public void setSelectListener(PhotoSelector.PhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }
    //endregion

    //region 最大选择数量的设置
    public void setMaxSelectCount(int count) {
        this.photoPicker.setMaxSelectCount(count);
    }
    //endregion

    //region 获取最大选择数
    public int getMaxSelectCount() {
        return this.photoPicker.getMaxSelectCount();
    }
    //endregion

    //region 获取已经选中的数量
    public int getSelectedCount() {
        return this.photoPicker.getCount();
    }
    //endregion

    //region 点击事件的监听回调
    private PhotoActionListener actionListener;

    public void setActionListener(PhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface PhotoActionListener {
        void onDelete(View view, String path, int index);

        void onPhotoClick(View view, String path, int index);
    }
    //endregion

    //region 添加图片路径
    public void addPaths(String... paths) {
        if (paths == null || paths.length == 0) return;
        for (String path : paths) {
            addPath(path);
        }
    }

    /**
     * Empty paths are ignored, and the placeholder goes into the display list only, so the
     * selector keeps real URLs and its count stays correct.
     */
    public void addPath(String path) {
        if (TextUtils.isEmpty(path)) return;
        this.photoPaths.add(path);
        if (!TextUtils.equals(path, getAddPhotoPath())) {
            photoPicker.addUploadedUrls(path);
        }
    }
    //endregion

    //region 判断是否已满
    public boolean isFull() {
        return this.photoPicker.isFull();
    }
    //endregion

    public void clear() {
        // Both the displayed list and the selector are emptied, and the add tile is not put back;
        // the caller has to add it again to show it.
        this.photoPaths.clear();
        this.photoPicker.clear();
    }

    //region 获取所有上传过的图片列表
    public String getPathsString() {
        String paths = "";
        if (this.photoPaths == null ||
                this.photoPaths.isEmpty()) {
            return paths;
        }
        // Entries are joined with commas, and the placeholder is skipped.
        int i = 0;
        for (String path : this.photoPaths) {
            if (path == getAddPhotoPath()) {
                continue;
            }
            if (i++ < this.photoPaths.size() - 1) {
                paths += path + ",";
            } else {
                paths += path;
            }
        }
        // A trailing comma is left when the last entry was the skipped placeholder; for example,
        // [a, b, placeholder] builds "a,b," and this trims it to "a,b".
        if (!TextUtils.isEmpty(paths) &&
                paths.endsWith(",")) {
            paths = paths.substring(0,
                    paths.length() - 1);
        }
        return paths;
    }
    //endregion

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_photo_layout, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
        String path = photoPaths.get(position);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path,
                itemHolder.photoView,
                ApiConfig.options);

        // The add tile has no delete icon; every real photo has one.
        if (path.equals(getAddPhotoPath()))
            itemHolder.deleteView.setVisibility(View.GONE);
        else
            itemHolder.deleteView.setVisibility(View.VISIBLE);

        //region action:item click
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, not the bound position, so it still
                // points at the right row after earlier removals.
                handleAddClick(view, path,
                        holder.getAdapterPosition());
                if (actionListener != null) {
                    actionListener.onPhotoClick(view,
                            path,
                            holder.getAdapterPosition());
                }
            }
        }); //endregion



        //region action:delete click
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePhoto(view, path,
                        holder.getAdapterPosition());
                if (actionListener != null) {
                    actionListener.onDelete(view, path,
                            holder.getAdapterPosition());
                }
            }
        }); //endregion

    }

    /**
     * position may be NO_POSITION; in that case only the selector removal and the rebuild below
     * apply.
     */
    public void removePhoto(View view, String path, int position) {
        if (photoPaths != null && position != RecyclerView.NO_POSITION) {
            photoPaths.remove(position);
        }
        photoPicker.removeByUrl(path);
        // The list is rebuilt from the selector instead of relying on the single removal, so the
        // add tile shows up again once the count drops below the limit.
        photoPaths.clear();
        photoPaths.addAll(photoPicker.getUploadedUrls());
        if (!photoPicker.isFull()) {
            photoPaths.add(getAddPhotoPath());
        }
        notifyDataSetChanged();
    }

    //region the add button to add logic
    public void handleAddClick(View view, String path, int position) {
        // While full, any tap, even on a photo, shows a toast with the limit, for example
        // "最多上传3张图片", and the picker stays closed.
        if (this.photoPicker.isFull()) {
            ToastUtil.show(activity, "最多上传" + this.photoPicker.getMaxSelectCount() + "张图片");
            return;
        }
        // Only the add tile opens the picker; taps on real photos go on to the caller's
        // onPhotoClick alone.
        if (path.equals(getAddPhotoPath())) {
            this.photoPicker.showPicker();
        }
    }
    //endregion



    public String getAddPhotoPath() {
        // This fixed asset URI marks the add tile; code finds it by comparing paths with this
        // value, so a real photo must never use the same path.
        return "assets://defaultRes/ic_take_photo.png";
    }

    private class PhotoViewHolder
            extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private ImageView deleteView;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_img);
            deleteView = view.findViewById(R.id.iv_delete);
        }
    }
}
