/*
 * Wraps the metadata server calls used by the tests: locking a directory entry, checking
 * storage-pair availability, reading and reporting machine storage health, creating files and
 * paths through a relay, and looking up a drive's group id. Every call follows the same steps:
 * load a named Api template from SystemEnviroment, fill its request fields with keepOneValueat,
 * get an HttpClientService for the host and that Api, call process, then read the response. The
 * lock methods assert through TestNG that status and validation are both 0, so a failed call stops
 * the test. The other methods return the raw status or bind the response into a bean. acquirelock
 * returns the session id that refreshlock needs for the same entry.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Drive;
import com.zallenor.qed.bean.Machine;
import com.zallenor.qed.bean.Newfile;
import com.zallenor.qed.bean.Newpath;
import com.zallenor.qed.bean.Storage;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;

/**
 * (MetaDataServer) API
 */
public class MetaDataServerApi implements TestConstantCollection {
	/**
	 * 取得目錄鎖，接收到此要求後，可以操作目錄檔案
	 * 
	 * @param metatahost
	 * @param entry
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static String acquirelock(String metatahost, String entry) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.FsentryAcquirelock");
		api.getRequest().keepOneValueat("entry", entry);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		// Both assertions run before the session id is read; a nonzero status or failed validation
		// throws a TestNG AssertionError carrying the Api's message instead of returning a value.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// This session id must be passed to refreshlock, with the same entry, to extend the lock.
		return api.getReponse().getStringat("sessionid");
	}

	/**
	 * 檢測檔案是否被鎖定
	 * 
	 * @param metatahost
	 * @param entry
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static boolean islocked(String metatahost, String entry) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.Fsentryislocked");
		api.getRequest().keepOneValueat("entry", entry);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// Only the exact string "1" gives true; "0", "true" or any other value gives false.
		return api.getReponse().getStringat("locked").equals("1");
	}

	/**
	 * 用於重新整理申請到的鎖定權限的重新整理要求，將鎖定權限過期日進行更新
	 * 
	 * @param metatahost
	 * @param entry
	 * @param sessionid
	 * @throws APIException
	 * @throws IOException
	 */
	public static void refreshlock(String metatahost, String entry, String sessionid) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.FsentryRefreshlock");
		api.getRequest().keepOneValueat("entry", entry);
		api.getRequest().keepOneValueat("sessionid", sessionid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * 根據輸入的特定掛載點查詢，檢查其是否存在於當前環境中，以及是否為可使用狀態，回傳狀態碼
	 * 
	 */
	public static int isavailable(String metatahost, String pairID) throws APIException, IOException {
		// Nothing is asserted here, so a test can check for a nonzero code, for example a pair id
		// that does not exist.
		Api api = SystemEnviroment.getApi("metadataserver.StoragepairIsavailable");
		api.getRequest().keepOneValueat("pairid", pairID);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * 呼叫節點發送機器資料要求的API以取得伺服器環境資料。
	 * @param metatahost
	 * @param machineid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Machine fetchmachineprofile(String metatahost, String machineid) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.StorageFetchmachineprofile");
		api.getRequest().keepOneValueat("machineid", machineid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		Machine machine = new Machine();
		api.getReponse().bindToObject(machine);
		// bindToObject only fills the Machine's own fields. The nested "storage" reference set is
		// turned into Storage beans from its "drive" entries and attached separately.
		FieldSetBinder<Storage> binder = new FieldSetBinder<Storage>(api.getReponse().getField("storage").getRefSet(), "drive", Storage.class);
		machine.setStoragelist(binder.getBeanList());
		return machine;
	}

	/**
	 * Sends machine id, cpu, memory and an optional drive list, and returns the response status
	 * without asserting it.
	 */
	public static int storageHealthreport(String metatahost, String machineid, String cpu, String memory, ArrayList<Drive> drive)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.StorageHealthreport");
		api.getRequest().keepOneValueat("machineid", machineid);
		api.getRequest().keepOneValueat("cpu", cpu);
		api.getRequest().keepOneValueat("memory", memory);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		// The storage set is read before any removal because it is used only in the else branch,
		// to hold the drive list.
		FieldSet fs = api.getRequest().getField("storage").getRefSet();
		// A null or empty drive list removes the whole "storage" field from the request, so no
		// empty storage block is sent.
		if (drive == null || drive.size() == 0) {
			api.getRequest().removeField(api.getRequest().getField("storage"));
		} else {
			List<FieldSet> list_FieldSet = new ArrayList<FieldSet>();
			for (Drive _drive : drive) {
				// A null element in the list produces a null entry here, because getDriveFieldSet
				// returns null for a null drive.
				list_FieldSet.add(getDriveFieldSet(_drive));
			}
			fs.setValueList("drive", list_FieldSet);
		}
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * Creates a new "drive" reference FieldSet from SystemEnviroment and copies the bean's
	 * properties into it. A null drive gives null.
	 */
	public static FieldSet getDriveFieldSet(Drive drive) {
		FieldSet fieldSet = null;
		if (drive != null) {
			fieldSet = SystemEnviroment.getRefType("drive");
			fieldSet.bindFromObject(drive);
		}
		return fieldSet;
	}

	/**
	 * 透過中繼節點新建檔案，可以得到其放置之機器及位置
	 * @param metatahost
	 * @param relayid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Newfile filerelayNewfile(String metatahost, String relayid) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayNewfile");
		api.getRequest().keepOneValueat("relayid", relayid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		Newfile newfile = new Newfile();
		api.getReponse().bindToObject(newfile);
		// The repeated "location" and "ip" values come from the response environment as lists,
		// because bindToObject does not set them on the bean.
		List<String> locations = api.getReponse().getEnviroment().getStringsat("location");
		List<String> ips = api.getReponse().getEnviroment().getStringsat("ip");
		newfile.setLocation(locations);
		newfile.setIp(ips);
		return newfile;
	}

	/**
	 * 服務要求，取得可以放置檔案的網路機器位置(路徑)
	 * @param metatahost
	 * @param relayid
	 * @param storagetype
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Newpath newpath(String metatahost, String relayid, String storagetype) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.Newpath");
		api.getRequest().keepOneValueat("relayid", relayid);
		api.getRequest().keepOneValueat("storagetype", storagetype);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		Newpath newpath = new Newpath();
		api.getReponse().bindToObject(newpath);
		// As in filerelayNewfile, the repeated "path" values are read as a list and set after
		// binding.
		List<String> path = api.getReponse().getEnviroment().getStringsat("path");
		newpath.setPath(path);
		return newpath;
	}

	/**
	 * 
	 * 向系統請求存儲設備所屬群組編號，成功時回傳該編號，否則回傳 null
	 * 
	 * @param metatahost
	 * @param host
	 * @param driveName
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static String requestGroupid(String metatahost, String host, String driveName) throws APIException,
			IOException {
		// Stays null unless the response status is 0, so callers check for null instead of
		// catching an assertion.
		String groupId = null;
		Api api = SystemEnviroment.getApi("metadataserver.RequestGroupid");
		api.getRequest().keepOneValueat("host", host);
		api.getRequest().keepOneValueat("drivename", driveName);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		if (api.getReponse().getStatus() == 0) {
			groupId = api.getReponse().getStringat("groupid");
		}
		return groupId;
	}
}
