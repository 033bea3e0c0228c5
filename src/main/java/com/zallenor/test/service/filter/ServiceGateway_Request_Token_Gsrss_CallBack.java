/*
 * Chooses which RSS relay a token request is routed to and writes it into the filter's Token. The
 * last choice is kept in a static field, so every instance of this callback shares it.
 */
package com.zallenor.test.service.filter;

import com.zallenor.qed.service.INewFilterInstanceCallback;

public class ServiceGateway_Request_Token_Gsrss_CallBack implements INewFilterInstanceCallback<ServiceGateway_Request_Token_Filter>{
	
	private static String rssrelay;//哪台rss
	private String rssrelay_1;
	private String rssrelay_2;
	@Override
	public void initial(ServiceGateway_Request_Token_Filter filter) {
		//選出 rss 並且把它塞到 token 裡面
		synchronized (this) {
			// Without a userid, choices alternate: the first call takes relay 1, and each later
			// call flips, e.g. null→r1→r2→r1; if either relay is unset, the previous choice is
			// kept.
			if(filter.getUserid()==null){//表示這次的request 裡面 沒有 userid
				filter.setCallback(this);
				if(rssrelay==null){
					rssrelay=rssrelay_1;
				}else if(rssrelay_1!=null && rssrelay_2 != null){
					if(rssrelay_1.equals(rssrelay)){
						rssrelay=rssrelay_2;
					}else{
						rssrelay=rssrelay_1;
					}
				}
			}else{
				// With a userid, one fixed account goes to relay 1 and every other user to relay
				// 2; this also moves the point the alternation flips from.
				if(filter.getUserid().equals("demo_account_1")){
					rssrelay=rssrelay_1;
				}else{
					rssrelay=rssrelay_2;
				}
			}
			filter.getToken().setRssrelay(rssrelay);
		}
	}
	public String getRssrelay_1() {
		return rssrelay_1;
	}

	public void setRssrelay_1(String rssrelay_1) {
		this.rssrelay_1 = rssrelay_1;
	}

	public String getRssrelay_2() {
		return rssrelay_2;
	}

	public void setRssrelay_2(String rssrelay_2) {
		this.rssrelay_2 = rssrelay_2;
	}

}
