/*
 * Forwards each community call to a BBS component that ComponentFactory looks up by channel and
 * module "BBS" on every call, so this singleton keeps no state of its own. The country-code, game
 * board, feed, home and story calls use one channel key, while the callback, home, write, widget
 * and stop calls use the other. When a lookup returns null, void calls do nothing and the country
 * code comes back as an empty string. A registered component that is not an RSAbsBbs fails the
 * cast with a ClassCastException.
 */
package com.solrotra.sdk.oversea.na.bbs;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;

/**
 * Lorveren 社区模块
 */
public class LorverenSdkBbs extends RSAbsBbs {

    /**
     * Lazily created by getInstance and never reset.
     */
    private static volatile LorverenSdkBbs mInstance;

    private LorverenSdkBbs() {
    }

    public static LorverenSdkBbs getInstance() {
        // The class lock is taken on every call, not just the first, so creation happens at most
        // once even under concurrent first calls.
        synchronized (LorverenSdkBbs.class) {
            if (mInstance == null) {
                mInstance = new LorverenSdkBbs();
            }
            return mInstance;
        }
    }

    /**
     * 获取当前论坛地域代码
     */
    @Override
    public String getNaverGameCountryCode(Activity activity) {
        // Returned unchanged when no component is registered, so callers get "" rather than null
        // in that case.
        String countryCode = "";
        // The lookup happens per call, so the result reflects whatever the factory holds at that
        // moment.
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER_GAME", "BBS");
        if (bbs != null) {
            countryCode = bbs.getNaverGameCountryCode(activity);
        }
        return countryCode;
    }

    /**
     * 设置 Naver 全局回调
     */
    @Override
    public void setNaverCallback(LorverenCallback callback) {
        // The callback goes only to the component under this channel key, not to the one used by
        // the game board, feed, home and story methods.
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        if (bbs != null) {
            bbs.setNaverCallback(callback);
        }
    }

    /**
     * 打开韩国社区游戏版块
     *
     * @param boardId 版块 id
     */
    @Override
    public void startNaverGameBoard(Activity activity, int boardId) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER_GAME", "BBS");
        if (bbs != null) {
            // boardId is passed through unchecked; any range rules belong to the component.
            bbs.startNaverGameBoard(activity, boardId);
        }
    }

    /**
     * 打开 feed 页面
     *
     * @param feedId       社区文帖 ID
     * @param isTempFeedId 是否为临时 feed id
     */
    @Override
    public void startNaverGameFeed(Activity activity, int feedId, boolean isTempFeedId) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER_GAME", "BBS");
        if (bbs != null) {
            // feedId and the temporary-id flag reach the component unchanged.
            bbs.startNaverGameFeed(activity, feedId, isTempFeedId);
        }
    }

    /**
     * 打开韩国社区主页
     */
    @Override
    public void startNaverGameHome(Activity activity) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER_GAME", "BBS");
        if (bbs != null) {
            bbs.startNaverGameHome(activity);
        }
    }

    /**
     * 打开Story标签
     */
    @Override
    public void startNaverGameStory(Activity activity) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER_GAME", "BBS");
        if (bbs != null) {
            bbs.startNaverGameStory(activity);
        }
    }

    /**
     * 打开 Naver 论坛的主页
     */
    @Override
    public void startNaverHome(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        // Takes a plain Context, unlike the game methods, which need an Activity.
        if (bbs != null) {
            bbs.startNaverHome(context);
        }
    }

    /**
     * 跳转到写帖子页面，并带上图片 uri
     *
     * @param imageUri 图片 uri
     */
    @Override
    public void startNaverImageWrite(Context context, String imageUri) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        if (bbs != null) {
            // The URI string is forwarded as-is, including null or empty values.
            bbs.startNaverImageWrite(context, imageUri);
        }
    }

    /**
     * 跳转到写帖子页面，并带上视频 uri
     *
     * @param videoUri 视频 uri
     */
    @Override
    public void startNaverVideoWrite(Context context, String videoUri) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        if (bbs != null) {
            bbs.startNaverVideoWrite(context, videoUri);
        }
    }

    /**
     * 启动 Naver 的全局图标
     */
    @Override
    public void startNaverWidget(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        if (bbs != null) {
            bbs.startNaverWidget(context);
        }
    }

    /**
     * 跳转到写帖子页面，不带任何文件
     */
    @Override
    public void startNaverWrite(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        if (bbs != null) {
            bbs.startNaverWrite(context);
        }
    }

    /**
     * 退出 Naver 论坛
     */
    @Override
    public void stopNaver(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        if (bbs != null) {
            // With no component registered, stopping is silently skipped.
            bbs.stopNaver(context);
        }
    }

    /**
     * 停止 Naver widget
     */
    @Override
    public void stopNaverWidget(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ComponentFactory.getComponent("NAVER", "BBS");
        if (bbs != null) {
            bbs.stopNaverWidget(context);
        }
    }
}
