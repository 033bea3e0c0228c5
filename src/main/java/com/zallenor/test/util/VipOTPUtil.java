package com.zallenor.test.util;

public class VipOTPUtil {
}
