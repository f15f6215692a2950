/*
 * Loads, shows and posts comments for one live room whose id arrives as the "camera_id" argument.
 * initData form-posts homeId and userId to Live/comment and replaces mList with the returned rows;
 * pull-to-refresh calls it again. sendComment posts the text as JSON to the same endpoint and on
 * success adds a local "我" row at the top instead of reloading. A long press on a row opens a
 * report dialog that remembers the row, and its report button opens ReportActivity. initView must
 * run before initData because the response callback uses mSfData, mList and adapter.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ReportActivity;
import com.milevik.qixinginfo.adapter.ChatAdapter;
import com.milevik.qixinginfo.bean.ChatVo;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreateView and read by initView to find every child view.
     */
    View rootView;
    private ImageView sendButton;
    private EditText inputEdit;
    /**
     * Passed to ChatAdapter when it is built; every change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<ChatVo> mList;
    private RecyclerView mPrecyclerView;
    private ChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created once in initView and reused, with new content set on each long press.
     */
    private Dialog reportDialog;
    //举报
    private ChatVo selectedChat;
    private SwipeRefreshLayout mSfData;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_chat_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the adapter must exist before the request, since its callback touches them.
        initView();
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // homeId comes from the argument stored by newInstance.
        map.put("homeId", this.getArguments().getString("camera_id"));
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Live/comment");
        postRequest.params(map).build()
                .execute(new ResultCallback() {

                    public void handleResponse(final String str, int i) {
                        try {
                            LogUtil.info("hxx", str);
                            // The refresh spinner is stopped first so it ends even if parsing
                            // fails below.
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            // Old rows are cleared before parsing, so a reply with "suc" false,
                            // null "data" or empty text leaves the list empty.
                            if (mList != null && mList.size() > 0) {
                                mList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (!TextUtils.isEmpty(str)) {
                                JSONObject jsonObject = new JSONObject(str);
                                boolean suc = jsonObject.getBoolean("suc");
                                if (suc) {
                                    if (!jsonObject.isNull("data")) {
                                        JSONArray jsonArr = jsonObject.getJSONArray("data");
                                        // A record missing any field throws and ends the loop.
                                        // Rows parsed before it stay in mList and are shown.
                                        for (int j = 0; j < jsonArr.length(); j++) {
                                            JSONObject json = jsonArr.getJSONObject(j);
                                            ChatVo chatVo = new ChatVo();
                                            String id = json.getString("id");
                                            String member_id = json.getString("member_id");
                                            String nickname = json.getString("real_name");
                                            String content = json.getString("content");
                                            // Read as a long; sendComment stores seconds in the
                                            // same field for local rows.
                                            long createTime = json.getLong("create_time");
                                            chatVo.setId(id);
                                            chatVo.setName(nickname);
                                            chatVo.setCreate_time(createTime);
                                            chatVo.setDesc(content);
                                            chatVo.setMember_id(member_id);
                                            mList.add(chatVo);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }


                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.info("hxx", "JSONException----" + e.getMessage());
                            e.printStackTrace();
                            // Rows added before the failing record are shown because of this
                            // notify.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        // The callback delivers an Object, which is treated as the response text.
                        handleResponse((String) o, i);
                    }


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a network error only the spinner stops; the rows already shown stay,
                        // because the list is cleared only in handleResponse.
                        if (mSfData != null) {
                            mSfData.setRefreshing(false);
                        }
                    }

                });

    }

    private void initView() {
        reportDialog = new Dialog(getActivity());
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mList = new ArrayList<>();
        inputEdit = (EditText) rootView.findViewById(R.id.et_send);
        sendButton = (ImageView) rootView.findViewById(R.id.iv_send);
        sendButton.setOnClickListener(this);
        // The keyboard's send action does the same as tapping the send icon; any other action is
        // left to the default handling.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendComment(inputEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        adapter = new ChatAdapter(getActivity(), mList);
        mPrecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_chat);
        layoutManager = new LinearLayoutManager(getActivity());
        mPrecyclerView.setLayoutManager(layoutManager);
        mPrecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A long press on any row leads to the report dialog for that row.
        adapter.setItemLongClickListener(new ChatAdapter.ChatItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, ChatVo chatVo) {
                showReportDialog(chatVo);
            }
        });
    }

    private void showReportDialog(ChatVo chatVo) {
        if (getActivity() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report_layout, null);
            TextView name = view.findViewById(R.id.tv_name);
            TextView desc = view.findViewById(R.id.tv_desc);
            // The title wraps the poster's name in Chinese quotation marks, followed by a word
            // meaning their remark.
            name.setText("对“" + chatVo.getName() + "”的言论");
            desc.setText(chatVo.getDesc());
            TextView cancel = view.findViewById(R.id.tv_report_cancel);
            cancel.setOnClickListener(this);
            TextView report = view.findViewById(R.id.tv_report);
            report.setOnClickListener(this);
            // Stored so the report button, handled in onClick, knows which row to report.
            selectedChat = chatVo;
            Window dialogWindow = reportDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            dialogWindow.setGravity(Gravity.CENTER);

            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
            reportDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown before its content is set; if it is already showing, only its
            // content is replaced.
            if (!reportDialog.isShowing()) {
                reportDialog.show();
            }
            dialogWindow.setContentView(view);
        }

    }

    /**
     * Stores the room id under "camera_id", which both initData and sendComment read back.
     */
    public static VideoChatFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        VideoChatFragment fragment = new VideoChatFragment();
        bundle.putString("camera_id", id);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Closes an open report dialog before the fragment's view goes away.
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send: {
                sendComment(inputEdit.getText().toString().trim());
                break;
            }
            case R.id.tv_report: {
                if (reportDialog != null) {
                    if (reportDialog != null && reportDialog.isShowing()) {
                        reportDialog.dismiss();
                    }
                }
                // The report carries the row id, the poster's member id and type "1".
                if (selectedChat != null) {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("br_id", selectedChat.getId());
                    intent.putExtra("br_member_id", selectedChat.getMember_id());
                    intent.putExtra("br_type", "1");
                    startActivity(intent);
                }
                break;
            }
            case R.id.tv_report_cancel: {
                if (reportDialog != null) {
                    if (reportDialog != null && reportDialog.isShowing()) {
                        reportDialog.dismiss();
                    }
                }
                break;
            }
        }


    }

    private void sendComment(final String msg) {
        // Empty or whitespace-only text shows a toast and sends nothing.
        if (TextUtils.isEmpty(msg.trim())) {
            ToastUtil.show(getActivity(), "请输入聊天内容");
            return;
        }
        // A user who is not logged in is sent to login, and the typed text stays in the box.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard before the request goes out.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        Map<String, String> map = new HashMap<>();
        map.put("content", msg);
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        map.put("homeId", this.getArguments().getString("camera_id"));
        // Same endpoint as initData, but the fields are sent as a JSON body instead of a form.
        PostRequest2 postRequest2 = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Live/comment");
        postRequest2.jsonParams(map).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((String) o, i);
                    }

                    public void handleResponse(final String str, final int i) {
                        LogUtil.info("hxx", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            boolean suc = jsonObject.getBoolean("suc");
                            if (suc) {
                                // The new row is built locally instead of being reloaded. Its time
                                // is in seconds, so 123456789 ms becomes 123456, and no id is set
                                // on it.
                                ChatVo chatVo = new ChatVo();
                                chatVo.setMember_id(UserManager.getInstance().getUser().getUserId());
                                chatVo.setName("我");
                                chatVo.setDesc(msg);
                                chatVo.setCreate_time(System.currentTimeMillis() / 1000);
                                // Inserted at position 0, so it appears at the top of the list.
                                mList.add(0, chatVo);
                                // The input is cleared only after the server reports success.
                                inputEdit.setText("");
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            LogUtil.info("hxx", "JSONException----" + e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    // Errors are ignored: no message is shown and the text stays in the box.
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                });
    }




    @Override
    public void onRefresh() {
        // A pull reloads the whole list through initData, which also stops the spinner when the
        // reply arrives.
        if (mSfData != null) {
            initData();

        }
    }

}
