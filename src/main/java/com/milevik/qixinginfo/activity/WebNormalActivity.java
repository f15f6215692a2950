package com.milevik.qixinginfo.activity;

/**
 * Shop pages (the "url" extra, with memberId and userId appended by the opener) in the plain web
 * screen of WebBeiAnActivity, without the recharge share of WebPhoneChargeActivity.
 */
public class WebNormalActivity extends WebBeiAnActivity {
}
