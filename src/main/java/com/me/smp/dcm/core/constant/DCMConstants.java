package com.me.smp.dcm.core.constant;

public class DCMConstants {

    // OS platforms device control supports: 1 Windows, 2 Mac.
    public static final Integer[] DCP_SUPPORTED_PLATFORM = {1, 2};
}
