/*
 * Keeps app-wide local data in one SharedTools store named by APP_SHARED_NAME: the ad image path
 * and link, the login info, the member and two search histories. Each method opens a fresh
 * SharedTools over the app instance and reads or writes one key, so the class caches nothing, and
 * callers reach it through the Init singleton. The histories are stored as one comma-joined
 * string, newest first, and are rebuilt as lists on every read.
 */
package com.fenrobex.base.utils;

import com.fenrobex.base.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据存放
 */

public class LocatData {
    public final static String APP_SHARED_NAME = "fenrobex.shared";
    /**
     * TAG 用户
     */
    public final static String APP_USER = "data.user.infor";

    /**
     * TAG 登录信息
     */
    public final static String APP_LOGIN = "data.login.infor";

    /**
     * TAG 帖子搜索历史
     */
    public final static String APP_SOSO_HISTORY_POST = "data.soso.history.post";

    /**
     * TAG 商品搜索历史
     */
    public final static String APP_SOSO_HISTORY_GOOD = "data.soso.history.good";

    /**
     * TAG 广告图片路径
     */
    public final static String AD_IMG_PATH = "data.ad.img.path";


    /**
     * TAG 广告图片链接
     */
    public final static String AD_IMG_URL = "data.ad.img.urls";

    /**
     * The ad path and link are kept under separate keys, and each put overwrites the previous
     * value.
     */
    public void putAdPath(String path) {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        sharedTools.setObject(AD_IMG_PATH, path);
    }
    public String getAdPath() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        String model = sharedTools.getObject(AD_IMG_PATH, String.class);
        return model;
    }

    public void putAdUrl(String url) {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        sharedTools.setObject(AD_IMG_URL, url);
    }
    public String getAdUrl() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        String model = sharedTools.getObject(AD_IMG_URL, String.class);
        return model;
    }

    private LocatData() {
    }

    private static LocatData instance;

    /**
     * Creates the single instance lazily; the second null check inside the lock keeps two threads
     * from each building one.
     */
    public static LocatData Init() {
        if (instance == null) {
            synchronized (LocatData.class) {
                if (instance == null) {
                    instance = new LocatData();
                }
            }
        }
        return instance;
    }

    public void clearPost() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        // Writing the empty string makes getPosts return an empty list, since getPostStr maps both
        // null and empty to empty.
        sharedTools.setObject(APP_SOSO_HISTORY_POST, "");
    }

    /**
     * Moves an existing entry to the front rather than storing it twice, and the list has no
     * length cap. Example: stored "b,a" with addPost("a") gives [b,a], then [b], then [a,b], which
     * is saved as "a,b".
     */
    public void addPost(String post) {
        List<String> strings = getPosts();
        if (strings.contains(post)) {
            strings.remove(post);
        }
        strings.add(0, post);
        StringBuffer data = new StringBuffer("");
        // Commas go between entries only, so a single entry is saved with no separator.
        for (int i = 0; i < strings.size(); i++) {
            data.append(strings.get(i));
            if (i < (strings.size() - 1)) {
                data.append(",");
            }
        }
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        sharedTools.setObject(APP_SOSO_HISTORY_POST, data.toString());
    }

    private String getPostStr() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        String data = sharedTools.getObject(APP_SOSO_HISTORY_POST, String.class);
        if (data == null || "".equals(data)) {
            return "";
        }
        return data;
    }

    /**
     * Returns a new list on each call, so changing it does not touch storage until addPost writes
     * a list back.
     */
    public List<String> getPosts() {
        String data = getPostStr();
        // This check comes first because splitting the empty string would give one empty entry
        // instead of none.
        if ("".equals(data)) {
            return new ArrayList<>();
        }
        List<String> dataList = new ArrayList<>();
        String[] dataArray = data.split(",");
        for (int i = 0; i < dataArray.length; i++) {
            dataList.add(dataArray[i]);
        }
        return dataList;
    }

    public void clearGood() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        sharedTools.setObject(APP_SOSO_HISTORY_GOOD, "");
    }

    /**
     * Applies the same move-to-front rule as addPost, but to the goods history key.
     */
    public void addGood(String goodId) {
        List<String> strings = getGoods();
        if (strings.contains(goodId)) {
            strings.remove(goodId);
        }
        strings.add(0, goodId);
        StringBuffer data = new StringBuffer("");
        for (int i = 0; i < strings.size(); i++) {
            data.append(strings.get(i));
            if (i < (strings.size() - 1)) {
                data.append(",");
            }
        }
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        sharedTools.setObject(APP_SOSO_HISTORY_GOOD, data.toString());
    }

    private String getGoodStr() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        String data = sharedTools.getObject(APP_SOSO_HISTORY_GOOD, String.class);
        if (data == null || "".equals(data)) {
            return "";
        }
        return data;
    }

    /**
     * Decodes the goods history the same way getPosts does, newest first.
     */
    public List<String> getGoods() {
        String data = getGoodStr();
        if ("".equals(data)) {
            return new ArrayList<>();
        }
        List<String> dataList = new ArrayList<>();
        String[] dataArray = data.split(",");
        for (int i = 0; i < dataArray.length; i++) {
            dataList.add(dataArray[i]);
        }
        return dataList;
    }

    public void putLoginInfor(LoginInfor loginInfor) {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        sharedTools.setObject(APP_LOGIN, loginInfor);
    }

    public LoginInfor getLoginInfor() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        LoginInfor model = sharedTools.getObject(APP_LOGIN, LoginInfor.class);
        return model;
    }

    public MemberModel getMember() {
        SharedTools sharedTools = new SharedTools(App.getInstance(), APP_SHARED_NAME);
        MemberModel userModel = sharedTools.getObject(APP_USER, MemberModel.class);
        return userModel;
    }

    /**
     * Login state is judged only by whether a member object is stored under APP_USER, not by the
     * login info.
     */
    public boolean isLogin() {
        if (getMember() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the empty string, not null, when no member is stored; getMemberAccount does the
     * same.
     */
    public String getMemberId() {
        MemberModel data = getMember();
        if (data == null) {
            return "";
        }
        return data.getMemberId();
    }

    public String getMemberAccount() {
        MemberModel data = getMember();
        if (data == null) {
            return "";
        }
        return data.getAccount();
    }
}
