/*
 * Data holder for splash screen settings: open flags, a time, an overtime and an ecpm value, read
 * and written through plain getters and setters, with a toString that prints every field on one
 * line.
 */
package com.quavonex.hongbao.def;

//开屏参数配置
public class SplashConfig {

    private Integer open_logon;
    private Integer open_inGame;
    private Integer time;
    /**
     * Primitive double, so it reads 0.0 when unset, while the Integer fields read null.
     */
    private double ecpm;
    private Integer open_newPlayer;
    private Integer overtime;

    /**
     * Cannot return null, unlike the Integer getters below.
     */
    public double getEcpm() {
        return ecpm;
    }

    /**
     * Returns a boxed Integer; assigning a null result to an int throws NullPointerException.
     */
    public Integer getOpen_inGame() {
        return open_inGame;
    }

    public Integer getOpen_logon() {
        return open_logon;
    }

    public Integer getOpen_newPlayer() {
        return open_newPlayer;
    }

    /**
     * Null if never set, the same as the other Integer getters.
     */
    public Integer getOvertime() {
        return overtime;
    }

    public Integer getTime() {
        return time;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setOpen_inGame(Integer open_inGame) {
        this.open_inGame = open_inGame;
    }

    public void setOpen_logon(Integer open_logon) {
        this.open_logon = open_logon;
    }

    public void setOpen_newPlayer(Integer open_newPlayer) {
        this.open_newPlayer = open_newPlayer;
    }

    public void setOvertime(Integer overtime) {
        this.overtime = overtime;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SplashConfig{" +
                "open_logon=" + open_logon +
                ", open_inGame=" + open_inGame +
                ", time=" + time +
                ", ecpm=" + ecpm +
                ", open_newPlayer=" + open_newPlayer +
                ", overtime=" + overtime +
                '}';
    }
}
