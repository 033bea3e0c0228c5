/*
 * Checks how moving a file and a folder between two prepared folder trees of one account changes
 * folder tree sizes and the account's used space. Each scenario builds the source tree, and the
 * target tree where needed, then uploads random-content files that all share one random size. It
 * records used space and folder tree sizes, issues the moves, runs the pending tree-size-and-quota
 * tool so the server recalculates, and asserts the new values. start_move_and_check first resets
 * used space to one file size and queues a recalculation. It then skips pairs that share a root or
 * have a backup side, and otherwise runs the root-to-root scenario; checkUserquota holds the
 * shared quota rule, chosen by the two sides' addcapacity flags.
 */
package com.zallenor.test.util.capacitycheck;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;

public class CapacityCheck_MoveProcess implements CommonConstants {
    private CapacityCheck_PrepareData prepare_data_src;
    private CapacityCheck_PrepareData prepare_data_target;
    private TestEnv env;
    private String servicegateway;
    private String account;
    /**
     * Random size used by every upload in this instance: (long)(1024 * Math.random()) truncates to
     * 0..1023, so the size is 100..1123 bytes, and each expected tree-size change below is a
     * multiple of it.
     */
    private long fileszie = (long) (1024 * Math.random()) + 100;
    /**
     * Copy of the file size, used as the used-space baseline written in start_move_and_check and
     * asserted when neither side adds capacity.
     */
    private long init = fileszie;

    public CapacityCheck_MoveProcess(CapacityCheck_PrepareData prepare_data_src, CapacityCheck_PrepareData prepare_data_target, String account, String servicegateway) {
        this.prepare_data_src = prepare_data_src;
        this.prepare_data_target = prepare_data_target;
        // The environment is fixed to the lab setting whatever the caller passes.
        this.env = TestEnv.lab;
        this.servicegateway = servicegateway;
        this.account = account;
    }

