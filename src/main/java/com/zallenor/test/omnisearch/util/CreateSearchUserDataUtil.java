/*
 * Builds a known set of folders and files in one user's storage through the relay APIs, so that
 * search tests can compare results against the entries it records. initialFileStrure() drives the
 * build. It clears the account, then creates named folders and files, a random subtree, a removed
 * delete tree and include/exclude entries under pseudo-folder roots. After that it adds backup
 * entries, content-bearing files, a 50-level ancestor chain and a size-check pair. Each created
 * entry is kept in instance lists, maps and FileBase/FolderBase fields that tests read back
 * through getters. initial(factory) replaces the static Exclude_PseudoFolder array that
 * include_initial iterates, so calling it before the build changes which roots get exclude
 * entries.
 */
package com.zallenor.test.omnisearch.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ContentInputStream;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.testng.Assert;

/**
 * Holds both the setup steps and the recorded state of the generated search data; one instance
 * describes one build for the token pack returned by getTokenPack().
 */
public class CreateSearchUserDataUtil extends AFileRelayTestFactory implements TestConstantCollection {

    /**
     * Counts uploads made by this instance; the helpers increment it before or after the upload
     * call, so a failed upload may already be counted, and getFilecount/setFilecount expose it.
     */
    private int filecount = 0;

    private static final long serialVersionUID = -2292172476505220924L;
    /**
     * Parent ids under which include_initial creates Include entries; each value is turned into a
     * parent id string with String.valueOf.
     */
    public static int[] PseudoFolder = new int[]{0, -5, -7, -15};
    public static ArrayList<String> PseudoFolderList = new ArrayList<String>();
    /**
     * Static, so every instance shares it; initial() overwrites the default with the list from
     * getPseudoFolder_search, and the last call to initial() wins for all instances.
     */
    public static int[] Exclude_PseudoFolder = new int[]{-1, -4, -9, -13};
    /**
     * Ids in creation order, four per pseudo root (folder, file in root, file in that folder,
     * subfolder), giving 16 ids for the four default roots.
     */
    private ArrayList<String> includecheck = new ArrayList<String>();
    /**
     * Two folder ids per exclude root (folder and its subfolder); the Exclude files uploaded
     * beside them are not recorded here.
     */
    private ArrayList<String> excludecheck = new ArrayList<String>();
    public static final String Exclude = "Exclude";
    /**
     * Wildcard pattern "*Exclude*", matching the names include_initial builds by prefixing Exclude
     * to generated test names.
     */
    public static final String ExcludeKey = "*" + Exclude + "*";
    public static final String Include = "Include";
    /**
     * Literal prefix for the size-check names; prepareCheckkSize appends a random double, so the
     * stored display names themselves begin with the asterisks.
     */
    public static final String CheckSIZEKey = "*checkSIZE*";
    public static final String NullFiled = "NullField";
    /**
     * Maps a key name to the id of a file created by initialfiles; Name123 maps to the FileTXT
     * file, whose display name is Name123 plus ".txt".
     */
    private HashMap<String, String> filemap = new HashMap<String, String>();
    /**
     * Same keys as filemap, mapped to the extension of that file, e.g. Name1234 to "mp3".
     */
    private HashMap<String, String> fileextmap = new HashMap<String, String>();
    /**
     * Maps each folder name from initialfolders to the id it received; keys and values follow the
     * same order as keys and folderids.
     */
    private HashMap<String, String> foldermap = new HashMap<String, String>();
    /**
     * Folder names in the order Name123, Name1234, Name12345, NameRandom, matching foldermap's
     * keys.
     */
    private ArrayList<String> keys = new ArrayList<String>();
    /**
     * Filled by initialfiles with three ids, and printfolder appends every owned file id it
     * visits, so after print_and_build_path the list can hold those ids twice.
     */
    private ArrayList<String> fileids = new ArrayList<String>();
    private ArrayList<String> folderids = new ArrayList<String>();
    private String folderid_random;
    /**
     * Id of the folder that initialdeletefolder removes after filling it; its parent folder is not
     * removed.
     */
    private String deletefolderid;
    private ArrayList<String> deletefileids = new ArrayList<String>();
    private ArrayList<String> deletefolders = new ArrayList<String>();
    private String publicparent;
    private String publicfileid;
    private String publicparent_name;
    private String publicfileid_name;
    private FolderBase check_mark_folder;
    private FileBase check_mark_file;
    private FolderBase check_ancestor_folder;
    private FileBase check_ancestor_file;
    /**
     * Expected treesize is set to 1234, the size of the single file uploaded into this folder by
     * prepareCheckkSize.
     */
    private FolderBase check_folder_treesize;
    private FileBase check_file_size;
    /**
     * Built by iniBackup inside the first backup root; its isorigdeleted flag is set to "1" as the
     * state expected after that method removes the folder.
     */
    private FolderBase isorigdeletedfolder;
    public static String IsorigdeletedfolderKey = "isorigdeletedfolder";
    private FileBase isorigdeletedfile;
    public static String IsorigdeletedfileKey = "isorigdeletedfile";

    /**
     * Asks getEntryinfo about the given folder for this user and returns only the treesize field
     * from the answer.
     */
    public long getTreeSzie(String folderid) throws APIException, IOException {
        return FileRelayApi.getEntryinfo(getTokenPack(), this.getTokenPack().getUserid(), true, folderid, true).getTreesize();
    }

