/*
 * Runs the information search screen: a search box, a "guess you like" grid loaded from the
 * server, a tag cloud of past searches, and a result area whose fragment depends on the stored
 * data style. The history area and the result area are shown one at a time: searching hides
 * history and shows results, and clearing the box switches back. Past searches are kept in
 * MmkvCache as one comma-separated string under information_history_search, newest first, and the
 * in-memory list mirrors it for the tags. A search publishes its term through the static keyword
 * field and posts RefreshEvent3. Leaving the screen posts InforPriceRefreshEvent and
 * CityRefreshEvent.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.InformationSearchLikeAdapter;
import com.milevik.qixinginfo.beans.CityRefreshEvent;
import com.milevik.qixinginfo.beans.InforPriceRefreshEvent;
import com.milevik.qixinginfo.beans.RefreshEvent3;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.InformationSearchLikeBean;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.fragment.InfoSearchCityMsgFragment;
import com.milevik.qixinginfo.fragment.InfoSearchTabTitleCity03Fragment;
import com.milevik.qixinginfo.fragment.InfoSearchTabTitleCityFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeFiveSearchActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView deleteButton;
    private EditText searchEdit;
    private TextView searchText;
    private RecyclerView recyclerView;
    private InformationSearchLikeAdapter likeAdapter;
    /**
     * Backing data for the grid; it is cleared and refilled from each successful guessUserLike
     * response.
     */
    private List<InformationSearchLikeBean> likeList = new ArrayList<>();
    private RelativeLayout historyLayout;
    private RelativeLayout resultLayout;


    private LayoutInflater layoutInflater;
    /**
     * In-memory copy of the history tags, in the same order as the stored string, so tag positions
     * index straight into it.
     */
    private List<String> list = new ArrayList<>();
    private InfoSearchCityMsgFragment cityMsgFragment;
    private InfoSearchTabTitleCityFragment cityTitleFragment;
    private InfoSearchTabTitleCity03Fragment cityTitle03Fragment;

    /**
     * Static, so it is shared with other classes and outlives this activity; it holds the last
     * term passed to search.
     */
    public static String keyword="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_search);
        LogUtil.i("dev--类名:",getClass().getSimpleName());
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);

        searchText = findViewById(R.id.tv_sousuo);
        searchText.setOnClickListener(this);

        searchEdit = findViewById(R.id.et_sousuo);
        recyclerView = findViewById(R.id.recyclerView04);
        historyLayout = findViewById(R.id.rel_lishi);
        resultLayout = findViewById(R.id.rl_content);

        // The screen starts on the history view; the result container stays hidden until a search
        // is made.
        historyLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty or all-space box switches back to history; typing text does not
                // show results by itself, since that waits for search.
                if (s.toString().trim().length()<1){
                    historyLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                }
                // Keeps the cursor at the end of the text after every change, including setText
                // from the tag and grid clicks.
                searchEdit.setSelection(s.toString().length());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        //猜你喜欢
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        likeAdapter = new InformationSearchLikeAdapter(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(likeAdapter);
        likeAdapter.setItemClickListener(new InformationSearchLikeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, InformationSearchLikeBean bean, int position) {
                // Putting the area name in the box first keeps the box in step with the term being
                // searched.
                searchEdit.setText(bean.getArea_name());
                search(bean.getArea_name());
            }
        });
        //猜你喜欢的接口
        loadGuessLike();




        //历史搜索，最多保留20条
        MmkvCache mmkvCache = MmkvCache.getInstance();
        String s = mmkvCache.getString("information_history_search", "");
        String historySearch="";
        // For example, a stored string with 25 names yields the first 20 as tags, and the string
        // is rewritten to those 20; with 5 names, all 5 are shown and storage is left as it is.
        if (!TextUtils.isEmpty(s)){
            String[] split = s.split(",");
            int len=split.length;
            len = len > 20 ? 20 : len;
            for (int i=0;i<len;i++){
                list.add(split[i]);
                // historySearch is built only when the cap of 20 is reached, the one case in which
                // the stored string is rewritten.
                if (len==20){
                    if (i==0){
                        historySearch=split[0];
                    }else {
                        historySearch+=","+split[i];
                    }
                }
            }
            if (len==20){
                MmkvCache.getInstance().put("information_history_search",historySearch);
            }


        }

        layoutInflater = LayoutInflater.from(this);
        tagLayout = (TagFlowLayout) findViewById(R.id.tagfl);
        // Tags render the list by position, so each change to list is followed by
        // notifyDataChanged on this adapter.
        tagLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) layoutInflater.inflate(R.layout.flowlayout_item_tv,
                        tagLayout, false);
                tv.setText(s);
                return tv;
            }

        });

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchEdit.setText(list.get(position));
                search(list.get(position));
                return true;
            }
        });
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }

        });


        //按数据样式选择结果页
        DataStyle style = MmkvCache.getInstance().getStyle();
        // Table_1, ShortMessage_0 and any other style share InfoSearchTabTitleCityFragment; only
        // TableText_3 and Simplicity_4 get their own result fragment. The fragment goes into
        // rl_content, which is hidden until the first search.
        if (style == DataStyle.Table_1){
            cityTitleFragment = InfoSearchTabTitleCityFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,cityTitleFragment).commit();
        }else if (style == DataStyle.TableText_3){
            cityMsgFragment = InfoSearchCityMsgFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,cityMsgFragment).commit();
        }else if (style == DataStyle.Simplicity_4){
            cityTitle03Fragment = InfoSearchTabTitleCity03Fragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,cityTitle03Fragment).commit();
        }else if (style == DataStyle.ShortMessage_0){
            cityTitleFragment = InfoSearchTabTitleCityFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,cityTitleFragment).commit();
        }else {
            cityTitleFragment = InfoSearchTabTitleCityFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,cityTitleFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                EventBus.getDefault().post(new InforPriceRefreshEvent());
                EventBus.getDefault().post(new CityRefreshEvent());
                finish();
                break;
            case R.id.img_delete:
                // Clearing both the list and the stored string keeps the tags and MmkvCache in
                // step.
                list.clear();
                tagLayout.getAdapter().notifyDataChanged();
                MmkvCache.getInstance().put("information_history_search","");
                break;
            case R.id.tv_sousuo:
                search(searchEdit.getText().toString().trim());
                break;
        }
    }

    /**
     * An empty term only shows a toast and changes nothing. Otherwise the view flips to results,
     * the term is published, and it is added to the front of the history unless it is already
     * there.
     */
    private void search(String search) {
        String historySearch = MmkvCache.getInstance().getString("information_history_search", "");
        if (search==null || TextUtils.isEmpty(search)){
            ToastUtil.show(mContext,"请输入搜索内容");
        }else {

            historyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            // keyword is set before RefreshEvent3 is posted, so whatever reads it in response to
            // the event sees the new term.
            keyword=search;

            EventBus.getDefault().post(new RefreshEvent3());


            if (historySearch!=null && !TextUtils.isEmpty(historySearch)){
                String[] split = historySearch.split(",");
                // The duplicate test matches a middle entry by its surrounding commas, and the two
                // ends by split[0] and the last element. For example, with "a,b,c", searching b
                // finds ",b," and changes nothing, while searching d gives "d,a,b,c" and puts d
                // first in the tags. A repeated term keeps its old place rather than moving to the
                // front.
                if (!historySearch.contains(","+search+",") && !search.equals(split[0]) && !search.equals(split[split.length-1])){
                    historySearch=search+","+historySearch;
                    list.add(0,search);
                    tagLayout.getAdapter().notifyDataChanged();
                }
            }else {
                historySearch=search;
                list.add(0,search);
                tagLayout.getAdapter().notifyDataChanged();
            }

            // The string is written back on every non-empty search, whether or not it changed.
            MmkvCache.getInstance().put("information_history_search",historySearch);
        }
    }
    TagFlowLayout tagLayout;


    private void loadGuessLike() {
        Map<String, String> data = new HashMap<>();
        String userId;
        try {
            // Any exception while reading the user id leaves userId empty, and the request still
            // goes out.
            userId = UserManager.getInstance().getUser().getUserId();
        }catch (Exception e){
            e.printStackTrace();
            userId ="";
        }
        data.put("userId",userId);
        data.put("token", PreferenceStore.getUTDeviceToken(mContext));
        PostRequest2 builder = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "com/guessUserLike");
        builder.params(data).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object o, int id) {
                handleResponse((String) o,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged, so the grid keeps whatever it showed before.
                LogUtil.i("dev",e.toString());
            }

            public void handleResponse(String response, int id) {
                try {
                    LogUtil.i("dev", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int isSuc = jsonObject.getInt("isSuc");
                    String msg = jsonObject.getString("msg");
                    // Only an isSuc of 1 replaces the grid; any other value leaves the old items
                    // in place.
                    if (isSuc == 1) {
                        likeList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            InformationSearchLikeBean bean=new InformationSearchLikeBean();
                            JSONObject object = jsonArray.getJSONObject(i);

                            // getString throws on a missing field, which ends parsing in the catch
                            // below. likeList may then hold part of the new data, but setItems and
                            // notifyDataSetChanged are skipped.
                            String area_name = object.getString("area_name");
                            String is = object.getString("is");

                            bean.setArea_name(area_name);
                            bean.setIs(is);

                            likeList.add(bean);
                        }

                        likeAdapter.setItems(likeList);
                        likeAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key posts the same two events as the back icon, so either way out
        // refreshes the listeners.
        super.onBackPressed();
        EventBus.getDefault().post(new InforPriceRefreshEvent());
        EventBus.getDefault().post(new CityRefreshEvent());
    }
}
