/*
 * Wraps one ChannelCityVo list in a public field that the constructor sets.
 */
package com.milevik.qixinginfo.beans;

import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.List;

public class CityChannelHolder {
    public CityChannelHolder(List<ChannelCityVo> channels) {
        this.channels = channels;
    }

    public List<ChannelCityVo> channels;
}
