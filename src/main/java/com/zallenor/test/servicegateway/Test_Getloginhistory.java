/*
 * Integration tests for the service gateway's login-history call, with one instance per test user
 * built by the factory. Each test logs the user in, fetches the history with the resulting token,
 * and checks the status and the list size. ckeckGetloginhistoryList then sorts the entries newest
 * first and checks the client and proxy addresses of the newest entry. The account number read
 * before the tests is kept so the sid/product-name test can clear the account's history and then
 * count entries exactly.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.GetloginhistoryBean;
import com.zallenor.test.bean.GetloginhistoryList;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.LoginHistoryUtil;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Password")
@TestCaseType(name = "clearpassword", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Getloginhistory extends ATestUserFactory implements TestConstantCollection {

	private static final long serialVersionUID = 2342905509118762437L;
	/**
	 * Numeric account of the test user, filled by beforeClassetloginhistory before any test runs;
	 * only getloginhistory_check_sid_productName reads it, to clear the history.
	 */
	private long account;

	@Factory
	public Object[] factory() {
		// Returns the test instances produced by the data provider for the test case type declared
		// in the annotations above.
		return (new CommonServicegatewayProvider<Test_Getloginhistory>(TestDataUtil.getTestCaseType(this), Test_Getloginhistory.class)).provideData();
	}

	@BeforeClass
	public void beforeClassetloginhistory() throws APIException, IOException {		
		this.account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), this.getUserid()).getAccount();
	}

	@Test(description = "")
	public void getloginhistory() throws APIException, IOException{
		// A fresh login through requsetToken adds an entry to the history, so the list fetched
		// with its token must be non-empty with status 0.
		Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
		Assert.assertNotNull(token.getToken());
		GetloginhistoryList list = ServiceGateWayApi.getloginhistory(this.getServicegatewayUrl(), token.getToken(), false);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue((list.getList()!=null && list.getList().size()> 0) );
		
		// false: the newest entry's proxy address must match the IPv4 pattern as well as its
		// client address.
		ckeckGetloginhistoryList(list.getList(), false);
		
		// The second round logs in through tokenProcess, and the newest entry from that login is
		// checked with proxy-address checking switched off.
		token = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), new RequestTokenBean(this.getUserid(), this.getHashpwd()), false, true, false);
		Assert.assertNotNull(token.getToken());
		list = ServiceGateWayApi.getloginhistory(this.getServicegatewayUrl(), token.getToken(), false);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue((list.getList()!=null && list.getList().size()> 0) );
		
		ckeckGetloginhistoryList(list.getList(), true);
	}
	
	@Test(description = "")
	public void getloginhistory_ssl() throws APIException, IOException{
		Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
		Assert.assertNotNull(token.getToken());
		// Same flow as getloginhistory, except that the first history fetch goes to the SSL
		// gateway URL with the SSL flag set; the token still comes from the plain URL.
		GetloginhistoryList list = ServiceGateWayApi.getloginhistory(this.getServicegatewaySSLUrl(), token.getToken(), true);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue((list.getList()!=null && list.getList().size()> 0) );
		
		ckeckGetloginhistoryList(list.getList(), false);
		
		token = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), new RequestTokenBean(this.getUserid(), this.getHashpwd()), false, true, false);
		Assert.assertNotNull(token.getToken());
		list = ServiceGateWayApi.getloginhistory(this.getServicegatewayUrl(), token.getToken(), false);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue((list.getList()!=null && list.getList().size()> 0) );
		
		ckeckGetloginhistoryList(list.getList(), true);
	}
	
	@Test(description = "")
	public void getloginhistory_002() throws APIException, IOException{
		Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
		// The user's token is released before it is used, so the history call that follows must
		// answer status 2 with no list.
		ServiceGateWayApi.releasetoken(this.getServicegatewayUrl(), this.getUserid());
		GetloginhistoryList list = ServiceGateWayApi.getloginhistory(this.getServicegatewayUrl(), token.getToken(), false);		
		Assert.assertEquals(list.getStatus(), 2);
		Assert.assertTrue(list.getList()==null);
	}
	
	@Test(description = "")
	public void getloginhistory_check_sid_productName() throws Exception{
		// Clearing the account's history first makes the list sizes below exact: 1 after the next
		// login, and 11 after ten more.
		LoginHistoryUtil.deleteLoginHistory(this.getFactory().getEnv(),this.getServicegatewayUrl(), this.account);
		
		// Seeds sid records 0 to 4 with product names such as "3_productName"; sids 5 to 9 get no
		// record, which the checks below rely on.
		for(int i=0; i< 5; i++ ){
			SIDinfoUtil.clear_area_sidinfo(null,String.valueOf(i));
			SIDinfoUtil.insert_area_sidinfo(null,i,"fortest", 1, 1, String.valueOf(i)+"_productName");
		}
		
		Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
		Assert.assertNotNull(token.getToken());
		GetloginhistoryList list = ServiceGateWayApi.getloginhistory(this.getServicegatewayUrl(), token.getToken(), false);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue((list.getList()!=null && list.getList().size() == 1) );
		
		for(int i=0; i< 10; i++ ){
			// Ten logins with sids 0 to 9, paused 500 ms apart so their login times are spaced in
			// call order.
			ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), new RequestTokenBean(this.getUserid(), this.getHashpwd(),i), false, false, false);
			ThreadUtil.sleep(500L);
		}
		list = ServiceGateWayApi.getloginhistory(this.getServicegatewayUrl(), token.getToken(), false);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue((list.getList()!=null && list.getList().size( ) == 11) );
		
		List<GetloginhistoryBean>  list_bean = list.getList();
		for(int i=0; i< 10; i++ ){
			// The list is read in the order the server returned it, not sorted: index 0 is the
			// first login, and index i+1 is the login made with sid i (for example, index 6 holds
			// sid 5).
			Assert.assertEquals(list_bean.get(i+1).getSid(), String.valueOf(i));
			Assert.assertNotNull(list_bean.get(i+1).getClientip());
			Assert.assertNotNull(list_bean.get(i+1).getProxyip());
			// Only sids 0 to 4 have seeded records, so only they carry a product name; for sids 5
			// to 9 the name must be null.
			if (i >= 0 && i < 5) {
				
				Assert.assertEquals(list_bean.get(i+1).getProductname(), String.valueOf(i)+"_productName");
			} else 
				Assert.assertNull(list_bean.get(i+1).getProductname());
		}
		// Removes the seeded sid records; this runs only if every assertion above has passed.
		for(int i=0; i< 5; i++ ){
			SIDinfoUtil.clear_area_sidinfo(null, String.valueOf(i));
		}
	}
	
	private void ckeckGetloginhistoryList(List<GetloginhistoryBean> list, boolean nullX_Forwarded) {
		// IPv4 dotted-quad pattern with each octet limited to 0-255, matched by Pattern.matches
		// against the whole address string.
		String ipAddressPattern = "^((?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?))*$"; 

		// 檢查用的資料 應該使用  安索引 1 ~ n  或 0 ~ n-1 長度都去抓最新的
		Collections.sort(list, new Comparator<GetloginhistoryBean>() {
			@Override
			public int compare(GetloginhistoryBean arg0, GetloginhistoryBean arg1) {
				// The arguments are swapped to sort by login time in descending order, so index 0
				// is the most recent entry; the caller's list is sorted in place.
				return arg1.getLogintime().compareTo(arg0.getLogintime());
			}
		});

		Assert.assertTrue(Pattern.matches(ipAddressPattern, list.get(0).getClientip()));
		// When nullX_Forwarded is true, the proxy address is not checked at all and the assertion
		// passes whatever its value.
		Assert.assertTrue(nullX_Forwarded ? true : Pattern.matches(ipAddressPattern, list.get(0).getProxyip()));
	}
	
}
