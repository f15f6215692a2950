/*
 * Displays top-level sort categories. Each row shows a name, an expand icon and a nested
 * four-column grid of sub-entries built by SortSonAdapter. Binding a row whose SortVo reports
 * isF() copies its sub-entries into a new nested adapter. That adapter's clicks are passed upward
 * through OnSortClickListener.onSonClick, tagged with the outer row's position. Tapping the icon
 * switches the nested grid between VISIBLE and GONE and swaps the icon image, while tapping the
 * name reports onSortClick.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.SortSon;
import com.milevik.qixinginfo.model.SortVo;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SortVo> sortList;
    private OnSortClickListener clickListener;
    /**
     * Reassigned on every bind, so it and the two fields below hold only the objects built for the
     * most recently bound expandable row.
     */
    private ArrayList<SortSon> sonList;
    private FullyGridLayoutManager layoutManager;
    private SortSonAdapter sonAdapter;

    public SortAdapter(Context mContext, List<SortVo> sortList) {
        this.mContext=mContext;
        this.sortList=sortList;
    }

    public void setOnSortClickListener(OnSortClickListener clickListener){
        this.clickListener=clickListener;
    }

    /**
     * One callback for both levels; in onSonClick the position passed is the outer row's adapter
     * position, not the sub-entry's.
     */
    public interface OnSortClickListener {
        void onSortClick(View v, SortVo sortVo, int position);

        void onSonClick(View v, SortSon sortSon, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSortViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return sortList == null ? 0 : sortList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SortViewHolder sortHolder = (SortViewHolder) holder;
        // Rows are kept out of recycling, so each bind starts on a holder whose visibility and
        // listeners were not left behind by another category.
        holder.setIsRecyclable(false);
        final SortVo sortVo = sortList.get(position);
        // A fresh list is filled below so the nested adapter works on its own copy rather than the
        // list inside SortVo.
        sonList=new ArrayList<>();
        sortHolder.nameView.setText(sortVo.getName());
        //二级分类隐藏显示
        if(sortVo.isF()){
            long startTime=System.currentTimeMillis();
            sortHolder.moreIcon.setVisibility(View.VISIBLE);
            sonList.addAll(sortVo.getList());
            // Sub-entries are laid out four per row.
            layoutManager =new FullyGridLayoutManager(mContext,4);
            sonAdapter=new SortSonAdapter(mContext,sonList);
            sortHolder.sonRecycler.setLayoutManager(layoutManager);
            sortHolder.sonRecycler.setAdapter(sonAdapter);
            sonAdapter.notifyDataSetChanged();

            sonAdapter.setOnSonClickListener(new SortSonAdapter.OnSonClickListener() {
                @Override
                public void onSonClick(View v, SortSon sortSon, int position1) {
                    if(clickListener!=null){
                        // The nested position1 is dropped; holder.getAdapterPosition() is read at
                        // click time, so it reflects moves made after binding.
                        clickListener.onSonClick(v,sortSon,holder.getAdapterPosition());
                    }
                }
            });
            LogUtil.error("hxx","zzw:all010:"+(System.currentTimeMillis()-startTime));
        }else{
            sortHolder.moreIcon.setVisibility(View.GONE);
        }
        // This only opens the grid; when isErJiOpen() is false the visibility is whatever the
        // layout or an earlier tap left.
        if(sortVo.isErJiOpen()){
            sortHolder.sonRecycler.setVisibility(View.VISIBLE);
        }

        sortHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A view holds a single click listener, so this one replaces the empty listener set just
        // above.
        sortHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE and GONE are toggled; a grid in the INVISIBLE state is left
                // unchanged by a tap.
                if(sortHolder.sonRecycler.getVisibility()==View.VISIBLE){
                    sortHolder.moreIcon.setImageResource(R.mipmap.ic_sort_open);
                    sortHolder.sonRecycler.setVisibility(View.GONE);
                }else if(sortHolder.sonRecycler.getVisibility()==View.GONE){
                    sortHolder.moreIcon.setImageResource(R.mipmap.ic_sort_close);
                    sortHolder.sonRecycler.setVisibility(View.VISIBLE);
                }

            }
        });

        sortHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onSortClick(v,sortVo,holder.getAdapterPosition());
                }
            }
        });
    }

    private class SortViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView moreIcon;
        private RecyclerView sonRecycler;
        public SortViewHolder(View view) {
            super(view);
            nameView=view.findViewById(R.id.tv_sort_name);
            moreIcon=view.findViewById(R.id.iv_sort_more);
            sonRecycler=view.findViewById(R.id.rv_s_sort);
        }
    }
    /**
     * Inflates item_list_sort without attaching it, leaving that to the RecyclerView; viewType is
     * ignored since every row uses one layout.
     */
    public SortViewHolder createSortViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_sort, parent, false);
        final SortViewHolder holder = new SortViewHolder(view);
        return holder;
    }
}
