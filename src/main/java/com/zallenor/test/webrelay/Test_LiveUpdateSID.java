/*
 * Tests direct downloads made with the LiveUpdate SID. Before the class runs, the token pack is
 * switched to a content-provider user and two normal users are created. Tests upload files as the
 * provider, as one normal user, or share one from the other. They then download through
 * webrelay_directdownload_OutputStream and compare the Content-Length header, counted bytes and
 * return attributes with the expected values. The close test registers a new account and moves it
 * from normal to closed state. It then checks that downloads keep working right away but return
 * 403 after a 65-second wait.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "LiveUpdate")
@TestCaseType(name = "liveupdatesid", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_LiveUpdateSID extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Normal user who makes most downloads and owns the file in the owner tests.
	 */
	private Token invokeuser_Token;
	/**
	 * Normal user who owns and shares the file in the share test.
	 */
	private Token targetuser_Token;

	private EeeStorageCookie sid10005cookie = null;

	/**
	 * super.requestToken runs first, then the token pack is replaced, so getTokenPack in every
	 * test refers to the content-provider user.
	 */
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
        super.requestToken();
        setTokenPack(initContentProviderUser());
		sid10005cookie = SystemEnviroment.getEeeStorageCookie();
		sid10005cookie.setSid(SIDEnum.LiveUpdate.getsid());
		invokeuser_Token = this.initNormalUser();
		targetuser_Token = this.initNormalUser();
	}

    
    /**
     * Builds a registration bean using the test-data setting testemail_reg; allfield is passed
     * through unchanged.
     */
    public RegisterBean getRegisterBean(boolean allfield) {
        return ServicePortalApi.getRegisterBean(allfield, 
                        TestSystemEnviroment.getTestDataFactory()
                .getSettingValue("testemail_reg"));
    }
	
	@Test(description = "need to refresh cache. ")
	public void download_provider_file_close() throws APIException, IOException, InterruptedException {
		// 5123 bytes. Every full download below expects Content-Length "5123" and a byte count of
		// 5123.
		long size = 5123L;
		// Provider file in root "0". Its id, content_fileid, is later downloaded with the
		// LiveUpdate SID.
		Initbinaryupload _initbean = new Initbinaryupload();
        String root = "0";
        _initbean.setPa(root);
        String name = FileRelayUtil.createTestFileName();
        _initbean.setNatoBase64(name);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                        getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), _initbean,
                        new RandomByteGenerateInputStream(size), 8192);
        String content_fileid = finishbinaryupload.getFileid();
		// A second provider file in a new folder. Its id, fileid, is used only at the end,
		// downloaded with a null SID and expected to give 403.
		root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
		        FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		
		initbean.setPa(root);
		name = FileRelayUtil.createTestFileName();
		initbean.setNatoBase64(name);
		finishbinaryupload = WebRelayApi.binaryupload(
		        getTokenPack().getWebrelay(), getTokenPack().getToken(),
		        initbean, new RandomByteGenerateInputStream(size), 8192);
		String fileid = finishbinaryupload.getFileid();
		
		// Registers a fresh account; register must return 0.
		RegisterBean bean = getRegisterBean(true);
		Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, null), 0);
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),bean.getHashpwd(), "1");
		 initbean = new Initbinaryupload();
         root = "0";
        initbean.setPa(root);
        String _name = FileRelayUtil.createTestFileName();
        initbean.setNatoBase64(_name);
        // Token for the newly registered user. Every download below uses this token.
        Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl, bean.getUserid(), bean.getHashpwd());
        Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
                        token.getWebrelay(), token.getToken(), initbean,
                        new RandomByteGenerateInputStream(size), 8192);
        // ByteCountOutputStream counts bytes written, so out.getCount can be compared with size.
        ByteCountOutputStream out = new ByteCountOutputStream();
        // The new user downloads their own file with a null SID.
        WebStorageBean webStorageBean = 
                WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(),
                        token.getToken(), 
                        _finishbinaryupload.getFileid(),
                        out,null);
        
        Assert.assertEquals(webStorageBean.getHeaders().get("Content-Length"), String.valueOf(size));
        Assert.assertEquals(out.getCount(), size);
        // indexOf > 0 requires the name to appear at position 1 or later, so a match at position 0
        // fails. The message argument is the size as a string.
        Assert.assertTrue(webStorageBean.getHeaders().get("Content-Disposition").indexOf(_name)>0,  String.valueOf(size));
        
        out = new ByteCountOutputStream();
        // The new user downloads the provider's root file using the LiveUpdate SID.
        webStorageBean = 
                WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(),
                        token.getToken(), 
                        content_fileid,
                        out,SIDEnum.LiveUpdate.getsid());
        
        Assert.assertEquals(webStorageBean.getHeaders().get("Content-Length"), String.valueOf(size));
        Assert.assertEquals(out.getCount(), size);
		
        // Moves the new account from the normal to the closed state. The account string is looked
        // up by user id.
        ServiceGateWayApi.updateuserstate(servicegatewayUrl, 
        		ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid()).getAccountstr(), 
        		"1",AccountStatus_NORMAL_Str, AccountStatus_CLOSE_Str);
        
        // Right after closing, the LiveUpdate download is still expected to return 200 with all
        // 5123 bytes, matching the cache note in the test description.
        out = new ByteCountOutputStream();
        webStorageBean = 
                WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(),
                        token.getToken(), 
                        content_fileid,
                        out,SIDEnum.LiveUpdate.getsid());
        
        
        Assert.assertEquals(webStorageBean.getStatus(),200);
        Assert.assertEquals(webStorageBean.getHeaders().get("Content-Length"), String.valueOf(size));
        Assert.assertEquals(out.getCount(), size);
        
        out = new ByteCountOutputStream();
        // Waits 65 seconds before the checks that expect the closed account to be refused.
        Thread.sleep(65000);
        // The provider file with the VibeCommander SID is expected to give 403.
        webStorageBean = 
                WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(),
                        token.getToken(), 
                        content_fileid,
                        out,SIDEnum.VibeCommander.getsid());
        
        Assert.assertEquals(webStorageBean.getStatus(),403);
        out = new ByteCountOutputStream();
        // The provider's folder file with a null SID is expected to give 403.
        webStorageBean = 
                WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(),
                        token.getToken(), fileid,
                        out,null);
        Assert.assertEquals(webStorageBean.getStatus(),403);
        // The user's own file also gives 403. out is not renewed because only the status is
        // checked.
        webStorageBean = 
                WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(),
                        token.getToken(), 
                        _finishbinaryupload.getFileid(),
                        out,null);
        
        Assert.assertEquals(webStorageBean.getStatus(),403);
	}
	
	/**
	 * A different normal user downloads a provider file with the LiveUpdate SID and must receive
	 * its full content and name.
	 */
	@Test(description = "")
	public void download_provider_file() throws APIException, IOException {
	    final String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
	            FileRelayUtil.createTestFolderName());
	    long size = 5123L;
	    Initbinaryupload initbean = new Initbinaryupload();

	    initbean.setPa(root);
	    String name = FileRelayUtil.createTestFileName();
	    initbean.setNatoBase64(name);
	    Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
	            getTokenPack().getWebrelay(), getTokenPack().getToken(),
	            initbean, new RandomByteGenerateInputStream(size), 8192);
	    String fileid = finishbinaryupload.getFileid();
	    ByteCountOutputStream out = new ByteCountOutputStream();
	    WebStorageBean bean = WebRelayApi.webrelay_directdownload_OutputStream(invokeuser_Token.getWebrelay(),invokeuser_Token.getToken(), 
	            fileid, out,SIDEnum.LiveUpdate.getsid());
	    Assert.assertEquals(bean.getHeaders().get("Content-Length"), String.valueOf(size));
	    Assert.assertEquals(out.getCount(),size);
	    Assert.assertTrue(bean.getHeaders().get("Content-Disposition").indexOf(name)>0,  String.valueOf(size));
	}
	
	
	@Test(description = "")
    public void download_provider_file_error_token() throws APIException, IOException {
        final String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // 5121 bytes here, so the header and count checks expect 5121.
        long size = 5121L;
        Initbinaryupload initbean = new Initbinaryupload();

        initbean.setPa(root);
        String name = FileRelayUtil.createTestFileName();
        initbean.setNatoBase64(name);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, new RandomByteGenerateInputStream(size), 8192);
        String fileid = finishbinaryupload.getFileid();
        ByteCountOutputStream out = new ByteCountOutputStream();
        // The token is the literal "error", yet the test expects 200 and full content for the
        // provider file under the LiveUpdate SID.
        WebStorageBean bean = WebRelayApi.webrelay_directdownload_OutputStream(invokeuser_Token.getWebrelay(),"error", 
                fileid, out,SIDEnum.LiveUpdate.getsid());
        Assert.assertEquals(bean.getStatus(), 200);
        Assert.assertEquals(bean.getHeaders().get("Content-Length"), String.valueOf(size));
        Assert.assertEquals(out.getCount(),size);
        Assert.assertTrue(bean.getHeaders().get("Content-Disposition").indexOf(name)>0,  String.valueOf(size));
    }
	
	/**
	 * The invoking user downloads a 123-byte file they uploaded, with the LiveUpdate SID. The test
	 * expects attribute fe to be "0" and Content-Length "0", not 123.
	 */
	@Test(description = "")
    public void download_owner_file() throws APIException, IOException {
        final String root = FileRelayApi.folderCreate(invokeuser_Token, invokeuser_Token.getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String fileid = FileRelayApi.fileUpload(invokeuser_Token, root, FileRelayUtil.createTestFileName(),123L);
        WebStorageBean bean = 
                WebRelayApi.webrelay_directdownload_OutputStream(invokeuser_Token.getWebrelay(), 
                        invokeuser_Token.getToken(), 
                        fileid,
                        new ByteArrayOutputStream(),
                        SIDEnum.LiveUpdate.getsid());
        Assert.assertEquals(bean.getReturnattributes().get("fe"), String.valueOf(0));
        Assert.assertEquals(bean.getHeaders().get("Content-Length"), String.valueOf(0));
    }
	
	
	/**
	 * Same expectations as download_owner_file when the token is the literal "error".
	 */
	@Test(description = "")
    public void download_owner_file_error_token() throws APIException, IOException {
        final String root = FileRelayApi.folderCreate(invokeuser_Token, invokeuser_Token.getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String fileid = FileRelayApi.fileUpload(invokeuser_Token, root, FileRelayUtil.createTestFileName(),123L);
        WebStorageBean bean = 
                WebRelayApi.webrelay_directdownload_OutputStream(invokeuser_Token.getWebrelay(), 
                        "error", 
                        fileid,
                        new ByteArrayOutputStream(),
                        SIDEnum.LiveUpdate.getsid());
        Assert.assertEquals(bean.getReturnattributes().get("fe"), String.valueOf(0));
        Assert.assertEquals(bean.getHeaders().get("Content-Length"), String.valueOf(0));
    }
	
    /**
     * The target user uploads a file and calls setshareentry with "1". The invoking user's
     * LiveUpdate download must then also give fe "0" and Content-Length "0".
     */
    @Test(description = "")
    public void download_share_file() throws APIException, IOException {
        final String root = FileRelayApi.folderCreate(targetuser_Token, targetuser_Token.getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String fileid = FileRelayApi.fileUpload(targetuser_Token, root, FileRelayUtil.createTestFileName(),123L);
        FileRelayApi.setshareentry(targetuser_Token, targetuser_Token.getUserid(), "1", fileid);
        
        WebStorageBean bean = 
                WebRelayApi.webrelay_directdownload_OutputStream(invokeuser_Token.getWebrelay(), 
                        invokeuser_Token.getToken(), 
                        fileid,
                        new ByteArrayOutputStream(),
                        SIDEnum.LiveUpdate.getsid());
        Assert.assertEquals(bean.getReturnattributes().get("fe"), String.valueOf(0));
        Assert.assertEquals(bean.getHeaders().get("Content-Length"), String.valueOf(0));
    }

	
}
