package com.zallenor.test.util;

public class ProvisionUtil {
}
