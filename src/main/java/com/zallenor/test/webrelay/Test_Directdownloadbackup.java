/*
 * Tests web-relay direct download of a backed-up file's stored versions, both whole and by byte
 * range. Before the tests, setup clears this computer's backup and creates two backup folders. It
 * then builds a five-step history of one file in the first folder: one upload and four trunk
 * writes, each checked by size and then downloaded. The bytes of versions 1 to 4 go into
 * versionlist and the latest into headerversionbyte. Tests request a version number and compare
 * the response with those stored bytes through getversion, checking status codes, Content-Range,
 * multipart ranges, If-Range handling and ETag and Last-Modified headers.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.HttpMultipartByteRange;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.http.HttpMultipartByterangesUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Directdownload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directdownloadbackup extends WebRelayStorageFactory
{
    private static final long serialVersionUID = 8708759319681718030L;

    /**
     * Runs before the tests and obtains the token pack that setup and the requests read through
     * getTokenPack().
     */
    @Override
    @BeforeClass
    public void requestToken() throws Exception
    {
        super.requestToken_base();
    }

    private String computername;
    /**
     * The folders returned by createBackUp: index 0 holds the versioned file, and index 1 holds
     * the same-named file that is uploaded and then removed.
     */
    private ArrayList<BackUpRootFolder> folderids;
    private long initsize;

    @BeforeClass
    public void setup_Directdownloadbackup() throws APIException,
            IOException
    {
        computername = FileRelayUtil.getComputername();
        // Clears this computer's earlier backup so the folders and the version history are built
        // from scratch.
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
        // Runs between clearing and re-creating the backup, and again once version 4 is written.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 2);
        // Needs folderids, set on the line above, to pick both folders.
        assemble_file();

    }

    private long basetrunk = 16;
    private long fulltrunksize = 5;
    /**
     * 1024 * 16 * 5 + 10 = 81930 bytes, that is five full 16384-byte trunks plus a 10-byte tail;
     * versions 1 to 3 all keep this length.
     */
    private long size = 1024 * basetrunk * fulltrunksize + 10;
    private long addsize = 1024;
    private String fileid;
    private String name;
    private BackUpRootFolder folder;
    private BackUpRootFolder folder2;
    /**
     * Bytes of versions 1 to 4; version v sits at index v - 1.
     */
    private ArrayList<byte[]> versionlist = new ArrayList<byte[]>();
    private long finalsize;
    /**
     * Counts the versions kept in versionlist; it ends at 4 and bounds getversion.
     */
    private int version;
    /**
     * Ends holding the version 5 bytes, 17383 long, which getversion returns for any number
     * outside 1 to 4.
     */
    private byte[] headerversionbyte;
    /**
     * Id of a 10-byte same-named file uploaded to the second folder and then removed; its length
     * is deletefileidlen.
     */
    private String deletefileid;
    private int deletefileidlen = 10;

    private void addversion()
    {
        version += 1;
    }

    /**
     * Builds the version history in order. The steps can't be reordered, because each trunk write
     * patches the file as it stands and each download records the result as the next version.
     */
    private void assemble_file() throws APIException, IOException
    {
        this.addversion();
        // version1
        this.folder = folderids.get(0);
        this.folder2 = folderids.get(1);

        // Version 1 content: 81930 generated bytes, with 'A' passed as the fill argument.
        InputStream inputStream = new RandomByteGenerateInputStream(size, false, true, 'A');
        this.name = "BackupAssemblebackupfile_" + FileRelayUtil.createTestBackupFileName();
        this.fileid = FileRelayApi.fileUpload(getTokenPack(), folder.getId(),
                this.name, inputStream, folder.getComputerseq(), 262144);
        // The upload must return a real id, not the literal "system.new".
        Assert.assertNotNull(this.fileid);
        Assert.assertTrue(!this.fileid.equals("system.new"));
        // With version -1, download fetches the current contents, which at this point are version
        // 1.
        this.versionlist.add(this.download(fileid, size));
        // version2
        int backuptrunksize = (int) (1024 * basetrunk);
        // Version 2: a 16384-byte trunk at sequence 1 with 'B'. The total size stays 81930, which
        // backupFileDiffTrunk confirms.
        this.backupFileDiffTrunk(
                0 + 1,
                'B',
                backuptrunksize,
                this.size);
        this.versionlist.add(this.download(fileid, size));
        // Counter reaches 2; the next write, at sequence 3 with 'C', makes version 3 at the same
        // size.
        this.addversion();
        // version3
        this.backupFileDiffTrunk(
                1 + 2,
                'C',
                backuptrunksize,
                this.size);
        this.versionlist.add(this.download(fileid, size));
        this.addversion();
        // version4
        finalsize = 1024 * basetrunk * fulltrunksize + addsize;
        // Version 4: finalsize = 81920 + 1024 = 82944. A 17408-byte trunk (1024 + 16384) starting
        // at sequence 5 grows the file from 81930 to 82944 bytes.
        this.backupFileDiffTrunk(
                (int) fulltrunksize,
                'D',
                (int) (addsize + backuptrunksize),
                finalsize);
        // Version 4 bytes, kept here and appended to versionlist below.
        this.headerversionbyte = this.download(fileid, finalsize);
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        versionlist.add(this.headerversionbyte);
        // Last increment: version stays at 4, so version 5 is reachable only through
        // headerversionbyte.
        this.addversion();
        // version5
        int addnew = 999;
        // Version 5: 16384 + 999 = 17383 bytes; the 999-byte write at sequence 2 with 'E' leaves
        // the file at that size.
        finalsize = 1024 * basetrunk + addnew;
        this.backupFileDiffTrunk(2, 'E', addnew, finalsize);
        // Overwrites headerversionbyte with the latest contents, which are not added to
        // versionlist.
        this.headerversionbyte = this.download(fileid, finalsize);
        /*****
         * 
         * 
         * create other file in other folder and upload
         */

        this.deletefileid = FileRelayApi.fileUpload(getTokenPack(), folder2.getId(),
                this.name, new RandomByteGenerateInputStream(deletefileidlen,
                        false, true, 'A'),
                folder2.getComputerseq(), 262144);
        // Removes the same-named 10-byte file just uploaded to the second folder, with true passed
        // as the fourth argument.
        FileRelayApi.fileRemove(getTokenPack(),
                getUserid(),
                this.deletefileid,
                true,
                this.folder2.getComputerseq());
    }

    /**
     * Fetches the current contents: version -1 makes the three-argument download send no version
     * and no computer sequence.
     */
    private byte[] download(String fileid, long size)
            throws APIException, IOException
    {
        return this.download(fileid, size, -1);
    }

    /**
     * Takes the int length of a byte array and widens it for the long overload.
     */
    private byte[] download(String fileid, int size, int version)
            throws APIException, IOException
    {
        return this.download(fileid, (long) size, version);
    }

    /**
     * Direct-downloads fileid, checks the reported name and size against size, asserts the body
     * has that many bytes and returns the body.
     */
    private byte[] download(String fileid, long size, int version)
            throws APIException, IOException
    {
        String v = null;
        String cs = null;
        // Only a positive version sends the version and the first folder's computer sequence;
        // otherwise both stay null and the current file is served.
        if (version > 0)
        {
            v = String.valueOf(version);
            cs = folder.getComputerseq();
        }
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                getTokenPack().getWebrelay(),
                getTokenPack().getToken(),
                String.valueOf(fileid),
                null, cs, v, null, null);
        this.checkdownload_attributes(bean, this.name, size, false, null,
                false);
        Assert.assertEquals(bean.getData().length, size, "Must be equals");
        return bean.getData();
    }

    /**
     * Sends a direct download with a Range header built from start and end, plus an If-Range
     * header when ifrange is not null. It returns the response unchecked so callers can assert
     * status and headers themselves.
     */
    private WebStorageBean download_range(String fileid,
            int version,
            int start,
            int end,
            String ifrange,
            boolean readResponse) throws APIException,
            IOException
    {
        String v = null;
        String cs = null;
        if (version > 0)
        {
            v = String.valueOf(version);
            cs = folder.getComputerseq();
        }
        List<Header> headers = new ArrayList<Header>();
        if (ifrange != null)
            this.addHeader(headers, "If-Range", ifrange);
        // Tests pass end -1 and expect the response to run to the last byte.
        this.addHeader(headers, "Range", this.getRange(start, end));
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                getWebrelay(),
                getTokenPack().getToken(),
                String.valueOf(fileid),
                null, cs, v, null, null,
                headers,
                null, null, null, null, readResponse);
        return bean;
    }

    /**
     * Writes one trunk to the versioned file in the first folder, then looks the file up and
     * asserts its size equals size. Each step in assemble_file is therefore confirmed before it is
     * downloaded.
     */
    private void backupFileDiffTrunk(int startseq,
            int data,
            int trunksize,
            long size) throws APIException,
            IOException
    {
        BackupServiceApi.backupFileDiffTrunk(this.getTokenPack(), this.folder.getId(),
                this.name, this.fileid, folder.getComputerseq(), startseq, data,
                trunksize, size);
        FileBase filebase = FileRelayApi.findFile(this.getTokenPack(), this.getUserid(), this.folder.getId(),
                this.fileid);
        Assert.assertEquals(filebase.getSize(), size);
    }

    /**
     * Returns the stored bytes for v from 1 to version (4); any other v, such as 0 or 5, gets the
     * latest, version 5. Example: getversion(2) returns versionlist.get(1).
     */
    private byte[] getversion(int v)
    {
        if (v > 0 && v <= version)
            return this.versionlist.get(v - 1);
        return this.headerversionbyte;
    }

    @Test(description = "")
    public void directdownload_backup_with_version_nullseq() throws APIException, IOException
    {
        // Asks for version 3 with an empty string as the computer sequence instead of the
        // folder's, and still expects the version 3 bytes and length.
        int v = 3;
        byte[] expected = this.getversion(v);
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                getTokenPack().getWebrelay(),
                getTokenPack().getToken(),
                String.valueOf(fileid),
                null, "", String.valueOf(v), null, null);
        this.checkdownload_attributes(bean, this.name, expected.length,
                false, null,
                false);
        Assert.assertEquals(bean.getData().length, expected.length,
                "Must be equals");
        byte[] dlbytes = bean.getData();
        Assert.assertTrue(IOUtility.checkBytesSame(expected, dlbytes));
    }

    @Test(description = "")
    public void directdownload_backup_version_1() throws APIException, IOException
    {
        int v = 1;
        byte[] expected = this.getversion(v);
        // The helper asserts the length equals expected.length; the line below compares the bytes.
        byte[] dlbytes = this.download(fileid, expected.length, v);
        Assert.assertTrue(IOUtility.checkBytesSame(this.getversion(v), dlbytes));

    }

    @Test(description = "")
    public void directdownload_backup_version_2() throws APIException, IOException
    {
        int v = 2;
        byte[] expected = this.getversion(v);

        byte[] dlbytes = this.download(fileid, expected.length, v);

        Assert.assertTrue(IOUtility.checkBytesSame(this.getversion(v), dlbytes));

    }

    @Test(description = "")
    public void directdownload_backup_version_3() throws APIException, IOException
    {
        int v = 3;
        byte[] expected = this.getversion(v);
        byte[] dlbytes = this.download(fileid, expected.length, v);
        Assert.assertTrue(IOUtility.checkBytesSame(this.getversion(v), dlbytes));
    }

    @Test(description = "")
    public void directdownload_backup_version_3_range() throws APIException,
            IOException
    {
        int v = 3;
        int start = 530;
        int end = 670;
        WebStorageBean bean = this.download_range(this.fileid,
                v,
                start,
                end,
                null,
                true);
        byte[] expected = this.getversion(v);
        // A satisfiable single range must answer 206 Partial Content.
        Assert.assertEquals(bean.getStatus(), 206);
        HashMap<String, String> return_header = bean.getHeaders();
        String content_Range = return_header.get("Content-Range");
        // Ranges are inclusive: 670 - 530 + 1 = 141 bytes, copied from expected starting at index
        // 530.
        int len = end - start + 1;
        Assert.assertEquals(content_Range,
                this.getContentRange(start, end, expected.length));
        byte[] copy = new byte[len];
        System.arraycopy(expected, start, copy, 0, len);
        Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));

    }

    @Test(description = "")
    public void directdownload_backup_version_2_multi_range() throws Exception
    {
        int v = 2;
        byte[] b = this.getversion(v);
        // Version 2 is 81930 bytes, so this is 81430, the start of the last 500 bytes.
        int checkstartposint = b.length - 500;
        String checkstartpos = String.valueOf(checkstartposint);

        String cs = this.folder.getComputerseq();
        Initbinaryupload initbinaryupload = getDefaultInitbinaryupload_at_root();
        initbinaryupload.setNatoBase64(this.name);

        List<Header> headers = new ArrayList<Header>();
        // Four ranges: 500-700, 60-199, 81430 to the end, and the suffix -500, which covers the
        // same bytes 81430 to 81929 as the third.
        this.addHeader(headers, "Range", "bytes=500-700,60-199," + checkstartpos
                + "-,-500");
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                getWebrelay(),
                getTokenPack().getToken(),
                fileid,
                null,
                cs, String.valueOf(v), null, null, headers, null, null, null,
                null, true);
        // basiccheck checks the response against a default upload description whose name is set to
        // this file's name.
        this.basiccheck(bean, initbinaryupload);
        // Splits the multipart body using the returned Content-Type.
        HttpMultipartByterangesUtil util = new HttpMultipartByterangesUtil(
                bean.getHeaders().get("Content-Type"), bean.getData());
        // check the range file
        ArrayList<HttpMultipartByteRange> ranges = util.getMultipart();
        ArrayList<HttpMultipartByteRange> check_ranges = new ArrayList<HttpMultipartByteRange>();

        // Each part is expected to carry text/plain.
        String content_Type = "text/plain";
        HttpMultipartByteRange check = new HttpMultipartByteRange();
        check.setContent_Type(content_Type);
        check.setContent_Range(this.getContentRange(500L, 700L, b.length));
        check.setData(this.getData(b, 500, 700));
        check_ranges.add(check);

        check = new HttpMultipartByteRange();
        check.setContent_Type(content_Type);
        check.setContent_Range(this.getContentRange(60L, 199L, b.length));
        check.setData(this.getData(b, 60, 199));
        check_ranges.add(check);

        check = new HttpMultipartByteRange();
        check.setContent_Type(content_Type);
        check.setContent_Range(this.getContentRange(checkstartposint,
                b.length - 1,
                b.length));
        check.setData(this.getData(b, checkstartposint, b.length - 1));
        check_ranges.add(check);

        // Added a second time as the fourth expected part, since the -500 suffix range selects the
        // same bytes as the third.
        check_ranges.add(check);

        // Four parts must come back, in request order, each matched by index against the expected
        // part.
        Assert.assertEquals(ranges.size(), check_ranges.size());
        HttpMultipartByteRange checkdata = null;
        HttpMultipartByteRange returndata = null;
        for (int i = 0; i < check_ranges.size(); i++)
        {
            checkdata = check_ranges.get(i);
            returndata = ranges.get(i);
            Assert.assertEquals(returndata.getContent_Range(),
                    checkdata.getContent_Range());
            Assert.assertEquals(returndata.getContent_Type(),
                    checkdata.getContent_Type());
            Assert.assertTrue(IOUtility.checkBytesSame(returndata.getData(),
                    checkdata.getData()));
        }

    }

    /**
     * Checks If-Range on version 1. A value matching neither an ETag nor a date, and then the
     * current date, each yield a full 200. The ETag and the Last-Modified from that response then
     * yield 206 partial responses.
     */
    @Test(description = "")
    public void directdownload_backup_version_if_range() throws APIException,
            IOException
    {
        int v = 1;
        String filename = this.name;
        // "123###" matches neither an ETag nor a date, so the test expects the range to be ignored
        // and the whole version to come back.
        WebStorageBean bean = this.download_range(this.fileid,
                v,
                123,
                -1,
                "123###",
                false);
        byte[] expected = this.getversion(v);
        byte[] b = expected;
        Assert.assertEquals(bean.getStatus(), 200);
        this.checkdownload_attributes(bean, filename, expected.length, false,
                expected, false);
        HashMap<String, String> return_header = bean.getHeaders();
        String acceptrange = return_header.get("Accept-Ranges");
        Assert.assertEquals(acceptrange, "bytes");
        String etag = return_header.get("ETag");
        Assert.assertNotNull(etag);
        String last_Modified = return_header.get("Last-Modified");
        Assert.assertNotNull(last_Modified);
        String length = return_header.get("Content-Length");
        Assert.assertEquals(length, String.valueOf(expected.length));
        Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), expected));
        // second etag
        bean = this.download_range(this.fileid,
                v,
                1,
                -1,
                DateUtilities.getDATEFormat_PATTERN_RFC1123(new Date()),
                false);
        // The current time sent as If-Range is expected to differ from Last-Modified, so the full
        // body comes back again.
        Assert.assertEquals(bean.getStatus(), 200);
        this.checkdownload_attributes(bean, filename, b.length, false, b,
                false);
        return_header = bean.getHeaders();
        acceptrange = return_header.get("Accept-Ranges");
        Assert.assertEquals(acceptrange, "bytes");
        etag = return_header.get("ETag");
        Assert.assertNotNull(etag);
        last_Modified = return_header.get("Last-Modified");
        Assert.assertNotNull(last_Modified);
        length = return_header.get("Content-Length");
        Assert.assertEquals(length, String.valueOf(b.length));

        // check old etag
        bean = this.download_range(this.fileid,
                v,
                1,
                -1,
                etag,
                false);
        // Reusing the ETag just returned makes the range apply: for 81930 bytes, Content-Range
        // covers 1 to 81929, and the same ETag comes back.
        Assert.assertEquals(bean.getStatus(), 206);
        return_header = bean.getHeaders();
        String range = return_header.get("Content-Range");
        Assert.assertEquals(range, this.getContentRange(1L, b.length - 1,
                b.length));
        Assert.assertEquals(return_header.get("ETag"), etag);
        // check old last_Modified
        bean = this.download_range(this.fileid,
                v,
                100,
                -1,
                last_Modified,
                false);
        // Last-Modified sent as If-Range also applies the range, here from 100 to the end.
        Assert.assertEquals(bean.getStatus(), 206);
        return_header = bean.getHeaders();
        range = return_header.get("Content-Range");
        Assert.assertEquals(range, this.getContentRange(100L, b.length - 1,
                b.length));

    }

    /**
     * Requests versions 1, 2 and 3 with a non-matching If-Range and asserts that each ETag and
     * each Last-Modified differs from every value seen before.
     */
    @Test(description = "")
    public void directdownload_backup_version_check_etag_lastmodified()
            throws APIException, IOException
    {
        // Holds ETags and Last-Modified values in one map, so a repeat across the two kinds also
        // fails.
        HashMap<String, String> check = new HashMap<String, String>();
        int v = 1;
        WebStorageBean bean = this.download_range(this.fileid,
                v,
                123,
                -1,
                "123###",
                false);
        Assert.assertEquals(bean.getStatus(), 200);
        HashMap<String, String> return_header = bean.getHeaders();
        String etag = return_header.get("ETag");
        Assert.assertNotNull(etag);
        Assert.assertTrue(check.get(etag) == null);
        check.put(etag, etag);
        String last_Modified = return_header.get("Last-Modified");
        Assert.assertNotNull(last_Modified);
        Assert.assertTrue(check.get(last_Modified) == null);
        check.put(last_Modified, last_Modified);

        v = 2;
        bean = this.download_range(this.fileid,
                v,
                123,
                -1,
                "123###",
                false);
        Assert.assertEquals(bean.getStatus(), 200);
        return_header = bean.getHeaders();
        String etag2 = return_header.get("ETag");
        Assert.assertNotNull(etag2);
        Assert.assertTrue(check.get(etag2) == null);
        check.put(etag2, etag2);
        String last_Modified2 = return_header.get("Last-Modified");
        Assert.assertNotNull(last_Modified2);
        Assert.assertTrue(check.get(last_Modified2) == null);
        check.put(last_Modified2, last_Modified2);
        v = 3;
        bean = this.download_range(this.fileid,
                v,
                123,
                -1,
                "123###",
                false);
        Assert.assertEquals(bean.getStatus(), 200);
        return_header = bean.getHeaders();
        String etag3 = return_header.get("ETag");
        Assert.assertNotNull(etag3);
        Assert.assertTrue(check.get(etag3) == null);
        check.put(etag3, etag3);
        String last_Modified3 = return_header.get("Last-Modified");
        Assert.assertNotNull(last_Modified3);
        Assert.assertTrue(check.get(last_Modified3) == null);
        check.put(last_Modified3, last_Modified3);

    }

    /**
     * Version 100 is beyond the four stored versions. With no computer sequence, the test expects
     * a 302 with the return attribute fe equal to 254.
     */
    @Test(description = "")
    public void directdownload_backup_version_max() throws APIException,
            IOException
    {
        String v = "100";
        String cs = null;
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                getTokenPack().getWebrelay(),
                getTokenPack().getToken(),
                String.valueOf(fileid),
                null, cs, v, null, null);
        Assert.assertEquals(bean.getStatus(), 302);
        Assert.assertEquals((String) bean.getReturnattributes().get("fe"),
                String.valueOf(254));
    }

    /**
     * Version 4 is 82944 bytes, the only stored version longer than 81930.
     */
    @Test(description = "")
    public void directdownload_backup_version_4() throws APIException, IOException
    {
        int v = 4;
        byte[] expected = this.getversion(v);
        byte[] dlbytes = this.download(fileid, expected.length, v);
        Assert.assertTrue(IOUtility.checkBytesSame(this.getversion(v), dlbytes));

    }
}
