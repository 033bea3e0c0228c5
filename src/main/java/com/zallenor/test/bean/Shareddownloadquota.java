/*
 * Holds a status code and a list of Data entries. Each entry has a quota usage, a date, a notify
 * email and a quota-limit flag. status starts at -1 rather than 0 until setStatus is called, and
 * list starts null.
 */
package com.zallenor.test.bean;

import java.util.List;

public class Shareddownloadquota {
    
    private int status = -1;
	private List<Data> list;
	

	public int getStatus() {
	    return status;
	}
	
	public void setStatus(int status) {
	    this.status = status;
	}
	
	public List<Data> getList() {
		return list;
	}

	public void setList(List<Data> list) {
		this.list = list;
	}

	/**
	 * Static nested, so entries can be created without an outer instance. quotausage is a
	 * primitive long and reads 0 when it is never set.
	 */
	public static class Data  {
		
		private long quotausage;

		private String date;

		private String notifyemail;
		
		private String enablequotalimit;

		public long getQuotausage() {
			return quotausage;
		}

		public void setQuotausage(long quotausage) {
			this.quotausage = quotausage;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getNotifyemail() {
			return notifyemail;
		}

		public void setNotifyemail(String notifyemail) {
			this.notifyemail = notifyemail;
		}
		
		public String getEnablequotalimit() {
		    return enablequotalimit;
		}

		public void setEnablequotalimit(String enablequotalimit) {
		    this.enablequotalimit = enablequotalimit;
		}
		
		
      
	}

	
}
