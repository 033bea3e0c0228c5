/*
 * TestNG cases that upload a multi-image DICOM file to a fresh test folder, ask the web relay to
 * convert it, and check both the HTTP response and the companion-file record the server keeps for
 * each conversion. With su set to 1 the service returns an XML summary whose total element gives
 * the image count; with su set to 0 it returns one JPEG, chosen by the sn index and scaled to the
 * requested size. checkHeader validates the response headers and body, and checkCompanionFileTable
 * validates the stored record fetched through checkCompanionFileTableUtil. requestToken runs once
 * before any test, because every call relies on the token pack it sets up.
 */
package com.zallenor.test.webrelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.xml.JDomXmlUtil;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ImageIcon;

import org.apache.commons.httpclient.Header;
import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Web Service : Image Relay
 * function    : DICOMToJPG
 * function details:
 * 依據使用者指定的DICOM檔，轉換成JPG影像
 */

@TestDescription(testname = "Companion")
@TestCaseType(name = "", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_DICOMToJPG extends WebRelayStorageFactory  {

	private static final long serialVersionUID = 8708759319681718030L;
	
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken_base();
	}
	
	/**
	 * Parses the su=1 summary body as XML and returns the text of the root's total child; JDOM
	 * yields null if that child is absent, which then fails the callers' equality checks.
	 */
	private String getCount(byte[] bytes) throws JDOMException, IOException{
		Document doc = JDomXmlUtil.readXML(new ByteArrayInputStream(bytes));
		Element root = doc.getRootElement();
		return root.getChildText("total");
	}
	
	/**
	 * The expected Content-Disposition fragment is built from su, size and sn. With su=1 it
	 * becomes "DI_SUM_" plus the base filename. With su=0, size "150x150", sn "3" and filename
	 * "ab.dcm" it becomes "DI_150x150_3_ab". Any other su leaves size untouched.
	 */
	private void checkHeader(WebStorageBean bean, String filename, String su, String size, String sn){
		if(su.equals("1")){
			size = "SUM_";
		}else if(su.equals("0")){
			size += "_";
		}
		// A blank sn adds nothing, so summary requests match "DI_SUM_name" without an extra
		// separator.
		sn = (StringUtils.isBlank(sn)) ? "" : sn+"_";
		
		Assert.assertNotNull(bean.getData());
		Assert.assertTrue(bean.getData().length != 0);
		String disposition = bean.getHeaders().get("Content-Disposition");
		// Removes the extension by cutting at the first dot; a filename without a dot makes
		// indexOf return -1 and substring throws.
		filename = filename.substring(0,filename.indexOf('.'));
		// Requires a match after position 0, so the fragment may not open the header value.
		Assert.assertTrue(disposition.indexOf("DI_"+size+sn+filename) > 0);
		Assert.assertNotNull(bean.getHeaders().get("Last-Modified"));
		
		String contentType = bean.getHeaders().get("Content-Type");
		// Each content-type check applies only to its own su value and passes for the other, so
		// one helper serves both summary and image responses.
		Assert.assertTrue((su.equals("1"))?contentType.indexOf("text/xml")>=0:true);
		Assert.assertTrue((su.equals("0"))?contentType.indexOf("image/jpeg")>=0:true);
	}
	
	/**
	 * size and sn must both be non-blank for a per-image type such as "DI_150x150_3"; if either is
	 * blank the record is expected to be the "DI_SUM" summary entry.
	 */
	private void checkCompanionFileTable(CompanionFileTable data, WebStorageBean bean, String size, String sn){
		Assert.assertNotNull(data.getCompanionID());
		Assert.assertNotNull(data.getIsOrigFile());
		Assert.assertNotNull(data.getLocation1());
		Assert.assertNotNull(data.getLocation2());
		Assert.assertNotNull(data.getLastAccessTime());
		Assert.assertNotNull(data.getOrigFileId());
		Assert.assertNotNull(data.getState());
		
		if(StringUtils.isNotBlank(size) && StringUtils.isNotBlank(sn)){
			Assert.assertEquals(data.getType(), "DI_"+size+"_"+sn);
		}else{
			Assert.assertEquals(data.getType(), "DI_SUM");
		}
		
		// The stored file size must match the Content-Length the relay sent, tying the record to
		// this exact response.
		Assert.assertEquals(data.getFileSize(), bean.getHeaders().get("Content-Length"));
		// Converted outputs are companion files, never the original upload, so this flag must be
		// "0".
		Assert.assertEquals(data.getIsOrigFile(), "0");
	}
	
	@Test(description = "normal test")
	public void test_DICOMToJPG_multiImage() throws Exception {
		// The number of images the test expects inside the uploaded multi-image DICOM; it sets
		// both the expected summary total and the loop bound.
		int total = 7;
		String size = "150x150";
		String su = "1";
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, null, null, null, null);
		// The literal "1" is passed rather than the su variable, with null size and sn, so the
		// expected header is the summary form.
		checkHeader(bean, filename, "1", null, null);
		Assert.assertEquals(String.valueOf(total),getCount(bean.getData()));
		
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_SUM");
		checkCompanionFileTable(data, bean, null, null);
		
		//request every image one by one with su=0, selected by sn
		for(int i=0;i<total;i++){
			// Requests indices 0 to total-1, so with total 7 it asks for sn 0 through 6, each as
			// its own 150x150 JPEG.
			bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, "0", size, String.valueOf(i), null, null);
			checkHeader(bean, filename, "0", size, String.valueOf(i));
			// Each index gets its own companion record, keyed by size and index, for example
			// "DI_150x150_4".
			data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_"+size+"_"+i);
			checkCompanionFileTable(data, bean, size, String.valueOf(i));
		}
	}
	
	@Test(description = "abnormal test")
	public void test_DICOMToJPG_multiImage_abnormal() throws Exception {
		String size = "150x150";
		String su = "0";
		// Index 7 lies past the last valid index (6) for the 7-image file, so the relay is
		// expected to fail on metadata.
		String sn = String.valueOf(7);
		String pv = null;
		String ecd = null;
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, sn, pv, ecd);
		Assert.assertNotNull(bean.getData());
		// The failure comes as an empty body plus an X-Omni-Status value, not as an error status
		// code.
		Assert.assertTrue(bean.getData().length == 0);
		Assert.assertEquals(bean.getHeaders().get("X-Omni-Status"),"WRELAY_METAER");
		
		//invalid token
		bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken()+"aaa",fileid, su, size, sn, pv, ecd);
		// A tampered token and an empty token must each be rejected with HTTP 403.
		Assert.assertEquals(bean.getStatus(), 403);
		
		//empty token 
		bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),"", fileid, su, size, sn, pv, ecd);
		Assert.assertEquals(bean.getStatus(), 403);
	}
	
	@Test(description = "normal test")
	public void test_DICOMToJPG_getSingleImage() throws Exception {
		String size = "150x150";
		String sn = "1";
		String su = "0";
		String pv = "1";
		String ecd = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, sn, pv, ecd);
		// The three-second pause gives the server time to write the companion record before it is
		// read.
		ThreadUtil.sleep_sec(3);
		checkHeader(bean, filename, su, size, "1");
		
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_"+size+"_"+sn);
		checkCompanionFileTable(data, bean, size, sn);
		// Repeats the size check only when the record holds a size; checkCompanionFileTable has
		// already asserted equality without this guard.
		if(StringUtils.isNotBlank(data.getFileSize())){
			Assert.assertEquals(data.getFileSize(), bean.getHeaders().get("Content-Length"));
		}
		
		WebStorageBean beanAgain = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, sn, pv, ecd);
		ThreadUtil.sleep_sec(3);
		
		CompanionFileTable dataAgain = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_"+size+"_"+sn);
		checkCompanionFileTable(dataAgain, beanAgain, size, sn);
		// A second identical request must reuse the same record but update its last access time;
		// the sleeps keep the two timestamps apart.
		Assert.assertTrue(!data.getLastAccessTime().equals(dataAgain.getLastAccessTime()));
	}
	
	@Test(description = "normal test")
	public void test_DICOMToJPG_notModified() throws Exception {
		String size = "150x150";
		String sn = "1";
		String su = "0";
		String pv = "1";
		String ecd = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean_ols = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, sn, pv, ecd);
		ThreadUtil.sleep_sec(3);
		
		List<Header> headers =  new ArrayList<Header>();
		// Sends the storage cookie together with the first response's Last-Modified value, so the
		// relay can answer a conditional request.
		Header header1 = new Header("cookie",SystemEnviroment.getEeeStorageCookie().formatCookie());
		headers.add(header1);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, sn, pv, ecd, headers, bean_ols.getHeaders().get("Last-Modified"));
		// An unchanged converted image must come back as 304 Not Modified.
		Assert.assertEquals(bean.getStatus(),304);
	}
	
	@Test(description = "normal test")
	public void test_DICOMToJPG_imageSize50x50() throws Exception {
		String length = "50";
		// Builds "50x50" from the side length so the size string and the pixel check share one
		// value.
		String size = new StringBuffer(length).append("x").append(length).toString();
		String su = "0";
		String pv = "1";
		String ecd = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, String.valueOf(2), pv, ecd);
		
		// Fetches the image again from the request URL and reads its dimensions.
		Image image = new ImageIcon(new URL(bean.getRequestUrl())).getImage();
		Assert.assertEquals(image.getWidth(null), image.getHeight(null));
		// The returned image must be square with a side equal to the requested length.
		Assert.assertEquals(image.getHeight(null), Integer.parseInt(length));
		checkHeader(bean, filename, su, size, String.valueOf(2));
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_"+size+"_"+2);
		checkCompanionFileTable(data, bean, size, String.valueOf(2));
	}
	
	@Test(description = "normal test")
	public void test_DICOMToJPG_imageSize300x300() throws Exception {
		String length = "300";
		String size = new StringBuffer(length).append("x").append(length).toString();
		String su = "0";
		String pv = "1";
		String ecd = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, String.valueOf(2), pv, ecd);
		
		Image image = new ImageIcon(new URL(bean.getRequestUrl())).getImage();
		Assert.assertEquals(image.getWidth(null), image.getHeight(null));
		Assert.assertEquals(image.getHeight(null), Integer.parseInt(length));
		checkHeader(bean, filename, su, size, String.valueOf(2));
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_"+size+"_"+2);
		checkCompanionFileTable(data, bean, size, String.valueOf(2));
	}
	
	@Test(description = "normal test")
	public void test_DICOMToJPG_imageSize200x400() throws Exception {
		String length = "200";
		String size = "200x400";
		String su = "0";
		String pv = "1";
		String ecd = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, String.valueOf(2), pv, ecd);
		
		Image image = new ImageIcon(new URL(bean.getRequestUrl())).getImage();
		// Asserts a square image of side 200 for a "200x400" request.
		Assert.assertEquals(image.getWidth(null), image.getHeight(null));
		Assert.assertEquals(image.getHeight(null), Integer.parseInt(length));
		checkHeader(bean, filename, su, size, String.valueOf(2));
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_"+size+"_"+2);
		checkCompanionFileTable(data, bean, size, String.valueOf(2));
	}

	@Test(description = "normal test")
	public void test_DICOMToJPG_imageOutOfSize() throws Exception {
		String length = "512";
		// Requests 2000x2000; the assertions below expect a 512-pixel square instead.
		String size = "2000x2000";
		String su = "0";
		String pv = "1";
		String ecd = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, String.valueOf(2), pv, ecd);
		
		Image image = new ImageIcon(new URL(bean.getRequestUrl())).getImage();
		Assert.assertEquals(image.getWidth(null), image.getHeight(null));
		Assert.assertEquals(image.getHeight(null), Integer.parseInt(length));
		checkHeader(bean, filename, su, size, String.valueOf(2));
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_"+size+"_"+2);
		checkCompanionFileTable(data, bean, size, String.valueOf(2));
	}
	
	/**
	 * Disabled; walks a local folder tree of DICOM files and runs the halving check on each.
	 */
	@Test(description = "normal test", enabled = false )
	public void test_DICOMToJPG_imagesList() throws Exception {
		File folder = new File("D:\\eclipse\\testspace\\QEDTestData\\dicom\\各影像類別_Dicom檔");
		// A TreeSet holds the files, so they are processed in pathname order and each path at most
		// once.
		TreeSet<File> arrayFiles = new TreeSet<File>();
		getAllFile(arrayFiles, folder);
		Iterator<File> iteratorFile = arrayFiles.iterator();
		while (iteratorFile.hasNext()) {
			File file= iteratorFile.next();
			String stFileAbsolutePath = file.getAbsolutePath();
			resizeImagesList(stFileAbsolutePath);
		}
	}
	
	/**
	 * Uploads one file, converts it once at 10000x10000 to read its returned dimensions, then asks
	 * for half of each and checks the result.
	 */
	private void resizeImagesList(String stFileAbsolutePath) throws Exception{
		String length = "10000";
		String size = new StringBuffer(length).append("x").append(length).toString();
		String su = "0";
		String sn = "0";
		String pv = "0";
		String ecd = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The upload name is five random English letters, so it has no extension.
		String filename = FileRelayUtil.createRandomEnglish(5);
		InputStream fis = new FileInputStream(new File(stFileAbsolutePath));
    	Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), root, filename ,fis , 8192);
    	String fileid = finishbinaryupload.getFileid();
    	
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, size, sn, pv, ecd);
		
		Image image = new ImageIcon(new URL(bean.getRequestUrl())).getImage();
		Thread.sleep(2000);
		// Halves each side and rounds odd values up: height 513 gives 513/2+1 = 257, height 512
		// gives 256.
		String resizeHeight = String.valueOf((image.getHeight(null)%2==0 ? image.getHeight(null)/2 : image.getHeight(null)/2+1));
		String resizeWidth = String.valueOf((image.getWidth(null)%2==0 ? image.getWidth(null)/2 : image.getWidth(null)/2+1));
		// The size string is width first, then height, while the printed line below lists height
		// first.
		String resize = resizeWidth+"x"+resizeHeight;
		System.out.println("file = "+stFileAbsolutePath+", size = "+image.getHeight(null)+"x"+image.getWidth(null));
		
		bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, resize, sn, pv, ecd);
		image = new ImageIcon(new URL(bean.getRequestUrl())).getImage();
		// Passing the file path as the assertion message shows which source file failed.
		Assert.assertEquals(resizeHeight, String.valueOf(image.getHeight(null)),stFileAbsolutePath);
		Assert.assertEquals(resizeWidth, String.valueOf(image.getWidth(null)),stFileAbsolutePath);
	}
	
	@Test(description = "normal test")
	public void test_DICOMToJPG_reUseFileId() throws Exception {
		String su = "1";
		
		String root =  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		String fileid = TestDataSourceUtil.addSourceFile(getTokenPack(), "dcm",
				"X-R_multiImage.dcm", root, filename);
		// Takes the summary of the first upload so its image count and companion ID can be
		// compared after the file content changes.
		WebStorageBean bean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, null, null, null, null);

		String count = getCount(bean.getData());
		checkHeader(bean, filename, "1", null, null);
		
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_SUM");
		
		//check fileid
		filename = FileRelayUtil.createTestFileName("dcm", new String[]{""});
		
		InputStream fis = new FileInputStream(new File(TestDataSourceUtil.createDir("dcm", "I00007611836.dcm")));
		filename = FileRelayUtil.createRandomEnglish(5);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(filename);
		// Setting fi to the existing file ID makes this upload target that ID instead of creating
		// a new file.
		initbean.setFi(fileid);
    	Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), initbean ,fis , 8192);
    	String reUseFileId = finishbinaryupload.getFileid();
    	// The summary is requested with the original fileid, which the assertion below requires to
    	// equal the ID the upload returned.
    	WebStorageBean reUseFileIdBean = WebRelayApi.webrelay_dicom2jpg(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, su, null, null, null, null);
		String reUseFileCount = getCount(reUseFileIdBean.getData());
    	
		CompanionFileTable reUseFileIddata = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, "DI_SUM");
    	
    	Assert.assertEquals(fileid, reUseFileId);
    	// The replacement DICOM must report a different image total, and its summary must be a new
    	// companion record with a new ID.
    	Assert.assertTrue(!count.equals(reUseFileCount));
    	Assert.assertTrue(!data.getCompanionID().equals(reUseFileIddata.getCompanionID()));
	}
	
	/**
	 * Adds every regular file below folder to arrayFiles, recursing into subdirectories depth
	 * first.
	 */
	private static void getAllFile(TreeSet<File> arrayFiles,  File folder){
		// listFiles returns null when folder is not a readable directory, and the loop then throws
		// NullPointerException.
		File[] fileList = folder.listFiles();

		for (int i = 0; i < fileList.length; i++) {
			File file = fileList[i];
			if(file.isDirectory() ){
				getAllFile(arrayFiles,  file);
			}else{
				arrayFiles.add(file);
			}
		}
	}
	
}
