/*
 * Tests a public-video listing endpoint whose URL comes from the "target.ncku.search" setting.
 * Before each test a fresh normal user is created, put on SEARCHPACKAGE_20000, and its sync folder
 * id is stored; after each test that folder is removed. The tests upload mp4 files, wait for
 * indexing, call listPublicVideo with paging and ordering arguments, and pass the response to
 * checklistPublicVideoMap together with the expected numFound and the exact ordered entry ids.
 * Only videos in a "Videos" folder under the sync folder are expected to be counted. Of those,
 * only videos given a setACL call are expected in the returned list.
 */
package com.zallenor.test.omnisearch;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.OmniHeaderHeader;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.JsonUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

//192.168.1.201/nckusearchagent/listpublicvideo
//Input params:
//
//pagesize:一頁回傳筆數
//offset：起始回傳筆數
//orderby:排序欄位，目前單一允許“name", "createtime"
//descending:asc的話請給值0,desc的話給1
@TestDescription(testname = "Search")
@TestCaseType(name = "", service = "searchserver", testdatatype = TestDataType.TestUser)

public class Test_NCKU_Search extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

    private static final long serialVersionUID = 8842350006492841121L;
    /**
     * Read once when the class loads; listPublicVideo sends every request to this URL.
     */
    private static final String NCKU_SEARCH_URL = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.ncku.search");
    private static final String VIDEO_FOLDER_NAME ="Videos";
    Token token = null;
    OmniHeaderHeader header = null;
    String mySyncFolder = null;
    @BeforeMethod
    public void beforeMethod() throws Exception{
        checkPackageAttr(20000);
        // Each test method gets its own new user, and the opening check in every test expects the
        // listing to report zero videos.
        token = initNormalUser();
        header = getCircleHeader(token);
        String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),token.getUserid()).getAccountstr();
        UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
        // This sync folder id is the parent of each "Videos" folder, and afterMethod removes it.
        mySyncFolder = FileRelayApi.getmysyncfolder(token,token.getUserid(),false).get("id");
    }
    
    @AfterMethod
    public void afterMethod() throws Exception{
        FileRelayApi.folderRemove(token, mySyncFolder, false);
    }
    
    @Test
    public void test_NCTU_search() throws Exception{
        // An mp4 in the folder with id "0" and another placed directly in the sync folder must
        // each leave the count at zero. Only an upload into Videos, followed by a 10 s wait,
        // raises numFound to 1.
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        String mp4InRoot = this.addSourceFile_directupload(token, TestDataSourceUtil.getmp4Path("1.mp4"), "0");
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        FileRelayApi.fileRemove(token, token.getUserid(), mp4InRoot, false, null);
        String mp4InMySyncFolder = this.addSourceFile_directupload(token, TestDataSourceUtil.getmp4Path("1.mp4"), mySyncFolder);
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        FileRelayApi.fileRemove(token, token.getUserid(), mp4InMySyncFolder, false, null);
        String parentFolder = FileRelayApi.folderCreate(token, token.getUserid(), mySyncFolder, VIDEO_FOLDER_NAME);
        String mp4InVideos = this.addSourceFile_directupload(token, TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
        Thread.sleep(10000);
        // numFound is 1, yet the returned list must be empty: the video is counted before its ACL
        // is set, and it appears in the list only after the setACL call below.
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),1,new ArrayList<String>());
        // setACL must return status 0; the 10 s wait that follows lets the index pick up the
        // change before the list is checked.
        Assert.assertEquals(InfoRelayApi.setACL(token, token.getUserid(), "0", mp4InVideos, null, null, "0", null, null, null, null, null, null, null, null,
                null, null,false).getStatus(),0);
        List<String> entryList = new ArrayList<String>();
        entryList.add(mp4InVideos);
        Thread.sleep(10000);
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),1,entryList);
        FileRelayApi.fileRemove(token, token.getUserid(), mp4InVideos, false, null);
        Thread.sleep(10000);
        // After the file is removed and another 10 s pass, the listing must be back to zero.
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        
    }
    
    @Test
    public void test_NCTU_search_paging() throws Exception{
        List<String> entryList = new ArrayList<String>();
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        String parentFolder = FileRelayApi.folderCreate(token, token.getUserid(), mySyncFolder, VIDEO_FOLDER_NAME);
        // Ten uploads, each made listable with setACL. The 300 ms gap between them keeps their
        // create times apart, so createtime order matches upload order.
        for(int i = 0;i<10;i++){
            String mp4InVideos = this.addSourceFile_directupload(token, TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
            Assert.assertEquals(InfoRelayApi.setACL(token, token.getUserid(), "0", mp4InVideos, null, null, "0", null, null, null, null, null, null, null, null,
                    null, null,false).getStatus(),0);
            entryList.add(mp4InVideos);
            Thread.sleep(300);
        }
        Thread.sleep(10000);
        /*before test list all expect result*/
        checklistPublicVideoMap(listPublicVideo(header,"10","0","createtime","0"),10,entryList);
        checklistPublicVideoMap(listPublicVideo(header,"10","0","name","0"),10,entryList);
        /*Test pagesize*//*test with datetime asc*/
        checklistPublicVideoMap(listPublicVideo(header,"5","0","createtime","0"),10,entryList.subList(0, 5));
        /*Test offset*//*test with datetime asc*/
        checklistPublicVideoMap(listPublicVideo(header,"5","5","createtime","0"),10,entryList.subList(5, 10));
        /*Test other pagesize*//*test with datetime desc*/
        checklistPublicVideoMap(listPublicVideo(header,"5","0","createtime","1"),10,sortList(entryList.subList(5, 10)));
        /*Test other offset*//*test with datetime desc*/
        checklistPublicVideoMap(listPublicVideo(header,"5","5","createtime","1"),10,sortList(entryList.subList(0, 5)));
        
        /*Test pagesize*//*test with datetime asc*/
        checklistPublicVideoMap(listPublicVideo(header,"3","0","createtime","0"),10,entryList.subList(0, 3));
        /*Test offset*//*test with datetime asc*/
        checklistPublicVideoMap(listPublicVideo(header,"3","3","createtime","0"),10,entryList.subList(3, 6));
        /*Test offset*//*test with datetime asc*/
        checklistPublicVideoMap(listPublicVideo(header,"3","6","createtime","0"),10,entryList.subList(6, 9));
        /*Test offset*//*test with datetime asc*/
        checklistPublicVideoMap(listPublicVideo(header,"3","9","createtime","0"),10,entryList.subList(9, 10));
        // Files are removed one at a time here; the sync folder itself is removed in afterMethod.
        for(String entryId : entryList){
            FileRelayApi.fileRemove(token, token.getUserid(), entryId, false, null);
        }
    }
    
    @Test
    public void test_NCTU_search_orderby_filename() throws Exception{
        List<String> entryList = new ArrayList<String>();
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        String parentFolder = FileRelayApi.folderCreate(token, token.getUserid(), mySyncFolder, VIDEO_FOLDER_NAME);
        for(int i = 0;i<10;i++){
            String mp4InVideos = this.addSourceFile_directupload(token, TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
            Assert.assertEquals(InfoRelayApi.setACL(token, token.getUserid(), "0", mp4InVideos, null, null, "0", null, null, null, null, null, null, null, null,
                    null, null,false).getStatus(),0);
            entryList.add(mp4InVideos);
            Thread.sleep(300);
        }
        Thread.sleep(10000);
        // Same setup as the paging test, but only the full ascending-name list is checked.
        checklistPublicVideoMap(listPublicVideo(header,"10","0","name","0"),10,entryList);
        for(String entryId : entryList){
            FileRelayApi.fileRemove(token, token.getUserid(), entryId, false, null);
        }
    }
    
    @Test
    public void test_NCTU_search_orderby_createtime() throws Exception{
        List<String> entryList = new ArrayList<String>();
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        String parentFolder = FileRelayApi.folderCreate(token, token.getUserid(), mySyncFolder, VIDEO_FOLDER_NAME);
        for(int i = 0;i<10;i++){
            String mp4InVideos = this.addSourceFile_directupload(token, TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
            Assert.assertEquals(InfoRelayApi.setACL(token, token.getUserid(), "0", mp4InVideos, null, null, "0", null, null, null, null, null, null, null, null,
                    null, null,false).getStatus(),0);
            entryList.add(mp4InVideos);
            Thread.sleep(300);
        }
        Thread.sleep(10000);
        // Only the full ascending-createtime list is checked.
        checklistPublicVideoMap(listPublicVideo(header,"10","0","createtime","0"),10,entryList);
        for(String entryId : entryList){
            FileRelayApi.fileRemove(token, token.getUserid(), entryId, false, null);
        }
    }
    
    @Test
    public void test_NCTU_search_orderby_asc() throws Exception{
        List<String> entryList = new ArrayList<String>();
        checklistPublicVideoMap(listPublicVideo(header,"5","0","name","1"),0,new ArrayList<String>());
        String parentFolder = FileRelayApi.folderCreate(token, token.getUserid(), mySyncFolder, VIDEO_FOLDER_NAME);
        for(int i = 0;i<10;i++){
            String mp4InVideos = this.addSourceFile_directupload(token, TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
            Assert.assertEquals(InfoRelayApi.setACL(token, token.getUserid(), "0", mp4InVideos, null, null, "0", null, null, null, null, null, null, null, null,
                    null, null,false).getStatus(),0);
            entryList.add(mp4InVideos);
            Thread.sleep(300);
        }
        // Sorts the ids in descending string order. Both the descending-createtime and
        // descending-name listings must then match it, so the ids are expected to compare in
        // upload order.
        Collections.sort(entryList, new Comparator<String>() {
            @Override
            public int compare(String s0, String s1) {
                return s1.compareTo(s0);
            }
        });
        Thread.sleep(10000);
        checklistPublicVideoMap(listPublicVideo(header,"10","0","createtime","1"),10,entryList);
        checklistPublicVideoMap(listPublicVideo(header,"10","0","name","1"),10,entryList);
        for(String entryId : entryList){
            FileRelayApi.fileRemove(token, token.getUserid(), entryId, false, null);
        }
    }
    
    /**
     * Returns the parsed response map. Because it is static it can be called without a test
     * instance; header supplies the values sent as request properties.
     */
    public static Map<String, Object> listPublicVideo(OmniHeaderHeader header, String pagesize, String offset, String orderBy, String desc) throws Exception {
        JsonObject jsonObject = new JsonObject();
        JsonUtil.addProperty(jsonObject, "pagesize", pagesize);
        JsonUtil.addProperty(jsonObject, "offset", offset);
        JsonUtil.addProperty(jsonObject, "orderby", orderBy);
        JsonUtil.addProperty(jsonObject, "descending", desc);
        // A new client is made for each call, so request properties set by initHeader are never
        // shared between calls.
        HttpJsonClientService service = new HttpJsonClientService(NCKU_SEARCH_URL);
        initHeader(service, header);
        return service.process(jsonObject);
    }
    
    /**
     * Checks that status is "0", that numFound equals size, and that the list has exactly
     * entryList.size() items whose entryId values match position by position. A null entryList
     * skips the list checks, although every caller passes one.
     */
    private void checklistPublicVideoMap(Map<String, Object> rtnMap, int size,List<String> entryList){
    	//check status
    	Assert.assertEquals(String.valueOf(rtnMap.get("status")), "0");
    	//check size
        int count = (Integer) ((Map<String, Object>) rtnMap.get("result")).get("numFound");
        Assert.assertEquals(count, size);
        //check entryId in list
        if(entryList!=null){
            Assert.assertEquals(((List<Map<String, Object>>) ((Map<String, Object>) rtnMap.get("result")).get("list")).size(), entryList.size());
            for(int i=0;i<entryList.size();i++){
                Map<String, String> listMap = ((List<Map<String, String>>) ((Map<String, Object>) rtnMap.get("result")).get("list")).get(i);
                // entryId goes through String.valueOf so it is compared as text with the stored
                // id.
                Assert.assertEquals(entryList.get(i), String.valueOf(listMap.get("entryId")));
            }
        }
    }
    
    /**
     * Copies each key in the header, with its value, into the request properties.
     */
    private static void initHeader(HttpJsonClientService service, OmniHeaderHeader header) {
        ArrayList<String> keys = header.getKeys();
        for (String key : keys) {
            service.addRequestProperty(key, (String) header.getKeyvlaue().get(key));
        }
    }
    
    /**
     * The header carries the caller's token and user id, which initHeader then sends with each
     * listing request.
     */
    protected OmniHeaderHeader getCircleHeader(Token token) throws UnsupportedEncodingException {
        OmniHeaderHeader header = new OmniHeaderHeader();
        header.setToken(token.getToken());
        header.setUserId(token.getUserid());
        return header;
    }
    
    /**
     * Sorts a copy because subList returns a view backed by entryList. Sorting that view in place
     * would reorder entryList and break the later subList checks. The copy is sorted in descending
     * String.compareTo order.
     */
    private List<String> sortList(List<String> subList){
        List<String> _subList = new ArrayList<>();
        _subList.addAll(subList);
        Collections.sort(_subList, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return second.compareTo(first);
            }
        });
        return _subList;
    }
    
    /**
     * A standalone entry point, not run by TestNG: it logs in a test user through the
     * "target.servicegateway" setting and removes one folder by a fixed id.
     */
    public static void main(String[] args) throws APIException, IOException {
        Test_NCKU_Search tcase = new Test_NCKU_Search();
        TestUserInfo in = new TestUserInfo();
        in.setUserid("test.user@mail.example");
        in.setHashpwd("YOUR_PASSWORD");
        Token token = tcase.requestToken(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.servicegateway"), in);
        FileRelayApi.folderRemove(token, "4424788", false);
    }
}
