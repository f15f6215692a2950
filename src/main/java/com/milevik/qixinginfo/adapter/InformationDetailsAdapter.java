/*
 * Lists comment-style entries, each with an avatar, a name, content text, a creation time and a
 * delete icon that is visible only on entries whose userid matches the logged-in user from
 * UserManager. setDataList only swaps the list reference and sends no notification, so the caller
 * must refresh the adapter afterwards. Taps on the whole row and on the delete icon go to the
 * InformationDetailsClickListener, each with the position the holder has when it is tapped.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kproduce.roundcorners.CircleImageView;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.InformationDetailsBean;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.UserManager;

import java.util.List;

public class InformationDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Null until setDataList is called; getItemCount treats null as zero rows.
     */
    private List<InformationDetailsBean> dataList;
    private InformationDetailsClickListener itemClickListener;

    public InformationDetailsAdapter(Context mContext) {
        this.mContext = mContext;

    }

    public void setItemClickListener(InformationDetailsClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDataList(List<InformationDetailsBean> dataList) {
        // No notify call is made here, so a RecyclerView that is already showing items keeps its
        // old rows until the caller notifies.
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public InformationDetailsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, not mContext; every position uses the same layout,
        // so viewType is ignored.
        View mItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information_details, parent, false);
        return new InformationDetailsViewHolder(mItemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        InformationDetailsViewHolder detailsHolder = (InformationDetailsViewHolder) holder;
        final InformationDetailsBean detailsBean = dataList.get(position);
        // The mipmap resource is passed as the fallback image for the avatar.
        ImageLoader.loadImage(mContext, detailsBean.getHead_img(), detailsHolder.avatarImage, R.mipmap.ic_feifei_new_logo);
        detailsHolder.nameText.setText(detailsBean.getReal_name());
        detailsHolder.contentText.setText(detailsBean.getContent());
        // created_at is turned into a Long and multiplied by 1000L, e.g. 1700000000 becomes
        // 1700000000000, before formatting as date and time.
        detailsHolder.timeText.setText(DateUtils.formatDateTime(Long.valueOf(detailsBean.getCreated_at()) * 1000L));
        String sUserId = "";
        // Any exception from the user lookup is printed and leaves sUserId at its initial value,
        // so the equals call below never runs on null.
        try {
            sUserId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sUserId.equals(detailsBean.getUserid())) {
            detailsHolder.deleteButton.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE hides the icon but keeps its space, so rows line up whether or not the
            // delete icon is shown.
            detailsHolder.deleteButton.setVisibility(View.INVISIBLE);
        }
        detailsHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it reflects later inserts or
                    // removals; it returns RecyclerView.NO_POSITION (-1) when the holder has no
                    // current position.
                    itemClickListener.onDeleteClick(v, detailsBean, holder.getAdapterPosition());

                }
            }
        });
        detailsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, detailsBean, holder.getAdapterPosition());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows; otherwise there is one row per entry.
        return dataList == null ? 0 : dataList.size();

    }

    private class InformationDetailsViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private ImageView deleteButton;
        private CircleImageView avatarImage;

        public InformationDetailsViewHolder(View rootView) {
            super(rootView);
            nameText = rootView.findViewById(R.id.tv_name);
            contentText = rootView.findViewById(R.id.tv_content);
            timeText = rootView.findViewById(R.id.tv_time);
            deleteButton = rootView.findViewById(R.id.img_shanchu);
            avatarImage = rootView.findViewById(R.id.imgView);
        }

    }

    public interface InformationDetailsClickListener {
        void onDeleteClick(View view, InformationDetailsBean InformationDetailsBean, int position);//点击删除的操作

        void onItemClick(View view, InformationDetailsBean InformationDetailsBean, int position);///点击整条扽台的操作
    }


}
