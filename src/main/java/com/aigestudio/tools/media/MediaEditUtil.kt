/*
 * Builds edited media files in two ways. Audio joining and mixing hand the input paths to
 * AudioProcessor with a mode value. The two video methods copy compressed samples from
 * MediaExtractor into an MP4 MediaMuxer without decoding them. Those video methods share one order
 * of steps: pick the first matching track from each source and add it to the muxer, start the
 * muxer, write each track's samples until its extractor runs out, then release the extractors and
 * the muxer.
 */
package com.aigestudio.tools.media

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build

import androidx.annotation.Keep
import androidx.annotation.RequiresApi

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

import processor.AudioProcessor

import source.AudioSource

@Keep
object MediaEditUtil {
    @JvmStatic @Keep @Throws(IOException::class)
    fun jointAudios(output: File, vararg audios: String) {
        // Inputs are added in the order given, and mode is set before execute runs; release is
        // called last.
        AudioProcessor(output.absolutePath).run {
            audios.map { AudioSource(it) }.forEach { inputs.add(it) }
            // 2: append the audios one after another
            mode = 2
            execute()
            release()
        }
    }

    @JvmStatic @Keep @Throws(IOException::class)
    fun mixAudios(output: File, vararg audios: String) {
        AudioProcessor(output.absolutePath).run {
            audios.map { AudioSource(it) }.forEach { inputs.add(it) }
            // 1: mix the audios together
            mode = 1
            execute()
            release()
        }
    }

    @JvmStatic @Keep @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2) @Throws(IOException::class)
    fun removeAudioInVideo(output: File, video: String) {
        // MediaMuxer needs every track added before start, so the extractor setup below runs
        // before muxer.start.
        val muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // The value stays -1 when no video track exists; the sample loop is then skipped.
        var videoTrackIdx = -1
        var videoSampleSize = 100 * 1024
        val videoExtractor = MediaExtractor().apply {
            setDataSource(video)
            val count = trackCount
            for (i in 0 until count) {
                val format = getTrackFormat(i)
                // A missing MIME type gives null, which is not equal to true, so that track is
                // skipped just like a non-video one.
                if (format.getString(MediaFormat.KEY_MIME)?.startsWith("video/") != true) continue
                selectTrack(i)
                // The buffer size follows the track's declared max input size when it has one. For
                // example, a track declaring 65536 gets a 65536-byte buffer.
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) videoSampleSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                videoTrackIdx = muxer.addTrack(format)
                // Only the first video track is copied; later video tracks and all audio tracks
                // are left out of the output.
                break
            }
        }
        muxer.start()
        if (videoTrackIdx != -1) {
            val info = MediaCodec.BufferInfo().apply { presentationTimeUs = 0 }
            // Each sample fits in the track's largest sample size, or 100 * 1024 = 102400 bytes
            // when the track does not give it.
            val buffer = ByteBuffer.allocate(videoSampleSize)
            while (true) {
                // The buffer is filled from offset 0, and a negative result means the selected
                // track has no more samples.
                val sampleSize = videoExtractor.readSampleData(buffer, 0)
                if (sampleSize < 0) break
                info.apply {
                    offset = 0
                    size = sampleSize
                    // Only the source's sync samples are marked as key frames in the output.
                    flags = if (videoExtractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    presentationTimeUs = videoExtractor.sampleTime
                }
                // Each sample keeps its source timestamp, so the output plays with the same timing
                // as the input.
                muxer.writeSampleData(videoTrackIdx, buffer, info)
                // advance moves to the next sample; without it the same sample would be read again
                // on every pass.
                videoExtractor.advance()
            }
        }
        videoExtractor.release()
        muxer.release()
    }

    @JvmStatic @Keep @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2) @Throws(IOException::class)
    fun replaceAudioOfVideo(output: File, audio: String, video: String) {
        // Tracks from both sources must be added before muxer.start, so both extractors are set up
        // first.
        val muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        var videoTrackIdx = -1
        var videoSampleSize = 100 * 1024
        val videoExtractor = MediaExtractor().apply {
            setDataSource(video)
            val count = trackCount
            for (i in 0 until count) {
                val format = getTrackFormat(i)
                if (format.getString(MediaFormat.KEY_MIME)?.startsWith("video/") != true) continue
                selectTrack(i)
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) videoSampleSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                videoTrackIdx = muxer.addTrack(format)
                break
            }
        }
        // Audio comes only from the first audio track of the audio file; audio tracks inside the
        // video file are never selected.
        var audioTrackIdx = -1
        val audioExtractor = MediaExtractor().apply {
            setDataSource(audio)
            val count = trackCount
            for (i in 0 until count) {
                val format = getTrackFormat(i)
                if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") != true) continue
                selectTrack(i)
                audioTrackIdx = muxer.addTrack(format)
                break
            }
        }
        muxer.start()
        // All video samples are written before any audio sample, so the two tracks go to the muxer
        // one after the other.
        if (videoTrackIdx != -1) {
            val info = MediaCodec.BufferInfo().apply { presentationTimeUs = 0 }
            val buffer = ByteBuffer.allocate(videoSampleSize)
            while (true) {
                val sampleSize = videoExtractor.readSampleData(buffer, 0)
                if (sampleSize < 0) break
                info.apply {
                    offset = 0
                    size = sampleSize
                    flags = if (videoExtractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    presentationTimeUs = videoExtractor.sampleTime
                }
                muxer.writeSampleData(videoTrackIdx, buffer, info)
                videoExtractor.advance()
            }
        }
        if (-1 != audioTrackIdx) {
            val info = MediaCodec.BufferInfo().apply { presentationTimeUs = 0 }
            // Audio samples use a fixed 102400-byte buffer because the audio track's max input
            // size is not read.
            val buffer = ByteBuffer.allocate(100 * 1024)
            while (true) {
                val sampleSize = audioExtractor.readSampleData(buffer, 0)
                if (sampleSize < 0) break
                info.apply {
                    offset = 0
                    size = sampleSize
                    // Every audio sample is marked as a key frame, whatever flags the source gives
                    // it.
                    flags = MediaCodec.BUFFER_FLAG_KEY_FRAME
                    presentationTimeUs = audioExtractor.sampleTime
                }
                muxer.writeSampleData(audioTrackIdx, buffer, info)
                audioExtractor.advance()
            }
        }
        videoExtractor.release()
        audioExtractor.release()
        muxer.release()
    }
}
