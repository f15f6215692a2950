/*
 * Shows question titles from a caller-owned list, plus an optional placeholder row controlled by
 * emptyState (0 or 1). getItemCount adds emptyState to the list size, and getItemViewType reports
 * the placeholder type while emptyState is 1. onCreateViewHolder and onBindViewHolder pick the
 * question layout or the empty layout by that type. prependQuestions and setEmpty switch the
 * placeholder and send the matching insert and remove notifications. The list is shared by
 * reference, so the caller must change its contents before these calls.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.QuestionModel;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<QuestionModel> questionList;
    private QuestionClickListener itemClickListener;

    public QuestionListAdapter(Context mContext, List<QuestionModel> questionList) {
        this.mContext = mContext;
        this.questionList = questionList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setItemClickListener(QuestionClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    private LayoutInflater mInflater;
    /**
     * Type id of the placeholder row; question rows use the default type from super.
     */
    private final int emptyViewType = 1;
    /**
     * 1 adds one placeholder row to the count; 0 shows only questions.
     */
    private int emptyState = 0; //是否显示空布局


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a FullyGridLayoutManager; other layout managers
        // keep their own spans.
        if (layoutManager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager fullyGridLayoutManager = (FullyGridLayoutManager) layoutManager;
            fullyGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The placeholder takes one span and a question row takes all spans, e.g. 2 of
                    // 2.
                    return getItemViewType(position) == emptyViewType ? 1 :(fullyGridLayoutManager.getSpanCount() / 1); //数据布局占据几列
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While emptyState is 1, every position reports the placeholder type, not only position 0.
        return emptyState == 1 ? emptyViewType : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (questionList == null) {
            // With a null list, the count is just the placeholder row, 0 or 1.
            return emptyState;
        }
        return questionList.size() + emptyState;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (emptyViewType != viewType) {
            return new  QuestionViewHolder(mInflater.inflate(R.layout.item_list_question_layout, parent, false));
        }else{
            return new  EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Marking the holder non-recyclable keeps it from being put back into the recycled pool
        // for reuse.
        holder.setIsRecyclable(false);
        if (emptyViewType != itemViewType) {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;

            // Question rows are bound only while emptyState is 0, so position indexes questionList
            // directly.
            final QuestionModel question = questionList.get(position);
            viewHolder.mTvTitle.setText(question.getTitle());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onQuestionClick(view,question);
                    }
                }
            });

        } else {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.emptyText.setText("暂无问题");
            emptyViewHolder.emptyImage.setImageResource(R.mipmap.ic_no_price);
            // The empty listener makes the text clickable without any effect.
            emptyViewHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public interface QuestionClickListener {
        void onQuestionClick(View view, QuestionModel questionModel);
    }

    /**
     * Only sends notifications; the caller must already have put the new questions at the front of
     * the shared list. For example, with the placeholder shown and 3 new questions, row 0 is
     * removed and rows 0–2 are inserted.
     */
    public void prependQuestions(@Nullable List<QuestionModel> questions) {
        if (questions == null || questions.isEmpty()) {
            // A null or empty batch shows the placeholder unless it is already shown.
            if (emptyState != 1) {
                emptyState = 1;
                notifyItemInserted(0);
            }
            return;
        }
        int itemCount = questions.size();
        if (emptyState == 1) {
            emptyState = 0;
            notifyItemRemoved(0);
        }
        notifyItemRangeInserted(0, itemCount);
    }

    /**
     * Clears the shared list, which is the caller's own list, and reports every row removed, then
     * shows the placeholder. For example, 5 questions give a removal of rows 0–4 and an insert at
     * 0.
     */
    public void setEmpty() {
        if (!questionList.isEmpty()) {
            int size = questionList.size();
            questionList.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (emptyState != 1) {
            emptyState = 1;
            notifyItemInserted(0);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private ImageView emptyImage;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_empty_text);
            emptyImage = itemView.findViewById(R.id.iv_empty_img);
        }
    }

    private class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

}
