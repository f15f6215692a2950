/*
 * Shows a list of notices fetched once from the FactoryBaojia/getNoticeData endpoint and opens a
 * signed H5 page when one is tapped. onCreate binds views through ButterKnife, then initView
 * connects the RecyclerView to an adapter that shares mList, registers the tap handler and starts
 * the load. The response callback rebuilds mList in place and calls notifyDataSetChanged, so the
 * adapter has to keep seeing the same list instance. onDestroy releases the ButterKnife binding.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaojiaNoticeAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.AdNoticeVo;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaojiaNoticeListActivity extends ThemePermissionsActivity {


    private Unbinder unbinder;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    private BaojiaNoticeAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and must
     * never be reassigned.
     */
    private List<AdNoticeVo> mList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baojia_notice_list_layout);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mRvData.setLayoutManager(new FullyLinearLayoutManager(this));
        adapter=new BaojiaNoticeAdapter(this, mList);
        mRvData.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaojiaNoticeAdapter.BaojiaNoticeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The page type defaults to "9" and becomes "7" only when the item's show_type is
                // "1"; for example, show_type "1" gives a URL ending in h5Login?type=7 before the
                // fid parameter is applied.
                String type="9";
                if("1".equals(mList.get(position).getShow_type())){
                    type="7";
                }
                HashMap<String, String> params = new HashMap<>();
                // For follow notices (type "2"), fid holds the followed entry's follow_fid set
                // during parsing, so a tap uses that id rather than the notice's own fid.
                params.put("fid", mList.get(position).getFid());
                String url = ApiConfig.H5_BASE_URL + "pages/h5Login?type="+type;
                url = RequestSigner.buildPriceMarketUrl(url, params);
                Intent intent = new Intent(BaojiaNoticeListActivity.this, WebH5Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        loadNoticeData();
    }

    @Override
    protected void onDestroy() {
        // Unbinding sets mRvData to null through the binding class, and a second unbind would
        // throw IllegalStateException, so it runs exactly once here before super.onDestroy.
        unbinder.unbind();
        super.onDestroy();
    }

    private void loadNoticeData() {
        // The request sends no form fields; the empty map only satisfies the builder.
        HashMap<String, String> map = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "FactoryBaojia/getNoticeData")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    // Failures are dropped silently, so the list keeps whatever it showed before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void parseResponse(String response, int id) {
                        LogUtil.info("hxx", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            // The list is cleared before suc is checked, so a reply with suc false
                            // leaves mList empty.
                            if(mList != null){
                                mList.clear();
                            }
                            if (suc) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray list = data.getJSONArray("list");

                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject obj = list.getJSONObject(i);
                                    // Every item first takes its own fid; the type "2" branch
                                    // later replaces it with follow_fid.
                                    String fid = obj.getString("fid");
                                    String type = obj.getString("type");
                                    AdNoticeVo vo = new AdNoticeVo();
                                    vo.setFid(fid);
                                    vo.setFid(fid);
//                                    首先传给我一个type=0、1、2 分别代表
//                                    0是 某某今日更新了报价
//                                    1是 有工厂入驻了
//                                    2 某某对某某关注了
                                    //根据type来进行设置
                                    if ("0".equals(type)) {
                                        // Content is HTML font markup with the name highlighted;
                                        // for example, fname "A" with type "0" gives <font
                                        // color='#0066FF'>A</font>更新今日报价.
                                        String fname = obj.getString("fname");
                                        vo.setShow_type(obj.getString("show_type"));
                                        vo.setContent("<font color='#0066FF'>" + fname + "</font>更新今日报价");
                                    } else if ("1".equals(type)) {
                                        vo.setShow_type(obj.getString("show_type"));
                                        vo.setContent("<font color='#0066FF'>" + obj.getString("fname") + "</font>入驻了");
                                    } else if ("2".equals(type)) {
                                        // Follow notices take their name fields from real_name and
                                        // follow_fname, and their show_type from follow_show_type,
                                        // which is what the tap handler reads.
                                        String name = obj.getString("real_name");
                                        String factoryName = obj.getString("follow_fname");
                                        vo.setFid(obj.getString("follow_fid"));
                                        vo.setShow_type(obj.getString("follow_show_type"));
                                        vo.setContent("<font color='#0066FF'>" + name + "</font>关注了<font color='#0066FF'>" + factoryName + "</font>");
                                    }
                                    // Items whose type is not "0", "1" or "2" are still added,
                                    // carrying only a fid and no content or show_type.
                                    mList.add(vo);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A missing key aborts the loop; items parsed before it stay in mList.
                            e.printStackTrace();
                        }
                    }


                });
    }

}
