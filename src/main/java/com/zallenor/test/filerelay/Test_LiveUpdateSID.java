/*
 * TestNG tests that call file relay browse and chunked download endpoints with a cookie whose SID
 * is set to the LiveUpdate value, and check what each caller sees. The factory method builds one
 * instance per data set from MultiUserProvider. requestToken runs before the tests: it sets the
 * cookie's SID and fetches gateway tokens for two users, and every test reads these fields. Each
 * test creates fresh folders and files, either with the factory user's token pack or with a chosen
 * user's token, then browses or reads them back and asserts totals, ids, names, byte counts or a
 * status code. Two private helpers edit the Account column directly in the site database around
 * one test.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BufferDownload;
import com.zallenor.qed.bean.BufferDownloadResult;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.MultiUserFactory;
import com.zallenor.test.filerelay.dataprovider.MultiUserProvider;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "LiveUpdate" )
@TestCaseType(name = "liveupdatesid" , service="filerelay" , testdatatype=TestDataType.TestUser)

public class Test_LiveUpdateSID extends MultiUserFactory implements TestConstantCollection{

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * User returned by getUser(); each browse and download under the LiveUpdate cookie is made as
	 * this user.
	 */
	private TestUserInfo invokeuser;
	/**
	 * First entry of getTestUserInfolist(); the share tests use it to own the shared folder or
	 * file.
	 */
	private TestUserInfo targetuser;
	/**
	 * Filled by requestToken from the service gateway; tests that run before it would see null
	 * here.
	 */
	private Token invokeuser_Token;
	private Token targetuser_Token;
	/**
	 * Stays null until requestToken replaces it with the environment cookie that carries the
	 * LiveUpdate SID.
	 */
	private EeeStorageCookie sid10005cookie = null;
	

	/**
	 * TestNG uses each object in the returned array as its own test instance, so the whole class
	 * runs once per data set from the provider.
	 */
	@Factory
	public Object[] factory(){
		return new MultiUserProvider(TestDataUtil.getTestCaseType(this),Test_LiveUpdateSID.class).provideData();
	}
	
	
	/**
	 * The order matters: the cookie's SID is set first, both users are read before
	 * super.requestToken runs, and then each user gets a token from the gateway using its user id
	 * and hashed password. get(0) throws if the provider gave no extra users.
	 */
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		sid10005cookie = SystemEnviroment.getEeeStorageCookie();
		sid10005cookie.setSid(SIDEnum.LiveUpdate.getsid());
		
		invokeuser = this.getUser();
		targetuser = this.getTestUserInfolist().get(0);
		super.requestToken();
		invokeuser_Token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),invokeuser.getUserid(),invokeuser.getHashpwd());
		targetuser_Token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),targetuser.getUserid(),targetuser.getHashpwd());
	}
	
	
	/**
	 * Builds root under "0" with the factory user's token pack, adds one subfolder and one
	 * zero-byte file, then browses root as invokeuser. The test expects exactly 2 entries, one
	 * folder and one file, whose ids and names match what was created.
	 */
	@Test(description = "" )
	public void folderBrowse_content_provider_folder() throws APIException, IOException {		
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String foldername = null;
		String filename = null;
		// The assignment inside the argument list keeps the generated name, so the browse result
		// can be compared with it later.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, foldername= FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename = FileRelayUtil.createTestFileName(), 0 );	
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(invokeuser_Token, invokeuser.getUserid(), root, null, sid10005cookie);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 2);
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFiles().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), folderid);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), foldername);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), fileid);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getRealdisplay(), filename);		
	}		
	
	
	
	
	/**
	 * Sets Account to 0 on the UserFolderTable row whose FolderId is the argument and on
	 * UserFileTable rows whose Parent is the argument, printing each update's row count. Any
	 * Throwable is swallowed after closing, so the caller carries on as if the update had run.
	 */
	private void update_account_0(String folderid){
		
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = " update UserFolderTable set Account = 0 where FolderId = ?";
			String sql2 = " UPDATE UserFileTable SET Account = 0 WHERE Parent = ?";
			
			// The connection is picked from the current test environment and the gateway URL, so
			// it reaches the database behind the same site the API calls use.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),getServicegatewayUrl());
			
			
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, folderid);
			int rc = stmt.executeUpdate();
			System.out.println(rc);
			
			// Closes the first statement before the variable is reassigned; otherwise only the
			// second would be closed at the end.
			DataBaseUtils.close(stmt);
			
			stmt = conn.prepareStatement(sql2);
			stmt.setString(1, folderid);
			rc = stmt.executeUpdate();
			System.out.println(rc);
			
			
		} catch (Throwable e) {
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return ;
		}
		
		try {
			DataBaseUtils.close(conn,stmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Removes folder rows and file rows that still have Account 0, binding the argument as
	 * FolderId and then as Parent. This matches update_account_0, so passing the same id deletes
	 * what that helper changed. Errors are handled the same way: caught, resources closed, and the
	 * method returns quietly.
	 */
	private void delete_account_0(String account){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = " delete from UserFolderTable where Account = 0 and FolderId = ?";
			String sql2 = " delete from UserFileTable where Account = 0 and Parent = ?";			
						
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),getServicegatewayUrl());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			int rc = stmt.executeUpdate();
			System.out.println(rc);
			
			DataBaseUtils.close(stmt);
			
			stmt = conn.prepareStatement(sql2);
			stmt.setString(1, account);
			rc = stmt.executeUpdate();
			System.out.println(rc);
			
			
		} catch (Throwable e) {
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return ;
		}
		
		try {
			DataBaseUtils.close(conn,stmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * In the PRIVATE group. Root and subfolder rows are forced to Account 0, then root is browsed
	 * with a token whose token string is "error". The deletes run after the browse and before the
	 * asserts, so the rows are removed even if an assert fails. If the browse throws, the deletes
	 * are skipped.
	 */
	@Test(description = "" ,groups = "PRIVATE")
	public void folderBrowse_change_account_0() throws APIException, IOException {		
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String foldername = null;
		String filename = null;
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, foldername= FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename = FileRelayUtil.createTestFileName(), 0 );
		
		update_account_0(root);
		update_account_0(folderid);
		
		// Only the token string is invalid; the inforelay value is copied from invokeuser's real
		// token, so the request still goes to the same info relay.
		Token token = new Token();
		token.setToken("error");
		token.setInforelay(invokeuser_Token.getInforelay());

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, invokeuser.getUserid(), root, null, sid10005cookie);
		
		delete_account_0(root);
		delete_account_0(folderid);
		
		
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 2);
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFiles().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), folderid);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), foldername);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), fileid);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getRealdisplay(), filename);		
	}
	
	
	
	/**
	 * Same as the plain provider browse, but root sits one level below a top folder and the token
	 * string is "error". The test expects the same listing of one folder and one file.
	 */
	@Test(description = "" )
	public void folderBrowse_content_provider_folder_with_error_token() throws APIException, IOException {		
		String root1 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root1, FileRelayUtil.createTestFolderName());
		
		String foldername = null;
		String filename = null;
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, foldername= FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename = FileRelayUtil.createTestFileName(), 0 );
		
		Token token = new Token();
		token.setToken("error");
		token.setInforelay(invokeuser_Token.getInforelay());

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, invokeuser.getUserid(), root, null, sid10005cookie);
		
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 2);
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFiles().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), folderid);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), foldername);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), fileid);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getRealdisplay(), filename);		
	}	
	

	
	/**
	 * Uploads 717 bytes as the factory user and streams the file back as invokeuser.
	 * ByteCountOutputStream only counts bytes, so the assert checks that the full uploaded length,
	 * 717, arrived.
	 */
	@Test(description = "" )
	public void download_provider_file() throws APIException, IOException {	
		
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		long size = 717;
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(),size);

		BufferDownloadInputStream bdis = new BufferDownloadInputStream(invokeuser_Token, Long.parseLong(fileid), sid10005cookie);
		ByteCountOutputStream out = new ByteCountOutputStream();
	
		// Streams are closed only after the copy returns.
		IOUtils.copyIO(bdis, out);
		IOUtils.closeQuitely(bdis, out);
		Assert.assertEquals(out.getCount(),size,"Must be equals");		
	}	
	
	
	/**
	 * Same download check with a 16385-byte file and an "error" token string.
	 */
	@Test(description = "" )
	public void download_provider_file_error_token() throws APIException, IOException {	
		
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		long size = 16385;
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(),size);
		
		// Unlike the browse error tokens, this one also copies the filerelay value, because the
		// download stream is built from the token.
		Token token = new Token();
		token.setToken("error");
		token.setInforelay(invokeuser_Token.getInforelay());
		token.setFilerelay(invokeuser_Token.getFilerelay());

		
		BufferDownloadInputStream bdis = new BufferDownloadInputStream(token, Long.parseLong(fileid), sid10005cookie);
		ByteCountOutputStream out = new ByteCountOutputStream();
	
		IOUtils.copyIO(bdis, out);
		IOUtils.closeQuitely(bdis, out);
		Assert.assertEquals(out.getCount(),size,"Must be equals");		
	}		
	
	
	/**
	 * invokeuser creates and fills its own folder, then browses it under the LiveUpdate cookie.
	 * The test expects a total count of 0 for content the caller owns.
	 */
	@Test(description = "" )
	public void folderBrowse_owner_folder() throws APIException, IOException {		


		String root = FileRelayApi.folderCreate(invokeuser_Token, invokeuser.getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(invokeuser_Token, invokeuser.getUserid(), root, FileRelayUtil.createTestFolderName());
		FileRelayApi.fileUpload(invokeuser_Token, root, FileRelayUtil.createTestFileName(), 0 );
		
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(invokeuser_Token, invokeuser.getUserid(), root, null, sid10005cookie);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);	
	}		
	
	
	/**
	 * Same owner check, but only the browse uses the "error" token. The folder creates and the
	 * upload at the later step still use invokeuser's real token.
	 */
	@Test(description = "" )
	public void folderBrowse_owner_folder_error_token() throws APIException, IOException {		


		String root = FileRelayApi.folderCreate(invokeuser_Token, invokeuser.getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(invokeuser_Token, invokeuser.getUserid(), root, FileRelayUtil.createTestFolderName());
		
		Token token = new Token();
		token.setToken("error");
		token.setInforelay(invokeuser_Token.getInforelay());
		token.setFilerelay(invokeuser_Token.getFilerelay());

		FileRelayApi.fileUpload(invokeuser_Token, root, FileRelayUtil.createTestFileName(), 0 );
		
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, invokeuser.getUserid(), root, null, sid10005cookie);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);	
	}		
	
	/**
	 * Asks readTrunk for bytes 0 to 512 of invokeuser's own zero-byte file, with an empty transid,
	 * and expects status 999.
	 */
	@Test(description = "" )
	public void download_owner_file() throws APIException, IOException {	
		
		String root = FileRelayApi.folderCreate(invokeuser_Token, invokeuser.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(invokeuser_Token, root, FileRelayUtil.createTestFileName(),0);
		BufferDownload bufferDownload = new BufferDownload();
		bufferDownload.setFileid(Long.parseLong(fileid));
		bufferDownload.setBoff(0);
		bufferDownload.setBlen(512);
		bufferDownload.setTransid("");
		
		// The two false flags are passed the same way in every readTrunk call in this class, so
		// the only things that vary between these tests are the token and who owns the file.
		BufferDownloadResult reuslt = FileRelayApi.readTrunk(invokeuser_Token, bufferDownload, false, false, sid10005cookie);
		Assert.assertEquals(reuslt.getStatus(),999);	
		
	}	
	
	
	/**
	 * Same owner read as download_owner_file, with the "error" token string carrying the real
	 * inforelay and filerelay values; the expected status is still 999.
	 */
	@Test(description = "" )
	public void download_owner_file_error_token() throws APIException, IOException {	
		
		String root = FileRelayApi.folderCreate(invokeuser_Token, invokeuser.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(invokeuser_Token, root, FileRelayUtil.createTestFileName(),0);
		
		Token token = new Token();
		token.setToken("error");
		token.setInforelay(invokeuser_Token.getInforelay());
		token.setFilerelay(invokeuser_Token.getFilerelay());

		
		BufferDownload bufferDownload = new BufferDownload();
		bufferDownload.setFileid(Long.parseLong(fileid));
		bufferDownload.setBoff(0);
		bufferDownload.setBlen(512);
		bufferDownload.setTransid("");
		
		BufferDownloadResult reuslt = FileRelayApi.readTrunk(token, bufferDownload, false, false, sid10005cookie);
		Assert.assertEquals(reuslt.getStatus(),999);	
		
	}	
	
	
	
	/**
	 * targetuser creates a folder, uploads into it, and registers it through setshareentry with
	 * "0" and the folder id. invokeuser then browses it under the LiveUpdate cookie, and the test
	 * expects 0 entries.
	 */
	@Test(description = "" )
	public void folderBrowse_share_folder() throws APIException, IOException {		


		String root = FileRelayApi.folderCreate(targetuser_Token, targetuser.getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.fileUpload(targetuser_Token, root, FileRelayUtil.createTestFileName(), 0 );
		
		FileRelayApi.setshareentry(targetuser_Token, targetuser.getUserid(),"0", root);
		
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(invokeuser_Token, invokeuser.getUserid(), root, null, sid10005cookie);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);	
	}	
	
	
	/**
	 * targetuser uploads a zero-byte file and registers it through setshareentry with "1" and the
	 * file id. invokeuser then reads its first 512 bytes, and the test expects status 999.
	 */
	@Test(description = "" )
	public void download_share_file() throws APIException, IOException {	
		
		String root = FileRelayApi.folderCreate(targetuser_Token, targetuser.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(targetuser_Token, root, FileRelayUtil.createTestFileName(),0);
		
		FileRelayApi.setshareentry(targetuser_Token, targetuser.getUserid(), "1", fileid);
		
		BufferDownload bufferDownload = new BufferDownload();
		bufferDownload.setFileid(Long.parseLong(fileid));
		bufferDownload.setBoff(0);
		bufferDownload.setBlen(512);
		bufferDownload.setTransid("");
		
		
	
		
		BufferDownloadResult reuslt = FileRelayApi.readTrunk(invokeuser_Token, bufferDownload, false, false, sid10005cookie);
		
		Assert.assertEquals(reuslt.getStatus(),999);	
		
	}	
	
	
	
	/**
	 * Disabled. It would list files for invokeuser with a null argument and require at least one
	 * result.
	 */
	@Test(description = "" ,enabled=false)
	public void browse_() throws APIException, IOException {	
		
		ArrayList<FileBase> fileBases = FileRelayApi.utilityBrowse_files(invokeuser_Token, invokeuser.getUserid(), null, sid10005cookie);
		
		Assert.assertTrue(fileBases.size() > 0);
		
	}				
	
	
	
	
	
	
}
