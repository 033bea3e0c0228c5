package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.StorageDriveUtil;
import com.zallenor.test.util.db.UploadTransactionUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {


    @Test(description = "219 檔案不存在或已刪除 (Reuse File ID時)")
    public void initbinaryupload_fi_is_not_existed()
            throws APIException, IOException {
        // The upload is zero bytes in the root folder; only its id is needed.
        String id = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 0L);
        // Removing the file right after upload leaves an id that no longer exists, to be reused
        // through setFi.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), id, true);
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setFi(id);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 218);
    }

    @Test(description = "219 檔案不存在或已刪除 (Reuse File ID時)")
    public void initbinaryupload_fi_is_not_existed_other_account()
            throws Exception {
        // The file belongs to a second user, so the current token reuses an id it does not own and
        // gets 219.
        Token otherToken = initNormalUser();
        String id = FileRelayApi.fileUpload(otherToken, "0", FileRelayUtil.createTestFileName(), 0L);
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setFi(id);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 219);
    }


    @Test(description = "220 > 999	一般檔案錯誤")
    public void initbinaryupload_file_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        // The 400-byte stream is small enough that one resume call sends all of it before the
        // transaction is reused.
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        // The rewrite happens after a successful resume and before the second init, so the
        // transaction row points at paths holding no uploaded data when it is reused through
        // setTx.
        change_UploadTransaction_path(_result.getTransid());
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);
    }

    @Test(description = "220 > 999	一般檔案錯誤")
    public void initbinaryupload_file_not_match()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        ArrayList<String> locations =  UploadTransactionUtil.getUploadTransactionUrl(null, getServicegatewayUrl(), _result.getTransid());
        // Location1 is kept from the stored row while Location2 gets a "1" appended, so the two
        // copies no longer agree and the follow-up init on the same transaction is expected to
        // fail with 220.
        change_UploadTransaction_path(_result.getTransid(), locations.get(1), locations.get(0)+1);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);
    }

    @Test(description = "220 > 999	一般檔案錯誤")
    public void initbinaryupload_file_orgloaction_existed()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        // The list is read by index, with 0 used as Location2's source and 1 as Location1's, so
        // the helper must return at least two entries in that order.
        ArrayList<String> locations =  UploadTransactionUtil.getUploadTransactionUrl(null, getServicegatewayUrl(), _result.getTransid());
        // Both original locations get a trailing "1", which points them at paths that differ from
        // the stored file; the init that follows is still expected to succeed with status 0.
        change_UploadTransaction_orgpath(_result.getTransid(), locations.get(1)+1, locations.get(0)+1);
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);

        // Restoring the original locations exactly as read makes the resumed init return 220, so a
        // stored original location that matches the current one is what drives this case.
        change_UploadTransaction_orgpath(_result.getTransid(), locations.get(1), locations.get(0));
        result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);

        // Only OrgLocation1 is altered here, with an "a" suffix, while OrgLocation2 keeps its read
        // value; one matching original location is enough to get 220.
        change_UploadTransaction_orgpath(_result.getTransid(), locations.get(1)+"a", locations.get(0));
        result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);
    }

    @Test(description = "220 > 999	一般檔案錯誤", enabled = false)
    public void initbinaryupload_file_error_meta()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        // This disabled case flips the same shared metadata status around an init call, and puts
        // it back to "0" after the call.
        StorageDriveUtil.changeMetadataStatus(null, "1");
        ThreadUtil.sleep_one_sec();
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        StorageDriveUtil.changeMetadataStatus(null, "0");
        Assert.assertEquals(result.getStatus(), 220);
        ThreadUtil.sleep_one_sec();
    }


    @Test(description = "know issue, 220 > 999	一般檔案錯誤")
    public void resumebinaryupload_file_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);
        // Here the first reuse of the transaction succeeds, and only then are the paths broken;
        // the next resume with a larger 40000-byte stream is expected to fail with 220.
        change_UploadTransaction_path(_result.getTransid());
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, 40000L);
        resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 220);

    }

    @Test(description = "220 > 999	一般檔案錯誤")
    public void resumebinaryupload_file_error_meta()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);
        // Marking the metadata status "1" affects shared storage state, and the resume below is
        // expected to fail with 220 while it holds.
        StorageDriveUtil.changeMetadataStatus(null, "1");
        // The pause gives the status change time to take effect before the request that should
        // observe it.
        ThreadUtil.sleep_sec(3);
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        // The status is put back before the assertion, so a failed assert does not leave later
        // tests running against the changed storage state.
        StorageDriveUtil.changeMetadataStatus(null, OK_Str);
        ThreadUtil.sleep_one_sec();
        Assert.assertEquals(resultBean.getStatus(), 220);

    }


    @Test(description = "220 > 999	一般檔案錯誤")
    public void finishbinaryupload_file_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        // Only the paths change, with no second init, so the finish call runs against a
        // transaction whose locations hold no data and is expected to return 999.
        change_UploadTransaction_path(_result.getTransid());
        Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
        finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), null);
        Assert.assertEquals(finishbinaryupload.getStatus(), 999);

    }

    @Test(description = "220 > 999	一般檔案錯誤")
    public void finishbinaryupload_file_metadata_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());

        // Set before finishing so the finish call sees the changed metadata state and returns 220.
        StorageDriveUtil.changeMetadataStatus(null, "1");
        ThreadUtil.sleep_sec(3);
        Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
        finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), null);
        // Restored before asserting for the same reason as in the resume case, so the shared state
        // is reset even when the assertion fails.
        StorageDriveUtil.changeMetadataStatus(null, OK_Str);
        Assert.assertEquals(finishbinaryupload.getStatus(), 220);
        ThreadUtil.sleep_one_sec();

    }

    /**
     * Builds two distinct paths with random suffixes, so each call gives a transaction locations
     * that no upload has written to.
     */
    public void change_UploadTransaction_path(String transactionId) {
        String location1 = "\\\\203.0.113.10\\i$\\WEBRELAY_02_31\\960\\error1" + UUID.randomUUID().toString();
        String location2 = "\\\\203.0.113.10\\h$\\WEBRELAY_02_31\\960\\error1" + UUID.randomUUID().toString();
        change_UploadTransaction_path(transactionId, location1, location2);
    }

    /**
     * Overwrites the current locations of one UploadTransaction row. Any failure, including a
     * connection error, is only printed, so a caller's later assertion is what shows that the
     * update did not happen.
     */
    public void change_UploadTransaction_path(String transactionId, String location1, String location2) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());
            stmt = conn.prepareStatement("UPDATE UploadTransaction SET Location1=?,Location2=? WHERE  TransactionId=?");
            stmt.setString(1, location1);
            stmt.setString(2, location2);
            stmt.setString(3, transactionId);
            stmt.executeUpdate();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the connection is released even when the update
            // throws.
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as the path helper, but for the original-location columns; errors are printed, not
     * rethrown.
     */
    public void change_UploadTransaction_orgpath(String transactionId, String location1, String location2) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());
            stmt = conn.prepareStatement("UPDATE UploadTransaction SET OrgLocation1=?,OrgLocation2=? WHERE  TransactionId=?");
            stmt.setString(1, location1);
            stmt.setString(2, location2);
            stmt.setString(3, transactionId);
            stmt.executeUpdate();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Blanks both locations of one UserFileTable row by file id; errors are printed, not rethrown.
     */
    public void change_storage_orgpath(String fileid) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());
            stmt = conn.prepareStatement("UPDATE UserFileTable SET Location1=?,Location2=? WHERE  FileId=?");
            stmt.setString(1, "");
            stmt.setString(2, "");
            stmt.setString(3, fileid);
            stmt.executeUpdate();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    @Test(description = "226	用戶的帳號已被凍結或關閉")
    public void initbinaryupload_frozen()
            throws Exception {
        // A frozen user and a closed user must both be refused with 226 at the first init call.
        Token token = initFrozenTokenUser();
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), bean);
        Assert.assertEquals(result.getStatus(), 226);
    }

    @Test(description = "226	用戶的帳號已被凍結或關閉")
    public void initbinaryupload_close()
            throws Exception {
        Token token = initCloseTokenUser();
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), bean);
        Assert.assertEquals(result.getStatus(), 226);
    }

    @Test(description = "return Latestchecksum()")
    public void initbinaryupload_Latestchecksum()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        int size = 4096;
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        // The full upload completes here, so the returned file id refers to a finished file whose
        // checksum is known.
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean, is, Buffer_Size, true);
        // Read after the upload has consumed the stream, so it is the checksum of the bytes
        // actually sent.
        String realsg = is.getCheckSum();
        // reuse the uploaded file id with a fresh checksum and no transaction
        bean.setFi(finishbinaryupload.getFileid());
        // A fresh checksum from a new default bean differs from the stored one, so the server must
        // report the stored file's latest checksum.
        bean.setSg(getDefaultInitbinaryupload_at_root().getSg());
        bean.setTx(null);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertNotNull(result.getTransid());
        // The server is expected to echo the checksum of the bytes uploaded earlier, not the new
        // one sent in this request.
        Assert.assertEquals(result.getLatestchecksum(), realsg);
    }

}
