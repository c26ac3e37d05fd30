package com.fenrobex.base.user;

import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.MemberModel;

/**
 * 当前登录用户, read from the member that LocatData keeps (the one login store). A member of
 * memberType 1 signs in as a repairman: userType 1, and repairId is the member's own id, which the
 * work-order lists and details send to get the orders assigned to him. Any other member is userType
 * 0 with repairId "0", the value the member's own repair and maintenance lists send. With nobody
 * logged in userId is "".
 */
public class LoginUser {

    private String userId;
    private String repairId;
    private int userType;

    private LoginUser() {
    }

    public static LoginUser getLoginUser() {
        LoginUser user = new LoginUser();
        MemberModel member = LocatData.Init().getMember();
        user.userId = LocatData.Init().getMemberId();
        user.userType = member != null && member.getMemberType() == 1 ? 1 : 0;
        user.repairId = user.userType == 1 ? user.userId : "0";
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
