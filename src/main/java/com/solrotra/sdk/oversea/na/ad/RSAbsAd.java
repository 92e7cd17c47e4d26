package com.solrotra.sdk.oversea.na.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 聚合平台广告的父类，声明公共方法并提供空的默认实现
 */
public abstract class RSAbsAd {
    /**
     *  聚合平台集成验证
     * @param context
     */

    public void validateIntegration(Context context){

    }

    /**
     * 设置动态用户ID
     *
     *  @param dynamicUserId - 动态用户 ID
     */

    public void setDynamicUserId(String dynamicUserId){

    }
    /**
     *  启动 聚合平台测试套件
     *
     */
    public void launchTestSuite(Activity activity){

    }

    /**
     *
     * 显示插页式广告
     *
     * @param activity
     * @param adUnitId   广告单位ID
     * @param placement  广告位
     */
    public void showInterstitialAd(Activity activity,String adUnitId,String placement){

    }
    /**
     *  检查插屏广告是否准备好播放
     * @param adUnitId 广告单位ID
     * @return true : 插屏广告已为指定的广告单元进行了填充 ;
     * false : 没有广告可供展示
     */
    public boolean isInterstitialAdReady(String adUnitId){
        // Default for platforms without interstitials: never ready, so callers skip showing.
        return  false;
    }
    /**
     *  检查广告位是否已达到频率上限。
     * @param placementName - 广告位名称
     * @return true : 如果广告位已达到频率上限
     *          false : 如果还没有频率上限
     */
    public boolean isInterstitialPlacementCapped(String placementName){
        // The default never reports a cap; subclasses that track caps override this.
        return false;
    }
    /**
     * @param adUnitId
     * @param listener  插屏广告的监听器
     */
    public void LoadInterstitialAd(String adUnitId, RSInterstitialAdListener listener){

    }



    /**
     * 设置来自 聚合平台 的奖励视频广告事件的监听器
     * @param rewardedVideoAdListener
     */
    public void setRewardedVideoAdListener(RSRewardedVideoAdListener rewardedVideoAdListener){
    }
    /**
     *  检查是否有可展示的奖励视频广告
     * @return true ：如果已有奖励视频广告可供展示
     *          false ：如果没有可展示的奖励视频广告
     */

    public boolean isRewardedVideoAdAvailable(){
        // Default reports nothing available, so a caller that checks first never calls
        // showRewardedVideoAd on the base class.
        return false;
    }
    /**
     *  检查广告位是否已达到频率上限。
     * @return true ：则广告位已达到频率上限
     *          false : 如果还没有频率上限
     */
    public boolean isRewardedVideoPlacementCapped(String placementName){
       // Default never reports a cap.
       return  false;
    }

    /**
     *
     * 显示奖励视频广告
     *
     * @param activity
     * @param placement  广告位
     */

    public void showRewardedVideoAd(Activity activity,String placement){

    }

    /**
     *
     *  为指定的 ad unit ID 创建并返回 banner view
     *
     * @param activity - reference to the current Activity
     * @param adUnitId - ad unit ID
     *
     * @return the created banner view
     */
    public  View createBannerView(Activity activity, String adUnitId){
        // Default returns null; callers must handle null before adding it to a layout or passing
        // it to loadBannerAd.
        return  null;
    }

    /**
     *  销毁指定的 banner
     *
     * @param mBannerView - View to destroy
     */
    public  void destroyBannerView(View mBannerView){

    }
    /**
     *
     *  为指定视图加载 banner 广告。
     *
     * @param bannerView - 要展示的view
     * @param placementName - Placement name
     * @param listener - 接收事件回调的对象
     */
    public void loadBannerAd(View bannerView, String placementName, RSBannerAdListener listener){

    }
}
