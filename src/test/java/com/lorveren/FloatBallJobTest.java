/*
 * Follows the float ball through a guest session. The ball shows after login, and a tap opens the
 * float window on the account page and hides the ball until the title bar's close button is
 * pressed. onPause removes the ball's window and onResume adds it back. A drag onto the hide area
 * shows that area only while dragging, and the ball asks before hiding. The float window brings
 * the ball back, and userLogout hides it. The ball view is fetched again after resume, since the
 * earlier one's window was removed.
 */
package com.lorveren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.hk.module.floatwindow.HideBallDialog;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.AccountManagerFragment;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class FloatBallJobTest {
    @Test
    public void ballShowsAfterLoginOpensThePanelFollowsTheGameAndHides() throws Exception {
        Phone phone = FloatPanel.guest();
        FloatManager balls = FloatManager.getInstance();
        assertTrue("ball after login", balls.isFloatBallShowing());
        View ball = FloatPanel.window(R.id.rs_iv_float_ball_icon);
        assertNotNull(ball);

        // a tap opens the side panel on the account page; the ball steps aside while it is open
        FloatPanel.touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        FloatPanel.touch(ball, MotionEvent.ACTION_UP, 12, 302);
        phone.settle(500);
        RSFloatWindowActivity panel = phone.find(RSFloatWindowActivity.class);
        assertNotNull("panel", panel);
        assertTrue(FloatPanel.page(panel) instanceof AccountManagerFragment);
        assertFalse(balls.isFloatBallShowing());
        // The close button is the title bar's right button, found through RSTitleBar.rightButtonId
        // inside the account page's title bar.
        panel.findViewById(R.id.rs_tb_float_account_manager).findViewById(RSTitleBar.rightButtonId).performClick();
        assertTrue("ball back after the panel", phone.until(balls::isFloatBallShowing, 3000));

        // hidden while the game is paused
        LorverenSdkTW.onPause();
        phone.settle(100);
        // window returns null once no attached root holds the ball.
        assertNull(FloatPanel.window(R.id.rs_iv_float_ball_icon));
        LorverenSdkTW.onResume();
        phone.settle(100);
        ball = FloatPanel.window(R.id.rs_iv_float_ball_icon);
        assertNotNull("ball after resume", ball);

        // dragged onto the hide area it asks, and confirming hides it
        FloatPanel.touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        // A move of 30 by 40 pixels starts a drag, which shows the hide area.
        FloatPanel.touch(ball, MotionEvent.ACTION_MOVE, 40, 340);
        phone.settle(100);
        assertNotNull("hide area shows while dragging", FloatPanel.window(R.id.rs_iv_float_ball_hide_icon));
        // The area's bounds are read only after it has shown during the drag.
        Rect area = balls.getBallBounds();
        assertFalse(area.isEmpty());
        FloatPanel.touch(ball, MotionEvent.ACTION_MOVE, area.centerX(), area.centerY());
        FloatPanel.touch(ball, MotionEvent.ACTION_UP, area.centerX(), area.centerY());
        phone.settle(100);
        // Letting go on the area removes it even before the question is answered.
        assertNull("hide area gone on release", FloatPanel.window(R.id.rs_iv_float_ball_hide_icon));
        HideBallDialog ask = (HideBallDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.rs_fw_hide_confirm).performClick();
        phone.settle(100);
        assertFalse(balls.isFloatBallShowing());
        assertNull(FloatPanel.window(R.id.rs_iv_float_ball_icon));

        // the panel brings it back when closed; logging out hides it
        FloatPanel.open(phone, "RSFunctionTypeAccount").finish();
        assertTrue(phone.until(balls::isFloatBallShowing, 3000));
        // userLogout reports event 3, which arrives before the ball checks below.
        LorverenSdkTW.userLogout();
        assertNotNull(phone.awaitEvent(3, 10000));
        // Logout hides the ball and removes its window as well.
        assertFalse(balls.isFloatBallShowing());
        assertNull(FloatPanel.window(R.id.rs_iv_float_ball_icon));
    }
}
