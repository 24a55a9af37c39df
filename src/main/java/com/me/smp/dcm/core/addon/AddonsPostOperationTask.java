/*
 * Contract for a task run after an add-on operation of a given type.
 */
package com.me.smp.dcm.core.addon;

public interface AddonsPostOperationTask {

    Integer ENABLE_DCP_AGENT = 1;

    void addonsOperation(Integer operationType);
}
