/*
 * Plays a live camera stream taken from the intent extras, with a two-page tab pager below it for
 * chat and description. It can also pop up a questionnaire, but only when the interval the server
 * last gave has passed. onCreate builds everything through initView and then, if enough time has
 * gone by, calls checkQuestionnaire. Its reply stores the new interval, show time and allowed
 * count, then shows either the open (free text) dialog or the closed (yes/no) dialog. Buttons in
 * both dialogs call back into onClick, which submits an answer, counts a dismissal, or closes the
 * questionnaire on the server; a successful server reply cancels both dialogs. The isFullScreen
 * flag is shared by the full-screen icon, the back icon and the back key, and back always leaves
 * full screen before it finishes the screen.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.fragment.VideoChatFragment;
import com.milevik.qixinginfo.fragment.VideoTipsFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.IVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PlayActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView ivVideoRefresh;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;
    /**
     * Pages are held in the same order as tabTitles, so index 0 is the chat page and index 1 is
     * the description page.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Tab labels for chat and description; their order must match the order of fragments.
     */
    private String[] tabTitles = {"聊天", "简介"};
    private IVideoView videoView;
    private TextView tvName, tvAddress;
    private ImageView ivHead;
    private GifImageView ivVideoBg;

    private VideoChatFragment chatFragment;
    private VideoTipsFragment tipsFragment;

    private Animation refreshAnimation;
    /**
     * Both dialogs are created once in initView and reused; each show call inflates a fresh
     * content view into them.
     */
    private Dialog closeDialog, openDialog;

    //问卷调查

    private String questionId;
    /**
     * Assigned only when the open dialog is built, so the commit button must not be handled before
     * showOpenDialog has run.
     */
    private EditText answerEditText;

    /**
     * Shown as a toast when the open answer is submitted empty.
     */
    private String questionDirection;
    /**
     * True while the video fills a landscape screen; every back path checks it first so the first
     * back only restores portrait.
     */
    private boolean isFullScreen = false;
    private ImageView ivVideoFull;
    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole screen, not only while the video view is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pans the window instead of resizing it, so the soft keyboard for the dialog's text box
        // does not shrink the video layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_play);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
        // Both values default to 0, so on a first run the check is now minus 0 > 0, which is true
        // and fetches a questionnaire.
        long showTime = MmkvCache.getInstance().getLong("video_pop_show_time", 0);
        long intervalTime = MmkvCache.getInstance().getLong("video_pop_interval", 0);//秒为单位
        // Interval is in seconds and the show time in milliseconds; for example, an interval of
        // 3600 needs more than 3,600,000 ms since the last show.
        if ((System.currentTimeMillis() - showTime) > intervalTime * 1000) {
            checkQuestionnaire();
        }
    }

    /**
     * Posts memberId and, on a successful reply, records the pop-up timing and shows one dialog; a
     * network error is ignored and nothing is shown.
     */
    private void checkQuestionnaire() {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Pvq/getTheQuestionnaire");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }


            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);

            }

            public void handleResponse(final String response, int id) {
                // A reply that comes after the screen was left shows no dialog on its gone window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                try {
                    JSONObject resJson = new JSONObject(response);
                    // A reply without "suc" throws here and ends in the catch below without
                    // showing a dialog.
                    boolean suc = resJson.getBoolean("suc");
                    if (suc) {
                        JSONObject jsonObject = resJson.getJSONObject("data");
                        int type = jsonObject.getInt("type");//1:开放式
                        String id1 = jsonObject.getString("id");//问卷id
                        long interval = jsonObject.getLong("interval");//间隔时间秒
                        int sum = jsonObject.getInt("sum");//次数
                        // Timing is saved before the dialog appears, so the next interval runs
                        // from this reply even if the user never answers.
                        MmkvCache.getInstance().put("video_pop_interval", interval);
                        MmkvCache.getInstance().put("video_pop_show_time", System.currentTimeMillis());
                        MmkvCache.getInstance().put("video_show_sum", sum);
                        questionId = id1;
                        String title = jsonObject.getString("title");
                        String direction = jsonObject.getString("direction");
                        questionDirection = direction;
                        // Type 1 gets the free-text dialog, with direction as the input hint; any
                        // other type gets the yes/no dialog showing only the title.
                        if (type == 1) {
                            showOpenDialog(title, direction);
                        } else {
                            showCloseDialog(title);

                        }
                    }
                } catch (JSONException e) {
                    LogUtil.info("hxx","JSONException----"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the views, starts the stream from the camera_live_url extra, builds the tab pages from
     * the camera id and description extras, and creates both dialogs; it must run before any
     * questionnaire reply can show a dialog.
     */
    private void initView() {
        // 以自身中心为轴旋转360度
        refreshAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());//不停顿
        // One repeat means the spin plays twice, so a refresh tap turns the icon two full circles
        // over 2 × 800 = 1600 ms.
        refreshAnimation.setRepeatCount(1);//动画的反复次数
        refreshAnimation.setFillAfter(true);//设置为true，动画转化结束后被应用
        refreshAnimation.setDuration(800);//设置动画的过渡时间
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        viewPager = findViewById(R.id.id_page_vp);
        tabLayout = findViewById(R.id.tl_top);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        ivHead = findViewById(R.id.iv_head);
        ivVideoFull = findViewById(R.id.iv_video_full);
        ivVideoFull.setOnClickListener(this);
        ivVideoRefresh = findViewById(R.id.iv_video_refresh);
        ivVideoRefresh.setOnClickListener(this);
        String videoUrl = getIntent().getStringExtra("camera_live_url");
        tvName.setText(getIntent().getStringExtra("camera_name"));
        tvAddress.setText(getIntent().getStringExtra("camera_address"));
        ImageLoader.loadImage(this, getIntent().getStringExtra("camera_head_img"), ivHead, R.mipmap.defaulthead);
        videoView = findViewById(R.id.videoView2);
        ivVideoBg = findViewById(R.id.iv_video_bg);
        // The cast requires iv_video_bg's drawable to be a GIF; a loop count of 0 makes the
        // loading animation repeat without end.
        GifDrawable gifFromResource = (GifDrawable) ivVideoBg.getDrawable();
        gifFromResource.setLoopCount(0);
        videoView.setKeepScreenOn(true);
        videoView.setVideoPath(videoUrl);
        videoView.start();
        videoView.requestFocus();
        // Returning true reports the error as handled; only the extra code is logged, and the
        // loading GIF stays as it was.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                LogUtil.info("hxx","play_error----"+arg2);
                return true;
            }
        });
        // The info listener is attached only once the stream is prepared, so buffering events that
        // come before preparation are not seen.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            // The loading GIF covers the video while it buffers and is hidden
                            // again when buffering ends.
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                ivVideoBg.setVisibility(View.VISIBLE);
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                ivVideoBg.setVisibility(View.GONE);
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                // After 100 ms the GIF is hidden and the full-screen icon is
                                // revealed, so full screen becomes reachable only after the first
                                // frame renders.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivVideoBg.setVisibility(View.GONE);
                                        ivVideoFull.setVisibility(View.VISIBLE);
                                    }
                                }, 100);
                                mp.setLooping(true);
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                break;
                        }
                        return true;
                    }

                });
            }
        });
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.red_500));// 设置未选中、选中颜色
        chatFragment = VideoChatFragment.newInstance(getIntent().getStringExtra("camera_id"));
        tipsFragment = VideoTipsFragment.newInstance(getIntent().getStringExtra("camera_desc"));
        fragments.add(chatFragment);
        fragments.add(tipsFragment);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive whichever one is selected.
        viewPager.setOffscreenPageLimit(2);//预加载
        viewPager.setCurrentItem(0);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        // Links tab selection and page swipes in both directions, using the adapter built from
        // fragments and tabTitles.
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the pager's height to the measured height of its child at the selected
                // index; the cast below requires the pager's parent to be a LinearLayout.
                int height = viewPager.getChildAt(position).getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager
                        .getLayoutParams();
                layoutParams.height = height;
                viewPager.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The no-title feature must be requested before any content is set, which is why it
        // happens here rather than in the show methods.
        closeDialog = new Dialog(this);
        closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog = new Dialog(this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * Pauses on stop; onResume restarts playback if it is not playing, and onDestroy stops it for
     * good.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Handles this screen's icons and also the dialog buttons, since the show methods register
     * this activity as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // In full screen, back restores portrait and a full-width 220 dp video instead of
                // finishing; the fresh params carry no layout rules, only that size.
                if (isFullScreen) {
                    isFullScreen = false;
                    ivVideoFull.setImageResource(R.mipmap.ic_video_full);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(PlayActivity.this, 220));
                    layoutParams.setMargins(0, 0, 0, 0);
                    videoView.setLayoutParams(layoutParams);
                } else {
                    finish();
                }
                break;
            // Spins the icon and reloads the stream from the same intent URL; an empty URL only
            // spins the icon.
            case R.id.iv_video_refresh:
                if (refreshAnimation != null) {
                    ivVideoRefresh.startAnimation(refreshAnimation);
                }
                if (videoView != null) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("camera_live_url"))) {
                        videoView.setVideoPath(getIntent().getStringExtra("camera_live_url"));
                        videoView.start();
                    }
                }
                break;
            case R.id.iv_pop_open_cancel:
                // The dismissal counter starts at 1. With a max of 3, the first two cancels store
                // 2 and then 3 and hide the dialog, and the third calls closeQuestionnaire. If no
                // max was stored it is 0, so the first cancel closes the questionnaire.
                int currentSum = MmkvCache.getInstance().getInt("video_show_sum_click", 1);
                int maxSum = MmkvCache.getInstance().getInt("video_show_sum", 0);
                if (currentSum >= maxSum) {
                    // In this path the dialog stays open until the close request succeeds.
                    closeQuestionnaire();
                } else {
                    MmkvCache.getInstance().put("video_show_sum_click", currentSum + 1);
                    if (closeDialog != null) {
                        closeDialog.cancel();
                    }
                    if (openDialog != null) {
                        openDialog.cancel();
                    }
                }
                break;
            case R.id.tv_open_commit:
                if (!TextUtils.isEmpty(answerEditText.getText().toString())) {
                    submitReply(answerEditText.getText().toString());
                } else {
                    ToastUtil.show(PlayActivity.this, questionDirection);
                }
                break;
            case R.id.tv_pop_colse_no:
                // The yes/no dialog sends its answer as the literal characters for no or yes.
                submitReply("否");
                break;
            case R.id.tv_pop_colse_yes:
                submitReply("是");
                break;
            // Toggles full screen. Entering it adds the fullscreen flag, requests landscape, and
            // sizes the video to the whole display.
            case R.id.iv_video_full:
                if (isFullScreen) {
                    isFullScreen = false;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除FLAG_FULLSCREEN标志位
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//重新设置方向为竖屏方向
                    //重新设置跟布局参数
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(PlayActivity.this, 220));
                    layoutParams.setMargins(0, 0, 0, 0);
                    videoView.setLayoutParams(layoutParams);
                    ivVideoFull.setImageResource(R.mipmap.ic_video_full);//切换到全屏图标
                } else {
                    isFullScreen = true;
                    ivVideoFull.setImageResource(R.mipmap.ic_video_small);//切换到小屏幕图标
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//添加FLAG_FULLSCREEN标志位
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置为横屏模式

                    //获取屏幕区域
                    //获取屏幕宽高
                    Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point point = new Point();
                    // getRealSize on API 17+ includes the system bar areas; older devices use
                    // getSize, which reports only the app's usable area.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        defaultDisplay.getRealSize(point);
                    } else {
                        defaultDisplay.getSize(point);
                    }
                    int screenHeight = point.y;
                    int screenWidth = point.x;
                    // Unlike the restore path, this edits the existing params, so the video keeps
                    // its layout rules.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                    layoutParams.height = screenHeight;
                    layoutParams.width = screenWidth;
                    layoutParams.setMargins(0, 0, 0, 0);
                    videoView.setLayoutParams(layoutParams);
                }
                break;
        }
    }


    /**
     * Posts memberId and questionId to close the questionnaire; only a successful reply cancels
     * the dialogs, and an error leaves them showing.
     */
    private void closeQuestionnaire() {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("questionId", questionId);
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Pvq/closePrivateQuestionnaire");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }


            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);

            }

            public void handleResponse(final String response, int id) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    boolean suc = resJson.getBoolean("suc");
                    if (suc) {
                        if (closeDialog != null) {
                            closeDialog.cancel();
                        }
                        if (openDialog != null) {
                            openDialog.cancel();
                        }

                    }
                } catch (JSONException e) {
                    LogUtil.info("hxx","JSONException----"+e.getMessage());
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Posts the answer with memberId and questionId; on success both dialogs are cancelled, while
     * an error or a false "suc" leaves the dialog up for another try.
     */
    private void submitReply(String answer) {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("questionId", questionId);
        params.put("answer", answer);
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Pvq/setReply");
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }


            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);

            }

            public void handleResponse(final String response, int id) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    boolean suc = resJson.getBoolean("suc");
                    if (suc) {
                        if (closeDialog != null) {
                            closeDialog.cancel();
                        }
                        if (openDialog != null) {
                            openDialog.cancel();
                        }

                    }
                } catch (JSONException e) {
                    LogUtil.info("hxx","JSONException----"+e.getMessage());
                    e.printStackTrace();
                }
            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }

    }

    /**
     * Mirrors the back icon for the hardware back key; returning true consumes the key so the
     * default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监视Back事件
            if (isFullScreen) {
                isFullScreen = false;
                ivVideoFull.setImageResource(R.mipmap.ic_video_full);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(PlayActivity.this, 220));
                layoutParams.setMargins(0, 0, 0, 0);
                videoView.setLayoutParams(layoutParams);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration Config) {
        super.onConfigurationChanged(Config);
    }

    /**
     * Inflates a new yes/no view titled with the given text and shows it centred. Touching outside
     * does not cancel the dialog, though it stays cancelable by other means. The content is set
     * after show(), and it is replaced even when the dialog is already showing.
     */
    private void showCloseDialog(String closeDirection) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_video_question_close_layout, null);
        TextView tv_title_close = view.findViewById(R.id.ic_pop_close_title);
        tv_title_close.setText(closeDirection);
        TextView tv_no = view.findViewById(R.id.tv_pop_colse_no);
        tv_no.setOnClickListener(this);
        TextView tv_yes = view.findViewById(R.id.tv_pop_colse_yes);
        tv_yes.setOnClickListener(this);
        Window windowCloseDialog = closeDialog.getWindow();
        WindowManager.LayoutParams lp = windowCloseDialog.getAttributes();
        windowCloseDialog.setGravity(Gravity.CENTER);
        windowCloseDialog.setAttributes(lp);
        // An empty BitmapDrawable draws nothing, so only the inflated layout's own background
        // shows.
        windowCloseDialog.setBackgroundDrawable(new BitmapDrawable());
        closeDialog.setCanceledOnTouchOutside(false);
        if (!closeDialog.isShowing()) {
            closeDialog.show();
        }
        windowCloseDialog.setContentView(view);
    }

    /**
     * Builds the free-text view the same way as the yes/no dialog and also replaces
     * answerEditText, so commit reads the box that is currently shown.
     */
    private void showOpenDialog(String openDirection, String inputHint) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_video_question_open_layout, null);
        TextView tv_title = view.findViewById(R.id.tv_pop_open_title);
        tv_title.setText(openDirection);
        answerEditText = view.findViewById(R.id.et_pop_open_content);
        answerEditText.setHint(inputHint);
        ImageView iv_cancel = view.findViewById(R.id.iv_pop_open_cancel);
        iv_cancel.setOnClickListener(this);
        TextView tv_commit = view.findViewById(R.id.tv_open_commit);
        tv_commit.setOnClickListener(this);
        Window windowOpenDialog = openDialog.getWindow();
        WindowManager.LayoutParams lp = windowOpenDialog.getAttributes();
        windowOpenDialog.setGravity(Gravity.CENTER);
        windowOpenDialog.setAttributes(lp);
        windowOpenDialog.setBackgroundDrawable(new BitmapDrawable());
        openDialog.setCanceledOnTouchOutside(false);
        if (!openDialog.isShowing()) {
            openDialog.show();
        }
        windowOpenDialog.setContentView(view);
    }

}
