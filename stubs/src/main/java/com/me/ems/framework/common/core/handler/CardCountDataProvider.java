// Stand-in for the host's com.me.ems.framework.common.core.handler.CardCountDataProvider: base of the dashboard count producers.
package com.me.ems.framework.common.core.handler;

public class CardCountDataProvider {
}