    /**
     * Uploads fileszie bytes of generated content under parent with a random Chinese name through
     * the web relay, sending "1" as the backup flag when backup is true and "0" otherwise, and
     * returns the new file's id; 1024 * 8 = 8192 is passed as the last binaryupload argument.
     */
    private String addFile(Token token, String parent, boolean backup) throws APIException, IOException {
        String root = parent;
        String name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk(backup ? "1" : "0");
        RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(fileszie);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, 1024 * 8);
        return finishbinaryupload.getFileid();
    }

    public void start_move_and_check() throws APIException, IOException {
        CapacityCheckUtil util = new CapacityCheckUtil(env, servicegateway);
        util.getUsedSpace(account);
        // Sets the account's used space to init, narrowed to int (at most 1123, so it fits),
        // before queuing a recalculation and running the tool, so each check starts from a known
        // quota.
        util.initUsedSpace(account, (int) init);
        PendingUpdateTreeSizeAndQuotaUtil.insert_Recal(env, servicegateway, account);
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // Pairs sharing one root, or with a backup source or target, stop here after the reset,
        // with no move done.
        if (prepare_data_src.getRoot().equals(prepare_data_target.getRoot()) || prepare_data_src.isBackup() || prepare_data_target.isBackup()) {// 根目录相同的不执行，or 有backup 的不执行
            return;
        }
        // Only the root-to-root scenario is run from this entry point.
        root_to_root(util);
    }

    /**
     * Moves a file uploaded to the source root, and folder a (which holds the file uploaded into
     * f), onto the target root, then checks that f's folder bases kept their tree sizes and
     * applies the quota rule for two files.
     */
    private void root_to_root(CapacityCheckUtil util) throws APIException, IOException {
        prepare_data_src.preparedefaultdata();
        String fileid = addFile(prepare_data_src.getToken(), prepare_data_src.getRoot(), false);
        addFile(prepare_data_src.getToken(), prepare_data_src.getNormalfolderf(), false);

        // Snapshot of f's folder bases, taken after both uploads and compared index by index once
        // the moves are done.
        ArrayList<FolderBase> path = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        long current = util.getUsedSpace(account);

        // 从根目录移动到根目录
        /**************** 移动文件 *******************/
        FileRelayApi.fileMove(prepare_data_src.getToken(), prepare_data_src.getUserid(), fileid, prepare_data_target.getRoot());
        /**************** 移动目录 *******************/
        FileRelayApi.folderMove(prepare_data_src.getToken(), prepare_data_src.getNormalfoldera(), prepare_data_target.getRoot());
        // Recalculation must run before the reads below, or tree sizes and used space would not
        // yet reflect the moves.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        /**************** 验证文件夹大小 *******************/
        long after = util.getUsedSpace(account);
        ArrayList<FolderBase> pathafeter = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        // The loop runs over the after list's indices, so both lists are expected to have the same
        // length.
        for (int i = pathafeter.size() - 1; i >= 0; i--) {
            Assert.assertEquals(path.get(i).getTreeSize(), pathafeter.get(i).getTreeSize());
        }
        checkUserquota(current, after, fileszie * 2);

    }

    /**
     * Compares used space read before (current) and after the moves; each branch runs only for its
     * exact pair of addcapacity flags.
     */
    private void checkUserquota(long current, long after, long change) {
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // Neither side counts capacity: used space must not change and must still equal the init
        // baseline set in start_move_and_check.
        if (!prepare_data_src.isAddcapacity() && !prepare_data_target.isAddcapacity()) {
            Assert.assertEquals(current, after);
            Assert.assertEquals(current, init);// 初始值
        }
        if (prepare_data_src.isAddcapacity() && prepare_data_target.isAddcapacity()) {
            Assert.assertEquals(current, after);
        }
        // Only the source counts capacity: used space must drop by change, e.g. fileszie 300 gives
        // change 600, so current 900 requires after 300.
        if (prepare_data_src.isAddcapacity() && !prepare_data_target.isAddcapacity()) {
            Assert.assertEquals(current, after + change);
        }
        if (!prepare_data_src.isAddcapacity() && prepare_data_target.isAddcapacity()) {
            // Only the target counts capacity: used space must grow by change, e.g. 900 before
            // with change 600 requires 1500 after.
            Assert.assertEquals(current + change, after);
        }
    }

    // 从根目录到普通目录
    void root_to_normal(CapacityCheckUtil util) throws APIException, IOException {
        // Same uploads as root_to_root, but the file and folder a go into the target's folder a,
        // so that folder must grow by the moved file plus the file inside the moved folder.
        prepare_data_src.preparedefaultdata();
        prepare_data_target.preparedefaultdata();
        String fileid = addFile(prepare_data_src.getToken(), prepare_data_src.getRoot(), false);
        addFile(prepare_data_src.getToken(), prepare_data_src.getNormalfolderf(), false);

        ArrayList<FolderBase> path = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        long current = util.getUsedSpace(account);
        // Size of the target's folder a before the moves, the baseline for the 2 * fileszie growth
        // check.
        long treesizea = util.getTreeSize(account, prepare_data_target.getNormalfoldera());
        /**************** 移动文件 *******************/
        FileRelayApi.fileMove(prepare_data_src.getToken(), prepare_data_src.getUserid(), fileid, prepare_data_target.getNormalfoldera());
        /**************** 移动目录 *******************/
        FileRelayApi.folderMove(prepare_data_src.getToken(), prepare_data_src.getNormalfoldera(), prepare_data_target.getNormalfoldera());
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        long treesizeaafter = util.getTreeSize(account, prepare_data_target.getNormalfoldera());
        // E.g. with fileszie 200 and the target's folder a at 1000 before, 1400 is expected
        // afterwards.
        Assert.assertEquals(treesizeaafter, treesizea + fileszie * 2);
        /**************** 验证文件夹大小 *******************/
        long after = util.getUsedSpace(account);
        ArrayList<FolderBase> pathafeter = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        // This loop runs over the before list's indices.
        for (int i = path.size() - 1; i >= 0; i--) {
            Assert.assertEquals(path.get(i).getTreeSize(), pathafeter.get(i).getTreeSize());
        }
        checkUserquota(current, after, fileszie * 2);
    }

    // 从普通目录到根目录
    void normal_to_root(CapacityCheckUtil util) throws APIException, IOException {
        // Moves a file from source folder c to the target root and checks that c and its parent a
        // each shrink by one file, then moves folder f, which holds the second file, to the target
        // root.
        prepare_data_src.preparedefaultdata();
        prepare_data_target.preparedefaultdata();
        String fileid = addFile(prepare_data_src.getToken(), prepare_data_src.getNormalfolderc(), false);
        addFile(prepare_data_src.getToken(), prepare_data_src.getNormalfolderf(), false);

        ArrayList<FolderBase> path = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        // Snapshot of e's folder bases, taken before either move.
        ArrayList<FolderBase> pathe = util.getFolderBase(account, prepare_data_src.getNormalfoldere());
        long current = util.getUsedSpace(account);
        long treesize_Normalfoldera = util.getTreeSize(account, prepare_data_src.getNormalfoldera());
        long treesize_Normalfolderc = util.getTreeSize(account, prepare_data_src.getNormalfolderc());
        /**************** 移动文件 *******************/
        FileRelayApi.fileMove(prepare_data_src.getToken(), prepare_data_src.getUserid(), fileid, prepare_data_target.getRoot());
        // Recalculation runs between the two moves so the file move's effect can be checked on its
        // own.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        /**************** 移动目录 *******************/
        long treesize_Normalfoldera_after = util.getTreeSize(account, prepare_data_src.getNormalfoldera());
        long treesize_Normalfolderc_after = util.getTreeSize(account, prepare_data_src.getNormalfolderc());
        Assert.assertEquals(treesize_Normalfoldera_after, treesize_Normalfoldera - fileszie);
        Assert.assertEquals(treesize_Normalfolderc_after, treesize_Normalfolderc - fileszie);
        FileRelayApi.folderMove(prepare_data_src.getToken(), prepare_data_src.getNormalfolderf(), prepare_data_target.getRoot());
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

        /**************** 验证文件夹大小 *******************/
        long after = util.getUsedSpace(account);
        ArrayList<FolderBase> pathafeter = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        for (int i = pathafeter.size() - 1; i >= 0; i--) {
            Assert.assertEquals(path.get(i).getTreeSize(), pathafeter.get(i).getTreeSize());
        }
        ArrayList<FolderBase> pathe_afeter = util.getFolderBase(account, prepare_data_src.getNormalfoldere());
        // Starts at size() - 2, so the last entry of e's list is not compared; each earlier entry
        // must be fileszie smaller than the snapshot taken before both moves.
        for (int i = pathe.size() - 2; i >= 0; i--) {
            Assert.assertEquals(pathe_afeter.get(i).getTreeSize(), pathe.get(i).getTreeSize() - fileszie);
        }
        checkUserquota(current, after, fileszie * 2);
    }

    // 从普通目录到普通目录
    void normal_to_normal(CapacityCheckUtil util) throws APIException, IOException {
        // Moves a file from source c into the target's f, then source folder f into the target's
        // f, recalculating and checking after each step.
        prepare_data_src.preparedefaultdata();
        prepare_data_target.preparedefaultdata();
        String fileid = addFile(prepare_data_src.getToken(), prepare_data_src.getNormalfolderc(), false);
        addFile(prepare_data_src.getToken(), prepare_data_src.getNormalfolderf(), false);

        ArrayList<FolderBase> path = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        ArrayList<FolderBase> pathe = util.getFolderBase(account, prepare_data_src.getNormalfoldere());

        // Read from the source f, like path; it is reassigned to the target's f before the folder
        // move.
        ArrayList<FolderBase> target_pathf = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        long current = util.getUsedSpace(account);

        long treesize_Normalfoldera = util.getTreeSize(account, prepare_data_src.getNormalfoldera());
        long treesize_Normalfolderc = util.getTreeSize(account, prepare_data_src.getNormalfolderc());
        /**************** 移动文件 *******************/
        FileRelayApi.fileMove(prepare_data_src.getToken(), prepare_data_src.getUserid(), fileid, prepare_data_target.getNormalfolderf());
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        /**************** 移动目录 *******************/
        long treesize_Normalfoldera_after = util.getTreeSize(account, prepare_data_src.getNormalfoldera());
        long treesize_Normalfolderc_after = util.getTreeSize(account, prepare_data_src.getNormalfolderc());
        // 移动file,两个目录都会减少的。预期是 都减去fileszie
        Assert.assertEquals(treesize_Normalfoldera_after, treesize_Normalfoldera - fileszie);
        Assert.assertEquals(treesize_Normalfolderc_after, treesize_Normalfolderc - fileszie);
        ArrayList<FolderBase> target_pathf_afer = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        // Every entry of the source f list except the last must be unchanged by the file move.
        for (int i = 0; i < target_pathf.size() - 1; i++) {
            Assert.assertEquals(target_pathf_afer.get(i).getTreeSize(), target_pathf.get(i).getTreeSize());
        }

        // Both snapshots are retaken here so the assertions after the folder move measure only
        // that move.
        target_pathf = util.getFolderBase(account, prepare_data_target.getNormalfolderf());
        pathe = util.getFolderBase(account, prepare_data_src.getNormalfoldere());
        FileRelayApi.folderMove(prepare_data_src.getToken(), prepare_data_src.getNormalfolderf(), prepare_data_target.getNormalfolderf());
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

        long after = util.getUsedSpace(account);
        ArrayList<FolderBase> pathafeter = util.getFolderBase(account, prepare_data_src.getNormalfolderf());
        // Only the first entry of the source f list is compared after the folder move.
        Assert.assertEquals(path.get(0).getTreeSize(), pathafeter.get(0).getTreeSize());
        ArrayList<FolderBase> pathe_afeter = util.getFolderBase(account, prepare_data_src.getNormalfoldere());
        // Each entry of e's list must be smaller by one file, the file uploaded into the moved
        // folder f.
        for (int i = pathe.size() - 1; i >= 0; i--) {
            Assert.assertEquals(pathe_afeter.get(i).getTreeSize(), pathe.get(i).getTreeSize() - fileszie);
        }

        // 校验目标目录 。长度都增加了
        target_pathf_afer = util.getFolderBase(account, prepare_data_target.getNormalfolderf());
        // Every entry of the target f list must grow by one file, the one inside the moved folder.
        for (int i = 0; i < target_pathf.size(); i++) {
            Assert.assertEquals(target_pathf_afer.get(i).getTreeSize(), target_pathf.get(i).getTreeSize() + fileszie);
        }
        // Two uploaded files were moved in this scenario, so the quota change passed is 2 *
        // fileszie.
        checkUserquota(current, after, fileszie * 2);
    }

}
