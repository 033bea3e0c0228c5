/*
 * Drives a capacity test that uploads files into two folder paths and the root, and after each
 * upload asserts how each folder's tree size and the account's used space changed. The serial
 * method handles one target at a time and re-reads folder snapshots before each step. The
 * multithreaded method starts every upload at once and checks the combined totals. Each check
 * first runs the pending tree-size and quota tool, then reads fresh folder lists and used space,
 * and compares them with the snapshots taken before the upload.
 */
package com.zallenor.test.util.capacitycheck;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;

public class CapacityCheck_UploadProcess implements TestConstantCollection {
    private CapacityCheck_PrepareData data;
    private final ACapacityCheck_Upload upload;
    private TestEnv env;
    private String servicegateway;
    private String account;
    private boolean checkusedquota = true;
    /**
     * Used space read at the start of the serial run; the path checks compare against it when the
     * prepared data does not add capacity.
     */
    private long init;

    public CapacityCheck_UploadProcess(CapacityCheck_PrepareData data, ACapacityCheck_Upload upload, String account, String servicegateway) {
        this.data = data;
        this.upload = upload;
        // The environment is always the lab one; the constructor gives callers no way to choose
        // it.
        this.env = TestEnv.lab;
        this.servicegateway = servicegateway;
        this.account = account;

    }


    /**
     * Each step snapshots both paths before uploading, and space carries the expected used total
     * forward. For example, a start of 1000, then 200 uploaded to C and 300 to F, gives an
     * expected 1200 and then 1500.
     */
    public void startupload_and_check() throws APIException, IOException {
        // Runs before preparedefaultdata, so the recalculation entry already exists when the
        // pending tool runs next.
        PendingUpdateTreeSizeAndQuotaUtil.insert_Recal(env, servicegateway, account);
        data.preparedefaultdata();
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        CapacityCheckUtil util = new CapacityCheckUtil(env, servicegateway);
        long space = util.getUsedSpace(account);
        init = space;
        ArrayList<FolderBase> beforef = util.getFolderBase(account, data.getNormalfolderf());
        ArrayList<FolderBase> beforec = util.getFolderBase(account, data.getNormalfolderc());
        //check pathC
        upload.upload(data.getNormalfolderc());
        long addfilesizec = upload.getFilesize();
        checkpathc(beforec, beforef, util, space, addfilesizec);
        // Expected used space after the C step; checkpathf builds on this value.
        space = space + addfilesizec;
        //check pathF
        beforef = util.getFolderBase(account, data.getNormalfolderf());
        beforec = util.getFolderBase(account, data.getNormalfolderc());
        // Reset so the size read after this upload starts from zero.
        upload.setFilesize(0);
        // Quota is read just before and just after the upload, and checkusedquata requires the two
        // readings to be equal.
        long capacity = util.getUsedQuota(account);
        upload.upload(data.getNormalfolderf());
        long addfilesizef = upload.getFilesize();
        long _capacity = util.getUsedQuota(account);
        checkusedquata(capacity, addfilesizef, _capacity);
        checkpathf(beforec, beforef, util, space, addfilesizef);
        space = space + addfilesizef;
        //check Root
        upload.setFilesize(0);
        beforef = util.getFolderBase(account, data.getNormalfolderf());
        beforec = util.getFolderBase(account, data.getNormalfolderc());
        capacity = util.getUsedQuota(account);
        upload.upload(data.getRoot());
        long addfilesizeroot = upload.getFilesize();
        _capacity = util.getUsedQuota(account);
        checkusedquata(capacity, addfilesizeroot, _capacity);
        checkpathroot(beforec, beforef, util, space, addfilesizeroot);
    }

    /**
     * Asserts that used quota did not change across an upload; the file size argument plays no
     * part in the comparison, and the check only runs while checkusedquota is true.
     */
    private void checkusedquata(long capacity,
                                long addfilesizef, long _capacity) {
        if (checkusedquota) {
            Assert.assertEquals(_capacity, capacity);
        }
    }

