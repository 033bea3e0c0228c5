/*
 * Seeds the SID info tables with twenty rows and checks that the portal's SID info call returns
 * them. preparedata clears both tables, then writes each row through SIDinfoUtil. It keeps an
 * expected copy in result, whose progkey is swapped for the Base64 of its AES-encrypted bytes
 * after the write. Odd sids also get five user ids, inserted and recorded. The full, SSL and
 * single-sid tests compare the response with result by index, so they rely on rows coming back in
 * seeding order.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.SIDprogkeyList;
import com.zallenor.qed.bean.SIDprogkeyList.SIDprogkey;
import com.zallenor.qed.bean.SIDprogkeyList.Useridlist;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.utils.codec.Base64;
import com.zallenor.utils.crypto.CryptoException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "serviceportal", service = "serviceportal", testdatatype = TestDataType.Config) 
public class Test_GetSidInfo extends ServicePortalTestFactory implements TestConstantCollection{
	/**
	 * Expected product-name prefix: a row with sid 7 must report "Product_7".
	 */
	private static final String PRODUCT = "Product_";
	private static final long serialVersionUID = 1L;
	/**
	 * Expected rows in sid order 1 to 20, filled by preparedata; the tests index into it directly.
	 */
	private List<SIDprogkey> result;
	@Override
	@BeforeTest
	public void beforeTest() throws Exception  {
		// SSL mode is set before the parent setup runs, and seeding happens only after that setup
		// completes.
		this.setSslmode(true);
		super.beforeTest();
		preparedata();
	}
	
	public void preparedata() throws CryptoException {
		// Both tables are cleared first so the response holds only the twenty rows seeded below,
		// which the size assertions depend on.
		SIDinfoUtil.clear_onedb_sidinfo(null);
		SIDinfoUtil.clear_onedb_SIDUserList(null);
		result = new ArrayList<SIDprogkey>();
		SIDprogkey row = null; 
		String userid = null;
		String date = "1978-9-25";
		// The sid and state both equal i, and i%2 is both the last database argument and the
		// expected aprove value; for example, sid 4 gives state 4 and aprove 0.
		for (int i = 1;i <= 20; i++){
			row = new SIDprogkey();
			row.setSid(i);
			row.setProgkey(UUIDFactory.getRadomUUIDFactory().getUuid());
			row.setState(i);
			
			
			SIDinfoUtil.checkOneDBSidInfo(row.getSid(), row.getProgkey(), row.getState(), date, date, (i%2));
			SIDinfoUtil.checkOneDBSidInfo(row.getSid(), row.getProgkey(), row.getState(), date, date, (i%2));
			// The database receives the plain UUID; only afterwards is the expected row's progkey
			// replaced with Base64(AES(uuid)), which is the form the response is compared against.
			row.setProgkey(new String(Base64.encodeToByte(AESCipherFactory.getCipher().encrypt(row.getProgkey().getBytes()))));
			row.setAprove(i%2);
			result.add(row);
			// Only odd sids get a user list; even rows keep a null list, which the else branch in
			// getsidinfo checks.
			if (i % 2 == 1)
			{
				Useridlist useridlist = new Useridlist();
				
				row.setUseridlist(useridlist);
				for (int j = 0 ; j < 5 ; j++)
				{
					// Ids take the form sid_userid_j, for example "3_userid_0" through
					// "3_userid_4" for sid 3.
					userid = row.getSid() + "_userid_"+String.valueOf(j);
					SIDinfoUtil.insert_onedb_sidinfo_UserList(row.getSid(), userid);
					useridlist.getEnv().setValueat("id", userid);
				}
			}
		}
	}

	
	@Test
	public void getsidinfo() throws APIException, IOException {
		// A null sid asks for every row; the response is then checked against result position by
		// position.
		SIDprogkeyList list = ServicePortalApi.getsidinfo(getServiceportalUrl(),null, false);

		Assert.assertEquals(list.getList().size(), result.size());
		int i = 0;
		SIDprogkey _row = null;
		for (SIDprogkey row : result)
		{
			_row = (SIDprogkey) list.getList().get(i);
			Assert.assertEquals(_row.getSid(), row.getSid());
			Assert.assertEquals(_row.getProgkey(), row.getProgkey());
			Assert.assertEquals(_row.getState(), row.getState());
			Assert.assertEquals(_row.getAprove(), row.getAprove());
			Assert.assertEquals(_row.getProductname(), PRODUCT + String.valueOf(row.getSid()));
			// The lists are compared only when the response carries one; otherwise the expected
			// row must have none as well.
			if (_row.getUseridlist() != null)
			{
				Assert.assertEquals(row.getUseridlist().getUserlist().size(),_row.getUseridlist().getUserlist().size());
				// Comparing the toString output makes both order and formatting of the user ids
				// matter.
				Assert.assertEquals(row.getUseridlist().getUserlist().toString(),_row.getUseridlist().getUserlist().toString());
			}else
				Assert.assertNull(row.getUseridlist());
			i++;
		}

	}
	@Test
	public void getsidinfo_SSL() throws APIException, IOException {
		// The SSL case checks only sid, progkey and state, not aprove, product name or user lists.
		SIDprogkeyList list = ServicePortalApi.getsidinfo(getSslserviceportalUrl(),null, true);
		Assert.assertEquals(list.getList().size(), result.size());
		int i = 0;
		SIDprogkey _row = null;
		for (SIDprogkey row : result)
		{
			_row = (SIDprogkey) list.getList().get(i);
			Assert.assertEquals(_row.getSid(), row.getSid());
			Assert.assertEquals(_row.getProgkey(), row.getProgkey());
			Assert.assertEquals(_row.getState(), row.getState());
			i++;
		}

	}
	@Test
	public void getsidinfo_sid() throws APIException, IOException {
		// With twenty rows, index 10 holds sid 11, an odd row that has a user list; the response
		// must contain exactly that one row.
		SIDprogkey _row_check = result.get(result.size() / 2);
		SIDprogkeyList list = ServicePortalApi.getsidinfo(getServiceportalUrl(),String.valueOf(_row_check.getSid()), false);

		Assert.assertEquals(list.getList().size(), 1);

		SIDprogkey _row = (SIDprogkey) list.getList().get(0);
		Assert.assertEquals(_row.getSid(), _row_check.getSid());
		Assert.assertEquals(_row.getProgkey(), _row_check.getProgkey());
		Assert.assertEquals(_row.getState(), _row_check.getState());
	}
	
}
