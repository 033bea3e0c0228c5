/*
 * Holds one side of a capacity move check: the token, user id and root folder id, plus the ids of
 * a six-folder test tree that preparedefaultdata builds under that root. The move checks call
 * preparedefaultdata and then read these ids through getters. The backup and addcapacity flags
 * decide whether those checks run and which quota result they expect.
 */
package com.zallenor.test.util.capacitycheck;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;

import java.io.IOException;
import java.util.ArrayList;

public class CapacityCheck_PrepareData {
    private Token token;
    private String userid;
    private String root;
    /**
     * Ids of folders a to f built by preparedefaultdata; they are null until it runs and replaced
     * on each call.
     */
    private String normalfoldera;// a
    private String normalfolderb;
    private String normalfolderc;
    private String normalfolderd;
    private String normalfoldere;
    private String normalfolderf;
    // 新增的容量 移动大小才有
    private boolean addcapacity;
    // 用于backup
    private String computerseq;

    /**
     * True only when the four-argument constructor received a non-null computerseq; setComputerseq
     * does not update it.
     */
    private boolean backup;

    /**
     * The three-argument form leaves computerseq null, so backup stays false.
     */
    public CapacityCheck_PrepareData(Token token, String userid, String root) {
        super();
        this.token = token;
        this.userid = userid;
        this.root = root;
    }

    public CapacityCheck_PrepareData(Token token, String userid, String root, String computerseq) {
        this(token, userid, root);
        this.computerseq = computerseq;
        this.backup = this.computerseq != null ? true : false;
    }

    /**
     * Creates the folders in the order a, c, b, d, e, f, each under its parent in the tree below,
     * passing computerseq to every create call and storing each id. Each call builds a fresh tree
     * and overwrites the previous ids.
     */
    public ArrayList<String> preparedefaultdata() throws APIException, IOException {
        // The returned list only ever receives c's id.
        ArrayList<String> folderlist = new ArrayList<String>();
        // a
        // |—c
        // |—b
        //    |─d
        //       |─e
        //          |─f
        String normalroot = FileRelayApi.folderCreate(token, userid, root, FileRelayUtil.createTestFolderName(), false, false, computerseq);
        normalfoldera = normalroot;
        folderlist.add(normalfolderc = FileRelayApi.folderCreate(token, userid, normalfoldera, FileRelayUtil.createTestFolderName(), false, false, computerseq));
        // temp walks down the chain from a to b, d, e and f, and each create uses the previous
        // folder as its parent.
        String temp = normalfoldera;
        temp = FileRelayApi.folderCreate(token, userid, temp, FileRelayUtil.createTestFolderName(), false, false, computerseq);
        normalfolderb = temp;
        temp = FileRelayApi.folderCreate(token, userid, temp, FileRelayUtil.createTestFolderName(), false, false, computerseq);
        normalfolderd = temp;
        temp = FileRelayApi.folderCreate(token, userid, temp, FileRelayUtil.createTestFolderName(), false, false, computerseq);
        normalfoldere = temp;
        temp = FileRelayApi.folderCreate(token, userid, temp, FileRelayUtil.createTestFolderName(), false, false, computerseq);
        normalfolderf = temp;
        return folderlist;

    }

    public String getNormalfoldera() {
        return normalfoldera;
    }

    public void setNormalfoldera(String normalfoldera) {
        this.normalfoldera = normalfoldera;
    }

    public String getNormalfolderf() {
        return normalfolderf;
    }

    public void setNormalfolderf(String normalfolderf) {
        this.normalfolderf = normalfolderf;
    }

    public String getNormalfolderc() {
        return normalfolderc;
    }

    public void setNormalfolderc(String normalfolderc) {
        this.normalfolderc = normalfolderc;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    /**
     * False unless set through setAddcapacity; checkUserquota picks its assertion from both sides'
     * values.
     */
    public boolean isAddcapacity() {
        return addcapacity;
    }

    public void setAddcapacity(boolean addcapacity) {
        this.addcapacity = addcapacity;
    }

    public boolean isBackup() {
        return backup;
    }

    public String getNormalfolderb() {
        return normalfolderb;
    }

    public void setNormalfolderb(String normalfolderb) {
        this.normalfolderb = normalfolderb;
    }

    public String getNormalfolderd() {
        return normalfolderd;
    }

    public void setNormalfolderd(String normalfolderd) {
        this.normalfolderd = normalfolderd;
    }

    public String getNormalfoldere() {
        return normalfoldere;
    }

    public void setNormalfoldere(String normalfoldere) {
        this.normalfoldere = normalfoldere;
    }

    public String getComputerseq() {
        return computerseq;
    }

    public void setComputerseq(String computerseq) {
        this.computerseq = computerseq;
    }

}