    /**
     * The value -1 means not yet reported; the polling loop waits until all three of these
     * thread-written sizes are positive.
     */
    private long addfilesizec = -1;
    /**
     * Sum of the sizes returned by the extra C uploads.
     */
    private long _addfilesizec;
    private int _addfilecount = 0;
    private long addfilesizef = -1;
    private long addfilesizeroot = -1;

    /**
     * Synchronized so the extra upload threads add their sizes one at a time.
     */
    private synchronized void add_addfilesizec(long add) {
        _addfilesizec = _addfilesizec + add;
    }

    /**
     * Starts one upload each into C, F and root, plus three more into C, each on its own thread,
     * then polls until they report and verifies the combined totals.
     */
    public void startupload_multithread_and_check() throws APIException, IOException {
        data.preparedefaultdata();
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        CapacityCheckUtil util = new CapacityCheckUtil(env, servicegateway);
        long capacity = util.getUsedSpace(account);
        ArrayList<FolderBase> beforec = util.getFolderBase(account, data.getNormalfolderc());
        ArrayList<FolderBase> beforef = util.getFolderBase(account, data.getNormalfolderf());
        new Thread() {
            @Override
            public void run() {
                try {
                    addfilesizec = upload.upload(data.getNormalfolderc());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    addfilesizef = upload.upload(data.getNormalfolderf());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    addfilesizeroot = upload.upload(data.getRoot());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Number of extra C uploads; the loop below waits until this many have finished.
        int add = 3;
        for (int i = 0; i < add; i++) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        add_addfilesizec(upload.upload(data.getNormalfolderc()));
                        _addfilecount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // Polls once a second for at most 50 tries, printing the three sizes. Hitting the limit
        // still moves on, and the count assertion below then fails if some extra uploads have not
        // finished.
        long errorcount = 0;
        while (addfilesizec <= 0 ||
                addfilesizef <= 0 ||
                addfilesizeroot <= 0 ||
                _addfilecount != add) {
            if (errorcount == 50)
                break;
            System.out.println(addfilesizec + " " + addfilesizef + " " + addfilesizeroot);
            ThreadUtil.sleep_one_sec();
            errorcount++;
        }
        Assert.assertEquals(_addfilecount, add);
        // Folds the extra uploads into the C total. For example, 100 from the first thread plus
        // three uploads of 100 gives 400.
        addfilesizec = addfilesizec + _addfilesizec;
        checkmultithread(beforec, beforef, util, capacity);
    }

    /**
     * Folders on path C must grow by the C total and folders on path F by the F size. The folder
     * matching getNormalfoldera appears on both paths and grows by both amounts. Root uploads only
     * count toward used space.
     */
    private void checkmultithread(ArrayList<FolderBase> beforec, ArrayList<FolderBase> beforef, CapacityCheckUtil util, long capacity) {
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        ArrayList<FolderBase> pathc = util.getFolderBase(account, data.getNormalfolderc());
        ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
        long now = util.getUsedSpace(account);
        // Entries are paired by index, so getFolderBase must return the same folders in the same
        // order as in the snapshot.
        for (int i = 0; i < beforec.size(); i++) {
            if (beforec.get(i).getId().equals(data.getNormalfoldera())) {
                Assert.assertEquals(pathc.get(i).getTreeSize(), beforec.get(i).getTreeSize() + addfilesizec + addfilesizef);
            } else {
                Assert.assertEquals(pathc.get(i).getTreeSize(), beforec.get(i).getTreeSize() + addfilesizec);
            }
        }
        for (int i = 0; i < beforef.size(); i++) {
            if (beforef.get(i).getId().equals(data.getNormalfoldera())) {
                Assert.assertEquals(pathf.get(i).getTreeSize(), beforef.get(i).getTreeSize() + addfilesizec + addfilesizef);
            } else {
                Assert.assertEquals(pathf.get(i).getTreeSize(), beforef.get(i).getTreeSize() + addfilesizef);
            }
        }
        // With capacity added, used space rises by all three totals; otherwise it must equal the
        // value read before the uploads.
        if (data.isAddcapacity()) {
            Assert.assertEquals(now, capacity + addfilesizec + addfilesizef + addfilesizeroot);
        } else {
            Assert.assertEquals(now, capacity);
        }

    }

    /**
     * Every folder on path C must grow by addfilesize. On path F only the getNormalfoldera folder
     * grows, and the others stay equal. Matching snapshot entries are raised in place to their new
     * size.
     */
    private void checkpathc(ArrayList<FolderBase> beforec, ArrayList<FolderBase> beforef, CapacityCheckUtil util, long capacity, long addfilesize) {
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        ArrayList<FolderBase> pathc = util.getFolderBase(account, data.getNormalfolderc());
        ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
        long now = util.getUsedSpace(account);
        for (int i = 0; i < beforec.size(); i++) {
            Assert.assertEquals(pathc.get(i).getTreeSize(), beforec.get(i).getTreeSize() + addfilesize);
            if (beforec.get(i).getId().equals(data.getNormalfoldera())) {
                beforec.get(i).setTreeSize(beforec.get(i).getTreeSize() + addfilesize);
            }
        }
        for (int i = 0; i < beforef.size(); i++) {
            if (beforef.get(i).getId().equals(data.getNormalfoldera())) {
                Assert.assertEquals(pathf.get(i).getTreeSize(), beforef.get(i).getTreeSize() + addfilesize);
                beforef.get(i).setTreeSize(beforef.get(i).getTreeSize() + addfilesize);
            } else {
                Assert.assertEquals(pathf.get(i).getTreeSize(), beforef.get(i).getTreeSize());
            }
        }
        // capacity is the expected used space before this upload; without added capacity, used
        // space must still equal the start value init.
        if (data.isAddcapacity()) {
            Assert.assertEquals(now, capacity + addfilesize);
        } else {
            Assert.assertEquals(now, init);
        }

    }

    /**
     * Same as checkpathc with the paths swapped: every folder on F grows, and on C only the
     * getNormalfoldera folder does.
     */
    private void checkpathf(ArrayList<FolderBase> beforec, ArrayList<FolderBase> beforef, CapacityCheckUtil util, long capacity, long addfilesize) {
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        ArrayList<FolderBase> pathc = util.getFolderBase(account, data.getNormalfolderc());
        ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
        long now = util.getUsedSpace(account);
        for (int i = 0; i < beforef.size(); i++) {

            Assert.assertEquals(pathf.get(i).getTreeSize(), beforef.get(i).getTreeSize() + addfilesize);
            if (beforef.get(i).getId().equals(data.getNormalfoldera())) {
                beforef.get(i).setTreeSize(beforef.get(i).getTreeSize() + addfilesize);
            }
        }
        for (int i = 0; i < beforec.size(); i++) {
            if (beforec.get(i).getId().equals(data.getNormalfoldera())) {
                Assert.assertEquals(pathc.get(i).getTreeSize(), beforec.get(i).getTreeSize() + addfilesize);
                beforec.get(i).setTreeSize(beforec.get(i).getTreeSize() + addfilesize);
            } else {
                Assert.assertEquals(pathc.get(i).getTreeSize(), beforec.get(i).getTreeSize());
            }
        }
        if (data.isAddcapacity()) {
            Assert.assertEquals(now, capacity + addfilesize);
        } else {
            Assert.assertEquals(now, init);
        }

    }

    /**
     * A root upload must leave every tree size on both paths unchanged. Only used space may grow,
     * by the root size passed in as addfilesizec. The root value serves as the assertion message.
     */
    private void checkpathroot(ArrayList<FolderBase> beforec, ArrayList<FolderBase> beforef, CapacityCheckUtil util, long capacity, long addfilesizec) {
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        ArrayList<FolderBase> pathc = util.getFolderBase(account, data.getNormalfolderc());
        ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
        long now = util.getUsedSpace(account);
        if (data.isAddcapacity()) {
            Assert.assertEquals(now, capacity + addfilesizec, data.getRoot());
        } else {
            Assert.assertEquals(now, init, data.getRoot());
        }
        for (int i = 0; i < beforec.size(); i++) {
            Assert.assertEquals(pathc.get(i).getTreeSize(), beforec.get(i).getTreeSize());
        }
        for (int i = 0; i < beforef.size(); i++) {
            Assert.assertEquals(pathf.get(i).getTreeSize(), beforef.get(i).getTreeSize());
        }
    }

}
