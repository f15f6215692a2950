/*
 * Lets the user pick which channels to subscribe to, shown in a four-column grid where items can
 * be dragged. The saved subscription list is read from MMKV under "top-" plus the user id. The
 * full list is then fetched from the server. Every server channel that is not already subscribed
 * goes into candidateChannels. When the adapter reports a change, a non-empty top list is saved
 * back under the same key, a ChannelPair event is posted and the screen closes. Back navigation
 * only closes the screen once a non-empty list has been both loaded and saved.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelAdapter;
import com.milevik.qixinginfo.beans.ChannelPair;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ChannelVo;
import com.milevik.qixinginfo.util.ItemDragHelperCallback;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理
 */
public class ChannelActivity extends MPermissionsActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Three lists: candidateChannels holds server channels the user has not subscribed to,
     * serverChannels holds every channel from the last response, and subscribedChannels holds the
     * list restored from the cache. The adapter is built with subscribedChannels and
     * candidateChannels.
     */
    private List<ChannelVo> candidateChannels,serverChannels,subscribedChannels;

    private ChannelAdapter channelAdapter;
    private ImageView refreshButton;
    private Animation refreshAnimation;

    private List<ChannelVo> selectedChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        recyclerView = findViewById(R.id.rv_channel);
        // init must run before loadChannels, because the load callback fills the lists and calls
        // notifyDataSetChanged on the channelAdapter that init creates.
        init();
        loadChannels();
    }

    /**
     * 初始化所有的频道数据
     */
    private void init() {

        subscribedChannels = new ArrayList<>();
        candidateChannels = new ArrayList<>();
        serverChannels = new ArrayList<>();
        selectedChannels = new ArrayList<>();

        // Rotates once around the view's centre. A repeat count of 1 plays the turn twice, so one
        // tap spins for 2 × 800 ms = 1.6 s. fillAfter keeps the final frame.
        refreshAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setRepeatCount(1);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setDuration(800);

        refreshButton = findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
        //本地存贮信息
        String title = "";
        String userId = UserManager.getInstance().getUser().getUserId();
        // For user id 42 the key is "top-42". With no stored value the default is empty, so the
        // parse is skipped and the grid starts with no subscribed channels.
        String jsonStr = MmkvCache.getInstance().getString("top-"+userId,title);
        int id = 0;
        // Each array element must have a string "name" and an int "id". If a JSONException occurs
        // partway through, the entries parsed before it stay in subscribedChannels.
        try {
            if (!TextUtils.isEmpty(jsonStr)){
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = object.getString("name");
                    id = object.getInt("id");
                    ChannelVo channelVo = new ChannelVo();
                    channelVo.setId(id);
                    channelVo.setName(name);
                    subscribedChannels.add(channelVo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(gridLayoutManager);
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        channelAdapter = new ChannelAdapter(this, helper, subscribedChannels, candidateChannels);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A span lookup over four columns. Channel cells of either type take one column,
                // and every other view type fills a whole row.
                int viewType = channelAdapter.getItemViewType(position);
                // 频道条目占一格，其余类型占满一行
                return (viewType == ChannelAdapter.TYPE_MY
                        || viewType == ChannelAdapter.TYPE_OTHER) ? 1 : 4;
            }
        });
        recyclerView.setAdapter(channelAdapter);
        //监听频道频道增删变化
        channelAdapter.setOnChannelChangeListener(new ChannelAdapter.OnChannelChangeListener() {
            @Override
            public void onItemClick(View v, int position) {
            }

            @Override
            public void onChannelChanged(List<ChannelVo> top, List<ChannelVo> bottom) {
                // An empty top list is rejected with a toast, and nothing is saved or posted. A
                // null list skips this branch and is saved and posted as it is.
                if (top!=null&&top.size()==0){
                    ToastUtil.show(ChannelActivity.this,"最少选择一项信息报价");
                }else {
                    //保存并发送频道变化事件
                    String userId = UserManager.getInstance().getUser().getUserId();
                    // init reads this value back on the next visit, and onBackPressed requires it
                    // to be non-empty.
                    MmkvCache.getInstance().put("top-"+userId, JsonUtil.toJson(top));
                    EventBus.getDefault().post(new ChannelPair(top,bottom));
                    finish();
                }
            }
        });
    }

    /**
     * 发送请求 获取所有的栏目
     */
    private void loadChannels(){
        String url = ApiConfig.URLAPI_BASE_URL+"Urlapi/getSubscribeinfo";
        HttpManager.createFormBuilder().url(url).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String s, int i) {
                LogUtil.info("hxx","content =="+s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // Both lists are cleared in place before refilling, so a refresh replaces the
                    // previous response rather than appending to it.
                    if (serverChannels!=null&&serverChannels.size()>0){
                        serverChannels.clear();
                    }
                    if (candidateChannels!=null&&candidateChannels.size()>0){
                        candidateChannels.clear();
                    }
                    for (int i1 = 0;i1<jsonArray.length();i1++){
                        JSONObject object = jsonArray.getJSONObject(i1);
                        String name = object.getString("name");
                        int id = object.getInt("id");
                        ChannelVo channelVo = new ChannelVo();
                        channelVo.setId(id);
                        channelVo.setName(name);
                        serverChannels.add(channelVo);
                        // List.contains uses ChannelVo.equals, so whether a server channel counts
                        // as subscribed depends on how ChannelVo defines equality.
                        if (subscribedChannels!=null&&(!subscribedChannels.contains(channelVo))){
                            candidateChannels.add(channelVo);
                        }
                    }
                    // If parsing throws first, the lists may be partly refilled and the adapter is
                    // not notified.
                    channelAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.info("hxx","load channels error == "+e);
                ToastUtil.show(ChannelActivity.this,"获取频道失败，请稍后重试");
            }
        });
    }


    @Override
    public void onBackPressed() {
        //判断是否有设置自己报价信息
        String userId = UserManager.getInstance().getUser().getUserId();
        String result = MmkvCache.getInstance().getString("top-"+userId,"");
        // Both conditions must hold. A list loaded on entry but never saved does not qualify, and
        // neither does a saved value when subscribedChannels is empty.
        if (subscribedChannels!=null&&subscribedChannels.size()>0&&!TextUtils.isEmpty(result)){
            finish();
        }else {
            ToastUtil.show(this,"最少选择一项信息报价,点击完成确认");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_refresh) {
            if (refreshAnimation != null) {
                // The spin is only visual. loadChannels is sent again on every tap, even while an
                // earlier request is still pending.
                refreshButton.startAnimation(refreshAnimation);
            }
            loadChannels();
        }
    }
}
