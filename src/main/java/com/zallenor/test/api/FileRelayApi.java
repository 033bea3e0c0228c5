/*
 * Static helpers that drive a file-relay service from TestNG tests. Each operation fetches a named
 * Api definition from SystemEnviroment, fills its request fields, sends it through the
 * HttpClientService picked for one of the Token's hosts, and maps the response status and fields
 * onto a bean, an id or an int status. Most overloads only add default arguments and pass them
 * down to one full-argument variant per operation. The Token is shared mutable state: requests
 * carry its token string and often its current scrip, and many calls write the response's scrip
 * back into it, so calls on one Token must run one after another. Optional check flags turn a
 * non-zero status or failed validation into a TestNG assertion failure, and a static switch
 * decides whether successful folder removals also start an asynchronous cleanup run.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BufferDownload;
import com.zallenor.qed.bean.BufferDownloadResult;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileTrunk;
import com.zallenor.qed.bean.FileTrunkResult;
import com.zallenor.qed.bean.Filehistory;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.Filter;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.FolderEntry;
import com.zallenor.qed.bean.FolderTree;
import com.zallenor.qed.bean.Getentrypath;
import com.zallenor.qed.bean.Getlatestchangeuploadfiles;
import com.zallenor.qed.bean.GetlostfilesBean;
import com.zallenor.qed.bean.GetlostfilesBeans;
import com.zallenor.qed.bean.Getsharedentries;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.bean.Ischildexist;
import com.zallenor.qed.bean.LastChangeEntry;
import com.zallenor.qed.bean.ListChangesFile;
import com.zallenor.qed.bean.ListChangesFolder;
import com.zallenor.qed.bean.Page;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.ShareBeans;
import com.zallenor.qed.bean.Sharedentry;
import com.zallenor.qed.bean.Sumfoldersize;
import com.zallenor.qed.bean.Syncfolder;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.BooleanUtility;
import com.zallenor.qed.util.FieldSet2Field;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.validation.GetentryinfoValidation;
import com.zallenor.test.util.ChangeSeqUtility;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.codec.Base64;
import com.zallenor.utils.xml.JDomXmlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.testng.Assert;

/**
 * Implements TestConstantCollection only to reach its constants, such as TRUE_Number_Str and
 * Slash_string, without qualification.
 */
public class FileRelayApi implements TestConstantCollection {

