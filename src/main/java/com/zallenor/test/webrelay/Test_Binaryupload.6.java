package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ContentInputStream;
import com.zallenor.test.util.AttributeUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.utils.IOUtils;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload",service="webrelay",testdatatype=TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {
    
    @Test(description="")
    public void binaryupload_attribute_for_sync_check_error() throws APIException,IOException, NoSuchAlgorithmException{
        Attribute attribute=new Attribute();
        // Java narrows a double above Integer.MAX_VALUE to Integer.MAX_VALUE, so each random time
        // lands in 0 to 2147483647 and never goes negative.
        attribute.setCreationtime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastaccesstime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime("1208172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename("123456789012345678901234567890abcde");
        attribute.setFinfo("123456789012345678901234567890abcde");
        // This value is not a number on purpose; the assertions below rely on it being rejected
        // into a default.
        attribute.setX_timeforsynccheck("aaaa");
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        //check attribute
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        checkAttribute(attribute,file.getAttribute());
        //check last modify time
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(data, file.getAttribute().getLastwritetime());
        //check time for sync check, fInfo and machine name
        HashMap<String,String> map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(),finishbinaryupload.getFileid());
        // The sync-check time was sent as the non-numeric "aaaa", and the stored value is expected
        // to fall back to "0" while the upload still succeeds.
        Assert.assertEquals(map.get("TimeForSyncCheck"),"0");
        // The 35-character machine name is expected back as only its last 15 characters,
        // "1234567890abcde", so the stored value keeps the tail of the input.
        Assert.assertEquals(map.get("MachineName"),	"123456789012345678901234567890abcde".substring(("123456789012345678901234567890abcde").length()-15, ("123456789012345678901234567890abcde").length()));
        // FInfo keeps the last 17 of the same 35 characters, "901234567890abcde", a different
        // length from MachineName.
        Assert.assertEquals(map.get("FInfo"),			"123456789012345678901234567890abcde".substring(("123456789012345678901234567890abcde").length()-17, ("123456789012345678901234567890abcde").length()));
    }
    
    @Test(description="")
    public void binaryupload_attribute_milliseconds() throws APIException,IOException, NoSuchAlgorithmException{
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        // All three times carry millisecond precision, three digits more than the ten-digit values
        // used elsewhere.
        initbean.setEncodeAt("<creationtime>1208172782123</creationtime><lastaccesstime>1208172786456</lastaccesstime><lastwritetime>1208172789789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        // The upload sent a 13-digit lastwritetime, 1208172789789, and the stored change time is
        // expected to be 1208172789, with the last three digits dropped.
        Assert.assertEquals(data, "1208172789");
    }
    
    @Test(description="")
    public void binaryupload_attribute_null_lastwritetime() throws APIException,IOException, NoSuchAlgorithmException{
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        // No lastwritetime element is sent, so the server has to supply the change time itself.
        initbean.setEncodeAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><x-restrictlocale>false</x-restrictlocale>");
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        // Only presence is checked, because the server-chosen value is not known in advance.
        Assert.assertTrue(data!=null);
    }
    
    @Test(description="")
    public void binaryupload_attribute_error_lastwritetime() throws APIException,IOException, NoSuchAlgorithmException{
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        // The non-numeric lastwritetime must not fail the upload; status 0 is still expected
        // below.
        initbean.setEncodeAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>AAA</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        // As with a missing value, only a non-null change time is required after an invalid one.
        Assert.assertTrue(data!=null);
    }
    
    @Test(description="")
    public void binaryupload_reusefileid_attribute() throws APIException,IOException, NoSuchAlgorithmException{
    	int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        String org_root = initbean.getPa();
	    String org_na = initbean.getRealna();
        // The first upload only creates a file whose id the second upload reuses.
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),initbean, is, Buffer_Size,true);
        initbean.setFi(finishbinaryupload.getFileid());
        // The transaction from the first upload is cleared so the second call starts its own
        // upload against the same file id.
        initbean.setTx(null);
        boolean infectedfile=false;
        String name = FileRelayUtil.createTestFileName();
        initbean.setPa(org_root);
        initbean.setNatoBase64(name);
        initbean.setEncodeAt("<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><lastwritetime>1208172789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");
        initbean.setFi(finishbinaryupload.getFileid());
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
	    finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),initbean, is, Buffer_Size);
	    Assert.assertEquals(finishbinaryupload.getStatus(), 0);
	    // The expected display name is set to the name from the first upload, not the new one sent
	    // at line 160.
	    finishbinaryupload.setRealdisplay(org_na);
        checkupload_attributes(getTokenPack(), org_root, size, finishbinaryupload, infectedfile, false);
        HashMap<String,String> map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(),finishbinaryupload.getFileid());
        
        // The reused upload sends no sync attributes, and the stored ones are expected to read -1
        // and empty strings, not the first upload's values.
        Assert.assertEquals(map.get("TimeForSyncCheck"),"-1");
        Assert.assertEquals(map.get("MachineName"),"");
        Assert.assertEquals(map.get("FInfo"),"");
        
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), org_root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        checkAttribute( file.getAttribute());
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(data, file.getAttribute().getLastwritetime());
    }
    
    @Test(description="")
    public void initbinaryupload_dedupe_reuse_fileid_attribute_sync() throws Exception{
    	
        // The cookie carries the sync-client sid and is passed to every folderBrowse call below.
        ACookie cookie =new EeeStorageCookie(); 
        cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid()); 
         
    	Attribute attribute=new Attribute();
        attribute.setCreationtime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setFinfo(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastaccesstime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime("1298172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        // This overwrites the fixed lastwritetime set a few lines up, so the uploaded value is
        // random.
        attribute.setLastwritetime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        

        // Only the three sync attributes are compared, so the check object copies just those.
        Attribute attributecheck=new Attribute();
        attributecheck.setX_machinename(attribute.getX_machinename()); 
        attributecheck.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        attributecheck.setFinfo(attribute.getFinfo());
        
    	long size=1024;
        // The folder is new, so the browse below finds only the file created in it.
        String root=FileRelayApi.folderCreate(
        		getTokenPack(),getTokenPack().getUserid(), "-5", 
        		FileRelayUtil.createTestFolderName()
        		);
        
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=new Initbinaryupload();
        initbean.setPa("0");
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size)); 
        
        // This generator's checksum identifies the first content; its size matches the 1024 bytes
        // declared in fs.
        RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
        initbean.setNatoBase64(name+name);
        long size2;
        // size2 is assigned inside the argument: (int)(1024 * random) + 100 gives 100 to 1123
        // bytes, so the second content differs in size from the first.
        RandomBytesGenerator randomBytesGenerator2 = getCheckSumDefault(initbean, size2 = (int)(size*Math.random())+100, true); 
        
        String _name = FileRelayUtil.createTestFileName()+"abc"; 
        Initbinaryupload _initbean=new Initbinaryupload();
        _initbean.setPa(root);
        _initbean.setNatoBase64(_name);
        // Only a checksum and size are sent here, with no data stream. The download check below
        // shows the content is expected to come from the earlier upload with that checksum.
        _initbean.setSg(randomBytesGenerator.getChecksum());
        _initbean.setFs(String.valueOf(size)); 
        _initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));  
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean,false,null,null);  
        Assert.assertNotNull(result.getFileid());
        Assert.assertNotEquals(result.getFileid(),initbean.getFi());
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getFileid(), os);
        // The downloaded bytes must hash to the first generator's checksum, proving the content
        // was linked rather than left empty.
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
        HashMap<String,String> map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(),result.getFileid());
        // The sync attributes are asserted only when the lookup returns a map; a null map skips
        // them.
        if(map!=null){
            Assert.assertEquals(map.get("TimeForSyncCheck"),attributecheck.getX_timeforsynccheck());
            Assert.assertEquals(map.get("MachineName"),attributecheck.getX_machinename());
            Assert.assertEquals(map.get("FInfo"),attributecheck.getFinfo()); 
        }
        
        FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root,null, cookie, null, null, null, null,false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        // Taking the first entry relies on the fresh folder holding just this one file.
        FileBase file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute()); 
        
        // The new sync values fall in 0 to 99999, while FInfo is kept from the first upload.
        attributecheck.setX_timeforsynccheck(String.valueOf((int)(100*1000*Math.random())));
        attributecheck.setX_machinename(String.valueOf((int)(100*1000*Math.random())));
        attributecheck.setFinfo(attribute.getFinfo());
        
        //dedupe 
        _initbean.setFi(result.getFileid());
        _initbean.setSg(randomBytesGenerator2.getChecksum());
        _initbean.setFs(String.valueOf(size2)); 
        _initbean.setEncodeAt(AttributeUtil.getAttribute(attributecheck, true));  
        Initbinaryupload_Result result_dedupe = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean,false,null,null);  
        Assert.assertNotNull(result_dedupe.getFileid());
        // Reusing the file id must keep that id rather than create a new file.
        Assert.assertEquals(result_dedupe.getFileid(),result.getFileid());
        os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getFileid(), os);
        // After the reuse the same id must serve the second content, not the first.
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator2.getChecksum());

        folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root, null, cookie, null, null, null, null, false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute()); 
        
    }
    
    @Test(description="")
    public void binaryupload_reusefileid_dedupe_attribute_sync() throws APIException,IOException, NoSuchAlgorithmException,CloneNotSupportedException{
    	
        // The random suffix makes the content unique on each run, so its checksum matches no
        // earlier upload.
        final String TEST_CONENT="test binaryupload_reusefileid_dedupe_attribute_sync "+Math.random()*1000000000;
    	ContentInputStream in = new ContentInputStream(TEST_CONENT.getBytes());
    	SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
    	// This pass only computes the SHA-512 checksum of the content; the stream is consumed, so
    	// a new one is built before uploading.
    	IOUtils.copyIO(in, out);
    	IOUtils.closeQuitely(in, out);
    	
    	in = new ContentInputStream(TEST_CONENT.getBytes());
        Finishbinaryupload _finishbinaryupload;
        

        ACookie cookie =new EeeStorageCookie(); 
        cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid()); 
         
    	Attribute attribute=new Attribute();
        attribute.setCreationtime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setFinfo(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastaccesstime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime("1298172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        

        Attribute attributecheck=new Attribute();
        attributecheck.setX_machinename(attribute.getX_machinename()); 
        attributecheck.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        attributecheck.setFinfo(attribute.getFinfo()); 
        
        in = new ContentInputStream(TEST_CONENT.getBytes());
        {
	        String folder=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
	        Initbinaryupload initbean=getDefaultInitbinaryupload(folder);
	        initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));  
	        // fs and sg are taken from the same bytes, so the declared size and checksum agree
	        // with the data sent.
	        initbean.setFs(String.valueOf(in.getLength()));
	        initbean.setSg(out.getCheckSum());
	        // This upload goes to its own folder and puts the content on the server before the
	        // upload into the second folder.
	        WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(),initbean, in,Buffer_Size,true);
        }
        
        String _folder=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        Initbinaryupload _initbean = getDefaultInitbinaryupload(_folder);
        _initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));  
        _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),_initbean, in, Buffer_Size,true);

        // The new file id is kept and the transaction cleared so the later upload reuses this file
        // instead of creating another.
        _initbean.setFi(_finishbinaryupload.getFileid());
        _initbean.setTx(null);
        String root=_initbean.getPa();  
  
        FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),root,null,cookie,null,null,null,null,false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        // The second folder is new, so its first entry is the file just uploaded.
        FileBase file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute()); 
         
        //upload again
        
	    attributecheck.setX_timeforsynccheck(String.valueOf((int)(100*1000*Math.random())));
	    attributecheck.setX_machinename(String.valueOf((int)(100*1000*Math.random())));
	    attributecheck.setFinfo(attribute.getFinfo());
	    _initbean.setEncodeAt(AttributeUtil.getAttribute(attributecheck, true));  

	    in = new ContentInputStream(TEST_CONENT.getBytes());
	    Finishbinaryupload finishbinaryupload_reuse =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),_initbean, in, Buffer_Size,true);
	    // Uploading the same content with the saved file id must return that same id.
	    Assert.assertEquals(finishbinaryupload_reuse.getFileid(), _finishbinaryupload.getFileid());
	    folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),root,null,cookie,null,null,null,null,false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute());
    
    } 
}
