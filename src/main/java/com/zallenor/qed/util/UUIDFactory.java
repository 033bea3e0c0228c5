package com.zallenor.qed.util;

import java.util.Locale;
import java.util.UUID;

/**
 * One random UUID in the forms the clients send: {@link #getUuid()} 32 upper-case hex digits
 * (program keys, provision keys), {@link #getWindowsuuId()} the upper-case and
 * {@link #getLinuxuuid()} the lower-case dashed form. The forms of one factory name the same
 * machine.
 */
public class UUIDFactory {

	private final UUID uuid;

	/**
	 * Only getRadomUUIDFactory creates instances, so all forms of one factory come from a single
	 * UUID.
	 */
	private UUIDFactory(UUID uuid) {
		this.uuid = uuid;
	}

	/** A factory over a new random UUID. */
	public static UUIDFactory getRadomUUIDFactory() {
		return new UUIDFactory(UUID.randomUUID());
	}

	public String getUuid() {
		// The 36-character dashed form minus its 4 dashes leaves 32 hex digits.
		return uuid.toString().replace("-", "").toUpperCase(Locale.ENGLISH);
	}

	public String getWindowsuuId() {
		return uuid.toString().toUpperCase(Locale.ENGLISH);
	}

	public String getLinuxuuid() {
		return uuid.toString().toLowerCase(Locale.ENGLISH);
	}
}
