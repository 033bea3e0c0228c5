/*
 * Uploads a file larger than 2 GB through the file relay and downloads it again to confirm its
 * name and size. upload_over2g creates a folder with a random name and streams random bytes into
 * FileTrunkOutputStream. It keeps the resulting file id in fileid, then compares the entry info
 * and a byte count of the download against the uploaded size. afterClass removes that file by the
 * stored id. log prints each message, and once initWriteLogfile has been called it also appends
 * the message to a local text file.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestSuiteDescription(suitename = "filerelay_over_2g")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUpload_over2G extends AFileRelayTestFactory implements TestConstantCollection
{
    private static final long serialVersionUID = 8708759319681718030L;
    /**
     * False until initWriteLogfile runs. Only then does log append to the file.
     */
    private boolean           writelogfile;
    private final String      FileName         = "Test_FileUpload_over2G.txt";
    private File              file;
    private String            fileid;

    public void initWriteLogfile()
    {
        this.writelogfile = true;
        file = new File(FileName);
        // A leftover file is deleted first, so each run's log starts empty.
        if (file.exists())
            file.delete();
        try
        {
            file.createNewFile();
        }
        catch (IOException e)
        {
            // A failed create is only printed, and file stays set, so log still tries to append to
            // it.
            e.printStackTrace();
        }
    }

    private void log(String msg)
    {
        System.out.println(msg);
        if (writelogfile)
        {
            if (file != null && msg != null)
            {
                try
                {
                    // The stream is opened in append mode and closed after every message, so lines
                    // accumulate across calls with CRLF endings. Write failures are printed, not
                    // thrown.
                    FileOutputStream fi = new FileOutputStream(file, true);
                    fi.write(msg.getBytes());
                    fi.write("\r\n".getBytes());
                    fi.flush();
                    fi.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Factory
    public Object[] factory()
    {
        CommonFileRelayProvider provider = new CommonFileRelayProvider(getTestCaseType(), Test_FileUpload_over2G.class);
        return provider.provideData();
    }

    @AfterClass
    public void afterClass() throws APIException, IOException
    {
        FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, false);
    }

    // ------------------------------------------------------over 2G-------------------------------------------------------------
    @Test(description = "")
    public void upload_over2g() throws APIException, IOException
    {
        log("upload_over2g start  Filerelay" + getTokenPack().getFilerelay());
        // 2494967294 exceeds Integer.MAX_VALUE (2147483647) by 347483647, so every size here must
        // be held as a long.
        long size = 2494967294L;
        log("size= " + size);
        String name = FileRelayUtil.createRandomEnglish(0);
        log("name= " + name);

        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, false, false);
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", name);
        // The random name serves as both the folder name and the file name, and the stream is
        // given the expected size up front.
        FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), folderid, name, size, false);
        IOUtils.copyIO(inputStream, out);
        IOUtils.closeQuitely(inputStream, out);
        // Stored in the field so afterClass can remove the uploaded file after the test.
        fileid = out.getFileId();
        log("fileid= " + fileid);

        Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);
        log(entryinfo.getRealdisplay());
        log(String.valueOf(entryinfo.getFilesize()));

        // The string id is parsed to a long for the download stream. The downloaded bytes go to a
        // ByteCountOutputStream, whose count is compared with size.
        BufferDownloadInputStream bdis = new BufferDownloadInputStream(getTokenPack(), Long.parseLong(fileid));
        ByteCountOutputStream _out = new ByteCountOutputStream();
        IOUtils.copyIO(bdis, _out);
        IOUtils.closeQuitely(bdis, _out);
        log("download " + _out.getCount());

        // The download count, the entry name and the entry size must all match the uploaded
        // values.
        Assert.assertEquals(_out.getCount(), size, "Must be equals");
        Assert.assertNotNull(entryinfo);
        Assert.assertEquals(entryinfo.getRealdisplay(), name);
        Assert.assertEquals(entryinfo.getFilesize(), size);
        System.out.println(entryinfo);
        System.out.println(entryinfo.getRealdisplay());
        System.out.println(entryinfo.getFilesize());

    }

}
