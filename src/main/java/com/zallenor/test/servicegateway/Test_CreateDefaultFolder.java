/*
 * Registers a fresh account through the service portal and checks the default folders in the
 * gateway it is assigned to. initial registers only once per instance and stores the register
 * bean, the assigned gateway URL and the account info for later steps. checkDefaultfolder browses
 * each recycle-bin root and expects exactly one folder shown as MyRecycleBin and no files.
 * checkDefaultfolder_private then deletes the account's rows from the site database, activates the
 * account again through the gateway and repeats the same check.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Activation")
public class Test_CreateDefaultFolder extends ServicePortalTestFactory implements TestConstantCollection {

    private static final long serialVersionUID = 1L;

    private TestUserInfo userInfo;

    private String servicegatewayUrl;

    private RegisterBean bean;

    @BeforeClass
    public void beforeTestCreateDefaultFolder() throws Exception {
	// SSL mode is set before the base setup runs, and the portal host is taken from the test data
	// factory only after that setup.
	this.setSslmode(true);
	super.beforeTest();
	this.setServiceportalUrl(TestSystemEnviroment.getTestDataFactory().getServicePortalHost());
    }

    private void initial() throws APIException, IOException {
	// Only the first call registers; later calls reuse the same account and gateway URL.
	if (userInfo != null) {
	    return;
	}
	this.bean = this.getRegisterBean(false);
	Assert.assertEquals(ServicePortalApi.register(this.getServiceportalUrl(), this.bean, null, null, false, true, null), 0);
	final String sg = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), this.bean.getUserid(), this.bean.getHashpwd(), null);
	this.servicegatewayUrl = sg;
	this.userInfo = ServiceGateWayApi.getAccountInfo(sg, this.bean.getUserid());
	// The user id comes from the register bean; this account info is what activation receives
	// later.
	this.userInfo.setUserid(this.bean.getUserid());
    }

    public RegisterBean getRegisterBean(boolean allfield) {
	return ServicePortalApi.getRegisterBean(allfield, TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg"));
    }

    // ServicePortalApi(O)
    // chekcDefualtFolder(O) ServiceGATEWAY(O)
    // delete TestData
    // activation (X)
    // chekcDefualtFolder(x)

    private final String[] Myrecyclebin = {"-25", "-26"};
    /**
     * Equals the checkDefaultfolder method name so dependsOnMethods can refer to that test.
     */
    private final static String CheckDefaultfolder = "checkDefaultfolder";

    @Test
    public void checkDefaultfolder() throws APIException, IOException {
	this.initial();
	this.chekcRecyclebean();
    }

    private void chekcRecyclebean() throws APIException, IOException {
	// A new token is requested on each call, so the same check also works after the account has
	// been activated again.
	final Token token = ServiceGateWayApi.requsetToken(this.servicegatewayUrl, this.bean.getUserid(), this.bean.getHashpwd());
	FolderBrowse folderBrowse = null;
	for (final String root : this.Myrecyclebin) {
	    folderBrowse = FileRelayApi.folderBrowse(token, this.bean.getUserid(), root);
	    Assert.assertNotNull(folderBrowse);
	    Assert.assertNotNull(folderBrowse.getFolders());
	    Assert.assertNull(folderBrowse.getFiles());
	    // Each of the two roots must hold exactly one folder whose display name is MyRecycleBin.
	    Assert.assertEquals(folderBrowse.getFolders().size(), 1);
	    Assert.assertEquals(((FolderBase) folderBrowse.getFolders().get(0)).getRealdisplay(), "MyRecycleBin");
	}
    }

    /**
     * Depends on checkDefaultfolder, whose call to initial fills userInfo and servicegatewayUrl.
     */
    @Test(dependsOnMethods = CheckDefaultfolder)
    public void checkDefaultfolder_private() throws APIException, IOException {
	this.delete(this.userInfo.getAccountstr());
	ServiceGateWayApi.activation(this.servicegatewayUrl, this.userInfo);
	this.chekcRecyclebean();
    }

    private void delete(String account) {
	PreparedStatement stmt = null;
	Connection conn = null;
	final String[] sqls = {"DELETE FROM AccountInfo WHERE Account= ?", "DELETE FROM UserServiceQuota WHERE Account= ?",
		"DELETE FROM UserQuotaTable WHERE Account= ?", "DELETE FROM TokenTable WHERE Account= ?", "DELETE FROM AccountServiceState WHERE Account= ? "};
	try {
	    // All five DELETE statements run in turn for the account on one connection to the
	    // gateway's site database, and each statement is closed after use; any error is printed
	    // and not rethrown, so activation still runs.
	    conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), this.servicegatewayUrl);
	    for (final String sql : sqls) {
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, account);
		final int rc = stmt.executeUpdate();
		DataBaseUtils.close(stmt);
		System.out.println(rc);
	    }
	} catch (final Throwable e) {
	    e.printStackTrace();
	} finally {
	    try {
		// Closes the connection and whichever statement was assigned last.
		DataBaseUtils.close(conn, stmt);
	    } catch (final SQLException e) {
		e.printStackTrace();
	    }
	}
    }
}
