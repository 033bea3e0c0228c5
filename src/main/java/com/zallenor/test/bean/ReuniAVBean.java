/*
 * Configures a CoralBean under the fixed name "reuniav". The seven-argument constructor sets the
 * cooked folder id and file name, a first raw source file with clip start and end times, and a
 * last raw source file with only an end time, all through the parent's setters. The no-argument
 * form sets none of these.
 */
package com.zallenor.test.bean;

import com.zallenor.test.bean.base.CoralBean;

public class ReuniAVBean extends CoralBean {
	public ReuniAVBean(){
		super("reuniav");
	}
	public ReuniAVBean(String cookedfolderid,String cookedfilename,String firstrawsourcefileid,String firstclipcutstarttime,String firstclipcutendtime,
			   String lastrawsourcefileid,String lastclipcutendtime){
		super("reuniav");
		
		super.setCookedFolderId(cookedfolderid);
		super.setCookedFileName(cookedfilename);
		super.setFirstRawSourceFileId(firstrawsourcefileid);
		super.setFirstClipcutStartTime(firstclipcutstarttime);
		super.setFirstClipcutEndTime(firstclipcutendtime);
		super.setLastRawSourceFileId(lastrawsourcefileid);
		super.setLastClipcutEndTime(lastclipcutendtime);
	}
}
