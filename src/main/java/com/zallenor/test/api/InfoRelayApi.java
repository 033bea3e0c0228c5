/*
 * Static helpers drive a file relay service's HTTP APIs from TestNG tests: recycle bin clearing
 * and restore, share codes and ACLs, folder browsing, sharing lists, file and folder copies, and
 * folder creation. Nearly every helper follows one path: get an Api (by name from SystemEnviroment
 * or from an input bean), fill its request, get an HttpClientService from HttpClientServiceManager
 * for the token's relay host, process, then copy response fields into a ResultBean,
 * ResultBeanList, FolderBrowse or FolderBase. The Token is the state shared between calls: most
 * helpers store the response's scrip in it, and browsefolder and listpersonalsystemfolder put that
 * scrip back into their requests, so calls on one Token should run in sequence. Many helpers
 * assert with TestNG, so a bad status or a failed response validation stops the test instead of
 * returning.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Bind;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.Page;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.SystemFolder;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FieldSetListBuilder;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.bean.CreateFolderInput;
import com.zallenor.test.bean.FolderBrowseInput;
import com.zallenor.test.bean.FolderCopyBean;
import com.zallenor.test.bean.SlidingBrowseBean;
import com.zallenor.test.bean.SlidingFiles;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.daemon.AsyncdelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.testng.Assert;

/**
 * Holds no fields and every method is static, so the only state carried between calls is whatever
 * the Token and the other arguments passed in hold.
 */
public class InfoRelayApi implements TestConstantCollection {
    /**
     * Looks up the user's recycle bin by the raw folder name MyRecycleBin and then clears it by
     * the folder id it gets back. Both steps assert status 0, so a missing bin or a failed clear
     * stops the test before the tree size and quota tool runs. Each of the two calls stores a new
     * scrip in the token in turn.
     */
    public static void clearrRcyclebin(Token token, String userid) throws APIException, IOException {
        ResultBean rs = getpersonalsystemfolder(token, userid, "MyRecycleBin");

        Assert.assertEquals(rs.getStatus(), 0);

        String folderid = rs.get("folderid");
        int rc = folderclearrecyclebin(token, userid, folderid);
        Assert.assertEquals(rc, 0);

        // Reached only when both asserts above have passed.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
    }

    /**
     * Runs the same clear as clearrRcyclebin, including its quota step, and calls
     * AsyncdelUtil.runAsyncdel_Silent only after that has finished.
     */
    public static void clearrRcyclebin_Asyncdel(Token token, String userid) throws APIException, IOException {
        clearrRcyclebin(token, userid);
        AsyncdelUtil.runAsyncdel_Silent();
    }

    /**
     * Wraps the one folder id in a one-element list and returns the status that the list overload
     * returns.
     */
    public static int folderclearrecyclebin(Token token, String userid, String folderid) throws APIException,
            IOException {

        List<String> list = new ArrayList<>();
        list.add(folderid);
        return folderclearrecyclebin(token, userid, list);

    }

    /**
     * Sends one request that carries every id in folderids under the name folderid, in list order,
     * with userid set once. The return value is the raw status and is not asserted here;
     * clearrRcyclebin is the caller that requires it to be 0. If the list is empty, this loop adds
     * no folderid value.
     */
    public static int folderclearrecyclebin(Token token, String userid, List<String> folderids) throws APIException,
            IOException {
        Api api = SystemEnviroment.getApi("filerelay.Folderclearrecyclebin");
        api.initialRequest(token);

        // Single-valued parameters go through keepOneValueat, and the repeated ids go through
        // setValueat below.
        api.getRequest().keepOneValueat("userid", userid);
        for (String tmp : folderids) {
            api.getRequest().setValueat("folderid", tmp);
        }

        // The host is the token's plain relay address; this helper has no ssl option.
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        // The scrip is stored before the validation assert, so the token holds the new scrip even
        // when the check that follows fails.
        token.setScrip(api.getReponse().getStringat("scrip"));
        // The assert covers only the validation of the response; a non-zero status still reaches
        // the return statement.
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

        return api.getReponse().getStatus();
    }

    /**
     * Single-id form of the file clear. The request has the same shape as folderclearrecyclebin,
     * but it uses the fileid name and the Fileclearrecyclebin Api.
     */
    public static int fileclearrecyclebin(Token token, String userid, String fileid) throws APIException, IOException {
        List<String> list = new ArrayList<>();
        list.add(fileid);

        return fileclearrecyclebin(token, userid, list);
    }

    /**
     * Follows the folder version step by step: userid is set once, each id is set under fileid,
     * the scrip is copied to the token, validation is asserted, and the raw status is returned.
     */
    public static int fileclearrecyclebin(Token token, String userid, List<String> fileids) throws APIException,
            IOException {
        Api api = SystemEnviroment.getApi("filerelay.Fileclearrecyclebin");
        api.initialRequest(token);

        api.getRequest().keepOneValueat("userid", userid);
        for (String tmp : fileids) {
            api.getRequest().setValueat("fileid", tmp);
        }

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

        return api.getReponse().getStatus();
    }

    /**
     * One-element wrapper around the list form; parent is passed through unchanged.
     */
    public static ResultBean folderrestore(Token token, String userid, String folderid, String parent)
            throws APIException, IOException {

        List<String> list = new ArrayList<>();
        list.add(folderid);
        return folderrestore(token, userid, list, parent);

    }

    /**
     * Restores the given folders under parent in a single request. Validation is asserted, but the
     * status is only reported in the result, not asserted.
     */
    public static ResultBean folderrestore(Token token, String userid, List<String> folderids, String parent)
            throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Folderrestore");
        api.initialRequest(token);

