/*
 * Shared helpers for search-server tests. It finds and caches the search server address, registers
 * permission packages in the database, logs other users in to get tokens, and asserts that search
 * results match expected file and folder data and the expected sort order. Expected data comes
 * from a CreateSearchUserDataUtil. checkBase and checkBaseData compare its file and folder maps
 * entry by entry against a SearchServerResult, and every expected entry must appear. The mark
 * checks run their own queries through SearchServerApi and compare the hits with the util's marked
 * file and folder.
 */
package com.zallenor.test.omnisearch.dataprovider;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.SearchServerEntry;
import com.zallenor.qed.bean.SearchServerResult;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.core.TokenChangeListener;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.omnisearch.util.CreateSearchUserDataUtil;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.db.PackageAttrUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.testng.Assert;

/**
 * The overridden token-list methods at the end give other users' tokens to code that asks this
 * listener for them.
 */
public class ASearchFactory extends AFileRelayTestFactory implements TokenChangeListener, CommonConstants {
    private static final long serialVersionUID = -5252717386199522072L;
    /**
     * Cache for the search server address. getSearchserver fills it on first use, and later calls
     * reuse it.
     */
    private String searchserver;
    /**
     * 中权限包
     * 权限
     * 01.使用搜索
     * 02.上传于PC客户端,个人台.下载了FileRelay文件(20003 iOS,20004 Android 权限)
     * 03.EMR
     */
    public static final int SEARCHPACKAGE_20000 = 20000;

    /**
     * 小权限包
     * 1.用户可以看到搜索结果(全部)
     * 2.共享空间FileRealy文件上传？(预留)
     * 3.用户台FileRealy文件上传？（预留）
     */
    public static final int SEARCHPACKAGE_20010 = 20010;

    /**
     * 公共空间小包权限
     * 1,公共空间保存搜索
     */
    public static final int SEARCHPACKAGE_20030 = 20030;

    /**
     * 公共空间小包权限
     * 1,公共空间单档索引
     */
    public static final int SEARCHPACKAGE_20031 = 20031;

    /**
     * 公共空间小包权限
     * 1,依使用者信赖的使用者可已看到档案
     */
    public static final int SEARCHPACKAGE_EMR_20032 = 20032;
    //disable

    /**
     * 中权限包 禁用
     * 01.使用搜索
     * 02.上传于PC客户端,个人台.下载了FileRelay文件 20003 权限
     * 03.EMR 权限
     */
    public static final int SEARCHPACKAGE_DISABLE_20001 = 20001;

    /**
     * 小权限包 禁用
     * 1.用户可以看到搜索结果(全部)
     * 2.共享空间FileRealy文件上传？(预留)
     * 3.用户台FileRealy文件上传？（预留）
     */
    public static final int SEARCHPACKAGE_DISABLE_20011 = 20011;

    /**
     * 小权限包
     * 1.用户可以看到搜索结果(仅自己上传microSD中的档案与个人台中的档案)
     */
    public static final int SEARCHPACKAGE_DISABLE_20012 = 20012;

    /**
     * 小权限包 禁用
     * 1.用户可以看到搜索结果(仅个人台中的档案)
     */
    public static final int SEARCHPACKAGE_DISABLE_20013 = 20013;

    /**
     * 中权限包
     * 权限
     * 02.上传于PC客户端,个人台.下载了FileRelay文件(20003 iOS,20004 Android 权限)
     */
    public static final int SEARCHPACKAGE_DISABLE_20019 = 20019;

    /**
     * 公共空间小包权限
     * 01.公共空间保存搜索 禁用
     */
    public static final int SEARCHPACKAGE_DISABLE_20033 = 20033;

    /**
     * 公共空间小包权限 禁用
     * 02.公共空间单档索引
     */
    public static final int SEARCHPACKAGE_DISABLE_20034 = 20034;

    /**
     * 公共空间小包权限
     */
    public static final int SEARCHPACKAGE_DISABLE_20035 = 20035;

    /**
     * EMR包
     * 权限
     * 01.EMR(EMR 档案登录入告警 在shredtarget_xxxx中关联secureaccounts_xxxx的issystem=1设定档案登录存取告警消息)
     * 02.EMR (EMR 档案登录不须告警 在shredtarget_xxxx中关联secureaccounts_xxxx的issystem=0)
     */
    public static final int SEARCHPACKAGE_EMR_20020=20078;
    /**
     * EMR包 禁用
     * 权限
     * 02.EMR (EMR 档案登录不须告警 在shredtarget_xxxx中关联secureaccounts_xxxx的issystem=0 )
     */
    public static final int SEARCHPACKAGE_EMR_DISABLE_20021=20021;

