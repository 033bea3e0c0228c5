/*
 * Tests a file-relay folder browse of a user's home and root folders across account states, client
 * versions and languages. Setup reads system shared entries from the database into maps and lists
 * keyed by language, home or root, numeric status and client version. Each test drives the account
 * to a target state through the service gateway, then browses the folder. It then checks the
 * result against those stored entries by id and display name, and against fixed rules for which
 * system ids and notice files must or must not appear. The user's current state is kept in a
 * field, so each state change starts from wherever the previous test left the account.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FieldValueUtil;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.utils.codec.Base64;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Test class whose setup loads the expected entries once, and whose test methods each change the
 * account state and verify one browse outcome; the clean-up returns the account to the normal
 * state.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowsehome", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderBrowseRootFolder extends AFileRelayTestFactory implements TestConstantCollection {
    /**
     * File ids of the two system notices that checkformMap treats as alternatives: which one is
     * skipped depends on clearExtensionStateStartTime.
     */
    private static final String SYSTEM_EXPIRE_HTM = "system.expired.htm";
    private static final String SYSTEM_FREEZE_HTM = "system.freeze.htm";
    private static final String WEB_STORAGE = "WebStorage";
    private static final String ROOT = "root";
    private static final String HOME = "home";
    private static final long serialVersionUID = 6934374391725946274L;
    /**
     * Account state last read from the gateway; changeUserstate uses it as the starting state and
     * refreshes it after each update.
     */
    private String state;
    /**
     * Account string read from the gateway in requestToken and passed to every state update and
     * database helper.
     */
    private String account;
    /**
     * Agent id from the token; checkstate requires it among the browsed ids in every state.
     */
    private String agent;
    /**
     * Root folder id from the token; checkstate requires it among the browsed ids unless the
     * account is closed.
     */
    private String root;
    // Language +(home|root, for file)+status+version
    private HashMap<String, Map<String, FileBase>> files_map = new HashMap<String, Map<String, FileBase>>();
    /**
     * Same keys as the map above, but keeps insertion order and every row, while the maps keep one
     * entry per id under a key.
     */
    private HashMap<String, List<FileBase>> files_list = new HashMap<String, List<FileBase>>();
    private HashMap<String, Map<String, FolderBase>> folders_map = new HashMap<String, Map<String, FolderBase>>();
    private HashMap<String, List<FolderBase>> folders_list = new HashMap<String, List<FolderBase>>();

    /**
     * Display names of notice files; checkstate matches them against the display names that toids
     * uses for entries whose id has no dot. FREEZE and FREEZE2 hold the same text.
     */
    private static final String BUYNOW = "請記得於到期前購買 .htm";
    private static final String FREEZE = "使用時間已到期.htm";
    private static final String FREEZE2 = "使用時間已到期.htm";
    private static final String EXPIRE = "延長的1個月時間已到期.htm";
    private static final String ToExpire = "使用時間即將到期.htm";

    private static final String CLOSE = "使用權益已終止.htm";

    /**
     * Reads the shared system entries under the home folder and the home root, decodes their
     * display names and stores each row through initFolder or initFile. Only rows for zh_TW are
     * read, so every stored key starts with that language. Any error is printed and leaves the
     * maps as filled so far.
     */
    public void loadsystemfolder(String servicegateway) {

        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                    TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);

            stmt = conn
                    .prepareStatement("select *  from SystemSharedEntityTable  where (VFID = 'system.WebStorage.home' or VFID = 'system.WebStorage.home.root')  and (Language = 'zh_TW')");
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                String root = rs.getString("VFID");
                String language = rs.getString("Language");
                String fId = rs.getString("FId");
                String isFolder = rs.getString("IsFolder");
                // Display names are stored Base64-encoded; the decoded text is what later compares
                // equal to the browse result's real display.
                String fisplay = Base64.decodeFastToString(rs.getString("Display"));
                String realFolderId = rs.getString("RealFolderId");
                String realFileId = rs.getString("RealFileId");
                int appliedState = rs.getInt("AppliedState");
                String clientVersion = rs.getString("ClientVersion");
                // A null client version becomes empty, so the row is stored under the version-free
                // key that every supported client type looks up.
                if (clientVersion == null) {
                    clientVersion = "";
                }
                int appliedAccountType = rs.getInt("AppliedAccountType");
                // Rows whose real folder id is the literal "0" are left out of the expected
                // entries entirely.
                if (realFolderId != null && realFolderId.equals("0")) {

                    continue;
                }

                // The local root holds the row's VFID, not the root field; it becomes the entry's
                // parent and later picks the home or root key.
                if (isFolder != null && isFolder.equals("1")) {

                    FolderBase folder = new FolderBase();
                    folder.setRealdisplay(fisplay);
                    folder.setParent(root);
                    if (realFolderId != null) {
                        folder.setId(realFolderId);
                    } else {
                        // Without a real id, the expected id is the FId with "WebStorage" replaced
                        // by the token package's display name, matching how the browse reports
                        // such entries.
                        folder.setId(fId.replaceAll(WEB_STORAGE, getTokenPack().getPackageinfo().getDisplay()));
                    }
                    initFolder(folder, language, appliedState, appliedAccountType, clientVersion);
                } else {
                    FileBase file = new FileBase();
                    file.setRealdisplay(fisplay);
                    file.setParent(root);
                    if (realFileId != null) {
                        file.setId(realFileId);
                    } else {
                        file.setId(fId.replaceAll(WEB_STORAGE, getTokenPack().getPackageinfo().getDisplay()));
                    }
                    // The raw FId is kept on files so checkformMap can recognise the freeze and
                    // expire notices regardless of the id rewrite.
                    file.setFid(fId);
                    initFile(file, language, appliedState, appliedAccountType, clientVersion);
                }
                System.out.println();
            }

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
     * Adds one folder to the map and list of every status in ALLStatus that the row applies to. A
     * status qualifies when its time bits overlap appliedState and its account bit overlaps
     * appliedAccountType. Each qualifying status files the folder under language, home or root,
     * status and client version. A folder can therefore appear under many keys, and a repeated id
     * overwrites the map entry but is appended to the list again.
     */
    public void initFolder(FolderBase folder, String language, int appliedState, int appliedAccountType,
            String clientVersion) {

        // The parent VFID picks the segment: "system.WebStorage.home" ends with home, while
        // "system.WebStorage.home.root" ends with root.
        String key = language + (folder.getParent().endsWith(HOME) ? HOME : ROOT);
        String _key = null;
        int status = 0;
        for (String state : ALLStatus) {
            status = Integer.parseInt(state);
            // Bit 0 is dropped to leave the time bits, and statuses 0 to 2 also get bit 2. For
            // example status 1 gives time 2 and account 1, status 4 gives time 4 and account 2,
            // and status 5 gives time 4 and account 1.
            int timeState = status & 0xFE;
            if (status < 3) {
                timeState = timeState | 2;
            }
            // An even status maps to account bit 2 and an odd one to bit 1, so appliedAccountType
            // chooses even, odd or both statuses.
            int accountState = status & 1;
            if (accountState == 0) {
                accountState = 2;
            }

            if (((timeState & appliedState) > 0) && ((appliedAccountType & accountState) > 0)) {
                // The key uses the parsed integer, so it matches checkformMap's key only when the
                // status string in ALLStatus is plain decimal; with zh_TW, a home parent, status 5
                // and an empty version the key is "zh_TWhome5".
                _key = key + status + clientVersion;
                Map<String, FolderBase> map = folders_map.get(_key);
                List<FolderBase> list = folders_list.get(_key);
                if (map == null) {
                    map = new HashMap<String, FolderBase>();
                    folders_map.put(_key, map);
                }
                if (list == null) {
                    list = new ArrayList<FolderBase>();
                    folders_list.put(_key, list);
                }
                map.put(folder.getId(), folder);
                list.add(folder);
                System.out.println("initFolder" + _key);
            }
        }
    }

    /**
     * Same filing rules as initFolder, applied to files, which go into files_map and files_list.
     */
    public void initFile(FileBase file, String language, int appliedState, int appliedAccountType, String clientVersion) {

        String key = language + (file.getParent().endsWith(HOME) ? HOME : ROOT);
        String _key = null;
        int status = 0;
        for (String state : ALLStatus) {
            status = Integer.parseInt(state);
            int timeState = status & 0xFE;
            if (status < 3) {
                timeState = timeState | 2;
            }
            int accountState = status & 1;
            if (accountState == 0) {
                accountState = 2;
            }

            if (((timeState & appliedState) > 0) && ((appliedAccountType & accountState) > 0)) {
                _key = key + status + clientVersion;
                Map<String, FileBase> map = files_map.get(_key);
                List<FileBase> list = files_list.get(_key);
                if (map == null) {
                    map = new HashMap<String, FileBase>();
                    files_map.put(_key, map);
                }
                if (list == null) {
                    list = new ArrayList<FileBase>();
                    files_list.put(_key, list);
                }
                map.put(file.getId(), file);
                list.add(file);
                System.out.println(_key);
            }
        }
    }

    /**
     * Runs once before the tests and must follow super.requestToken, because every later step
     * reads the token pack. It records the starting state, account, agent and root folder, then
     * loads the expected entries.
     */
    @Override
    @BeforeClass
    public void requestToken() throws Exception {
        super.requestToken();
        // Sets the package display name before the entries are loaded, since loadsystemfolder
        // builds fallback ids from that display.
        UserServiceQuotaUtil.change_PackageDisplay(null, getServicegatewayUrl(), account, "eeepc-10G");
        // Captured here so the first test's changeUserstate knows the state it starts from.
        state = ServiceGateWayApi.getuserstate_by_index(getServicegatewayUrl(), getTokenPack().getUserid(), "1", 0);
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid());
        account = info.getAccountstr();
        agent = getTokenPack().getAgent();
        root = getTokenPack().getRootfolderid();
        loadsystemfolder(getServicegatewayUrl());
    }

    /**
     * Activates a device through the service portal with a fixed provision, and switches the
     * test's service gateway to the one returned. It then sends an UpdateLogin that reuses the
     * returned password as the hash password and sets the test user id, hash password and
     * configured mail. Both calls must return status 0 and pass validation, or the assertions
     * fail.
     */
    public void updatelogin() throws APIException, IOException {

        Provision provision = new Provision();
        provision.setManufacturer(MANUFACTURER);
        provision.setProductname("1000HD");
        provision.setMachineid(FieldValueUtil.machineid());
        provision.setUuid(UUIDFactory.getRadomUUIDFactory().getWindowsuuId());
        provision.setMac(FieldValueUtil.mac());
        provision.setClienttype(0);
        provision.setClientversion("2.0.14.413");

        // The SelfActivation request carries the provision under the "provision" field; the
        // response supplies both the gateway URL and the user data bound below.
        Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);
        api.initialRequest("provision", provision);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
        String sg = api.getReponse().getStringat("servicegateway");

        setServicegatewayUrl(sg);

        UserInfo info = new UserInfo();
        api.getReponse().bindToObject(info);
        // set passwd the same
        api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
        // The activation response's password is sent back as the current hash, so the login update
        // is authenticated with credentials the portal just issued.
        info.setHashpwd(info.getUserpwd());
        info.setNewid(getUserid());
        info.setNewpwd(getHashpwd());
        info.setPassword(null);
        info.setNewmail(TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail"));
        api.getRequest().bindFromObject(info);
        service = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
    }

    /**
     * Reads the live state and moves the account to the normal state, first by a direct gateway
     * update and then through changeUserstate, which does nothing if the two states already match.
     */
    @AfterClass
    public void afterClass() throws APIException, IOException {
        String current = ServiceGateWayApi
                .getuserstate_by_index(getServicegatewayUrl(), getTokenPack().getUserid(), "1", 0);
        ServiceGateWayApi.updateuserstate(getServicegatewayUrl(), account, "1", current, AccountStatus_NORMAL_Str);
        changeUserstate(current, AccountStatus_NORMAL_Str);
    }

    /**
     * Moves the account from current to tobe through the gateway and refreshes the state field. It
     * does nothing when either state is null or both are equal. Tests pass the state field as
     * current, so the refreshed value is the starting point for the next change.
     */
    private void changeUserstate(String current, String tobe) throws APIException, IOException {
        if (current == null || tobe == null) {
            return;
        }
        if (current.equals(tobe)) {
            return;
        }
        // Waits one second before each real update.
        sleep();

        ServiceGateWayApi.updateuserstate(getServicegatewayUrl(), account, "1", current, tobe);

        // Re-reading the state is what makes a second call with the same target skip the update.
        state = ServiceGateWayApi.getuserstate_by_index(getServicegatewayUrl(), getTokenPack().getUserid(), "1", 0);
    }

    /**
     * One-second pause; an interruption is swallowed and only shortens the wait.
     */
    private void sleep() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }

    /**
     * Converts browsed files to the strings checkstate and checkClientV test: the id when it has a
     * dot after the first character, otherwise the real display name. For example
     * "system.backup.root" stays an id, while a notice with a plain id becomes its .htm display
     * name.
     */
    private ArrayList<String> toids(List<FileBase> list) {
        ArrayList<String> retunrlist = new ArrayList<String>();
        for (FileBase base : list) {
            if (base.getId().indexOf(".") > 0) {
                retunrlist.add(base.getId());
            } else {
                retunrlist.add(base.getRealdisplay());
            }
        }
        return retunrlist;
    }

    /**
     * Collects the ids of browsed files whose owner flag is "0", the shared entries checkformMap
     * compares against the database; a null list gives an empty result.
     */
    private ArrayList<String> tofileids(List<FileBase> list) {
        ArrayList<String> retunrlist = new ArrayList<String>();
        if (list == null) {
            return retunrlist;
        }

        for (FileBase base : list) {
            if (base.getIsowner().equals("0")) {
                retunrlist.add(base.getId());
            }
        }
        return retunrlist;
    }

    /**
     * Folder counterpart of toids, applying the same id-or-display rule; the loop reads each
     * FolderBase through its FileBase type.
     */
    private ArrayList<String> toFolderBaseids(List<FolderBase> list) {
        ArrayList<String> retunrlist = new ArrayList<String>();
        for (FileBase base : list) {
            if (base.getId().indexOf(".") > 0) {
                retunrlist.add(base.getId());
            } else {
                retunrlist.add(base.getRealdisplay());
            }
        }
        return retunrlist;
    }

    /**
     * Folder counterpart of tofileids, keeping ids of folders whose owner flag is "0".
     */
    private ArrayList<String> toFolderds(List<FolderBase> list) {
        ArrayList<String> retunrlist = new ArrayList<String>();
        for (FolderBase base : list) {
            if (base.getIsowner().equals("0")) {
                retunrlist.add(base.getId());
            }
        }
        return retunrlist;
    }

    /**
     * Builds one list from file and folder ids, then applies the client-version rules and the
     * account-state rules; the first failing rule set returns false without running the other.
     */
    private boolean checkFolderBrowseReturn(FolderBrowse folderBrowse, String state, String clienttype) {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> fileids = toids(folderBrowse.getFiles());
        ArrayList<String> folderids = toFolderBaseids(folderBrowse.getFolders());
        list.addAll(fileids);
        list.addAll(folderids);
        boolean check = checkClientV(list, clienttype, state);
        if (!check) {
            return check;
        }
        check = checkstate(list, state);
        return check;
    }

    /**
     * Asserts that a browse result contains every expected shared entry for the state, client type
     * and language, and that matching entries keep the expected display names. Each client type
     * looks up its own version key plus every older one. An unlisted client type builds no keys,
     * so nothing is checked. The size count adds up the expected entries, less the skipped notice,
     * and is only printed.
     */
    private void checkformMap(FolderBrowse folderBrowse, String root, String state, String clienttype,
            String language) {
        // The state string is appended as is, so it must equal the decimal status initFile used;
        // for example zh_TW with home and state "5" gives "zh_TWhome5".
        String key = language + (root.endsWith(HOME) ? HOME : ROOT) + state;

        ArrayList<String> keys = new ArrayList<String>();
        // Version suffixes accumulate: 2.2.10 checks entries tagged 2.2, 2.0 and none; 2.0.14
        // checks 2.0 and none; 1.2.10 checks only entries without a version.
        if (clienttype.equals("2.2.10")) {
            keys.add(key + "2.2");
            keys.add(key + "2.0");
            keys.add(key + "");
        }
        if (clienttype.equals("2.0.14")) {
            keys.add(key + "2.0");
            keys.add(key + "");
        }
        if (clienttype.equals("1.2.10")) {
            keys.add(key + "");
        }

        // 1st check the result contians fids.

        ArrayList<String> list = new ArrayList<String>();
        // Only non-owned files and folders are compared, so the user's own items in the folder
        // never affect the containment assertions.
        ArrayList<String> fileids = tofileids(folderBrowse.getFiles());
        ArrayList<String> folderids = toFolderds(folderBrowse.getFolders());
        list.addAll(fileids);
        list.addAll(folderids);

        int size = 0;
        List<FileBase> fileBaselist = null;
        List<FolderBase> folderBaselist = null;
        List<FileBase> all = new ArrayList<FileBase>();
        // Lists drive the containment check and maps drive the display check; a key with no
        // entries is skipped for both.
        for (String _key : keys) {
            fileBaselist = files_list.get(_key);
            folderBaselist = folders_list.get(_key);
            if (fileBaselist != null) {
                size = size + fileBaselist.size();
                all.addAll(fileBaselist);
            }
            if (folderBaselist != null) {
                size = size + folderBaselist.size();
                all.addAll(folderBaselist);
            }

            if (fileBaselist != null) {
                for (FileBase base : fileBaselist) {
                    // only one of the freeze / expired notices is expected, depending on the extension start time
                    if (base.getFid() != null
                            && (base.getFid().equals(SYSTEM_FREEZE_HTM) || base.getFid().equals(SYSTEM_EXPIRE_HTM))) {
                        // With a cleared extension start time the expire notice is not expected,
                        // otherwise the freeze notice is not, so exactly one of the two is
                        // asserted.
                        if (clearExtensionStateStartTime && base.getFid().equals(SYSTEM_EXPIRE_HTM)) {
                            size--;
                            continue;

                        } else if (!clearExtensionStateStartTime && base.getFid().equals(SYSTEM_FREEZE_HTM)) {
                            size--;
                            continue;
                        }
                    }

                    // Every remaining expected file must appear among the non-owned file ids of
                    // the result.
                    Assert.assertTrue(fileids.contains(base.getId()), base.getId() + " fileids > " + fileids.toString());
                }
            }
            if (folderBaselist != null) {
                for (FolderBase base : folderBaselist) {
                    Assert.assertTrue(folderids.contains(base.getId()), base.getId() + " folderids > "
                            + folderids.toString());
                }
            }
            // 2nd ,check the result matches the 1st keys set.
            Map<String, FileBase> filesmap = files_map.get(_key);
            // For result entries whose id is stored under this key, the displayed name must equal
            // the decoded database display; ids not stored are ignored here.
            Map<String, FolderBase> folderssmap = folders_map.get(_key);
            if (filesmap != null) {
                for (FileBase base : folderBrowse.getFiles()) {
                    FileBase _base = filesmap.get(base.getId());
                    if (_base != null) {
                        Assert.assertEquals(_base.getRealdisplay(), base.getRealdisplay());
                    }
                }
            }
            if (folderssmap != null) {
                for (FolderBase base : folderBrowse.getFolders()) {
                    FolderBase _base = folderssmap.get(base.getId());
                    if (_base != null) {
                        Assert.assertEquals(_base.getRealdisplay(), base.getRealdisplay());
                    }
                }
            }
        }

        System.out.println(size);
    }

    /**
     * Applies the notice and system-folder rules for one account state and returns false on the
     * first rule broken. Most notices must be present in exactly the states that call for them and
     * absent in all others. The two frozen states have their own rules.
     */
    private boolean checkstate(ArrayList<String> ids, String state) {
        if (state == null) {
            return false;
        }
        if (!ids.contains(agent)) {
            return false;
        }
        if (state.equals(AccountStatus_CLOSE_Str) || state.equals(AccountStatus_CLOSE_Auto_Str)) {
        } else {
            // Any state other than the two close states must show the download center and the
            // user's root folder.
            if (!ids.contains("system.downloadcenter.home") || !ids.contains(root)) {
                return false;
            }
            if (!ids.contains(root)) {
                return false;
            }
        }
        // The buy-now notice appears only in the extension state; the to-expire notice and the
        // close notice follow the same pattern for counting-down and close states.
        if (state.equals(AccountStatus_EXTENSION_Str)) {
            if (!ids.contains(BUYNOW)) {
                return false;
            }
        } else {
            if (ids.contains(BUYNOW)) {
                return false;
            }
        }
        if (state.equals(AccountStatus_COUNTING_DOWN_Auto_Str) || state.equals(AccountStatus_COUNTING_DOWN_Str)) {
            if (!ids.contains(ToExpire)) {
                return false;
            }
        } else {
            if (ids.contains(ToExpire)) {
                return false;
            }
        }
        if (state.equals(AccountStatus_CLOSE_Str) || state.equals(AccountStatus_CLOSE_Auto_Str)) {
            if (!ids.contains(CLOSE)) {
                return false;
            }
        } else {
            if (ids.contains(CLOSE)) {
                return false;
            }
        }
        // In the frozen state the expected notice depends on the flag: EXPIRE when the start time
        // is kept, FREEZE2 when it was cleared.
        if (state.equals(AccountStatus_FROZEN_Str)) {
            if (!clearExtensionStateStartTime && !ids.contains(EXPIRE)) {
                return false;
            } else if (clearExtensionStateStartTime && !ids.contains(FREEZE2)) {
                return false;
            }
        } else {
            // The auto-frozen state is exempt here because its own check below looks for FREEZE,
            // which holds the same text as FREEZE2.
            if (!state.equals(AccountStatus_FROZEN_Auto_Str)) {
                if (ids.contains(EXPIRE) || ids.contains(FREEZE2)) {
                    return false;
                }
            }
        }
        // Auto-frozen requires FREEZE; every state except the two frozen ones must lack it.
        if (state.equals(AccountStatus_FROZEN_Auto_Str)) {
            if (!ids.contains(FREEZE)) {
                return false;
            }
        } else {
            if (!state.equals(AccountStatus_FROZEN_Str)) {
                if (ids.contains(FREEZE)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks the system folders a client version should see and returns false on the first
     * mismatch. A null version fails; any version other than the three listed passes without
     * checks.
     */
    private boolean checkClientV(ArrayList<String> ids, String v, String state) {
        if (v == null) {
            return false;
        }
        // Version 1.2.10 must not see the backup root.
        if (v.equals("1.2.10")) {
            if (ids.contains("system.backup.root")) {
                return false;
            }
        }
        // Version 2.0.14 must see the backup root and, unless the account is closed, must not see
        // the sync root; any state ending in the auto suffix must also show the update-login
        // config.
        if (v.equals("2.0.14")) {
            if (state.equals(AccountStatus_CLOSE_Str) || state.equals(AccountStatus_CLOSE_Auto_Str)) {

            } else {
                if (ids.contains("system.sync.root")) {
                    return false;
                }
            }
            if (!ids.contains("system.backup.root")) {
                return false;
            }
            if (state.endsWith(AccountStatus_AUTO_Str) && !ids.contains("system.updatelogin.config")) {
                return false;
            }
        }
        // Version 2.2.10 sees the sync root exactly when the account is not closed, always needs
        // the backup root, and sees the update-login config only in the four auto states.
        if (v.equals("2.2.10")) {
            if (state.equals(AccountStatus_CLOSE_Str) || state.equals(AccountStatus_CLOSE_Auto_Str)) {
                if (ids.contains("system.sync.root")) {
                    return false;
                }
            } else {
                if (!ids.contains("system.sync.root")) {
                    return false;
                }
            }
            if (!ids.contains("system.backup.root")) {
                return false;
            }
            if (state.equals(AccountStatus_AUTO_Str) || state.equals(AccountStatus_COUNTING_DOWN_Auto_Str)
                    || state.equals(AccountStatus_FROZEN_Auto_Str) || state.equals(AccountStatus_CLOSE_Auto_Str)) {
                if (!ids.contains("system.updatelogin.config")) {
                    return false;
                }
            } else {
                if (ids.contains("system.updatelogin.config")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Browses the home folder in the default language after moving the account to tobe.
     */
    private FolderBrowse getFolderBrowse(String state, String tobe, String version) throws APIException, IOException {
        return getFolderBrowse(state, tobe, version, lang);
    }

    /**
     * Default browse language; it must match the language loadsystemfolder reads for the map
     * checks to find entries.
     */
    private String lang = "zh_TW";
    /**
     * Chooses which frozen notice is expected. It stays set across tests until a frozen test
     * assigns it again, so test order affects the frozen-state checks.
     */
    private boolean clearExtensionStateStartTime;

    /**
     * Moves the account from state to tobe, then browses the home folder with the given language
     * and client version.
     */
    private FolderBrowse getFolderBrowse(String state, String tobe, String version, String lang) throws APIException,
            IOException {
        changeUserstate(state, tobe);
        FolderBrowse folderBrowse = FileRelayApi.folderBrowse_clientversion(getTokenPack(), getTokenPack().getUserid(),
                getTokenPack().getHomefolderid(), lang, version);
        return folderBrowse;
    }

    /**
     * Same as getFolderBrowse but browses the root folder id from the token.
     */
    private FolderBrowse getFolderBrowse_root(String state, String tobe, String version, String lang)
            throws APIException, IOException {
        changeUserstate(state, tobe);
        FolderBrowse folderBrowse = FileRelayApi.folderBrowse_clientversion(getTokenPack(), getTokenPack().getUserid(),
                getTokenPack().getRootfolderid(), lang, version);
        return folderBrowse;
    }

    /**
     * Inline form of checkreturn for the auto state with client 1.2.10.
     */
    @Test(description = "")
    public void folderBrowse_Home_auto_v1_0() throws APIException, IOException {
        String usrstate = AccountStatus_AUTO_Str;
        String clienttype = "1.2.10";
        FolderBrowse folderBrowse = getFolderBrowse(state, usrstate, clienttype);
        checkformMap(folderBrowse, HOME, usrstate, clienttype, lang);
        FolderBrowse _folderBrowse = getFolderBrowse(state, usrstate, clienttype, "en_US");
        checkformMap(_folderBrowse, HOME, usrstate, clienttype, "en_US");
        // The rule checks run only on the zh_TW browse; the en_US browse is checked only against
        // the maps.
        Assert.assertTrue(checkFolderBrowseReturn(folderBrowse, usrstate, clienttype));

    }

    @Test(description = "")
    public void folderBrowse_Home_auto_v2_0() throws APIException, IOException {
        String usrstate = AccountStatus_AUTO_Str;
        String clienttype = "2.0.14";
        checkreturn(usrstate, clienttype);
    }

    /**
     * Moves the account to usrstate, browses the home folder in zh_TW and in en_US, compares both
     * with the stored entries, and applies the state and version rules to the zh_TW result.
     */
    private void checkreturn(String usrstate, String clienttype) throws APIException, IOException {
        FolderBrowse folderBrowse = getFolderBrowse(state, usrstate, clienttype);
        checkformMap(folderBrowse, HOME, usrstate, clienttype, lang);
        // The state was refreshed by the first browse, so this call normally finds the account
        // already in usrstate and skips the update.
        FolderBrowse _folderBrowse = getFolderBrowse(state, usrstate, clienttype, "en_US");
        checkformMap(_folderBrowse, HOME, usrstate, clienttype, "en_US");
        Assert.assertTrue(checkFolderBrowseReturn(folderBrowse, usrstate, clienttype));
    }

    @Test(description = "")
    public void folderBrowse_Home_auto_v2_2() throws APIException, IOException {
        String usrstate = AccountStatus_AUTO_Str;
        String clienttype = "2.2.10";
        FolderBrowse folderBrowse = null;
        folderBrowse = getFolderBrowse(state, usrstate, clienttype);
        checkformMap(folderBrowse, HOME, usrstate, clienttype, lang);
        FolderBrowse _folderBrowse = getFolderBrowse(state, usrstate, clienttype, "en_US");
        checkformMap(_folderBrowse, HOME, usrstate, clienttype, "en_US");

        Assert.assertTrue(checkFolderBrowseReturn(folderBrowse, usrstate, clienttype));

    }

    /**
     * Root-folder check for auto state and client 2.2.10; only the map comparison runs, using the
     * root keys.
     */
    @Test(description = "")
    public void folderBrowse_Root_auto_v2_2() throws APIException, IOException {
        String usrstate = AccountStatus_AUTO_Str;
        String clienttype = "2.2.10";
        FolderBrowse folderBrowse = null;
        folderBrowse = getFolderBrowse_root(state, usrstate, clienttype, lang);
        checkformMap(folderBrowse, ROOT, usrstate, clienttype, lang);
        FolderBrowse _folderBrowse = getFolderBrowse_root(state, usrstate, clienttype, "en_US");
        checkformMap(_folderBrowse, ROOT, usrstate, clienttype, "en_US");

    }

    @Test(description = "")
    public void folderBrowse_Home_normal_v1_0() throws APIException, IOException {
        String usrstate = AccountStatus_NORMAL_Str;
        String clienttype = "1.2.10";
        checkreturn(usrstate, clienttype);

    }

    @Test(description = "")
    public void folderBrowse_Home_normal_v2_0() throws APIException, IOException {
        String usrstate = AccountStatus_NORMAL_Str;
        String clienttype = "2.0.14";
        checkreturn(usrstate, clienttype);
    }

    @Test(description = "")
    public void folderBrowse_Home_normal_v2_2() throws APIException, IOException {
        String usrstate = AccountStatus_NORMAL_Str;
        String clienttype = "2.2.10";
        checkreturn(usrstate, clienttype);
    }

    @Test(description = "")
    public void folderBrowse_Home_COUNTING_DOWN() throws APIException, IOException {
        String usrstate = AccountStatus_COUNTING_DOWN_Str;
        String clienttype = "2.2.10";
        checkreturn(usrstate, clienttype);
    }

    @Test(description = "")
    public void folderBrowse_Home_COUNTING_DOWN_Auto() throws APIException, IOException {
        String usrstate = AccountStatus_COUNTING_DOWN_Auto_Str;
        String clienttype = "2.2.10";
        checkreturn(usrstate, clienttype);
    }

    /**
     * Frozen state after the extension start time is nulled in the database, so FREEZE2 is
     * expected instead of EXPIRE.
     */
    @Test(description = "")
    public void folderBrowse_Home_FROZEN_nullExtensionStateStartTime() throws APIException, IOException {
        String usrstate = AccountStatus_FROZEN_Str;
        // The flag is set before the browse because checkformMap and checkstate both read it.
        clearExtensionStateStartTime = true;
        clearUserExtensionStateStartTime(account, getServicegatewayUrl(), "1");
        String clienttype = "2.2.10";
        checkreturn(usrstate, clienttype);
    }

    @Test(description = "")
    public void folderBrowse_Home_FROZEN() throws APIException, IOException {
        String usrstate = AccountStatus_FROZEN_Str;
        String clienttype = "2.2.10";
        clearExtensionStateStartTime = false;
        checkreturn(usrstate, clienttype);
    }

    @Test(description = "")
    public void folderBrowse_Home_FROZEN_Auto() throws APIException, IOException {
        String usrstate = AccountStatus_FROZEN_Auto_Str;
        String clienttype = "2.2.10";
        checkreturn(usrstate, clienttype);
    }

    @Test(description = "")
    public void folderBrowse_Home_extension() throws APIException, IOException {
        String usrstate = AccountStatus_EXTENSION_Str;
        String clienttype = "2.2.10";
        checkreturn(usrstate, clienttype);
    }

    @Test(description = "")
    public void folderBrowse_Home_CLOSE() throws APIException, IOException {
        String usrstate = AccountStatus_CLOSE_Str;
        String clienttype = "2.2.10";
        checkreturn(usrstate, clienttype);
    }

    /**
     * Writes state '33' straight into the database and sets the state field to the target, so
     * changeUserstate sees no difference and makes no gateway update before the browse.
     */
    @Test(description = "")
    public void folderBrowse_CLOSE_Auto_extension() throws APIException, IOException {
        String usrstate = AccountStatus_CLOSE_Auto_Str;
        String clienttype = "2.2.10";
        state = usrstate;
        clearUserState_to_auto_close_extend(account, getServicegatewayUrl(), "1");
        checkreturn(usrstate, clienttype);
    }

    /**
     * Sets the account's ExtensionStateStartTime to null for the service id and expects one row
     * updated. Any error, including a failed row-count assertion, is caught and printed, so the
     * test carries on.
     */
    private void clearUserExtensionStateStartTime(String account, String servicegateway, String ServiceId) {

        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                    TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);

            stmt = conn
                    .prepareStatement("update AccountServiceState set ExtensionStateStartTime=null   where Account = ? and ServiceId=?");
            stmt.setString(1, account);
            stmt.setString(2, ServiceId);

            int rc = stmt.executeUpdate();
            Assert.assertEquals(rc, 1);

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
     * Writes State '33' for the account and service id, expecting one row; errors are caught and
     * printed in the same way.
     */
    private void clearUserState_to_auto_close_extend(String account, String servicegateway, String ServiceId) {

        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                    TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);

            stmt = conn.prepareStatement("update AccountServiceState set State='33'   where Account = ? and ServiceId=?");
            stmt.setString(1, account);
            stmt.setString(2, ServiceId);

            int rc = stmt.executeUpdate();
            Assert.assertEquals(rc, 1);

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
     * Waits half a second after every test method; an interruption only ends the wait early.
     */
    @AfterMethod
    void afterMethod() {
        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }
    }

}