        api.getRequest().keepOneValueat("userid", userid);
        for (String tmp : folderids) {
            api.getRequest().setValueat("folderid", tmp);
        }
        // parent is set after the ids, once, with keepOneValueat.
        api.getRequest().keepOneValueat("parent", parent);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
        // The result holds only the status and the parent string read back from the response;
        // other response fields are not copied.
        ResultBean result = new ResultBean();
        result.setStatus(api.getReponse().getStatus());
        result.put("parent", api.getReponse().getStringat("parent"));
        return result;
    }

    /**
     * One-element wrapper; builds the list and delegates to the list form.
     */
    public static ResultBean filerestore(Token token, String userid, String fileid, String parent) throws APIException,
            IOException {
        List<String> list = new ArrayList<>();
        list.add(fileid);

        return filerestore(token, userid, list, parent);
    }

    /**
     * File counterpart of folderrestore: each id goes under fileid, parent is set once, and the
     * result holds the status and the parent value returned by the response.
     */
    public static ResultBean filerestore(Token token, String userid, List<String> fileids, String parent)
            throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Filerestore");
        api.initialRequest(token);

        api.getRequest().keepOneValueat("userid", userid);
        for (String tmp : fileids) {
            api.getRequest().setValueat("fileid", tmp);
        }
        api.getRequest().keepOneValueat("parent", parent);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
        ResultBean result = new ResultBean();
        result.setStatus(api.getReponse().getStatus());
        result.put("parent", api.getReponse().getStringat("parent"));
        return result;
    }

    /**
     * Resolves one of the user's system folders by its raw name and returns the status plus the
     * folderid from the response. Validation is asserted; the status is left for the caller to
     * check, as clearrRcyclebin does.
     */
    public static ResultBean getpersonalsystemfolder(Token token, String userid, String rawfoldername)
            throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Getpersonalsystemfolder");
        api.initialRequest(token);

        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("rawfoldername", rawfoldername);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

        ResultBean result = new ResultBean();
        result.setStatus(api.getReponse().getStatus());
        result.put("folderid", api.getReponse().getStringat("folderid"));
        return result;
    }

    /**
     * Shorthand that passes null for clearpassword, clearvalidityduration and releasequotalimit.
     */
    public static ResultBean setAdvancedShareCode(Token token, String userid, String isfolder, String entryid,
            String password, String validityduration, String isgroupaware, String clearshare, String folderquota,
            List<String> shareforuserids, boolean ssl) throws APIException, IOException {
        return setAdvancedShareCode(token, userid, isfolder, entryid, password, validityduration, isgroupaware,
                clearshare, folderquota, shareforuserids, null, null, null, ssl);
    }

    /**
     * Adds a null clientset, cookie and header and calls the full form.
     */
    public static ResultBean setAdvancedShareCode(Token token, String userid, String isfolder, String entryid,
            String password, String validityduration, String isgroupaware, String clearshare, String folderquota,
            List<String> shareforuserids, String clearpassword, String clearvalidityduration, String releasequotalimit,
            boolean ssl) throws APIException, IOException {
        return setAdvancedShareCode(token, userid, isfolder, entryid, password, validityduration, isgroupaware,
                clearshare, folderquota, shareforuserids, clearpassword, clearvalidityduration, releasequotalimit, null,
                null, null, ssl);
    }

    /**
     * Builds and sends the share-code request. Transport settings (ssl, cookie, header) are set on
     * the Api before initialRequest, and then every scalar parameter is set once, including the
     * nulls passed down by the shorter overloads. No validation is asserted here. The result
     * carries the status, six scalar response fields, and the shareforuserid and invaliduserid
     * lists when they have values.
     */
    public static ResultBean setAdvancedShareCode(Token token, String userid, String isfolder, String entryid,
            String password, String validityduration, String isgroupaware, String clearshare, String folderquota,
            List<String> shareforuserids, String clearpassword, String clearvalidityduration, String releasequotalimit,
            String clientset, ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.SetAdvancedShareCode");
        // With ssl, the Api is switched to SSL and its own encryption is turned off. The host
        // below is still token.getInforelay().
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("isfolder", isfolder);
        api.getRequest().keepOneValueat("entryid", entryid);
        api.getRequest().keepOneValueat("password", password);
        api.getRequest().keepOneValueat("validityduration", validityduration);
        api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
        api.getRequest().keepOneValueat("clearshare", clearshare);
        api.getRequest().keepOneValueat("folderquota", folderquota);
        api.getRequest().keepOneValueat("clearpassword", clearpassword);
        api.getRequest().keepOneValueat("clearvalidityduration", clearvalidityduration);
        api.getRequest().keepOneValueat("releasequotalimit", releasequotalimit);
        api.getRequest().keepOneValueat("clientset", clientset);

        // Both a null list and an empty list send no shareforuserid value; otherwise each id is
        // added in list order.
        if (shareforuserids != null) {
            for (String tmp : shareforuserids) {
                api.getRequest().setValueat("shareforuserid", tmp);
            }
        }

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        // The scrip is stored, but no validation follows, so a caller that needs a checked
        // response must check the status itself.
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBean resultBean = new ResultBean();
        resultBean.setStatus(api.getReponse().getStatus());
        resultBean.put("expiredtime", api.getReponse().getStringat("expiredtime"));
        resultBean.put("sharecode", api.getReponse().getStringat("sharecode"));
        resultBean.put("isgroupaware", api.getReponse().getStringat("isgroupaware"));
        resultBean.put("ispasswordneeded", api.getReponse().getStringat("ispasswordneeded"));
        resultBean.put("folderquota", api.getReponse().getStringat("folderquota"));
        resultBean.put("clientset", api.getReponse().getStringat("clientset"));

        // List fields are read from the environment of the field's parent set, and a list is
        // stored only when it is non-empty. The key is therefore absent from the result both when
        // the response lacks the field and when the field has no values.
        Field f = null;
        List<String> list = null;
        if ((f = api.getReponse().getField("shareforuserid")) != null) {
            if ((list = f.getParentFieldSet().getEnviroment().getStringsat("shareforuserid")).size() > 0) {
                resultBean.put("shareforuserid", list);
            }
        }
        // Same rule for invaliduserid: the key is present only when at least one value came back.
        if ((f = api.getReponse().getField("invaliduserid")) != null) {
            if ((list = f.getParentFieldSet().getEnviroment().getStringsat("invaliduserid")).size() > 0) {
                resultBean.put("invaliduserid", list);
            }
        }
        return resultBean;
    }

    /**
     * The setACL overloads each fill in defaults and forward until the variant with the headers
     * list does the work. This one passes a null bulletin.
     */
    public static ResultBean setACL(Token token, String userid, String isfolder, String entryid, String password,
            String validityduration, String isgroupaware, String clearshare, String folderquota, List<ACL> acls,
            String nonmemberprivilege, String clearpassword, String clearvalidityduration, String releasequotalimit,
            String clientset, ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        return setACL(token, userid, isfolder, entryid, password, validityduration, isgroupaware, clearshare,
                folderquota, acls, nonmemberprivilege, clearpassword, clearvalidityduration, releasequotalimit,
                clientset, cookie, header, null, ssl);
    }

    /**
     * Passes null for sectionAcls.
     */
    public static ResultBean setACL(Token token, String userid, String isfolder, String entryid, String password,
            String validityduration, String isgroupaware, String clearshare, String folderquota, List<ACL> acls,
            String nonmemberprivilege, String clearpassword, String clearvalidityduration, String releasequotalimit,
            String clientset, ACookie cookie, Field header, String bulletin, boolean ssl) throws APIException,
            IOException {
        return setACL(token, userid, isfolder, entryid, password, validityduration, isgroupaware, clearshare,
                folderquota, acls, null, nonmemberprivilege, clearpassword, clearvalidityduration, releasequotalimit,
                clientset, cookie, header, bulletin, ssl);
    }

    /**
     * Passes null for all six trailing parameters: clearsurrogates, surrogates, clearbind,
     * filesizelimit, bind and projectexpiredtime.
     */
    public static ResultBean setACL(Token token, String userid, String isfolder, String entryid, String password,
            String validityduration, String isgroupaware, String clearshare, String folderquota, List<ACL> acls,
            List<ACL> sectionAcls, String nonmemberprivilege, String clearpassword, String clearvalidityduration,
            String releasequotalimit, String clientset, ACookie cookie, Field header, String bulletin, boolean ssl)
            throws APIException, IOException {

        return setACL(token, userid, isfolder, entryid, password, validityduration, isgroupaware, clearshare,
                folderquota, acls, sectionAcls, nonmemberprivilege, clearpassword, clearvalidityduration,
                releasequotalimit, clientset, cookie, header, bulletin, ssl, null, null, null, null, null, null);
    }

    /**
     * Inserts a null headers list before bulletin and calls the full form.
     */
    public static ResultBean setACL(Token token, String userid, String isfolder, String entryid, String password,
            String validityduration, String isgroupaware, String clearshare, String folderquota, List<ACL> acls,
            List<ACL> sectionAcls, String nonmemberprivilege, String clearpassword, String clearvalidityduration,
            String releasequotalimit, String clientset, ACookie cookie, Field header, String bulletin, boolean ssl,
            String clearsurrogates, List<String> surrogates, String clearbind, String filesizelimit, List<Bind> bind,
            String projectexpiredtime) throws APIException, IOException {

        return setACL(token, userid, isfolder, entryid, password, validityduration, isgroupaware, clearshare,
                folderquota, acls, sectionAcls, nonmemberprivilege, clearpassword, clearvalidityduration,
                releasequotalimit, clientset, cookie, header, null, bulletin, ssl, clearsurrogates, surrogates,
                clearbind, filesizelimit, bind, projectexpiredtime);
    }

    /**
     * Sends the ACL and share settings for one entry. Order matters here. Ssl, cookie and headers
     * go on the Api before initialRequest. Scalars are then set once each, and surrogates are
     * added one value at a time. The bind, acl and aclsection list fields are either filled from
     * beans or removed. The result mirrors the response: ten scalar strings, plus bean lists and
     * string lists when they are present.
     */
    public static ResultBean setACL(Token token, String userid, String isfolder, String entryid, String password,
            String validityduration, String isgroupaware, String clearshare, String folderquota, List<ACL> acls,
            List<ACL> sectionAcls, String nonmemberprivilege, String clearpassword, String clearvalidityduration,
            String releasequotalimit, String clientset, ACookie cookie, Field header, List<Field> headers,
            String bulletin, boolean ssl, String clearsurrogates, List<String> surrogates, String clearbind,
            String filesizelimit, List<Bind> bind, String projectexpiredtime) throws APIException, IOException {

        Api api = SystemEnviroment.getApi("filerelay.Setacl");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null) {
            api.getCookie().putAll(cookie);
        }

        if (header != null) {
            api.getHeader().addField(header);
        }

        // When both header and headers are given, header is added first and then each extra header
        // in list order.
        if (headers != null) {
            for (Field extraHeader : headers) {
                api.getHeader().addField(extraHeader);
            }
        }

        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("isfolder", isfolder);
        // bulletin is set even when it is null, which is always the case when a caller uses the
        // shortest overload.
        api.getRequest().keepOneValueat("bulletin", bulletin);

        api.getRequest().keepOneValueat("entryid", entryid);
        api.getRequest().keepOneValueat("password", password);
        api.getRequest().keepOneValueat("validityduration", validityduration);
        api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
        api.getRequest().keepOneValueat("clearshare", clearshare);
        api.getRequest().keepOneValueat("folderquota", folderquota);
        api.getRequest().keepOneValueat("clearpassword", clearpassword);
        api.getRequest().keepOneValueat("clearvalidityduration", clearvalidityduration);
        api.getRequest().keepOneValueat("releasequotalimit", releasequotalimit);
        api.getRequest().keepOneValueat("clientset", clientset);
        api.getRequest().keepOneValueat("nonmemberprivilege", nonmemberprivilege);
        // include surrogates
        api.getRequest().keepOneValueat("clearsurrogates", clearsurrogates);
        // include bindDn
        api.getRequest().keepOneValueat("clearbind", clearbind);
        // Like every scalar here, these are set even when null. Parameters such as filesizelimit
        // are null from all overloads except the two longest.
        api.getRequest().keepOneValueat("filesizelimit", filesizelimit);
        api.getRequest().keepOneValueat("projectexpiredtime", projectexpiredtime);
        
        // A null surrogates list adds nothing. Otherwise each value is added under surrogates in
        // list order.
        if (surrogates != null) {
            for (String surrogate : surrogates) {
                api.getRequest().setValueat("surrogates", surrogate);
            }
        }
        // add bindDn parameter
        if (bind != null) {
            // The builder gets the ref set of the request's bind field together with the Bind
            // beans, so the Api's request must already define a bind field. The same holds for acl
            // and aclsection below, because getField is called on them in both branches.
            FieldSetListBuilder<Bind> builder = new FieldSetListBuilder<Bind>(api.getRequest().getField("bind")
                    .getRefSet(), bind);
            api.getRequest().setValueList("bind", builder.getFieldSetList());
        } else {
            // When no beans are passed, the bind field is removed from the request entirely. acl
            // and aclsection follow the same rule.
            api.getRequest().removeField(api.getRequest().getField("bind"));
        }

        if (acls != null) {

            // The ACL beans are turned into the field set list that replaces the value of acl.
            FieldSetListBuilder<ACL> builder = new FieldSetListBuilder<ACL>(api.getRequest().getField("acl")
                    .getRefSet(), acls);
            api.getRequest().setValueList("acl", builder.getFieldSetList());
        } else {
            api.getRequest().removeField(api.getRequest().getField("acl"));
        }

        if (sectionAcls != null) {
            // Section ACLs are built in the same way but against the aclsection field's ref set.
            FieldSetListBuilder<ACL> builder = new FieldSetListBuilder<ACL>(api.getRequest().getField("aclsection")
                    .getRefSet(), sectionAcls);
            api.getRequest().setValueList("aclsection", builder.getFieldSetList());
        } else {
            api.getRequest().removeField(api.getRequest().getField("aclsection"));
        }

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        // Validation is asserted before the scrip is stored, so a failed check leaves the token's
        // previous scrip in place.
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
        token.setScrip(api.getReponse().getStringat("scrip"));

        // These are the same ten scalar keys that getACL returns.
        ResultBean resultBean = new ResultBean();
        resultBean.setStatus(api.getReponse().getStatus());
        resultBean.put("expiredtime", api.getReponse().getStringat("expiredtime"));
        resultBean.put("sharecode", api.getReponse().getStringat("sharecode"));
        resultBean.put("isgroupaware", api.getReponse().getStringat("isgroupaware"));
        resultBean.put("ispasswordneeded", api.getReponse().getStringat("ispasswordneeded"));
        resultBean.put("folderquota", api.getReponse().getStringat("folderquota"));
        resultBean.put("clientset", api.getReponse().getStringat("clientset"));
        resultBean.put("nonmemberprivilege", api.getReponse().getStringat("nonmemberprivilege"));
        resultBean.put("isbulletin", api.getReponse().getStringat("isbulletin"));
        resultBean.put("filesizelimit", api.getReponse().getStringat("filesizelimit"));
        resultBean.put("projectexpiredtime", api.getReponse().getStringat("projectexpiredtime"));

        // A bean list is bound only when the response has the field, so bind, acl and aclsection
        // are absent keys otherwise.
        if (api.getReponse().getField("bind") != null) {
            FieldSetBinder<Bind> binder = new FieldSetBinder<Bind>(
                    api.getReponse(), "bind", Bind.class);
            resultBean.put("bind", binder.getBeanList());
        }

        if (api.getReponse().getField("acl") != null) {
            FieldSetBinder<ACL> binder = new FieldSetBinder<ACL>(api.getReponse(), "acl", ACL.class);
            resultBean.put("acl", binder.getBeanList());
        }

        if (api.getReponse().getField("aclsection") != null) {
            FieldSetBinder<ACL> aclSectionbinder = new FieldSetBinder<ACL>(api
                    .getReponse(), "aclsection", ACL.class);
            resultBean.put("aclsection", aclSectionbinder.getBeanList());
        }
        Field f = null;
        List<String> list = null;
        // invaliduserid, invalidsectionname and surrogates are stored only when they are
        // non-empty, following the same rule as in setAdvancedShareCode.
        if ((f = api.getReponse().getField("invaliduserid")) != null) {
            if ((list = f.getParentFieldSet().getEnviroment().getStringsat("invaliduserid")).size() > 0) {
                resultBean.put("invaliduserid", list);
            }
        }

        // invalidsectionname
        if ((f = api.getReponse().getField("invalidsectionname")) != null) {
            if ((list = f.getParentFieldSet().getEnviroment().getStringsat("invalidsectionname")).size() > 0) {
                resultBean.put("invalidsectionname", list);
            }
        }
        
        // 返回surrogates字段
        if ((f = api.getReponse().getField("surrogates")) != null) {
            if ((list = f.getParentFieldSet().getEnviroment().getStringsat("surrogates")).size() > 0) {
                resultBean.put("surrogates", list);
            }
        }


        return resultBean;
    }



    /**
     * Looks up what a share code points to. Nothing is asserted. The status is returned for the
     * caller to check, together with entryid, entrytype, isgroupaware, owner and expiredtime.
     */
    public static ResultBean getinfobysharecode(Token token, String userid, String sharecode, boolean ssl)
            throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Getinfobysharecode");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }

        // initialRequest runs after the SSL flags are set; userid and sharecode are then added
        // once each.
        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("sharecode", sharecode);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBean resultBean = new ResultBean();
        resultBean.setStatus(api.getReponse().getStatus());
        resultBean.put("entryid", api.getReponse().getStringat("entryid"));
        resultBean.put("entrytype", api.getReponse().getStringat("entrytype"));
        resultBean.put("isgroupaware", api.getReponse().getStringat("isgroupaware"));
        resultBean.put("owner", api.getReponse().getStringat("owner"));
        resultBean.put("expiredtime", api.getReponse().getStringat("expiredtime"));
        return resultBean;
    }

    /**
     * Shorthand with a null clientset, cookie and header.
     */
    public static ResultBean getAdvancedShareCode(Token token, String userid, String isfolder, String entryid,
            boolean ssl) throws APIException, IOException {
        return getAdvancedShareCode(token, userid, isfolder, entryid, null, null, null, ssl);
    }

    /**
     * Reads the current share settings of one entry. Like setAdvancedShareCode, it asserts
     * nothing. It returns six scalars, plus the shareforuserid list when that list has values.
     */
    public static ResultBean getAdvancedShareCode(Token token, String userid, String isfolder, String entryid,
            String clientset, ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Getadvancedsharecode");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        // Cookie and header are applied to the Api before initialRequest, in the same order as the
        // other share helpers.
        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("isfolder", isfolder);
        api.getRequest().keepOneValueat("entryid", entryid);
        api.getRequest().keepOneValueat("clientset", clientset);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBean resultBean = new ResultBean();
        resultBean.setStatus(api.getReponse().getStatus());
        resultBean.put("expiredtime", api.getReponse().getStringat("expiredtime"));
        resultBean.put("sharecode", api.getReponse().getStringat("sharecode"));
        resultBean.put("isgroupaware", api.getReponse().getStringat("isgroupaware"));
        resultBean.put("folderquota", api.getReponse().getStringat("folderquota"));
        resultBean.put("ispasswordneeded", api.getReponse().getStringat("ispasswordneeded"));
        resultBean.put("clientset", api.getReponse().getStringat("clientset"));

        Field f = null;
        List<String> list = null;
        // Unlike setAdvancedShareCode, invaliduserid is not read here.
        if ((f = api.getReponse().getField("shareforuserid")) != null) {
            if ((list = f.getParentFieldSet().getEnviroment().getStringsat("shareforuserid")).size() > 0) {
                resultBean.put("shareforuserid", list);
            }
        }
        return resultBean;
    }

    /**
     * Reads the ACL settings of one entry and returns the same ten scalar keys as setACL. It adds
     * the bind, acl and aclsection bean lists when present and a non-empty surrogates list.
     * invaliduserid and invalidsectionname are not read. No assertion is made, so the caller
     * checks the status.
     */
    public static ResultBean getACL(Token token, String userid, String isfolder, String entryid, String clientset,
            ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Getacl");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null) {
            api.getCookie().putAll(cookie);
        }

        if (header != null) {
            api.getHeader().addField(header);
        }

        api.initialRequest(token);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("isfolder", isfolder);
        api.getRequest().keepOneValueat("entryid", entryid);
        api.getRequest().keepOneValueat("clientset", clientset);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBean resultBean = new ResultBean();
        resultBean.setStatus(api.getReponse().getStatus());
        resultBean.put("expiredtime", api.getReponse().getStringat("expiredtime"));
        resultBean.put("sharecode", api.getReponse().getStringat("sharecode"));
        resultBean.put("isgroupaware", api.getReponse().getStringat("isgroupaware"));
        resultBean.put("folderquota", api.getReponse().getStringat("folderquota"));
        resultBean.put("ispasswordneeded", api.getReponse().getStringat("ispasswordneeded"));
        resultBean.put("clientset", api.getReponse().getStringat("clientset"));
        resultBean.put("isbulletin", api.getReponse().getStringat("isbulletin"));
        resultBean.put("nonmemberprivilege", api.getReponse().getStringat("nonmemberprivilege"));
        resultBean.put("filesizelimit", api.getReponse().getStringat("filesizelimit"));
        resultBean.put("projectexpiredtime", api.getReponse().getStringat("projectexpiredtime"));

        // Each bean list is bound only if the response contains the field.
        if (api.getReponse().getField("bind") != null) {
            FieldSetBinder<Bind> binder = new FieldSetBinder<Bind>(
                    api.getReponse(), "bind", Bind.class);
            resultBean.put("bind", binder.getBeanList());
        }

        if (api.getReponse().getField("acl") != null) {
            FieldSetBinder<ACL> binder = new FieldSetBinder<ACL>(api.getReponse(), "acl", ACL.class);
            resultBean.put("acl", binder.getBeanList());
        }

        if (api.getReponse().getField("aclsection") != null) {
            FieldSetBinder<ACL> aclSectionbinder = new FieldSetBinder<ACL>(api
                    .getReponse(), "aclsection", ACL.class);
            resultBean.put("aclsection", aclSectionbinder.getBeanList());
        }


        Field f = null;
        List<String> list = null;

        // 返回surrogates字段
        if ((f = api.getReponse().getField("surrogates")) != null) {
            if ((list = f.getParentFieldSet().getEnviroment().getStringsat("surrogates")).size() > 0) {
                resultBean.put("surrogates", list);
            }
        }
        return resultBean;
    }

    /**
     * Browses one folder across all pages with the default language, sorting and paging, and
     * asserts a zero status.
     */
    public static FolderBrowse browsefolder(Token token, String userid, String folderid, boolean ssl)
            throws APIException, IOException {

        return browsefolder(token, userid, folderid, null, null, null, null, null, null, null, true, true, ssl);
    }

    /**
     * Same as above, but also sends showprivilege when it is non-empty.
     */
    public static FolderBrowse browsefolder(Token token, String userid, String folderid, boolean ssl,
            String showprivilege) throws APIException, IOException {

        return browsefolder(token, userid, folderid, null, null, null, null, null, null, null, true, true, ssl, null,
                showprivilege);
    }

    // 原生浏览folder
    public static FolderBrowse browsefolder(Token token, String userid, String folderid, String language, String pageno,
            String pagesize, String sortby, String sortdirection, ACookie cookie, FolderBrowse folderBrowse,
            boolean check, boolean allpage, boolean ssl) throws APIException, IOException {
        // Adds a null type.
        return browsefolder(token, userid, folderid, language, pageno, pagesize, sortby, sortdirection, cookie,
                folderBrowse, check, allpage, ssl, null);
    }

    /**
     * Adds a null showprivilege.
     */
    public static FolderBrowse browsefolder(Token token, String userid, String folderid, String language, String pageno,
            String pagesize, String sortby, String sortdirection, ACookie cookie, FolderBrowse folderBrowse,
            boolean check, boolean allpage, boolean ssl, String type) throws APIException, IOException {
        return browsefolder(token, userid, folderid, language, pageno, pagesize, sortby, sortdirection, cookie,
                folderBrowse, check, allpage, ssl, type, null);
    }

    /**
     * Fetches one page of a folder. When allpage is set, it keeps requesting the next page
     * recursively and passes the merged result forward as folderBrowse. Instead of calling
     * initialRequest, it sets token and scrip itself and picks the SSL or plain relay host from
     * ssl. The returned FolderBrowse has the status and page data of the last page fetched, with
     * the files and folders of every fetched page, earlier pages first.
     */
    public static FolderBrowse browsefolder(Token token, String userid, String folderid, String language, String pageno,
            String pagesize, String sortby, String sortdirection, ACookie cookie, FolderBrowse folderBrowse,
            boolean check, boolean allpage, boolean ssl, String type, String showprivilege) throws APIException,
            IOException {

        Api api = SystemEnviroment.getApi("filerelay.Browsefolder");

        if (cookie != null) {
            api.getCookie().putAll(cookie);
        }

        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }

        // The request is filled directly, with no initialRequest call, so each parameter the
        // server needs must be set here.
        api.getRequest().keepOneValueat("userid", userid);

        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("folderid", folderid);

        // A null or empty scrip is not sent at all, so a token that has no scrip yet browses
        // without one.
        if (!StringUtil.isNullString(token.getScrip())) {
            api.getRequest().keepOneValueat("scrip", token.getScrip());
        }

        // language is always set, even when null. The optional parameters below are sent only when
        // non-empty.
        api.getRequest().keepOneValueat("language", language);
        if (!StringUtil.isNullString(sortby)) {
            api.getRequest().keepOneValueat("sortby", sortby);
        }

        if (!StringUtil.isNullString(sortdirection)) {
            api.getRequest().keepOneValueat("sortdirection", sortdirection);
        }
        if (!StringUtil.isNullString(pageno)) {
            api.getRequest().keepOneValueat("pageno", pageno);
        }
        if (!StringUtil.isNullString(pagesize)) {
            api.getRequest().keepOneValueat("pagesize", pagesize);
        }
        if (!StringUtil.isNullString(showprivilege)) {
            api.getRequest().keepOneValueat("showprivilege", showprivilege);
        }
        // type is set even when null; the shorter overloads always pass null.
        api.getRequest().keepOneValueat("type", type);

        // The host follows ssl here: getInforelayssl for SSL and getInforelay otherwise.
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(ssl ? token.getInforelayssl() : token
                .getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        // if need validate status_code
        if (check) {
            // getStatusCodeMessage supplies the failure text. When check is false, a non-zero
            // status simply comes back in the result.
            Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        }

        // The response is parsed into a FolderBrowse and given its status. bindToObject then fills
        // in bean properties from the same response.
        FolderBrowse folderBrowsequery = FileRelayUtil.getBrowsefolder(api
                .getReponse());

        folderBrowsequery.setStatus(api.getReponse().getStatus());
        api.getReponse().bindToObject(folderBrowsequery);

        // Merging and paging happen only on status 0. On a failure, the result is this page alone,
        // without the entries of earlier pages.
        if (api.getReponse().getStatus() == 0) {

            // folderBrowse holds everything gathered from earlier pages. For files and for
            // folders, a new list is built with the earlier entries first and this page's entries
            // after them. For example, files [A, B] from page 1 and [C] from page 2 become [A, B,
            // C]. A list stays null only when both sides are null.
            if (folderBrowse != null) {
                if (folderBrowse.getFiles() != null || folderBrowsequery.getFiles() != null) {
                    ArrayList<FileBase> filebases = new ArrayList<FileBase>();
                    if (folderBrowse.getFiles() != null) {
                        filebases.addAll(folderBrowse.getFiles());
                    }

                    if (folderBrowsequery.getFiles() != null) {
                        filebases.addAll(folderBrowsequery.getFiles());
                    }

                    folderBrowsequery.setFiles(filebases);

                }

                if (folderBrowse.getFolders() != null || folderBrowsequery.getFolders() != null) {
                    ArrayList<FolderBase> folderbases = new ArrayList<FolderBase>();

                    if (folderBrowse.getFolders() != null) {
                        folderbases.addAll(folderBrowse.getFolders());
                    }

                    if (folderBrowsequery.getFolders() != null) {
                        folderbases.addAll(folderBrowsequery.getFolders());
                    }

                    folderBrowsequery.setFolders(folderbases);
                }
            }

            // 用来支持分页显示
            if (allpage) {

                // Recursion ends when the server reports no next page. Each step asks for the
                // reported page number plus one: page 2 with hasnextpage leads to a request for
                // pageno "3", with the same size, sort and type arguments and the merged result.
                if (folderBrowsequery.getPage().isHasnextpage()) {
                    return browsefolder(token, userid, folderid, language, String.valueOf(folderBrowsequery.getPage()
                            .getPageno() + 1), pagesize, sortby, sortdirection, cookie, folderBrowsequery, check,
                            allpage, ssl, type, showprivilege);
                }

            }

        }

        return folderBrowsequery;
    }

    /**
     * Browses a folder with the Api prepared by FolderBrowseInput.getFolderBrowserApi, adding only
     * the token, the cookie, and the SSL and gzip settings. It parses the response with
     * FileRelayUtil.getFolderBrowse and does not copy the response's scrip into the token. With
     * allpage, the input's pageno is advanced and the same input object is sent again, so
     * afterwards the caller's FolderBrowseInput holds the last page number requested.
     */
    public static FolderBrowse folderBrowse(Token token, FolderBrowseInput folderBrowseInput,
            FolderBrowse folderBrowse, ACookie cookie, boolean allpage, boolean ssl, boolean isGzipRsp)
            throws APIException, IOException {

        Api api = folderBrowseInput.getFolderBrowserApi();

        // Only the token string is added to the prepared request. Every other browse parameter
        // comes from the input bean.
        api.getRequest().keepOneValueat("token", token.getToken());
        if (cookie != null)
            api.getCookie().putAll(cookie);

        if (ssl) {

            api.setSsl(true);
            api.setEncrypt(false);
        }

        // The gzip flag is set on the Api regardless of ssl.
        api.setGzipRsp(isGzipRsp);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(ssl ? token.getInforelayssl() : token
                .getInforelay(), api);
        AuthHeader.initHeader(service, new OmniHeaderHeader(true));

        service.process(api);

        // Unlike browsefolder, no bindToObject follows the parse, so only what getFolderBrowse
        // fills is in the result.
        FolderBrowse folderBrowsequery = FileRelayUtil.getFolderBrowse(api
                .getReponse());

        folderBrowsequery.setStatus(api.getReponse().getStatus());

        if (api.getReponse().getStatus() == 0) {

            // Merging follows the same rule as in browsefolder: files and folders from earlier
            // pages come first, then this page's.
            if (folderBrowse != null) {
                if (folderBrowse.getFiles() != null || folderBrowsequery.getFiles() != null) {
                    ArrayList<FileBase> filebases = new ArrayList<FileBase>();
                    if (folderBrowse.getFiles() != null) {
                        filebases.addAll(folderBrowse.getFiles());
                    }

                    if (folderBrowsequery.getFiles() != null) {
                        filebases.addAll(folderBrowsequery.getFiles());
                    }

                    folderBrowsequery.setFiles(filebases);

                }

                if (folderBrowse.getFolders() != null || folderBrowsequery.getFolders() != null) {
                    ArrayList<FolderBase> folderbases = new ArrayList<FolderBase>();

                    if (folderBrowse.getFolders() != null) {
                        folderbases.addAll(folderBrowse.getFolders());
                    }

                    if (folderBrowsequery.getFolders() != null) {
                        folderbases.addAll(folderBrowsequery.getFolders());
                    }

                    folderBrowsequery.setFolders(folderbases);
                }
            }

            // 用来支持分页显示
            if (allpage) {

                // After page 3, the input's pageno becomes "4"; the page number and page size are
                // also copied into nextpage.
                if (folderBrowsequery.getPage().isHasnextpage()) {
                    Page nextpage = new Page();
                    nextpage.setPageno(folderBrowsequery.getPage().getPageno() + 1);
                    nextpage.setPagesize(folderBrowsequery.getPage().getPagesize());
                    nextpage.setEnable("1");
                    folderBrowseInput.setPageno(String.valueOf(nextpage.getPageno()));
                    return folderBrowse(token, folderBrowseInput, folderBrowsequery, cookie, allpage, ssl, isGzipRsp);
                }

            }

        }

        return folderBrowsequery;
    }

    /**
     * Follows the same flow as folderBrowse, with three differences: it uses getBrowsefolderApi,
     * parses with FileRelayUtil.getBrowsefolder followed by bindToObject, and passes isGzipRsp to
     * OmniHeaderHeader. Paging also rewrites folderBrowseInput's pageno before each recursive
     * call.
     */
    public static FolderBrowse browsefolder(Token token, FolderBrowseInput folderBrowseInput,
            FolderBrowse folderBrowse, ACookie cookie, boolean allpage, boolean ssl, boolean isGzipRsp)
            throws APIException, IOException {

        Api api = folderBrowseInput.getBrowsefolderApi();

        api.getRequest().keepOneValueat("token", token.getToken());
        if (cookie != null)
            api.getCookie().putAll(cookie);

        if (ssl) {

            api.setSsl(true);
            api.setEncrypt(false);
        }

        api.setGzipRsp(isGzipRsp);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(ssl ? token.getInforelayssl() : token
                .getInforelay(), api);
        AuthHeader.initHeader(service, new OmniHeaderHeader(isGzipRsp));

        service.process(api);

        FolderBrowse folderBrowsequery = FileRelayUtil.getBrowsefolder(api
                .getReponse());

        folderBrowsequery.setStatus(api.getReponse().getStatus());
        // bindToObject runs after the status is set, on the same object that is returned.
        api.getReponse().bindToObject(folderBrowsequery);

        if (api.getReponse().getStatus() == 0) {

            // Earlier pages' entries come first in both lists, as in browsefolder.
            if (folderBrowse != null) {
                if (folderBrowse.getFiles() != null || folderBrowsequery.getFiles() != null) {
                    ArrayList<FileBase> filebases = new ArrayList<FileBase>();
                    if (folderBrowse.getFiles() != null) {
                        filebases.addAll(folderBrowse.getFiles());
                    }

                    if (folderBrowsequery.getFiles() != null) {
                        filebases.addAll(folderBrowsequery.getFiles());
                    }

                    folderBrowsequery.setFiles(filebases);

                }

                if (folderBrowse.getFolders() != null || folderBrowsequery.getFolders() != null) {
                    ArrayList<FolderBase> folderbases = new ArrayList<FolderBase>();

                    if (folderBrowse.getFolders() != null) {
                        folderbases.addAll(folderBrowse.getFolders());
                    }

                    if (folderBrowsequery.getFolders() != null) {
                        folderbases.addAll(folderBrowsequery.getFolders());
                    }

                    folderBrowsequery.setFolders(folderbases);
                }
            }

            // 用来支持分页显示
            if (allpage) {

                if (folderBrowsequery.getPage().isHasnextpage()) {
                    // The next call asks for the page after the one the server reported.
                    folderBrowseInput.setPageno(String.valueOf(folderBrowsequery.getPage().getPageno() + 1));
                    return browsefolder(token, folderBrowseInput, folderBrowsequery, cookie, allpage, ssl, isGzipRsp);
                }

            }

        }

        return folderBrowsequery;
    }

    /**
     * Calls the browse endpoint through HttpJsonClientService. The URL is the relay host (SSL or
     * plain, chosen by ssl), then /ir/browsefolder, then a query string built from the input map.
     * The token, the cookie text and the authorization value go into the headers through
     * AuthHeader.getJsonHeader, so cookie and authorization must be non-null here. There is no
     * paging loop: one call yields one page.
     */
    public static FolderBrowse browsefolderJSON(Token token, FolderBrowseInput folderBrowseInput, ACookie cookie,
            Field authorization, boolean ssl, boolean isGzipRsp) throws Exception {
        StringBuffer sb = new StringBuffer();
        FolderBrowse folderBrowsequery = null;

        sb.append(ssl ? token.getInforelayssl() : token.getInforelay()).append("/ir/browsefolder")
                .append(appendUrl(folderBrowseInput.getInputMap()));

        HttpJsonClientService service = new HttpJsonClientService(sb.toString());

        AuthHeader.initHeader(service, AuthHeader.getJsonHeader(token.getToken(), cookie.toString(), authorization
                .getValue(), isGzipRsp));

        if (ssl) {
            service.setSsl(true);
        }

        service.setGzipRsp(isGzipRsp);
        // process is passed an empty string, and the reply comes back as a map.
        Map<String, Object> result = service.process("");

        // A map with an error entry is parsed as an error code. Any other map is parsed as a
        // listing, and its status is forced to 0.
        if (result.get("error") != null) {

            folderBrowsequery = FileRelayUtil.getBrowsefolderErrorCode(result);

        } else {
            folderBrowsequery = FileRelayUtil.getBrowsefolder(result);
            folderBrowsequery.setStatus(0);
        }

        return folderBrowsequery;
    }

    /**
     * Turns the map into a query string. For example, {pageno=2, pagesize=50} gives
     * "?pageno=2&pagesize=50", with keys in the map's iteration order. Each pair is followed by an
     * ampersand, and the last one is removed. A null value is appended as the text null.
     */
    private static StringBuffer appendUrl(Map<String, String> inputPara) {

        StringBuffer sb = new StringBuffer();
        sb.append("?");
        // no parameters: no query string
        if (inputPara.isEmpty())
            return new StringBuffer();
        for (String key : inputPara.keySet()) {
            sb.append(key + "=" + inputPara.get(key) + "&");
        }
        // Drops the final ampersand. The map is non-empty at this point, so at least one pair was
        // written.
        sb.deleteCharAt(sb.length() - 1);
        return sb;
    }

    /**
     * Sends every entry id in one reject-sharing request and returns the raw status without
     * asserting. The host is token.getInforelay() whatever ssl is; ssl only sets the Api's flags.
     */
    public static int rejectsharing(Token token, ArrayList<String> entryids, boolean ssl) throws APIException,
            IOException {
        Api api = SystemEnviroment.getApi("filerelay.Groupawareentryrejectsharing");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }

        api.initialRequest(token);
        for (String entryid : entryids) {
            api.getRequest().setValueat("entryid", entryid);
        }

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        return api.getReponse().getStatus();
    }

    /**
     * Shorthand with a null clientset, cookie and header.
     */
    public static ResultBeanList<Groupawareentry> listsharingtoothers(Token token, String userid, boolean ssl)
            throws APIException, IOException {
        return listsharingtoothers(token, userid, null, null, null, ssl);
    }

    /**
     * Lists the entries this user shares with others. The request gets userid and the token string
     * directly, without initialRequest. The response's scrip goes into the token, and each entry
     * field set is bound into a Groupawareentry list. No assertion is made, so callers read the
     * status from the result.
     */
    public static ResultBeanList<Groupawareentry> listsharingtoothers(Token token, String userid, String clientset,
            ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Groupawareentrylistsharingtoothers");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("clientset", clientset);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBeanList<Groupawareentry> resultBeanList = new ResultBeanList<Groupawareentry>();
        resultBeanList.setStatus(api.getReponse().getStatus());
        FieldSetBinder<Groupawareentry> fieldSetBinder = new FieldSetBinder<Groupawareentry>(api.getReponse(), "entry",
                Groupawareentry.class);
        resultBeanList.setResultList(fieldSetBinder.getBeanList());

        return resultBeanList;
    }

    /**
     * Shorthand with a null clientset, cookie and header.
     */
    public static ResultBeanList<Groupawareentry> listsharingfromothers(Token token, String userid, boolean ssl)
            throws APIException, IOException {
        return listsharingfromothers(token, userid, null, null, null, ssl);
    }

    /**
     * Same flow as listsharingtoothers, against the Groupawareentrylistsharingfromothers Api.
     */
    public static ResultBeanList<Groupawareentry> listsharingfromothers(Token token, String userid, String clientset,
            ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Groupawareentrylistsharingfromothers");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("clientset", clientset);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBeanList<Groupawareentry> resultBeanList = new ResultBeanList<Groupawareentry>();
        resultBeanList.setStatus(api.getReponse().getStatus());
        FieldSetBinder<Groupawareentry> fieldSetBinder = new FieldSetBinder<Groupawareentry>(api.getReponse(), "entry",
                Groupawareentry.class);
        resultBeanList.setResultList(fieldSetBinder.getBeanList());

        return resultBeanList;
    }

    /**
     * Same flow as listsharingtoothers, against the Groupawareentrylistaclfromothers Api; the
     * entries are bound with FieldSetBinder and nothing is asserted.
     */
    public static ResultBeanList<Groupawareentry> listaclfromothers(Token token, String userid, String clientset,
            ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Groupawareentrylistaclfromothers");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("clientset", clientset);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBeanList<Groupawareentry> resultBeanList = new ResultBeanList<Groupawareentry>();
        resultBeanList.setStatus(api.getReponse().getStatus());
        FieldSetBinder<Groupawareentry> fieldSetBinder = new FieldSetBinder<Groupawareentry>(api.getReponse(), "entry",
                Groupawareentry.class);
        resultBeanList.setResultList(fieldSetBinder.getBeanList());

        return resultBeanList;
    }

    /**
     * Shorthand with a null owner, focusedonfolderid and showimmediatefolderonly.
     */
    public static ResultBeanList<Groupawareentry> listacls(Token token, String userid, String clientset, ACookie cookie,
            Field header, boolean ssl) throws APIException, IOException {
        return listacls(token, userid, clientset, cookie, header, ssl, null, null, null);
    }

    /**
     * Lists ACL entries, optionally narrowed by the owner and folder parameters. Unlike the other
     * list helpers, it binds each entry by hand, so every Groupawareentry also gets its surrogates
     * strings and its Bind beans. It asserts response validation only after the list is built.
     */
    public static ResultBeanList<Groupawareentry> listacls(Token token, String userid, String clientset, ACookie cookie,
            Field header, boolean ssl, String owner, String focusedonfolderid, String showimmediatefolderonly)
            throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Groupawareentrylistacls");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("clientset", clientset);
        api.getRequest().keepOneValueat("owner", owner);
        api.getRequest().keepOneValueat("focusedonfolderid", focusedonfolderid);
        api.getRequest().keepOneValueat("showimmediatefolderonly", showimmediatefolderonly);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBeanList<Groupawareentry> resultBeanList = new ResultBeanList<Groupawareentry>();
        List<Groupawareentry> entryList = new ArrayList<Groupawareentry>();
        resultBeanList.setStatus(api.getReponse().getStatus());
        // a single entry is not returned as a field set list
        List<FieldSet> list = null;
        // A null or an empty field set list both trigger this path. The ref set of the entry field
        // then becomes the only element of the list.
        if ((list = api.getReponse().getEnviroment().getFieldSets("entry")) == null || list.size() == 0) {
            list = new ArrayList<FieldSet>();
            list.add(api.getReponse().getField("entry").getRefSet());
        }

        Groupawareentry groupawareentry = null;
        for (FieldSet fieldSet : list) {
            groupawareentry = new Groupawareentry();
            fieldSet.bindToObject(groupawareentry);
            // surrogates field
            groupawareentry.setSurrogates(fieldSet.getEnviroment().getStringsat("surrogates"));
            // bindDn field
            FieldSetBinder<Bind> fieldSetBinder = new FieldSetBinder<Bind>(fieldSet, "bind", Bind.class);
            // The Bind beans are bound from this entry's own field set, not from the whole
            // response.
            groupawareentry.setBingList(fieldSetBinder.getBeanList());
            entryList.add(groupawareentry);
            // Each entry is also put into the result bean under the key entry, in addition to the
            // list set below.
            resultBeanList.put("entry", groupawareentry);
        }

        resultBeanList.setResultList(entryList);
        // Asserted after the list is built and after the scrip has been stored.
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
        return resultBeanList;
    }

    /**
     * Shorthand with a null cookie and header.
     */
    public static ResultBean filecopy(Token token, String userid, String parent, List<String> fileids,
            String isgroupaware, boolean checkfield, boolean ssl) throws APIException, IOException {
        return filecopy(token, userid, parent, fileids, isgroupaware, null, null, checkfield, ssl);
    }

    /**
     * Adds a null provideruserid and receiveruserid.
     */
    public static ResultBean filecopy(Token token, String userid, String parent, List<String> fileids,
            String isgroupaware, ACookie cookie, Field header, boolean checkfield, boolean ssl) throws APIException,
            IOException {

        return filecopy(token, userid, null, null, parent, fileids, isgroupaware, cookie, header, checkfield, ssl);
    }

    /**
     * Copies files into parent. A non-zero status returns at once with only the status, and on
     * that path validation is not asserted and the token's scrip is not updated. On success,
     * checkfield decides whether validation is asserted, the scrip is stored, and the fileid and
     * failid lists from the response are added when non-empty.
     */
    public static ResultBean filecopy(Token token, String userid, String provideruserid, String receiveruserid,
            String parent, List<String> fileids, String isgroupaware, ACookie cookie, Field header, boolean checkfield,
            boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.FileCopy");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        api.initialRequest(token);

        api.getRequest().keepOneValueat("userid", userid);

        // These two are set even when null; the shorter overloads always pass null.
        api.getRequest().keepOneValueat("provideruserid", provideruserid);
        api.getRequest().keepOneValueat("receiveruserid", receiveruserid);

        api.getRequest().keepOneValueat("parent", parent);
        api.getRequest().keepOneValueat("isgroupaware", isgroupaware);
        // fileids must be non-null. Each id is added under fileid in list order.
        for (String tmp : fileids) {
            api.getRequest().setValueat("fileid", tmp);
        }

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);

        ResultBean result = new ResultBean();
        result.setStatus(api.getReponse().getStatus());
        if (api.getReponse().getStatus() != 0) {
            return result;
        }

        if (checkfield) {
            Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
        }
        // Stored only on the success path, after the optional validation assert.
        token.setScrip(api.getReponse().getStringat("scrip"));

        Field f = null;
        List<String> list = null;
        if ((f = api.getReponse().getField("fileid")) != null) {

            if (!(list = f.getParentFieldSet().getEnviroment().getStringsat("fileid")).isEmpty()) {
                result.put("fileid", list);
            }
        }

        if ((f = api.getReponse().getField("failid")) != null) {

            if (!(list = f.getParentFieldSet().getEnviroment().getStringsat("failid")).isEmpty()) {
                result.put("failid", list);
            }
        }

        return result;
    }

    /**
     * Runs the Api already prepared by FolderCopyBean and only adds the SSL flags; the host comes
     * from the bean's token. Like filecopy, it returns only the status on failure, but it asserts
     * nothing and never updates the token's scrip.
     */
    public static ResultBean foldercopy(FolderCopyBean folderCopyBean, boolean ssl) throws APIException, IOException {
        Api api = folderCopyBean.getFolderCopyApi();
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(folderCopyBean.getToken().getInforelay(),
                api);
        service.process(api);

        ResultBean result = new ResultBean();
        result.setStatus(api.getReponse().getStatus());
        if (api.getReponse().getStatus() != 0) {
            return result;
        }

        Field f = null;
        List<String> list = null;
        // The fileid and failid lists are stored only when non-empty, so their keys are absent
        // when the response has no such values.
        if ((f = api.getReponse().getField("fileid")) != null) {

            if (!(list = f.getParentFieldSet().getEnviroment().getStringsat("fileid")).isEmpty()) {
                result.put("fileid", list);
            }
        }

        if ((f = api.getReponse().getField("failid")) != null) {

            if (!(list = f.getParentFieldSet().getEnviroment().getStringsat("failid")).isEmpty()) {
                result.put("failid", list);
            }
        }
        return result;
    }

    /**
     * Same flow as listsharingtoothers, against the Groupawareentrylistacltoothers Api.
     */
    public static ResultBeanList<Groupawareentry> listacltoothers(Token token, String userid, String clientset,
            ACookie cookie, Field header, boolean ssl) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Groupawareentrylistacltoothers");
        if (ssl) {
            api.setSsl(true);
            api.setEncrypt(false);
        }
        if (cookie != null)
            api.getCookie().putAll(cookie);
        if (header != null)
            api.getHeader().addField(header);

        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("clientset", clientset);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));

        ResultBeanList<Groupawareentry> resultBeanList = new ResultBeanList<Groupawareentry>();
        resultBeanList.setStatus(api.getReponse().getStatus());
        FieldSetBinder<Groupawareentry> fieldSetBinder = new FieldSetBinder<Groupawareentry>(api.getReponse(), "entry",
                Groupawareentry.class);
        resultBeanList.setResultList(fieldSetBinder.getBeanList());

        return resultBeanList;
    }

    /**
     * Asks for several system folders at once, with one rawfoldername value per list entry. The
     * token string and the current scrip are set directly, and the response's scrip is not copied
     * back into the token. Nothing is asserted.
     */
    public static ResultBean listpersonalsystemfolder(Token token, String userid, ArrayList<String> rawfoldernameList)
            throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Listpersonalsystemfolder");

        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("scrip", token.getScrip());

        for (String rawfoldername : rawfoldernameList) {
            api.getRequest().setValueat("rawfoldername", rawfoldername);
        }

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
        service.process(api);

        ResultBean resultBean = new ResultBean();
        resultBean.setStatus(api.getReponse().getStatus());
        List<SystemFolder> listSystemFolder = null;

        // The systemfolder beans are stored only when the response has that field; otherwise the
        // result holds just the status.
        if (api.getReponse().getField("systemfolder") != null) {
            FieldSetBinder<SystemFolder> binder = new FieldSetBinder<SystemFolder>(api
                    .getReponse(), "systemfolder", SystemFolder.class);

            listSystemFolder = binder.getBeanList();

            resultBean.put("systemfolder", listSystemFolder);
        }

        return resultBean;
    }

    /**
     * Sends the Api prepared by CreateFolderInput with optional cookie, SSL, header and gzip
     * settings, using the SSL or plain host of the input's token. Only the status and the
     * response's id go into the returned FolderBase. Nothing is asserted and the scrip is not
     * stored.
     */
    public static FolderBase folderCreate(CreateFolderInput createFolderInput, ACookie cookie, Field header,
            boolean ssl, boolean isGzipRsp) throws APIException, IOException {
        FolderBase folderBase = new FolderBase();
        Api api = createFolderInput.getCreateFolderApi();

        if (cookie != null) {
            api.getCookie().putAll(cookie);
        }
        if (ssl) {
            api.setSsl(ssl);
            api.setEncrypt(false);
        }
        if (header != null) {
            api.getHeader().addField(header);
        }
        api.setGzipRsp(isGzipRsp);
        String url = ssl ? createFolderInput.getToken().getInforelayssl() : createFolderInput.getToken()
                .getInforelay();
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
        AuthHeader.initHeader(service, new OmniHeaderHeader(true));
        service.process(api);

        // id is read whatever the status is, so it may be empty when creation failed.
        folderBase.setStatus(api.getReponse().getStatus());
        folderBase.setId(api.getReponse().getStringat("id"));

        return folderBase;
    }

    /**
     * Runs the bean's prepared Api on the token's plain relay host. It returns the status and,
     * when the response has file entries, the bound SlidingFiles list under the key files,
     * although the response field is named file.
     */
    public static ResultBean slidingBrowse(SlidingBrowseBean slidingBrowseBean) throws APIException, IOException {

        Api api = slidingBrowseBean.getApi();

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                slidingBrowseBean.getToken().getInforelay(), api);
        service.process(api);

        ResultBean resultBean = new ResultBean();
        resultBean.setStatus(api.getReponse().getStatus());
        List<SlidingFiles> SlidingFileList = null;

        if (api.getReponse().getField("file") != null) {
            FieldSetBinder<SlidingFiles> binder = new FieldSetBinder<SlidingFiles>(api
                    .getReponse(), "file", SlidingFiles.class);

            SlidingFileList = binder.getBeanList();

            resultBean.put("files", SlidingFileList);
        }
        return resultBean;
    }

    /**
     * 查找某个文件的详细信息(辅助方法)
     * 
     * @param findid 要查找的文件id
     * @return 找到的文件, 找不到时为null
     */
    public static FileBase findFile(Token token, String userid, String parent, String findid, String lang,
            ACookie cookie, boolean ssl) throws APIException, IOException {
        // Browses every page of parent with check on, so a non-zero status fails the test before
        // any search starts. Sorting and paging are left to the server's defaults.
        FolderBrowse folderBrowse = browsefolder(token, userid, parent, lang,
                null, null, null, null, cookie, null, true, true, ssl);

        List<FileBase> fileBases = folderBrowse.getFiles();
        // A folder with no files returns null at once, the same as when no id matches.
        if (fileBases == null || fileBases.size() == 0)
            return null;

        FileBase temp = null;
        // A linear search in listing order: null entries are skipped and the first id match wins.
        // Only files are searched, not folders.
        for (FileBase fileBase : fileBases) {
            if (fileBase == null)
                continue;
            if (fileBase.getId().equals(findid)) {
                temp = fileBase;
                break;
            }

        }
        return temp;
    }
}