    /**
     * EMR包 禁用
     * 权限
     * 01.EMR(EMR 档案登录入告警 在shredtarget_xxxx中关联secureaccounts_xxxx的issystem=1设定档案登录存取告警消息)
     */
    public static final int SEARCHPACKAGE_EMR_DISABLE_20022=20022;

    /**
     * EMR包 禁用
     * <p>
     * EMR 档案登录不须告警
     */
    public static final int SEARCHPACKAGE_EMR_DISABLE_20023=20023;

    /**
     * 隐私package
     * 01.模拟用户为隐私型使用者(privacy条件成立)
     */
    public static final int SEARCHPACKAGE_PRIVACY = 60000;

    /**
     * 00C10227 包.白名単関連小包权限(30010,自己单独档案上传白名单关联)
     */
    public static final int INFORELAY_WHITELIST_30010 = 30010;

    /**
     * 00C10227 包.白名単関連小包权限(30011心電圖档案上传後转发白名单)
     */
    public static final int INFORELAY_WHITELIST_30011 = 30011;

    /**
     * 00C10228 包.白名単関連小包权限(30020,自己单独档案上传白名单关联)
     */
    public static final int WEBRELAY_WHITELIST_30020 = 30020;

    /**
     * 00C10228 包.白名単関連小包权限(30021心電圖档案上传後转发白名单)
     */
    public static final int WEBRELAY_WHITELIST_30021 = 30021;

    /**
     * 00C102BC包.白名単関連小包权限(30030,杀手关联白名单)
     * 杀毒後转发白名单
     */
    public static final int EVENTHANDLER_WHITELIST_30030 = 30030;

    /**
     * Optional users that getUser prefers over a fallback user. When both stay null, callers get
     * the fallback.
     */
    protected TestUserInfo otherTestUserInfoA;
    protected TestUserInfo otherTestUserInfoB;

    /**
     * Kind
     */
    public static final String KIND_ALL = "0";
    /**
     * Kind codes are compared with SearchServerEntry.getKind(). In checkBaseData, KIND_ALL makes
     * both files and folders get checked.
     */
    public static final String KIND_Folder = "1";
    public static final String KIND_File = "2";
    /**
     * SortKind
     */
    public static final String Sort_time = "time";
    /**
     * Sort keys are given to search calls as plain strings. check_sort_time and check_sort_name
     * verify the order that results come back in.
     */
    public static final String Sort_display = "display";
    /**
     * PageSize
     */
    public static final String PageSize100 = "100";
    /**
     * Page sizes are passed as strings, the same way the mark checks pass "100".
     */
    public static final String PageSize2000 = "2000";

    /**
     * Lazily resolves the search server address from the current token pack on the first call.
     * Later calls return the cached value even if the token pack has changed since then.
     */
    public String getSearchserver() {

        if (searchserver == null)
            this.searchserver = SearchServerApi.getSearchserver(this.getTokenPack());

        return searchserver;
    }

    public String getSearchserverssl() {
        // Builds the SSL address by swapping the port of the cached search server address for the
        // SSL port from the test data factory.
        return StringUtil.changeUrlPort(getSearchserver(), TestSystemEnviroment.getTestDataFactory().getSearchSSLPort());

    }

