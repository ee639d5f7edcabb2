/*
 * Uploads one local file to an FTP server in binary passive mode, reports percent progress to a
 * ProgressDialog through a copy-stream listener, and notifies a ResultListener when the store call
 * ends. The single upload method connects, logs in, changes directory, streams the file, then logs
 * out and disconnects. The fields only hold the arguments and state of the latest call.
 */
package com.bellebex.bellebex.common;

import android.app.ProgressDialog;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FtpUploader {
    public FTPClient ftpClient = null;
    Object callback;
    ProgressDialog progressDialog;
    String host, username, password;
    CopyStreamAdapter listener;
    boolean uploaded = false;

    public boolean upload(Object callback, final String fileName, String destPath, String host, String username, int port, String password, String destDir, final ProgressDialog progressDialog) {
        this.callback = callback;
        this.progressDialog = progressDialog;
        this.host = host;
        this.username = username;
        this.password = password;
        ftpClient = new FTPClient();
        try {
            ftpClient.setControlEncoding("UTF-8");
            // The two-second limit is in milliseconds and covers only opening the connection, not
            // the later transfer.
            ftpClient.setConnectTimeout(2000);
            ftpClient.connect(host, port);
            ftpClient.login(username, password);
            // Login is judged by the reply text beginning with 230. Any other reply disconnects
            // and returns false without calling the callback.
            if (!ftpClient.getReplyString().startsWith("230")) {
                //Probably login failed.
                ftpClient.disconnect();
                return false;
            }

            ftpClient.changeWorkingDirectory(destDir);

            System.out.println("Dest Directory-->" + destDir);
            // binary file type
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            final File localFile = new File(fileName);

            System.out.println("on going file-->" + fileName);

            BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(localFile), 8192);
            ftpClient.enterLocalPassiveMode();
            listener = new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long value, int step, long count) {
                    // value is the cumulative byte count, so for a 2000-byte file after 500 bytes
                    // this gives 100*500/2000 = 25.
                    int percent = (int) (100L * value / localFile.length());
                    progressDialog.setProgress(percent);

                    // This holds only when the cumulative count exactly equals the file's length.
                    if (value == localFile.length()) {
                        System.out.println("100% transfered");
                        removeCopyStreamListener(FtpUploader.this.listener);
                    }

                }
            };

            ftpClient.setCopyStreamListener(listener);

            // The storeFile result becomes the return value. The callback later receives
            // "FTP","DONE" whether it was true or false.
            uploaded = ftpClient.storeFile(destPath, buffIn);

            System.out.println("Status Value-->" + uploaded);
            buffIn.close();
            ftpClient.logout();
            ftpClient.disconnect();
            ((ResultListener) this.callback).onResult("FTP", "DONE");
        } catch (Exception e) {
            // Any exception from connecting through the callback cast shows a toast and falls
            // through to return whatever uploaded currently holds.
            UiHelper.showToast("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06cc\u06a9\u0634\u0646 \u0645\u06cc\u06ba \u0645\u0633\u0644\u06c1 \u06c1\u06d2 \u06cc\u0627 \u0633\u0631\u0648\u0631 \u0688\u0627\u0648\u0646 \u06c1\u06d2 \u06d4 \u062a\u06be\u0648\u0691\u06cc \u062f\u06cc\u0631 \u0628\u0639\u062f \u0679\u0631\u0627\u0626\u06cc \u06a9\u0631\u06cc\u06ba");
            e.printStackTrace();
        }
        return uploaded;
    }
}
