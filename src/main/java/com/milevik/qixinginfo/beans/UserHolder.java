/*
 * Wraps one UserVO in a public field assigned by the constructor.
 */
package com.milevik.qixinginfo.beans;

import com.milevik.qixinginfo.model.UserVO;

public class UserHolder {
    public UserHolder(UserVO user) {
        this.user = user;
    }

    public UserVO user;
}
