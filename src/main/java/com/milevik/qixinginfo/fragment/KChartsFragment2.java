package com.milevik.qixinginfo.fragment;

/**
 * The K chart of FuturesPreActivity2, which always hands over the list type with the contract;
 * KChartsFragment sends that type along with the code.
 */
public class KChartsFragment2 extends KChartsFragment {
}
