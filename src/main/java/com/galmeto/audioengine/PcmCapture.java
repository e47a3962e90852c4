/*
 * Runs on its own thread as a Runnable. It opens the output file, then repeatedly asks the Oriole
 * for a block into a reused direct buffer and copies the block into a byte array. Only blocks that
 * come back full are appended to the file. stop() flips a volatile flag that the loop checks once
 * per pass. After the loop ends, the Oriole is released and the file stream is closed.
 */
package com.galmeto.audioengine;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reads fixed 8192-byte blocks from Oriole into pushData.pcm on external storage until stop() is
 * called, then releases Oriole's microphone.
 */
public class PcmCapture implements Runnable {

    private Oriole oriole;
    private byte[] byteArray;
    private ByteBuffer outData;
    /**
     * Volatile so that a stop() call from another thread is seen by the loop in run().
     */
    private volatile boolean stopFlag;

    private static final int DATA_LEN = 8192;
    private static final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String pcmFilePath = sdPath + File.separator + "pushData.pcm";

    public PcmCapture(Oriole oriole) {
        byteArray = new byte[DATA_LEN];
        // Direct buffer handed to orioleDataBlockRead on every pass and reused, so one allocation
        // serves the whole capture.
        this.outData = ByteBuffer.allocateDirect(DATA_LEN);
        stopFlag = false;
        this.oriole = oriole;
    }

    public void stop() {
        stopFlag = true;
    }

    @Override
    public void run() {

        FileOutputStream pushFileOutputStream = null;
        try {
            pushFileOutputStream = new FileOutputStream(pcmFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On an open failure this returns before the loop, so oriole.release() is not reached
            // on this path.
            return;
        }

        while (!stopFlag) {
            int readBytes = oriole.orioleDataBlockRead(outData, 0, DATA_LEN);
            // Relative get from the buffer's current position that always copies all 8192 bytes;
            // clear() then resets position to 0 and limit to capacity for the next read.
            outData.get(byteArray, 0, byteArray.length);
            ((Buffer) outData).clear();

            // 当前缓存区的数据是满了: 读取的数据长度 和 需要的数据长度一致。
            if (DATA_LEN == readBytes) { // 当前缓存区的数据是满了

                // 写入本地文件
                try {
                    pushFileOutputStream.write(byteArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // 缓存区数据不够，等一下

                try {
                    // A short read waits 10 seconds before retrying, and a stop() made during that
                    // wait only takes effect once the sleep ends.
                    Thread.sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        oriole.release();

        try {
            pushFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
