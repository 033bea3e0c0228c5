/*
 * TestNG cases for the simpleshare RSS update api, which takes optional exe and zip version
 * parameters and must answer with two items titled bg-update-exec and update-unzip. runProcess
 * sends one parameter combination and checks the status, the response validation and the item
 * count. checkMaxVertion then decides, for each item, whether it offers the current version with a
 * downloadable link or reports 0.0.0 with no link. Each test method pairs one combination of
 * versions below, equal to or above the current 2.1.0 and 2.1.1 with the expected exe and zip
 * outcome.
 */
package com.zallenor.test.simpleshare;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.client.ClientType;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.URLParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.simpleshare.core.TestSimpleshare;
import com.zallenor.test.util.RssUpdateUtility;

import java.io.IOException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestCaseType(name="", service="", testdatatype=TestDataType.Config)
public class Test_EeeStorageRSSUpdate extends  TestSimpleshare implements TestConstantCollection{
	private static final long serialVersionUID = 1L;
	private String exeVersion="2.1.0";
	private String zipVersion="2.1.1";

	/**
	 * Prefixing "1" gives a higher version: "2.1.0" becomes "12.1.0" and "2.1.1" becomes "12.1.1".
	 */
	private String overexeVersion="1"+exeVersion;
	private String overzipVersion="1"+zipVersion;
	
	/**
	 * Guid expected on an item that offers no update.
	 */
	private String lowerexeVersion="0.0.0";
	private String lowerzipVersion="0.0.0";
	
	/**
	 * Query parameter names for the exe and zip versions.
	 */
	public final String Key_EXE="exe";
	public final String Key_ZIP="zip";
	public final String Key_E="e";
	public final String Key_Z="z";
	
