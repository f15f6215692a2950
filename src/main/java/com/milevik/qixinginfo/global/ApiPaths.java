package com.milevik.qixinginfo.global;

/**
 * Endpoint paths ("Controller/action") that callers append to an ApiConfig base URL.
 */
public class ApiPaths {
    // Account
    public static final String SEND_AUTH_CODE = "login/getVerifyCode";
    public static final String REGISTER = "login/register";
    public static final String FIND_PASSWORD = "login/findPassword";
    public static final String USER_INFO = "Urlapi/getUserInfo";
    public static final String USER_INFO_PATH = USER_INFO;
    public static final String userInfoPath = USER_INFO;
    public static final String GET_USER_INFO = USER_INFO;
    public static final String SAVE_USER_INFO = "Urlapi/saveUserInfo";
    public static final String SAVE_CATEGORY = "Urlapi/saveUserCategory";
    public static final String SAVE_ZHUYING = "Urlapi/saveMainCamp";
    public static final String MINE_INFO = "Urlapi/getMineInfo";

    // Contacts
    public static final String CONTACT_LIST = "Contact/getContactList";
    public static final String GET_CONTACT_LIST = CONTACT_LIST;
    public static final String contactListPath = CONTACT_LIST;
    public static final String contactPath = CONTACT_LIST;
    public static final String CONTACT_DELETE = "Contact/delContact";
    public static final String CONTACT_SET_DEFAULT = "Contact/setDefaultContact";
    public static final String contactSavePath = "Contact/saveContact";

    // Supply and demand posts
    public static final String RELEASE_GOODS = "Business/releaseBusiness";
    public static final String releasePath = RELEASE_GOODS;
    public static final String RELEASE_IMG = "Business/getReleaseImg";

    // Subscriptions and messages
    public static final String SUBSCRIBE_LIST = "Urlapi/getSubscribeList";
    public static final String subscribeListPath = SUBSCRIBE_LIST;
    public static final String DELETE_SUBSCRIBE = "Urlapi/delSubscribe";
    public static final String SUBSCRIBE_MESSAGE_LIST = "Urlapi/getSubscribeMsgListAll";
    public static final String API_MESSAGE_LIST = SUBSCRIBE_MESSAGE_LIST;
    public static final String unreadCountPath = "Urlapi/getUnreadCount";
    public static final String API_NO_NEWS = unreadCountPath;
    public static final String homeImgPath = "Urlapi/getBanner";
    public static final String API_HOME_PIC = homeImgPath;

    // Content
    public static final String TODAY_NEWS_LIST = "daoqi/getTodayNewsList";
    public static final String ZHUANJIA_DIANPING_MENU = "daoqi/getmenulist";
    public static final String KEFU_INFO = "Urlapi/getKefuInfo";
    public static final String ORDER_LIST = "Urlapi/getOrderList";
}
