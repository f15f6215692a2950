/*
 * Shows a sectioned province list, as made by buildSections, after one extra row at position 0
 * that holds a four-column grid of hot provinces. Any adapter position p above 0 reads data index
 * p − 1, so the letterPositions table, which holds data indices, is used with 1 added.
 * getItemViewType gives 0 for the hot row, 1 for a letter heading and 2 for a province, and
 * newViewHolder and getLayoutId follow those types. Before each bind of row 0, bindViewHolder
 * hands the hot holder the current listener and hot list.
 */
package com.milevik.qixinginfo.device.city;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.CityGcBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CityListPicking2Adapter extends BaseRecyclerAdapter{

    /**
     * Kept by reference and handed to the hot row on each bind; it must not be null at that point,
     * since its size is read there.
     */
    private List<CityGcBean> provinces = new ArrayList<>();//省份列表，用于显示热门城市。


    /**
     * Used only for taps in the hot grid of row 0.
     */
    private ProvinceSelectListener selectListener;
    /**
     * 设置热门省份列表。
     */
    public void setProvinces(List<CityGcBean> provinces) {
        this.provinces = provinces;
    }


    private static class ProvinceViewHolder extends SmartViewHolder {//任意省份控件。

        @Override
        public void bind(int position, Object item) {
            bindProvince(position, (CityGcBean)item);
        }
        public ProvinceViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }
        public void bindProvince(int position, CityGcBean item) {
            super.bind(position, item);
            setTextColor(0,R.color.gray_333);
            setText(0,item.getPro_name());
        }
    }


    private static class ProvinceLetterViewHolder extends SmartViewHolder {//字母分界行控件。


        @Override
        public void bind(int position, Object item) {
            bindLetter(position, (CityGcBean)item);
        }
        public ProvinceLetterViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        public void bindLetter(int position, CityGcBean item) {
            super.bind(position, item);
            setTextColor(0,R.color.gray_999);
            setText(0,item.getFirst_letter());//向文本视图中填入首字母。
        }
    }


    private static class ProvinceHotViewHolder extends SmartViewHolder {//热门省份控件。
        /**
         * Both are set by bindViewHolder just before each bind, so they hold the adapter's values
         * from the last bind of row 0.
         */
        private CityListPicking2Adapter.ProvinceSelectListener selectListener;
        private List<CityGcBean> provinces = null;
        @Override
        public void bind(int position, Object item) {
            bindHotCities(position, (CityGcBean)item);
        }
        public ProvinceHotViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }
        public void setSelectListener(CityListPicking2Adapter.ProvinceSelectListener selectListener) {
            this.selectListener = selectListener;
        }
        public void setProvinces(List<CityGcBean> provinces) {
            this.provinces = provinces;
        }
        /**
         * Builds a new layout manager and inner adapter on every bind, so the grid shows the list
         * handed over by the last bindViewHolder; the row's own item, a placeholder, is not read
         * beyond the base bind.
         */
        public void bindHotCities(int position, CityGcBean item) {
            super.bind(position, item);

            RecyclerView rv = (RecyclerView) getView(R.id.rv_city_list);
            TextView tv = (TextView) getView(R.id.tv_hot);//获取热门城市子标题对象。
            rv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));//设置一个网格布局管理器。
            BaseRecyclerAdapter<CityGcBean> hotAdapter = new BaseRecyclerAdapter<CityGcBean>(itemView.getContext(), provinces, R.layout.item_hot_city) {
                @Override
                public SmartViewHolder<CityGcBean> newViewHolder(View view, int viewType) {
                    return new SmartViewHolder(view, this) {
                        @Override
                        public void bind(int position, Object item) {
                            bindHotProvince(position, (CityGcBean)item);
                        }
                        public void bindHotProvince(int position, CityGcBean item){
                            super.bind(position,item);
                            setText(0,item.getPro_name());
                        }
                    };
                }
            };

            hotAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is read at tap time, so when none is set a tap on a hot
                    // province does nothing.
                    if (selectListener != null) {
                        CityGcBean item = (CityGcBean) hotAdapter.getItem(position);
                        selectListener.onProvinceSelected(item);
                    }
                }
            });//给城市列表控件设置一个监听器。
            rv.setNestedScrollingEnabled(false);//禁止列表嵌套滚动。
            rv.setAdapter(hotAdapter);//最后给城市列表控件设置一个适配器。
            if(provinces.size() > 0){
                tv.setVisibility(View.VISIBLE);
            }
            else{
                tv.setVisibility(View.GONE);
            }
        }
    }


    public CityListPicking2Adapter(Context context, List<CityGcBean> data, int[] letterPositions) {
        super(context, data, R.layout.item_device_city_pick);//每一条记录，由省份布局组成。
        // Copies at most 27 entries, so later changes to the caller's array do not reach the
        // adapter; a shorter array leaves the remaining slots at 0.
        System.arraycopy(letterPositions,0,this.letterPositions,0,Math.min(letterPositions.length,this.letterPositions.length));
    }


    @Override
    public Object getItem(int position){
        return getProvinceAt(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SmartViewHolder)holder, position);
    }


    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_hot_city_list;
        }
        // Headings and provinces defer to the base class, which received item_device_city_pick in
        // the constructor.
        return super.getLayoutId(viewType);
    }

    @Override
    public void bindViewHolder(SmartViewHolder holder, int position) {
        // Setting these first means changes made through the adapter's setters since the last bind
        // are picked up.
        if (holder instanceof ProvinceHotViewHolder) {
            ProvinceHotViewHolder hotViewHolder = (ProvinceHotViewHolder) holder;
            hotViewHolder.setSelectListener(selectListener);//填入监听器。
            hotViewHolder.setProvinces(provinces);//填入省份列表。
        }
        super.bindViewHolder(holder, position);
    }


    @Override
    public SmartViewHolder<CityGcBean> newViewHolder(View view, int viewType) {
        switch (viewType) {
            case 1:
                return new ProvinceLetterViewHolder(view, this);


            case 0://第0行为热门城市列表。
                return new ProvinceHotViewHolder(view, this);


            default:
                return new ProvinceViewHolder(view, this);
        }
    }


    @Override
    public int getItemCount() {
        return super.getItemCount()+1;
    }


    public void setSelectListener(ProvinceSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    /**
     * 获取指定首字母第一个条目的位置。
     */
    public int getPositionForLetter(String letter) {
        // Example: with letterPositions[2] = 3, "B" gives 4, the adapter position of heading B. A
        // letter with no entries gives the position of the next heading that exists, or one past
        // the end. The letter must be one character, since -1 cannot index the table.
        int section = getLetterIndex(letter);
        return letterPositions[section]+1;
    }

    /**
     * 获取首字母在字母表中的下标，0=#，1-26=A-Z，无效时为-1。
     */
    public static int getLetterIndex(String letter) {
        if (letter == null || letter.length() != 1) {
            return -1;
        } else {
            // Locale.ROOT keeps the result independent of the device locale; "b" gives 2, "Z"
            // gives 26, and any other single character gives 0.
            char ch = letter.toUpperCase(Locale.ROOT).charAt(0);
            if (ch < 'A' || ch > 'Z') {
                return 0;
            } else {
                return (ch - 'A') + 1;
            }
        }
    }


    /**
     * 获取省份。
     */
    public CityGcBean getProvinceAt(int position) {
        // Returns a fresh empty bean for row 0 on each call; every other row reads data index
        // position − 1.
        if (position == 0) {
            return new CityGcBean();//第0行为热门省份行，返回一个空对象。
        }
        return (CityGcBean)super.getItem(position-1);
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//第0行为热门。
            return 0;
        }
        int section = getLetterIndex(getProvinceAt(position).getFirst_letter());//获取首字母在字母表中的下标。
        // Example: for data [A, a1, a2, B, b1], letterPositions[2] is 3; position 4 holds heading
        // B at index 3, so 3 + 1 = 4 gives type 1, while b1 at position 5 gives type 2.
        if (letterPositions[section]+1 == position) {//如果当前项目为指定字母的字母条目，就给它一个特殊视图种类。
            return 1;
        }
        return 2;//普通省份的视图种类。
    }


    /**
     * 字母索引表，记录每个首字母在列表中的起始位置。
     */
    private final int[] letterPositions = new int[27];


    /**
     * 合并省份列表。
     * 生成包括字母的完整列表。
     */
    public static List<CityGcBean> buildSections(List<CityGcBean> data, int[] letterPositions) {
        // Fills the caller's array, which needs at least 27 slots, one per LETTERS entry; null
        // data gives an empty list with all slots at 0.
        if (data == null) {
            data = new ArrayList<>();
        }
        // Sorts the caller's list in place by CityGcBean's own ordering.
        Collections.sort(data);//根据省份的规则，对列表项目进行比较排序。
        final int dataCount = data.size();//计算有多少个省份。
        //包括字母条目和省份的完整列表。
        List<CityGcBean> list = new ArrayList<>();


        int dataIndex = 0;
        for (int i = 0; i < LETTERS.length; i++) {//以字母表为基础，逐个加入视图对象。
            CityGcBean title = createLetterBean(LETTERS[i]);//生成任意字母条目。
            // Recorded before the heading is added, so it is the heading's index, or for an absent
            // letter the index where the next heading or the end falls; two A entries and one B
            // give slots 0 and 1 at 0 and slot 2 at 3.
            letterPositions[i] = list.size();//生成字母位置对照表。


            for(int k=0;k<data.size();k++){
                if(getLetterIndex(data.get(k).getFirst_letter()) == i) {
                    // Adds the heading at most once, and only if some entry falls into this
                    // letter's slot.
                    if(!list.contains(title)) {
                        list.add(title);//向列表对象中加入任意字母条目。
                    }
                }
            }

            // Resumes where the previous letter stopped and breaks at the first entry of another
            // section, so it relies on the sort keeping each section together and in LETTERS
            // order.
            for (int j = dataIndex; j < dataCount; j++) {
                CityGcBean province = data.get(j);
                int section = getLetterIndex(province.getFirst_letter());//获取对应字母在字母表中的下标。
                if (section != i) {//如果它的下标与字母表的下标（字母）不符，就退出内层循环。
                    break;
                }
                list.add(province);
                dataIndex++;
            }
        }
        return list;
    }


    //定义一个字母表，包括#号和全部字母，用来标记省份的首字母分区。
    public final static String[] LETTERS = {
            "#" , "A" , "B" , "C" , "D" , "E" , "F" , "G" , "H" , "I" , "J" , "K" , "L" , "M" , "N",
            "O" , "P" , "Q" , "R" , "S" , "T" , "U" , "V" , "W" , "X" , "Y" , "Z"
    };


    public interface ProvinceSelectListener {
        /**
         * 选中省份事件。
         *
         * @param province 被选中的省份
         */
        void onProvinceSelected(CityGcBean province);
    }


    /**
     * 生成任意字母条目。
     */
    public static CityGcBean createLetterBean(String letter) {
        // Heading rows are beans with only the first letter set; getItemViewType finds them by
        // position, not by content.
        CityGcBean cityBean = new CityGcBean();
        cityBean.setFirst_letter(letter);
        return cityBean;
    }


}
