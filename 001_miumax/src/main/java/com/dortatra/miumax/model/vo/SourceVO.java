/*
 * Carries source settings: two mode flags, coaxOptStatus, and four numbered SourceType slots with
 * enabled flags.
 */
package com.dortatra.miumax.model.vo;

import com.dortatra.miumax.enums.SourceType;
import lombok.Data;

@Data
public class SourceVO {
    /**
     * Boolean wrappers allow null besides true and false.
     */
    private Boolean autoMode;
    private Boolean mixMode;
    private SourceType coaxOptStatus;
    private SourceType name1;
    private Boolean enabled1;
    private SourceType name2;
    private Boolean enabled2;
    private SourceType name3;
    private Boolean enabled3;
    private SourceType name4;
    private Boolean enabled4;
}
