package com.zallenor.qed.bean.merchandise;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class MerchandiseBean implements IBean {

	private static final long serialVersionUID = 1L;

	private String displayname;
	private String duration;
	private List<MerchandiseTraitBean> merchandiseTraitList = new ArrayList<MerchandiseTraitBean>();
	private String merchandisestatus;
	private String name;
	private String type;
	private String account;
	private String begintime;
	private String endtime;
	private String lastModified;
	private String merchandisedisplayname;
	private String merchandiseid;
	private String merchandisename;
	private String txid;
	private String txtime;
	private String unit;
	private String value;
	private String userid;
	private String remark;

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<MerchandiseTraitBean> getMerchandiseTraitList() {
		return merchandiseTraitList;
	}

	public void setMerchandiseTraitList(List<MerchandiseTraitBean> merchandiseTraitList) {
		this.merchandiseTraitList = merchandiseTraitList;
	}

	public String getMerchandisestatus() {
		return merchandisestatus;
	}

	public void setMerchandisestatus(String merchandisestatus) {
		this.merchandisestatus = merchandisestatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getMerchandisedisplayname() {
		return merchandisedisplayname;
	}

	public void setMerchandisedisplayname(String merchandisedisplayname) {
		this.merchandisedisplayname = merchandisedisplayname;
	}

	public String getMerchandiseid() {
		return merchandiseid;
	}

	public void setMerchandiseid(String merchandiseid) {
		this.merchandiseid = merchandiseid;
	}

	public String getMerchandisename() {
		return merchandisename;
	}

	public void setMerchandisename(String merchandisename) {
		this.merchandisename = merchandisename;
	}

	public String getTxid() {
		return txid;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public String getTxtime() {
		return txtime;
	}

	public void setTxtime(String txtime) {
		this.txtime = txtime;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void addMerchandiseTraitList(MerchandiseTraitBean merchandiseTrait) {
		merchandiseTraitList.add(merchandiseTrait);
	}

	public MerchandiseBean() {
	}

	public MerchandiseBean(String userid, String name, String displayname, String remark) {
		this.userid = userid;
		this.name = name;
		this.displayname = displayname;
		this.remark = remark;
	}

	public MerchandiseBean(String txid, String account, String name) {
		this.txid = txid;
		this.account = account;
		this.name = name;
	}
}
