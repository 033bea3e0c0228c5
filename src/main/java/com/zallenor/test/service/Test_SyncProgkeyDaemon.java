/*
 * Seeds matching SID and user rows into a central store and a site's area store, with each area
 * row altered in a chosen way, and then checks that an externally run sync daemon has made the
 * area tables match the central data. preparedata clears both stores and writes the central rows,
 * the skewed area copies and some area-only rows, and it keeps the expected rows in the maps and
 * lists held as fields. check_SyncProgkey snapshots the area tables and pauses on a dialog while
 * the daemon is run by hand. It then re-reads the tables and asserts sizes, values and unchanged
 * refresh times against the expected rows and the snapshot.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.SIDprogkeyList.SIDprogkey;
import com.zallenor.qed.bean.SIDprogkeyList.Useridlist;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.utils.crypto.CryptoException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "serviceportal", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_SyncProgkeyDaemon extends ServicePortalTestFactory implements TestConstantCollection {
    private static final long serialVersionUID = 1L;
    /**
     * Expected central rows keyed by the SID as a string; check_SyncProgkey uses it to look up
     * each area row read after the sync.
     */
    private HashMap<String, SIDprogkey> map_SIDprogkey;
    /**
     * Expected user rows keyed as "sid_userid", always built from the unsuffixed central userid.
     */
    private HashMap<String, Useridlist> map_Useridlist;
    private List<SIDprogkey> result;
    private ArrayList<Useridlist> result_ueridlist = null;
    /**
     * Site whose area tables are seeded and read, taken from the "target.site" test setting once,
     * when the class loads.
     */
    private final static String SG = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.site");
    private final static int TOTAL = 20;
    /**
     * The one SID whose area copy is seeded identical to the central row, so its refresh time must
     * survive the sync.
     */
    private final static int Check_Count = 10;

    @Override
    @BeforeTest
    public void beforeTest() throws Exception {
        // SSL mode is switched on before the inherited setup runs, and data is seeded only after
        // that setup.
        setSslmode(true);
        super.beforeTest();
        preparedata();
    }

    public void preparedata() throws CryptoException {
        this.map_SIDprogkey = new HashMap<String, SIDprogkey>();
        this.map_Useridlist = new HashMap<String, Useridlist>();
        // Both stores are emptied first, so the row counts asserted later depend only on what this
        // method inserts.
        SIDinfoUtil.clear_onedb_sidinfo(null);
        SIDinfoUtil.clear_onedb_SIDUserList(null);
        SIDinfoUtil.clear_area_sidinfo(SG, null);
        SIDinfoUtil.clear_area_SIDUserList(SG, null);
        this.result = new ArrayList<SIDprogkey>();
        this.result_ueridlist = new ArrayList<Useridlist>();
        SIDprogkey row = null;
        String userid = null;
        // The same date is passed for both date arguments of every central row.
        String date = "1978-9-25";
        long areasid = -1;
        Useridlist userlist = null;
        for (int i = 1; i <= TOTAL; i++) {
            row = new SIDprogkey();
            row.setSid(i);
            row.setProgkey(UUIDFactory.getRadomUUIDFactory().getUuid());
            row.setState(i);
            this.map_SIDprogkey.put(String.valueOf(row.getSid()), row);
            SIDinfoUtil.checkOneDBSidInfo(row.getSid(), row.getProgkey(), row.getState(), date, date, (i % 2));
            // The expected aprove is set to the same i % 2 value that was written centrally, so
            // row 1 has aprove 1 and row 2 has aprove 0.
            row.setAprove((i % 2));
            this.result.add(row);
            areasid = row.getSid();
            // The Check_Count test comes first, so SID 10 stays identical even though 10 % 4 == 2
            // would otherwise skew its aprove.
            if (i == Check_Count) {// 沒有改變
                SIDinfoUtil.checkAreaDBSidInfo(SG, areasid, row.getProgkey(), row.getState(), (int) row.getAprove());
            } else if (i % 4 == 1) {// 完全不一樣
                // The area row gets SID i*100 (1 → 100, 5 → 500, … 17 → 1700), which leaves the
                // real SID missing in the area store and an extra row that has no central match.
                SIDinfoUtil.checkAreaDBSidInfo(SG, areasid * 100, row.getProgkey(), row.getState(), (int) row.getAprove());// 完全不一樣
            } else if (i % 4 == 2) {// aprove不同
                SIDinfoUtil.checkAreaDBSidInfo(SG, areasid, row.getProgkey(), row.getState(), (int) row.getAprove() + 1);// aprove不同
            } else if (i % 4 == 3) {// progkey不同
                SIDinfoUtil.checkAreaDBSidInfo(SG, areasid, row.getProgkey() + 1, row.getState(), (int) row.getAprove());// progkey不同
            } else if (i % 4 == 0) {// state不同
                SIDinfoUtil.checkAreaDBSidInfo(SG, areasid, row.getProgkey(), row.getState() + 1, (int) row.getAprove());// state不同
            }
            // SIDs 1, 5, 9, 13 and 17 get no users, so 15 SIDs × 5 users = 75 expected user rows.
            if (i % 4 != 1) {// i % 4 == 1 的 SID 沒有 user
                Useridlist useridlist = new Useridlist();
                row.setUseridlist(useridlist);
                for (int j = 0; j < 5; j++) {
                    userid = "SID_" + row.getSid() + "_userid_" + String.valueOf(j);
                    userlist = new Useridlist();
                    userlist.setSid(i);
                    userlist.setUserid(userid);
                    result_ueridlist.add(userlist);
                    SIDinfoUtil.insert_onedb_sidinfo_UserList(row.getSid(), userid);
                    useridlist.getEnv().setValueat("id", userid);
                    if (i == Check_Count) {// 沒有改變
                        SIDinfoUtil.insert_area_sidinfo_UserList(SG, row.getSid(), userid);
                    } else if (i % 4 == 2) {// user資料要比較 only 奇數要
                        if (j % 2 == 1) {
                            SIDinfoUtil.insert_area_sidinfo_UserList(SG, row.getSid(), userid);
                        }
                    } else if (i % 4 == 3) {// userid不同
                        SIDinfoUtil.insert_area_sidinfo_UserList(SG, row.getSid(), userid + "___");
                        userlist.setUserid(userid + "___");
                    } else {
                        SIDinfoUtil.insert_area_sidinfo_UserList(SG, row.getSid(), userid);
                    }
                    map_Useridlist.put(userlist.getSid() + "_" + userid, userlist);
                }
            }
        }
        // These rows reuse the values of the last loop row (i = 20) under SIDs 50010 and 50011,
        // which exist only in the area store.
        SIDinfoUtil.checkAreaDBSidInfo(SG, 50010L, row.getProgkey(), row.getState(), (int) row.getAprove());
        SIDinfoUtil.checkAreaDBSidInfo(SG, 50011L, row.getProgkey(), row.getState(), (int) row.getAprove());
        // Area-only users under SIDs 5001–5003 that have no central counterpart.
        SIDinfoUtil.insert_area_sidinfo_UserList(SG, 5001L, "5001");
        SIDinfoUtil.insert_area_sidinfo_UserList(SG, 5002L, "5001");
        SIDinfoUtil.insert_area_sidinfo_UserList(SG, 5003L, "5001");
    }

    @Test
    public void check_SyncProgkey() throws APIException, IOException {
        // This snapshot of the area tables, taken before the daemon runs, supplies the refresh
        // times that are compared afterwards.
        ArrayList<SIDprogkey> list = getAreaSid();
        ArrayList<Useridlist> ueridlist = getUseridlist();
        HashMap<String, SIDprogkey> _map_SIDprogkey = new HashMap<String, SIDprogkey>();
        for (SIDprogkey row : list) {
            _map_SIDprogkey.put(String.valueOf(row.getSid()), row);
        }
        HashMap<String, Useridlist> _map_Useridlist = new HashMap<String, Useridlist>();
        for (Useridlist row : ueridlist) {
            _map_Useridlist.put(row.getSid() + "_" + row.getUserid(), row);
        }
        // showMessageDialog blocks this thread until the dialog is closed, and the sync daemon has
        // to be run during that pause.
        JOptionPane.showMessageDialog(null, "run SyncProgkeyDaemon");
        ArrayList<SIDprogkey> after_list = getAreaSid();
        ArrayList<Useridlist> after_ueridlist = getUseridlist();
        // The area must now hold exactly 20 SID rows, so the extra rows seeded under SIDs such as
        // 100 and 50010 must be gone.
        Assert.assertEquals(after_list.size(), result.size());
        // The area must hold exactly 75 user rows, so the suffixed ids and the 5001–5003 entries
        // must be gone.
        Assert.assertEquals(after_ueridlist.size(), result_ueridlist.size());
        SIDprogkey _row = null;
        for (SIDprogkey row : after_list) {
            _row = this.map_SIDprogkey.get(String.valueOf(row.getSid()));
            Assert.assertNotNull(_row);
            Assert.assertEquals(row.getProgkey(), _row.getProgkey());
            Assert.assertEquals(row.getState(), _row.getState());
            Assert.assertEquals(row.getAprove(), _row.getAprove());
            if (row.getSid() == Check_Count) {
                _row = _map_SIDprogkey.get(String.valueOf(row.getSid()));
                // For the unchanged SID the refresh time has to equal the value in the pre-sync
                // snapshot.
                Assert.assertEquals(row.getRefreshtime(), _row.getRefreshtime());
            }
        }
        Useridlist _user_row = null;
        for (Useridlist row : after_ueridlist) {
            _user_row = this.map_Useridlist.get(row.getSid() + "_" + row.getUserid());
            Assert.assertNotNull(_user_row);
            _user_row = _map_Useridlist.get(row.getSid() + "_" + row.getUserid());
            // Users that were already present before the sync under the same key must keep their
            // refresh time; users added by the daemon have no snapshot entry and are skipped.
            if (_user_row != null) {
                Assert.assertEquals(_user_row.getRefreshtime(), row.getRefreshtime(), row.getSid() + "_" + row.getUserid());
            }
        }
    }

    /**
     * Reads every SIDInfo row of site SG into beans; the connection and statement are closed in
     * finally, and on any error the trace is printed and null is returned instead of a list.
     */
    private ArrayList<SIDprogkey> getAreaSid() {
        ArrayList<SIDprogkey> list = new ArrayList<SIDprogkey>();
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), SG);
            String sql = "select * from SIDInfo";
            stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            SIDprogkey row = null;
            while (rs.next()) {
                row = new SIDprogkey();
                row.setSid(rs.getLong("sid"));
                row.setProgkey(rs.getString("progkey"));
                row.setState(rs.getInt("state"));
                row.setRefreshtime(rs.getString("refreshtime"));
                row.setAprove(rs.getInt("Aprove"));
                list.add(row);
            }
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads every SIDUserList row of site SG the same way, returning null instead of a list on any
     * error.
     */
    private ArrayList<Useridlist> getUseridlist() {
        ArrayList<Useridlist> list = new ArrayList<Useridlist>();
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), SG);
            String sql = "select * from SIDUserList";
            stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            Useridlist row = null;
            while (rs.next()) {
                row = new Useridlist();
                row.setSid(rs.getLong("sid"));
                row.setUserid(rs.getString("Userid"));
                row.setRefreshtime(rs.getString("refreshtime"));
                list.add(row);
            }
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
