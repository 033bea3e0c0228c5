/*
 * Builds a large backup folder tree, clears the backup, and checks that every folder in it, the
 * backup root included, has exactly one pending-delete entry for the account. setup gives the
 * class a normal user's token and sets FileRelayApi's run-clear flag to false before the test
 * runs.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.PendingDeleteFolder;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.db.PendingDeleteFolderUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "foldermove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderReMove_PendingDeleteFolder_500 extends
		AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 6657656203710388026L;

	@BeforeClass
	public void setup() throws NoSuchAlgorithmException, Exception {
		setTokenPack(initNormalUser());
		FileRelayApi.setRunclear(false);
	}

	@Test
	public void folderReMove_backup_over_500() throws Exception {

		// Each of the 505 iterations adds 7 ids: a first-level folder, its five children and one
		// folder under the fifth child. With the root, the list holds 1 + 505 × 7 = 3536 ids.
		int count = 505;

		// Clears any backup left for this computer name before creating one, then takes the first
		// created backup root.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(),
				getTokenPack().getUserid());

		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						FileRelayUtil.getComputername(), getTokenPack()
								.getUserid(), 1).get(0);

		String root = backUpRootFolder.getId();

		ArrayList<String> list = new ArrayList<String>();
		list.add(root);

		String id = null;
		String folder = null;
		for (int i = 0; i < count; i++) {

			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), root, FileRelayUtil.createTestFolderName()
					+ i, false, false, getTokenPack().getUserid());

			folder = id;
			list.add(id);

			for (int j = 0; j < 5; j++) {

				id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
						.getUserid(), folder, FileRelayUtil
						.createTestFolderName()
						+ j, false, false, getTokenPack().getUserid());
				list.add(id);

			}

			// id still holds the fifth child here, so this folder sits one level deeper than the
			// others.
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), id, FileRelayUtil.createTestFolderName() + i,
					false, false, getTokenPack().getUserid());
			list.add(id);

		}

		// Clearing the backup again is the step after which every collected folder must appear as
		// pending delete.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(),
				getTokenPack().getUserid());

		ArrayList<PendingDeleteFolder> listPendingDeleteFolder = null;

		long account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccount();

		for (String row : list) {

			// Each folder id is looked up on its own, keyed by the account number as a string.
			// Exactly one entry is expected, with the id as the assertion message.
			listPendingDeleteFolder = PendingDeleteFolderUtil
					.getPendingDeleteFolder(null, getServiceportalUrl(),
							String.valueOf(account), row);

			Assert.assertNotNull(listPendingDeleteFolder);
			Assert.assertEquals(listPendingDeleteFolder.size(), 1, row);

		}

	}

}
