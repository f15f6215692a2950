/*
 * Shows a list of SearchVo results in a RecyclerView, one row per entry, with the entry's name in
 * a scrolling text view. createItemHolder inflates each row, onBindViewHolder fills it in, and a
 * tap sends the row's SearchVo and current position to the listener set through
 * setItemClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.SearchVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class GongSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SearchItemClickListener itemClickListener;
    private List<SearchVo> searchList;
    private Context mContext;

    public GongSearchAdapter(Context context,List<SearchVo> searchList) {
        this.mContext = context;
        this.searchList = searchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return searchList==null?0:searchList.size();
    }

    public void setItemClickListener(SearchItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SearchViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_item,viewGroup,false);
        return new SearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder)viewHolder;
        SearchVo search = searchList.get(position);
        holder.nameView.setText(search.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so a listener set after binding
                // still gets taps. With no listener set, the tap is ignored.
                if (itemClickListener!=null){
                    // getAdapterPosition is read at tap time rather than using the bound position,
                    // so it follows any later moves in the list.
                    itemClickListener.onItemClick(v,search,holder.getAdapterPosition());
                }
            }
        });
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder{

        private AutoScrollTextView nameView;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView=itemView.findViewById(R.id.tv_search_name);
        }
    }

    public interface SearchItemClickListener{
        void onItemClick(View view,SearchVo search,int postion);
    }
}
