/*
 * Base for ad loaders that take part in ECPM bidding and report prices in fen (hundredths of a
 * yuan). After a bidding round, biddingECPMWin or biddingECPMLoss sets the 4/8 load-mode flags and
 * records the opposing loader. It then computes the price to report and hands off to the
 * subclass's server notification. For S2S loading, a subclass calls loadAfterInitS2S once the
 * source returns a token, price and notify URLs, and loadADWhenS2SSuccess later starts the timed
 * request through loadAfterInitNormalOrS2S.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import androidx.annotation.Keep;

import codec.helper.strings.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 需要报送ECPM抽象AdLoader
 */
@Keep
public abstract class ABIDAdLoader extends AdLoader {

    /**
     * @deprecated 竞价胜出时为true，竞败时为false
     * @see #getEcpmByProperty()
     */
    @Deprecated
    protected boolean isBiddingSuccess;
    //竞败时胜出者的ECPM，单位分
    protected int winAdLoaderEcpmFen;
    /**
     * Price in fen this loader reports when it wins, filled by biddingECPMWin from
     * calculateWinEcpmFenWhenWin.
     */
    protected int lossAdLoaderEcpmFen;
    /**
     * Set together with s2sEcpm and the two notify URLs in loadAfterInitS2S; all four stay null
     * until that runs.
     */
    protected String s2sToken;
    protected Double s2sEcpm;
    protected String winNotifyUrl;
    protected String lossNotifyUrl;
    /**
     * The winner is recorded on a loss and the loser on a win. Neither is cleared, so after
     * opposite results in later rounds both can hold values.
     */
    protected AdLoader winEcpmAdLoader;
    protected AdLoader lossAdLoader;
    protected AdLoader compareGroupAdLoader;

    @Keep
    public ABIDAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener loadListener, AdWorkerParams adWorkerParams, String positionId) {
        super(context, adSource, positionConfigItem, loadListener, adWorkerParams, positionId);
    }

    @Override
    @Keep
    protected boolean isBiddingModeS2s() {
        // Every subclass reports server-to-server bidding unless it overrides this.
        return true;
    }


    @Override
    @Keep
    protected void biddingECPMLoss(AdLoader winAdLoader) {
        super.biddingECPMLoss(winAdLoader);
        // The superclass handling runs even outside bidding mode; only the bookkeeping below is
        // skipped.
        if (!isBiddingMode()) {
            return;
        }
        isBiddingSuccess = false;
        //8：竞败，4：竞胜
        addLoadMode(8);
        // Flags 8 and 4 are kept mutually exclusive, so a loader that won earlier and now loses
        // carries only the loss flag.
        removeLoadMode(4);
        winEcpmAdLoader = winAdLoader;
        // winAdLoader must be non-null here. The winner's price is stored before
        // biddingLossNotifyServer runs, so the subclass can read winEcpmAdLoader and
        // winAdLoaderEcpmFen when it sends its loss report.
        winAdLoaderEcpmFen = calculateWinEcpmFenWhenLoss(winAdLoader.getEcpmByProperty());
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + winEcpmAdLoader.getEcpmByProperty()
                + StringDecoder.decode("") + winAdLoaderEcpmFen + StringDecoder.decode(""));
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + winAdLoaderEcpmFen + StringDecoder.decode(""));

        //通知后台竞败
        biddingLossNotifyServer();
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + winAdLoaderEcpmFen);
        // After the server is notified, the loss is also recorded as a load failure.
        loadFailStat(StringDecoder.decode(""));
    }


    @Override
    @Keep
    protected void biddingECPMWin(AdLoader loser) {
        super.biddingECPMWin(loser);
        if (!isBiddingMode()) {
            return;
        }
        isBiddingSuccess = true;
        addLoadMode(4);
        removeLoadMode(8);
        // Assigned before the price calculation because calculateWinEcpmFenWhenWin reads
        // lossAdLoader; a null loser makes it fall back to this loader.
        lossAdLoader = loser;
        lossAdLoaderEcpmFen = calculateWinEcpmFenWhenWin();
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + lossAdLoaderEcpmFen + StringDecoder.decode(""));

        //通知服务器竞胜
        biddingWinNotifyServer();
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode("") + lossAdLoaderEcpmFen);
    }

    @Keep
    protected abstract void biddingWinNotifyServer();

    @Keep
    protected abstract void biddingLossNotifyServer();

    @Keep
    protected int calculateWinEcpmFenWhenLoss(double winAdLoaderEcpm) {
        // Truncation happens before the multiplication by 100, so the result is always a whole
        // number of yuan expressed in fen. Example: winner 12.34 plus increment 0.5 gives 12.84,
        // which is cut to 12 and returned as 1200.
        BigDecimal lossWinEcpmObj = GlobalConfigManager.getInstance().getLossEcpmIncrement();//需要加上的值
        return BigDecimal.valueOf(winAdLoaderEcpm).add(lossWinEcpmObj).setScale(0, RoundingMode.DOWN)//向下取整
                .multiply(BigDecimal.valueOf(100))//单位分
                .intValue();
    }

    @Keep
    protected int calculateWinEcpmFenWhenWin() {
        //取 自身ecpm随机扣除1~5分 与 竞败者ecpm加上配置值 中的较小者，结果单位为分

        BigDecimal fixedEcpmObj = GlobalConfigManager.getInstance().getWinEcpmIncrement();//单位 元

        // Math.random() lies in [0,1), so this is an integer from 1 to 5, used as a deduction of 1
        // to 5 fen.
        double random = Math.floor(Math.random() * 5 + 1);
        AdLoader tempLossAdLoader = lossAdLoader != null ? lossAdLoader : this;
        double lossAdLoaderMax = tempLossAdLoader.getEcpmByProperty();
        // Example: own price 10.00 minus a deduction of 3 gives 9.97; loser 8.00 plus increment
        // 0.50 gives 8.50; the smaller value, 8.50, returns 850. With no loser and a non-negative
        // increment, the own price minus the deduction is the minimum. intValue drops any fraction
        // of a fen.
        return BigDecimal.valueOf(Math.min(getEcpmByProperty() - (0.01 * random), fixedEcpmObj.doubleValue() + lossAdLoaderMax)).multiply(BigDecimal.valueOf(100)).intValue();
    }

    /**
     * Subclass hook that makes the actual ad request; it is reached from loadADWhenS2SSuccess.
     */
    protected abstract void loadAfterInitNormalOrS2S();

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * 广告源初始化完成后，保存S2S数据并上报竞价取价成功
     */
    @Keep
    protected void loadAfterInitS2S(String token, Double ecpm, String winNotifyUrl, String lossNotifyUrl) {
        s2sToken = token;
        s2sEcpm = ecpm;
        this.winNotifyUrl = winNotifyUrl;
        this.lossNotifyUrl = lossNotifyUrl;
        // The price is set before biddingS2SGetPriceSuccess runs, so whatever that call triggers
        // sees the S2S ecpm.
        setCurADSourceEcpmPrice(ecpm);
        //此处重新开始超时计时
        resetLoadAdTimeOutHandler();
        biddingS2SGetPriceSuccess();
    }

    protected void loadADWhenS2SSuccess() {
        LogUtils.logd(AD_LOG_TAG, StringDecoder.decode("") + getSource().getSourceType() + StringDecoder.decode("") + positionId + StringDecoder.decode(""));
        // Counting starts immediately before the subclass request, after the S2S price step has
        // finished.
        startCountTime();
        loadAfterInitNormalOrS2S();
    }


}
