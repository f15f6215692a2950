/*
 * Shows the nationwide waste-paper market quotes as two linked lists: areas on top and, below
 * them, the companies of whichever area is chosen. loadPaperTitles fetches every area with its
 * companies in one request and refills titleList in place. Both adapters were handed titleList and
 * contentList in initView, so each change to those lists is followed by a notify call rather than
 * a new adapter. After each successful load the first area is flagged as chosen and its companies
 * are copied into contentList. Tapping another area moves the flag and swaps contentList's items,
 * and tapping a company opens PaperHistoryActivity with that company.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.PaperContentAdapter;
import com.milevik.qixinginfo.adapter.PaperTitleAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.PaperContentVo;
import com.milevik.qixinginfo.model.PaperTitleVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全国废纸市场报价
 */

public class PaperActivity extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private RecyclerView titleRecycler;
    private LinearLayoutManager titleLayoutManager;
    private PaperTitleAdapter titleAdapter;
    /**
     * Areas from the last successful load, each holding its own company list; created once in
     * initView and only cleared and refilled, because titleAdapter keeps this same instance.
     */
    private ArrayList<PaperTitleVo> titleList;
    private RecyclerView contentRecycler;
    private LinearLayoutManager contentLayoutManager;
    private PaperContentAdapter contentAdapter;
    /**
     * Companies of the chosen area only, held as a copy of that area's list, so clearing it leaves
     * the PaperTitleVo's own list untouched.
     */
    private ArrayList<PaperContentVo> contentList;
    private Animation refreshAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_paper_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        // initView must run before the first load: it creates titleList, contentList and both
        // adapters that the response handler writes to.
        initView();
        loadPaperTitles();
    }

    //加载报价
    private void loadPaperTitles() {
        // The quote list takes no parameters, so the request is built from an empty map; the
        // reply's data array carries every area together with its companies.
        HashMap<String, String> valuePaper = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "a/public/future/paper")
                .params(valuePaper)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request leaves titleList and contentList as they were, so
                        // whatever the last successful load showed stays on screen.
                        ToastUtil.show(PaperActivity.this, "网络连接失败，请稍后重试");
                    }

                    public void handleResponse(String string, int id) {
                        LogUtil.debug("PaperActivity onResponse:", string);
                        try {
                            JSONObject paperJson = new JSONObject(string);
                            int code = paperJson.getInt("code");
                            // Only code 0 carries data; any other code comes with an alert text
                            // that is shown as a toast, and the lists stay as they were.
                            if (code == 0) {
                                //因为调用此方法因该是新的titleList则需要清除原有数据
                                if (titleList != null) {
                                    titleList.clear();
                                }
                                JSONArray data = paperJson.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject mJson = data.getJSONObject(i);
                                    String area = mJson.getString("area");//得到第一层数据地区，这个值作为第二层数据里的地区
                                    long timestamp = mJson.getLong("timestamp");
                                    String desc = mJson.getString("desc");
                                    List<PaperContentVo> mList = new ArrayList<>();
                                    PaperTitleVo paperTitleVo = new PaperTitleVo();
                                    paperTitleVo.setArea(area);
                                    paperTitleVo.setTimestamp(timestamp);
                                    paperTitleVo.setDesc(desc);
                                    JSONArray mArray = mJson.getJSONArray("company");
                                    for (int j = 0; j < mArray.length(); j++) {
                                        PaperContentVo paperContentVo = new PaperContentVo();
                                        JSONObject contentJson = mArray.getJSONObject(j);
                                        int id1 = contentJson.getInt("id");
                                        String name = contentJson.getString("name");
                                        paperContentVo.setName(name);
                                        // Each company copies its parent's area because the
                                        // PaperContentVo is later passed on its own to
                                        // PaperHistoryActivity, which queries history by area
                                        // alone.
                                        paperContentVo.setArea(area);
                                        paperContentVo.setId(id1);
                                        mList.add(paperContentVo);
                                    }
                                    paperTitleVo.setContentVoList(mList);
                                    titleList.add(paperTitleVo);
                                }
                                titleAdapter.notifyDataSetChanged();
                                // An empty data array also empties contentList, so companies of an
                                // earlier load are not left under an empty area list.
                                if (titleList.isEmpty()) {
                                    contentList.clear();
                                    contentAdapter.notifyDataSetChanged();
                                } else {
                                    showContents(titleList.get(0).getContentVoList());//显示默认item的二级目录item内容，默认为第一个item的二级内容
                                }
                            } else {
                                String alert = paperJson.getString("alert");
                                ToastUtil.show(PaperActivity.this, alert);
                            }
                        } catch (JSONException e) {
                            // A reply that does not match the expected structure is only printed;
                            // no toast is shown and the adapters are not notified.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // A full clockwise turn about the view's centre; with a repeat count of 1 it plays twice,
        // so 2 × 800 ms = 1600 ms in all, and fillAfter keeps the final frame.
        refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setRepeatCount(1);//动画的重复次数
        refreshAnimation.setFillAfter(true);//设置为true，动画转化结束后被应用
        refreshAnimation.setDuration(800);//设置动画持续时间

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("全国废纸市场报价");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_market_refresh);// 在布局中更改的同时记得更改此处
        // The refresh icon sits to the left of the label at its intrinsic size, 4 px away from the
        // text.
        mTvMore.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTvMore.setCompoundDrawablePadding(4);
        mTvMore.setText("刷新");
        mTvMore.setOnClickListener(this);
        // Both lists are created before their adapters, and the same instances are kept for the
        // activity's life; the load and click code only clear and refill them.
        titleList = new ArrayList<>();
        titleRecycler = (RecyclerView) findViewById(R.id.rv_paper_title);
        titleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        titleAdapter = new PaperTitleAdapter(this, titleList);
        titleRecycler.setLayoutManager(titleLayoutManager);
        titleRecycler.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();

        contentRecycler = (RecyclerView) findViewById(R.id.rv_paper_content);
        contentLayoutManager = new FullyLinearLayoutManager(this);
        contentList = new ArrayList<>();
        contentAdapter = new PaperContentAdapter(this, contentList);
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentRecycler.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();

        titleAdapter.setItemClickListener(new PaperTitleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, PaperTitleVo vo, int position) {
                // Choosing an area: clear the shown companies, drop the chosen flag from every
                // area, flag the tapped one, then copy its companies into contentList.
                if (contentList != null) {
                    contentList.clear();
                }
                // The flags are reset only when position lies inside titleList; otherwise any
                // earlier choice keeps its flag.
                if (titleList != null && titleList.size() > position) {
                    for (int i = 0; i < titleList.size(); i++) {
                        titleList.get(i).setIsChoose(false);
                    }
                }
                // vo is flagged only while it is still in titleList, but its companies are shown
                // either way.
                if (titleList.contains(vo)) {
                    vo.setIsChoose(true);
                }
                contentList.addAll(vo.getContentVoList());
                // Asks for the row after the tapped one to be brought on screen, e.g. tapping row
                // 2 scrolls to row 3.
                titleRecycler.scrollToPosition(position + 1);
                // Both adapters are notified because both the companies and the chosen flags
                // changed.
                contentAdapter.notifyDataSetChanged();
                titleAdapter.notifyDataSetChanged();
            }
        });

        contentAdapter.setClickListener(new PaperContentAdapter.PaperContentClickListener() {
            @Override
            public void onItemClick(View view, PaperContentVo vo, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole PaperContentVo travels under key "vo"; PaperHistoryActivity reads only
                // its area from it.
                bundle.putSerializable("vo", vo);
                intent.putExtras(bundle);
                intent.setClass(PaperActivity.this, PaperHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Flags the first area as chosen and shows newContentList; it is called only after titleList
     * was found non-empty, so get(0) always has an element.
     */
    private void showContents(List<PaperContentVo> newContentList) {
        if (titleList != null) {
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setIsChoose(false);//清空，让别的item选项不被选择
            }
            titleList.get(0).setIsChoose(true);//默认选中第一个item
        }
        if (contentList != null) {
            contentList.clear();
            contentList.addAll(newContentList);
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; the 刷新 label reloads all areas, which again moves the
        // choice back to the first area.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                loadPaperTitles();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Same full reload as the refresh label.
        loadPaperTitles();
    }
}
