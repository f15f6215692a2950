/*
 * Drives one push vendor through setup as a table-driven state machine. Each event method picks a
 * column, StateTable[state][column] gives the next state, and changeState runs that state's side
 * effect: doPushInit on entering Initializing, and doAliasBind with the logged-in user ID on
 * entering AliasBinding. Subclasses supply the vendor calls, and their outcomes arrive as the init
 * and alias-bind success or failure events. Login and SDK init may finish in either order; both
 * paths meet in AliasBinding, and a bind success leads to Normal.
 */
package com.milevik.qixinginfo.push.channels;

import android.content.Context;

import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class PushChannel {
    /**
     * Sink state: once reached, the state <= Normal guard in every event method fails, so no
     * further event moves the channel out of it.
     */
    public static final int ER = 100;
    public static final int OK = 9;

    // state
    public static final int NotInit = 0;
    public static final int Initializing = 1; // 正在初始化
    public static final int InitFailed = 2; // 初始化失败
    public static final int Initialized = 3; // 初始化完成，等待绑定
    public static final int WaitInitFinish = 4; // 登录已完成，等待初始化完成
    public static final int AliasBinding = 5;
    public static final int WaitAliasBindFinish = 6;
    public static final int AliasBindFailed = 7;
    public static final int InitFailedAfterLogin = 8; // 登陆后初始化失败
    public static final int Normal = 9;
    public static final int StateError = ER;

    // input
    public static final int S0 = 0; // onInit called
    public static final int S1 = 1; // loginFinish
    public static final int S2 = 2; // initSuccess
    public static final int S3 = 3; // initFailed
    public static final int S4 = 4; // aliasBindSuccess
    public static final int S5 = 5; // aliasBindFailed
    public static final int S6 = 6;
    public static final int S7 = 7;
    public static final int S8 = 8;

    /**
     * Rows are indexed by state 0..9 and columns by input S0..S5; the state <= Normal guards keep
     * the row index in range, since ER is 100. Example: if login comes first, Initializing goes by
     * S1 to WaitInitFinish, then by S2 to AliasBinding; if init comes first, S2 gives Initialized
     * and a later S1 gives AliasBinding.
     */
    public static final int[][] StateTable = {
            /*  state                     S0:onInit     S1:loginFinish    S2:initSuccess    S3:initFailed   S4:aliasBindSuccess  S5:aliasBindFailed*/
            /* NotInit                */ {Initializing,  ER,               ER,               ER,             ER,                  ER},
            /* Initializing           */ {Initializing,  WaitInitFinish,   Initialized,      InitFailed,     ER,                  ER},
            /* InitFailed             */ {InitFailed,    InitFailed,       ER,               InitFailed,     ER,                  ER},
            /* Initialized            */ {ER,            AliasBinding,     ER,               ER,             ER,                  ER},

            /* WaitInitFinish         */ {WaitInitFinish,WaitInitFinish,   AliasBinding,     InitFailedAfterLogin,   ER,  ER},
            /* AliasBinding           */ {ER,            AliasBinding,     ER,                ER,              Normal,  AliasBindFailed},
            /* WaitAliasBindFinish    */ {ER,            WaitAliasBindFinish, ER,            ER,             AliasBinding,  AliasBinding},
            /* AliasBindFailed        */ {ER,            AliasBinding,     ER,               ER,             ER,                  ER},
            /* InitFailedAfterLogin   */ {ER,            InitFailedAfterLogin, ER,             ER,           ER,                  ER},
            /* Normal                 */ {ER,            AliasBinding,     ER,               ER,           ER,                  ER},
    };
    /**
     * Current row of StateTable or ER; only changeState assigns it.
     */
    private int state = NotInit;
    private final PushChannelType channel;
    /**
     * Vendor registration ID, stored by onInitSuccess and sent as regId by pushSet.
     */
    private String registerId = "";

    public PushChannel(PushChannelType channel) {
        this.channel = channel;
    }

    public int getState() {
        return state;
    }

    public PushChannelType getChannel() {
        return channel;
    }

    public String getRegisterId() {
        return registerId;
    }

    /**
     * Returns null when the application singleton is not available; callers then skip the vendor
     * call.
     */
    public Context getAppContext() {
        SampleApplicationLike like = SampleApplicationLike.getInstance();
        return (like == null) ? null : like.getApplication();
    }

    // 如果未同意隐私权限时，调用一些库的初始化
    public void initNormal(boolean isAgreePrivacyAgreement) {
        // With no application context the vendor's pre-consent setup is skipped entirely.
        Context context = getAppContext();
        if (context != null) {
            doPushInitNormal(context, isAgreePrivacyAgreement);
        }
    }

    public abstract void doPushInitNormal(Context context, boolean isAgreePrivacyAgreement);

    /**
     * Every event method follows this pattern: log, then look up its own column; once in ER,
     * events are ignored.
     */
    public void onInit() {
        LogUtil.debug("PushChannel", "[" + channel + "] onInit state:" + stateString(state, true));
        if (state <= Normal) {
            changeState(StateTable[state][S0]);
        }
    }

    public void onLoginFinish() {
        LogUtil.debug("PushChannel", "[" + channel + "] onLoginFinish:" + stateString(state, true));
        if (state <= Normal) {
            changeState(StateTable[state][S1]);
        }
    }

    public void onInitSuccess(String registerId) {
        // The ID is stored before the guard, so it is kept even when the state is ER or the table
        // gives ER.
        this.registerId = registerId;
        LogUtil.debug("PushChannel", "[" + channel + "] onInitSuccess state:" + stateString(state, true));
        if (state <= Normal) {
            changeState(StateTable[state][S2]);
        }
    }

    public void onInitFailed() {
        LogUtil.debug("PushChannel", "[" + channel + "] onInitFailed state:" + stateString(state, true));
        if (state <= Normal) {
            changeState(StateTable[state][S3]);
        }
    }

    public void onBindAliasSuccess() {
        LogUtil.debug("PushChannel", "[" + channel + "] onBindAliasSuccess state:" + stateString(state, true));
        if (state <= Normal) {
            changeState(StateTable[state][S4]);
        }
    }

    public void onBindAliasFailed() {
        LogUtil.debug("PushChannel", "[" + channel + "] onBindAliasFailed state:" + stateString(state, true));
        if (state <= Normal) {
            changeState(StateTable[state][S5]);
        }
    }

    /**
     * Applies a transition and its side effect. An unchanged state returns at once, so onInit
     * while Initializing does not start the SDK twice, and onLoginFinish while AliasBinding does
     * not bind again. Entering ER stops here with no side effect.
     */
    private void changeState(int newState) {
        LogUtil.debug("PushChannel", "[" + channel + "] state:" + stateString(state, true) + " newState:" + stateString(newState, true));
        if (newState == state) {
            return;
        }
        state = newState;
        if (state == ER) {
            return;
        }
        Context context = getAppContext();
        switch (state) {
            case Initializing: {
                if (context != null) {
                    doPushInit(context);
                } else {
                    // Without a context the SDK is not started; the nested call to NotInit reaches
                    // the default branch and leaves the state at ER.
                    changeState(NotInit);
                }
                return;
            }
            case InitFailed:
            case Initialized:
            case WaitInitFinish:
            case WaitAliasBindFinish:
                break;
            case AliasBinding:{
                // Binding needs both a context and a logged-in user. Otherwise the state falls
                // back to Initialized, from which the next onLoginFinish moves it to AliasBinding
                // and tries the bind again.
                if (!(context != null && UserSession.isLoggedIn())) {
                    changeState(Initialized);
                    return;
                }
                doAliasBind(context, UserSession.getUserId());
                return;
            }
            case AliasBindFailed:
            case InitFailedAfterLogin:
                break;
            case Normal:
                break;

            // NotInit also ends up here and is marked as a state error
            default: {
                state = ER;
                return;
            }
        }
    }

    public abstract void doAliasBind(Context context, String alias);

    public abstract void doPushInit(Context context);

    /**
     * Posts the phone number, this channel's push type string and the stored registration ID as
     * JSON to login/push_set, wrapping the given callback (BuildInAliasChannel passes null) in
     * CallbackAdapter.
     */
    protected void pushSet(BaseBeanCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("tel", UserSession.getPhone());
        param.put("pushType", channel.getPushType());
        param.put("regId", registerId);
        HttpManager.createJsonBuilder().post(ApiConfig.BASE_URL + "login/push_set")
                .params(param)
                .build()
                .execute(new CallbackAdapter(callback, 0));
    }

    /**
     * Example: stateString(5, true) gives "5[AliasBinding]" and stateString(5, false) gives
     * "[AliasBinding]"; values not listed get the unknown tag.
     */
    public static String stateString(int st, boolean showValue) {
        String v = showValue ? String.valueOf(st) : "";
        switch (st) {
            case NotInit: return v + "[NotInit]";
            case Initializing: return v + "[Initializing]";
            case InitFailed: return v + "[InitFailed]";
            case Initialized: return v + "[Initialized]";
            case WaitInitFinish: return v + "[WaitInitFinish]";
            case AliasBinding: return v + "[AliasBinding]";
            case WaitAliasBindFinish: return v + "[WaitAliasBindFinish]";
            case AliasBindFailed: return v + "[AliasBindFailed]";
            case InitFailedAfterLogin: return v + "[InitFailedAfterLogin]";
            case Normal: return v + "[Normal]";
            case StateError: return v + "[StateError]";
        }
        return v + "[StATE_UNKNOWN]";
    }

    public abstract void unbindAlias();
    /**
     * By default the notification center reports as on and switching it does nothing; subclasses
     * can override both.
     */
    public boolean getNotificationCenterStatus(){
        return true;
    }
    public void switchNotificationCenter(boolean isON){
        return;
    }

}
