/*
 * Decodes the first track of an input file with MediaCodec on one thread and re-encodes the PCM to
 * AAC on a second thread, writing the encoded frames to a shared Muxer. The decode thread feeds
 * the decoder on a wall-clock schedule that can be paused and resumed. It passes each PCM chunk
 * and its pts through a small queue. It starts the encode thread only once the decoder reports its
 * output format. The encode thread pulls chunks through the RawSource interface, drains the
 * encoder into the muxer, and sends end-of-stream once the source is finished. Both threads share
 * `lock`, `stopRequested` and two stopped flags, so `poll()` can request a stop and block until
 * both threads have exited. The expected order is to construct the handler, call `start2()`, and
 * later call `poll()` to stop.
 */
package com.galmeto.transcode;

import android.content.Context;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.galmeto.media.config.DebugConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TransAacHandler {
    /**
     * Read once per instance, so changing the debug setting later has no effect on an existing
     * handler.
     */
    private final boolean debugEnabled = DebugConfig.isEnabled();
    private String logTag = "SVEngine"; // 日志标签
    public final String tag = "SVEngine";
    /**
     * Track index returned by `muxer.addTrack` when the encoder first reports its format; every
     * `writeSampleData` call in `drainEncoder` uses it.
     */
    private int audioTrackIndex;
    private String inputPath;
    private String outputPath;
    private Context context;
    /**
     * Stays -1 when one of the shorter constructors is used; the value is only handed on to
     * `DecodeTask.setClipRange`.
     */
    private long clipStart = -1;
    private long clipEnd = -1;
    private Callback2 callback;
    /**
     * Shared by both threads: the decode thread calls `prepare`, and the encode thread calls
     * `addTrack`, `start`, `writeSampleData` and `stop`.
     */
    private Muxer muxer = null;
    /**
     * Extractor and codec are held as fields so that `releaseDecoder` can free them from every
     * exit path of `decodeLoop`; each is nulled after release.
     */
    private MediaExtractor extractor;
    private MediaCodec codec;
    /**
     * Pacing clock in microseconds of the last sample fed to the decoder. It starts at 0, so the
     * first paced check always passes.
     */
    private long lastFrameTime = 0;
    /**
     * Copy of `lastFrameTime`, recorded into `pauseStarts` when a pause begins, so pause and
     * resume times share the same clock.
     */
    private long currentSampleTime;
    /**
     * When false, `drainEncoder` returns on the first try-again result; when true, it keeps
     * polling until the end-of-stream flag arrives.
     */
    protected boolean keepDraining = false;
    /**
     * Pts of the last encoded buffer that reached the write check; a buffer is written only if its
     * pts is strictly greater.
     */
    private long lastEncodedPts = 0;

    /**
     * Monitor for `stopRequested` and both stopped flags; each thread calls `notifyAll` on it
     * after setting its flag, which wakes the waiter in `poll()`.
     */
    private Object lock = new Object();
    private boolean stopRequested = false; // 停止标志
    private boolean decThreadStopped = false;
    private boolean encThreadStopped = false;

    /**
     * Notified once from the decode thread at the start of `DecodeTask.run`, before the muxer is
     * prepared.
     */
    public interface Callback2 {
        void onStart();
    }

    public TransAacHandler(Context context, String inputPath, String outputPath, Muxer muxer, List<Long> pauseStarts, List<Long> resumeStarts) {
        this(context, inputPath, outputPath, null, muxer, pauseStarts, resumeStarts);
    }

    public TransAacHandler(Context context, String inputPath, String outputPath, Callback2 callback, Muxer muxer, List<Long> pauseStarts, List<Long> resumeStarts) {
        this(context, inputPath, outputPath, -1, -1, callback, muxer, pauseStarts, resumeStarts);
    }

    /**
     * `markers` starts with one entry so that `getTimestamp` can never empty it. `pauseStarts` and
     * `resumeStarts` are kept as given and are appended to by `isFinished` and `nextTimestamp`, so
     * the caller's lists grow as pauses happen. The muxer is set paused at once, and `isPrepare`
     * is set so that the decode thread will prepare the muxer and decode.
     */
    public TransAacHandler(Context context, String inputPath, String outputPath, long clipStart, long clipEnd, Callback2 callback, Muxer muxer, List<Long> pauseStarts, List<Long> resumeStarts) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.clipStart = clipStart;
        this.clipEnd = clipEnd;
        this.callback = callback;
        this.context = context;
        this.pauseStarts = pauseStarts;
        this.resumeStarts = resumeStarts;
        markers.add(1);
        if(muxer != null) {
            this.muxer = muxer;
        }
        this.muxer.setPaused(true);
        this.isPrepare = true;
    }

    /**
     * Returns at once after launching the decode thread; the encode thread is launched later by
     * the decode thread itself.
     */
    public void start2() {
        DecodeTask decode = new DecodeTask(this.inputPath, this.outputPath, callback);
        decode.setClipRange(this.clipStart, this.clipEnd);
        new Thread(decode).start();
    }

    /**
     * Sets the stop request and blocks the caller until both threads report that they have
     * stopped. `lock.wait()` releases the monitor, which lets the worker threads enter their
     * synchronized stop checks. An interrupt is swallowed, so the wait resumes until both flags
     * are set.
     */
    public void poll() {
        synchronized (lock) {
            if (debugEnabled) {
                Log.i(logTag, "TransAacHandlerPure stopThread enter");
            }
            stopRequested = true;
            // `encThreadStopped` may be set by the decode thread when no encoder was ever started,
            // so this loop also ends in that case.
            while (!decThreadStopped || !encThreadStopped) {
                try {
                    if (debugEnabled) {
                        Log.i(logTag, "TransAacHandlerPure stopThread isDecThreadStopped " + (decThreadStopped) + "  isEncThreadStopped "
                                + (encThreadStopped));
                    }
                    lock.wait();
                } catch (InterruptedException e) {
                    // 被中断，继续检查条件
                }
            }
            if (debugEnabled) {
                Log.i(logTag, "TransAacHandlerPure stopThread end isDecThreadStopped " + (decThreadStopped) + "  isEncThreadStopped "
                        + (encThreadStopped));
            }
        }
    }

    /**
     * Volatile because it is written by the caller's thread through `setPaused` and read on every
     * pass of the decode loop.
     */
    private volatile boolean paused = false;

    /**
     * `pauseCount` counts every call, whether it pauses or resumes.
     */
    protected void setPaused(boolean paused) {
        this.paused = paused;
        pauseCount++;
    }

    private int pauseCount;

    /**
     * 时间戳列表
     */
    private List<Long> pauseStarts = null;
    private List<Long> resumeStarts = null;
    private List<Integer> markers = new ArrayList<>();
    private List<Long> sampleTimes = new ArrayList<>();
    /**
     * True from the moment a pause start is recorded until the first `nextTimestamp` call after
     * the pause ends.
     */
    private boolean timestampPending;

    /**
     * Drops the newest marker but always keeps the first one. For example, [1, a, b] becomes [1,
     * a], while [1] is left unchanged. `markerSaved` is cleared only when a marker is actually
     * removed.
     */
    public void getTimestamp() {
        // 如果 markers 大小为 1，表示没有新的时间标记添加
        if (markers.size() >= 2) {
            // 删除最后一个时间标记，退回到上一个标记
            markers.remove(markers.size() - 1);
            markerSaved = false;
        }
    }

    /**
     * Called on every decode-loop pass while paused, but it appends `currentSampleTime` only on
     * the first of those calls. `timestampPending` blocks further appends until `nextTimestamp`
     * clears it after resume.
     */
    public void isFinished() {
        if (!timestampPending) {
            // 记录暂停开始时间
            pauseStarts.add(currentSampleTime);
            timestampPending = true;
        }

    }

    /**
     * The log tag is the simple class name followed by `tag`, so these lines differ from those
     * that use `logTag`.
     */
    private void log(String msg) {
        if (debugEnabled) {
            Log.i(TransAacHandler.class.getSimpleName() + tag, msg);
        }
    }

    private boolean isPrepare;

    /**
     * 音频解码
     */
    private class DecodeTask implements RawSource, Runnable {
        private String inputPath;
        private String outputPath;
        /**
         * Holds the PCM chunks in step with `ptsQueue`; both are changed only while holding the
         * `pcmQueue` monitor, so entry n of one matches entry n of the other.
         */
        private Queue<byte[]> pcmQueue;
        private Callback2 callback;
        private long clipStart, clipEnd;
        private AudioTrack audioTrack = null;
        private final long timeoutUs = 5000;
        private int chunkCount = 0;

        public DecodeTask(String inputPath, String outputPath, Callback2 callback) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            this.callback = callback;
            pcmQueue = new LinkedBlockingQueue<>();
        }

        public void setClipRange(long clipStart, long clipEnd) {
            this.clipStart = clipStart;
            this.clipEnd = clipEnd;
        }

        /**
         * Applies back-pressure: while more than 10 chunks are queued, sleeps in 10 ms steps. If
         * stop is requested while waiting, the chunk is dropped. Each chunk's pts is queued with it,
         * so that getTimestamp gives the pts of the chunk that poll returned last.
         */
        private void enqueue(byte[] data, long pts) {
            if (data != null) {
                // The size test runs before the offer, so the queue can reach 11 entries. At 10
                // entries no wait happens and the chunk becomes the 11th; at 11 entries the
                // producer sleeps until the consumer drains one.
                while (pcmQueue.size() > 10) {
                    if(stopRequested) {
                        return;
                    }

                    try {
                        Thread.sleep(10); // 等待直到队列大小减少
                    } catch (InterruptedException e) {
                        e.printStackTrace(); // 处理 InterruptedException
                    }
                }
                // Both offers happen under one monitor so that `poll()` never takes a chunk
                // without its matching pts.
                synchronized (pcmQueue) {
                    pcmQueue.offer(data);
                    ptsQueue.offer(pts);
                }
            }
        }

        @Override
        public void run() {
            log("decodec run");

            if(this.callback != null) {
                this.callback.onStart();
            }
            log("decodec isPrepare  " + (isPrepare));
            if (isPrepare) {
                muxer.prepare();
                decodeLoop();
            }
            finished = true;
    
            log("DecodeTask finish");
        }

        protected int inputIndex;
        protected int inputCount;
        /**
         * Set once the encode thread is launched. Until then, the decode thread marks the encoder
         * as stopped too, since no encode thread exists to do it and `poll()` would otherwise wait
         * forever.
         */
        private boolean encoderStarted = false;

        private void markStopped() {
            synchronized (lock) {
                decThreadStopped = true;
                if (!encoderStarted) {
                    encThreadStopped = true;
                }
                lock.notifyAll();
            }
        }
        // region 音频解码
        private void releaseDecoder() {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }

            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        }
    
        /**
         * Returns the pacing clock in microseconds from `System.nanoTime`. On the first call after
         * a pause, the call stores the current time as a resume start and returns the last pause
         * start plus 20000. After that, it shifts the current time by (last pause start minus last
         * resume start). Example: pause at 5,000,000 and resume at 9,000,000 gives 5,020,000
         * first, then now minus 4,000,000. This skips the paused span. With no pause ever
         * recorded, the raw time is returned.
         */
        public long nextTimestamp() {
            long presentationTimeUs;
            long currentTime = System.nanoTime() / 1000;
    
            if (timestampPending && !pauseStarts.isEmpty()) {
                timestampPending = false;
                resumeStarts.add(currentTime);
                presentationTimeUs = pauseStarts.get(pauseStarts.size() - 1) + 20000L;
            } else if (!timestampPending && !resumeStarts.isEmpty()) {
                long offset = pauseStarts.get(pauseStarts.size() - 1) - resumeStarts.get(resumeStarts.size() - 1);
                presentationTimeUs = currentTime + offset;
            } else {
                presentationTimeUs = currentTime;
            }
    
            return presentationTimeUs;
        }

        /**
         * Clamps a time that is earlier than `lastFrameTime` up to exactly `lastFrameTime`; later
         * times are unchanged. Example: last 1,000,000 and now 990,000 returns 1,000,000. That
         * gives a gap of 0, so the pacing check skips the feed.
         */
        protected long adjustTime(long presentationTimeUs) {
            if (presentationTimeUs < lastFrameTime) {
                long offset = lastFrameTime - presentationTimeUs;
                presentationTimeUs = presentationTimeUs + offset;
            }
            return presentationTimeUs;
        }

        /**
         * Uses only track 0 of the input. Each setup failure releases what was created and marks
         * the thread stopped before returning, so `poll()` still returns.
         */
        private void decodeLoop() {
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(inputPath);
            } catch (Exception e) {
                releaseDecoder();
                markStopped();
                return;
            }
    
            MediaFormat audioFormat = extractor.getTrackFormat(0);
            String mime = audioFormat.getString(MediaFormat.KEY_MIME);
            try {
                codec = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
                releaseDecoder();
                markStopped();
                return;
            }
            // No surface and flags 0, so the codec runs as a decoder into byte buffers.
            codec.configure(audioFormat, null, null, 0);
            codec.start();
    
            // The buffer arrays are indexed by dequeue results; the output array is refetched on
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
    
            extractor.selectTrack(0);
    
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean eosInput = false;
            boolean eosOutput = false;
    
            while (!eosOutput) {
                // The same steps as `markStopped`, done inline because the lock is already held
                // here.
                synchronized (lock) {
                    if (stopRequested) {
                        if (debugEnabled) {
                            Log.i(logTag, "22222222 dec TransAacHandlerPure dec stopThread=" + stopRequested);
                        }
                        releaseDecoder();
                        decThreadStopped = true;
                        if (!encoderStarted) {
                            encThreadStopped = true;
                        }
                        lock.notifyAll();
                        break;
                    }
                }
    
                // Input is fed only until the end-of-stream buffer is queued; after that, each
                // pass only drains output.
                if (!eosInput) {
                    // While paused, each pass records the pause start and loops again without
                    // feeding or draining the decoder.
                    if (paused) {
                        TransAacHandler.this.isFinished();
                        continue;
                    }
    
                    // Pacing: a sample is fed only when the adjusted clock is at least 26122 µs
                    // past the last fed sample. Example: last 1,000,000 and now 1,020,000 gives a
                    // gap of 20,000, so the whole pass is skipped, including the output drain. At
                    // 1,030,000 the gap is 30,000 and a sample is fed.
                    long now = nextTimestamp();
                    long adjustedTime = adjustTime(now);
                    long pausedDuration = adjustedTime - lastFrameTime;
    
                    // 控制送入解码器的间隔
                    if (pausedDuration < 26122) {
                        continue;
                    }
    
                    lastFrameTime = adjustedTime;
                    currentSampleTime = lastFrameTime;
    
                    // Waits up to 10 ms for an input buffer; `inputCount` counts attempts,
                    // including those that got no buffer.
                    inputIndex = codec.dequeueInputBuffer(10000);
                    inputCount++;
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputIndex];
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        Log.d(tag, "22222222 dec sampleSize " + sampleSize);
                        // A negative size means the track has no more samples; an empty buffer
                        // with the end-of-stream flag and pts 0 is queued instead.
                        if (sampleSize < 0) {
                            Log.d(tag, "22222222 dec saw input EOS.");
                            sampleSize = 0;
                            eosInput = true;
                        }
    
                        long presentationTimeUs = eosInput ? 0 : extractor.getSampleTime();
                        codec.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, eosInput ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // The extractor advances only after a real sample was read, so the next
                        // pass reads the next sample.
                        if (!eosInput) {
                            extractor.advance();
                        }
                    } else {
                        Log.e(tag, "22222222 dec inputBufIndex " + inputIndex);
                    }
                }
    
                int outputBufIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outputBufIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputBufIndex];
                    // The bytes are copied out before `releaseOutputBuffer`, because the buffer
                    // goes back to the codec and may be reused.
                    final byte[] chunk = new byte[info.size];
                    Log.d(tag, "22222222 dec info.size " + info.size);
                    outputBuffer.get(chunk); // Read the buffer all at once
                    outputBuffer.clear();
                    if (chunk.length > 0) {
                        long start = System.currentTimeMillis();
                        long end = System.currentTimeMillis();
                        Log.i(logTag, "22222222 dec aT write time=" + (end - start) + " info.size  " + info.size);
                    }
                    codec.releaseOutputBuffer(outputBufIndex, false);
                    
                    // The chunk is queued even when it is empty, including the one that carries
                    // the end flag. This call can block on back-pressure while holding no lock.
                    enqueue(chunk, info.presentationTimeUs);
    
                    // The end flag releases the decoder and marks the thread stopped; `eosOutput`
                    // then ends the loop.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(tag, "22222222 dec saw output EOS.");
                        eosOutput = true;
                        releaseDecoder();
                        markStopped();
                    }
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                    Log.d(tag, "22222222 dec output buffers have changed.");
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = codec.getOutputFormat();
                    EncodeTask encode = new EncodeTask(outputPath, this, callback);
                    encode.setFormat(newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), 0, newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    new Thread(encode).start();
                    encoderStarted = true;
                    log("22222222 dec New format " + newFormat.toString());
                    Log.d(tag, "output format has changed to " + newFormat);
                } else {
                    Log.d(tag, "22222222 dec dequeueOutputBuffer returned " + outputBufIndex);
                }
            }
            Log.d(tag, "stopping...");
        }
                // endregion

        @Override
        public byte[] poll() {
            byte[] chunkPCM = null;
            if(pcmQueue.size() > 0) {
                synchronized (pcmQueue) {
                    chunkPCM = pcmQueue.poll();
                    if (chunkPCM != null) {
                        lastPts = ptsQueue.poll();
                    }
                }
            }
            return chunkPCM;
        }

        /**
         * Holds its previous value when `poll` returns null.
         */
        private long lastPts;
        private final Queue<Long> ptsQueue = new LinkedBlockingQueue<>();
        @Override
        public long getTimestamp() {
            return lastPts;
        }

        @Override
        public boolean isFinished() {
            return finished;
        }
    
        private boolean finished = false;
    }

    /**
     * 音频编码
     */
    private class EncodeTask implements Runnable {
        private String outputPath;
        private RawSource source;
        private Callback2 callback;
        private int sampleRate;

        /**
         * 通道布局
         */
        private int channelLayout;

        /**
         * 通道数量
         */
        private int channelCount;
        private MediaCodec encoder;// 音频编码器
        // 输出流
        private OutputStream outputStream;
        /**
         * Holds a chunk that found no free input buffer; it is retried before the source is polled
         * again, so PCM is neither lost nor reordered.
         */
        private byte[] pendingData;
        private final long timeoutUs = 5000; // 超时时间设定为 5000 微秒

        public EncodeTask(String outputPath, RawSource source, Callback2 callback) {
            this.source = source;
            this.outputPath= outputPath;
            this.callback = callback;
        }

        public void setFormat(int sampleRate, int channelLayout, int channelCount) {
            this.sampleRate = sampleRate;
            this.channelLayout = channelLayout;
            this.channelCount = channelCount;
        }

        /**
         * If encoder setup throws, resources are closed and the thread is marked stopped before
         * return. `encodeLoop` runs only after a successful setup.
         */
        @Override
        public void run() {
            boolean success = false;
            try {
                startEncoder();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                close();
                synchronized (lock) {
                    encThreadStopped = true;
                    lock.notifyAll();
                }
            }
    
            if (success) {
                if (source != null) {
                    encodeLoop();
                }
            }

            log("EncodeTask finish");
        }
    
        /**
         * Stops and releases the encoder and finishes the muxer's file before flushing and closing
         * the output stream; each is nulled so that a repeated call does nothing.
         */
        private void close() {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            muxer.stop();
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
        }
        
        // 编码循环
        private void encodeLoop() {
            boolean eosAudio = false;
            while (true) {
                synchronized (lock) {
                    if (stopRequested) {
                        if (debugEnabled) {
                            Log.i(logTag, "TransAacHandlerPure enc stopThread=" + stopRequested);
                        }
                        close();
                        encThreadStopped = true;
                        lock.notifyAll();
                        break;
                    }
                }
    
                if (!eosAudio) {
                    byte[] rawData = pendingData != null ? pendingData : source.poll();
                    pendingData = null;
                    log("encode rawData=" + rawData);
                    if (rawData != null) {
                        // Read right after `poll`, so the timestamp belongs to this chunk.
                        long timestamp = source.getTimestamp();
    
                        ByteBuffer[] inputBuffers = encoder.getInputBuffers();
                        int inputBufIndex = encoder.dequeueInputBuffer(timeoutUs);
        
                        if (inputBufIndex >= 0) {
                            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
                            inputBuffer.clear();
        
                            inputBuffer.put(rawData);

                            // The timestamp is the pts of this chunk, as the decoder gave it.
                            encoder.queueInputBuffer(inputBufIndex, 0, rawData.length, timestamp, 0);

                            log("33333333 encode queueInputBuffer length=" + rawData.length + " ts " + timestamp);
                        } else {
                            // No input buffer was free within 5 ms; the chunk waits in
                            // `pendingData` while the encoder is drained below.
                            pendingData = rawData;
                        }
                    } else if(source.isFinished()) {
                        int inputBufIndex = encoder.dequeueInputBuffer(timeoutUs);
                        // No free input buffer yet: drain below and queue the EOS next time round.
                        if (inputBufIndex >= 0) {
                            encoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            eosAudio = true;
                            // The drain is skipped on this pass; the next pass takes the else
                            // branch and drains until the end flag shows up.
                            continue;
                        }
                    } else {
                        // The decoder has not produced data yet; the loop sleeps 10 ms and polls
                        // again, without draining the encoder during the wait.
                        try {
                            Thread.sleep(10); // 等待解码数据
                        } catch (InterruptedException e) {
                            e.printStackTrace(); // 处理 InterruptedException
                        }
                        continue;
                        }
                } else {
                    // `eosReached` is set by `drainEncoder` once the encoder emits its
                    // end-of-stream buffer; until then this branch falls through to the drain.
                    if(eosReached) {
                        close();
                        synchronized (lock) {
                            encThreadStopped = true;
                            lock.notifyAll();
                        }
                        log("33333333 encode isEncThreadStopped " + encThreadStopped);
                        break;
                    }
                }
                drainEncoder();
            }
        }
    
        // Drains all pending output from the encoder and writes it to the muxer.
        protected void drainEncoder() {
            if (debugEnabled) {
                Log.i(logTag, "44444444 TransAacHandlerPure drain");
            }

            if (encoder == null) {
                return;
            }

            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            if (muxer == null) {
                Log.w(logTag, "TransAacHandlerPure muxer is unexpectedly null");
                return;
            }

            int dCount = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            while (true) {
                long start = System.nanoTime() / 1000;
                int outputBufferIndex = encoder.dequeueOutputBuffer(info, 5000);
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (debugEnabled) {
                        Log.i(logTag, "44444444 TransAacHandlerPure INFO_TRY_AGAIN_LATER");
                    }
                    if (!keepDraining) {
                        break; // out of while
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    if (debugEnabled) {
                        Log.i(logTag, "44444444 TransAacHandlerPure INFO_OUTPUT_BUFFERS_CHANGED");
                    }
                    encoderOutputBuffers = encoder.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (debugEnabled) {
                        Log.i(logTag, "44444444 TransAacHandlerPure INFO_OUTPUT_FORMAT_CHANGED");
                    }
                    if (muxerStarted) {
                        throw new RuntimeException("44444444 TransAacHandlerPure format changed twice");
                    }
                    MediaFormat newFormat = encoder.getOutputFormat();
                    audioTrackIndex = muxer.addTrack(newFormat);
                    if (debugEnabled) {
                        Log.i(logTag, "44444444 TransAacHandlerPure bef muxer.start2()");
                    }
                    muxer.start();
                    muxerStarted = true;
                    if (debugEnabled) {
                        Log.i(logTag, "44444444 TransAacHandlerPure aft muxer.start2()");
                    }
                } else if (outputBufferIndex < 0) {
                    if (debugEnabled) {
                        Log.w(logTag, "44444444 TransAacHandlerPure drain:unexpected result from encoder#dequeueOutputBuffer: "
                                + outputBufferIndex);
                    }
                } else {
                    // Normal flow: get output encoded buffer, send to muxer.
                    ByteBuffer encodedData = encoderOutputBuffers[outputBufferIndex];
                    if (encodedData == null) {
                        if (debugEnabled) {
                            Log.w(logTag, "44444444 TransAacHandlerPure encodedData==null: " + encodedData);
                        }
                        throw new RuntimeException(
                                "44444444 TransAacHandlerPure encoderOutputBuffer " + outputBufferIndex + " was null");
                    }

                    // Config buffers get size 0, so the write step below skips them while the
                    // buffer is still released.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status. Ignore it.
                        if (debugEnabled) {
                            Log.d(logTag, "44444444 TransAacHandlerPure drain:BUFFER_FLAG_CODEC_CONFIG");
                        }
                        info.size = 0;
                    }

                    // Nothing is written before the muxer has started. Example: with
                    // `lastEncodedPts` at 1,000,000, a buffer at 1,000,000 is skipped, while one
                    // at 1,023,000 is written and adds 23,000 to `durationSum`. The first written
                    // frame is not counted, because `lastEncodedPts` is still 0 then.
                    // `lastEncodedPts` is updated even for a skipped buffer.
                    if (info.size != 0 && muxerStarted) {
                        TimestampLogger.record(info.presentationTimeUs);

                        if (debugEnabled) {
                            dCount++;
                            Log.d(logTag, "44444444 drain:pts=" + info.presentationTimeUs + " dCount=" + dCount + "  chunkPCM s=" + info.size + "  audioMinus="+ (info.presentationTimeUs - lastEncodedPts));
                        }
                        // 过滤重复并且倒退的帧
                        if (muxer != null && (info.presentationTimeUs - lastEncodedPts) > 0) {
                            muxer.writeSampleData(audioTrackIndex, encodedData, info);
                            if (lastEncodedPts != 0) {
                                // 累计帧数和帧间时长
                                frameCount++;
                                durationSum += (info.presentationTimeUs - lastEncodedPts);
                            }
                        }
                        lastEncodedPts = info.presentationTimeUs;
                    }
                    if (debugEnabled) {
                        Log.w(logTag, "44444444 TransAacHandlerPure encodeBufferInfo.size " + info.size);
                    }
                    // The buffer is released only after the muxer has consumed it.
                    encoder.releaseOutputBuffer(outputBufferIndex, false);

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // 说明结束了。
                        if (debugEnabled) {
                            Log.w(logTag, "44444444 TransAacHandlerPure BUFFER_FLAG_END_OF_STREAM");
                        }
                        eosReached = true;
                        break;// out of while
                    }
                }
                long end = System.nanoTime() / 1000;
                if (debugEnabled) {
                    Log.w(logTag, "44444444 TransAacHandlerPure (for2-for1) " + (end - start));
                }
            }
            if (debugEnabled) {
                Log.w(logTag, "44444444 TransAacHandlerPure drain leave");
            }
        }

        /**
         * Configures an AAC-LC encoder (profile 2) at 48000 bps with the decoder's sample rate and
         * channel count, and a 100 KiB maximum input size. The encoder is started before the
         * output file is recreated and opened, so an `IOException` from the file leaves the
         * encoder for `close()` to free.
         */
        private void startEncoder() throws IOException {
            // 通过类型创建编码器
    
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);//创建编码器
    
            // 编码器输出的音频MediaFormat
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            final int BIT_RATE = 48000;
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);//比特率
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 100);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);//aac-lc
    
            log(" New  " + audioFormat.toString());
            encoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);//配置编码器
            encoder.start();
            prepareOutputFile(outputPath, true);
            outputStream = new DataOutputStream(new FileOutputStream(outputPath));
        }
    
    }

    /**
     * Accumulated in `drainEncoder` from the gaps between consecutive written frames.
     */
    private long durationSum, frameCount;
    /**
     * Integer mean of the gaps, for example 230,000 / 10 = 23,000. Call it only after `frameCount`
     * is above zero, since dividing a long by 0 throws `ArithmeticException`.
     */
    public long getAverageFrameDuration() {
        if (debugEnabled) {
            Log.i(logTag, "EGLEncodeVideo: getSampleTime");
        }
        // 在此计算出DURATION帧间时间间隔
        return durationSum / frameCount;
    }

    /**
     * Returns false for a null or empty path and for any exception, true otherwise. An existing
     * file is deleted and recreated only when `removeExisting` is true. A new file has its parent
     * directories made first. The results of `delete`, `mkdirs` and `createNewFile` do not affect
     * the return value.
     */
    private boolean prepareOutputFile(String sdcardOutputPath, boolean removeExisting) {
        boolean fileCreated = false;

        if (!TextUtils.isEmpty(sdcardOutputPath)) {
            try {
                File outFile = new File(sdcardOutputPath);
                if (outFile.exists()) {
                    if (removeExisting) {
                        outFile.delete();
                        outFile.createNewFile();
                    }
                } else {
                    File parentDir = outFile.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    outFile.createNewFile();
                }
                fileCreated = true;
            } catch (Exception e) {
                // ignore
            }
        }
        return fileCreated;
    }

    /**
     * Pull interface for PCM: poll returns null when nothing is available, getTimestamp gives the
     * pts of the chunk poll returned last, and isFinished turns true once no more chunks will
     * arrive.
     */
    public interface RawSource {
        byte[] poll();

        long getTimestamp();

        boolean isFinished();
    }

    private long accumulatedTime = 0L;
    private boolean ready = false;
    private boolean enabled = true;

    private int dequeueRetries = 0;

    private int frameIndex = 0;

    private boolean eosReached = false;

    /**
     * Volatile flag that `getTimestamp` clears whenever it removes a marker.
     */
    private volatile boolean markerSaved = false;
    /**
     * Set once the encoder's format has been added to the muxer; it gates every write and makes a
     * second format change throw.
     */
    private boolean muxerStarted;
}
