/*
 * Holds one member's profile as a serializable bean and turns its coded fields into display text.
 * Plain getters and setters cover each field, while getSexStr, getMemberTypeStr and
 * getBigRepairStr map the int codes to labels. LocatData reads this class back as the stored
 * member.
 */
package com.fenrobex.base.utils;

/**
 * 用户
 */

public class MemberModel extends BaseBean{

    private String account;
    private String QQKey;
    private String WeChatKey;

    public String getAccount() {
        return account;
    }

    /**
     * Unlike the other setters, this one returns the model, so calls can be chained.
     */
    public MemberModel setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getQQKey() {
        return QQKey;
    }

    public void setQQKey(String QQKey) {
        this.QQKey = QQKey;
    }

    public String getWeChatKey() {
        return WeChatKey;
    }

    public void setWeChatKey(String weChatKey) {
        WeChatKey = weChatKey;
    }

    /**
     * Only 0 gives female ("女"); every other value gives male ("男"). A new model has sex 0 and so
     * reads as female.
     */
    public String getSexStr(){
        String sexString = "";
        if(sex == 0){
            sexString = "女";
        } else {
            sexString = "男";
        }
        return sexString;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUseYear() {
        return useYear;
    }

    public void setUseYear(String useYear) {
        this.useYear = useYear;
    }

    public String getUseHours() {
        return useHours;
    }

    public void setUseHours(String useHours) {
        this.useHours = useHours;
    }

    public int getMemberType() {
        return memberType;
    }

    /**
     * Codes 1 to 4 map to operator, equipment owner, parts shop owner and other; any other code,
     * including the default 0, gives the empty string.
     */
    public String getMemberTypeStr(){
        String typeStr = "";
        switch (memberType){
            case 1:
                typeStr = "操作手";
                break;
            case 2:
                typeStr = "设备机主";
                break;
            case 3:
                typeStr = "配件店主";
                break;
            case 4:
                typeStr = "其他";
                break;
        }
        return typeStr;
    }
    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getUseAdderss() {
        return useAdderss;
    }

    public void setUseAdderss(String useAdderss) {
        this.useAdderss = useAdderss;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * 0 gives "否" (no) and any other value gives "是" (yes); the initial "否" is only a default that
     * both branches overwrite.
     */
    public String getBigRepairStr(){
        String str = "否";
        if(isBigRepair==0){
            str = "否";
        }else{
            str = "是";
        }
        return str;
    }
    public int getIsBigRepair() {
        return isBigRepair;
    }

    public void setIsBigRepair(int isBigRepair) {
        this.isBigRepair = isBigRepair;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    /**
     * LocatData.getMemberId returns this value directly when a member is stored, so it can be null
     * even when a member exists.
     */
    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUseYearLimit() {
        return useYearLimit;
    }

    public void setUseYearLimit(String useYearLimit) {
        this.useYearLimit = useYearLimit;
    }

    /**
     * Fields are declared after the accessors, and int fields start at 0 until set, which the
     * label methods above treat as a real code.
     */
    private String nickname;
    private String avatar;
    private int memberType;
    private int sex;
    private int integral;
    private String useHours;
    private String memberId;
    private String useAdderss;
    private String balance;
    private String useYear;
    private int isBigRepair;
    private String useYearLimit;

    private String brithday;
}
