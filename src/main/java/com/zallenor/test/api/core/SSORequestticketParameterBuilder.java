/*
 * Reuses the CommonUrlParameterBuilder behaviour as it is, under its own type name.
 */
package com.zallenor.test.api.core;

import com.zallenor.qed.client.http.CommonUrlParameterBuilder;

public class SSORequestticketParameterBuilder extends CommonUrlParameterBuilder{

}
