package com.me.smp.dcm.core.constant;

public class DCMDataConstants {

    // Default length of a fixed-duration temporary access, in minutes.
    public static final Long TA_DURATION_FIXED_DEFAULT = 60L;
}