	/**
	 * @throws APIException
	 * @throws IOException
	 */
	public static String folderCreate(String servicegatewayUrl, String userid,
			String haspwd, String parent, String foldername)
			throws APIException, IOException {
		// Gets a fresh Token from the service gateway for this userid and haspwd, then creates the
		// folder with it. tokenProcess receives false, true, false; what those flags mean is
		// defined in that method.
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,
				new RequestTokenBean(userid, haspwd), false, true, false);
		return folderCreate(token, userid, parent, foldername);
	}

	public static String folderCreate(Token token, String userid, String parent,
			String foldername) throws APIException, IOException {
		// Defaults to a folder that is neither sharing nor encrypted and has no computerseq. This
		// chain ends in the String variant, which asserts a zero status.
		return folderCreate(token, userid, parent, foldername, false, false,
				null);
	}

	public static String folderCreate(Token token, String userid, String parent,
			String foldername, boolean issharing, boolean isencrypt)
			throws APIException, IOException {
		// Same default chain with a null computerseq, so the call still asserts a zero status and
		// returns only the new id.
		return folderCreate(token, userid, parent, foldername, issharing,
				isencrypt, null);
	}

	public static FolderBase folderCreate(Token token, String userid,
			String parent, String foldername, boolean issharing,
			boolean isencrypt, String computerseq, boolean check)
			throws APIException, IOException {
		// Supplies no cookie, header or isgroupaware and keeps the Api's own transport settings,
		// because ssl is false.
		return folderCreate(token, userid, parent, foldername, issharing,
				isencrypt, computerseq, check, null, null, null, false);
	}

	public static FolderBase folderCreate(Token token, String userid,
			String parent, String foldername, boolean check, ACookie cookie,
			Field header, String isgroupaware, boolean ssl) throws APIException,
			IOException {
		// Variant for callers that need cookie, header, isgroupaware or ssl but not the sharing or
		// encryption flags; both of those go out as "0".
		return folderCreate(token, userid, parent, foldername, false, false,
				null, check, cookie, header, isgroupaware, ssl);
	}

	/**
	 * Full folder creation, which every other folderCreate overload reaches. It sends FolderCreate
	 * to the token's inforelay host and stores the response scrip in the token. It returns the
	 * status and the new id; when check is false and the call fails, the id is whatever the
	 * response carries, possibly null.
	 */
	public static FolderBase folderCreate(Token token, String userid,
			String parent, String foldername, boolean issharing,
			boolean isencrypt, String computerseq, boolean check,
			ACookie cookie, Field header, String isgroupaware, boolean ssl)
			throws APIException, IOException {
		FolderBase folderBase = new FolderBase();
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		// The caller's cookie entries are merged into the Api's own cookie before anything is
		// sent, so they go out with this request only.
		if (cookie != null) api.getCookie().putAll(cookie);
		// When ssl is true the request is marked SSL and encryption is turned off. When ssl is
		// false nothing is changed, so the Api keeps the settings from its definition.
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null) api.getHeader().addField(header);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("display", foldername);
		api.getRequest().keepOneValueat("parent", parent);
		// The booleans are sent as "1" or "0". For example, issharing true and isencrypt false
		// become issharing=1 and isencrypt=0.
		api.getRequest().keepOneValueat("issharing", issharing ? "1" : "0");
		api.getRequest().keepOneValueat("isencrypt", isencrypt ? "1" : "0");
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		// The scrip goes out only when the token already holds a non-empty one, for example after
		// an earlier call stored one from its response.
		if (!StringUtil.isNullString(token.getScrip()))
			api.getRequest().keepOneValueat("scrip", token.getScrip());
		// A null or empty computerseq is left out of the request entirely, not sent as an empty
		// value.
		if (!StringUtil.isNullString(computerseq)) {
			api.getRequest().keepOneValueat("computerseq", computerseq);
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		// The token's scrip is replaced before any assertion runs. Even a check that fails leaves
		// the token holding the latest scrip, and the next call on the same token sends that
		// value.
		token.setScrip(api.getReponse().getStringat("scrip"));
		// With check set, a non-zero status fails the test and the Api's status message becomes
		// the assertion text.
		if (check) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		}
		folderBase.setStatus(api.getReponse().getStatus());
		// The id is read whether or not the call succeeded, so callers that pass check=false must
		// look at the status before trusting the id.
		folderBase.setId(api.getReponse().getStringat("id"));
		return folderBase;
	}

	public static String folderCreate(Token token, String userid, String parent,
			String foldername, boolean issharing, boolean isencrypt,
			String computerseq) throws APIException, IOException {
		// Forces check to true and unwraps the id, so a failed creation stops the test rather than
		// returning null.
		return folderCreate(token, userid, parent, foldername, issharing,
				isencrypt, computerseq, true).getId();
	}

	/**
	 * @throws APIException
	 * @throws IOException
	 */
	public static FolderBrowse folderBrowse(String servicegatewayUrl,
			String userid, String haspwd, String folderid)
			throws APIException, IOException {
		// Logs in through the service gateway the same way the gateway variant of folderCreate
		// does, then browses with the default language and cookie.
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,
				new RequestTokenBean(userid, haspwd), false, true, false);
		return folderBrowse(token, userid, folderid);
	}

	/**
	 * Browses the folder across all pages, then copies out only the folders and files whose
	 * isorigdeleted is not exactly "1". A null isorigdeleted counts as kept. The new FolderBrowse
	 * holds only these two lists; the status and page data of the browse are not copied over.
	 */
	public static FolderBrowse folderBrowse_without_isorigdeleted(Token token,
			String userid, String folderid) throws APIException, IOException {
		FolderBrowse folderBrowse = folderBrowse(token, userid, folderid, null,
				null);
		FolderBrowse folderBrowsenew = new FolderBrowse();
		List<FolderBase> folderBases = new ArrayList<FolderBase>();
		List<FileBase> fileBases = new ArrayList<FileBase>();
		if (folderBrowse.getFolders() != null
				&& folderBrowse.getFolders().size() > 0) {
			// Entries are tested one by one and kept in their original order. For example,
			// isorigdeleted values "0", "1", null keep the first and the third entry.
			for (FolderBase folder : folderBrowse.getFolders()) {
				if (folder.getIsorigdeleted() != null
						&& folder.getIsorigdeleted().equals("1"))
					continue;
				folderBases.add(folder);
			}
		}
		if (folderBrowse.getFiles() != null
				&& folderBrowse.getFiles().size() > 0) {
			for (FileBase file : folderBrowse.getFiles()) {
				if (file.getIsorigdeleted() != null
						&& file.getIsorigdeleted().equals("1"))
					continue;
				fileBases.add(file);
			}
		}
		// Both lists are always set, and they may be empty, so callers get empty lists rather than
		// nulls even when the folder holds nothing.
		folderBrowsenew.setFolders(folderBases);
		folderBrowsenew.setFiles(fileBases);
		return folderBrowsenew;
	}

	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid) throws APIException, IOException {
		// Shorthand with no language and no cookie; this still fetches every page and maps folder
		// id "0" to the token's root folder.
		return folderBrowse(token, userid, folderid, null, null);
	}

	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang) throws APIException, IOException {
		return folderBrowse(token, userid, folderid, lang, null);
	}

	/**
	 * Finds the "Utilities" folder under the fixed download-center home and returns a browse of
	 * that folder's contents. It returns null when the home folder has no subfolders or none is
	 * named "Utilities".
	 */
	public static FolderBrowse utilityBrowse(Token token, String userid,
			String lang, ACookie cookie) throws APIException, IOException {
		String folderid = "system.downloadcenter.home";
		FolderBrowse folderBrowse = folderBrowse(token, userid, folderid, lang,
				cookie);

		if (folderBrowse == null || folderBrowse.getFolders() == null
				|| folderBrowse.getFolders().size() == 0)
			return null;
		FolderBase utilities = null;
		// Only the first folder whose realdisplay equals "Utilities" exactly, case included, is
		// used. That folder must carry an id, or the test fails.
		for (FolderBase temp : folderBrowse.getFolders()) {
			if (temp.getRealdisplay() != null
					&& temp.getRealdisplay().equals("Utilities")) {
				utilities = temp;
				Assert.assertNotNull(temp.getId());
				break;
			}
		}
		if (utilities == null)
			return null;
		// The second browse uses the same language and cookie as the first, so both listings are
		// read under the same client context.
		FolderBrowse base = folderBrowse(token, userid, utilities.getId(),
				lang, cookie);
		return base;
	}

	/**
	 * Gathers every file under the Utilities folder: the files at its top level, then the files in
	 * each subfolder, walked recursively through folderBrowse_files.
	 */
	public static ArrayList<FileBase> utilityBrowse_files(Token token,
			String userid, String lang, ACookie cookie) throws APIException,
			IOException {
		ArrayList<FileBase> files = new ArrayList<FileBase>();
		FolderBrowse folderbrowse = utilityBrowse(token, userid, lang, cookie);
		// When no Utilities folder is found, an empty list is returned, so callers never receive
		// null from this method.
		if (folderbrowse == null)
			return files;
		if (folderbrowse.getFiles() != null)
			files.addAll(folderbrowse.getFiles());
		if (folderbrowse.getFolders() != null) {
			for (FolderBase base : folderbrowse.getFolders())
				files.addAll(folderBrowse_files(token, userid, base.getId(),
						lang, cookie));
		}
		return files;
	}

	/**
	 * Depth-first walk that returns all files under folderid. A folder's own files come before the
	 * files of its subfolders, and subfolders are visited in server order. For example, folder A
	 * holding file f1 and subfolder B with file f2 gives [f1, f2].
	 */
	public static ArrayList<FileBase> folderBrowse_files(Token token,
			String userid, String folderid, String lang, ACookie cookie)
			throws APIException, IOException {
		ArrayList<FileBase> files = new ArrayList<FileBase>();
		// Passing null for the accumulator, page, fileext and filter makes folderBrowse fetch
		// every page and map folder id "0" to the token's root folder.
		FolderBrowse folderbrowse = folderBrowse(token, userid, folderid, lang,
				cookie, null, null, null, null);
		if (folderbrowse.getFiles() != null)
			files.addAll(folderbrowse.getFiles());
		if (folderbrowse.getFolders() != null) {
			for (FolderBase base : folderbrowse.getFolders())
				files.addAll(folderBrowse_files(token, userid, base.getId(),
						lang, cookie));
		}
		return files;
	}

	/**
	 * Always browses "system.sync.root", with the cookie reporting client version "2.2.10",
	 * through folderBrowse_clientversion.
	 */
	public static FolderBrowse folderBrowse_sync_root(Token token, String userid,
			String folderid, String lang) throws APIException, IOException {
		return folderBrowse_clientversion(token, userid, "system.sync.root",
				lang, "2.2.10");
	}

	public static FolderBrowse folderBrowse_clientversion(Token token, String userid,
			String folderid, String lang, String clientversion)
			throws APIException, IOException {
		// A fresh EeeStorageCookie carries only the client version. folderBrowse merges it into
		// the Api's cookie before sending.
		ACookie cookie = new EeeStorageCookie();
		cookie.setClientVersion(clientversion);
		return folderBrowse(token, userid, folderid, lang, cookie);
	}

	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang, ACookie cookie) throws APIException,
			IOException {
		// Default chain: no accumulator, page, fileext or filter; all pages are fetched and the
		// status is asserted.
		return folderBrowse(token, userid, folderid, lang, cookie, null, null,
				null, null);
	}

	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang, ACookie cookie,
			FolderBrowse folderBrowse, Page page, String fileext, Filter filter)
			throws APIException, IOException {
		return folderBrowse(token, userid, folderid, lang, cookie, folderBrowse,
				page, fileext, filter, true);
	}

	/**
	 * Continues the chain with no sorting and check set to true.
	 */
	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang, ACookie cookie,
			FolderBrowse folderBrowse, Page page, String fileext,
			Filter filter, boolean allpage) throws APIException, IOException {
		// allpage=false stops the automatic fetch of the following pages
		return folderBrowse(token, userid, folderid, lang, cookie, folderBrowse,
				page, fileext, filter, allpage, null, null, true);
	}

	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang, ACookie cookie,
			FolderBrowse folderBrowse, Page page, String fileext, Filter filter,
			boolean allpage, String sortby, String sortdirection, boolean check)
			throws APIException, IOException {
		// Continues the chain with changeroot true, so a folder id of "0" is swapped for the
		// token's root folder id.
		return folderBrowse(token, userid, folderid, lang, cookie, folderBrowse,
				page, fileext, filter, allpage, sortby, sortdirection, check,
				true);
	}

	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang, ACookie cookie,
			FolderBrowse folderBrowse, Page page, String fileext, Filter filter,
			boolean allpage, String sortby, String sortdirection, boolean check,
			boolean changeroot) throws APIException, IOException {
		// Continues the chain with no issibiling value.
		return folderBrowse(token, userid, folderid, lang, cookie, folderBrowse,
				page, fileext, filter, allpage, sortby, sortdirection, null,
				check, changeroot);
	}

	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang, ACookie cookie,
			FolderBrowse folderBrowse, Page page, String fileext, Filter filter,
			boolean allpage, String sortby, String sortdirection,
			String issibiling, boolean check, boolean changeroot)
			throws APIException, IOException {
		return folderBrowse(token, userid, folderid, lang, cookie, folderBrowse,
				page, fileext, filter, allpage, sortby, sortdirection,
				issibiling, null, check, changeroot);
	}

	/**
	 * Browses one page of folderid and, when allpage is set, recursively fetches the following
	 * pages. The FolderBrowse argument accumulates entries from earlier pages, so the returned
	 * object holds every page's folders and files in page order. The token's scrip is updated
	 * after each page.
	 */
	public static FolderBrowse folderBrowse(Token token, String userid,
			String folderid, String lang, ACookie cookie,
			FolderBrowse folderBrowse, Page page, String fileext, Filter filter,
			boolean allpage, String sortby, String sortdirection,
			String issibiling, String isgetselfinfo, boolean check,
			boolean changeroot) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderBrowser");
		// This operation always goes over SSL without encryption and to the token's inforelayssl
		// host, whatever the caller's other flags are.
		api.setSsl(true);
		api.setEncrypt(false);
		if (cookie != null)
			api.getCookie().putAll(cookie);
		// Page and filter objects are fed to initialRequest only when given, before the
		// single-value fields are set.
		if (page != null)
			api.initialRequest("page", page);
		if (filter != null)
			api.initialRequest("filter", filter);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("token", token.getToken());
		String tempfolderid = folderid;
		// Root mapping example: with changeroot true, folderid "0" and fileext null or empty, the
		// request carries token.getRootfolderid(). If fileext has a value, "0" is sent unchanged.
		if (changeroot && folderid != null && folderid.equalsIgnoreCase("0")
				&& StringUtil.isNullString(fileext))
			tempfolderid = token.getRootfolderid();
		api.getRequest().keepOneValueat("folderid", tempfolderid);
		if (!StringUtil.isNullString(token.getScrip()))
			api.getRequest().keepOneValueat("scrip", token.getScrip());
		api.getRequest().keepOneValueat("language", lang);
		if (!StringUtil.isNullString(sortby))
			api.getRequest().keepOneValueat("sortby", sortby);
		if (!StringUtil.isNullString(sortdirection))
			api.getRequest().keepOneValueat("sortdirection", sortdirection);
		if (!StringUtil.isNullString(issibiling))
			api.getRequest().keepOneValueat("issibiling", issibiling);
		if (!StringUtil.isNullString(isgetselfinfo))
			api.getRequest().keepOneValueat("isgetselfinfo", isgetselfinfo);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelayssl(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (check) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		}
		// FileRelayUtil builds the folder and file lists and the page data from the response; the
		// status is copied on separately below.
		FolderBrowse folderBrowsequery = FileRelayUtil.getFolderBrowse(api
				.getReponse());
		folderBrowsequery.setStatus(api.getReponse().getStatus());
		// Pages are merged and followed only on status 0. A failing page returns only its own
		// result, and entries gathered from earlier pages are dropped.
		if (api.getReponse().getStatus() == 0) {
			if (folderBrowse != null) {
				// A merged list is built only when either side has entries; if both are null, the
				// field stays null. Earlier pages come first: folders [a, b] from page 1 and [c]
				// from page 2 give [a, b, c].
				if (folderBrowse.getFiles() != null
						|| folderBrowsequery.getFiles() != null) {
					ArrayList<FileBase> filebases = new ArrayList<FileBase>();
					if (folderBrowse.getFiles() != null)
						filebases.addAll(folderBrowse.getFiles());
					if (folderBrowsequery.getFiles() != null)
						filebases.addAll(folderBrowsequery.getFiles());
					folderBrowsequery.setFiles(filebases);
				}
				if (folderBrowse.getFolders() != null
						|| folderBrowsequery.getFolders() != null) {
					ArrayList<FolderBase> folderbases = new ArrayList<FolderBase>();
					if (folderBrowse.getFolders() != null)
						folderbases.addAll(folderBrowse.getFolders());
					if (folderBrowsequery.getFolders() != null)
						folderbases.addAll(folderBrowsequery.getFolders());
					folderBrowsequery.setFolders(folderbases);
				}
			}

			// auto get next page relation info
			if (allpage && folderBrowsequery.getPage().isHasnextpage()) {
				// The next request asks for page number plus one, with the same page size and
				// enable "1". For example, page 1 of size 50 leads to page 2 of size 50. The
				// recursion stops when hasnextpage is false or a status is non-zero.
				Page nextpage = new Page();
				nextpage.setPageno(folderBrowsequery.getPage().getPageno() + 1);
				nextpage.setPagesize(folderBrowsequery.getPage().getPagesize());
				nextpage.setEnable("1");
				// The original folderid is passed again, not the mapped one, so the root mapping
				// is worked out anew for each page. The merged result goes in as the accumulator
				// for the next page.
				return folderBrowse(token, userid, folderid, lang, cookie,
						folderBrowsequery, nextpage, fileext, filter, allpage,
						sortby, sortdirection, issibiling, check, changeroot);
			}
		}
		return folderBrowsequery;
	}

	/**
	 * Browses parent across all pages and returns the first folder whose id equals findid, or null
	 * when there is no folder or no match.
	 */
	public static FolderBase findfolder(Token token, String userid,
			String parent, String findid) throws APIException, IOException {
		FolderBrowse folderBrowse = folderBrowse(token, userid, parent);
		List<FolderBase> folderBases = folderBrowse.getFolders();
		if (folderBases == null || folderBases.size() == 0)
			return null;
		FolderBase temp = null;
		for (FolderBase folderBase : folderBases) {
			if (folderBase != null && folderBase.getId().equals(findid)) {
				temp = folderBase;
				break;
			}
		}
		return temp;
	}

	public static FileBase findFile(Token token, String userid, String parent,
			String findid) throws APIException, IOException {
		return findFile(token, userid, parent, findid, null);
	}

	/**
	 * Shorthand for findFile with a language but no cookie.
	 */
	public static FileBase findFile(Token token, String userid, String parent,
			String findid, String lang) throws APIException, IOException {
		return findFile(token, userid, parent, findid, lang, null);
	}

	/**
	 * Same search as findfolder, but over the files of the listing, with an optional language and
	 * cookie.
	 */
	public static FileBase findFile(Token token, String userid, String parent,
			String findid, String lang, ACookie cookie) throws APIException,
			IOException {
		FolderBrowse folderBrowse = folderBrowse(token, userid, parent, lang,
				cookie);
		List<FileBase> fileBases = folderBrowse.getFiles();
		if (fileBases == null || fileBases.size() == 0)
			return null;
		FileBase temp = null;
		for (FileBase fileBase : fileBases) {
			if (fileBase != null && fileBase.getId().equals(findid)) {
				temp = fileBase;
				break;
			}
		}
		return temp;
	}

	/**
	 * Removes one folder, with no computerseq and not child-only; a successful removal may trigger
	 * the async cleanup while runclear is true.
	 */
	public static int folderRemove(Token token, String folderid,
			boolean checkerrror) throws APIException, IOException {
		return folderRemove(token, folderid, checkerrror, null);
	}

	/**
	 * Batch removal that deletes the folders themselves, not only their children.
	 */
	public static void folderRemove_multyids(Token token,
			List<FolderBase> folderids, boolean checkerrror, String computerseq)
			throws APIException, IOException {
		folderRemove_multyids(token, folderids, checkerrror, false, computerseq);
	}

	public static void folderRemove_multyids(Token token,
			List<FolderBase> folderids, boolean checkerrror, boolean ishcildonly,
			String computerseq) throws APIException, IOException {
		// A null or empty list sends no request at all.
		if (folderids == null || folderids.size() <= 0) {
			return;
		}
		int max = 500;
		// Ids are collected as CharSequence so FileRelayUtil.createString can turn each batch into
		// the single id value that folderRemove sends.
		List<CharSequence> deleteid = new ArrayList<CharSequence>();
		for (FolderBase base : folderids) {
			// Ids are sent in batches of at most 499, because the flush happens once the list
			// reaches max - 1. For example, 1000 folders go out as two calls of 499 and a final
			// call of 2. The intermediate batches never assert, so only the final batch honours
			// checkerrror.
			if (deleteid.size() >= max - 1) {
				folderRemove(token, FileRelayUtil.createString(deleteid), false,
						ishcildonly, computerseq);
				deleteid = new ArrayList<CharSequence>();
			}
			deleteid.add(base.getId());
		}
		// The remainder always goes out in one last call. For example, exactly 499 folders never
		// trigger the flush, because the size check runs before each add and reaches 499 only when
		// a 500th id arrives, so one call carries all 499.
		folderRemove(token, FileRelayUtil.createString(deleteid), checkerrror,
				ishcildonly, computerseq);
	}

	public static int folderRemove(Token token, String folderid,
			boolean checkerrror, String computerseq) throws APIException,
			IOException {
		// Defaults to removing the folder itself, not only its children.
		return folderRemove(token, folderid, checkerrror, false, computerseq);
	}

	public static int folderRemove(Token token, String folderid,
			boolean checkerrror, boolean ishcildonly, String computerseq)
			throws APIException, IOException {
		return folderRemove(token, folderid, checkerrror, ishcildonly,
				computerseq, null);
	}

	public static int folderRemove(Token token, String folderid,
			boolean checkerrror, boolean ishcildonly, String computerseq,
			boolean iscleanorigdeletedfile) throws APIException, IOException {
		// The boolean is sent as "1" or "0" in cleanorigdeletedfile.
		return folderRemove(token, folderid, checkerrror, ishcildonly,
				computerseq, iscleanorigdeletedfile ? "1" : "0");
	}

	public static int folderRemove(Token token, String folderid,
			boolean checkerrror, boolean ishcildonly, String computerseq,
			String cleanorigdeletedfile) throws APIException, IOException {
		// Sends no parent value.
		return folderRemove(token, folderid, checkerrror, ishcildonly,
				computerseq, cleanorigdeletedfile, null);
	}

	/**
	 * Static switch shared by every caller in the JVM. While it is true, each folderRemove that
	 * returns status 0 also calls AsyncdelUtil.runAsyncdel_Silent. It starts true, and fileRemove
	 * does not consult it.
	 */
	private static boolean runclear = true;

	/**
	 * Changes the switch for all later folder removals in this JVM, not only the caller's own.
	 */
	public static void setRunclear(boolean runclear) {
		FileRelayApi.runclear = runclear;
	}

	public static int folderRemove(Token token, String folderid,
			boolean checkerrror, boolean ishcildonly, String computerseq,
			String cleanorigdeletedfile, String parent) throws APIException,
			IOException {
		// No cookie, header or isgroupaware, and no SSL change.
		return folderRemove(token, folderid, checkerrror, ishcildonly,
				computerseq, cleanorigdeletedfile, parent, null, null, null,
				false);
	}

	public static int folderRemove(Token token, String folderid,
			boolean checkerrror, boolean ishcildonly, String computerseq,
			String cleanorigdeletedfile, String parent, ACookie cookie,
			Field header, String isgroupaware, boolean ssl) throws APIException,
			IOException {
		// Sends no cleanupimmediately value.
		return folderRemove(token, folderid, checkerrror, ishcildonly,
				computerseq, cleanorigdeletedfile, parent, cookie, header,
				isgroupaware, null, ssl);
	}

	/**
	 * Full folder removal, sent to the token's inforelay host. It returns the raw status, so
	 * callers that pass checkerrror=false can test the failure codes themselves.
	 */
	public static int folderRemove(Token token, String folderid,
			boolean checkerrror, boolean ishcildonly, String computerseq,
			String cleanorigdeletedfile, String parent, ACookie cookie,
			Field header, String isgroupaware, String cleanupimmediately,
			boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		// initialRequest(token) fills the token-related request fields before the operation fields
		// are set.
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", folderid);
		api.getRequest()
				.keepOneValueat("cleanorigdeletedfile", cleanorigdeletedfile);
		api.getRequest().keepOneValueat("parent", parent);
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		api.getRequest().keepOneValueat("cleanupimmediately",
				cleanupimmediately);
		// Only a null computerseq is left out here; an empty string is still sent. folderCreate,
		// by contrast, also skips empty values.
		if (computerseq != null)
			api.getRequest().keepOneValueat("computerseq", computerseq);
		// ischildonly is added, with TRUE_Number_Str, only when requested; otherwise the field is
		// not sent at all.
		if (ishcildonly) {
			api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		// check and auto clear
		if (checkerrror) {
			// The assertion message names the folderid, so a failure inside a batched removal
			// shows the exact id string of that batch.
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage() + " folderid= " + folderid);
		}
		// The cleanup runs after the assertion. With checkerrror set, a failed removal throws
		// before reaching here, and without it a non-zero status skips the cleanup.
		if (runclear && api.getReponse().getStatus() == 0)
			AsyncdelUtil.runAsyncdel_Silent();
		return api.getReponse().getStatus();
	}

	public static int folderMove(Token token, String folderid,
			String targetParentfolderid) throws APIException, IOException {
		// Moves with a status assertion and no computerseq.
		return folderMove(token, folderid, targetParentfolderid, null);
	}

	public static int folderMove(Token token, String folderid,
			String targetParentfolderid, String computerseq) throws APIException,
			IOException {
		return folderMove(token, folderid, targetParentfolderid, true,
				computerseq);
	}

	public static int folderMove(Token token, String folderid,
			String targetParentfolderid, boolean check, String computerseq)
			throws APIException, IOException {
		// No cookie, header or isgroupaware, and no SSL change.
		return folderMove(token, folderid, targetParentfolderid, check,
				computerseq, null, null, null, false);
	}

	/**
	 * Full folder move to targetParentfolderid on the inforelay host. It returns the status and
	 * asserts it only when check is set.
	 */
	public static int folderMove(Token token, String folderid,
			String targetParentfolderid, boolean check, String computerseq,
			ACookie cookie, Field header, String isgroupaware, boolean ssl)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", folderid);
		api.getRequest().keepOneValueat("parent", targetParentfolderid);
		// computerseq is sent only when not null.
		if (computerseq != null) {
			api.getRequest().keepOneValueat("computerseq", computerseq);
		};
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (check) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		}
		return api.getReponse().getStatus();
	}

	public static int folderRename(Token token, String userid, String id,
			String rename) throws APIException, IOException {
		return folderRename(token, userid, id, rename, null);
	}

	public static int folderRename(Token token, String userid, String id,
			String rename, String computerseq) throws APIException, IOException {
		// Defaults to check=true, so a failed rename stops the test.
		return folderRename(token, userid, id, rename, computerseq, true);
	}

	public static int folderRename(Token token, String userid, String id,
			String rename, String computerseq, boolean check)
			throws APIException, IOException {
		return folderRename(token, userid, id, rename, computerseq, check, null,
				null, null, false);
	}

	/**
	 * Full folder rename. Unlike folderMove, it sets computerseq without a null test and leaves
	 * any null handling to keepOneValueat.
	 */
	public static int folderRename(Token token, String userid, String id,
			String rename, String computerseq, boolean check, ACookie cookie,
			Field header, String isgroupaware, boolean ssl) throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRename");

		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("display", rename);
		api.getRequest().keepOneValueat("computerseq", computerseq);
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (check)
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		return api.getReponse().getStatus();
	}

	/**
	 * @param folder
	 *            parentid
	 * @param filename
	 * @throws APIException
	 * @throws IOException
	 */
	public static FileAllocate fileAllocate(Token token, String folder,
			String filename, boolean check) throws APIException, IOException {

		// Allocates a new file entry: fileid "system.new", zero trunks, size 0, not encrypted, no
		// computerseq, with the caller's check flag.
		return fileAllocate(token, folder, filename, "system.new", 0, 0, false,
				null, check);
	}

	public static FileAllocate fileAllocate(Token token, String folder,
			String filename) throws APIException, IOException {

		// Same defaults as the variant above, with check left true by the chain.
		return fileAllocate(token, folder, filename, "system.new", 0, 0, false);
	}

	public static FileAllocate fileAllocate(Token token, String folder,
			String filename, String fileid) throws APIException, IOException {

		// Allocates against the given fileid instead of "system.new", still with zero trunks and
		// size 0.
		return fileAllocate(token, folder, filename, fileid, 0, 0, false);
	}

	/**
	 * 
	 * @param fileid
	 * @param totaltrunk
	 * @throws APIException
	 * @throws IOException
	 */
	public static FileAllocate fileAllocate(Token token, String folder,
			String filename, String fileid, int totaltrunk, long size,
			boolean isencrypted) throws APIException, IOException {

		// Asserts by default and sends no computerseq.
		return fileAllocate(token, folder, filename, fileid, totaltrunk, size,
				isencrypted, null, true);
	}

	public static FileAllocate fileAllocate(Token token, String folder,
			String filename, String fileid, int totaltrunk, long size,
			boolean isencrypted, String computerseq) throws APIException,
			IOException {
		return fileAllocate(token, folder, filename, fileid, totaltrunk, size,
				isencrypted, computerseq, true);
	}

	public static FileAllocate fileAllocate(Token token, String folder,
			String filename, String fileid, int totaltrunk, long size,
			boolean isencrypted, String computerseq, boolean check)
			throws APIException, IOException {
		// Sends no checksum and no attribute.
		return fileAllocate(token, folder, filename, fileid, totaltrunk, size,
				isencrypted, computerseq, check, null);
	}

	public static FileAllocate fileAllocate(Token token, String folder,
			String filename, String fileid, int totaltrunk, long size,
			boolean isencrypted, String computerseq, boolean check, String checksum)
			throws APIException, IOException {
		return fileAllocate(token, folder, filename, fileid, totaltrunk, size,
				isencrypted, computerseq, check, checksum, null);
	}

	/**
	 * 
	 * @param fileid
	 * @param totaltrunk
	 * @param computerseq
	 * @param check
	 *            是否要進行Assert
	 * @param attribute
	 *            default null
	 * @throws APIException
	 * @throws IOException
	 */
	public static FileAllocate fileAllocate(Token token, String folder,
			String filename, String fileid, int totaltrunk, long size,
			boolean isencrypted, String computerseq, boolean check,
			String checksum, Attribute attribute) throws APIException,
			IOException {
		// Full allocation request, sent to the token's filerelay host rather than to inforelay.
		// Unlike most calls here, it sends the scrip without testing for an empty value.
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		api.getRequest().keepOneValueat("scrip", token.getScrip());
		api.getRequest().keepOneValueat("userid", token.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", folder);
		api.getRequest().keepOneValueat("checksum", checksum);
		// When given, the attribute is bound into the nested "attribute" field set of the request;
		// without it, that set keeps its defaults.
		if (attribute != null) {
			api.getRequest().getField("attribute").getRefSet()
					.bindFromObject(attribute);
		}
		// A null fileid becomes "system.new", so the null-passing overloads and the explicit ones
		// send the same value.
		if (fileid == null) {
			fileid = "system.new";
		}
		api.getRequest().keepOneValueat("fileid", fileid);
		api.getRequest().keepOneValueat("isencrypt", isencrypted ? "1" : "0");
		api.getRequest().keepOneValueat("totaltrunk",
				String.valueOf(totaltrunk));
		// Only a size of zero or more is sent. A size of -1 leaves the field out, while 0 sends
		// size=0.
		if (size >= 0) {
			api.getRequest().keepOneValueat("size", String.valueOf(size));
		}
		if (!StringUtil.isNullString(computerseq)) {
			api.getRequest().keepOneValueat("computerseq", computerseq);
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getFilerelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		int rc = api.getReponse().getStatus();
		// With check, the status must be 0, and the response must carry transid and trunksize, or
		// the test fails.
		if (check) {
			Assert.assertEquals(rc, 0, api.getStatusCodeMessage() + " token "
					+ token.getToken());
			Assert.assertNotNull(api.getReponse().getStringat("transid"),
					"Must not Null");
			Assert.assertNotNull(api.getReponse().getStringat("trunksize"),
					"Must not Null");
		}
		FileAllocate fileAllocate = new FileAllocate();
		fileAllocate.setStatus(rc);
		// The request text is recorded before the response is bound, so the bean keeps both what
		// was sent and what came back.
		fileAllocate.setRequestxml(api.getRequest().toString());
		// Response fields are copied into the bean by name after the status, so any field the
		// binder maps onto the status will replace it.
		api.getReponse().bindToObject(fileAllocate);
		return fileAllocate;
	}

	public static FileTrunkResult sendTrunk(Token token, FileTrunk filetrunk)
			throws APIException, IOException {
		// Plain trunk upload: the normal FileTrunk endpoint and filerelay host, with no status
		// assertion and no cookie.
		return sendTrunk(token, filetrunk, false, false);
	}

	/**
	 * Builds a trunk without a computerseq.
	 */
	public static FileTrunk makeTrunkRequest(int sequence, byte[] payload,
			int len, boolean isFinal) {
		return makeTrunkRequest(sequence, payload, len, isFinal, null);
	}

	/**
	 * Builds one upload trunk from the first len bytes of payload: its sequence, a CRC32 of those
	 * bytes, their Base64 text and the final flag.
	 */
	public static FileTrunk makeTrunkRequest(int sequence, byte[] payload,
			int len, boolean isFinal, String computerseq) {
		FileTrunk req = new FileTrunk();
		req.setSequence(sequence);
		// The CRC is set only when payload and len are both non-empty. The unsigned 32-bit value
		// is cast to int, so 2147483648 becomes -2147483648. With len 0, the trunk keeps
		// FileTrunk's default crc.
		if (payload.length > 0 && len > 0) {
			CRC32 crc32 = new CRC32();
			crc32.update(payload, 0, len);
			req.setCrc((int) crc32.getValue());
		}
		// Only the first len bytes are encoded; the meaning of the false flag lies in the Base64
		// helper.
		req.setData(Base64.encodeToString(payload, len, false));
		req.setIsfinal(isFinal);
		// A null or empty computerseq leaves the trunk's own value in place.
		if (!StringUtil.isNullString(computerseq)) {
			req.setComputerseq(computerseq);
		}
		return req;
	}

	public static FileTrunkResult sendTrunk(Token token, FileTrunk filetrunk,
			boolean fastdownload, boolean checkerrror) throws APIException,
			IOException {
		return sendTrunk(token, filetrunk, fastdownload, checkerrror, null);
	}

	/**
	 * Sends one trunk. fastdownload switches both the Api name, to FilefastTrunk, and the host, to
	 * the token's private filerelay.
	 */
	public static FileTrunkResult sendTrunk(Token token, FileTrunk filetrunk,
			boolean fastdownload, boolean checkerrror, EeeStorageCookie cookie)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi(fastdownload ? "filerelay.FilefastTrunk"
				: "filerelay.FileTrunk");
		if (cookie != null)
			api.getCookie().putAll(cookie);
		// loadToken must run before bindFromObject, because the request is filled from the trunk's
		// fields and needs the token data already copied in.
		filetrunk.loadToken(token);
		api.getRequest().bindFromObject(filetrunk);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(
						fastdownload ? token.getPrivateFilerelay() : token
								.getFilerelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkerrror)
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		FileTrunkResult result = new FileTrunkResult();
		api.getReponse().bindToObject(result);
		// The scrip bound into the result replaces the one stored just above; both come from the
		// same response.
		token.setScrip(result.getScrip());
		return result;
	}

	public static BufferDownloadResult readTrunk(Token token, long fileid,
			long offset, long length, String transid) throws APIException,
			IOException {
		// Reads a block over the normal BufferDownload endpoint, asserting the status, with no
		// cookie.
		return readTrunk(token, fileid, offset, length, transid, false);
	}

	/**
	 * Wraps fileid, offset, length and transid in a BufferDownload request bean. For example,
	 * offset 0 and length 8192 ask for the first 8192 bytes of the file.
	 */
	public static BufferDownloadResult readTrunk(Token token, long fileid,
			long offset, long length, String transid, boolean fastdownload)
			throws APIException, IOException {
		BufferDownload bufferDownload = new BufferDownload();
		bufferDownload.setFileid(fileid);
		bufferDownload.setBoff(offset);
		bufferDownload.setBlen(length);
		bufferDownload.setTransid(transid);
		return readTrunk(token, bufferDownload, fastdownload);
	}

	public static BufferDownloadResult readTrunk(Token token, long fileid,
			long offset, long length, String transid, boolean fastdownload,
			ACookie cookie) throws APIException, IOException {
		BufferDownload bufferDownload = new BufferDownload();
		bufferDownload.setFileid(fileid);
		bufferDownload.setBoff(offset);
		bufferDownload.setBlen(length);
		bufferDownload.setTransid(transid);
		// Same as above but with a cookie, and the status is asserted.
		return readTrunk(token, bufferDownload, fastdownload, true, cookie);
	}

	public static BufferDownloadResult readTrunk(Token token,
			BufferDownload bufferDownload, boolean fastdownload)
			throws APIException, IOException {
		return readTrunk(token, bufferDownload, fastdownload, true);
	}

	public static BufferDownloadResult readTrunk(Token token,
			BufferDownload bufferDownload, boolean fastdownload,
			boolean checkstatus) throws APIException, IOException {
		return readTrunk(token, bufferDownload, fastdownload, checkstatus, null);
	}

	/**
	 * Full block read. fastdownload picks the FastDownload Api and the private filerelay host;
	 * otherwise it uses BufferDownload on the filerelay host.
	 */
	public static BufferDownloadResult readTrunk(Token token,
			BufferDownload bufferDownload, boolean fastdownload,
			boolean checkstatus, ACookie cookie) throws APIException,
			IOException {
		Api api = SystemEnviroment
				.getApi(fastdownload ? "filerelay.FastDownload"
						: "filerelay.BufferDownload");
		api.getCookie().putAll(cookie);
		// The token data must be loaded into the request bean before initialRequest reads the
		// bean's fields.
		bufferDownload.loadToken(token);
		api.initialRequest(bufferDownload);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(
						fastdownload ? token.getPrivateFilerelay() : token
								.getFilerelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkstatus)
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		BufferDownloadResult result = new BufferDownloadResult();
		api.getReponse().bindToObject(result);
		// As in sendTrunk, the scrip from the bound result becomes the token's final scrip.
		token.setScrip(result.getScrip());
		return result;
	}

	/**
	 * @return FileID
	 */
	public static String fileUpload(Token token, String folderid,
			String filename, InputStream inputStream) throws APIException,
			IOException {
		// A filesize of -1 sends the upload down the path that forces windowsmode off.
		return fileUpload(token, folderid, filename, inputStream, -1l);
	}

	public static String fileUpload(Token token, String folderid,
			String filename, InputStream inputStream, long filesize)
			throws APIException, IOException {
		return fileUpload(token, folderid, filename, inputStream, false,
				filesize);
	}

	/**
	 * @param token
	 * @param folderid
	 * @param filename
	 * @param inputStream
	 * @param windowsmode
	 * @param filesize
	 *            THIS can be -1, if this value is < 0 windowsmode will be set
	 *            false
	 * @return FileID
	 * @throws APIException
	 * @throws IOException
	 */
	public static String fileUpload(Token token, String folderid,
			String filename, InputStream inputStream, boolean windowsmode,
			long filesize) throws APIException, IOException {
		if (filesize < 0l) {
			windowsmode = false;
			filesize = 0l;
		}
		// The stream size handed to FileTrunkOutputStream is inputStream.available() at this
		// moment, not the filesize argument.
		FileTrunkOutputStream out = new FileTrunkOutputStream(token, folderid,
				filename, inputStream.available(), windowsmode);
		// All bytes are copied, then the input and output are closed in that order. The file id is
		// read only after out.close(), and a null id fails the test.
		IOUtils.copyIO(inputStream, out);
		inputStream.close();
		out.close();
		Assert.assertNotNull(out.getFileId());
		return out.getFileId();
	}

	public static String fileUpload(Token token, String folderid,
			String filename, InputStream inputStream, String computerseq)
			throws APIException, IOException {
		// No buffer size override; -1 keeps the stream's default trunk size.
		return fileUpload(token, folderid, filename, inputStream, computerseq,
				-1);
	}

	public static String fileUpload(Token token, String folderid,
			String filename, InputStream inputStream, String computerseq,
			int buffersize) throws APIException, IOException {
		return fileUpload(token, folderid, filename, inputStream, computerseq,
				buffersize, false, 0l);
	}

	public static String fileUpload(Token token, String folderid,
			String filename, InputStream inputStream, String computerseq,
			int buffersize, boolean windowsmode, long filesize)
			throws APIException, IOException {
		// With an empty computerseq the plain constructor is used; otherwise the file is created
		// as "system.new" and the stream carries the computerseq.
		FileTrunkOutputStream out = StringUtil.isNullString(computerseq) ? new FileTrunkOutputStream(
				token, folderid, filename, filesize)
				: new FileTrunkOutputStream(token, folderid, filename,
						"system.new", filesize, computerseq);
		out.setWindowsmode(windowsmode);
		// Only a positive buffersize resizes the trunks; 0 or -1 keeps the stream's default.
		if (buffersize > 0)
			out.resetbasetrunk(buffersize);
		IOUtils.copyIO(inputStream, out);
		// Both streams are closed through closeQuitely before the id is read. Unlike the
		// windowsmode overload, this one returns the id without asserting it is non-null.
		IOUtils.closeQuitely(inputStream, out);
		return out.getFileId();
	}

	public static String fileUpload(Token token, String folderid,
			String filename) throws APIException, IOException {
		// Uploads a 1024-byte file through the web relay path.
		return fileUpload(token, folderid, filename, 1024l);
	}

	public static String fileUpload(Token token, String folderid,
			String filename, long size) throws APIException, IOException {
		// Goes through WebRelayApi.binaryupload on the token's webrelay host with the requested
		// size, not through the filerelay trunk protocol, and returns the file id it reports.
		return WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(),
				folderid, filename, size, 8192).getFileid();
	}

	public static void fileRemove(Token token, String userid, String fileid,
			boolean checkerror) throws APIException, IOException {
		fileRemove(token, userid, fileid, checkerror, null);
	}

	/**
	 * Batches like folderRemove_multyids, flushing once 499 ids are queued, but passes checkerror
	 * to every batch. For example, 1000 files go out as 499, 499 and 2 ids, each call asserting
	 * when checkerror is true. It never runs the async folder cleanup.
	 */
	public static void fileRemove_multyids(Token token, String userid,
			List<FileBase> fileids, boolean checkerror, String computerseq)
			throws APIException, IOException {
		if (fileids == null || fileids.size() <= 0)
			return;
		int max = 500;
		List<CharSequence> deleteid = new ArrayList<CharSequence>();
		for (FileBase base : fileids) {
			if (deleteid.size() >= max - 1) {
				fileRemove(token, userid, FileRelayUtil.createString(deleteid),
						checkerror, computerseq);
				deleteid = new ArrayList<CharSequence>();
			}
			deleteid.add(base.getId());
		}
		fileRemove(token, userid, FileRelayUtil.createString(deleteid),
				checkerror, computerseq);
	}

	public static void fileRemove(Token token, String userid, String fileid,
			boolean checkerror, String computerseq) throws APIException,
			IOException {
		// Sends no cleanorigdeletedfile value.
		fileRemove(token, userid, fileid, checkerror, computerseq, null);
	}

	public static void fileRemove(Token token, String userid, String fileid,
			boolean checkerror, String computerseq,
			boolean iscleanorigdeletedfile) throws APIException, IOException {
		// The boolean is sent as "1" or "0".
		fileRemove(token, userid, fileid, checkerror, computerseq,
				iscleanorigdeletedfile ? "1" : "0");
	}

	public static int fileRemove(Token token, String userid, String fileid,
			boolean checkerror, String computerseq, String cleanorigdeletedfile)
			throws APIException, IOException {
		return fileRemove(token, userid, fileid, checkerror, computerseq,
				cleanorigdeletedfile, null);
	}

	public static int fileRemove(Token token, String userid, String fileid,
			boolean checkerror, String computerseq,
			String cleanorigdeletedfile, String parent) throws APIException,
			IOException {
		return fileRemove(token, userid, fileid, checkerror, computerseq,
				cleanorigdeletedfile, parent, null, null, null, false);
	}

	public static int fileRemove(Token token, String userid, String fileid,
			boolean checkerror, String computerseq,
			String cleanorigdeletedfile, String parent, ACookie cookie,
			Field header, String isgroupaware, boolean ssl) throws APIException,
			IOException {
		return fileRemove(token, userid, fileid, checkerror, computerseq,
				cleanorigdeletedfile, parent, cookie, header, isgroupaware,
				null, ssl);
	}

	/**
	 * Full file removal on the inforelay host. It returns the status, asserts it only with
	 * checkerror, and unlike folderRemove never triggers the async cleanup.
	 */
	public static int fileRemove(Token token, String userid, String fileid,
			boolean checkerror, String computerseq,
			String cleanorigdeletedfile, String parent, ACookie cookie,
			Field header, String isgroupaware, String cleanupimmediately,
			boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileRemove");
		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("parent", parent);
		api.getRequest()
				.keepOneValueat("cleanorigdeletedfile", cleanorigdeletedfile);

		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		api.getRequest().keepOneValueat("cleanupimmediately",
				cleanupimmediately);
		// A null or empty computerseq is left out.
		if (!StringUtil.isNullString(computerseq)) {
			api.getRequest().keepOneValueat("computerseq", computerseq);
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		int rc = api.getReponse().getStatus();
		if (checkerror) {
			Assert.assertEquals(rc, 0, api.getStatusCodeMessage());
		}
		return rc;
	}

	public static void fileRename(Token token, String userid, String fileid,
			String rename) throws APIException, IOException {
		fileRename(token, userid, fileid, rename, null);
	}

	/**
	 * This rename always asserts both a zero status and zero validation errors, with no way to
	 * turn either off.
	 */
	public static void fileRename(Token token, String userid, String fileid,
			String rename, String computerseq) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileRename");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("display", rename);
		api.getRequest().keepOneValueat("computerseq", computerseq);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.getReponse().validation(), 0,
				api.getValidationMessage());
	}

	public static int fileRename(Token token, String userid, String fileid,
			String rename, String computerseq, boolean check)
			throws APIException, IOException {
		// No cookie, header or isgroupaware, and no SSL change.
		return fileRename(token, userid, fileid, rename, computerseq, check,
				null, null, null, false);
	}

	/**
	 * check governs only the status assertion. Response validation is asserted on every call, so a
	 * malformed reply fails the test even with check=false.
	 */
	public static int fileRename(Token token, String userid, String fileid,
			String rename, String computerseq, boolean check, ACookie cookie,
			Field header, String isgroupaware, boolean ssl) throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileRename");

		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("display", rename);
		api.getRequest().keepOneValueat("computerseq", computerseq);
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		int rc = api.getReponse().getStatus();
		if (check) {
			Assert.assertEquals(rc, 0, api.getStatusCodeMessage());
		}
		Assert.assertEquals(api.getReponse().validation(), 0,
				api.getValidationMessage());
		return rc;
	}

	/**
	 * Sends isencrypted alongside the new name, asserts only validation, and returns the status
	 * unchecked for the caller to compare.
	 */
	public static int fileRename_isencrypted(Token token, String userid,
			String fileid, String rename, String isencrypted)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileRename");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("display", rename);
		api.getRequest().keepOneValueat("isencrypted", isencrypted);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);

		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().validation(), 0,
				api.getValidationMessage());
		return api.getReponse().getStatus();
	}

	public static void fileMove(Token token, String userid, String fileid,
			String parent) throws APIException, IOException {
		fileMove(token, userid, fileid, parent, null);
	}

	public static void fileMove(Token token, String userid, String fileid,
			String parent, String computerseq) throws APIException, IOException {
		// Defaults to checkstatus=true.
		fileMove(token, userid, fileid, parent, computerseq, true);
	}

	public static int fileMove(Token token, String userid, String fileid,
			String parent, String computerseq, boolean checkstatus)
			throws APIException, IOException {
		return fileMove(token, userid, fileid, parent, computerseq, checkstatus,
				null, null, null, false);
	}

	/**
	 * Full file move to parent on the inforelay host. It returns the status and asserts it only
	 * when checkstatus is set.
	 */
	public static int fileMove(Token token, String userid, String fileid,
			String parent, String computerseq, boolean checkstatus,
			ACookie cookie, Field header, String isgroupaware, boolean ssl)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileMove");
		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("parent", parent);
		api.getRequest().keepOneValueat("computerseq", computerseq);
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkstatus)
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		return api.getReponse().getStatus();
	}

	public static void folderSetChangeseq(Token token, String folderid)
			throws APIException, IOException {
		folderSetChangeseq(token, folderid, true);
	}

	/**
	 * Asks the server to set the change sequence of folderid. With check, both a zero status and
	 * clean validation are required.
	 */
	public static int folderSetChangeseq(Token token, String folderid,
			boolean check) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Foldersetchangeseq");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("folderid", folderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (check) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			Assert.assertEquals(api.getReponse().validation(), 0,
					api.getValidationMessage());
		}
		return api.getReponse().getStatus();
	}

	public static String folderGetChangeseq(Token token, String folderid)
			throws APIException, IOException {
		return folderGetChangeseq(token, folderid, true);
	}

	/**
	 * Unwraps only the "changeseq" value; the status is asserted by the checkstatus=true default.
	 */
	public static String folderGetChangeseq(Token token, String folderid,
			boolean waitcache) throws APIException, IOException {
		return folderGetChangeseq(token, folderid, waitcache, true).get(
				"changeseq");
	}

	public static ResultBean folderGetChangeseq(Token token, String folderid,
			boolean waitcache, boolean checkstatus) throws APIException,
			IOException {
		return folderGetChangeseq(token, folderid, null, waitcache, checkstatus);
	}

	/**
	 * Reads the folder's change sequence into a ResultBean under "changeseq", with the status on
	 * the bean.
	 */
	public static ResultBean folderGetChangeseq(Token token, String folderid,
			String isgroupaware, boolean waitcache, boolean checkstatus)
			throws APIException, IOException {
		// With waitcache, ChangeSeqUtility.waitCache runs before the request is built, so the read
		// happens only after that wait returns.
		if (waitcache)
			ChangeSeqUtility.waitCache();
		Api api = SystemEnviroment.getApi("filerelay.Foldergetchangeseq");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("folderid", folderid);
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			Assert.assertEquals(api.getReponse().validation(), 0,
					api.getValidationMessage());
		}
		ResultBean resultBean = new ResultBean();
		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("changeseq", api.getReponse().getStringat("changeseq"));
		return resultBean;
	}

	/**
	 * Lists every synced folder's change sequence. It asserts nothing, so callers must read the
	 * status on the returned list.
	 */
	public static ResultBeanList<Syncfolder> folderGetallchangeseq(Token token)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Foldergetallchangeseq");
		api.initialRequest(token);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		ResultBeanList<Syncfolder> resultBeanList = new ResultBeanList<Syncfolder>();
		resultBeanList.setStatus(api.getReponse().getStatus());
		resultBeanList.put("syncinterval", api.getReponse()
				.getStringat("syncinterval"));
		// Each repeated "syncfolder" element in the response becomes one Syncfolder bean; the
		// top-level syncinterval is stored on the list as a plain string.
		FieldSetBinder<Syncfolder> fieldSetBinder = new FieldSetBinder<Syncfolder>(
				api.getReponse(), "syncfolder", Syncfolder.class);
		resultBeanList.setResultList(fieldSetBinder.getBeanList());
		return resultBeanList;
	}

	/**
	 * @param userid
	 * @param parent
	 *            id
	 * @param name
	 *            filename
	 * @throws APIException
	 * @throws IOException
	 */
	public static Entity propfind(Token token, String userid, String parent,
			String name, FileRelayAPICostants.NodeType type)
			throws APIException, IOException {
		// Looks up by name with no sid, no extra header and no isshared value, asserting a zero
		// status.
		return propfind(token, userid, parent, name, type, null);
	}

	public static Entity propfind(Token token, String userid, String parent,
			String name, FileRelayAPICostants.NodeType type, String sid)
			throws APIException, IOException {
		return propfind(token, userid, parent, name, type, sid, null, null, true);
	}

	/**
	 * Looks up the child named name under parent and returns what the server reports. The token's
	 * scrip is not updated from this response.
	 */
	public static Entity propfind(Token token, String userid, String parent,
			String name, FileRelayAPICostants.NodeType type, String sid,
			XOmniParameter xOmniParameter, String isshared,
			boolean notfoundcheck) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		// The sid cookie is set only for a non-empty sid.
		if (!StringUtil.isNullString(sid)) {
			api.getCookie().setSid(sid);
		}
		api.initialRequest(token);
		api.getRequest().keepOneValueat("parent", parent);
		api.getRequest().keepOneValueat("find", name);
		api.getRequest().keepOneValueat("isshared", isshared);
		api.getRequest().keepOneValueat("type", type.toString());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		// The XOmniParameter goes onto the HTTP service as a request property, not into the
		// request fields, so it reaches only this one call.
		if (xOmniParameter != null) {
			service.addRequestProperty(XOmniParameter.XOmniParameter,
					xOmniParameter.formatCookie());
		}
		service.process(api);
		// notfoundcheck set means a status other than 0, such as not found, fails the test; the
		// message names the userid and token.
		if (notfoundcheck) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage() + " userid " + userid + " token "
							+ token);
		}
		Entity entity = new Entity();
		api.getReponse().bindToObject(entity);
		entity.setIsgroupaware(api.getReponse().getStringat("isgroupaware"));
		entity.setId(api.getReponse().getStringat("id"));
		entity.setType(api.getReponse().getStringat("type"));
		// parent and realdisplay come from the arguments, not from the response, so they always
		// echo what was asked.
		entity.setParent(parent);
		entity.setRealdisplay(name);
		return entity;
	}

	public static Entryinfo getEntryinfo(Token token, String userid,
			boolean isfolder, String entryid, boolean check)
			throws APIException, IOException {
		return getEntryinfo(token, userid, isfolder, entryid, check, null);
	}

	public static Entryinfo getEntryinfo(Token token, String userid,
			boolean isfolder, String entryid, boolean check, String sid)
			throws APIException, IOException {
		return getEntryinfo(token, userid, isfolder, entryid, check, sid, false);
	}

	public static Entryinfo getEntryinfo(Token token, String userid,
			boolean isfolder, String entryid, boolean check, String sid,
			boolean ssl) throws APIException, IOException {
		// Fetches entry details on the inforelay host; ssl only changes the Api's SSL and
		// encryption flags.
		Api api = SystemEnviroment.getApi("filerelay.GetEntryinfo");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.initialRequest(token);
		// The cookie is copied into an EeeStorageCookie after initialRequest, so whatever that
		// step placed in it survives. The sid is then set, even when null, and the copy replaces
		// the Api's cookie.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(sid);
		api.setCookie(cookie);
		api.getRequest().keepOneValueat("isfolder",
				BooleanUtility.toNumericString(isfolder));
		api.getRequest().keepOneValueat("entryid", entryid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (check) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			// The extra GetentryinfoValidation is attached only under check and runs in the
			// api.validation() call that follows.
			api.addValidationProcess(new GetentryinfoValidation());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		Entryinfo info = new Entryinfo();
		api.getReponse().bindToObject(info);
		// The nested "attribute" set is bound into its own Attribute bean, separately from the
		// flat response fields.
		info.setAttribute((Attribute) new FieldSetBinder<Attribute>(api
				.getReponse(), "attribute", Attribute.class).getBean());
		return info;
	}

	/**
	 * Updates a file's attribute set with no cookie or header. It returns the status without
	 * asserting it.
	 */
	public static int fileUpdateaAtribute(Token token, String userid,
			String id, Attribute attribute) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileUpdateattribute");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("fileid", id);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().getField("attribute").getRefSet()
				.bindFromObject(attribute);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		return api.getReponse().getStatus();
	}

	public static int fileUpdateaAtribute(Token token, String userid,
			String id, Attribute attribute, ACookie cookie)
			throws APIException, IOException {
		// Defaults to no header, no isgroupaware, no SSL change and the sid kept.
		return fileUpdateaAtribute(token, userid, id, attribute, cookie, null, null, false);
	}

	public static int fileUpdateaAtribute(Token token, String userid,
			String id, Attribute attribute, ACookie cookie, Field header,
			String isgroupaware, boolean ssl) throws APIException, IOException {
		return fileUpdateaAtribute(token, userid, id, attribute, cookie, header, isgroupaware, ssl,	false);
	}
	
	/**
	 * Full attribute update for a file on the inforelay host. It returns the status unchecked and
	 * stores the response scrip.
	 */
	public static int fileUpdateaAtribute(Token token, String userid,
			String id, Attribute attribute, ACookie cookie, Field header,
			String isgroupaware, boolean ssl, boolean nullsid) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileUpdateattribute");
		if (cookie != null)
			api.getCookie().putAll(cookie);
		// nullsid runs after the caller's cookie is merged, so it also removes any sid that cookie
		// carried.
		if (nullsid) {
			api.getCookie().setSid(null);
		}
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("fileid", id);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		api.getRequest().getField("attribute").getRefSet()
				.bindFromObject(attribute);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		return api.getReponse().getStatus();
	}

	/**
	 * Updates a folder's sharing and encryption flags and its attribute set. It asserts nothing
	 * and leaves the token's scrip as it was.
	 */
	public static int folderUpdateaAtribute(Token token, String userid,
			String id, String issharing, String isencrypted, Attribute attribute)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderUpdateaAtribute");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("folder", id);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().getField("attribute").getRefSet()
				.bindFromObject(attribute);
		api.getRequest().keepOneValueat("issharing", issharing);
		api.getRequest().keepOneValueat("isencrypted", isencrypted);
		api.getRequest().getField("attribute").getRefSet()
				.bindFromObject(attribute);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * Same update with an optional cookie, header, isgroupaware and SSL switch; like the plain
	 * variant, it does not touch the token's scrip.
	 */
	public static int folderUpdateaAtribute(Token token, String userid,
			String id, String issharing, String isencrypted,
			Attribute attribute, ACookie cookie, Field header,
			String isgroupaware, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderUpdateaAtribute");
		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null)
			api.getHeader().addField(header);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("folder", id);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().getField("attribute").getRefSet()
				.bindFromObject(attribute);
		api.getRequest().keepOneValueat("issharing", issharing);
		api.getRequest().keepOneValueat("isencrypted", isencrypted);
		api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
		api.getRequest().getField("attribute").getRefSet()
				.bindFromObject(attribute);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * Runs one propfind per entry, in list order, choosing the node type from the entry's class:
	 * SYSTEM_FOLDER for FolderBase and SYSTEM_FILE otherwise. Each lookup asserts a zero status,
	 * so one missing entry stops the whole run.
	 */
	public static List<Entity> propfindEntities(Token token, String userid,
			List<? extends Entity> list) throws APIException, IOException {
		List<Entity> entities = new ArrayList<Entity>();
		Entity entity = null;
		for (Entity base : list) {
			entity = propfind(token, userid, base.getParent(), base
					.getRealdisplay(),
					base instanceof FolderBase ? FileRelayAPICostants.NodeType.SYSTEM_FOLDER
							: FileRelayAPICostants.NodeType.SYSTEM_FILE);
			entities.add(entity);
		}
		return entities;
	}

	public static Sumfoldersize sumfoldersize(Token token, String userid,
			String folderid) throws APIException, IOException {
		// Sums with a status assertion.
		return sumfoldersize(token, userid, folderid, true);
	}

	public static Sumfoldersize sumfoldersize(Token token, String userid,
			String folderid, boolean checkstatus) throws APIException,
			IOException {
		Sumfoldersize sumfoldersize = new Sumfoldersize();
		Api api = SystemEnviroment.getApi("filerelay.Sumfoldersize");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("folderid", folderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		// The response is bound into the bean before the assertion, but a failed assertion throws
		// before the bean is returned.
		api.getReponse().bindToObject(sumfoldersize);
		if (checkstatus)
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		return sumfoldersize;
	}

	public static String getsharecode(Token token, String userid, String type,
			String ffid, String password, String actiontype)
			throws APIException, IOException {
		return getsharecode(token, userid, type, ffid, password, actiontype,
				null);
	}

	/**
	 * Returns only the share uri; the other share fields are dropped.
	 */
	public static String getsharecode(Token token, String userid, String type,
			String ffid, String password, String actiontype, String isnewurlenc)
			throws APIException, IOException {
		ResultBean bean = getsharecode_ResultBean(token, userid, type, ffid,
				password, actiontype, isnewurlenc, null);
		String uri = bean.get("uri");
		return uri;
	}

	public static ResultBean getsharecode_ResultBean(Token token,
			String userid, String type, String ffid, String password,
			String actiontype) throws APIException, IOException {
		// No isnewurlenc and no validityduration are sent.
		return getsharecode_ResultBean(token, userid, type, ffid, password,
				actiontype, null, null);
	}

	/**
	 * Requests a share code for entry ffid of the given type. Validation is always asserted, but
	 * the status is only stored on the bean.
	 */
	public static ResultBean getsharecode_ResultBean(Token token,
			String userid, String type, String ffid, String password,
			String actiontype, String isnewurlenc, String validityduration)
			throws APIException, IOException {
		ResultBean bean = new ResultBean();
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("entrytype", type);
		api.getRequest().keepOneValueat("entryid", ffid);
		api.getRequest().keepOneValueat("isnewurlenc", isnewurlenc);
		api.getRequest().keepOneValueat("validityduration", validityduration);
		// A null or empty actiontype becomes "0".
		if (StringUtil.isNullString(actiontype))
			actiontype = "0";
		api.getRequest().keepOneValueat("actiontype", actiontype);
		api.getRequest().keepOneValueat("password", password);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		token.setScrip(api.getReponse().getStringat("scrip"));
		String uri = api.getReponse().getStringat("uri");
		bean.put("uri", uri);
		// suri is the part after the last '/'. For "s/abc", lastIndexOf('/') is 1, so suri is
		// "abc". It is not set when the uri ends with Slash_string, has no '/', or has its only
		// '/' at index 0.
		if (uri != null && !uri.endsWith(Slash_string)
				&& uri.lastIndexOf('/') > 0)
			bean.put("suri", uri.substring(uri.lastIndexOf('/') + 1));
		bean.put("sharecode", api.getReponse().getStringat("sharecode"));
		bean.put("ispasswordneeded", api.getReponse().getStringat(
				"ispasswordneeded"));
		bean.put("expiredtime", api.getReponse().getStringat("expiredtime"));
		return bean;
	}

	/**
	 * Lists the shared files and folders under ffid as two id lists. Validation is asserted, but
	 * the status is only stored.
	 */
	public static ShareBeans getchildrensharedentries(Token token,
			String userid, String ffid) throws APIException, IOException {
		ShareBeans bean = new ShareBeans();
		Api api = SystemEnviroment.getApi("filerelay.Getchildrensharedentries");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("ffid", ffid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		Field f = null;
		List<String> list = null;
		// Each list is set only when its element exists and holds at least one id; otherwise the
		// bean keeps its own default for that list.
		if ((f = api.getReponse().getField("files")) != null
				&& (list = f.getRefSet().getEnviroment().getStringsat("id"))
						.size() > 0)
			bean.setFileids(list);
		if ((f = api.getReponse().getField("folders")) != null
				&& (list = f.getRefSet().getEnviroment().getStringsat("id"))
						.size() > 0)
			bean.setFolderids(list);
		return bean;
	}

	public static ShareBeans getsharedfiles(Token token, String userid,
			int count) throws APIException, IOException {
		// The count is sent as its decimal string, so 20 becomes "20".
		return getsharedfiles(token, userid, String.valueOf(count));
	}

	/**
	 * Lists shared files only, with up to count asked of the server; the file ids are set only
	 * when at least one is returned.
	 */
	public static ShareBeans getsharedfiles(Token token, String userid,
			String count) throws APIException, IOException {
		ShareBeans bean = new ShareBeans();
		Api api = SystemEnviroment.getApi("filerelay.Getsharedfiles");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("count", count);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		Field f = null;
		List<String> list = null;
		if ((f = api.getReponse().getField("files")) != null
				&& (list = f.getRefSet().getEnviroment().getStringsat("id"))
						.size() > 0)
			bean.setFileids(list);
		return bean;
	}

	/**
	 * Asks whether the share at suri needs a password and stores the answer under "ifpassword". It
	 * asserts nothing and leaves the scrip as it was.
	 */
	public static ResultBean checkpassword(Token token, String userid,
			String suri) throws APIException, IOException {
		ResultBean bean = new ResultBean();
		Api api = SystemEnviroment.getApi("filerelay.Checkpassword");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("suri", suri);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		bean.setStatus(api.getReponse().getStatus());
		bean.put("ifpassword", api.getReponse().getStringat("ifpassword"));
		return bean;
	}

	public static int comparepassword(Token token, String userid,
			String isfolder, String ffid, String passwd) throws APIException,
			IOException {
		return comparepassword(token, userid, isfolder, ffid, passwd, true);
	}

	/**
	 * Sends passwd for ffid and returns the status. Under check only validation is asserted, so a
	 * wrong password can still come back as a non-zero status.
	 */
	public static int comparepassword(Token token, String userid,
			String isfolder, String ffid, String passwd, boolean check)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Comparepassword");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("isfolder", isfolder);
		api.getRequest().keepOneValueat("ffid", ffid);
		api.getRequest().keepOneValueat("passwd", passwd);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		if (check)
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}

	/**
	 * Fetches a folder tree down to depth. keepresponse makes the service hold the raw bytes,
	 * which are parsed with JDOM instead of the usual field binding.
	 */
	public static FolderTree foldertree(Token token, String folderid,
			String depth) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Foldertree");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("folderid", folderid);
		api.getRequest().keepOneValueat("depth", depth);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.setKeepresponse(true);
		service.process(api);
		return parse_Foldertree(folderid, service.getResponse());
	}

	/**
	 * Builds the tree under a root FolderEntry for folderid. Any Throwable during parsing,
	 * including a failed assertion, is caught: the stack trace is printed, the status becomes -999
	 * and the logmessage holds the error text, so a malformed reply is reported but does not fail
	 * the test here.
	 */
	private static FolderTree parse_Foldertree(String folderid, byte[] respose) {
		FolderTree result = new FolderTree();
		FolderEntry folderBase = new FolderEntry();
		folderBase.setFolderid(folderid);
		result.setFolderEntry(folderBase);
		try {
			Document doc = JDomXmlUtil.readXML(new ByteArrayInputStream(
					respose));
			Element element = doc.getRootElement();
			// The root element must be named "tree" and must have a status child, whose text is
			// parsed as an int.
			Assert.assertEquals(element.getName(), "tree");
			Element elementstatus = element.getChild("status");
			Assert.assertNotNull(elementstatus);
			result.setStatus(Integer.parseInt(elementstatus.getValue()));
			Element element_Logmessage = element.getChild("logmessage");
			if (element_Logmessage != null) {
				result.setLogmessage(element_Logmessage.getValue());
			}
			// At most one "entries" element is allowed per level; two of them trip the assertion
			// and end in status -999.
			List list = element.getChildren("entries");
			if (list != null && list.size() > 0) {
				Assert.assertEquals(list.size(), 1);
				parse_Foldertree((Element) list.get(0), folderBase);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			result.setStatus(-999);
			result.setLogmessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Walks the "entry" children in order. Each one must have a non-empty folderid and display, is
	 * added under folderBase, and is descended into when it carries its own single "entries"
	 * element.
	 */
	private static void parse_Foldertree(Element element, FolderEntry folderBase) {
		List list = element.getChildren("entry");
		List listchild = null;
		Element entry = null;
		FolderEntry folderEntry = null;
		for (int i = 0; i < list.size(); i++) {
			entry = (Element) list.get(i);
			String id = entry.getChildText("folderid");
			String display = entry.getChildText("display");
			Assert.assertTrue(!StringUtil.isNullString(id));
			Assert.assertTrue(!StringUtil.isNullString(display));
			folderEntry = new FolderEntry();
			folderEntry.setFolderid(id);
			folderEntry.setDisplay(display);
			folderBase.addFolderEntry(folderEntry);
			if ((listchild = entry.getChildren("entries")) != null
					&& listchild.size() > 0) {
				Assert.assertEquals(listchild.size(), 1);
				parse_Foldertree((Element) listchild.get(0), folderEntry);
			}
		}
	}

	public static int setshareentry(Token token, String userid, String type,
			ArrayList<CharSequence> ffids) throws APIException, IOException {
		// The ids are joined into one entryid value and sent without status checks.
		return setshareentry(token, userid, type,
				FileRelayUtil.createString(ffids), false);
	}

	/**
	 * Marks one entry as shared, with no assertions.
	 */
	public static void setshareentry(Token token, String userid, String type,
			String ffid) throws APIException, IOException {
		setshareentry(token, userid, type, ffid, false);
	}

	/**
	 * Marks ffid as shared. Under checkstatus, both a zero status and clean validation are
	 * required.
	 */
	public static int setshareentry(Token token, String userid, String type,
			String ffid, boolean checkstatus) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("entrytype", type);
		api.getRequest().keepOneValueat("entryid", ffid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		return api.getReponse().getStatus();
	}

	/**
	 * Removes the share on ffid and always asserts a zero status and clean validation.
	 */
	public static void deleteshareentry(Token token, String userid, String type,
			String ffid) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("entrytype", type);
		api.getRequest().keepOneValueat("entryid", ffid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
	}

	public static FilehistoryList getfilehistory(Token token, String userid,
			String fileid) throws APIException, IOException {
		// Reads the history without assertions.
		return getfilehistory(token, userid, fileid, false);
	}

	public static FilehistoryList getfilehistory(Token token, String userid,
			String fileid, boolean check) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Getfilehistory");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("fileid", fileid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		if (check) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			Assert.assertEquals(api.getReponse().validation(), 0,
					api.getValidationMessage());
		}
		FilehistoryList result = new FilehistoryList();
		api.getReponse().bindToObject(result);
		token.setScrip(api.getReponse().getStringat("scrip"));
		// Without a "filehistory" field, only the top-level response fields are bound and the
		// history list stays empty.
		Field field = api.getReponse().getField("filehistory");
		if (field == null)
			return result;
		field = api.getReponse().getField("filehistory");
		List<FieldSet> list = null;
		// When no "filehistoryfile" sets are nested, the "filehistory" set itself is treated as
		// the only entry. A file with one version therefore still yields one Filehistory.
		if ((list = field.getRefSet().getEnviroment().getFieldSets(
				"filehistoryfile")) == null || list.size() == 0) {
			list = new ArrayList<FieldSet>();
			list.add(field.getRefSet());
		}
		Filehistory sqr = null;
		for (FieldSet set : list) {
			sqr = new Filehistory();
			set.bindToObject(sqr);
			result.addFilehistory(sqr);
		}
		return result;
	}

	/**
	 * 取得該entry對應的fullpath
	 * 
	 * @param token
	 * @param entryid
	 *            可以 是folder or file id
	 * @throws APIException
	 * @throws IOException
	 */
	public static Getentrypath getentrypath(Token token, String entryid,
			boolean checkstatus, boolean checkxml) throws APIException,
			IOException {
		// Returns the full path of a file or folder id. Status and XML validation are each
		// asserted only when their flag is set.
		Api api = SystemEnviroment.getApi("filerelay.Getentrypath");
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("scrip", token.getScrip());
		api.getRequest().keepOneValueat("entryid", entryid);
		if (!StringUtil.isNullString(token.getScrip())) {
			api.getRequest().keepOneValueat("scrip", token.getScrip());
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		}
		if (checkxml) {
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		Getentrypath data = new Getentrypath();
		api.getReponse().bindToObject(data);
		return data;
	}

	/**
	 * Touches the entry's full path and returns the status; each assertion is governed by its own
	 * flag.
	 */
	public static int fullpathtouch(Token token, String entryid,
			boolean checkstatus, boolean checkxml) throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.Fullpathtouch");
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("entryid", entryid);
		if (!StringUtil.isNullString(token.getScrip())) {
			api.getRequest().keepOneValueat("scrip", token.getScrip());
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		}
		if (checkxml) {
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		return api.getReponse().getStatus();
	}

	/**
	 * Sets a single mark by wrapping it in a one-element list.
	 */
	public static int setentrymark(Token token, boolean isfolder,
			String entryid, String markid, boolean checkstatus, boolean checkxml)
			throws APIException, IOException {
		ArrayList<String> markids = new ArrayList<String>();
		markids.add(markid);
		return setentrymark(token, isfolder, entryid, markids, checkstatus,
				checkxml);
	}

	// all marks are sent as one space-separated markid value
	public static int setentrymark(Token token, boolean isfolder,
			String entryid, ArrayList<String> markids, boolean checkstatus,
			boolean checkxml) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Setentrymark");
		api.getRequest().keepOneValueat("token", token.getToken());
		if (!StringUtil.isNullString(token.getScrip())) {
			api.getRequest().keepOneValueat("scrip", token.getScrip());
		}
		api.getRequest().keepOneValueat("isfolder", isfolder ? "1" : "0");
		api.getRequest().keepOneValueat("entryid", entryid);
		// For example, ["a", "b"] is sent as "a b". A null or empty list leaves the markid field
		// out of the request entirely.
		StringBuilder sb = new StringBuilder();
		if (markids != null && markids.size() > 0) {
			for (String mark : markids) {
				if (sb.length() > 0)
					sb.append(" ");
				sb.append(mark);
			}
			api.getRequest().keepOneValueat("markid", sb.toString());
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
		}
		if (checkxml) {
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		return api.getReponse().getStatus();
	}

	/**
	 * Returns the shared folders, or null when the response lists none. The optional bean receives
	 * the status.
	 */
	public static List<FolderBase> getsharedfolderlist(Token token,
			String userid, boolean checkstatus, ResultBean bean)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Getsharedfolderlist");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		if (bean != null)
			bean.setStatus(api.getReponse().getStatus());
		token.setScrip(api.getReponse().getStringat("scrip"));
		List<FolderBase> folderBaselist = null;
		FolderBrowse folderBrowsequery = FileRelayUtil.getFolderBrowse(api
				.getReponse());
		if (folderBrowsequery.getFolders() != null)
			folderBaselist = folderBrowsequery.getFolders();
		return folderBaselist;
	}

	public static int setsharingacl_contact(Token token, String folderid,
			String contact) throws APIException, IOException {
		List<String> contacts = new ArrayList<String>();
		contacts.add(contact);
		return setsharingacl(token, folderid, contacts);
	}

	/**
	 * Sets the sharing contacts of folderid. setValueat is called once per contact, and validation
	 * is always asserted while the status is returned.
	 */
	public static int setsharingacl(Token token, String folderid,
			List<String> contacts) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Setsharingacl");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("folder", folderid);
		for (String tmp : contacts) {
			api.getRequest().setValueat("contact", tmp);
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}

	/**
	 * Returns every "contact" value from the response; the optional bean receives the status.
	 */
	public static List<String> getsharingacl(Token token, String folderid,
			ResultBean bean) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Getsharingacl");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("folder", folderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		if (bean != null)
			bean.setStatus(api.getReponse().getStatus());
		token.setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		List<String> contacts = api.getReponse().getEnviroment()
				.getStringsat("contact");
		return contacts;
	}

	/**
	 * Sends the backup rule for homefolderid and returns the echoed rule with the status,
	 * asserting nothing.
	 */
	public static ResultBean syncbackuprule(Token token, String userid,
			String homefolderid, String backuprule) throws APIException,
			IOException {
		return syncbackuprule(token, userid, homefolderid, backuprule, false);
	}

	public static ResultBean syncbackuprule(Token token, String userid,
			String homefolderid, String backuprule, boolean ssl)
			throws APIException, IOException {
		ResultBean bean = new ResultBean();
		Api api = SystemEnviroment.getApi("filerelay.Syncbackuprule");
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("homefolderid", homefolderid);
		api.getRequest().keepOneValueat("backuprule", backuprule);
		// The ssl flag chooses both the Api's transport settings and the host: inforelayssl when
		// set, inforelay otherwise.
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(ssl ? token.getInforelayssl() : token
						.getInforelay(), api);
		service.process(api);
		bean.setStatus(api.getReponse().getStatus());
		bean.put("backuprule", api.getReponse().getStringat("backuprule"));
		return bean;
	}

	/**
	 * Lists shared entries of the given kind, page size, sort and starting bound. Entries are
	 * bound only on status 0, each with its nested "attribute" set mapped into an Attribute.
	 */
	public static Getsharedentries getsharedentries(Token token, String userid,
			String kind, String pagesize, String sortby,
			String sortdirection, String firstentrybound, boolean ssl)
			throws APIException, IOException {
		Getsharedentries bean = new Getsharedentries();
		Api api = SystemEnviroment.getApi("filerelay.Getsharedentries");
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("kind", kind);
		api.getRequest().keepOneValueat("pagesize", pagesize);
		api.getRequest().keepOneValueat("sortby", sortby);
		api.getRequest().keepOneValueat("sortdirection", sortdirection);
		api.getRequest().keepOneValueat("firstentrybound", firstentrybound);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(ssl ? token.getInforelayssl() : token
						.getInforelay(), api);
		service.process(api);
		bean.setStatus(api.getReponse().getStatus());
		api.getReponse().bindToObject(bean);
		if (bean.getStatus() == 0) {
			FieldSetBinder<Sharedentry> fieldSetBinder = new FieldSetBinder<Sharedentry>(
					api.getReponse(), "entry", Sharedentry.class);
			// The FieldSet2Field mapping tells the binder to fill each entry's attribute property
			// from the nested "attribute" set.
			fieldSetBinder.getFieldSet2Field().add(
					new FieldSet2Field(Attribute.class, "attribute",
							"attribute"));
			bean.setEntries(fieldSetBinder.getBeanList());
		}
		return bean;
	}

	/**
	 * Lists up to top changed files under targetroot. As with the shared-entry list, entries and
	 * their attributes are bound only on status 0.
	 */
	public static Getlatestchangeuploadfiles getlatestchangefiles(Token token,
			String userid, String top, String targetroot, String sortdirection,
			boolean ssl) throws APIException, IOException {
		Getlatestchangeuploadfiles bean = new Getlatestchangeuploadfiles();
		Api api = SystemEnviroment.getApi("filerelay.Getlatestchangefiles");
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("top", top);
		api.getRequest().keepOneValueat("targetroot", targetroot);
		api.getRequest().keepOneValueat("sortdirection", sortdirection);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(ssl ? token.getInforelayssl() : token
						.getInforelay(), api);
		service.process(api);
		bean.setStatus(api.getReponse().getStatus());
		if (bean.getStatus() == 0) {
			FieldSetBinder<LastChangeEntry> fieldSetBinder = new FieldSetBinder<LastChangeEntry>(
					api.getReponse(), "entry", LastChangeEntry.class);
			fieldSetBinder.getFieldSet2Field().add(
					new FieldSet2Field(Attribute.class, "attribute",
							"attribute"));
			bean.setEntries(fieldSetBinder.getBeanList());
		}
		return bean;
	}

	/**
	 * Same shape as getlatestchangefiles but for the latest uploads endpoint; on a non-zero status
	 * only the status is set.
	 */
	public static Getlatestchangeuploadfiles getlatestuploads(Token token,
			String userid, String top, String targetroot, String sortdirection,
			boolean ssl) throws APIException, IOException {
		Getlatestchangeuploadfiles bean = new Getlatestchangeuploadfiles();
		Api api = SystemEnviroment.getApi("filerelay.Getlatestuploads");
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("top", top);
		api.getRequest().keepOneValueat("targetroot", targetroot);
		api.getRequest().keepOneValueat("sortdirection", sortdirection);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(ssl ? token.getInforelayssl() : token
						.getInforelay(), api);
		service.process(api);
		bean.setStatus(api.getReponse().getStatus());
		if (bean.getStatus() == 0) {
			FieldSetBinder<LastChangeEntry> fieldSetBinder = new FieldSetBinder<LastChangeEntry>(
					api.getReponse(), "entry", LastChangeEntry.class);
			fieldSetBinder.getFieldSet2Field().add(
					new FieldSet2Field(Attribute.class, "attribute",
							"attribute"));
			bean.setEntries(fieldSetBinder.getBeanList());
		}
		return bean;
	}

	/**
	 * Lists lost files for the user; each "files" set becomes one bean. Validation is asserted,
	 * but the status is only stored.
	 */
	public static GetlostfilesBeans getlostfiles(Token token, String userid)
			throws APIException, IOException {
		GetlostfilesBeans bean = new GetlostfilesBeans();
		Api api = SystemEnviroment.getApi("filerelay.Getlostfiles");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		FieldSetBinder<GetlostfilesBean> binder = new FieldSetBinder<GetlostfilesBean>(
				api.getReponse(), "files", GetlostfilesBean.class);
		bean.setFileids(binder.getBeanList());
		return bean;
	}

	/**
	 * Sends a message about fileid, asserts validation only and returns the status.
	 */
	public static int setclientunrecoverable(Token token, String userid,
			String fileid, String message) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Setclientunrecoverable");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("fileid", fileid);
		api.getRequest().keepOneValueat("message", message);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}

	/**
	 * Calls the monitor path "/system/accountlock/" on the given host and port through MonitorApi,
	 * without any token.
	 */
	public static HttpReturnBean accountlock(String host, String port) {
		return MonitorApi.process(host, port, "/system/accountlock/");
	}

	/**
	 * Chooses the inforelayssl or inforelay host from the ssl flag, then makes the request.
	 */
	public static ResultBean getmysyncfolder(Token token, String userid,
			boolean ssl) throws APIException, IOException {
		return getmysyncfolder((ssl ? token.getInforelayssl() : token
				.getInforelay()), token, userid, ssl);
	}

	/**
	 * Returns the sync folder id under "id" with the status, asserting nothing; host lets callers
	 * send it to any server.
	 */
	public static ResultBean getmysyncfolder(String host, Token token,
			String userid, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Getmysyncfolder");
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(host, api);
		service.process(api);
		ResultBean bean = new ResultBean();
		bean.setStatus(api.getReponse().getStatus());
		bean.put("id", api.getReponse().getStringat("id"));
		return bean;
	}

	/**
	 * Joins the folder ids into one value through FileRelayUtil.createString before the check.
	 */
	public static Ischildexist ischildexist_list(Token token, String userid,
			List<CharSequence> folderid, boolean ssl) throws APIException,
			IOException {
		return ischildexist(token, userid, FileRelayUtil.createString(folderid),
				ssl);
	}

	/**
	 * Asks whether each listed folder has children; each "requestfolder" set in the reply becomes
	 * one Ischildexist in the returned bean's list. Validation is asserted.
	 */
	public static Ischildexist ischildexist(Token token, String userid,
			String folderids, boolean ssl) throws APIException, IOException {
		Ischildexist bean = new Ischildexist();
		Api api = SystemEnviroment.getApi("filerelay.Ischildexist");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("folderids", folderids);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		FieldSetBinder<Ischildexist> binder = new FieldSetBinder<Ischildexist>(
				api.getReponse(), "requestfolder", Ischildexist.class);
		bean.setList(binder.getBeanList());
		return bean;
	}

	/**
	 * Reads the folder and file last-changed millis as strings; validation is asserted and the
	 * status is stored.
	 */
	public static ResultBean getLastChangedTime_resultBean(Token token,
			String userid) throws APIException, IOException {
		ResultBean bean = new ResultBean();
		Api api = SystemEnviroment.getApi("filerelay.Getlastchangedtime");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		bean.put("folderlastchangedmillis", api.getReponse().getStringat(
				"folderlastchangedmillis"));
		bean.put("filelastchangedmillis", api.getReponse().getStringat(
				"filelastchangedmillis"));
		return bean;
	}

	/**
	 * Lists changes since the given millis values, capped by maxcount. The response's new millis
	 * go under their own keys, and the changed files and folders go under "ListChangesFile" and
	 * "ListChangesFolder".
	 */
	public static ResultBean getListChanges(Token token, String userid,
			String folderlastchangedmillis, String filelastchangedmillis,
			String maxcount) throws APIException, IOException {
		ResultBean bean = new ResultBean();
		Api api = SystemEnviroment.getApi("filerelay.Listchanges");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("maxcount", maxcount);
		// commons-lang isNotBlank skips null, empty and whitespace-only values, so "" or " " asks
		// without that starting point.
		if (StringUtils.isNotBlank(folderlastchangedmillis)) {
			api.getRequest().keepOneValueat("folderlastchangedmillis",
					folderlastchangedmillis);
		}
		if (StringUtils.isNotBlank(filelastchangedmillis)) {
			api.getRequest().keepOneValueat("filelastchangedmillis",
					filelastchangedmillis);
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		bean.put("folderlastchangedmillisinthisrequest", api.getReponse()
				.getStringat("folderlastchangedmillisinthisrequest"));
		bean.put("filelastchangedmillisinthisrequest", api.getReponse()
				.getStringat("filelastchangedmillisinthisrequest"));
		// Files and folders are bound into separate lists, so a reply holding only folder changes
		// still yields an empty "ListChangesFile" list.
		ResultBeanList<ListChangesFile> fileResultBeanList = new ResultBeanList<ListChangesFile>();
		FieldSetBinder<ListChangesFile> fileFieldSetBinder = new FieldSetBinder<ListChangesFile>(
				api.getReponse(), "file", ListChangesFile.class);
		fileResultBeanList.setResultList(fileFieldSetBinder.getBeanList());
		bean.put("ListChangesFile", fileResultBeanList);

		ResultBeanList<ListChangesFolder> folderResultBeanList = new ResultBeanList<ListChangesFolder>();
		FieldSetBinder<ListChangesFolder> folderFieldSetBinder = new FieldSetBinder<ListChangesFolder>(
				api.getReponse(), "folder", ListChangesFolder.class);
		folderResultBeanList.setResultList(folderFieldSetBinder.getBeanList());
		bean.put("ListChangesFolder", folderResultBeanList);

		return bean;
	}
}
