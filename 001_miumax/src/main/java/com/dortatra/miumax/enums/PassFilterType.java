/*
 * Pass filter families to choose from: Butterworth or Bessel.
 */
package com.dortatra.miumax.enums;

public enum  PassFilterType {
    /**
     * 巴特沃斯滤波器（Butterworth）
     */
    BUTTERWORTH,
    /**
     * 贝塞尔滤波器（Bessel）
     */
    BESSEL;
}
