/*
 * Plays a live camera stream in an IjkVideoView and shows the camera's name, address and head
 * image, a chat/description pager, two image banners and a questionnaire popup. onCreate runs
 * initView (views, fragments, the video-ad banner and the reusable dialogs), which starts
 * playLiveVideo. If the user is logged in and the popup interval has passed, it then fetches the
 * questionnaire, and finally it loads the live ad banner. When rendering starts and the intent
 * carries a video ad list, two Handlers swap the stream for the banner and back on a timer. The
 * fullscreen flag is shared by the full button, the back icon and the back key. Viewing time is
 * summed from onResume to onPause and reported in onDestroy.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.ijkplayer.widget.IjkVideoView;
import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.fragment.VideoChatFragment;
import com.milevik.qixinginfo.fragment.VideoTipsFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放
 */

public class PlayVideoActivity extends MPermissionsActivity implements View.OnClickListener {

    private IjkVideoView videoView;
    private ImageView mIvBack;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView nameView, addressView, closeView;
    private EditText answerEdit;
    private ImageView headView, fullButton, refreshView, logoView, shareView;
    /**
     * dialog holds the playback-error tips, openDialog the free-text questionnaire and closeDialog
     * the yes/no questionnaire; all three are created once in initView and reused by the show
     * methods.
     */
    private Dialog dialog, openDialog, closeDialog;
    private Animation refreshAnimation;
    private GifImageView gifBackground;
    private Banner banner, adBanner;
    private FragmentAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles are in the same order as the fragments list: chat first, description second.
     */
    private String[] tabTitles = new String[]{"聊天", "简介"};
    private VideoChatFragment chatFragment;
    private VideoTipsFragment tipsFragment;
    /**
     * True while the window is landscape and fullscreen; onClick and onKeyDown read it to decide
     * between shrinking back to portrait and finishing.
     */
    private boolean fullscreen = false;
    /**
     * Holds the video ads passed in the intent; its size multiplies the per-ad display time when
     * the banner replaces the stream.
     */
    private List<AdVo> adList;
    /**
     * Both handlers are recreated on every playLiveVideo call, after any pending ad switches on
     * the old ones are cancelled.
     */
    private Handler adHandler, bannerHandler;
    private Runnable adRunnable, bannerRunnable;

    /**
     * Milliseconds of foreground viewing, summed over each onResume-to-onPause span and sent in
     * onDestroy.
     */
    private long mDuration = 0;
    private long mStartTime;
    private long pauseTime;

