package com.zallenor.qed.util;

import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.constant.TestConstants;

/**
 * Builds the provision a client sends when it activates itself: the product it runs on, a
 * freshly generated machine id, uuid and MAC address, its client type and version.
 */
public class ProvisionFactory {
	/**
	 * Client versions of the Windows V1, V2 and V2.2 provisions.
	 */
	public static final String WINDOWS_V1_VERSION = "1.0.28";
	public static final String WINDOWS_V2_VERSION = "2.0.14";
	public static final String WINDOWS_V2_2_VERSION = "2.2.4";
	/**
	 * The product whose self activation grants the 1 GB free package.
	 */
	public static final String PACKAGE_1G_PRODUCT = "1000";

	public static Provision getProvision(String manufacturer, String productname, String machineid, String uuid,
			String mac, int clienttype, String clientversion) {
		Provision provision = new Provision();
		provision.setManufacturer(manufacturer);
		provision.setProductname(productname);
		provision.setMachineid(machineid);
		provision.setUuid(uuid);
		provision.setMac(mac);
		provision.setClienttype(clienttype);
		provision.setClientversion(clientversion);
		return provision;
	}

	public static Provision getProvision(String productname, int clienttype, String clientversion) {
		// Machine id, uuid and MAC are taken from FieldValueUtil on every call, not reused from an
		// earlier provision.
		return getProvision(TestConstants.MANUFACTURER, productname, FieldValueUtil.machineid(),
				FieldValueUtil.uuid(), FieldValueUtil.mac(), clienttype, clientversion);
	}

	private static Provision getProvision_Windows(String productname, String clientversion) {
		Provision provision = getProvision(productname, 0, clientversion);
		// The Windows client type is set after the shared builder has run, so it replaces the
		// clienttype given there.
		provision.setWinClienttype();
		return provision;
	}

	public static Provision getProvision_Windows_V1(String productname) {
		return getProvision_Windows(productname, WINDOWS_V1_VERSION);
	}

	public static Provision getProvision_Windows_V2(String productname) {
		return getProvision_Windows(productname, WINDOWS_V2_VERSION);
	}

	public static Provision getProvision_Windows_V2_2(String productname) {
		return getProvision_Windows(productname, WINDOWS_V2_2_VERSION);
	}

	public static Provision getProvision_Windows_V2_Package1G() {
		return getProvision_Windows_V2(PACKAGE_1G_PRODUCT);
	}

	public static Provision getProvision_Linux(String productname, String clientversion) {
		Provision provision = getProvision(productname, 0, clientversion);
		// As for Windows, the Linux client type replaces the one set by the shared builder.
		provision.setLinuxClienttype();
		return provision;
	}

	/**
	 * A Windows V2 provision that also reports the country and sales channel (either may be null).
	 */
	public static Provision getProvision_with_country_channel(String productname, String country, String channel) {
		// Country and channel are set on top of a complete V2 provision, so everything else
		// matches getProvision_Windows_V2.
		Provision provision = getProvision_Windows_V2(productname);
		provision.setCountry(country);
		provision.setChannel(channel);
		return provision;
	}
}
