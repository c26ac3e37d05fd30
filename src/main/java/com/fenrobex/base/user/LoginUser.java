package com.fenrobex.base.user;

import com.fenrobex.base.utils.LocatData;

/**
 * 当前登录用户, read from the member that LocatData keeps (the one login store). This app signs in
 * members only: userType 0 (1 would be a repairman), and repairId "0", the value the member's own
 * repair and maintenance lists send. With nobody logged in userId is "".
 */
public class LoginUser {

    private String userId;
    private String repairId;
    private int userType;

    private LoginUser() {
    }

    public static LoginUser getLoginUser() {
        LoginUser user = new LoginUser();
        user.userId = LocatData.Init().getMemberId();
        user.repairId = "0";
        user.userType = 0;
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getRepairId() {
        return repairId;
    }

    public int getUserType() {
        return userType;
    }
}
