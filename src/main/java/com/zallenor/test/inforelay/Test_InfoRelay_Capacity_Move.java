/*
 * Checks capacity accounting when content moves between folders. Each test takes source and target
 * folder ids from CapacityCheckUtil and wraps each in a CapacityCheck_PrepareData with an
 * addcapacity flag. It then passes both to CapacityCheck_MoveProcess, whose start_move_and_check
 * performs the move and the checks. The @BeforeClass override gets the token, resolves the account
 * string and clears earlier test and backup data before any test runs. The tests share only
 * account; each builds its own util.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheck_MoveProcess;
import com.zallenor.test.util.capacitycheck.CapacityCheck_PrepareData;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Capacity")
@TestCaseType(name = "fileremove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_InfoRelay_Capacity_Move extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6657656203710388026L;
	
	private String account;
	
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_InfoRelay_Capacity_Move>(
				TestDataUtil.getTestCaseType(this),
				Test_InfoRelay_Capacity_Move.class).provideData();
	}
	
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
		String computername = FileRelayUtil.getComputername();
		new TestDataClear(getTokenPack(),getUserid(),true).clearTestData();
		// Backups are cleared for the local computer name together with this test's computer
		// sequence.
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
	}
	
	@Test(description = "")
	public void fileMove_counting_same_root() throws APIException, IOException{
		// Each test builds its own CapacityCheckUtil for the lab environment and the service
		// gateway URL.
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		CapacityCheck_PrepareData capacityCheck_PrepareData_src = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(folderids.size()-1));
		capacityCheck_PrepareData_src.setAddcapacity(true);
		CapacityCheck_PrepareData capacityCheck_PrepareData_target = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(folderids.size()-1));
		capacityCheck_PrepareData_target.setAddcapacity(true);
		// start_move_and_check receives both data sets, the account and the gateway URL; the move
		// and its verification happen there.
		CapacityCheck_MoveProcess move_process = new CapacityCheck_MoveProcess(capacityCheck_PrepareData_src, capacityCheck_PrepareData_target, account, getServicegatewayUrl());
		move_process.start_move_and_check();
	}
	
	@Test(description = "")
	public void fileMove_counting_to_counting() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder_mark(3);
		CapacityCheck_PrepareData capacityCheck_PrepareData_src = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(0));
		capacityCheck_PrepareData_src.setAddcapacity(true);
		CapacityCheck_PrepareData capacityCheck_PrepareData_target = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(folderids.size()-1));
		capacityCheck_PrepareData_target.setAddcapacity(true);
		CapacityCheck_MoveProcess move_process = new CapacityCheck_MoveProcess(capacityCheck_PrepareData_src, capacityCheck_PrepareData_target, account, getServicegatewayUrl());
		move_process.start_move_and_check();
	}
	
	/**
	 * enabled=false makes TestNG skip this test. The source is the first id from
	 * getPseudoFolder(1) with addcapacity true, and the target is the last id from
	 * getPseudoFolder(0) with false.
	 */
	@Test(description = "",enabled=false)
	public void fileMove_counting_to_not_counting() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		ArrayList<String> folderids_not_counting = util.getPseudoFolder(0);
		CapacityCheck_PrepareData capacityCheck_PrepareData_src = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(0));
		capacityCheck_PrepareData_src.setAddcapacity(true);
		CapacityCheck_PrepareData capacityCheck_PrepareData_target = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids_not_counting.get(folderids_not_counting.size()-1));
		capacityCheck_PrepareData_target.setAddcapacity(false);
		CapacityCheck_MoveProcess move_process = new CapacityCheck_MoveProcess(capacityCheck_PrepareData_src, capacityCheck_PrepareData_target, account, getServicegatewayUrl());
		move_process.start_move_and_check();
	}
	
	/**
	 * Disabled; the reverse pairing, with the source as the first id of getPseudoFolder(0) with
	 * false and the target as the last id of getPseudoFolder(1) with true.
	 */
	@Test(description = "",enabled=false)
	public void fileMove_not_counting_to_counting() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		ArrayList<String> folderids_not_counting = util.getPseudoFolder(0);
		CapacityCheck_PrepareData capacityCheck_PrepareData_src = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids_not_counting.get(0));
		capacityCheck_PrepareData_src.setAddcapacity(false);
		CapacityCheck_PrepareData capacityCheck_PrepareData_target = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(folderids.size()-1));
		capacityCheck_PrepareData_target.setAddcapacity(true);
		CapacityCheck_MoveProcess move_process = new CapacityCheck_MoveProcess(capacityCheck_PrepareData_src, capacityCheck_PrepareData_target, account, getServicegatewayUrl());
		move_process.start_move_and_check();
	}
	
	/**
	 * Disabled; source and target both sit under the last id from getPseudoFolder(0), both with
	 * addcapacity false.
	 */
	@Test(description = "",enabled=false)
	public void fileMove_not_counting_to_same_root() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(0);
		CapacityCheck_PrepareData capacityCheck_PrepareData_src = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(folderids.size()-1));
		capacityCheck_PrepareData_src.setAddcapacity(false);
		CapacityCheck_PrepareData capacityCheck_PrepareData_target = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(folderids.size()-1));
		capacityCheck_PrepareData_target.setAddcapacity(false);
		CapacityCheck_MoveProcess move_process = new CapacityCheck_MoveProcess(capacityCheck_PrepareData_src, capacityCheck_PrepareData_target, account, getServicegatewayUrl());
		move_process.start_move_and_check();
	}
	
	/**
	 * Disabled; uses the first and last ids from getPseudoFolder(0), both with addcapacity false.
	 */
	@Test(description = "",enabled=false)
	public void fileMove_not_counting_to_not_counting() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(0);
		CapacityCheck_PrepareData capacityCheck_PrepareData_src = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(0));
		capacityCheck_PrepareData_src.setAddcapacity(false);
		CapacityCheck_PrepareData capacityCheck_PrepareData_target = new CapacityCheck_PrepareData(getTokenPack(), getUserid(),folderids.get(folderids.size()-1));
		capacityCheck_PrepareData_target.setAddcapacity(false);
		CapacityCheck_MoveProcess move_process = new CapacityCheck_MoveProcess(capacityCheck_PrepareData_src, capacityCheck_PrepareData_target, account, getServicegatewayUrl());
		move_process.start_move_and_check();
	}
}
