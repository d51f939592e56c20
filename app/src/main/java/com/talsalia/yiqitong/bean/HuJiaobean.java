/*
 * Call record filled by its constructor and read through public fields, with no getters.
 */
package com.talsalia.yiqitong.bean;

/**
 * 话单: one call the user placed, as Voip/callLog lists it.
 */
public class HuJiaobean {
    public String called;
    public String caller;
    public String calltime;
    public String calltype;
    public String endtime;
    public String prefixprice;
    public String price;
    public String starttime;

    /**
     * All eight arguments are Strings, so swapping two of them, such as starttime and endtime,
     * compiles but stores each in the other's field.
     */
    public HuJiaobean(String called, String caller, String calltime, String calltype, String endtime,
                      String prefixprice, String price, String starttime) {
        this.called = called;
        this.caller = caller;
        this.calltime = calltime;
        this.calltype = calltype;
        this.endtime = endtime;
        this.prefixprice = prefixprice;
        this.price = price;
        this.starttime = starttime;
    }
}
