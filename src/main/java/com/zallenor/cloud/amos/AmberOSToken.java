package com.zallenor.cloud.amos;

import com.zallenor.cloud.amos.client.LogKeySupplier;
import com.zallenor.cloud.amos.client.MDTokenManager;
import com.zallenor.http.api.APIException;

import java.io.IOException;

/**
 * The credentials of a storage request: a metadata token and a log key, taken from their
 * suppliers at each call.
 */
public class AmberOSToken {

	private final MDTokenManager mdTokenManager;
	private final LogKeySupplier logKeySupplier;

	public AmberOSToken(MDTokenManager mdTokenManager, LogKeySupplier logKeySupplier) {
		this.mdTokenManager = mdTokenManager;
		this.logKeySupplier = logKeySupplier;
	}

	/** The current metadata token; a refusal of the metadata server is reported as an IOException. */
	public String getMdToken() throws IOException {
		try {
			return mdTokenManager.getMdToken();
		} catch (APIException e) {
			// Wrapped so callers that only handle IOException need no second catch; the cause
			// keeps the APIException and its code.
			throw new IOException(e);
		}
	}

	public String getLogKey() {
		return logKeySupplier.getLogKey();
	}
}
