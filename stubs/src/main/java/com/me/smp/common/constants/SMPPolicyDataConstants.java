// Stand-in for the host's com.me.smp.common.constants.SMPPolicyDataConstants: the platforms device control supports.
package com.me.smp.common.constants;

public class SMPPolicyDataConstants {

    public static final Integer[] DCP_SUPPORTED_PLATFORM = {1, 2};
}
