/*
 * Base class for test helpers that build files with several versions on the web relay service.
 * Subclasses return VersionFile lists from getVersionFiles, and the stored token supplies the
 * relay address and auth token for every upload. addVersion_binaryupload reuses one
 * Initbinaryupload bean aimed at an existing file id, so each call adds a version of random bytes
 * and returns their SHA-512 checksum. addVersion_directupload adds a version through the direct
 * upload call instead. The oneversion flag is read by DefaultAVersionFileGenerator to skip the
 * extra versions.
 */
package com.zallenor.test.webrelay.util.version;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;

public abstract class AVersionFileGenerator {
    private Token token;

    public boolean isOneversion() {
        return oneversion;
    }

    public void setOneversion(boolean oneversion) {
        this.oneversion = oneversion;
    }

    private boolean oneversion;

    /**
     * 256 * 1024 = 262144 bytes, passed as the buffer size to every binary upload; it is static
     * and not final, so a change affects all generators.
     */
    public static int Buffer_Size = 256 * 1024;

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * Passes a null checksum, so the bean's sg and fs fields keep whatever values they already
     * hold.
     */
    public String addVersion_binaryupload(Token token, Initbinaryupload initbean, String fileid, long size) throws
            NoSuchAlgorithmException, APIException, IOException {
        return addVersion_binaryupload(token, initbean, fileid, size, null);
    }

    /**
     * Changes the caller's bean: a fresh name and the given file id on every call, and with a
     * checksum also sg and fs (size 1234 gives "1234"). Status must be 0, and a non-null fileid
     * must come back unchanged, which shows the upload hit the existing file. The checksum is read
     * after the upload has consumed the stream.
     */
    public String addVersion_binaryupload(Token token, Initbinaryupload initbean, String fileid, long size, String
            checksum) throws
            NoSuchAlgorithmException, APIException, IOException {
        String name = FileRelayUtil.createTestFileName();
        String org_root = initbean.getPa();
        initbean.setPa(org_root);
        initbean.setNatoBase64(name);
        initbean.setFi(fileid);
        if (checksum != null) {
            initbean.setSg(checksum);
            initbean.setFs(String.valueOf(size));
        }
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        if (fileid != null) {
            Assert.assertEquals(finishbinaryupload.getFileid(), fileid);
        }
        return is.getCheckSum();
    }

    /**
     * Only the path and a fresh name are set; with no file id the upload creates a new file.
     */
    public Initbinaryupload getDefaultInitbinaryupload(String root) {
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        return initbean;
    }

    /**
     * Fixed values sent with every direct upload.
     */
    protected String dislpay = "dislpay";
    protected String panel = "1";
    protected String responseurl = "http://www.files.example";

    public void addVersion_directupload(Token token, String fileid, String sid, int size, String root) throws
            APIException, IOException {
        WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(token.getWebrelay(), token.getToken(),
                null, root, dislpay, panel, responseurl, null, null, fileid, null, false, new
                RandomByteGenerateInputStream(size), size, "123", null, null, null, null, null, null);
        // The returned attribute "n" must equal the target file id, which confirms the version
        // went to that file.
        Assert.assertEquals((String) webUpDownloadBean.getReturnattributes().get("n"), fileid);
    }

    public abstract ArrayList<VersionFile> getVersionFiles(int count, String parent) throws Exception;
}
