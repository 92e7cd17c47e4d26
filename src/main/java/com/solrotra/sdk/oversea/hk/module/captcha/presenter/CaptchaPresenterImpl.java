/*
 * Drives a slider captcha. It can first fetch a fresh captcha token and encryption key, then
 * requests the slider image pair and loads both images through Picasso. Only after both images
 * load does it tell the view to show the captcha; later it sends the slide position for
 * verification. The token and key are mutable state shared between requestCaptcha, which may
 * overwrite them, and verifySlide, which sends whatever values are current, so verification
 * belongs after a completed request. Outcomes go back through the CaptchaView callbacks, while
 * every onCanceled from the API callbacks is ignored.
 */
package com.solrotra.sdk.oversea.hk.module.captcha.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.hk.module.captcha.contract.CaptchaContract;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaApiUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.entity.CaptchaTokenData;
import com.solrotra.sdk.oversea.na.module.captcha.entity.SliderCaptchaData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CaptchaPresenterImpl implements CaptchaContract.CaptchaPresenter {

    private final String action;
    private final CaptchaContract.CaptchaView view;
    /**
     * Starts as the token given to the constructor and is replaced whenever a token request
     * succeeds; it is sent with both the image request and the verify request.
     */
    private String captchaToken;
    /**
     * Replaced together with the token on a successful token request; only verifySlide uses it.
     */
    private String encryptKey;
    private int captchaType;

    public CaptchaPresenterImpl(CaptchaContract.CaptchaView captchaView, String action, int captchaType, String captchaToken, String encryptKey) {
        this.view = captchaView;
        this.action = action;
        this.captchaType = captchaType;
        this.captchaToken = captchaToken;
        this.encryptKey = encryptKey;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void requestCaptcha(final Context context, boolean loadAndCheckToken, boolean isCancelable, final ImageView captcha_bg_img, final ImageView captcha_cover_img) {
        // When false, no token request is made and the constructor's token and key are used as
        // they are.
        if (loadAndCheckToken) {
            CaptchaApiUtils.reqCaptchaToken(context, action, String.valueOf(captchaType), new CaptchaCallback<CaptchaTokenData>() {
                        @Override
                        public void onSuccess(CaptchaTokenData data) {
                            // Token and key are stored before the show-captcha check, so they are
                            // updated even when no captcha follows.
                            captchaToken = data.getCapt_token();
                            encryptKey = data.getEn_key();
                            // When the server reports that no captcha is needed, the view still
                            // gets onVerifyFailed rather than a success: code -2 if the request
                            // was cancelable, otherwise -3.
                            if (data.isShowCaptcha()) {
                                loadSliderCaptcha(context, action, captcha_bg_img, captcha_cover_img);
                            } else {
                                if (isCancelable) {
                                    view.onVerifyFailed(-2, "取消验证");
                                } else {
                                    view.onVerifyFailed(-3, "验证失败");
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            view.onCaptchaError(errorCode, errorMsg);
                        }

                        @Override
                        public void onCanceled() {

                        }
                    }
            );
        } else {
            loadSliderCaptcha(context, action, captcha_bg_img, captcha_cover_img);
        }
    }

    @Override
    public void verifySlide(Context context, float position, float maxX, float trackWidth) {
        // The float slide position is cast to int, dropping the fraction; 37.9 becomes 37.
        CaptchaApiUtils.reqVerifySlideCaptcha(context, action, captchaToken, encryptKey, (int) position, trackWidth, new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Reads the token field when the response arrives, so it reports whichever token
                // is current at that moment.
                view.onVerifySuccess(action, captchaToken);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.onVerifyFailed(errorCode, errorMsg);
            }

            @Override
            public void onCanceled() {

            }
        });
    }


    /**
     * The action parameter shadows the field of the same name; both callers pass the field itself.
     */
    private void loadSliderCaptcha(Context context, String action, ImageView captcha_bg_img, ImageView captcha_cover_img) {
        CaptchaApiUtils.reqSlideCaptcha(context, action, captchaToken, new CaptchaCallback<SliderCaptchaData>() {
            @Override
            public void onSuccess(SliderCaptchaData sliderCaptchaData) {
                // 验证码图片获取成功
                SliderCaptchaData.ImageData slide_wrap = sliderCaptchaData.getSlide_wrap();
                // A missing slide_wrap is reported as error 400 and no image load is attempted.
                if (slide_wrap == null) {
                    view.onCaptchaError(400, "Image data is null");
                    return;
                }
                loadCaptchaImages(captcha_bg_img, captcha_cover_img, slide_wrap.getBg_img(), slide_wrap.getCover_img());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.onCaptchaError(errorCode, errorMsg);
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    private void loadCaptchaImages(final ImageView captcha_bg_img, final ImageView captcha_cover_img, String bg_img_url, final String cover_img_url) {
        // A null or empty URL for either image fails with -1 before Picasso is called at all.
        if (TextUtils.isEmpty(bg_img_url) || TextUtils.isEmpty(cover_img_url)) {
            view.onCaptchaError(-1, "图片加载失败: 图片url为空");
            return;
        }
        // The loads are chained: the cover starts only after the background succeeds, so
        // showCaptcha fires only once both images are in their views. A failure at either stage
        // reports -1 and skips the rest.
        Picasso.get().load(bg_img_url).into(captcha_bg_img, new Callback() {
            @Override
            public void onSuccess() {
                Picasso.get().load(cover_img_url).into(captcha_cover_img, new Callback() {
                    @Override
                    public void onSuccess() {
                        view.showCaptcha(captchaType);
                    }

                    @Override
                    public void onError(Exception e) {
                        view.onCaptchaError(-1, "图片加载失败");
                    }

                });
            }

            @Override
            public void onError(Exception e) {
                view.onCaptchaError(-1, "图片加载失败");
            }

        });
    }

}
