/*
 * Shows DayRewardDialog with hand-built AdModuleExcitationBean objects in a Robolectric activity.
 * The tests check which content view the dialog inflates, the reward text and the window width.
 * They also check that tapping the jump view logs to LaunchFallback and dismisses the dialog, and
 * that the loading dialog is a second Dialog that is shown and hidden on demand. Every case builds
 * a fresh dialog on the activity field, so no dialog state carries from one check to the next.
 */
package com.obraren.sceneadsdk.adcore.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obraren.sceneadsdk.BouncedStyleOneView;
import com.obraren.sceneadsdk.BouncedStyleTwoView;
import com.obraren.sceneadsdk.DefaultRewardView;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DayRewardDialogTest {

    /**
     * setup() drives the activity through create, start and resume, so it can host dialogs. JUnit
     * makes a new test instance for each method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only the usable count and the style vary between calls. The award coin is fixed at 88 so the
     * reward text has a known value to assert, and the jump param is the same fixed JSON string
     * every time.
     */
    private static AdModuleExcitationBean bean(int usable, int style) {
        AdModuleExcitationBean bean = new AdModuleExcitationBean();
        bean.setUsableAwardCount(usable);
        bean.setBouncedStyle(style);
        bean.setAwardCoin(88);
        bean.setJumpParam("{\"\":{\"\":\"true\"}}");
        return bean;
    }

    /**
     * Asserts that the dialog is showing before reading its content view. A dialog that failed to
     * show is then reported here, not as a wrong view class.
     */
    private Class<?> shownView(AdModuleExcitationBean bean) {
        DayRewardDialog dialog = new DayRewardDialog(activity);
        dialog.show(bean);
        assertTrue(dialog.isShowing());
        return dialog.getContentView().getClass();
    }

    @Test
    public void showPicksTheViewItsBeanSelects() {
        // Traced through the three calls: a usable count of 3 gives DefaultRewardView with style
        // 1. With a usable count of 0 the style decides, so 1 gives BouncedStyleOneView and 2
        // gives BouncedStyleTwoView.
        assertEquals(DefaultRewardView.class, shownView(bean(3, 1)));
        assertEquals(BouncedStyleOneView.class, shownView(bean(0, 1)));
        assertEquals(BouncedStyleTwoView.class, shownView(bean(0, 2)));
    }

    @Test
    public void jumpGoesThroughLaunchPageAndClosesTheDialog() {
        SceneAdParams params = new SceneAdParams();
        params.setDebug(true);
        // The SDK is initialised with debug on before the click, because the jump is routed
        // through the SDK's launch handling.
        SceneAdSdk.init(activity.getApplication(), params);
        DayRewardDialog dialog = new DayRewardDialog(activity);
        dialog.show(bean(3, 1));
        // "88" is the award coin that bean() sets, rendered as text in the reward_text view.
        assertEquals("88", ((TextView) dialog.findViewById(R.id.reward_text)).getText().toString());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);

        dialog.findViewById(R.id.reward_jump).performClick();
        // the enter-from field goes under the hidden key "" too, replacing the extras
        assertEquals("no route handles {\"\":\"\"}", ShadowLog.getLogsForTag("LaunchFallback").get(0).msg);
        // The dialog closes after the click even though no route handled the launch.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogUsesItsThemeAndShowsTheLoadingDialog() {
        DayRewardDialog dialog = new DayRewardDialog(activity);
        dialog.show(bean(3, 1));
        // Reads windowNoTitle from the theme of the dialog's context; true means the dialog was
        // built with a theme that drops the title bar.
        assertTrue(dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowNoTitle}).getBoolean(0, false));
        dialog.showLoadingDialog();
        // getLatestDialog returns the most recently shown dialog, which is the loading dialog
        // because it was shown after the reward dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Makes sure the loading dialog is a separate Dialog object and not the reward dialog
        // itself.
        assertNotSame(dialog, loading);
        assertTrue(loading.isShowing());
        dialog.hideLoadingDialog();
        assertFalse(loading.isShowing());
    }
}
