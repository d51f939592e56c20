package com.talsalia.yiqitong.bean;

/**
 * 套餐佣金信息(佣金页保留的字段，数值见 AccountFxInfo 的 tcf_*)
 */
public class TaoCanInfo {
}
