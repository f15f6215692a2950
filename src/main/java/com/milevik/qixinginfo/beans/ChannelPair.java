package com.milevik.qixinginfo.beans;

import com.milevik.qixinginfo.model.ChannelVo;

import java.util.List;

/**
 * Keeps both list references as passed; either may be null.
 */
public class ChannelPair {
    public ChannelPair(List<ChannelVo> first, List<ChannelVo> second) {
        this.first = first;
        this.second = second;
    }

    public List<ChannelVo> first;
    public List<ChannelVo> second;
}
