package com.me.smp.dcm.api.v1.model;

public class PolicyCollectionWrapperBean {
}
