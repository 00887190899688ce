/*
 * Frames a byte array with random filler so that write and read form a matching pair. write emits
 * the total length, then chunks, each headed by a skip count and a length and followed by that
 * many random bytes before its data; read skips the filler and joins the chunk data back together.
 * A stream must be read with read in the same order it was written.
 */
package com.ixneren.cn17k.utils.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class SimpleConfusutionUtils {

	/**
	 * Number of random filler bytes placed before each chunk's data; it is also written as each
	 * chunk's skip count, so read skips exactly this many.
	 */
	private static final int skipLen = 2;
	
	/**
	 * Remaining lengths above this are cut into random 8 to 15 byte chunks; it also caps the size
	 * of each single write call.
	 */
	private static final int max_write_length = 16;
	
	public static byte[] read(DataInputStream input){
		
		byte[] buf = new byte[256];
		try {
			ByteArrayOutputStream bb = new ByteArrayOutputStream();
			int len = 0;
			int totalLen = 0;
			// The leading total drives the loop: chunks are read until their data adds up to it,
			// e.g. a total of 20 written as 10 plus 10 ends after the second chunk.
			int totalDataLen = input.readInt();
			System.out.println("read buf data total size:"+totalDataLen);
			while(totalDataLen > totalLen) {
				int offset = input.readInt();
				System.out.println("read skip:"+offset);
				len = input.readInt();
				System.out.println("read buf data len"+len);
				// A negative skip or a non-positive length ends decoding early and returns
				// whatever was gathered so far.
				if(offset < 0 || len <= 0) break;
				input.skip(offset);
				int readLen = 0;
				// Chunk data is copied through the 256 byte buffer in pieces no larger than the
				// buffer until len reaches zero.
				if(len >= buf.length) {
					readLen = buf.length;
				} else {
					readLen = len;
				}
				while(readLen > 0) {
					input.readFully(buf, 0, readLen);
					System.out.println("read buf:"+readLen);
					totalLen += readLen;
					//写入到字节数组中
					bb.write(buf, 0, readLen);
					len -= readLen;
					if(len >= buf.length) {
						readLen = buf.length;
					} else {
						readLen = len;
					}
				}
				System.out.println("read buf data totalLen"+totalLen);
			}
			System.out.println("read buf data over total size:"+totalLen);
			return bb.toByteArray();
		} catch (IOException e) {
				e.printStackTrace();
		}
		// Reached only after an IOException, so callers get null instead of partial data.
		return null;
	}
	
	public static void write(byte[] data, DataOutputStream output){
		
		byte[] dirtyBuf = new byte[skipLen];
		int writeLen = 0, offset = 0;
		// Seeded from the clock, so chunk sizes and filler change between calls; read needs
		// neither, because both are recorded in the stream.
		Random r = new Random(System.currentTimeMillis());
		int maxWriteLen = data.length;
		System.out.println("write data length:"+data.length);
		try {
			output.writeInt(data.length);
			while(offset < data.length) {
				// E.g. 20 bytes: 20 is over 16, so the first chunk is 8 plus nextInt(8), say 10;
				// the remaining 10 is then written as one final chunk.
				if(maxWriteLen > max_write_length) {
					writeLen = 8 + (r.nextInt(8));
				} else {
					writeLen = maxWriteLen;
				}
				System.out.println("write skip:"+skipLen);
				output.writeInt(skipLen);
				output.writeInt(writeLen);
				
				
				System.out.println("write writeLen:"+writeLen);
				r.nextBytes(dirtyBuf);
				output.write(dirtyBuf);
				System.out.println("write skip dirtyBuf");
				int writeTmplen=0;
				if(writeLen > max_write_length) {
					writeTmplen = max_write_length;
				} else {
					writeTmplen = writeLen;
				}
				// Counts bytes not yet given to a chunk, which decides between a random size and
				// writing all the rest.
				maxWriteLen -= writeLen;
				while(writeTmplen > 0) {
					output.write(data, offset, writeTmplen);
					System.out.println("write data: offset:"+offset+" writeLen:"+writeTmplen);
					offset += writeTmplen;
					writeLen -= writeTmplen;
					if(writeLen > max_write_length) {
						writeTmplen = max_write_length;
					} else {
						writeTmplen = writeLen;
					}
				}
				System.out.println("write data: offset:"+offset);
			}
			System.out.println("write data over total size:"+offset);
		} catch (IOException e) {
			// Errors are only printed, so the caller cannot tell that the stream was left partly
			// written.
			e.printStackTrace();
		}
		
	}
	
}
