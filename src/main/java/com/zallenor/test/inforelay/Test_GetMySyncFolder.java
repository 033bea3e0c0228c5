/*
 * Tests the call that returns a user's MySyncFolder id. Each test begins by calling folderRemove
 * on parent "-5" and asserting it returns 0, then asks getmysyncfolder for the folder. The private
 * helper checkMySyncFolder cross-checks the returned id, name and timestamps through propfind,
 * findfolder and getEntryinfo. Together the tests cover a repeated call returning the same id,
 * recreation with a new id after removal, and reuse of a folder created beforehand under an
 * upper-cased name.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_GetMySyncFolder extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -7583376012774309889L;
    /**
     * Display name that propfind looks up, that the findfolder and getEntryinfo results must
     * report, and that getMySyncFolder_check_display upper-cases to build a differently cased
     * folder.
     */
    public static final String  MySyncFolder    = "MySyncFolder";
	@Test(description = "")
	public void getMySyncFolder_ssl() throws APIException, IOException {
		// Clears "-5" first, so the following getmysyncfolder call has to produce the folder
		// itself; a nonzero return stops the test here.
		int rc = FileRelayApi.folderRemove(getTokenPack(), "-5", true, true,
				null);
		Assert.assertEquals(rc, 0);

		// Passes true as the third argument, where the other two tests pass false; the second call
		// below uses the same flag, so both calls hit the same variant.
		ResultBean resultBean = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true);
		Assert.assertEquals(resultBean.getStatus(),
				0);
		Assert.assertNotNull(resultBean.get("id"));
		// A second call with nothing changed in between must hand back the same id, so the first
		// call's folder is reused and no second one is made.
		ResultBean _resultBean = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true);

		Assert.assertEquals(_resultBean.getStatus(),
				0);
		Assert.assertEquals(_resultBean.getStatus(),
				0);
		Assert.assertEquals(_resultBean.get("id"), resultBean.get("id"));
		// Only the first result is checked in depth; the id equality asserted above makes this
		// cover the second result as well.
		checkMySyncFolder(resultBean.get("id"));
	}

	/**
	 * Resolves the id three ways and fails with an AssertionError at the first mismatch. propfind
	 * by name under "-5" with type SYSTEM_FOLDER must return this id. findfolder must report the
	 * MySyncFolder display name and non-null timestamps. getEntryinfo must agree with findfolder
	 * on name and times.
	 */
	private void checkMySyncFolder(String id) throws APIException, IOException {
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), "-5",
				MySyncFolder, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertEquals(entity.getId(), id);
		FolderBase folderBase = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), "-5", id);
		Assert.assertEquals(folderBase.getRealdisplay(), MySyncFolder);
		Assert.assertNotNull(folderBase.getAttribute());
		Assert.assertNotNull(folderBase.getAttribute().getCreationtime());
		Assert.assertNotNull(folderBase.getAttribute().getLastaccesstime());
		Assert.assertNotNull(folderBase.getAttribute().getLastwritetime());
		// A freshly made folder is expected to have equal creation, last-access and last-write
		// times. These two asserts pin that down, and the comparisons with getEntryinfo below rely
		// on it.
		Assert.assertEquals(folderBase.getAttribute().getLastaccesstime(),
				folderBase.getAttribute().getCreationtime());
		Assert.assertEquals(folderBase.getAttribute().getLastaccesstime(),
				folderBase.getAttribute().getLastwritetime());
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),getTokenPack().getUserid(), true, id, true);
		Assert.assertEquals(info.getRealdisplay(), MySyncFolder);
		Assert.assertNotNull(info.getAttribute());
		Assert.assertEquals(folderBase.getAttribute().getCreationtime(), info.getAttribute().getCreationtime());
		// Access and write times were asserted equal above, so comparing the access time with the
		// entry's write time amounts to the same check as the next line.
		Assert.assertEquals(folderBase.getAttribute().getLastaccesstime(), info.getAttribute().getLastwritetime());
		Assert.assertEquals(folderBase.getAttribute().getLastwritetime(), info.getAttribute().getLastwritetime());
	}

	@Test(description = "")
	public void getMySyncFolder() throws APIException, IOException {
		int rc = FileRelayApi.folderRemove(getTokenPack(), "-5", true, true,
				null);
		Assert.assertEquals(rc, 0);
		ResultBean resultBean = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), false);
		Assert.assertEquals(resultBean.getStatus(),
				0);
		Assert.assertNotNull(resultBean.get("id"));
		checkMySyncFolder(resultBean.get("id"));
		// Removes the folder by its own id, using a different folderRemove overload from the one
		// used on "-5", so the next call must create a new folder.
		rc = FileRelayApi.folderRemove(getTokenPack(), resultBean.get("id"),
				true);
		Assert.assertEquals(rc, 0);
		ResultBean _resultBean = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), false);
		Assert.assertEquals(_resultBean.getStatus(),
				0);
		Assert.assertNotNull(_resultBean.get("id"));
		// The recreated folder must carry an id different from the removed one.
		Assert.assertTrue(!_resultBean.get("id")
				.equals(resultBean.get("id")));
		// Makes two changes inside the new folder: one subfolder create and one upload of a
		// zero-length random stream.
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				_resultBean.get("id"),
				FileRelayUtil.createTestFolderName());
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), _resultBean.get("id"),
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0), 8192);
		String seq = FileRelayApi.folderGetChangeseq(getTokenPack(),
				_resultBean.get("id"));
		// Those two operations are expected to leave the change sequence at "2", compared as a
		// string.
		Assert.assertEquals(seq, "2");

	}

	@Test(description = "")
	public void getMySyncFolder_check_display() throws APIException,
			IOException {
		int rc = FileRelayApi.folderRemove(getTokenPack(), "-5", true, true,
				null);
		Assert.assertEquals(rc, 0);
		// Pre-creates a folder under "-5" named with the upper-cased constant before asking for
		// the sync folder.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", MySyncFolder.toUpperCase());
		ResultBean resultBean = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), false);
		Assert.assertEquals(resultBean.getStatus(),
				0);
		Assert.assertNotNull(resultBean.get("id"));
		// getmysyncfolder must return that pre-created folder instead of making another. The name
		// match it relies on therefore ignores case.
		Assert.assertEquals(resultBean.get("id"),id);
	}
}
