/*
 * Checks the lab database after cleanup: recycled-location rows for trunk folders and the
 * reference counts in the checksum table. Each method queries through the db utilities with
 * TestEnv.lab and an empty second argument, and a mismatch fails through TestNG asserts.
 */
package com.zallenor.test.webrelay.util.version;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;

public class CheckClean {
    /**
     * A trunk row with a csid must have no recycled-location entry. A row without one must have
     * exactly one, whose isFolder is "1" when trunkfolderpath1 ends in "\" or "/" and "0"
     * otherwise, so "x/a/" expects "1".
     */
    public static void check_RecycledLocations(ArrayList<FileDiffTrunkTable> orglist) throws
            APIException, IOException {
        ArrayList<RecyledLocations> list = null;
        for (FileDiffTrunkTable row : orglist) {
            list = RecycledLocationsUtil.getRecyledLocations(TestEnv.lab, "", row.getTrunkfolderpath1(), row
                    .getTrunkfolderpath2());
            if (row.getCsid() != null) {
                Assert.assertEquals(list.size(), 0);
            } else {
                Assert.assertEquals(list.size(), 1);
                RecyledLocations rowRecyledLocations = list.get(0);
                if (row.getTrunkfolderpath1().endsWith("\\") || row.getTrunkfolderpath1().endsWith("/")) {
                    Assert.assertEquals(rowRecyledLocations.getIsFolder(), "1");
                } else {
                    Assert.assertEquals(rowRecyledLocations.getIsFolder(), "0");
                }
            }
            System.out.println();
        }
    }

    /**
     * The file's own two locations must not appear in the recycled-location table.
     */
    public static void check_FileBase_RecycledLocations_not_to_Recyclelocation(FileBase filebase) throws
            APIException, IOException {
        ArrayList<RecyledLocations> list = RecycledLocationsUtil.getRecyledLocations(TestEnv.lab, "", filebase
                .getLocation1(), filebase.getLocation2());
        Assert.assertEquals(list.size(), 0);
    }

    public static void checkCsid(String csid, int count) {
        if (csid == null) {
            Assert.assertEquals(count, 0);
        }
        // The checksum row must exist and its count string must equal count, so count 2 expects
        // "2". The csid is used as the assertion message.
        ChecksumTable checksumTable = UserEntryUtil.getChecksumTable_by_csid(TestEnv.lab, "", csid);
        Assert.assertNotNull(checksumTable, csid);
        Assert.assertEquals(checksumTable.getCount(), String.valueOf(count), csid);
    }

    public static void checkCsid(ArrayList<FileBase> fileBaselist, int count) {
        // A null or empty list asserts nothing, and rows without a csid are skipped; every other
        // row is held to the same count.
        if (fileBaselist == null || fileBaselist.size() == 0)
            return;
        for (FileBase row : fileBaselist) {
            if (row.getCsid() != null) {
                checkCsid(row.getCsid(), count);
            }
        }
    }
}
