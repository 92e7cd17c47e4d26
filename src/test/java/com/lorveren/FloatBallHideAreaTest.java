/*
 * Checks where the float ball ends up after drags. Released in one half of the screen, it snaps to
 * that edge at the height where it was dropped, and it keeps that place through onPause and
 * onResume. Dropped on the hide area, it asks through a HideBallDialog: cancel puts it back where
 * that drag began, and confirm hides it. When the float window closes, the ball comes back at the
 * drag's start, not on the area. Releasing the FloatManager while the question shows closes the
 * dialog. Positions are read from the ball window's WindowManager.LayoutParams.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.hk.module.floatwindow.HideBallDialog;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class FloatBallHideAreaTest {
    /**
     * Held in a field so the drag helpers settle the same phone.
     */
    private Phone phone;

    @Test
    public void ballSnapsToAnEdgeAndTheHideAreaPutsItBackWhereTheDragBegan() throws Exception {
        phone = FloatPanel.guest();
        FloatManager balls = FloatManager.getInstance();
        // The full screen width is the x value the ball takes at the right edge.
        int right = ScreenUtils.getScreenWidth(phone.game);

        // let go in the right half: it snaps to the right edge, and comes back there after a pause
        int y = ball().y;
        // The drop at right - 30 is in the right half, so x becomes right, while y follows the
        // finger to y + 100.
        drag(10, y, right - 30, y + 100);
        assertEquals(right, ball().x);
        assertEquals(y + 100, ball().y);
        LorverenSdkTW.onPause();
        LorverenSdkTW.onResume();
        phone.settle(100);
        assertEquals(right, ball().x);
        assertEquals(y + 100, ball().y);
        // Dropped at x = 100, in the left half, so the ball snaps to x = 0.
        drag(right - 30, y + 100, 100, y + 120);
        assertEquals(0, ball().x);

        // the hide area: cancel puts the ball back where the drag began
        y = ball().y;
        dragToHideArea(10, y);
        HideBallDialog ask = (HideBallDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.rs_fw_hide_cancle).performClick();
        phone.settle(100);
        assertTrue(balls.isFloatBallShowing());
        assertEquals(0, ball().x);
        assertEquals(y, ball().y);

        // confirm hides it; shown again, it sits where that drag began, not on the hide area
        drag(10, y, right - 30, y - 50);
        y = ball().y;
        // Starts from the right edge; after confirm and re-show, the ball must sit at right and at
        // this y.
        dragToHideArea(right - 10, y);
        ((HideBallDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rs_fw_hide_confirm).performClick();
        phone.settle(100);
        assertFalse(balls.isFloatBallShowing());
        // Opening and then closing the float window is what shows the ball again.
        FloatPanel.open(phone, "RSFunctionTypeAccount").finish();
        assertTrue(phone.until(balls::isFloatBallShowing, 3000));
        phone.settle(100);
        assertEquals(right, ball().x);
        assertEquals(y, ball().y);

        // released while the hide question is up: the question goes, and nothing runs after it
        dragToHideArea(right - 10, y);
        HideBallDialog asked = (HideBallDialog) ShadowDialog.getLatestDialog();
        // release tears the ball down while the dialog is up; the dialog must close with it.
        balls.release();
        phone.settle(100);
        assertFalse(asked.isShowing());
    }

    /**
     * The ball's place on screen, as the x and y of its window's layout params.
     */
    private WindowManager.LayoutParams ball() {
        return (WindowManager.LayoutParams) FloatPanel.window(R.id.rs_iv_float_ball_icon).getLayoutParams();
    }

    /**
     * One down, move and up with no pause between them, then a settle so the snap runs before the
     * position is read.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        View ball = FloatPanel.window(R.id.rs_iv_float_ball_icon);
        FloatPanel.touch(ball, MotionEvent.ACTION_DOWN, fromX, fromY);
        FloatPanel.touch(ball, MotionEvent.ACTION_MOVE, toX, toY);
        FloatPanel.touch(ball, MotionEvent.ACTION_UP, toX, toY);
        phone.settle(100);
    }

    /**
     * Moves first to a nearby point and settles, so the hide area shows and getBallBounds has its
     * place. It then moves onto the area's center and lets go there.
     */
    private void dragToHideArea(float fromX, float fromY) {
        View ball = FloatPanel.window(R.id.rs_iv_float_ball_icon);
        FloatPanel.touch(ball, MotionEvent.ACTION_DOWN, fromX, fromY);
        FloatPanel.touch(ball, MotionEvent.ACTION_MOVE, fromX + 30, fromY + 40);
        phone.settle(100);
        Rect area = FloatManager.getInstance().getBallBounds();
        FloatPanel.touch(ball, MotionEvent.ACTION_MOVE, area.centerX(), area.centerY());
        FloatPanel.touch(ball, MotionEvent.ACTION_UP, area.centerX(), area.centerY());
        phone.settle(100);
    }
}