    /**
     * Live ad entries for adBanner; it is created in initView and cleared on each loadLiveAds
     * response before it is refilled.
     */
    private ArrayList<ADInfo> bannerAds;
    /**
     * Both are set from the questionnaire response: questionId is sent with every answer or close
     * request, and questionHint is the toast shown when the open answer is empty.
     */
    private String questionId, questionHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_layout);
        LogUtil.info("video_log--类名:", getClass().getSimpleName());
        // Records one view of this screen as soon as it is created.
        EventTracker.trackEvent(getApplicationContext(), "huochangzhibo", null, 1);
        initView();
        // The stored interval is in seconds and the show time in milliseconds. Example: interval
        // 3600 and last show at T means the popup is requested again only after T + 3,600,000 ms;
        // with nothing stored both are 0, so the first logged-in visit always asks.
        if (CommonUtil.isUserLogin()) {
            long showTime = MmkvCache.getInstance().getLong("video_pop_show_time", 0L);
            long intervalTime = MmkvCache.getInstance().getLong("video_pop_interval", 0L);
            if ((System.currentTimeMillis() - showTime) > intervalTime * 1000) {
                //间隔显示
                showQuestionnaire();
            }
        }
        // Runs whether or not the questionnaire was requested.
        loadLiveAds();
    }

    /**
     * 获取用户问卷
     */
    private void showQuestionnaire() {
        // Asks the server for the current user's questionnaire; the dialog opens only from the
        // success branch of the reply.
        final String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> maps = new HashMap<>();
        maps.put("memberId", userId);  //用户id
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Pvq/getTheQuestionnaire").params(maps).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }

            @Override
            public void onResponse(Object arg0, int arg1) {
                parseResponse((String) arg0, arg1);
            }

            public void parseResponse(String response, int id) {
                // A reply that comes after the screen was left shows no dialog on its gone window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // This endpoint reports success as a boolean "suc"; a missing key or bad JSON
                    // throws and is swallowed below, so no popup appears.
                    boolean isSuc = json.getBoolean("suc");
                    if (isSuc) {
                        JSONObject data = json.getJSONObject("data");
                        int type = data.getInt("type");//开放  1  封闭   2
                        String questionId = data.getString("id");//问卷id
                        long interval = data.getLong("interval");//弹出间隔
                        int sum = data.getInt("sum");//最大显示次数
                        // The show time is stamped when the reply arrives, so the next interval
                        // check in onCreate counts from this moment. The maximum count is read
                        // later by the open dialog's cancel button.
                        MmkvCache.getInstance().put("video_pop_interval", interval);
                        MmkvCache.getInstance().put("video_pop_show_time", System.currentTimeMillis());
                        MmkvCache.getInstance().put("video_show_sum", sum);

                        PlayVideoActivity.this.questionId = questionId;
                        String title = data.getString("title");//问卷内容
                        // For a closed questionnaire this is the expected answer; for an open one
                        // it is shown as the input hint and as the empty-answer toast.
                        String answer = data.getString("direction");//封闭问卷答案  或开放问卷回答提示
                        PlayVideoActivity.this.questionHint = answer;
                        // Type 1 opens the free-text dialog; any other value opens the yes/no
                        // dialog.
                        if (type == 1) {
                            showOpenDialog(title, answer);
                        } else {
                            showCloseDialog(title);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取直播广告
     */
    private void loadLiveAds() {
        final String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> maps = new HashMap<>();
        // The camera id from the intent selects which live ads to return.
        maps.put("home_id", getIntent().getStringExtra("camera_id"));
        maps.put("memberId", userId);  //用户id
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL +
                "getLiveAdMiddle").params(maps).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }

            @Override
            public void onResponse(Object arg0, int arg1) {
                parseResponse((String) arg0, arg1);
            }

            public void parseResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    LogUtil.info("video_log", "ad--" + response);
                    // Unlike the questionnaire endpoints, this one reports success as the integer
                    // isSuc == 1; any other value hides the ad banner.
                    boolean isSuc = json.getInt("isSuc") == 1;
                    if (isSuc) {
                        JSONArray datas = json.getJSONArray("data");
                        // Rotation seconds default to 3 when "interval" is absent or null;
                        // JSONObject.isNull is true in both cases.
                        long interval = 3;
                        if (!json.isNull("interval"))
                            interval = json.getLong("interval");//轮播间隔
                        // An empty array hides the banner, but the adapter is still set below,
                        // built on the empty list.
                        if (datas.length() < 1) {
                            adBanner.setVisibility(View.GONE);
                        } else {
                            adBanner.setVisibility(View.VISIBLE);
                            // Clearing keeps a second response from appending to the first one's
                            // entries.
                            if (null != bannerAds) {
                                bannerAds.clear();
                            }
                            // Entries with an empty picture URL are dropped by addAdInfo, so
                            // bannerAds can be shorter than the array; the adapter and the click
                            // handler both index this same list.
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);
                                String adPic = data.getString("url");
                                String url = "";
                                if (!data.isNull("clickUrl"))
                                    url = data.getString("clickUrl");
                                String mutual = "";
                                if (!data.isNull("mutual"))
                                    mutual = data.getString("mutual");
                                addAdInfo(adPic, url, mutual);
                            }
                        }
                        // The banner takes milliseconds: an interval of 5 gives 5000 ms per slide.
                        adBanner.setLoopTime(interval * 1000);

                        adBanner.setAdapter(new BannerImageAdapter<ADInfo>(bannerAds) {
                            @Override
                            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                bindImage(holder, data, position, size);
                            }

                            public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                                // FIT_XY stretches the image to the slot, and the corners are
                                // rounded by 10 px.
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(holder.itemView)
                                        .load(data.getUrl())
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                        .into(holder.imageView);
                            }
                        }).addBannerLifecycleObserver(PlayVideoActivity.this)
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int position) {
                                        Intent intent = new Intent();
                                        // position indexes bannerAds, the list the adapter was
                                        // built on, so the clicked entry is the one shown.
                                        String mutual = bannerAds.get(position).getMutual();
                                        final String userId = UserManager.getInstance().getUser().getUserId();
                                        String content = bannerAds.get(position).getContent();
                                        // Nothing opens when the click URL is empty or is the
                                        // literal text "null".
                                        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                                            // Only "web" and "phone_charge" set a target activity;
                                            // any other value leaves the component null and the
                                            // check below skips startActivity.
                                            if (mutual.equals("web")) {
                                                intent.setClass(PlayVideoActivity.this, WebH5Activity.class);
                                            } else if (mutual.equals("phone_charge")) {
                                                intent.setClass(PlayVideoActivity.this, WebPhoneChargeActivity.class);
                                            }
                                            // The user id is appended with the right separator:
                                            // "page?x=1" becomes "page?x=1&userId=U", while "page"
                                            // becomes "page?userId=U".
                                            if (content.contains("?")) {
                                                intent.putExtra("url", content + "&userId=" + userId);
                                            } else {
                                                intent.putExtra("url", content + "?userId=" + userId);
                                            }
                                            if (intent.getComponent() != null)
                                                startActivity(intent);
                                        }
                                    }
                                });
                    } else {
                        adBanner.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one banner entry: the picture URL is what is drawn, content is the click URL and
     * mutual picks the target screen. Entries with a null or empty picture are skipped.
     */
    private void addAdInfo(String adPic, String url, String mutual) {
        if (adPic == null || adPic.isEmpty())
            return;

        ADInfo ad = new ADInfo();
        ad.setMutual(mutual);
        ad.setUrl(adPic);
        ad.setContent(url);
        bannerAds.add(ad);
    }

    private void initView() {
        // Both lists must exist before the network replies and the banner adapters use them.
        adList = new ArrayList<>();
        bannerAds = new ArrayList<>();
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Rotates the refresh icon about its centre at a constant speed; with one repeat and 800
        // ms per turn it spins twice, 1600 ms in all, and stays on its last frame.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);//创建旋转动画对象
        refreshAnimation.setInterpolator(new LinearInterpolator());//设置匀速插值器
        refreshAnimation.setRepeatCount(1);//设置重复次数
        refreshAnimation.setFillAfter(true);//执行完后停在结束动画的画面
        refreshAnimation.setDuration(800);//设置动画执行时常
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) findViewById(R.id.tl_top);
        nameView = findViewById(R.id.tv_name);
        addressView = findViewById(R.id.tv_address);
        headView = findViewById(R.id.iv_head);
        fullButton = findViewById(R.id.iv_video_full);
        fullButton.setOnClickListener(this);
        refreshView = findViewById(R.id.iv_video_refresh);
        refreshView.setOnClickListener(this);
        logoView = findViewById(R.id.iv_logo);
        banner = findViewById(R.id.banner);
        adBanner = findViewById(R.id.ad_banner);
        shareView = findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
        // Playback starts before the text, fragments and banners are set up; its callbacks use
        // banner and gifBackground, which are already assigned above.
        playLiveVideo();

        nameView.setText(getIntent().getStringExtra("camera_name"));
        addressView.setText(getIntent().getStringExtra("camera_address"));
        ImageLoader.loadImage(this, getIntent().getStringExtra("camera_head_img"), headView, R.mipmap.defaulthead);
        gifBackground = findViewById(R.id.iv_video_bg);
        // The layout must give this view a GIF drawable, or the cast throws; a loop count of 0
        // makes the library loop it without end.
        final GifDrawable drawable = (GifDrawable) gifBackground.getDrawable();
        drawable.setLoopCount(0);

        tabLayout.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.red_500));

        // The chat page gets the camera id and the description page gets the camera description
        // from the intent.
        chatFragment = VideoChatFragment.newInstance(getIntent().getStringExtra("camera_id"));
        tipsFragment = VideoTipsFragment.newInstance(getIntent().getStringExtra("camera_desc"));
        fragments.add(chatFragment);
        fragments.add(tipsFragment);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages created, so onPageSelected can measure a child that is
        // already laid out.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setTabMode(TabLayout.MODE_FIXED); //设置mode

        tabLayout.addTab(this.tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(this.tabLayout.newTab().setText(tabTitles[1]));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);    //给Tabs设置适配器

        // Video ads come in the intent as a serialized list; each AdVo is copied into an ADInfo
        // for the banner, and adList keeps the originals for the timing in playLiveVideo.
        if (null != getIntent().getSerializableExtra("video_ad_list")) {
            final ArrayList<AdVo> tempadList = (ArrayList<AdVo>) getIntent().getSerializableExtra("video_ad_list");
            final ArrayList<ADInfo> imageAds = new ArrayList<>();
            for (int i = 0; i < tempadList.size(); i++) {
                ADInfo ad = new ADInfo();
                ad.setMutual(tempadList.get(i).getMutual());
                ad.setUrl(tempadList.get(i).getUrl());
                ad.setContent(tempadList.get(i).getContent());
                imageAds.add(ad);
            }

            adList.addAll(tempadList);
            // This banner starts hidden during playback and is shown only while an ad break
            // replaces the stream; its images have 30 px rounded corners and a circle indicator.
            banner.setAdapter(new BannerImageAdapter<ADInfo>(imageAds) {
                @Override
                public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                    bindImage(holder, data, position, size);
                }

                public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data.getUrl())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
                }
            }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this)).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    Intent intent = new Intent();
                    // position indexes imageAds, the list this adapter was built on; the rules for
                    // target screen and user id match the live ad banner.
                    String mutual = imageAds.get(position).getMutual();
                    final String userId = UserManager.getInstance().getUser().getUserId();
                    String content = imageAds.get(position).getContent();
                    if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                        if (mutual.equals("web")) {
                            intent.setClass(PlayVideoActivity.this, WebH5Activity.class);
                        } else if (mutual.equals("phone_charge")) {
                            intent.setClass(PlayVideoActivity.this, WebPhoneChargeActivity.class);
                        }
                        if (content.contains("?")) {
                            intent.putExtra("url", content + "&userId=" + userId);
                        } else {
                            intent.putExtra("url", content + "?userId=" + userId);
                        }
                        if (intent.getComponent() != null)
                            startActivity(intent);
                    }
                }
            });
        }


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager's height is set to the measured height of its child at that index, so
                // the page shown decides how tall the pager is.
                int h = viewPager.getChildAt(position).getMeasuredHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                params.height = h;
                viewPager.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Created here so that the show methods and the cancel calls in onClick and the response
        // handlers always find an existing instance.
        closeDialog = new Dialog(this);
        closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog = new Dialog(this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    //播放视频
    private void playLiveVideo() {
        // The stream URL comes from the intent; a null extra makes the contains check below throw.
        final String liveUrl = getIntent().getStringExtra("camera_live_url");
        LogUtil.info("video_log", "url---" + liveUrl);
        // Removing pending runnables first means a refresh cannot leave an old ad switch firing
        // against the new playback.
        if (adHandler != null)
            adHandler.removeCallbacksAndMessages(null);
        if (bannerHandler != null)
            bannerHandler.removeCallbacksAndMessages(null);
        adHandler = new Handler();
        bannerHandler = new Handler();
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(liveUrl);
        // URLs containing "mp4" use the platform player on Android 11 (API 30) and above; other
        // URLs and older versions keep the default.
        if (liveUrl.contains("mp4")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                videoView.usingAndroidPlayer = true;
        }
        videoView.start();
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                LogUtil.info("video_log", "onError---" + i + "---" + i1);
                // Only this error code opens the tips dialog; returning false passes the error on
                // to the player's own handling.
                if (i == -10000) {
                    showVideoTips();
                }
                return false;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // The info listener is attached once the player is prepared, so rendering and
                // buffering events from this playback reach it.
                iMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                        switch (i) {
                            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                // Each render start with ads schedules one break. Example:
                                // video_interval_time "60", video_ad_interval_time "5" and 3 ads
                                // stop the stream after 60 s, show the banner for 15 s, then
                                // restart it. The restart renders again, so breaks repeat. Both
                                // extras must be numeric strings or parseInt throws.
                                if (null != getIntent().getSerializableExtra("video_ad_list")) {
                                    adRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            videoView.stopPlayback();
                                            banner.setVisibility(View.VISIBLE);
                                            banner.start();
                                            bannerRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    banner.setVisibility(View.GONE);
                                                    // While the stream restarts, the background shows
                                                    // the playing image until the next render start
                                                    // hides it.
                                                    gifBackground.setImageResource(R.mipmap.ic_video_playing);
                                                    gifBackground.setVisibility(View.VISIBLE);
                                                    videoView.setRender(2);
                                                    videoView.setVideoPath(getIntent().getStringExtra("camera_live_url"));
                                                    videoView.start();
                                                }
                                            };
                                            //广告播放完毕回到视频
                                            bannerHandler.postDelayed(bannerRunnable, Integer.parseInt(getIntent().getStringExtra("video_ad_interval_time")) * 1000 * adList.size());
                                        }
                                    };
                                    //广告轮询播放
                                    adHandler.postDelayed(adRunnable, Integer.parseInt(getIntent().getStringExtra("video_interval_time")) * 1000);
                                }
                                // Once frames appear, the loading GIF and the ad banner are hidden
                                // and the view's background is cleared so the video shows through.
                                gifBackground.setVisibility(View.GONE);
                                banner.setVisibility(View.GONE);
                                iMediaPlayer.setLooping(true);
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                // The loading GIF is shown on buffering only for non-mp4 URLs.
                                if (!liveUrl.contains("mp4"))
                                    gifBackground.setVisibility(View.VISIBLE);
                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                gifBackground.setVisibility(View.GONE);
                                banner.setVisibility(View.GONE);
                                break;
                        }
                        return false;
                    }
                });

            }
        });
    }

    @Override
    protected void onStop() {
        // Playback pauses when the screen is no longer visible; onResume starts it again.
        super.onStop();
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // In fullscreen the back icon shrinks the player to a 200 dp portrait strip and
                // keeps the screen; otherwise it leaves.
                if (fullscreen) {
                    fullscreen = false;
                    fullButton.setImageResource(R.mipmap.ic_video_full);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(this, 200));
                    lp2.setMargins(0, 0, 0, 0);
                    FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(this, 200));
                    lp2.setMargins(0, 0, 0, 0);
                    videoView.setLayoutParams(lp2);
                    gifBackground.setLayoutParams(lp3);
                    banner.setLayoutParams(lp2);
                } else {
                    finish();
                }
                break;
            case R.id.tv_close:
                dialog.cancel();
                break;
            // The yes/no dialog sends the fixed answers 否 (no) and 是 (yes).
            case R.id.tv_pop_colse_no:
                submitAnswer("否");
                break;
            case R.id.tv_pop_colse_yes:
                submitAnswer("是");
                break;
            case R.id.iv_video_full:
                if (fullscreen) {
                    fullscreen = false;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(this, 200));
                    lp2.setMargins(0, 0, 0, 0);
                    FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(this, 200));
                    lp2.setMargins(0, 0, 0, 0);
                    videoView.setLayoutParams(lp2);
                    gifBackground.setLayoutParams(lp3);
                    banner.setLayoutParams(lp2);
                    fullButton.setImageResource(R.mipmap.ic_video_full);
                } else {
                    // Switching to fullscreen hides the status bar, forces landscape and sizes the
                    // player to the display.
                    fullscreen = true;
                    fullButton.setImageResource(R.mipmap.ic_video_small);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ((WindowManager) getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay();

                    // On API 17+ getRealSize includes the system bars; older versions fall back to
                    // the usable size.
                    Display display = ((WindowManager) getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay();
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        display.getRealSize(point);
                    } else {
                        display.getSize(point);
                    }
                    int height = point.y;
                    int width = point.x;
                    // Width is widened to 16:9 of the height, using integer division. Example:
                    // 1280x800 gives 800/9 = 88, 88*16 = 1408, so width becomes 1408; at 2340x1080
                    // the 16:9 width is 1920, so 2340 stays.
                    if (point.x < (point.y / 9) * 16)
                        width = (point.y / 9) * 16;

                    // The existing params are reused, so the video view's parent must be a
                    // RelativeLayout and the GIF's a FrameLayout; the banner gets the same params
                    // object as the video.
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                    lp2.height = height;
                    lp2.width = width;
                    lp2.setMargins(0, 0, 0, 0);
                    FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) gifBackground.getLayoutParams();
                    lp3.height = height;
                    lp3.width = width;
                    lp3.setMargins(0, 0, 0, 0);
                    videoView.setLayoutParams(lp2);
                    gifBackground.setLayoutParams(lp3);
                    banner.setLayoutParams(lp2);
                }
                break;
            // Refresh spins the icon, shows the loading GIF and rebuilds playback from the intent
            // URL, cancelling any pending ad switch.
            case R.id.iv_video_refresh:
                if (refreshAnimation != null)
                    refreshView.startAnimation(refreshAnimation);
                gifBackground.setVisibility(View.VISIBLE);
                playLiveVideo();
                break;
            case R.id.iv_pop_open_cancel:
                // The cancel count defaults to 1 and the maximum to 0. Example: with a maximum of
                // 3, the first two cancels raise the stored count to 2, then 3, and just close the
                // dialog; the third finds 3 >= 3 and reports the close to the server. This file
                // does not reset the count.
                int currentSum = MmkvCache.getInstance().getInt("video_show_sum_click", 1);
                int maxSum = MmkvCache.getInstance().getInt("video_show_sum", 0);
                if (currentSum >= maxSum) {
                    //最后一次点击关闭,下次不需要显示
                    closeQuestionnaire();
                } else {
                    currentSum++;
                    MmkvCache.getInstance().put("video_show_sum_click", currentSum);
                    if (closeDialog != null)
                        closeDialog.cancel();
                    if (openDialog != null)
                        openDialog.cancel();
                }
                break;
            case R.id.tv_open_commit:
                // An empty answer is not sent; the server's hint text is shown as a toast.
                if (!TextUtils.isEmpty(answerEdit.getText().toString())) {
                    submitAnswer(answerEdit.getText().toString());
                } else {
                    ToastUtil.show(this, questionHint);
                }
                break;
        }
    }

    /**
     * 用户关闭问卷
     */
    private void closeQuestionnaire() {
        // Tells the server the user has dismissed this questionnaire; the dialogs close only when
        // the reply reports success.
        final String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> maps = new HashMap<>();
        maps.put("memberId", userId);  //用户id
        maps.put("questionId", questionId);  //问卷id
        // Sends questionId as set by the last questionnaire reply.
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Pvq/closePrivateQuestionnaire").params(maps).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }

            @Override
            public void onResponse(Object arg0, int arg1) {
                parseResponse((String) arg0, arg1);
            }

            public void parseResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean isSuc = json.getBoolean("suc");
                    if (isSuc) {
                        if (closeDialog != null)
                            closeDialog.cancel();
                        if (openDialog != null)
                            openDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交问卷
     */
    private void submitAnswer(String answer) {
        // Sends the typed text or the fixed yes/no answer for the current questionId; on failure
        // or bad JSON the dialogs stay open so the user can retry.
        final String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> maps = new HashMap<>();
        maps.put("memberId", userId);  //用户id
        maps.put("questionId", questionId);  //问卷id
        maps.put("answer", answer);  //问卷答案
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Pvq/setReply").params(maps).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }

            @Override
            public void onResponse(Object arg0, int arg1) {
                parseResponse((String) arg0, arg1);
            }

            public void parseResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean isSuc = json.getBoolean("suc");
                    if (isSuc) {
                        if (closeDialog != null)
                            closeDialog.cancel();
                        if (openDialog != null)
                            openDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of a viewing span that onPause adds to mDuration.
        mStartTime = System.currentTimeMillis();
        // Restarts the video paused in onStop.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback stops and both pending ad runnables are removed before the activity goes, so no
        // timer touches the views afterwards.
        if (videoView != null)
            videoView.stopPlayback();
        if (adHandler != null && adRunnable != null)
            adHandler.removeCallbacks(adRunnable);
        if (bannerHandler != null && bannerRunnable != null)
            bannerHandler.removeCallbacks(bannerRunnable);
        super.onDestroy();
        LogUtil.info("video_log", "7");
        // Reports the summed viewing time; the last span was already added by onPause, which runs
        // before onDestroy.
        EventTracker.trackEventWithDuration(getApplicationContext(), "liulanshichang_zhibo_detail", null, 1, mDuration);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                fullscreen = false;
                fullButton.setImageResource(R.mipmap.ic_video_full);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(this, 200));
                lp2.setMargins(0, 0, 0, 0);
                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(this, 200));
                lp3.setMargins(0, 0, 0, 0);
                videoView.setLayoutParams(lp2);
                gifBackground.setLayoutParams(lp3);
                banner.setLayoutParams(lp2);
            } else {
                finish();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 封闭问卷Dialog
     */
    private void showCloseDialog(String title) {
        // The yes/no buttons route to this activity's onClick, which sends the answer.
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_video_question_close_layout, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.ic_pop_close_title);
        titleView.setText(title);
        dialogView.findViewById(R.id.tv_pop_colse_no).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pop_colse_yes).setOnClickListener(this);
        Window dialogWindow = closeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        // An outside touch does not close it, so the user must pick an answer.
        closeDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its content is set; the window's content is replaced on every
        // call, even if it was already showing.
        if (!closeDialog.isShowing())
            closeDialog.show();
        dialogWindow.setContentView(dialogView);
    }


    /**
     * 开放问卷Dialog
     */
    private void showOpenDialog(String title, String questionHint) {
        // answerEdit is reassigned on every call, and the commit branch in onClick reads it.
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_video_question_open_layout, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.tv_pop_open_title);
        answerEdit = (EditText) dialogView.findViewById(R.id.et_pop_open_content);
        titleView.setText(title);
        answerEdit.setHint(questionHint);
        dialogView.findViewById(R.id.iv_pop_open_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_open_commit).setOnClickListener(this);
        Window dialogWindow = openDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        // An outside touch does not close it; only the cancel icon or a successful commit does.
        openDialog.setCanceledOnTouchOutside(false);
        if (!openDialog.isShowing())
            openDialog.show();
        dialogWindow.setContentView(dialogView);
    }

    /**
     * Shows the playback-error tips dialog; any open questionnaire dialog is cancelled first so
     * that only one dialog is on screen.
     */
    public void showVideoTips() {
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_video_tips_layout, null);
        closeView = (TextView) dialogView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        // Unlike the questionnaire dialogs, this one closes on an outside touch or the back key as
        // well as its close button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            if (closeDialog != null && closeDialog.isShowing())
                closeDialog.cancel();
            if (openDialog != null && openDialog.isShowing())
                openDialog.cancel();
            dialog.show();
        }
        dialogWindow.setContentView(dialogView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("video_log", "video--onPause");
        // Example: resumed at 1,000 ms and paused at 61,000 ms adds 60,000 ms to mDuration.
        pauseTime = System.currentTimeMillis();
        mDuration += pauseTime - mStartTime;
    }

}
