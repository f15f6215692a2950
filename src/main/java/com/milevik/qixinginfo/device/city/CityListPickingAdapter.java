/*
 * Shows a sectioned city list, as made by buildSections, after one extra row at position 0 that
 * holds a four-column grid of hot cities. Rows above 0 read data index p − 1, and the 27-slot
 * letterPositions table of data indices is used with 1 added to find headings and jump targets.
 * View type 0 is the hot row, 1 a letter heading and 2 a city. Before row 0 binds, bindViewHolder
 * hands its holder the current listener, hot list and type string; the type string only picks the
 * grid's title text.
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
import com.milevik.qixinginfo.bean.CityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CityListPickingAdapter extends BaseRecyclerAdapter{

    /**
     * Kept by reference and handed to the hot row at each bind; it must be non-null then, since
     * its size is read.
     */
    private List<CityBean> cities = new ArrayList<>();//热门城市列表。
    /**
     * Only "city" selects the city title for the hot grid; any other value, null included, selects
     * the province title.
     */
    private String type = "city";//类型，分别代表省份和城市。

    /**
     * Fired only by taps in the hot grid.
     */
    private CitySelectListener selectListener;
    /**
     * 设置热门城市列表。
     */
    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    public void setType(String type) {
        this.type = type;
    }

    private static class CityViewHolder extends SmartViewHolder {//任意城市控件。

        @Override
        public void bind(int position, Object item) {
            bindCity(position, (CityBean)item);
        }
        public CityViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }
        public void bindCity(int position, CityBean item) {
            super.bind(position, item);
            setTextColor(0,R.color.gray_333);
            setText(0,item.getName());
        }
    }


    private static class CityLetterViewHolder extends SmartViewHolder {//首字母字头控件。

        @Override
        public void bind(int position, Object item) {
            bindLetter(position, (CityBean)item);
        }

        public CityLetterViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        public void bindLetter(int position, CityBean item) {
            super.bind(position, item);
            setTextColor(0,R.color.gray_999);
            setText(0,item.getFirst_letter());//向文本视图中填入首字母。
        }
    }


    private static class CityHotViewHolder extends SmartViewHolder {//热门城市控件。
        /**
         * Set by bindViewHolder right before each bind, so they hold the adapter's values as of
         * the last bind of row 0.
         */
        private CityListPickingAdapter.CitySelectListener selectListener;
        private List<CityBean> cities = null;
        private String type = "city";
        @Override
        public void bind(int position, Object item) {
            bindHotCities(position, (CityBean)item);
        }
        public CityHotViewHolder(View itemView, AdapterView.OnItemClickListener listener){
            super(itemView, listener);
        }
        public void setSelectListener(CitySelectListener selectListener) {
            this.selectListener = selectListener;
        }
        public void setCities(List<CityBean> cities) {
            this.cities = cities;
        }
        public void setType(String type) {
            this.type = type;
        }
        /**
         * Each bind makes a new layout manager and inner adapter over the handed-over list; the
         * placeholder item of row 0 is not read beyond the base bind.
         */
        public void bindHotCities(int position, CityBean item) {
            super.bind(position, item);

            RecyclerView rv = (RecyclerView) getView(R.id.rv_city_list);//获取城市列表控件对象。
            TextView tv = (TextView) getView(R.id.tv_hot);//获取热门城市标题对象。
            rv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));//设置一个网格布局管理器。
            BaseRecyclerAdapter<CityBean> hotAdapter = new BaseRecyclerAdapter<CityBean>(itemView.getContext(), cities, R.layout.item_hot_city) {
                @Override
                public SmartViewHolder<CityBean> newViewHolder(View view, int viewType) {
                    return new SmartViewHolder(view, this) {
                        @Override
                        public void bind(int position, Object item) {
                            bindHotCity(position, (CityBean)item);
                        }
                        public void bindHotCity(int position, CityBean item){
                            super.bind(position,item);
                            setText(0,item.getName());
                        }
                    };
                }
            };
            hotAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Read at tap time, so with no listener a hot tap is ignored. The item comes
                    // from the inner adapter, so position indexes the hot list.
                    if (selectListener != null) {
                        CityBean item = (CityBean) hotAdapter.getItem(position);
                        selectListener.onCitySelected(item);
                    }
                }
            });//给城市列表控件设置一个监听器。
            rv.setNestedScrollingEnabled(false);//禁止列表嵌套滚动。
            rv.setAdapter(hotAdapter);//最后给城市列表控件设置一个适配器。


            if(cities.size() > 0){
                tv.setVisibility(View.VISIBLE);
            }
            else{
                tv.setVisibility(View.GONE);
            }
            // Written as "city".equals(type) so a null type falls to the province title instead of
            // throwing.
            if("city".equals(type)){
                tv.setText("热门城市");
            }
            else{
                tv.setText("热门省份");
            }
        }
    }


    public CityListPickingAdapter(Context context, List<CityBean> data, int[] letterPositions) {
        super(context, data, R.layout.item_device_city_pick);//每一条记录，由城市布局组成。
        // At most 27 entries are copied; a shorter array leaves the rest at 0, and later edits to
        // the caller's array are not seen.
        System.arraycopy(letterPositions,0,this.letterPositions,0,Math.min(letterPositions.length,this.letterPositions.length));
    }


    @Override
    public Object getItem(int position){
        // Keeps getItem aligned with the shifted rows: row 0 yields a new empty placeholder, and
        // row p yields data item p − 1.
        return getCityAt(position);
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
        return super.getLayoutId(viewType);
    }

    @Override
    public void bindViewHolder(SmartViewHolder holder, int position) {
        // Pushing these first means that setCities, setType and setSelectListener calls made after
        // creation show at the next bind of row 0.
        if (holder instanceof CityHotViewHolder) {
            CityHotViewHolder hotViewHolder = (CityHotViewHolder) holder;
            hotViewHolder.setSelectListener(selectListener);//填入监听器。
            hotViewHolder.setCities(cities);//填入热门城市列表。
            hotViewHolder.setType(type);//填入类型。
        }
        super.bindViewHolder(holder, position);
    }

    @Override
    public SmartViewHolder<CityBean> newViewHolder(View view, int viewType) {
        switch (viewType) {
            case 1:
                return new CityLetterViewHolder(view, this);

            case 0://第0行为热门城市列表。
                return new CityHotViewHolder(view, this);


            default:
                return new CityViewHolder(view, this);
        }
    }


    @Override
    public int getItemCount() {
        return super.getItemCount()+1;
    }


    public void setSelectListener(CitySelectListener selectListener) {
        this.selectListener = selectListener;
    }


    /**
     * 获取指定首字母第一个条目的位置。
     */
    public int getPositionForLetter(String letter) {
        // With C's heading at data index 5, "C" gives 6, the heading's adapter position. A letter
        // with no entries maps to the next heading present, or past the end. A letter that is not
        // one character gives -1, which cannot index the table.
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
            // Uppercased with Locale.ROOT so device locale settings do not change the result; "a"
            // gives 1, and "#" or any other non A–Z single character gives 0.
            char ch = letter.toUpperCase(Locale.ROOT).charAt(0);
            if (ch < 'A' || ch > 'Z') {
                return 0;
            } else {
                return (ch - 'A') + 1;
            }
        }
    }


    /**
     * 获取城市。
     */
    public CityBean getCityAt(int position) {
        if (position == 0) {
            return new CityBean();//第0行为热门行，返回一个空对象。
        }
        return (CityBean)super.getItem(position-1);
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//第0行为热门。
            return 0;
        }
        // Example: data [#, x1, A, a1] gives letterPositions[0] = 0 and [1] = 2; position 3 holds
        // heading A since 2 + 1 = 3, so it is type 1, while a1 at position 4 is type 2. Every row
        // needs a one-character first letter.
        int section = getLetterIndex(getCityAt(position).getFirst_letter());//获取首字母在字母表中的下标。
        if (letterPositions[section]+1 == position) {//如果当前项目为指定字母的字母条目，就给它一个特殊视图种类。
            return 1;
        }
        return 2;//普通城市的视图种类。
    }


    /**
     * 字母索引表，记录每个首字母在列表中的起始位置。
     */
    private final int[] letterPositions = new int[27];


    /**
     * 合并城市列表。
     * 生成包括字母的完整列表。
     */
    public static List<CityBean> buildSections(List<CityBean> data, int[] letterPositions) {
        // The caller's array needs 27 slots, one per LETTERS entry; null input gives an empty list
        // and all slots 0.
        if (data == null) {
            data = new ArrayList<>();
        }
        // Sorts the given list in place using CityBean's natural ordering.
        Collections.sort(data);//对列表项目进行比较排序。
        final int dataCount = data.size();//计算有多少个城市。
        //包括字母条目和城市的完整列表。
        List<CityBean> list = new ArrayList<>();


        int dataIndex = 0;
        for (int i = 0; i < LETTERS.length; i++) {//以字母表为基础，逐个加入视图对象。
            CityBean title = createLetterBean(LETTERS[i]);//生成任意字母条目。
            // Taken before this letter's heading is added, so it is that heading's index; for an
            // absent letter it is where the next heading, or the end, falls.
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

            // Picks up at dataIndex and stops at the first city of another section, so each
            // section must sit together after the sort and in LETTERS order.
            for (int j = dataIndex; j < dataCount; j++) {
                CityBean city = data.get(j);
                int section = getLetterIndex(city.getFirst_letter());//获取对应字母在字母表中的下标。
                if (section != i) {//如果它的下标与字母表的下标（字母）不符，就退出内层循环。
                    break;
                }
                list.add(city);
                dataIndex++;
            }
        }
        return list;
    }


    //定义一个字母表，包括#号和全部字母，用来标记首字母分区。
    public final static String[] LETTERS = {
            "#" , "A" , "B" , "C" , "D" , "E" , "F" , "G" , "H" , "I" , "J" , "K" , "L" , "M" , "N",
            "O" , "P" , "Q" , "R" , "S" , "T" , "U" , "V" , "W" , "X" , "Y" , "Z"
    };


    public interface CitySelectListener {
        /**
         * 选中城市事件。
         *
         * @param city 被选中的城市
         */
        void onCitySelected(CityBean city);
    }


    /**
     * 生成任意字母条目。
     */
    public static CityBean createLetterBean(String letter) {
        CityBean cityBean = new CityBean();
        cityBean.setFirst_letter(letter);
        return cityBean;
    }


}
