/*
 * Manual tests checking whether the folder with id ID is found under a user's home folder as the
 * account state changes. Setup self-activates a new user with a 1G Windows provision, switches it
 * to its updated login and requests one token for all tests. Each test writes an applied state
 * into the site database with changestate and sets the user state. A Swing confirm dialog then
 * pauses the run while filerelay is restarted by hand. The test next steps through copies of the
 * normal and auto state lists, setting each user state and asserting whether the folder is found.
 * afterTest writes "63" back as the applied state.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.testng.Assert;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename  = "filerelay_Manual")
@TestDescription(testname = "Manual")
@TestCaseType(name = "folderbrowse",service = "filerelay",testdatatype = TestDataType.TestUser)
public class Test_FolderBrowse_With_DiffAccountState implements TestConstantCollection {
	/**
	 * Holds the activation record after its userid and hashpwd were replaced with the updated
	 * login.
	 */
	private TestUserInfo normalInfo;
	private String serviceportal;
	private String servicegateway;
	private Token token;
	@BeforeClass
	public void beforeTest() throws APIException, IOException{
		serviceportal = TestSystemEnviroment
		.getTestDataFactory()
		.getServicePortalHost();
		normalInfo = getNormalInfo();
		// One token for the updated credentials is shared by all tests; its home folder id is the
		// folder searched in every lookup.
		token = ServiceGateWayApi.requsetToken(normalInfo.getServicegateway(), normalInfo.getUserid(), normalInfo.getHashpwd());
		servicegateway = normalInfo.getServicegateway();
	}
	private TestUserInfo getNormalInfo() throws APIException, IOException{
		Provision provision = ProvisionFactory.getProvision_Windows_V2_Package1G();
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(
				serviceportal, provision);
		TestUserInfo normalInfo = ServicePortalApi.updatelogin(serviceportal, testUserInfo);
		// updatelogin returns a new id and password, which are copied onto the activation record;
		// the service gateway value stays the one from activation.
		testUserInfo.setUserid(normalInfo.getNewid());
		testUserInfo.setHashpwd(normalInfo.getNewpwd());
		// Account info is fetched with the new userid, so it must come after the two setters
		// above.
		testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(testUserInfo.getServicegateway(), testUserInfo.getUserid()).getAccount());
		return testUserInfo;
	}
	/**
	 * Same entity id as the FId filtered in changestate's update query.
	 */
	private final String ID = "system.EeeStorage-1G.home.agent";
	@Test(description="")
	public void folderBrowse_home_for_state_auto() throws APIException, IOException{
		String state = AccountStatus_AUTO_Str;
		changestate(servicegateway,state);
		this.updateuserstate(state);
		System.out.println("wait for restart filerelay:");
		// Blocks until the dialog is answered; its answer is ignored, and JOptionPane needs a
		// display, so these tests cannot run headless.
		JOptionPane.showConfirmDialog(null, "restart filerelay","",JOptionPane.YES_NO_OPTION);
		FolderBase folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
		Assert.assertNotNull(folder);
		// Every normal state other than the applied one must hide the folder, while every auto
		// state other than it must still show it.
		ArrayList<String> statelist = getnormlastate();
		statelist.remove(state);
		for(String _state : statelist){
			updateuserstate(_state);
			folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
			Assert.assertNull(folder);
		}
		statelist = getAutostate();
		statelist.remove(state);
		for(String _state : statelist){
			updateuserstate(_state);
			folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
			Assert.assertNotNull(folder);
		}
	}
	@Test(description="")
	public void folderBrowse_home_for_state_frozne() throws APIException, IOException{
		String state = AccountStatus_FROZEN_Str;
		changestate(servicegateway,state);
		this.updateuserstate(state);		
		System.out.println("wait for restart filerelay:");
		JOptionPane.showConfirmDialog(null, "restart filerelay","",JOptionPane.YES_NO_OPTION);	
		FolderBase folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
		Assert.assertNotNull(folder);
		ArrayList<String> statelist = getnormlastate();
		statelist.remove(state);
		// In the frozen case the frozen-auto state is moved from the auto list to the normal list,
		// so every state checked in both loops must hide the folder.
		statelist.add(AccountStatus_FROZEN_Auto_Str);
		for(String _state : statelist){
			updateuserstate(_state);
			folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
			Assert.assertNull(folder);
		}
		statelist = getAutostate();
		statelist.remove(state);
		statelist.remove(AccountStatus_FROZEN_Auto_Str);
		for(String _state : statelist){
			updateuserstate(_state);
			folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
			Assert.assertNull(folder);
		}
	}
	@Test(description="")
	public void folderBrowse_home_for_state_3() throws APIException, IOException{
		// Unlike the other two tests, the user state is set only after the dialog, and both the
		// normal and auto constants are dropped from the normal list.
		String state = "3";
		changestate(servicegateway,state);
		System.out.println("wait for restart filerelay:");
		JOptionPane.showConfirmDialog(null, "restart filerelay","",JOptionPane.YES_NO_OPTION);	
		updateuserstate(state);
		FolderBase folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
		Assert.assertNotNull(folder);
		folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
		Assert.assertNotNull(folder);
		ArrayList<String> statelist = getnormlastate();
		statelist.remove(AccountStatus_NORMAL_Str);
		statelist.remove(AccountStatus_AUTO_Str);
		for(String _state : statelist){
			updateuserstate(_state);
			folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
			Assert.assertNull(folder);
		}
		statelist = getAutostate();
		statelist.remove(AccountStatus_AUTO_Str);
		for(String _state : statelist){
			updateuserstate(_state);
			folder = FileRelayApi.findfolder(token, normalInfo.getUserid(), token.getHomefolderid(), ID);
			Assert.assertNotNull(folder);
		}
	}	
	/**
	 * Reads the user's current state with getuserstate and passes it as the old value alongside
	 * the desired one; only the first returned entry is used, so an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private void updateuserstate(String desiredstate) throws APIException, IOException{
		List<Servicestate> servicestate = ServiceGateWayApi.getuserstate(servicegateway, normalInfo.getUserid(),"1");
		ServiceGateWayApi.updateuserstate(servicegateway, normalInfo.getAccountstr(),"1" ,servicestate.get(0).getUserstate() , desiredstate);
	}
	/**
	 * Returns a new list each call, so the tests' remove and add calls leave NomalStatusString
	 * unchanged; getAutostate does the same for AutoStatusString.
	 */
	private ArrayList<String> getnormlastate(){
		ArrayList<String> statelist = new ArrayList<String>();
		for(String state : NomalStatusString){
			statelist.add(state);
		}
		return statelist;
	}
	private ArrayList<String> getAutostate(){
		ArrayList<String> statelist = new ArrayList<String>();
		for(String state : AutoStatusString){
			statelist.add(state);
		}
		return statelist;
	}
	// Sets the applied state of the home agent shared entity directly in the site database
	private void changestate(String servicegateway,String state){
		PreparedStatement stmt = null;
		Connection conn = null;
		String query = null;
		try{
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
					.getTestDataFactory().getEnv(), servicegateway);
			// Exactly one row is expected for this FId with Language zh_TW.
			query = "update  SystemSharedEntityTable set AppliedState=? where FId = 'system.EeeStorage-1G.home.agent' and Language='zh_TW'";
			stmt = conn.prepareStatement(query);
			stmt.setString(1, state);
			int rc = stmt.executeUpdate();
			Assert.assertEquals(rc, 1);
		}catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				// Closing in finally releases the connection and statement even when the update
				// failed.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}	
	/**
	 * Runs after all test methods of the enclosing TestNG test, putting the applied state back to
	 * "63".
	 */
	@AfterTest
	public void afterTest() {
		changestate(servicegateway, "63");
	}	
}
