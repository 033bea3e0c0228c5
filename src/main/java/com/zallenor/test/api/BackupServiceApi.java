/*
 * Wraps file-relay backup calls for tests. Each method loads a named API definition, fills its
 * request from the token and its arguments, and sends it through an HTTP client chosen by one of
 * the token's relay addresses. Each method then checks the reply with TestNG assertions, so a
 * non-zero status (or a missing id where one is returned) fails the calling test instead of
 * returning a value. backupFileDiffTrunk first allocates a file of the given size, then sends
 * generated bytes in numbered pieces tied to that allocation's transaction id.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Assemblebackupfile;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.FileTrunk;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.testng.Assert;

public class BackupServiceApi implements TestConstantCollection {
    
    /**
     * The two booleans travel as "1" or "0". The id from the reply is returned only after both
     * assertions pass, that is, when the status is 0 and StringUtil.isNullString does not flag the
     * id.
     */
    public static String initialBackup(Token token,String userid,String display,String computerseq,boolean createnew,boolean issharing) throws APIException,IOException {
        String id = null;
        Api api = SystemEnviroment.getApi("filerelay.InitBackup");
        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("display", display);
        api.getRequest().keepOneValueat("computerseq", computerseq);
        api.getRequest().keepOneValueat("createnew",createnew?"1":"0");
        api.getRequest().keepOneValueat("issharing",issharing?"1":"0");
       
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(),api);
        service.process(api);
        // The Api's status code message is used as the assertion text, so a failing test reports
        // it.
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        id = api.getReponse().getStringat("id");
        Assert.assertTrue(!StringUtil.isNullString(id), "Must not Null");
        return id;
    }
    
    /**
     * Same request-and-assert sequence as initialBackup, reading its result from the reply's "id"
     * field as well.
     */
    public static String getBackupUsage(Token token,String userid,String computerseq) throws APIException,IOException {
        String id = null;
        Api api = SystemEnviroment.getApi("filerelay.GetBackupUsage");
        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("computerseq", computerseq);
        
        
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(),api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        id = api.getReponse().getStringat("id");
        Assert.assertTrue(!StringUtil.isNullString(id), "Must not Null");
        return id;
    }

    public static Assemblebackupfile assembleBackupFile(Token token,String userid,String computerseq,String fileid,String version) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.FileAssemblebackupFile");
        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("computerseq", computerseq);
        api.getRequest().keepOneValueat("fileid", fileid);
        api.getRequest().keepOneValueat("version", version);
        
        
        // Unlike the two calls above, this request goes to the token's filerelay address, not its
        // inforelay address.
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getFilerelay(),api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assemblebackupfile bean = new Assemblebackupfile();
        // The reply's fields are copied into a new bean by bindToObject; only the status is
        // asserted, no field is checked here.
        api.getReponse().bindToObject(bean);
        return bean;
         
    }
    
 public static long basetrunk = 16;
 /**
  * 16 * 1024 = 16384 bytes per piece; it is computed once when the class loads, so assigning
  * basetrunk later does not change it.
  */
 public static long basetrunksize = 1024 * basetrunk;
    
 public static void backupFileDiffTrunk(Token token,String folderid,String name,String fileid,String computerseq,int startseq,int data,int trunksize,long size) throws APIException,IOException  {
       
     // Delegates with a null sum.
     backupFileDiffTrunk(token, folderid, name, fileid, computerseq, startseq, data, trunksize, size,null);
 }
    
 // Sends trunksize bytes of generated data in pieces of at most basetrunksize bytes.
 public static void backupFileDiffTrunk(Token token,String folderid,String name,String fileid,String computerseq,int startseq,int data,int trunksize,long size,String sum) throws APIException,IOException  {
        // Ceiling division for the allocation: size 40000 gives 2 full pieces of 16384 plus a
        // 7232-byte remainder, so 3 pieces are declared.
        int totaltrunksize = (int) (size / basetrunksize) + (size % basetrunksize > 0?1:0);
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(token, folderid, name, fileid, totaltrunksize, size, false , computerseq,true,sum);
        // Pieces actually sent, also rounded up, but from trunksize rather than size, so the
        // upload can cover only part of the allocated file starting at startseq; a trunksize of 0
        // allocates and sends nothing.
        int send = (int) (trunksize / basetrunksize) + (trunksize % basetrunksize > 0?1:0);
        int inittrunksize = 0;
        int seq = startseq;
        InputStream inputStreamtrunk= null;
        ByteArrayOutputStream out= null;
        FileTrunk filetrunk = null;
        for(int i = 0 ; i < send ; i++) {
            // Every piece is basetrunksize bytes except the last, which takes what remains:
            // trunksize 20000 sends 16384 bytes, then 3616.
            inittrunksize = trunksize > basetrunksize? (int)basetrunksize :trunksize;
            inputStreamtrunk = new RandomByteGenerateInputStream(inittrunksize,false,true,data);
            out = new ByteArrayOutputStream();
            IOUtils.copyIO(inputStreamtrunk, out);
            // The last-piece flag is true only on the final iteration, and sequence numbers count
            // up from startseq.
            filetrunk = FileRelayApi.makeTrunkRequest(seq,out.toByteArray(),inittrunksize, i + 1 == send,computerseq);
            // Setting the allocation's transid links each piece to the file declared by
            // fileAllocate above.
            filetrunk.setTransid(fileAllocate.getTransid());
            FileRelayApi.sendTrunk(token, filetrunk);
            // Lowers the remaining count so the next iteration picks up the remainder; after the
            // last piece it may drop below zero, which the loop no longer reads.
            trunksize = (int) (trunksize - basetrunksize);
            seq ++;
        }
    }
  
}
