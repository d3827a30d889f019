/*
 * Helpers for the BLE setup code: a debug-only logger, a decoder for backslash escapes, and AES
 * encryption of a string under a base64 key. The logger writes to logcat and also appends every
 * line to a file on external storage. It opens that file lazily on first use and holds the class
 * lock while opening and while writing each line, so lines from different threads are not
 * interleaved.
 */
package com.welrotia.android.api.btle;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.welrotia.android.api.WelrotiaApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BtleUtils {
	private static final String TAG = "DC-BLE";

	private static SimpleDateFormat dateFormat;
	/**
	 * Opened once, in append mode; it stays null if opening fails, so every later log call tries
	 * again.
	 */
	private static FileOutputStream logStream;

	public static void log(String msg) {
		// Debug priority falls to the default case, so these messages go only to the file, never
		// to logcat.
		log(msg, Log.DEBUG);
	}

	public static void log(String msg, int priority) {
		// Non-debuggable builds skip logging entirely, the file included.
		if (WelrotiaApi.isDebuggable()) {
			switch (priority) {
				case Log.ERROR:
				case Log.ASSERT:
					Log.e(TAG, msg);
					break;
				case Log.WARN:
					Log.w(TAG, msg);
					break;
				case Log.INFO:
					Log.i(TAG, msg);
					break;
				default:
					break;
			}

			// Double-checked: the unlocked test skips the lock on every call once the stream
			// exists, and the locked test stops two threads from both opening it.
			if (logStream == null) {
				synchronized (BtleUtils.class) {
					if (logStream == null) {
						try {
							File dir = Environment.getExternalStorageDirectory();
							File logDir = new File(dir, "log");
							if (!logDir.exists()) {
								logDir.mkdir();
							}
							// Opened in append mode, so the file keeps growing across runs.
							logStream = new FileOutputStream(new File(dir, "log/btle-setup.txt"), true);
							dateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The timestamp, message and newline are written under one lock and flushed at once,
			// so each line lands whole.
			if (logStream != null) {
				synchronized(BtleUtils.class) {
					try {
						String timestamp = dateFormat.format(new Date());
						logStream.write(timestamp.getBytes());
						logStream.write(" ".getBytes());
						logStream.write(msg.getBytes());
						logStream.write("\n".getBytes());
						logStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** Decodes "\xHH" and "\\" escapes; returns null for null or empty input */
	public static String decodeEscapedString(String str) {
		if (str == null) {
			return null;
		}
		byte[] bytes = str.getBytes();
		int size = bytes.length;

		if (size == 0) {
			return null;
		}

		// The output is never longer than the input: each escape shrinks and every other byte is
		// copied one to one.
		byte[] decoded = new byte[size];

		int dstIndex = 0;

		for (int i = 0;i < size;) {
			// Example: a\x41b (six bytes) becomes 'a', 0x41, 'b', that is "aAb". All four bytes
			// must be present, so a \x4 at the very end is copied literally.
			if (bytes[i] == '\\' && i + 3 < size && bytes[i + 1] == 'x') {
				int b1 = hexDigitValue(bytes[i + 2]);
				int b2 = hexDigitValue(bytes[i + 3]);
				if (b1 >= 0 && b2 >= 0) {
					decoded[dstIndex] = (byte) ((b1 << 4) | b2);
					i += 4;
				} else {
					// On bad hex only the backslash is copied here; the x and the two characters
					// after it are copied on the following passes.
					decoded[dstIndex] = bytes[i];
					i++;
				}
			} else if (bytes[i] == '\\' && i + 1 < size && bytes[i + 1] == '\\') {
				// A doubled backslash collapses to a single one.
				decoded[dstIndex] = bytes[i];
				i += 2;
			} else {
				decoded[dstIndex] = bytes[i++];
			}
			dstIndex++;
		}

		byte[] cropped = new byte[dstIndex];
		System.arraycopy(decoded, 0, cropped, 0, dstIndex);

		try {
			// The decoded bytes are read as UTF-8, so several \xHH escapes in a row can form one
			// multi-byte character.
			return new String(cropped, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		return null;
	}
	/**
	 * Example: 'c' and 'C' give 12, 'g' gives -1, and -1 makes the caller treat the escape as
	 * plain text.
	 */
	private static int hexDigitValue(byte digit) {
		if (digit >= '0' && digit <= '9') {
			return digit - '0';
		} else if (digit >= 'A' && digit <= 'F') {
			return digit - 'A' + 0xA;
		} else if (digit >= 'a' && digit <= 'f') {
			return digit - 'a' + 0xA;
		}
		return -1;
	}

	/**
	 * The key is base64 without line wraps, and its decoded length must be a valid AES key size,
	 * or an InvalidKeyException is logged. Every caught failure returns the empty array; success
	 * never does, since padding turns even an empty plaintext into 16 bytes.
	 */
	public static byte[] encryptAes(String key, String plaintext) {
		byte[] key_bytes = Base64.decode(key, Base64.NO_WRAP);
		SecretKey secretKey = new SecretKeySpec(key_bytes, "AES");

		byte[] ciphertext = new byte[0];

		try {
			// Set up AES/PKCS7Padding encryption
			final byte[] iv = new byte[16];
			// The IV is one AES block of zero bytes and is not included in the returned bytes.
			Arrays.fill(iv, (byte) 0x00);
			AlgorithmParameterSpec params = new IvParameterSpec(iv);

			// PKCS7 padding rounds up to the next multiple of 16, so 20 bytes of UTF-8 become 32
			// bytes of ciphertext, and exactly 16 also become 32.
			Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, params);

			ciphertext = encryptCipher.doFinal(plaintext.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			BtleUtils.log("Algorithm not supported: " + e.getMessage(), Log.ERROR);
		} catch (NoSuchPaddingException e) {
			BtleUtils.log("Padding not supported: " + e.getMessage(), Log.ERROR);
		} catch (BadPaddingException e) {
			BtleUtils.log("Padding is invalid: " + e.getMessage(), Log.ERROR);
		} catch (IllegalBlockSizeException e) {
			BtleUtils.log("Block size is invalid: " + e.getMessage(), Log.ERROR);
		} catch (InvalidKeyException e) {
			BtleUtils.log("Key is invalid: " + e.getMessage(), Log.ERROR);
		} catch (UnsupportedEncodingException e) {
			BtleUtils.log("Encoding not supported: " + e.getMessage(), Log.ERROR);
		} catch (InvalidAlgorithmParameterException e) {
			BtleUtils.log("Algorithm is not valid: " + e.getMessage(), Log.ERROR);
		}

		return ciphertext;
	}
}
