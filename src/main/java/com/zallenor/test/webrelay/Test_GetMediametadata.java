/*
 * Integration tests for the webrelay getmediametadata call. Each positive test uploads a file in
 * one of several ways: binaryupload, FileRelayApi.fileUpload into a backup root, or
 * webrelay_directupload. It then requests the file's metadata, turns the XML body into a key/value
 * map with parserdata and asserts expected entries such as Content-Type. checktmediametadata then
 * checks the Content-Disposition header and the file's "MMD_0" companion-table row. It repeats the
 * request to prove the row is reused and that only its last access time changes. Negative tests
 * assert the HTTP status for a bad token (403), an unknown, deleted or unshared file (404) and a
 * null file id (417). The sample file paths are resolved once by initialPath before any test runs.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.xml.JDomXmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.activemq.util.ByteArrayInputStream;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Test-case metadata for the harness names the webrelay service and a TestUser data type. Tokens,
 * gateway and portal URLs, the direct-upload fields and checkCompanionFileTableUtil are inherited,
 * since none of them is declared in this class.
 */
@TestDescription(testname = "Companion")
@TestCaseType(name = "getfulltextcompanion", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_GetMediametadata  extends WebRelayStorageFactory {
	/**
	 * Content-Type that checkTestTxtMetadata requires for every random-byte text upload in this
	 * class.
	 */
	private static final String TEXT_PLAIN_CHARSET_ISO_8859_1 = "text/plain; charset=ISO-8859-1";
	private static final String IMAGE = "image/jpeg";
	/**
	 * Element names read by parserdata: each metadata element under the XML root carries a key
	 * child and a value child.
	 */
	private static final String VALUE = "value";
	private static final String KEY = "key";
	private static final String METADATA = "metadata";
	private static final long serialVersionUID = 1L;
	/**
	 * Absolute paths of the sample files, filled by initialPath. Tests that open them fail if the
	 * class-level setup has not run.
	 */
	private String docpath;
	public static final String ErrorString = "This companion file is broken because converted fail!";
	public static final String Defaulttext = "defaulttext.txt";
	private String wmv;
	private String androidmp4;
	private String sample_iTunes;
	private String wildlife;
	private String fishfile;
	
	/**
	 * Runs once before any test method in the class. It resolves each sample file through
	 * TestDataSourceUtil, which picks the directory from the helper used (doc, wmv, mp4, media or
	 * jpg).
	 */
	@BeforeClass
	public void initialPath(){
		docpath = TestDataSourceUtil.getDocPath("test_fulltext_for_word.doc");
		wmv= TestDataSourceUtil.getWmv("HeinekenBeer.wmv");
		androidmp4= TestDataSourceUtil.getmp4Path("Oscar.mp4");
		sample_iTunes = TestDataSourceUtil.getMediaPath("sample_iTunes.mov");
		wildlife =TestDataSourceUtil.getJPGPath("wildlife.jpg");
		fishfile = TestDataSourceUtil.getJPGPath("FISH.jpg");
	}
	/**
	 * Uploads 512 random bytes to the top-level folder and expects text metadata. It passes null
	 * for all three optional arguments of getmediametadata, so no preview flag is set and
	 * checktmediametadata expects an "attachment" disposition.
	 */
	@Test(description = "")
	public void getmediametadata_with_txt_file() throws Exception {
		int size = 512;
		// "0" is the folder id used throughout this class for the account's top-level folder.
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root,filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);
		// parserdata fails on a body that is not XML, so a text error body here ends the test
		// before any assertion.
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		//CompanionFileTable
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * Uploads the FISH.jpg sample and only requires an image/jpeg Content-Type, then runs the
	 * usual companion-table checks.
	 */
	@Test(description = "")
	public void getmediametadata_fish() throws Exception {
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String.valueOf(System
				.currentTimeMillis()));
		FileInputStream fish = new FileInputStream(new File(fishfile));
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, fish, 8192)
				.getFileid();
		WebStorageBean bean_mediametadata = WebRelayApi.getmediametadata(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null);
		HashMap<String, String> kv = parserdata(bean_mediametadata.getData());
		checkTestPhotoMetadata(kv);
		 checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * Same as the top-level text test, except the file sits in a newly created folder. This shows
	 * the metadata and companion-row rules do not depend on the parent folder.
	 */
	@Test(description = "")
	public void getmediametadata_with_txt_file_at_normal_folder() throws Exception {
		int size = 512;
		// folderCreate makes a uniquely named folder under "0" and returns its id, which becomes
		// the upload target.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		//CompanionFileTable
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * Passes "1" as the first optional argument and calls checktmediametadata with preview true.
	 * The Content-Disposition header must then start with "inline" rather than "attachment". The
	 * repeat request inside the checker passes pv null.
	 */
	@Test(description = "")
	public void getmediametadata_with_txt_file_preview() throws Exception {
		int size = 512;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());	
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root,filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,"1",null, null);
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		//CompanionFileTable
		checktmediametadata(bean_mediametadata, true, fileid,null,"0" ,true);
	}
	/**
	 * The name is built with a txt extension, yet the asserted Content-Type is video/x-ms-wmv. The
	 * expected type therefore follows the uploaded bytes rather than the name.
	 */
	@Test(description = "")
	public void getmediametadata_with_wmv_file() throws Exception {
		String root = "0";
		File file = new File(wmv);
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		FileInputStream is = new FileInputStream(file);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		
		// Fixed values expected for this one sample clip. Replacing the sample file means updating
		// every value below.
		Assert.assertEquals(kv.get("ASAMRATE")       ,       "32000");
		Assert.assertEquals(kv.get("VIDCODEC")      ,        "CODEC_ID_WMV2");    
		Assert.assertEquals(kv.get("ACHANNEL")      ,        "2");                
		Assert.assertEquals(kv.get("VIDHEIGH")      ,        "288");              
		Assert.assertEquals(kv.get("VFRMRATE")      ,        "25/1");             
		Assert.assertEquals(kv.get("DRUATION")      ,        "16671000");         
		Assert.assertEquals(kv.get("DURATION")       ,       "16671000");
		Assert.assertEquals(kv.get("VIDWIDTH")       ,       "352");             
		Assert.assertEquals(kv.get("VBITRATE")       ,       "302000");          
		Assert.assertEquals(kv.get("AUDCODEC")       ,       "CODEC_ID_WMAV2");  
		Assert.assertEquals(kv.get("Content-Type")   ,       "video/x-ms-wmv");
		Assert.assertEquals(kv.get("ABITRATE")        ,      "48000");   
		//CompanionFileTable
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * The sample's own file name is passed as the extension argument, and only the video/x-m4v
	 * Content-Type is asserted.
	 */
	@Test(description = "")
	public void getmediametadata_with_MP4_file() throws Exception {
		String root = "0";
		File file = new File(androidmp4);
		String filename = FileRelayUtil.createTestFileName(file.getName(),
				String.valueOf(System.currentTimeMillis()));
		FileInputStream is = new FileInputStream(file);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		Assert.assertEquals(kv.get("Content-Type")   ,       "video/x-m4v");
		//CompanionFileTable
		
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * The QuickTime sample must report video/quicktime and an MPEG-4 video codec entry.
	 */
	@Test(description = "")
	public void getmediametadata_with_MOV_file() throws Exception {
		String root = "0";
		File file = new File(sample_iTunes);
		String filename = FileRelayUtil.createTestFileName(file.getName(),
				String.valueOf(System.currentTimeMillis()));
		FileInputStream is = new FileInputStream(file);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		Assert.assertEquals(kv.get("Content-Type")      ,    "video/quicktime");
		Assert.assertEquals(kv.get("VIDCODEC")         ,     "CODEC_ID_MPEG4");
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
		
	}
	/**
	 * Covers an image for which the service returns no metadata. The body must be null or empty,
	 * the status header must read WRELAY_METAER and the companion row must have no companion id.
	 */
	@Test(description = "")
	public void getmediametadata_pict_empty() throws Exception {
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg",
				String.valueOf(System.currentTimeMillis()));
		InputStream is = new FileInputStream(new File (wildlife));
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getWebrelay(),
				getTokenPack().getToken(), root,filename,
				is, 8192);
		String fileid = finishbinaryupload.getFileid();
		
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);

		// parserdata is not called here because an empty body would not parse as XML.
		Assert.assertTrue(bean_mediametadata.getData()==null||bean_mediametadata.getData().length==0);
		// A null bean skips the Content-Disposition check. existed false makes the checker assert
		// a null companion id and return before its repeat request.
		checktmediametadata(null, false, fileid,null,"0" ,false);
		Assert.assertEquals((String)bean_mediametadata.getHeaders().get("X-Omni-Status"),"WRELAY_METAER");
		
	}
	/**
	 * Uploads a CMYK JPEG from the test classpath under a txt-style name and checks its full
	 * metadata map. getResourceAsStream returns null when the resource is missing, so the upload
	 * would get no stream.
	 */
	@Test(description = "")
	public void  getmediametadata_pict() throws Exception {
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		// The context class loader finds the resource relative to the classpath root, not this
		// class's package.
		InputStream is =
		        Thread.currentThread().getContextClassLoader().getResourceAsStream("pict/cmyk8.jpg");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getWebrelay(),
				getTokenPack().getToken(), root,filename,
				is, 8192);
		String fileid = finishbinaryupload.getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		// Expected entries appear under two naming schemes, prefixed keys such as tiff: and
		// dcterms: and plain labels such as Image Width. The same fact is therefore asserted more
		// than once in different forms. For example, tiff:ImageWidth is "500" while Image Width is
		// "500 pixels".
		Assert.assertEquals(    kv.get("Software")							,"Adobe Photoshop CS3 Windows");
		Assert.assertEquals(    kv.get("meta:save-date")					,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("Exif Image Width")					,"500 pixels");
		Assert.assertEquals(    kv.get("dcterms:created")					,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("date")								,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("Component 1")						,"Y component: Quantization table 0, Sampling factors 1 horiz/1 vert");
		Assert.assertEquals(    kv.get("tiff:ImageLength")					,"500");
		Assert.assertEquals(    kv.get("Component 2")						,"Cb component: Quantization table 1, Sampling factors 1 horiz/1 vert");
		Assert.assertEquals(    kv.get("Component 4")						,"I component: Quantization table 0, Sampling factors 1 horiz/1 vert");
		Assert.assertEquals(    kv.get("Component 3")						,"Cr component: Quantization table 1, Sampling factors 1 horiz/1 vert");
		Assert.assertEquals(    kv.get("Creation-Date")						,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("tiff:ResolutionUnit")				,"Inch");
		Assert.assertEquals(    kv.get("Number of Components")				,"4");
		Assert.assertEquals(    kv.get("tiff:Software")						,"Adobe Photoshop CS3 Windows");
		Assert.assertEquals(    kv.get("Last-Save-Date")					,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("Resolution Unit")					,"Inch");
		Assert.assertEquals(    kv.get("Image Width")						,"500 pixels");
		Assert.assertEquals(    kv.get("tiff:XResolution")					,"72.0");
		Assert.assertEquals(    kv.get("tiff:ImageWidth")					,"500");
		Assert.assertEquals(    kv.get("X Resolution")						,"72 dots per inch");
		Assert.assertEquals(    kv.get("Data Precision")					,"8 bits");
		Assert.assertEquals(    kv.get("Image Height")						,"500 pixels");
		Assert.assertEquals(    kv.get("meta:creation-date")				,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("dcterms:modified")					,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("Orientation")						,"Top, left side (Horizontal / normal)");
		Assert.assertEquals(    kv.get("Color Space")						,"Undefined");
		Assert.assertEquals(    kv.get("tiff:BitsPerSample")				,"8");
		Assert.assertEquals(    kv.get("tiff:YResolution")					,"72.0");
		Assert.assertEquals(    kv.get("Last-Modified")						,"2008-12-17T11:22:27");
		Assert.assertEquals(    kv.get("Compression")						,"JPEG (old-style)");
		Assert.assertEquals(    kv.get("modified")							,"2008-12-17T11:22:27");
		// This key keeps colon-separated date parts, unlike the ISO-style timestamps asserted
		// above.
		Assert.assertEquals(	kv.get("Date/Time")							,"2008:12:17 11:22:27");
		Assert.assertEquals(    kv.get("Thumbnail Offset")					,"302 bytes");
		Assert.assertEquals(    kv.get("Exif Image Height")					,"500 pixels");
		Assert.assertEquals(    kv.get("Thumbnail Length") 					,"1004 bytes");
		Assert.assertEquals(    kv.get("Thumbnail Data")	 				,"[1004 bytes of thumbnail data]");
		Assert.assertEquals(    kv.get("Content-Type")       				,"image/jpeg");
		Assert.assertEquals(    kv.get("Y Resolution")       				,"72 dots per inch");
		Assert.assertEquals(    kv.get("tiff:Orientation")   				,"1");
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
  /**
   * Photo uploads are only required to report the image/jpeg Content-Type.
   */
  private void checkTestPhotoMetadata(HashMap<String,String> kv){
    Assert.assertEquals(kv.get("Content-Type")        ,        IMAGE);  
  }    
  /**
   * Text uploads must report both the text/plain ISO-8859-1 Content-Type and a matching
   * Content-Encoding entry.
   */
  private void checkTestTxtMetadata(HashMap<String,String> kv){
	  Assert.assertEquals(kv.get("Content-Type")   ,       TEXT_PLAIN_CHARSET_ISO_8859_1);
	  Assert.assertEquals(kv.get("Content-Encoding"),      "ISO-8859-1");
  }
  /**
   * Lets a caller turn off the companion-table assertions in checktmediametadata. The field
   * defaults to true, so by default they run.
   */
  public void setCheckdb(boolean checkdb) {
		this.checkdb = checkdb;
	}
	private boolean checkdb = true;
	/**
	 * Shared post-check for a metadata response. bean may be null to skip the header check.
	 * preview picks the expected disposition. pv is resent on the repeat request. isOrigFile is
	 * the expected flag, with null skipping that check. existed says whether a companion row
	 * should have a companion id.
	 */
	private void checktmediametadata(WebStorageBean bean ,boolean preview
			,String origFileId,String pv,String isOrigFile ,boolean existed) throws Exception{
		// Companion-table type used for every lookup in this class, both here and in reusefileid.
		final String companionFileTable_type="MMD_0";
		
		if(bean != null){			
			final String disposition = (String)bean.getHeaders().get("Content-Disposition");
			Assert.assertNotNull(disposition);
			// indexOf equal to 0 means the header must begin with the word. For example,
			// "attachment; filename=a.txt" passes, while a header with the word later in it fails.
			Assert.assertTrue(disposition.indexOf(preview?"inline":"attachment")==0);
		}

		// If the gateway lookup returns null, every check below is skipped, including the existed
		// false assertion.
		CompanionFileTable data  = checkCompanionFileTableUtil(getServicegatewayUrl(),origFileId,companionFileTable_type);
		if(data!=null&&checkdb){
		// When the stored flag is "0", both locations must contain WebRelay_CompanionFile after
		// their first character, since the check is index above 0. For any other flag value,
		// neither location may contain it.
		if(data.getIsOrigFile()!=null){
			if(data.getIsOrigFile().equals("0")){
			  Assert.assertTrue(data.getLocation1().indexOf(WebRelay_CompanionFile)>0);
			  Assert.assertTrue(data.getLocation2().indexOf(WebRelay_CompanionFile)>0);
			}else{
				  Assert.assertTrue(data.getLocation1().indexOf(WebRelay_CompanionFile)<0);
				  Assert.assertTrue(data.getLocation2().indexOf(WebRelay_CompanionFile)<0);
			}
		}
		// For the no-metadata case, only the missing companion id is checked. The early return
		// skips the repeat request, which would otherwise try to refresh a row that has no
		// companion.
		if(!existed){
			Assert.assertTrue(data.getCompanionID()==null);
			return;
		}
		if(isOrigFile!=null)
		Assert.assertEquals(data.getIsOrigFile(),isOrigFile);
		// The pause gives the server clock time to move on, so the last access time written by the
		// repeat request can differ from the one read above.
		ThreadUtil.sleep_one_sec();
		// a second request must reuse the companion record and only refresh its access time
		WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				origFileId,pv,null,null);
		// Reads the row again after the repeat request. Every stored field except the last access
		// time must match the first read.
		CompanionFileTable _data  = checkCompanionFileTableUtil(getServicegatewayUrl(),origFileId,companionFileTable_type);
		Assert.assertEquals(_data.getCompanionID(),data.getCompanionID());
		Assert.assertEquals(_data.getArguments(),data.getArguments());
		Assert.assertEquals(_data.getCreatedTime(),data.getCreatedTime());
		Assert.assertEquals(_data.getFileSize(),data.getFileSize());
		if(isOrigFile!=null)
		Assert.assertEquals(_data.getIsOrigFile(),data.getIsOrigFile());
		Assert.assertEquals(_data.getLocation1(),data.getLocation1());
		Assert.assertEquals(_data.getLocation2(),data.getLocation2());
		Assert.assertEquals(_data.getFileSize(),data.getFileSize());
		Assert.assertEquals(_data.getState(),data.getState());
		// This is the only field required to change. If the repeat request failed to update access
		// time, or the sleep were removed and timestamps collided, this assertion would fail.
		Assert.assertTrue(!_data.getLastAccessTime().equals(data.getLastAccessTime()));
		}
	}
	/**
	 * Parses the metadata XML into a map. Only direct children of the root named metadata are
	 * read. A later duplicate key overwrites an earlier one. A missing key or value child gives a
	 * null key or value in the HashMap.
	 */
	private HashMap<String, String> parserdata(byte[] data) throws JDOMException,
			IOException {
		HashMap<String, String> kv = new HashMap<String, String>();
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		Document doc = JDomXmlUtil.readXML(in);
		// The raw JDOM list holds Element objects, hence the cast inside the loop.
		List list = doc.getRootElement().getChildren(METADATA);
		Element elementtemp = null;
		String key = null;
		String value = null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			elementtemp = (Element) iterator.next();
			key = elementtemp.getChildText(KEY);
			value = elementtemp.getChildText(VALUE);
			kv.put(key, value);
		}
		return kv;
	}
	/**
	 * Same upload as the first text test, but with the last getmediametadata argument set to "1".
	 * The metadata and companion-row expectations are unchanged.
	 */
	@Test(description = "")
	public void getmediametadata_with_txt_file_ecd() throws Exception {
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root,filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		//CompanionFileTable
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * The uploaded file's id is discarded, and metadata is requested with an id that the test
	 * expects to match no file. The server must answer 404.
	 */
	@Test(description = "")
	public void getmediametadata_with_txt_file_ecd_fileid() throws APIException, IOException {
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root,filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				"寶",null,null, "1");
		Assert.assertEquals(bean_mediametadata.getStatus(),404);
	}
	/**
	 * Uploads through the backup path, checks the metadata, then removes the file and checks
	 * again. The removed file must still return the same text metadata and pass the same
	 * companion-row checks.
	 */
	@Test(description = "")
	public void getmediametadata_with_txt_file_backup() throws Exception {
		int size = 512;
		String computername = FileRelayUtil.getComputername();
		// Clearing first means createBackUp starts from no prior backup for this computer name.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		// createBackUp was asked for one root folder, so index 0 is the only entry used.
		BackUpRootFolder rootBackUp = folderids.get(0);
		String root = rootBackUp.getId();
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		//Here we use fileupload for backup
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				root, filename, is, rootBackUp.getComputerseq());
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
		
		// The true argument and the computer sequence are passed exactly as in the upload, so the
		// removal targets the same backup context.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true, rootBackUp.getComputerseq());
		bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * Like the backup test, but the file is removed before the first metadata request. Metadata
	 * must still be served for the removed backup file.
	 */
	@Test(description = "")
	public void getmediametadata_with_txt_file_backup_is_ori_deleted() throws Exception {
		int size = 512;
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		BackUpRootFolder rootBackUp = folderids.get(0);
		String root = rootBackUp.getId();
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		//Here we use fileupload for backup
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				root, filename, is, rootBackUp.getComputerseq());
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true, rootBackUp.getComputerseq());
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * Uploads a Word document through the direct-upload path and expects an application/msword
	 * Content-Type. The direct-upload return attributes carry the new file id under "n".
	 */
	@Test(description = "")
	public void getmediametadata_with_word() throws Exception {
		File file = new File(docpath);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());		
		// dislpay, panel and responseurl are inherited fields passed through unchanged to
		// webrelay_directupload.
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(), 
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid  = (String)webUpDownloadBean.getReturnattributes().get("n");
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		Assert.assertEquals(kv.get("Content-Type"), "application/msword");
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}

	/**
	 * Appending text to a valid token must make the server reject it with 403. The file id "123"
	 * is never reached.
	 */
	@Test(description = "")
	public void getmediametadata_with_error_token() throws APIException, IOException {
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken()+"orz",
				"123","1", null,null);
		Assert.assertEquals(bean_mediametadata.getStatus(), 403);
	}

	/**
	 * A zero-length file is uploaded, removed and then purged from the recycle bin, so the id no
	 * longer resolves and 404 is expected.
	 */
	@Test(description = "")
	public void getmediametadata_with_deleted_fileid() throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0",FileRelayUtil.createTestFileName(), 0L);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),fileid,true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,"1",null,null);
		Assert.assertEquals(bean_mediametadata.getStatus(), 404);
	}

	/**
	 * An id string that matches no file gives 404, while a missing id (the null case below) gives
	 * 417.
	 */
	@Test(description = "")
	public void getmediametadata_with_error_fileid() throws APIException, IOException {
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				"orz_qed","1",null,null);
		Assert.assertEquals(bean_mediametadata.getStatus(), 404);
	}

	@Test(description = "")
	public void getmediametadata_with_null_fileid() throws APIException, IOException {
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				null,"1",null,null);
		Assert.assertEquals(bean_mediametadata.getStatus(), 417);
	}
	/**
	 * Runs the overwrite scenario without the companion-table assertions.
	 */
	@Test(description = "")
	public void getmediametadata_reuse_fileid() throws Exception {
		reusefileid(false);
	}
	/**
	 * Direct-uploads a 256-byte temp text file and reads its metadata. It then rewrites the temp
	 * file at 612 bytes under the same name and direct-uploads it again, passing the original id
	 * as the reuse argument. The same id must come back, and the metadata must still be text.
	 */
	private void reusefileid(boolean checkCompanionFileTable) throws Exception{
		File file = getTempTxtFile(FileRelayUtil.createTestFileName(),
				256, false);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());	
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(), 
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String)webUpDownloadBean.getReturnattributes().get("n");
		webUpDownloadBean.setUploadfile(file);
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		// The same name is reused so the second upload writes to the same temp path and targets
		// the same file.
		file = getTempTxtFile(file.getName(), 
				612, false);
		final String companionFileTable_type="MMD_0";
		CompanionFileTable data = null;
		// Table snapshots are taken only when checkCompanionFileTable is true. Otherwise they stay
		// null and the final block is skipped.
		if(checkCompanionFileTable)
		data  = checkCompanionFileTableUtil(getServicegatewayUrl(),fileid,companionFileTable_type);
		WebStorageBean webUpDownloadBean_reuse = WebRelayApi.webrelay_directupload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null,
				(String)webUpDownloadBean.getReturnattributes().get("n"), null);
		// Snapshot taken right after the overwrite but before any new metadata request.
		CompanionFileTable _data_ =null;
		if(checkCompanionFileTable)
		_data_  = checkCompanionFileTableUtil(getServicegatewayUrl(),fileid,companionFileTable_type);
		webUpDownloadBean.setUploadfile(file);
		Assert.assertEquals((String)webUpDownloadBean_reuse.getReturnattributes().get("n"),
				(String)webUpDownloadBean.getReturnattributes().get("n"));	
		bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);

		CompanionFileTable _data = null;
		if(checkCompanionFileTable)
		_data  = checkCompanionFileTableUtil(getServicegatewayUrl(),fileid,companionFileTable_type);
		// The companion id must survive the overwrite itself but differ after the next metadata
		// request, so that request produced a new row. The file sizes of the first and last
		// snapshots are asserted equal.
		if(checkCompanionFileTable){
		Assert.assertNotNull(data);
		Assert.assertNotNull(_data_);
		Assert.assertNotNull(_data);
		Assert.assertEquals(data.getCompanionID(),_data_.getCompanionID());
		Assert.assertTrue(!data.getCompanionID().equals(_data.getCompanionID()));
		Assert.assertTrue(data.getFileSize().equals(_data.getFileSize()));
		}
	}
	/**
	 * Same overwrite scenario with the companion-table snapshots and assertions turned on.
	 */
	@Test(description = "")
	public void getmediametadata_reuse_fileid_private() throws Exception {
		reusefileid(true);
	}
	
	/**
	 * Registers a second user, who uploads a file into their own folder without sharing it. The
	 * test user's request for that id must return 404.
	 */
	@Test(description = "")
	public void getmediametadata_other_account_files() throws APIException, IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
				null, true,true));
		// The three false flags are passed unchanged to the gateway token call, as in the other
		// cross-account tests below.
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());		
		String filename = FileRelayUtil.createTestFileName();
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename);
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, null);
		Assert.assertEquals(bean_mediametadata.getStatus(), 404);
	}
	/**
	 * The second user uploads 1025 random bytes into a folder and shares the file by id with flag
	 * "1". The test user must then receive text metadata and pass the companion-row checks.
	 */
	@Test(description = "")
	public void getmediametadata_other_account_files_with_share_fileid() throws Exception {
		int size = 1024+1;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
				null, true,true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());		
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), root,filename,
				is, 8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "1", fileid);
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * Same as the shared-file test, but the shared file sits in the other user's top-level folder
	 * "0".
	 */
	@Test(description = "")
	public void getmediametadata_other_account_files_with_share_fileid_ar_root() throws Exception {
		int size = 1024+1;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
				null, true,true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),otherInfo.getHashpwd()), false, false, false);
		String root = "0";	
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), root,filename,
				is, 8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "1", fileid);
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * Here the share entry is set on the containing folder, with flag "0" and the folder id,
	 * rather than on the file. The file inside must still be readable by the test user.
	 */
	@Test(description = "")
	public void getmediametadata_other_account_files_with_share_folder() throws Exception {
		int size = 1024+1;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
				null, true,true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());		
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), root,filename,
				is, 8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0", root);
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
	/**
	 * A file uploaded by the content-provider user from initContentProviderUser must be readable
	 * by the test user with the same text metadata and companion-row expectations.
	 */
	@Test(description = "")
	public void getmediametadata_contentprovide_account_files() throws Exception {
		Token contentProviderToken = initContentProviderUser();
		int size = 1024+1;
		String root = FileRelayApi.folderCreate(contentProviderToken, contentProviderToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());		
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		String fileid = WebRelayApi.binaryupload(contentProviderToken.getWebrelay(),
				contentProviderToken.getToken(), root,filename,
				is, 8192).getFileid();
		WebStorageBean bean_mediametadata =WebRelayApi.getmediametadata(getTokenPack().getWebrelay(),getTokenPack().getToken(),
				fileid,null,null, "1");
		HashMap<String,String> kv = parserdata(bean_mediametadata.getData());
		checkTestTxtMetadata(kv);
		checktmediametadata(bean_mediametadata, false, fileid,null,"0" ,true);
	}
}
