/*
 * Holds a money amount exposed only through a getter.
 */
package com.tellerel.sdk2.beans;

/**
 * 支付页 h5pay 传来的支付信息
 */
public class PayJuBean {

    private double money;

    public double getMoney() {
        return money;
    }
}
