/*
 * Builds a one-column table of new Provision objects, one per loaded product. Each provision pairs
 * the product name and the shared manufacturer constant with freshly generated machine id, uuid
 * and MAC values. No user data is read: the table depends only on the product list.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.ProductInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.dataprovider.ADataProvider;
import com.zallenor.qed.util.FieldValueUtil;
import com.zallenor.test.constant.TestConstantCollection;

import java.util.ArrayList;

public class SelfActivationProvider extends ADataProvider implements TestConstantCollection{
	public SelfActivationProvider(TestCaseType type) {
		super(type);
	}

	@Override
	public Object[][] provideData() {
		ArrayList<ProductInfo> products = getFactory().loadProductInfos(getTestdatatype());
		Object[][] data = null;
		Provision provision = null;
		// A null or empty product list returns zero rows.
		if (products == null || products.size() == 0) {
			return new Object[0][1];
		}
		data = new Object[products.size()][1];
		Object[] row = null;
		int rowid = 0;
		for (ProductInfo product : products) {
			// short pause between generated provisions
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the product's provision is still built.
				e.printStackTrace();
			}
			provision = new Provision();
			provision.setManufacturer(MANUFACTURER);
			provision.setProductname(product.getProductname());
			provision.setMachineid(FieldValueUtil.machineid());
			provision.setUuid(FieldValueUtil.uuid());
			provision.setMac(FieldValueUtil.mac());
			// Client type and version are the same fixed values in every generated provision.
			provision.setClienttype(0);
			provision.setClientversion("2.0.14");
			
			row = new Object[1];
			row[0] = provision;
			data[rowid] = row;
			rowid++;
		}
		return data;
	}
}
