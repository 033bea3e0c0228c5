/*
 * Builds the default multi-version test files. getVersionFiles calls generate count times under
 * one parent. Each call uploads a random 4096-byte file to get a new file id and, unless
 * oneversion is set, adds five more versions to that id. After each upload it reads the file's
 * table row, keeping the checksum and FileBase lists index-aligned. Last, it records the file's
 * diff trunk rows.
 */
package com.zallenor.test.webrelay.util.version;

import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.util.ArrayList;

public class DefaultAVersionFileGenerator extends AVersionFileGenerator {

    /**
     * Package-private, so other code gets instances through VersionFileFactory, which also sets
     * the token.
     */
    DefaultAVersionFileGenerator() {

    }

    @Override
    public ArrayList<VersionFile> getVersionFiles(int count, String parent) throws Exception {
        // A count of 0 or less returns an empty list.
        ArrayList<VersionFile> list = new ArrayList();
        for (int i = 0; i < count; i++) {
            list.add(generate(parent));
        }
        return list;
    }

    private VersionFile generate(String parent) throws Exception {
        VersionFile verion = new VersionFile();
        verion.setParent(parent);
        // 0x1000 = 4096 bytes for the first version.
        int size = 0x1000;
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        Initbinaryupload initbean = getDefaultInitbinaryupload(parent);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getToken().getWebrelay(), getToken().getToken
                (), initbean, is, Buffer_Size, true);
        // Setting fi makes every later addVersion_binaryupload call target this file. Nulling tx
        // means reuses of the bean send no tx value from the first upload.
        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        verion.setFileid(finishbinaryupload.getFileid());
        verion.setName(initbean.getRealna());
        // A fresh row is read after each upload, so index i holds the file's state after the i-th
        // version.
        FileBase filebase1 = UserEntryUtil.getUserFileTable(TestEnv.lab, "", finishbinaryupload.getFileid());
        verion.getFileBaselist().add(filebase1);
        verion.getChecksum().add(is.getCheckSum());
        // With oneversion the lists hold one entry each; otherwise six, in the order 4096, 1234,
        // 4567, 3567, 789 (direct) and 666 bytes.
        if (false == isOneversion()) {
            // No checksum is passed, so sg and fs are not set by the helper.
            String checksum = addVersion_binaryupload(getToken(), initbean, finishbinaryupload.getFileid(), 1234);
            verion.getChecksum().add(checksum);
            FileBase filebase2 = UserEntryUtil.getUserFileTable(TestEnv.lab, "", finishbinaryupload.getFileid());
            verion.getFileBaselist().add(filebase2);

            checksum = addVersion_binaryupload(getToken(), initbean, finishbinaryupload.getFileid(), 4567);
            verion.getChecksum().add(checksum);
            FileBase filebase3 = UserEntryUtil.getUserFileTable(TestEnv.lab, "", finishbinaryupload.getFileid());
            verion.getFileBaselist().add(filebase3);

            checksum = addVersion_binaryupload(getToken(), initbean, finishbinaryupload.getFileid(), 3567);
            verion.getChecksum().add(checksum);
            FileBase filebase4 = UserEntryUtil.getUserFileTable(TestEnv.lab, "", finishbinaryupload.getFileid());
            verion.getFileBaselist().add(filebase4);

            addVersion_directupload(getToken(), finishbinaryupload.getFileid(), null, 789, parent);
            FileBase filebase5 = UserEntryUtil.getUserFileTable(TestEnv.lab, "", finishbinaryupload.getFileid());
            // The direct upload yields no checksum, so an empty entry keeps both lists the same
            // length and index-aligned.
            verion.getChecksum().add("");
            verion.getFileBaselist().add(filebase5);

            checksum = addVersion_binaryupload(getToken(), initbean, finishbinaryupload.getFileid(), 666);
            FileBase filebase6 = UserEntryUtil.getUserFileTable(TestEnv.lab, "", finishbinaryupload.getFileid());
            verion.getChecksum().add(checksum);
            verion.getFileBaselist().add(filebase6);
        }
        // Read after all uploads, so it reflects every version added.
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(TestEnv.lab, "",
                finishbinaryupload.getFileid());
        verion.setFileDiffTrunkTable(list_current);
        return verion;
    }
}
