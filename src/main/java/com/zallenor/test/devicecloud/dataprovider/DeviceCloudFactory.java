/*
 * Subclass of AFileRelayTestFactory that also takes in TestConstantCollection and declares nothing
 * but its serialization id.
 */
package com.zallenor.test.devicecloud.dataprovider;

import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

public class DeviceCloudFactory extends AFileRelayTestFactory implements TestConstantCollection{
    private static final long serialVersionUID = -3038172318729049880L;
}
