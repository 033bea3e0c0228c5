/*
 * String codes for companion file types and for the processing state of such a file.
 */
package com.zallenor.test.constant;

public interface CompanionFileComstant {
    String     Type_Subsidiary_Photo_File                 = "SPF";
    String     Type_Full_Text_File	                      = "FTF";
    String     Type_Video_Snapshot                        = "VSS";
    String     Type_Video_File                            = "VDO";
    String     Type_Mediametadata                         = "MMD_0";
    /**
     * The states are numeric strings running from -1 for an error up to 2 for success.
     */
    String     STATE_Error_Occurred                       = "-1";
    String     STATE_Initial		                      = "0";
    String     STATE_Processing	                      = "1";
    String     STATE_Successful	                      = "2";
}
