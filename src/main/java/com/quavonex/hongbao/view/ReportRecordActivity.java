/*
 * Debug screen that shows a text snapshot of ad and user state, with the list of risk-control
 * indicator results below it. onCreate reads AdManager, GameDef and JsBridge once, so later
 * changes appear only when the activity is created again. One button shows or hides the list, and
 * another flips the global LogUtils2 logging flag.
 */
package com.quavonex.hongbao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.hongbao.ads.AdManager;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.bridge2.RiskControlManager;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.rrccy.R;

public class ReportRecordActivity extends AppCompatActivity {

    private TextView videoText;
    private RecyclerView recordList;
    private View visibleButton;
    private View logButton;

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden. The View
     * parameter lets this method serve as a click-listener method reference.
     */
    private void toggleRecordVisibility(View view) {
        recordList.setVisibility(recordList.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("打点记录");
        setContentView(R.layout.activity_report_record);
        recordList = findViewById(R.id.rv_record);
        visibleButton = findViewById(R.id.btn_visible);
        logButton = findViewById(R.id.btn_log);
        videoText = findViewById(R.id.tv_video);
        // The labels are filled exactly as written here. A0 shows getLastShownAdId and getLastShownEcpm, A1
        // shows getRewardHighAdId and getRewardHighEcpm, and A2 shows getRewardA6AdId and getRewardA6Ecpm.
        String a0AdId = AdManager.getInstance().getLastShownAdId();
        String a0Ecpm = AdManager.getInstance().getLastShownEcpm();
        String a1AdId = AdManager.getInstance().getRewardHighAdId();
        String a1Ecpm = AdManager.getInstance().getRewardHighEcpm();
        String a2AdId = AdManager.getInstance().getRewardA6AdId();
        String a2Ecpm = AdManager.getInstance().getRewardA6Ecpm();

        String channelName = GameDef.channelCode;
        boolean isNature = GameDef.isNatureChannel;

        String text = "A0: adid" + a0AdId + ", ecpm:" + a0Ecpm + "\n"
                + "A1: adid" + a1AdId + ", ecpm:" + a1Ecpm + "\n"
                + "A2: adid" + a2AdId + ", ecpm:" + a2Ecpm
                + "\nCHANNEL_CODE: " + channelName + ", isNature:" + isNature
                + "\naBTestConfig：" + JsBridge.getAbTestGroups().toString()
                + "\nloginDayCount: " + GameDef.loginDayCount
                + "\ndrawCountSum: " + GameDef.drawCountSum
                + "\nisGoldExperience: " + GameDef.isGoldExperience
                + "\nAutoWin: " + GameDef.AutoWin
                + "\nuserTag: " + GameDef.userTag
                + "\nmarketingPlatform" + GameDef.marketingPlatformStr;

        videoText.setText(text);

        // The adapter takes whatever list RiskControlManager returns at this moment and holds it
        // without copying.
        RecordAdapter adapter = new RecordAdapter(RiskControlManager.getInstance().getIndicatorResults());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(linearLayoutManager);
        recordList.setAdapter(adapter);

        visibleButton.setOnClickListener(this::toggleRecordVisibility);
        logButton.setOnClickListener(view -> {
            // The flag is static, so the change applies to the whole process and outlasts this
            // screen; nothing on screen shows the new state.
            LogUtils2.logEnabled = !LogUtils2.logEnabled;
        });
    }
}
