/*
 * Adds nothing to ATestUserFactory except a fixed serialVersionUID, giving the service gateway
 * test factories one shared subtype.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.dataprovider.ATestUserFactory;

public class AServicegatewayTestFactory extends ATestUserFactory {

    private static final long serialVersionUID = -5252717386199522072L;


}
