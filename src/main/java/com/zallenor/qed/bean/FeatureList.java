/*
 * Collects Feature beans into a list created lazily by the first addFeature call.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class FeatureList implements IBean {

	private static final long serialVersionUID = 1L;

	private List<Feature> featureList;

	public List<Feature> getFeatureList() {
		return featureList;
	}

	public void setFeatureList(List<Feature> featureList) {
		this.featureList = featureList;
	}

	public void addFeature(Feature feature) {
		// getFeatureList returns null until the first add or set; the setter keeps the given list,
		// so later adds append to that same object.
		if (featureList == null) {
			featureList = new ArrayList<Feature>();
		}
		featureList.add(feature);
	}
}
