/*
 * TestNG test that inserts one message for each locale (zh_TW, en_US) into MsgQueueTable, waits,
 * then fetches each locale's simpleshare RSS news file. It checks the feed items against that
 * locale's table rows, newest first. Items are matched by position on four fields: guid; pubDate
 * against lastModifiedTime; description against msgtext; and link against uri when both are
 * non-null. The database helpers print errors instead of throwing them, so a failed insert or read
 * only shows up as a count or field mismatch.
 */
package com.zallenor.test.simpleshare;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.MsgQueue;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.simpleshare.core.TestSimpleshare;
import com.zallenor.test.util.RssUpdateUtility;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestCaseType(name="", service="", testdatatype=TestDataType.Config)
public class Test_EeeStorageRSSNews extends TestSimpleshare implements TestConstantCollection
{
	private static final long serialVersionUID = 1L;
	/**
	 * Requests "<lang>.xml" through the simpleshare.RSSnews api; for example, zh_TW asks for
	 * zh_TW.xml.
	 */
	private void testrssNews(ArrayList<MsgQueue> queue ,String lang) throws APIException, IOException{
		
		Api api=SystemEnviroment.getApi("simpleshare.RSSnews");
		api.setFileName(lang+".xml");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(this.getSimpleshareUrl(),api);
		service.process(api);
		Assert.assertEquals(service.getStatuscode(),200, "Must be same");		
		
		RssChannel channel=RssUpdateUtility.getRssChannel(api.getReponse().getField("channel").getRefSet());
		
		// Item count and row count must match before any field is compared, so a missing or extra
		// item fails here.
		Assert.assertEquals(channel.getItems().size() ,queue.size(),"Must be same");
		
		for (int i = 0 ; i<  queue.size() ; i++){
			System.out.println(i +" "+ queue.get(i).getMsgtext());
			Assert.assertEquals(channel.getItems().get(i).getGuid() ,queue.get(i).getGuid(),"Must be same");
			Assert.assertEquals(channel.getItems().get(i).getPubDate(),queue.get(i).getLastModifiedTime(),"Must be same");
			Assert.assertEquals(channel.getItems().get(i).getDescription(),queue.get(i).getMsgtext(),"Must be same");
			
			// The link is compared only when both sides are non-null; a null on either side skips
			// the check.
			if ( channel.getItems().get(i).getLink() != null  && queue.get(i).getUri()  !=null)
			Assert.assertEquals(channel.getItems().get(i).getLink() ,queue.get(i).getUri(), "Must be same");
		}
		
	}
	@org.testng.annotations.Test 
	public void rssNews() throws APIException, IOException{

		addMsg("zh_TW");
		addMsg("en_US");
		
		// Waits 10000 ms between the inserts and the feed reads. An interruption prints its stack
		// trace and the test continues.
		try {
		  Thread.sleep(10000);
		} catch (InterruptedException e) {
		  e.printStackTrace();
		}

		
		ArrayList<MsgQueue> queue =getMsgQueue("zh_TW");
		testrssNews(queue,"zh_TW");
		queue =getMsgQueue("en_US");
		testrssNews(queue,"en_US");	
	}
	
	//whiteBox 
	private ArrayList<MsgQueue> getMsgQueue(String lang){
		// Reads every row for the locale, ordered by lastModifiedTime descending, which is the
		// order testrssNews compares against. If any Throwable occurs, the rows read so far are
		// returned, possibly none.
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		ArrayList<MsgQueue> al = new ArrayList<MsgQueue>();
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),this.getSimpleshareUrl());
			stmt = conn.prepareStatement("SELECT *  FROM MsgQueueTable where lang=? order by lastModifiedTime desc ");
			stmt.setString( 1 , lang);
			rset = stmt.executeQuery();
			MsgQueue data=null;

			
			while (rset.next()){
				data =new MsgQueue();

				data.setMsgid(rset.getString("msgid"));
				data.setUri(rset.getString("uri"));
				data.setMsgtext(rset.getString("msgtext"));
				data.setLastModifiedTime(rset.getString("lastModifiedTime"));
				data.setGuid(rset.getString("guid"));
				data.setLang(rset.getString("lang"));
				
				
				al.add(data);
				
			}
		} 
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			try {  
				DataBaseUtils.close( conn, stmt );
			} 
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return al;
	}
	private void addMsg(String locale){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// (int)(Math.random()*10) gives a digit from 0 to 9. That digit ends the message text
			// and is also bound as the guid: for 7, the guid is 7 and the text ends in " 7". The
			// database's GETDATE() supplies lastModifiedTime.
			int random = (int)(Math.random()*10);
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),this.getSimpleshareUrl());
			stmt = conn.prepareStatement("INSERT INTO  MsgQueueTable(uri,msgtext,lastModifiedTime,guid,lang)VALUES('/simpleshare/images/indicator.gif',?,GETDATE(),?,?)");
			// Every locale other than zh_TW gets the English text.
			if(locale.equals("zh_TW")){
				stmt.setString( 1, "請支持一週工作40hr！ Orz... " + random);
			}
			else{
				stmt.setString( 1, "40-hour work week！ Orz... " + random);
			}
			stmt.setInt( 2, random);
			stmt.setString( 3, locale);
			
			stmt.executeUpdate();
		} 
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			try {  
				DataBaseUtils.close( conn, stmt );
			} 
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
