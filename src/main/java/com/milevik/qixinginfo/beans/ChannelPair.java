/*
 * Bundles two ChannelVo lists: the first goes into topList and the second into othersList, both
 * public and writable.
 */
package com.milevik.qixinginfo.beans;

import com.milevik.qixinginfo.model.ChannelVo;

import java.util.List;

public class ChannelPair {
    public ChannelPair(List<ChannelVo> first, List<ChannelVo> second) {
        this.topList = first;
        this.othersList = second;
    }

    public List<ChannelVo> topList;
    public List<ChannelVo> othersList;
}
