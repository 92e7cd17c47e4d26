package com.solrotra.sdk.oversea.na.bbs;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;

/**
 * Lorveren 社区模块基类
 */
public abstract class RSAbsBbs {

    /**
     * @param context      上下文
     * @param clientId     Naver 的 client id
     * @param clientSecret Naver 的 client secret
     * @param cafeId       Naver 论坛 cafe id
     */
    public void init(Context context, String clientId, String clientSecret, int cafeId) {
    }

    /**
     * Naver 论坛全局初始化
     *
     * @param context          上下文
     * @param neoIdConsumerKey NeoId 的 consumer key
     * @param communityId      社区 id
     */
    public static void initGlobal(Context context, String neoIdConsumerKey, int communityId) {
    }

    /**
     * Declared static, so it has no override point, and the empty body here does nothing when
     * called.
     */
    public static void syncGameUserId(Context context, String gameUserId) {
    }

    /**
     * Base default reports that no forum is showing; subclasses that host the forum UI override
     * this.
     */
    public boolean isNaverShowing(Context context) {
        return false;
    }

    /**
     * 设置 Naver 全局回调
     */
    public void setNaverCallback(LorverenCallback callback) {
    }

    /**
     * 设置 Naver 论坛是否可以使用截图
     *
     * @param useScrennshort 是否可以使用截图
     */
    public void setNaverUseScreenshot(Context context, boolean useScrennshort) {
    }

    /**
     * 设置 Naver 论坛是否可以录制视频
     *
     * @param useVideoRecord 是否可以录制视频
     */
    public void setNaverUseVideoRecord(Context context, boolean useVideoRecord) {
    }

    /**
     * 设置 Naver SDK 卸载时是否显示 Naver widget
     *
     * @param show 是否显示
     */
    public void showNaverWidgetWhenUnloadSdk(Context context, boolean show) {
    }

    /**
     * 打开 game board
     */
    public void startNaverGameBoard(Activity activity, int boardId) {
    }

    /**
     * 打开文章页面
     */
    public void startNaveArticle(Context context, String articleId) {
    }

    /**
     * 查看所有图片
     */
    public void startNaverAllImages(Context context) {
    }

    /**
     * 查看所有视频
     */
    public void startNaverAllVideos(Context context) {
    }

    /**
     * 论坛主页
     */
    public void startNaverHome(Context context) {
    }

    /**
     * 写帖子页面
     */
    public void startNaverWrite(Context context) {
    }

    /**
     * 带着图片写帖子
     */
    public void startNaverImageWrite(Context context, String imageUri) {
    }

    /**
     * 带着视频写帖子
     */
    public void startNaverVideoWrite(Context context, String videoUri) {
    }

    /**
     * 启动 Naver 的全局图标
     */
    public void startNaverWidget(Context context) {
    }

    /**
     * 关闭 Naver 论坛
     */
    public void stopNaver(Context context) {
    }

    /**
     * 停止 Naver widget
     */
    public void stopNaverWidget(Context context) {
    }

    /**
     * 获取 Naver Game 的国家代码
     */
    public String getNaverGameCountryCode(Activity activity) {
        // Base default is an empty string rather than null, so callers can use the result without
        // a null check.
        return "";
    }

    /**
     * 打开韩国社区首页
     */
    public void startNaverGameHome(Activity activity) {
    }

    /**
     * 打开韩国社区story
     */
    public void startNaverGameStory(Activity activity) {
    }

    /**
     * 打开 feed 页面
     *
     * @param feedId       feed id
     * @param isTempFeedId 是否为临时 feed id
     */
    public void startNaverGameFeed(Activity activity, int feedId, boolean isTempFeedId) {
    }
}
