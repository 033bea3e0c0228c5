/*
 * Checks the info relay call that maps raw system-folder names to the user's own folder records.
 * Each returned entry's raw folder name is compared with the user folder table that UserEntryUtil
 * reads, by the entry's id. The tests cover three names at once, listing CircleFolder again after
 * it has been removed, and an unknown name, which must give status 225.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SystemFolder;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "listpersonalsystemfolder", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_ListPersonalSystemFolder extends AFileRelayTestFactory
		implements TestConstantCollection {
	
	private static final long serialVersionUID = -7583376012774309889L;

	@Test(description = "Release 201402-01")
	public void listpersonalsystemfolder() throws APIException, IOException {
		FolderBase folderBase = null;
		ArrayList<String> rawfoldernameList = new ArrayList<String>();
		rawfoldernameList.add("MyRecycleBin");
		rawfoldernameList.add("MyWastebin");
		rawfoldernameList.add("CircleFolder");

		ResultBean resultBean = InfoRelayApi.listpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), rawfoldernameList);

		// The result is read from the bean's "systemfolder" key with an unchecked cast to
		// List<SystemFolder>.
		List<SystemFolder> systemFolderList = (List<SystemFolder>) resultBean
				.getObject("systemfolder");
		// The list must have one slot per requested name, and null slots count toward the size.
		// Null entries are then skipped, so only non-null entries are checked against the table.
		Assert.assertEquals(systemFolderList.size(), rawfoldernameList.size());
		for (SystemFolder systemFolder : systemFolderList) {
			if (systemFolder != null) {
				folderBase = UserEntryUtil.getUserFolderTable(null,
						getServicegatewayUrl(), systemFolder.getId());
				Assert.assertEquals(folderBase.getRawfoldername(),
						systemFolder.getRawfoldername());
			}
		}
	}

	@Test(description = "Release 201402-01")
	public void listpersonalsystemfolder_folderCreate() throws APIException,
			IOException {
		FolderBase folderBase = null;
		ArrayList<String> rawfoldernameList = new ArrayList<String>();
		rawfoldernameList.add("CircleFolder");

		ResultBean resultBean = InfoRelayApi.listpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), rawfoldernameList);

		List<SystemFolder> systemFolderList = (List<SystemFolder>) resultBean
				.getObject("systemfolder");
		Assert.assertEquals(systemFolderList.size(), 1);
		// The CircleFolder id is taken from the first listing so that folder can be removed with
		// flag false. The removal must return 0.
		String circleFolderId = systemFolderList.get(0).getId();
		int rs = FileRelayApi.folderRemove(getTokenPack(), circleFolderId, false);
		Assert.assertEquals(rs, 0);
		
		resultBean = InfoRelayApi.listpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), rawfoldernameList);

		// The folder is listed again, and its id is read from this second response rather than
		// reused. The table check then runs against whatever id the service now reports for
		// CircleFolder.
		systemFolderList = (List<SystemFolder>) resultBean
				.getObject("systemfolder");
		Assert.assertEquals(systemFolderList.size(), 1);
		SystemFolder systemFolder = systemFolderList.get(0);
		folderBase = UserEntryUtil.getUserFolderTable(null,
				getServicegatewayUrl(), systemFolder.getId());
		Assert.assertEquals(folderBase.getRawfoldername(),
				systemFolder.getRawfoldername());
	}

	@Test(description = "Release 201402-01")
	public void listpersonalsystemfolder_illegal() throws APIException,
			IOException {
		ArrayList<String> rawfoldernameList = null;

		rawfoldernameList = new ArrayList<String>();
		// A name outside the known system-folder names must make the service return status 225.
		rawfoldernameList.add("HAHAHAHAHA");
		
		ResultBean resultBean = InfoRelayApi.listpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), rawfoldernameList);
		Assert.assertEquals(resultBean.getStatus(), 225);
	}
}
