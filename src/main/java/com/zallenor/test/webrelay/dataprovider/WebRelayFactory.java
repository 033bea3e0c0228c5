/*
 * Test factory base that caches the web relay host. The host is resolved on the first getWebrelay
 * call from the test user info and token pack; the setter replaces the cached value.
 */
package com.zallenor.test.webrelay.dataprovider;

import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

public class WebRelayFactory extends AFileRelayTestFactory {
	private static final long serialVersionUID = 1L;
	private String webrelay;

	public WebRelayFactory() {
		super();
	}
	@Override
	public String getWebrelay() {
		// A null field triggers resolution, so setting null forces a fresh lookup on the next
		// call.
		if (webrelay == null) {
			webrelay = WebRelayApi.getWebRelay(getTestUserInfo(), getTokenPack());
		}
		return webrelay;
	}
	
	@Override
	public void setWebrelay(String webrelay) {
		this.webrelay = webrelay;
	}
}
