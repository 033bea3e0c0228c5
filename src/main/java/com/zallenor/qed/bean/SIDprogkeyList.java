/*
 * Holds an int status and a list of SIDprogkey entries; each entry carries an approval value,
 * product name, key, refresh time, a long sid, a state and one Useridlist. A Useridlist keeps its
 * own sid, refresh time and user id, plus an Enviroment from which getUserlist reads the values
 * stored under id, so the list of users lives in the Enviroment rather than in a field.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.Enviroment;
import com.zallenor.qed.core.IBean;
import java.util.List;

public class SIDprogkeyList implements IBean {

	private static final long serialVersionUID = 1L;

	private int status;

	/**
	 * The list reference is stored as given and stays null until setList is called.
	 */
	private List<SIDprogkey> list;

	public List<SIDprogkey> getList() {
		return list;
	}

	public void setList(List<SIDprogkey> list) {
		this.list = list;
	}

	public static class SIDprogkey implements IBean {

		private static final long serialVersionUID = 1L;

		/**
		 * aprove and state are plain ints; this class gives no meaning to their values.
		 */
		private int aprove;
		private String productname;
		private String progkey;
		private String refreshtime;
		private long sid;
		private int state;
		/**
		 * Each entry holds one Useridlist object, which may itself carry several user ids through
		 * its Enviroment.
		 */
		private Useridlist useridlist;

		public int getAprove() {
			return aprove;
		}

		public void setAprove(int aprove) {
			this.aprove = aprove;
		}

		public String getProductname() {
			return productname;
		}

		public void setProductname(String productname) {
			this.productname = productname;
		}

		public String getProgkey() {
			return progkey;
		}

		public void setProgkey(String progkey) {
			this.progkey = progkey;
		}

		public String getRefreshtime() {
			return refreshtime;
		}

		public void setRefreshtime(String refreshtime) {
			this.refreshtime = refreshtime;
		}

		public long getSid() {
			return sid;
		}

		public void setSid(long sid) {
			this.sid = sid;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public Useridlist getUseridlist() {
			return useridlist;
		}

		public void setUseridlist(Useridlist useridlist) {
			this.useridlist = useridlist;
		}
	}

	public static class Useridlist implements IBean {

		private static final long serialVersionUID = 1L;

		private String refreshtime;
		private long sid;
		private String userid;

		public String getRefreshtime() {
			return refreshtime;
		}

		public void setRefreshtime(String refreshtime) {
			this.refreshtime = refreshtime;
		}

		public long getSid() {
			return sid;
		}

		public void setSid(long sid) {
			this.sid = sid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		/**
		 * The nested useridlist values, one "id" per user.
		 */
		private Enviroment env = new Enviroment();

		public Enviroment getEnv() {
			return env;
		}

		public void setEnv(Enviroment env) {
			this.env = env;
		}

		/**
		 * The user ids in the list, in order.
		 */
		public List<String> getUserlist() {
			// env starts as a new Enviroment, so this works without setEnv; after setEnv(null) the
			// call throws NullPointerException.
			return env.getStringsat("id");
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