    /**
     * Waits one second plus add_time seconds; for example, add_time 2 gives 3000 ms. If the wait
     * is interrupted, the stack trace is printed and the method returns early.
     */
    public void sleep(int add_time) {
        try {
            Thread.sleep(1000 + add_time * 1000);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once when there is no expected data. Otherwise it hands the kind to
     * checkBaseData, which uses it to decide whether files, folders or both are compared.
     */
    protected void checkBase(String kind, CreateSearchUserDataUtil searchUserData, SearchServerResult reuslt) throws APIException, IOException {
        if (searchUserData == null)
            return;
        if (!kind.equals(KIND_ALL) && kind.equals(KIND_File) && kind.equals(KIND_Folder)) {
            kind = KIND_ALL;
        }

        checkBaseData(kind, searchUserData, reuslt);
    }

    /**
     * For each result entry, it loads the entry info from FileRelayApi. It passes true for the
     * folder flag whenever the kind is not "2". The three timestamps are compared only when
     * FileRelay returns an attribute, so entries without one are not checked.
     */
    public void checkAttibute(SearchServerResult reuslt) throws APIException, IOException {
        Entryinfo info = null;
        for (final SearchServerEntry searchServerEntry : reuslt.getEntries()) {
            info = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(), !(searchServerEntry.getKind()
                    .equals(KIND_File)), searchServerEntry.getId(), true);
            if (info.getAttribute() != null) {
                Assert.assertNotNull(searchServerEntry.getAttribute());
                Assert.assertEquals(searchServerEntry.getAttribute().getCreationtime(), info.getAttribute()
                        .getCreationtime());
                Assert.assertEquals(searchServerEntry.getAttribute().getLastaccesstime(), info.getAttribute()
                        .getLastaccesstime());
                Assert.assertEquals(searchServerEntry.getAttribute().getLastwritetime(), info.getAttribute()
                        .getLastwritetime());

            }
        }
    }


    /**
     * @param kind            0全部, 1文件夹，2文件
     */
    private void checkBaseData(String kind, CreateSearchUserDataUtil searchUserData, SearchServerResult reuslt) throws APIException, IOException {
        // A null map means that kind is not being checked. Result entries of that kind are then
        // skipped, and the emptiness check at the end ignores them.
        HashMap<String, FileBase> filebasemap = null;
        HashMap<String, FolderBase> folderbasemap = null;
        if (kind.equals(KIND_ALL) || kind.equals(KIND_File))
            filebasemap = (HashMap<String, FileBase>) searchUserData.getFileBaseHashMap().clone();
        if (kind.equals(KIND_ALL) || kind.equals(KIND_Folder))
            folderbasemap = (HashMap<String, FolderBase>) searchUserData.getFolderBaseHashMap().clone();
        FileBase fileBase = null;
        FolderBase folderBase = null;
        FileBase remove_fileBase = null;
        FolderBase remove_folderBase = null;
        // Ids whose removal returned null are collected here and added to the failure message of
        // the final emptiness assertions.
        final ArrayList<String> not_removed_fileBases=new ArrayList<String>();
        final ArrayList<String> not_removed_folderBase=new ArrayList<String>();
        // Entries whose kind is neither "1" nor "2" are not checked at all. Each checked entry
        // must be in the expected map, and it is then removed. A second result entry with the same
        // id fails, because get returns null after the first removal.
        for (final SearchServerEntry searchServerEntry : reuslt.getEntries()) {
            if (searchServerEntry.getKind().equals(KIND_File)&&filebasemap!=null) {
                Assert.assertNotNull(fileBase = filebasemap.get(searchServerEntry.getId()), searchServerEntry.getId());
                Assert.assertEquals(fileBase.getParent(), searchServerEntry.getParent(), fileBase.toString());
                Assert.assertEquals(fileBase.getRealdisplay(), searchServerEntry.getRawentryname(), fileBase.toString());
                Assert.assertEquals(fileBase.getIspublic(), searchServerEntry.getIspublic(), fileBase.toString());
                // A null mark on the expected bean becomes "", so it can be compared with the
                // server's marks string. This writes into the shared bean.
                if(fileBase.getMarkid()==null)
                    fileBase.setMarkid("");
                Assert.assertEquals(fileBase.getMarkid(), searchServerEntry.getMarks(), fileBase.toString());
                Assert.assertEquals(fileBase.getIsinfected(), searchServerEntry.getIsinfected(), fileBase.toString());
                // Any non-null backup flag other than "0" expects the server to report "1". Both
                // null and "0" expect "0".
                if (fileBase.getIsbackup() != null && !fileBase.getIsbackup().equals("0"))
                    Assert.assertEquals(searchServerEntry.getIsbackup(), "1");
                else
                    Assert.assertEquals(searchServerEntry.getIsbackup(), "0");
                // The deleted flag is checked only when the server sends one. A "1" must match the
                // expected value exactly. Any other value must be "0", and the expected value must
                // then be null or "0".
                if(searchServerEntry.getIsorigdeleted()!=null) {
                    if (searchServerEntry.getIsorigdeleted().equals("1"))
                        Assert.assertEquals(searchServerEntry.getIsorigdeleted(), fileBase.getIsorigdeleted());
                    else {
                        Assert.assertEquals(searchServerEntry.getIsorigdeleted(), "0");
                        Assert.assertTrue(fileBase.getIsorigdeleted() == null || fileBase.getIsorigdeleted().equals("0"));
                    }
                }
                remove_fileBase =filebasemap.remove(searchServerEntry.getId());
                if(remove_fileBase==null)
                    not_removed_fileBases.add(searchServerEntry.getId());
            }
            if (searchServerEntry.getKind().equals(KIND_Folder)&&folderbasemap!=null) {
                System.out.println(searchServerEntry.getId()+" "+searchServerEntry.getRawentryname());
                // Folder entries follow the same rules as files. The one difference is that the
                // server must not send an infected flag for a folder.
                Assert.assertNotNull(folderBase = folderbasemap.get(searchServerEntry.getId()), searchServerEntry.getId());
                Assert.assertEquals(folderBase.getParent(), searchServerEntry.getParent(), folderBase.toString());
                Assert.assertEquals(folderBase.getRealdisplay(), searchServerEntry.getRawentryname(), folderBase.toString());
                Assert.assertEquals(folderBase.getIspublic(), searchServerEntry.getIspublic(), folderBase.toString());
                if(folderBase.getMarkid()==null)
                    folderBase.setMarkid("");
                Assert.assertEquals(folderBase.getMarkid(), searchServerEntry.getMarks(), folderBase.toString());
                Assert.assertTrue(searchServerEntry.getIsinfected() == null);
                if(searchServerEntry.getIsorigdeleted()!=null) {
                    if (searchServerEntry.getIsorigdeleted().equals("1"))
                        Assert.assertEquals(searchServerEntry.getIsorigdeleted(), folderBase.getIsorigdeleted());
                    else {
                        Assert.assertEquals(searchServerEntry.getIsorigdeleted(), "0");
                        Assert.assertTrue(folderBase.getIsorigdeleted() == null||folderBase.getIsorigdeleted().equals("0"));
                    }
                }
                if (folderBase.getIsbackup() != null && !folderBase.getIsbackup().equals("0"))
                    Assert.assertEquals(searchServerEntry.getIsbackup(), "1");
                else
                    Assert.assertEquals(searchServerEntry.getIsbackup(), "0");
                remove_folderBase=folderbasemap.remove(searchServerEntry.getId());
                if(remove_folderBase==null)
                    not_removed_folderBase.add(searchServerEntry.getId());
            }
        }
        // After the loop, every expected entry must have been matched and removed. So the result
        // has to contain exactly the expected set: for example, two expected files and a result
        // holding one of them fails here.
        if (filebasemap != null)
            Assert.assertTrue(filebasemap.isEmpty(), filebasemap.toString()+" "+not_removed_fileBases);
        if (folderbasemap != null)
            Assert.assertTrue(folderbasemap.isEmpty(), folderbasemap.toString()+" "+not_removed_folderBase);
    }


    /**
     * Checks that raw entry names do not decrease from one entry to the next, using
     * String.compareTo. This is case-sensitive code-unit order, so "B" sorts before "a". Zero or
     * one entry passes without any comparison.
     */
    protected void check_sort_name(SearchServerResult reuslt) {


        Assert.assertNotNull(reuslt);
        Assert.assertNotNull(reuslt.getEntries());
        if (reuslt.getEntries().size() <= 1) {
            return;
        }

        final ArrayList<String> names = new ArrayList<String>();
        for (final SearchServerEntry searchServerEntry : reuslt.getEntries()) {
            names.add(searchServerEntry.getRawentryname());
        }
        String before = names.get(0);
        for (int i = 1; i < names.size(); i++) {
            Assert.assertTrue(before.compareTo(names.get(i)) <= 0);
            before = names.get(i);

        }
    }

    protected void check_sort_score(SearchServerResult reuslt) {


        Assert.assertNotNull(reuslt);
        Assert.assertNotNull(reuslt.getEntries());
        if (reuslt.getEntries().size() <= 1)
            return;

        final ArrayList<BigDecimal> score = new ArrayList<BigDecimal>();
        for (final SearchServerEntry searchServerEntry : reuslt.getEntries()) {
            // Each score is parsed into an exact BigDecimal, so neighbouring scores can be
            // subtracted without losing precision.
            BigDecimal scoreBigDecimal=new BigDecimal(searchServerEntry.getScore(), MathContext.UNLIMITED);
            score.add(scoreBigDecimal);
        }
        BigDecimal before = score.get(0);
        // Every score must be positive. Each score minus the next one must also be at least zero:
        // for example, 2.5 then 1.0 gives 1.5 and passes, while 1.0 then 1.5 gives -0.5 and fails.
        Assert.assertTrue(before.doubleValue() > 0);
        for (int i = 1; i < score.size(); i++) {
            Assert.assertTrue(before.add(score.get(i).negate()).doubleValue() >= 0);
            before = score.get(i);
            Assert.assertTrue(before.doubleValue() > 0);
        }

    }

    /**
     * Uses the default direction, where isbackward is true.
     */
    protected void check_sort_time(SearchServerResult reuslt) {

        check_sort_time(reuslt, true);
    }

    /**
     * Compares the time strings of neighbouring entries as text. When isbackward is true, each
     * must compare greater than or equal to the next ("20" before "19" passes); when false, the
     * order must not decrease. The check relies on the strings sorting the same way as the times
     * they hold.
     */
    protected void check_sort_time(SearchServerResult reuslt, boolean isbackward) {

        Assert.assertNotNull(reuslt);
        Assert.assertNotNull(reuslt.getEntries());
        if (reuslt.getEntries().size() <= 1)
            return;

        final ArrayList<String> time = new ArrayList<String>();
        for (final SearchServerEntry searchServerEntry : reuslt.getEntries()) {
            time.add(searchServerEntry.getTime());
        }
        String before = time.get(0);
        int compare = 0;
        for (int i = 1; i < time.size(); i++) {
            compare = before.compareTo(time.get(i));
            Assert.assertTrue(isbackward ? compare >= 0 : compare <= 0);
            before = time.get(i);

        }
    }

    protected void check_lastchange_time(SearchServerResult reuslt) {
        check_lastchange_time(reuslt, true);
    }

    /**
     * Applies the same pairwise text comparison as check_sort_time, but to the last-change time of
     * each entry.
     */
    protected void check_lastchange_time(SearchServerResult reuslt, boolean isbackward) {

        Assert.assertNotNull(reuslt);
        Assert.assertNotNull(reuslt.getEntries());
        if (reuslt.getEntries().size() <= 1)
            return;

        final ArrayList<String> time = new ArrayList<String>();
        for (final SearchServerEntry searchServerEntry : reuslt.getEntries()) {
            time.add(searchServerEntry.getLastchangetime());
        }
        String before = time.get(0);
        int compare = 0;
        for (int i = 1; i < time.size(); i++) {
            compare = before.compareTo(time.get(i));
            Assert.assertTrue(isbackward ? compare >= 0 : compare <= 0);
            before = time.get(i);
        }
    }

    /**
     * Joins keys and add in that order, skipping a null array, and hands the combined list to
     * StringUtil.randomBuildString. When both arrays are null, that call gets an empty list.
     */
    protected String build_keyword(String[] keys, String[] add) {

        final ArrayList<String> list = new ArrayList<String>();
        if (keys != null)
            list.addAll(Arrays.asList(keys));
        if (add != null)
            list.addAll(Arrays.asList(add));
        return StringUtil.randomBuildString(list, null);
    }

    /**
     * Compares one expected bean with one result entry. A null backup flag on the bean is first
     * set to "0", which changes the caller's object. Ancestor and mark fields are checked only
     * when the bean holds them.
     */
    protected void checkFilebase_SearchEntry(FileBase filebase, SearchServerEntry entry) {
        Assert.assertEquals(filebase.getParent(), entry.getParent());
        Assert.assertEquals(filebase.getRealdisplay(), entry.getRawentryname());
        Assert.assertEquals(filebase.getIspublic(), entry.getIspublic());
        if (filebase.getIsbackup() == null)
            filebase.setIsbackup("0");
        Assert.assertEquals(filebase.getIsbackup(), entry.getIsbackup());
        if (filebase.getAncestorid() != null) {
            Assert.assertEquals(filebase.getAncestorid(), entry.getAncestorid());
            Assert.assertEquals(filebase.getAncestorname(), entry.getAncestorname());
        }
        if (filebase.getMarkid() != null) {
            Assert.assertEquals(filebase.getMarkid(), entry.getMarks());
        }
    }

    /**
     * 收藏处理校验
     */
    public void check_addmark_process(CreateSearchUserDataUtil searchUserData) throws APIException, IOException {
        // Relies on the util's fixture: one folder with mark 4, and one txt file with mark 7 that
        // also matches keyword markidtest under mark 3. The expected totals of 1, 1, 1, 0, 2 and 2
        // follow from that data.
        Assert.assertNotNull(searchUserData);
        //marks全部获取(检索条件:marks)
        // (收藏)04

        SearchServerResult reuslt = SearchServerApi.fulltext_query(this.getSearchserver(), this.getUserid(), this.getToken(), "*", "100", null, "0", null, null, "4");
        Assert.assertEquals(reuslt.getTotal(), 1);
        // (文件收藏)07
        checkFilebase_SearchEntry(searchUserData.getCheck_mark_folder(), reuslt.getEntries().get(0));
        final ArrayList<String> ext = new ArrayList<String>();
        ext.add("txt");
        // Narrows the search to kind "2" and the txt extension, with marks "7". Exactly the marked
        // file should match.
        SearchServerResult _reuslt = SearchServerApi.fulltext_query(this.getSearchserver(), this.getUserid(), this.getToken(), "*", "100", null, "2", ext, null, "7");

        Assert.assertEquals(_reuslt.getTotal(), 1);
        checkFilebase_SearchEntry(searchUserData.getCheck_mark_file(), _reuslt.getEntries().get(0));

        _reuslt = SearchServerApi.fulltext_query(this.getSearchserver(), this.getUserid(), this.getToken(), "markidtest", "100", null, "2", ext, null, "3");
        Assert.assertEquals(_reuslt.getTotal(), 1);
        checkFilebase_SearchEntry(searchUserData.getCheck_mark_file(), _reuslt.getEntries().get(0));
        // The file does not carry mark 4, so limiting mark 4 to txt files must return nothing.
        _reuslt = SearchServerApi.fulltext_query(this.getSearchserver(), this.getUserid(), this.getToken(), "*", "100", null, "2", ext, null, "4");
        Assert.assertEquals(_reuslt.getTotal(), 0);
        // (收藏)3 4全部获取
        _reuslt = SearchServerApi.fulltext_query(this.getSearchserver(), this.getUserid(), this.getToken(), "*", "100", null, "0", null, null, "3 4");
        Assert.assertEquals(_reuslt.getTotal(), 2);
        //markid关联
        _reuslt = SearchServerApi.fulltext_query(this.getSearchserver(), this.getUserid(), this.getToken(), "markidtest", "100", null, "0", null, null, "3 4");
        Assert.assertEquals(_reuslt.getTotal(), 2);
    }

    /**
     * 收藏处理校验
     */
    public void check_addmark_process_search(CreateSearchUserDataUtil searchUserData) throws APIException, IOException {
        // Runs the same checks as check_addmark_process, but builds each query from named criteria
        // through CriteriaFactory. reset must be called between searches, or the earlier criteria
        // would carry into the next request.
        Assert.assertNotNull(searchUserData);
        //marks全部获取(检索条件:marks)
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        // (收藏)04
        criteriaFactory.addCriteria("marks", "4", KIND_Folder);
        SearchServerResult reuslt = SearchServerApi.fulltext_search(this.getSearchserver(), this.getUserid(), this.getToken(), "100", null, criteriaFactory.getCriteria());
        Assert.assertEquals(reuslt.getTotal(), 1);
        // (文件收藏)07


        checkFilebase_SearchEntry(searchUserData.getCheck_mark_folder(), reuslt.getEntries().get(0));
        // Clears the folder criterion before building the file search, so kind, marks and ext are
        // the only filters.
        criteriaFactory.reset();
        criteriaFactory.addCriteria("kind", "2");
        criteriaFactory.addCriteria("marks", "7");
        criteriaFactory.addCriteria("ext", "txt");
        SearchServerResult _reuslt = SearchServerApi.fulltext_search(this.getSearchserver(), this.getUserid(), this.getToken(), "100", null, criteriaFactory.getCriteria());
        Assert.assertEquals(_reuslt.getTotal(), 1);
        checkFilebase_SearchEntry(searchUserData.getCheck_mark_file(), _reuslt.getEntries().get(0));

        criteriaFactory.reset();
        criteriaFactory.addCriteria("kind", "2");
        criteriaFactory.addCriteria("marks", "3");
        criteriaFactory.addCriteria("ext", "txt");
        criteriaFactory.addCriteria("keyword", "markidtest");
        _reuslt = SearchServerApi.fulltext_search(this.getSearchserver(), this.getUserid(), this.getToken(), "100", null, criteriaFactory.getCriteria());
        Assert.assertEquals(_reuslt.getTotal(), 1);
        checkFilebase_SearchEntry(searchUserData.getCheck_mark_file(), _reuslt.getEntries().get(0));
        criteriaFactory.reset();
        criteriaFactory.addCriteria("kind", "2");
        criteriaFactory.addCriteria("marks", "4");
        criteriaFactory.addCriteria("ext", "txt");
        _reuslt = SearchServerApi.fulltext_search(this.getSearchserver(), this.getUserid(), this.getToken(), "100", null, criteriaFactory.getCriteria());
        Assert.assertEquals(_reuslt.getTotal(), 0);
        // (收藏)3 4全部获取
        criteriaFactory.reset();
        // No reset follows this search, so the keyword criterion added below joins marks "3 4".
        // The last search therefore needs both conditions and still expects 2 hits.
        criteriaFactory.addCriteria("marks", "3 4");
        _reuslt = SearchServerApi.fulltext_search(this.getSearchserver(), this.getUserid(), this.getToken(), "100", null, criteriaFactory.getCriteria());
        Assert.assertEquals(_reuslt.getTotal(), 2);
        //markid关联
        criteriaFactory.addCriteria("keyword", "markidtest");
        _reuslt = SearchServerApi.fulltext_search(this.getSearchserver(), this.getUserid(), this.getToken(), "100", null, criteriaFactory.getCriteria());
        Assert.assertEquals(_reuslt.getTotal(), 2);
    }

    /**
     * @param ancestor ancestor(C3;D5)
     */
    public String[] getAncestor(String ancestor) {
        // Splits an ancestor string on ';', so "C3;D5" gives ["C3", "D5"]. When
        // StringUtil.isNullString holds for the input, it returns null instead of an array.
        if (StringUtil.isNullString(ancestor))
            return null;

        final String[] ancestors = ancestor.split(String.valueOf(';'));
        return ancestors;
    }

    public void checkids(ArrayList<String> fileids, List<SearchServerEntry> searchServerEntries) {
        // Works on a copy, so the caller's list is left as it is. A null list becomes empty, which
        // makes any result entry fail.
        final ArrayList<String> fileidsclone = fileids == null ? new ArrayList<String>() : (ArrayList<String>) fileids.clone();
        for (final SearchServerEntry searchServerEntry : searchServerEntries) {
            // Each entry id must still be in the copy, and then one match is removed. An id that
            // appears twice in the results therefore fails unless fileids also lists it twice. Ids
            // in fileids that never appear in the results are not reported.
            Assert.assertTrue(fileidsclone.indexOf(searchServerEntry.getId()) >= 0);
            fileidsclone.remove(searchServerEntry.getId());
        }

    }

    /**
     * Returns the preferred user when one is set, and otherwise the fallback.
     */
    protected TestUserInfo getUser(TestUserInfo otherTestUserInfo, TestUserInfo testUserInfo) throws APIException, IOException {

        if (otherTestUserInfo != null) {
            return otherTestUserInfo;
        }
        return testUserInfo;
    }

    protected Token getToken(TestUserInfo testUserInfo) throws APIException, IOException {
        Token token = null;
        {
            try {
                // Requests a token from the service gateway with the user's id, hashed password
                // and the fixed client values shown. The user id is then stamped onto the token.
                token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(this.getServicegatewayUrl(), testUserInfo.getUserid(), testUserInfo.getHashpwd(), String.valueOf(10014L), "YOUR_CLIENT_KEY");
                token.setUserid(testUserInfo.getUserid());
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return token;
    }

    /**
     * Inserts a package row only when none exists for this id. An existing row is kept as it is,
     * even if its feature XML differs from what getFeatureList would build now.
     */
    protected void checkPackageAttr(int packageId) {
        PackageAttr _packageAttr = PackageAttrUtil.getPackageAttr(String.valueOf(packageId));
        if (_packageAttr == null) {
            insertPackageAttr(packageId, this.getFeatureList(packageId));
        }
    }

    private void insertPackageAttr(int packageId, String xml) {
        // Blank XML means getFeatureList has no case for this package id, so nothing is inserted.
        if (StringUtils.isNotBlank(xml))
            PackageAttrUtil.insert_PackageAttr(new PackageAttr(packageId,
                    "00C10",
                    xml));
    }

    /**
     * Maps each handled package id to one feature entry built by FeatureListUtil and turns the
     * list into XML. For example, SEARCHPACKAGE_20010 gets getFeature_Search_Search("1", "1"), and
     * SEARCHPACKAGE_DISABLE_20013 gets the same call with ("0", "0").
     */
    private String getFeatureList(int packageId) {
        String xml = null;
        FeatureList featureList = new FeatureList();
        switch (packageId) {
            case SEARCHPACKAGE_20000:
                featureList.addFeature(FeatureListUtil.getFeature_Search("1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_DISABLE_20001:
                featureList.addFeature(FeatureListUtil.getFeature_Search("0"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_20010:
                featureList.addFeature(FeatureListUtil.getFeature_Search_Search("1", "1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_DISABLE_20011:
                featureList.addFeature(FeatureListUtil.getFeature_Search_Search("0", "1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_DISABLE_20012:
                featureList.addFeature(FeatureListUtil.getFeature_Search_Search("1", "0"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_DISABLE_20013:
                featureList.addFeature(FeatureListUtil.getFeature_Search_Search("0", "0"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_20030:
                // The three-flag getFeature_Search covers the public-space packages. Each case
                // passes its own combination of "1" and "0".
                featureList.addFeature(FeatureListUtil.getFeature_Search("1",
                        "1", "1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_DISABLE_20033:
                featureList.addFeature(FeatureListUtil.getFeature_Search("0",
                        "1", "1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_20031:
                featureList.addFeature(FeatureListUtil.getFeature_Search("1",
                        "1", "0"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_DISABLE_20034:
                featureList.addFeature(FeatureListUtil.getFeature_Search("0",
                        "0", "0"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_EMR_20032:
                featureList.addFeature(FeatureListUtil.getFeature_Search("1",
                        "0", "1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            //emr
            case SEARCHPACKAGE_EMR_DISABLE_20021:
                // The EMR cases use getFeature_Search_emr with two flags. The enabled EMR package
                // passes ("1", "1"), and each disabled variant sets one or both flags to "0".
                featureList.addFeature(FeatureListUtil.getFeature_Search_emr("0",
                        "1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_EMR_DISABLE_20022:
                featureList.addFeature(FeatureListUtil.getFeature_Search_emr("1",
                        "0"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_EMR_DISABLE_20023:
                featureList.addFeature(FeatureListUtil.getFeature_Search_emr("0",
                        "0"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            case SEARCHPACKAGE_EMR_20020:
                featureList.addFeature(FeatureListUtil.getFeature_Search_emr("1","1"));
                xml = FeatureListUtil.getFeaturesXML(featureList);
                break;
            // Ids with no case, such as SEARCHPACKAGE_PRIVACY and the whitelist ids, leave xml
            // null. checkPackageAttr then inserts nothing for them.
            default:
                break;
        }
        return xml;
    }

    public TestUserInfo getOtherTestUserInfoA() {
        return otherTestUserInfoA;
    }

    public void setOtherTestUserInfoA(TestUserInfo otherTestUserInfoA) {
        this.otherTestUserInfoA = otherTestUserInfoA;
    }

    public TestUserInfo getOtherTestUserInfoB() {
        return otherTestUserInfoB;
    }

    public void setOtherTestUserInfoB(TestUserInfo otherTestUserInfoB) {
        this.otherTestUserInfoB = otherTestUserInfoB;
    }

    /**
     * A token list injected by setOtherTokenList. While it is null, getOtherTokenList builds a
     * fresh list on each call.
     */
    private List<Token> otherTokenList;

    @Override
    public List<Token> getOtherTokenList() throws Exception {
        // An injected list takes priority. Without one, the result is rebuilt on every call and is
        // not stored.
        if (otherTokenList != null) {
            return otherTokenList;
        }
        return getTokenList();
    }

    @Override
    public void setOtherTokenList(List<Token> otherTokenList) {
        this.otherTokenList = otherTokenList;
    }

    @Override
    public List<Token> getTokenList() throws Exception {
        List<Token> otherTokenList = new ArrayList<Token>();

        // Asks the test factory for users by site, passing the current user id and the fixed
        // arguments shown. It logs each user in through getToken, and any login that fails adds a
        // null to the list.
        for (TestUserInfo testUserInfo : this.getFactory().getTestUserInfobySite(this.getUserid(), true,
                null, null, 2)) {
            otherTokenList.add(this.getToken(testUserInfo));
        }

        return otherTokenList;
    }
}
