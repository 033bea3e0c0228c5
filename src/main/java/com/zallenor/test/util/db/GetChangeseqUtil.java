/*
 * Seeds and clears UserSyncFolder rows on the lab environment to simulate many accounts, each
 * holding several folders with one ChangeSeq record apiece. The two insert helpers work out a
 * range of account numbers and a per-account folder count, then pass them to one batching routine.
 * The three delete helpers remove rows below, equal to, or above a given account, so a test can
 * keep its own account apart from the generated ones.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 模拟一个账号n条目录，每条目录一个ChangeSeq记录
 */
public class GetChangeseqUtil {

    /**
     * The column order is Account, ChangeSeq, FolderId, and insertdata binds its parameters in
     * that same order.
     */
    private static final String Insert = "INSERT INTO UserSyncFolder(Account,ChangeSeq,FolderId) VALUES(?,?,?)";
    
    //删除account之前的全部数据
    public static void deletBeforeAccount(String servicegateway,  long account)
    {
        PreparedStatement stmt = null;
        Connection conn = null;
        try
        {
            // Every connection in this class goes to TestEnv.lab, whatever environment the test
            // data factory holds; only the gateway varies.
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestEnv.lab, servicegateway);
            stmt = conn.prepareStatement("delete from  UserSyncFolder where  account < ? ");
            stmt.setLong(1, account); 
            // An exception from connecting or executing is caught without output, and the finally
            // block still closes whatever was opened.
            stmt.executeUpdate(); 
           
        } catch (Throwable e)
        {
        } finally
        {
            try
            {
                DataBaseUtils.close(conn, stmt);
                 
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

    }
    /**
     * 删除account的数据
     * @param servicegateway
     * @param account
     */
    public static void deletAccount(String servicegateway,  long account)
    {
        PreparedStatement stmt = null;
        Connection conn = null;
        try
        {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestEnv.lab, servicegateway);
            stmt = conn.prepareStatement("delete from  UserSyncFolder where  account = ? ");
            stmt.setLong(1, account); 
            stmt.executeUpdate(); 
             
        } catch (Throwable e)
        {
        } finally 
        {
            try
            {
                DataBaseUtils.close(conn, stmt);
                 
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * 删除account之后的数据
     * @param servicegateway
     * @param account
     */
    public static void deletAfterAccount(String servicegateway,  long account)
    {
        PreparedStatement stmt = null;
        Connection conn = null;
        try
        {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestEnv.lab, servicegateway);
            stmt = conn.prepareStatement("delete from  UserSyncFolder where  account > ? ");
            stmt.setLong(1, account); 
            stmt.executeUpdate(); 
             
        } catch (Throwable e)
        {
        } finally 
        {
            try
            {
                DataBaseUtils.close(conn, stmt);
                 
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

    }
    
    public static void main(String[] args){
        
        insertBefore(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.site"), 100, 200);
    } 
    
    /**
     * 向account以前收插入条目
     * @param servicegateway
     * @param account 当前账号
     * @param count 插入条目数
     */
    public static void insertBefore(String servicegateway, long account,long count)
    {
        long start = 1; 
        long end = account-1;
        // Spreads count over accounts 1 to account-1 using integer division plus one, so at least
        // count rows are written. Example: account 100 and count 200 give end 99 and foldercount
        // 200/98+1 = 3, so accounts 1..99 get 3 folders each, 297 rows.
        long foldercount = (count/(end-start))+1;//每个账号foldercount条目录
         
        insertdata(servicegateway, start, foldercount, end);
    }
    
    /**
     * 向account以后插入条目
     * @param servicegateway
     * @param account 当前账号
     * @param count 插入条目数
     */
    public static void insertafter(String servicegateway, long account,long count)
    {
      //后段账号5条记录
        long start = account +1; 
        long foldercount = 5; 
        
        // Uses count/3 accounts with 5 folders each. Example: account 100 and count 30 give
        // accounts 101..110 and 50 rows. A count below 3 makes end smaller than start, so nothing
        // is inserted.
        long end = start + count/3 - 1;
        insertdata(servicegateway, start, foldercount, end);
    }
    private static void insertdata(String servicegateway, long start,
            long foldercount, long end)
    {
        long check = 0;
        PreparedStatement stmt = null;
        Connection conn = null;
        try
        {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestEnv.lab, servicegateway);
            stmt = conn.prepareStatement(Insert);
            for(long i=start;i<=end;i++){
                // ChangeSeq and FolderId both take the folder index j, which runs from 1 to
                // foldercount for every account i.
                for (int j = 1; j <= foldercount; j++)
                { 
                    stmt.setLong(1, i);
                    stmt.setLong(2, j);
                    stmt.setLong(3, j);
                    stmt.addBatch();
                    check++; 
                    // Flushing every 5000 queued rows keeps the batch the statement holds bounded;
                    // check counts the rows added since the last flush.
                    if(check >= 5000){
                        stmt.executeBatch();
                        stmt.clearBatch();
                        check = 0;
                    }
                }
            }
            // Sends the rows left after the last full batch; with 297 rows no full batch is ever
            // reached, so all of them go here.
            if(check > 0)
            stmt.executeBatch();
        } catch (Throwable e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

}
