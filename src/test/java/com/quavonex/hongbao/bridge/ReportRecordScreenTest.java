/*
 * Checks the report-record screen against game state seeded three ways: an A/B group fetched
 * through the test server, a risk indicator added straight into RiskControlManager's result list,
 * and the last ad id and eCPM set on AdManager. The activity is built only after all of this, so
 * the text it fills in at setup already carries these values. The test then checks the title, the
 * summary text, the indicator rows, and what the two buttons toggle.
 */
package com.quavonex.hongbao.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavonex.hongbao.ads.AdManager;
import com.quavonex.hongbao.bridge2.RiskControlManager;
import com.quavonex.hongbao.def.SafeQureyResultBean;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.hongbao.view.ReportRecordActivity;
import com.quavonex.rrccy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportRecordScreenTest extends BridgeTestBase {

    @Test
    public void reportScreenListsAdsGroupsAndIndicatorsAndTogglesListAndLog() {
        // The markNum 2 here is the group that the callback below and the screen's "{501=2}" both
        // show.
        answers.put(GROUP, "{\"code\":0,\"success\":true,\"data\":{\"experimentId\":\"501\",\"markNum\":2,\"status\":true}}");
        startGame();
        RiskControlManager.getInstance().getIndicatorResults().add(new Gson().fromJson(
                "{\"indicatorCode\":\"21001\",\"indicatorValue\":\"1\"}", SafeQureyResultBean.class));
        NativeBridge.xm_jsbridge_getABTestGroup("501");
        // Waiting for the group callback makes sure the answer has been stored before the screen
        // is built.
        script("xm_jsbridge_getabtestgroupback_501(2)");
        AdManager.getInstance().setLastShownAdId("code-a0");
        AdManager.getInstance().setLastShownEcpm("88.0");

        ReportRecordActivity screen = Robolectric.buildActivity(ReportRecordActivity.class).setup().get();
        assertEquals("打点记录", screen.getSupportActionBar().getTitle());
        String text = ((TextView) screen.findViewById(R.id.tv_video)).getText().toString();
        assertTrue(text, text.startsWith("A0: adidcode-a0, ecpm:88.0"));
        assertTrue(text, text.contains("aBTestConfig：{501=2}"));
        RecyclerView list = screen.findViewById(R.id.rv_record);
        // Measuring the list and laying it out at 720 by 1280 makes it create and bind its rows,
        // so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Only the one indicator added before setup is counted.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        // a row recycled for an indicator the screen has no name for shows that record, not the row's last one
        RiskControlManager.getInstance().getIndicatorResults().add(new Gson().fromJson(
                "{\"indicatorCode\":\"99999\",\"indicatorValue\":\"7\"}", SafeQureyResultBean.class));
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // The second indicator is added without notifying the adapter, so it is bound by hand into
        // the existing row at position 1.
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("7", ((TextView) row.itemView.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_report_name)).getText().toString());

        screen.findViewById(R.id.btn_visible).performClick();
        assertEquals(View.INVISIBLE, list.getVisibility());
        // The test checks only that the flag flipped, so it holds whether logging started on or
        // off.
        boolean logging = LogUtils2.logEnabled;
        screen.findViewById(R.id.btn_log).performClick();
        assertFalse(logging == LogUtils2.logEnabled);
    }
}
