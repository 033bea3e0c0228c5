package com.zallenor.test.webrelay.dataprovider;

public class WebRelayStorageFactory {
}
