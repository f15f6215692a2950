/*
 * Shows the sub-entries of one category as tappable titles. Each tap flips that SortSon's isSelect
 * flag and then reports the entry and its adapter position through OnSonClickListener. Selection
 * lives on the SortSon objects themselves, so it outlasts the view holders that show them.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.SortSon;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class SortSonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SortSon> sonList;
    private OnSonClickListener clickListener;

    public SortSonAdapter(Context mContext, List<SortSon> sonList) {
        this.mContext = mContext;
        this.sonList = sonList;
    }

    public void setOnSonClickListener(OnSonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSonClickListener {
        void onSonClick(View v, SortSon sortSon, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSonViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return sonList == null ? 0 : sonList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SonViewHolder sonHolder = (SonViewHolder) holder;
        final SortSon son = sonList.get(position);
        // Only the title text is set here; its colour and background stay as the layout or an
        // earlier deselect left them.
        sonHolder.titleView.setText(son.getTitle());

        sonHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared SortSon; only the deselect branch resets the colour
                // and background to the search_name style.
                if(!son.isSelect()){
                    son.setIsSelect(true);
                }else{
                    son.setIsSelect(false);
                    sonHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.search_name));
                    sonHolder.titleView.setBackgroundResource(R.drawable.search_name_bg);
                }
                // The listener is read at click time, so one set after binding still gets the
                // event; with none set, the flag still flips.
                if (clickListener != null) {
                    // getAdapterPosition() is read when tapped rather than using the bound
                    // position, so it follows later moves.
                    clickListener.onSonClick(v, son, holder.getAdapterPosition());
                }
            }
        });
    }

    private class SonViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleView;

        public SonViewHolder(View view) {
            super(view);
            // The title is found by the tv_sort_name id inside item_list_son_sort.
            titleView = view.findViewById(R.id.tv_sort_name);
        }
    }

    public SonViewHolder createSonViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_son_sort, parent, false);
        final SonViewHolder holder = new SonViewHolder(view);
        return holder;
    }
}
