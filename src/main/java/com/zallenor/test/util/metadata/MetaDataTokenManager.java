package com.zallenor.test.util.metadata;

import com.zallenor.api.metadata.MetadataAPI;
import com.zallenor.api.metadata.RequestMDTokenRequest;
import com.zallenor.api.metadata.RequestMDTokenResponse;
import com.zallenor.cloud.amos.client.MDTokenManager;
import com.zallenor.http.api.APIException;

import java.io.IOException;
import java.util.List;

/*
	This TokenManager to provide the MDToken with Singleton.
	When token already expired over the half of life cycle, then
	refresh and get new one.
	
*/

public class MetaDataTokenManager implements MDTokenManager{
	
	/**
	 * Single shared instance; init must run before the first token request or the stored hosts and
	 * key are null.
	 */
	private static MetaDataTokenManager mdt = new MetaDataTokenManager();
	private RequestMDTokenResponse response;
	private int count = 0;
	private static final  int MAX_USAGE = 500000;
	private List<String> mdHosts;
	private String apikey;
	private long current;
	
	private MetaDataTokenManager(){}
	
	public static MetaDataTokenManager getInstance(){
		return mdt;
	}
	
	/**
	 * Init Token manager.
	 * @param mdHosts
	 * @param apikey
	 */
	public static void init(List<String> mdHosts,String apikey){
		mdt.mdHosts = mdHosts;
		mdt.apikey=apikey;
	}
	
	@Override
	public String getMdToken() throws APIException, IOException {
		renew(mdHosts, apikey);
		return response.getToken();
	}
	
	/**
	 * Renews the token when there is none yet, when it exceeded the maximum
	 * usage count, or when half of its life duration has passed.
	 * 
	 */
	public void renew(List<String> mdHosts,String apikey) throws APIException, IOException{
		// Unsynchronized first check is only a fast path; the second check inside the lock keeps
		// two threads from both fetching the first token.
		if(null == response){
			synchronized(this){
				if(null == response){
					resetMDToken(mdHosts, apikey);
				}
			}
		}else{
			synchronized(this){
				// Renews after more than MAX_USAGE uses or past half-life, then counts this use
				// even if the renewal failed.
				if(getCount()>MAX_USAGE || checkDuration(response.getDuration())){
					resetMDToken(mdHosts, apikey);
				}
				
				addCount();
			}
		}
	}
	
	
	/**
	 * When token get new one ,the current timestamp will assign to instance variavle
	 * to let check duration easy and fast.
	 * @param duration
	 * @return
	 */
	private boolean checkDuration(long duration){
		// True once more than half the token's duration has passed since the last successful
		// fetch; with a 600000 ms duration, renewal starts after 300000 ms.
		return System.currentTimeMillis() - current > duration/2;
	}
	
	/**
	 * If access token failed, then retry for three times.
	 * @param mdHosts
	 * @param apikey
	 */
	private void resetMDToken(List<String> mdHosts,String apikey){
		// At most three attempts; if all fail, the previous response is kept, so response stays
		// null when no token was ever obtained and callers then hit a NullPointerException.
		for(int i=0;i<3;i++){
			RequestMDTokenResponse response_cache = null;
			try {
				response_cache = MetadataAPI.requestMDToken(mdHosts, new RequestMDTokenRequest(), apikey);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			if(response_cache!= null){	
				// Count and timestamp are reset only on success, so a failed attempt leaves the
				// half-life clock running from the last good token.
				response = response_cache;
				initCount();
				current = System.currentTimeMillis();
				break;
			}
		}
	}
	
	private int getCount(){
		return count;
	}
	
	private void addCount(){
		count++;
	}
	
	/**
	 * Initial Token usage times 
	 */
	public synchronized void initCount(){
		count=0;
	}
	
	@Override
	public String renewMDToken(String mdTokenStr,long originalExpiredTime)throws APIException, IOException {
		renew(mdHosts, apikey);
		return response.getToken();
	}
	
	@Override
	public long getExpiredTime(long originalExpiredTime)throws APIException, IOException {
		renew(mdHosts, apikey);
		return doCalcExpiredTime(response.getDuration());
	}
	
	/**
	 * Reports expiry at half the token's life, matching the point where checkDuration triggers a
	 * renewal.
	 */
	private long doCalcExpiredTime(long mdTokenLifeDuration){
		return (mdTokenLifeDuration / 2) + System.currentTimeMillis();
	}
}
