/*
 * Reads and writes test provisioning data. The Provision table and a join over ServicePackage,
 * BatchProvision and SelfProvisionMapping go through getConnectionFromDriverManager_One, while
 * UserAdditionalPackage and UserLatestFeature go through getConnectionFromDriverManagerForSite_2.
 * Every method takes its environment from TestSystemEnviroment's test data factory rather than a
 * parameter, opens a fresh connection, runs one parameterized statement, and closes connection and
 * statement in finally. Failures are caught as Throwable and printed, so lookups return null or an
 * empty collection and writes do nothing. insertProvision creates a row keyed by a provision key,
 * which updateProvisionByProvisionKey can later fill in.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.UUIDFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvisionDBUtil {

    /**
     * Returns null when no row has this account or the query fails. Otherwise only the first row
     * is mapped, with every column read as a String, and Account comes from the argument rather
     * than the row.
     */
    public static ProvisionTable getProvision(String account) {
        ProvisionTable provision = null;
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            stmt = conn.prepareStatement(" select * from Provision where Account = ? ");
            stmt.setString(1, account);
            rs = stmt.executeQuery();
            if (rs.next()) {
                provision = new ProvisionTable();
                provision.setAccount(account);
                provision.setBatchid(rs.getString("batchid"));
                provision.setClienttype(rs.getString("clienttype"));
                provision.setClientversion(rs.getString("clientversion"));
                provision.setCreatedat(rs.getString("createdat"));
                provision.setMachineid(rs.getString("machineid"));
                provision.setManufacturer(rs.getString("manufacturer"));
                provision.setModifiedat(rs.getString("modifiedat"));
                provision.setProductname(rs.getString("productname"));
                provision.setProvisionid(rs.getString("provisionid"));
                provision.setProvisionkey(rs.getString("provisionkey"));
                provision.setSequencenumber(rs.getString("sequencenumber"));
                provision.setSid(rs.getString("sid"));
                provision.setStatus(rs.getString("status"));
                provision.setUuid(rs.getString("uuid"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return provision;
    }
    
    /**
     * 查询用户的附加包实例,
     */
    public static List<String> getUserAdditionalPackage(String account) {
        List<String> tmpList = new ArrayList<String>();
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),null);
            stmt = conn.prepareStatement(" SELECT expiryDttm FROM UserAdditionalPackage WHERE account =? ");
            stmt.setString(1, account);
            rs = stmt.executeQuery();
            // Each row adds one entry, so the list follows the query's row order and keeps
            // duplicates. substring(0, 10) keeps the first ten characters, which is the yyyy-MM-dd
            // part when the value is formatted that way. A null or shorter value throws; the catch
            // absorbs it and the list keeps the entries added so far.
            while (rs.next()) {
                //expirydttm, 取日期部分
                tmpList.add(rs.getString("expiryDttm").substring(0, 10));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return tmpList;
    }
    
    /**
     * 查询用户的feature
     */
    public static Map<String, String> getUserLatestFeature(String account){
        Map<String,String> tmpMap = new HashMap<String,String>();
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
                    .getTestDataFactory().getEnv(),null);
            stmt = conn.prepareStatement(" SELECT * FROM UserLatestFeature WHERE account =? ");
            stmt.setString(1, account);
            rs = stmt.executeQuery();
            // Every row overwrites the same four keys, so with several rows only the last one read
            // survives. With no rows the map is empty.
            while (rs.next()) {
                tmpMap.put("latestFeatureList", rs.getString("latestFeatureList"));
                tmpMap.put("latestPackageAttrs", rs.getString("latestPackageAttrs"));
                tmpMap.put("lastUpdateEigenvalue", rs.getString("lastUpdateEigenvalue"));
                tmpMap.put("updatedDttm", rs.getString("updatedDttm"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return tmpMap;
    }
    
    /**
     * 按厂商和产品名取 clientversion 最高的那条记录，返回其过期日期和对应的packageid；查不到时返回 null
     */
    public static Map<String,String> getAccumulatePackage(Provision provision){
        Map<String,String> tmpMap = new HashMap<String,String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        StringBuilder sb = new StringBuilder();
        try {
            conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            // The three tables are joined on package set and batch, then filtered to the
            // provision's manufacturer and product name. Sorting by clientversion descending puts
            // the highest version first, and only that first row is used.
            sb.append(" SELECT a.PackageId, b.BatchId, a.PackageSetId, c.clientversion, a.expireddays, c.Manufacturer, c.ProductName ");
            sb.append(" FROM ServicePackage a, BatchProvision b, SelfProvisionMapping c  ");
            sb.append(" WHERE a.PackageSetId = b.SetId AND b.BatchId = c.BatchId AND a.PackageSetId = c.PackageSetId ");
            sb.append(" AND c.Manufacturer = ? ");
            sb.append(" AND c.ProductName = ? ");
            sb.append(" ORDER BY c.clientversion DESC ");
            stmt = conn.prepareStatement(sb.toString());
            stmt.setString(1, provision.getManufacturer());
            stmt.setString(2, provision.getProductname());
            rs = stmt.executeQuery();
            if (rs.next()) {
                Calendar c = Calendar.getInstance();
                // Adds expireddays to today's day of month. Calendar is lenient by default, so
                // overflow rolls into later months: day 25 plus 10 becomes day 4 of the next month
                // after a 31-day month. The expiredDays key therefore holds a yyyy-MM-dd date, not
                // a count. A null or non-numeric expireddays makes parseInt throw, and the method
                // then returns null.
                c.set(Calendar.DATE, c.get(Calendar.DATE) + Integer.parseInt(rs.getString("expireddays")));
                tmpMap.put("expiredDays", sdf.format(c.getTime()));
                tmpMap.put("packageId", rs.getString("PackageId"));
                return tmpMap;
            } else {
                // With no matching mapping the result is null, the same as after any failure, so
                // callers cannot tell the two apart.
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    public static void insertProvision(String provisionKey) {

        PreparedStatement stmt = null;
        Connection conn = null;

        try {
            // Both insert methods write the same fixed column values and differ only in BatchId:
            // 80 here, -1 in insertProvisionNotMatch. Only ProvisionKey comes from the caller, and
            // getdate() stamps CreatedAt and ModifiedAt on the database side.
            String sql = "INSERT INTO Provision (BatchId ,Account ,ProvisionKey  ,SequenceNumber ,Status ,CreatedAt  ,ModifiedAt ,ClientVersion  ,ClientType) "
                + " VALUES (80 ,0 ,? ,'' ,4 ,getdate() ,getdate()  ,1.1 ,0  ) ";

            conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, provisionKey);
            stmt.execute();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {

                e1.printStackTrace();
            }
        }
    }

    public static void insertProvisionNotMatch(String provisionKey) {

        PreparedStatement stmt = null;
        Connection conn = null;

        try {
            // Nothing here checks the key for duplicates; what a repeated key does depends on the
            // table's own constraints.
            String sql = "INSERT INTO Provision (BatchId ,Account ,ProvisionKey  ,SequenceNumber ,Status ,CreatedAt  ,ModifiedAt ,ClientVersion  ,ClientType) "
                + " VALUES (-1 ,0 ,? ,'' ,4 ,getdate() ,getdate()  ,1.1 ,0  ) ";

            conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, provisionKey);
            stmt.execute();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {

                e1.printStackTrace();
            }
        }
    }

    public static void updateProvisionByProvisionKey(String ProvisionKey, Provision provision) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            // Parameters bind in column order, with ProvisionKey last for the WHERE clause. Every
            // row with that key is updated, and a key that matches nothing changes nothing without
            // raising an error.
            stmt = conn.prepareStatement(
                "update Provision set UUID=?, MachineId=?, Manufacturer=?, ProductName=?, BatchId=? where ProvisionKey =?");

            stmt.setString(1, provision.getUuid());
            stmt.setString(2, provision.getMachineid());
            stmt.setString(3, provision.getManufacturer());
            stmt.setString(4, provision.getProductname());
            // BatchId is looked up through SelfProvisionMappingUtil from the same provision before
            // the update runs. If that lookup throws, the catch skips the update entirely.
            stmt.setString(5, SelfProvisionMappingUtil.getBatchId(provision));
            stmt.setString(6, ProvisionKey);
            stmt.executeUpdate();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void deleteProvision_by_MachineId(String machineId) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            stmt = conn.prepareStatement("delete from Provision where MachineId = ? ");
            stmt.setString(1, machineId);
            // Prints the number of rows deleted, which is 0 when no row has this MachineId.
            System.out.println(stmt.executeUpdate());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        // Manual entry point that inserts one Provision row under a freshly generated random key,
        // in the factory's environment.
        String provisionKey = UUIDFactory.getRadomUUIDFactory().getUuid();
        insertProvision(provisionKey);
    }
}
