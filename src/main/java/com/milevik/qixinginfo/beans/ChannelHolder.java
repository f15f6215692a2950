/*
 * Exposes one public ChannelVo list field, which stays null until assigned.
 */
package com.milevik.qixinginfo.beans;

import com.milevik.qixinginfo.model.ChannelVo;

import java.util.List;

public class ChannelHolder {
    public List<ChannelVo> channels;
}
