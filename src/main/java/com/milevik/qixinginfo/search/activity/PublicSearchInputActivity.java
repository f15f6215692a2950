/*
 * Lets the user type or pick a search word and hands it to the result screen. onCreate reads the
 * word and focus tab from the launch intent, then wires the navigation bar's text field, a
 * two-column guess-you-like grid loaded from the server, and a tag layout of past searches read
 * from MMKV. Tapping a suggestion or a history tag, pressing the bar's right button and submitting
 * from the keyboard all go through submitSearch. submitSearch moves the word to the front of the
 * history, saves it, opens the result screen and finishes. searchWord is static, so its value is
 * shared across instances.
 */
package com.milevik.qixinginfo.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.adapter.InformationSearchLikeAdapter;
import com.milevik.qixinginfo.bean.InformationSearchLikeBean;
import com.milevik.qixinginfo.fragment.main.HomeConfigHandler;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全搜索界面输入
 */

public class PublicSearchInputActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity instance; readIntent overwrites it on each create or
     * new intent, and submitSearch overwrites it on each search.
     */
    public static String searchWord = "";
    TagFlowLayout historyTagLayout;
    private RecyclerView likeRecyclerView;
    private InformationSearchLikeAdapter likeAdapter;
    private List<InformationSearchLikeBean> likeBeans = new ArrayList<>();
    /**
     * Recent searches, newest first, at most ten after saveHistory; persisted as one comma-joined
     * string under information_history_search.
     */
    private List<String> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * -1 means no tab was requested; guessUserType then falls back to the first search menu tab.
     */
    private int focusTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_input);
        // The navigation bar must exist before initView, which reads its text field; readIntent
        // must also run first, since initView fills the field with searchWord and loadGuessLike
        // sends a type derived from focusTab.
        initNavigationBar();
        readIntent(getIntent());
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an existing instance is relaunched; it re-reads the extras and refreshes the
        // text field without rebuilding the lists.
        super.onNewIntent(intent);
        readIntent(intent);
        fillSearchInput(searchWord);
        focusSearchInput();
    }

    //读取传入的搜索词和默认选中的标签
    private void readIntent(Intent intent) {
        if (intent == null) {
            searchWord = "";
        } else {
            searchWord = intent.getStringExtra("searching_word");
            // Passing focusTab as the default keeps the previous tab when the new intent has no
            // focus_tab extra.
            focusTab = intent.getIntExtra("focus_tab", focusTab);
        }
    }

    private void initView() {
        likeRecyclerView = findViewById(R.id.rvGuessYouLike);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        likeAdapter = new InformationSearchLikeAdapter(mContext);

        likeRecyclerView.setLayoutManager(gridLayoutManager);
        likeRecyclerView.setAdapter(likeAdapter);
        // Picking a suggestion both shows it in the field and searches it at once.
        likeAdapter.setItemClickListener(new InformationSearchLikeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, InformationSearchLikeBean data, int position) {
                String area_name = data.getArea_name();
                fillSearchInput(area_name);
                submitSearch(area_name);
            }
        });

        loadGuessLike();
        // loadGuessLike's request is asynchronous, so the grid fills later; the history is read
        // synchronously before the tag adapter is built.
        list = loadHistory();

        //历史搜索
        layoutInflater = LayoutInflater.from(this);
        historyTagLayout = findViewById(R.id.tflHistory);
        historyTagLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView tv = (TextView) layoutInflater.inflate(R.layout.flowlayout_item_tv,
                        historyTagLayout, false);
                tv.setText(item);
                return tv;
            }
        });
        historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag position indexes straight into list, so list order must match the order
                // the tags were drawn in.
                String searchWord = list.get(position);
                fillSearchInput(searchWord);
                submitSearch(searchWord);
                return true;
            }
        });

        findViewById(R.id.img_delete).setOnClickListener(this);

        fillSearchInput(searchWord);
        focusSearchInput();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setOnRightClickListener(this, new int[]{7});
        navigationBar.setOnSearchListener(this, new int[]{4, 5});
    }

    @Override
    protected void setStatusBarTheme() {
        com.leaf.library.StatusBarUtil.setLightMode(this);
        com.leaf.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    private void fillSearchInput(String searchWord) {
        EditText searchEdt = navigationBar.findView(4, EditText.class);
        if (searchEdt != null) {
            searchEdt.setText(searchWord);
            CharSequence charSequence = searchEdt.getText();
            if (!TextUtils.isEmpty(charSequence)) {
                // Moves the cursor after the last character; skipped for empty text, where there
                // is nothing to place it after.
                searchEdt.setSelection(charSequence.length());
            }
        }

    }

    private void focusSearchInput() {
        View inputView = navigationBar.getViewAt(4);
        if (inputView != null) {
            inputView.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_delete) {
            // Clears the shown history and writes an empty string, which loadHistory treats as no
            // history.
            list.clear();
            historyTagLayout.getAdapter().notifyDataChanged();
            MmkvCache.getInstance().put("information_history_search", "");
        }
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        // The right button searches whatever is typed in bar view 4, the same EditText that
        // fillSearchInput writes to.
        submitSearch(navigationBar.getText(4).toString());
    }

    @Override
    public void onSearchSubmit(CharSequence text) {
        submitSearch(text.toString());
    }

    private void submitSearch(String searchWord) {
        // Empty or null words are ignored, so no history entry is saved and no navigation happens.
        if (!TextUtils.isEmpty(searchWord)) {
            this.searchWord = searchWord;

            saveHistory(searchWord);
            historyTagLayout.getAdapter().notifyDataChanged();
            PublicSearchResultActivity.start(this,focusTab, this.searchWord);
            // finish closes the input screen once the result screen has been started.
            finish();
        }
    }

    /*************************************************
     * 历史搜索记录
     ************************************************/
    private void saveHistory(String searchWord) {
        if (TextUtils.isEmpty(searchWord)) {
            return;
        }
        //已在首位则无需处理
        int index = list.indexOf(searchWord);
        if (index == 0) return;
        // Example: list [a, b, c] and word b gives index 1, so b is removed and re-added to give
        // [b, a, c], saved as "b,a,c"; a new word gets index -1 and is only prepended.
        if (index > 0) {
            list.remove(searchWord);
        }
        list.add(0, searchWord);

        //最多只存入10条搜索记录（含本次）
        for (; list.size() > 10;) {
            // With ten stored words and a new one, the list grows to eleven and the oldest, last
            // entry is dropped.
            list.remove(list.size() - 1);
        }

        // Joins with commas and no trailing separator; loadHistory splits on the same character to
        // rebuild the list.
        StringBuilder history = new StringBuilder();
        for (String item : list) {
            if (0 != history.length()) {
                history.append(",");
            }
            history.append(item);
        }
        MmkvCache.getInstance().put("information_history_search", history.toString());
    }

    private List<String> loadHistory() {
        String history = MmkvCache.getInstance().getString("information_history_search", "");
        List<String> historySearchs = new ArrayList<>();
        if (!TextUtils.isEmpty(history)) {
            String[] historyRecords = history.split(",");
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size, while saveHistory
            // adds to and removes from this list.
            return new ArrayList<>(Arrays.asList(historyRecords));
        }
        return historySearchs;
    }

    private void loadGuessLike() {
        Map<String, String> params = new HashMap<>();
        // The server type comes from the requested tab, so focusTab must be set before this call.
        String type = guessUserType();
        LogUtil.debug("guessUserLike", "type:" + type + ", expectTab:" + focusTab);
        params.put("type", type);
        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "Com/newGuessUserLike")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", e.toString());
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            LogUtil.info("hxx", response);
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.optInt("isSuc", 0);
                            // Only isSuc equal to 1 replaces the suggestions; any other value, or
                            // a missing key, which optInt turns into 0, leaves the grid as it was.
                            if (isSuc == 1) {
                                likeBeans.clear();
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // A missing data array counts as zero items, so the grid is
                                // emptied.
                                int size = jsonArray == null ? 0 : jsonArray.length();
                                for (int i = 0; i < size; i++) {
                                    InformationSearchLikeBean bean = new InformationSearchLikeBean();
                                    bean.setArea_name(jsonArray.getJSONObject(i).getString("name"));
                                    likeBeans.add(bean);
                                }
                                likeAdapter.setItems(likeBeans);
                                likeAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            // A malformed body or an item without name lands here, and the adapter
                            // is not given the new list on that path.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private String guessUserType() {
        // Example: with focusTab -1 and a first menu tab of type 2, tabId becomes 2 and the method
        // returns "3"; with no menu tabs, tabId is 0 and the default "100" is returned.
        int tabId = focusTab;
        if (tabId == -1) {
            List<SearchTabBean> tabs = HomeConfigHandler.getSearchMenuTabs();
            if (tabs != null && !tabs.isEmpty()) {
                tabId = tabs.get(0).getMenu_type();
            } else {
                tabId = 0;
            }
        }
        switch (tabId) {
            case 1:
                return "1";

            case 2:
                return "3";

            case 3:
                return "6";

            case 4:
                return "10";

            case 5:
                return "5";

            case 6:
                return "7";

            case 7:
                return "8";

            case 8:
                return "9";

            case 9:
                return "4";

            case 10:
                return "2";

            default:
                return "100";
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**************************************************
     * 界面跳转及调用
     **************************************************/
    public static Intent createIntent(Context context, int focusTab, String word) {
        // The extras use the keys readIntent reads back, searching_word and focus_tab.
        Intent intent = new Intent(context, PublicSearchInputActivity.class);
        intent.putExtra("searching_word", word);
        intent.putExtra("focus_tab", focusTab);
        return intent;
    }

    public static void start(Context context, int focusTab, String word) {
        // When the home config has no search menu, a toast is shown instead of opening the screen;
        // exceptions from showing it are caught and printed.
        boolean isSearchEmpty = HomeConfigHandler.isSearchMenuEmpty();
        if (isSearchEmpty) {
            try {
                ToastUtil.show(context, "搜索功能暂未开放，敬请期待。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = createIntent(context, focusTab, word);
            startActivitySafely(context, intent);
        }
    }

}