    /**
     * Runs the factory setup, builds the capacity helper kept in util, then rebuilds
     * Exclude_PseudoFolder from the searched pseudo folder list.
     */
    @Override
    public void initial(AFileRelayTestFactory factory) {
        super.initial(factory);
        util = new CapacityCheckUtil(this.getFactory().getEnv(), this.getServicegatewayUrl());
        CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, this.getServicegatewayUrl());
        // Each entry is a numeric id string; Integer.parseInt below throws NumberFormatException
        // on any other text.
        ArrayList<String> list = util.getPseudoFolder_search(0);
        // the excluded pseudo folders are every searched pseudo folder except -11
        Exclude_PseudoFolder = new int[list.size() - 1];
        // Requires the list to hold "-11" exactly once. For ["-1","-4","-11","-9"] the array gets
        // size 3 and ends as {-1,-4,-9}; without "-11" the last write runs past the end, and with
        // two copies the last slot stays 0.
        int count = 0;
        for (String data : list) {
            if (data.equals("-11")) {
                continue;
            }
            Exclude_PseudoFolder[count++] = Integer.parseInt(data);
        }
    }

    /**
     * Full build in a fixed order. initialbasemap must follow initialFileStrure(false), because it
     * indexes the lists filled by addFolder/addFile. Entries made afterwards (backup, content
     * files, ancestor chain, size check) are kept only in their own fields and not in the hash
     * maps.
     */
    public void initialFileStrure() throws APIException, IOException {
        this.initialFileStrure(false);
        initialbasemap();
        this.iniBackup();
        prepare_files();
        prepare_ancestor_entry();
        prepareCheckkSize();
    }

    /**
     * Creates a randomly named folder under "-5" and uploads one 1234-byte random file into it, so
     * the folder's expected treesize equals that single file's size.
     */
    private void prepareCheckkSize() throws APIException, IOException {
        String root = "-5";
        long len = 1234;
        this.check_folder_treesize = new FolderBase();
        this.check_folder_treesize.setRealdisplay(CheckSIZEKey + Math.random() * 1000000);
        String id = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, this.check_folder_treesize.getRealdisplay());
        this.check_folder_treesize.setId(id);
        this.check_folder_treesize.setParent(root);
        this.check_folder_treesize.setIspublic("0");
        this.check_folder_treesize.setIsbackup("0");
        this.check_folder_treesize.setTreeSize(len);
        // Reassigns root so that the upload below lands inside the new folder instead of beside
        // it.
        root = id;
        this.check_file_size = new FileBase();
        this.check_file_size.setRealdisplay(CheckSIZEKey + Math.random() * 1000000);
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);

        initbean.setNatoBase64(this.check_file_size.getRealdisplay());

        Finishbinaryupload f = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack()
                .getToken(), initbean, new RandomByteGenerateInputStream(len), 8192);
        id = f.getFileid();

        this.check_file_size.setId(id);
        this.check_file_size.setParent(root);
        this.check_file_size.setIspublic("0");
        this.check_file_size.setIsbackup("0");
        this.check_file_size.setSize(len);
        // Only the file upload is counted; the folder creation above does not touch filecount.
        filecount++;
    }

    /**
     * Not part of initialFileStrure; callers invoke it separately. It creates a "markidtest"
     * folder at "0" marked 8 6 4 and a file at "0" marked 7 5 3. The file has a generated name and
     * "markidtest" as its content, which matches Mark_key.
     */
    public void add_mark_entry() throws APIException, IOException {
        this.check_mark_folder = new FolderBase();
        String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "0", "markidtest");
        this.check_mark_folder.setId(folderid);
        this.check_mark_folder.setParent("0");
        this.check_mark_folder.setRealdisplay("markidtest");
        this.check_mark_folder.setIspublic("0");
        // The mark call and the recorded markid must use the same ids; the string form here is the
        // space-joined version of getmarkids_folder.
        FileRelayApi.setentrymark(this.getTokenPack(), true, folderid, getmarkids_folder_str(), true, true);
        this.check_mark_folder.setMarkid(getmarkids_folder_str());

        this.check_mark_file = new FileBase();
        this.check_mark_file.setIspublic("0");
        // iniFilebase overwrites the display name with a generated one, so "markidtest" here ends
        // up as the file content, not its name.
        iniFilebase(check_mark_file, "0", "markidtest");
        FileRelayApi.setentrymark(this.getTokenPack(), false, this.check_mark_file.getId(), getmarkids_file_str(), true, true);
        this.check_mark_file.setMarkid(getmarkids_file_str());
    }

    /**
     * Puts an empty file into the deepest folder of a new 50-level chain. The file uses the same
     * space-stripped Ancestorkey name as that folder, so one search key can hit both entries.
     */
    private void prepare_ancestor_entry() throws APIException, IOException {
        this.check_ancestor_folder = createAncestorfolder();
        this.check_ancestor_file = new FileBase();

        // name is assigned inside the upload call's argument list and reused for the display name
        // below.
        String name = null;
        String fileid = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack()
                .getToken(), this.check_ancestor_folder.getId(), name = "我  的 文 件".replaceAll(" ", ""), new RandomByteGenerateInputStream(0), 8192)
                .getFileid();
        this.check_ancestor_file.setParent(this.check_ancestor_folder.getId());
        this.check_ancestor_file.setIspublic("0");
        this.check_ancestor_file.setId(fileid);
        this.check_ancestor_file.setRealdisplay(name);

        // The file's ancestor chain is copied from its parent, whose id and name strings already
        // end with the parent itself.
        this.check_ancestor_file.setAncestorid(this.check_ancestor_folder.getAncestorid());
        this.check_ancestor_file.setAncestorname(this.check_ancestor_folder.getAncestorname());
    }

    /**
     * Creates 50 nested folders under "0" and returns a bean for the deepest one. It also builds
     * the ancestor id and name strings joined by ";". With two levels and ids a, b, the id string
     * is "0;a;b" and the name string is ";n0;n1". With 50 levels it is "0;" followed by all 50
     * ids.
     */
    public FolderBase createAncestorfolder() throws APIException, IOException {
        String root = "0";
        FolderBase base = new FolderBase();
        StringBuilder id = new StringBuilder();
        StringBuilder ancestorname = new StringBuilder();
        id.append(root).append(ID_delemeter);
        ancestorname.append(Name_delemeter);

        String folderid = root;
        // The random suffix, below 100000, keeps names apart between runs; each level appends its
        // index, so names are this base plus 0 through 48.
        String name = "囧囧囧囧_" + new Random().nextInt(100000);
        String _name = null;
        String parent = null;
        // nests 50 folders; the deepest one is named after Ancestorkey
        for (int i = 0; i < 50; i++) {
            // Only the last iteration uses the space-stripped Ancestorkey as the folder name.
            if (i == 49) {
                _name = Ancestorkey.replaceAll(" ", "");
            } else {
                _name = name + i;
            }
            // Captures the current folder before folderid is overwritten, so after the loop parent
            // holds the 49th folder's id.
            parent = folderid;
            folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid, _name, false, false, null);
            // The prefixes already end with a delimiter, so one is added only between entries, not
            // before the first.
            if (i > 0) {
                id.append(ID_delemeter);
                ancestorname.append(Name_delemeter);
            }
            id.append(folderid);
            ancestorname.append(_name);
        }
        base.setId(folderid);
        base.setParent(parent);
        base.setRealdisplay(_name);
        base.setAncestorid(id.toString());
        base.setAncestorname(ancestorname.toString());
        base.setIspublic("0");
        return base;
    }

    /**
     * Indexes the recorded beans by id; a repeated id would keep the later bean. Infected files
     * never enter basefilelist, so they are absent from fileBaseHashMap.
     */
    private void initialbasemap() {
        for (FileBase base : basefilelist) {
            fileBaseHashMap.put(base.getId(), base);
        }
        for (FolderBase base : basefolderlist) {
            folderBaseHashMap.put(base.getId(), base);
        }
    }

    /**
     * Reset by print_and_build_path; filelist and folderlist below are not reset, so repeated
     * calls keep adding rows to them.
     */
    private ArrayList<String> entrylist = new ArrayList<String>();
    private ArrayList<String> filelist = new ArrayList<String>();
    private ArrayList<String> folderlist = new ArrayList<String>();
    /**
     * Contains a space, unlike SQL_Search_Key, which holds the same characters without it.
     */
    public static final String Search_Key = "名 稱";
    public static final String Search_Key_Test = "*test*";
    public static final String Search_Key_Test_start = "test*";
    public static final String SQL_Search_Key = "名稱";
    public static final String Name123 = "名稱123";
    public static final String Name1234 = "名稱1234名稱";
    /**
     * Holds the same value as Name1234.
     */
    public static final String Name_High_Score = "名稱1234名稱";
    public static final String Name12345 = "名稱12345";
    public static final String NameRandom = "名稱Random";
    private String folderid_1;
    private String folderid_2;
    private String folderid_3;

    /**
     * Walks the user root and three system roots in order, collecting a text row per owned entry,
     * then prints the collected rows once more at the end.
     */
    public void print_and_build_path() throws APIException, IOException {
        entrylist = new ArrayList<String>();
        printfolder(this.getTokenPack().getRootfolderid());

        printfolder("system.backup.root");
        printfolder("system.sync.root");
        printfolder("system.familymemo.root");

        for (String row : entrylist) {
            System.out.println(row);
        }
    }

    public ArrayList<String> getEntrylist() {
        return entrylist;
    }

    public ArrayList<String> getFilelist() {
        return filelist;
    }

    public ArrayList<String> getFolderlist() {
        return folderlist;
    }

    /**
     * Depth-first listing. It records the owned folders and files of one folder, then recurses
     * into the owned subfolders, so a folder's children are listed before its grandchildren. API
     * and IO errors are printed and swallowed, so one failing branch does not stop the walk.
     */
    private void printfolder(String id) {
        try {
            FolderBrowse fb = FileRelayApi.folderBrowse_clientversion(this.getTokenPack(), this.getTokenPack().getUserid(), id, null, "2.2.10");
            ArrayList<String> list = new ArrayList<String>();
            if (fb.getFolders() != null) {
                for (FolderBase b : fb.getFolders()) {
                    // Entries whose isowner is not "1" are skipped entirely; shared-in entries are
                    // neither recorded nor descended into.
                    if (!b.getIsowner().equals("1")) {
                        continue;
                    }
                    System.out.println("folder parent= " + id + " folderid= " + b.getId() + " foldername= " + b.getRealdisplay());
                    entrylist.add("folder parent= " + id + " folderid= " + b.getId() + " foldername= " + b.getRealdisplay());
                    folderlist.add("folder parent= " + id + " folderid= " + b.getId() + " foldername= " + b.getRealdisplay());
                    list.add(b.getId());
                }
            }
            if (fb.getFiles() != null) {
                for (FileBase b : fb.getFiles()) {
                    if (!b.getIsowner().equals("1")) {
                        continue;
                    }
                    System.out.println("file parent= " + id + " fileid= " + b.getId() + " filename= " + b.getRealdisplay());
                    entrylist.add("file parent= " + id + " fileid= " + b.getId() + " filename= " + b.getRealdisplay());
                    filelist.add("file parent= " + id + " fileid= " + b.getId() + " filename= " + b.getRealdisplay());
                    fileids.add(b.getId());
                }
            }

            // Recursion happens only after the current level is fully recorded, which fixes the
            // row order described above.
            for (String _id : list) {
                printfolder(_id);
            }
        } catch (APIException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With check true, it returns without touching anything when the root already lists at least
     * one file. Otherwise it clears the account and rebuilds the base data. random() must run
     * after initialfolders, since it fills folderid_random.
     */
    public void initialFileStrure(boolean check) throws APIException, IOException {
        if (check) {
            FolderBrowse browse = FileRelayApi.folderBrowse(this.getTokenPack(), this.getTokenPack().getUserid(), this.getTokenPack().getRootfolderid());
            if ((browse.getFiles() != null) && (browse.getFiles().size() > 0)) {
                return;
            }
        }
        // Runs first so that entries left from an earlier run cannot show up in later search
        // results.
        clearroot();
        initialfolders();
        initialfiles();
        random();
        initialdeletefolder();
        include_initial();
    }

    public void clearroot() throws APIException, IOException {
        new TestDataClear(this.getTokenPack(), this.getTokenPack().getUserid(), true).clearTestData();
    }

    /**
     * Holds txt, mp3 and doc in that order; Extmp4 is declared but not added. FileExtList holds
     * the matching file names in the same order.
     */
    public static final List<String> ExtList = new ArrayList<String>();
    public static final List<String> FileExtList = new ArrayList<String>();
    public static final String ExtTXT = "txt";
    public static final String Extmp3 = "mp3";
    public static final String Extmp4 = "mp4";
    public static final String Extdoc = "doc";
    /**
     * Same text as Name123, which is also a folder name, so a search for it can match both a
     * folder and a file without extension.
     */
    public static final String File_Non_Ext = "名稱123";
    public static final String FileTXT = "名稱123.txt";
    public static final String Filemp3 = "名稱1234名稱.mp3";
    public static final String Filedoc = "名稱12345.doc";
    public static final String InfectedFile = "中毒了";
    public static final String Search_Key_Infected = "中 毒 了";

    static {
        ExtList.add(ExtTXT);
        ExtList.add(Extmp3);
        ExtList.add(Extdoc);
        FileExtList.add(FileTXT);
        FileExtList.add(Filemp3);
        FileExtList.add(Filedoc);
    }

    private ArrayList<FolderBase> basefolderlist = new ArrayList<FolderBase>();
    private ArrayList<FileBase> basefilelist = new ArrayList<FileBase>();
    private HashMap<String, FolderBase> folderBaseHashMap = new HashMap<String, FolderBase>();
    private HashMap<String, FileBase> fileBaseHashMap = new HashMap<String, FileBase>();
    private String fileid_FileTXT;
    private String fileid_Filemp3;
    private String fileid_Extdoc;
    private String fileid_Infect;
    /**
     * Evaluated once when the class loads and shared by all instances; iniBackup uses it for
     * clearing and creating the backup.
     */
    public static String computername = FileRelayUtil.getComputername();
    private ArrayList<BackUpRootFolder> backupfolderids;
    private FileBase backupfile;
    private FileBase reusefileid_file;
    private FileBase checkcontent_file;
    private FileBase checkdouble_file;
    private FileBase checkdouble_file_other;
    private FileBase delete_file;
    private FileBase delete_parent_file;
    private String delete_parent_file_parent_name;

    /**
     * Shortcut that creates an unmarked folder.
     */
    private String addFolder(String parent, String foldernmae, boolean share) throws APIException, IOException {
        return addFolder(parent, foldernmae, share, false);
    }

    /**
     * Shortcut that creates an unmarked, non-infected file.
     */
    private String addFile(String parent, String filenmae, boolean share) throws APIException, IOException {
        return addFile(parent, filenmae, share, false);
    }

    /**
     * Mark ids applied by addFolder/addFile when mark is true; getmarkids_str must stay the
     * space-joined form of this list, since it is recorded as the expected markid.
     */
    public ArrayList<String> getmarkids() {
        ArrayList<String> markids = new ArrayList<String>();
        markids.add("1");
        markids.add("2");
        return markids;
    }

    public String getmarkids_str() {

        return "1 2";
    }

    /**
     * List and string forms must stay in the same order, "7 5 3", because add_mark_entry records
     * the string as the expected value.
     */
    public ArrayList<String> getmarkids_file() {
        ArrayList<String> markids = new ArrayList<String>();
        markids.add("7");
        markids.add("5");
        markids.add("3");
        return markids;
    }

    public String getmarkids_file_str() {

        return "7 5 3";
    }

    public ArrayList<String> getmarkids_folder() {
        ArrayList<String> markids = new ArrayList<String>();
        markids.add("8");
        markids.add("6");
        markids.add("4");
        return markids;
    }

    public String getmarkids_folder_str() {

        return "8 6 4";
    }

    /**
     * Creates the folder, optionally shares and marks it, then records a bean whose ispublic and
     * markid reflect what was applied. Every folder made here goes into basefolderlist.
     */
    private String addFolder(String parent, String foldernmae, boolean share, boolean mark) throws APIException, IOException {
        String id = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), parent, foldernmae);
        FolderBase folder = new FolderBase();
        folder.setId(id);
        folder.setParent(parent);
        folder.setRealdisplay(foldernmae);
        folder.setIspublic(share == true ? "1" : "0");
        if (share) {
            FileRelayApi.setshareentry(this.getTokenPack(), this.getTokenPack().getUserid(), "0", id);
        }
        if (mark) {
            FileRelayApi.setentrymark(this.getTokenPack(), true, id, this.getmarkids(), true, true);
            folder.setMarkid(getmarkids_str());
        }
        basefolderlist.add(folder);
        return id;
    }

    private String addFile(String parent, String filenmae, boolean share, boolean mark) throws APIException, IOException {
        return addFile(parent, filenmae, share, mark, false);
    }

    /**
     * Random files get a size from 100 to 199 bytes: (long)(100 + r*100) with r in [0,1), e.g.
     * r=0.57 gives 157. Infected files take their length from the generator stream after upload
     * and are left out of basefilelist. filecount is incremented before the upload, so a throwing
     * upload is still counted.
     */
    public String addFile(String parent, String filenmae, boolean share, boolean mark, boolean isinfected) throws APIException, IOException {
        long filesize = (long) (100 + Math.random() * 100);
        filecount++;
        String id = null;
        if (isinfected) {

            InfectedByteGenerateInputStream infectedis = new InfectedByteGenerateInputStream();
            id = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), parent, filenmae, infectedis, 8192).getFileid();
            filesize = infectedis.getLength();
        } else {
            id = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), parent, filenmae, new RandomByteGenerateInputStream(
                    filesize), 8192).getFileid();
        }

        FileBase file = new FileBase();
        file.setId(id);
        file.setParent(parent);
        file.setRealdisplay(filenmae);
        file.setIspublic(share == true ? "1" : "0");
        if (share) {
            FileRelayApi.setshareentry(this.getTokenPack(), this.getTokenPack().getUserid(), "1", id);
        }
        if (mark) {
            FileRelayApi.setentrymark(this.getTokenPack(), false, id, this.getmarkids(), true, true);
            file.setMarkid(getmarkids_str());
        }
        file.setIsinfected(isinfected ? "1" : "0");
        file.setInfected(isinfected ? 1 : 0);
        file.setSize(filesize);
        if (!isinfected) {
            basefilelist.add(file);
        }
        return id;
    }

    /**
     * Layout under "0": Name123 (folderid_1) holds a shared folder with two shared files, one of
     * them also marked, plus Name12345 and NameRandom. Name123_mark_folder, shared and marked, and
     * Name1234 sit directly at "0".
     */
    private void initialfolders() throws APIException, IOException {
        this.folderid_1 = addFolder("0", Name123, false);
        this.publicparent_name = Name123 + "_public";
        this.publicparent = addFolder(this.folderid_1, this.publicparent_name, true);
        addFolder("0", Name123 + "_mark_folder", true, true);
        this.publicfileid_name = Name123 + "_publicfile";
        this.publicfileid = addFile(this.publicparent, this.publicfileid_name, true);
        addFile(this.publicparent, Name123 + "_public_file", true, true);
        this.folderid_2 = addFolder("0", Name1234, false);
        this.folderid_3 = addFolder(this.folderid_1, Name12345, false);

        // folderids, keys and foldermap are filled in the same order, so index i in folderids
        // matches keys.get(i).
        folderids.add(this.folderid_1);
        folderids.add(this.folderid_2);
        folderids.add(this.folderid_3);
        keys.add(Name123);
        keys.add(Name1234);
        keys.add(Name12345);
        foldermap.put(Name123, this.folderid_1);
        foldermap.put(Name1234, this.folderid_2);
        foldermap.put(Name12345, this.folderid_3);
        this.folderid_random = addFolder(this.folderid_1, NameRandom, false);
        keys.add(NameRandom);
        foldermap.put(NameRandom, this.folderid_random);
    }

    /**
     * FileTXT goes to "0" and the mp3 and doc files go under "-5". The infected file is uploaded
     * to "0" but kept only in fileid_Infect, not in fileids or the maps.
     */
    private void initialfiles() throws APIException, IOException {
        this.fileid_FileTXT = addFile("0", FileTXT, false);
        fileids.add(fileid_FileTXT);
        filemap.put(Name123, this.fileid_FileTXT);
        fileextmap.put(Name123, ExtTXT);
        this.fileid_Filemp3 = addFile("-5", Filemp3, false);
        fileids.add(fileid_Filemp3);
        filemap.put(Name1234, this.fileid_Filemp3);
        fileextmap.put(Name1234, Extmp3);
        this.fileid_Extdoc = addFile("-5", Filedoc, false);
        filemap.put(Name12345, this.fileid_Extdoc);
        fileids.add(fileid_Extdoc);
        fileextmap.put(Name12345, Extdoc);

        this.fileid_Infect = addFile("0", InfectedFile, false, false, true);

    }

    public String getFileid_Infect() {
        return fileid_Infect;
    }

    /**
     * Creates a randomly named folder at "0", and inside it the DeleteHeaderFodler folder whose id
     * is kept. That folder gets two empty files and a two-level folder chain, and is then removed.
     * The recorded ids therefore refer to removed entries, while the outer folder stays in place.
     */
    private void initialdeletefolder() throws APIException, IOException {
        deletefolderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), FileRelayApi.folderCreate(this.getTokenPack(), this
                .getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName()), DeleteHeader_folder + FileRelayUtil.createTestFolderName());
        filecount++;
        String fileid = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), deletefolderid,
                DeleteHeader + FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0), 8192).getFileid();
        deletefileids.add(fileid);

        filecount++;
        // Uses fileUpload instead of binaryupload, so the removed folder holds files created
        // through both upload paths.
        fileid = FileRelayApi.fileUpload(this.getTokenPack(), deletefolderid, DeleteHeader + FileRelayUtil.createTestFileName(), 0);
        deletefileids.add(fileid);
        String folder = null;
        deletefolders.add(folder = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), deletefolderid, DeleteHeader
                + FileRelayUtil.createTestFolderName()));
        // The second folder nests inside the first, which the assignment inside the add call above
        // captured.
        deletefolders.add(FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folder, DeleteHeader + FileRelayUtil.createTestFolderName()));

        FileRelayApi.folderRemove(this.getTokenPack(), deletefolderid, true);
    }

    /**
     * For each PseudoFolder root, it creates an Include folder, an Include file in the root, an
     * Include file in that folder and an Include subfolder. For each Exclude_PseudoFolder root, it
     * creates an Exclude folder, its subfolder, an Exclude file in the root and one in the
     * subfolder.
     */
    private void include_initial() throws APIException, IOException {
        String id = null;
        for (int root : PseudoFolder) {
            id = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), String.valueOf(root), Include + FileRelayUtil.createTestFolderName());
            includecheck.add(id);
            filecount++;
            includecheck.add(FileRelayApi.fileUpload(this.getTokenPack(), String.valueOf(root), Include + FileRelayUtil.createTestFileName(), 0));
            filecount++;
            includecheck.add(FileRelayApi.fileUpload(this.getTokenPack(), id, Include + FileRelayUtil.createTestFileName(), 0));
            // id moves to the subfolder here; the file upload above already used the outer folder.
            id = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id, Include + FileRelayUtil.createTestFolderName());
            includecheck.add(id);
        }
        for (int root : Exclude_PseudoFolder) {
            id = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), String.valueOf(root), Exclude + FileRelayUtil.createTestFolderName());
            excludecheck.add(id);
            // id now names the subfolder, so the second Exclude file below goes into it, not into
            // the first Exclude folder.
            id = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id, Exclude + FileRelayUtil.createTestFolderName());
            excludecheck.add(id);
            // These uploads neither record their ids nor increment filecount.
            FileRelayApi.fileUpload(this.getTokenPack(), String.valueOf(root), Exclude + FileRelayUtil.createTestFileName(), 0);
            FileRelayApi.fileUpload(this.getTokenPack(), id, Exclude + FileRelayUtil.createTestFileName(), 0);
        }
    }

    public static final String BackupFileContent = "backupfilecontent";
    public static final String Change_BackupFileContent = "changebackupfilecontent";
    public static final String ReuseFileContent = "reusefileidcontent";
    public static final String Change_ReuseFileContent = "changecontent";
    public static final String CheckContent = "CheckContent";
    public static final String CheckContent_double = "read_Content_doublecontent";
    public static final String Samecontent = "samecontent";
    public static final String Delete_filecontent = "Deletefilecontent";
    public static final String Delete_parent_fileContent = "Deleteparentfilecontent";
    private FileBase id3metadatafile;
    private FileBase exifmetadatafile;
    public static String[] Id3metadataKey = new String[]{"44100", "id3title", "id3metatitle", "id3album", "id3otherauthor", "id3Author2", "Other", "id3commen",
            "id3metacommen", "19780925"};
    public static String[] ExifmetadataKey = new String[]{"Canon", "Canon DIGITAL IXUS", "sRGB", "10.812 mm",
            "F4", "1/350 sec", "480 pixels", "640 pixels", "7979", "JPGComment"};

    /**
     * Sets an mp3 file name before uploading so that iniFilebase keeps it, then uploads the
     * bundled metadata mp3 to "0" with its length from file.length().
     */
    public FileBase upload_id3metadatafile() throws FileNotFoundException, APIException, IOException {
        FileBase id3metadatafile = new FileBase();
        id3metadatafile.setRealdisplay(FileRelayUtil.createTestFileName("mp3"));
        File file = new File(TestDataSourceUtil.getMp3Path("mp3metadata.mp3"));
        iniFilebase(id3metadatafile, "0", new FileInputStream(file), file.length());
        return id3metadatafile;
    }

    /**
     * Same flow as the mp3 variant, using the bundled jpg and a jpg file name.
     */
    public FileBase upload_exifmetadatafile() throws FileNotFoundException, APIException, IOException {
        FileBase exifmetadatafile = new FileBase();
        exifmetadatafile.setRealdisplay(FileRelayUtil.createTestFileName("jpg"));
        File file = new File(TestDataSourceUtil.getJPGPath("canon-ixus.jpg"));
        iniFilebase(exifmetadatafile, "0", new FileInputStream(file), file.length());
        return exifmetadatafile;
    }

    /**
     * Uploads the content-bearing files under "0"; the delete_parent_file instead goes into a new
     * folder whose generated name is kept. The two double-check files share identical content but
     * get distinct generated names. Each content upload waits one second, so this step takes at
     * least six seconds.
     */
    private void prepare_files() throws APIException, IOException {
        this.reusefileid_file = new FileBase();
        iniFilebase(reusefileid_file, "0", ReuseFileContent);

        checkcontent_file = new FileBase();
        iniFilebase(checkcontent_file, "0", CheckContent);

        checkdouble_file = new FileBase();
        checkdouble_file_other = new FileBase();
        iniFilebase(checkdouble_file, "0", CheckContent_double);
        iniFilebase(checkdouble_file_other, "0", CheckContent_double);

        delete_file = new FileBase();
        iniFilebase(delete_file, "0", Delete_filecontent);

        delete_parent_file = new FileBase();
        iniFilebase(delete_parent_file, FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack()
                .getUserid(), "0", delete_parent_file_parent_name = FileRelayUtil.createTestFolderName()), Delete_parent_fileContent);
        id3metadatafile = upload_id3metadatafile();
        exifmetadatafile = upload_exifmetadatafile();
    }

    /**
     * Always replaces the display name with a generated one, uploads the bytes of content as
     * returned by getBytes() with the platform default charset, records the bean as private and
     * not backup, then sleeps one second.
     */
    public void iniFilebase(FileBase fileBase, String root, String content) throws APIException, IOException {
        fileBase.setRealdisplay(FileRelayUtil.createTestFileName());
        ContentInputStream is = new ContentInputStream(content.getBytes());

        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);

        initbean.setNatoBase64(fileBase.getRealdisplay());

        Finishbinaryupload f = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack()
                .getToken(), initbean, is, 8192);
        String fileid = f.getFileid();
        fileBase.setId(fileid);
        fileBase.setParent(root);
        fileBase.setIspublic("0");
        fileBase.setIsbackup("0");
        filecount++;
        ThreadUtil.sleep_one_sec();
    }

    /**
     * Keeps a preset display name and only generates one when it is null. Unlike the content
     * variant, it sets no isbackup flag and does not sleep; the length argument is not used by the
     * upload call.
     */
    public void iniFilebase(FileBase fileBase, String root, InputStream is, long length) throws APIException, IOException {
        if (fileBase.getRealdisplay() == null) {
            fileBase.setRealdisplay(FileRelayUtil.createTestFileName());
        }

        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);

        initbean.setNatoBase64(fileBase.getRealdisplay());

        Finishbinaryupload f = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack()
                .getToken(), initbean, is, 8192);
        String fileid = f.getFileid();
        fileBase.setId(fileid);
        fileBase.setParent(root);
        fileBase.setIspublic("0");
        filecount++;
    }

    /**
     * Resets and recreates one backup root for computername and uploads a 1024-byte backup file
     * into it. It then builds a folder with one file inside that root and removes the folder,
     * recording both as backup entries flagged isorigdeleted "1".
     */
    public void iniBackup() throws APIException, IOException {
        String panel = "1";
        String responseurl = "http://www.files-portal.example";
        boolean infectedfile = false;
        int length = 1024;
        BackupServiceUtility.clearBackUp(this.getTokenPack(), this.getTokenPack().getUserid(), computername, this.getTokenPack().getUserid());
        backupfolderids = BackupServiceUtility.createBackUp(this.getTokenPack(), this.getTokenPack().getUserid(), computername, this.getTokenPack().getUserid(), 1);

        String root = backupfolderids.get(0).getId();

        this.backupfile = new FileBase();
        backupfile.setRealdisplay(FileRelayUtil.createTestFileName());
        // This random backup folder's id is overwritten further down and is not kept in any field.
        String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), backupfolderids.get(0).getId(), FileRelayUtil
                .createTestFolderName(), false, false, backupfolderids.get(0).getComputerseq());
        filecount++;

        WebRelayApi.webrelay_directupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), null, root, backupfile.getRealdisplay(),
                panel, responseurl, null, null, null, null, infectedfile, new RandomByteGenerateInputStream(length), length, backupfile.getRealdisplay(), backupfolderids
                        .get(0).getComputerseq(), null, null, null, null);
        // The direct upload's return value is not used, so the file id is looked up by name and
        // parent and asserted to exist.
        Entity entity = FileRelayApi.propfind(this.getTokenPack(), this.getTokenPack().getUserid(), root, backupfile.getRealdisplay(),
                FileRelayAPICostants.NodeType.SYSTEM_FILE);
        Assert.assertNotNull(entity.getId());
        backupfile.setId(entity.getId());
        backupfile.setParent(root);
        backupfile.setIspublic("0");
        backupfile.setIsbackup("1");
        this.isorigdeletedfolder = new FolderBase();
        folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), backupfolderids.get(0).getId(), IsorigdeletedfolderKey, false, false,
                backupfolderids.get(0).getComputerseq());
        isorigdeletedfolder.setId(folderid);
        isorigdeletedfolder.setRealdisplay(IsorigdeletedfolderKey);
        isorigdeletedfolder.setParent(backupfolderids.get(0).getId());
        isorigdeletedfolder.setIspublic("0");
        isorigdeletedfolder.setIsorigdeleted("1");
        isorigdeletedfolder.setIsbackup("1");
        filecount++;

        this.isorigdeletedfile = new FileBase();
        WebRelayApi.webrelay_directupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), null, folderid, IsorigdeletedfileKey,
                panel, responseurl, null, null, null, null, infectedfile, new RandomByteGenerateInputStream(length), length, IsorigdeletedfileKey, backupfolderids
                        .get(0).getComputerseq(), null, null, null, null);
        Entity isorigdeletedfileEntity = FileRelayApi.propfind(this.getTokenPack(), this.getTokenPack().getUserid(), folderid, IsorigdeletedfileKey,
                FileRelayAPICostants.NodeType.SYSTEM_FILE);
        Assert.assertNotNull(isorigdeletedfileEntity.getId());
        isorigdeletedfile.setId(isorigdeletedfileEntity.getId());
        isorigdeletedfile.setRealdisplay(IsorigdeletedfileKey);
        isorigdeletedfile.setParent(folderid);
        isorigdeletedfile.setIspublic("0");
        isorigdeletedfile.setIsorigdeleted("1");
        isorigdeletedfile.setIsbackup("1");

        // The removal passes the computer sequence of the first backup root, matching the value
        // used when these entries were created.
        FileRelayApi.folderRemove(this.getTokenPack(), folderid, true, backupfolderids.get(0).getComputerseq());

    }

    /**
     * Fills folderid_random with two folders of five empty files each plus five empty files
     * directly inside it: 15 files and 2 folders in all.
     */
    private void random() throws APIException, IOException {
        addfiles_folder(folderid_random);
    }

    private void addfiles_folder(String root) throws APIException, IOException {
        List<FolderBase> folders = createFolders(root, 2);
        List<FileBase> files = createFiles(folders, 5);
        List<FileBase> files2 = createFiles(root, 5);
        // The merged list stays local; created entries are not added to basefilelist or the id
        // lists.
        files.addAll(files2);
    }

    /**
     * Concatenates the per-folder results in the order of folderbases; an empty list gives an
     * empty result.
     */
    private List<FileBase> createFiles(List<FolderBase> folderbases, int size) throws APIException, IOException {
        List<FileBase> filebases = new ArrayList<FileBase>();
        for (FolderBase folderBase : folderbases) {
            filebases.addAll(createFiles(folderBase.getId(), size));
        }
        return filebases;
    }

    /**
     * Returns an empty list for size zero or below; otherwise it creates size randomly named
     * folders under folderid.
     */
    private List<FolderBase> createFolders(String folderid, int size) throws APIException, IOException {
        List<FolderBase> list = new ArrayList<FolderBase>();
        if (size <= 0) {
            return list;
        }
        int folder_normal = size;
        FolderBase temp = null;
        String id = null;
        for (int i = 0; i < folder_normal; i++) {
            temp = new FolderBase();
            temp.setRealdisplay(FileRelayUtil.createTestFolderName());
            id = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid, temp.getRealdisplay());
            temp.setId(id);
            temp.setParent(folderid);
            list.add(temp);
        }
        return list;
    }

    /**
     * Uploads size zero-byte files with generated names under folderid; filecount is incremented
     * before each upload.
     */
    private List<FileBase> createFiles(String folderid, int size) throws APIException, IOException {
        List<FileBase> list = new ArrayList<FileBase>();
        if (size <= 0) {
            return list;
        }
        int folder_normal = size;
        FileBase temp = null;
        String fileid = null;
        int filesize = 0;
        for (int i = 0; i < folder_normal; i++) {
            temp = new FileBase();
            temp.setRealdisplay(FileRelayUtil.createTestFileName());
            filecount++;
            fileid = FileRelayApi.fileUpload(this.getTokenPack(), folderid, temp.getRealdisplay(), filesize);
            temp.setId(fileid);
            temp.setParent(folderid);
            list.add(temp);
        }
        return list;
    }

    public ArrayList<String> getIncludecheck() {
        return includecheck;
    }

    public ArrayList<String> getDeletefileids() {
        return deletefileids;
    }

    public ArrayList<String> getDeletefolders() {
        return deletefolders;
    }

    public static String getComputername() {
        return computername;
    }

    public String getDeletefolderid() {
        return deletefolderid;
    }

    public String getPublicparent() {
        return publicparent;
    }

    public void setPublicparent(String publicparent) {
        this.publicparent = publicparent;
    }

    public String getPublicfileid() {
        return publicfileid;
    }

    public void setPublicfileid(String publicfileid) {
        this.publicfileid = publicfileid;
    }

    public String getPublicparent_name() {
        return publicparent_name;
    }

    public void setPublicparent_name(String publicparent_name) {
        this.publicparent_name = publicparent_name;
    }

    public String getPublicfileid_name() {
        return publicfileid_name;
    }

    public void setPublicfileid_name(String publicfileid_name) {
        this.publicfileid_name = publicfileid_name;
    }

    public ArrayList<String> getExcludecheck() {
        return excludecheck;
    }

    public void setExcludecheck(ArrayList<String> excludecheck) {
        this.excludecheck = excludecheck;
    }

    public HashMap<String, String> getFilemap() {
        return filemap;
    }

    public void setFilemap(HashMap<String, String> filemap) {
        this.filemap = filemap;
    }

    public HashMap<String, String> getFileextmap() {
        return fileextmap;
    }

    public void setFileextmap(HashMap<String, String> fileextmap) {
        this.fileextmap = fileextmap;
    }

    public HashMap<String, String> getFoldermap() {
        return foldermap;
    }

    public void setFoldermap(HashMap<String, String> foldermap) {
        this.foldermap = foldermap;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public ArrayList<String> getFileids() {
        return fileids;
    }

    public void setFileids(ArrayList<String> fileids) {
        this.fileids = fileids;
    }

    public ArrayList<String> getFolderids() {
        return folderids;
    }

    public void setFolderids(ArrayList<String> folderids) {
        this.folderids = folderids;
    }

    public String getFolderid_random() {
        return folderid_random;
    }

    public void setFolderid_random(String folderid_random) {
        this.folderid_random = folderid_random;
    }

    /**
     * Returns the same list as getEntrylist.
     */
    public ArrayList<String> getList2() {
        return entrylist;
    }

    /**
     * Replaces entrylist, which is the list read by getEntrylist and cleared by
     * print_and_build_path.
     */
    public void setList2(ArrayList<String> list2) {
        this.entrylist = list2;
    }

    public String getFolderid_1() {
        return folderid_1;
    }

    public void setFolderid_1(String folderid_1) {
        this.folderid_1 = folderid_1;
    }

    public String getFolderid_2() {
        return folderid_2;
    }

    public void setFolderid_2(String folderid_2) {
        this.folderid_2 = folderid_2;
    }

    public String getFolderid_3() {
        return folderid_3;
    }

    public void setFolderid_3(String folderid_3) {
        this.folderid_3 = folderid_3;
    }

    public ArrayList<FolderBase> getBasefolderlist() {
        return basefolderlist;
    }

    public void setBasefolderlist(ArrayList<FolderBase> basefolderlist) {
        this.basefolderlist = basefolderlist;
    }

    public ArrayList<FileBase> getBasefilelist() {
        return basefilelist;
    }

    public void setBasefilelist(ArrayList<FileBase> basefilelist) {
        this.basefilelist = basefilelist;
    }

    public void setIncludecheck(ArrayList<String> includecheck) {
        this.includecheck = includecheck;
    }

    public void setDeletefolderid(String deletefolderid) {
        this.deletefolderid = deletefolderid;
    }

    public void setDeletefileids(ArrayList<String> deletefileids) {
        this.deletefileids = deletefileids;
    }

    public void setDeletefolders(ArrayList<String> deletefolders) {
        this.deletefolders = deletefolders;
    }

    public HashMap<String, FolderBase> getFolderBaseHashMap() {
        return folderBaseHashMap;
    }

    public void setFolderBaseHashMap(HashMap<String, FolderBase> folderBaseHashMap) {
        this.folderBaseHashMap = folderBaseHashMap;
    }

    public HashMap<String, FileBase> getFileBaseHashMap() {
        return fileBaseHashMap;
    }

    public void setFileBaseHashMap(HashMap<String, FileBase> fileBaseHashMap) {
        this.fileBaseHashMap = fileBaseHashMap;
    }

    public String getFileid_FileTXT() {
        return fileid_FileTXT;
    }

    public void setFileid_FileTXT(String fileid_FileTXT) {
        this.fileid_FileTXT = fileid_FileTXT;
    }

    public String getFileid_Filemp3() {
        return fileid_Filemp3;
    }

    public void setFileid_Filemp3(String fileid_Filemp3) {
        this.fileid_Filemp3 = fileid_Filemp3;
    }

    public String getFileid_Extdoc() {
        return fileid_Extdoc;
    }

    public void setFileid_Extdoc(String fileid_Extdoc) {
        this.fileid_Extdoc = fileid_Extdoc;
    }

    public ArrayList<BackUpRootFolder> getBackupfolderids() {
        return backupfolderids;
    }

    public void setBackupfolderids(ArrayList<BackUpRootFolder> backupfolderids) {
        this.backupfolderids = backupfolderids;
    }

    public FileBase getBackupfile() {
        return backupfile;
    }

    public void setBackupfile(FileBase backupfile) {
        this.backupfile = backupfile;
    }

    public FileBase getReusefileid_file() {
        return reusefileid_file;
    }

    public void setReusefileid_file(FileBase reusefileid_file) {
        this.reusefileid_file = reusefileid_file;
    }

    public FileBase getDelete_file() {
        return delete_file;
    }

    public void setDelete_file(FileBase delete_file) {
        this.delete_file = delete_file;
    }

    public FileBase getDelete_parent_file() {
        return delete_parent_file;
    }

    public void setDelete_parent_file(FileBase delete_parent_file) {
        this.delete_parent_file = delete_parent_file;
    }

    public String getDelete_parent_file_parent_name() {
        return delete_parent_file_parent_name;
    }

    public void setDelete_parent_file_parent_name(String delete_parent_file_parent_name) {
        this.delete_parent_file_parent_name = delete_parent_file_parent_name;
    }

    public int getFilecount() {
        return filecount;
    }

    /**
     * Overwrites the counter that the upload helpers keep incrementing.
     */
    public void setFilecount(int filecount) {
        this.filecount = filecount;
    }

    public FolderBase getCheck_mark_folder() {
        return check_mark_folder;
    }

    public FileBase getCheck_mark_file() {
        return check_mark_file;
    }

    public FolderBase getCheck_ancestor_folder() {
        return check_ancestor_folder;
    }

    public FileBase getCheck_ancestor_file() {
        return check_ancestor_file;
    }

    public FileBase getCheckcontent_file() {
        return checkcontent_file;
    }

    public FileBase getCheckdouble_file() {
        return checkdouble_file;
    }

    public FileBase getCheckdouble_file_other() {
        return checkdouble_file_other;
    }

    public FileBase getId3metadatafile() {
        return id3metadatafile;
    }

    public FileBase getExifmetadatafile() {
        return exifmetadatafile;
    }

    public FolderBase getIsorigdeletedfolder() {
        return isorigdeletedfolder;
    }

    public void setIsorigdeletedfolder(FolderBase isorigdeletedfolder) {
        this.isorigdeletedfolder = isorigdeletedfolder;
    }

    public FileBase getIsorigdeletedfile() {
        return isorigdeletedfile;
    }

    public void setIsorigdeletedfile(FileBase isorigdeletedfile) {
        this.isorigdeletedfile = isorigdeletedfile;
    }

    /**
     * Set in initial() from the factory's environment; it stays null until initial() runs.
     */
    private CapacityCheckUtil util;

    public CapacityCheckUtil getUtil() {
        return util;
    }

    public static final String Move = "Move";
    public static final String MoveFolderName = Move + "_Folder";
    public static final String MoveFileName = Move + "_File";
    /**
     * Same value as MoveFolderName.
     */
    public static final String MoveFolderRoot = MoveFolderName;
    public static final String Mark_key = "markidtest";
    public static final String DeleteHeader = "DeleteHeader";
    /**
     * Wildcard "*DeleteHeader*"; it also matches DeleteHeaderFodler names, since those begin with
     * DeleteHeader.
     */
    public static final String DeleteHeaderKey = "*" + DeleteHeader + "*";
    public static final String DeleteHeader_folder = DeleteHeader + "Fodler";
    public static final String DeleteHeader_folderKey = "*" + DeleteHeader_folder + "*";

    /**
     * Both delimiters are ";", so a folder name containing ";" would make the ancestor name string
     * in createAncestorfolder split differently from the id string.
     */
    public static final String ID_delemeter = ";";
    public static final String Name_delemeter = ";";
    /**
     * Contains spaces; createAncestorfolder and prepare_ancestor_entry strip all of them before
     * using it as a name.
     */
    public static final String Ancestorkey = "我  的 文 件";

    public FolderBase getCheck_folder_treesize() {
        return check_folder_treesize;
    }

    public FileBase getCheck_file_size() {
        return check_file_size;
    }
}