	/**
	 * Item titles that checkMaxVertion uses to tell the two items apart.
	 */
	public final String Key_bg_update_exec ="bg-update-exec";
	public final String Key_update_unzip ="update-unzip";
	
	
	/**
	 * A fresh URLParameter is attached to the api before it is filled. A version is added only
	 * when StringUtil.isNullString does not judge it null, so passing null leaves that parameter
	 * out.
	 */
	private List<RssItem> runProcess( String exeversion , String zipversion )throws APIException, IOException{
		Api api = SystemEnviroment.getApi("simpleshare.RSSupdate");
		URLParameter parameter=new URLParameter();
		api.setParameter(parameter);
		if (!StringUtil.isNullString(exeversion)){
			parameter.put(Key_EXE, exeversion);
		}
		if (!StringUtil.isNullString(zipversion)){
			parameter.put(Key_ZIP, zipversion);
		}
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(this.getSimpleshareUrl(),api);
		service.process(api);
		Assert.assertEquals(service.getStatuscode(),200, "Must be same");					
		// validation 
		Assert.assertEquals(api.getReponse().validation(),0,api.getValidationMessage());
		
		RssChannel channel=RssUpdateUtility.getRssChannel(api.getReponse().getField("channel").getRefSet());
		
		// Both titled items are expected in every case, whether or not they offer an update.
		Assert.assertEquals(channel.getItems().size(),2, "Must be same");	// always have two files
		return channel.getItems();
		
	}

	
	/**
	 * Items are matched by title, and the final assertion requires both titles to have been seen.
	 * When the item's flag is true, its guid must be the current version and its link must
	 * download with status 200. When the flag is false, its guid must be 0.0.0 and its link must
	 * be null per StringUtil.
	 */
	private void checkMaxVertion( List<RssItem> list, boolean isexeversion,boolean iszipversion) throws APIException, IOException{
		HttpClientService cc;
		boolean exe=false;
		boolean zip=false;
		for(RssItem item:list){
			System.out.println(item.getDescription());
			if (item.getTitle().equals(Key_bg_update_exec)){
				exe=true;
				if (isexeversion){
					 // check maxversion download url
					Assert.assertEquals(item.getGuid() ,exeVersion, "Must be same");
					Assert.assertTrue(!StringUtil.isNullString(item.getLink()),"Must be True");	// always have downloadurl file
					
					// The link is fetched as well as checked for presence, so an unreachable
					// download fails the test.
					cc=HttpClientServiceManager.getHttpClienlet(item.getLink(),ClientType.Default);
					cc.process();
					Assert.assertEquals(cc.getStatuscode(),200, "Must be same");
				}else{
					Assert.assertEquals(item.getGuid() ,lowerexeVersion, "Must be same");
					Assert.assertTrue(StringUtil.isNullString(item.getLink()),"Must be True");
				}
			}
			if (item.getTitle().equals(Key_update_unzip)){
				zip=true;
				if (iszipversion){
					Assert.assertEquals(item.getGuid() ,zipVersion, "Must be same");
					Assert.assertTrue(!StringUtil.isNullString(item.getLink()),"Must be True");// always have downloadurl file
						
					cc=HttpClientServiceManager.getHttpClienlet(item.getLink(),ClientType.Default);
					cc.process();
					Assert.assertEquals(cc.getStatuscode(),200, "Must be same");
				}else{
					Assert.assertEquals(item.getGuid() ,lowerzipVersion, "Must be same");
					Assert.assertTrue(StringUtil.isNullString(item.getLink()),"Must be True");
				}	
			}
		}
		Assert.assertTrue(exe&&zip,"Must be True"	);
	}
	/**
	 * With no versions sent, the exe item must offer 2.1.0 and the zip item must report 0.0.0.
	 */
	@org.testng.annotations.Test (description ="[不帶參數下，應回傳更新exe至最新版]")
	public void rssUpdateWithNoParameter()throws APIException, IOException{
		List<RssItem> list=runProcess(null,null);
		checkMaxVertion(list,true,false);
	}
	/**
	 * Sending exe 12.1.0 reverses the outcome: the zip item must offer 2.1.1 and the exe item
	 * reports none.
	 */
	@org.testng.annotations.Test (description ="[只帶大於目前exe版本，應回傳更新zip至最新版]")
	public void rssUpdateWithoverexeVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(overexeVersion,null);
		checkMaxVertion(list,false,true);
	}
	@org.testng.annotations.Test (description ="[只帶等於目前exe版本，應回傳更新zip至最新版]")
	public void rssUpdateWithexeVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(exeVersion,null);
		checkMaxVertion(list,false,true);
	}
	@org.testng.annotations.Test (description ="[只帶小於目前exe版本，應回傳更新zip至最新版]")
	public void rssUpdateWithlowerexeVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(lowerexeVersion,null);
		checkMaxVertion(list,true,false);
	}
	/**
	 * The zip parameter here is overexeVersion, 12.1.0, which is above the current zip 2.1.1; the
	 * expected outcome is still an exe update.
	 */
	@org.testng.annotations.Test (description ="[只帶大於目前zip版本，應回傳更新exe至最新版]")
	public void rssUpdateWithloverexeVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(null,overexeVersion);
		checkMaxVertion(list,true,false);
	}
	@org.testng.annotations.Test (description ="[只帶等於目前zip版本，應回傳更新exe至最新版]")
	public void rssUpdateWithzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(null,zipVersion);
		checkMaxVertion(list,true,false);
	}
	@org.testng.annotations.Test (description ="[只帶小於目前zip版本，應回傳更新exe至最新版]")
	public void rssUpdateWithlowerzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(null,lowerzipVersion);
		checkMaxVertion(list,true,false);
	}
	/**
	 * Sending exe 12.1.0 and zip 12.1.1 means neither item may offer an update.
	 */
	@org.testng.annotations.Test (description ="[兩者皆大於目前版本，應回傳不用更新]")
	public void rssUpdateWithOvervserion()throws APIException, IOException{
		List<RssItem> list=runProcess(overexeVersion,overzipVersion);
		checkMaxVertion(list,false,false);
	}	
	
	@org.testng.annotations.Test (description ="[相同exe版本及相同目前zip版本，應回傳不用更新]")
	public void rssUpdateWithSameParameter()throws APIException, IOException{
		List<RssItem> list=runProcess(exeVersion,zipVersion);
		checkMaxVertion(list,false,false);
	}
	
	@org.testng.annotations.Test (description ="[兩者皆小於目前版本，應回傳更新exe至最新版]")
	public void rssUpdateWithlowerexeVersionandlowerzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(lowerexeVersion,lowerzipVersion);
		checkMaxVertion(list,true,false);
	}
	
	@org.testng.annotations.Test (description ="[低版本exe及相同目前zip版本，應回傳更新exe至最新版]" )
	public void rssUpdateWithlowerexeVersionandsamezipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(lowerexeVersion,zipVersion);
		checkMaxVertion(list,true,false);
	}
	@org.testng.annotations.Test (description ="[低版本exe及大於目前zip版本，應回傳更新exe至最新版]"	)
	public void rssUpdateWithlowerexeVersionandoverzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(lowerexeVersion,overzipVersion);
		checkMaxVertion(list,true,false);
	}
	
	/**
	 * Sending exe 2.1.0 with zip 0.0.0 expects only the zip item to offer 2.1.1.
	 */
	@org.testng.annotations.Test (description ="[相同exe版本及低版本zip，應回傳更新zip至最新版]")
	public void rssUpdateWithexeVersionandlowerzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(exeVersion,lowerzipVersion);
		checkMaxVertion(list,false,true);
	}
	/**
	 * Sends exe 2.1.0 with zip 12.1.1 and expects neither item to offer an update.
	 */
	@org.testng.annotations.Test (description ="[相同exe版本及低版本zip，應回傳不用更新]")
	public void rssUpdateWithexeVersionandoverzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(exeVersion,overzipVersion);
		checkMaxVertion(list,false,false);
	}

	@org.testng.annotations.Test (description ="[大於exe版本及相同zip版本，應回傳不用更新]")
	public void rssUpdateWithoverexeVersionandzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(overexeVersion,zipVersion);
		checkMaxVertion(list,false,false);
	}
	/**
	 * Sending exe 12.1.0 with zip 0.0.0 expects only the zip item to offer an update.
	 */
	@org.testng.annotations.Test (description ="[大於exe版本及小於zip版本，應回傳更新zip至最新版]")
	public void rssUpdateWithoverexeVersionandlowerzipVersion()throws APIException, IOException{
		List<RssItem> list=runProcess(overexeVersion,lowerzipVersion);
		checkMaxVertion(list,false,true);
	}
	
	
}
