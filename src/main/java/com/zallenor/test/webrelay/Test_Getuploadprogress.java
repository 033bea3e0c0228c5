/*
 * Checks the upload-progress query against a running or finished upload. Each test opens an upload
 * session with initupload, creates a fresh folder and random progress id, and hands them to the
 * inherited uploadfile together with an optional polling Thread. The thread calls
 * webrelay_getuploadprogress and reports back through the shared fields runstatuscode and
 * stopgetuploadprogress. The test thread waits on runstatuscode before asserting. The finish tests
 * pass no thread and poll only after uploadfile has returned.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Directupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Getuploadprogress extends WebRelayStorageFactory {

    private static final long serialVersionUID = 8708759319681718030L;
    /**
     * Shared between each test thread and its poller. The poller sets -1 while it runs, then 0
     * when the polling loop ends normally, -2 on any Throwable, or the status of its single poll
     * in the error tests. It starts at the int default 0.
     */
    private int runstatuscode;
    /**
     * Set to true by the first test once uploadfile returns. Nothing in this class sets it back to
     * false.
     */
    private boolean stopgetuploadprogress= false;
    
    public Test_Getuploadprogress(){
        super();
    }
	
    @Test(description = "")
	public void getuploadprogress() throws APIException, IOException {
	    // The string from initupload is passed as the last argument to uploadfile and to every
	    // progress poll, so both refer to the same upload session.
	    String add = WebRelayApi.initupload(getTokenPack().getWebrelay());
	    boolean infectedfile = false;
	    int size = 1024*1024;
		// The same random id goes to uploadfile and to the poller, so the poll asks about this
		// upload's progress.
		final String pr_id = UUIDFactory.getRadomUUIDFactory().getUuid();
		final String pg_id = "PGID";
		final String root = FileRelayApi.folderCreate(getTokenPack(),
		        getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
				
        // Filled by the poller thread and read by the test thread only after the wait loop below
        // has ended.
        final ArrayList<WebStorageBean> list = new ArrayList();
		// This method never calls start on the thread; it is handed to uploadfile, which decides
		// when it runs.
		Thread t = new Thread() {
		    @Override
            public void run() {
	            // Marks the poller as running so the wait loop after uploadfile keeps sleeping.
	            runstatuscode = -1;
	            int count = 0;
	            try {	             
	                while (!stopgetuploadprogress) {
                        try {
                            // Each poll is preceded by a 500 ms pause, giving the upload time to
                            // progress between snapshots.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // count rises after each poll, so polls happen at count 0 through 10 and
                        // the check breaks when count reaches 11, giving at most 11 polls.
                        if(count > 10)
                            break;
                        WebStorageBean webStorageBean = WebRelayApi
                                .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                                        pr_id,"PGID", add);
                        // Only status-0 snapshots are kept; other statuses are just printed, so
                        // the list can end empty and fail the size assertion.
                        if(webStorageBean.getStatus() == 0)
                            list.add(webStorageBean);
                        else
                            System.out.println(webStorageBean.getStatus());
                        count++;
                    }
	                runstatuscode = 0;
	            } catch (Throwable e) {
	                e.printStackTrace();
	                runstatuscode = -2;
	            }
	        }
		};

		uploadfile(getTokenPack().getToken(), name, root, size,
		        dislpay, panel, responseurl, infectedfile,
                t,pr_id,add);
		// The poller reads this flag only at the top of its loop. If the flag is set during the
		// 500 ms sleep, one more poll still happens.
		stopgetuploadprogress = true;
		// Waits only while runstatuscode is -1. If the poller has not yet set -1, the loop falls
		// through at once.
		while (runstatuscode == -1) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
        // At least one status-0 snapshot is needed. Each one must echo PGID, report a positive
        // content length and non-negative sent bytes.
        Assert.assertTrue(list.size() > 0);
        for(WebStorageBean bean:list){
            Assert.assertEquals(bean.getStatus(), 0);
            Assert.assertEquals(bean.getPgid(), "PGID");
            Assert.assertTrue(bean.getContentlength() > 0);
            Assert.assertTrue(bean.getSentbytes() >= 0);
        }
	}
    
	@Test(description = "")
    public void getuploadprogress_error_progressid() throws APIException, IOException {
	    String add = WebRelayApi.initupload(getTokenPack().getWebrelay());
        boolean infectedfile = false;
        // Uses 1024 bytes instead of the 1024*1024 of the first test, since only one poll is made.
        int size = 1024;
        final String pr_id = UUIDFactory.getRadomUUIDFactory().getUuid();
        final String pg_id = "PGID";
        final String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
                
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    runstatuscode = -1;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Appending "test" gives an id that no upload registered; the test expects
                    // status 999 for it.
                    WebStorageBean webStorageBean = WebRelayApi
                            .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                                    pr_id + "test","PGID", add);
                   
                    // The single poll's status replaces -1, which ends the wait loop in the test
                    // thread.
                    runstatuscode = webStorageBean.getStatus();
                } catch (Throwable e) {
                    e.printStackTrace();
                    runstatuscode = -2;
                }
            }
        };

        uploadfile(getTokenPack().getToken(), name, root,
                size,dislpay, panel, responseurl,
                infectedfile, t,pr_id,add);
        while (runstatuscode == -1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Assert.assertEquals(runstatuscode,999);
    }
	
	@Test(description = "")
    public void getuploadprogress_exist_progressid_at_othersession() throws APIException, IOException {
        String add = WebRelayApi.initupload(getTokenPack().getWebrelay());
        // A second session. The upload runs under add while the poll below uses add2 with the same
        // progress id; the test expects status 999.
        String add2 = WebRelayApi.initupload(getTokenPack().getWebrelay());
        boolean infectedfile = false;
        int size = 16;
        final String pr_id = UUIDFactory.getRadomUUIDFactory().getUuid();
        final String pg_id = "PGID";
        final String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
                
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    runstatuscode = -1;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    WebStorageBean webStorageBean = WebRelayApi
                            .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                                    pr_id,"PGID", add2);
                   
                    runstatuscode = webStorageBean.getStatus();
                } catch (Throwable e) {
                    e.printStackTrace();
                    runstatuscode = -2;
                }
            }
        };

        uploadfile(getTokenPack().getToken(), name, root,
                size,dislpay, panel, responseurl,
                infectedfile, t,pr_id,add);
        while (runstatuscode == -1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Assert.assertEquals(runstatuscode,999);
    }
	
	@Test(description = "")
    public void getuploadprogress_null_progressid() throws APIException, IOException {
        String add = WebRelayApi.initupload(getTokenPack().getWebrelay());
        boolean infectedfile = false;
        int size = 1024;
        final String pr_id = UUIDFactory.getRadomUUIDFactory().getUuid();
        final String pg_id = "PGID";
        final String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
                
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    runstatuscode = -1;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Polls with an empty progress id; the expected status is 3.
                    WebStorageBean webStorageBean = WebRelayApi
                            .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                                    "","PGID", add);
                   
                    runstatuscode = webStorageBean.getStatus();
                } catch (Throwable e) {
                    e.printStackTrace();
                    runstatuscode = -2;
                }
            }
        };

        uploadfile(getTokenPack().getToken(), name, root,
                size,dislpay, panel, responseurl,
                infectedfile, t,pr_id,add);
        while (runstatuscode == -1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Assert.assertEquals(runstatuscode,3);
    }
	
	
	@Test(description = "")
    public void getuploadprogress_finish_progressid() throws APIException, IOException {
        String add = WebRelayApi.initupload(getTokenPack().getWebrelay());

        boolean infectedfile = false;
        int size = 16;
        final String pr_id = UUIDFactory.getRadomUUIDFactory().getUuid();
        final String pg_id = "PGID";
        final String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
        
        // Passes a null thread, so there is no concurrent polling and progress is queried only
        // after uploadfile returns.
        uploadfile(getTokenPack().getToken(), name, root, size,
                dislpay, panel, responseurl, infectedfile,null,pr_id,add);

        // These 15 polls only print status and pgid; none of them are asserted.
        for (int i = 0; i < 15; i++) {
            WebStorageBean webStorageBean = WebRelayApi
                    .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                            pr_id,"PGID", add);
            System.out.println(webStorageBean.getStatus());
            System.out.println(webStorageBean.getPgid());
            
        }

        // The final snapshot must show sent bytes equal to content length, i.e. the whole 16-byte
        // upload is reported as sent.
        WebStorageBean webStorageBean = WebRelayApi
                .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                        pr_id,"PGID", add);
        Assert.assertEquals(webStorageBean.getStatus(), 0);
        Assert.assertEquals(webStorageBean.getPgid(), "PGID");
        Assert.assertEquals(webStorageBean.getSentbytes(),
                webStorageBean.getContentlength());
    }
	
	
	@Test(description = "")
    public void getuploadprogress_finish_progressid_dis() throws APIException, IOException {
        String add = WebRelayApi.initupload(getTokenPack().getWebrelay());

        boolean infectedfile = false;
        int size = 16;
        final String pr_id = UUIDFactory.getRadomUUIDFactory().getUuid();
        final String pg_id = "PGID";
        final String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
        
        uploadfile(getTokenPack().getToken(), name, root, size,
                dislpay, panel, responseurl, infectedfile,null,pr_id,add);

        for (int i = 0; i < 15; i++) {
            WebStorageBean webStorageBean = WebRelayApi
                    .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                            pr_id,"PGID", add);
            System.out.println(webStorageBean.getStatus());
            System.out.println(webStorageBean.getPgid());
            
        }

        // Same check as the previous test, but through the overload with the extra
        // "getuploadprogress_dis" argument.
        WebStorageBean webStorageBean = WebRelayApi
                .webrelay_getuploadprogress(getTokenPack().getWebrelay(),
                        pr_id,"PGID", add,"getuploadprogress_dis");
        Assert.assertEquals(webStorageBean.getStatus(), 0);
        Assert.assertEquals(webStorageBean.getPgid(), "PGID");
        Assert.assertEquals(webStorageBean.getSentbytes(),
                webStorageBean.getContentlength());
    }
}
