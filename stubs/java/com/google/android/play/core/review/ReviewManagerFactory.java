/*
 * Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play Core in-app review).
 * The review manager it makes behaves like Play's: requestReviewFlow gives a ReviewInfo for this
 * app, launchReviewFlow completes successfully once the (here invisible) review card is done,
 * whether or not a review was left, and a ReviewInfo of another app is refused. Tasks are the real
 * gms Tasks and complete on the main thread. getLaunchCount() (test hook) tells how many review
 * flows were launched.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.atomic.AtomicInteger;

public final class ReviewManagerFactory {

    private static final AtomicInteger launchCount = new AtomicInteger();

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                final TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Always succeeds with this app's package and the current time, whereas
                        // Play's request goes to the Play Store and its task can fail.
                        source.setResult(new ReviewInfo(appContext.getPackageName(), System.currentTimeMillis()));
                    }
                });
                return source.getTask();
            }

            @Override
            public Task<Void> launchReviewFlow(final Activity activity, final ReviewInfo reviewInfo) {
                final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reviewInfo == null || !appContext.getPackageName().equals(reviewInfo.getPackageName())) {
                            source.setException(new IllegalArgumentException("ReviewInfo does not belong to this app"));
                            return;
                        }
                        launchCount.incrementAndGet();
                        // No card is shown and no quota applies, so every launch is counted; Play
                        // decides by quota whether a card appears at all.
                        source.setResult(null);
                    }
                });
                return source.getTask();
            }
        };
    }

    /** Test hook: number of review flows launched in this process. */
    public static int getLaunchCount() {
        return launchCount.get();
    }
}
