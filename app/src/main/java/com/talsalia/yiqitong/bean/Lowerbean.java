/*
 * Team member with seven public String fields and no methods; read and write them directly.
 */
package com.talsalia.yiqitong.bean;

/**
 * 团队成员（一级、二级、三级下级）
 */
public class Lowerbean {
    public String nickname;
    public String icon;
    public String level_id;
    public String level_name;
    public String phone;
    public String uid;
    public String addtime;
}
