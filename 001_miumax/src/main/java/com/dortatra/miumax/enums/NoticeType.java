/*
 * Three possible answers to a notice: cancel, no or yes.
 */
package com.dortatra.miumax.enums;

public enum NoticeType {
    /**
     * 取消
     */
    CANCEL,
    /**
     * 否
     */
    NO,
    /**
     * 是
     */
    YES;
}
