/*
 * Shows risk-control indicator results in a RecyclerView, one row per bean, each with a readable
 * name, a description and the raw value. Each bind turns the bean into a small JSONObject through
 * a fixed code-to-label switch. It then copies the object's name, desc and value fields into the
 * three TextViews cached by the view holder. The adapter keeps the caller's list by reference and
 * reads its size on every getItemCount call.
 */
package com.quavonex.hongbao.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.hongbao.def.SafeQureyResultBean;
import com.quavonex.hongbao.utils.LogUtils2;
import com.quavonex.rrccy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so changes to it reach the screen only after the
     * adapter is notified.
     */
    private List<SafeQureyResultBean> records;

    public RecordAdapter(List<SafeQureyResultBean> list) {
        this.records = list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        // An unmapped indicator code produces JSON with only "value"; its row shows an empty name
        // and description, so a recycled holder keeps none of the previous row's texts.
        JSONObject json = buildIndicatorJson(this.records.get(position));
        // json is null only when building it threw a JSONException; in that case the holder is
        // left untouched.
        if (json != null) {
            try {
                holder.nameView.setText(json.optString("name"));
                holder.descView.setText(json.optString("desc"));
                // Unlike the optString calls above, getString throws when value is absent. The
                // catch then leaves valueView unchanged, while name and desc have already been
                // updated.
                holder.valueView.setText(json.getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still giving it the parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_layout, viewGroup, false);
        return new RecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    /**
     * Maps an indicator code to a fixed English key under name and a Chinese label under desc,
     * then always adds the bean's value under value. Unknown codes fall through the switch
     * untouched, so the result holds only value: code 11003 yields name root, while 99999 yields
     * value alone.
     */
    private JSONObject buildIndicatorJson(SafeQureyResultBean bean) {
        try {
            JSONObject temp = new JSONObject();
            String indicator = bean.getIndicatorCode();
            // Codes are matched as exact strings, so a code with extra whitespace or different
            // leading zeros counts as unknown.
            switch (indicator) {
                case "11002":
                    temp.put("name", "danger_video_count");
                    temp.put("desc", "陀螺仪");
                    break;
                case "11003":
                    temp.put("name", "root");
                    temp.put("desc", "root检测");
                    break;
                case "11004":
                    temp.put("name", "no_limit");
                    temp.put("desc", "手机无障碍功能检测");
                    break;
                case "11005":
                    temp.put("name", "develop_mode");
                    temp.put("desc", "手机开发者模式检测");
                    break;
                case "11006":
                    temp.put("name", "sim");
                    temp.put("desc", "手机sim卡检测");
                    break;
                case "11007":
                    temp.put("name", "xposed_check");
                    temp.put("desc", "XPOSED检测");
                    break;
                case "12013":
                    temp.put("name", "ip_jump_count");
                    temp.put("desc", "IP跳动检测（当日）");
                    break;
                case "11014":
                    temp.put("name", "ip_jump_count_LT");
                    temp.put("desc", "IP跳动检测（终生）");
                    break;
                case "21001":
                    temp.put("name", "native_user");
                    temp.put("desc", "是否自然量");
                    break;
                case "21002":
                    temp.put("name", "total_cash_money");
                    temp.put("desc", "玩家历史提现总金额");
                    break;
                case "21003":
                    temp.put("name", "total_cash_count");
                    temp.put("desc", "玩家历史提现总次数");
                    break;
                case "21004":
                    temp.put("name", "ave_cash_money");
                    temp.put("desc", "平均每次提现金额");
                    break;
                case "22006":
                    temp.put("name", "total_cash_money_today");
                    temp.put("desc", "玩家当日实时提现总金额");
                    break;
                case "22007":
                    temp.put("name", "total_cash_count_today");
                    temp.put("desc", "玩家当日实时提现总次数");
                    break;
                case "22008":
                    temp.put("name", "profit_today");
                    temp.put("desc", "玩家当日利润");
                    break;
                case "31001":
                    temp.put("name", "add_up_login");
                    temp.put("desc", "玩家累计登录天数");
                    break;
                case "31003":
                    temp.put("name", "ave_ecpm");
                    temp.put("desc", "玩家平均ecpm（最近N次视频）");
                    break;
                case "32005":
                    temp.put("name", "total_video_price_today");
                    temp.put("desc", "玩家当日视频总价值");
                    break;
                case "31004":
                    temp.put("name", "total_video_price_history");
                    temp.put("desc", "玩家历史视频总价值");
                    break;
                case "32002":
                    temp.put("name", "add_up_video_count_today");
                    temp.put("desc", "玩家当日累计激励视频次数");
                    break;
                case "31006":
                    temp.put("name", "add_up_video_count_history");
                    temp.put("desc", "玩家历史激励视频播放总次数");
                    break;
                case "42001":
                    temp.put("name", "day_loss_3");
                    temp.put("desc", "过去3个登录天数利润为负");
                    break;
                case "42002":
                    temp.put("name", "day_loss_5");
                    temp.put("desc", "过去5个登录天数利润为负");
                    break;
                case "42003":
                    temp.put("name", "day_loss_7");
                    temp.put("desc", "过去7个登录天数利润为负");
                    break;
                case "42007":
                    temp.put("name", "user_all_profit");
                    temp.put("desc", "玩家历史产出总利润（不算买量）");
                    break;
                case "42008":
                    temp.put("name", "user_pure_profit");
                    temp.put("desc", "玩家历史产出总纯利润（算上买量成本）");
                    break;
                case "42009":
                    temp.put("name", "dau");
                    temp.put("desc", "DAU（产品维度，前一日）");
                    break;

                // Code 2028 maps to the same name and desc as 31004. It also stores the value
                // under an extra key that onBindViewHolder does not read.
                case "2028":
                    temp.put("user_video_system_sure_count", bean.getIndicatorValue());
                    temp.put("name", "total_video_price_history");
                    temp.put("desc", "玩家历史视频总价值");
                    break;
                case "2030":
                    temp.put("name", "user_click_count");
                    temp.put("desc", "玩家点击激励视频广告总次数");
                    break;
                case "2038":
                    temp.put("name", "user_click_ad_rate");
                    temp.put("desc", "玩家激励视频广告点击率");
                    break;
                case "2040":
                    temp.put("name", "user_click_csj_ad_rate");
                    temp.put("desc", "玩家终生csj激励视频广告点击率");
                    break;
                case "2042":
                    temp.put("name", "user_click_gdt_ad_rate");
                    temp.put("desc", "玩家终生gdt激励视频广告点击率");
                    break;
                case "2044":
                    temp.put("name", "user_click_ks_ad_rate");
                    temp.put("desc", "玩家终生ks激励视频广告点击率");
                    break;
                case "2049":
                    temp.put("name", "user_click_ad_rate_today");
                    temp.put("desc", "玩家当日激励视频广告点击率");
                    break;
                case "2051":
                    temp.put("name", "user_click_csj_ad_rate_today");
                    temp.put("desc", "玩家当日csj激励视频广告点击率");
                    break;
                case "2053":
                    temp.put("name", "user_click_gdt_ad_rate_today");
                    temp.put("desc", "玩家当日gdt激励视频广告点击率");
                    break;
                case "2055":
                    temp.put("name", "user_click_ks_ad_rate_today");
                    temp.put("desc", "玩家当日ks激励视频广告点击率");
                    break;
            }
            // Added after the switch, so every code, known or not, carries its value. org.json's
            // put with a null value removes the key instead of storing null.
            temp.put("value", bean.getIndicatorValue());
            return temp;
        } catch (JSONException e) {
            // A JSONException is only logged, and the method returns null, which the caller treats
            // as nothing to bind.
            LogUtils2.log(e.getMessage());
        }
        return null;
    }


    /**
     * Looks up the three row TextViews once per inflated row, so each bind reuses them instead of
     * searching the view tree; the ids come from record_layout.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView descView;
        TextView valueView;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            this.descView = itemView.findViewById(R.id.tv_desc);
            this.nameView = itemView.findViewById(R.id.tv_report_name);
            this.valueView = itemView.findViewById(R.id.tv_value);
        }
    }
}
